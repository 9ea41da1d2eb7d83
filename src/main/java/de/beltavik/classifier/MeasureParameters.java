package de.beltavik.classifier;

/**
 * Which measures an assessment computes, with the sensitivities and specificity they are taken at.
 */
public class MeasureParameters {

	/**
	 * The measures of a two-class classifier.
	 */
	public enum Measure {
		ClassificationRate, Sensitivity, FalsePositiveRate, PositivePredictiveValue, AreaUnderPrecisionRecallCurve
	}

	private boolean[] selected;

	private double specificityForSn, snForFPR, snForPPV;

	/**
	 * Creates the parameters; if <code>allSelected</code> is <code>false</code>, only the first
	 * measure is selected.
	 */
	public MeasureParameters(boolean allSelected, double specificityForSn, double snForFPR, double snForPPV) {
		selected = new boolean[Measure.values().length];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = allSelected || i == 0;
		}
		this.specificityForSn = specificityForSn;
		this.snForFPR = snForFPR;
		this.snForPPV = snForPPV;
	}

	public void setSelected(int measure, boolean selected) {
		this.selected[measure] = selected;
	}

	public void setSelected(Measure measure, boolean selected) {
		setSelected(measure.ordinal(), selected);
	}

	public boolean isSelected(Measure measure) {
		return selected[measure.ordinal()];
	}

	public double getSpecificityForSn() {
		return specificityForSn;
	}

	public double getSnForFPR() {
		return snForFPR;
	}

	public double getSnForPPV() {
		return snForPPV;
	}
}
