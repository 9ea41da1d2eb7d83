/*
 * Assesses classifiers by repeated hold-out. In each repeat, every class sample is shuffled and
 * sequences move into a test part until it holds the requested share of symbols. A fresh clone of
 * each classifier trains on the rest and is evaluated on fixed-length windows of the test part.
 * The results are kept per classifier and repeat, then reduced to a mean and standard error per
 * measure.
 */
package de.beltavik.classifier.assessment;

import de.beltavik.DataType;
import de.beltavik.classifier.AbstractClassifier;
import de.beltavik.classifier.MeasureParameters;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.results.CategoricalResult;
import de.beltavik.results.ListResult;
import de.beltavik.results.NumericalResult;
import de.beltavik.results.NumericalResultSet;
import de.beltavik.results.Result;
import de.beltavik.results.ResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Assesses classifiers by repeatedly holding out a random part of each sample for testing and
 * training on the rest.
 */
public class RepeatedHoldOutExperiment {

	private AbstractClassifier[] classifiers;

	public RepeatedHoldOutExperiment(AbstractClassifier... classifiers) {
		this.classifiers = classifiers.clone();
	}

	/**
	 * Runs the repeats on <code>s</code>, one sample per class, and returns for each classifier
	 * the mean and standard error of each selected measure.
	 */
	public ListResult assess(MeasureParameters mp, RepeatedHoldOutAssessParameterSet params, Sample... s) throws Exception {
		NumericalResultSet[][] res = new NumericalResultSet[classifiers.length][params.getRepeats()];
		for (int r = 0; r < params.getRepeats(); r++) {
			Sample[] train = new Sample[s.length], test = new Sample[s.length];
			for (int i = 0; i < s.length; i++) {
				List<Sequence> seqs = new ArrayList<Sequence>(Arrays.asList(s[i].getAllElements()));
				// Shuffling makes each repeat draw a different test part.
				Collections.shuffle(seqs);
				double symbols = 0, total = 0;
				for (Sequence seq : seqs) {
					total += seq.getLength();
				}
				int n = 0;
				// Whole sequences are taken until the share is reached, so the test part may
				// exceed it; e.g. lengths 30, 50, 20 with share 0.5 of 100 symbols: 30 < 50 goes
				// on, 80 stops with n = 2. A share of 0 leaves n at 0, and the empty test sample
				// throws EmptySampleException.
				while (symbols < params.getPercents()[i] * total) {
					symbols += seqs.get(n++).getLength();
				}
				// Test sequences are cut into windows of the element length; a sequence shorter
				// than that gives no window.
				test[i] = new Sample(new Sample(seqs.subList(0, n).toArray(new Sequence[0])), params.getElementLength());
				train[i] = new Sample(seqs.subList(n, seqs.size()).toArray(new Sequence[0]));
			}
			for (int c = 0; c < classifiers.length; c++) {
				// Each repeat trains its own clone made from classifiers[c].
				AbstractClassifier classifier = classifiers[c].clone();
				classifier.train(train);
				res[c][r] = classifier.evaluate(mp, params.getExceptionIfMPNotComputable(), test);
			}
		}
		ResultSet[] rows = new ResultSet[classifiers.length];
		for (int c = 0; c < classifiers.length; c++) {
			ArrayList<Result> row = new ArrayList<Result>();
			row.add(new CategoricalResult(DataType.STRING, "Classifier", "The name of the classifier", classifiers[c].getInstanceName()));
			row.addAll(Arrays.asList(classifiers[c].getClassifierAnnotation()));
			// The measures are taken from the first repeat, so this needs at least one repeat.
			for (int m = 0; m < res[c][0].getNumberOfResults(); m++) {
				double sum = 0, squares = 0;
				for (NumericalResultSet rep : res[c]) {
					sum += rep.getResultAt(m).getValue();
					squares += rep.getResultAt(m).getValue() * rep.getResultAt(m).getValue();
				}
				int n = res[c].length;
				String name = res[c][0].getResultAt(m).getName();
				row.add(new NumericalResult(name, "The mean of " + name + " over the repeats", sum / n));
				row.add(new NumericalResult("SE of " + name, "The standard error of " + name,
						Math.sqrt((squares - sum * sum / n) / (n - 1) / n)));
			}
			rows[c] = new ResultSet(new Result[][] { row.toArray(new Result[0]) });
		}
		return new ListResult("Repeated hold-out", "The mean and standard error of each measure over " + params.getRepeats() + " repeats", rows);
	}
}
