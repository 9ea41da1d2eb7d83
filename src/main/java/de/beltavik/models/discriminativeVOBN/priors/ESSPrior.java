package de.beltavik.models.discriminativeVOBN.priors;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.io.XMLParser;
import de.beltavik.parameters.Parameter;
import de.beltavik.parameters.ParameterSet;
import de.beltavik.parameters.SimpleParameter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A {@link Prior} of an equivalent sample size per class, spread uniformly: a node of level l
 * gets <code>ess / alphabetLength^(l+1)</code> for each symbol.
 */
public class ESSPrior extends Prior {

	/**
	 * The {@link ParameterSet} that holds an {@link ESSPrior} as its parameter 0.
	 */
	public static class ESSPriorParameterSet extends ParameterSet {

		public ESSPriorParameterSet( ESSPrior prior ) {
			super( ESSPrior.class );
			parameters = new ArrayList<Parameter>();
			parameters.add( new SimpleParameter( DataType.OBJECT, "Prior", "The equivalent sample sizes of the classes", prior ) );
		}

		public ESSPriorParameterSet( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}

		@Override
		protected void loadParameters() {
		}

		@Override
		public String getInstanceName() {
			return "ESS prior";
		}

		@Override
		public String getInstanceComment() {
			return "An equivalent sample size per class, spread uniformly";
		}

	}

	private int alphabetLength;

	private double[] ess;

	/**
	 * Creates a prior for symbols of an alphabet of <code>alphabetLength</code> symbols, with the
	 * equivalent sample size <code>ess[c]</code> for class c.
	 */
	public ESSPrior( int alphabetLength, double... ess ) {
		this.alphabetLength = alphabetLength;
		this.ess = ess.clone();
	}

	public ESSPrior( StringBuffer xml ) throws NonParsableException {
		xml = XMLParser.extractForTag( xml, "ESSPrior" );
		alphabetLength = XMLParser.extractObjectForTags( xml, "alphabetLength", int.class );
		ess = XMLParser.extractObjectForTags( xml, "ess", double[].class );
	}

	@Override
	public double getNumberOfVirtualSamplesForClass( int classNum ) {
		return ess[classNum];
	}

	@Override
	public double getPseudoCountFor( int classNum, int level, int symbol ) {
		return ess[classNum] / Math.pow( alphabetLength, level + 1 );
	}

	@Override
	public boolean equals( Object o ) {
		return o instanceof ESSPrior && ( (ESSPrior) o ).alphabetLength == alphabetLength && Arrays.equals( ( (ESSPrior) o ).ess, ess );
	}

	@Override
	public int hashCode() {
		return 31 * alphabetLength + Arrays.hashCode( ess );
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags( buf, alphabetLength, "alphabetLength" );
		XMLParser.appendObjectWithTags( buf, ess, "ess" );
		XMLParser.addTags( buf, "ESSPrior" );
		return buf;
	}

}
