/*
 * Lets an iterative optimisation go on while one iteration changes the function value by at least
 * epsilon. Epsilon is the only state and is written to and read back from XML.
 */
package de.beltavik.algorithms.optimization.termination;

import de.beltavik.NonParsableException;
import de.beltavik.io.XMLParser;

/**
 * Stops as soon as the function value changes by less than epsilon in one iteration.
 */
public class SmallDifferenceOfFunctionEvaluationsCondition extends AbstractTerminationCondition {

	private double epsilon;

	public SmallDifferenceOfFunctionEvaluationsCondition(double epsilon) {
		this.epsilon = epsilon;
	}

	public SmallDifferenceOfFunctionEvaluationsCondition(StringBuffer xml) throws NonParsableException {
		// The element name must match the one that toXML wraps around the epsilon tag, or parsing
		// fails.
		epsilon = XMLParser.extractObjectForTags(XMLParser.extractForTag(xml, "SmallDifferenceOfFunctionEvaluationsCondition"), "epsilon", double.class);
	}

	@Override
	public boolean doNextIteration(double last, double current) {
		// The change counts either way, rise or fall; e.g. epsilon 0.01, last 2.0, current 2.005
		// gives 0.005 < 0.01, so the optimisation stops.
		return Math.abs(current - last) >= epsilon;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, epsilon, "epsilon");
		XMLParser.addTags(buf, "SmallDifferenceOfFunctionEvaluationsCondition");
		return buf;
	}
}
