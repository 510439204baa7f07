/*
 * Turns a population with continuous and discrete genes into one all-binary integer matrix and
 * feeds it to LinkageTree. Continuous columns come first, thresholded at zero or at their
 * population mean according to the conversion code, and the discrete genes follow unchanged;
 * allD_LT_test chains conversion, tree learning and printing.
 */
package IxraNia;

public class MixedDepenencyLearner {
	
	/**
	 * Codes choosing the threshold for continuous variables; the median code stops the program.
	 */
	static final int CVAR_CONVERSION_INITIAL =0;
	static final int CVAR_CONVERSION_AVERAGE =1;
	static final int CVAR_CONVERSION_MEDIAN  =2;
	

	public void createBinaryPopulation(Population popToDis){
		
		double [] cAverage = new double[popToDis.cVars];
		cAverage = computeAverage(popToDis);
			
		
		}
		
		
	
	
	/**
	 * For each continuous variable, the arithmetic mean over all popSize individuals.
	 */
	public double [] computeAverage(Population pop) {
		double [] avr = new double [pop.cVars];
		
		for(int i = 0; i<pop.cVars; i++){
			double singleVarAvr = 0;
			for (int j = 0; j<pop.popSize; j++){
				singleVarAvr+=pop.popC[j][i];
				
			}
			avr[i] = singleVarAvr/pop.popSize;
		}
		
		
		
		
		return avr; 
		
		
	}
	
	
	/**
	 * Rows are individuals, and columns are cVars continuous bits followed by dVars discrete
	 * values. The comparison is strict, so a value equal to the threshold becomes 0: with mean
	 * 0.5, 0.7 maps to 1 and 0.5 to 0. Unsupported codes print a message and end the process with
	 * status 1.
	 */
	public int [][] getConvertedToDiscretePopulation(Population popToDis,int cVarConversion) {
		int [][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars+popToDis.dVars];
		
		
		if(cVarConversion==CVAR_CONVERSION_INITIAL){
			double boundryValue = 0.0;
			for(int sol = 0;sol<popToDis.popSize;sol++){		
				
				for(int dim = 0;dim<popToDis.cVars;dim++){
					
				
					if(popToDis.popC[sol][dim]>boundryValue){
						discretizedPopulation[sol][dim]=1;
					}
					else{
						discretizedPopulation[sol][dim]=0;
					}
				
				}			
					
			}
	
		}
		else if(cVarConversion==CVAR_CONVERSION_AVERAGE){
			
			double []currentAverage = computeAverage(popToDis);
			
			
			for(int sol = 0;sol<popToDis.popSize;sol++){		
				
				for(int dim = 0;dim<popToDis.cVars;dim++){
					
			
					if(popToDis.popC[sol][dim]>currentAverage[dim]){
						discretizedPopulation[sol][dim]=1;
					}
					else{
						discretizedPopulation[sol][dim]=0;
					}
				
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
		
		for(int sol = 0;sol<popToDis.popSize;sol++){		
			
			
			
			for(int dim = 0;dim<popToDis.dVars;dim++){		 
				discretizedPopulation[sol][dim+popToDis.cVars]=popToDis.popD[sol][dim];									
			}			
				
		}
		
		
		return discretizedPopulation;
	}

	
	/**
	 * Builds and prints a linkage tree over the full converted matrix, then reports whether dModel
	 * deems the original discrete genes converged.
	 */
	public void allD_LT_test(Population popToDis,int cVarConversion) {
		
		int [][] allDpop = getConvertedToDiscretePopulation(popToDis,cVarConversion);
		
		
		System.out.println(" FULL LT ");
		LinkageTree testLT = new LinkageTree(popToDis,allDpop);
		testLT.printLT();
		
		dModel dmodel = new dModel();
		boolean dConv =dmodel.hasDiscretePopConverged(popToDis.popD);
		
		System.out.println("D Converged? "+dConv);
		
	}

	
	
	
}
