/*
 * Converts a population of mixed continuous and discrete solutions into one integer matrix and
 * hands it to a linkage tree to extract masks. getConvertedToDiscretePopulation reads popC and
 * popD and writes binarized continuous columns first, then discrete ones. In average mode,
 * computeAverage supplies each column's threshold. allD_LT_test chains the conversion, tree
 * construction and mask retrieval, and prints each stage.
 */
package quareVik;

public class MixedDepenencyLearner {
	static final int CVAR_CONVERSION_INITIAL = 0;
	static final int CVAR_CONVERSION_AVERAGE = 1;
	static final int CVAR_CONVERSION_MEDIAN = 2;
	public void createBinaryPopulation(Population popToDis){
		
		double[] cAverage = new double[popToDis.cVars];
		cAverage = computeAverage(popToDis);
		
	}
	/**
	 * Column mean of popC over all popSize rows; a column holding 1, 2 and 6 gives 3. With popSize
	 * 0 each mean is 0/0, which is NaN.
	 */
	public double[] computeAverage(Population pop){
		double[] avr = new double[pop.cVars];
		
		for(int i = 0 ; i < pop.cVars ; i++){
			double singleVarAvr = 0;
			for(int j = 0 ; j < pop.popSize ; j++){
				singleVarAvr += pop.popC[j][i];
			}
			avr[i] = singleVarAvr/(double)pop.popSize;
		}
		return avr;
	}
	
	public int[][] getConvertedToDiscretePopulation(Population popToDis, int cVarConversion){
		// Row layout: columns 0..cVars-1 hold the binarized continuous values, columns
		// cVars..cVars+dVars-1 copy popD unchanged.
		int[][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars+popToDis.dVars];
		
		
		if(cVarConversion == CVAR_CONVERSION_INITIAL){
			double boundryValue = 0;
			// calculate if the cVars should be 0 or 1 depending on the boundry value
			for(int sol = 0; sol<popToDis.popSize ; sol++){
				for(int dim = 0 ; dim < popToDis.cVars; dim++){
					// The test is strictly greater, so a value of exactly 0 maps to 0.
					if(popToDis.popC[sol][dim] > boundryValue){
						discretizedPopulation[sol][dim] = 1;
					}
					else{
						discretizedPopulation[sol][dim] = 0;
					}
				}
			}
		}
		else if(cVarConversion == CVAR_CONVERSION_AVERAGE){
			double[] currentAverage = computeAverage(popToDis);
			// calculate if the cVars should be 0 or 1 depending on the current average
			for(int sol = 0; sol<popToDis.popSize ; sol++){
				for(int dim = 0 ; dim < popToDis.cVars; dim++){
					// A value equal to the column mean maps to 0; for a column 1, 2, 6 with mean 3
					// the bits are 0, 0, 1.
					if(popToDis.popC[sol][dim] > currentAverage[dim]){
						discretizedPopulation[sol][dim] = 1;
					}
					else{
						discretizedPopulation[sol][dim] = 0;
					}
				}
			}
			
		}
		else if(cVarConversion == CVAR_CONVERSION_MEDIAN){
			// Both the median code and any unknown code end the whole JVM with status 1 instead of
			// returning.
			System.out.println("Not supported conversion code. TODO");
			System.exit(1);
		}
		else{
			System.out.println("Not supported conversion code.");
			System.exit(1);
		}
		
		
		
		for(int sol = 0; sol<popToDis.popSize ; sol++){
			for(int dim = 0 ; dim < popToDis.dVars; dim++){
				discretizedPopulation[sol][dim+popToDis.cVars] = popToDis.popD[sol][dim];
			}
		}
		return discretizedPopulation;
	}
	
	
	public int[][] allD_LT_test(Population popToDis, int cVarConversion){
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);
		System.out.println(" FULL LT ");
		LinkageTree testLT = new LinkageTree(popToDis, allDpop);	
		testLT.printLT();
		// Both mask calls receive cVars, which is the column where discrete variables begin in
		// allDpop.
		int mixedMaskCount = testLT.countMixedMasks(popToDis.cVars);
		
		int[][] mixedMasks = new int[mixedMaskCount][];
		mixedMasks = testLT.retriveMixedMasks(popToDis.cVars);
		
		dModel dmodel = new dModel();
		// The convergence check runs on the original popD, not on the binarized matrix.
		boolean dConv = dmodel.hasDiscretePopConverged(popToDis.popD);
		System.out.println("And the mixed masks are");
		for(int i = 0 ; i < mixedMasks.length; i++){
			System.out.println();
			for(int j = 0 ; j < mixedMasks[i].length ; j++){
				System.out.print(" "+mixedMasks[i][j]);
			}
		}
		
		System.out.println("D Converged? "+dConv);
		testLT.printLT();		
		return mixedMasks;
	}
	
	
	
}
