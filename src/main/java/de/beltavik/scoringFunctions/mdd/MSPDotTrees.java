package de.beltavik.scoringFunctions.mdd;

/**
 * Trees of {@link MSPMDDScoringFunction} nodes in a form of their own.
 */
public class MSPDotTrees {

	/**
	 * A node of such a tree.
	 */
	public static class Node {
	}
}
