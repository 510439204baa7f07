/*
 * Evaluates a two-continuous, one-integer test problem as a quadratic cost in the first continuous
 * variable minus 0.7 per unit of the integer. A penalty equal to a scaled squared-violation sum
 * times the generation number is added. The second continuous variable enters only through the
 * constraints, which tie it to the first through an exponential and to the integer through a
 * linear bound. The constructor sets wide installed bounds and user ranges [0.2, 1] and [-2.22554,
 * -1]. The value 1.07653962336502 is kept both in optimum and through setGlobalOptimium.
 */
package problems;

public class MIX3Problem extends AbstractProblem{
	
	double optimum;

	
	public MIX3Problem(int numC, int numD, int pid){
		super(numC, numD, pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		optimum = 1.07653962336502;
	}
	
	@Override
	public double getOptimum() {
		
		return optimum;
	}

	@Override
	public String installedProblemName(int index) {
	
		return "MIX3Problem";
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
		
		double r1 = cVars[0];
		double r2 = cVars[1];
		double d = (double)dVars[0];
		
		double result = 0.0;
	
		//objective function
		result = 0.8+5*Math.pow(r1-0.5,2)-0.7*d;
		
		//replace a NaN result with a very poor value
		if(Double.isNaN(result))
		{
			// A NaN cost is replaced by 999999, so it is ordered like any other very poor value.
			result = 999999;
		}
		
		//calculate constraint violation
		double penalty = evaluateConstraintFunction(cVars, dVars) * genN;
	 
		//add penalty
		result = result + penalty;	

		return result;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		

		double r1 = cVars[0];
		double r2 = cVars[1];
		double d = (double)dVars[0];
		
		double constraint_value = 0.0;
		
		if(!(-r1+0.2<=0)) {constraint_value=constraint_value+Math.pow(-r1+0.2,2);}
		if(!(r1-1<=0)) {constraint_value=constraint_value+Math.pow(r1-1,2);}
		if(!(-r2-2.22554<=0)) {constraint_value=constraint_value+Math.pow(-r2-2.22554,2);}
		if(!(r2+1<=0)) {constraint_value=constraint_value+Math.pow(r2+1,2);}
		// Requires r2 >= -exp(r1 - 0.2); at r1 = 0.2 that means r2 >= -1.
		if(!(-Math.exp(r1-0.2)-r2<=0)) {constraint_value=constraint_value+Math.pow(-Math.exp(r1-0.2)-r2,2);}
		// With d = 1 this needs r2 <= -2.1, and the next check needs r1 <= 1.2. With d = 0 the
		// next check forces r1 <= 0, which conflicts with r1 >= 0.2, so d = 0 is never feasible.
		if(!(r2+1.1*d+1<=0)) {constraint_value=constraint_value+Math.pow(r2+1.1*d+1,2);}
		if(!(r1-1.2*d<=0)) {constraint_value=constraint_value+Math.pow(r1-1.2*d,2);}
		
		double mult = 1.0;
		
		mult = Math.pow(20, 2);

		double constRet = 0.0;
		
		
		// Any positive total, however small, is scaled by 400; no tolerance is applied here.
		if(constraint_value==0){
		constRet = constraint_value*1;
		}else{
		constRet = constraint_value*mult;
		}
		
		
		return constRet;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		
		globalOptimum = 1.07653962336502;
	}
	
	@Override
	public void setUserLowerRangeBound(int cVars) {
		
		userLowerRangeBound[0]=0.2;
		userLowerRangeBound[1]=-2.22554;
	}
	
	@Override
	public void setUserUpperRangeBound(int cVars) {
		
		userUpperRangeBound[0]=1.0;
		userUpperRangeBound[1]=-1.0;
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
