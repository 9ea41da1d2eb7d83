/*
 * Runs the context tree dynamic programming on one level of counts and checks which partition of
 * symbols it picks for a given structure prior constant and for forbidden fusions.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM.ParsScoreFunctionCondMutualInfo;

import java.util.Arrays;

import org.junit.Test;

/**
 * The dynamic programming over generalised context trees.
 */
public class ParsCAlgoJobTest {

	private static GCT run(DiscreteAlphabet alphabet, String[] forFusions, double strucPriorConst, double[] counts, double alpha) throws Exception {
		ParsCAlgoLevelComponent level = new ParsCAlgoLevelComponent(alphabet, new String[0], forFusions);
		ParsCAlgoJob job = new ParsCAlgoJob(new ParsCAlgoLevelComponent[] { level }, (int) alphabet.length(),
				new ParsScoreFunctionCondMutualInfo(0, strucPriorConst));
		return job.runGetOptimalGCTAndClusterSufStat(new double[][] { counts }, alpha);
	}

	@Test
	public void picksThePartitionOfTheBestScore() throws Exception {
		DiscreteAlphabet ab = new DiscreteAlphabet(false, "a", "b");
		double[] counts = { 9, 1, 1, 9 };
		// split: 2 * (9 ln 0.9 + ln 0.1) + 2 s = -6.50 + 2 s; joined: 20 ln 0.5 + s = -13.86 + s
		GCT split = run(ab, new String[0], -1, counts, 1);
		assertEquals(2, split.getNumOfLeaves());
		assertEquals(2 * (9 * Math.log(0.9) + Math.log(0.1)) - 2, split.getCompleteScore(), 1e-9);
		// The leaf of symbol 0 has counts 9 and 1 plus alpha 1 each, so (9 + 1) / (10 + 2) =
		// 10/12.
		assertEquals(10 / 12.0, split.getProbabilities(split.getLeafOf(0))[0][0], 1e-12);
		// With s = -10 the split scores -26.50 and the joined tree -23.86, so joined wins; with s
		// = -1 the split at -8.50 beats -14.86.
		GCT joined = run(ab, new String[0], -10, counts, 1);
		assertEquals(1, joined.getNumOfLeaves());
		assertEquals(20 * Math.log(0.5) - 10, joined.getCompleteScore(), 1e-9);
	}

	@Test
	public void honoursForbiddenFusions() throws Exception {
		DiscreteAlphabet acgt = new DiscreteAlphabet(false, "a", "c", "g", "t");
		double[] counts = new double[16];
		Arrays.fill(counts, 5);
		// Uniform counts and a prior of -100 favour one leaf, but the forbidden fusion ac keeps a
		// and c apart, leaving two leaves.
		GCT gct = run(acgt, new String[] { "ac" }, -100, counts, 1);
		assertEquals(2, gct.getNumOfLeaves());
		assertNotEquals(gct.getLeafOf(0), gct.getLeafOf(1));
	}
}
