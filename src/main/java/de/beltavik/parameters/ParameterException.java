package de.beltavik.parameters;

/**
 * Thrown when a parameter or a parameter set does not fit.
 */
public class ParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterException(String msg) {
		super(msg);
	}
}
