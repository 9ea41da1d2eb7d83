/*
 * Holds a discrete sequence as one byte code per position, each checked against its position's
 * alphabet size before a private copy is kept.
 */
package de.beltavik.data.sequences;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sequence;

import java.util.Arrays;

/**
 * A discrete sequence stored as symbol codes.
 */
public class ByteSequence extends Sequence {

	private byte[] content;

	public ByteSequence(AlphabetContainer con, byte[] content) throws WrongAlphabetException {
		super(con, content.length);
		for (int i = 0; i < content.length; i++) {
			// A code is valid if it lies in 0 to alphabet length - 1: with 4 symbols, codes 0 to 3
			// pass and -1 or 4 throw. The check runs before the clone, so a rejected array is
			// never stored.
			if (content[i] < 0 || content[i] >= con.getAlphabetLengthAt(i)) {
				throw new WrongAlphabetException("The code " + content[i] + " at position " + i + " is not in the alphabet.");
			}
		}
		this.content = content.clone();
	}

	@Override
	public int getLength() {
		return content.length;
	}

	@Override
	public int discreteVal(int pos) {
		return content[pos];
	}

	@Override
	public double continuousVal(int pos) {
		return content[pos];
	}

	@Override
	public Sequence getSubSequence(int start, int length) throws WrongAlphabetException {
		return new ByteSequence(alphabetCon.getSubContainer(start, length), Arrays.copyOfRange(content, start, start + length));
	}
}
