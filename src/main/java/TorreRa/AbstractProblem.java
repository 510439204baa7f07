package TorreRa;

public abstract class AbstractProblem {

	public int ID; 
	double globalOptimum;

	// installed problem ranges allowed by the implementation of the problem itself (i.e., the max range to
	// which each decision variable can be adjusted, regardless of if the user chooses
	// to use a subset of these within her analysis)
	double [] installedProblemLowerRangeBound;
	double [] installedProblemUpperRangeBound;
	
	double [] userLowerRangeBound;
	double [] userUpperRangeBound;
	
	public double weight1;
	public double weight2;

	/**
	 * Only the continuous-variable bound arrays are built, each sized to numC; numD is not used
	 * here, so subclasses fill indices 0 to numC-1.
	 */
	public AbstractProblem (int numC, int numD, int pID){

		installedProblemLowerRangeBound = new double [numC];
		installedProblemUpperRangeBound = new double [numC];
		userLowerRangeBound = new double [numC];
		userUpperRangeBound = new double [numC];
		
		this.ID = pID;
	}
	
	public abstract String installedProblemName (int classID);
	public abstract void setInstalledProblemLowerRangeBound (int numOfVars);
	public abstract void setInstalledProblemUpperRangeBound (int numOfVars);
	public abstract void setUserLowerRangeBound (int numOfVars);
	public abstract void setUserUpperRangeBound (int numOfVars);
	public abstract double getUserLowerRangeBound (int varIndex);
	public abstract double getUserUpperRangeBound (int varIndex);
	public abstract double evaluateObjectiveFunction (double [] contParameters, int [] discParameters, int generation);
	public abstract double evaluateConstraintFunction (double [] contParameters, int [] discParameters);
	public abstract void setGlobalOptimium (int numOfVars);
	
	
	/**
	 * Returns 1 when the value lies within the installed bounds of that dimension, both ends
	 * inclusive, and 0 otherwise; dimension must be below numC.
	 */
	public short isParameterInRangeBounds(double parameter, int dimension){

		if (parameter < installedProblemLowerRangeBound[dimension] || parameter > installedProblemUpperRangeBound[dimension])
			return 0;
		else
			return 1;
	}

	
	/**
	 * Default optimum of zero, for subclasses that do not override it.
	 */
	public double getOptimum(){
		return 0;
	}
}
