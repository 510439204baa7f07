/*
 * Scores a mixed solution as a rotated, ill-conditioned ellipsoid over the continuous variables
 * plus a deceptive trap over the discrete bits in blocks of five; both parts reach zero at the
 * optimum. The constructor fills the bound arrays and builds the rotation matrix once. Each
 * evaluation then reuses that matrix, so cVars must have the numC length the matrix was built for.
 */
package TorreRa;

public class DeceptiveTrapRot45EllipseProblem extends AbstractProblem {
	
	double rotationAngle = 45; // in degrees
	double [][] rotationMatrix;
	
	public DeceptiveTrapRot45EllipseProblem (int numC, int numD, int pid){
		
		super(numC, numD, pid);

		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound (numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		
		this.initializeOBjectiveRotationMatrix(numC); // sets size of the rotation matrix and calculates it
	}

	public String installedProblemName(int classID) {
		return "DeceptiveTrapRot45EllipseProblem";
	}

	public void setInstalledProblemLowerRangeBound(int numOfVars){

		// Installed bounds of plus or minus 1E308 make isParameterInRangeBounds accept any finite
		// value; the search range itself comes from the user bounds of -5 to 5.
		for (int i = 0; i < numOfVars; i++){
			this.installedProblemLowerRangeBound[i] = -1E308;
		}
	}
	
	public void setInstalledProblemUpperRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.installedProblemUpperRangeBound[i] = 1E308;
		}
	}

	public double evaluateObjectiveFunction (double [] cVars, int [] dVars, int generation){

		double objectiveSolValue = 0;
		
		double [] cRotatedParameters = quareVik.StaticFunctions.matrixVectorMultiplication(this.rotationMatrix, cVars, cVars.length, cVars.length);
		
		for(int i = 0; i < cRotatedParameters.length; i++){
			
			// Weight 10^(i/(n-1)) rises from 1 to 10 across the rotated coordinates, e.g. n = 3
			// gives 1, about 3.162 and 10; with one variable the weight is 1.
			objectiveSolValue = objectiveSolValue + ( Math.pow(10,1*( cRotatedParameters.length > 1 ? (1.0*i) / (cRotatedParameters.length - 1) : 0.0 ) ) * cRotatedParameters[i]*cRotatedParameters[i] );
		}
		
		int k=5;
		// Every block must be exactly five bits, so a bit count not divisible by five ends the
		// whole program.
		if ( dVars.length % k != 0 ){
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		
		int m = dVars.length / k;
		for(int i = 0; i < m; i++){
			
			int u = 0; //trap function controller: number of bits set to 1 in a block
			
			for(int j = 0; j < k; j++){
				u = u+dVars[ (i*k)+j ];		
			}
			
			if(u == k){ // only one optimum exists, at 11111 equiv.
				objectiveSolValue = objectiveSolValue + 0;
			}
			else{
				// Adds (u+1)/5, so fewer ones score lower, e.g. u = 0 adds 0.2 and u = 4 adds 1.0,
				// while only u = 5 adds 0; the slope leads away from the single best block.
				objectiveSolValue = objectiveSolValue + (1-((1.0*(k-1-u))/k));
			}
		}
		
		return objectiveSolValue;
	}
	
	public double evaluateConstraintFunction (double [] cVars, int [] dVars){
		
		return 0;
	}
	
	public void setGlobalOptimium(int numOfVars){

		this.globalOptimum = 0;
	}
	
	public void setUserLowerRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.userLowerRangeBound[i] = -5;
		}
	}
	
	public void setUserUpperRangeBound(int numOfVars){

		for (int i = 0; i < numOfVars; i++){
			this.userUpperRangeBound[i] = 5;
		}		
	}
	
	public double getUserLowerRangeBound(int varIndex){
		
		return this.userLowerRangeBound[varIndex];
	}
	
	public double getUserUpperRangeBound(int varIndex){
		
		return this.userUpperRangeBound[varIndex];
	}
	
	public void initializeOBjectiveRotationMatrix (int numC){

		
		// create empty rotation matrices
		double [][] tempOperatorMatrix = new double [numC][numC];
		this.rotationMatrix = new double [numC][numC];
		
		
		for (int i = 0; i < numC; i++){
			for (int j = 0; j < numC; j++){
				this.rotationMatrix[i][j] = 0.0;
			}
			this.rotationMatrix[i][i] = 1.0; // create identity matrix for the operator
		}
		
		
		double aRotation = this.rotationAngle;
		
		aRotation = (aRotation / 180) * Math.PI;
		double cos_a = Math.cos(aRotation);
		double sin_a = Math.sin(aRotation);
		
		
		
		// Left-multiplies one 45-degree plane rotation for each pair w < q in order, so for n
		// variables the result is a product of n(n-1)/2 rotations; with n of 0 or 1 the identity
		// remains.
		for (int w = 0; w < numC - 1; w++){
			for (int q = w+1; q < numC; q++){
				
				
				
				
				// The operator is reset to identity for each pair so that the four entries set for
				// the previous plane do not carry over.
				for (int i = 0; i < numC; i++){
					for (int j = 0; j < numC; j++){
						tempOperatorMatrix[i][j] = 0.0;
					}
					tempOperatorMatrix[i][i] = 1.0; // create identity matrix for the operator
				}
				
				tempOperatorMatrix[w][w] = cos_a;
				tempOperatorMatrix[w][q] = -sin_a;
				tempOperatorMatrix[q][w] = sin_a;
				tempOperatorMatrix[q][q] = cos_a;
				
				double [][] newRotationMatrix = quareVik.StaticFunctions.matrixMatrixMultiplication(tempOperatorMatrix, this.rotationMatrix, numC, numC, numC);
				
				for (int i = 0; i < numC; i++){
					for (int j = 0; j < numC; j++){
						this.rotationMatrix[i][j] = newRotationMatrix[i][j];
					}
				}
			}
		}
	}
}
