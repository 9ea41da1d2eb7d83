package de.beltavik.models.discriminativeVOBN.pruning;

import de.beltavik.Storable;
import de.beltavik.models.discriminativeVOBN.model.Node;

/**
 * Prunes and scores the context trees of a discriminative VOBN; the library's caller hands it
 * in.
 */
public abstract class PruningAlgo implements Storable {

	/**
	 * Prunes the tree under <code>root</code> in place.
	 */
	public abstract void pruneTree( Node root );

	/**
	 * Returns the score of the tree under <code>root</code>, whose counts come from
	 * <code>numSamples</code> sequences, the virtual ones of the prior included.
	 */
	public abstract double getScoreFor( Node root, double numSamples );

}
