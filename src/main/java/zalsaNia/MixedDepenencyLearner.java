/*
 * Converts a population with continuous and discrete variables into one binary matrix and runs a
 * linkage tree on it for testing. Continuous columns are thresholded, at zero or at each column's
 * mean, and placed first; the discrete columns follow unchanged.
 */
package zalsaNia;

public class MixedDepenencyLearner {
	
	/**
	 * Only codes 0 and 1 produce a matrix; any other code prints a message and exits the process.
	 */
	static final int CVAR_CONVERSION_INITIAL = 0;
	static final int CVAR_CONVERSION_AVERAGE = 1;
	static final int CVAR_CONVERSION_MEDIAN  = 2;
	
	// computes the averages of the continuous variables
	public void createBinaryPopulation(Population popToDis){
		int cVars = popToDis.cVars;
		double [] cAverage = new double [cVars];
		cAverage = computeAverage(popToDis);
		
		
	}
	
	/**
	 * Mean of each continuous column over all solutions; with popSize 0 every mean is 0/0, that is
	 * NaN.
	 */
	public double [] computeAverage(Population pop){
			double []avr = new double [pop.cVars];
			// for each continuous variable
			for( int i = 0; i < pop.cVars; i++){
				double singleVarAvr = 0;
				// sum the values for each solution
				for( int j = 0; j < pop.popSize; j++)
					singleVarAvr+= pop.popC[j][i];
				avr[i] = singleVarAvr/pop.popSize;
				
			}
			return avr;
	}
	
	public int[][] getConvertedToDiscretePopulation(Population popToDis,int cVarConversion){
		int discretizedPopulation [][] = new int[popToDis.popSize][popToDis.cVars+popToDis.dVars];
		
		if(cVarConversion == CVAR_CONVERSION_INITIAL){
			
			double boundryValue = 0.0;
			for( int sol = 0; sol < popToDis.popSize; sol++ ){
				for( int dim = 0; dim < popToDis.cVars; dim++ ){
					// The test is strict, so a value equal to the threshold becomes 0; 0.0 under
					// the initial mode maps to 0.
					if(popToDis.popC[sol][dim]>boundryValue)
						discretizedPopulation[sol][dim] = 1;
					else
						discretizedPopulation[sol][dim] = 0;
				}	
			}
		}else if(cVarConversion == CVAR_CONVERSION_AVERAGE){
			double [] currentAverage = computeAverage(popToDis);
			
			for( int sol = 0; sol < popToDis.popSize; sol++ ){
				for( int dim = 0; dim < popToDis.cVars; dim++ ){
					if(popToDis.popC[sol][dim]>currentAverage[dim])
						discretizedPopulation[sol][dim] = 1;
					else
						discretizedPopulation[sol][dim] = 0;
				}	
			}
		}else if( cVarConversion == CVAR_CONVERSION_MEDIAN){
			System.out.println("Not supported conversion code. TODO");
			System.exit(1);
		}else{
			System.out.println("Not supported conversion code.");
			System.exit(1);
		}
		// copy the discrete variables after the converted continuous ones
		for( int sol = 0; sol < popToDis.popSize; sol++ ){
			for( int dim = 0; dim < popToDis.dVars; dim++ )
				discretizedPopulation[sol][dim+popToDis.cVars] = popToDis.popD[sol][dim];
		}
		return discretizedPopulation;
	}
	
	// run LT on a fully discretized Population, for testing purposes
	public void allD_LT_test(Population popToDis,int cVarConversion){
		int [][]allDpop = this.getConvertedToDiscretePopulation(popToDis, cVarConversion);

		System.out.println( " FULL LT ");
		LinkageTree testLT = new LinkageTree(popToDis,allDpop);
		testLT.printLT();
		dModel dmodel = new dModel();
		boolean dConv = dmodel.hasDiscretePopConverged(popToDis.popD);
		System.out.println("D Converged? " + dConv);
	}

}
