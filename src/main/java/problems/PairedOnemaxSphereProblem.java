/*
 * Pairs each bit with the continuous variable at the same index and sums 2|d-c²|+d over the pairs.
 * It then squares that sum and adds 100, so the lowest possible value is 100, which getOptimum
 * returns. Both vectors must have equal length or the process exits.
 */
package problems;

public class PairedOnemaxSphereProblem extends AbstractProblem{
	/**
	 * Holds 100, the score when every bit is 0 and every continuous value is 0.
	 */
	double  optimum;
	public PairedOnemaxSphereProblem(int numC,int numD,int pid)
	{
		super(numC,numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		optimum=100;
		
	}
	
	public double getOptimum()
	{
		return this.optimum;
	}

	public String installedProblemName(int index) {
		return "Paired-Onemax-Sphere";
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
		// The whole process exits on unequal lengths, before any scoring is done.
		if(cVars.length!=dVars.length)	{System.out.println("Error. This problem requiries equal number of d and c variables"); System.exit(1);}
		double objectiveSolValue=0.0;
		
		for(int i=0;i<cVars.length;i++)	
		{	
		}
		
		for(int i=0;i<dVars.length;i++)
		{
			int x=dVars[i];
		}

		for(int i=0;i<dVars.length;i++)
		{
			// A pair (d=0, c=0) adds 0 and a pair (d=1, c=±1) adds 1. A pair (d=1, c=0) adds 3.
			objectiveSolValue+=2*Math.abs(dVars[i]-(cVars[i]*cVars[i]))+dVars[i];
		}
		

		// For bits (1,0) and cVars (1,0), the sum is 1, so the result is 1+100=101.
		return (objectiveSolValue*objectiveSolValue)+100;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		// Integer division happens before the value is stored, so numOfVars=5 gives 2.
		this.globalOptimum= numOfVars/2;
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
