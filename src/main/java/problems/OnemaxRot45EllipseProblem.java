/*
 * Scores a candidate as a rotated ill-conditioned ellipse over the continuous variables plus one
 * point per zero bit. The constructor sets the range bounds and builds the rotation matrix once.
 * Each evaluation rotates cVars by that matrix before weighting the squared coordinates.
 */
package problems;

import quareVik.StaticFunctions;

public class OnemaxRot45EllipseProblem extends AbstractProblem{

	/**
	 * Given in degrees; it is converted to radians when the matrix is built.
	 */
	double rotationAngle=45;

	/**
	 * A numC-by-numC product of plane rotations. It is only read during evaluation, so cVars is
	 * expected to have numC entries.
	 */
	double[][] rotationMatrix;
	
	public OnemaxRot45EllipseProblem(int numC,int numD,int pid)
	{
		super(numC,numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		// This call must come before any evaluation, or rotationMatrix is still null.
		initializeOBjectiveRotationMatrix(numC);

		
	}
	public String installedProblemName(int index) {
		// Returns the same name string as OnemaxSphereProblem, so the name alone does not tell the
		// two apart.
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
		// Because a rotation fixes the origin, the continuous part is 0 only at cVars all 0.
		double[] cRotatedParameters=StaticFunctions.matrixVectorMultiplication(rotationMatrix, cVars, cVars.length,cVars.length);
		// The exponent 6i/(n-1) spreads the weights from 1 to 10^6, e.g. n=3 gives 1, 1000 and
		// 10^6. With one continuous variable the weight is 1.
		for(int i=0;i<cRotatedParameters.length;i++)
			objectiveSolValue+=(Math.pow(10,(6*(double)i/(double)Math.max(1, cRotatedParameters.length-1))) *cRotatedParameters[i]*cRotatedParameters[i]);
		
		// For example, bits 1,0,0 add 2.
		for(int i=0;i<dVars.length;i++)
		{
			if(dVars[i]==0) 
				objectiveSolValue+=1;
		}

		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		// Reached at cVars all 0 and all bits 1.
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
	
	/**
	 * Composes one plane rotation per coordinate pair, each left-multiplied onto the running
	 * product. numC=2 gives a single 45-degree rotation; numC=1 leaves the identity.
	 */
	public void initializeOBjectiveRotationMatrix(int numC)
	{
		double matrix[][]=new double[numC][numC];
		this.rotationMatrix=new double[numC][numC];
		for(int i=0;i<numC;i++)
		{
			for(int j=0;j<numC;j++)
				this.rotationMatrix[i][j]=0;
			this.rotationMatrix[i][i]=1;
		}

		//Compose rotations by theta degrees in every coordinate plane
		double theta=this.rotationAngle/180*Math.PI;
		double cos_theta=Math.cos(theta);
		double sin_theta=Math.sin(theta);
					
	   for(int index0=0;index0<numC-1;index0++)
	   {
		 for(int index1 = index0+1;index1<numC;index1++)
		 {
				//set matrix to identity matrix 
				for(int i=0;i<numC;i++)
				{
					for(int j=0;j<numC;j++)
						matrix[i][j]=0;
					matrix[i][i]=1;
				}
									
				matrix[index0][index0]=cos_theta;
				matrix[index0][index1]=-sin_theta;
				matrix[index1][index0]=sin_theta;
				matrix[index1][index1]=cos_theta;
					
				// Left-multiplying fixes the order in which the plane rotations apply, and that
				// order changes the result.
				double ret[][]=StaticFunctions.matrixMatrixMultiplication(matrix,rotationMatrix, numC,numC ,numC);
				for(int i=0;i<numC;i++)
					for(int j=0;j<numC;j++)
						this.rotationMatrix[i][j]=ret[i][j];
			}
			}
				
	}

	
}
