package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElement;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.GCT;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoJob;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.ParsCAlgoLevelComponent;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElementParam;

import java.util.Arrays;

/**
 * Diese Klasse soll sich mit der parsimonyCAlgorithmus-Schnittstelle an den condMI-Score anhängen
 * 1. sie hält intern einen Alphabet-Container.
 * 2. sie erzeugt f. jeden lin.Knoten einen ParsCAlgoLevelComponent.
 * 3. sie lernt je ein DiscreteMarkovElement auf Foreground und Background an.
 * 4. sie ruft einen ParsCAlgoJob auf und spezifiziert dabei das condMI als Scorefunktion.
 */
public class CondMIParsCAlgoJob {
	/**
	 * Private, because the class is used only through its static method.
	 */
	private CondMIParsCAlgoJob(){
		
	}
	/**
	 * 
	 * @param dataFgBg
	 * @param randVarDeps
	 * @param alpha
	 * @param strucPriorConst
	 * @return führt den optimalen Algo aus. Somit wird den optimalen GCTree zurückgeliefert.
	 * @throws Exception
	 * Diese Methode bestimmt aus den Kontingenztabellen von Foreground und Background den bzgl. der bedingten
	 * gemeinsamen Information optimalen Clusterbaum.
	 */
	public static GCT getFusedGCT(Sample dataFgBg[],byte randVarDeps[],double alpha,double strucPriorConst) throws Exception{
		//erzeuge internen DMEParam
		//daten anmelden, dient nur für die sufstats spaeter
		DiscreteMarkovElementParam DMEParams=new DiscreteMarkovElementParam ((byte)(randVarDeps.length-1),16,myAC,0);
		// dataFgBg[0] is the foreground sample and dataFgBg[1] the background sample. randVarDeps
		// must have at least one entry. The element order is its length minus one, so three
		// entries give order 2 and two level components.
		DiscreteMarkovElement[] testDME=new DiscreteMarkovElement[2];
		testDME[0]=new DiscreteMarkovElement(DMEParams,dataFgBg[0].getElementLength(),(byte)2,(byte) 1,(byte)0);
		testDME[1]=new DiscreteMarkovElement(DMEParams,dataFgBg[0].getElementLength(),(byte)2,(byte) 1,(byte)0);
		//erzeuge internen alphabetlen Array!!
		int[] alphLengths=new int[randVarDeps.length];
		// Every variable is given 4 symbols, matching the a, c, g, t container.
		Arrays.fill(alphLengths,4);
		//anlernen
		testDME[0].train(dataFgBg[0],null,randVarDeps,alphLengths);
		testDME[1].train(dataFgBg[1],null,randVarDeps,alphLengths);
		//erzeuge interne ParsCAlgoLevelComponents
		ParsCAlgoLevelComponent[] levelComponents=new ParsCAlgoLevelComponent[randVarDeps.length-1];
		for (int i = 0; i < levelComponents.length; i++) {
			// Every slot holds the same component, taken from the shared static parameter object.
			levelComponents[i]=myParsDMEParam.getRefToMyParsCAlgoLevelComponent();
			//extrahiere interne ParsCAlgoLevelComponents
		}
		//extrahiere basicLength
		int basicLength=(int)myAC.getAlphabetAt(0).length();	
		
		//ecrit: Scorefuktion(Alle noetigen Param.)
		//ecrit: parscalgojob...
		ParsScoreFunctionCondMutualInfo f=new ParsScoreFunctionCondMutualInfo(alpha,strucPriorConst);
		// basicLength is the size of the static alphabet, 4 here. alpha goes to the score function
		// and again to the job run.
		ParsCAlgoJob job=new ParsCAlgoJob(levelComponents,basicLength,f);
		//extrahiere sufstatFgBg
		double[][] sufstatFgBg= new double[2][]; 
		sufstatFgBg[0]=testDME[0].getRawCounts();
		sufstatFgBg[1]=testDME[1].getRawCounts();
		//rufe auf ->{Optimalen Clusterbaum}
		GCT ret=job.runGetOptimalGCTAndClusterSufStat(sufstatFgBg,alpha);
		return ret;
	}
	
	//interne Attribute
	/**
	 * Zugriff über die ParsCAlgoLevelComponents
	 */
	protected static ParsDiscreteMarkovElementParam myParsDMEParam;
	//Alphabet!
	protected static AlphabetContainer myAC;
	static{
		// If this block fails, both fields stay null, and getFusedGCT fails at the latest when it
		// reads the alphabet length.
		try{
		myAC=new AlphabetContainer(new DiscreteAlphabet( false, "a","c","g","t" ));
		myParsDMEParam=new ParsDiscreteMarkovElementParam((byte) 0,0, myAC, 0, 0,new String[]{} , new String[]{});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
