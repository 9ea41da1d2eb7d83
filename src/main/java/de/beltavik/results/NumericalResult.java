/*
 * Keeps a named, commented double and hands it out boxed as its result value.
 */
package de.beltavik.results;

/**
 * A result holding a number.
 */
public class NumericalResult extends Result {

	private double value;

	public NumericalResult(String name, String comment, double value) {
		super(name, comment);
		this.value = value;
	}

	@Override
	public Double getValue() {
		return value;
	}
}
