package de.beltavik.models.hmm.models;

import de.beltavik.NonParsableException;
import de.beltavik.models.hmm.states.emissions.SamplingEmission;
import de.beltavik.models.hmm.training.SamplingHMMTrainingParameterSet;
import de.beltavik.models.hmm.transitions.elements.TransitionElement;

/**
 * A hidden Markov model meant for training by sampling, which is not available: its training is
 * refused.
 */
public class SamplingHigherOrderHMM extends HigherOrderHMM {

	public SamplingHigherOrderHMM(SamplingHMMTrainingParameterSet trainingParameter, String[] name, int[] emissionIdx, boolean[] forward, SamplingEmission[] emission, TransitionElement... te) throws Exception {
		super(trainingParameter, name, emissionIdx, forward, emission, te);
	}

	public SamplingHigherOrderHMM(StringBuffer xml) throws NonParsableException {
		super(xml);
	}
}
