package TorreRa;

public final class BinaryMarginalWithInstances{

	// this is a class that represents a marginal over a set of indices, where an array
	// of each possible outcome of said set present in the population are stored, in addition to a cumulative_probability array, where each entry
	// (between 0 and 1) signifies the probability of the marginal receiving the possibility represented by that instance
	public int [] indices;
	public boolean [][] instances;
	
	public double [] cumulative_probabilities;
	
	public int subsetType;
	
	/**
	 * Keeps the given arrays by reference, so later changes by the caller show through; subsetType
	 * always starts at 0.
	 */
	public BinaryMarginalWithInstances(int [] numbers, boolean [][] instances, double [] cumulative_probabilities){
		this.indices = numbers;
		this.instances = instances;
		
		this.cumulative_probabilities = cumulative_probabilities;
		
		this.subsetType = 0;
	}
}
