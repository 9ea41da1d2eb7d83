package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsimoniousScoreFunction;

/**
 * Scores a leaf by its share of the conditional mutual information of symbol and context given
 * the class, plus the structure prior constant.
 */
public class ParsScoreFunctionCondMutualInfo implements ParsimoniousScoreFunction {

	private double hyperParameter, strucPriorConst;

	/**
	 * @param hyperParameter
	 *            the pseudo-count per context and symbol
	 * @param strucPriorConst
	 *            the score added for each leaf
	 */
	public ParsScoreFunctionCondMutualInfo(double hyperParameter, double strucPriorConst) {
		this.hyperParameter = hyperParameter;
		this.strucPriorConst = strucPriorConst;
	}

	@Override
	public double getLeafScore(double[][] counts, int numberOfContexts) {
		double score = strucPriorConst, a = hyperParameter * numberOfContexts;
		for (double[] c : counts) {
			double sum = 0;
			for (double m : c) {
				sum += m + a;
			}
			for (double m : c) {
				score += m + a > 0 ? (m + a) * Math.log((m + a) / sum) : 0;
			}
		}
		return score;
	}
}
