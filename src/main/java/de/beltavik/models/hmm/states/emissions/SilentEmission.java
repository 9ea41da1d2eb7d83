/*
 * Contributes nothing to a path through a silent state: its log probability and log prior term are
 * 0, and its training methods do nothing. It is stored as an empty SilentEmission tag, which the
 * XML constructor reads back.
 */
package de.beltavik.models.hmm.states.emissions;

import de.beltavik.NonParsableException;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;

/**
 * The emission of a silent state, which emits nothing.
 */
public class SilentEmission implements DifferentiableEmission, SamplingEmission {

	public SilentEmission() {
	}

	public SilentEmission(StringBuffer xml) throws NonParsableException {
		XMLParser.extractForTag(xml, "SilentEmission");
	}

	@Override
	public double getLogProbFor(int pos, Sequence seq) {
		// A log probability of 0 is a probability of 1, so adding it to a path's score leaves the
		// score unchanged.
		return 0;
	}

	@Override
	public void resetStatistic() {
	}

	@Override
	public void addToStatistic(int pos, Sequence seq, double weight) {
	}

	@Override
	public void estimateFromStatistic() {
	}

	@Override
	public double getLogPriorTerm() {
		return 0;
	}

	@Override
	public void initializeFunctionRandomly() {
	}

	@Override
	public String toString() {
		return "silent";
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.addTags(buf, "SilentEmission");
		return buf;
	}
}
