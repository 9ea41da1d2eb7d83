package de.beltavik.models.discriminativeVOBN.model;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability;
import de.beltavik.models.discriminativeVOBN.helpers.MSHT;
import de.beltavik.models.discriminativeVOBN.priors.Prior;
import de.beltavik.models.discriminativeVOBN.pruning.PruningAlgo;
import de.beltavik.parameters.ParameterSet;

/**
 * A {@link DiscriminativeVOBT} whose structure is learned by mutual information.
 */
public class MIDiscriminativeVOBT extends DiscriminativeVOBT {

	/**
	 * The {@link ParameterSet} for a {@link MIDiscriminativeVOBT}.
	 */
	public static class MIDiscriminativeVOBTParameterSet extends DiscriminativeVOBTParameterSet {

		/**
		 * Creates a new, empty {@link MIDiscriminativeVOBTParameterSet}.
		 */
		public MIDiscriminativeVOBTParameterSet( Class<? extends MIDiscriminativeVOBT> instanceClass ) {
			super( instanceClass );
		}

		/**
		 * Creates a new {@link MIDiscriminativeVOBTParameterSet} from the given
		 * {@link StringBuffer}.
		 *
		 * @param representation
		 *            the {@link StringBuffer}-representation
		 */
		public MIDiscriminativeVOBTParameterSet( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}

		/**
		 * Creates a new {@link MIDiscriminativeVOBTParameterSet} filled with the
		 * given parameters.
		 *
		 * @param pruning
		 *            the {@link PruningAlgo}
		 *
		 * @param prior
		 *            the {@link Prior}
		 *
		 * @param numberOfParameters
		 *            the length
		 *
		 * @param alphabet
		 *            the {@link AlphabetContainer}
		 *
		 * @param classProb
		 *            the {@link APrioriClassProbability}
		 *
		 */
		public MIDiscriminativeVOBTParameterSet( Class<? extends DiscriminativeVOBN> instanceClass, PruningAlgo pruning, Prior prior,
				int numberOfParameters, AlphabetContainer alphabet, APrioriClassProbability classProb ) throws Exception {
			super( instanceClass, pruning, prior, numberOfParameters, alphabet, classProb );
		}

		@Override
		public MIDiscriminativeVOBTParameterSet clone() throws CloneNotSupportedException {
			return (MIDiscriminativeVOBTParameterSet) super.clone();
		}

		@Override
		public String getInstanceName() {
			return "MI Discriminative VOBT";
		}

		@Override
		public String getInstanceComment() {
			return "MI Discriminative VOBT. Structure is learned by mutual information.";
		}

	}

	/**
	 * A {@link ParameterSet} for a {@link MIDiscriminativeVOBT} for two models.
	 */
	public static class MIDiscriminativeVOBTParameterSetForTwoModel extends DiscriminativeVOBTParameterSetForTwoModel {

		/**
		 * Creates a new, empty {@link MIDiscriminativeVOBTParameterSetForTwoModel}.
		 */
		public MIDiscriminativeVOBTParameterSetForTwoModel( Class<? extends MIDiscriminativeVOBT> instanceClass ) {
			super( instanceClass );
		}

		/**
		 * Creates a new {@link MIDiscriminativeVOBTParameterSetForTwoModel} from the
		 * given {@link StringBuffer}.
		 *
		 * @param representation
		 *            the {@link StringBuffer}-representation
		 */
		public MIDiscriminativeVOBTParameterSetForTwoModel( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}

		/**
		 * Creates a new {@link MIDiscriminativeVOBTParameterSetForTwoModel} filled with
		 * the given parameters.
		 *
		 * @param pruning
		 *            the {@link PruningAlgo}
		 *
		 * @param numberOfParameters
		 *            the length
		 *
		 * @param alphabet
		 *            the {@link AlphabetContainer}
		 *
		 */
		public MIDiscriminativeVOBTParameterSetForTwoModel( Class<? extends DiscriminativeVOBN> instanceClass, PruningAlgo pruning,
				int numberOfParameters, AlphabetContainer alphabet ) throws Exception {
			super( instanceClass, pruning, numberOfParameters, alphabet );
		}

		@Override
		public MIDiscriminativeVOBTParameterSetForTwoModel clone() throws CloneNotSupportedException {
			return (MIDiscriminativeVOBTParameterSetForTwoModel) super.clone();
		}

		@Override
		public String getInstanceName() {
			return "MI Discriminative VOBT";
		}

		@Override
		public String getInstanceComment() {
			return "MI Discriminative VOBT. Structure is learned by mutual information.";
		}

	}

	/**
	 * Constructor for a {@link MIDiscriminativeVOBT} using a given
	 * {@link MIDiscriminativeVOBTParameterSet}.
	 *
	 * @param pars
	 *            the {@link ParameterSet}
	 *
	 */
	public MIDiscriminativeVOBT( MIDiscriminativeVOBTParameterSet pars ) throws Exception {
		super( pars );
	}

	public MIDiscriminativeVOBT( MIDiscriminativeVOBTParameterSetForTwoModel pars, ParameterSet parameterPriorParameterSet,
			ParameterSet classPriorParameterSet ) throws Exception {
		super( pars, parameterPriorParameterSet, classPriorParameterSet );
	}

	/**
	 * Creates a new {@link MIDiscriminativeVOBT}.
	 *
	 * @param prune
	 *            the specific {@link PruningAlgo}
	 *
	 * @param prior
	 *            the used {@link Prior}
	 *
	 * @param length
	 *            the maximal number of {@link Node}s
	 *
	 * @param alphabet
	 *            the {@link AlphabetContainer}
	 *
	 * @param classProb
	 *            the {@link APrioriClassProbability}
	 *
	 * @param parTrainer
	 *            the {@link ParameterTrainer}
	 */
	public MIDiscriminativeVOBT( PruningAlgo prune, Prior prior, int length, AlphabetContainer alphabet,
			APrioriClassProbability classProb, ParameterTrainer parTrainer ) {
		super( prune, prior, length, alphabet, classProb, parTrainer );
	}

	/**
	 * Constructor to generate an instance of a {@link MIDiscriminativeVOBT} from
	 * its XML-representation.
	 *
	 * @param representation
	 *            the XML-representation
	 *
	 */
	public MIDiscriminativeVOBT( StringBuffer representation ) throws NonParsableException {
		super( representation );
	}

	@Override
	public ParameterSet getCurrentParameterSet() throws Exception {
		// A stored parameter set is cloned only when it has the matching type; otherwise one is
		// built from the current fields.
		if( parameters != null && parameters instanceof MIDiscriminativeVOBTParameterSet ) {
			return parameters.clone();
		}
		return new MIDiscriminativeVOBTParameterSet( getClass(), prune, prior, getLength(), getAlphabetContainer(), classProb );
	}

	@Override
	public ParameterSet getCurrentParameterSetForTwoModel() throws Exception {
		if( parameters != null && parameters instanceof MIDiscriminativeVOBTParameterSetForTwoModel ) {
			return parameters.clone();
		}
		return new MIDiscriminativeVOBTParameterSetForTwoModel( getClass(), prune, getLength(), getAlphabetContainer() );
	}

	@Override
	protected DiscriminativeVOBN cloneSpecific() {
		// prune, prior and classProb are passed as they are; only parTrainer is cloned here.
		MIDiscriminativeVOBT model = new MIDiscriminativeVOBT( prune, prior, roots.length, this.getAlphabetContainer(), this.classProb,
				parTrainer == null ? null : parTrainer.clone() );
		// Roots are copied only for a trained model; an untrained copy keeps the roots its
		// constructor made.
		if( this.isTrained() ) {
			model.isTrained = true;
			for( int i = 0; i < model.roots.length; i++ ) {
				model.roots[i] = this.roots[i].clone();
			}
			return model;
		} else {
			return model;
		}
	}

	/**
	 * Training of the VOBN (only structure-part) by forest augmentation using
	 * mutual informations as scores and using
	 * {@link MSHT#getPrimPermutation(double[][], int) Prim}.
	 *
	 * @param motifs
	 *            the motifs
	 *
	 * @param decoys
	 *            the decoys
	 */
	@Override
	public void trainStructure( Sample motifs, Sample decoys, double[] motifWeights, double[] decoyWeights ) throws Exception {
		double[][] mutualInformation = null;
		// Weighted counting is used only when both weight arrays are given; if either is null,
		// both samples are counted unweighted and the other array is ignored.
		if( motifWeights != null && decoyWeights != null ) {
			mutualInformation = getAllPairMutualInformations( motifs, decoys, motifWeights, decoyWeights );
		} else {
			mutualInformation = getAllPairMutualInformations( motifs, decoys );
		}
		MSHT msht = new MSHT();
		// parents[i][0] is read as the parent position of i, with -1 meaning that i has no parent.
		int[][] parents = msht.getPrimPermutation( mutualInformation, 1 );
		double score = 0;
		for( int i = 0; i < parents.length; i++ ) {
			// Every position gets a root node; a position with a parent also gets one child node
			// for each symbol of the parent's alphabet.
			roots[i] = new Node( i, 0, parents[i][0] > -1 ? 1 : 0, 2, prior, parents[i][0], this.getAlphabetContainer() );
			if( parents[i][0] > -1 ) {
				score += mutualInformation[i][parents[i][0]];
				for( int j = 0; j < this.getAlphabetContainer().getAlphabetLengthAt( parents[i][0] ); j++ ) {
					roots[i].setChildForSymbol( j, new Node( i, 1, 1, 2, prior, -1, this.getAlphabetContainer() ) );
				}
			}
		}
	}

	@Override
	public void trainStructure( Sample motifs, Sample decoys ) throws Exception {
		// Null weights select the unweighted mutual information.
		trainStructure( motifs, decoys, null, null );
	}

	@Override
	public StringBuffer restoreSubclass( StringBuffer buf ) throws NonParsableException {
		return XMLParser.extractForTag( buf, "MIDiscriminativeVOBT" );
	}

	public void testAlgo( Sample motifs, Sample decoys ) throws Exception {
		double[][] mi = getAllPairMutualInformations( motifs, decoys );
		findStructure( new double[0][0], mi );
	}

	/**
	 * Calculation of the discriminative mutual information for all possible pairs
	 * of features.
	 *
	 * @param motifs
	 *            the motifs
	 *
	 * @param decoys
	 *            the decoys
	 *
	 * @return the matrix of the mutual informations of all pairs of positions
	 */
	public double[][] getAllPairMutualInformations( Sample motifs, Sample decoys ) throws Exception {

		// With a single root the sample is used as is; otherwise a new Sample is built from it
		// with roots.length, so that positions match the count arrays sized by roots.length.
		if( motifs.getElementLength() != roots.length && roots.length != 1 ) {
			motifs = new Sample( motifs, roots.length );
		}
		if( decoys.getElementLength() != roots.length && roots.length != 1 ) {
			decoys = new Sample( decoys, roots.length );
		}

		// pMotifs and pDecoys weight the two class-specific mutual informations in the sum below.
		double pMotifs = ( motifs.getNumberOfElements() + this.prior.getNumberOfVirtualSamplesForClass( 0 ) )
				/ ( motifs.getNumberOfElements() + this.prior.getNumberOfVirtualSamplesForClass( 0 ) + decoys.getNumberOfElements() + this.prior
						.getNumberOfVirtualSamplesForClass( 1 ) );
		double pDecoys = ( decoys.getNumberOfElements() + this.prior.getNumberOfVirtualSamplesForClass( 1 ) )
				/ ( motifs.getNumberOfElements() + this.prior.getNumberOfVirtualSamplesForClass( 0 ) + decoys.getNumberOfElements() + this.prior
						.getNumberOfVirtualSamplesForClass( 1 ) );

		// Indexed as [position i][position j][symbol at i][symbol at j]. A pair table is allocated
		// on first use, so it exists only if some sequence reached both positions.
		double[][][][] countsMotifs = new double[roots.length][roots.length][][];
		double[][][][] countsDecoys = new double[roots.length][roots.length][][];

		for( int i = 0; i < motifs.getNumberOfElements(); i++ ) {
			Sequence sequence = motifs.getElementAt( i );
			for( int j = 0; j < sequence.getLength(); j++ ) {
				// k starts at j, so the diagonal pair is counted as well. Both increments then hit
				// the same cell, so a sequence adds 2 to cell [j][j][a][a] and 1 to each
				// off-diagonal cell.
				for( int k = j; k < sequence.getLength(); k++ ) {
					if( countsMotifs[j][k] == null ) {
						countsMotifs[j][k] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( j )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( k )];
					}
					if( countsMotifs[k][j] == null ) {
						countsMotifs[k][j] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( k )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( j )];
					}
					// Both orientations are filled, so table [k][j] is always the transpose of
					// [j][k].
					countsMotifs[j][k][sequence.discreteVal( j )][sequence.discreteVal( k )]++;
					countsMotifs[k][j][sequence.discreteVal( k )][sequence.discreteVal( j )]++;
				}
			}
		}
		Sequence sequence = null;
		for( int i = 0; i < decoys.getNumberOfElements(); i++ ) {
			sequence = decoys.getElementAt( i );
			for( int j = 0; j < sequence.getLength(); j++ ) {
				for( int k = j; k < sequence.getLength(); k++ ) {
					if( countsDecoys[j][k] == null ) {
						countsDecoys[j][k] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( j )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( k )];
					}
					if( countsDecoys[k][j] == null ) {
						countsDecoys[k][j] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( k )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( j )];
					}
					countsDecoys[j][k][sequence.discreteVal( j )][sequence.discreteVal( k )]++;
					countsDecoys[k][j][sequence.discreteVal( k )][sequence.discreteVal( j )]++;
				}
			}
		}

		// Every pair table must already exist here. If a sample is empty, its tables are still
		// null at this point.
		for( int i = 0; i < motifs.getElementLength(); i++ ) {
			for( int j = 0; j < motifs.getElementLength(); j++ ) {
				for( int k = 0; k < this.getAlphabetContainer().getAlphabetLengthAt( i ); k++ ) {
					for( int l = 0; l < this.getAlphabetContainer().getAlphabetLengthAt( j ); l++ ) {
						// The pseudo-count depends on the class and on the symbol k at the first
						// position only, so it is the same for every l.
						countsMotifs[i][j][k][l] += this.prior.getPseudoCountFor( 0, 1, k );
						countsDecoys[i][j][k][l] += this.prior.getPseudoCountFor( 1, 1, k );
					}
				}
			}
		}

		double[][] mutualInformation = new double[motifs.getElementLength()][motifs.getElementLength()];
		for( int i = 0; i < mutualInformation.length; i++ ) {
			// Only the upper triangle, diagonal included, is computed; the lower triangle is
			// mirrored, so the matrix is symmetric.
			for( int j = i; j < mutualInformation[i].length; j++ ) {
				mutualInformation[i][j] = pMotifs * getMutualInformationFor( countsMotifs[i][j] ) + pDecoys
						* getMutualInformationFor( countsDecoys[i][j] );
				mutualInformation[j][i] = mutualInformation[i][j];
			}
		}
		return mutualInformation;
	}

	public double[][] getAllPairMutualInformations( Sample motifs, Sample decoys, double[] motifWeights, double[] decoyWeights )
			throws Exception {

		if( motifs.getElementLength() != roots.length && roots.length != 1 ) {
			motifs = new Sample( motifs, roots.length );
		}
		if( decoys.getElementLength() != roots.length && roots.length != 1 ) {
			decoys = new Sample( decoys, roots.length );
		}

		// The class weights are the sums of the sample weights and are not normalised. For
		// example, motifWeights {1, 1, 2} gives pMotifs = 4.
		double pMotifs = 0;
		double pDecoys = 0;
		// motifWeights must have at least one entry per motif, and decoyWeights one per decoy,
		// because they are indexed by the element index during counting.
		for( int i = 0; i < motifWeights.length; i++ ) {
			pMotifs += motifWeights[i];
		}
		for( int i = 0; i < decoyWeights.length; i++ ) {
			pDecoys += decoyWeights[i];
		}

		double[][][][] countsMotifs = new double[roots.length][roots.length][][];
		double[][][][] countsDecoys = new double[roots.length][roots.length][][];

		for( int i = 0; i < motifs.getNumberOfElements(); i++ ) {
			Sequence sequence = motifs.getElementAt( i );
			for( int j = 0; j < sequence.getLength(); j++ ) {
				for( int k = j; k < sequence.getLength(); k++ ) {
					if( countsMotifs[j][k] == null ) {
						countsMotifs[j][k] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( j )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( k )];
					}
					if( countsMotifs[k][j] == null ) {
						countsMotifs[k][j] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( k )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( j )];
					}
					// Each sequence adds its weight instead of 1; on the diagonal it adds twice
					// its weight.
					countsMotifs[j][k][sequence.discreteVal( j )][sequence.discreteVal( k )] += motifWeights[i];
					countsMotifs[k][j][sequence.discreteVal( k )][sequence.discreteVal( j )] += motifWeights[i];
				}
			}
		}
		Sequence sequence = null;
		for( int i = 0; i < decoys.getNumberOfElements(); i++ ) {
			sequence = decoys.getElementAt( i );
			for( int j = 0; j < sequence.getLength(); j++ ) {
				for( int k = j; k < sequence.getLength(); k++ ) {
					if( countsDecoys[j][k] == null ) {
						countsDecoys[j][k] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( j )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( k )];
					}
					if( countsDecoys[k][j] == null ) {
						countsDecoys[k][j] = new double[(int) this.getAlphabetContainer().getAlphabetLengthAt( k )][(int) this
								.getAlphabetContainer().getAlphabetLengthAt( j )];
					}
					countsDecoys[j][k][sequence.discreteVal( j )][sequence.discreteVal( k )] += decoyWeights[i];
					countsDecoys[k][j][sequence.discreteVal( k )][sequence.discreteVal( j )] += decoyWeights[i];
				}
			}
		}

		for( int i = 0; i < motifs.getElementLength(); i++ ) {
			for( int j = 0; j < motifs.getElementLength(); j++ ) {
				for( int k = 0; k < this.getAlphabetContainer().getAlphabetLengthAt( i ); k++ ) {
					for( int l = 0; l < this.getAlphabetContainer().getAlphabetLengthAt( j ); l++ ) {
						countsMotifs[i][j][k][l] += this.prior.getPseudoCountFor( 0, 1, k );
						countsDecoys[i][j][k][l] += this.prior.getPseudoCountFor( 1, 1, k );
					}
				}
			}
		}

		double[][] mutualInformation = new double[motifs.getElementLength()][motifs.getElementLength()];
		for( int i = 0; i < mutualInformation.length; i++ ) {
			for( int j = i; j < mutualInformation[i].length; j++ ) {
				mutualInformation[i][j] = pMotifs * getMutualInformationFor( countsMotifs[i][j] ) + pDecoys
						* getMutualInformationFor( countsDecoys[i][j] );
				mutualInformation[j][i] = mutualInformation[i][j];
			}
		}
		return mutualInformation;
	}

	/**
	 *
	 * Computes the mutual information using the given counts. This is equivalent
	 * to the KL divergence of the joint distribution and the product of the
	 * marginal distributions.
	 *
	 * @param counts
	 *            the counts, first array represents the counts of the first "node"
	 *            and the second array the counts of the second "node"
	 *
	 * @return the mutual information between the two "nodes"
	 */
	public double getMutualInformationFor( double[][] counts ) {
		// countsX holds the marginal over the first position and countsY the marginal over the
		// second. countsY is sized from row 0, so all rows must have equal length. An empty table
		// gives 0.
		double[] countsX = new double[counts.length];
		double[] countsY = new double[counts.length > 0 ? counts[0].length : 0];
		double allCounts = 0;
		for( int i = 0; i < counts.length; i++ ) {// first node
			for( int j = 0; j < counts[i].length; j++ ) {// second node
				countsX[i] = countsX[i] + counts[i][j];
				countsY[j] = countsY[j] + counts[i][j];
				allCounts += counts[i][j];
			}
		}
		double mutualInformation = 0;
		for( int i = 0; i < counts.length; i++ ) {
			for( int j = 0; j < counts[i].length; j++ ) {
				// The result is the natural logarithm divided by LOG2. For counts {{1,1},{1,1}},
				// allCounts is 4 and every marginal is 2, so each term is 0.25 * log(4*1/(2*2)) =
				// 0 and the mutual information is 0. A zero cell adds 0, as 0 * log(0) is taken as 0.
				mutualInformation += counts[i][j] == 0 ? 0 : counts[i][j] / allCounts * StrictMath.log( allCounts * counts[i][j] / ( countsX[i] * countsY[j] ) ) / LOG2;
			}
		}
		return mutualInformation;
	}

}
