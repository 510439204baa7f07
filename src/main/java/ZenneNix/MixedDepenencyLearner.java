/*
 * Learns dependencies across continuous and discrete variables by turning a mixed population into
 * a single-type matrix, with continuous columns first and discrete columns after them. One route
 * binarizes continuous values against a threshold and learns a linkage tree from the all-discrete
 * matrix. Another rescales everything to [-1,1], turns pairwise Pearson correlations into Gaussian
 * mutual information and builds a tree from that matrix. The mask methods return only the tree
 * subsets that mix both variable types.
 */
package ZenneNix;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class MixedDepenencyLearner {
	
	/**
	 * Codes for the threshold used to binarize continuous variables: fixed 0, column mean, or
	 * column median. The median code exits the process.
	 */
	static final int CVAR_CONVERSION_INITIAL = 0;
	static final int CVAR_CONVERSION_AVERAGE = 1;
	static final int CVAR_CONVERSION_MEDIAN = 2;

	public void createBinaryPopulation(Population popToDis){
		
		double[] cAverage = new double[popToDis.cVars]; 
		cAverage = computeAverage(popToDis);
		
		
	}
	
	/**
	 * Column means of the continuous part; an empty population divides by zero and gives NaN.
	 */
	public double[] computeAverage(Population pop){
		
		//Computing average
		double[] avr = new double[pop.cVars];
		
		for(int i=0;i<pop.cVars;i++){
			double singleVarAvr=0;
			for(int j=0;j<pop.popSize;j++){
				singleVarAvr = singleVarAvr+pop.popC[j][i];
				
			}
			avr[i] = singleVarAvr/pop.popSize;
		}
		return avr;
	}
	
	public double[][] getConvertedToCountinuousPopulation(Population popToCon){
		double [][] contPopulation = new double[popToCon.popSize][popToCon.cVars+popToCon.dVars];

		double[] min = new double[popToCon.cVars];
		double[] max = new double[popToCon.cVars];

		for ( int c=0; c<popToCon.cVars; c++ )
		{
			min[c] = popToCon.popC[0][c];
			max[c] = popToCon.popC[0][c];

			for ( int p=0; p<popToCon.popSize; p++ )
				{
					if ( popToCon.popC[p][c] < min[c])
							min[c] = popToCon.popC[p][c];

					if ( popToCon.popC[p][c] > max[c])
							max[c] = popToCon.popC[p][c];
				}
		}
		for ( int c=0; c<popToCon.cVars; c++ )
		{
				for ( int p=0; p<popToCon.popSize; p++ )
				{
					// Min-max scaled to [0,1], then mapped to [-1,1], e.g. min 2, max 6 and value
					// 5 give 0.75, then 0.5. A variable with equal min and max gives 0.5, then 0.
					contPopulation[p][c] = 	(max[c]>min[c]) ? (popToCon.popC[p][c] - min[c])/(max[c]-min[c]) : 0.5;
							contPopulation[p][c] = contPopulation[p][c]*2-1;
				}
				
		}
		
		
		for ( int p=0; p<popToCon.popSize; p++ )
				{
			for ( int d=0; d<popToCon.dVars; d++ )
			{
					// Discrete 1 maps to 1.0 and any other value to -1.0, placed after the
					// continuous columns.
					if ( popToCon.popD[p][d]==1)
						contPopulation[p][d+popToCon.cVars]=1.0;
					else
						contPopulation[p][d+popToCon.cVars]=-1.0;
					
				}
		}
	return contPopulation;
	}

	
	
	/**
	 * Values strictly above the threshold become 1 and others 0; with the average rule, a column
	 * with mean 2.5 maps 3 to 1 and 2.5 to 0. Unsupported codes print a message and exit with
	 * status 1.
	 */
	public int[][] getConvertedToDiscretePopulation(Population popToDis, int cVarConversion){
	int[][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars+popToDis.dVars];
	if(cVarConversion == CVAR_CONVERSION_INITIAL ){
		double boundryValue=0.0;
		for(int sol=0;sol<popToDis.popSize;sol++){
			for(int dim=0;dim<popToDis.cVars;dim++){
				if(popToDis.popC[sol][dim] > boundryValue ){
						
						discretizedPopulation[sol][dim]=1;
					} else {
	
					discretizedPopulation[sol][dim]=0;
					}
				}
			}
	} else if(cVarConversion == CVAR_CONVERSION_AVERAGE ) {
		double[] currentAverage = computeAverage(popToDis);
		for(int sol=0;sol<popToDis.popSize;sol++){
			for(int dim=0;dim<popToDis.cVars;dim++){
				if(popToDis.popC[sol][dim] > currentAverage[dim] ){
					discretizedPopulation[sol][dim]=1;
				} else {

				discretizedPopulation[sol][dim]=0;
				}
			}
		}
	} else if( cVarConversion == CVAR_CONVERSION_MEDIAN) {
		System.out.println("Not supported conversion code. TODO");
		System.exit(1);
		
		} else{
		System.out.println("Not supported conversion code.");
		System.exit(1);
		}
	

	
		for(int sol=0;sol<popToDis.popSize;sol++){
		for(int dim=0;dim<popToDis.dVars;dim++){
			discretizedPopulation[sol][dim+popToDis.cVars]=popToDis.popD[sol][dim];
		}
	}
  return discretizedPopulation;
	}
	
	/**
	 * Learns the linkage tree from the binarized full population, so continuous and discrete
	 * variables share one tree.
	 */
	public LinkageTree getMixedTree(Population popToDis, int cVarConversion){
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis,cVarConversion);
			LinkageTree testLT = new LinkageTree(popToDis, allDpop);
		return testLT;
	}
	
	/**
	 * Builds the tree from the correlation-based information matrix over the rescaled full
	 * population.
	 */
	public LinkageTree getMixedTreeContBased(Population popToCon){
		double[][] allCpop = getConvertedToCountinuousPopulation(popToCon);	
		double[][] cBasedFullMI = getContBasedMI(allCpop);
			LinkageTree testLT = new LinkageTree (cBasedFullMI);
		return testLT;
	}
	
	public double[][] getContBasedMI(double[][] cPop) {
		
		 double[] realArrayX = new double[cPop.length];
		 double[] realArrayY = new double[cPop.length];
		 double[][] MI = new double[cPop[0].length][cPop[0].length];

		 for(int x=0;x<cPop[0].length;x++){
			 for(int y=0;y<cPop[0].length;y++){

				 for(int p=0;p<cPop.length;p++){
					 realArrayX[p] = cPop[p][x];
					 realArrayY[p] = cPop[p][y];

				 }
		
			 PearsonsCorrelation pc = new PearsonsCorrelation();
				// Gaussian mutual information from correlation r is -0.5*ln(1-r^2); for example, r
				// 0.6 gives -0.5*ln 0.64, about 0.22. On the diagonal r is near 1, so the entry is
				// very large or infinite. Every ordered pair is computed, so both halves of the
				// matrix are filled.
				MI[x][y] = -0.5*Math.log(1-Math.pow(pc.correlation(realArrayX, realArrayY),2));
		 }
		 }
		 return MI;
	}
	
	/**
	 * Builds a tree from the given information matrix and returns only its masks that mix
	 * continuous and discrete indexes.
	 */
	public int[][] neighborBasedMixedMasks(double[][] mixedPartMI, int numCvars, int numDvars, Population pop){
		LinkageTree onlyMixedTree = new LinkageTree (mixedPartMI, numCvars, numDvars);
		int mixedMaskCount = onlyMixedTree.countMixedMasks(numCvars);
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = onlyMixedTree.retriveMixedMasks(numCvars);
		dModel dmodel = new dModel();
		dmodel.hasDiscretePopConverged(pop.popD);
		return mixedMasks;
	}

	
	/**
	 * Same mixed-mask extraction, but the tree is learned from the population binarized with the
	 * given conversion code.
	 */
	public int[][] allD_LT_test(Population popToDis, int cVarConversion){
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis,cVarConversion);
		LinkageTree testLT = new LinkageTree(popToDis, allDpop);
		int mixedMaskCount = testLT.countMixedMasks(popToDis.cVars);
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = testLT.retriveMixedMasks(popToDis.cVars);
		dModel dmodel = new dModel();
		dmodel.hasDiscretePopConverged(popToDis.popD);
		return mixedMasks;
	} 
}
