package vellaZa;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

/**
 * Builds dependency structures over mixed populations. Continuous columns come first, then
 * discrete columns offset by cVars.
 */
public class MixedDepenencyLearner
{
	/**
	 * Modes for turning continuous values into bits in getConvertedToDiscretePopulation.
	 */
	static final int CVAR_CONVERSION_INITIAL = 0;
	static final int CVAR_CONVERSION_AVERAGE = 1;
	static final int CVAR_CONVERSION_MEDIAN = 2;
	public MixedDepenencyLearner()
   {
     
   }
	public void createBinaryPopulation(Population popToDis ) {
    	//first average of the continuous part
    	double[] cAverage = new double[popToDis.cVars];
    	cAverage = computeAverage(popToDis);
    }
    /**
     * Per-column mean, e.g. 1, 2 and 6 give 3. An empty population gives NaN.
     */
    public double[] computeAverage(Population pop)
    {
    	double[] avr = new double[pop.cVars];
    	//go by columns
    	//TODO: in the future will be made more sophisticated for n-arry variables, what information about the variables
    	//should be encoded.
    	for (int i = 0; i < pop.cVars; i++)
    	{
    		double singleVarAvr = 0;
    		for (int j = 0; j < pop.popSize; j++)
    		{
    			singleVarAvr+=pop.popC[j][i];
    		}
    		avr[i] = singleVarAvr/pop.popSize;
    	}
    	
    	return avr;
    }
    /**
     * Continuous columns are min-max scaled to [-1,1]. For example, min 2, max 6 and value 5 give
     * 0.75, then 0.5. A column whose values are all equal yields 0.
     */
    public double[][] getConvertedToCountinuousPopulation(Population popToCon)
    {
    	//converting the discrete values to continuous
    	double[][] contPopulation = new double[popToCon.popSize][popToCon.cVars+ popToCon.dVars ];
    	double min[] = new double[popToCon.cVars];
    	double max[] = new double[popToCon.cVars];
    	for (int c = 0; c < popToCon.cVars; c++)
    	{
    		min[c] = popToCon.popC[0][c];
    		max[c] = popToCon.popC[0][c];
    		for (int p = 0; p < popToCon.popSize; p++)
    		{
    			if (popToCon.popC[p][c] < min[c])
    				min[c] = popToCon.popC[p][c];
    			if (popToCon.popC[p][c] > max[c])
    				max[c] = popToCon.popC[p][c];
    		}	
    	}
    	
    	//put continuous variables
    	for (int c = 0; c < popToCon.cVars; c++)
    	{
    		//per continuous variable
    		for (int p = 0; p < popToCon.popSize; p++)
    		{
    			//first the column is filled
    			contPopulation[p][c] = (max[c]>min[c]) ? (popToCon.popC[p][c] - min[c])/(max[c] - min[c]) : 0.5;
    			//[0,1] -> [-1,1]
    			contPopulation[p][c] = 2 * contPopulation[p][c] - 1;
    		}	
    	}
    	for (int p = 0; p < popToCon.popSize; p++)
    	{
    		//per discrete variable take each solution
    		for (int d = 0; d < popToCon.dVars; d++)
    		{
    			// Only the value 1 maps to 1; every other discrete value maps to -1.
    			if (popToCon.popD[p][d] == 1)
    				contPopulation[p][d + popToCon.cVars] = 1;
    			else //TODO: mus be careful with ranges
    				contPopulation[p][d + popToCon.cVars] = -1;
    		}
    		
    	}
    	
    	
    	return contPopulation;
    }
    public int[][] getConvertedToDiscretePopulation(Population popToDis, int cVarConversion)
    {
    	//converting the continuous values to discrete
    	int[][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars+ popToDis.dVars ];
    	
    	
    	// INITIAL splits at 0: values strictly above 0 give 1, and 0 itself gives 0.
    	if (cVarConversion == CVAR_CONVERSION_INITIAL)
    	{
    		double boundryValue = 0;
    		for (int sol = 0; sol < popToDis.popSize; sol++)
    		{
    			for (int dim = 0; dim < popToDis.cVars; dim++)
    			{
    				if (popToDis.popC[sol][dim] > boundryValue)
    					 discretizedPopulation[sol][dim] = 1;
    				else
    					discretizedPopulation[sol][dim] = 0;
    						
    			}
    		}
    	}
    	//TODO: make a function for average fill and median fill
    	else if (cVarConversion == CVAR_CONVERSION_AVERAGE)
    	{
    		// AVERAGE splits at the column mean: only values strictly above the mean give 1.
    		double currentAverage[] = computeAverage(popToDis);
    		for (int sol = 0; sol < popToDis.popSize; sol++)
    		{
    			for (int dim = 0; dim < popToDis.cVars; dim++)
    			{
    				if (popToDis.popC[sol][dim] > currentAverage[dim])
    					 discretizedPopulation[sol][dim] = 1;
    				else
    					discretizedPopulation[sol][dim] = 0;
    			}
    		}
    	}
    	else if (cVarConversion == CVAR_CONVERSION_MEDIAN)
    	{
    		// The median mode and unknown codes end the whole process.
    		System.out.println("Not supported conversion code. TODO");
    		System.exit(1);
    	}
    	else
    	{
    		System.out.println("Not supported conversion code.");
    		System.exit(1);
    	}
    	for (int sol = 0; sol < popToDis.popSize; sol++)
		{
			// Discrete values are copied unchanged after the continuous columns.
			for (int dim = 0; dim < popToDis.dVars; dim++)
			{
				//starting of discrete index
				discretizedPopulation[sol][dim + popToDis.cVars] = popToDis.popD[sol][dim];
				
			}
		}
    	
    	
    	
    	
    	
    	return discretizedPopulation;
    }
    
    //based on allDPopulation
    public LinkageTree getMixedTree(Population popToDis, int cVarConversion)
    {
    	
    	int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);
    	LinkageTree testLT = new LinkageTree(popToDis,allDpop );
    	
    	return testLT;
    }
    
    //based on continuous population
    public LinkageTree getMixedTreeContBased(Population popToCon)
    {
    	
    	double[][] allCpop = getConvertedToCountinuousPopulation(popToCon);
    	double[][] cBasedFullMI = getContBasedMI(allCpop);
    	LinkageTree testLT = new LinkageTree(cBasedFullMI );
    	
    	return testLT;
    }
    /**
     * Mutual information of two Gaussian variables from Pearson r: -0.5 ln(1 - r^2). For example,
     * r 0.6 gives about 0.223. The diagonal has r 1, so log(0) gives +Infinity, and a constant
     * column gives NaN.
     */
    public double[][] getContBasedMI(double[][] cPop)
    {
    	double realArrayX[] = new double[cPop.length];
    	double realArrayY[] = new double[cPop.length];
    	double[][] MI = new double[cPop[0].length][cPop[0].length];
    	for (int x = 0; x < cPop[0].length ; x++)
    	{
    		for (int y = 0; y < cPop[0].length; y++)
    		{
    			for (int p = 0; p < cPop.length ; p++)
    			{
    				realArrayX[p] = cPop[p][x];
    				realArrayY[p] = cPop[p][y];
    				
    			}
    			PearsonsCorrelation pc = new PearsonsCorrelation();
    			MI[x][y] = - 0.5 * Math.log(1 - Math.pow(( pc.correlation(realArrayX, realArrayY)),2 ));
    		}
    		
    	}
    	return MI;
    }
    
    /**
     * Builds a linkage tree from the given MI matrix and returns only its masks that mix
     * continuous and discrete indexes.
     */
    public int[][] neighborBasedMixedMasks(double[][] mixedPartMI,int numCvars, int numDvars, Population pop)
    {
    	
    	LinkageTree onlyMixedTree = new LinkageTree(mixedPartMI,numCvars,numDvars);
    	int mixedMaskCount = onlyMixedTree.countMixedMasks(numCvars);
    	int[][] mixedMasks = new int[mixedMaskCount][];
    	mixedMasks = onlyMixedTree.retriveMixedMasks(numCvars);
    	dModel dmodel = new dModel();
    	dmodel.hasDiscretePopConverged(pop.popD);
    	
    	
    	return mixedMasks;
    }
    
    //question for later
//    1. What new type of masking is needed
//    2. How these will be used
//    3. How clustering will be assigned and all information needs to be transformed to pure discrete case
//    4. What is the best method for discretizing the values
    
  //   How good was the average method of dividing 
    public int[][] allD_LT_test(Population popToDis, int cVarConversion)
    {
    	
    	int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);
    	LinkageTree testLT = new LinkageTree(popToDis,allDpop );
    	int mixedMaskCount = testLT.countMixedMasks(popToDis.cVars);
    	int[][] mixedMasks = new int[mixedMaskCount][];
    	mixedMasks = testLT.retriveMixedMasks(popToDis.cVars);
    	dModel dmodel = new dModel();
    	dmodel.hasDiscretePopConverged(popToDis.popD);
    	
    	
    	return mixedMasks;
    }
    
    
    
}
