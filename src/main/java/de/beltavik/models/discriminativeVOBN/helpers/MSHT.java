package de.beltavik.models.discriminativeVOBN.helpers;

/**
 * A maximum spanning tree of the complete graph of the positions, grown by Prim's algorithm.
 */
public class MSHT {

	/**
	 * Returns the maximum spanning tree of the positions 0 to <code>weights.length - 1</code>,
	 * where <code>weights[i][j]</code> is the weight of the edge that gives i the parent j, grown
	 * by Prim from <code>root</code>.
	 *
	 * @return <code>parents[i][0]</code> is the parent of i, or -1 for the root
	 */
	public int[][] getPrimPermutation( double[][] weights, int root ) {
		int n = weights.length;
		int[][] parents = new int[n][1];
		boolean[] inTree = new boolean[n];
		// Outside the tree, best[i] is the weight of the best edge from i to parents[i][0] in it.
		double[] best = new double[n];
		for( int i = 0; i < n; i++ ) {
			best[i] = weights[i][root];
			parents[i][0] = root;
		}
		inTree[root] = true;
		parents[root][0] = -1;
		for( int step = 1; step < n; step++ ) {
			int next = -1;
			for( int i = 0; i < n; i++ ) {
				if( !inTree[i] && ( next < 0 || best[i] > best[next] ) ) {
					next = i;
				}
			}
			inTree[next] = true;
			for( int i = 0; i < n; i++ ) {
				if( !inTree[i] && weights[i][next] > best[i] ) {
					best[i] = weights[i][next];
					parents[i][0] = next;
				}
			}
		}
		return parents;
	}

}
