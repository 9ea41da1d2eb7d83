package de.beltavik.models.discriminativeVOBN.pruning;

import de.beltavik.Storable;
import de.beltavik.models.discriminativeVOBN.model.Node;

/**
 * Prunes the context trees of the motif and the decoy model of a two-model discriminative model
 * together; the library's caller hands it in.
 */
public abstract class TwoModelPruningAlgo implements Storable {

	/**
	 * Prunes the trees of both models in place, which were trained on
	 * <code>numberOfMotifs</code> motifs and <code>numberOfDecoys</code> decoys.
	 */
	public abstract void pruneModel( Node[] motifRoots, Node[] decoyRoots, int numberOfMotifs, int numberOfDecoys );

}
