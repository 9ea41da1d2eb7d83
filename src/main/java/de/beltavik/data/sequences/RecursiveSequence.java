package de.beltavik.data.sequences;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.Sequence;

/**
 * A sequence that shows the values of another sequence at positions that a subclass maps.
 */
public abstract class RecursiveSequence extends Sequence {

	/**
	 * The sequence whose values this one shows.
	 */
	protected Sequence content;

	/**
	 * Creates a sequence whose content and alphabet container the subclass sets.
	 */
	protected RecursiveSequence() {
	}

	/**
	 * Returns the position of {@link #content} that position <code>pos</code> shows.
	 */
	protected abstract int getIndex(int pos);

	@Override
	public int discreteVal(int pos) {
		return content.discreteVal(getIndex(pos));
	}

	@Override
	public double continuousVal(int pos) {
		return content.continuousVal(getIndex(pos));
	}

	@Override
	public Sequence getSubSequence(int start, int length) throws WrongAlphabetException {
		double[] vals = new double[length];
		for (int i = 0; i < length; i++) {
			vals[i] = continuousVal(start + i);
		}
		return new ArbitrarySequence(alphabetCon.getSubContainer(start, length), vals);
	}
}
