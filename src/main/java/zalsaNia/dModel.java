package zalsaNia;

public class dModel {
	
	public dModel(){
	}
	
	/*
	 * Returns true if the discrete population has converged on a value for all dimensions
	 */
	public boolean hasDiscretePopConverged(int[][] popD) {
		
		for(int d=0; d<popD[0].length; d++) {
			
			int valueToMatch = popD[0][d];
			
			for(int s=1; s<popD.length; s++) {
				
				if(valueToMatch != popD[s][d]) {
					return false;
				}
			}
		}
		return true;
	}
	
	/*
	 * Indicates whether a specific dimension within a population of solutions has converged
	 */
	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim) {
		
		// Same rule as above for one dimension; dim must index row 0.
		int valueToMatch = popD[0][dim];
		
		for(int s=1; s<popD.length; s++) {
			
			if(valueToMatch != popD[s][dim]) {
				
				return false;
			}
		}
		
		return true;
	}
}
