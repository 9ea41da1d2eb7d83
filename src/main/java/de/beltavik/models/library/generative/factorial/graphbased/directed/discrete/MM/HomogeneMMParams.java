package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM;

import de.beltavik.NonParsableException;

/**
 * The parameters of a {@link HomogeneMarkovModel}: one element for sequences of any length.
 */
public class HomogeneMMParams extends MMParams {

	public HomogeneMMParams(byte estim, DiscreteMarkovElementParam param, byte startProbType) {
		super(estim, 0, startProbType, new DiscreteMarkovElementParam[] { param });
	}

	public HomogeneMMParams(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
}
