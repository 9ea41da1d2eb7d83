package de.beltavik.models;

import de.beltavik.Storable;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;

/**
 * A statistical model of sequences that is trained on a sample and gives the log probability of a
 * sequence.
 */
public interface Model extends Storable, Cloneable {

	/**
	 * Trains the model on <code>data</code>; <code>weights</code> holds one weight per element, or
	 * is <code>null</code> for weight 1 each.
	 */
	void train(Sample data, double[] weights) throws Exception;

	double getLogProbFor(Sequence sequence) throws Exception;

	AlphabetContainer getAlphabetContainer();

	/**
	 * Returns the length of the sequences the model takes, 0 for any length.
	 */
	int getLength();

	Model clone() throws CloneNotSupportedException;
}
