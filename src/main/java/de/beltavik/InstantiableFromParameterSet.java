package de.beltavik;

/**
 * Marks a class whose instances can be created from a {@link de.beltavik.parameters.ParameterSet}.
 */
public interface InstantiableFromParameterSet {
}
