package de.beltavik.algorithms.optimization;

import de.beltavik.algorithms.optimization.termination.AbstractTerminationCondition;

import java.util.Arrays;

/**
 * Maximises a differentiable function by steps along its gradient, the length of each found by a
 * line search.
 */
public class GradientAscent {

	/**
	 * A function of a vector with its gradient.
	 */
	public interface DifferentiableFunction {

		/**
		 * Returns the value at <code>x</code> and writes the gradient there into <code>grad</code>.
		 */
		double evaluate(double[] x, double[] grad) throws Exception;
	}

	private GradientAscent() {
	}

	/**
	 * Moves <code>x</code> uphill until <code>condition</code> stops or no step along the gradient
	 * rises, and returns the value there. The step length starts at <code>startStep</code>, is
	 * halved until the value rises and doubled after each step that it rises by.
	 */
	public static double maximize(DifferentiableFunction f, double[] x, AbstractTerminationCondition condition, double startStep) throws Exception {
		double[] grad = new double[x.length], y = new double[x.length], yGrad = new double[x.length];
		double value = f.evaluate(x, grad), last, step = startStep;
		do {
			last = value;
			double norm = Math.sqrt(Arrays.stream(grad).map(g -> g * g).sum());
			while (value == last && norm > 0) {
				for (int i = 0; i < x.length; i++) {
					y[i] = x[i] + step * grad[i] / norm;
				}
				if (Arrays.equals(x, y)) {
					break;
				}
				double v = f.evaluate(y, yGrad);
				if (v > value) {
					value = v;
					System.arraycopy(y, 0, x, 0, x.length);
					double[] swap = grad;
					grad = yGrad;
					yGrad = swap;
					step *= 2;
				} else {
					step /= 2;
				}
			}
		} while (value > last && condition.doNextIteration(last, value));
		return value;
	}
}
