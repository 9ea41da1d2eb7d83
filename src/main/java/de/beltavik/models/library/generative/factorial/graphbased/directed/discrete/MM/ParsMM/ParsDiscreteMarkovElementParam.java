package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.WrongAlphabetException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.XMLParser;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElement;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoLevelComponent;

/**
 * The parameters of a {@link ParsDiscreteMarkovElement}: those of a Markov element, the structure
 * prior constant and the permitted and forbidden fusions of its symbols.
 */
public class ParsDiscreteMarkovElementParam extends DiscreteMarkovElementParam {

	private double strucPriorConst;

	private String[] permFusions, forFusions;

	private ParsCAlgoLevelComponent levelComponent;

	/**
	 * @param permFusions
	 *            the symbols that may be joined, each string listing one set
	 * @param forFusions
	 *            the symbols that may not all be joined, each string listing one set
	 */
	public ParsDiscreteMarkovElementParam(byte order, double ess, AlphabetContainer alphabet, int randVarIdx, double strucPriorConst,
			String[] permFusions, String[] forFusions) throws WrongAlphabetException {
		super(order, ess, alphabet, randVarIdx);
		this.strucPriorConst = strucPriorConst;
		this.permFusions = permFusions.clone();
		this.forFusions = forFusions.clone();
		init();
	}

	public ParsDiscreteMarkovElementParam(StringBuffer rep) throws NonParsableException, WrongAlphabetException {
		super(XMLParser.extractForTag(rep, "ParsDiscreteMarkovElementParam"));
		rep = XMLParser.extractForTag(rep, "ParsDiscreteMarkovElementParam");
		strucPriorConst = XMLParser.extractObjectForTags(rep, "strucPriorConst", double.class);
		permFusions = XMLParser.extractObjectForTags(rep, "permFusions", String[].class);
		forFusions = XMLParser.extractObjectForTags(rep, "forFusions", String[].class);
		init();
	}

	private void init() throws WrongAlphabetException {
		levelComponent = new ParsCAlgoLevelComponent((DiscreteAlphabet) getAlphabetContainer().getAlphabetAt(0), permFusions, forFusions);
	}

	@Override
	protected DiscreteMarkovElement createElement(int length, byte estim, byte startProbType) {
		return new ParsDiscreteMarkovElement(this, length, estim, startProbType, (byte) 0);
	}

	public double getStrucPriorConst() {
		return strucPriorConst;
	}

	/**
	 * Returns the allowed partitions of the symbols of this alphabet.
	 */
	public ParsCAlgoLevelComponent getRefToMyParsCAlgoLevelComponent() {
		return levelComponent;
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = super.toXML();
		XMLParser.appendObjectWithTags(buf, strucPriorConst, "strucPriorConst");
		XMLParser.appendObjectWithTags(buf, permFusions, "permFusions");
		XMLParser.appendObjectWithTags(buf, forFusions, "forFusions");
		XMLParser.addTags(buf, "ParsDiscreteMarkovElementParam");
		return buf;
	}
}
