package de.beltavik.models.hmm.training;

import de.beltavik.NonParsableException;
import de.beltavik.models.hmm.HMMTrainingParameterSet;

/**
 * Training by sampling of parameters; no model here offers it, so training with this set is refused.
 */
public class SamplingHMMTrainingParameterSet extends HMMTrainingParameterSet {

	public SamplingHMMTrainingParameterSet(int starts) {
		super(starts);
	}

	public SamplingHMMTrainingParameterSet(StringBuffer xml) throws NonParsableException {
		super(xml);
	}
}
