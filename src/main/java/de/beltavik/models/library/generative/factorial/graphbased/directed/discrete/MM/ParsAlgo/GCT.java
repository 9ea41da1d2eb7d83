package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo;

import de.beltavik.NonParsableException;
import de.beltavik.Storable;
import de.beltavik.io.XMLParser;

/**
 * A generalised context tree: each leaf joins the contexts of one block of symbols per level and
 * holds their summed counts, probabilities and score.
 */
public class GCT implements Storable {

	private int[] levelLengths;

	/**
	 * <code>blocks[leaf][level]</code>: the symbols of that level the leaf joins, bit s for code s.
	 */
	private int[][] blocks;

	/**
	 * <code>counts[leaf][class][symbol]</code> and the probabilities in the same layout.
	 */
	private double[][][] counts, probs;

	private double[] scores;

	/**
	 * The leaf of each context.
	 */
	private int[] leafOf;

	public GCT(int[] levelLengths, int[][] blocks, double[][][] counts, double[][][] probs, double[] scores) {
		this.levelLengths = levelLengths;
		this.blocks = blocks;
		this.counts = counts;
		this.probs = probs;
		this.scores = scores;
		init();
	}

	public GCT(StringBuffer rep) throws NonParsableException {
		rep = XMLParser.extractForTag(rep, "GCT");
		levelLengths = XMLParser.extractObjectForTags(rep, "levelLengths", int[].class);
		blocks = XMLParser.extractObjectForTags(rep, "blocks", int[][].class);
		counts = XMLParser.extractObjectForTags(rep, "counts", double[][][].class);
		probs = XMLParser.extractObjectForTags(rep, "probs", double[][][].class);
		scores = XMLParser.extractObjectForTags(rep, "scores", double[].class);
		init();
	}

	private void init() {
		int n = 1;
		for (int l : levelLengths) {
			n *= l;
		}
		leafOf = new int[n];
		for (int leaf = 0; leaf < blocks.length; leaf++) {
			for (int ctx = 0; ctx < n; ctx++) {
				boolean in = true;
				int r = ctx;
				for (int j = levelLengths.length - 1; j >= 0; j--) {
					in &= (blocks[leaf][j] >> (r % levelLengths[j]) & 1) != 0;
					r /= levelLengths[j];
				}
				if (in) {
					leafOf[ctx] = leaf;
				}
			}
		}
	}

	public int getNumOfLeaves() {
		return blocks.length;
	}

	/**
	 * Returns the sum of the leaf scores.
	 */
	public double getCompleteScore() {
		double sum = 0;
		for (double s : scores) {
			sum += s;
		}
		return sum;
	}

	/**
	 * Returns the leaf of the context <code>ctx</code> (mixed radix over the levels, last fastest).
	 */
	public int getLeafOf(int ctx) {
		return leafOf[ctx];
	}

	/**
	 * Returns the probabilities <code>[class][symbol]</code> of <code>leaf</code>.
	 */
	public double[][] getProbabilities(int leaf) {
		return probs[leaf];
	}

	@Override
	public StringBuffer toXML() {
		StringBuffer buf = new StringBuffer();
		XMLParser.appendObjectWithTags(buf, levelLengths, "levelLengths");
		XMLParser.appendObjectWithTags(buf, blocks, "blocks");
		XMLParser.appendObjectWithTags(buf, counts, "counts");
		XMLParser.appendObjectWithTags(buf, probs, "probs");
		XMLParser.appendObjectWithTags(buf, scores, "scores");
		XMLParser.addTags(buf, "GCT");
		return buf;
	}
}
