package de.beltavik.models.discriminativeVOBN.model;

import de.beltavik.NonParsableException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sequence;
import de.beltavik.io.XMLParser;
import de.beltavik.models.discriminativeVOBN.priors.Prior;

/**
 * A node of a context tree that predicts the symbol at one position for each class; an inner
 * node has one child for each symbol at the position it splits on.
 */
public class Node implements Cloneable {

	private int position;

	private int level;

	/**
	 * The depth of the tree this node belongs to
	 */
	private int depth;

	/**
	 * The position whose symbol chooses the child, -1 for a leaf
	 */
	private int splitPosition;

	private Prior prior;

	/**
	 * The (weighted) counts of the symbols, per class
	 */
	private double[][] counts;

	/**
	 * The conditional probabilities of the symbols, per class
	 */
	private double[][] probabilities;

	private Node[] children;

	/**
	 * Creates a node without counts.
	 *
	 * @param position
	 *            the position whose symbol this node predicts
	 * @param level
	 *            the level of this node in its tree, 0 for the root
	 * @param depth
	 *            the depth of the tree
	 * @param numberOfClasses
	 *            the number of classes
	 * @param prior
	 *            the prior that gives the pseudo-counts
	 * @param splitPosition
	 *            the position whose symbol chooses the child, -1 for a leaf
	 * @param alphabet
	 *            the alphabets of the positions
	 */
	public Node( int position, int level, int depth, int numberOfClasses, Prior prior, int splitPosition, AlphabetContainer alphabet ) {
		this.position = position;
		this.level = level;
		this.depth = depth;
		this.splitPosition = splitPosition;
		this.prior = prior;
		counts = new double[numberOfClasses][(int) alphabet.getAlphabetLengthAt( position )];
		probabilities = new double[numberOfClasses][counts[0].length];
		if( splitPosition > -1 ) {
			children = new Node[(int) alphabet.getAlphabetLengthAt( splitPosition )];
		}
	}

	/**
	 * Restores a node and its subtree from {@link #toStringRepresentation()}.
	 */
	public Node( StringBuffer representation, Prior prior ) throws NonParsableException {
		representation = XMLParser.extractForTag( representation, "Node" );
		this.prior = prior;
		position = XMLParser.extractObjectForTags( representation, "position", int.class );
		level = XMLParser.extractObjectForTags( representation, "level", int.class );
		depth = XMLParser.extractObjectForTags( representation, "depth", int.class );
		splitPosition = XMLParser.extractObjectForTags( representation, "splitPosition", int.class );
		counts = XMLParser.extractObjectForTags( representation, "counts", double[][].class );
		probabilities = XMLParser.extractObjectForTags( representation, "probabilities", double[][].class );
		String[] reps = XMLParser.extractObjectForTags( representation, "children", String[].class );
		if( reps != null ) {
			children = new Node[reps.length];
			for( int i = 0; i < reps.length; i++ ) {
				children[i] = reps[i].equals( "null" ) ? null : new Node( new StringBuffer( reps[i] ), prior );
			}
		}
	}

	public int getPosition() {
		return position;
	}

	public int getSplitPosition() {
		return splitPosition;
	}

	/**
	 * Returns the children by symbol at the split position (an entry may be <code>null</code>), or
	 * <code>null</code> for a leaf.
	 */
	public Node[] getChildren() {
		return children;
	}

	public void setChildForSymbol( int symbol, Node child ) {
		children[symbol] = child;
	}

	/**
	 * Counts the symbol of <code>seq</code> at this node's position for class
	 * <code>classNum</code> here and in the child its symbol at the split position chooses.
	 */
	public void train( Sequence seq, int classNum ) {
		train( seq, classNum, 1 );
	}

	/**
	 * Like {@link #train(Sequence, int)}, counting <code>weight</code> instead of 1.
	 */
	public void train( Sequence seq, int classNum, double weight ) {
		counts[classNum][seq.discreteVal( position )] += weight;
		Node child = getChildFor( seq );
		if( child != null ) {
			child.train( seq, classNum, weight );
		}
	}

	/**
	 * Sets the probabilities of this subtree from the counts and the pseudo-counts of the prior.
	 */
	public void computeConditionalProbabilities() {
		for( int c = 0; c < counts.length; c++ ) {
			double sum = 0;
			for( int a = 0; a < counts[c].length; a++ ) {
				probabilities[c][a] = counts[c][a] + prior.getPseudoCountFor( c, level, a );
				sum += probabilities[c][a];
			}
			for( int a = 0; a < counts[c].length; a++ ) {
				probabilities[c][a] /= sum;
			}
		}
		if( children != null ) {
			for( Node child : children ) {
				if( child != null ) {
					child.computeConditionalProbabilities();
				}
			}
		}
	}

	/**
	 * Returns the mutual information of symbol and class given the leaf, in bits, from the counts
	 * and pseudo-counts: at a leaf I(symbol; class), at an inner node the mean over its children
	 * weighted by their shares of the counts.
	 */
	public double getConditionalMutualInformation() {
		if( children == null ) {
			double[][] joint = getCountsWithPseudoCounts();
			double[] symbols = new double[joint[0].length];
			for( double[] row : joint ) {
				for( int a = 0; a < row.length; a++ ) {
					symbols[a] += row[a];
				}
			}
			double all = sum( joint ), mi = 0;
			for( double[] row : joint ) {
				for( int a = 0; a < row.length; a++ ) {
					if( row[a] > 0 ) {
						mi += row[a] / all * Math.log( all * row[a] / ( sum( row ) * symbols[a] ) ) / Math.log( 2 );
					}
				}
			}
			return mi;
		}
		double all = sum( getCountsWithPseudoCounts() ), mi = 0;
		for( Node child : children ) {
			if( child != null ) {
				mi += sum( child.getCountsWithPseudoCounts() ) / all * child.getConditionalMutualInformation();
			}
		}
		return mi;
	}

	private double[][] getCountsWithPseudoCounts() {
		double[][] res = new double[counts.length][counts[0].length];
		for( int c = 0; c < res.length; c++ ) {
			for( int a = 0; a < res[c].length; a++ ) {
				res[c][a] = counts[c][a] + prior.getPseudoCountFor( c, level, a );
			}
		}
		return res;
	}

	private static double sum( double[]... values ) {
		double sum = 0;
		for( double[] row : values ) {
			for( double v : row ) {
				sum += v;
			}
		}
		return sum;
	}

	/**
	 * Returns the probability of the symbol of <code>seq</code> at this node's position for class
	 * <code>classNum</code>, given the symbols the splits of this subtree look at.
	 */
	public double getProbabilityFor( Sequence seq, int classNum ) {
		Node child = getChildFor( seq );
		return child == null ? probabilities[classNum][seq.discreteVal( position )] : child.getProbabilityFor( seq, classNum );
	}

	private Node getChildFor( Sequence seq ) {
		return children == null ? null : children[seq.discreteVal( splitPosition )];
	}

	/**
	 * Returns the number of edges of the subtree under this node.
	 */
	public int countEdgesUnderNode() {
		int edges = 0;
		if( children != null ) {
			for( Node child : children ) {
				if( child != null ) {
					edges += 1 + child.countEdgesUnderNode();
				}
			}
		}
		return edges;
	}

	/**
	 * Returns the number of nodes of the subtree under this node, itself included.
	 */
	public int countNodes() {
		return countEdgesUnderNode() + 1;
	}

	/**
	 * Returns this node and its subtree as XML.
	 */
	public String toStringRepresentation() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags( buf, position, "position" );
		XMLParser.appendObjectWithTags( buf, level, "level" );
		XMLParser.appendObjectWithTags( buf, depth, "depth" );
		XMLParser.appendObjectWithTags( buf, splitPosition, "splitPosition" );
		XMLParser.appendObjectWithTags( buf, counts, "counts" );
		XMLParser.appendObjectWithTags( buf, probabilities, "probabilities" );
		String[] reps = null;
		if( children != null ) {
			reps = new String[children.length];
			for( int i = 0; i < children.length; i++ ) {
				reps[i] = children[i] == null ? "null" : children[i].toStringRepresentation();
			}
		}
		XMLParser.appendObjectWithTags( buf, reps, "children" );
		XMLParser.addTags( buf, "Node" );
		return buf.toString();
	}

	/**
	 * Returns a deep copy of this subtree that shares the prior.
	 */
	@Override
	public Node clone() {
		Node clone;
		try {
			clone = (Node) super.clone();
		} catch( CloneNotSupportedException e ) {
			throw new RuntimeException( e );
		}
		clone.counts = new double[counts.length][];
		clone.probabilities = new double[counts.length][];
		for( int c = 0; c < counts.length; c++ ) {
			clone.counts[c] = counts[c].clone();
			clone.probabilities[c] = probabilities[c].clone();
		}
		if( children != null ) {
			clone.children = new Node[children.length];
			for( int i = 0; i < children.length; i++ ) {
				clone.children[i] = children[i] == null ? null : children[i].clone();
			}
		}
		return clone;
	}

}
