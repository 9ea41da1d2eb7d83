/*
 * Learns the parent structure of a Bayesian network for one class by greedy choice, position by
 * position, of the parent sets that maximise the penalised conditional log-likelihood of a
 * two-class classifier whose other class is a fixed model. getParents scores the fixed other model
 * once on both samples and derives start values for the class parameters from the class weights.
 * In each step it then tries every unassigned position with its nearest assigned positions as
 * parents and keeps the best one. Each trial clones a template network, gives it the candidate
 * structure and runs gradient ascent over the two class parameters and the network parameters.
 * setOppositeModel must be called before getParents.
 */
package de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.bnMeasures;

import de.beltavik.NonParsableException;
import de.beltavik.algorithms.optimization.GradientAscent;
import de.beltavik.classifier.scoringFunctionBased.logPrior.LogPrior;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.parameters.SimpleParameter;
import de.beltavik.scoringFunctions.NormalizableScoringFunction;
import de.beltavik.scoringFunctions.ScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.BayesianNetworkScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.Measure;
import de.beltavik.utils.DoubleList;
import de.beltavik.utils.IntList;

import java.util.Arrays;

import de.beltavik.classifier.scoringFunctionBased.cll.CLLClassifierParameterSet;
import de.beltavik.scoringFunctions.directedGraphicalModels.GraphicalModel;

public class BNMDConditionalLikelihood extends Measure {

	private AlphabetContainer alph;
	/**
	 * Network with an empty structure, built in getParents; each candidate is evaluated on a clone
	 * of it with its own structure, so trials do not share a network.
	 */
	private MCLBNSF template;
	private ScoringFunction otherModel;
	private CLLClassifierParameterSet params;
	/**
	 * Equivalent sample sizes indexed by class; only the entry at modelClass is read here, for the
	 * template network.
	 */
	private double[] ess;
	private LogPrior prior;
	private int order;
	/**
	 * Class index, 0 or 1, of the network being learnt; the other index, 1 - modelClass, belongs
	 * to otherModel, and both index the two-element arrays in getParents.
	 */
	private int modelClass;
	/**
	 * Log class parameters derived from the class weights in getParents; every optimisation starts
	 * from them, and none writes them back.
	 */
	private double[] classPars;

	/**
	 * The most parents of a position in the current call of {@link #getParents(Sample, Sample, double[], double[], int)}.
	 */
	private int maxParents;

	/**
	 * ess and params are stored as clones, while prior is kept by reference; the other class's
	 * model is given separately through setOppositeModel.
	 */
	public BNMDConditionalLikelihood(double[] ess, int modelClass,
			CLLClassifierParameterSet params, LogPrior prior, int order)
			throws CloneNotSupportedException, SimpleParameter.IllegalValueException {
		this.ess = ess.clone();
		this.modelClass = modelClass;
		this.params = (CLLClassifierParameterSet) params.clone();
		this.prior = prior;
		this.order = order;
	}

	/**
	 * Must be called before getParents, which otherwise throws; a clone of the model is stored
	 * rather than the given object.
	 */
	public void setOppositeModel(ScoringFunction model)
			throws CloneNotSupportedException {
		otherModel = model.clone();
	}

	public BNMDConditionalLikelihood(StringBuffer buf)
			throws NonParsableException {
		fromXML(buf);
	}

	/**
	 * Reads back the tags written by toXML; alph, template, classPars and maxParents are not
	 * stored and are rebuilt by the next getParents call.
	 */
	protected void fromXML(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, "BNMDConditionalLikelihood");
		ess = XMLParser.extractObjectForTags(xml, "ess", double[].class);
		modelClass = XMLParser.extractObjectForTags(xml, "modelClass", int.class);
		params = XMLParser.extractObjectForTags(xml, "params", CLLClassifierParameterSet.class);
		prior = XMLParser.extractObjectForTags(xml, "prior", LogPrior.class);
		order = XMLParser.extractObjectForTags(xml, "order", int.class);
		otherModel = XMLParser.extractObjectForTags(xml, "otherModel", ScoringFunction.class);
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, ess, "ess");
		XMLParser.appendObjectWithTags(buf, modelClass, "modelClass");
		XMLParser.appendObjectWithTags(buf, params, "params");
		XMLParser.appendObjectWithTags(buf, prior, "prior");
		XMLParser.appendObjectWithTags(buf, order, "order");
		XMLParser.appendObjectWithTags(buf, otherModel, "otherModel");
		XMLParser.addTags(buf, "BNMDConditionalLikelihood");
		return buf;
	}

	@Override
	public String getInstanceName() {
		return "Conditional likelihood of a Bayesian network and the other class's model";
	}

	@Override
	public int[][] getParents(Sample fg, Sample bg, double[] weightsFg,
			double[] weightsBg, int maxParents) throws Exception {
		if (otherModel == null) {
			throw new Exception("The model of the other class is not set: call setOppositeModel first.");
		}
		// The nearest-parent search never takes more than order parents, whatever the caller
		// allows: order 2 and maxParents 5 give at most 2 parents per position.
		this.maxParents = Math.min(order, maxParents);
		alph = fg.getAlphabetContainer();
		// data and weights are indexed by class, so fg sits at modelClass and bg at the other
		// index, matching y[modelClass] and y[1 - modelClass] in the objective.
		Sample[] data = new Sample[2];
		double[][] weights = new double[2][];
		data[modelClass] = fg;
		data[1 - modelClass] = bg;
		weights[modelClass] = weightsFg;
		weights[1 - modelClass] = weightsBg;
		// backup followed by initializeFunction puts back the model's current parameters instead
		// of fitting it to the data, so its scores stay as they were given.
		BackupScoringFunction other = new BackupScoringFunction(otherModel);
		other.backup();
		other.initializeFunction(1 - modelClass, false, data, weights);
		// the other model is held fixed: its scores and the start of the class parameters serve every candidate
		double[][] opposite = new double[2][];
		double[] share = new double[2];
		for (int c = 0; c < 2; c++) {
			opposite[c] = new double[data[c].getNumberOfElements()];
			for (int n = 0; n < opposite[c].length; n++) {
				opposite[c][n] = other.getLogScore(data[c].getElementAt(n), 0);
				// A null weight array counts each sequence with weight 1.
				share[c] += weights[c] == null ? 1 : weights[c][n];
			}
		}
		classPars = new double[2];
		for (int c = 0; c < 2; c++) {
			// Log of each class's share of the total weight: totals of 30 and 70 give log(0.3) ≈
			// -1.204 and log(0.7) ≈ -0.357.
			classPars[c] = other.getInitialClassParam(share[c] / (share[0] + share[1]));
		}
		int len = fg.getElementLength();
		StaticStructureMeasure structure = new StaticStructureMeasure();
		structure.setParents(new int[len][0]);
		template = new MCLBNSF(alph, order, ess[modelClass], true, structure);
		boolean[] assigned = new boolean[len];
		int[][] parents = structure.parents;
		// Each step assigns one position whose parents are only positions assigned before it, so
		// the structure stays acyclic; after len steps every position is assigned.
		for (int step = 0; step < len; step++) {
			int[][] best = null;
			byte bestVar = -1;
			double bestValue = Double.NEGATIVE_INFINITY;
			for (byte v = 0; v < len; v++) {
				if (!assigned[v]) {
					int[][] candidate = getParents(parents, v, assigned, len);
					double value = getConditionalLogLikelihood(candidate, opposite, data, weights);
					// The best == null test takes the first unassigned position even if its value
					// is negative infinity; on ties the earlier position stays because the
					// comparison is strict.
					if (best == null || value > bestValue) {
						best = candidate;
						bestVar = v;
						bestValue = value;
					}
				}
			}
			assigned[bestVar] = true;
			// The winning candidate becomes the base of the next step, and positions assigned
			// earlier keep their parent sets.
			parents = best;
		}
		return parents;
	}

	/**
	 * Returns the conditional log-likelihood of <code>data</code> under the classifier of the
	 * network of structure <code>parents</code> and the other model, whose scores are
	 * <code>opposite</code>, plus the log prior, once the parameters of the network and the class
	 * parameters, starting from {@link #classPars}, are optimised for it.
	 */
	private double getConditionalLogLikelihood(int[][] parents, double[][] opposite, Sample[] data, double[][] weights) throws Exception {
		StaticStructureMeasure structure = new StaticStructureMeasure();
		structure.setParents(parents);
		// The clone leaves the template untouched; setMeasure comes before initializeFunction,
		// which then runs with the candidate structure in place.
		MCLBNSF fun = template.clone();
		fun.setMeasure(structure);
		fun.initializeFunction(modelClass, false, data, weights);
		// Index 0 and 1 hold the class parameters by class index and the network's parameters
		// follow from index 2, which is why setParameters and the prior gradient use offset 2.
		double[] x = new double[2 + fun.getNumberOfParameters()];
		System.arraycopy(classPars, 0, x, 0, 2);
		System.arraycopy(fun.getCurrentParameterValues(), 0, x, 2, x.length - 2);
		IntList indices = new IntList();
		DoubleList der = new DoubleList();
		// The objective sets the parameters, fills grad and returns the value; the double that
		// maximize returns is what getParents compares across candidates.
		return GradientAscent.maximize((y, grad) -> {
			fun.setParameters(y, 2);
			Arrays.fill(grad, 0);
			double cll = prior.getLogPriorTerm(fun);
			prior.addGradientOfLogPriorTerm(fun, grad, 2);
			for (int c = 0; c < 2; c++) {
				for (int n = 0; n < data[c].getNumberOfElements(); n++) {
					Sequence seq = data[c].getElementAt(n);
					indices.clear();
					der.clear();
					double own = y[modelClass] + fun.getLogScoreAndPartialDerivation(seq, 0, indices, der);
					double other = y[1 - modelClass] + opposite[c][n];
					double max = Math.max(own, other);
					// Log-sum-exp shifted by the larger term so exp cannot overflow: own = -10 and
					// other = -12 give logNorm = -10 + log(1 + e^-2) ≈ -9.873, so a sequence of
					// the network's class adds w times -0.127.
					double logNorm = max + Math.log(Math.exp(own - max) + Math.exp(other - max));
					double w = weights[c] == null ? 1 : weights[c][n];
					cll += w * ((c == modelClass ? own : other) - logNorm);
					// the derivative by the network's class parameter, and through its score by its parameters
					double d = w * ((c == modelClass ? 1 : 0) - Math.exp(own - logNorm));
					// The other class parameter gets exactly -d because the two posteriors sum to
					// one; in the example above, for the network's class, d = w·(1 - 0.881) ≈
					// 0.119w.
					grad[modelClass] += d;
					grad[1 - modelClass] -= d;
					// indices and der name only the parameters this sequence's score depends on,
					// so the network gradient is added sparsely.
					for (int i = 0; i < indices.length(); i++) {
						grad[2 + indices.get(i)] += d * der.get(i);
					}
				}
			}
			return cll;
		}, x, params.getTerminationCondition(), params.getStartStep());
	}

	/**
	 * Returns a copy of oldParents in which var gets its nearest assigned positions, at most
	 * maxParents of them, searching distance 1, 2 and so on with the lower side first at each
	 * distance. Only the outer array is copied, so all other rows are shared with oldParents. For
	 * var 5, assigned {2, 4, 7} and maxParents 2 the result is {4, 7}.
	 */
	private int[][] getParents(int[][] oldParents, byte var,
			boolean[] assigned, int len) {
		int[][] parents = oldParents.clone();
		IntList nearest = new IntList();
		// With maxParents 0 the loop never runs and var gets no parents.
		for (int d = 1; d < len && nearest.length() < maxParents; d++) {
			for (int p : new int[] { var - d, var + d }) {
				if (p >= 0 && p < len && assigned[p] && nearest.length() < maxParents) {
					nearest.add(p);
				}
			}
		}
		parents[var] = nearest.toArray();
		Arrays.sort(parents[var]);
		return parents;
	}

	/**
	 * Passes each call to the wrapped model, except that initializeFunction ignores its arguments
	 * and restores the values saved by backup, so backup must run first.
	 */
	private class BackupDirectedGraphicalModel extends GraphicalModel {

		protected GraphicalModel sf;
		private double[] vals;

		public BackupDirectedGraphicalModel(GraphicalModel sf) throws Exception {
			this.sf = sf;
		}

		public int getPositionForParameter(int parameter) {
			return sf.getPositionForParameter(parameter);
		}

		public double getEss() {
			return sf.getEss();
		}

		/**
		 * Exponentiated from the log form, so a large log constant yields infinity.
		 */
		public double getPartialNormalizationConstant(int parameter)
				throws Exception {
			return Math.exp(sf.getLogPartialNormalizationConstant(parameter));
		}

		public double getNormalizationConstant() throws RuntimeException {
			return Math.exp(sf.getLogNormalizationConstant());
		}

		public int getSizeOfEventSpaceForRandomVariablesOfParameter(
				int parameter) {
			return sf.getSizeOfEventSpaceForRandomVariablesOfParameter(parameter);
		}

		public double[] getCurrentParameterValues() throws Exception {
			return sf.getCurrentParameterValues();
		}

		protected void fromXML(StringBuffer xml) throws NonParsableException {
			sf = XMLParser.extractObjectForTags(xml, "sf", GraphicalModel.class);
			vals = XMLParser.extractObjectForTags(xml, "vals", double[].class);
		}

		public String getInstanceName() {
			return sf.getInstanceName();
		}

		public double getLogScore(Sequence seq, int start) {
			return sf.getLogScore(seq, start);
		}

		public double getLogScoreAndPartialDerivation(Sequence seq, int start,
				IntList indices, DoubleList der) {
			return sf.getLogScoreAndPartialDerivation(seq, start, indices, der);
		}

		public int getNumberOfParameters() {
			return sf.getNumberOfParameters();
		}

		public void backup() throws Exception {
			vals = sf.getCurrentParameterValues();
		}

		public void initializeFunction(int index, boolean reset, Sample[] data,
				double[][] weights) throws Exception {
			sf.setParameters(vals, 0);
		}

		public void setParameters(double[] params, int start) {
			sf.setParameters(params, start);
		}

		public StringBuffer toXML() {
			StringBuffer buf = new StringBuffer();
			XMLParser.appendObjectWithTags(buf, sf, "sf");
			XMLParser.appendObjectWithTags(buf, vals, "vals");
			return buf;
		}

		public void addGradientOfLogPriorTerm(double[] grad, int start)
				throws Exception {
			sf.addGradientOfLogPriorTerm(grad, start);
		}

		public double getLogPriorTerm() {
			return sf.getLogPriorTerm();
		}

		public boolean isInitialized() {
			return sf.isInitialized();
		}

		public void initializeFunctionRandomly(boolean reset) throws Exception {
			sf.initializeFunctionRandomly(reset);
		}

		public double getLogNormalizationConstant() {
			return sf.getLogNormalizationConstant();
		}

		public double getLogPartialNormalizationConstant(int parameterIndex) throws Exception {
			return sf.getLogPartialNormalizationConstant(parameterIndex);
		}

	}

	private class BackupNormalizableScoringFunction {

		protected NormalizableScoringFunction sf;
		private double[] vals;

		public BackupNormalizableScoringFunction(
				NormalizableScoringFunction normalizableScoringFunction)
				throws Exception {

		}

		public double getEss() {
			return 0;
		}

		public double getPartialNormalizationConstant(int parameter)
				throws Exception {
			return 0;
		}

		public int getSizeOfEventSpaceForRandomVariablesOfParameter(
				int parameter) {
			return 0;
		}

		public double[] getCurrentParameterValues() throws Exception {
			return null;
		}

		protected void fromXML(StringBuffer xml) throws NonParsableException {

		}

		public String getInstanceName() {
			return null;
		}

		public double getLogScore(Sequence seq, int start) {
			return 0;
		}

		public double getLogScoreAndPartialDerivation(Sequence seq, int start,
				IntList indices, DoubleList der) {
			return 0;
		}

		public int getNumberOfParameters() {
			return 0;
		}

		public void backup() throws Exception {

		}

		public void initializeFunction(int index, boolean reset, Sample[] data,
				double[][] weights) throws Exception {

		}

		public void setParameters(double[] params, int start) {

		}

		public StringBuffer toXML() {
			return null;
		}

		public double getNormalizationConstant() throws RuntimeException {
			return 0;
		}

		public void addGradientOfLogPriorTerm(double[] grad, int start)
				throws Exception {

		}

		public double getLogPriorTerm() {
			return 0;
		}

		public boolean isInitialized() {
			return false;
		}

		public void initializeFunctionRandomly(boolean reset) throws Exception {

		}

	}

	/**
	 * Wraps the other class's model in getParents: backup saves its current parameters and
	 * initializeFunction puts them back, ignoring data and weights, so the model is never
	 * refitted.
	 */
	private class BackupScoringFunction {

		protected ScoringFunction sf;
		private double[] vals;

		public BackupScoringFunction(ScoringFunction model) {
			sf = model;
		}
		/**
		 * The wrapped model is cloned, but the saved values array is shared with the copy.
		 */
		public BackupScoringFunction clone() throws CloneNotSupportedException {
			BackupScoringFunction clone = new BackupScoringFunction(sf.clone());
			clone.vals = vals;
			return clone;
		}


		public double[] getCurrentParameterValues() throws Exception {
			return sf.getCurrentParameterValues();
		}

		protected void fromXML(StringBuffer xml) throws NonParsableException {
			sf = XMLParser.extractObjectForTags(xml, "sf", ScoringFunction.class);
			vals = XMLParser.extractObjectForTags(xml, "vals", double[].class);
		}

		public String getInstanceName() {
			return sf.getInstanceName();
		}

		public double getLogScore(Sequence seq, int start) {
			return sf.getLogScore(seq, start);
		}

		public double getLogScoreAndPartialDerivation(Sequence seq, int start,
				IntList indices, DoubleList der) {
			return sf.getLogScoreAndPartialDerivation(seq, start, indices, der);
		}

		public int getNumberOfParameters() {
			return sf.getNumberOfParameters();
		}

		public void backup() throws Exception {
			vals = sf.getCurrentParameterValues();
		}

		/**
		 * vals is null until backup has run; getParents calls backup right before this.
		 */
		public void initializeFunction(int index, boolean reset, Sample[] data,
				double[][] weights) throws Exception {
			sf.setParameters(vals, 0);
		}

		public void setParameters(double[] params, int start) {
			sf.setParameters(params, start);
		}

		public StringBuffer toXML() {
			StringBuffer buf = new StringBuffer();
			XMLParser.appendObjectWithTags(buf, sf, "sf");
			XMLParser.appendObjectWithTags(buf, vals, "vals");
			return buf;
		}

		public boolean isInitialized() {
			return sf.isInitialized();
		}

		public void initializeFunctionRandomly(boolean reset) throws Exception {
			sf.initializeFunctionRandomly(reset);
		}

		/**
		 * Turns a class weight share into a log class parameter: 0.25 gives about -1.386, and a
		 * share of 0 gives negative infinity.
		 */
		public double getInitialClassParam(double fg) {
			return Math.log(fg);
		}

	}

	/**
	 * Network for the learnt class whose structure comes from a StaticStructureMeasure; its length
	 * is the number of rows in that measure's parent array.
	 */
	private class MCLBNSF extends BayesianNetworkScoringFunction {

		public MCLBNSF(AlphabetContainer container, int order, double ess,
				boolean reset, StaticStructureMeasure measure) throws Exception {
			super(container, measure.parents.length, ess, measure, order);
		}

		/**
		 * The measure is cloned so copy and original hold separate measure objects, though
		 * StaticStructureMeasure.clone shares the parent array.
		 */
		public MCLBNSF clone() throws CloneNotSupportedException {
			MCLBNSF clone = (MCLBNSF) super.clone();
			clone.measure = ((StaticStructureMeasure) measure).clone();
			return clone;
		}

		@Override
		public void initializeFunction(int index, boolean useMeila,
				Sample[] data, double[][] weights) throws Exception {
			super.initializeFunction(index, useMeila, data, weights);
		}

		public void setMeasure(StaticStructureMeasure measure) throws Exception {
			this.measure = measure;
		}

		private void copy(MCLBNSF template) throws Exception {

		}
	}

	/**
	 * Measure that returns a fixed parent array whatever the data, so a network can be built for
	 * one given candidate structure.
	 */
	private class StaticStructureMeasure extends Measure {
		private int[][] parents;

		private StaticStructureMeasure() {

		}

		public StaticStructureMeasure clone()
				throws CloneNotSupportedException {
			StaticStructureMeasure clone = new StaticStructureMeasure();
			clone.setParents(parents);
			return clone;
		}

		public void setParents(int[][] parents) {
			this.parents = parents;
		}

		@Override
		public String getInstanceName() {
			return "Static structure";
		}

		/**
		 * Ignores samples, weights and maxInDegree and returns the stored array itself, not a
		 * copy.
		 */
		@Override
		public int[][] getParents(Sample fg, Sample bg, double[] weightsFG,
				double[] weightsBG, int maxInDegree) throws Exception {
			return parents;
		}

		/**
		 * Writes only the parent array inside its own tag.
		 */
		@Override
		public StringBuffer toXML() {
			StringBuffer buf = new StringBuffer();
			XMLParser.appendObjectWithTags(buf, parents, "parents");
			XMLParser.addTags(buf, "StaticStructureMeasure");
			return buf;
		}
	}

}
