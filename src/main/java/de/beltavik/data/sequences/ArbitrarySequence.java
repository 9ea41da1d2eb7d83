/*
 * Holds a sequence of real values in a private copy of the given array; the super constructor
 * checks its length against the container's fixed length.
 */
package de.beltavik.data.sequences;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sequence;

import java.util.Arrays;

/**
 * A sequence of real values.
 */
public class ArbitrarySequence extends Sequence {

	private double[] content;

	public ArbitrarySequence(AlphabetContainer con, double[] content) throws WrongAlphabetException {
		super(con, content.length);
		// Cloned so that later changes to the caller's array do not reach this sequence.
		this.content = content.clone();
	}

	@Override
	public int getLength() {
		return content.length;
	}

	@Override
	public int discreteVal(int pos) {
		// The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
		return (int) content[pos];
	}

	@Override
	public double continuousVal(int pos) {
		return content[pos];
	}

	@Override
	public Sequence getSubSequence(int start, int length) throws WrongAlphabetException {
		return new ArbitrarySequence(alphabetCon.getSubContainer(start, length), Arrays.copyOfRange(content, start, start + length));
	}
}
