package de.beltavik.algorithms.optimization.termination;

import de.beltavik.Storable;

/**
 * Decides when an iterative optimisation stops.
 */
public abstract class AbstractTerminationCondition implements Storable {

	/**
	 * Returns whether the optimisation goes on after an iteration that took the function value
	 * from <code>last</code> to <code>current</code>.
	 */
	public abstract boolean doNextIteration(double last, double current);
}
