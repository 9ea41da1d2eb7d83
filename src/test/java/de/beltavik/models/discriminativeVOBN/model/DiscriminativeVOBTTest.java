/*
 * Trains MIDiscriminativeVOBT and TwoModelDiscriminativeModel on length-5 sequences over four
 * symbols, with motifs biased to symbol 0 at position 2 set against uniform decoys. Each model
 * comes from one factory with a KeepAll pruner whose pruneTree does nothing. The tests check
 * accuracy, exact agreement of XML and clone copies, the mutual information tables and their
 * impossible cells, every structure mode, and the rejection of continuous data and of an unknown
 * mode.
 */
package de.beltavik.models.discriminativeVOBN.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.ContinuousAlphabet;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.data.sequences.ArbitrarySequence;
import de.beltavik.data.sequences.ByteSequence;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability;
import de.beltavik.models.discriminativeVOBN.priors.ESSPrior;
import de.beltavik.models.discriminativeVOBN.pruning.PruningAlgo;
import de.beltavik.results.ImageResult;
import de.beltavik.results.ResultSet;

import java.util.Random;

import org.junit.Test;

/**
 * Training, classifying and storing discriminative VOBNs.
 */
public class DiscriminativeVOBTTest {

	/**
	 * Keeps every tree and scores it by its conditional mutual information, as a caller's
	 * pruning algorithm does.
	 */
	public static class KeepAll extends PruningAlgo {

		public KeepAll() {
		}

		/**
		 * Reads nothing from the XML, matching toXML, which writes an empty element because the
		 * class holds no state.
		 */
		public KeepAll( StringBuffer xml ) {
		}

		@Override
		public void pruneTree( Node root ) {
		}

		@Override
		public double getScoreFor( Node root, double numSamples ) {
			// Scales the root's conditional mutual information by the sample count, so 300 samples
			// at 0.01 give 3.
			return numSamples * root.getConditionalMutualInformation();
		}

		@Override
		public StringBuffer toXML() {
			return new StringBuffer( "<KeepAll></KeepAll>" );
		}
	}

	private final AlphabetContainer con;

	public DiscriminativeVOBTTest() throws Exception {
		con = new AlphabetContainer( new DiscreteAlphabet( 0, 3 ) );
	}

	/**
	 * Returns motifs (symbol 0 at position 2 in 80 % of them, random elsewhere) and random decoys
	 * of length 5.
	 */
	private Sample[] samples( long seed, int n ) throws Exception {
		Random r = new Random( seed );
		Sample[] res = new Sample[2];
		for( int c = 0; c < 2; c++ ) {
			Sequence[] seqs = new Sequence[n];
			for( int i = 0; i < n; i++ ) {
				byte[] b = new byte[5];
				for( int j = 0; j < b.length; j++ ) {
					b[j] = (byte) r.nextInt( 4 );
				}
				// Only motifs draw the extra double, since && short-circuits; position 2 then
				// holds 0 with probability 0.8 + 0.2 * 0.25 = 0.85, counting random zeros.
				b[2] = c == 0 && r.nextDouble() < 0.8 ? 0 : b[2];
				seqs[i] = new ByteSequence( con, b );
			}
			res[c] = new Sample( seqs );
		}
		return res;
	}

	private MIDiscriminativeVOBT model( double... classProb ) {
		return new MIDiscriminativeVOBT( new KeepAll(), new ESSPrior( 4, 4, 4 ), 5, con, new APrioriClassProbability( classProb ), null );
	}

	@Test
	public void trainsClassifiesAndIsRestoredFromXMLAndCloned() throws Exception {
		Sample[] train = samples( 1, 300 ), test = samples( 2, 100 );
		MIDiscriminativeVOBT model = model( 0.5, 0.5 );
		model.train( train );
		// Both copies are taken after training, so they must carry the trained parameters; the
		// loop below demands exact equality of their ratios.
		MIDiscriminativeVOBT restored = new MIDiscriminativeVOBT( model.toXML() ), clone = (MIDiscriminativeVOBT) model.clone();
		for( int c = 0; c < 2; c++ ) {
			int correct = 0;
			for( Sequence seq : test[c] ) {
				correct += model.classify( seq ) == c ? 1 : 0;
				assertEquals( model.getLogLikelihoodRatioFor( seq ), restored.getLogLikelihoodRatioFor( seq ), 0 );
				assertEquals( model.getLogLikelihoodRatioFor( seq ), clone.getLogLikelihoodRatioFor( seq ), 0 );
			}
			// More than 70 of the 100 test sequences of each class must be classified correctly.
			assertTrue( correct > 70 );
		}
		ResultSet characteristics = model.getCharacteristics();
		int images = 0;
		for( int i = 0; i < characteristics.getNumberOfResults(); i++ ) {
			images += characteristics.getResultAt( i ) instanceof ImageResult ? 1 : 0;
		}
		assertEquals( 5, images );
	}

	@Test
	public void conditionalMutualInformationRanksTheMotifPositionAndMarksImpossibleCells() throws Exception {
		Sample[] train = samples( 1, 300 );
		MIDiscriminativeVOBT model = model( 0.5, 0.5 );
		double[][] order0 = model.getConditionalMutualInformationFor( 0, train[0], train[1] );
		for( int i = 0; i < 5; i++ ) {
			// Column 0 of the order-0 table holds one value per position; the motif position 2
			// must be strictly highest.
			assertTrue( i == 2 || order0[i][0] < order0[2][0] );
		}
		double[][] order1 = model.getConditionalMutualInformationFor( 1, train[0], train[1] );
		double[][] order2 = model.getConditionalMutualInformationFor( 2, train[0], train[1] );
		for( int i = 0; i < 5; i++ ) {
			for( int j = 0; j < 5; j++ ) {
				// Order 1 marks only the diagonal as impossible; order 2 flattens its two
				// positions as j * 5 + k and marks cells where i equals j or j equals k.
				assertEquals( i == j, order1[i][j] == Double.NEGATIVE_INFINITY );
				for( int k = 0; k < 5; k++ ) {
					assertEquals( i == j || j == k, order2[i][j * 5 + k] == Double.NEGATIVE_INFINITY );
				}
			}
		}
	}

	@Test
	public void allPairMutualInformationsWeighTheClassesByTheirShares() throws Exception {
		Sample[] train = samples( 1, 300 );
		// The class weights sum to 1, so no pair of positions with 4 symbols exceeds 2 bits.
		for( double[] row : model( 0.5, 0.5 ).getAllPairMutualInformations( train[0], train[1] ) ) {
			for( double mi : row ) {
				assertTrue( mi > 0 && mi <= 2 );
			}
		}
	}

	@Test
	public void twoModelIsRestoredFromXML() throws Exception {
		Sample[] test = samples( 2, 100 );
		TwoModelDiscriminativeModel model = twoModel( 0.5, 0.5 );
		TwoModelDiscriminativeModel restored = new TwoModelDiscriminativeModel( model.toXML() );
		// Only the decoy class is compared; log ratios must match exactly and classes equally.
		for( Sequence seq : test[1] ) {
			assertEquals( model.getLogLikelihoodRatioFor( seq ), restored.getLogLikelihoodRatioFor( seq ), 0 );
			assertEquals( model.classify( seq ), restored.classify( seq ) );
		}
	}

	private TwoModelDiscriminativeModel twoModel( double... classProb ) throws Exception {
		// Both members are built with the same class probabilities and trained together on the
		// seed-1 samples.
		TwoModelDiscriminativeModel model = new TwoModelDiscriminativeModel( model( classProb ), model( classProb ), null );
		model.train( samples( 1, 300 ) );
		return model;
	}

	@Test
	public void trainsInTheSixStructureModesAndRefusesAnUnknownOne() throws Exception {
		Sample[] train = samples( 1, 100 );
		double[][] weights = { new double[100], new double[100] };
		for( int i = 0; i < 100; i++ ) {
			// Weights cycle 1, 2, 3 over the sequences, the same for both classes.
			weights[0][i] = weights[1][i] = 1 + i % 3;
		}
		for( int mode = DiscriminativeVOBN.ONYLMOTIFWEIGHTEDSTRUCTURE; mode <= DiscriminativeVOBN.BOTHUNWEIGHTEDSTRUCTURE; mode++ ) {
			MIDiscriminativeVOBT model = model( 0.5, 0.5 );
			model.train( train, weights, mode );
			assertTrue( model.isTrained() );
			assertEquals( 4 * 4, model.getNumberOfEdges() );
		}
		try {
			// Mode 6 must fail with this exact message.
			model( 0.5, 0.5 ).train( train, weights, 6 );
			fail();
		} catch( Exception e ) {
			assertEquals( "Structure type unknown.", e.getMessage() );
		}
	}

	@Test
	public void refusesNonDiscreteSamples() throws Exception {
		Sample s = new Sample( new ArbitrarySequence( new AlphabetContainer( new ContinuousAlphabet() ), new double[5] ) );
		try {
			model( 0.5, 0.5 ).train( s, s );
			fail();
		} catch( Exception e ) {
			assertTrue( e.getMessage().contains( "discrete datasets only" ) );
		}
	}

	@Test
	public void mutualInformationOfIndependentCountsIsZeroAndOfAZeroCellFinite() throws Exception {
		MIDiscriminativeVOBT model = model( 0.5, 0.5 );
		assertEquals( 0, model.getMutualInformationFor( new double[][] { { 1, 1 }, { 1, 1 } } ), 1e-12 );
		// Counts 2, 0, 0, 2 give joint 0.5 on the diagonal and marginals 0.5, so 2 * 0.5 *
		// log2(0.5 / 0.25) = 1 bit; the zero cells must add nothing rather than NaN.
		assertEquals( 1, model.getMutualInformationFor( new double[][] { { 2, 0 }, { 0, 2 } } ), 1e-12 );
	}

	@Test
	public void classifiesByTheLogOfThePriorRatio() throws Exception {
		TwoModelDiscriminativeModel model = twoModel( 0.9, 0.1 );
		int betweenRatioAndLogRatio = 0;
		for( Sequence seq : samples( 2, 100 )[1] ) {
			double ratio = model.getLogLikelihoodRatioFor( seq );
			// The threshold is log(0.1 / 0.9), about -2.20, and ratios above it give class 0.
			assertEquals( ratio > Math.log( 0.1 / 0.9 ) ? 0 : 1, model.classify( seq ) );
			// Counts ratios between -2.20 and 0.1 / 0.9, about 0.11, where a threshold on the raw
			// prior ratio would disagree; at least one such case shows the log is used.
			betweenRatioAndLogRatio += ratio > Math.log( 0.1 / 0.9 ) && ratio <= 0.1 / 0.9 ? 1 : 0;
		}
		assertTrue( betweenRatioAndLogRatio > 0 );
	}

}
