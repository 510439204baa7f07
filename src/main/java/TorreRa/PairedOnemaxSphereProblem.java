/*
 * Scores a benchmark in which each discrete variable is paired with the continuous variable of the
 * same index. Both arrays must have the same length, otherwise the process exits. Each pair adds
 * 2·|d − x²| + d, and the total is squared and offset by 100.
 */
package TorreRa;

public class PairedOnemaxSphereProblem extends AbstractProblem{

	double optimum;
	
	
	public PairedOnemaxSphereProblem(int numC, int numD, int pid) {
		super(numC, numD, pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
	
		// This is the smallest value the formula can return. Every pair term is non-negative and
		// is zero only when d = 0 and x = 0, leaving 0² + 100.
		optimum=100;
	}

	@Override
	public double getOptimum() {
		return optimum;
	}
	
	@Override
	public String installedProblemName(int pid) {	
		return "Paired-Onemax-Sphere";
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
		if (x.length != d.length) {
			System.out.println("Error. This problem requiries equal number of d and c variables");
			System.exit(1);
		}
		
		double objectiveSolValue = 0;
		for (int i = 0; i < d.length; i++) {
			int digit = d[i];
		}
		
		for (int i = 0; i < d.length; i++) {
			// For example, d = (1, 0) and x = (1, 0.5) give 1 + 0.5 = 1.5, and the return value is
			// 1.5² + 100 = 102.25.
			objectiveSolValue = objectiveSolValue + 2*Math.abs(d[i] - x[i]*x[i]) + d[i];
		}
		
		objectiveSolValue = objectiveSolValue*objectiveSolValue+100;
		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] x, int[] d) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {		
		// Integer division, so 5 variables give 2.
		globalOptimum=numOfVars/2;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {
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
