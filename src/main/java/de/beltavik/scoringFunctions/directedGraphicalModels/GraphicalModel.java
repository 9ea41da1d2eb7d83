package de.beltavik.scoringFunctions.directedGraphicalModels;

import de.beltavik.scoringFunctions.NormalizableScoringFunction;

/**
 * A normalizable scoring function of a graphical model over the positions of a sequence.
 */
public abstract class GraphicalModel implements NormalizableScoringFunction {

	/**
	 * Returns the position whose distribution the parameter <code>parameter</code> belongs to.
	 */
	public abstract int getPositionForParameter(int parameter);

	@Override
	public GraphicalModel clone() throws CloneNotSupportedException {
		return (GraphicalModel) super.clone();
	}
}
