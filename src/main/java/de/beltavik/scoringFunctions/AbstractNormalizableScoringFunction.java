package de.beltavik.scoringFunctions;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;

/**
 * The base of normalizable scoring functions of sequences of one length over one alphabet
 * container.
 */
public abstract class AbstractNormalizableScoringFunction implements NormalizableScoringFunction {

	protected AlphabetContainer alphabets;

	protected int length;

	protected AbstractNormalizableScoringFunction(AlphabetContainer alphabets, int length) {
		this.alphabets = alphabets;
		this.length = length;
	}

	/**
	 * Reads <code>xml</code> by {@link #fromXML(StringBuffer)}; <code>null</code> leaves every
	 * field for the subclass to set.
	 */
	protected AbstractNormalizableScoringFunction(StringBuffer xml) throws NonParsableException {
		if (xml != null) {
			fromXML(xml);
		}
	}

	/**
	 * Sets the fields from the XML of {@link #toXML()}.
	 */
	protected abstract void fromXML(StringBuffer xml) throws NonParsableException;

	@Override
	public AbstractNormalizableScoringFunction clone() throws CloneNotSupportedException {
		return (AbstractNormalizableScoringFunction) super.clone();
	}
}
