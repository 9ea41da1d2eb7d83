package de.beltavik.classifier.scoringFunctionBased.cll;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.algorithms.optimization.termination.AbstractTerminationCondition;
import de.beltavik.parameters.ParameterSet;
import de.beltavik.parameters.SimpleParameter;

import java.util.ArrayList;

/**
 * The parameters of a classifier that maximises the conditional log-likelihood of its scoring
 * functions: the settings of its optimiser.
 */
public class CLLClassifierParameterSet extends ParameterSet {

	/**
	 * Creates the parameters of an optimisation that stops by <code>terminationCondition</code> and
	 * tries <code>startStep</code> as the length of its first step.
	 */
	public CLLClassifierParameterSet(AbstractTerminationCondition terminationCondition, double startStep) {
		parameters = new ArrayList<>();
		parameters.add(new SimpleParameter(DataType.OBJECT, "Termination condition", "When the optimisation stops", terminationCondition));
		parameters.add(new SimpleParameter(DataType.DOUBLE, "Start step", "The length of the first step of the line search", startStep));
	}

	public CLLClassifierParameterSet(StringBuffer representation) throws NonParsableException {
		super(representation);
	}

	@Override
	protected void loadParameters() {
	}

	@Override
	public String getInstanceName() {
		return "Conditional log-likelihood classifier";
	}

	@Override
	public String getInstanceComment() {
		return "The settings of the optimiser of the conditional log-likelihood";
	}

	public AbstractTerminationCondition getTerminationCondition() {
		return (AbstractTerminationCondition) getParameterAt(0).getValue();
	}

	public double getStartStep() {
		return (Double) getParameterAt(1).getValue();
	}
}
