/*
 * Wraps an AlphabetContainer as the single object parameter of a ParameterSet. The
 * AlphabetContainer constructor that takes this set reads the container back through
 * getAlphabetContainer.
 */
package de.beltavik.data;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.parameters.ParameterSet;
import de.beltavik.parameters.SimpleParameter;

import java.util.ArrayList;

/**
 * The parameters of an {@link AlphabetContainer}.
 */
public class AlphabetContainerParameterSet extends ParameterSet {

	public AlphabetContainerParameterSet(AlphabetContainer con) {
		parameters = new ArrayList<>();
		// This parameter is at index 0, where getAlphabetContainer reads it.
		parameters.add(new SimpleParameter(DataType.OBJECT, "Alphabet container", "The alphabets of the sequences", con));
	}

	public AlphabetContainerParameterSet(StringBuffer representation) throws NonParsableException {
		super(representation);
	}

	@Override
	protected void loadParameters() {
	}

	@Override
	public String getInstanceName() {
		return "Alphabet container";
	}

	@Override
	public String getInstanceComment() {
		return "The alphabets of the sequences";
	}

	public AlphabetContainer getAlphabetContainer() {
		// The cast fails if parameter 0 holds anything but an AlphabetContainer.
		return (AlphabetContainer) getParameterAt(0).getValue();
	}
}
