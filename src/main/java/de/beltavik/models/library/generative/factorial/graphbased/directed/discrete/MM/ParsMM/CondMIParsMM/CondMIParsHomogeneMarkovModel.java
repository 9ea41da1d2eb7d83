package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.data.Sample;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoJob;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoLevelComponent;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElement;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsHomogeneMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsHomogeneMarkovModel;

/**
 * Homogeneous model whose parsimonious element is trained with the conditional mutual information
 * score.
 */
public class CondMIParsHomogeneMarkovModel
		extends ParsHomogeneMarkovModel {

	/**
	 * Constructor to initialize the markov model
	 * 
	 * @param param
	 *            the parameters containing all information
	 * 
	 * @throws Exception
	 *             if there was a problem
	 */
	public CondMIParsHomogeneMarkovModel(ParsHomogeneMMParams param)
			throws Exception {
		super(param);
	}

	/**
	 * A constructor for loading the markov model from a XML representation.
	 * 
	 * @param rep
	 *            the XML representation
	 * 
	 * @throws NonParsableException
	 *             if the representation does not fit to requirement
	 */
	public CondMIParsHomogeneMarkovModel(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
	

	@Override
	protected void trainMyDiscreteMarkovElements(Sample data, double[] weights)
			throws Exception {

		if (myParams == null)
			throw new Exception("Error in " + this.getXMLTAG()
					+ ".trainMyDiscreteMarkovElements(Sample data, double[] weight: " + "parameterSet not set yet.");
		//erzeuge internes level_component
		ParsDiscreteMarkovElement myParsDME=(ParsDiscreteMarkovElement) myDiscreteMarkovElements[0];
		// One level component per order step, all referring to the same component of this element.
		ParsCAlgoLevelComponent[] levelComponents=new ParsCAlgoLevelComponent[myParsDME.getInitialOrder()];
		for (int i = 0; i < levelComponents.length; i++) {
			levelComponents[i]=myParsDME.getRefToMyParsCAlgoLevelComponent();
			//extrahiere interne ParsCAlgoLevelComponents
		}
		//extrahiere basicLength
		int basicLength=myParsDME.getDiscreteAlphabetCardinality();	
		// This is the number of contexts; for example, 4 symbols at order 2 give 16. It sets the
		// hyperparameter, which is passed first, with the structure prior constant second.
		double prodAlphLengths = Math.pow(basicLength, myParsDME.getInitialOrder());	
		//ecrit: Scorefuktion(Alle noetigen Param.)
		ParsScoreFunctionCondMutualInfo f=new ParsScoreFunctionCondMutualInfo(
				myParsDME.getParameterHyperParameter(prodAlphLengths),myParsDME.getMyStrucPriorConst());
		//ecrit: parscalgojob...
		ParsCAlgoJob job=new ParsCAlgoJob(levelComponents,basicLength,f);
		//ecrit: _train mit maximaler rand var deps.
		byte[] randVarDeps=new byte[]{myParsDME.getMyRandVarIdx()};
		// Only the element's own index and cardinality are passed, because the context comes from
		// the job's level components.
		int[] alphLengths = new int[]{basicLength};
		myParsDME.train(data, weights, randVarDeps,alphLengths,job);
		}

}
