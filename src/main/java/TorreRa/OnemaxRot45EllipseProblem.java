/*
 * Defines a mixed continuous/discrete minimisation benchmark: the continuous vector is rotated by
 * a fixed matrix and scored as an ill-conditioned ellipsoid, and each discrete variable equal to 0
 * adds 1. The constructor fills the inherited bound arrays and then builds the rotation matrix
 * once. Every evaluation reads that matrix, so its numC rows and columns must match the length of
 * the continuous vector passed in.
 */
package TorreRa;

public class OnemaxRot45EllipseProblem extends AbstractProblem{

	double rotationAngle=45;//in degree
	
	/**
	 * The product of all plane rotations, written only by initializeOBjectiveRotationMatrix and
	 * read in evaluateObjectiveFunction.
	 */
	double[][] rotationMatrix;
	
	public OnemaxRot45EllipseProblem(int numC, int numD,int pid) {
		super(numC, numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		initializeOBjectiveRotationMatrix(numC);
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
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
		double objectiveSolValue=0;
		
		//apply rotation to objective variables
		double[] cRotatedParameters = quareVik.StaticFunctions.matrixVectorMultiplication(this.rotationMatrix, cVars, cVars.length, cVars.length);
		
		// Weights grow geometrically from 1 to 1e6: with three variables the exponents are 0, 3
		// and 6, giving weights 1, 1000 and 1e6. Math.max(1, n-1) keeps a single variable from
		// dividing by zero, so its weight is 1.
		for(int i=0; i<cRotatedParameters.length;i++)
			objectiveSolValue+= Math.pow(10, 6.0*(((double)i)/((double)Math.max(1, cRotatedParameters.length-1)))) * cRotatedParameters[i]*cRotatedParameters[i];
		
		//now we have to evaluate the discrete variables part
		//one max we need to keep correlation among solution that are similar 
		for(int i=0; i<dVars.length;i++)
			if(dVars[i]==0)
				objectiveSolValue+=1.0;
		
		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] x, int[] d) {
		return 0;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {		
		// Zero is reachable because a zero vector stays zero after rotation and the discrete
		// penalty vanishes when no variable equals 0.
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

	public void initializeOBjectiveRotationMatrix(int numC){
		double[][] matrix=new double[numC][numC];
		rotationMatrix=new double[numC][numC];
		
		int i,j;
		
		//Initialize rotation matrix to identity
		for(i=0;i<numC;i++){
			for(j=0;j<numC;j++)
				rotationMatrix[i][j]=0;
			rotationMatrix[i][i]=1;
		}
		
		
		double theta=rotationAngle/180.0*Math.PI;
		double cos_theta=Math.cos(theta);
		double sin_theta=Math.sin(theta);
		//generate a rotation matrix inbetween all dimensions. Each element of this matrix is one if i=j and all the others zero. 
		for(int index0=0;index0<numC-1;index0++){
			for(int index1=index0+1;index1<numC;index1++){
				
				//Initialize temp rotation matrix to identity
				for(i=0;i<numC;i++){
					// The temporary matrix is reset on each pass, because otherwise the previous
					// pair's cosine and sine entries would remain.
					for(j=0;j<numC;j++)
						matrix[i][j]=0;
					matrix[i][i]=1;
				}
				
				// Rotation in the plane (index0, index1): the identity except for these four
				// entries. With three variables the passes use the planes (0,1), (0,2) and (1,2).
				matrix[index0][index0]=cos_theta;
				matrix[index0][index1]=-sin_theta;
				matrix[index1][index0]=sin_theta;
				matrix[index1][index1]=cos_theta;
				
				// Left-multiplying applies the newest plane rotation after all earlier ones; a
				// product of rotations stays orthogonal, so vector lengths are preserved.
				double[][] product=quareVik.StaticFunctions.matrixMatrixMultiplication(matrix, rotationMatrix, numC, numC, numC);
				
				for(i=0;i<numC;i++)
					for(j=0;j<numC;j++)
						rotationMatrix[i][j]=product[i][j];
								
			}
		}

	}
	
	
	
}
