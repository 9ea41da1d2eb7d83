package de.beltavik.scoringFunctions.directedGraphicalModels;

import de.beltavik.scoringFunctions.ScoringFunction;

/**
 * A scoring function of a graphical model over the positions of a sequence.
 */
public abstract class GraphicalModel implements ScoringFunction {
}
