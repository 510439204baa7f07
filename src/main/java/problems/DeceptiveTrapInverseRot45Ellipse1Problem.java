package problems;

import quareVik.StaticFunctions;

/**
 * A rotated ellipse on cVars, shifted so its minimum lies where every rotated coordinate equals 1,
 * plus a trap on each block of five dVars where an all-zero block scores lowest.
 */
public class DeceptiveTrapInverseRot45Ellipse1Problem extends AbstractProblem {
	
	
	
	double rotationAngle = 45;
	double rotationMatrix[][]; 
	public DeceptiveTrapInverseRot45Ellipse1Problem(int numC, int numD, int ID) {
		super(numC, numD, ID);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		initializeOBjectiveRotationMatrix(numC);
	}

	@Override
	public String installedProblemName(int index) {
		return "DeceptiveTrapInverseRot45Ellipse1Problem";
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
		
		
		

		// rotationMatrix is numC×numC, so cVars must hold exactly numC values. Ellipse weights are
		// 10^(i/(n-1)); for 3 variables they are 1, ≈3.16 and 10. With a single variable the
		// weight is 1.
		double[] cRotatedParameters = StaticFunctions.matrixVectorMultiplication(rotationMatrix, cVars, cVars.length, cVars.length);	
		
		//Ellipse objective function - rotated
		for (int i=0; i<cRotatedParameters.length; i++) 
			objectiveSolValue += Math.pow(10, 1*((double)i/(double)Math.max(1, cRotatedParameters.length-1))) * (cRotatedParameters[i]-1)*(cRotatedParameters[i]-1);
		
		double test2 = objectiveSolValue;
//////////////////////////////////////////////////////////////////////////////////////
		
		// Deceptive trap/module objective function
		
		int k = 5;
		
		// This ends the whole JVM with status 1 instead of throwing.
		if(dVars.length % k !=0){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		int m = dVars.length/k;
		
		
		
		int u;
		
		for (int i=0; i<m; i++){	// i goes through each block (of 5 dVars)
			
			u=0;
			for(int j=0; j<k; j++){
				// Assumes each dVar is 0 or 1, so u counts the ones in the block.
				u += dVars[i*k+j];		// numar de variabile egal cu 1 in block-ul i
			}
			
			
			// Scores 0, 1, 0.8, 0.6, 0.4, 0.2 for u = 0..5; any other u adds nothing.
			if(u ==0)	{objectiveSolValue += 0.;}
			else if(u ==1)	objectiveSolValue += 1.;
			else if(u ==2)	objectiveSolValue += 0.8;
			else if(u ==3)	objectiveSolValue += 0.6;
			else if(u ==4)	objectiveSolValue += 0.4;
			else if(u ==5)	objectiveSolValue += 0.2;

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
		

		
		
		// Left-multiplies one 45° plane rotation for every pair of axes in turn, so the pair order
		// matters. matrix is reset to identity first because the previous pair left its four
		// entries there. For numC=2 the result is the single rotation with cos = sin ≈ 0.7071.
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
