package de.beltavik.classifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The measures computed from the scores of positive and negative sequences.
 */
public class MeasuresTest {

	private static final MeasureParameters MP = new MeasureParameters(true, 0.8, 0.75, 0.75);

	@Test
	public void measuresAtSpecificityAndSensitivity() {
		double[] m = AbstractScoreBasedClassifier.getMeasures(MP, true, new double[] { 6, 2, 7, 4.5 }, new double[] { 3, 1, 5, 2, 4 });
		// threshold 4 (4 of 5 negatives at or below): 3 of 4 positives above; threshold 4.5 (3 of 4
		// positives at or above): 1 of 5 negatives and 3 of 4 predicted positives right
		assertArrayEquals(new double[] { 0.75, 0.2, 0.75 }, new double[] { m[0], m[1], m[2] }, 1e-12);
	}

	@Test
	public void areaUnderPrecisionRecallCurve() {
		assertEquals(1, AbstractScoreBasedClassifier.getMeasures(MP, true, new double[] { 3, 4 }, new double[] { 1, 2 })[3], 1e-12);
		assertEquals((1 / 3d + 2 / 4d) / 2, AbstractScoreBasedClassifier.getMeasures(MP, true, new double[] { 1, 2 }, new double[] { 3, 4 })[3], 1e-12);
	}

	@Test
	public void notComputableWithoutPositives() {
		for (double m : AbstractScoreBasedClassifier.getMeasures(MP, false, new double[0], new double[] { 1 })) {
			assertEquals(Double.NaN, m, 0);
		}
		try {
			AbstractScoreBasedClassifier.getMeasures(MP, true, new double[0], new double[] { 1 });
			throw new AssertionError("no exception");
		} catch (IllegalArgumentException e) {
		}
	}
}
