package de.beltavik.classifier.assessment;

import de.beltavik.data.Sample.PartitionMethod;

/**
 * The settings of a {@link RepeatedHoldOutExperiment}.
 */
public class RepeatedHoldOutAssessParameterSet {

	private int elementLength;

	private boolean exceptionIfMPNotComputable;

	private int repeats;

	private double[] percents;

	/**
	 * @param partitionMethod
	 *            how the samples are split; there is only one method, by number of symbols
	 * @param elementLength
	 *            the length of the windows the test parts are cut into
	 * @param exceptionIfMPNotComputable
	 *            whether a measure that can not be computed throws an exception, or is NaN
	 * @param percents
	 *            for each sample, the share that goes into its test part
	 */
	public RepeatedHoldOutAssessParameterSet(PartitionMethod partitionMethod, int elementLength, boolean exceptionIfMPNotComputable, int repeats,
			double[] percents) {
		this.elementLength = elementLength;
		this.exceptionIfMPNotComputable = exceptionIfMPNotComputable;
		this.repeats = repeats;
		this.percents = percents.clone();
	}

	public int getElementLength() {
		return elementLength;
	}

	public boolean getExceptionIfMPNotComputable() {
		return exceptionIfMPNotComputable;
	}

	public int getRepeats() {
		return repeats;
	}

	public double[] getPercents() {
		return percents.clone();
	}
}
