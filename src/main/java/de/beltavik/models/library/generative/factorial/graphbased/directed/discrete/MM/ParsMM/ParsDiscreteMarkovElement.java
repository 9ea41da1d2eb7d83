/*
 * Trains like a plain Markov element, then hands the raw counts to a ParsCAlgoJob and replaces
 * each context's log probabilities with those of the tree leaf that context falls into. The tree
 * is stored in XML after the base fields, and estimate reruns whenever a tree is present, so
 * parsed and trained elements give the same probabilities.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.data.Sample;
import de.beltavik.io.XMLParser;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElement;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.GCT;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoJob;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoLevelComponent;

/**
 * A Markov element whose contexts may be joined in the leaves of a {@link GCT}; without a tree
 * every context keeps its own probabilities.
 */
public class ParsDiscreteMarkovElement extends DiscreteMarkovElement {

	private GCT gct;

	public ParsDiscreteMarkovElement(ParsDiscreteMarkovElementParam param, int length, byte paramEstimType, byte startProbType, byte bnsType) {
		super(param, length, paramEstimType, startProbType, bnsType);
	}

	public ParsDiscreteMarkovElement(StringBuffer rep) throws NonParsableException {
		super(XMLParser.extractForTag(rep, "ParsDiscreteMarkovElement"));
		// The base constructor already estimated without a tree, so estimation runs again once the
		// tree is read.
		gct = XMLParser.extractObjectForTags(XMLParser.extractForTag(rep, "ParsDiscreteMarkovElement"), "gct", GCT.class);
		if (gct != null) {
			estimate();
		}
	}

	/**
	 * Counts as the four-argument <code>train</code>, then lets <code>job</code> find the tree
	 * whose leaves give the probabilities.
	 */
	public void train(Sample data, double[] weights, byte[] randVarDeps, int[] alphLengths, ParsCAlgoJob job) throws Exception {
		// super.train calls the overridden estimate with the previous tree, if any; the estimate
		// below overwrites that result.
		super.train(data, weights, randVarDeps, alphLengths);
		double[] counts = getRawCounts();
		// The counts form a single class; the pseudo-count is per context and symbol, and the job
		// scales it by the number of contexts each leaf joins.
		gct = job.runGetOptimalGCTAndClusterSufStat(new double[][] { counts },
				getParameterHyperParameter(counts.length / getDiscreteAlphabetCardinality()));
		estimate();
	}

	@Override
	protected void estimate() {
		super.estimate();
		if (gct == null) {
			return;
		}
		int card = getDiscreteAlphabetCardinality();
		for (int i = 0; i < logProbs.length; i++) {
			// i / card is the context and i % card the symbol: with card 4, i = 9 gives context 2,
			// symbol 1. The logStart of a homogeneous element keeps the values from the raw
			// counts.
			logProbs[i] = Math.log(gct.getProbabilities(gct.getLeafOf(i / card))[0][i % card]);
		}
	}

	public double getMyStrucPriorConst() {
		return ((ParsDiscreteMarkovElementParam) myParam).getStrucPriorConst();
	}

	public ParsCAlgoLevelComponent getRefToMyParsCAlgoLevelComponent() {
		return ((ParsDiscreteMarkovElementParam) myParam).getRefToMyParsCAlgoLevelComponent();
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = super.toXML();
		XMLParser.appendObjectWithTags(buf, gct, "gct");
		XMLParser.addTags(buf, "ParsDiscreteMarkovElement");
		return buf;
	}
}
