package zalrara;

// this class save each marginal by the indices, instances and the type is useful for not Boolean FOS
public final class BinaryMarginalWithInstances {
	public int[] indices;							// prior FOS definition, basically just the indices
	public boolean[][] instances;					// all instances
	public double[] cumulative_probabilities;
	public int subsetType;

	public BinaryMarginalWithInstances	(	int[] indices,
											boolean[][] instances,
											double[] cumulative_probabilities) {
		this.indices = indices;
		this.instances = instances;
		this.cumulative_probabilities = cumulative_probabilities;
		// Type 0 marks a binary subset. All three arrays are kept by reference, not copied.
		this.subsetType = 0; // 0 = binary
	}
}
