package de.beltavik.models.hmm.transitions.elements;

import de.beltavik.NonParsableException;
import de.beltavik.models.hmm.transitions.BasicHigherOrderTransition.BasicTransitionElement;

/**
 * A transition element whose probabilities a numerical optimisation could change.
 */
public class TransitionElement extends BasicTransitionElement {

	/**
	 * @see BasicTransitionElement#BasicTransitionElement(int[], int[], double[])
	 */
	public TransitionElement(int[] context, int[] children, double[] hyper) {
		super(context, children, hyper);
	}

	/**
	 * Creates the element with probabilities in proportion to <code>probs</code>.
	 */
	protected TransitionElement(int[] context, int[] children, double[] hyper, double[] probs) {
		super(context, children, hyper, probs);
	}

	public TransitionElement(StringBuffer xml) throws NonParsableException {
		super(xml);
	}
}
