package de.beltavik.models.hmm;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.hmm.states.emissions.Emission;
import de.beltavik.utils.IntList;
import de.beltavik.utils.Pair;

import java.text.NumberFormat;

/**
 * A hidden Markov model: named states, each emitting through one of the emissions.
 */
public abstract class AbstractHMM implements Storable {

	protected HMMTrainingParameterSet trainingParameter;

	protected String[] name;

	/**
	 * The index of the emission of each state.
	 */
	protected int[] emissionIdx;

	/**
	 * Whether each state reads the forward strand.
	 */
	protected boolean[] forward;

	protected Emission[] emission;

	protected AbstractHMM(HMMTrainingParameterSet trainingParameter, String[] name, int[] emissionIdx, boolean[] forward, Emission[] emission) {
		this.trainingParameter = trainingParameter;
		this.name = name.clone();
		this.emissionIdx = emissionIdx.clone();
		this.forward = forward.clone();
		this.emission = emission.clone();
	}

	protected AbstractHMM(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, getClass().getSimpleName());
		trainingParameter = XMLParser.extractObjectForTags(xml, "trainingParameter", HMMTrainingParameterSet.class);
		name = XMLParser.extractObjectForTags(xml, "name", String[].class);
		emissionIdx = XMLParser.extractObjectForTags(xml, "emissionIdx", int[].class);
		forward = XMLParser.extractObjectForTags(xml, "forward", boolean[].class);
		emission = XMLParser.extractObjectForTags(xml, "emission", Emission[].class);
		extractFurtherInformation(xml);
	}

	/**
	 * Reads what {@link #appendFurtherInformation(StringBuffer)} wrote.
	 */
	protected abstract void extractFurtherInformation(StringBuffer xml) throws NonParsableException;

	/**
	 * Appends the parts of a subclass to its XML.
	 */
	protected abstract void appendFurtherInformation(StringBuffer buf);

	public abstract void train(Sample data) throws Exception;

	public abstract double getLogProbFor(Sequence seq) throws Exception;

	/**
	 * Returns the log probability of <code>seq</code> together with the states of
	 * <code>path</code> at the positions from <code>start</code> on.
	 */
	public abstract double getLogProbForPath(IntList path, int start, Sequence seq) throws Exception;

	/**
	 * Returns the most probable states of the positions <code>start</code> to <code>end</code>
	 * (inclusive) of <code>seq</code> and their log probability together with those positions.
	 */
	public abstract Pair<IntList, Double> getViterbiPathFor(int start, int end, Sequence seq) throws Exception;

	/**
	 * Returns the posterior probability of each state (first index) at each position (second
	 * index) of <code>seq</code>.
	 */
	public abstract double[][] getStatePosteriorMatrixFor(Sequence seq) throws Exception;

	/**
	 * Returns the model in the dot language of Graphviz, the probabilities on the edges formatted
	 * by <code>nf</code> (none if <code>null</code>).
	 */
	public abstract String getGraphvizRepresentation(NumberFormat nf);

	/**
	 * Returns for each matrix of state posteriors the state of highest posterior at each position.
	 */
	public static int[][] decodeStatePosterior(double[][][] statePosterior) {
		int[][] path = new int[statePosterior.length][];
		for (int n = 0; n < path.length; n++) {
			path[n] = new int[statePosterior[n].length == 0 ? 0 : statePosterior[n][0].length];
			for (int l = 0; l < path[n].length; l++) {
				for (int s = 1; s < statePosterior[n].length; s++) {
					if (statePosterior[n][s][l] > statePosterior[n][path[n][l]][l]) {
						path[n][l] = s;
					}
				}
			}
		}
		return path;
	}

	public int getNumberOfStates() {
		return name.length;
	}

	public String getInstanceName() {
		return getClass().getSimpleName() + " with " + name.length + " states";
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(getInstanceName()).append("\n");
		for (int s = 0; s < name.length; s++) {
			buf.append(name[s]).append(": ").append(emission[emissionIdx[s]]).append("\n");
		}
		return buf.toString();
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, trainingParameter, "trainingParameter");
		XMLParser.appendObjectWithTags(buf, name, "name");
		XMLParser.appendObjectWithTags(buf, emissionIdx, "emissionIdx");
		XMLParser.appendObjectWithTags(buf, forward, "forward");
		XMLParser.appendObjectWithTags(buf, emission, "emission");
		appendFurtherInformation(buf);
		XMLParser.addTags(buf, getClass().getSimpleName());
		return buf;
	}
}
