package quareVik;

public class dModel {
	
	/**
	 * Needs at least one individual, because popD[0] is read. A single individual, or zero
	 * dimensions, counts as converged.
	 */
	public boolean hasDiscretePopConverged( int[][] popD ) {
		
		//Per dimension
		for( int d = 0 ; d < popD[0].length ; d++ ) {
			int valueToMatch = popD[0][d];
			//For every dim d in the population, compare the other indivuals with one another
			for( int s = 1; s <  popD.length ; s++ )	//For first dimension d, test ... 
				if( valueToMatch != popD[s][d] ) //..., is the value of this dim / individual DIFFERENT? It has not yet converged. So you can stop soon
					return false;		
		}
		
		//If all dimensions for all individuals the same, had converged
		return true;
	}

}
