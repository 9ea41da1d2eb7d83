/*
 * Scores a sequence from a start position as the sum, over its positions, of log conditional
 * probabilities, each a softmax over the lambda block of the symbol's parent configuration. An
 * initialiser must run first: it sets freeParams, sizes the tables from parents and fills lambda,
 * which the other methods index. The flat parameter vector lists positions in order, then parent
 * configurations, then the first free(i) symbols of each; copyParameters, the score derivatives,
 * the prior gradient and the event-space lookup all walk it in that order.
 */
package de.beltavik.scoringFunctions.directedGraphicalModels;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.scoringFunctions.AbstractNormalizableScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.Measure;
import de.beltavik.utils.DoubleList;
import de.beltavik.utils.IntList;

import java.util.Arrays;

/**
 * A Bayesian network over the positions of discrete sequences, its parents chosen by a
 * {@link Measure} (none without one), its conditionals the normalised exponentials of its parameters.
 */
public class BayesianNetworkScoringFunction extends AbstractNormalizableScoringFunction {

	private static final String XML_TAG = "BayesianNetworkScoringFunction";

	private double ess;

	protected Measure measure;

	private int maxParents;

	/**
	 * <code>parents[i]</code>: the positions that position i depends on.
	 */
	private int[][] parents;

	/**
	 * Whether the parameter of the last symbol of each distribution is fixed at 0.
	 */
	private boolean freeParams;

	/**
	 * <code>lambda[i][c * |A_i| + x]</code>: the parameter of x at position i in parent configuration c.
	 */
	private double[][] lambda;

	/**
	 * Creates a network whose parents <code>measure</code> (<code>null</code>: none) chooses.
	 */
	public BayesianNetworkScoringFunction(AlphabetContainer alphabets, int length, double ess, Measure measure, int maxParents) {
		super(alphabets, length);
		this.ess = ess;
		this.measure = measure;
		this.maxParents = maxParents;
		// No parents by default, so without a measure every position is scored on its own.
		parents = new int[length][0];
	}

	public BayesianNetworkScoringFunction(StringBuffer xml) throws NonParsableException {
		super(xml);
	}

	private int alph(int i) {
		return (int) alphabets.getAlphabetLengthAt(i);
	}

	/**
	 * Returns the number of parameters of one distribution at position <code>i</code>.
	 */
	private int free(int i) {
		// With freeParams the last symbol's parameter is held at 0 and not counted, so a 4-letter
		// alphabet gives 3.
		return alph(i) - (freeParams ? 1 : 0);
	}

	private int numPars(int i) {
		// Parent configurations (table length over alphabet size) times the parameters per
		// configuration; two 4-letter parents with freeParams give 64 / 4 * 3 = 48.
		return lambda[i].length / alph(i) * free(i);
	}

	private int context(int i, Sequence seq, int start) {
		// Reads the parent symbols as digits of a mixed-radix number, the first parent most
		// significant; two 4-letter parents holding codes 1 and 3 give 1 * 4 + 3 = 7.
		int c = 0;
		for (int p : parents[i]) {
			c = c * alph(p) + seq.discreteVal(start + p);
		}
		return c;
	}

	/**
	 * Returns the log normaliser of the distribution starting at <code>lambda[i][off]</code>.
	 */
	private double logSum(int i, int off) {
		double sum = 0;
		for (int x = 0; x < alph(i); x++) {
			sum += Math.exp(lambda[i][off + x]);
		}
		return Math.log(sum);
	}

	/**
	 * Returns a zero table of the current structure.
	 */
	private double[][] newTable() {
		double[][] t = new double[length][];
		for (int i = 0; i < length; i++) {
			int size = alph(i);
			for (int p : parents[i]) {
				size *= alph(p);
			}
			t[i] = new double[size];
		}
		return t;
	}

	/**
	 * Turns the positive weights in {@link #lambda} into parameters.
	 */
	private void weightsToParameters() {
		for (int i = 0; i < length; i++) {
			for (int c = 0; c < lambda[i].length; c += alph(i)) {
				// Divides each block by its last weight when that parameter is fixed, making it
				// log 1 = 0, or else by the block sum; with freeParams, weights 2, 1, 1, 2 become
				// log 1, log 0.5, log 0.5 and 0.
				double ref = freeParams ? lambda[i][c + alph(i) - 1] : Arrays.stream(lambda[i], c, c + alph(i)).sum();
				for (int x = 0; x < alph(i); x++) {
					lambda[i][c + x] = Math.log(lambda[i][c + x] / ref);
				}
			}
		}
	}

	@Override
	public void initializeFunction(int index, boolean freeParams, Sample[] data, double[][] weights) throws Exception {
		this.freeParams = freeParams;
		// The other class's sample is data[1] for class 0 and data[0] otherwise, or none if data
		// holds one sample; weights itself is indexed, so it must be an array even if its entries
		// are null.
		int other = index == 0 ? 1 : 0;
		if (measure != null) {
			parents = measure.getParents(data[index], other < data.length ? data[other] : null, weights[index], other < data.length ? weights[other] : null, maxParents);
		}
		lambda = newTable();
		for (int i = 0; i < length; i++) {
			// Each cell starts at the pseudocount ess over the table size; ess 4 on a 16-cell
			// table adds 0.25 per cell.
			Arrays.fill(lambda[i], ess / lambda[i].length);
		}
		for (int n = 0; n < data[index].getNumberOfElements(); n++) {
			Sequence seq = data[index].getElementAt(n);
			for (int i = 0; i < length; i++) {
				// Adds each sequence's weight, or 1 without weights, to the cell of its parent
				// configuration and symbol, reading from position 0.
				lambda[i][context(i, seq, 0) * alph(i) + seq.discreteVal(i)] += weights[index] == null ? 1 : weights[index][n];
			}
		}
		weightsToParameters();
	}

	/**
	 * Keeps the structure and draws each distribution uniformly.
	 */
	@Override
	public void initializeFunctionRandomly(boolean freeParams) {
		this.freeParams = freeParams;
		lambda = newTable();
		for (double[] l : lambda) {
			for (int j = 0; j < l.length; j++) {
				// -log(1 - u) turns uniform u in [0, 1) into exponential weights, and 1 - u keeps
				// log away from 0; normalised, each block is a uniform draw from the simplex.
				l[j] = -Math.log(1 - Math.random());
			}
		}
		weightsToParameters();
	}

	@Override
	public boolean isInitialized() {
		return lambda != null;
	}

	@Override
	public double getLogScore(Sequence seq, int start) {
		return getLogScoreAndPartialDerivation(seq, start, null, null);
	}

	/**
	 * Adds no derivatives if <code>indices</code> is <code>null</code>.
	 */
	@Override
	public double getLogScoreAndPartialDerivation(Sequence seq, int start, IntList indices, DoubleList partialDer) {
		double score = 0;
		int off = 0;
		for (int i = 0; i < length; i++) {
			int c = context(i, seq, start), x = seq.discreteVal(start + i);
			double logZ = logSum(i, c * alph(i));
			score += lambda[i][c * alph(i) + x] - logZ;
			for (int y = 0; indices != null && y < free(i); y++) {
				// Flat index: the position's offset plus c times free(i) plus y, the order
				// copyParameters uses.
				indices.add(off + c * free(i) + y);
				// Derivative of the log softmax: 1 for the observed symbol, minus the probability
				// of y; a fixed last parameter gets no entry.
				partialDer.add((x == y ? 1 : 0) - Math.exp(lambda[i][c * alph(i) + y] - logZ));
			}
			off += numPars(i);
		}
		return score;
	}

	@Override
	public int getNumberOfParameters() {
		int n = 0;
		for (int i = 0; i < length; i++) {
			n += numPars(i);
		}
		return n;
	}

	@Override
	public double[] getCurrentParameterValues() {
		double[] pars = new double[getNumberOfParameters()];
		copyParameters(pars, 0, false);
		return pars;
	}

	@Override
	public void setParameters(double[] params, int start) {
		copyParameters(params, start, true);
	}

	/**
	 * Copies <code>params</code> into {@link #lambda} if <code>set</code>, else the other way.
	 */
	private void copyParameters(double[] params, int start, boolean set) {
		for (int i = 0; i < length; i++) {
			for (int c = 0; c < lambda[i].length; c += alph(i)) {
				for (int x = 0; x < free(i); x++, start++) {
					if (set) {
						lambda[i][c + x] = params[start];
					} else {
						params[start] = lambda[i][c + x];
					}
				}
			}
		}
	}

	@Override
	public double getEss() {
		return ess;
	}

	@Override
	public double getLogNormalizationConstant() {
		// Every conditional is normalised by its own softmax, so the log constant is 0.
		return 0;
	}

	/**
	 * Returns negative infinity: the constant does not depend on the parameters.
	 */
	@Override
	public double getLogPartialNormalizationConstant(int parameterIndex) {
		return Double.NEGATIVE_INFINITY;
	}

	@Override
	public int getSizeOfEventSpaceForRandomVariablesOfParameter(int index) {
		int i = 0;
		// Subtracts each position's parameter count until the index falls within one position;
		// index 50 with counts 48 and 48 lands at position 1.
		for (; index >= numPars(i); i++) {
			index -= numPars(i);
		}
		return alph(i);
	}

	/**
	 * Returns the log density of the Dirichlet prior that spreads <code>ess</code> evenly per position.
	 */
	@Override
	public double getLogPriorTerm() {
		double term = 0;
		for (int i = 0; i < length; i++) {
			for (int c = 0; c < lambda[i].length; c += alph(i)) {
				double logZ = logSum(i, c);
				for (int x = 0; x < alph(i); x++) {
					// Weights each log probability by the pseudocount ess over the table size, as
					// in the initial fill.
					term += ess / lambda[i].length * (lambda[i][c + x] - logZ);
				}
			}
		}
		return term;
	}

	@Override
	public void addGradientOfLogPriorTerm(double[] grad, int start) {
		for (int i = 0; i < length; i++) {
			double alpha = ess / lambda[i].length;
			for (int c = 0; c < lambda[i].length; c += alph(i)) {
				double logZ = logSum(i, c);
				for (int x = 0; x < free(i); x++, start++) {
					// alpha for the parameter's own term minus alpha times alph(i) times its
					// softmax probability, from the alph(i) terms of the block.
					grad[start] += alpha * (1 - alph(i) * Math.exp(lambda[i][c + x] - logZ));
				}
			}
		}
	}

	@Override
	public String getInstanceName() {
		return "Bayesian network";
	}

	@Override
	public BayesianNetworkScoringFunction clone() throws CloneNotSupportedException {
		BayesianNetworkScoringFunction clone = (BayesianNetworkScoringFunction) super.clone();
		if (lambda != null) {
			// Copies each row so the clone's parameters change alone; parents stays shared, as
			// initializeFunction replaces that array instead of writing into it.
			clone.lambda = lambda.clone();
			for (int i = 0; i < length; i++) {
				clone.lambda[i] = lambda[i].clone();
			}
		}
		return clone;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, alphabets, "alphabets");
		XMLParser.appendObjectWithTags(buf, length, "length");
		XMLParser.appendObjectWithTags(buf, ess, "ess");
		XMLParser.appendObjectWithTags(buf, measure, "measure");
		XMLParser.appendObjectWithTags(buf, maxParents, "maxParents");
		XMLParser.appendObjectWithTags(buf, parents, "parents");
		XMLParser.appendObjectWithTags(buf, freeParams, "freeParams");
		XMLParser.appendObjectWithTags(buf, lambda, "lambda");
		XMLParser.addTags(buf, XML_TAG);
		return buf;
	}

	@Override
	protected void fromXML(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, XML_TAG);
		alphabets = XMLParser.extractObjectForTags(xml, "alphabets", AlphabetContainer.class);
		length = XMLParser.extractObjectForTags(xml, "length", int.class);
		ess = XMLParser.extractObjectForTags(xml, "ess", double.class);
		measure = XMLParser.extractObjectForTags(xml, "measure", Measure.class);
		maxParents = XMLParser.extractObjectForTags(xml, "maxParents", int.class);
		parents = XMLParser.extractObjectForTags(xml, "parents", int[][].class);
		freeParams = XMLParser.extractObjectForTags(xml, "freeParams", boolean.class);
		lambda = XMLParser.extractObjectForTags(xml, "lambda", double[][].class);
	}
}
