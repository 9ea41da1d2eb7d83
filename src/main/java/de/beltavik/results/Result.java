/*
 * Holds the name and comment every result shares and leaves the kind of value to each subclass.
 */
package de.beltavik.results;

/**
 * A named value with a comment.
 */
public abstract class Result {

	private String name;

	private String comment;

	protected Result(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public abstract Object getValue();
}
