/*
 * Builds a homogeneous Markov model either from parameters of the parsimonious kind or from a
 * parsed representation, handing each straight to the superclass constructor.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMarkovModel;

/**
 * A homogeneous Markov model with a parsimonious element.
 */
public class ParsHomogeneMarkovModel extends HomogeneMarkovModel {

	public ParsHomogeneMarkovModel(ParsHomogeneMMParams params) {
		super(params);
	}

	public ParsHomogeneMarkovModel(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
}
