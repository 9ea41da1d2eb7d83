/*
 * Trains the distance-based scaled HMM that TestHMM builds, reached by reflection, on expression
 * values read by DataLoader, and checks the likelihood gain, the posteriors and the Viterbi change
 * point. Other tests cover DataLoader cutting and annotation, the distance-scaled transition row,
 * the stopping condition used by training, and state names in the Graphviz output.
 */
package de.beltavik.models.hmm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.beltavik.algorithms.optimization.termination.SmallDifferenceOfFunctionEvaluationsCondition;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.ContinuousAlphabet;
import de.beltavik.data.sequences.ArbitrarySequence;
import de.beltavik.data.sequences.annotation.ReferenceSequenceAnnotation;
import de.beltavik.models.hmm.dummy.TestHMM;
import de.beltavik.models.hmm.dummy.shmm.DataLoader;
import de.beltavik.models.hmm.training.BaumWelchParameterSet;
import de.beltavik.models.hmm.transitions.elements.DistanceBasedScaledTransitionElement;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/**
 * The distance-based scaled hidden Markov model of TestHMM and what it rests on.
 */
public class HigherOrderHMMTest {

	private static final AlphabetContainer CON = new AlphabetContainer(new ContinuousAlphabet());

	private static DataLoader loader(String... rows) throws Exception {
		File f = File.createTempFile("expression", ".csv");
		f.deleteOnExit();
		Files.write(f.toPath(), ("chromosome,position,value\n" + String.join("\n", rows)).getBytes());
		return new DataLoader(f.getPath(), true);
	}

	/**
	 * Chromosome 1: 12 values near -2, then 12 near 2; chromosome 2: 15 near 0, then 10 near -2.
	 */
	private static Sample sample() throws Exception {
		Random r = new Random(1);
		String[] rows = new String[49];
		for (int i = 0; i < rows.length; i++) {
			// Indices 0-11 sit at -2, 12-23 at 2, 24-38 at 0 and 39-48 at -2, with noise of
			// standard deviation 0.2; rows 0-23 are chromosome 1, at positions 1000 apart.
			double level = i < 12 ? -2 : i < 24 ? 2 : i < 39 ? 0 : -2;
			rows[i] = (i < 24 ? 1 : 2) + "," + 1000 * (i + 1) + "," + (level + 0.2 * r.nextGaussian());
		}
		// The spacing of 1000 stays below the threshold, so only the chromosome change splits the
		// rows, giving sequences of 24 and 25.
		return loader(rows).getSample_DistanceThreshold(100000);
	}

	private static AbstractHMM modelOfTestHMM() throws Exception {
		// setAccessible lets reflection reach the factory even if it is not public; invoke with
		// null needs it to be static.
		Method m = TestHMM.class.getDeclaredMethod("distanceBasedScaledHMM", AlphabetContainer.class, HMMTrainingParameterSet.class);
		m.setAccessible(true);
		return (AbstractHMM) m.invoke(null, CON, new BaumWelchParameterSet(1, new SmallDifferenceOfFunctionEvaluationsCondition(1e-3)));
	}

	private static double logProb(AbstractHMM hmm, Sample data) throws Exception {
		double lp = 0;
		for (Sequence seq : data) {
			lp += hmm.getLogProbFor(seq);
		}
		return lp;
	}

	@Test
	public void trainsTheDistanceBasedModelOfTestHMM() throws Exception {
		Sample data = sample();
		AbstractHMM hmm = modelOfTestHMM();
		double before = logProb(hmm, data);
		hmm.train(data);
		assertTrue(logProb(hmm, data) > before);
		for (Sequence seq : data) {
			// post is indexed by state, then position; each column must sum to 1.
			double[][] post = hmm.getStatePosteriorMatrixFor(seq);
			for (int l = 0; l < seq.getLength(); l++) {
				double sum = 0;
				for (double[] state : post) {
					sum += state[l];
				}
				assertEquals(1, sum, 1e-9);
			}
		}
		// Covers positions 0 to 23 of chromosome 1; the state must change exactly once, between
		// positions 11 and 12, where the level jumps from -2 to 2.
		int[] path = hmm.getViterbiPathFor(0, 23, data.getElementAt(0)).getFirstElement().toArray();
		for (int l = 1; l < path.length; l++) {
			assertEquals("position " + l, l == 12, path[l] != path[l - 1]);
		}
	}

	@Test
	public void dataLoaderCutsAtChromosomesAndGapsAndAnnotatesRelativeDistances() throws Exception {
		// With threshold 100, the gaps of 50 and 100 stay, the gap of 150 before 400 cuts, and 410
		// starts chromosome 2, giving three sequences.
		Sample s = loader("1,100,0.5", "1,150,1.5", "1,250,2.5", "1,400,3.5", "2,410,4.5").getSample_DistanceThreshold(100);
		assertEquals(3, s.getNumberOfElements());
		Sequence first = s.getElementAt(0);
		assertEquals(3, first.getLength());
		assertEquals(2.5, first.continuousVal(2), 0);
		Sequence tc = ((ReferenceSequenceAnnotation) first.getSequenceAnnotationByType("TC")).getReferenceSequence();
		// TC holds each row's gap to the previous one, scaled so that 0, 50 and 100 become 0, 0.5
		// and 1.
		assertArrayEquals(new double[] { 0, 0.5, 1 }, new double[] { tc.continuousVal(0), tc.continuousVal(1), tc.continuousVal(2) }, 1e-12);
		assertEquals(3.5, s.getElementAt(1).continuousVal(0), 0);
		assertEquals(4.5, s.getElementAt(2).continuousVal(0), 0);
	}

	@Test
	public void distanceBasedRowGoesFromTheIdentityToThePlainRow() throws Exception {
		double[] probs = { 0.5, 0.3, 0.2 };
		DistanceBasedScaledTransitionElement e = new DistanceBasedScaledTransitionElement(new int[] { 1 }, new int[] { 0, 1, 2 }, probs, 3, 1.8, "TC");
		double[] distance = { 0, 0.2, 1, 30 };
		Sequence seq = new ArbitrarySequence(CON, new double[4]).annotate(false, new ReferenceSequenceAnnotation("TC", new ArbitrarySequence(CON, distance)));
		double last = Double.POSITIVE_INFINITY;
		for (int l = 0; l < distance.length; l++) {
			double gap = 0;
			for (int c = 0; c < probs.length; c++) {
				double p = Math.exp(e.getLogProb(c, l, seq));
				if (l == 0) {
					// At distance 0 the row puts all mass on state 1.
					assertEquals(c == 1 ? 1 : 0, p, 1e-12);
				}
				gap += Math.abs(p - probs[c]);
			}
			// The absolute distance to the plain row must shrink at each larger distance and
			// vanish at distance 30.
			assertTrue(gap < last);
			last = gap;
		}
		assertEquals(0, last, 1e-12);
	}

	@Test
	public void smallDifferenceStops() {
		SmallDifferenceOfFunctionEvaluationsCondition tc = new SmallDifferenceOfFunctionEvaluationsCondition(0.01);
		// From negative infinity to -10 and from -10 to -9.9 the change exceeds 0.01; from -9.9 to
		// -9.895 it is 0.005, so iteration stops.
		assertTrue(tc.doNextIteration(Double.NEGATIVE_INFINITY, -10));
		assertTrue(tc.doNextIteration(-10, -9.9));
		assertFalse(tc.doNextIteration(-9.9, -9.895));
	}

	@Test
	public void graphvizNamesEveryState() throws Exception {
		AbstractHMM hmm = modelOfTestHMM();
		String dot = hmm.getGraphvizRepresentation(null);
		for (int s = 0; s < hmm.getNumberOfStates(); s++) {
			assertTrue(dot.contains("\"state " + s + "\""));
		}
	}
}
