package de.beltavik.parameters;

import de.beltavik.Storable;

/**
 * A named value of a {@link ParameterSet}.
 */
public abstract class Parameter implements Storable, Cloneable {

	public abstract Object getValue();

	@Override
	public Parameter clone() throws CloneNotSupportedException {
		return (Parameter) super.clone();
	}
}
