/*
 * Converts a population with continuous and discrete variables into one all-discrete integer
 * matrix and builds a linkage tree over it. Each continuous column is binarized against a
 * threshold picked by a conversion code, either 0.0 or that variable's population mean. The
 * discrete columns are then copied after the binarized ones unchanged. allD_LT_test chains the
 * steps: convert, build and print the tree, then report discrete convergence.
 */
package jalneLio;

public class MixedDepenencyLearner {
	
	/**
	 * Only codes 0 and 1 are handled; any other code prints a message and ends the program.
	 */
	final static int CVAR_CONVERSION_INITIAL=0;
	final static int CVAR_CONVERSION_AVERAGE=1;
	final static int CVAR_CONVERSION_MEDIAN=2;
	
	/**
	 * Mean of each continuous variable over all popSize rows; with popSize 0 every mean comes out
	 * NaN.
	 */
	public double[] computeAverage(Population pop)
	{
		double[] avr = new double[pop.cVars];
		for(int i =0; i < pop.cVars; i++){
			double singleVarAvr = 0.0;
			for(int j =0; j < pop.popSize; j++)
				singleVarAvr += pop.popC[j][i];
			avr[i] = (double)(singleVarAvr / pop.popSize);
		}
		return avr;
	}
	
	/**
	 * Columns 0..cVars-1 of the result hold 0/1 values and the rest copy popD; e.g. with the mean
	 * rule, values 1, 2 and 6 (mean 3) become 0, 0, 1.
	 */
	public int [][] getConvertedToDiscretePopulation(Population popToDis,int cVarConversion)
	{
		//creates a complete supopulation
		int [][] discretizedPopulation = new int[popToDis.popSize][(popToDis.cVars +popToDis.dVars)];
		if(cVarConversion == CVAR_CONVERSION_INITIAL)//the heuristical approach of aiAmalgam
		{
			double boundryValue = 0.0; 
			for(int sol=0; sol < popToDis.popSize; sol++)
			{
				for(int dim=0; dim < popToDis.cVars; dim++)
				{
					// The test is strictly greater, so a value of exactly 0.0 maps to 0.
					if(popToDis.popC[sol][dim] > boundryValue)
						discretizedPopulation[sol][dim]=1;
					else
						discretizedPopulation[sol][dim]=0;
				}
			}
		}else if(cVarConversion == CVAR_CONVERSION_AVERAGE)
		{
			double [] currentAverage= new double[popToDis.cVars];
			currentAverage = computeAverage(popToDis);
			for(int sol=0; sol < popToDis.popSize; sol++)
				for(int dim=0; dim < popToDis.cVars; dim++)
				{
					if(popToDis.popC[sol][dim] > currentAverage[dim])
						discretizedPopulation[sol][dim] = 1;
					else
						discretizedPopulation[sol][dim] = 0;
				}
		}else if(cVarConversion == CVAR_CONVERSION_MEDIAN)
		{
			System.out.println("Not supported conversion code. TODO");
			System.exit(1);
		}else{
			System.out.println("Not supported conversion code.");
			System.exit(1);
		}
		//copy the discrete population
		for(int sol=0; sol < popToDis.popSize; sol++)
			for(int dim=0; dim < popToDis.dVars; dim++)
			{
				//costruct the complete primordial population
				discretizedPopulation[sol][dim + popToDis.cVars] = popToDis.popD[sol][dim];
			}
		return discretizedPopulation;
	}
	
	public void allD_LT_test(Population popToDis,int cVarConversion )
	{
		int [][] allDpop = getConvertedToDiscretePopulation(popToDis,cVarConversion);
		System.out.println(" FULL LT "); 
		//creates a complete supopulation
		LinkageTree testLT = new LinkageTree(popToDis,allDpop);
		testLT.printLT();
	    boolean dConv = popToDis.hasDiscretePopConverged();
	    System.out.println("D Converged? " + dConv);
	}

}
