/*
 * Scores one mixed continuous/binary candidate as a weighted sum of two opposed objectives, using
 * the inherited weight1 and weight2. The first is a scaled sphere around the origin plus a 5-bit
 * trap that is zero only for all-ones blocks. The second is a scaled sphere around 1 plus a trap
 * that is zero only for all-zeros blocks. The constructor fills the range bounds and builds a
 * 45-degree rotation matrix before any evaluation. Constraints always evaluate to 0.
 */
package problems;

import quareVik.StaticFunctions;

public class MO_3 extends AbstractProblem{
	/**
	 * Returned by getOptimum and set to 0.0 in the constructor; it is kept apart from the
	 * inherited globalOptimum that setGlobalOptimium writes.
	 */
	double  optimum;
	/**
	 * Given in degrees; initializeOBjectiveRotationMatrix converts it to radians.
	 */
	double rotationAngle=45;
	double [][] rotationMatrix;
	/**
	 * The bound setters index the inherited arrays up to numC, so those arrays need at least numC
	 * entries.
	 */
	public MO_3(int numC,int numD,int pid)
	{
		super(numC,numD,pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		optimum=0.0;
		this.initializeOBjectiveRotationMatrix(numC);
		

		
	}
	
	public double getOptimum()
	{
		return this.optimum;
	}

	public String installedProblemName(int index) {
		return "OneMaxSphere + ZeroMaxSphere(-t)";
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
	

	
	public double evaluateObjectiveFunction(double cVars[], int dVars[],int genN) {
		double wObjValue=0.0;
		double objective1SolValue=0.0;
		double objective2SolValue=0.0;
		double w1=0.0,w2=0.0;
			// The weights are read at each call, so a change to weight1 or weight2 affects the
			// next evaluation.
			w1=this.weight1;
			w2=this.weight2;
		
		// The exponent i/(n-1) runs from 0 to 1, so the coordinate weights rise from 1 to 10. With
		// one continuous variable the weight is 1.
		double cRotatedParameters[]=StaticFunctions.matrixVectorMultiplication(rotationMatrix,cVars , cVars.length,cVars.length);
		
		for(int i=0;i<cRotatedParameters.length;i++)
			objective1SolValue+=(Math.pow(10,(1*(double)i/(double)Math.max(1, cRotatedParameters.length-1))) *cVars[i]*cVars[i]);

		//k=trap parameter
		int k=5;
		// The whole process exits on a bad length, for example 12 bits. With 10 bits there are two
		// blocks, bits 0-4 and 5-9.
		if(dVars.length%k!=0)
		{
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		int m=dVars.length/k;
		for(int i=0;i<m;i++)
		{
			int u=0;
			for(int j=0;j<k;j++)
				u+=dVars[i*k+j];
			// A block with u ones adds (u+1)/5 unless all five are ones, so u=0 gives 0.2, u=4
			// gives 1.0 and u=5 gives 0.
			if(u==k) 
				objective1SolValue+=0;
			else 
				objective1SolValue+=(1-((double)(k-1-u)/(double)k));
			

		}
		cRotatedParameters=StaticFunctions.matrixVectorMultiplication(rotationMatrix,cVars , cVars.length,cVars.length);
		
		// Uses the same coordinate weights as objective 1, but measures distance from 1 in each
		// coordinate.
		for(int i=0;i<cRotatedParameters.length;i++)
			objective2SolValue+=(Math.pow(10,(1*(double)i/(double)Math.max(1, cRotatedParameters.length-1))) *(cVars[i]-1.)*(cVars[i]-1.));

		//k=trap parameter
		k=5;
		if(dVars.length%k!=0)
		{
			System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
			System.exit(1);
		}
		m=dVars.length/k;
		for(int i=0;i<m;i++)
		{
			int u=0;
			for(int j=0;j<k;j++)
				u+=dVars[i*k+j];
			// This is objective 1's trap with ones and zeros swapped: u=0 adds 0, u=1 adds 1.0,
			// and so down to u=5, which adds 0.2. A u outside 0..5 adds nothing.
			if(u==0) 
				objective2SolValue+=0;
			else if(u==1)
				objective2SolValue+=1.0;
			else if(u==2)
				objective2SolValue+=0.8;
			else if(u==3)
				objective2SolValue+=0.6;
			else if(u==4)
				objective2SolValue+=0.4;
			else if (u==5)
				objective2SolValue+=0.2;
				
				
			

		}
		
		// With w1=1 and w2=0 only the first objective counts, and the reverse picks the second.
		wObjValue=w1*objective1SolValue+w2*objective2SolValue;
		
		return wObjValue;
	}
	
	public double evaluateConstraintFunction(double cVars[], int dVars[]) {
		return 0.0;
	}
	
	/**
	 * The value 1.5 is a constant and does not depend on numOfVars.
	 */
	public void setGlobalOptimium(int numOfVars) {
		this.globalOptimum= 1.5;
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
	 * Starts from the identity and composes one plane rotation for each pair index0<index1, which
	 * is n(n-1)/2 rotations; n=3 gives 3. With numC=2 the result is [[c,-s],[s,c]] with
	 * c=s≈0.7071. With numC=1 it stays the identity.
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
					
				// Each new plane rotation left-multiplies the running product. Plane rotations do
				// not commute, so reordering the loops changes the matrix.
				double ret[][]=StaticFunctions.matrixMatrixMultiplication(matrix,rotationMatrix, numC,numC ,numC);
				for(int i=0;i<numC;i++)
					for(int j=0;j<numC;j++)
						this.rotationMatrix[i][j]=ret[i][j];
			}
			}
				
	}
	
}
