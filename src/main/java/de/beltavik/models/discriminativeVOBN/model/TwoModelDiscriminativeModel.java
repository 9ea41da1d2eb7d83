/*
 * Combines two DiscriminativeVOBN instances, a motif model scored as class 0 and a decoy model
 * scored as class 1, into one two-class classifier that decides by the difference of their
 * log-likelihoods. Models come either from a parameter set, whose nested sets are turned into
 * model instances by reflection, or directly from two existing models plus a trainer. In the
 * second case the constructor first checks that alphabets, class priors, parameter priors and
 * lengths agree. Training runs both models in turn, then optionally lets the shared trainer adjust
 * parameters and the pruning algorithm cut both models' trees jointly, and only then sets
 * isTrained. getFurtherClassifierInfos and restoreSubclass write and read the same sequence of
 * tags, so the two must change together.
 */
package de.beltavik.models.discriminativeVOBN.model;

import de.beltavik.DataType;
import de.beltavik.NonParsableException;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability;
import de.beltavik.models.discriminativeVOBN.classpriors.APrioriClassProbability.APrioriClassProbabilityParameterSet;
import de.beltavik.models.discriminativeVOBN.helpers.TreeDrawer;
import de.beltavik.models.discriminativeVOBN.model.maxmargin.MaximumMarginParameterTrainer;
import de.beltavik.models.discriminativeVOBN.model.maxmargin.TwoModelMaximumMarginParameterTrainer;
import de.beltavik.models.discriminativeVOBN.priors.ESSPrior;
import de.beltavik.models.discriminativeVOBN.priors.ESSPrior.ESSPriorParameterSet;
import de.beltavik.models.discriminativeVOBN.priors.Prior;
import de.beltavik.models.discriminativeVOBN.pruning.TwoModelPruningAlgo;
import de.beltavik.parameters.CollectionParameter;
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

/**
 * Discriminative model that combines a motif model and a decoy model.
 */
public class TwoModelDiscriminativeModel extends DiscriminativeVOBN{

	/**
	 * Scores class 0 and supplies the positive term of the log-likelihood ratio.
	 */
	protected DiscriminativeVOBN motifModel;
	
	/**
	 * Scores class 1, and its log-likelihood is subtracted in the ratio.
	 */
	protected DiscriminativeVOBN decoyModel;
	
	/**
	 * Optional, may be null; only the unweighted train overload calls it.
	 */
	protected TwoModelMaximumMarginParameterTrainer parTrainer;
	
	/**
	 * Optional; when null, both train overloads skip pruning.
	 */
	protected TwoModelPruningAlgo pruningAlgo;
	
	/**
	 * Holds five object-valued parameters at fixed positions, which the constructor and
	 * fromParameterSet read by index.
	 */
	public static class TwoModelDiscriminativeModelParameterSet extends InstanceParameterSet {
		
		public TwoModelDiscriminativeModelParameterSet( Class<? extends TwoModelDiscriminativeModel> instanceClass ) {
			super( instanceClass );
		}
	
		public TwoModelDiscriminativeModelParameterSet( StringBuffer representation ) throws NonParsableException {
			super( representation );
		}
		
		@Override
		public TwoModelDiscriminativeModelParameterSet clone() throws CloneNotSupportedException {
			return (TwoModelDiscriminativeModelParameterSet) super.clone();
		}

		public String getInstanceName() {
			return "TwoModelDiscriminativeModel";
		}

		public String getInstanceComment() {
			return "A discriminative model of a motif model and a decoy model";
		}
		
		/**
		 * Both models are cast to DiscriminativeVOBT to obtain their sets, and the prior is cast
		 * to ESSPrior, so other types fail with ClassCastException; bg is passed first so it lands
		 * at position 0.
		 */
		public TwoModelDiscriminativeModelParameterSet( Class<? extends TwoModelDiscriminativeModel> c, DiscriminativeVOBN bg, DiscriminativeVOBN fg, Prior prior, APrioriClassProbability classProb,
				TwoModelPruningAlgo pruningAlgo ) throws Exception {
			super( c );
			parameters = createParameters( ( (DiscriminativeVOBT) bg ).getCurrentParameterSetForTwoModel(), ( (DiscriminativeVOBT) fg ).getCurrentParameterSetForTwoModel(),
					new ESSPriorParameterSet( (ESSPrior) prior ), new APrioriClassProbabilityParameterSet( classProb ), pruningAlgo );
		}
		
		
		/**
		 * Creates the five-slot layout with every value null.
		 */
		public void loadParameters() throws CollectionParameter.InconsistentCollectionException,
				ParameterException {
			parameters = createParameters( null, null, null, null, null );
		}

		/**
		 * Returns the parameters 0 = decoy (background) model's set, 1 = motif (foreground) model's set, 2 = prior set,
		 * 3 = class prior set, 4 = pruning algorithm (may be empty).
		 */
		private static ArrayList<Parameter> createParameters( ParameterSet bg, ParameterSet fg, ParameterSet prior, ParameterSet classProb,
				TwoModelPruningAlgo pruningAlgo ) {
			ArrayList<Parameter> list = new ArrayList<Parameter>();
			list.add( new SimpleParameter( DataType.OBJECT, "Background model", "The parameters of the decoy model", bg ) );
			list.add( new SimpleParameter( DataType.OBJECT, "Foreground model", "The parameters of the motif model", fg ) );
			list.add( new SimpleParameter( DataType.OBJECT, "Prior", "The parameters of the prior of both models", prior ) );
			list.add( new SimpleParameter( DataType.OBJECT, "Class prior", "The parameters of the class prior of both models", classProb ) );
			list.add( new SimpleParameter( DataType.OBJECT, "Pruning algorithm", "The algorithm that prunes both models", pruningAlgo ) );
			return list;
		}
	} 
	
	public TwoModelDiscriminativeModel( StringBuffer buf ) throws NonParsableException {
		super( buf );
	}
	
	public TwoModelDiscriminativeModel( TwoModelDiscriminativeModelParameterSet pars ) throws Exception {
		// Alphabet and length are taken from the decoy model's set at position 0, with the numeric
		// arguments passed unchanged to getAlphabet and getLength.
		super( getAlphabet( (InstanceParameterSetForTwoModel) pars.getParameterAt( 0 ).getValue(), 3 ), 
				getLength( (InstanceParameterSetForTwoModel) pars.getParameterAt( 0 ).getValue(), 2  ) );
		// Runs after the superclass constructor, so the prior, class prior and roots it sets
		// replace whatever that constructor stored.
		fromParameterSet( pars );
		// Keeps a clone rather than the caller's instance.
		parameters = pars.clone();
	}

	public TwoModelDiscriminativeModel( DiscriminativeVOBN fg, DiscriminativeVOBN bg, MaximumMarginParameterTrainer fun ) throws Exception {
		// Prior, class prior and alphabet come from the motif model alone; the checks below reject
		// a decoy model that differs.
		super( null, fg.prior, 0, fg.getAlphabetContainer(), fg.classProb, null );
		decoyModel = bg;
		motifModel = fg;
		parTrainer = (TwoModelMaximumMarginParameterTrainer)fun;
		isTrained = false;
		
		if( !fg.getAlphabetContainer().checkConsistency( bg.getAlphabetContainer() ) ) {
			throw new Exception( "Alphabets of the two models are not compatible!" );
		} else if( !fg.classProb.equals( bg.classProb ) ) {
			throw new Exception( "Class priors of the two models are not equivalent!" );
		} else if( !fg.prior.equals( bg.prior ) ) {
			throw new Exception( "Parameter priors of the two models are not equivalent!" );
		} else if( motifModel.getLength() != 1 && motifModel.getLength() != decoyModel.getLength() && decoyModel.getLength() != 1 ) {
			throw new Exception( "Models must be able to handle equal-length sequences or one of them must be homogeneous!" );
		}
	}
	
	@Override
	public void fromParameterSet( ParameterSet ps ) throws Exception {
		// Both models are built with the same prior and class-prior sets from positions 2 and 3;
		// positions 0 and 1 follow the decoy-then-motif order of createParameters.
		ParameterSet priorSet = (ParameterSet) ps.getParameterAt( 2 ).getValue(), classPriorSet = (ParameterSet) ps.getParameterAt( 3 ).getValue();
		decoyModel = createModel( (ParameterSet) ps.getParameterAt( 0 ).getValue(), priorSet, classPriorSet );
		motifModel = createModel( (ParameterSet) ps.getParameterAt( 1 ).getValue(), priorSet, classPriorSet );
		// This model's own prior and class prior are taken from the motif model just built.
		prior = motifModel.prior;
		classProb = motifModel.classProb;
		pruningAlgo = (TwoModelPruningAlgo) ps.getParameterAt( 4 ).getValue();
		// This model keeps no trees of its own; the two inner models hold theirs.
		roots = new Node[0];
		isTrained = false;
	}

	/**
	 * Creates the model of the class that <code>set</code> names from it, the prior and the class prior.
	 */
	private static DiscriminativeVOBN createModel( ParameterSet set, ParameterSet priorSet, ParameterSet classPriorSet ) throws Exception {
		// The instance class must declare a public constructor taking exactly the runtime class of
		// set and two ParameterSets; otherwise the reflective lookup throws NoSuchMethodException,
		// which propagates.
		return (DiscriminativeVOBN) set.getInstanceClass().getConstructor( set.getClass(), ParameterSet.class, ParameterSet.class ).newInstance( set, priorSet, classPriorSet );
	}

	@Override
	protected String getXMLTag() {
		return "TwoModelDiscriminativeModel";
	}
	
	@Override
	public StringBuffer getFurtherClassifierInfos() {

		// Each inner model is written as its class name followed by its own XML, wrapped in its
		// own tag, so restoreSubclass can rebuild it through a StringBuffer constructor of that
		// class.
		StringBuffer buf = new StringBuffer(), buf2 = new StringBuffer();

		XMLParser.appendObjectWithTags( buf2, motifModel.getClass().getName(), "className" );
		buf2.append( motifModel.toXML() );
		XMLParser.addTags( buf2, "motifModel" );
		buf.append( buf2 );

		buf2 = new StringBuffer();
		XMLParser.appendObjectWithTags( buf2, decoyModel.getClass().getName(), "className" );
		buf2.append( decoyModel.toXML() );
		XMLParser.addTags( buf2, "decoyModel" );
		buf.append( buf2 );
		
		// The order motifModel, decoyModel, isTrained, pruningAlgo, parTrainer matches the reads
		// in restoreSubclass.
		XMLParser.appendObjectWithTags( buf, isTrained, "isTrained" );
		
		if(pruningAlgo != null) {
			XMLParser.appendObjectWithTags( buf, pruningAlgo, "pruningAlgo" );
		} else {
			// A missing algorithm is stored as the text null, which restoreSubclass compares
			// against.
			XMLParser.appendObjectWithTags( buf, "null", "pruningAlgo" );
		}
		
		if( parTrainer == null ) {
			XMLParser.appendObjectWithTags( buf, "null", "parTrainer" );
		} else {
			StringBuffer bufT = new StringBuffer();
			XMLParser.appendObjectWithTags(bufT, parTrainer.getClass().getName(), "className");
			bufT.append(parTrainer.toXML());
			// The trainer uses the same class-name-plus-XML form as the inner models but is nested
			// as a tagged object.
			XMLParser.appendObjectWithTags( buf, bufT.toString(), "parTrainer" );
		}

		// The superclass's information is appended inside the outer tag, after this class's own
		// entries.
		buf.append( super.getFurtherClassifierInfos() );
		
		XMLParser.addTags( buf, "TwoModelDiscriminativeModel" );
		return buf;
	}

	public StringBuffer restoreSubclass( StringBuffer buf ) throws NonParsableException {
		buf = XMLParser.extractForTag( buf, "TwoModelDiscriminativeModel" );
		try {
			StringBuffer p = XMLParser.extractForTag( buf, "motifModel" );
			String className = XMLParser.extractObjectForTags( p, "className", String.class );
			// The recorded class is loaded by name and must offer a public constructor taking a
			// StringBuffer.
			motifModel = (DiscriminativeVOBN)Class.forName( className ).getConstructor( StringBuffer.class ).newInstance( p );				
			
			p = XMLParser.extractForTag( buf, "decoyModel" );
			className = XMLParser.extractObjectForTags( p, "className", String.class );
			decoyModel = (DiscriminativeVOBN)Class.forName( className ).getConstructor( StringBuffer.class ).newInstance( p );				
	
			isTrained = XMLParser.extractObjectForTags( buf, "isTrained", boolean.class );
			
			p = XMLParser.extractForTag( buf, "pruningAlgo" );
			if( p.toString().equals( "null" ) ) {
				pruningAlgo = null;
			}else {
				// extractForTag stripped the pruningAlgo tags, so they are added back before
				// extractObjectForTags reads the object out of them.
				XMLParser.addTags( p, "pruningAlgo" );
				pruningAlgo = XMLParser.extractObjectForTags( p, "pruningAlgo", TwoModelPruningAlgo.class ); 
			}
			
			p = XMLParser.extractForTag( buf, "parTrainer" );
			if( p.toString().equals( "null" ) ) {
				parTrainer = null;
			}else {
				className = XMLParser.extractObjectForTags( p, "className", String.class );
				parTrainer = (TwoModelMaximumMarginParameterTrainer)Class.forName( className ).getConstructor( StringBuffer.class ).newInstance( p );				
			}
		} catch ( Exception e ) {
			// Any reflection or parse failure is rethrown as NonParsableException carrying only
			// the original message.
			throw new NonParsableException( e.getMessage() );
		} 
		return buf;
	}

	@Override
	public double getLogLikelihoodRatioFor(Sequence seq) throws Exception {
		// For example, a motif log-likelihood of -10.2 and a decoy log-likelihood of -12.5 give a
		// ratio of 2.3; positive values favour class 0.
		return motifModel.getLogLikelihoodFor( seq, 0 ) - decoyModel.getLogLikelihoodFor( seq, 1 );
	}

	@Override
	public double getLogLikelihoodFor(Sequence seq, int classNum) throws Exception {
		// Class 0 maps to the motif model and class 1 to the decoy model, matching the ratio
		// above.
		if(classNum == 0) {
			return motifModel.getLogLikelihoodFor( seq, 0 );
		} else if(classNum == 1) {
			return decoyModel.getLogLikelihoodFor( seq, 1 );
		} else {
			throw new Exception( "Only two classes in model" );
		}
	}

	@Override
	protected DiscriminativeVOBN cloneSpecific() {
		try {
			// The copy goes through the checking constructor with clones of both models and of the
			// trainer. It then receives the trained flag and the same pruning algorithm instance,
			// which is shared rather than cloned.
			TwoModelDiscriminativeModel res = new TwoModelDiscriminativeModel( motifModel.clone(), decoyModel.clone(), parTrainer == null ? null : (TwoModelMaximumMarginParameterTrainer) parTrainer.clone() );
			
			if( isTrained ) {
				res.isTrained = true;
			}
			res.pruningAlgo = pruningAlgo;
			return res;
		} catch ( Exception e ) {
			// On failure the stack trace is printed and null is returned instead of an exception.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public byte classify(Sequence seq) throws Exception {
		// Class 0 is chosen only when the log ratio strictly exceeds log(prior(1)/prior(0)); ties go
		// to class 1. With priors 0.5 and 0.5 the threshold is 0, so a log ratio of exactly 0 yields
		// class 1.
		if( getLogLikelihoodRatioFor( seq ) > getLogThreshold() ) {
			return 0;
		}else {
			return 1;
		}
	}

	@Override
	public int getNumberOfEdges() {
		// The two counts are summed; for example 12 and 5 edges give 17.
		return motifModel.getNumberOfEdges() + decoyModel.getNumberOfEdges();
	}

	@Override
	public boolean isTrained() {
		return isTrained;
	}

	@Override
	public void train(Sample[] data, double[][] weights, int globalEM) throws Exception {
		
		// Trainers of the inner models are cleared on every call, and this weighted overload never
		// calls this model's parTrainer.
		motifModel.setParameterTrainer( null );
		decoyModel.setParameterTrainer( null );
		
		// Both models receive the same samples and weights; when pruning is set, data must hold at
		// least two samples because data[0] and data[1] are read.
		motifModel.train( data, weights, globalEM );
		decoyModel.train( data, weights, globalEM );
		
		if(pruningAlgo != null) {
			// Pruning works on both root arrays at once, using the sizes of the first two samples,
			// so it can only run after both models are trained.
			pruningAlgo.pruneModel( motifModel.roots, decoyModel.roots, data[0].getNumberOfElements(), data[1].getNumberOfElements() );	
		}
		
		// Reached only if every earlier step returns normally; an exception leaves the flag as it
		// was.
		isTrained = true;
	}

	@Override
	public void train(Sample[] data) throws Exception {
		
		motifModel.setParameterTrainer( null );
		decoyModel.setParameterTrainer( null );
		
		motifModel.train( data );
		
		decoyModel.train( data );
		
		if(parTrainer != null) {
			// data[0] is passed as the motif-class sample and data[1] as the decoy-class sample.
			// The trainer adjusts both root arrays together after the inner training and before
			// pruning.
			parTrainer.trainParameters( data[0], data[1], motifModel.roots, decoyModel.roots );
		}

		if(pruningAlgo != null) {
			pruningAlgo.pruneModel( motifModel.roots, decoyModel.roots, data[0].getNumberOfElements(), data[1].getNumberOfElements() );
		}
		
		isTrained = true;
	}

	@Override
	public NumericalResultSet getNumericalCharacteristics() throws Exception {
		if( isTrained ) {
			// Edge counts are reported only once trained; otherwise the set holds a single empty
			// row.
			return new NumericalResultSet( new NumericalResult[][]{ { new NumericalResult( "Number of edges fg", "The number of edges in the foreground model.", motifModel.getNumberOfEdges() ),
				new NumericalResult( "Number of edges bg", "The number of edges in the background model.", decoyModel.getNumberOfEdges() ) } } );
		} else {
			return new NumericalResultSet( new NumericalResult[][]{ new NumericalResult[0] } );
		}
	}
	
	@Override
	public ResultSet getCharacteristics() throws Exception {
		if( isTrained() ) {
			// Four fixed entries are followed by one image per motif tree and then one per decoy
			// tree.
			Result[] res = new Result[4 + motifModel.roots.length + decoyModel.roots.length];
		
			res[0] = new NumericalResult("Number of edges foreground", "The number of edges in the foreground model.", motifModel.getNumberOfEdges());
			res[1] = new NumericalResult("Number of edges background", "The number of edges in the background model.", decoyModel.getNumberOfEdges());
			res[2] = new CategoricalResult(DataType.BOOLEAN, "Is trained", "True if the model is trained", isTrained());
			res[3] = new StorableResult("Model", "The model as XML", this);
			
			//image data
			for(int i = 0; i < motifModel.roots.length; i++) {
				TreeDrawer drawer = new TreeDrawer(motifModel.roots[i], motifModel.getAlphabetContainer());
				res[i+4] = new ImageResult("Tree " + (i+1), "The foreground tree at position " + (i+1), drawer.getImage());
			}
			
			for(int i = 0; i < decoyModel.roots.length; i++) {
				TreeDrawer drawer = new TreeDrawer(decoyModel.roots[i], decoyModel.getAlphabetContainer());
				// Decoy images start after the motif images; for example, with 3 motif trees,
				// decoy tree 1 goes to index 7.
				res[i+4+motifModel.roots.length] = new ImageResult("Tree " + (i+1), "The background tree at position " + (i+1), drawer.getImage());
			}
			
			return new ResultSet(new Result[][]{ res });
			
		} else {
			// Untrained models report only the flag and the XML form.
			Result[] res = { 
					new CategoricalResult(DataType.BOOLEAN, "Is trained", "True if the model is trained", isTrained()),
					new StorableResult("Model", "The model as XML", this)
				};
			return new ResultSet(new Result[][]{ res });
		}
	}


	/**
	 * Calls the structure training of the fg and bg model.
	 */
	@Override
	protected void trainStructure(Sample fgSamples, Sample bgSamples ) throws Exception{
		
		// The motif model is trained first, then the decoy model, each on the same two samples
		// without seeing the other's result.
		motifModel.trainStructure( fgSamples, bgSamples );
		decoyModel.trainStructure( fgSamples, bgSamples );
		
	}
	
	
	/**
	 * Calls the parameter training of the fg and bg model.
	 */
	@Override
	protected void trainParameters(Sample fgSamples, Sample bgSamples) throws Exception{
		
		motifModel.trainParameters( fgSamples, bgSamples );
		decoyModel.trainParameters( fgSamples, bgSamples );
	}
	
	/**
	 * Calls the weighted parameter training of the fg and bg model.
	 */
	@Override
	protected void trainParameters(Sample fgSamples, Sample bgSamples,
			double[] fgWeightMatrix, double[] bgWeightMatrix) throws Exception {
		
		// The same weight arrays go to both models, motif first.
		motifModel.trainParameters( fgSamples, bgSamples, fgWeightMatrix, bgWeightMatrix );
		decoyModel.trainParameters( fgSamples, bgSamples, fgWeightMatrix, bgWeightMatrix );
		
	}
	
	/**
	 * Calls the weighted structure training of the fg and bg model.
	 */
	@Override
	protected void trainStructure(Sample fgSamples, Sample bgSamples,
			double[] fgWeightMatrix, double[] bgWeightMatrix) throws Exception {
	
		motifModel.trainStructure( fgSamples, bgSamples, fgWeightMatrix, bgWeightMatrix );
		decoyModel.trainStructure( fgSamples, bgSamples, fgWeightMatrix, bgWeightMatrix );
		
	}
	
	@Override
	public String getInstanceName() {
		// Uses the runtime simple class name, so subclasses report their own name, unlike the
		// fixed tag returned by getXMLTag.
		return getClass().getSimpleName();
	}
}
