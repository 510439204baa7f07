/*
 * Scores a mixed solution as the plain sum of squares of the continuous variables plus the same
 * five-bit deceptive trap on the discrete variables; both reach zero at the optimum, so
 * setGlobalOptimium records 0.
 */
package TorreRa;

public class DeceptiveTrapSphereProblem extends AbstractProblem {
	
	
	public DeceptiveTrapSphereProblem (int numC, int numD, int pid){
		
		super(numC, numD, pid);

		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound (numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
	}

	public String installedProblemName(int classID) {
		return "DeceptiveTrap-Sphere";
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
		
		for(int i = 0; i < cVars.length; i++){
			
			objectiveSolValue = objectiveSolValue + (cVars[i]*cVars[i]);
		}
		
		int k=5;
		// A discrete length not divisible by five prints an error and exits the program rather
		// than scoring a partial block.
		if ( dVars.length % k != 0 ){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		
		int m = dVars.length / k;
		for(int i = 0; i < m; i++){
			
			int u = 0; //trap function controller: number of bits set to 1 in a block
			
			for(int j = 0; j < k; j++){
				u = u+dVars[ (i*k)+j ];		
			}
			
			if(u == k){ // only one optimum exists, at 11111 equiv.
				objectiveSolValue = objectiveSolValue + 0;
			}
			else{
				// Each block below all ones adds (u+1)/5, e.g. three ones add 0.8, so the pull is
				// toward all zeros while all ones adds nothing.
				objectiveSolValue = objectiveSolValue + (1-((1.0*(k-1-u))/k));
			}
		}
		
		return objectiveSolValue;
	}
	
	public double evaluateConstraintFunction (double [] cVars, int [] dVars){
		
		return 0;
	}
	
	public void setGlobalOptimium(int numOfVars){

		this.globalOptimum = 0;
	}
	
	/**
	 * The search range is -5 to 5 per continuous variable, while the installed bounds of plus or
	 * minus 1E308 leave isParameterInRangeBounds effectively open.
	 */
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
