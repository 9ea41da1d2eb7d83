package de.beltavik.parameters;

/**
 * A parameter whose value is chosen from a collection.
 */
public class CollectionParameter {

	/**
	 * Thrown when the choices of a collection do not fit together.
	 */
	public static class InconsistentCollectionException extends ParameterException {

		private static final long serialVersionUID = 1L;

		public InconsistentCollectionException(String msg) {
			super(msg);
		}
	}
}
