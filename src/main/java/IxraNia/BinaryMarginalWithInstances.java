/*
 * Groups variable indices, boolean instance rows and cumulative probabilities; the constructor
 * keeps the passed arrays themselves, not copies, and zeroes subsetType.
 */
package IxraNia;

public final class BinaryMarginalWithInstances {
	public int[] indices;
	public boolean[][] instances;
	public double[] cumulative_probabilities;
	public int subsetType;
	
	public BinaryMarginalWithInstances(int[] indices, boolean[][] instances, double[] cumulative_probabilities){
		this.indices = indices;
		this.instances = instances;
		this.cumulative_probabilities = cumulative_probabilities;
		subsetType = 0;
	}
}
