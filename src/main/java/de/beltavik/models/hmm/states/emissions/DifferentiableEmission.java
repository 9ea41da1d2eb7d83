package de.beltavik.models.hmm.states.emissions;

/**
 * An emission whose parameters a numerical optimisation could change.
 */
public interface DifferentiableEmission extends Emission {
}
