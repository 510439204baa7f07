/*
 * Scores a mixed candidate as the sum of squares of its continuous variables plus a trap penalty
 * for each block of five discrete values, with the constraint value always zero. The constructor
 * relies on the super constructor having sized the bound arrays to numC, then fills installed
 * bounds with ±1E308 and user bounds with -5 to 5.
 */
package problems;

public class DeceptiveTrapSphereProblem extends AbstractProblem {
	

	public DeceptiveTrapSphereProblem(int numC, int numD, int ID) {
		super(numC, numD, ID);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
	}

	@Override
	public String installedProblemName(int index) {
		return "DeceptiveTrap-Sphere";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemLowerRangeBound[i] = -1E308;	
		}
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemUpperRangeBound[i] = 1E308;
		}

	}

	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
		double objectiveSolValue = 0.0;
		
		
		//objective function: Sphere
		for(int i=0; i< cVars.length; i++)
			objectiveSolValue = objectiveSolValue  + cVars[i]*cVars[i];		
		
		
		int k = 5;
		
		// A length that is not a multiple of 5 ends the whole JVM with exit code 1, while an empty
		// dVars passes and adds no trap penalty.
		if(dVars.length % k !=0){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		int m = dVars.length/k;
		
		
		int u;
		
		for (int i=0; i<m; i++){	// i goes through each block (of 5 dVars)
			
			u=0;
			for(int j=0; j<k; j++){
				u += dVars[i*k+j];		// numar de variabile egal cu 1 in block-ul i
			}
			
			
			
			// With u ones in a block the penalty is 1 - (4-u)/5, so u=0 adds 0.2 and u=4 adds 1.0,
			// rising with each extra one until a full block of five adds 0.
			if(u ==k)	objectiveSolValue += 0.;
			else	objectiveSolValue += 1. - ((double)(k-1-u) / (double)k);

			}
		
		
		return objectiveSolValue;

	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0.0;
	}



	@Override
	public void setGlobalOptimium(int numOfVars) {  globalOptimum = 0.;   }

	@Override
	public void setUserLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			userLowerRangeBound[i] = -5.0;	
		}
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			userUpperRangeBound[i] = 5.0;	
		}

	}

	@Override
	public double getUserLowerRangeBound(int varIndex) {
		return userLowerRangeBound[varIndex];
	}

	@Override
	public double getUserUpperRangeBound(int varIndex) {
		return userUpperRangeBound[varIndex];
	}
	


}
