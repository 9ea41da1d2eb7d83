package de.beltavik.classifier.scoringFunctionBased.logPrior;

import de.beltavik.Storable;
import de.beltavik.scoringFunctions.NormalizableScoringFunction;

/**
 * A prior on the parameters of scoring functions, given by its log density: the functions' own
 * prior terms.
 */
public class LogPrior implements Storable {

	public LogPrior() {
	}

	public LogPrior(StringBuffer xml) {
	}

	public double getLogPriorTerm(NormalizableScoringFunction fun) {
		return fun.getLogPriorTerm();
	}

	/**
	 * Adds the gradient of {@link #getLogPriorTerm(NormalizableScoringFunction)} to
	 * <code>grad</code> from <code>start</code> on.
	 */
	public void addGradientOfLogPriorTerm(NormalizableScoringFunction fun, double[] grad, int start) throws Exception {
		fun.addGradientOfLogPriorTerm(grad, start);
	}

	@Override
	public StringBuffer toXML() {
		return new StringBuffer();
	}
}
