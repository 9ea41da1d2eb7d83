package de.beltavik.data;

/**
 * Thrown when a sample would hold no sequence.
 */
public class EmptySampleException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmptySampleException() {
		super("The sample is empty.");
	}
}
