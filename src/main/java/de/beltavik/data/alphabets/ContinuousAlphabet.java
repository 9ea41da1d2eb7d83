/*
 * Models the alphabet of all real numbers: it has infinitely many symbols, any other
 * ContinuousAlphabet counts as equal, and its XML is an empty element.
 */
package de.beltavik.data.alphabets;

import de.beltavik.NonParsableException;
import de.beltavik.io.XMLParser;

/**
 * The alphabet of all real numbers.
 */
public class ContinuousAlphabet extends Alphabet {

	public ContinuousAlphabet() {
	}

	/**
	 * Only checks that the element is present, since extractForTag throws NonParsableException
	 * otherwise; the result is dropped because there is no state to read.
	 */
	public ContinuousAlphabet(StringBuffer xml) throws NonParsableException {
		XMLParser.extractForTag(xml, "ContinuousAlphabet");
	}

	@Override
	public double length() {
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public boolean checkConsistency(Alphabet a) {
		return a instanceof ContinuousAlphabet;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.addTags(buf, "ContinuousAlphabet");
		return buf;
	}
}
