package de.beltavik.models.discriminativeVOBN.model;

import de.beltavik.NonParsableException;
import de.beltavik.NotTrainedException;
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
 * A {@link DiscriminativeVOBN} of one context tree per position, whose positions form a tree:
 * each position depends on at most one other.
 */
public abstract class DiscriminativeVOBT extends DiscriminativeVOBN {

	/**
	 * The {@link ParameterSet} of a {@link DiscriminativeVOBT}.
	 */
	public static abstract class DiscriminativeVOBTParameterSet extends InstanceParameterSet {

		public DiscriminativeVOBTParameterSet( Class<? extends DiscriminativeVOBN> instanceClass ) {
			super( instanceClass );
		}

		public DiscriminativeVOBTParameterSet( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}

		public DiscriminativeVOBTParameterSet( Class<? extends DiscriminativeVOBN> instanceClass, PruningAlgo pruning, Prior prior,
				int length, AlphabetContainer alphabet, APrioriClassProbability classProb ) throws Exception {
			super( instanceClass, pruning, prior, length, alphabet, classProb );
		}

	}

	/**
	 * The {@link ParameterSet} of a {@link DiscriminativeVOBT} that is part of a
	 * {@link TwoModelDiscriminativeModel}; its prior and class prior are given apart.
	 */
	public static abstract class DiscriminativeVOBTParameterSetForTwoModel extends InstanceParameterSetForTwoModel {

		public DiscriminativeVOBTParameterSetForTwoModel( Class<? extends DiscriminativeVOBN> instanceClass ) {
			super( instanceClass );
		}

		public DiscriminativeVOBTParameterSetForTwoModel( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}

		public DiscriminativeVOBTParameterSetForTwoModel( Class<? extends DiscriminativeVOBN> instanceClass, PruningAlgo pruning,
				int length, AlphabetContainer alphabet ) throws Exception {
			super( instanceClass, pruning, length, alphabet );
		}

	}

	public DiscriminativeVOBT( DiscriminativeVOBTParameterSet pars ) throws Exception {
		super( getAlphabet( pars, 3 ), getLength( pars, 2 ) );
		fromParameterSet( pars );
		parameters = pars.clone();
	}

	public DiscriminativeVOBT( DiscriminativeVOBTParameterSetForTwoModel pars, ParameterSet parameterPriorParameterSet,
			ParameterSet classPriorParameterSet ) throws Exception {
		super( getAlphabet( pars, 3 ), getLength( pars, 2 ) );
		fromParameterSetForTwoModel( pars, parameterPriorParameterSet, classPriorParameterSet );
		parameters = pars.clone();
	}

	public DiscriminativeVOBT( PruningAlgo prune, Prior prior, int length, AlphabetContainer alphabet, APrioriClassProbability classProb,
			ParameterTrainer parTrainer ) {
		super( prune, prior, length, alphabet, classProb, parTrainer );
	}

	public DiscriminativeVOBT( StringBuffer representation ) throws NonParsableException {
		super( representation );
	}

	/**
	 * Returns the parameter set that creates this model anew.
	 */
	public abstract ParameterSet getCurrentParameterSet() throws Exception;

	/**
	 * Returns the parameter set that creates this model anew as part of a
	 * {@link TwoModelDiscriminativeModel}.
	 */
	public abstract ParameterSet getCurrentParameterSetForTwoModel() throws Exception;

	/**
	 * Returns the parents of the positions in the maximum spanning tree of the edge scores, rooted
	 * at the position of the highest node score (at position 0 without node scores).
	 *
	 * @param nodeScores
	 *            <code>nodeScores[i][0]</code> is the score of position i without parent
	 * @param edgeScores
	 *            <code>edgeScores[i][j]</code> is the score of position i with parent j
	 * @return <code>parents[i][0]</code> is the parent of i, or -1 for the root
	 */
	protected int[][] findStructure( double[][] nodeScores, double[][] edgeScores ) {
		int root = 0;
		for( int i = 1; i < nodeScores.length; i++ ) {
			if( nodeScores[i][0] > nodeScores[root][0] ) {
				root = i;
			}
		}
		return new MSHT().getPrimPermutation( edgeScores, root );
	}

	@Override
	protected void trainParameters( Sample motifs, Sample decoys ) throws Exception {
		trainParameters( motifs, decoys, null, null );
	}

	/**
	 * Counts the motifs as class 0 and the decoys as class 1 into the trees, each with its weight
	 * (1 if the weights are <code>null</code>), and sets the probabilities.
	 */
	@Override
	protected void trainParameters( Sample motifs, Sample decoys, double[] motifWeights, double[] decoyWeights ) throws Exception {
		count( motifs, 0, motifWeights );
		count( decoys, 1, decoyWeights );
		for( Node root : roots ) {
			root.computeConditionalProbabilities();
		}
	}

	private void count( Sample sample, int classNum, double[] weights ) {
		for( int i = 0; i < sample.getNumberOfElements(); i++ ) {
			for( Node root : roots ) {
				root.train( sample.getElementAt( i ), classNum, weights == null ? 1 : weights[i] );
			}
		}
	}

	@Override
	public double getLogLikelihoodFor( Sequence seq, int classNum ) throws Exception {
		if( !isTrained ) {
			throw new NotTrainedException();
		}
		double logLikelihood = 0;
		for( Node root : roots ) {
			logLikelihood += StrictMath.log( root.getProbabilityFor( seq, classNum ) );
		}
		return logLikelihood;
	}

	@Override
	public double getLogLikelihoodRatioFor( Sequence seq ) throws Exception {
		return getLogLikelihoodFor( seq, 0 ) - getLogLikelihoodFor( seq, 1 );
	}

	/**
	 * Writes the infos in an element named after the class, which {@link #restoreSubclass} opens.
	 */
	@Override
	protected StringBuffer getFurtherClassifierInfos() {
		StringBuffer buf = super.getFurtherClassifierInfos();
		XMLParser.addTags( buf, getClass().getSimpleName() );
		return buf;
	}

}
