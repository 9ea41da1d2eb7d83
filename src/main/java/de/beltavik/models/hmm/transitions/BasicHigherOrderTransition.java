package de.beltavik.models.hmm.transitions;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The transitions of a hidden Markov model: one element for the start and at most one for each
 * state, which gives the probabilities of the next state.
 */
public class BasicHigherOrderTransition implements Storable {

	/**
	 * The probabilities of the states that may follow a context, estimated with the pseudo-counts
	 * <code>hyper</code>.
	 */
	public static class BasicTransitionElement implements Storable {

		/**
		 * The states that came before, <code>null</code> for the start of a sequence.
		 */
		protected int[] context;

		protected int[] children;

		protected double[] hyper, probs, statistic;

		/**
		 * @param context
		 *            the states that came before, <code>null</code> (or empty) for the start
		 * @param children
		 *            the states that may follow
		 * @param hyper
		 *            the pseudo-count of each child; the probabilities start in proportion to them
		 */
		public BasicTransitionElement(int[] context, int[] children, double[] hyper) {
			this(context, children, hyper, hyper);
		}

		/**
		 * Creates the element with probabilities in proportion to <code>probs</code>.
		 */
		protected BasicTransitionElement(int[] context, int[] children, double[] hyper, double[] probs) {
			this.context = context == null || context.length == 0 ? null : context.clone();
			this.children = children.clone();
			this.hyper = hyper.clone();
			double sum = 0;
			for (double p : probs) {
				sum += p;
			}
			this.probs = new double[probs.length];
			for (int c = 0; c < probs.length; c++) {
				this.probs[c] = sum > 0 ? probs[c] / sum : 1.0 / probs.length;
			}
			statistic = new double[children.length];
		}

		public BasicTransitionElement(StringBuffer xml) throws NonParsableException {
			xml = XMLParser.extractForTag(xml, getClass().getSimpleName());
			context = XMLParser.extractObjectForTags(xml, "context", int[].class);
			children = XMLParser.extractObjectForTags(xml, "children", int[].class);
			hyper = XMLParser.extractObjectForTags(xml, "hyper", double[].class);
			probs = XMLParser.extractObjectForTags(xml, "probs", double[].class);
			statistic = new double[children.length];
		}

		public int[] getContext() {
			return context;
		}

		public int[] getChildren() {
			return children;
		}

		/**
		 * Returns the probability of child number <code>child</code> that the element gives apart
		 * from any sequence.
		 */
		public double getProb(int child) {
			return probs[child];
		}

		/**
		 * Returns the log probability that child number <code>child</code> is the state at
		 * position <code>pos</code> of <code>seq</code>.
		 */
		public double getLogProb(int child, int pos, Sequence seq) {
			return Math.log(probs[child]);
		}

		/**
		 * Adds the expected number <code>weight</code> of transitions to child number
		 * <code>child</code> at position <code>pos</code> to the statistic.
		 */
		public void addToStatistic(int child, int pos, Sequence seq, double weight) {
			statistic[child] += weight;
		}

		/**
		 * Forgets the statistic.
		 */
		public void resetStatistic() {
			Arrays.fill(statistic, 0);
		}

		/**
		 * Sets the probabilities to the statistic plus the pseudo-counts, normalised.
		 */
		public void estimateFromStatistic() {
			double total = 0;
			for (int c = 0; c < probs.length; c++) {
				total += statistic[c] + hyper[c];
			}
			for (int c = 0; c < probs.length; c++) {
				probs[c] = (statistic[c] + hyper[c]) / total;
			}
		}

		/**
		 * Returns the log of the unnormalised prior density of the present probabilities.
		 */
		public double getLogPriorTerm() {
			double lp = 0;
			for (int c = 0; c < probs.length; c++) {
				lp += hyper[c] == 0 ? 0 : hyper[c] * Math.log(probs[c]);
			}
			return lp;
		}

		/**
		 * Draws the probabilities uniformly from the simplex.
		 */
		public void initializeRandomly() {
			double total = 0;
			for (int c = 0; c < probs.length; c++) {
				probs[c] = -Math.log(1 - ThreadLocalRandom.current().nextDouble());
				total += probs[c];
			}
			for (int c = 0; c < probs.length; c++) {
				probs[c] /= total;
			}
		}

		/**
		 * Appends the values of a subclass to its XML.
		 */
		protected void appendFurtherInformation(StringBuffer buf) {
		}

		@Override
		public StringBuffer toXML() {
			StringBuffer buf = new StringBuffer();
			XMLParser.appendObjectWithTags(buf, context, "context");
			XMLParser.appendObjectWithTags(buf, children, "children");
			XMLParser.appendObjectWithTags(buf, hyper, "hyper");
			XMLParser.appendObjectWithTags(buf, probs, "probs");
			appendFurtherInformation(buf);
			XMLParser.addTags(buf, getClass().getSimpleName());
			return buf;
		}
	}

	private BasicTransitionElement[] elements;

	/**
	 * The element of the start at index 0, that of state s at index s + 1.
	 */
	private BasicTransitionElement[] byContext;

	/**
	 * @throws Exception
	 *             if an element has a context of more than one state or none is for the start
	 */
	public BasicHigherOrderTransition(int states, BasicTransitionElement... elements) throws Exception {
		this.elements = elements.clone();
		index(states);
	}

	public BasicHigherOrderTransition(StringBuffer xml) throws Exception {
		xml = XMLParser.extractForTag(xml, "BasicHigherOrderTransition");
		elements = XMLParser.extractObjectForTags(xml, "elements", BasicTransitionElement[].class);
		index(XMLParser.extractObjectForTags(xml, "states", int.class));
	}

	private void index(int states) throws Exception {
		byContext = new BasicTransitionElement[states + 1];
		for (BasicTransitionElement e : elements) {
			if (e.context != null && e.context.length > 1) {
				throw new Exception("Only contexts of one state are possible, not of " + e.context.length + ".");
			}
			byContext[e.context == null ? 0 : e.context[0] + 1] = e;
		}
		if (byContext[0] == null) {
			throw new Exception("No transition element is given for the start.");
		}
	}

	/**
	 * Returns the element that follows state <code>previous</code> (-1 for the start), or
	 * <code>null</code> if none does.
	 */
	public BasicTransitionElement getElement(int previous) {
		return byContext[previous + 1];
	}

	public BasicTransitionElement[] getElements() {
		return elements;
	}

	/**
	 * Returns the log probability of the transition from <code>previous</code> (-1 for the start)
	 * to <code>state</code> at position <code>pos</code> of <code>seq</code>.
	 */
	public double getLogProb(int previous, int state, int pos, Sequence seq) {
		BasicTransitionElement e = getElement(previous);
		for (int c = 0; e != null && c < e.children.length; c++) {
			if (e.children[c] == state) {
				return e.getLogProb(c, pos, seq);
			}
		}
		return Double.NEGATIVE_INFINITY;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, elements, "elements");
		XMLParser.appendObjectWithTags(buf, byContext.length - 1, "states");
		XMLParser.addTags(buf, "BasicHigherOrderTransition");
		return buf;
	}
}
