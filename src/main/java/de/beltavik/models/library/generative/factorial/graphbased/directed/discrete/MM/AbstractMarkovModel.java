/*
 * Builds one DiscreteMarkovElement per element parameter, trains each on the positions its node
 * depends on, and scores a sequence as the sum of the elements' log probabilities. BNS turns each
 * element's order into its dependency positions, and MMParams supplies the alphabet lengths of
 * those positions, so both must index the same elementParams array. toXML and the parsing
 * constructor round-trip the parameters and trained elements inside a tag named after the runtime
 * class, and the dependency structure is rebuilt from the parameters rather than stored.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.Model;

/**
 * The base of the Markov models: its elements, one per position or one for all, multiply to the
 * probability of a sequence.
 */
public abstract class AbstractMarkovModel<P extends MMParams> implements Model {

	/**
	 * The dependency structure: node i depends on the previous <code>order</code> positions that
	 * exist.
	 */
	public static class BNS {

		private DiscreteMarkovElementParam[] params;

		private BNS(DiscreteMarkovElementParam[] params) {
			this.params = params;
		}

		/**
		 * Returns the previous positions node <code>i</code> depends on, ascending, then
		 * <code>i</code>.
		 */
		public byte[] getRandVarDepsForNode(int i) {
			// The window is clipped at position 0: with order 2, node 1 gets {0, 1} and node 5
			// gets {3, 4, 5}.
			int start = Math.max(0, i - params[i].getOrder());
			byte[] deps = new byte[i - start + 1];
			for (int j = 0; j < deps.length; j++) {
				deps[j] = (byte) (start + j);
			}
			return deps;
		}
	}

	protected P myParams;

	protected DiscreteMarkovElement[] myDiscreteMarkovElements;

	protected BNS myBNS;

	protected AbstractMarkovModel(P params) {
		myParams = params;
		myDiscreteMarkovElements = new DiscreteMarkovElement[params.elementParams.length];
		for (int i = 0; i < myDiscreteMarkovElements.length; i++) {
			// The parameter object picks the element class, so a parsimonious parameter yields a
			// parsimonious element; a model length of 0 makes every element homogeneous.
			myDiscreteMarkovElements[i] = params.elementParams[i].createElement(params.length, params.estim, params.startProbType);
		}
		myBNS = new BNS(params.elementParams);
	}

	@SuppressWarnings("unchecked")
	protected AbstractMarkovModel(StringBuffer rep) throws NonParsableException {
		// The tag is the runtime class name, so only the same subclass can read what its toXML
		// wrote.
		rep = XMLParser.extractForTag(rep, getXMLTAG());
		myParams = (P) XMLParser.extractObjectForTags(rep, "myParams", MMParams.class);
		myDiscreteMarkovElements = XMLParser.extractObjectForTags(rep, "myDiscreteMarkovElements", DiscreteMarkovElement[].class);
		myBNS = new BNS(myParams.elementParams);
	}

	protected String getXMLTAG() {
		return getClass().getSimpleName();
	}

	@Override
	public void train(Sample data, double[] weights) throws Exception {
		trainMyDiscreteMarkovElements(data, weights);
	}

	/**
	 * Trains each element on the variables of its node.
	 */
	protected void trainMyDiscreteMarkovElements(Sample data, double[] weights) throws Exception {
		for (int i = 0; i < myDiscreteMarkovElements.length; i++) {
			byte[] deps = myBNS.getRandVarDepsForNode(i);
			// Alphabet lengths are looked up by position in elementParams, so every dependency
			// position needs its own element parameter.
			myDiscreteMarkovElements[i].train(data, weights, deps, myParams.getAlphLengthsForRandVarDeps(deps));
		}
	}

	@Override
	public double getLogProbFor(Sequence sequence) {
		double lp = 0;
		for (DiscreteMarkovElement e : myDiscreteMarkovElements) {
			lp += e.getLogProbFor(sequence);
		}
		return lp;
	}

	@Override
	public AlphabetContainer getAlphabetContainer() {
		return myParams.elementParams[0].getAlphabetContainer();
	}

	@Override
	public int getLength() {
		return myParams.getLength();
	}

	@Override
	@SuppressWarnings("unchecked")
	public AbstractMarkovModel<P> clone() throws CloneNotSupportedException {
		AbstractMarkovModel<P> clone = (AbstractMarkovModel<P>) super.clone();
		// The clone shares myParams and myBNS with the original; only the element array and its
		// elements are copied.
		clone.myDiscreteMarkovElements = myDiscreteMarkovElements.clone();
		for (int i = 0; i < myDiscreteMarkovElements.length; i++) {
			clone.myDiscreteMarkovElements[i] = myDiscreteMarkovElements[i].clone();
		}
		return clone;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, myParams, "myParams");
		XMLParser.appendObjectWithTags(buf, myDiscreteMarkovElements, "myDiscreteMarkovElements");
		XMLParser.addTags(buf, getXMLTAG());
		return buf;
	}
}
