package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.io.XMLParser;

/**
 * The parameters of a Markov model: estimation type, sequence length (0 for any), start
 * probability type and the parameters of its elements.
 */
public abstract class MMParams implements Storable {

	protected byte estim;

	protected int length;

	protected byte startProbType;

	protected DiscreteMarkovElementParam[] elementParams;

	protected MMParams(byte estim, int length, byte startProbType, DiscreteMarkovElementParam[] elementParams) {
		this.estim = estim;
		this.length = length;
		this.startProbType = startProbType;
		this.elementParams = elementParams.clone();
	}

	protected MMParams(StringBuffer rep) throws NonParsableException {
		rep = XMLParser.extractForTag(rep, getClass().getSimpleName());
		estim = XMLParser.extractObjectForTags(rep, "estim", byte.class);
		length = XMLParser.extractObjectForTags(rep, "length", int.class);
		startProbType = XMLParser.extractObjectForTags(rep, "startProbType", byte.class);
		elementParams = XMLParser.extractObjectForTags(rep, "elementParams", DiscreteMarkovElementParam[].class);
	}

	public int getLength() {
		return length;
	}

	/**
	 * Returns the alphabet lengths of the variables <code>randVarDeps</code>.
	 */
	public int[] getAlphLengthsForRandVarDeps(byte[] randVarDeps) {
		int[] lengths = new int[randVarDeps.length];
		for (int j = 0; j < lengths.length; j++) {
			lengths[j] = (int) elementParams[randVarDeps[j]].getAlphabetContainer().getAlphabetLengthAt(0);
		}
		return lengths;
	}

	/**
	 * Returns the number of contexts of <code>randVarDeps</code>: the product of the alphabet
	 * lengths of all but its last variable.
	 */
	public int getProdAlphLengthsForRandVarDeps(byte[] randVarDeps) {
		int[] lengths = getAlphLengthsForRandVarDeps(randVarDeps);
		int prod = 1;
		for (int j = 0; j < lengths.length - 1; j++) {
			prod *= lengths[j];
		}
		return prod;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, estim, "estim");
		XMLParser.appendObjectWithTags(buf, length, "length");
		XMLParser.appendObjectWithTags(buf, startProbType, "startProbType");
		XMLParser.appendObjectWithTags(buf, elementParams, "elementParams");
		XMLParser.addTags(buf, getClass().getSimpleName());
		return buf;
	}
}
