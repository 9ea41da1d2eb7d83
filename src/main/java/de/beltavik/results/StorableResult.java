package de.beltavik.results;

import de.beltavik.Storable;

/**
 * A result holding a {@link Storable}, shown as its XML.
 */
public class StorableResult extends Result {

	private Storable value;

	public StorableResult(String name, String comment, Storable value) {
		super(name, comment);
		this.value = value;
	}

	@Override
	public Storable getValue() {
		return value;
	}
}
