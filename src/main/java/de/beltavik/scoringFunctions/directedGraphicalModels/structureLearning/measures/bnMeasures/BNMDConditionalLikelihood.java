package de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.bnMeasures;

import de.beltavik.NonParsableException;
import de.beltavik.classifier.scoringFunctionBased.logPrior.LogPrior;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.parameters.SimpleParameter;
import de.beltavik.scoringFunctions.NormalizableScoringFunction;
import de.beltavik.scoringFunctions.ScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.BayesianNetworkScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.Measure;
import de.beltavik.utils.DoubleList;
import de.beltavik.utils.IntList;

import de.beltavik.classifier.scoringFunctionBased.cll.CLLClassifierParameterSet;
import de.beltavik.scoringFunctions.directedGraphicalModels.GraphicalModel;

public class BNMDConditionalLikelihood extends Measure {

	private AlphabetContainer alph;
	private MCLBNSF template;
	private ScoringFunction otherModel;
	private CLLClassifierParameterSet params;
	private double[] ess;
	private LogPrior prior;
	private int order;
	private int modelClass;
	private double[] classPars;

	public BNMDConditionalLikelihood(double[] ess, int modelClass,
			CLLClassifierParameterSet params, LogPrior prior, int order)
			throws CloneNotSupportedException, SimpleParameter.IllegalValueException {

	}

	public void setOppositeModel(ScoringFunction model)
			throws CloneNotSupportedException {

	}

	public BNMDConditionalLikelihood(StringBuffer buf)
			throws NonParsableException {

	}

	protected void fromXML(StringBuffer xml) throws NonParsableException {

	}

	@Override
	public StringBuffer toXML() {
		return null;
	}

	@Override
	public String getInstanceName() {
		return null;
	}

	@Override
	public int[][] getParents(Sample fg, Sample bg, double[] weightsFg,
			double[] weightsBg, int maxParents) throws Exception {
		return null;
	}

	private int[][] getParents(int[][] oldParents, byte var,
			boolean[] assigned, int len) {
		return null;
	}

	private class BackupDirectedGraphicalModel extends GraphicalModel {

		protected GraphicalModel sf;
		private double[] vals;

		public BackupDirectedGraphicalModel(GraphicalModel sf) throws Exception {

		}

		public int getPositionForParameter(int parameter) {
			return 0;
		}

		public double getEss() {
			return 0;
		}

		public double getPartialNormalizationConstant(int parameter)
				throws Exception {
			return 0;
		}

		public double getNormalizationConstant() throws RuntimeException {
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

	private class BackupScoringFunction {

		protected ScoringFunction sf;
		private double[] vals;

		public BackupScoringFunction(ScoringFunction model) {

		}
		public BackupScoringFunction clone() throws CloneNotSupportedException {
			return null;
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

		public boolean isInitialized() {
			return false;
		}

		public void initializeFunctionRandomly(boolean reset) throws Exception {

		}

		public double getInitialClassParam(double fg) {
			return 0;
		}

	}

	private class MCLBNSF extends BayesianNetworkScoringFunction {

		public MCLBNSF(AlphabetContainer container, int order, double ess,
				boolean reset, StaticStructureMeasure measure) throws Exception {
			// The cast makes this call resolve to the superclass constructor that takes a
			// StringBuffer.
			super((StringBuffer)null);
		}

		public MCLBNSF clone() throws CloneNotSupportedException {
			return null;
		}

		@Override
		public void initializeFunction(int index, boolean useMeila,
				Sample[] data, double[][] weights) throws Exception {

		}

		public void setMeasure(StaticStructureMeasure measure) throws Exception {

		}

		private void copy(MCLBNSF template) throws Exception {

		}
	}

	private class StaticStructureMeasure extends Measure {
		private int[][] parents;

		private StaticStructureMeasure() {

		}

		public StaticStructureMeasure clone()
				throws CloneNotSupportedException {
			return null;
		}

		public void setParents(int[][] parents) {

		}

		@Override
		public String getInstanceName() {
			return null;
		}

		@Override
		public int[][] getParents(Sample fg, Sample bg, double[] weightsFG,
				double[] weightsBG, int maxInDegree) throws Exception {
			return null;
		}

		@Override
		public StringBuffer toXML() {
			return null;
		}
	}

}
