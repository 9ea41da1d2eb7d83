/*
 * Holds a list of parameters together with the class of the object they create, and writes both to
 * XML and reads them back. toXML wraps the class name and the parameter array in a ParameterSet
 * tag, and the parsing constructor takes that tag apart by the same tag names, so the two must
 * change together. Subclasses fill the list through loadParameters.
 */
package de.beltavik.parameters;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.io.XMLParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The parameters from which an object is created.
 */
public abstract class ParameterSet implements Storable, Cloneable {

	protected ArrayList<Parameter> parameters;

	/**
	 * The class of what this set creates, or <code>null</code>.
	 */
	private Class<?> instanceClass;

	public ParameterSet() {
	}

	public ParameterSet(Class<?> instanceClass) {
		this.instanceClass = instanceClass;
	}

	public ParameterSet(StringBuffer representation) throws NonParsableException {
		representation = XMLParser.extractForTag(representation, "ParameterSet");
		String className = XMLParser.extractObjectForTags(representation, "instanceClass", String.class);
		try {
			// A class name of "null" is taken as no class; any other name must be loadable, or
			// parsing fails with the lookup's message.
			instanceClass = className.equals("null") ? null : Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NonParsableException(e.getMessage());
		}
		parameters = new ArrayList<Parameter>(Arrays.asList(XMLParser.extractObjectForTags(representation, "parameters", Parameter[].class)));
	}

	/**
	 * Fills {@link #parameters}.
	 */
	protected abstract void loadParameters() throws Exception;

	/**
	 * Returns the name of what this set creates.
	 */
	public abstract String getInstanceName();

	/**
	 * Returns a comment on what this set creates.
	 */
	public abstract String getInstanceComment();

	public Class<?> getInstanceClass() {
		return instanceClass;
	}

	public Parameter getParameterAt(int i) {
		return parameters.get(i);
	}

	@Override
	public ParameterSet clone() throws CloneNotSupportedException {
		ParameterSet clone = (ParameterSet) super.clone();
		// Each parameter is cloned into a new list, so changing the clone's parameters leaves the
		// original's untouched.
		if (parameters != null) {
			clone.parameters = new ArrayList<Parameter>();
			for (Parameter p : parameters) {
				clone.parameters.add(p.clone());
			}
		}
		return clone;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, instanceClass == null ? null : instanceClass.getName(), "instanceClass");
		XMLParser.appendObjectWithTags(buf, parameters == null ? null : parameters.toArray(new Parameter[0]), "parameters");
		XMLParser.addTags(buf, "ParameterSet");
		return buf;
	}
}
