/*
 * Evaluates a one-continuous, one-integer test problem as a penalised objective: 2|r| + d, plus a
 * scaled sum of squared constraint violations multiplied by the generation number. Because of that
 * multiplication, the same infeasible point costs more later in a run. The constructor fills wide
 * installed bounds for numC variables and sets the user range of the single continuous variable to
 * [0, 1.6]. evaluateObjectiveFunction calls evaluateConstraintFunction for the penalty, and the
 * optimum field and setGlobalOptimium both hold 2.0.
 */
package problems;

public class MIX1Problem extends AbstractProblem{

	double optimum;

	public MIX1Problem(int numC, int numD, int pid){
		super(numC, numD, pid);
		
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		optimum = 2.0;
	}

	
	@Override
	public double getOptimum() {

		return optimum;
	}

	@Override
	public String installedProblemName(int index) {

		return "MIX1Problem";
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

		// The objective uses |r| while the constraints see the signed value, so a negative r is
		// discouraged only through the penalty.
		double r = Math.abs(cVars[0]);
		double d = (double)dVars[0];

		double result = 0.0;

		//objective function
		result = 2.0 * r + d;

		//calculate constraint violation
		double penalty = evaluateConstraintFunction(cVars, dVars) * genN;

		//add penalty
		result = result + penalty;

		return result;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {

		double r = cVars[0];
		double d = dVars[0];

		double constraint_value = 0.0;

		// Each violated inequality g <= 0 adds g squared, and satisfied ones add nothing. For
		// example, r = 1, d = 0 violates only the last check, adding (1.25 - 1)^2 = 0.0625.
		if(!(-r<=0)) {constraint_value=constraint_value+Math.pow(-r,2);}
		if(!(r-1.6<=0)) {constraint_value=constraint_value+Math.pow(r-1.6,2);}
		if(!(-1.6+r+d<=0)) {constraint_value=constraint_value+Math.pow(-1.6+r+d,2);}
		if(!(1.25-r*r-d*d<=0)) {constraint_value=constraint_value+Math.pow(1.25-r*r-d*d,2);}

		// Totals below 1e-9 count as feasible.
		if(constraint_value<1e-9){
			constraint_value = 0;
		}
		
		double mult = 1.0;
		
		mult = Math.pow(20, 2);

		double constRet = 0.0;
		
		// A nonzero total is scaled by 400. The example above returns 25 and, at generation 3,
		// adds 75 to the objective.
		if(constraint_value==0){
		constRet = constraint_value*1;
		}else{
		constRet = constraint_value*mult;
		}
		
		return constRet;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {

		globalOptimum = 2.000;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {

		userLowerRangeBound[0]=0.0;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {

		userUpperRangeBound[0]=1.6;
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
