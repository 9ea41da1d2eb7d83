/*
 * Stores one prior probability per class index and wraps itself in a parameter set so it can be
 * passed as a single object-typed parameter. The XML form nests the probabilities array inside an
 * APrioriClassProbability element, and the StringBuffer constructor reads that same nesting back.
 * Equality and hash code both depend only on the array contents, so they stay consistent.
 */
package de.beltavik.models.discriminativeVOBN.classpriors;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.io.XMLParser;
import de.beltavik.parameters.Parameter;
import de.beltavik.parameters.ParameterSet;
import de.beltavik.parameters.SimpleParameter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The a priori probabilities of the classes.
 */
public class APrioriClassProbability implements Storable {

	/**
	 * The {@link ParameterSet} that holds an {@link APrioriClassProbability} as its parameter 0.
	 */
	public static class APrioriClassProbabilityParameterSet extends ParameterSet {

		public APrioriClassProbabilityParameterSet( APrioriClassProbability classProb ) {
			super( APrioriClassProbability.class );
			// Fills the parameter list directly with the one object parameter that holds
			// classProb.
			parameters = new ArrayList<Parameter>();
			parameters.add( new SimpleParameter( DataType.OBJECT, "Class prior", "The a priori probabilities of the classes", classProb ) );
		}

		public APrioriClassProbabilityParameterSet( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}

		@Override
		protected void loadParameters() {
		}

		@Override
		public String getInstanceName() {
			return "Class prior";
		}

		@Override
		public String getInstanceComment() {
			return "The a priori probabilities of the classes";
		}

	}

	private double[] probabilities;

	/**
	 * Creates the class prior of <code>probabilities[c]</code> for class c.
	 */
	public APrioriClassProbability( double... probabilities ) {
		// Cloned so that changing the caller's array afterwards does not alter the prior; the
		// values are not checked to sum to one.
		this.probabilities = probabilities.clone();
	}

	public APrioriClassProbability( StringBuffer xml ) throws NonParsableException {
		xml = XMLParser.extractForTag( xml, "APrioriClassProbability" );
		probabilities = XMLParser.extractObjectForTags( xml, "probabilities", double[].class );
	}

	public double getAPrioriClassProbabilityFor( int classNum ) {
		// There is no bounds check, so a class number outside 0 to length - 1 throws
		// ArrayIndexOutOfBoundsException.
		return probabilities[classNum];
	}

	@Override
	public boolean equals( Object o ) {
		return o instanceof APrioriClassProbability && Arrays.equals( ( (APrioriClassProbability) o ).probabilities, probabilities );
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode( probabilities );
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags( buf, probabilities, "probabilities" );
		XMLParser.addTags( buf, "APrioriClassProbability" );
		return buf;
	}

}
