/*
 * Checks BayesianNetworkScoringFunction without parents, with a fixed chain of parents given by a
 * Measure, and its parameter gradient against finite differences. Expected values follow from
 * weighted counts plus pseudo-counts spread by the equivalent sample size.
 */
package de.beltavik.scoringFunctions.directedGraphicalModels;

import static org.junit.Assert.assertEquals;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.Measure;
import de.beltavik.utils.DoubleList;
import de.beltavik.utils.IntList;

import org.junit.Test;

/**
 * The Bayesian network scoring function with and without parents.
 */
public class BayesianNetworkScoringFunctionTest {

	private final AlphabetContainer con;

	/**
	 * Each position depends on the one before, as a caller's fixed structure would say.
	 */
	private static final Measure CHAIN = new Measure() {

		@Override
		public String getInstanceName() {
			return "chain";
		}

		@Override
		public int[][] getParents(Sample fg, Sample bg, double[] weightsFg, double[] weightsBg, int maxParents) {
			// One parent array per position of the foreground; weights and maxParents are ignored.
			int[][] parents = new int[fg.getElementLength()][];
			for (int i = 0; i < parents.length; i++) {
				parents[i] = i == 0 ? new int[0] : new int[] { i - 1 };
			}
			return parents;
		}

		@Override
		public StringBuffer toXML() {
			return new StringBuffer();
		}
	};

	public BayesianNetworkScoringFunctionTest() throws Exception {
		con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "c"));
	}

	private Sequence seq(String s) throws Exception {
		return Sequence.create(con, Sequence.split(s));
	}

	private Sample sample(String... s) throws Exception {
		Sequence[] seqs = new Sequence[s.length];
		for (int i = 0; i < s.length; i++) {
			seqs[i] = seq(s[i]);
		}
		return new Sample(seqs);
	}

	@Test
	public void withoutParentsScoresProductOfMapProbabilities() throws Exception {
		BayesianNetworkScoringFunction bn = new BayesianNetworkScoringFunction(con, 2, 2, null, 1);
		bn.initializeFunction(0, false, new Sample[] { sample("aa", "ac", "ca") }, new double[][] { { 1, 2, 0.5 } });
		// ess 2 gives pseudo-count 1 per symbol; weighted counts: position 0 a 3, c 0.5; position 1 a 1.5, c 2
		assertEquals(Math.log(4 / 5.5 * 2.5 / 5.5), bn.getLogScore(seq("aa"), 0), 1e-12);
		assertEquals(Math.log(1.5 / 5.5 * 3 / 5.5), bn.getLogScore(seq("cc"), 0), 1e-12);
	}

	@Test
	public void withParentsConditionalsFollowTheParentsSymbol() throws Exception {
		BayesianNetworkScoringFunction bn = new BayesianNetworkScoringFunction(con, 2, 4, CHAIN, 1);
		bn.initializeFunction(0, false, new Sample[] { sample("aa", "aa", "aa", "ac", "cc", "cc") }, new double[][] { null });
		// pseudo-count 1 per cell of position 1: after a, a 3 and c 1; after c, a 0 and c 2
		assertEquals(Math.log(4 / 2.0), bn.getLogScore(seq("aa"), 0) - bn.getLogScore(seq("ac"), 0), 1e-12);
		// After c, symbol a gets (0 + 1) / 4 and c gets (2 + 1) / 4, a ratio of 1 / 3.
		assertEquals(Math.log(1 / 3.0), bn.getLogScore(seq("ca"), 0) - bn.getLogScore(seq("cc"), 0), 1e-12);
	}

	@Test
	public void partialDerivativesMatchFiniteDifferences() throws Exception {
		BayesianNetworkScoringFunction bn = new BayesianNetworkScoringFunction(con, 3, 4, CHAIN, 1);
		bn.initializeFunction(0, true, new Sample[] { sample("aac", "acc", "cca") }, new double[][] { null });
		Sequence s = seq("acac");
		IntList indices = new IntList();
		DoubleList der = new DoubleList();
		// Scores acac from position 1, that is cac, which matches the length of 3.
		bn.getLogScoreAndPartialDerivation(s, 1, indices, der);
		double[] pars = bn.getCurrentParameterValues();
		double[] grad = new double[pars.length];
		for (int i = 0; i < indices.length(); i++) {
			// Summed with += so that a parameter listed more than once gets its total derivative.
			grad[indices.get(i)] += der.get(i);
		}
		double h = 1e-6;
		for (int j = 0; j < pars.length; j++) {
			// Each step starts from a fresh clone, so only parameter j is moved by h up and down
			// around its value.
			double[] p = pars.clone();
			p[j] += h;
			bn.setParameters(p, 0);
			double up = bn.getLogScore(s, 1);
			p[j] -= 2 * h;
			bn.setParameters(p, 0);
			// The central difference (up - down) / 2h must match the analytic derivative within
			// 1e-6.
			assertEquals(grad[j], (up - bn.getLogScore(s, 1)) / (2 * h), 1e-6);
		}
	}
}
