package de.beltavik.models.hmm.transitions.elements;

import de.beltavik.NonParsableException;
import de.beltavik.data.Sequence;
import de.beltavik.data.sequences.annotation.ReferenceSequenceAnnotation;
import de.beltavik.io.XMLParser;

/**
 * A transition element that mixes its probabilities with staying in the context state: at
 * position l it gives w * [child == context state] + (1 - w) * probs, where w = 1 - 1 / scale[k]
 * for the value k of the sequence's annotation of <code>annotationType</code> at l. Training
 * counts only the transitions expected from the second part.
 */
public class ScaledTransitionElement extends TransitionElement {

	protected double[] scale;

	protected String annotationType;

	/**
	 * @param probs
	 *            the first probabilities, also the prior's mean
	 * @param ess
	 *            the equivalent sample size: the pseudo-counts are <code>ess * probs</code>
	 */
	public ScaledTransitionElement(int[] context, int[] children, double[] probs, double ess, double[] scale, String annotationType) throws Exception {
		super(context, children, times(ess, probs), probs);
		if (this.context == null) {
			throw new Exception("A scaled transition element needs the state it may stay in as context.");
		}
		this.scale = scale.clone();
		this.annotationType = annotationType;
	}

	public ScaledTransitionElement(StringBuffer xml) throws NonParsableException {
		super(xml);
		xml = XMLParser.extractForTag(xml, getClass().getSimpleName());
		scale = XMLParser.extractObjectForTags(xml, "scale", double[].class);
		annotationType = XMLParser.extractObjectForTags(xml, "annotationType", String.class);
	}

	private static double[] times(double ess, double[] probs) {
		double[] hyper = new double[probs.length];
		for (int c = 0; c < hyper.length; c++) {
			hyper[c] = ess * probs[c];
		}
		return hyper;
	}

	/**
	 * Returns the value of the annotation at <code>pos</code>.
	 */
	protected double getAnnotationAt(int pos, Sequence seq) {
		ReferenceSequenceAnnotation a = (ReferenceSequenceAnnotation) seq.getSequenceAnnotationByType(annotationType);
		if (a == null) {
			throw new IllegalArgumentException("The sequence has no annotation of type " + annotationType + ".");
		}
		return a.getReferenceSequence().continuousVal(pos);
	}

	/**
	 * Returns the weight w of staying in the context state at <code>pos</code>.
	 */
	protected double getStayWeight(int pos, Sequence seq) {
		return 1 - 1 / scale[(int) getAnnotationAt(pos, seq)];
	}

	@Override
	public double getLogProb(int child, int pos, Sequence seq) {
		double w = getStayWeight(pos, seq);
		return Math.log((children[child] == context[0] ? w : 0) + (1 - w) * probs[child]);
	}

	@Override
	public void addToStatistic(int child, int pos, Sequence seq, double weight) {
		double w = getStayWeight(pos, seq);
		double plain = (1 - w) * probs[child];
		if (plain > 0) {
			statistic[child] += weight * plain / ((children[child] == context[0] ? w : 0) + plain);
		}
	}

	@Override
	protected void appendFurtherInformation(StringBuffer buf) {
		XMLParser.appendObjectWithTags(buf, scale, "scale");
		XMLParser.appendObjectWithTags(buf, annotationType, "annotationType");
	}
}
