package de.beltavik.data.sequences.annotation;

import de.beltavik.data.Sequence;

/**
 * Annotates a sequence with a second sequence of the same length, one value per position.
 */
public class ReferenceSequenceAnnotation extends SequenceAnnotation {

	private Sequence ref;

	public ReferenceSequenceAnnotation(String type, Sequence ref) {
		super(type);
		this.ref = ref;
	}

	public Sequence getReferenceSequence() {
		return ref;
	}
}
