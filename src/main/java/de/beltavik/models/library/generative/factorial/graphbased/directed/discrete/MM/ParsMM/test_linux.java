/*
 * Sets up the same scene as the other test class with different input file locations: a
 * four-symbol alphabet, foreground and background samples of length 12, a homogeneous order-3
 * model and two parsimonious phased models over twelve positions. It stops after building them,
 * with no XML round trip, and prints the stack trace of the first exception thrown inside the
 * second try block.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.StringExtractor;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMarkovModel;

import java.io.File;

public class test_linux {
	
	public static void main(String[] args) {
		
		// Alphabet
		
		String[] alph = new String[] {"1","2","3","4"};
		
		AlphabetContainer alphContainer = null;
		try{
			// A failed alphabet ends main before any sample or model is built.
			alphContainer = new AlphabetContainer( new DiscreteAlphabet( false, alph ));
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		byte fgInitialOrder=1;
		byte bgInitialOrder=3;
		double fgESS=20;
		double bgESS=100;
		int randVarIdx = 0;
	
		String[] permFusions = new String[0];
		String[] forFusions = new String[0];
		
		
		ParsDiscreteMarkovElementParam[] parsdiscMEParams = null;
		DiscreteMarkovElementParam hdiscMEParam = null;
		ParsPhasedMarkovModel[] ppmm = new ParsPhasedMarkovModel[2];
		ParsPhasedMMParams ppmmParams = null;
		HomogeneMarkovModel[] hmm = new HomogeneMarkovModel[1];
		HomogeneMMParams hmmParams = null;
		int length = 12;
		byte MAPParamEstim = 2;
		
		
		Sample fgdata = null;
		Sample bgdata = null;
		int[] assignment = new int[12];
		AlphabetContainer alphabetCfg=null;
		AlphabetContainer alphabetCbg=null;
		File file = null;
		int subsequenceLength = 12;
		DiscreteAlphabet[] alphabets = new DiscreteAlphabet[1];
		byte startProbTypeMargCondProb = 1;
		double strucPC = 0;
		byte bnsType = 0;
		int [] phases = new int[]{ 12 };
		double fgStrucPC = -20;
	
		try{
		
			DiscreteAlphabet[] alphabetA=new DiscreteAlphabet[]{new DiscreteAlphabet( false, alph )};
			// The foreground container gets an assignment array while the background one gets only
			// the alphabet array; both samples are cut into pieces of subsequenceLength 12.
			alphabetCfg = new AlphabetContainer(alphabetA, assignment);
			file = new File( "/media/disk-1/Dokumente und Einstellungen/a/Eigene Dateien/mlu/forschung/datasets/sigma70/promoters.txt" );
			fgdata = new Sample( alphabetCfg , new StringExtractor(file,238), subsequenceLength);
			file = new File( "/media/disk-1/Dokumente und Einstellungen/a/Eigene Dateien/mlu/forschung/datasets/sigma70/originalnonprom.txt" );
			alphabetCbg = new AlphabetContainer(alphabetA);
			bgdata = new Sample( alphabetCbg , new StringExtractor(file,800), subsequenceLength);
		
			// The homogeneous model gets order 3 and ESS 100, while each foreground position below
			// gets order 1 and ESS 20.
			hdiscMEParam = new DiscreteMarkovElementParam(bgInitialOrder, bgESS, alphContainer, 0);
			hmmParams = new HomogeneMMParams( MAPParamEstim, hdiscMEParam, startProbTypeMargCondProb );
			hmm[0] = new HomogeneMarkovModel( hmmParams );
		
			parsdiscMEParams = new ParsDiscreteMarkovElementParam[length];
			randVarIdx = 0;
			// Post-increment gives the twelve parameters indices 0 through 11 in array order, each
			// with structure prior constant -20 and no fusions.
			for(int j=0; j<parsdiscMEParams.length; j++){
				parsdiscMEParams[j] = new ParsDiscreteMarkovElementParam( fgInitialOrder, fgESS, alphContainer, randVarIdx++, fgStrucPC, permFusions, forFusions );
			}
			
			ppmmParams = new ParsPhasedMMParams( MAPParamEstim, length, parsdiscMEParams );
			// Both entries of ppmm share the one ppmmParams object built from those twelve
			// parameters.
			for(int j=0; j<ppmm.length; j++){
				ppmm[j] = new ParsPhasedMarkovModel( ppmmParams );
			}
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
