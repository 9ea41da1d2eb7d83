package de.beltavik.classifier;

import de.beltavik.NonParsableException;
import de.beltavik.classifier.MeasureParameters.Measure;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.results.NumericalResult;
import de.beltavik.results.NumericalResultSet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A classifier that scores a sequence for each class; for two classes, the score of a sequence is
 * <code>getScore(s, 0) - getScore(s, 1)</code>, high for class 0.
 */
public abstract class AbstractScoreBasedClassifier extends AbstractClassifier {

	public AbstractScoreBasedClassifier(AlphabetContainer alphabet, int length) {
		super(alphabet, length);
	}

	public AbstractScoreBasedClassifier(StringBuffer xml) throws NonParsableException {
		super(xml);
	}

	/**
	 * Returns the score of <code>seq</code> for class <code>classNum</code>.
	 * 
	 * @param check
	 *            whether <code>seq</code> is to be checked against the classifier's alphabet
	 */
	protected abstract double getScore(Sequence seq, int classNum, boolean check) throws Exception;

	public double getScore(Sequence seq, int classNum) throws Exception {
		return getScore(seq, classNum, true);
	}

	@Override
	public byte classify(Sequence seq) throws Exception {
		byte best = 0;
		for (byte c = 1; c < getNumberOfClasses(); c++) {
			if (getScore(seq, c) > getScore(seq, best)) {
				best = c;
			}
		}
		return best;
	}

	@Override
	public NumericalResultSet evaluate(MeasureParameters mp, boolean exceptionIfNotComputable, Sample... test) throws Exception {
		double[][] scores = new double[2][];
		double correct = 0;
		for (int c = 0; c < 2; c++) {
			scores[c] = new double[test[c].getNumberOfElements()];
			for (int i = 0; i < scores[c].length; i++) {
				Sequence seq = test[c].getElementAt(i);
				scores[c][i] = getScore(seq, 0) - getScore(seq, 1);
				correct += classify(seq) == c ? 1 : 0;
			}
		}
		ArrayList<NumericalResult> list = new ArrayList<NumericalResult>();
		if (mp.isSelected(Measure.ClassificationRate)) {
			list.add(new NumericalResult("Classification rate", "The share of correctly classified sequences",
					correct / (scores[0].length + scores[1].length)));
		}
		double[] m = getMeasures(mp, exceptionIfNotComputable, scores[0], scores[1]);
		String[] names = { "Sn at Sp=" + mp.getSpecificityForSn(), "FPR at Sn=" + mp.getSnForFPR(), "PPV at Sn=" + mp.getSnForPPV(), "AUC-PR" };
		for (int i = 0; i < m.length; i++) {
			if (mp.isSelected(Measure.values()[i + 1])) {
				list.add(new NumericalResult(names[i], "The " + Measure.values()[i + 1], m[i]));
			}
		}
		return new NumericalResultSet(new NumericalResult[][] { list.toArray(new NumericalResult[0]) });
	}

	/**
	 * Returns the sensitivity at the specificity, the false positive rate and the positive
	 * predictive value at the sensitivities of <code>mp</code>, and the area under the
	 * precision-recall curve, from the scores of the positive (class 0) and negative sequences.
	 * 
	 * @throws IllegalArgumentException
	 *             if a measure can not be computed and <code>exceptionIfNotComputable</code> is
	 *             <code>true</code>; otherwise that measure is NaN
	 */
	public static double[] getMeasures(MeasureParameters mp, boolean exceptionIfNotComputable, double[] pos, double[] neg) {
		if (pos.length == 0 || neg.length == 0) {
			if (exceptionIfNotComputable) {
				throw new IllegalArgumentException("The measures need scores of both classes.");
			}
			double[] nan = new double[4];
			Arrays.fill(nan, Double.NaN);
			return nan;
		}
		pos = pos.clone();
		neg = neg.clone();
		Arrays.sort(pos);
		Arrays.sort(neg);
		double t = neg[Math.max((int) Math.ceil(mp.getSpecificityForSn() * neg.length) - 1, 0)];
		double sn = countAtLeast(pos, Math.nextUp(t)) / pos.length;
		t = pos[pos.length - Math.max((int) Math.ceil(mp.getSnForFPR() * pos.length), 1)];
		double fpr = countAtLeast(neg, t) / neg.length;
		t = pos[pos.length - Math.max((int) Math.ceil(mp.getSnForPPV() * pos.length), 1)];
		double ppv = countAtLeast(pos, t) / (countAtLeast(pos, t) + countAtLeast(neg, t));
		// average precision: each distinct score, from the highest down, adds its share of the
		// positives times the precision above and at it
		double auc = 0;
		for (int i = pos.length - 1; i >= 0; i--) {
			if (i == pos.length - 1 || pos[i] != pos[i + 1]) {
				double tp = countAtLeast(pos, pos[i]);
				auc += (tp - countAtLeast(pos, Math.nextUp(pos[i]))) / pos.length * tp / (tp + countAtLeast(neg, pos[i]));
			}
		}
		return new double[] { sn, fpr, ppv, auc };
	}

	/**
	 * Returns the number of values of the sorted array <code>a</code> that are at least
	 * <code>t</code>.
	 */
	private static double countAtLeast(double[] a, double t) {
		int i = Arrays.binarySearch(a, t);
		while (i > 0 && a[i - 1] == t) {
			i--;
		}
		return a.length - (i < 0 ? -i - 1 : i);
	}
}
