package de.beltavik;

/**
 * An object that can be written as XML; implementations have a public constructor taking that
 * XML as a {@link StringBuffer}.
 */
public interface Storable {

	StringBuffer toXML();
}
