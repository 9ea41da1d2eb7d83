package de.beltavik.classifier.assessment;

/**
 * A repeated hold-out assessment of classifiers; issue 4 writes it.
 */
public class RepeatedHoldOutExperiment {
}
