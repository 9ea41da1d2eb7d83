package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.AbstractMarkovModel;

/**
 * A Markov model of sequences of fixed length with one parsimonious element per position.
 */
public class ParsPhasedMarkovModel extends AbstractMarkovModel<ParsPhasedMMParams> {

	public ParsPhasedMarkovModel(ParsPhasedMMParams params) {
		super(params);
	}

	public ParsPhasedMarkovModel(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
}
