/*
 * Scores a point on two competing objectives and returns the larger weighted value. The first
 * objective is the squared distance of the continuous variables from 0, plus one for each discrete
 * variable equal to 0. The second is the squared distance from 1, plus one for each discrete
 * variable equal to 1. The weights come from the inherited weight1 and weight2. There are no
 * constraints, and genN is unused.
 */
package problems;

public class MO_1 extends AbstractProblem {
    
    double optimum;
    
    public MO_1(int numC,int numD,int pid){
        super(numC,numD,pid);
        setInstalledProblemLowerRangeBound(numC);
        setInstalledProblemUpperRangeBound(numC);
        setUserLowerRangeBound(numC);
        setUserUpperRangeBound(numC);
        // getOptimum reports this 0, while setGlobalOptimium stores 1.5 in globalOptimum.
        optimum = 0;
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
     // Discrete values other than 0 and 1 add to neither objective.
     for(int i=0;i<dVars.length;i++){
         if (dVars[i]==0) objective1SolValue+=1.0d;
     }
      
     for(int i=0;i<cVars.length;i++){
          objective2SolValue +=(cVars[i]-1)*(cVars[i]-1);
      }
     for(int i=0;i<dVars.length;i++){
         if (dVars[i]==1) objective2SolValue+=1.0d;
     }
    
    // Ties go to the first objective. Example: cVars {0.5}, dVars {0,1} and both weights 1 make
    // each objective 0.25+1 = 1.25, so 1.25 is returned.
    if (w1*objective1SolValue>=w2*objective2SolValue)
        wObjValue=w1*objective1SolValue;
    else 
        wObjValue=w2*objective2SolValue;
     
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








}
