package de.beltavik.classifier.assessment;

import de.beltavik.data.Sample;

/**
 * The parameters of a repeated hold-out assessment: how the samples are split, the length of the
 * test windows, whether a measure that can not be computed throws, the number of repeats and the
 * share of each sample held out. Issue 4 completes it.
 */
public class RepeatedHoldOutAssessParameterSet {

	private Sample.PartitionMethod method;

	private int elementLength;

	private boolean exceptionIfMPNotComputable;

	private int repeats;

	private double[] percents;

	public RepeatedHoldOutAssessParameterSet(Sample.PartitionMethod method, int elementLength, boolean exceptionIfMPNotComputable, int repeats,
			double[] percents) {
		this.method = method;
		this.elementLength = elementLength;
		this.exceptionIfMPNotComputable = exceptionIfMPNotComputable;
		this.repeats = repeats;
		this.percents = percents.clone();
	}
}
