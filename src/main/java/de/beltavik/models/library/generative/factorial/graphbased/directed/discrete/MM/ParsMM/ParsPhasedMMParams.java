package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.MMParams;

/**
 * The parameters of a {@link ParsPhasedMarkovModel}: one parsimonious element per position.
 */
public class ParsPhasedMMParams extends MMParams {

	public ParsPhasedMMParams(byte estim, int length, ParsDiscreteMarkovElementParam[] params) {
		super(estim, length, (byte) 0, params);
	}

	public ParsPhasedMMParams(StringBuffer rep) throws NonParsableException {
		super(rep);
	}

	/**
	 * Returns the number of positions, one element each.
	 */
	public int getPhase() {
		return elementParams.length;
	}
}
