/*
 * Checks the fused context tree built from two samples, training and XML round trips of a
 * homogeneous conditional-MI parsimonious Markov model, and XML stability of a phased parsimonious
 * model. The shared alphabet container is set by sample and read by param, so each test calls
 * sample first.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.GCT;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsHomogeneMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsPhasedMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsPhasedMarkovModel;

import org.junit.Test;

/**
 * The parsimonious Markov models and the fused context tree.
 */
public class CondMIParsModelsTest {

	/**
	 * Reassigned on every sample call and read by param, so param must come after sample.
	 */
	private static AlphabetContainer con;

	private static Sample sample(String... seqs) throws Exception {
		con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "c", "g", "t"));
		Sequence[] s = new Sequence[seqs.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = Sequence.create(con, Sequence.split(seqs[i]));
		}
		return new Sample(s);
	}

	private static ParsDiscreteMarkovElementParam param(int order, int idx) throws Exception {
		return new ParsDiscreteMarkovElementParam((byte) order, 4, con, idx, -2, new String[0], new String[0]);
	}

	@Test
	public void fusedGCTSplitsOnADependencyUnlessTheStructurePriorForbids() throws Exception {
		// In the foreground both symbols always agree; the background holds every pair once plus
		// the four equal pairs again.
		Sample fg = sample("aa", "cc", "gg", "tt", "aa", "cc", "gg", "tt", "aa", "cc", "gg", "tt");
		Sample bg = sample("ac", "ag", "at", "ca", "cg", "ct", "ga", "gc", "gt", "ta", "tc", "tg", "aa", "cc", "gg", "tt");
		GCT gct = CondMIParsCAlgoJob.getFusedGCT(new Sample[] { fg, bg }, new byte[] { 1, 0 }, 1, 0);
		assertTrue(gct.getNumOfLeaves() > 1);
		// With a last argument of -1000 instead of 0, the tree must collapse to one leaf.
		assertEquals(1, CondMIParsCAlgoJob.getFusedGCT(new Sample[] { fg, bg }, new byte[] { 1, 0 }, 1, -1000).getNumOfLeaves());
	}

	@Test
	public void homogeneousModelScoresItsOwnDistributionHigherAndSurvivesXML() throws Exception {
		Sample data = sample("acgtacgtacgtacgtacgt", "cgtacgtacgtacgtacg", "gtacgtacgtacgtac");
		CondMIParsHomogeneMarkovModel m = new CondMIParsHomogeneMarkovModel(new ParsHomogeneMMParams((byte) 2, param(2, 0), (byte) 1));
		m.train(data, null);
		Sequence own = sample("tacgtacg").getElementAt(0), other = sample("aattccgg").getElementAt(0);
		// own follows the acgt cycle and other does not; the trained model must favour own by more
		// than 5 in log scale.
		assertTrue(m.getLogProbFor(own) > m.getLogProbFor(other) + 5);
		CondMIParsHomogeneMarkovModel copy = new CondMIParsHomogeneMarkovModel(m.toXML());
		// The copy from XML must give identical log probabilities.
		assertEquals(m.getLogProbFor(own), copy.getLogProbFor(own), 0);
		assertEquals(m.getLogProbFor(other), copy.getLogProbFor(other), 0);
	}

	@Test
	public void phasedModelRebuiltFromItsXMLEqualsTheOriginal() throws Exception {
		Sample data = sample("acgt", "aggt", "ccgt");
		ParsDiscreteMarkovElementParam[] params = new ParsDiscreteMarkovElementParam[4];
		for (int j = 0; j < params.length; j++) {
			// One order-1 element per position of the length-4 sequences.
			params[j] = param(1, j);
		}
		ParsPhasedMarkovModel m = new ParsPhasedMarkovModel(new ParsPhasedMMParams((byte) 2, 4, params));
		// The XML must be a fixed point both untrained and after training.
		assertEquals(m.toXML().toString(), new ParsPhasedMarkovModel(m.toXML()).toXML().toString());
		m.train(data, null);
		assertEquals(m.toXML().toString(), new ParsPhasedMarkovModel(m.toXML()).toXML().toString());
	}
}
