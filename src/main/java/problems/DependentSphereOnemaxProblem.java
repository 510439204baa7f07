/*
 * Scores mixed continuous and binary candidates by splitting the integer vector into blocks of
 * five. Each block is paired with the next five continuous values, and the score sums, over all
 * blocks, a product of a penalty on the block's bits and a squared distance to a block-specific
 * centre. The constructor fills the wide installed bounds and the [-5, 5] user bounds for the
 * first numC continuous variables. The centre for each block comes from POD.getOriginShiftAll. No
 * constraint is applied, so the objective is the whole score.
 */
package problems;

import zalrara.POD;

public class  DependentSphereOnemaxProblem extends AbstractProblem{
	
	double optimum;

	
	public DependentSphereOnemaxProblem(int numC, int numD, int pid){
		
		super(numC, numD, pid);
		
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		// Integer division: numC = 10 and numC = 12 both give 2.
		optimum = numC/5;
	}
	
	
	@Override
	public double getOptimum() {
		return optimum;
	}

	@Override
	public String installedProblemName(int index) {
		return "DependentSphereOnemaxProblem";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for(int i = 0;i<cVars;i++) {
			installedProblemLowerRangeBound[i] = -1E308;
		}
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for(int i = 0;i<cVars;i++) {
			installedProblemUpperRangeBound[i] = 1E308;
		}
	}



	@Override

	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
		double objectiveSolValue = 0;
		int k = 5;
		// Every block must be complete; otherwise the process exits instead of scoring a partial
		// block.
		if((dVars.length%k) != 0) {
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		int m = dVars.length/k;
		// Continuous variables are consumed five per block in step with the binary ones, so cVars
		// needs at least as many entries as dVars.
		int cStartIndex = 0;
		for(int i = 0; i<m;i++) {
			int integercounterpart=0;
			int twotothepowerofj=1;
			int u=0;
			// u counts the ones in the block, and integercounterpart reads the block as a binary
			// number with the first bit least significant. For example, [1,0,1,0,0] gives u = 2
			// and 5.
			for(int j =0;j<k;j++) {
				u+=dVars[i*k+j];
				integercounterpart += twotothepowerofj*dVars[i*k+j];
				twotothepowerofj = twotothepowerofj*2;
			}
			// The block's bit pattern selects the centre point; only its first k entries are read.
			double[] originShift = POD.getOriginShiftAll(integercounterpart);
			double blockMixVal = 0;
			double fCont = 0;
			for (int eParam = 0; eParam < k; eParam++) {
				fCont+= (cVars[cStartIndex+eParam]-originShift[eParam])*(cVars[cStartIndex+eParam]-originShift[eParam]);
			}
			double alpha = .00001;
			if(u==k) {
				objectiveSolValue+= 0;
				blockMixVal = 0;
			}
			else{
				// Each missing one adds 3 to the factor, so u = 2 gives 9 and the block scores 10
				// times (fCont + 1). An all-ones block scores just fCont + 1, which is at least 1.
				blockMixVal = 3*(k-u);
			}
			objectiveSolValue += (blockMixVal+1)*(fCont+1);
			cStartIndex += k;
		}
		return objectiveSolValue;
		
	}

	@Override

	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		globalOptimum = 0.0;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {
		for(int i =0;i<cVars;i++) {
			userLowerRangeBound[i]=-5.0;
		}
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		for(int i =0;i<cVars;i++) {
			userUpperRangeBound[i]=5.0;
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
