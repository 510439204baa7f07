package TorreRa;

/**
 * Sphere on the continuous part plus a discrete penalty that treats a bit string and its
 * complement alike, apart from the all-ones string.
 */
public class OnemaxSphereSymmetricProblem extends AbstractProblem{

	public OnemaxSphereSymmetricProblem(int numC, int numD,int pid) {
		super(numC, numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
	}

	@Override
	public String installedProblemName(int pid) {	
		return "Onemax-Sphere-Symmetric";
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
		
		for(int i=0; i<x.length;i++)
			objectiveSolValue+= x[i]*x[i];
		
		//now we have to evaluate the discrete variables part
		//Symmetric fitness. The fitness of the CSP is set to heal (number of zeros) or tail (number of ones) whichever among the two is smaller. This is composed with sphere function. So effectively the objective space has several level sets (corresponding to number of zeros) which are all equivalent and optimum
		int totZeros=0,totOnes=0;
		for(int i=0; i<d.length;i++)
			if(d[i]==0)
				totZeros++;
		// Every value that is not 0 counts as a one here.
		totOnes=d.length-totZeros;
		
		//if exist zeros evaluate the level set
		if(totZeros==0)
			objectiveSolValue+=0.0;
		else{
			// On a tie both branches give the same value.
			if(totOnes>totZeros)
				objectiveSolValue+=totZeros+1;
			else
				objectiveSolValue+=totOnes+1;
		}
		
		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] x, int[] d) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {		
		globalOptimum=0;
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
