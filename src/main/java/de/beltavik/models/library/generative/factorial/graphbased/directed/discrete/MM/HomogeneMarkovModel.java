package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM;

import de.beltavik.NonParsableException;

/**
 * A homogeneous Markov model of order k for sequences of any length; the first k symbols use the
 * marginal conditional probabilities.
 */
public class HomogeneMarkovModel extends AbstractMarkovModel<HomogeneMMParams> {

	public HomogeneMarkovModel(HomogeneMMParams params) {
		super(params);
	}

	public HomogeneMarkovModel(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
}
