package de.beltavik.models.discriminativeVOBN.model;

import de.beltavik.Storable;
import de.beltavik.data.Sample;

/**
 * Abstrakte Basisklasse fuer das Trainieren der Parameter.
 *
 */
public abstract class ParameterTrainer implements Storable {

	/**
	 * Trainiert die Parameter eines DiscriminativeVOBN.
	 *
	 */
	public abstract void trainParameters( Sample motifs, Sample decoys, Node[] roots ) throws Exception;

	/**
	 * clone is abstract and declares no checked exception, so every trainer must supply its own
	 * copy; cloneSpecific calls it.
	 */
	@Override
	public abstract ParameterTrainer clone();

}
