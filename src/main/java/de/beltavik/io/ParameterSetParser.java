package de.beltavik.io;

/**
 * Holds what goes wrong when an object is created from a parameter set.
 */
public class ParameterSetParser {

	private ParameterSetParser() {
	}

	/**
	 * Thrown when an object can not be created from a parameter set.
	 */
	public static class NotInstantiableException extends Exception {

		private static final long serialVersionUID = 1L;

		public NotInstantiableException(String msg) {
			super(msg);
		}
	}
}
