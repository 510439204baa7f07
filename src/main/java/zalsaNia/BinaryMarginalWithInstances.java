/*
 * Groups variable indices, boolean instance rows and matching cumulative probabilities; the
 * constructor always sets the subset type to 0 (discrete).
 */
package zalsaNia;

public final class BinaryMarginalWithInstances{
	public int[] indices;
	public boolean[][] instances;
	public double[] cumulative_probabilities;
	public int subsetType;
	
	public BinaryMarginalWithInstances(int[] indices, boolean[][] instances, double[] cumulative_probabilities) {
		this.indices = indices;
		this.instances = instances;
		this.cumulative_probabilities = cumulative_probabilities;
		this.subsetType = 0; //DISCRETE_SUBSET
	}
}
