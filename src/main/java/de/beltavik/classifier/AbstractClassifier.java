package de.beltavik.classifier;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.results.CategoricalResult;
import de.beltavik.results.NumericalResultSet;
import de.beltavik.results.ResultSet;

/**
 * A classifier of the sequences of one {@link AlphabetContainer} and length.
 */
public abstract class AbstractClassifier implements Storable, Cloneable {

	private AlphabetContainer alphabet;

	private int length;

	/**
	 * Creates a classifier of sequences of <code>length</code> (0 for any length) over
	 * <code>alphabet</code>.
	 */
	public AbstractClassifier(AlphabetContainer alphabet, int length) {
		this.alphabet = alphabet;
		this.length = length;
	}

	/**
	 * Restores a classifier from the XML that {@link #toXML()} wrote.
	 */
	public AbstractClassifier(StringBuffer xml) throws NonParsableException {
		xml = XMLParser.extractForTag(xml, getXMLTag());
		alphabet = XMLParser.extractObjectForTags(xml, "alphabet", AlphabetContainer.class);
		length = XMLParser.extractObjectForTags(xml, "length", int.class);
		extractFurtherClassifierInfosFromXML(xml);
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, alphabet, "alphabet");
		XMLParser.appendObjectWithTags(buf, length, "length");
		buf.append(getFurtherClassifierInfos());
		XMLParser.addTags(buf, getXMLTag());
		return buf;
	}

	/**
	 * Returns the name of the element the XML of this classifier is written in.
	 */
	protected String getXMLTag() {
		return getClass().getSimpleName();
	}

	/**
	 * Returns the XML of what a subclass keeps.
	 */
	protected abstract StringBuffer getFurtherClassifierInfos();

	/**
	 * Reads what {@link #getFurtherClassifierInfos()} wrote from the content of the classifier's
	 * element.
	 */
	protected abstract void extractFurtherClassifierInfosFromXML(StringBuffer xml) throws NonParsableException;

	public AlphabetContainer getAlphabetContainer() {
		return alphabet;
	}

	public int getLength() {
		return length;
	}

	public String getInstanceName() {
		return getClass().getSimpleName();
	}

	public abstract byte classify(Sequence seq) throws Exception;

	/**
	 * Trains on one sample per class, each element with weight 1.
	 */
	public void train(Sample... s) throws Exception {
		train(s, new double[s.length][]);
	}

	/**
	 * Trains on one sample per class; <code>weights[i]</code> holds the weights of the elements
	 * of <code>s[i]</code>, or is <code>null</code> for weight 1 each.
	 */
	public abstract void train(Sample[] s, double[][] weights) throws Exception;

	public abstract boolean isTrained();

	public abstract int getNumberOfClasses();

	public abstract CategoricalResult[] getClassifierAnnotation();

	public abstract NumericalResultSet getNumericalCharacteristics() throws Exception;

	public abstract ResultSet getCharacteristics() throws Exception;

	/**
	 * Computes the selected measures on the test samples, one per class.
	 * 
	 * @param exceptionIfNotComputable
	 *            whether a measure that can not be computed throws an exception, or is NaN
	 */
	public abstract NumericalResultSet evaluate(MeasureParameters mp, boolean exceptionIfNotComputable, Sample... test) throws Exception;

	@Override
	public AbstractClassifier clone() throws CloneNotSupportedException {
		return (AbstractClassifier) super.clone();
	}
}
