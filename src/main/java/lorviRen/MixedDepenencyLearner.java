package lorviRen;

import java.util.Arrays;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class MixedDepenencyLearner {

	static final int CVAR_CONVERSION_INITIAL=0;
	static final int CVAR_CONVERSION_AVERAGE=1;
	static final int CVAR_CONVERSION_MEDIAN=2;


	public void createBinaryPopulation(Population popToDis) {
		 double[] cAverage=new double[popToDis.cVars];
		 cAverage=computeAverage(popToDis);
			//TODO: if not only discrete variables
		
		
	}

	/**
	 * Per-variable mean over the population; a population of size 0 gives NaN.
	 */
	public double[] computeAverage(Population pop) {
		double avr[] = new double[pop.cVars];
		for(int i=0;i<pop.cVars;i++){
			double singleVarAvr=0;
			for(int j=0;j<pop.popSize;j++){
				singleVarAvr+=pop.popC[j][i];
			}
			avr[i]=singleVarAvr/pop.popSize; 
		}
		return avr;
	}

	/**
	 * Output columns are the continuous variables first, then the discrete ones. Each continuous
	 * column is rescaled to [-1,1] by its own minimum and maximum: with min 2 and max 6, the value
	 * 3 becomes 0.25 and then -0.5.
	 */
	public double[][] getConvertedToCountinuousPopulation(Population popToCon) {
		//create continuous population
		double[][] contPopulation= new double[popToCon.popSize][popToCon.cVars+popToCon.dVars];
		//convert all each continious variable into [-1,1] range based on minimum and maxim value vector ranges.
		double min[]=new double[popToCon.cVars];
		double max[]=new double[popToCon.cVars];
		//determine min and max vector values:
		for(int c=0;c<popToCon.cVars;c++){
			min[c]=popToCon.popC[0][c];
			max[c]=popToCon.popC[0][c];
			for(int p=0;p<popToCon.popSize;p++){
				if(popToCon.popC[p][c]<min[c]) min[c]=popToCon.popC[p][c];
				if(popToCon.popC[p][c]>max[c]) max[c]=popToCon.popC[p][c];
			}
		}
		//create the [-1,1] mapping using the above minimum and maximum values
		for(int c=0;c<popToCon.cVars;c++){
			for(int p=0;p<popToCon.popSize;p++){
				contPopulation[p][c]=(max[c]==min[c]) ? 0.5 : (popToCon.popC[p][c]- min[c])/(max[c] - min[c]);
				contPopulation[p][c]=(contPopulation[p][c]*2.0)-1.0;
			}
		}
		//for D variables set 1 if true and -1 for false
		for(int p=0;p<popToCon.popSize;p++){
			for(int d=0;d<popToCon.dVars;d++){
				// Only the value 1 maps to +1; any other discrete value, including 0, becomes -1.
				if(popToCon.popD[p][d]==1){
					contPopulation[p][d+popToCon.cVars]=1;	
				}else{
					contPopulation[p][d+popToCon.cVars]=-1;
				}
			}
		}
		return contPopulation;
	}
	
	/**
	 * Output columns are continuous first, then discrete values copied unchanged. Mode 0
	 * thresholds at 0.0 and mode 1 at each column's mean. Values strictly above the threshold
	 * become 1, and ties become 0. The median code and unknown codes exit with status 1.
	 */
	public int[][] getConvertedToDiscretePopulation(Population popToDis,int cVarConversion){
		//create discretized population
		int[][] discretizedPopulation = new int[popToDis.popSize][popToDis.cVars + popToDis.dVars];
		//convert all real values into discrete
			if(cVarConversion==0){
				//initial 0 point is the real valued threshold. TODO better model on this the T0 >1 instead of 0/1?
				//this holds only for binary discretization.
				double boundryValue=0.0;
				System.out.println(" NOT WORKING PROPERLY");
				//convert
				for(int sol=0;sol<popToDis.popSize;sol++){
					for(int dim=0;dim<popToDis.cVars;dim++){
						if(popToDis.popC[sol][dim]>boundryValue){
							discretizedPopulation[sol][dim]=1;
						}else{
							discretizedPopulation[sol][dim]=0;
						}
					}
				}
			}else if(cVarConversion==CVAR_CONVERSION_AVERAGE){
				double[] currentAverage= computeAverage(popToDis);
				//convert using average values
				for(int sol=0;sol<popToDis.popSize;sol++){
					for(int dim=0;dim<popToDis.cVars;dim++){
						// Strict comparison: a value equal to the mean becomes 0.
						if(popToDis.popC[sol][dim]>currentAverage[dim]){
							discretizedPopulation[sol][dim]=1;
						}else{
							discretizedPopulation[sol][dim]=0;
						}
					}
				}
				
			}else if(cVarConversion==CVAR_CONVERSION_MEDIAN){
				System.out.println("Not supported conversion code. TODO");
				System.exit(1);
			}else{
				System.out.println("Not supported conversion code.");
				System.exit(1);
			}
		//copy discrete variables
		for(int sol=0;sol<popToDis.popSize;sol++){
			for(int dim=0;dim<popToDis.dVars;dim++){
				discretizedPopulation[sol][dim+popToDis.cVars]=popToDis.popD[sol][dim];
			}
		}
		return discretizedPopulation;
	}
	
	
	public LinkageTree getMixedTree(Population popToDis,int cVarConversion){
		
		//create discretized population
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);
		//compute the ModelBuilding Links (MI,LT,etc) 
		System.out.println(" FULL LT ");
		LinkageTree testLT = new LinkageTree(popToDis, allDpop);
		
		testLT.printLT();
		return testLT;
	}
	public LinkageTree getMixedTreeContBased(Population popToCon){
		double [][] allCpop= getConvertedToCountinuousPopulation(popToCon);
		System.out.println(" FULL LT ");
		double[][] cBasedFullMI = getContBasedMI(allCpop);
		
		System.out.println(" CONT MI");
		System.out.println( java.util.Arrays.deepToString(cBasedFullMI) );
		
		LinkageTree testLT = new LinkageTree(cBasedFullMI);
		return testLT;
	}
	
	
	
	
	/**
	 * For every column pair this computes -0.5*ln(1-r²), the mutual information of two jointly
	 * Gaussian variables with Pearson correlation r. For r=0.6: -0.5*ln(0.64) ≈ 0.223. The matrix
	 * is symmetric. On the diagonal r=1, which gives -0.5*ln(0) = +Infinity.
	 */
	public double[][] getContBasedMI(double[][] cPop){
	
		// These buffers are reused for every pair and fully refilled before each correlation.
		double[] realArrayX=new double[cPop.length];
		double[] realArrayY=new double[cPop.length];
		
		double[][] MI= new double[cPop[0].length][cPop[0].length];
		
		
		for(int x=0;x<cPop[0].length;x++){
			for(int y=0;y<cPop[0].length;y++){
				for(int p=0;p<cPop.length;p++){
					realArrayX[p]=cPop[p][x];
					realArrayY[p]=cPop[p][y];
				}
				PearsonsCorrelation pc = new PearsonsCorrelation();
				MI[x][y]=-0.5*Math.log(1-Math.pow(pc.correlation(realArrayX, realArrayY), 2));
			}
		}
		return MI;
	}
	
	
	/**
	 * Builds a tree from the mixed-part matrix only and returns the masks it reports as mixed
	 * around the numCvars boundary. The discrete-convergence check is only printed and does not
	 * change the result.
	 */
	public int[][] neighborBasedMixedMasks(double[][] mixedPartMI,int numCvars,int numDvars,Population pop) {
		/**
		 * create LT based on the mixed part only 
		 */
		LinkageTree onlyMixedTree = new LinkageTree(mixedPartMI,numCvars,numDvars);
		//now the linkage tree for only the mixed part is ready
		//get the number of mixed LTs
		int mixedMaskCount = onlyMixedTree.countMixedMasks(numCvars);
		//retrieve all mixed masks
		int mixedMasks[][] = new int[mixedMaskCount][];
		mixedMasks = onlyMixedTree.retriveMixedMasks(numCvars);
		
		dModel dmodel = new dModel();
		boolean dConv = dmodel.hasDiscretePopConverged(pop.popD);
		System.out.println("And the mixed masks are");
		//print all retrieved masks
		for(int i =0 ;i<mixedMasks.length;i++){
			System.out.println();
			for(int j=0;j<mixedMasks[i].length;j++){
				System.out.print(" "+mixedMasks[i][j]);
			}
		}
		System.out.println("D Converged? "+dConv);
		

		
		
		return mixedMasks;
	}
	
	
	/**
	 * Discretizes every continuous variable and builds the tree on the all-discrete population. It
	 * returns that tree's mixed masks split at cVars and prints them together with the discrete
	 * convergence state.
	 */
	public int[][] allD_LT_test(Population popToDis, int cVarConversion) {
		
		//create discretized population
		int[][] allDpop = getConvertedToDiscretePopulation(popToDis, cVarConversion);
		
		//compute the ModelBuilding Links (MI,LT,etc) 
		//this part to examine all D case
			System.out.println(" FULL LT ");
			LinkageTree testLT = new LinkageTree(popToDis, allDpop);
			
			//get the number of mixed LTs
			int mixedMaskCount = testLT.countMixedMasks(popToDis.cVars);
			//retrieve all mixed masks
			int mixedMasks[][] = new int[mixedMaskCount][];
			mixedMasks = testLT.retriveMixedMasks(popToDis.cVars);
			
			dModel dmodel = new dModel();
			boolean dConv = dmodel.hasDiscretePopConverged(popToDis.popD);
			System.out.println("And the mixed masks are");
			//print all retrieved masks
			for(int i =0 ;i<mixedMasks.length;i++){
				System.out.println();
				for(int j=0;j<mixedMasks[i].length;j++){
					System.out.print(" "+mixedMasks[i][j]);
				}
			}
			System.out.println("D Converged? "+dConv);
			testLT.printLT();
			
			return mixedMasks;
	}//end allD_LT_test(Popoulation);
}
