package de.beltavik.models.discriminativeVOBN.model.maxmargin;

import de.beltavik.models.discriminativeVOBN.model.ParameterTrainer;

/**
 * A {@link ParameterTrainer} that sets the parameters of the trees so that they maximise the
 * margin between motifs and decoys; the library's caller hands it in.
 */
public abstract class MaximumMarginParameterTrainer extends ParameterTrainer {

}
