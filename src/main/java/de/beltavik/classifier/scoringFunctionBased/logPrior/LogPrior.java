package de.beltavik.classifier.scoringFunctionBased.logPrior;

/**
 * A prior on the parameters of scoring functions, given by its log density.
 */
public abstract class LogPrior {
}
