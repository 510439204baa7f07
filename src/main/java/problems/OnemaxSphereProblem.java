/*
 * Sphere over the continuous variables plus one point per zero bit, with no constraints and a
 * global optimum of 0. For example, cVars (1,2) with bits 1,0 scores 1+4+1=6.
 */
package problems;

public class OnemaxSphereProblem extends AbstractProblem{

	public OnemaxSphereProblem(int numC,int numD,int pid)
	{
		super(numC,numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);

		
	}
	public String installedProblemName(int index) {
		return "Onemax-Sphere";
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
		// An empty cVars contributes 0.
		for(int i=0;i<cVars.length;i++)
		{
			objectiveSolValue+=cVars[i]*cVars[i];
		}
		
		// Only exact zeros are penalised; any other integer counts as a one.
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
		// Reached at cVars all 0 and all bits 1.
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
