package de.beltavik.models.discriminativeVOBN.helpers;

import de.beltavik.data.AlphabetContainer;
import de.beltavik.models.discriminativeVOBN.model.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a context tree as an image: an inner node names the position it splits on, a leaf the
 * position it predicts (both counted from 1), an edge the symbol that chooses it.
 */
public class TreeDrawer {

	private static final int WIDTH = 60, HEIGHT = 70, RADIUS = 15;

	private Node root;

	private AlphabetContainer alphabet;

	public TreeDrawer( Node root, AlphabetContainer alphabet ) {
		this.root = root;
		this.alphabet = alphabet;
	}

	public BufferedImage getImage() {
		BufferedImage image = new BufferedImage( WIDTH * countLeaves( root ), HEIGHT * getHeight( root ), BufferedImage.TYPE_INT_RGB );
		Graphics2D g = image.createGraphics();
		g.setColor( Color.WHITE );
		g.fillRect( 0, 0, image.getWidth(), image.getHeight() );
		g.setColor( Color.BLACK );
		draw( g, root, 0, 0 );
		g.dispose();
		return image;
	}

	/**
	 * Draws the subtree of <code>node</code> in the columns from <code>firstLeaf</code> on and the
	 * rows from <code>level</code> on, and returns the x-coordinate of <code>node</code>.
	 */
	private int draw( Graphics2D g, Node node, int firstLeaf, int level ) {
		Node[] children = node.getChildren();
		int x = firstLeaf * WIDTH + WIDTH / 2, y = level * HEIGHT + HEIGHT / 2;
		if( children != null ) {
			int[] xs = new int[children.length];
			int leaf = firstLeaf, first = -1, last = 0;
			for( int i = 0; i < children.length; i++ ) {
				if( children[i] != null ) {
					xs[i] = draw( g, children[i], leaf, level + 1 );
					leaf += countLeaves( children[i] );
					first = first < 0 ? xs[i] : first;
					last = xs[i];
				}
			}
			x = first < 0 ? x : ( first + last ) / 2;
			for( int i = 0; i < children.length; i++ ) {
				if( children[i] != null ) {
					g.drawLine( x, y + RADIUS, xs[i], y + HEIGHT - RADIUS );
					centre( g, alphabet.getSymbol( node.getSplitPosition(), i ), ( x + xs[i] ) / 2, y + HEIGHT / 2 );
				}
			}
		}
		g.drawOval( x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS );
		centre( g, "X" + ( ( children == null ? node.getPosition() : node.getSplitPosition() ) + 1 ), x, y );
		return x;
	}

	private static void centre( Graphics2D g, String text, int x, int y ) {
		g.drawString( text, x - g.getFontMetrics().stringWidth( text ) / 2, y + g.getFontMetrics().getAscent() / 2 );
	}

	private static int countLeaves( Node node ) {
		int leaves = 0;
		if( node.getChildren() != null ) {
			for( Node child : node.getChildren() ) {
				leaves += child == null ? 0 : countLeaves( child );
			}
		}
		return Math.max( leaves, 1 );
	}

	private static int getHeight( Node node ) {
		int height = 0;
		if( node.getChildren() != null ) {
			for( Node child : node.getChildren() ) {
				height = child == null ? height : Math.max( height, getHeight( child ) );
			}
		}
		return height + 1;
	}

}
