package problems;

/**
 * Mixed problem with two continuous and three integer variables. Evaluation reads cVars[0..1] and
 * dVars[0..2], so shorter arrays throw.
 */
public class MIX5Problem extends AbstractProblem{
    
    double optimium;
    
    
    MIX5Problem(int numC,int numD,int pid){
        super(numC,numD,pid);
        setInstalledProblemLowerRangeBound(numC);
        setInstalledProblemUpperRangeBound(numC);
        setUserLowerRangeBound(numC);
        setUserUpperRangeBound(numC);
        optimium = -17;
    }

    @Override
    public double getOptimum(){
        return optimium;
    }
    
    
    @Override
     public String installedProblemName(int index){
          return "MIX5Problem";
      }
    
    
    
   
    /**
        Sets the lower range bound for each continuous parameter in the problem.
        These are the bounds specified by the particular installed benchmark problem.
     */
    @Override
    public void setInstalledProblemLowerRangeBound(int cVars){
        for(int i=0;i<cVars;i++){
            installedProblemLowerRangeBound[i] = -1E308;
        }
    }
    /**
        Sets the upper range bound for each continuous parameter in the problem.
        These are the bounds specified by the particular installed benchmark problem.
     */
    @Override
    public void setInstalledProblemUpperRangeBound(int cVars){
        for(int i=0;i<cVars;i++){
            installedProblemUpperRangeBound[i] = 1E308;
        }
    }    
    
    
    @Override
    public double evaluateObjectiveFunction(double[] cVars,int[] dVars,int genN){
      
      double r1=cVars[0];
      double r2=cVars[1];
      double d1 = (double)dVars[0];
      double d2 = (double)dVars[1];
      double d3 = (double)dVars[2];

      double result = 0.0d;
      result = -5*r1 + 3*r2;
      
      if(Double.isNaN(result)){ result = 999999.0d; }
      // The penalty grows with the generation number. A violation sum of 0.25 at genN 4 adds
      // 0.25*1000*4 = 1000, and at genN 0 nothing is added.
      double penalty = evaluateConstraintFunction(cVars,dVars)*1000*genN;
      result+=penalty;
      
    return result;
    }
    
   @Override
   public double evaluateConstraintFunction(double[] cVars,int[] dVars){

	  double r1=cVars[0];
      double r2=cVars[1];
      double d1 = (double)dVars[0];
      double d2 = (double)dVars[1];
      double d3 = (double)dVars[2];
      double constraint_value=0.0d;

      // Each test is negated, so a NaN value, which fails every comparison, counts as violated and
      // its square is added.
      if(!(-r1+1<=0.0d))
          constraint_value += Math.pow((-r1+1),2);
       if(!(r1-10<=0.0d))
          constraint_value += Math.pow((r1-10),2);
       if(!(-r2+1<=0.0d))
          constraint_value += Math.pow((-r2+1),2);
       if(!(r2-6<=0.0d))
          constraint_value += Math.pow((r2-6),2);
      // Math.pow with exponent 0.5 gives NaN for negative r1 or r2, which turns the running sum
      // into NaN.
      if(!(8*r1-2*Math.pow(r1,0.5d)*Math.pow(r2,2)+11*r2+2*r2*r2-2*Math.pow(r2,0.5d)-39<=0.0d))
          constraint_value += Math.pow((8*r1-2*Math.pow(r1,0.5d)*Math.pow(r2,2)+11*r2+2*r2*r2-2*Math.pow(r2,0.5d)-39),2);
      // A NaN sum is replaced by a fixed large value here, before the remaining constraints, which
      // then add on top of it.
      if(Double.isNaN(constraint_value)) constraint_value =999999.0d;

       if(!(r1-r2-3.0d<=0.0d))
          constraint_value += Math.pow((r1-r2-3.0d),2);
       if(!(3*r1+2*r2-24.0d<=0.0d))
          constraint_value += Math.pow((3*r1+2*r2-24.0d),2);
       if(!(r2-d1-2*d2-4*d3-1.0d<=0.0d))
          constraint_value += Math.pow((r2-d1-2*d2-4*d3-1.0d),2);
       if(!(d2+d3-1.0d<=0.0d))
          constraint_value += Math.pow((d2+d3-1.0d),2);

      // Sums below 1e-9 count as feasible.
      if (constraint_value<1.0e-9)constraint_value=0.0d;
      
      double mult = 1.0d;
    return constraint_value*mult;
   }
   
   /**
        Sets the value of the global optimum of the problem.
     */
   @Override
    public void setGlobalOptimium(int numOfVars){
      globalOptimum = -17.0d;
    }  
    
    /**
        Sets the lower range bound for each continuous parameter in the problem.
        These are the bounds specified by the user.
     */
    @Override
    public void setUserLowerRangeBound(int cVars){	                
        // These match the box constraints 1 <= r1 <= 10 and 1 <= r2 <= 6 checked in
        // evaluateConstraintFunction.
        userLowerRangeBound[0] = 1.0d;
        userLowerRangeBound[1] = 1.0d;
    }    
    
    /**
        Sets the upper range bound for each continuous parameter in the problem.
        These are the bounds specified by the user.
     */
    @Override
    public void setUserUpperRangeBound(int cVars){
        userUpperRangeBound[0] = 10.0d;
        userUpperRangeBound[1] = 6.0d;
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
