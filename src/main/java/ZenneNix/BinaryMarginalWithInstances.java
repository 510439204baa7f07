package ZenneNix;

/**
 * Binary Marginal model (product of univariate marginal models) together with the synthesized instances
 * 
 */
public final class BinaryMarginalWithInstances {
	public int[] indices; //ordered list of indices of synthesized variables
	public boolean[][] instances; //generated instances - indexed by swapped coordinates (by columns instead of rows)
	public double[] cumulative_probabilities; //cumulative probability calculated from the previous probabilities
	
	//instance types: 0 - discrete, 1 - continuous, 2 - mixed
	public int subsetType;
	


	/**
	 * Keeps the three arrays by reference, not copies. subsetType always starts at 0 (discrete)
	 * and is public so callers can change it.
	 */
	public BinaryMarginalWithInstances(final int[] indices, final boolean[][] instances, final double[] cumulative_probabilities) {
		this.indices = indices;
		this.instances = instances;
		this.cumulative_probabilities = cumulative_probabilities;
		
		subsetType = 0;
	}
}
