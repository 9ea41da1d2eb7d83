package de.beltavik.data.alphabets;

/**
 * Thrown when a symbol is given twice for one alphabet.
 */
public class DoubleSymbolException extends Exception {

	private static final long serialVersionUID = 1L;

	public DoubleSymbolException(String symbol) {
		super("The symbol \"" + symbol + "\" is used more than once.");
	}
}
