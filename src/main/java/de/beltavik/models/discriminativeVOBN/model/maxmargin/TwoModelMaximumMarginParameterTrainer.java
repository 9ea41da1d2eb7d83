package de.beltavik.models.discriminativeVOBN.model.maxmargin;

import de.beltavik.data.Sample;
import de.beltavik.models.discriminativeVOBN.model.Node;

/**
 * A {@link MaximumMarginParameterTrainer} for the motif and the decoy model of a two-model
 * discriminative model.
 */
public abstract class TwoModelMaximumMarginParameterTrainer extends MaximumMarginParameterTrainer {

	/**
	 * Trains the parameters of the trees of both models together.
	 */
	public abstract void trainParameters( Sample motifs, Sample decoys, Node[] motifRoots, Node[] decoyRoots ) throws Exception;

}
