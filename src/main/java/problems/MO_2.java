/*
 * Scores a point as a weighted sum of two objectives. The first matches MO_1's first objective:
 * the squared continuous values plus one for each discrete variable equal to 0. The second rotates
 * the continuous variables with a fixed matrix and sums scaled squared distances of the rotated
 * values from 1. It then adds a five-bit trap score over the discrete variables. The constructor
 * builds rotationMatrix through initializeOBjectiveRotationMatrix before any evaluation can read
 * it.
 */
package problems;

import quareVik.StaticFunctions;

public class MO_2 extends AbstractProblem {
    
    double optimum;
    
    /**
     * Angle in degrees used for every plane rotation; it is converted to radians when the matrix
     * is built.
     */
    double rotationAngle = 45.0d;
    double[][] rotationMatrix;
    
    public MO_2(int numC,int numD,int pid){
        super(numC,numD,pid);
        setInstalledProblemLowerRangeBound(numC);
        setInstalledProblemUpperRangeBound(numC);
        setUserLowerRangeBound(numC);
        setUserUpperRangeBound(numC);
        optimum = 0;
        
        initializeOBjectiveRotationMatrix(numC);
    }

    @Override
    public double getOptimum(){
        return optimum;
    }
     
    @Override
    public String installedProblemName(int index){
        return "OneMaxSphere + ZeroMaxSphere(-t)";
    }


@Override
public void setInstalledProblemLowerRangeBound(int cVars){
        for(int i=0;i<cVars;i++){
            installedProblemLowerRangeBound[i] = -1E308;
        }
    }

@Override
public void setInstalledProblemUpperRangeBound(int cVars){
        for(int i=0;i<cVars;i++){
            installedProblemUpperRangeBound[i] = 1E308;
        }
    }

    @Override
    public double evaluateObjectiveFunction(double[] cVars,int[] dVars,int genN){
    double wObjValue=0.0d;
    double objective1SolValue=0.0d;
    double objective2SolValue=0.0d;
    double w1 = weight1,w2=weight2;

     for(int i =0;i<cVars.length;i++){
          objective1SolValue +=(cVars[i]*cVars[i]);
      }
     for(int i=0;i<dVars.length;i++){
         if (dVars[i]==0) objective1SolValue+=1.0d;
     }
      
     
    // The rotation matrix and cVars are passed to StaticFunctions, and the returned array is used
    // as the rotated coordinates. This needs rotationMatrix to be numC by numC, with numC equal to
    // cVars.length.
    double[] cRotatedParameters =  StaticFunctions.matrixVectorMultiplication(rotationMatrix, cVars,cVars.length,cVars.length);
    for(int i=0;i<cRotatedParameters.length;i++){
          // The scale factor rises from 1 at i = 0 to 10 at the last index. With three variables
          // it is 1, about 3.16 and 10. With one continuous variable, the exponent is taken as 0
          // and the factor is 1.
          objective2SolValue +=(Math.pow(10.0d,(1.00d*(cRotatedParameters.length>1?(double)i/(cRotatedParameters.length-1):0.0d)))*(cRotatedParameters[i]-1)*(cRotatedParameters[i]-1));
      }
      
     
     int k=5;//deception trap order
      // A discrete count that is not a multiple of 5 ends the whole process with exit code 1. An
      // empty dVars passes this check and adds no trap score.
      if (dVars.length%k!=0){
          System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
          System.exit(1);
      }
      int m=dVars.length/k;//number of k-bit deception traps
     for(int i=0;i<m;i++){
         int u=0;
         for(int j=0;j<k;j++)
             u+=dVars[i*k+j];
         // For each block of five, a bit sum u of 0 adds 0, and sums from 1 to 5 add 1.0 down to
         // 0.2 in steps of 0.2. A sum outside 0..5 adds nothing. Example: the block 1,1,0,0,0 has
         // u=2 and adds 0.8.
         if (u==0)objective2SolValue+=0.0d;
         else if (u==1) objective2SolValue+=1.0d;
         else if (u==2) objective2SolValue+=0.8d;
         else if (u==3) objective2SolValue+=0.6d;
         else if (u==4) objective2SolValue+=0.4d;
         else if (u==5) objective2SolValue+=0.2d;
     }
    
    // Unlike MO_1, the two weighted objectives are added rather than compared.
    wObjValue = objective1SolValue*w1+objective2SolValue*w2; 
     
    return wObjValue;
    }
    
    
    
    @Override
    public double evaluateConstraintFunction(double[] cVars,int[] dVars){
                            
      return 0.0d;
    }
    
    
    
    @Override
    public void setGlobalOptimium(int numOfVars){
       globalOptimum = 1.5d;
    }  
    
    @Override
    public void setUserLowerRangeBound(int cVars){
        for(int i=0;i<cVars;i++){
            userLowerRangeBound[i] = -5.00d;
        }
    }    

    @Override
    public void setUserUpperRangeBound(int cVars){
        for(int i=0;i<cVars;i++){
            userUpperRangeBound[i] = 5.00d;
        }
    }

    @Override
    public double getUserLowerRangeBound(int varIndex){
        return userLowerRangeBound[varIndex];
    }    
    
    @Override
    public double getUserUpperRangeBound(int varIndex){
        return userUpperRangeBound[varIndex];
    }   
  
    
    
    
    
    /**
     * Builds the product of a 45-degree plane rotation for every pair of axes index0 < index1,
     * passing each new rotation as the left operand. With numC=2 this is the single matrix
     * [[c,-s],[s,c]] with c=s≈0.7071, so cVars {1,1} maps to {0, 1.414}. With numC=1 there is no
     * pair, and the identity remains.
     */
    public void initializeOBjectiveRotationMatrix(int numC){
         double[][]matrix=new double[numC][numC];
         rotationMatrix=new double[numC][numC];
        //Initialize rotation matrix to I
        for(int i=0;i<numC;i++){
            for(int j=0;j<numC;j++)
                rotationMatrix[i][j]=0.0d;
            rotationMatrix[i][i]=1.0d;
        }
        
        double theta = (rotationAngle/180.0d)*Math.PI;
        double cos_theta = Math.cos(theta);
        double sin_theta = Math.sin(theta);
        double[][] product;
        
        // compose a plane rotation for every pair of axes
        for(int index0=0;index0<numC-1;index0++){
            for(int index1=index0+1;index1<numC;index1++){
                 // The scratch matrix is reset to identity for each pair, because the previous
                 // pair's cosine and sine entries would otherwise remain.
                 for(int i=0;i<numC;i++){
                      for(int j=0;j<numC;j++)
                          matrix[i][j]=0.0d;
                      matrix[i][i]=1.0d;
                  }
                 
                 
                 matrix[index0][index0] = cos_theta;
                 matrix[index0][index1] = -sin_theta;
                 matrix[index1][index0] = sin_theta;
                 matrix[index1][index1] = cos_theta;
                 
                  product = StaticFunctions.matrixMatrixMultiplication(matrix,rotationMatrix,numC,numC,numC);
                  
                  // Copies the result into rotationMatrix's own array instead of keeping the
                  // returned one.
                  for(int i=0;i<numC;i++)
                      for(int j=0;j<numC;j++)
                          rotationMatrix[i][j]=product[i][j];      
            }            
        }        
        
    }    
    
}
