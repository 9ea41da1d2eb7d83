/*
 * Loads the same foreground and background samples as the hold-out test, both built with length
 * 16. It then computes one fused GCT from them with CondMIParsCAlgoJob.getFusedGCT, and prints
 * that GCT's leaf count, complete score and XML form. No classifier is trained or assessed. Any
 * exception prints its stack trace and ends main.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import de.beltavik.classifier.MeasureParameters;
import de.beltavik.classifier.assessment.RepeatedHoldOutAssessParameterSet;
import de.beltavik.classifier.assessment.RepeatedHoldOutExperiment;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.StringExtractor;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElement;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMarkovModel;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo.GCT;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElementParam;
import de.beltavik.results.ListResult;

import java.io.File;

public class test2 
{
	private test2(){}
	
	public static void main( String[] args )
    {
 	

		String[] alph = {"a","c","g","t"};
		AlphabetContainer alphContainer = null;
		// alphContainer holds one four-symbol alphabet; the samples below use their own containers
		// built from alphabetA.
		try{alphContainer = new AlphabetContainer(new DiscreteAlphabet(false, alph));} catch(Exception e){e.printStackTrace();return;}
		
		// the model(s) we want to train
		byte fgInitialOrder = 1;
		byte bgInitialOrder = 3;
		double fgESS = 25.99;
		double bgESS = 3286.3;
		
		int randVar_idx = 0;
		
		String[] permFusions = new String[0];
		String[] forFusions = new String[0];
		
		CondMIParsPhasedMarkovModel[] condMIppmm = new CondMIParsPhasedMarkovModel[1];
		ParsDiscreteMarkovElementParam[] parsdiscMEParams = new ParsDiscreteMarkovElementParam[1];
		
		HomogeneMarkovModel[] hmm = new HomogeneMarkovModel[1];
		HomogeneMMParams hmmParams = null;
		DiscreteMarkovElementParam hdiscMEParam = null;
		DiscreteMarkovElement[] testDME = new DiscreteMarkovElement[2];
		
		//data setting
		final byte MAPParamEstim = 2;
		Sample fgdata = null;
		Sample bgdata = null;
		
		AlphabetContainer alphabetCfg =null;
		AlphabetContainer alphabetCbg = null;
		
		File file = null;

		final byte startProbType_margCondProb = 1;
		double fgStrucPC = 0;
		double bgStrucPC = 0;

		// the cv we want to perform
		RepeatedHoldOutExperiment cv = null;
		
		MeasureParameters mp = null;
		try {
			mp = new MeasureParameters(false, 0.999, 0.95, 0.95);
		} catch (Exception e){e.printStackTrace();return;}
		// deselect the first measure, select only the following ones
		mp.setSelected(0, false);
		mp.setSelected( MeasureParameters.Measure.Sensitivity, true );
		mp.setSelected( MeasureParameters.Measure.FalsePositiveRate, true );
		mp.setSelected( MeasureParameters.Measure.PositivePredictiveValue, true );
		mp.setSelected( MeasureParameters.Measure.AreaUnderPrecisionRecallCurve, true );
		
		final int iterations = 100;
		final int subsequenceLength = 16;
		
		// These assignments replace the declared values; fgESS 16.6 and fgStrucPC -10 are the
		// values that reach getFusedGCT.
		fgInitialOrder = 1;
		bgInitialOrder = 3;
		fgESS = 16.6;
		bgESS = 256;
		fgStrucPC = -10;
		bgStrucPC = 0;
		
		//THE PARAMS END
		
		final double startfgPC = fgStrucPC;
		final double endfgPC = 0;
		//number of steps in [start, end]
		final double stepsfgPC = 1;
		final double startbgPC = 0;
		final double endbgPC = 0;
		
		final double stepsbgPC = 1;
		
		final double[] percentToExclude = {0.10f,0.10f};
		
		ListResult result = null;
		RepeatedHoldOutAssessParameterSet RepHAPS = null;
		try {
			RepHAPS = 
				new RepeatedHoldOutAssessParameterSet(Sample.PartitionMethod.PARTITION_BY_NUMBER_OF_SYMBOLS, subsequenceLength, false, iterations, percentToExclude);
		} catch (Exception e) {e.printStackTrace();return;}
		try {
		// Every entry is 0, so each of the 16 positions refers to index 0, the only alphabet in
		// alphabetA.
		int[] assignment = new int[subsequenceLength];

			DiscreteAlphabet[] alphabetA = {new DiscreteAlphabet(false, alph)};

			alphabetCfg	= new AlphabetContainer(alphabetA, assignment);
			file = new File("c:\\Dokumente und Einstellungen\\user\\Eigene Dateien\\mlu\\forschung\\cluster_mirror\\data\\biobase\\tfbs\\eukaria\\cebp\\cebp_only_acgt.txt");
			// The foreground sample is read from a text file through StringExtractor and built
			// with subsequenceLength 16.
			fgdata = new Sample(alphabetCfg, new StringExtractor(file, 238), subsequenceLength);
			file = new File("c:\\Dokumente und Einstellungen\\user\\Eigene Dateien\\mlu\\forschung\\cluster_mirror\\data\\biobase\\tfbs\\eukaria\\bg\\exon_kel_sampled_only_acgt.txt");
			alphabetCbg	= new AlphabetContainer(alphabetA);
			// Unlike the background sample in the hold-out test, bgdata here is also built with
			// subsequenceLength, so both entries of samples share length 16.
			bgdata = new Sample(alphabetCbg, new StringExtractor(file, 800), subsequenceLength);
			
		
					GCT ret = null;
					// basicLength equals the four symbols a, c, g, t and is used only to scale
					// fgESS.
					final int basicLength = 4;
					// samples lists fgdata first and bgdata second.
					Sample[] samples = {fgdata,bgdata};
	
					// The third argument is fgESS divided by basicLength squared: 16.6 / 16 =
					// 1.0375. fgStrucPC = -10 is passed last.
					ret = CondMIParsCAlgoJob.getFusedGCT(	samples,
													new byte[]{1,0},
													fgESS/Math.pow(basicLength, 2),
													fgStrucPC);
					
					// Output goes straight to System.out, unlike the flushed PrintWriter in the
					// hold-out test.
					System.out.println("resulting GCT has " + ret.getNumOfLeaves() + " leaves");
					System.out.println("completeScore " + ret.getCompleteScore());
					System.out.println(ret.toXML().toString());
		
			return;
		} catch (Exception e){e.printStackTrace();return;}
    }
}
