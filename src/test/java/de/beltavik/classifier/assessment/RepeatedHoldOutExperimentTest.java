/*
 * Checks that a classifier built from a phased parsimonious Markov model for motif sequences and a
 * homogeneous Markov model for background, assessed by repeated hold-out, ranks held-out motif
 * sequences highly. The samples come from a seeded random generator, so each run draws the same
 * data; the test reads the AUC-PR entry from the first row of the result table and requires it
 * above 0.8.
 */
package de.beltavik.classifier.assessment;

import static org.junit.Assert.assertTrue;

import de.beltavik.classifier.MeasureParameters;
import de.beltavik.classifier.modelBased.ModelBasedClassifier;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMarkovModel;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM.CondMIParsPhasedMarkovModel;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsPhasedMMParams;
import de.beltavik.results.ListResult;
import de.beltavik.results.NumericalResult;

import java.util.Random;

import org.junit.Test;

/**
 * The repeated hold-out assessment of a classifier of Markov models.
 */
public class RepeatedHoldOutExperimentTest {

	private static Sample sample(AlphabetContainer con, Random r, int n, int length, String motif) throws Exception {
		Sequence[] seqs = new Sequence[n];
		for (int i = 0; i < n; i++) {
			String[] s = new String[length];
			for (int j = 0; j < length; j++) {
				// Positions 4 up to 4 plus the motif length copy the motif letter by letter, so
				// "ttgcgcaa" fills positions 4 to 11 of a length-16 sequence; all other positions
				// get a random letter of acgt, and an empty motif gives a fully random sequence.
				s[j] = j >= 4 && j < 4 + motif.length() ? motif.substring(j - 4, j - 3) : "acgt".substring(r.nextInt(4)).substring(0, 1);
			}
			seqs[i] = Sequence.create(con, s);
		}
		return new Sample(seqs);
	}

	@Test
	public void motifClassifierRanksHeldOutMotifsFirst() throws Exception {
		AlphabetContainer con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "c", "g", "t"));
		Random r = new Random(3);
		// 60 motif sequences of length 16, and 10 random background sequences of length 100.
		Sample fg = sample(con, r, 60, 16, "ttgcgcaa"), bg = sample(con, r, 10, 100, "");
		ParsDiscreteMarkovElementParam[] params = new ParsDiscreteMarkovElementParam[16];
		for (int j = 0; j < params.length; j++) {
			params[j] = new ParsDiscreteMarkovElementParam((byte) 1, 16, con, j, 0, new String[0], new String[0]);
		}
		ModelBasedClassifier classifier = new ModelBasedClassifier(new CondMIParsPhasedMarkovModel(new ParsPhasedMMParams((byte) 2, 16, params)),
				new HomogeneMarkovModel(new HomogeneMMParams((byte) 2, new DiscreteMarkovElementParam((byte) 3, 256, con, 0), (byte) 1)));
		MeasureParameters mp = new MeasureParameters(true, 0.999, 0.95, 0.95);
		ListResult res = new RepeatedHoldOutExperiment(classifier).assess(mp,
				new RepeatedHoldOutAssessParameterSet(Sample.PartitionMethod.PARTITION_BY_NUMBER_OF_SYMBOLS, 16, false, 3, new double[] { 0.1, 0.1 }), fg, bg);
		NumericalResult auc = null;
		// Looks the AUC-PR entry up by name; if none matches, auc stays null and the assertion
		// throws.
		for (int i = 0; i < res.getValue()[0].getNumberOfResults(); i++) {
			if (res.getValue()[0].getResultAt(i).getName().equals("AUC-PR")) {
				auc = (NumericalResult) res.getValue()[0].getResultAt(i);
			}
		}
		// 6 held-out motifs among about 90 windows: a share of positives below 0.1
		assertTrue(auc.getValue() > 0.8);
	}
}
