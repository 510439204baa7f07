/*
 * Bundles variable indices, a boolean instance matrix and cumulative probabilities; the
 * constructor stores the caller's own arrays and marks the holder discrete.
 */
package quareVik;

public final class BinaryMarginalWithInstances {
        
	public int[] indices;
	public boolean[][] instances;
	public double[] cumulative_probabilities;
	public int subsetType;
	
	public BinaryMarginalWithInstances(int[] indexes,boolean[][] instanceMatrix,double[] cumProbs){
		
		indices = indexes;
		instances = instanceMatrix;
		cumulative_probabilities = cumProbs;
		subsetType = FOS.DISCRETE_SUBSET;
	}
	
}
