/*
 * Evaluates a two-continuous, three-integer test problem as a linear cost plus a penalty. The
 * penalty is built from squared violations of inequality and equality constraints, scaled by 400
 * and then by 1000 times the generation number. The constructor sets wide installed bounds for
 * numC variables and user ranges [1, 10] for both continuous variables. evaluateConstraintFunction
 * may rewrite entries of the cVars array it receives, so callers see those changes after
 * evaluateObjectiveFunction returns. The value 7.6672 is held both in the optimum field and
 * through setGlobalOptimium.
 */
package problems;

public class MIX2Problem extends AbstractProblem{
	
	double optimum;

	
	public MIX2Problem(int numC, int numD, int pid){
		
		super(numC, numD, pid);
		
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		optimum = 7.6672;
	}
	
	
	@Override
	public double getOptimum() {
		
		return optimum;
	}

	@Override
	public String installedProblemName(int index) {
		
		return "MIX2Problem";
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

		double d1 = (double)dVars[0];
		double d2 = (double)dVars[1];
		double d3 = (double)dVars[2];
		double c1 = cVars[0];
		double c2 = cVars[1];
		
		double result = 0.0;
	
		//objective function
		result = 2.0 * c1 + 3.0 * c2 + 1.5 * d1 + 2.0 * d2 - 0.5 * d3;
		
		//calculate constraint violation
		double penalty = evaluateConstraintFunction(cVars, dVars) * (1000 * genN/1);

		//add penalty
		result = result + penalty;

		return result;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		
		// Either of the first two continuous values above 100000 is replaced by 100 in the
		// caller's array before the constraints are checked.
		for(int i=0;i<2;i++){
			if(cVars[i]>100000){
				cVars[i] = 100;
			}
		}
		
		double d1 = (double)dVars[0];
		double d2 = (double)dVars[1];
		double d3 = (double)dVars[2];
		double c1 = cVars[0];
		double c2 = cVars[1];
		
		double constraint_value = 0.0;
		
		// Each inequality g <= 0 adds g squared only when it is violated.
		if(!(-c1+1<=0)) {constraint_value=constraint_value+Math.pow(-c1+1,2);}
		if(!(-c2+1<=0)) {constraint_value=constraint_value+Math.pow(-c2+1,2);}
		if(!(c1-10<=0)) {constraint_value=constraint_value+Math.pow(c1-10,2);}
		if(!(c2-10<=0)) {constraint_value=constraint_value+Math.pow(c2-10,2);}
		if(!(c1+d1-1.6<=0)) {constraint_value=constraint_value+Math.pow(c1+d1-1.6,2);}
		if(!(1.333*c2+d2-3<=0)) {constraint_value=constraint_value+Math.pow(1.333*c2+d2-3,2);}
		// The last three checks are equalities: any residual with magnitude 1e-9 or more adds its
		// square. For example, c1 = 1, d1 = 0 leaves -0.25 and adds 0.0625.
		if(!(Math.abs(c1*c1+d1-1.25)<=1.0E-9)) {constraint_value=constraint_value+Math.pow(c1*c1+d1-1.25,2);}
		// c2 to the power 1.5 is NaN for negative c2; in that case a flat 500000 is added in place
		// of the equality term.
		double test = Math.pow(c2,1.5);
		if(Double.isNaN(test)) {constraint_value=constraint_value+500000;}
		else if(!(Math.abs(Math.pow(c2,1.5)+1.5*d2-3)<1.0E-9)) {constraint_value=constraint_value+Math.pow(Math.pow(c2,1.5)+1.5*d2-3,2);}
		if(!(Math.abs(-d1-d2+d3)<1.0E-9)) {constraint_value=constraint_value+Math.pow(-d1-d2+d3,2);}
		
		// Totals below 1e-9 count as feasible.
		if(constraint_value<1e-9){
			constraint_value = 0;
		}
		
		
		double mult = 1.0;
		
		mult = Math.pow(20, 2);
		
		double constRet = 0.0;
		
		// A nonzero total is scaled by 400, while zero stays zero, so a feasible point pays no
		// penalty.
		if(constraint_value==0){
			constRet = constraint_value*1;
		}else{
			constRet = constraint_value*mult;
		}
		
		return constRet;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		
		globalOptimum = 7.6672;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {

		userLowerRangeBound[0] = 1;
		userLowerRangeBound[1] = 1;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {

		userUpperRangeBound[0] = 10;
		userUpperRangeBound[1] = 10;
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
