package de.beltavik.data;

/**
 * Thrown when a sequence or a requested length does not fit.
 */
public class WrongLengthException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongLengthException(String msg) {
		super(msg);
	}
}
