package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo;

/**
 * Scores a leaf of a parsimonious context tree.
 */
public interface ParsimoniousScoreFunction {

	/**
	 * Returns the score of a leaf that joins <code>numberOfContexts</code> contexts with the
	 * summed counts <code>counts[class][symbol]</code>.
	 */
	double getLeafScore(double[][] counts, int numberOfContexts);
}
