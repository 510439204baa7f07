package problems;

import quareVik.StaticFunctions;

/**
 * An unshifted rotated ellipse with minimum 0 at the origin, plus a deceptive trap over blocks of
 * five dVars.
 */
public class DeceptiveTrapRot45EllipseProblem extends AbstractProblem {
	
	
	
	double rotationAngle = 45;
	double rotationMatrix[][]; 
	public DeceptiveTrapRot45EllipseProblem(int numC, int numD, int ID) {
		super(numC, numD, ID);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		initializeOBjectiveRotationMatrix(numC);
	}

	@Override
	public String installedProblemName(int index) {
		return "DeceptiveTrapRot45EllipseProblem";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemLowerRangeBound[i] = -1E308;	
		}
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemUpperRangeBound[i] = 1E308;
		}

	}

	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
		double objectiveSolValue = 0.0;
		
		
		// cVars must hold numC values to match rotationMatrix. The weights run from 1 to 10 as
		// 10^(i/(n-1)); a single variable gets weight 1.
		double[] cRotatedParameters = StaticFunctions.matrixVectorMultiplication(rotationMatrix, cVars, cVars.length, cVars.length);	
		
		//Ellipse objective function - rotated
		for (int i=0; i<cRotatedParameters.length; i++) 
			objectiveSolValue += Math.pow(10, 1*((double)i/(double)Math.max(1, cRotatedParameters.length-1))) * cRotatedParameters[i]*cRotatedParameters[i];
		
		
		int k = 5;
		
		// Exits the JVM with status 1 when the length is not divisible by 5.
		if(dVars.length % k !=0){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		int m = dVars.length/k;
		
		
		int u;
		
		for (int i=0; i<m; i++){	// i goes through each block (of 5 dVars)
			
			u=0;
			for(int j=0; j<k; j++){
				u += dVars[i*k+j];		// numar de variabile egal cu 1 in block-ul i
			}
			
			
			
			// Any other block adds (u+1)/k: 0.2, 0.4, 0.6, 0.8, 1.0 for u = 0..4. Adding ones
			// raises the score until the all-ones block drops to 0.
			if(u ==k)	objectiveSolValue += 0.;
			else	objectiveSolValue += 1. - ((double)(k-1-u) / (double)k);

			}
		
		
		return objectiveSolValue;

	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		return 0.0;
	}



	@Override
	public void setGlobalOptimium(int numOfVars) {  globalOptimum = 0.;   }

	@Override
	public void setUserLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			userLowerRangeBound[i] = -5.0;	
		}
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			userUpperRangeBound[i] = 5.0;	
		}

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
		double[][] matrix = new double[numC][numC];
		rotationMatrix = new double[numC][numC];
		
		// initialize rotationMatrix to identity:
		for (int i=0; i<numC; i++){

			for (int j=0; j<numC; j++){
				rotationMatrix[i][j] = 0.;}
			rotationMatrix[i][i] = 1.;

		}


		// modify matrix; create rotation matrix with angle theta for all dimensions - this is currently rotating the variables pt. ellipse function
		double theta = rotationAngle / 180. * Math.PI;
		double cos_theta = Math.cos(theta);
		double sin_theta = Math.sin(theta);
		

		
		
		// Left-multiplies a 45° plane rotation for each axis pair in turn; matrix is reset to
		// identity before each pair.
		for (int index0=0; index0<numC-1; index0++){
			for (int index1=index0+1; index1<numC; index1++){

				//matrix becomes an identity matrix
				for (int i=0; i<numC; i++){
					for (int j=0; j<numC; j++)
						matrix[i][j] = 0.;
					matrix[i][i] = 1.;
				}
					// while index0 is independent of i; for every index0; only rows modified: index0 and index1
				matrix[index0][index0] = cos_theta ;		matrix[index0][index1] = - sin_theta;
				matrix[index1][index0] = sin_theta ;		matrix[index1][index1] = cos_theta;

				
				double[][] product = StaticFunctions.matrixMatrixMultiplication(matrix, rotationMatrix, numC, numC, numC);
				for (int i=0; i<numC; i++)
					for (int j=0; j<numC; j++)
					rotationMatrix[i][j] = product[i][j] ;
			}
		}

	}


}
