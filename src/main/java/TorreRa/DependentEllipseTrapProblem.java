/*
 * Couples each five-bit block of the discrete variables to its own five continuous variables. The
 * bits choose an origin shift through POD.getOriginShiftAll, and the block score multiplies a trap
 * term by a shifted ellipsoid term. Block i reads cVars from index 5i, so cVars needs at least as
 * many entries as dVars.
 */
package TorreRa;

import zalrara.POD;

public class DependentEllipseTrapProblem extends AbstractProblem {
	
	/**
	 * Each block's score is at least 1, reached with all ones and a zero ellipsoid term, so the
	 * minimum is the block count that getOptimum returns.
	 */
	double optimum;
		
	public DependentEllipseTrapProblem(int numC, int numD, int pid){
		
		super(numC, numD, pid);

		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound (numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		// Integer division, e.g. numD 12 gives 2.
		this.optimum = numD / 5;
	}
	
	public double getOptimum(){
		
		return this.optimum;
	}

	public String installedProblemName(int classID) {
		return "DependentEllipseTrapProblem";
	}

	public void setInstalledProblemLowerRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.installedProblemLowerRangeBound[i] = -1E308;
		}
	}
	
	public void setInstalledProblemUpperRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.installedProblemUpperRangeBound[i] = 1E308;
		}
	}

	public double evaluateObjectiveFunction (double [] cVars, int [] dVars, int generation){

		double objectiveSolValue = 0;
		
		int k = 5;
		if ( dVars.length % k != 0 ){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		
		int m = dVars.length / k;
		
		int cStartIndex = 0;
		for(int i = 0; i < m; i++){
			
			int integercounterpart = 0;
			int twotothepowerofj = 1;
			
			int u = 0; //trap function controller: number of bits set to 1 in a block
			
			for(int j = 0; j < k; j++){
				u = u+dVars[ (i*k)+j ];
				// Bit j has weight 2^j, so the first bit is the least significant, e.g. bits
				// 1,0,1,0,0 give 5 with u = 2.
				integercounterpart = integercounterpart + (twotothepowerofj * dVars[(i*k)+j]);
				twotothepowerofj = twotothepowerofj * 2;	
			}
			
			double [] originShift = POD.getOriginShiftAll(integercounterpart);
			
			double blockMixVal = 0.0;
			double fCont = 0.0;
			
			for(int eParam = 0; eParam < k; eParam++){
				
				// Weights 10^(6e/4) run 1, about 31.6, 1000, about 31623 and 10^6 across the
				// block's five variables.
				fCont = fCont + (Math.pow(10,6*( (1.0*eParam) / (k - 1) ) ) * (cVars[cStartIndex + eParam] - originShift[eParam]) * (cVars[cStartIndex + eParam] - originShift[eParam]));
			}
			
			double alpha = 1E-5; // the tolerance constant
			if(u == k){ // only one optimum exists, at 11111 equiv.
				objectiveSolValue = objectiveSolValue + 0;
				blockMixVal = 0;
			}
			else{
				// Equals 10^2.5 times (u+1), about 316.2 for u = 0 and about 1581 for u = 4.
				blockMixVal = Math.pow(10, 2.5)*k*(1-((1.0*(k-1-u))/k));		
			}
			
			// Adding one to each factor keeps a perfect trap block from zeroing out the ellipsoid
			// error, so both parts must be solved together.
			objectiveSolValue = objectiveSolValue + ( (blockMixVal+1) * (fCont+1));
			
			cStartIndex = cStartIndex + k;
		}
		
		return objectiveSolValue;
	}
	
	public double evaluateConstraintFunction (double [] cVars, int [] dVars){
		
		return 0;
	}
	
	public void setGlobalOptimium(int numOfVars){

		this.globalOptimum = 0;
	}
	
	public void setUserLowerRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.userLowerRangeBound[i] = -5;
		}
	}
	
	public void setUserUpperRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.userUpperRangeBound[i] = 5;
		}		
	}
	
	public double getUserLowerRangeBound(int varIndex){
		return this.userLowerRangeBound[varIndex];
	}
	
	public double getUserUpperRangeBound(int varIndex){
		return this.userUpperRangeBound[varIndex];
	}	

	
}
