/*
 * Holds a distribution over the symbols of alphabet position 0 and trains it from weighted counts:
 * resetStatistic clears the counts, addToStatistic adds a weight to one symbol, and
 * estimateFromStatistic turns the counts into smoothed probabilities. The counts are not written
 * to XML, and both constructors start them at zero, so a statistic must be gathered again after
 * parsing.
 */
package de.beltavik.models.hmm.states.emissions.discrete;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.hmm.states.emissions.DifferentiableEmission;
import de.beltavik.models.hmm.states.emissions.SamplingEmission;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A distribution over the symbols of a discrete alphabet, estimated with the pseudo-count
 * ess / (alphabet size) for each symbol.
 */
public class DiscreteEmission implements DifferentiableEmission, SamplingEmission, Cloneable {

	private AlphabetContainer con;

	private double ess;

	private double[] probs, counts;

	/**
	 * Creates the uniform distribution over the symbols of <code>con</code>.
	 */
	public DiscreteEmission(AlphabetContainer con, double ess) {
		this.con = con;
		this.ess = ess;
		// The alphabet length at position 0 fixes the number of symbols, and every later array
		// uses this length.
		probs = new double[(int) con.getAlphabetLengthAt(0)];
		Arrays.fill(probs, 1.0 / probs.length);
		counts = new double[probs.length];
	}

	public DiscreteEmission(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, "DiscreteEmission");
		con = XMLParser.extractObjectForTags(xml, "con", AlphabetContainer.class);
		ess = XMLParser.extractObjectForTags(xml, "ess", double.class);
		probs = XMLParser.extractObjectForTags(xml, "probs", double[].class);
		counts = new double[probs.length];
	}

	@Override
	public double getLogProbFor(int pos, Sequence seq) {
		// The symbol's discrete value indexes probs directly, so it must lie in 0 to length - 1.
		return Math.log(probs[seq.discreteVal(pos)]);
	}

	@Override
	public void resetStatistic() {
		Arrays.fill(counts, 0);
	}

	@Override
	public void addToStatistic(int pos, Sequence seq, double weight) {
		counts[seq.discreteVal(pos)] += weight;
	}

	@Override
	public void estimateFromStatistic() {
		// The pseudo-counts ess / length over all symbols sum to ess, so the total starts there;
		// with ess 4, four symbols and counts {2,0,0,0}, the total is 6 and probs become {3/6,
		// 1/6, 1/6, 1/6}.
		double total = ess;
		for (double c : counts) {
			total += c;
		}
		for (int a = 0; a < probs.length; a++) {
			probs[a] = (counts[a] + ess / probs.length) / total;
		}
	}

	@Override
	public double getLogPriorTerm() {
		double lp = 0;
		for (double p : probs) {
			// Each symbol's log probability is weighted by its pseudo-count ess / length, the same
			// amount that estimateFromStatistic adds.
			lp += ess / probs.length * Math.log(p);
		}
		return lp;
	}

	/**
	 * Draws the probabilities uniformly from the simplex.
	 */
	@Override
	public void initializeFunctionRandomly() {
		double total = 0;
		for (int a = 0; a < probs.length; a++) {
			// Using 1 - nextDouble keeps the argument in (0, 1], so the log is finite; normalised
			// exponential draws are uniform on the simplex.
			probs[a] = -Math.log(1 - ThreadLocalRandom.current().nextDouble());
			total += probs[a];
		}
		for (int a = 0; a < probs.length; a++) {
			probs[a] /= total;
		}
	}

	@Override
	public DiscreteEmission clone() throws CloneNotSupportedException {
		DiscreteEmission clone = (DiscreteEmission) super.clone();
		// The arrays are copied so that training the clone leaves the original unchanged, while
		// con stays shared.
		clone.probs = probs.clone();
		clone.counts = counts.clone();
		return clone;
	}

	@Override
	public String toString() {
		return "P(symbol) = " + Arrays.toString(probs);
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, con, "con");
		XMLParser.appendObjectWithTags(buf, ess, "ess");
		XMLParser.appendObjectWithTags(buf, probs, "probs");
		XMLParser.addTags(buf, "DiscreteEmission");
		return buf;
	}
}
