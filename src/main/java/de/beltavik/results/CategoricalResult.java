package de.beltavik.results;

import de.beltavik.DataType;

/**
 * A result holding a category, such as a boolean or a name.
 */
public class CategoricalResult extends Result {

	private DataType datatype;

	private Object value;

	public CategoricalResult(DataType datatype, String name, String comment, Object value) {
		super(name, comment);
		this.datatype = datatype;
		this.value = value;
	}

	public DataType getDatatype() {
		return datatype;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
