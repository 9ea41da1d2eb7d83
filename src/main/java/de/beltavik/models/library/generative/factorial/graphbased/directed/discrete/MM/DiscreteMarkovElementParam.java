/*
 * Holds the settings of one Markov element and creates the matching element; toXML and the parsing
 * constructor round-trip all four fields inside a DiscreteMarkovElementParam tag.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.io.XMLParser;

/**
 * The parameters of a {@link DiscreteMarkovElement}: order, equivalent sample size, alphabet and
 * index of the random variable.
 */
public class DiscreteMarkovElementParam implements Storable {

	/**
	 * The number of preceding positions the node depends on; BNS clips it at position 0, and a
	 * homogeneous element counts order + 1 consecutive symbols.
	 */
	private byte order;

	/**
	 * The equivalent sample size; the element spreads it evenly as ess / (contexts * cardinality)
	 * pseudo-count per cell.
	 */
	private double ess;

	/**
	 * Only the alphabet at index 0 is read, as the cardinality of the element's symbols.
	 */
	private AlphabetContainer alphabet;

	private int randVarIdx;

	public DiscreteMarkovElementParam(byte order, double ess, AlphabetContainer alphabet, int randVarIdx) {
		this.order = order;
		this.ess = ess;
		this.alphabet = alphabet;
		this.randVarIdx = randVarIdx;
	}

	public DiscreteMarkovElementParam(StringBuffer rep) throws NonParsableException {
		rep = XMLParser.extractForTag(rep, "DiscreteMarkovElementParam");
		order = XMLParser.extractObjectForTags(rep, "order", byte.class);
		ess = XMLParser.extractObjectForTags(rep, "ess", double.class);
		alphabet = XMLParser.extractObjectForTags(rep, "alphabet", AlphabetContainer.class);
		randVarIdx = XMLParser.extractObjectForTags(rep, "randVarIdx", int.class);
	}

	/**
	 * Creates the element of these parameters for sequences of <code>length</code> (0 for a
	 * homogeneous element).
	 */
	protected DiscreteMarkovElement createElement(int length, byte estim, byte startProbType) {
		// Subclasses override this so the model gets elements of their own type; the last argument
		// is always 0 here.
		return new DiscreteMarkovElement(this, length, estim, startProbType, (byte) 0);
	}

	public byte getOrder() {
		return order;
	}

	public double getESS() {
		return ess;
	}

	public AlphabetContainer getAlphabetContainer() {
		return alphabet;
	}

	public int getRandVarIdx() {
		return randVarIdx;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, order, "order");
		XMLParser.appendObjectWithTags(buf, ess, "ess");
		XMLParser.appendObjectWithTags(buf, alphabet, "alphabet");
		XMLParser.appendObjectWithTags(buf, randVarIdx, "randVarIdx");
		XMLParser.addTags(buf, "DiscreteMarkovElementParam");
		return buf;
	}
}
