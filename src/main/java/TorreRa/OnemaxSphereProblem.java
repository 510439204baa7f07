/*
 * Scores a mixed continuous/discrete minimisation benchmark: the sum of squares of the continuous
 * variables plus 1 for every discrete variable equal to 0. The constructor fills the inherited
 * bound arrays for the first numC continuous variables, and no other state is kept.
 */
package TorreRa;

public class OnemaxSphereProblem extends AbstractProblem{

	public OnemaxSphereProblem(int numC, int numD,int pid) {
		super(numC, numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
	}

	@Override
	public String installedProblemName(int pid) {	
		return "Onemax-Sphere";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for(int i=0; i<cVars;i++)
			installedProblemLowerRangeBound[i]=-1E308;
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for(int i=0; i<cVars;i++)
			installedProblemUpperRangeBound[i]=1E308;
	}

	@Override
	public double evaluateObjectiveFunction(double[] x, int[] d, int genN) {
		double objectiveSolValue=0;
		
		// For example, x = (1, -2) and d = (0, 1, 0) give 1 + 4 + 2 = 7.
		for(int i=0; i<x.length;i++)
			objectiveSolValue+= x[i]*x[i];
		
		//now we have to evaluate the discrete variables part
		//one max we need to keep correlation among solution that are similar 
		for(int i=0; i<d.length;i++)
			if(d[i]==0)
				objectiveSolValue+=1.0;
		
		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] x, int[] d) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {		
		// Reached when every x is zero and no discrete variable equals 0.
		globalOptimum=0;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {
		// Sampling range of ±5, narrower than the installed ±1E308 bounds.
		for(int i=0; i<cVars;i++)
			userLowerRangeBound[i]=-5.0;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		for(int i=0; i<cVars;i++)
			userUpperRangeBound[i]=5.0;		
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
