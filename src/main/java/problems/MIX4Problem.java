/*
 * Evaluates a three-continuous, four-integer test problem as a separable quadratic in the
 * continuous variables minus a weighted sum of the integers. A penalty equal to a 400-scaled
 * squared-violation total times the generation number is added. Fifteen inequalities g <= 0 bound
 * each continuous variable to [0, 10] and couple the continuous variables to the integers through
 * linear and quadratic caps. The constructor sets wide installed bounds for numC variables and
 * user ranges [0, 10] for the first three. The value 4.5796 is held both in the optimum field and
 * through setGlobalOptimium.
 */
package problems;

public class MIX4Problem extends AbstractProblem{

	double optimum;

	
	public MIX4Problem(int numC, int numD, int pid){
		
		super(numC, numD, pid);
		
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		optimum = 4.5796;
	}

	@Override
	public double getOptimum() {
		
		return optimum;
	}

	@Override
	public String installedProblemName(int index) {

		return "MIX4Problem";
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

	/**
	 * Reads three continuous and four integer values, so the input arrays need at least that many
	 * entries.
	 */
	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {

		double d1 = dVars[0];
		double d2 = dVars[1];
		double d3 = dVars[2];
		double d4 = dVars[3];
		double c1 = cVars[0];
		double c2 = cVars[1];
		double c3 = cVars[2];
		
		double result = 0.0;
	
		//objective function
		result = 6.0+Math.pow(c1-1, 2)+Math.pow(c2-2, 2)+Math.pow(c3-3, 2)-d1-3*d2-d3-0.693147180559945*d4;
		
		//calculate constraint violation
		double penalty = evaluateConstraintFunction(cVars, dVars) * genN;

		//add penalty
		result = result + penalty;

		return result;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {

		double d1 = dVars[0];
		double d2 = dVars[1];
		double d3 = dVars[2];
		double d4 = dVars[3];
		double c1 = cVars[0];
		double c2 = cVars[1];
		double c3 = cVars[2];
		
		double constraint_value = 0.0;
		
		// Each violated inequality adds its excess squared. With c = (1, 2, 3) and all integers 0,
		// the sum row exceeds 5 by 1 and adds 1 from that row alone, while several quadratic rows
		// add far more.
		if(!(-c1<=0)) {constraint_value=constraint_value+Math.pow(-c1,2);}
		if(!(-c2<=0)) {constraint_value=constraint_value+Math.pow(-c2,2);}
		if(!(-c3<=0)) {constraint_value=constraint_value+Math.pow(-c3,2);}
		if(!(c1-10<=0)) {constraint_value=constraint_value+Math.pow(c1-10,2);}
		if(!(c2-10<=0)) {constraint_value=constraint_value+Math.pow(c2-10,2);}
		if(!(c3-10<=0)) {constraint_value=constraint_value+Math.pow(c3-10,2);}
		if(!(c1+c2+c3+d1+d2+d3-5<=0)) {constraint_value=constraint_value+Math.pow(c1+c2+c3+d1+d2+d3-5,2);}
		if(!(c1*c1+c2*c2+c3*c3+d3-5.5<=0)) {constraint_value=constraint_value+Math.pow(c1*c1+c2*c2+c3*c3+d3-5.5,2);}
		if(!(c1+d1-1.2<=0)) {constraint_value=constraint_value+Math.pow(c1+d1-1.2,2);}
		if(!(c2+d2-1.8<=0)) {constraint_value=constraint_value+Math.pow(c2+d2-1.8,2);}
		if(!(c3+d3-2.5<=0)) {constraint_value=constraint_value+Math.pow(c3+d3-2.5,2);}
		if(!(c1+d4-1.2<=0)) {constraint_value=constraint_value+Math.pow(c1+d4-1.2,2);}
		if(!(c2*c2+d2-1.64<=0)) {constraint_value=constraint_value+Math.pow(c2*c2+d2-1.64,2);}
		if(!(c3*c3+d3-4.25<=0)) {constraint_value=constraint_value+Math.pow(c3*c3+d3-4.25,2);}
		if(!(c3*c3+d2-4.64<=0)) {constraint_value=constraint_value+Math.pow(c3*c3+d2-4.64,2);}
		
		// Totals below 1e-9 count as feasible.
		if(constraint_value<1e-9){
			constraint_value = 0;
		}
		

		double mult = 1.0;
		
		mult = Math.pow(20, 2);
		
		double constRet = 0.0;
		
		
		// A nonzero total is scaled by 400 before evaluateObjectiveFunction multiplies it by genN.
		// A raw violation of 0.01 at generation 10 therefore adds 40.
		if(constraint_value==0){
		constRet = constraint_value*1;
		}else{
		constRet = constraint_value*mult;
		}
		
		
		return constRet;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {

		// Matches the value the constructor stores in optimum.
		globalOptimum = 4.5796;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {

		userLowerRangeBound[0] = 0.0;
		userLowerRangeBound[1] = 0.0;
		userLowerRangeBound[2] = 0.0;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {

		userUpperRangeBound[0] = 10.0;
		userUpperRangeBound[1] = 10.0;
		userUpperRangeBound[2] = 10.0;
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
