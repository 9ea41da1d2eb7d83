/*
 * Rebuilds discriminative models from their parameter sets, after a clone and an XML round trip,
 * and checks that each rebuild trained on the same data gives exactly the same log ratios and
 * classes as the original. All models share one prior and one class probability instance and use
 * the KeepAll pruner; a set without a prior must be refused.
 */
package de.beltavik.models.discriminativeVOBN.model;

import static org.junit.Assert.assertEquals;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.data.sequences.ByteSequence;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability.APrioriClassProbabilityParameterSet;
import de.beltavik.models.discriminativeVOBN.model.DiscriminativeVOBTTest.KeepAll;
import de.beltavik.models.discriminativeVOBN.model.MIDiscriminativeVOBT.MIDiscriminativeVOBTParameterSet;
import de.beltavik.models.discriminativeVOBN.model.MIDiscriminativeVOBT.MIDiscriminativeVOBTParameterSetForTwoModel;
import de.beltavik.models.discriminativeVOBN.model.TwoModelDiscriminativeModel.TwoModelDiscriminativeModelParameterSet;
import de.beltavik.models.discriminativeVOBN.priors.ESSPrior;
import de.beltavik.models.discriminativeVOBN.priors.ESSPrior.ESSPriorParameterSet;
import de.beltavik.parameters.ParameterException;

import java.util.Random;

import org.junit.Test;

/**
 * Creating discriminative models from parameter sets.
 */
public class ParameterSetTest {

	private final AlphabetContainer con;

	/**
	 * Shared by all models built here, so originals and rebuilds get equal settings.
	 */
	private final ESSPrior prior = new ESSPrior( 4, 4, 4 );

	private final APrioriClassProbability classProb = new APrioriClassProbability( 0.7, 0.3 );

	public ParameterSetTest() throws Exception {
		con = new AlphabetContainer( new DiscreteAlphabet( 0, 3 ) );
	}

	/**
	 * Returns motifs with symbol 0 at position 2 in most of them and random decoys, of length 5.
	 */
	private Sample[] samples( long seed ) throws Exception {
		Random r = new Random( seed );
		Sample[] res = new Sample[2];
		for( int c = 0; c < 2; c++ ) {
			Sequence[] seqs = new Sequence[200];
			for( int i = 0; i < seqs.length; i++ ) {
				byte[] b = new byte[5];
				for( int j = 0; j < b.length; j++ ) {
					// The && short-circuits, so only motif position 2 draws a double; it holds 0
					// with probability 0.7 + 0.3 * 0.25 = 0.775.
					b[j] = (byte) ( c == 0 && j == 2 && r.nextDouble() < 0.7 ? 0 : r.nextInt( 4 ) );
				}
				seqs[i] = new ByteSequence( con, b );
			}
			res[c] = new Sample( seqs );
		}
		return res;
	}

	private MIDiscriminativeVOBT model() {
		return new MIDiscriminativeVOBT( new KeepAll(), prior, 5, con, classProb, null );
	}

	/**
	 * Trains both models on seed 1 and compares every sequence of both seed-2 classes; delta 0
	 * demands bit-identical ratios, so any setting lost in the parameter set shows up.
	 */
	private void assertClassifiesAsTheOriginal( DiscriminativeVOBN original, DiscriminativeVOBN rebuilt ) throws Exception {
		Sample[] train = samples( 1 );
		original.train( train );
		rebuilt.train( train );
		for( Sample s : samples( 2 ) ) {
			for( Sequence seq : s ) {
				assertEquals( original.getLogLikelihoodRatioFor( seq ), rebuilt.getLogLikelihoodRatioFor( seq ), 0 );
				assertEquals( original.classify( seq ), rebuilt.classify( seq ) );
			}
		}
	}

	@Test
	public void modelFromItsParameterSetClassifiesAsTheOriginal() throws Exception {
		MIDiscriminativeVOBT original = model();
		// The clone is serialised, so clone and toXML must both keep every setting.
		StringBuffer xml = original.getCurrentParameterSet().clone().toXML();
		assertClassifiesAsTheOriginal( original, new MIDiscriminativeVOBT( new MIDiscriminativeVOBTParameterSet( xml ) ) );
	}

	@Test
	public void modelFromItsParameterSetForTwoModelClassifiesAsTheOriginal() throws Exception {
		MIDiscriminativeVOBT original = model();
		StringBuffer xml = original.getCurrentParameterSetForTwoModel().clone().toXML();
		// Prior and class probabilities are passed as separate sets, each rebuilt from its own
		// XML.
		assertClassifiesAsTheOriginal( original, new MIDiscriminativeVOBT( new MIDiscriminativeVOBTParameterSetForTwoModel( xml ),
				new ESSPriorParameterSet( new ESSPriorParameterSet( prior ).toXML() ),
				new APrioriClassProbabilityParameterSet( new APrioriClassProbabilityParameterSet( classProb ).toXML() ) ) );
	}

	@Test
	public void twoModelFromItsParameterSetClassifiesAsTheOriginal() throws Exception {
		MIDiscriminativeVOBT fg = model(), bg = model();
		TwoModelDiscriminativeModel original = new TwoModelDiscriminativeModel( fg, bg, null );
		// The two-model set is built directly from models, prior and class probabilities, then
		// cloned and serialised.
		StringBuffer xml = new TwoModelDiscriminativeModelParameterSet( TwoModelDiscriminativeModel.class, bg, fg, prior, classProb, null ).clone().toXML();
		assertClassifiesAsTheOriginal( original, new TwoModelDiscriminativeModel( new TwoModelDiscriminativeModelParameterSet( xml ) ) );
	}

	@Test( expected = ParameterException.class )
	public void refusesAParameterSetWithoutPrior() throws Exception {
		// A null prior must raise ParameterException already at construction.
		new MIDiscriminativeVOBT( new MIDiscriminativeVOBTParameterSet( MIDiscriminativeVOBT.class, new KeepAll(), null, 5, con, classProb ) );
	}

}
