package de.beltavik.scoringFunctions;

/**
 * A scoring function whose scores sum to a known normalisation constant over all sequences.
 */
public interface NormalizableScoringFunction extends ScoringFunction {

	/**
	 * Returns the equivalent sample size of the prior.
	 */
	double getEss();

	double getLogNormalizationConstant();

	/**
	 * Returns the log of the partial derivative of the normalisation constant by the parameter
	 * <code>parameterIndex</code>.
	 */
	double getLogPartialNormalizationConstant(int parameterIndex) throws Exception;

	/**
	 * Returns the number of values of the random variables that the parameter <code>index</code>
	 * belongs to.
	 */
	int getSizeOfEventSpaceForRandomVariablesOfParameter(int index);

	/**
	 * Returns the log density of the prior at the current parameters, up to a constant.
	 */
	double getLogPriorTerm();

	/**
	 * Adds the gradient of {@link #getLogPriorTerm()} to <code>grad</code> from <code>start</code> on.
	 */
	void addGradientOfLogPriorTerm(double[] grad, int start) throws Exception;
}
