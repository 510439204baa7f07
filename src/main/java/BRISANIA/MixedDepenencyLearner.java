/*
 * Turns a population with continuous and discrete variables into one matrix, either all bits or
 * all values in [-1, 1], with continuous columns first and discrete columns after them. It then
 * builds a LinkageTree from that matrix. The discrete route sets each continuous value to a bit by
 * comparing it with zero or with its column mean. The continuous route rescales values and turns
 * Pearson correlations into a mutual-information matrix. The mask methods ask a LinkageTree for
 * the masks that mix continuous and discrete variables.
 */
package BRISANIA;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class MixedDepenencyLearner {

	/**
	 * Codes that choose how getConvertedToDiscretePopulation turns continuous values into bits;
	 * only INITIAL and AVERAGE are handled, and the other codes end the program.
	 */
	static final int CVAR_CONVERSION_INITIAL = 0;
	static final int CVAR_CONVERSION_AVERAGE = 1;
	static final int CVAR_CONVERSION_MEDIAN = 2;
	
	public void createBinaryPopulation(Population popToDis){
		double[] cAverage = new double[popToDis.cVars];
		cAverage = computeAverage(popToDis);
	}
	
	/**
	 * Sums each continuous column over all popSize rows and divides by popSize; with popSize 0
	 * every mean is 0/0, which is NaN.
	 */
	public double[] computeAverage(Population pop){
		double[] avr = new double[pop.cVars];
		for(int i = 0; i<pop.cVars; i++){
			double singleVarAvr = 0;
			for(int j=0; j<pop.popSize; j++){
				singleVarAvr += pop.popC[j][i];
			}
			avr[i] = singleVarAvr/pop.popSize;
		}
		return avr;
	}
	
	/**
	 * Min and max start from solution 0, so at least one solution is required. Each continuous
	 * value maps linearly to [-1, 1]. With min 2 and max 6, a value of 3 gives 0.25*2-1 = -0.5. A
	 * column whose values are all equal gives 0.5*2-1 = 0.
	 */
	public double[][] getConvertedToCountinuousPopulation(Population popToCon ){
		double[][] contPopulation = new double[popToCon.popSize][popToCon.cVars+popToCon.dVars];
		double[] min = new double[popToCon.cVars];
		double[] max = new double[popToCon.cVars];
		for(int c =0; c<popToCon.cVars; c++){
			min[c] = popToCon.popC[0][c];
			max[c] = popToCon.popC[0][c];
			for(int p=0; p<popToCon.popSize; p++){
				if(popToCon.popC[p][c]<min[c]){
					min[c] = popToCon.popC[p][c];
				}
				if(popToCon.popC[p][c]>max[c]){
					max[c] = popToCon.popC[p][c];
				}
			}
		}
		// scale continuous variables into [-1, 1]
		for(int c =0; c<popToCon.cVars; c++){
			for(int p=0; p<popToCon.popSize; p++){
				contPopulation[p][c] = (max[c]>min[c]) ? (popToCon.popC[p][c] - min[c])/(max[c] - min[c]) : 0.5;
				contPopulation[p][c] = contPopulation[p][c]*2 - 1;
			}
		}
		// Discrete columns sit after the cVars continuous ones; a value of 1 becomes 1.0 and any
		// other value, not just 0, becomes -1.0.
		for(int p=0; p<popToCon.popSize; p++){
			for(int d=0; d<popToCon.dVars; d++){
				if(popToCon.popD[p][d]==1){
					contPopulation[p][d+popToCon.cVars] = 1.0;
				}else{
					contPopulation[p][d+popToCon.cVars] = -1.0;
				}
			}
		}
		return contPopulation;
	}
	
	/**
	 * Each output row holds cVars bits followed by the dVars discrete values, copied unchanged.
	 * Example with AVERAGE: a column holding 1, 2 and 6 has mean 3, so its bits are 0, 0, 1. A
	 * value equal to the threshold gives 0, because the test is strictly greater.
	 */
	public int[][] getConvertedToDiscretePopulation(Population popToDis, int cVarConversion){
		int[][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars+popToDis.dVars];
		if(cVarConversion == CVAR_CONVERSION_INITIAL){
			double boundryValue = 0;
			for(int sol = 0; sol<popToDis.popSize; sol++){
				for(int dim = 0; dim<popToDis.cVars; dim++){
					if(popToDis.popC[sol][dim]>boundryValue){
						discretizedPopulation[sol][dim] = 1;
					}else{
						discretizedPopulation[sol][dim] = 0;
					}
				}
			}
		}else if(cVarConversion == CVAR_CONVERSION_AVERAGE){
			double[] currentAverage = computeAverage(popToDis);
			for(int sol = 0; sol<popToDis.popSize; sol++){
				for(int dim = 0; dim<popToDis.cVars; dim++){
					if(popToDis.popC[sol][dim]>currentAverage[dim]){
						discretizedPopulation[sol][dim] = 1;
					}else{
						discretizedPopulation[sol][dim] = 0;
					}
				}
			}
		}else if(cVarConversion == CVAR_CONVERSION_MEDIAN){
			// Any code other than INITIAL or AVERAGE prints a message and ends the JVM with status
			// 1, so no array is returned.
			System.out.println("Not supported conversion code. TODO");
			System.exit(1);
		}else{
			System.out.println("Not supported conversion code.");
			System.exit(1);
		}
		for(int sol = 0; sol<popToDis.popSize; sol++){
			for(int dim = 0; dim<popToDis.dVars; dim++){
				discretizedPopulation[sol][dim+popToDis.cVars] = popToDis.popD[sol][dim];
			}
		}
		return discretizedPopulation;
	}
	
	/**
	 * Discretizes with the chosen code and passes both the original population and the bit matrix
	 * to LinkageTree.
	 */
	public LinkageTree getMixedTree(Population popToDis, int cVarConversion, int numObj){
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis,cVarConversion);
		LinkageTree testLT = new LinkageTree(popToDis,allDpop,numObj);
		return testLT;
	}
	
	public LinkageTree getMixedTreeContBased(Population popToCon ){
		double[][] allCpop = getConvertedToCountinuousPopulation(popToCon);
		double[][] cBasedFullMI = getContBasedMI(allCpop);
		LinkageTree testLT = new LinkageTree(cBasedFullMI);
		return testLT;
	}
	
	
	/**
	 * Returns a square matrix over all columns of cPop and needs at least one row for cPop[0].
	 * Each pair of columns is computed twice, once in each order, and the two buffers are refilled
	 * for every pair. Example: a correlation of 0.6 gives -0.5*ln(1-0.36) = -0.5*ln(0.64), about
	 * 0.223.
	 */
	public double[][] getContBasedMI(double[][] cPop){
		double[] realArrayX = new double[cPop.length];
		double[] realArrayY = new double[cPop.length];
		double[][] MI = new double[cPop[0].length][cPop[0].length];
		for(int x=0; x<cPop[0].length; x++){
			for(int y=0; y<cPop[0].length; y++){
				for(int p=0; p<cPop.length; p++){
					realArrayX[p] = cPop[p][x];
					realArrayY[p] = cPop[p][y];
				}
				PearsonsCorrelation pc = new PearsonsCorrelation();
				// mutual information of a bivariate normal from the Pearson correlation
				MI[x][y] = -0.5*Math.log(1-Math.pow(pc.correlation(realArrayX,realArrayY),2));
			}
		}
		return MI;
	}
	
	/**
	 * Builds a LinkageTree directly from a given mutual-information matrix and returns the masks
	 * that the tree reports for numCvars; the size of the first allocation is overwritten by the
	 * returned array.
	 */
	public int[][] neighborBasedMixedMasks(double[][] mixedPartMI, int numCvars, int numDvars, Population pop){
		LinkageTree onlyMixedTree = new LinkageTree(mixedPartMI,numCvars,numDvars);
		int mixedMaskCount = onlyMixedTree.countMixedMasks(numCvars);
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = onlyMixedTree.retriveMixedMasks(numCvars);// compute the mixed masks.
		dModel dmodel = new dModel();
		dmodel.hasDiscretePopConverged(pop.popD);
		return mixedMasks;
	}
	
	/**
	 * Runs the same mask query as neighborBasedMixedMasks, but builds the tree from the
	 * discretized population, as getMixedTree does.
	 */
	public int[][] allD_LT_test(Population popToDis, int cVarConversion, int numObj){
		
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis,cVarConversion);
		LinkageTree testLT = new LinkageTree(popToDis,allDpop,numObj);
		int mixedMaskCount = testLT.countMixedMasks(popToDis.cVars);
		
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = testLT.retriveMixedMasks(popToDis.cVars);// compute the mixed masks.
		
		dModel dmodel = new dModel();
		dmodel.hasDiscretePopConverged(popToDis.popD);
		
		return mixedMasks;
	}
	
	
}
