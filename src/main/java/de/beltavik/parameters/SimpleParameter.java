/*
 * Stores a data type, a name, a comment and a value, and converts them to and from XML inside a
 * SimpleParameter tag. The value's class name is written next to the value, so the reading
 * constructor knows which type to ask the parser for.
 */
package de.beltavik.parameters;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.io.XMLParser;

/**
 * A parameter holding one value of a {@link DataType}.
 */
public class SimpleParameter extends Parameter {

	/**
	 * Thrown when a value does not fit to a parameter.
	 */
	public static class IllegalValueException extends ParameterException {

		private static final long serialVersionUID = 1L;

		public IllegalValueException(String msg) {
			super(msg);
		}
	}

	private DataType datatype;

	private String name;

	private String comment;

	private Object value;

	public SimpleParameter(DataType datatype, String name, String comment, Object value) {
		this.datatype = datatype;
		this.name = name;
		this.comment = comment;
		this.value = value;
	}

	public SimpleParameter(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, "SimpleParameter");
		datatype = XMLParser.extractObjectForTags(xml, "datatype", DataType.class);
		name = XMLParser.extractObjectForTags(xml, "name", String.class);
		comment = XMLParser.extractObjectForTags(xml, "comment", String.class);
		try {
			String valueClass = XMLParser.extractObjectForTags(xml, "valueClass", String.class);
			// The value is read as the class named in valueClass; the name "null" leaves the value
			// null, and a class that cannot be loaded makes parsing fail with the lookup's
			// message.
			value = valueClass.equals("null") ? null : XMLParser.extractObjectForTags(xml, "value", Class.forName(valueClass));
		} catch (ClassNotFoundException e) {
			throw new NonParsableException(e.getMessage());
		}
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, datatype, "datatype");
		XMLParser.appendObjectWithTags(buf, name, "name");
		XMLParser.appendObjectWithTags(buf, comment, "comment");
		// The class name must be present because reading needs it to rebuild the value; a null
		// value writes null here.
		XMLParser.appendObjectWithTags(buf, value == null ? null : value.getClass().getName(), "valueClass");
		XMLParser.appendObjectWithTags(buf, value, "value");
		XMLParser.addTags(buf, "SimpleParameter");
		return buf;
	}
}
