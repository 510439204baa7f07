package dradeNia;

/**
 * This class is a 'comforter' or a union of Binary Marginal Product Models and Instance Based models.
 */
public final class BinaryMarginalWithInstances
{
	public int[] indices;
	public boolean[][] instances;
	public double[] cumulative_probabilities;
	public int subsetType;//0 for discrete
	
	/**
	 * Keeps the given arrays themselves, without copying, and always starts with subsetType 0.
	 */
	public BinaryMarginalWithInstances(int[] indices_, boolean[][] instances_, double[] cumulative_probabilities_)
	{
		indices = indices_;
		instances = instances_;
		cumulative_probabilities = cumulative_probabilities_;
		subsetType = 0;
	}
	
}
