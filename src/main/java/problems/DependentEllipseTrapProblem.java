/*
 * Scores a candidate as a sum over blocks of five discrete values, each paired with the next five
 * continuous variables. A block's bits form an integer that picks, through POD.getOriginShiftAll,
 * the origin of a weighted ellipse on that block's continuous variables. The block adds (trap
 * penalty + 1) × (ellipse value + 1), so the bits and the continuous values cannot be optimized
 * apart. cVars must hold at least five values per block, and the constraint value is always zero.
 */
package problems;

import zalrara.POD;

public class DependentEllipseTrapProblem extends AbstractProblem{

	double optimum;
	

	public DependentEllipseTrapProblem(int numC, int numD, int pID) {
		super(numC, numD, pID);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);

		// Integer division, so numC=12 gives 2.
		optimum=numC/5;
	}

	public double getOptimum(){
		return optimum;
	}
	
	@Override
	public String installedProblemName(int index) {
		
		return "DependentEllipseTrapProblem";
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
		
		// deceptive - ellipse function
		//define k size of module
		int k = 5;

		if(dVars.length % k !=0){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		int m = dVars.length/k; //number of modules
		
		int cStartIndex = 0;
		
		for (int i=0; i<m; i++){	// i goes through each block
			// decimal counterpart

			int integercounterpart = 0;
			int twotothepowerofj = 1;
			
			int u = 0;
			for(int j=0; j<k; j++){
				u += dVars[i*k+j];		// numar de variabile egal cu 1 in block-ul i
				// Bit j weighs 2^j, so bits 1,0,1,0,0 give 1 + 4 = 5, and a block always maps to
				// 0..31.
				integercounterpart += twotothepowerofj*dVars[i*k+j];
				twotothepowerofj  *= 2;
			}
			

			double originShift[] = POD.getOriginShiftAll(integercounterpart);

			double blockMixVal = 0.;
			double fCont = 0.;
			
					
			//Ellipse objective function - shifted by the block's origin
			for(int eParam=0; eParam < k; eParam++)
				fCont +=  Math.pow(10, 6*((double)eParam/(double)(k-1))) *
						(cVars[cStartIndex+eParam]-originShift[eParam]) *
						(cVars[cStartIndex+eParam]-originShift[eParam]);
			
			final double alpha = 0.00001; 
			if (u ==k){	objectiveSolValue += 0.; blockMixVal = 0.;}
			else	{
				// A block with u ones scores 10^2.5 × 5 × (1 - (4-u)/5), so u=0 gives about 316
				// and u=4 about 1581, while u=5 gives 0.
				blockMixVal =  Math.pow(10, (5./2)) * k * (1. - ((double)(k-1-u) / (double)k));
			}
			
			

				// Both factors are at least 1, so a block adds at least 1, reached only with all
				// five bits set and the continuous values on the shifted origin. m blocks
				// therefore add at least m, which equals the stored optimum when numC is 5m.
				objectiveSolValue += (blockMixVal + 1) * (fCont + 1);
				
				cStartIndex += k;
		}

		return objectiveSolValue;
		

	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0.;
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
