package de.beltavik.models.hmm.training;

import de.beltavik.NonParsableException;
import de.beltavik.models.hmm.HMMTrainingParameterSet;

/**
 * Training by numerical optimisation of the log posterior; no model here offers it, so training with this set is refused.
 */
public class NumericalHMMTrainingParameterSet extends HMMTrainingParameterSet {

	public NumericalHMMTrainingParameterSet(int starts) {
		super(starts);
	}

	public NumericalHMMTrainingParameterSet(StringBuffer xml) throws NonParsableException {
		super(xml);
	}
}
