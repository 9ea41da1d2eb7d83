package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import de.beltavik.NonParsableException;
import de.beltavik.data.Sample;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoJob;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoLevelComponent;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsimoniousScoreFunction;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElement;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsPhasedMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsPhasedMarkovModel;

/**
 * Phased model that trains the parsimonious element of each position with the conditional mutual
 * information score.
 */
public class CondMIParsPhasedMarkovModel
		extends ParsPhasedMarkovModel {

	/**
	 * Constructor to initialize the phased markov model
	 * 
	 * @param params
	 *            the parameters containing all information
	 * 
	 * @throws Exception
	 *             if there was a problem
	 */
	public CondMIParsPhasedMarkovModel(ParsPhasedMMParams params)
			throws Exception {
		super(params);
	}

	/**
	 * A constructor for loading the phased markov model from a XML
	 * representation.
	 * 
	 * @param rep
	 *            the XML representation
	 * 
	 * @throws NonParsableException
	 *             if the representation does not fit
	 */
	public CondMIParsPhasedMarkovModel(StringBuffer rep) throws NonParsableException {
		super(rep);
	}
	

	@Override
	protected void trainMyDiscreteMarkovElements(Sample data, double[] weights)
			throws Exception {
		if (myParams == null)
			throw new Exception("Error in " + this.getXMLTAG()	+ ".trainMyDiscreteMarkovElements(Sample data, double[] weight: " + "parameterSet not set yet.");
		byte[] randVarDeps;
		ParsCAlgoLevelComponent[] levelComponents;
		int basicLength,prodAlphLengths;
		// Elements are trained one position at a time, with i running from 0 to the phase count
		// minus one, each on the full data and weights.
		for (int i = 0; i < myParams.getPhase(); i++) {
			//extrahiere rand-var-deps
			randVarDeps=myBNS.getRandVarDepsForNode(i);
			// The last dependency supplies basicLength, and the others each supply a level
			// component. An empty dependency array makes this size negative and throws.
			levelComponents=new ParsCAlgoLevelComponent[randVarDeps.length-1];
			//extrahiere sub-DME
			ParsDiscreteMarkovElement temp=(ParsDiscreteMarkovElement) myDiscreteMarkovElements[i];
			//erzeuge internes level_component
			prodAlphLengths=myParams.getProdAlphLengthsForRandVarDeps(randVarDeps);
			for (int j = 0; j < randVarDeps.length-1; j++) {
				// Components come from the elements at the dependency indices, so each entry must
				// be a valid index into myDiscreteMarkovElements and refer to a
				// ParsDiscreteMarkovElement.
				levelComponents[j]=((ParsDiscreteMarkovElement)myDiscreteMarkovElements[randVarDeps[j]]).getRefToMyParsCAlgoLevelComponent();
				//extrahiere interne ParsCAlgoLevelComponents
			}
			//extrahiere basicLength
			basicLength=myDiscreteMarkovElements[randVarDeps[randVarDeps.length-1]].getDiscreteAlphabetCardinality();	
			//ecrit: Scorefuktion(Alle noetigen Param.)
			ParsimoniousScoreFunction f=new ParsScoreFunctionCondMutualInfo(
					temp.getParameterHyperParameter(prodAlphLengths),temp.getMyStrucPriorConst());
			//ecrit: parscalgojob...
			ParsCAlgoJob job=new ParsCAlgoJob(levelComponents,basicLength,f);
			//ecrit: _train mit maximaler rand var deps.
			temp.train(data, weights, randVarDeps,myParams.getAlphLengthsForRandVarDeps(myBNS.getRandVarDepsForNode(i)),job);
		}		
	}	

		

}
