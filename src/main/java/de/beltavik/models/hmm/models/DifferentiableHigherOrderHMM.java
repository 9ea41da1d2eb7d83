package de.beltavik.models.hmm.models;

import de.beltavik.NonParsableException;
import de.beltavik.io.XMLParser;
import de.beltavik.models.hmm.states.emissions.DifferentiableEmission;
import de.beltavik.models.hmm.training.NumericalHMMTrainingParameterSet;
import de.beltavik.models.hmm.transitions.elements.TransitionElement;

/**
 * A hidden Markov model meant for numerical training, which is not available: its training is
 * refused.
 */
public class DifferentiableHigherOrderHMM extends HigherOrderHMM {

	/**
	 * Whether the numerical training would add the log prior to the log likelihood.
	 */
	private boolean withPrior;

	/**
	 * The equivalent sample size of that prior.
	 */
	private double ess;

	public DifferentiableHigherOrderHMM(NumericalHMMTrainingParameterSet trainingParameter, String[] name, int[] emissionIdx, boolean[] forward, DifferentiableEmission[] emission, boolean withPrior, double ess, TransitionElement... te) throws Exception {
		super(trainingParameter, name, emissionIdx, forward, emission, te);
		this.withPrior = withPrior;
		this.ess = ess;
	}

	public DifferentiableHigherOrderHMM(StringBuffer xml) throws NonParsableException {
		super(xml);
	}

	@Override
	protected void extractFurtherInformation(StringBuffer xml) throws NonParsableException {
		super.extractFurtherInformation(xml);
		withPrior = XMLParser.extractObjectForTags(xml, "withPrior", boolean.class);
		ess = XMLParser.extractObjectForTags(xml, "ess", double.class);
	}

	@Override
	protected void appendFurtherInformation(StringBuffer buf) {
		super.appendFurtherInformation(buf);
		XMLParser.appendObjectWithTags(buf, withPrior, "withPrior");
		XMLParser.appendObjectWithTags(buf, ess, "ess");
	}
}
