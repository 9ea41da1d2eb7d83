package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;

/**
 * The MAP estimate of P(X_randVarIdx | context) from counts; a homogeneous element (length 0)
 * covers every position of a sequence of any length.
 */
public class DiscreteMarkovElement implements Storable, Cloneable {

	protected DiscreteMarkovElementParam myParam;

	/**
	 * The length of the sequences, 0 for a homogeneous element.
	 */
	private int length;

	private byte paramEstimType, startProbType, bnsType;

	/**
	 * The variables counted, context first and own variable last.
	 */
	private byte[] randVarDeps;

	private int[] alphLengths;

	/**
	 * The counts of every configuration, in mixed radix with the last variable fastest.
	 */
	private double[] counts;

	/**
	 * The log probabilities of the own symbol given the context, indexed like the counts.
	 */
	protected double[] logProbs;

	/**
	 * <code>logStart[p]</code>: the marginal conditional log probabilities of position
	 * <code>p</code> given the positions before it (homogeneous elements only).
	 */
	private double[][] logStart;

	public DiscreteMarkovElement(DiscreteMarkovElementParam param, int length, byte paramEstimType, byte startProbType, byte bnsType) {
		myParam = param;
		this.length = length;
		this.paramEstimType = paramEstimType;
		this.startProbType = startProbType;
		this.bnsType = bnsType;
	}

	public DiscreteMarkovElement(StringBuffer rep) throws NonParsableException {
		rep = XMLParser.extractForTag(rep, "DiscreteMarkovElement");
		myParam = XMLParser.extractObjectForTags(rep, "param", DiscreteMarkovElementParam.class);
		length = XMLParser.extractObjectForTags(rep, "length", int.class);
		paramEstimType = XMLParser.extractObjectForTags(rep, "paramEstimType", byte.class);
		startProbType = XMLParser.extractObjectForTags(rep, "startProbType", byte.class);
		bnsType = XMLParser.extractObjectForTags(rep, "bnsType", byte.class);
		randVarDeps = XMLParser.extractObjectForTags(rep, "randVarDeps", byte[].class);
		alphLengths = XMLParser.extractObjectForTags(rep, "alphLengths", int[].class);
		counts = XMLParser.extractObjectForTags(rep, "counts", double[].class);
		if (counts != null) {
			estimate();
		}
	}

	/**
	 * Counts every configuration of <code>randVarDeps</code> (context variables, own variable
	 * last) of each element of <code>data</code>; a homogeneous element counts the order + 1
	 * symbols ending at each position.
	 * 
	 * @param weights
	 *            one weight per element, <code>null</code> for 1 each
	 */
	public void train(Sample data, double[] weights, byte[] randVarDeps, int[] alphLengths) throws Exception {
		this.randVarDeps = randVarDeps.clone();
		this.alphLengths = alphLengths.clone();
		int card = getDiscreteAlphabetCardinality(), configs = 1;
		if (length == 0) {
			configs = (int) Math.pow(card, getInitialOrder() + 1);
		} else {
			for (int l : alphLengths) {
				configs *= l;
			}
		}
		double[] c = new double[configs];
		for (int n = 0; n < data.getNumberOfElements(); n++) {
			Sequence s = data.getElementAt(n);
			double w = weights == null ? 1 : weights[n];
			if (length != 0) {
				c[index(s)] += w;
				continue;
			}
			for (int p = 0, idx = 0; p < s.getLength(); p++) {
				idx = (idx * card + s.discreteVal(p)) % configs;
				if (p >= getInitialOrder()) {
					c[idx] += w;
				}
			}
		}
		counts = c;
		estimate();
	}

	private int index(Sequence s) {
		int idx = 0;
		for (int j = 0; j < randVarDeps.length; j++) {
			idx = idx * alphLengths[j] + s.discreteVal(randVarDeps[j]);
		}
		return idx;
	}

	/**
	 * Computes the log probabilities from the counts.
	 */
	protected void estimate() {
		int card = getDiscreteAlphabetCardinality();
		double a = getParameterHyperParameter(counts.length / card);
		logProbs = logConditional(counts, a);
		if (length == 0) {
			logStart = new double[getInitialOrder()][];
			for (int p = 0; p < logStart.length; p++) {
				double[] marg = new double[(int) Math.pow(card, p + 1)];
				for (int i = 0; i < counts.length; i++) {
					marg[i % marg.length] += counts[i];
				}
				logStart[p] = logConditional(marg, a * counts.length / marg.length);
			}
		}
	}

	private double[] logConditional(double[] c, double a) {
		int card = getDiscreteAlphabetCardinality();
		double[] lp = new double[c.length];
		for (int ctx = 0; ctx < c.length; ctx += card) {
			double sum = 0;
			for (int x = 0; x < card; x++) {
				sum += c[ctx + x] + a;
			}
			for (int x = 0; x < card; x++) {
				lp[ctx + x] = Math.log((c[ctx + x] + a) / sum);
			}
		}
		return lp;
	}

	/**
	 * Returns the log probability of the own symbol of <code>s</code> given its context, or for a
	 * homogeneous element the sum over all positions of <code>s</code>.
	 */
	public double getLogProbFor(Sequence s) {
		if (length != 0) {
			return logProbs[index(s)];
		}
		int card = getDiscreteAlphabetCardinality();
		double lp = 0;
		for (int p = 0, idx = 0; p < s.getLength(); p++) {
			idx = (idx * card + s.discreteVal(p)) % logProbs.length;
			lp += p < logStart.length ? logStart[p][idx] : logProbs[idx];
		}
		return lp;
	}

	public double[] getRawCounts() {
		return counts;
	}

	/**
	 * Returns the pseudo-count of each cell, ess / (numberOfContexts * cardinality).
	 */
	public double getParameterHyperParameter(double numberOfContexts) {
		return myParam.getESS() / (numberOfContexts * getDiscreteAlphabetCardinality());
	}

	public int getDiscreteAlphabetCardinality() {
		return (int) myParam.getAlphabetContainer().getAlphabetLengthAt(0);
	}

	public int getInitialOrder() {
		return myParam.getOrder();
	}

	public byte getMyRandVarIdx() {
		return (byte) myParam.getRandVarIdx();
	}

	@Override
	public DiscreteMarkovElement clone() throws CloneNotSupportedException {
		return (DiscreteMarkovElement) super.clone();
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, myParam, "param");
		XMLParser.appendObjectWithTags(buf, length, "length");
		XMLParser.appendObjectWithTags(buf, paramEstimType, "paramEstimType");
		XMLParser.appendObjectWithTags(buf, startProbType, "startProbType");
		XMLParser.appendObjectWithTags(buf, bnsType, "bnsType");
		XMLParser.appendObjectWithTags(buf, randVarDeps, "randVarDeps");
		XMLParser.appendObjectWithTags(buf, alphLengths, "alphLengths");
		XMLParser.appendObjectWithTags(buf, counts, "counts");
		XMLParser.addTags(buf, "DiscreteMarkovElement");
		return buf;
	}
}
