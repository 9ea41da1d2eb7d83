package de.beltavik.scoringFunctions;

import de.beltavik.Storable;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.utils.DoubleList;
import de.beltavik.utils.IntList;

/**
 * A function of parameters that scores sequences, with its partial derivatives.
 */
public interface ScoringFunction extends Storable, Cloneable {

	String getInstanceName();

	/**
	 * Returns the log score of the positions from <code>start</code> on of <code>seq</code>.
	 */
	double getLogScore(Sequence seq, int start);

	/**
	 * Returns the log score and adds the indices of parameters to <code>indices</code>, the partial
	 * derivatives by them to <code>partialDer</code>.
	 */
	double getLogScoreAndPartialDerivation(Sequence seq, int start, IntList indices, DoubleList partialDer);

	int getNumberOfParameters();

	double[] getCurrentParameterValues() throws Exception;

	/**
	 * Sets the parameters to <code>params[start]</code> to
	 * <code>params[start + getNumberOfParameters() - 1]</code>.
	 */
	void setParameters(double[] params, int start);

	/**
	 * Sets structure and parameters from <code>data[index]</code>, the sample of this function's
	 * class; <code>weights[i]</code> weighs the elements of <code>data[i]</code> (<code>null</code>:
	 * 1 each); <code>freeParams</code>: one parameter less per distribution.
	 */
	void initializeFunction(int index, boolean freeParams, Sample[] data, double[][] weights) throws Exception;

	void initializeFunctionRandomly(boolean freeParams) throws Exception;

	boolean isInitialized();

	ScoringFunction clone() throws CloneNotSupportedException;
}
