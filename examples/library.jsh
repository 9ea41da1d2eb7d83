// Library example: run from the project root after the build with
//   jshell --class-path target/classes examples/library.jsh
import de.beltavik.algorithms.optimization.termination.SmallDifferenceOfFunctionEvaluationsCondition;
import de.beltavik.classifier.scoringFunctionBased.cll.CLLClassifierParameterSet;
import de.beltavik.classifier.scoringFunctionBased.logPrior.LogPrior;
import de.beltavik.data.*;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.io.StringExtractor;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability;
import de.beltavik.models.discriminativeVOBN.model.*;
import de.beltavik.models.discriminativeVOBN.priors.ESSPrior;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.*;
import de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM.CondMIParsMM.CondMIParsHomogeneMarkovModel;
import de.beltavik.scoringFunctions.directedGraphicalModels.BayesianNetworkScoringFunction;
import de.beltavik.scoringFunctions.directedGraphicalModels.structureLearning.measures.bnMeasures.BNMDConditionalLikelihood;

AlphabetContainer con = new AlphabetContainer(new DiscreteAlphabet(false, "a", "c", "g", "t"));
Sample fg = new Sample(con, new StringExtractor(new java.io.File("data/foreground_acgt.txt"), 200));
Sample bg = new Sample(con, new StringExtractor(new java.io.File("data/background_acgt.txt"), 20), 16);

MIDiscriminativeVOBT vobt = new MIDiscriminativeVOBT(null, new ESSPrior(4, 4, 4), 16, con, new APrioriClassProbability(0.5, 0.5), null);
vobt.train(fg, bg);
System.out.println("MIDiscriminativeVOBT: " + vobt.getNumberOfEdges() + " edges");
for (int i = 0; i < 3; i++) {
	System.out.printf("  %s: class %d (ratio %.2f), %s: class %d (ratio %.2f)%n", fg.getElementAt(i), vobt.classify(fg.getElementAt(i)),
			vobt.getLogLikelihoodRatioFor(fg.getElementAt(i)), bg.getElementAt(100 * i), vobt.classify(bg.getElementAt(100 * i)),
			vobt.getLogLikelihoodRatioFor(bg.getElementAt(100 * i)));
}
MIDiscriminativeVOBT fromSet = new MIDiscriminativeVOBT((MIDiscriminativeVOBT.MIDiscriminativeVOBTParameterSet) vobt.getCurrentParameterSet());
fromSet.train(fg, bg);
System.out.printf("  rebuilt from its parameter set: %d edges, ratio %.2f for %s%n", fromSet.getNumberOfEdges(),
		fromSet.getLogLikelihoodRatioFor(fg.getElementAt(0)), fg.getElementAt(0));

TwoModelDiscriminativeModel two = new TwoModelDiscriminativeModel(vobt.clone(), new MIDiscriminativeVOBT(null, new ESSPrior(4, 4, 4), 16, con,
		new APrioriClassProbability(0.5, 0.5), null), null);
two.train(new Sample[] { fg, bg });
System.out.println("TwoModelDiscriminativeModel: " + two.getNumberOfEdges() + " edges, classifies " + fg.getElementAt(0) + " as "
		+ two.classify(fg.getElementAt(0)) + " and " + bg.getElementAt(0) + " as " + two.classify(bg.getElementAt(0)));

CondMIParsHomogeneMarkovModel mm = new CondMIParsHomogeneMarkovModel(new ParsHomogeneMMParams((byte) 2,
		new ParsDiscreteMarkovElementParam((byte) 2, 16, con, 0, -2, new String[0], new String[0]), (byte) 1));
mm.train(fg, null);
System.out.printf("CondMIParsHomogeneMarkovModel: log P(%s) = %.2f, log P(%s) = %.2f%n", fg.getElementAt(0), mm.getLogProbFor(fg.getElementAt(0)),
		bg.getElementAt(0), mm.getLogProbFor(bg.getElementAt(0)));

Sample bgPart = new Sample(java.util.Arrays.copyOf(bg.getAllElements(), 1000));
BayesianNetworkScoringFunction bgNetwork = new BayesianNetworkScoringFunction(con, 16, 4, null, 1);
bgNetwork.initializeFunction(1, false, new Sample[] { fg, bgPart }, new double[2][]);
BNMDConditionalLikelihood measure = new BNMDConditionalLikelihood(new double[] { 4, 4 }, 0,
		new CLLClassifierParameterSet(new SmallDifferenceOfFunctionEvaluationsCondition(0.1), 1), new LogPrior(), 1);
measure.setOppositeModel(bgNetwork);
int[][] parents = measure.getParents(fg, bgPart, null, null, 1);
System.out.print("BNMDConditionalLikelihood, parents of each position:");
for (int i = 0; i < parents.length; i++) {
	System.out.print(" " + i + java.util.Arrays.toString(parents[i]));
}
System.out.println();
/exit
