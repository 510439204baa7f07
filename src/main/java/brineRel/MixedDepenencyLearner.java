/*
 * Turns a population that mixes continuous and binary variables into one all-discrete or
 * all-continuous matrix and builds linkage trees from it. Discretizing thresholds each continuous
 * column, either at 0 or at that column's average from computeAverage. Continuous conversion
 * rescales each continuous column to [-1,1] and maps binary genes to ±1. In both combined matrices
 * the continuous variables fill columns 0 to cVars-1 and the discrete variables follow. The tree
 * builders then pass either the discrete matrix with the Population, or a Pearson-based mutual
 * information matrix, to LinkageTree.
 */
package brineRel;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class MixedDepenencyLearner {
	
	/**
	 * Codes for the cVarConversion argument of getConvertedToDiscretePopulation.
	 */
	static final int CVAR_CONVERSION_INITIAL = 0;
	static final int CVAR_CONVERSION_AVERAGE = 1;
	static final int CVAR_CONVERSION_MEDIAN = 2;
	
	
	// computes the per-variable average of the continuous part; the result is not used further
	public void createBinaryPopulation(Population popToDis){
		
		double[] cAverage = new double[popToDis.cVars];
		
		cAverage = computeAverage(popToDis);
		
		
	}
	
	/**
	 * Each entry is the plain mean of one continuous column over popSize rows; with popSize 0
	 * every mean is 0/0, which is NaN.
	 */
	public double[] computeAverage(Population pop){
		
		double[] avr = new double[pop.cVars];

		for (int i = 0; i < pop.cVars; i++) {

			double singleVarAvr = 0;

			for (int j = 0; j < pop.popSize; j++) {

				singleVarAvr += pop.popC[j][i];
			}

			avr[i] = singleVarAvr / pop.popSize;
		}
		
		return avr;
	}
	
	
	public double[][] getConvertedToCountinuousPopulation(Population popToCon){
		
		double[][] contPopulation = new double[popToCon.popSize][popToCon.cVars+popToCon.dVars];
		
		double[] min = new double[popToCon.cVars];
		double[] max = new double[popToCon.cVars];
		
		//get min and max values of the current population:
		for(int c=0; c<popToCon.cVars; c++){
			
			// Min and max start from row 0, so at least one solution is needed whenever cVars is
			// above 0.
			min[c] = popToCon.popC[0][c];
			max[c] = popToCon.popC[0][c];
			
			for(int p=0; p<popToCon.popSize; p++){
				
				if(popToCon.popC[p][c]<min[c]) min[c] = popToCon.popC[p][c];
				if(popToCon.popC[p][c]>max[c]) max[c] = popToCon.popC[p][c];
			}
		}
		
		// rescale to [-1 1]
		for(int c=0; c<popToCon.cVars; c++){
			for(int p=0; p<popToCon.popSize; p++){
				
				// Maps to [0,1] and then to [-1,1]; for example, min 2, max 6 and value 5 give
				// 0.75 and then 0.5, and a constant column gives 0.5 and then 0.
				contPopulation[p][c] = (max[c]>min[c]) ? (popToCon.popC[p][c]-min[c])/(max[c]-min[c]) : 0.5;
				contPopulation[p][c] = (2*contPopulation[p][c])-1;		
			}
		}
		
		// transform binary values into -1 and 1 values:
		for(int p=0; p<popToCon.popSize; p++){
			for(int d=0; d<popToCon.dVars; d++){
				// Any discrete value other than 1 becomes -1.
				if(popToCon.popD[p][d]==1) contPopulation[p][d+popToCon.cVars] = 1;
				else{
					contPopulation[p][d+popToCon.cVars] = -1;					
				}
				
			}
		}
		
		
		return contPopulation;		
	}
	
	public int[][] getConvertedToDiscretePopulation(Population popToDis, int cVarConversion){
		
		int[][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars+popToDis.dVars];
		
		if(cVarConversion==CVAR_CONVERSION_INITIAL){
			
			double boundryValue = 0;
			
			
			for(int sol=0; sol<popToDis.popSize; sol++){
				
				for(int dim=0; dim<popToDis.cVars; dim++){
					
					// The test is strict, so a value of exactly 0 maps to 0.
					if(popToDis.popC[sol][dim] > boundryValue){
						 
						discretizedPopulation[sol][dim] = 1;
					}						
					else{ 
						
						discretizedPopulation[sol][dim] = 0;
					}
				}				
			}
		}
		
		else if(cVarConversion==CVAR_CONVERSION_AVERAGE){

			double[] currentAverage = computeAverage(popToDis);	
			
			for(int sol=0; sol<popToDis.popSize; sol++){
				
				for(int dim=0; dim<popToDis.cVars; dim++){
					
					// For example, a column holding 1, 2 and 6 has average 3, so it becomes 0, 0
					// and 1.
					if(popToDis.popC[sol][dim] > currentAverage[dim]) discretizedPopulation[sol][dim] = 1;						
					else discretizedPopulation[sol][dim] = 0;
					
				}				
				
			}				
			
		}
		else if(cVarConversion==CVAR_CONVERSION_MEDIAN){
			System.out.println("Not supported conversion code. TODO");
			System.exit(1);
		}
		else{
			System.out.println("Not supported conversion code.");
			System.exit(1);
		}
		
		// add in the discrete variable values...
		
		for(int sol=0; sol<popToDis.popSize; sol++){
			
			// Discrete genes are copied unchanged after the continuous block.
			for(int dim=0; dim<popToDis.dVars; dim++){
				
				discretizedPopulation[sol][dim+popToDis.cVars] = popToDis.popD[sol][dim];
						
			}				
			
		}
		
		return discretizedPopulation;		


		

	}
	
	
	public LinkageTree getMixedTree(Population popToDis, int cVarConversion){
		
		
		// first discretize the continuous values
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);	
		
		// now set up a linkage tree with the mixed data:
		LinkageTree testLT = new LinkageTree(popToDis,allDpop);
		
		return testLT;
		
	}
	
	
	public LinkageTree getMixedTreeContBased(Population popToCon){
		
		
		// convert the population to a continuous space with -1 and 1 bounds
		double[][] allCpop = getConvertedToCountinuousPopulation(popToCon);
		
			
		//now retrieve the mutual information values using the Pearson's coefficient of correlation:
		double[][] cBasedFullMI = getContBasedMI(allCpop);		
			 
		// This tree is built from the mutual information matrix alone, without the Population.
		LinkageTree testLT = new LinkageTree(cBasedFullMI);
		
		return testLT;
			
			
		
	}
	
	public double[][] getContBasedMI(double[][] cPop){
		
		double[] realArrayX = new double[cPop.length];
		double[] realArrayY = new double[cPop.length];
		
		// The matrix is square over all columns and is sized from row 0, so cPop must hold at
		// least one solution.
		double[][] MI = new double[cPop[0].length][cPop[0].length];
		
		for(int x=0; x<cPop[0].length; x++){
			for(int y=0; y<cPop[0].length; y++){
				
				for(int p=0; p<cPop.length; p++){
					
					realArrayX[p] = cPop[p][x];
					realArrayY[p] = cPop[p][y];
					
				}
				
				PearsonsCorrelation pc = new PearsonsCorrelation();				
				
				// This is the Gaussian mutual information -0.5·ln(1-r²); for example, r = 0.6
				// gives 1-0.36 = 0.64, and -0.5·ln 0.64 ≈ 0.223.
				MI[x][y] = -0.5 * Math.log( 1 - Math.pow( pc.correlation(realArrayX, realArrayY) ,2));
				
				
			}			
		}		
		
		
		return MI;		
		
	}
	
	
	public int[][] neighborBasedMixedMasks(double[][] mixedPartMI, int numCvars, int numDvars, Population pop){
		
		// set up the tree:
		LinkageTree onlyMixedTree = new LinkageTree(mixedPartMI, numCvars, numDvars);	
				
		// The masks come from a tree built only from the given MI block, with numCvars marking
		// where the discrete variables start; the array sized here is replaced by the one
		// retriveMixedMasks returns.
		int mixedMaskCount = onlyMixedTree.countMixedMasks(numCvars);			
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = onlyMixedTree.retriveMixedMasks(numCvars);
		
		dModel dmodel = new dModel();
		
		dmodel.hasDiscretePopConverged(pop.popD);

				
		return mixedMasks;
			
	}
	
	public int[][] allD_LT_test(Population popToDis, int cVarConversion){
		
		// first discretize the continuous values
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);

		
		// now set up a linkage tree with the mixed data:
		LinkageTree testLT = new LinkageTree(popToDis,allDpop);	
		
		// The steps match getMixedTree, but this method returns the tree's mixed masks, using
		// cVars as the boundary between continuous and discrete columns.
		int mixedMaskCount = testLT.countMixedMasks(popToDis.cVars);			
		
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = testLT.retriveMixedMasks(popToDis.cVars);
		
		dModel dmodel = new dModel();
		
		dmodel.hasDiscretePopConverged(popToDis.popD);

		return mixedMasks;
		
		
	}
	
	

}
