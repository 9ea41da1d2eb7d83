package de.beltavik.models.hmm.states.emissions;

/**
 * An emission whose parameters a sampler could draw.
 */
public interface SamplingEmission extends Emission {
}
