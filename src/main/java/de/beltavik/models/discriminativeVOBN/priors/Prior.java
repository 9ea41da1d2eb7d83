package de.beltavik.models.discriminativeVOBN.priors;

import de.beltavik.Storable;

/**
 * The prior of the parameters of the context trees of a discriminative VOBN, given as
 * pseudo-counts.
 */
public abstract class Prior implements Storable {

	/**
	 * Returns the number of virtual samples (the equivalent sample size) of class
	 * <code>classNum</code>.
	 */
	public abstract double getNumberOfVirtualSamplesForClass( int classNum );

	/**
	 * Returns the pseudo-count of <code>symbol</code> for class <code>classNum</code> at a node of
	 * tree level <code>level</code> (0 for a root).
	 */
	public abstract double getPseudoCountFor( int classNum, int level, int symbol );

	/**
	 * Returns whether <code>o</code> is a prior that gives the same pseudo-counts.
	 */
	@Override
	public abstract boolean equals( Object o );

}
