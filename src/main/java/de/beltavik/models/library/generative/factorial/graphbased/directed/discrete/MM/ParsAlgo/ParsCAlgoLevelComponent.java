package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DiscreteAlphabet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The allowed partitions of the symbols of one context variable into blocks (bit masks of
 * symbol codes).
 */
public class ParsCAlgoLevelComponent {

	private int alphabetLength;

	private int[] permitted, forbidden;

	private ArrayList<int[]> partitions = new ArrayList<int[]>();

	/**
	 * A block never holds all symbols of one string of <code>forFusions</code>; if
	 * <code>permFusions</code> is not empty, a block of two or more symbols lies within one of its
	 * strings.
	 */
	public ParsCAlgoLevelComponent(DiscreteAlphabet alphabet, String[] permFusions, String[] forFusions) throws WrongAlphabetException {
		alphabetLength = (int) alphabet.length();
		permitted = masks(alphabet, permFusions);
		forbidden = masks(alphabet, forFusions);
		collect(0, new int[0]);
	}

	private static int[] masks(DiscreteAlphabet alphabet, String[] fusions) throws WrongAlphabetException {
		int[] masks = new int[fusions.length];
		for (int i = 0; i < fusions.length; i++) {
			for (String symbol : Sequence.split(fusions[i])) {
				masks[i] |= 1 << alphabet.getCode(symbol);
			}
		}
		return masks;
	}

	private void collect(int covered, int[] blocks) {
		if (covered == (1 << alphabetLength) - 1) {
			partitions.add(blocks);
			return;
		}
		int low = Integer.lowestOneBit(~covered);
		for (int b = low; b < 1 << alphabetLength; b++) {
			if ((b & low) != 0 && (b & covered) == 0 && isAllowed(b)) {
				int[] next = Arrays.copyOf(blocks, blocks.length + 1);
				next[blocks.length] = b;
				collect(covered | b, next);
			}
		}
	}

	private boolean isAllowed(int block) {
		for (int f : forbidden) {
			if ((block & f) == f) {
				return false;
			}
		}
		if (permitted.length == 0 || Integer.bitCount(block) < 2) {
			return true;
		}
		for (int p : permitted) {
			if ((block & ~p) == 0) {
				return true;
			}
		}
		return false;
	}

	public int getAlphabetLength() {
		return alphabetLength;
	}

	/**
	 * Returns the allowed partitions, each an array of blocks.
	 */
	public ArrayList<int[]> getPartitions() {
		return partitions;
	}
}
