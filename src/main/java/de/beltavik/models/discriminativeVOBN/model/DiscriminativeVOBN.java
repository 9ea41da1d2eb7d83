package de.beltavik.models.discriminativeVOBN.model;

import de.beltavik.DataType;
import de.beltavik.InstantiableFromParameterSet;
import de.beltavik.NonParsableException;
import de.beltavik.NotTrainedException;
import de.beltavik.classifier.AbstractScoreBasedClassifier;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.AlphabetContainerParameterSet;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.DoubleSymbolException;
import de.beltavik.io.ParameterSetParser;
import de.beltavik.io.XMLParser;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability;
import de.beltavik.models.discriminativeVOBN.helpers.TreeDrawer;
import de.beltavik.models.discriminativeVOBN.priors.Prior;
import de.beltavik.models.discriminativeVOBN.pruning.PruningAlgo;
import de.beltavik.parameters.Parameter;
import de.beltavik.parameters.ParameterException;
import de.beltavik.parameters.ParameterSet;
import de.beltavik.parameters.SimpleParameter;
import de.beltavik.results.CategoricalResult;
import de.beltavik.results.ImageResult;
import de.beltavik.results.NumericalResult;
import de.beltavik.results.NumericalResultSet;
import de.beltavik.results.Result;
import de.beltavik.results.ResultSet;
import de.beltavik.results.StorableResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class is for discriminative Ordered Bayesian Networks (OBN). It is a
 * {@link de.beltavik.classifier.AbstractScoreBasedClassifier}.<br>
 * <br>
 * Discriminative OBNs are built of trees, consisting of
 * {@linkplain Node}s. How these trees are built, depends on the pruning
 * algorithm ({@link PruningAlgo}) and the prior ({@link Prior}).<br>
 * <br>
 * The method {@link #getLikelihoodFor(Sequence, int)} computes the
 * probability for a sequence, given the conditional probability tables of the
 * nodes.<br>
 * A {@link ParameterTrainer} may be set to train the parameters at the end of
 * the method {@link #train(Sample...)}.<br>
 * <br>
 * The prediction for a sequence is done via a likelihood ratio, see
 * {@link #getLogLikelihoodRatioFor(Sequence)}.<br>
 */
public abstract class DiscriminativeVOBN extends AbstractScoreBasedClassifier
		implements InstantiableFromParameterSet {

	/**
	 * See train(Sample[], double[][], int) for more details.<br>
	 * <br>
	 * In this case, the weights for motifs are used for the structure
	 * training and the ones for decoys are all set to 0.
	 */
	public static final int ONYLMOTIFWEIGHTEDSTRUCTURE = 0;

	/**
	 * See train(Sample[], double[][], int) for more details.<br>
	 * <br>
	 * In this case, the weights for decoys are used for the structure
	 * training and the ones for motifs are all set to 0.
	 */
	public static final int ONLYDECOYWEIGHTEDSTRUCTURE = 1;

	/**
	 * See train(Sample[], double[][], int) for more details.<br>
	 * <br>
	 * In this case, the weights for motifs are set to 1/noEx for the
	 * structure training and the ones for decoys are all set to 0.
	 */
	public static final int ONYLMOTIFSTRUCTURE = 2;

	/**
	 * See train(Sample[], double[][], int) for more details.<br>
	 * <br>
	 * In this case, the weights for decoys are set to 1/decoyEx for the
	 * structure training and the ones for motifs are all set to 0.
	 */
	public static final int ONLYDECOYSTRUCTURE = 3;

	/**
	 * See train(Sample[], double[][], int) for more details.<br>
	 * <br>
	 * This structure-constant is one for standard trainings. In this case, the
	 * given motif and decoy weights are used for the structure training.
	 */
	public static final int BOTHWEIGHTEDSTRUCTURE = 4;

	/**
	 * See train(Sample[], double[][], int) for more details.<br>
	 * <br>
	 * In this case, the weights are set to 1/decoyEx for decoys and to 1/noEx
	 * for motifs for the structure training.
	 */
	public static final int BOTHUNWEIGHTEDSTRUCTURE = 5;

	/**
	 * This is the natural logarithm of 2, about 0.6931. Dividing a natural log by it gives a
	 * base-2 log.
	 */
	protected static double LOG2 = StrictMath.log(2);

	/**
	 * The algorithm that is used to prune the tree afterwards
	 */
	protected PruningAlgo prune;

	/**
	 * How parameters are estimated
	 */
	protected Prior prior;

	/**
	 * The roots of the trees of an OBN
	 */
	protected Node[] roots;

	/**
	 * Indicator whether or not this OBN has been trained yet
	 */
	protected boolean isTrained;

	/**
	 * the class prior
	 */
	protected APrioriClassProbability classProb;

	/**
	 * An object to dynamically train the parameters after training of the
	 * structure
	 */
	protected ParameterTrainer parTrainer;

	/**
	 * The parameters of this model
	 */
	protected ParameterSet parameters;

	protected static AlphabetContainer getAlphabet(ParameterSet parameters,
			int idx) throws IllegalArgumentException, DoubleSymbolException,
			ParameterSetParser.NotInstantiableException {
		// The alphabet container is built from the parameter stored at position idx of the set.
		AlphabetContainerParameterSet alph = (AlphabetContainerParameterSet) parameters
				.getParameterAt(idx).getValue();
		return new AlphabetContainer(alph);
	}

	protected static int getLength(ParameterSet parameters, int idx) {
		// The sequence length is the parameter stored at position idx of the set.
		return (Integer) parameters.getParameterAt(idx).getValue();
	}

	public void fromParameterSet(ParameterSet parameters) throws Exception {
		takeParameters((PruningAlgo) parameters.getParameterAt(0).getValue(),
				(Prior) parameters.getParameterAt(1).getValue(),
				(APrioriClassProbability) parameters.getParameterAt(4)
						.getValue());
	}

	/**
	 * This class is the most general parameter set for all discriminative OBNs.
	 * The classes that construct the prior, the parameter trainer, the class
	 * prior and the pruning algorithm have to be determined in a specialized
	 * subclass. This class just takes the settings from the super-class
	 * {@linkplain ParameterSet} as well as training specific settings
	 * (alphabet container and length).
	 */
	public static abstract class InstanceParameterSet extends ParameterSet {

		public InstanceParameterSet(Class<? extends DiscriminativeVOBN> c) {
			super(c);
			try {
				loadParameters();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		protected void loadParameters() throws Exception {
			parameters = createParameters(null, null, null, null, null);
		}

		public InstanceParameterSet(StringBuffer representation)
				throws NonParsableException {
			super(representation);
		}

		public InstanceParameterSet(Class<? extends DiscriminativeVOBN> c,
				/**
				 * The pruning algorithm used for finding the structure of the trees 
				 */
				PruningAlgo prune,
				/**
				 * The prior used for finding the trees' structures (and
				 * parameters)
				 */
				Prior prior,

				/**
				 * The length of the sequences to train the model to
				 */
				int length,

				/**
				 * The alphabets for the sequences in this model
				 */
				AlphabetContainer container,

				/**
				 * The class prior used for classification
				 */
				APrioriClassProbability probability) throws Exception {

			super(c);
			parameters = createParameters(prune, prior, length, container,
					probability);
		}

	}

	public static abstract class InstanceParameterSetForTwoModel extends
			ParameterSet {

		public InstanceParameterSetForTwoModel(
				Class<? extends DiscriminativeVOBN> c) {
			super(c);
			parameters = createParameters(null, null, null, null);
		}

		public InstanceParameterSetForTwoModel(StringBuffer representation)
				throws NonParsableException {
			super(representation);
		}

		public InstanceParameterSetForTwoModel(
				Class<? extends DiscriminativeVOBN> c,
				/**
				 * The pruning algorithm used for finding the
				 * structure of the trees
				 */
				PruningAlgo prune,
				/**
				 * The length of the sequences to train the model to
				 */
				int length,

				/**
				 * The alphabets for the sequences in this model
				 */
				AlphabetContainer container) throws Exception {

			super(c);
			parameters = createParameters(prune, null, length, container);
		}

		@Override
		protected void loadParameters() throws Exception {

			parameters = createParameters(null, null, null, null);
		}
	}

	public void fromParameterSetForTwoModel(ParameterSet parameters,
			ParameterSet parameterPriorParameterSet,
			ParameterSet classPriorParameterSet) throws Exception {
		takeParameters((PruningAlgo) parameters.getParameterAt(0).getValue(),
				(Prior) parameterPriorParameterSet.getParameterAt(0).getValue(),
				(APrioriClassProbability) classPriorParameterSet
						.getParameterAt(0).getValue());

	}

	/**
	 * Returns the parameters 0 = pruning algorithm (may be empty), 1 = prior
	 * (empty in a set for a {@link TwoModelDiscriminativeModel}, which gives
	 * it), 2 = length and 3 = alphabet (an
	 * {@link AlphabetContainerParameterSet}).
	 */
	private static ArrayList<Parameter> createParameters(PruningAlgo prune,
			Prior prior, Integer length, AlphabetContainer container) {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		list.add(new SimpleParameter(DataType.OBJECT, "Pruning algorithm",
				"The algorithm that prunes the trees", prune));
		list.add(new SimpleParameter(DataType.OBJECT, "Prior",
				"The prior of the trees", prior));
		list.add(new SimpleParameter(DataType.OBJECT, "Length",
				"The length of the sequences", length));
		list.add(new SimpleParameter(DataType.OBJECT, "Alphabet",
				"The alphabets of the sequences", container == null ? null
						: new AlphabetContainerParameterSet(container)));
		return list;
	}

	/**
	 * Returns the parameters 0 to 3 of
	 * {@link #createParameters(PruningAlgo, Prior, Integer, AlphabetContainer)}
	 * and 4 = class prior.
	 */
	private static ArrayList<Parameter> createParameters(PruningAlgo prune,
			Prior prior, Integer length, AlphabetContainer container,
			APrioriClassProbability classProb) {
		ArrayList<Parameter> list = createParameters(prune, prior, length,
				container);
		list.add(new SimpleParameter(DataType.OBJECT, "Class prior",
				"The a priori probabilities of the classes", classProb));
		return list;
	}

	/**
	 * Takes the pruning algorithm (may be <code>null</code>), prior and class
	 * prior of a parameter set and makes one empty tree per position.
	 */
	private void takeParameters(PruningAlgo prune, Prior prior,
			APrioriClassProbability classProb) throws ParameterException {
		if (prior == null || classProb == null) {
			throw new ParameterException(
					"The parameter set lacks the prior or the class prior.");
		}
		this.prune = prune;
		this.prior = prior;
		this.classProb = classProb;
		roots = new Node[getLength()];
		isTrained = false;
	}

	public DiscriminativeVOBN(
			/**
			 * The serialized (XML) description of this model
			 */
			StringBuffer representation) throws NonParsableException {
		super(representation);
	}

	public DiscriminativeVOBN(
			/**
			 * The algorithm to use for pruning the trees
			 */
			PruningAlgo prune,
			/**
			 * The prior to use for training
			 */
			Prior prior,
			/**
			 * The length of the sequences to train to
			 */
			int length,
			/**
			 * The alphabet of the sequences to train to
			 */
			AlphabetContainer alphabet,
			/**
			 * The class-prior used for classification
			 */
			APrioriClassProbability classProb,
			/**
			 * An object to automatically train new parameters (may be <code>null</code>)
			 */
			ParameterTrainer parTrainer) {
		super(alphabet, length);
		this.prune = prune;
		this.prior = prior;
		// There is one tree slot per sequence position. All slots stay null until training.
		roots = new Node[length];
		isTrained = false;
		this.classProb = classProb;
		this.parTrainer = parTrainer;
	}

	public DiscriminativeVOBN(AlphabetContainer alph, int length) {
		super(alph, length);
	}

	/**
	 * Returns the algorithm used for pruning the trees
	 * 
	 * @return the algorithm used for pruning the trees
	 */
	public PruningAlgo getPruningAlgo() {
		return prune;
	}

	@Override
	protected StringBuffer getFurtherClassifierInfos() {
		StringBuffer buf = new StringBuffer();
		StringBuffer buf2 = null;
		// A missing pruning algorithm is stored as the text "null" inside the prune tag.
		// extractFurtherClassifierInfosFromXML checks for exactly this text.
		if (prune == null) {
			XMLParser.appendObjectWithTags(buf, "null", "prune");
		} else {
			buf2 = new StringBuffer();
			XMLParser.appendObjectWithTags(buf2, prune.getClass().getName(),
					"className");
			buf2.append(prune.toXML());
			XMLParser.addTags(buf2, "prune");
			buf.append(buf2);
		}
		buf2 = new StringBuffer();
		// prior is written without a null check, so serializing requires a prior. The tags written
		// here (prune, prior, roots, isTrained, classProb, parTrainer) must match the ones read
		// back.
		XMLParser
				.appendObjectWithTags(buf2, prior.getClass().getName(),
						"className");
		buf2.append(prior.toXML());
		XMLParser.addTags(buf2, "prior");
		buf.append(buf2);

		// Empty positions are written as the string "null" so the array keeps one entry per
		// position.
		String[] rootReps = new String[roots.length];
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] != null) {
				rootReps[i] = roots[i].toStringRepresentation();
			} else {
				rootReps[i] = "null";
			}
		}
		XMLParser.appendObjectWithTags(buf, rootReps, "roots");
		XMLParser.appendObjectWithTags(buf, isTrained, "isTrained");
		buf2 = new StringBuffer();
		// classProb is also dereferenced without a check, so it must be set before serializing.
		XMLParser.appendObjectWithTags(buf2, classProb.getClass().getName(),
				"className");
		buf2.append(classProb.toXML());
		XMLParser.addTags(buf2, "classProb");
		buf.append(buf2);
		buf2 = new StringBuffer();
		// parTrainer is optional. When it is absent, the text "null" is stored in its tag.
		if (parTrainer != null) {
			XMLParser.appendObjectWithTags(buf2, parTrainer.getClass()
					.getName(), "className");
			buf2.append(parTrainer.toXML());
			XMLParser.addTags(buf2, "parTrainer");
		} else {
			XMLParser.appendObjectWithTags(buf2, "null", "parTrainer");
		}
		buf.append(buf2);
		return buf;
	}

	/**
	 * <i>Computes the conditional mutual information (order 0) or the scores
	 * of the pruning algorithm (orders 1 and 2, or their conditional mutual
	 * information without one) of the two classes for all positions in the
	 * OBN.</i>
	 * 
	 * <i><br>
	 * Note that this method does not change the trees of this OBN.</i>
	 * 
	 * @param order
	 *            the order of the structure to use for the computation
	 * @param motifs
	 *            the motif sample
	 * @param decoys
	 *            the decoy sample
	 * 
	 * @return a two dimensional array, where the first dimension contains the
	 *         base positions in the OBN and the second dimension contains the
	 *         potential parents of this base. For order 0 the second dimension
	 *         has length 1, for order 1 cell (i,j) holds the score for parent
	 *         j, and for order 2 cell (i,j*n+k) holds the score for parent j
	 *         with parent k of j. Impossible combinations are set to negative
	 *         infinity.
	 * 
	 * @throws Exception
	 *             if <code>order>2</code>
	 * 
	 * @see #train(Sample[], double[][], int)
	 */
	public double[][] getConditionalMutualInformationFor(int order,
			Sample motifs, Sample decoys) throws Exception {
		// A model with one position takes samples of any element length as they are. Otherwise,
		// samples whose length differs from the number of positions are rebuilt with element
		// length roots.length. The same rule is used in both train methods.
		if ((motifs.getElementLength() != roots.length) && (roots.length != 1)) {
			motifs = new Sample(motifs, roots.length);
		}
		if ((decoys.getElementLength() != roots.length) && (roots.length != 1)) {
			decoys = new Sample(decoys, roots.length);
		}
		if (order == 0) {
			Node[] order0 = new Node[roots.length];
			for (int i = 0; i < roots.length; i++) {
				order0[i] = getTreeFor(i);
			}
			for (int i = 0; i < motifs.getNumberOfElements(); i++) {
				Sequence seq = motifs.getElementAt(i);
				for (int j = 0; j < roots.length; j++) {
					// Motif sequences are always counted as class 0 and decoys as class 1. The
					// same convention holds in classify() and in getLogLikelihoodRatioFor().
					order0[j].train(seq, 0);
				}
			}
			Sequence seq = null;
			for (int i = 0; i < decoys.getNumberOfElements(); i++) {
				seq = decoys.getElementAt(i);
				for (int j = 0; j < roots.length; j++) {
					order0[j].train(seq, 1);
				}
			}
			double[][] conditionalMutualInformation = new double[roots.length][1];
			for (int i = 0; i < roots.length; i++) {
				// Counts collected by train() have to be turned into conditional probabilities
				// before the tree can be scored or pruned.
				order0[i].computeConditionalProbabilities();
				conditionalMutualInformation[i][0] = order0[i]
						.getConditionalMutualInformation();
			}
			return conditionalMutualInformation;
		} else if (order == 1) {
			Node[][] order1 = new Node[roots.length][roots.length];
			for (int i = 0; i < roots.length; i++) {
				for (int j = 0; j < roots.length; j++) {
					if (i != j) {
						order1[i][j] = getTreeFor(i, j);
					}
				}
			}
			// The count starts from the prior's virtual samples of both classes, and each motif
			// and decoy then adds 1. For example, 2 + 2 virtual samples with 5 motifs and 5 decoys
			// give 14.
			double numSamples = prior.getNumberOfVirtualSamplesForClass(0)
					+ prior.getNumberOfVirtualSamplesForClass(1);
			for (int i = 0; i < motifs.getNumberOfElements(); i++) {
				Sequence seq = motifs.getElementAt(i);
				numSamples++;
				for (int j = 0; j < order1.length; j++) {
					for (int k = 0; k < order1[j].length; k++) {
						if (j != k) {
							order1[j][k].train(seq, 0);
						}
					}
				}
			}
			Sequence seq = null;
			for (int i = 0; i < decoys.getNumberOfElements(); i++) {
				seq = decoys.getElementAt(i);
				numSamples++;
				for (int j = 0; j < order1.length; j++) {
					for (int k = 0; k < order1[j].length; k++) {
						if (j != k) {
							order1[j][k].train(seq, 1);
						}
					}
				}
			}
			double[][] conditionalMutualInformation = new double[order1.length][order1[0].length];
			for (int i = 0; i < order1.length; i++) {
				for (int j = 0; j < order1[i].length; j++) {
					if (i != j) {
						order1[i][j].computeConditionalProbabilities();
						// Pruning happens before scoring, so the score describes the pruned tree.
						// The candidate trees are local to this method and are discarded
						// afterwards. Without a pruning algorithm, a tree stays whole and its
						// conditional mutual information is the score, for order 2 as well.
						if (prune != null) {
							prune.pruneTree(order1[i][j]);
						}
						conditionalMutualInformation[i][j] = prune == null ? order1[i][j]
								.getConditionalMutualInformation() : prune.getScoreFor(
								order1[i][j], numSamples);
					} else {
						// A position is never its own parent, so the diagonal is negative
						// infinity. This keeps a maximizing caller from picking it.
						conditionalMutualInformation[i][j] = Double.NEGATIVE_INFINITY;
					}
				}
			}
			return conditionalMutualInformation;
		} else if (order == 2) {
			// Each position gets n * n columns, one per (parent, grandparent) pair, including
			// pairs that are never built. Those unused cells are filled with negative infinity
			// below.
			Node[][] order2 = new Node[roots.length][roots.length * roots.length];
			for (int i = 0; i < roots.length; i++) {
				for (int j = 0; j < roots.length; j++) {
					if (i != j) {
						for (int k = 0; k < roots.length; k++) {
							if (k != j) {
								order2[i][j * roots.length + k] = getTreeFor(i,
										j, k);
							}
						}
					}
				}
			}
			// The sample count starts at the prior's virtual samples for both classes and grows by
			// exactly one per sequence, whatever its weight. For example, 4 + 4 virtual samples,
			// 10 motifs and 20 decoys give 38. This value is what getScoreFor receives.
			double numSamples = prior.getNumberOfVirtualSamplesForClass(0)
					+ prior.getNumberOfVirtualSamplesForClass(1);
			for (int i = 0; i < motifs.getNumberOfElements(); i++) {
				Sequence seq = motifs.getElementAt(i);
				numSamples++;
				for (int j = 0; j < roots.length; j++) {
					for (int k = 0; k < roots.length; k++) {
						if (j != k) {
							for (int l = 0; l < roots.length; l++) {
								if (l != k) {
									order2[j][k * roots.length + l].train(seq,
											0);
								}
							}
						}
					}
				}
			}
			Sequence seq = null;
			for (int i = 0; i < decoys.getNumberOfElements(); i++) {
				seq = decoys.getElementAt(i);
				numSamples++;
				for (int j = 0; j < roots.length; j++) {
					for (int k = 0; k < roots.length; k++) {
						if (j != k) {
							for (int l = 0; l < roots.length; l++) {
								if (l != k) {
									order2[j][k * roots.length + l].train(seq,
											1);
								}
							}
						}
					}
				}
			}
			double[][] conditionalMutualInformation = new double[order2.length][order2[0].length];
			for (int i = 0; i < roots.length; i++) {
				for (int j = 0; j < roots.length; j++) {
					if (i != j) {
						for (int k = 0; k < roots.length; k++) {
							if (k != j) {
								order2[i][j * roots.length + k]
										.computeConditionalProbabilities();
								if (prune != null) {
									prune.pruneTree(order2[i][j * roots.length + k]);
								}
								// Column layout is j * n + k for parent j and grandparent k. For
								// example, with n = 5, parent 2 and grandparent 3 land in column
								// 13. The training loops above use the same layout with indices k
								// and l.
								conditionalMutualInformation[i][j * roots.length
										+ k] = prune == null ? order2[i][j * roots.length + k]
										.getConditionalMutualInformation() : prune.getScoreFor(
										order2[i][j * roots.length + k],
										numSamples);
							} else {
								// A grandparent equal to the parent has no tree, so that cell is
								// marked impossible.
								conditionalMutualInformation[i][j * roots.length
										+ k] = Double.NEGATIVE_INFINITY;
							}
						}
					} else {
						// A position cannot be its own parent, so the whole block of n columns for
						// j == i is marked impossible.
						for (int k = 0; k < roots.length; k++) {
							conditionalMutualInformation[i][j * roots.length
									+ k] = Double.NEGATIVE_INFINITY;
						}
					}
				}
			}
			return conditionalMutualInformation;
		} else {
			throw new Exception("Order higher than 2 not implemented!");
		}
	}

	/**
	 * Creates a new Node for position <code>root</code> with order 0, a prior as
	 * given for this OBN and no parents.
	 * 
	 * @param root
	 *            the position to which the root of the tree is to be built
	 * @return A new node with 0 parents and prior <code>prior</code>
	 */
	private Node getTreeFor(int root) throws Exception {
		// This builds a single root node with no parent (-1) and no children, so counts are kept
		// per class without conditioning.
		return new Node(root, 0, 0, 2, prior, -1,
				getAlphabetContainer());
	}

	/**
	 * Creates a new Node for position <code>root</code> with order 0, a prior as
	 * given for this OBN and <code>parent</code> as parent.
	 * 
	 * @param root
	 *            the position to which the root of the tree is to be built
	 * @param parent
	 *            the parent of y_<code>root</code>
	 * @return A new node with parent y_<code>parent</code>
	 */
	private Node getTreeFor(int root, int parent) throws Exception {
		// The root branches on position parent and gets one leaf for each symbol of that
		// position's alphabet. The second Node argument is the level: 0 for the root, 1 for the
		// leaves.
		Node rootNode = new Node(root, 0, 1, 2, prior, parent,
				getAlphabetContainer());
		for (int i = 0; i < getAlphabetContainer().getAlphabetLengthAt(parent); i++) {
			Node child = new Node(root, 1, 1, 2, prior, -1,
					getAlphabetContainer());
			rootNode.setChildForSymbol(i, child);
		}
		return rootNode;
	}

	/**
	 * Creates a new Node for position <code>root</code> with order 0, a prior as
	 * given for this OBN and <code>parent1</code>, <code>parent2</code> as
	 * parents.<br>
	 * <br>
	 * <b>Note:</b><br>
	 * <code>getTreeFor(root,p1,p2)</code> creates a tree that is NOT equal to
	 * <code>getTreeFor(root,p2,p1)</code>.
	 * 
	 * @param root
	 *            the position to which the root of the tree is to be built
	 * @param parent1
	 *            the parent of y_<code>root</code>
	 * @param parent2
	 *            the parent of y_<code>parent1</code>
	 * @return A new node with parent y_<code>parent1</code> and
	 *         y_(y_<code>parent1</code>)
	 */
	private Node getTreeFor(int root, int parent1, int parent2) throws Exception {
		// The root branches on parent1, and each child branches on parent2. With 4 symbols at both
		// parents this makes 1 + 4 + 16 = 21 nodes. Swapping parent1 and parent2 changes which
		// position is tested first.
		Node rootNode = new Node(root, 0, 2, 2, prior, parent1,
				getAlphabetContainer());
		for (int i = 0; i < getAlphabetContainer().getAlphabetLengthAt(parent1); i++) {
			Node child = new Node(root, 1, 2, 2, prior, parent2,
					getAlphabetContainer());
			for (int j = 0; j < getAlphabetContainer().getAlphabetLengthAt(parent2); j++) {
				Node child2 = new Node(root, 2, 2, 2, prior, -1,
						getAlphabetContainer());
				child.setChildForSymbol(j, child2);
			}
			rootNode.setChildForSymbol(i, child);
		}
		return rootNode;
	}

	/** Reads the subclass's own infos and returns the content of its element. */
	public abstract StringBuffer restoreSubclass(StringBuffer representation)
			throws NonParsableException;

	@Override
	protected void extractFurtherClassifierInfosFromXML(
			StringBuffer representation) throws NonParsableException {
		representation = restoreSubclass(representation);

		try {
			StringBuffer buf2 = XMLParser.extractForTag(representation, "prune");
			String className = null;
			if (buf2.toString().equals("null")) {
				prune = null;
			} else {
				className = XMLParser.extractObjectForTags(buf2, "className",
						String.class);
				// Each pluggable component is recreated by reflection through a public constructor
				// that takes a single StringBuffer. Every PruningAlgo, Prior,
				// APrioriClassProbability and ParameterTrainer implementation stored here needs
				// such a constructor.
				prune = (PruningAlgo) Class.forName(className)
						.getConstructor(StringBuffer.class).newInstance(buf2);
			}
			buf2 = XMLParser.extractForTag(representation, "prior");
			className = XMLParser.extractObjectForTags(buf2, "className",
					String.class);
			// The prior has to be restored before the roots, because every Node is rebuilt with
			// this prior instance.
			prior = (Prior) Class.forName(className)
					.getConstructor(StringBuffer.class).newInstance(buf2);

			String[] rootReps = XMLParser.extractObjectForTags(representation,
					"roots", String[].class);
			roots = new Node[rootReps.length];
			for (int i = 0; i < rootReps.length; i++) {
				// The literal string "null" written by getFurtherClassifierInfos marks a position
				// without a tree. The number of positions comes from the stored array, not from
				// the constructor.
				if (rootReps[i].equals("null")) {
					roots[i] = null;
				} else {
					roots[i] = new Node(new StringBuffer(rootReps[i]), prior);
				}
			}
			isTrained = XMLParser.extractObjectForTags(representation,
					"isTrained", boolean.class);
			buf2 = XMLParser.extractForTag(representation, "classProb");
			className = XMLParser.extractObjectForTags(buf2, "className",
					String.class);
			classProb = (APrioriClassProbability) Class.forName(className)
					.getConstructor(StringBuffer.class).newInstance(buf2);

			buf2 = XMLParser.extractForTag(representation, "parTrainer");
			if (buf2.toString().equals("null")) {
				parTrainer = null;
			} else {
				className = XMLParser.extractObjectForTags(buf2, "className",
						String.class);
				parTrainer = (ParameterTrainer) Class.forName(className)
						.getConstructor(StringBuffer.class).newInstance(buf2);
			}
		} catch (Exception e) {
			// Any reflection or parsing failure is reported as a NonParsableException carrying the
			// original exception's class name and message.
			e.printStackTrace();
			throw new NonParsableException(e.getClass().getName() + ":"
					+ e.getMessage());
		}
	}

	/**
	 * Allows to set a {@link ParameterTrainer} that is to be used to
	 * adjust the parameters after the structure is trained and pruned
	 * 
	 * @param parTrainer
	 *            the parameter trainer that is to be used for training
	 *            parameters
	 * 
	 */
	public void setParameterTrainer(ParameterTrainer parTrainer) {
		this.parTrainer = parTrainer;
	}

	@Override
	public byte classify(Sequence sequence) throws Exception {
		// The rule is: class 0 wins when log P(x|0) - log P(x|1) > log(P(1)/P(0)), which is the
		// same as P(x|0)P(0) > P(x|1)P(1). Ties go to class 1. For example, with class priors 0.75
		// for class 0 and 0.25 for class 1, the threshold is log(1/3) ≈ -1.099, so a ratio of -0.5
		// is still classified as 0. This expression must stay identical to getLogThreshold().
		if (getLogLikelihoodRatioFor(sequence) > StrictMath
				.log(classProb.getAPrioriClassProbabilityFor(1)
						/ classProb.getAPrioriClassProbabilityFor(0))) {
			return 0;
		}
		return 1;
	}

	/**
	 * To make the threshold of this class accessible to others.
	 * 
	 * @return the setting for the threshold of this discriminative OBN
	 */
	public double getLogThreshold() {
		// This equals 0 when both class priors are equal, and it is negative when class 1 is less
		// likely a priori.
		return StrictMath.log(classProb.getAPrioriClassProbabilityFor(1)
				/ classProb.getAPrioriClassProbabilityFor(0));
	}

	/**
	 * Computes the likelihood score for a sequence. This is calculated as the
	 * difference of the log-likelihoods of class 0 and class 1. A value above
	 * the threshold ({@link #getLogThreshold()}) leads to class 0.
	 * 
	 * @param seq
	 *            the sequence, for which this method has to calculate the
	 *            likelihood score
	 * @return the score of <code>seq</code>, i.e.: <br> getLogLikelihoodFor(seq,
	 *         0) - getLogLikelihoodFor(seq, 1).
	 */
	public abstract double getLogLikelihoodRatioFor(Sequence seq)
			throws Exception;

	/**
	 * Returns the log-likelihood of <code>seq</code> for the class
	 * <code>classNum</code> according to the model given by the settings of the
	 * trees and parameter trainer.
	 * 
	 * @param seq
	 *            the sequence, for which this method has to compute the
	 *            likelihood.
	 * @param classNum
	 *            the class for which this method has to compute the likelihood.
	 * @return the computed likelihood
	 */
	public abstract double getLogLikelihoodFor(Sequence seq, int classNum)
			throws Exception;

	/**
	 * Returns the transfered likelihood score for a given class of a sequence.
	 * This score is calculated as <br>e^{getLogLikelihoodFor(seq, classNum)}
	 * 
	 * @param seq
	 *            the sequence, for which this method has to transfer the
	 *            likelihood score
	 * @param classNum
	 *            the class for which this method should transfer the likelihood
	 *            score
	 * @return For <code>x</code> =
	 *         {@code getLogLikelihoodFor(seq,classNum)}, this method returns
	 *         e^x.
	 */
	public double getLikelihoodFor(Sequence seq, int classNum) throws Exception {
		// Exponentiating can underflow for long sequences. A log-likelihood below about -745 gives
		// 0.0 in double precision.
		return Math.exp(getLogLikelihoodFor(seq, classNum));
	}

	@Override
	public boolean isTrained() {
		return isTrained;
	}

	/**
	 * Returns the number of edges in the tree-model
	 * 
	 * @return the number of edges in the model
	 */
	public int getNumberOfEdges() {
		int edges = 0;
		for (int i = 0; i < roots.length; i++) {
			// Positions without a tree add nothing to the count.
			if (roots[i] != null) {
				edges += roots[i].countEdgesUnderNode();
			}
		}
		return edges;
	}

	/**
	 * Returns the number of nodes in the tree-model
	 * 
	 * @return the number of nodes in the model
	 */
	public int getNumberOfNodes() {
		int nodes = 0;
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] != null) {
				nodes += roots[i].countNodes();
			}
		}
		return nodes;
	}

	@Override
	public void train(Sample[] s, double[][] weights) throws Exception {
		// This path uses the given motif and decoy weights for both structure and parameters.
		train(s, weights, BOTHWEIGHTEDSTRUCTURE);
	}

	/**
	 * Trains the OBN-model including structural and parameters (conditional
	 * probabilities at the nodes) information of discriminative OBNs.
	 * 
	 * @param s
	 *            the two samples (motifs and decoys) these BOBNs should be
	 *            trained for.
	 * @param weights
	 *            two double-arrays representing the weights for the examples
	 *            for training the OBNs. At first the weights, representing the
	 *            weights for motif examples and then the weights, representing
	 *            the weights for decoy examples.
	 * @param structure
	 *            the structure determining the way the OBNs structure is to be
	 *            trained for (weighted or unweighted, see the constants defined
	 *            in this class).
	 * 
	 * @throws Exception
	 *             if the samples are not discrete or the structure type is
	 *             unknown
	 */
	public void train(Sample[] s, double[][] weights, int structure)
			throws Exception {
		// Only the first two samples are used: index 0 holds motifs (class 0) and index 1 holds
		// decoys (class 1). Fewer than two samples raise ArrayIndexOutOfBoundsException.
		Sample motifs = s[0];
		Sample decoys = s[1];
		double[] motifWeights = weights[0];
		double[] decoyWeights = weights[1];
		// Only discrete samples are accepted, because trees branch on symbol indices.
		if (!motifs.isDiscreteSample() || !decoys.isDiscreteSample()) {
			throw new Exception(
					"Discriminative VOBNs and their specializations can be used on discrete datasets only.");
		}
		// All previous trees are dropped before structure training, while the number of positions
		// stays the same.
		roots = new Node[roots.length];
		if ((motifs.getElementLength() != roots.length) && (roots.length != 1)) {
			motifs = new Sample(motifs, roots.length);
		}
		if ((decoys.getElementLength() != roots.length) && (roots.length != 1)) {
			decoys = new Sample(decoys, roots.length);
		}
		if (structure == BOTHWEIGHTEDSTRUCTURE) {
			trainStructure(motifs, decoys, motifWeights, decoyWeights);
		} else if (structure == BOTHUNWEIGHTEDSTRUCTURE) {
			// Unweighted modes give every example the same weight, 1/count, so each class sums to
			// 1. For example, 200 motifs get 0.005 each. An empty sample yields an empty array,
			// and nothing is filled.
			double[] tmp = new double[motifWeights.length];
			Arrays.fill(tmp, 1.0 / motifWeights.length);
			double[] tmp2 = new double[decoyWeights.length];
			Arrays.fill(tmp2, 1.0 / decoyWeights.length);
			trainStructure(motifs, decoys, tmp, tmp2);
		} else if (structure == ONYLMOTIFSTRUCTURE) {
			double[] tmp = new double[motifWeights.length];
			Arrays.fill(tmp, 1.0 / motifWeights.length);
			// A freshly allocated array is all zeros, so the excluded class contributes nothing to
			// the structure.
			trainStructure(motifs, decoys, tmp, new double[decoyWeights.length]);
		} else if (structure == ONLYDECOYSTRUCTURE) {
			double[] tmp = new double[decoyWeights.length];
			Arrays.fill(tmp, 1.0 / decoyWeights.length);
			trainStructure(motifs, decoys, new double[motifWeights.length], tmp);
		} else if (structure == ONYLMOTIFWEIGHTEDSTRUCTURE) {
			trainStructure(motifs, decoys, motifWeights,
					new double[decoyWeights.length]);
		} else if (structure == ONLYDECOYWEIGHTEDSTRUCTURE) {
			trainStructure(motifs, decoys, new double[motifWeights.length],
					decoyWeights);
		} else {
			throw new Exception("Structure type unknown.");
		}
		// Parameter training always receives the caller's original weights, whatever structure
		// mode was used.
		trainParameters(motifs, decoys, motifWeights, decoyWeights);
		// Pruning runs after parameter training, on every position's tree. Unlike
		// train(Sample...), this path never invokes parTrainer.
		if (prune != null) {
			for (int i = 0; i < roots.length; i++) {
				prune.pruneTree(roots[i]);
			}
		}
		isTrained = true;
	}

	/**
	 * This method starts the parameter training with the motifs and decoys
	 * and the corresponding weights. It is called after the structure
	 * training in {@link #train(Sample[], double[][], int)}.<br>
	 * <br>
	 * Implementing classes have to ensure that prior information are used
	 * correctly and the conditional likelihood is optimized.
	 * 
	 * @param motifs
	 *            motifs training data
	 * @param decoys
	 *            decoys training data
	 * @param motifWeights
	 *            the motifs' weights
	 * @param decoyWeights
	 *            the decoys' weights
	 * @throws Exception
	 *             any exception depending on the implementation
	 */
	protected abstract void trainParameters(Sample motifs, Sample decoys,
			double[] motifWeights, double[] decoyWeights) throws Exception;

	/**
	 * This method starts the structure training of the BOBNs, using the given
	 * {@link PruningAlgo} and {@link Prior}.<br>
	 * <br>
	 * Implementing classes have to ensure that prior information are used
	 * correctly and the structure is not optimized directly in the conditional
	 * likelihood, but indirectly via the conditional mutual information.
	 * 
	 * @param motifs
	 *            motifs training data
	 * @param decoys
	 *            decoys training data
	 * @param motifWeights
	 *            the motifs' weights
	 * @param decoyWeights
	 *            the decoys' weights
	 * @throws Exception
	 *             if structure can not be trained
	 */
	protected abstract void trainStructure(Sample motifs, Sample decoys,
			double[] motifWeights, double[] decoyWeights) throws Exception;

	@Override
	public void train(Sample... s) throws Exception {
		// Index 0 is the motif sample (class 0) and index 1 is the decoy sample (class 1). Any
		// further samples are ignored.
		Sample motifs = s[0];
		Sample decoys = s[1];
		if (!motifs.isDiscreteSample() || !decoys.isDiscreteSample()) {
			throw new Exception(
					"Discriminative VOBNs and their specializations can be used on discrete datasets only.");
		}
		roots = new Node[roots.length];
		if ((motifs.getElementLength() != roots.length) && (roots.length != 1)) {
			motifs = new Sample(motifs, roots.length);
		}
		if ((decoys.getElementLength() != roots.length) && (roots.length != 1)) {
			decoys = new Sample(decoys, roots.length);
		}
		// The order is structure, then parameters, then pruning, then the optional parameter
		// trainer. The trainer therefore sees the final, pruned trees.
		trainStructure(motifs, decoys);
		trainParameters(motifs, decoys);
		if (prune != null) {
			for (int i = 0; i < roots.length; i++) {
				prune.pruneTree(roots[i]);
			}
		}
		if (parTrainer != null) {
			// The field is replaced by the result of clone() before training. Training is then
			// applied to that result, and it receives the trees after pruning.
			parTrainer = parTrainer.clone();
			parTrainer.trainParameters(motifs, decoys, roots);
		}
		isTrained = true;
	}

	/**
	 * This method starts the parameter training with the trained motifs and
	 * decoys. It should be called after the method
	 * {@link #trainStructure(Sample, Sample)} .<br>
	 * <br>
	 * Implementing classes have to ensure that prior information are used
	 * correctly and the conditional likelihood is optimized.
	 * 
	 * @param motifs
	 *            motifs training data
	 * @param decoys
	 *            decoys training data
	 * @throws Exception
	 *             any exception depending on the implementation
	 */
	protected abstract void trainParameters(Sample motifs, Sample decoys)
			throws Exception;

	/**
	 * This method starts the structure training of the BOBNs.<br>
	 * <br>
	 * Implementing classes have to ensure that prior information are used
	 * correctly and the structure is not optimized directly in the conditional
	 * likelihood, but indirectly via the conditional mutual information.
	 * 
	 * @param motifs
	 *            motifs training data
	 * @param decoys
	 *            decoys training data
	 * @throws Exception
	 *             if structure can not be trained
	 */
	protected abstract void trainStructure(Sample motifs, Sample decoys)
			throws Exception;

	@Override
	public DiscriminativeVOBN clone() throws CloneNotSupportedException {
		try {
			return cloneSpecific();
		} catch (Exception e) {
			// Any failure in cloneSpecific becomes a CloneNotSupportedException whose message is
			// taken from the exception's cause, or from the exception itself if it has none.
			throw new CloneNotSupportedException((e.getCause() == null ? e : e.getCause()).getMessage());
		}
	}

	/**
	 * Returns a clone of this object.
	 * 
	 * @return a deep copy (clone) of this {@link DiscriminativeVOBN} instance
	 * 
	 * @throws Exception
	 *             any undefined parameters in cloning the model
	 */
	protected abstract DiscriminativeVOBN cloneSpecific() throws Exception;

	@Override
	protected double getScore(Sequence seq, int classNum, boolean check)
			throws IllegalArgumentException, NotTrainedException, Exception {
		// The classifier score for a class is its log-likelihood, so score differences equal
		// getLogLikelihoodRatioFor.
		return getLogLikelihoodFor(seq, classNum);
	}

	@Override
	public int getNumberOfClasses() {
		// The model is fixed to two classes: 0 for motifs and 1 for decoys.
		return 2;
	}

	@Override
	public CategoricalResult[] getClassifierAnnotation() {
		return new CategoricalResult[0];
	}

	@Override
	public NumericalResultSet getNumericalCharacteristics()
			throws Exception {
		if (isTrained) {
			return new NumericalResultSet(
					new NumericalResult[][] { { new NumericalResult(
							"Number of edges",
							"The number of edges in the model.",
							getNumberOfEdges()) } });

		} else {
			// An untrained model reports a single empty row instead of an edge count.
			return new NumericalResultSet(
					new NumericalResult[][] { new NumericalResult[] {} });
		}
	}

	@Override
	public ResultSet getCharacteristics() throws Exception {

		if (isTrained()) {
			// There are three fixed results followed by one tree image per position. Image labels
			// count positions from 1.
			Result[] res = new Result[3 + roots.length];
			res[0] = new NumericalResult("Number of edges",
					"The number of edges in the model.", getNumberOfEdges());
			res[1] = new CategoricalResult(DataType.BOOLEAN, "Is trained",
					"True if the model is trained", isTrained());
			res[2] = new StorableResult("Model",
					"The model as XML", this);
			for (int i = 0; i < roots.length; i++) {
				TreeDrawer drawer = new TreeDrawer(roots[i],
						getAlphabetContainer());
				res[i + 3] = new ImageResult("Tree " + (i + 1),
						"The tree at position " + (i + 1), drawer.getImage());
			}
			return new ResultSet(new Result[][] { res });
		} else {
			Result[] res = new Result[2];
			res[0] = new CategoricalResult(DataType.BOOLEAN, "Is trained",
					"True if the model is trained", isTrained());
			res[1] = new StorableResult("Model",
					"The model as XML", this);
			return new ResultSet(new Result[][] { res });
		}
	}

}
