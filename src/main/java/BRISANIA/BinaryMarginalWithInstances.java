/*
 * Holds variable indices with matching boolean instances and cumulative probabilities; the
 * constructor keeps the given array references and sets subsetType to 0.
 */
package BRISANIA;

public final class BinaryMarginalWithInstances {
	public int[] indices;
	public boolean[][] instances;
	public double[] cumulative_probabilities;
	public int subsetType;

	public BinaryMarginalWithInstances(int[] inIndices, boolean[][] instances, double[] cumulative_probabilities)
	{
		this.indices=inIndices;
		this.instances=instances;
		this.cumulative_probabilities=cumulative_probabilities;
		this.subsetType=0;
	}
}
