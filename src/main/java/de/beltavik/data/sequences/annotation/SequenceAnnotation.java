package de.beltavik.data.sequences.annotation;

/**
 * An annotation of a sequence, identified by its type.
 */
public abstract class SequenceAnnotation {

	private String type;

	protected SequenceAnnotation(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
