package de.beltavik.results;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of results.
 */
public class ResultSet {

	protected Result[] results;

	/**
	 * Creates the set of all results of <code>res</code>, row after row.
	 */
	public ResultSet(Result[][] res) {
		ArrayList<Result> list = new ArrayList<Result>();
		for (Result[] row : res) {
			list.addAll(Arrays.asList(row));
		}
		results = list.toArray(new Result[0]);
	}

	public int getNumberOfResults() {
		return results.length;
	}

	public Result getResultAt(int i) {
		return results[i];
	}
}
