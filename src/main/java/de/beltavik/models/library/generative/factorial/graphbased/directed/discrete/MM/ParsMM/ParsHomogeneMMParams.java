/*
 * Passes an estimation byte, a parsimonious element parameter and a start probability type, or a
 * parsed representation, unchanged to the homogeneous Markov model parameters it extends.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMMParams;

/**
 * The parameters of a {@link ParsHomogeneMarkovModel}.
 */
public class ParsHomogeneMMParams extends HomogeneMMParams {

	public ParsHomogeneMMParams(byte estim, ParsDiscreteMarkovElementParam param, byte startProbType) {
		super(estim, param, startProbType);
	}

	public ParsHomogeneMMParams(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
}
