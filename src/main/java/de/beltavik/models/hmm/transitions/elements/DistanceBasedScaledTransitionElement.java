package de.beltavik.models.hmm.transitions.elements;

import de.beltavik.NonParsableException;
import de.beltavik.data.Sequence;

/**
 * A scaled transition element whose weight of staying decays with the distance t that the
 * annotation gives: w = exp(-scale * t), so that the row is the identity at distance 0 and tends
 * to the probabilities as the distance grows.
 */
public class DistanceBasedScaledTransitionElement extends ScaledTransitionElement {

	/**
	 * @see ScaledTransitionElement#ScaledTransitionElement(int[], int[], double[], double, double[], String)
	 */
	public DistanceBasedScaledTransitionElement(int[] context, int[] children, double[] probs, double ess, double scale, String annotationType) throws Exception {
		super(context, children, probs, ess, new double[] { scale }, annotationType);
	}

	public DistanceBasedScaledTransitionElement(StringBuffer xml) throws NonParsableException {
		super(xml);
	}

	@Override
	protected double getStayWeight(int pos, Sequence seq) {
		return Math.exp(-scale[0] * getAnnotationAt(pos, seq));
	}
}
