package de.beltavik.models.hmm.states.emissions.continuous;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.hmm.states.emissions.DifferentiableEmission;
import de.beltavik.models.hmm.states.emissions.SamplingEmission;

import java.util.concurrent.ThreadLocalRandom;

/**
 * A normal distribution of mean and precision (1 / variance) estimated as the mode of their
 * posterior under a normal-gamma prior: precision ~ Gamma(priorAlpha, priorBeta), mean ~
 * N(priorMean, 1 / (priorScale * precision)).
 */
public class GaussianEmission implements DifferentiableEmission, SamplingEmission {

	private AlphabetContainer con;

	private double priorScale, priorMean, priorAlpha, priorBeta, mean, precision;

	/**
	 * The statistic: the sums of the weights, the weighted values and the weighted squares.
	 */
	private double n, sum, sumSq;

	/**
	 * Creates the emission with the mean of the prior and the prior's mean precision, or with a
	 * mean drawn from the prior if <code>randomInit</code>.
	 */
	public GaussianEmission(AlphabetContainer con, double priorScale, double priorMean, double priorAlpha, double priorBeta, boolean randomInit) {
		this.con = con;
		this.priorScale = priorScale;
		this.priorMean = priorMean;
		this.priorAlpha = priorAlpha;
		this.priorBeta = priorBeta;
		mean = priorMean;
		precision = priorAlpha / priorBeta;
		if (randomInit) {
			initializeFunctionRandomly();
		}
	}

	public GaussianEmission(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, "GaussianEmission");
		con = XMLParser.extractObjectForTags(xml, "con", AlphabetContainer.class);
		double[] v = XMLParser.extractObjectForTags(xml, "values", double[].class);
		priorScale = v[0];
		priorMean = v[1];
		priorAlpha = v[2];
		priorBeta = v[3];
		mean = v[4];
		precision = v[5];
	}

	@Override
	public double getLogProbFor(int pos, Sequence seq) {
		double d = seq.continuousVal(pos) - mean;
		return 0.5 * Math.log(precision / (2 * Math.PI)) - 0.5 * precision * d * d;
	}

	@Override
	public void resetStatistic() {
		n = sum = sumSq = 0;
	}

	@Override
	public void addToStatistic(int pos, Sequence seq, double weight) {
		double x = seq.continuousVal(pos);
		n += weight;
		sum += weight * x;
		sumSq += weight * x * x;
	}

	@Override
	public void estimateFromStatistic() {
		mean = (priorScale * priorMean + sum) / (priorScale + n);
		double beta = priorBeta + 0.5 * (sumSq + priorScale * priorMean * priorMean - (priorScale + n) * mean * mean);
		precision = (priorAlpha + 0.5 * n - 0.5) / beta;
	}

	@Override
	public double getLogPriorTerm() {
		double d = mean - priorMean;
		return (priorAlpha - 0.5) * Math.log(precision) - priorBeta * precision - 0.5 * priorScale * precision * d * d;
	}

	/**
	 * Draws the mean from its prior given the prior's mean precision, which it takes.
	 */
	@Override
	public void initializeFunctionRandomly() {
		precision = priorAlpha / priorBeta;
		mean = priorMean + ThreadLocalRandom.current().nextGaussian() / Math.sqrt(priorScale * precision);
	}

	@Override
	public String toString() {
		return "N(mean = " + mean + ", sd = " + 1 / Math.sqrt(precision) + ")";
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, con, "con");
		XMLParser.appendObjectWithTags(buf, new double[] { priorScale, priorMean, priorAlpha, priorBeta, mean, precision }, "values");
		XMLParser.addTags(buf, "GaussianEmission");
		return buf;
	}
}
