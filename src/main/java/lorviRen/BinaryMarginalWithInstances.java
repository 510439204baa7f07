/*
 * Bundles a set of variable indices with their boolean instances and cumulative probabilities; the
 * constructor keeps the given array references and sets subsetType to zero.
 */
package lorviRen;

public final class BinaryMarginalWithInstances {
	public int[] indices; 
	public boolean[][] instances; 
	public double[] cumulative_probabilities;
	
	public int subsetType;
	
	public BinaryMarginalWithInstances(int[] indices, boolean[][] instances, double[] cumulative_probabilities) {
		this.indices = indices;
		this.instances = instances;
		this.cumulative_probabilities = cumulative_probabilities;
		this.subsetType = 0;
	}
	
	
}
