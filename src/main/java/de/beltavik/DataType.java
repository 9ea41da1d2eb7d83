package de.beltavik;

/**
 * The types of the values of results and parameters.
 */
public enum DataType {
	BOOLEAN, DOUBLE, OBJECT, STRING
}
