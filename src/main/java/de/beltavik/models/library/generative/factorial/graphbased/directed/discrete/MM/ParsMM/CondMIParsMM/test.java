/*
 * Runs one repeated hold-out assessment of a classifier. The classifier pairs a
 * CondMIParsPhasedMarkovModel foreground model with a HomogeneMarkovModel background model on
 * sequences over a, c, g, t, and the selected measures are printed to standard output. main first
 * builds the alphabet, the measure selection and the hold-out settings once, then loads both
 * samples. Inside the nested loops over fgStrucPC and bgStrucPC it builds new parameters, models,
 * classifier and experiment. Any exception during setup prints its stack trace and ends main.
 */
package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM;

import de.beltavik.classifier.AbstractClassifier;
import de.beltavik.classifier.MeasureParameters;
import de.beltavik.classifier.assessment.RepeatedHoldOutAssessParameterSet;
import de.beltavik.classifier.assessment.RepeatedHoldOutExperiment;
import de.beltavik.classifier.modelBased.ModelBasedClassifier;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.StringExtractor;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.DiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMMParams;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.HomogeneMarkovModel;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsDiscreteMarkovElementParam;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.ParsPhasedMMParams;
import de.beltavik.results.ListResult;

import java.io.File;
import java.io.PrintWriter;

public class test 
{
	private test(){}
	
	public static void main( String[] args )
    {
 	
    	PrintWriter output = null;
		// The PrintWriter wraps System.out without autoflush, so results only appear where flush
		// is called after each print.
		try {output = new PrintWriter(System.out);} catch (Exception e){e.printStackTrace();return;}
		
		String[] alph = {"a","c","g","t"};
		AlphabetContainer alphContainer = null;
		// alphContainer holds one four-symbol alphabet and is shared by the background element
		// parameter and all 16 foreground element parameters.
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
		ParsDiscreteMarkovElementParam[] parsdiscMEParams = null;
		
		HomogeneMarkovModel[] hmm = new HomogeneMarkovModel[1];
		HomogeneMMParams hmmParams = null;
		DiscreteMarkovElementParam hdiscMEParam = null;
		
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
		
		// These assignments replace the declared values, so the run uses order 1 and ESS 16 for
		// the foreground and order 3 and ESS 256 for the background.
		fgInitialOrder = 1;
		bgInitialOrder = 3;
		fgESS = 16;
		bgESS = 256;
		fgStrucPC = 0;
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
			// The foreground sample is built with subsequenceLength, matching the 16 position-wise
			// element parameters below, while bgdata is built without a length.
			fgdata = new Sample(alphabetCfg, new StringExtractor(file, 238), subsequenceLength);
			file = new File("c:\\Dokumente und Einstellungen\\user\\Eigene Dateien\\mlu\\forschung\\cluster_mirror\\data\\biobase\\tfbs\\eukaria\\bg\\exon_kel_sampled_only_acgt.txt");
			alphabetCbg	= new AlphabetContainer(alphabetA);
			bgdata = new Sample(alphabetCbg, new StringExtractor(file, 800));
			
			// The step width is (endfgPC - startfgPC) / stepsfgPC. With start -10, end 0 and one
			// step it would be 10, giving -10 and 0. Here both bounds are 0, so the width is 0.
			for(fgStrucPC = startfgPC;fgStrucPC <= endfgPC;fgStrucPC += ((endfgPC-startfgPC)/stepsfgPC)){
				for(bgStrucPC = startbgPC;bgStrucPC <= endbgPC;bgStrucPC += ((endbgPC-startbgPC)/stepsbgPC)){
					//initialize the bg model
					hdiscMEParam = new DiscreteMarkovElementParam(bgInitialOrder, bgESS, alphContainer,/*rand var idx*/0);
					hmmParams = new HomogeneMMParams(MAPParamEstim, hdiscMEParam,startProbType_margCondProb);
					hmm[0] = new HomogeneMarkovModel(hmmParams);
					
					// now, initialize the params appropriately
		
					parsdiscMEParams = new ParsDiscreteMarkovElementParam[subsequenceLength];
					
					randVar_idx = 0;
					
					// randVar_idx restarts at 0 on each pass and is post-incremented, so the 16
					// foreground elements get indices 0 to 15, all with the current fgStrucPC.
					for(int j = 0;j < parsdiscMEParams.length;j++) parsdiscMEParams[j] =new ParsDiscreteMarkovElementParam(fgInitialOrder, fgESS, alphContainer,randVar_idx++,
							fgStrucPC, permFusions, forFusions);
					
					ParsPhasedMMParams parspmmParams = new ParsPhasedMMParams(MAPParamEstim, subsequenceLength, parsdiscMEParams);
					
					// k advances inside the body, and the array has length 1, so this builds one
					// model from parspmmParams.
					for(int k=0;k<condMIppmm.length;) condMIppmm[k++] =new CondMIParsPhasedMarkovModel(parspmmParams);
						
					cv = new RepeatedHoldOutExperiment(
							new AbstractClassifier[] {new ModelBasedClassifier(condMIppmm[0],hmm[0])}
							);

					// assess gets the measure selection, the hold-out settings and both samples,
					// foreground first; the result is printed and flushed before the next pass.
					result = cv.assess(mp, RepHAPS, fgdata, bgdata);
					result.print(output);
					output.flush();
					// a zero step width would never leave the loops
					if(startfgPC == endfgPC)fgStrucPC++;
					if(startbgPC == endbgPC)bgStrucPC++;
				}
			}

			return;
		} catch (Exception e){e.printStackTrace();return;}
    }
}
