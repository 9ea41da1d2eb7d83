/*
 * Learns a Bayesian network structure for a foreground where the third symbol copies the first,
 * against a background model without parents, using BNMDConditionalLikelihood as the measure. The
 * opposite model must be set before the measure can give parents; without it getParents must
 * throw.
 */
package de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.bnMeasures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.beltavik.algorithms.optimization.termination.SmallDifferenceOfFunctionEvaluationsCondition;
import de.beltavik.classifier.scoringFunctionBased.cll.CLLClassifierParameterSet;
import de.beltavik.classifier.scoringFunctionBased.logPrior.LogPrior;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.scoringFunctions.directedGraphicalModels.BayesianNetworkScoringFunction;

import java.util.Random;

import org.junit.Test;

/**
 * Structure learning by the conditional likelihood against the other class's model.
 */
public class BNMDConditionalLikelihoodTest {

	private final AlphabetContainer con;

	public BNMDConditionalLikelihoodTest() throws Exception {
		con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "c"));
	}

	private Sequence seq(String s) throws Exception {
		return Sequence.create(con, Sequence.split(s));
	}

	/**
	 * Returns 60 random sequences of length 3; with <code>copy</code> the last symbol copies the first.
	 */
	private Sample sample(Random r, boolean copy) throws Exception {
		Sequence[] seqs = new Sequence[60];
		for (int n = 0; n < seqs.length; n++) {
			String s = (r.nextBoolean() ? "a" : "c") + (r.nextBoolean() ? "a" : "c");
			// With copy the third symbol repeats the first; otherwise all three are random.
			seqs[n] = seq(s + (copy ? s.charAt(0) : r.nextBoolean() ? "a" : "c"));
		}
		return new Sample(seqs);
	}

	private BNMDConditionalLikelihood measure() throws Exception {
		return new BNMDConditionalLikelihood(new double[] { 4, 4 }, 0, new CLLClassifierParameterSet(new SmallDifferenceOfFunctionEvaluationsCondition(1e-4), 1),
				new LogPrior(), 1);
	}

	@Test
	public void learnsTheDependenceOfTheForegroundOnly() throws Exception {
		Random r = new Random(7);
		Sample[] data = { sample(r, true), sample(r, false) };
		BayesianNetworkScoringFunction other = new BayesianNetworkScoringFunction(con, 3, 4, null, 1);
		// Initialised as class 1 without parents; two null weight rows leave both samples
		// unweighted.
		other.initializeFunction(1, false, data, new double[2][]);
		BNMDConditionalLikelihood measure = measure();
		// Set before bn is initialised with this measure.
		measure.setOppositeModel(other);
		BayesianNetworkScoringFunction bn = new BayesianNetworkScoringFunction(con, 3, 4, measure, 1);
		bn.initializeFunction(0, false, data, new double[2][]);
		// the last symbol follows the first: about 31 : 1 in the foreground
		assertTrue(bn.getLogScore(seq("aca"), 0) - bn.getLogScore(seq("acc"), 0) > 2);
		assertTrue(bn.getLogScore(seq("cac"), 0) - bn.getLogScore(seq("caa"), 0) > 2);
		// Position 0 has no parent; positions 1 and 2 both get position 0 as their single parent.
		int[][] expected = { {}, { 0 }, { 0 } };
		assertArrayEquals(expected, measure.getParents(data[0], data[1], null, null, 1));
		// The measure rebuilt from its XML must find the same parents.
		assertArrayEquals(expected, new BNMDConditionalLikelihood(measure.toXML()).getParents(data[0], data[1], null, null, 1));
		// With at most 0 parents, position 2 gets none.
		assertEquals(0, measure.getParents(data[0], data[1], null, null, 0)[2].length);
	}

	@Test(expected = Exception.class)
	public void refusesWithoutTheOtherModel() throws Exception {
		Random r = new Random(7);
		// No opposite model was set, so getParents must throw.
		measure().getParents(sample(r, true), sample(r, false), null, null, 1);
	}
}
