package de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures;

import de.beltavik.Storable;
import de.beltavik.data.Sample;

/**
 * Chooses the structure of a Bayesian network over the positions of a sequence.
 */
public abstract class Measure implements Storable {

	public abstract String getInstanceName();

	/**
	 * Returns for each position of the elements of <code>fg</code> the positions it depends on, at
	 * most <code>maxParents</code> and the graph acyclic; <code>bg</code> is the sample of the other
	 * class or <code>null</code>, a <code>null</code> weight array gives weight 1 each.
	 */
	public abstract int[][] getParents(Sample fg, Sample bg, double[] weightsFg, double[] weightsBg, int maxParents) throws Exception;
}
