/*
 * Holds the settings for Baum-Welch training: the number of starts, passed to the superclass, and
 * the termination condition that stops it.
 */
package de.beltavik.models.hmm.training;

import de.beltavik.NonParsableException;
import de.beltavik.algorithms.optimization.termination.AbstractTerminationCondition;
import de.beltavik.io.XMLParser;
import de.beltavik.models.hmm.HMMTrainingParameterSet;

/**
 * Training by Baum-Welch (expectation maximisation) until the termination condition stops it.
 */
public class BaumWelchParameterSet extends HMMTrainingParameterSet {

	private AbstractTerminationCondition tc;

	public BaumWelchParameterSet(int starts, AbstractTerminationCondition tc) {
		super(starts);
		this.tc = tc;
	}

	public BaumWelchParameterSet(StringBuffer xml) throws NonParsableException {
		super(xml);
		// The superclass first reads the XML; the condition is then taken from inside this class's
		// own tag, where appendFurtherInformation wrote it.
		tc = XMLParser.extractObjectForTags(XMLParser.extractForTag(xml, "BaumWelchParameterSet"), "terminationCondition", AbstractTerminationCondition.class);
	}

	public AbstractTerminationCondition getTerminationCondition() {
		return tc;
	}

	@Override
	protected void appendFurtherInformation(StringBuffer buf) {
		XMLParser.appendObjectWithTags(buf, tc, "terminationCondition");
	}
}
