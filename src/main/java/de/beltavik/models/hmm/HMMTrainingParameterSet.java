package de.beltavik.models.hmm;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.io.XMLParser;

/**
 * How a hidden Markov model is trained; the subclass names the algorithm.
 */
public abstract class HMMTrainingParameterSet implements Storable {

	private int starts;

	/**
	 * @param starts
	 *            the number of times training starts, the first time from the present parameters
	 */
	protected HMMTrainingParameterSet(int starts) {
		this.starts = starts;
	}

	protected HMMTrainingParameterSet(StringBuffer xml) throws NonParsableException {
		starts = XMLParser.extractObjectForTags(XMLParser.extractForTag(xml, getClass().getSimpleName()), "starts", int.class);
	}

	public int getNumberOfStarts() {
		return starts;
	}

	/**
	 * Appends the values of a subclass to its XML.
	 */
	protected void appendFurtherInformation(StringBuffer buf) {
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, starts, "starts");
		appendFurtherInformation(buf);
		XMLParser.addTags(buf, getClass().getSimpleName());
		return buf;
	}
}
