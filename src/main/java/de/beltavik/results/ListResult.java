package de.beltavik.results;

import java.io.PrintWriter;

/**
 * A table: each {@link ResultSet} is a row, each of its results a column.
 */
public class ListResult extends Result {

	private ResultSet[] rows;

	public ListResult(String name, String comment, ResultSet... rows) {
		super(name, comment);
		this.rows = rows.clone();
	}

	@Override
	public ResultSet[] getValue() {
		return rows.clone();
	}

	/**
	 * Prints a line of the names of the columns, then one tab-separated line per row.
	 */
	public void print(PrintWriter out) {
		for (int i = 0; rows.length > 0 && i < rows[0].getNumberOfResults(); i++) {
			out.print((i == 0 ? "" : "\t") + rows[0].getResultAt(i).getName());
		}
		out.println();
		for (ResultSet row : rows) {
			for (int i = 0; i < row.getNumberOfResults(); i++) {
				out.print((i == 0 ? "" : "\t") + row.getResultAt(i).getValue());
			}
			out.println();
		}
	}
}
