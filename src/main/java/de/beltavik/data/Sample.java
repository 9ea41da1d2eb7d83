package de.beltavik.data;

import de.beltavik.WrongAlphabetException;
import de.beltavik.io.StringExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A set of sequences over one {@link AlphabetContainer}.
 */
public class Sample implements Iterable<Sequence> {

	/**
	 * How a sample is split into parts.
	 */
	public enum PartitionMethod {
		/**
		 * Each part holds a share of the symbols of the sample.
		 */
		PARTITION_BY_NUMBER_OF_SYMBOLS
	}

	private AlphabetContainer alphabetCon;

	private Sequence[] seqs;

	/**
	 * Reads one sequence per line.
	 */
	public Sample(AlphabetContainer con, StringExtractor se) throws WrongAlphabetException, EmptySampleException {
		this(con, se, 0);
	}

	/**
	 * Reads every window of <code>length</code> symbols of every line, or each whole line if
	 * <code>length</code> is 0.
	 */
	public Sample(AlphabetContainer con, StringExtractor se, int length) throws WrongAlphabetException, EmptySampleException {
		ArrayList<Sequence> list = new ArrayList<Sequence>();
		for (String line : se.getStrings()) {
			String[] symbols = Sequence.split(line);
			int l = length == 0 ? symbols.length : length;
			for (int start = 0; start + l <= symbols.length; start++) {
				list.add(Sequence.create(con, Arrays.copyOfRange(symbols, start, start + l)));
			}
		}
		init(list);
	}

	/**
	 * Creates the sample of every window of <code>length</code> positions of every element of
	 * <code>s</code>.
	 */
	public Sample(Sample s, int length) throws EmptySampleException, WrongAlphabetException {
		ArrayList<Sequence> list = new ArrayList<Sequence>();
		for (Sequence seq : s.seqs) {
			for (int start = 0; start + length <= seq.getLength(); start++) {
				list.add(seq.getSubSequence(start, length));
			}
		}
		init(list);
	}

	/**
	 * Creates a sample of the given sequences.
	 */
	public Sample(Sequence... seqs) throws EmptySampleException {
		init(Arrays.asList(seqs));
	}

	private void init(List<Sequence> list) throws EmptySampleException {
		if (list.isEmpty()) {
			throw new EmptySampleException();
		}
		alphabetCon = list.get(0).getAlphabetContainer();
		seqs = list.toArray(new Sequence[0]);
	}

	public AlphabetContainer getAlphabetContainer() {
		return alphabetCon;
	}

	public boolean isDiscreteSample() {
		return alphabetCon.isDiscrete();
	}

	/**
	 * Returns the length of the elements, 0 if they differ.
	 */
	public int getElementLength() {
		return getMinimalElementLength() == getMaximalElementLength() ? getMinimalElementLength() : 0;
	}

	public int getMaximalElementLength() {
		int max = 0;
		for (Sequence seq : seqs) {
			max = Math.max(max, seq.getLength());
		}
		return max;
	}

	public int getMinimalElementLength() {
		int min = Integer.MAX_VALUE;
		for (Sequence seq : seqs) {
			min = Math.min(min, seq.getLength());
		}
		return min;
	}

	public int getNumberOfElements() {
		return seqs.length;
	}

	public int getNumberOfElementsWithLength(int length) throws WrongLengthException {
		int n = 0;
		for (Sequence seq : seqs) {
			n += Math.max(0, seq.getLength() - length + 1);
		}
		return n;
	}

	public Sequence getElementAt(int index) {
		return seqs[index];
	}

	public Sequence[] getAllElements() {
		return seqs.clone();
	}

	@Override
	public Iterator<Sequence> iterator() {
		return Arrays.asList(seqs).iterator();
	}
}
