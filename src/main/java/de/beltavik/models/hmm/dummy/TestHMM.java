/*
 * Trains hidden Markov models on a data sample and prints each model before and after training, as
 * a hand-run driver. main loads a continuous sample through DataLoader, builds one model per
 * training parameter set with distanceBasedScaledHMM, and passes it to simpleTest. The other
 * builders assemble emissions, state names, emission indices, strand flags and transition elements
 * in the same pattern, while getTransition and addTransitionElements enumerate state contexts up
 * to a given order. createSequences and fillBytes generate random sequences annotated with a
 * reference state path under the ANNOT key, and test runs likelihood, XML round trip, path
 * sampling, Viterbi and posterior checks on the first sequence of a sample.
 */
package de.beltavik.models.hmm.dummy;

import de.beltavik.algorithms.optimization.termination.AbstractTerminationCondition;
import de.beltavik.algorithms.optimization.termination.SmallDifferenceOfFunctionEvaluationsCondition;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.ContinuousAlphabet;
import de.beltavik.data.alphabets.DiscreteAlphabet;
import de.beltavik.data.sequences.ArbitrarySequence;
import de.beltavik.data.sequences.ByteSequence;
import de.beltavik.data.sequences.annotation.ReferenceSequenceAnnotation;
import de.beltavik.io.ArrayHandler;
import de.beltavik.models.hmm.AbstractHMM;
import de.beltavik.models.hmm.HMMTrainingParameterSet;
import de.beltavik.models.hmm.dummy.shmm.DataLoader;
import de.beltavik.models.hmm.models.DifferentiableHigherOrderHMM;
import de.beltavik.models.hmm.models.HigherOrderHMM;
import de.beltavik.models.hmm.models.SamplingHigherOrderHMM;
import de.beltavik.models.hmm.states.emissions.DifferentiableEmission;
import de.beltavik.models.hmm.states.emissions.Emission;
import de.beltavik.models.hmm.states.emissions.SamplingEmission;
import de.beltavik.models.hmm.states.emissions.SilentEmission;
import de.beltavik.models.hmm.states.emissions.continuous.GaussianEmission;
import de.beltavik.models.hmm.states.emissions.discrete.DiscreteEmission;
import de.beltavik.models.hmm.training.BaumWelchParameterSet;
import de.beltavik.models.hmm.training.NumericalHMMTrainingParameterSet;
import de.beltavik.models.hmm.training.SamplingHMMTrainingParameterSet;
import de.beltavik.models.hmm.transitions.BasicHigherOrderTransition;
import de.beltavik.models.hmm.transitions.BasicHigherOrderTransition.BasicTransitionElement;
import de.beltavik.models.hmm.transitions.elements.DistanceBasedScaledTransitionElement;
import de.beltavik.models.hmm.transitions.elements.ScaledTransitionElement;
import de.beltavik.models.hmm.transitions.elements.TransitionElement;
import de.beltavik.utils.IntList;
import de.beltavik.utils.Pair;
import de.beltavik.utils.REnvironment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TestHMM {
	
	public static void main(String[] args) throws Exception {
		AlphabetContainer con = new AlphabetContainer(new ContinuousAlphabet());
		
		int starts = 1;
		// The 0.001 threshold goes to the termination condition that ends each Baum-Welch run.
		AbstractTerminationCondition tc = new SmallDifferenceOfFunctionEvaluationsCondition(0.001);
		// The array holds a single parameter set, so the loop in main builds and trains exactly
		// one model.
		HMMTrainingParameterSet[] p = new HMMTrainingParameterSet[] {new BaumWelchParameterSet(starts,tc)};
		
		String dataFile = "/home/user/dataSets/BreastCancer/breastCancerGeneExpressionData.csv";
		DataLoader loader = new DataLoader(dataFile, true);
		
		Sample data = loader.getSample_DistanceThreshold(100000);
		boolean isSilent[] = new boolean[5];
		int order = 1;
		
		double ess = 16;
		int n = 3;
		// With ess 16 and n 3, each Gaussian emission receives v = 16/3, about 5.33, as its first
		// and third argument and its state index i as the second.
		if( !con.isDiscrete() ) {
			Emission [] e = new Emission[n];
			double v = ess/n;
			
			for( int i = 0; i < n; i++ ) {
				e[i] = new GaussianEmission(con, v, i, v, 1, true);
			}
			
		}else{
			Emission[] e = ArrayHandler.createArrayOf(new DiscreteEmission(con, ess), n);
		}
		
		for( HMMTrainingParameterSet pa : p){
			AbstractHMM HMM = distanceBasedScaledHMM(con, pa);
			simpleTest(HMM, data);
			// Clearing the reference leaves the trained model unreachable before the next
			// iteration or the following System.gc call.
			HMM = null;
		}
		
		System.gc();
		
	}
	
	/**
	 * Builds a three-state first-order HigherOrderHMM whose transitions come from one start
	 * element without context plus one DistanceBasedScaledTransitionElement per previous state,
	 * each reading the ANNOT annotation with scale 1.8. States carry Gaussian emissions with prior
	 * means -2, 0 and 2.
	 */
	private static AbstractHMM distanceBasedScaledHMM(AlphabetContainer con, HMMTrainingParameterSet p) throws Exception{
		int states = 3;
		boolean[] isSilent = new boolean[states];
		double ess = states;
		double[] probs = new double[states];
		// hyper is cloned before either fill, so the two arrays are independent: probs becomes 1/3
		// per state and hyper ess/states = 1 per state.
		double[] hyper = probs.clone();
		Arrays.fill(probs, 1.0/states);
		Arrays.fill(hyper, ess/states);
		int[] children = new int[states];
		for( int i = 0; i < states; i++ ) {
			children[i] = i;
		}
	
		double scale = 1.8;
		
		ArrayList<BasicTransitionElement> list = new ArrayList<BasicHigherOrderTransition.BasicTransitionElement>();
		// A null context marks the element for the first position; it takes the hyperparameters,
		// while the per-state elements below take the probabilities.
		list.add( new TransitionElement(null, children, hyper) );
		int[] context = new int[1];
		for( int i = 0; i < states; i++ ) {
			context[0] = i;
			list.add( new DistanceBasedScaledTransitionElement( context, children, probs, ess, scale, ANNOT ) );
		}
			
		DifferentiableEmission[] emission = new DifferentiableEmission[states];
		// prepare prior for emission probabilities
		double[] priorMean = new double[] {-2, 0, 2};
	    double[] scaleMean = new double[]  {15000, 1000, 15000};
	    double[] priorAlpha= new double[]  {10, 10, 10};
	    double[] priorBeta = new double[]  {0.0001, 0.0001, 0.0001};
	    
	    // State e takes the e-th entry of each prior array, e.g. state 0 gets 15000, -2, 10 and
	    // 0.0001, so the two outer states share every setting except the sign of their mean.
	    for( int e = 0; e < emission.length; e++ ) {
			emission[e] = new GaussianEmission( con, scaleMean[e], priorMean[e], priorAlpha[e], priorBeta[e], false);
		}
		
		String[] name = new String[states];
		int[] emIdx = new int[states];
		boolean[] strand = new boolean[states];
		// Each state uses its own emission, emIdx[e] = e, on the forward strand.
		for( int e = 0; e < states; e++ ) {
			name[e] = "state "+e;
			emIdx[e] = e;
			strand[e] = true;
		}
		return new HigherOrderHMM(p, name, emIdx, strand, emission, list.toArray( new BasicTransitionElement[0] ));		
	}
	
	/**
	 * Builds the same three-state layout as distanceBasedScaledHMM but with
	 * ScaledTransitionElement and one scale per matrix, and with emissions that are discrete or
	 * Gaussian depending on the alphabet, randomly initialised and printed.
	 */
	private static AbstractHMM scaledHMM(AlphabetContainer con, int matrices, HMMTrainingParameterSet p) throws Exception{
		int states = 3;
		int order = 1;
		int length = 25;
		
		boolean[] isSilent = new boolean[states];
		double ess = states;
		double[] probs = new double[states];
		double[] hyper = probs.clone();
		Arrays.fill(probs, 1.0/states);
		Arrays.fill(hyper, ess/states);
		int[] children = new int[states];
		for( int i = 0; i < states; i++ ) {
			children[i] = i;
		}
	
		// Scales run 1, 2, ... matrices; e.g. matrices 3 gives {1, 2, 3}.
		double[] scale = new double[matrices];
		for( int i = 0; i < matrices; i++ ) {
			scale[i] = 1 + i;
		}
		
		ArrayList<BasicTransitionElement> list = new ArrayList<BasicHigherOrderTransition.BasicTransitionElement>();
		list.add( new BasicTransitionElement(null, children, hyper) );
		int[] context = new int[1];
		for( int i = 0; i < states; i++ ) {
			context[0] = i;
			list.add( new ScaledTransitionElement( context, children, probs, ess, scale, ANNOT ) );
		}
		
		DifferentiableEmission[] emission = new DifferentiableEmission[states];
		// With ess 3, three states and length 25, v = 3/3 * 25 = 25.
		double v = ess/states * length;
		for( int e = 0; e < emission.length; e++ ) {
			if( con.isDiscrete() ) {
				emission[e] = new DiscreteEmission(con, ess/states);
			} else {
				emission[e] = new GaussianEmission( con, v, e, v, 1, true);
			}
			emission[e].initializeFunctionRandomly();
			System.out.println(emission[e]);
		}
		
		String[] name = new String[states];
		int[] emIdx = new int[states];
		boolean[] strand = new boolean[states];
		for( int e = 0; e < states; e++ ) {
			name[e] = "state "+e;
			emIdx[e] = e;
			strand[e] = true;
		}
		return new HigherOrderHMM(p, name, emIdx, strand, emission, list.toArray( new BasicTransitionElement[0] ));		
	}
	
	/**
	 * Picks the model class from the runtime type of the training parameter set: a sampling set
	 * yields SamplingHigherOrderHMM with the emissions cast to SamplingEmission, a numerical set
	 * yields DifferentiableHigherOrderHMM, and any other set yields HigherOrderHMM. States flagged
	 * in isSilent get a SilentEmission.
	 */
	@SuppressWarnings( "unused" )
	private static AbstractHMM higherOrderHMM( AlphabetContainer con, boolean [] isSilent, int order, boolean complex,  HMMTrainingParameterSet trainingParameterSet) throws Exception{
		// prepare emissions
		
		int states = isSilent.length;		
		int numEm = states;
		double ess = 1;
		
		boolean isDiscrete;
		isDiscrete = con.isDiscrete();
	
		DifferentiableEmission[] emission = new DifferentiableEmission[numEm];
		for( int i = 0; i < emission.length; i++ ) {
			emission[i] = isSilent[i] ? new SilentEmission() :
						isDiscrete ? new DiscreteEmission(con, ess) : new GaussianEmission(con, ess, 0,1, 1, true);
			emission[i].initializeFunctionRandomly();
		}
		
		String[] name = new String[states];
		int[] emIdx = new int[states];
		boolean[] strand = new boolean[states];
		for( int e = 0; e < numEm; e++ ) {
			name[e] = "state "+e;
			emIdx[e] = e;
			strand[e] = true;
		}
		TransitionElement[] te = getTransition( isSilent, ess, order, complex);

		return  trainingParameterSet instanceof SamplingHMMTrainingParameterSet ? new SamplingHigherOrderHMM( (SamplingHMMTrainingParameterSet) trainingParameterSet, name, emIdx, strand, ArrayHandler.cast(SamplingEmission.class, emission), te ) :
				trainingParameterSet instanceof NumericalHMMTrainingParameterSet ? new DifferentiableHigherOrderHMM( (NumericalHMMTrainingParameterSet) trainingParameterSet, name, emIdx, strand, emission, true, ess, te ) : 
														new HigherOrderHMM(trainingParameterSet, name, emIdx, strand, emission, te);
	}
		
	/**
	 * Walks every context of length o over all states like an odometer, with context[0] as the
	 * fastest digit, and adds one TransitionElement for each context that passes the silent-state
	 * check.
	 */
	private static void addTransitionElements(int o, boolean[] isSilent, double ess, List<TransitionElement> list) {
		int[] context = new int[o];
		IntList ch = new IntList();
		while(true) {
			//check the context: consecutive silent states must have increasing indices
			int lastSilent = -1;
			boolean correct = true;
			int i;
			for( i = 0; i < context.length && correct; i++ ) {
				if( !isSilent[context[i]] ) {
					lastSilent = -1;
				} else if( lastSilent < context[i] ) {
					lastSilent = context[i];
				} else {
					correct = false;
				}
			}
			
			int[] children;
			if( correct ) {
				// After a silent state, the children are every non-silent state plus silent states
				// with a higher index, so silent-to-silent steps only go forward; with isSilent
				// {F,T,F,T} and last context state 1 the children are {0,2,3}. For o = 0 the
				// context is empty and every state is a child.
				if( o != 0 && isSilent[context[context.length-1]] ) {
					ch.clear();
					for( i = 0; i < isSilent.length; i++ ) {
						if( !isSilent[i] || i > context[context.length-1] ) {
							ch.add(i);
						}
					}
					children = ch.toArray();
				} else {
					children = new int[isSilent.length];
					for( i = 0; i < children.length; i++ ) {
						children[i] = i;
					}
				}
				// Every child gets the same hyperparameter ess.
				double[] hyperParams = new double[children.length];
				Arrays.fill(hyperParams, ess);
				list.add(new TransitionElement(context, children, hyperParams));
			}
			
			// Digits at the last state index wrap to 0 and carry into the next digit; with three
			// states {2,2,0} becomes {0,0,1}.
			for( i = 0; i < context.length && context[i]+1 == isSilent.length; i++ ) {
				context[i] = 0;
			}
			// Carrying past the last digit means every context has been visited; for o = 0 this
			// happens at once, so exactly one element with an empty context is added.
			if( i >= context.length ) {
				break;
			} else {
				context[i]++;
			}
		}
	}
	
	/**
	 * In complex mode, contexts of every order from 0 to order are enumerated; otherwise the
	 * states form a ring in which the start goes to state 0 and each state moves to its successor,
	 * with the last one wrapping to 0.
	 */
	private static TransitionElement[] getTransition( boolean[] isSilent, double ess, int order, boolean complex) throws Exception {
		int states = isSilent.length;
		LinkedList<TransitionElement> list = new LinkedList<>();
		if( complex ){
			for( int o = 0; o <= order; o++ ) {
				addTransitionElements(o, isSilent, ess, list);
			}
		}else{
			list.add( new TransitionElement( null, new int[1], new double[]{ess} ) );
			for( int i = 0; i < states; i++ ) {
				int next = i+1==states?0:i+1;
				if(isSilent[i]){
					list.add( new TransitionElement( new int[]{i}, new int[]{next}, new double[]{ess} ) );
					
				}
				else{
					// A non-silent state may also stay, splitting ess evenly; with three states,
					// state 2 goes to {2, 0} with ess/2 each, whereas a silent state has only its
					// successor as child.
					list.add( new TransitionElement( new int[]{i}, new int[]{i, next}, new double[]{ess/2,ess/2} ) );
				}
			}
		}
		
		return list.toArray( new TransitionElement[0] );
	}
	
	/**
	 * Prints the model, trains it on the whole sample and prints it again.
	 */
	private static void simpleTest(AbstractHMM hmm, Sample data) throws Exception{
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits( 4 );
		
		Sequence seq;
		seq = data.getElementAt( 0 );
		
		System.out.println(hmm);
		hmm.train( data );
		System.out.println("trained" );
		sep();
		System.out.println(hmm);
	}
	
	private static void test(AbstractHMM hmm, Sample data) throws Exception{
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits( 4 );
		
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println( hmm.getInstanceName() );
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		int states = hmm.getNumberOfStates();
		
		sep();
		
		showGraphvizRep(hmm, null);
		
		Sequence seq = data.getElementAt( 0 );
		
		sep();
		
		hmm.train( data );
		System.out.println("trained" );
		sep();
		System.out.println(seq);
		double d = hmm.getLogProbFor(seq);
		System.out.println(d);
		sep();
		System.out.println(hmm);
		
		showGraphvizRep(hmm, nf);
		
		sep();
			
		System.out.println("from XML");
		// Rebuilds the model through its class's StringBuffer constructor from its own XML, so the
		// log probability printed below can be compared with d from before serialisation.
		hmm = hmm.getClass().getConstructor( StringBuffer.class ).newInstance(hmm.toXML());
		System.out.println(hmm);
		
		showGraphvizRep(hmm, nf);
		System.out.println(hmm.getLogProbFor(seq) + " vs. " + d);
		
		if(hmm instanceof HigherOrderHMM){
			sep();
			IntList p = new IntList(seq.getLength());
			((HigherOrderHMM)hmm).samplePath(p, 0, seq.getLength()-1, seq );
			System.out.println(Arrays.toString(p.toArray()));
			System.out.println(hmm.getLogProbForPath( p, 0, seq ));
		}
		sep();
		Pair<IntList,Double> pair = hmm.getViterbiPathFor(0, seq.getLength()-1, seq);
		IntList pa = pair.getFirstElement();
		System.out.println(Arrays.toString(pa.toArray()));
		System.out.println(pair.getSecondElement());
		// Rescoring the Viterbi path lets the printed Viterbi score be compared with the path
		// probability.
		System.out.println(hmm.getLogProbForPath( pa, 0, seq ));
		
		sep();
		
		// The matrix is indexed [state][position]; each printed row lists one position's
		// posteriors and their total.
		double[][] stateProb = hmm.getStatePosteriorMatrixFor(seq);
		
		if( seq.getLength() < 100 ) {
			for( int l = 0; l < seq.getLength(); l++ ) {
				System.out.print(l);
				double sum = 0;
				for( int s = 0; s < stateProb.length; s++ ) {
					sum += stateProb[s][l];
					System.out.print("\t"+stateProb[s][l]);
				}
				System.out.println("\t"+sum);
			}
		}
		// The matrix is wrapped in a three-dimensional array for decodeStatePosterior, and element
		// 0 is the decoded result for this single sequence.
		System.out.println(Arrays.toString(AbstractHMM.decodeStatePosterior(new double[][][]{stateProb})[0]));
		
		// display state posteriors via GUI
		REnvironment re = null;
		try{
			re = new REnvironment("localhost", "", "");
			re.createMatrix("stateProb", stateProb);
		
			String plotcmd = "plot(0,0,col=0,xlim=c(1,"+seq.getLength()+"),ylim=c(0,1),xlab=\"position\",ylab=\"\");\n";
			for( int s = 0; s < states; s++ ) {
				// R rows are 1-based, so state s is row 1+s and is drawn in colour 1+s.
				plotcmd += "lines(stateProb[1+"+s+",],col=1+"+s+");\n";
			}
			REnvironment.showImage("state posterior", re.plot(plotcmd));
		} catch(Exception e){
			System.out.println("Problems with REnvironment." );
		} finally {
			if(re != null){
				re.close();
			}
		}
	}
	
	/**
	 * Prints the Graphviz representation; on failure it prints the stack trace, flushes standard
	 * error and pauses 100 ms before returning.
	 */
	public static void showGraphvizRep(AbstractHMM hmm, NumberFormat nf) throws InterruptedException {
		try{
			System.out.println(hmm.getGraphvizRepresentation(nf));
		} catch(Exception e){
			System.err.println("Error with Graphviz representation." );
			e.printStackTrace();
			System.err.flush();
			Thread.sleep(100);
		}
	}
	
	/**
	 * Unseeded, so the generated sequences and means differ on each run.
	 */
	private static final Random r = new Random(); 
	/**
	 * Annotation key shared by the scaled transition elements and the reference annotation
	 * attached in createSequences.
	 */
	private static final String ANNOT = "TC";
	
	/**
	 * Creates number sequences, each with a random reference state path in 0..states-1; continuous
	 * values are drawn from the Gaussian of the state at each position, while discrete sequences
	 * are random bytes drawn independently of the path. Each sequence is then annotated with its
	 * path under ANNOT.
	 */
	private static Sequence[] createSequences(AlphabetContainer con, int length, int number, int states) throws Exception {
		AlphabetContainer binCon = new AlphabetContainer( new DiscreteAlphabet(0,states-1) );
		byte[] bytes = new byte[length];
		byte[] ref = bytes.clone();
		
		double[] doubles = new double[length];
		
		Sequence[] seq = new Sequence[number];
		
		double[] mu = new double[states];
		double[] sigma = new double[states];
		if( !con.isDiscrete() ) {
			for (int i = 0; i < states; i++) {
				// Means are 2 times a standard normal draw, and each sigma is at least 0.5 because
				// the absolute draw is added to 0.5.
				mu[i] = 2 * r.nextGaussian();
				sigma[i] = 0.5d + 2 * Math.abs(r.nextGaussian());
				System.out.println(mu[i] + "\t" + sigma[i]);
			}
		}
		
		for( int i = 0; i < seq.length; i++ ) {
			//create reference sequence annotation
			fillBytes(ref, binCon, r);
			//create sequence depending on that
			if( !con.isDiscrete() ) {
				for( int l = 0; l < length; l++ ) {
					doubles[l] = r.nextGaussian() * sigma[ref[l]] + mu[ref[l]];
				} 
				seq[i] = new ArbitrarySequence(con, doubles);
			} else {
				fillBytes(bytes, con, r);
				seq[i] = new ByteSequence(con, bytes);
			}
			//create sequence annotation and attach it
			ReferenceSequenceAnnotation refSeqAn = new ReferenceSequenceAnnotation( ANNOT, new ByteSequence(binCon, ref) );
			seq[i] = seq[i].annotate( false, refSeqAn );

		}
		return seq;
	}
	
	/**
	 * Maps random bytes into 0..a-1, with a taken from the alphabet length at position 0. Java's %
	 * keeps the dividend's sign, so negative remainders are negated; e.g. with a = 3, byte -128
	 * gives -2 and then 2.
	 */
	private static void fillBytes( byte [] bytes, AlphabetContainer con, Random r ) {
		//fill array with values
		r.nextBytes(bytes);
		
		//calculate a good value for the % operator
		int a = (int) con.getAlphabetLengthAt(0);
		for( int l = 0; l < bytes.length; l++ ) {
			bytes[l] = (byte)(bytes[l]%a);
			if( bytes[l] < 0 ) {
				bytes[l] = (byte) -bytes[l];
			}
		} 
	}
	
	/**
	 * Fills the array with uniform values in [0, 1) from r.
	 */
	private static void fillDoubles( double[] doubles, AlphabetContainer con, Random r ) {
		for( int l = 0; l < doubles.length; l++ ) {
			doubles[l] = r.nextDouble();
		}
		
	}
	
	private static void sep(){
		System.out.println("=======================================================");
	}
}
