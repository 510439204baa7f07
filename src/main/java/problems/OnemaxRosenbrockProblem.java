/*
 * Rosenbrock over the continuous variables plus one point for each zero bit, with no constraints.
 * The minimum of 0 is at all continuous values 1 and all bits 1.
 */
package problems;

public class OnemaxRosenbrockProblem extends AbstractProblem{

	public OnemaxRosenbrockProblem(int numC,int numD,int pid)
	{
		super(numC,numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);

		
	}
	public String installedProblemName(int index) {
		return "Onemax-Rosenbrock";
	}
	public void setInstalledProblemLowerRangeBound(int cVars)
	{
		for(int i=0;i<cVars;i++)
			installedProblemLowerRangeBound[i]=-1E308;
	}
	
	public void setInstalledProblemUpperRangeBound(int cVars)
	{
		for(int i=0;i<cVars;i++)
			installedProblemUpperRangeBound[i]=1E308;
	}
	


	
	
	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars,int genN) {
		double objectiveSolValue=0.0;
		// Sums over consecutive pairs, so n variables give n-1 terms. A single variable
		// contributes nothing, and x=(1,1) gives 0.
		for(int i=0;i<cVars.length-1;i++)
		{
			objectiveSolValue+=100*(cVars[i+1]-cVars[i]*cVars[i])*(cVars[i+1]-cVars[i]*cVars[i])+(1- cVars[i])*(1-cVars[i]);
		}
		
		// Any value other than 0 counts as a one here. For example, bits 0,1,0 add 2.
		for(int i=0;i<dVars.length;i++)
		{
			if(dVars[i]==0) 
				objectiveSolValue+=1;
		}

		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		// Matches the value at all ones in both parts, where every Rosenbrock term and every
		// penalty is 0.
		this.globalOptimum=0;
	}

	public void setUserLowerRangeBound(int cVars)
	{
		for(int i=0;i<cVars;i++)
			userLowerRangeBound[i]=-5.0;
	}
	
	public void setUserUpperRangeBound(int cVars)
	{
		for(int i=0;i<cVars;i++)
			userUpperRangeBound[i]=5.0;
	}
	
	public double getUserLowerRangeBound(int varIndex) {
		return this.userLowerRangeBound[varIndex];
	}

	public double getUserUpperRangeBound(int varIndex) {
		return this.userUpperRangeBound[varIndex];
	}

}
