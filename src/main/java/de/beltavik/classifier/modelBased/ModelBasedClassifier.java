/*
 * Classifies sequences with one model per class. Training fits model i to sample i. The score of a
 * class is the log probability its model gives the sequence, so the inherited classify picks the
 * class whose model rates the sequence highest. The models and the trained flag are written to and
 * read from XML. Cloning gives the copy its own array of cloned models.
 */
package de.beltavik.classifier.modelBased;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.classifier.AbstractScoreBasedClassifier;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.Model;
import de.beltavik.results.CategoricalResult;
import de.beltavik.results.NumericalResult;
import de.beltavik.results.NumericalResultSet;
import de.beltavik.results.Result;
import de.beltavik.results.ResultSet;
import de.beltavik.results.StorableResult;

/**
 * A classifier of one {@link Model} per class; the score of a class is the log probability its
 * model gives.
 */
public class ModelBasedClassifier extends AbstractScoreBasedClassifier {

	private Model[] models;

	private boolean trained;

	/**
	 * Creates a classifier of clones of <code>models</code>, the i-th for class i.
	 */
	public ModelBasedClassifier(Model... models) throws CloneNotSupportedException {
		// The length is the largest model length; e.g. models of lengths 0 and 8 give 8, while all
		// 0 gives 0, any length.
		super(models[0].getAlphabetContainer(), getLength(models));
		this.models = new Model[models.length];
		for (int i = 0; i < models.length; i++) {
			// Stores clones, so training later works on them and not on the caller's objects.
			this.models[i] = models[i].clone();
		}
	}

	public ModelBasedClassifier(StringBuffer xml) throws NonParsableException {
		// Both fields get their values inside the superclass constructor, through
		// extractFurtherClassifierInfosFromXML. They must stay without initialisers, which would
		// run afterwards and overwrite them.
		super(xml);
	}

	private static int getLength(Model[] models) {
		int length = 0;
		for (Model m : models) {
			length = Math.max(length, m.getLength());
		}
		return length;
	}

	/**
	 * Trains model i on <code>s[i]</code> with <code>weights[i]</code>.
	 */
	@Override
	public void train(Sample[] s, double[][] weights) throws Exception {
		for (int i = 0; i < models.length; i++) {
			// s and weights need at least one entry per model; a null weights[i] means weight 1
			// for each element.
			models[i].train(s[i], weights[i]);
		}
		// Set only after every model has trained, so an exception from any model leaves the flag
		// unchanged.
		trained = true;
	}

	@Override
	protected double getScore(Sequence seq, int classNum, boolean check) throws Exception {
		// The check flag plays no part here; the model computes the log probability itself.
		return models[classNum].getLogProbFor(seq);
	}

	@Override
	public boolean isTrained() {
		return trained;
	}

	@Override
	public int getNumberOfClasses() {
		return models.length;
	}

	@Override
	public CategoricalResult[] getClassifierAnnotation() {
		CategoricalResult[] res = new CategoricalResult[models.length];
		for (int i = 0; i < models.length; i++) {
			res[i] = new CategoricalResult(DataType.STRING, "Model " + i, "The model of class " + i, models[i].getClass().getSimpleName());
		}
		return res;
	}

	@Override
	public NumericalResultSet getNumericalCharacteristics() {
		// A single empty row: this classifier has no numerical characteristics.
		return new NumericalResultSet(new NumericalResult[][] { {} });
	}

	@Override
	public ResultSet getCharacteristics() {
		Result[] res = new Result[models.length];
		for (int i = 0; i < models.length; i++) {
			res[i] = new StorableResult("Model " + i, "The model of class " + i, models[i]);
		}
		return new ResultSet(new Result[][] { res });
	}

	@Override
	protected StringBuffer getFurtherClassifierInfos() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, models, "models");
		XMLParser.appendObjectWithTags(buf, trained, "trained");
		return buf;
	}

	@Override
	protected void extractFurtherClassifierInfosFromXML(StringBuffer xml) throws NonParsableException {
		models = XMLParser.extractObjectForTags(xml, "models", Model[].class);
		trained = XMLParser.extractObjectForTags(xml, "trained", boolean.class);
	}

	@Override
	public ModelBasedClassifier clone() throws CloneNotSupportedException {
		ModelBasedClassifier clone = (ModelBasedClassifier) super.clone();
		// Copies the array first, because super.clone shares it with the original; then each slot
		// gets its own model clone.
		clone.models = clone.models.clone();
		for (int i = 0; i < models.length; i++) {
			clone.models[i] = models[i].clone();
		}
		return clone;
	}
}
