package de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsAlgo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Finds the generalised context tree of the best score by dynamic programming: a node at depth d
 * joins one block of each of the levels 0 to d-1, and its best score is the maximum over the
 * allowed partitions of level d of the sum of the best scores of its children.
 */
public class ParsCAlgoJob {

	/**
	 * A leaf: its blocks, summed counts <code>[class][symbol]</code> and score.
	 */
	private static class Leaf {

		int[] blocks;

		double[][] counts;

		double score;
	}

	private ParsCAlgoLevelComponent[] levels;

	private int basicLength;

	private ParsimoniousScoreFunction f;

	/**
	 * @param basicLength
	 *            the alphabet length of the own variable
	 */
	public ParsCAlgoJob(ParsCAlgoLevelComponent[] levels, int basicLength, ParsimoniousScoreFunction f) {
		this.levels = levels;
		this.basicLength = basicLength;
		this.f = f;
	}

	/**
	 * Returns the optimal tree for the raw counts <code>sufstat[class]</code> over the level
	 * variables and the own variable (mixed radix, last fastest); its probabilities use the
	 * pseudo-count <code>alpha</code> per context and symbol.
	 */
	public GCT runGetOptimalGCTAndClusterSufStat(double[][] sufstat, double alpha) {
		ArrayList<Leaf> leaves = best(new int[0], sufstat);
		int[] levelLengths = new int[levels.length];
		for (int j = 0; j < levels.length; j++) {
			levelLengths[j] = levels[j].getAlphabetLength();
		}
		int n = leaves.size();
		int[][] blocks = new int[n][];
		double[][][] counts = new double[n][][], probs = new double[n][sufstat.length][basicLength];
		double[] scores = new double[n];
		for (int l = 0; l < n; l++) {
			Leaf leaf = leaves.get(l);
			blocks[l] = leaf.blocks;
			counts[l] = leaf.counts;
			scores[l] = leaf.score;
			double a = alpha * contexts(leaf.blocks);
			for (int c = 0; c < sufstat.length; c++) {
				double sum = 0;
				for (double m : leaf.counts[c]) {
					sum += m + a;
				}
				for (int x = 0; x < basicLength; x++) {
					probs[l][c][x] = (leaf.counts[c][x] + a) / sum;
				}
			}
		}
		return new GCT(levelLengths, blocks, counts, probs, scores);
	}

	private static int contexts(int[] blocks) {
		int n = 1;
		for (int b : blocks) {
			n *= Integer.bitCount(b);
		}
		return n;
	}

	/**
	 * Returns the leaves of the best subtree of the node <code>path</code>, whose counts summed
	 * over its blocks are <code>table[class]</code> over the remaining levels and the own variable.
	 */
	private ArrayList<Leaf> best(int[] path, double[][] table) {
		int d = path.length;
		if (d == levels.length) {
			Leaf leaf = new Leaf();
			leaf.blocks = path;
			leaf.counts = table;
			leaf.score = f.getLeafScore(table, contexts(path));
			ArrayList<Leaf> list = new ArrayList<Leaf>();
			list.add(leaf);
			return list;
		}
		int rest = table[0].length / levels[d].getAlphabetLength();
		HashMap<Integer, ArrayList<Leaf>> children = new HashMap<Integer, ArrayList<Leaf>>();
		ArrayList<Leaf> bestLeaves = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (int[] partition : levels[d].getPartitions()) {
			ArrayList<Leaf> leaves = new ArrayList<Leaf>();
			double score = 0;
			for (int block : partition) {
				if (!children.containsKey(block)) {
					int[] child = Arrays.copyOf(path, d + 1);
					child[d] = block;
					double[][] t = new double[table.length][rest];
					for (int c = 0; c < table.length; c++) {
						for (int v = 0; v < levels[d].getAlphabetLength(); v++) {
							if ((block >> v & 1) == 0) {
								continue;
							}
							for (int r = 0; r < rest; r++) {
								t[c][r] += table[c][v * rest + r];
							}
						}
					}
					children.put(block, best(child, t));
				}
				for (Leaf leaf : children.get(block)) {
					leaves.add(leaf);
					score += leaf.score;
				}
			}
			if (score > bestScore) {
				bestScore = score;
				bestLeaves = leaves;
			}
		}
		return bestLeaves;
	}
}
