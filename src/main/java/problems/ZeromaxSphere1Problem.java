/*
 * Scores an unconstrained benchmark: a sphere centred at 1 on the continuous variables, plus one
 * for each discrete value equal to 1. The constructor gives each of the numC continuous variables
 * installed bounds of ±1E308 and user bounds from -5 to 5. The constraint penalty is always 0, and
 * the global optimum is 0.
 */
package problems;

public class ZeromaxSphere1Problem extends AbstractProblem {

	
	public ZeromaxSphere1Problem(int numC, int numD,int pid) {
		super(numC, numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
	}


	@Override
	public String installedProblemName(int index) {
		return "Zeromax-Sphere";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for (int i=0; i<cVars; i++) {
			installedProblemLowerRangeBound[i]=-1E308;
		}
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for (int i=0; i<cVars; i++) {
			installedProblemUpperRangeBound[i]=1E308;
		}
	}
	
	

	@Override
	public double evaluateObjectiveFunction(double[] cVars,int[] dVars, int genN){

		// sphere centred at 1 on the continuous part plus the count of discrete ones
		double objectiveSolValue=0;
		// For example, cVars {1, 3} gives 0 + 4 = 4; discrete values other than 1 add nothing, so
		// reaching 0 needs every x equal to 1 and no discrete 1.
		for(int i=0;i<cVars.length;i++){
			objectiveSolValue+=((cVars[i]-1)*(cVars[i]-1));
		}
		for(int i=0;i<dVars.length;i++){
			if(dVars[i]==1){
				objectiveSolValue+=1;
			}
		}		
		return objectiveSolValue;
	}
	
	@Override
	public double evaluateConstraintFunction(double[] cVars,int[] dVars){
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		globalOptimum=0;
	}
	
	@Override
	public void setUserLowerRangeBound(int cVars) {
		for (int i=0; i<cVars; i++) {
		userLowerRangeBound[i]=-5.0;
		}
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		for (int i=0; i<cVars; i++) {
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
