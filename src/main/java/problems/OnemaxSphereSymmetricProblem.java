/*
 * Sphere over the continuous variables plus a bit penalty that depends on the count of zeros. The
 * penalty is 0 only with no zeros at all. Otherwise it is one more than the smaller of the zero
 * and one counts.
 */
package problems;

public class OnemaxSphereSymmetricProblem extends AbstractProblem{

	public OnemaxSphereSymmetricProblem(int numC,int numD,int pid)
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
		for(int i=0;i<cVars.length;i++)
		{
			objectiveSolValue+=cVars[i]*cVars[i];
		}
		
		int totZeros=0;
		int totOnes=0;
		for(int i=0;i<dVars.length;i++)
		{
			
			if(dVars[i]==0) 
			{
				totZeros++;
			}
			
			
		}
		// Every non-zero value is counted as a one.
		totOnes=dVars.length-totZeros;
		//no penalty without zeros, otherwise one more than the less frequent value's count
		if(totZeros==0)
			objectiveSolValue+=0;
		else
		{
			// With 10 bits: 3 zeros add 4, 8 zeros add 3 and 5 zeros add 6. All zeros add 1, so
			// the best all-zeros string still scores 1.
			if(totOnes>totZeros)
				objectiveSolValue+=(totZeros+1);
			else
				objectiveSolValue+=(totOnes+1);
		}
		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		// Reached only with no zero bits and cVars all 0.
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
