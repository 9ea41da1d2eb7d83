package de.beltavik;

/**
 * Thrown when an XML representation can not be parsed.
 */
public class NonParsableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NonParsableException() {
		super("The representation could not be parsed.");
	}

	public NonParsableException(String msg) {
		super(msg);
	}
}
