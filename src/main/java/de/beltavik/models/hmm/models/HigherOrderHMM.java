package de.beltavik.models.hmm.models;

import de.beltavik.NonParsableException;
import de.beltavik.algorithms.optimization.termination.AbstractTerminationCondition;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.hmm.AbstractHMM;
import de.beltavik.models.hmm.HMMTrainingParameterSet;
import de.beltavik.models.hmm.states.emissions.Emission;
import de.beltavik.models.hmm.states.emissions.SilentEmission;
import de.beltavik.models.hmm.training.BaumWelchParameterSet;
import de.beltavik.models.hmm.transitions.BasicHigherOrderTransition;
import de.beltavik.models.hmm.transitions.BasicHigherOrderTransition.BasicTransitionElement;
import de.beltavik.utils.IntList;
import de.beltavik.utils.Pair;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A hidden Markov model whose next state depends on the present one, computed in log space and
 * trained by Baum-Welch. Silent states and states on the reverse strand are refused.
 */
public class HigherOrderHMM extends AbstractHMM {

	private static final double NEG_INF = Double.NEGATIVE_INFINITY;

	protected BasicHigherOrderTransition transition;

	/**
	 * @param te
	 *            the transition elements: one with context <code>null</code> for the start, at
	 *            most one with a context of one state for each state
	 * @throws Exception
	 *             if a state is silent or on the reverse strand, or the elements do not fit
	 */
	public HigherOrderHMM(HMMTrainingParameterSet trainingParameter, String[] name, int[] emissionIdx, boolean[] forward, Emission[] emission, BasicTransitionElement... te) throws Exception {
		super(trainingParameter, name, emissionIdx, forward, emission);
		for (int s = 0; s < name.length; s++) {
			if (emission[emissionIdx[s]] instanceof SilentEmission) {
				throw new Exception("Silent states are not possible: " + name[s] + ".");
			}
			if (!forward[s]) {
				throw new Exception("States on the reverse strand are not possible: " + name[s] + ".");
			}
		}
		transition = new BasicHigherOrderTransition(name.length, te);
	}

	public HigherOrderHMM(StringBuffer xml) throws NonParsableException {
		super(xml);
	}

	@Override
	protected void extractFurtherInformation(StringBuffer xml) throws NonParsableException {
		transition = XMLParser.extractObjectForTags(xml, "transition", BasicHigherOrderTransition.class);
	}

	@Override
	protected void appendFurtherInformation(StringBuffer buf) {
		XMLParser.appendObjectWithTags(buf, transition, "transition");
	}

	private static double logAdd(double a, double b) {
		if (a == NEG_INF || b == NEG_INF) {
			return a == NEG_INF ? b : a;
		}
		return Math.max(a, b) + Math.log1p(Math.exp(-Math.abs(a - b)));
	}

	private static double logSum(double[] a) {
		double sum = NEG_INF;
		for (double v : a) {
			sum = logAdd(sum, v);
		}
		return sum;
	}

	/**
	 * Returns the log emission probability of each state (second index) at each position
	 * <code>start</code> to <code>end</code> (first index).
	 */
	private double[][] emissions(int start, int end, Sequence seq) {
		double[][] e = new double[end - start + 1][name.length];
		for (int l = 0; l < e.length; l++) {
			for (int s = 0; s < name.length; s++) {
				e[l][s] = emission[emissionIdx[s]].getLogProbFor(start + l, seq);
			}
		}
		return e;
	}

	/**
	 * Returns the log forward variables of the positions from <code>start</code> on that
	 * <code>e</code> covers, or, if <code>back</code> is not <code>null</code>, the log
	 * probabilities of the best paths ending in each state, with the best predecessors in
	 * <code>back</code>.
	 */
	private double[][] forward(int start, Sequence seq, double[][] e, int[][] back) {
		double[][] a = new double[e.length][name.length];
		for (int l = 0; l < a.length; l++) {
			Arrays.fill(a[l], NEG_INF);
			for (int prev = -1; prev < name.length; prev++) {
				BasicTransitionElement t = transition.getElement(prev);
				// the start element (prev = -1) serves the first position only, the others the rest
				if ((prev < 0) != (l == 0) || t == null) {
					continue;
				}
				int[] ch = t.getChildren();
				for (int c = 0; c < ch.length; c++) {
					double v = (l == 0 ? 0 : a[l - 1][prev]) + t.getLogProb(c, start + l, seq) + e[l][ch[c]];
					if (back == null) {
						a[l][ch[c]] = logAdd(a[l][ch[c]], v);
					} else if (v > a[l][ch[c]]) {
						a[l][ch[c]] = v;
						back[l][ch[c]] = prev;
					}
				}
			}
		}
		return a;
	}

	/**
	 * Returns the log backward variables of the positions from <code>start</code> on.
	 */
	private double[][] backward(int start, Sequence seq, double[][] e) {
		double[][] b = new double[e.length][name.length];
		for (int l = b.length - 2; l >= 0; l--) {
			for (int s = 0; s < name.length; s++) {
				b[l][s] = NEG_INF;
				BasicTransitionElement t = transition.getElement(s);
				int[] ch = t == null ? new int[0] : t.getChildren();
				for (int c = 0; c < ch.length; c++) {
					b[l][s] = logAdd(b[l][s], t.getLogProb(c, start + l + 1, seq) + e[l + 1][ch[c]] + b[l + 1][ch[c]]);
				}
			}
		}
		return b;
	}

	@Override
	public double getLogProbFor(Sequence seq) {
		double[][] a = forward(0, seq, emissions(0, seq.getLength() - 1, seq), null);
		return logSum(a[a.length - 1]);
	}

	@Override
	public double[][] getStatePosteriorMatrixFor(Sequence seq) {
		double[][] e = emissions(0, seq.getLength() - 1, seq);
		double[][] a = forward(0, seq, e, null), b = backward(0, seq, e);
		double logP = logSum(a[a.length - 1]);
		double[][] post = new double[name.length][a.length];
		for (int l = 0; l < a.length; l++) {
			for (int s = 0; s < name.length; s++) {
				post[s][l] = Math.exp(a[l][s] + b[l][s] - logP);
			}
		}
		return post;
	}

	@Override
	public double getLogProbForPath(IntList path, int start, Sequence seq) {
		double lp = 0;
		for (int k = 0; k < path.length(); k++) {
			lp += transition.getLogProb(k == 0 ? -1 : path.get(k - 1), path.get(k), start + k, seq) + emission[emissionIdx[path.get(k)]].getLogProbFor(start + k, seq);
		}
		return lp;
	}

	@Override
	public Pair<IntList, Double> getViterbiPathFor(int start, int end, Sequence seq) {
		int[][] back = new int[end - start + 1][name.length];
		double[][] v = forward(start, seq, emissions(start, end, seq), back);
		int[] p = new int[v.length];
		for (int s = 1; s < name.length; s++) {
			if (v[p.length - 1][s] > v[p.length - 1][p[p.length - 1]]) {
				p[p.length - 1] = s;
			}
		}
		for (int l = p.length - 1; l > 0; l--) {
			p[l - 1] = back[l][p[l]];
		}
		return new Pair<IntList, Double>(toList(p, new IntList(p.length)), v[p.length - 1][p[p.length - 1]]);
	}

	private static IntList toList(int[] p, IntList path) {
		path.clear();
		for (int s : p) {
			path.add(s);
		}
		return path;
	}

	/**
	 * Draws the states of the positions <code>start</code> to <code>end</code> (inclusive) of
	 * <code>seq</code> from their posterior and puts them in <code>path</code>.
	 */
	public void samplePath(IntList path, int start, int end, Sequence seq) {
		double[][] a = forward(start, seq, emissions(start, end, seq), null);
		int[] p = new int[a.length];
		p[p.length - 1] = draw(a[a.length - 1]);
		for (int l = p.length - 2; l >= 0; l--) {
			double[] w = new double[name.length];
			for (int s = 0; s < name.length; s++) {
				w[s] = a[l][s] + transition.getLogProb(s, p[l + 1], start + l + 1, seq);
			}
			p[l] = draw(w);
		}
		toList(p, path);
	}

	/**
	 * Returns an index drawn with probabilities in proportion to exp(<code>logWeight</code>).
	 */
	private static int draw(double[] logWeight) {
		double u = Math.log(ThreadLocalRandom.current().nextDouble()) + logSum(logWeight), cum = NEG_INF;
		int i = 0;
		while (i < logWeight.length - 1 && (cum = logAdd(cum, logWeight[i])) < u) {
			i++;
		}
		return i;
	}

	/**
	 * Trains by Baum-Welch: each start after the first draws new parameters; the parameters of the
	 * start of the highest log posterior are kept.
	 *
	 * @throws Exception
	 *             if the training parameter set is not a {@link BaumWelchParameterSet}
	 */
	@Override
	public void train(Sample data) throws Exception {
		if (!(trainingParameter instanceof BaumWelchParameterSet)) {
			throw new Exception(getClass().getSimpleName() + " can not be trained with a " + trainingParameter.getClass().getSimpleName() + ": only Baum-Welch training is available.");
		}
		AbstractTerminationCondition tc = ((BaumWelchParameterSet) trainingParameter).getTerminationCondition();
		StringBuffer best = null;
		double bestValue = NEG_INF;
		for (int start = 0; start < trainingParameter.getNumberOfStarts(); start++) {
			if (start > 0) {
				for (Emission em : emission) {
					em.initializeFunctionRandomly();
				}
				for (BasicTransitionElement t : transition.getElements()) {
					t.initializeRandomly();
				}
			}
			double last = NEG_INF, current;
			while (true) {
				current = expect(data);
				if (!tc.doNextIteration(last, current)) {
					break;
				}
				for (Emission em : emission) {
					em.estimateFromStatistic();
				}
				for (BasicTransitionElement t : transition.getElements()) {
					t.estimateFromStatistic();
				}
				last = current;
			}
			if (best == null || current > bestValue) {
				best = new StringBuffer();
				appendParameters(best);
				bestValue = current;
			}
		}
		emission = XMLParser.extractObjectForTags(best, "emission", Emission[].class);
		transition = XMLParser.extractObjectForTags(best, "transition", BasicHigherOrderTransition.class);
	}

	/**
	 * Appends emissions and transitions to <code>buf</code>.
	 */
	private void appendParameters(StringBuffer buf) {
		XMLParser.appendObjectWithTags(buf, emission, "emission");
		XMLParser.appendObjectWithTags(buf, transition, "transition");
	}

	/**
	 * Gathers the expected statistics of <code>data</code> and returns its log probability plus
	 * the log prior of the parameters.
	 */
	private double expect(Sample data) {
		double value = 0;
		for (Emission em : emission) {
			em.resetStatistic();
			value += em.getLogPriorTerm();
		}
		for (BasicTransitionElement t : transition.getElements()) {
			t.resetStatistic();
			value += t.getLogPriorTerm();
		}
		for (Sequence seq : data) {
			double[][] e = emissions(0, seq.getLength() - 1, seq);
			double[][] a = forward(0, seq, e, null), b = backward(0, seq, e);
			double logP = logSum(a[a.length - 1]);
			value += logP;
			for (int l = 0; l < a.length; l++) {
				for (int prev = -1; prev < name.length; prev++) {
					BasicTransitionElement t = transition.getElement(prev);
					// the start element serves the first position only
					if ((prev < 0) != (l == 0) || t == null) {
						continue;
					}
					int[] ch = t.getChildren();
					for (int c = 0; c < ch.length; c++) {
						double xi = (l == 0 ? 0 : a[l - 1][prev]) + t.getLogProb(c, l, seq) + e[l][ch[c]] + b[l][ch[c]] - logP;
						t.addToStatistic(c, l, seq, Math.exp(xi));
					}
				}
				for (int s = 0; s < name.length; s++) {
					emission[emissionIdx[s]].addToStatistic(l, seq, Math.exp(a[l][s] + b[l][s] - logP));
				}
			}
		}
		return value;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		for (int prev = -1; prev < name.length; prev++) {
			BasicTransitionElement t = transition.getElement(prev);
			for (int c = 0; t != null && c < t.getChildren().length; c++) {
				buf.append(c == 0 ? "P(next | " + (prev < 0 ? "start" : name[prev]) + "):" : ",").append(" " + name[t.getChildren()[c]] + " " + t.getProb(c));
			}
			buf.append(t == null ? "" : "\n");
		}
		return buf.toString();
	}

	@Override
	public String getGraphvizRepresentation(NumberFormat nf) {
		StringBuffer buf = new StringBuffer("digraph HMM {\n\trankdir=LR;\n\tstart [shape=point];\n");
		for (int s = 0; s < name.length; s++) {
			buf.append("\ts" + s + " [label=\"" + name[s] + "\"];\n");
		}
		for (int prev = -1; prev < name.length; prev++) {
			BasicTransitionElement t = transition.getElement(prev);
			for (int c = 0; t != null && c < t.getChildren().length; c++) {
				buf.append("\t" + (prev < 0 ? "start" : "s" + prev) + " -> s" + t.getChildren()[c]);
				buf.append(nf == null ? ";\n" : " [label=\"" + nf.format(t.getProb(c)) + "\"];\n");
			}
		}
		return buf.append("}\n").toString();
	}
}
