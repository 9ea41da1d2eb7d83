/*
 * Flattens a table of numerical results and returns each entry cast back to NumericalResult.
 */
package de.beltavik.results;

/**
 * A list of numerical results.
 */
public class NumericalResultSet extends ResultSet {

	public NumericalResultSet(NumericalResult[][] res) {
		super(res);
	}

	@Override
	public NumericalResult getResultAt(int i) {
		return (NumericalResult) results[i];
	}
}
