package de.beltavik;

/**
 * Thrown when a symbol or a sequence does not fit to an alphabet.
 */
public class WrongAlphabetException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongAlphabetException(String msg) {
		super(msg);
	}
}
