package de.beltavik.data;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.data.sequences.ArbitrarySequence;
import de.beltavik.data.sequences.ByteSequence;
import de.beltavik.data.sequences.annotation.SequenceAnnotation;

/**
 * A sequence of values over the alphabets of an {@link AlphabetContainer}.
 */
public abstract class Sequence implements Cloneable {

	protected AlphabetContainer alphabetCon;

	private SequenceAnnotation[] annotation = new SequenceAnnotation[0];

	/**
	 * Creates a sequence of <code>length</code> positions over <code>con</code>.
	 * 
	 * @throws WrongAlphabetException
	 *             if <code>con</code> takes sequences of another length only
	 */
	protected Sequence(AlphabetContainer con, int length) throws WrongAlphabetException {
		if (con != null && con.getPossibleLength() != 0 && con.getPossibleLength() != length) {
			throw new WrongAlphabetException("The alphabet container takes sequences of length " + con.getPossibleLength() + " only, not " + length + ".");
		}
		alphabetCon = con;
	}

	/**
	 * Creates a sequence whose alphabet container a subclass sets.
	 */
	protected Sequence() {
	}

	/**
	 * Parses a sequence from its symbols.
	 */
	public static Sequence create(AlphabetContainer con, String... symbols) throws WrongAlphabetException {
		if (!con.isDiscrete()) {
			double[] vals = new double[symbols.length];
			for (int i = 0; i < vals.length; i++) {
				vals[i] = Double.parseDouble(symbols[i]);
			}
			return new ArbitrarySequence(con, vals);
		}
		byte[] codes = new byte[symbols.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = (byte) ((DiscreteAlphabet) con.getAlphabetAt(con.getPossibleLength() == 0 ? 0 : i)).getCode(symbols[i]);
		}
		return new ByteSequence(con, codes);
	}

	/**
	 * Splits a line into symbols: at white space if it holds any, else into its characters.
	 */
	public static String[] split(String line) {
		return line.trim().split(line.trim().matches(".*\\s.*") ? "\\s+" : "");
	}

	public abstract int getLength();

	public abstract int discreteVal(int pos);

	public abstract double continuousVal(int pos);

	/**
	 * Returns the positions <code>start</code> to <code>start + length - 1</code> as a new sequence.
	 */
	public abstract Sequence getSubSequence(int start, int length) throws WrongAlphabetException;

	/**
	 * Returns a copy of this sequence that shares its values; {@link #annotate} sets its
	 * annotations.
	 */
	protected Sequence flatCloneWithoutAnnotation() {
		try {
			return (Sequence) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public AlphabetContainer getAlphabetContainer() {
		return alphabetCon;
	}

	/**
	 * Returns a copy of this sequence that carries <code>annotation</code>, after the present
	 * annotations if <code>add</code> is <code>true</code>.
	 */
	public Sequence annotate(boolean add, SequenceAnnotation... annotation) {
		Sequence seq = flatCloneWithoutAnnotation();
		SequenceAnnotation[] old = add ? this.annotation : new SequenceAnnotation[0];
		seq.annotation = new SequenceAnnotation[old.length + annotation.length];
		System.arraycopy(old, 0, seq.annotation, 0, old.length);
		System.arraycopy(annotation, 0, seq.annotation, old.length, annotation.length);
		return seq;
	}

	/**
	 * Returns the first annotation of <code>type</code>, or <code>null</code>.
	 */
	public SequenceAnnotation getSequenceAnnotationByType(String type) {
		for (SequenceAnnotation a : annotation) {
			if (a.getType().equals(type)) {
				return a;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String sep = alphabetCon.isDiscrete() ? "" : " ";
		for (int i = 0; i < getLength(); i++) {
			buf.append(i == 0 ? "" : sep).append(alphabetCon.getSymbol(i, alphabetCon.isDiscrete() ? discreteVal(i) : continuousVal(i)));
		}
		return buf.toString();
	}
}
