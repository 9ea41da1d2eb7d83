package de.beltavik.classifier.scoringFunctionBased.cll;

import de.beltavik.parameters.ParameterSet;

/**
 * The parameters of a classifier that maximises the conditional log-likelihood of its scoring
 * functions.
 */
public abstract class CLLClassifierParameterSet extends ParameterSet {
}
