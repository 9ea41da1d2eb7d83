package de.beltavik;

/**
 * Thrown when an object is used before it has been trained.
 */
public class NotTrainedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotTrainedException() {
		super("The object is not trained yet.");
	}
}
