package de.beltavik.data.alphabets;

import de.beltavik.Storable;

/**
 * The symbols one position of a sequence may take.
 */
public abstract class Alphabet implements Storable {

	/**
	 * Returns the number of symbols, infinite for a continuous alphabet.
	 */
	public abstract double length();

	/**
	 * Returns whether this alphabet equals <code>a</code>.
	 */
	public abstract boolean checkConsistency(Alphabet a);
}
