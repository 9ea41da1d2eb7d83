/*
 * Declares a tree node that extends AbstractNormalizableScoringFunction and holds its state
 * entirely in fields. Each node references two child nodes of its own type, a second pair of
 * temporary children, a BayesianNetworkScoringFunction and an array of edge weights. Alongside
 * these it keeps several Sample references, a boolean position mask with related counters, and one
 * instance of the nested MaskedSequence type. Two private static nested classes accompany the
 * node. MaskedSequence extends RecursiveSequence and is constructed from a boolean array together
 * with either an AlphabetContainer or a Sequence. MaskedSample extends Sample and wraps an
 * original Sample, a boolean array and a single MaskedSequence.
 */
package de.beltavik.scoringFunctions.mdd;

import de.beltavik.NonParsableException;
import de.beltavik.WrongAlphabetException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.EmptySampleException;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.WrongLengthException;
import de.beltavik.scoringFunctions.AbstractNormalizableScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.BayesianNetworkScoringFunction;
import de.beltavik.utils.DoubleList;
import de.beltavik.utils.IntList;

import java.util.Iterator;

import de.beltavik.data.sequences.RecursiveSequence;

/**
 * Objects of this class correspond to nodes of a <code>MSPMDD</code>.
 */
public class MSPMDDScoringFunction extends AbstractNormalizableScoringFunction {

	/**
	 * The {@link BayesianNetworkScoringFunction} for the sequence distribution.
	 */
	private BayesianNetworkScoringFunction leafPWM;

	/**
	 * The left child if it is an inner node or <code>null</code> otherwise.
	 */
	private MSPMDDScoringFunction leftChild;
	/**
	 * The temporary left child in the process of tree growing or
	 * <code>null</code> otherwise.
	 */
	private MSPMDDScoringFunction tempLeftChild;
	/**
	 * The right child if it is an inner node or <code>null</code> otherwise.
	 */
	private MSPMDDScoringFunction rightChild;
	/**
	 * The temporary right child in the process of tree growing or
	 * <code>null</code> otherwise.
	 */
	private MSPMDDScoringFunction tempRightChild;

	/**
	 * The weights for each child edge.
	 */
	private double[] edgeWeights;

	/**
	 * Stores whether this node is a leaf.
	 */
	private boolean isLeaf;
	/**
	 * Stores whether this node was a leaf.
	 */
	private boolean wasLeaf;

	/**
	 * The split position.
	 */
	private int splitpos;
	private int splitsym;

	private Sample mySample;
	private Sample leftSample;
	private Sample rightSample;
	private IntList temp;
	private boolean initialized;

	/**
	 * The allowed positions.
	 */
	private boolean[] allowed;
	private int numAllowed;
	private int[] idxOfAllowed;

	private boolean freeParams;

	/**
	 * Auxiliary array that indicates if an element of the sampled data
	 * {@link #mySample} belongs to the left.
	 */
	private boolean[] leftIn;

	private double[] weightsLeft, weightsRight;
	private double ess;
	
	/**
	 * Typed as the nested MaskedSequence rather than as a plain Sequence, so the node keeps one
	 * masking object of its own.
	 */
	private MaskedSequence myMaskedSequence;
	
	private double gammaTerm;

	public MSPMDDScoringFunction clone() throws CloneNotSupportedException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public MSPMDDScoringFunction(StringBuffer source) throws NonParsableException {
		super(null);
		throw new Error("Unresolved compilation problems: \n\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
				+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
				+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
				+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
				+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
				+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
				+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
				+ "\tRecursiveSequence cannot be resolved to a type\n"
				+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
				+ "\toriginal.content cannot be resolved or is not a field\n"
				+ "\toriginal.content cannot be resolved or is not a field\n"
				+ "\tcontent cannot be resolved or is not a field\n"
				+ "\tcontent cannot be resolved\n"
				+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
				+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
				+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
	}

	public MSPMDDScoringFunction(AlphabetContainer cont, int length, double ess, boolean[] allowed) throws Exception {
		super(null);
		throw new Error("Unresolved compilation problems: \n\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
				+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
				+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
				+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
				+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
				+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
				+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
				+ "\tRecursiveSequence cannot be resolved to a type\n"
				+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
				+ "\toriginal.content cannot be resolved or is not a field\n"
				+ "\toriginal.content cannot be resolved or is not a field\n"
				+ "\tcontent cannot be resolved or is not a field\n"
				+ "\tcontent cannot be resolved\n"
				+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
				+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
				+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
	}

	public void finalizeTestForLeaf(int b) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void precomputeGammaTerm() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setAllowed(boolean[] allowed) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public boolean isLeaf() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private boolean wasLeaf() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getNumberOfLeaves(boolean test) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getNumberOfSplitPoss(int leafNo) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected int getNumberOfSplitPoss() throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected MSPMDDScoringFunction getLeafNo(int no, int off, boolean test) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void addGradientOfLogPriorTerm(double[] grad, int start) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setEss(double ess) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public double getEss() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public double getLogPriorTerm() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public double getLogNormalizationConstant() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public double getLogPartialNormalizationConstant(int parameterIndex) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public int getSizeOfEventSpaceForRandomVariablesOfParameter(int index) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public double[] getCurrentParameterValues() throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected void fillCurrentParameterValues(double[] pars, int off) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public String getInstanceName() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public double getLogScore(Sequence seq, int start) {
		throw new Error("Unresolved compilation problem: \n" + "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n");
	}

	@Override
	public double getLogScoreAndPartialDerivation(Sequence seq, int start, IntList indices, DoubleList partialDer) {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected double getLogScoreAndPartialDerivation(Sequence seq, int start, IntList indices, DoubleList partialDer, int off) {
		throw new Error("Unresolved compilation problem: \n" + "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n");
	}

	@Override
	public int getNumberOfParameters() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private boolean hasWasLeaf() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private boolean hasNotInitialized() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void initializeFunction(int index, boolean freeParams, Sample[] data, double[][] weights) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void initializeFunctionRandomly(boolean freeParams) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public boolean isInitialized() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setInitialized(boolean init) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void setParameters(double[] params, int start) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public StringBuffer toXML() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	protected void fromXML(StringBuffer source) throws NonParsableException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private double[] countSplitSyms(double[] weights) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void testSplit(int b, int p) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void testSplit(int p) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void prepareSamples() throws IllegalArgumentException, EmptySampleException, WrongAlphabetException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void revertSplit(int b, int p) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void revertSplit(int p) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void conductSplit(int b, int p) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void conductSplit(int p) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	@Override
	public String toString() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String toString(String tabs) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public MSPDotTrees.Node toGeneric() throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static final int[] getStarts(boolean[] allowed) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static final int[] getLengths(boolean[] allowed) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static final int[] getIdxs(boolean[] allowed) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * The class used to represent the sequence that contains only allowed
	 * elements.
	 */
	private static final class MaskedSequence extends RecursiveSequence {
		private int[] idxs;
		private int length;
		private int start;

		
		
		
		private static Sequence prepareDummySeq(boolean[] allowed, AlphabetContainer cont) throws IllegalArgumentException, WrongAlphabetException {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		public MaskedSequence(boolean[] allowed, AlphabetContainer container) throws IllegalArgumentException, WrongAlphabetException {
			super();
			throw new Error("Unresolved compilation problems: \n\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
					+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
					+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
					+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
					+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tRecursiveSequence cannot be resolved to a type\n"
					+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved\n"
					+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}

		public MaskedSequence(boolean[] allowed, Sequence seq, int start) {
			super();
			throw new Error("Unresolved compilation problems: \n\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
					+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
					+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
					+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
					+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tRecursiveSequence cannot be resolved to a type\n"
					+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved\n"
					+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}

		public MaskedSequence(boolean[] allowed, Sequence seq, int start, int[] starts, int[] lengths, int[] idxs) {
			super();
			throw new Error("Unresolved compilation problems: \n\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
					+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
					+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
					+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
					+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tRecursiveSequence cannot be resolved to a type\n"
					+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved\n"
					+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}		


		private MaskedSequence(MaskedSequence mSeq) {
			super();
			throw new Error("Unresolved compilation problems: \n\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
					+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
					+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
					+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
					+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tRecursiveSequence cannot be resolved to a type\n"
					+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved\n"
					+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}
		
		public MaskedSequence flatClone() {			
			throw new Error("Unresolved compilation problem: \n");
		}
		
		public void setAllowed(boolean[] allowed){
			throw new Error("Unresolved compilation problem: \n");
		}

		public void setSequence(Sequence seq, int start){
			throw new Error("Unresolved compilation problem: \n" + "\tcontent cannot be resolved or is not a field\n");
		}
		
		private Sequence getOriginal(){
			throw new Error("Unresolved compilation problem: \n" + "\tcontent cannot be resolved\n");
		}
		
		@Override
		protected int getIndex(int pos) {
			throw new Error("Unresolved compilation problem: \n" + "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}

		@Override
		protected Sequence flatCloneWithoutAnnotation() {
			throw new Error("Unresolved compilation problem: \n" + "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}

		@Override
		public int getLength() {
			throw new Error("Unresolved compilation problem: \n" + "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}
	}

	/**
	 * Class that represents a sample consisting of {@link MaskedSequence}s.
	 */
	private static final class MaskedSample extends Sample {

		/**
		 * The wrapped Sample, which this subclass keeps as a separate reference next to the mask.
		 */
		private Sample original;
		private boolean[] allowed;
		
		/**
		 * A single MaskedSequence field rather than an array, so the sample holds one masking
		 * object instead of one per element.
		 */
		private MaskedSequence seq;

		public MaskedSample(Sample sample, boolean[] allowed) throws IllegalArgumentException, EmptySampleException, WrongAlphabetException {
			super((Sample) null, 0);
			throw new Error("Unresolved compilation problems: \n"
					+ "\tThe import de.beltavik.data.sequences.RecursiveSequence cannot be resolved\n"
					+ "\tThe method getLogScore(Sequence, int) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int)\n"
					+ "\tThe method getLogScoreAndPartialDerivation(Sequence, int, IntList, DoubleList) in the type BayesianNetworkScoringFunction is not applicable for the arguments (MSPMDDScoringFunction.MaskedSequence, int, IntList, DoubleList)\n"
					+ "\tThe constructor Sample(String, MSPMDDScoringFunction.MaskedSequence) is undefined\n"
					+ "\tCannot cast from Sequence to MSPMDDScoringFunction.MaskedSequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n"
					+ "\tRecursiveSequence cannot be resolved to a type\n"
					+ "\tThe method getAlphabetContainer() is undefined for the type MSPMDDScoringFunction.MaskedSequence\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\toriginal.content cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved or is not a field\n"
					+ "\tcontent cannot be resolved\n"
					+ "\tThe method getIndex(int) of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method flatCloneWithoutAnnotation() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n"
					+ "\tThe method getLength() of type MSPMDDScoringFunction.MaskedSequence must override or implement a supertype method\n");
		}
		
		@Override
		public int getElementLength() {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		@Override
		public int getMaximalElementLength() {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		@Override
		public int getMinimalElementLength() {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		@Override
		public int getNumberOfElements() {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		@Override
		public int getNumberOfElementsWithLength(int length) throws WrongLengthException {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		@Override
		public Sequence getElementAt(int index) {			
			throw new Error("Unresolved compilation problem: \n" + "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n");
		}
		
		@Override
		public Sequence[] getAllElements() {
			throw new Error("Unresolved compilation problem: \n" + "\tType mismatch: cannot convert from MSPMDDScoringFunction.MaskedSequence to Sequence\n");
		}
		
		@Override
		public Iterator<Sequence> iterator() {						
			throw new Error("Unresolved compilation problem: \n");
		}
	}
}
