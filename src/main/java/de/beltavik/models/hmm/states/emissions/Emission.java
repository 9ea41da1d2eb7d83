package de.beltavik.models.hmm.states.emissions;

import de.beltavik.Storable;
import de.beltavik.data.Sequence;

/**
 * The distribution of the value that a state of a hidden Markov model emits.
 */
public interface Emission extends Storable {

	/**
	 * Returns the log probability (or density) of the value of <code>seq</code> at <code>pos</code>.
	 */
	double getLogProbFor(int pos, Sequence seq);

	/**
	 * Forgets the statistic gathered for {@link #estimateFromStatistic()}.
	 */
	void resetStatistic();

	/**
	 * Adds the value of <code>seq</code> at <code>pos</code> with <code>weight</code> to the statistic.
	 */
	void addToStatistic(int pos, Sequence seq, double weight);

	/**
	 * Sets the parameters to their MAP estimate from the statistic.
	 */
	void estimateFromStatistic();

	/**
	 * Returns the log of the unnormalised prior density of the present parameters.
	 */
	double getLogPriorTerm();

	/**
	 * Draws new parameters at random.
	 */
	void initializeFunctionRandomly();
}
