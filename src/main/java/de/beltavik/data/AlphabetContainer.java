package de.beltavik.data;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.data.alphabets.Alphabet;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.XMLParser;

import java.util.Arrays;

/**
 * The alphabets of the positions of a sequence: either one alphabet for sequences of any length,
 * or one alphabet per position for sequences of a fixed length.
 */
public class AlphabetContainer implements Storable {

	private Alphabet[] alphabets;

	/**
	 * Position i uses <code>alphabets[assignment[i]]</code>; <code>null</code> if one alphabet
	 * serves every position of a sequence of any length.
	 */
	private int[] assignment;

	/**
	 * Creates a container of one alphabet for sequences of any length, or, for several
	 * alphabets, one for each position of sequences of that many positions.
	 */
	public AlphabetContainer(Alphabet... alphabets) {
		this(alphabets, null);
		if (alphabets.length > 1) {
			assignment = new int[alphabets.length];
			for (int i = 0; i < assignment.length; i++) {
				assignment[i] = i;
			}
		}
	}

	/**
	 * Creates a container for sequences of length <code>assignment.length</code>, position i using
	 * <code>alphabets[assignment[i]]</code>.
	 */
	public AlphabetContainer(Alphabet[] alphabets, int[] assignment) {
		this.alphabets = alphabets.clone();
		this.assignment = assignment == null ? null : assignment.clone();
	}

	public AlphabetContainer(AlphabetContainerParameterSet parameters) {
		this(parameters.getAlphabetContainer().alphabets, parameters.getAlphabetContainer().assignment);
	}

	public AlphabetContainer(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, "AlphabetContainer");
		alphabets = XMLParser.extractObjectForTags(xml, "alphabets", Alphabet[].class);
		assignment = XMLParser.extractObjectForTags(xml, "assignment", int[].class);
	}

	/**
	 * Returns the length of the sequences this container takes, 0 for any length.
	 */
	public int getPossibleLength() {
		return assignment == null ? 0 : assignment.length;
	}

	/**
	 * Returns the container of the positions <code>start</code> to <code>start + length - 1</code>.
	 */
	public AlphabetContainer getSubContainer(int start, int length) {
		return assignment == null ? this : new AlphabetContainer(alphabets, Arrays.copyOfRange(assignment, start, start + length));
	}

	public Alphabet getAlphabetAt(int pos) {
		return assignment == null ? alphabets[0] : alphabets[assignment[pos]];
	}

	public double getAlphabetLengthAt(int pos) {
		return getAlphabetAt(pos).length();
	}

	public boolean isDiscrete() {
		for (Alphabet a : alphabets) {
			if (!(a instanceof DiscreteAlphabet)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns whether every position of both containers uses the same alphabet.
	 */
	public boolean checkConsistency(AlphabetContainer con) {
		int length = Math.max(getPossibleLength(), con.getPossibleLength());
		if (getPossibleLength() != con.getPossibleLength() && Math.min(getPossibleLength(), con.getPossibleLength()) != 0) {
			return false;
		}
		for (int i = 0; i < Math.max(length, 1); i++) {
			if (!getAlphabetAt(i).checkConsistency(con.getAlphabetAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the symbol that <code>val</code> stands for at position <code>pos</code>.
	 */
	public String getSymbol(int pos, double val) {
		Alphabet a = getAlphabetAt(pos);
		return a instanceof DiscreteAlphabet ? ((DiscreteAlphabet) a).getSymbolAt((int) val) : Double.toString(val);
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, alphabets, "alphabets");
		XMLParser.appendObjectWithTags(buf, assignment, "assignment");
		XMLParser.addTags(buf, "AlphabetContainer");
		return buf;
	}
}
