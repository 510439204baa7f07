package problems;

/**
 * Base for all problems. The four bound arrays are allocated here with one entry per continuous
 * variable, and each subclass constructor fills them through the abstract setters.
 */
public abstract class AbstractProblem {
	
	public int ID;
	
	double globalOptimum;

	//these range bounds are inherited from the installed problem
	//User specified ranges bounds will differ in accuracy if not the same
	double[] installedProblemLowerRangeBound;
	double[] installedProblemUpperRangeBound;
	
	//These range bounds are accepted by the user and sent to the optimizer
	double[] userLowerRangeBound;
	double[] userUpperRangeBound;
	public double weight1;
	public double weight2;
	
	/**
	 * 
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @param pID id number that will be assigned to a certain problem
	 */
	public AbstractProblem(int numC, int numD, int pID){
		// Discrete variables get no bounds, so a valid dimension index runs from 0 to numC-1.
		installedProblemLowerRangeBound = new double[numC];
		installedProblemUpperRangeBound = new double[numC];
		userLowerRangeBound = new double[numC];
		userUpperRangeBound = new double[numC];
		ID = pID;
	}

	/**
	 * Subclasses that do not override this report an optimum of 0.
	 */
	public double getOptimum() {
		return 0;
	};

	/**
	 * 
	 * @return human readable string for this problem
	 */
	public abstract String installedProblemName(int index);
	
	/**
	 * 
	 * @param cVars number of continuous variables
	 * 
	 * Sets lower range bounds of the INSTALLED problem.
	 * 
	 */
	public abstract void setInstalledProblemLowerRangeBound(int cVars);
	
	/**
	 * 
	 * @param cVars number of continuous variables
	 * 
	 * Sets upper range bounds of the INSTALLED problem.
	 */
	public abstract void setInstalledProblemUpperRangeBound(int cVars);
	
	/**
	 * 
	 * @param cVars number of continuous variables
	 * 
	 * Sets lower range bounds of the problem as it was defined for the USER.
	 * 
	 */
	public abstract void setUserLowerRangeBound(int cVars);
	
	/**
	 * 
	 * @param cVars number of continuous variables
	 * 
	 * Sets upper range bounds of the problem as it was defined for the USER.
	 */
	public abstract void setUserUpperRangeBound(int cVars);
	
	/**
	 * 
	 * @param varIndex: index of continuous variable
	 * 
	 * Returns value of lower range bound of variable provided by index.
	 */
	public abstract double getUserLowerRangeBound(int varIndex);
	
	
	/**
	 * 
	 * @param varIndex: index of continuous variable
	 * 
	 * Returns value of upper range bound of variable provided by index.
	 */
	public abstract double getUserUpperRangeBound(int varIndex);
	
	
	/**
	 * Evaluates the objective function for the given variables.
	 * 
	 * @param cVars continuous variables
	 * @param dVars discrete variables
	 * @param genN generation number
	 */
	public abstract double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN);
	

	public abstract double evaluateConstraintFunction(double[] cVars, int[] dVars);
	
	public abstract void setGlobalOptimium(int numOfVars);
	
	/**
	 * Checks if the provided parameter on a certain dimension is in the installed problems range
	 * 
	 * @param parameter: double value of a certain parameter
	 * @param dimension: dimension of the parameter
	 */
	public short isParameterInRangeBounds(double parameter, int dimension){
		
		// Bounds are inclusive: this returns 0 outside the installed range and 1 inside it. A NaN
		// parameter fails both comparisons and yields 1. A dimension of numC or more throws
		// ArrayIndexOutOfBoundsException.
		if (parameter < installedProblemLowerRangeBound[dimension] || parameter > installedProblemUpperRangeBound[dimension])
			return 0;
		return 1;
	}
	
	
	

}
