/*
 * Holds a group of variable indices with boolean instance rows and matching cumulative
 * probabilities, tagged at construction as a discrete subset.
 */
package brineRel;

public final class BinaryMarginalWithInstances {
	
	public int[] indices;
	public boolean instances[][];
	public double[] cumulative_probabilities;
	public int subsetType;
	
	public BinaryMarginalWithInstances(int[] indices, boolean[][] instances, double[] cumulative_probabilities) {
		this.indices = indices;
		this.instances = instances;
		this.cumulative_probabilities = cumulative_probabilities;
		subsetType = FOS.DISCRETE_SUBSET;
	}
	
}
