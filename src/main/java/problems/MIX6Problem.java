/*
 * Defines a mixed-variable benchmark with seven continuous and four integer variables, scored as a
 * sum of squared distances minus a logarithm plus a penalty. The constructor fills the installed
 * bounds with ±1E308 for numC entries and the user bounds with fixed boxes, then sets the reported
 * optimum. evaluateObjectiveFunction computes the raw objective and adds the result of
 * evaluateConstraintFunction. That method sums squared violations of the inequality and equality
 * constraints and scales the total by 400, so a feasible point gets no penalty. Both evaluation
 * methods read cVars[0..6] and dVars[0..3], so shorter arrays throw
 * ArrayIndexOutOfBoundsException.
 */
package problems;

public class MIX6Problem extends AbstractProblem{
    
    double optimum;
    
    /**
     * The bound setters run right after super, so the inherited arrays must already hold at least
     * numC entries, and at least seven for the user bounds.
     */
    public MIX6Problem(int numC,int numD,int pid){
        super(numC,numD,pid);
        setInstalledProblemLowerRangeBound(numC);
        setInstalledProblemUpperRangeBound(numC);
        setUserLowerRangeBound(numC);
        setUserUpperRangeBound(numC);
        // This is the same value that setGlobalOptimium stores in globalOptimum; getOptimum
        // returns this field, not globalOptimum.
        optimum = 4.5796d;
    }

    @Override
    public double getOptimum(){
        return optimum;
    }
    
    
    @Override
     public String installedProblemName(int index){
          return "MIX6Problem";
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
    
    
    /**
     * The expression expands to (c1-1)²+(c2-2)²+(c3-3)²+(c4-1)²+(c5-2)²+(c6-1)² - ln(1+c7), and
     * the penalty is added to it. genN is not used, so the penalty weight stays the same in every
     * generation. Example: c = (1,2,3,1,2,1,0) gives 0 before the penalty.
     */
    @Override
    public double evaluateObjectiveFunction(double[] cVars,int[] dVars,int genN){
      
      double d1 = (double)dVars[0];
      double d2 = (double)dVars[1];
      double d3 = (double)dVars[2];
      double d4 = (double)dVars[3];
      double c1=cVars[0];
      double c2=cVars[1];
      double c3=cVars[2];
      double c4=cVars[3];
      double c5=cVars[4];
      double c6=cVars[5];
      double c7=cVars[6];
		  
      double result = 0.0d;
      result = -(-(c4-1)*(c4-1)-(c5-2)*(c5-2)-(c6-1)*(c6-1)+Math.log(1+c7)-(c1-1)*(c1-1)-(c2-2)*(c2-2)-(c3-3)*(c3-3));
      double penalty = evaluateConstraintFunction(cVars,dVars);
      result+=penalty;
       
      return result;
    }
    
   /**
    * Each inequality g <= 0 that fails adds g². Each equality whose gap exceeds 1e-9 adds the
    * squared gap. The total is then multiplied by 400. Example: c1=2 and d1=0 give c1+d1-1.2 =
    * 0.8, which adds 0.64, so that term alone contributes 256.
    */
   @Override
   public double evaluateConstraintFunction(double[] cVars,int[] dVars){
	   	  double d1 = (double)dVars[0];
	      double d2 = (double)dVars[1];
	      double d3 = (double)dVars[2];
	      double d4 = (double)dVars[3];
	      double c1=cVars[0];
	      double c2=cVars[1];
	      double c3=cVars[2];
	      double c4=cVars[3];
	      double c5=cVars[4];
	      double c6=cVars[5];
	      double c7=cVars[6];
	      
	      
	      double constraint_value=0.0d;
	      
	      //c <= 0
	      if(!(-c1<=0.0d))//c1>=0
	             constraint_value += Math.pow((-c1),2);
	      if(!(-c2<=0.0d))//c2>=0
	             constraint_value += Math.pow((-c2),2);
	      if(!(-c3<=0.0d))//c3>=0
	             constraint_value += Math.pow((-c3),2);
	      if(!(c1-10<=0.0d))//c1<=10
	             constraint_value += Math.pow((c1-10),2);
	      if(!(c2-10<=0.0d))//c2<=10
             constraint_value += Math.pow((c2-10),2);
	      if(!(c3-10<=0.0d))//c3<=10
             constraint_value += Math.pow((c3-10),2);
	      if(!(-c4<=0.0d))//c4>=0
             constraint_value += Math.pow((-c4),2);
	      if(!(-c5<=0.0d))//c5>=0
             constraint_value += Math.pow((-c5),2);
	      if(!(-c6<=0.0d))//c6>=0
             constraint_value += Math.pow((-c6),2);
	      if(!(-c7<=0.0d))//c7>=0
             constraint_value += Math.pow((-c7),2);
	      
	      // Together with the non-negativity checks above, these upper limits keep c4..c7 in
	      // [0,1], matching the user bounds.
	      if(!(c4-1<=0.0d))//c4<=1
	             constraint_value += Math.pow((c4-1),2);
  	      if(!(c5-1<=0.0d))//c5<=1
	             constraint_value += Math.pow((c5-1),2);
  	      if(!(c6-1<=0.0d))//c6<=1
	             constraint_value += Math.pow((c6-1),2);
  	      if(!(c7-1<=0.0d))//c7<=1
	             constraint_value += Math.pow((c7-1),2);
	      
	      // In this check and in the c+d limits below, the integer values shrink how large c1, c2
	      // and c3 may be without penalty.
	      if(!(c1+c2+c3+d1+d2+d3-5<=0.0d))//c1+c2+c3+d1+d2+d3<=5
             constraint_value += Math.pow((c1+c2+c3+d1+d2+d3-5),2);

	      if(!(c6*c6+c1*c1+c2*c2+c3*c3-5.5<=0.0d))//c6^2+c1^2+c2^2+c3^2<=5.5
	             constraint_value += Math.pow((c6*c6+c1*c1+c2*c2+c3*c3-5.5),2);
	      
	      if(!(c1+d1-1.2<=0.0d))
	             constraint_value += Math.pow((c1+d1-1.2),2);
	      if(!(c2+d2-1.8<=0.0d))
	             constraint_value += Math.pow((c2+d2-1.8),2);
	      if(!(c3+d3-2.5<=0.0d))
	             constraint_value += Math.pow((c3+d3-2.5),2);
	      if(!(c1+d4-1.2<=0.0d))
	             constraint_value += Math.pow((c1+d4-1.2),2);
	      if(!(c5*c5+c2*c2-1.64<=0.0d))
	             constraint_value += Math.pow((c5*c5+c2*c2-1.64),2);
	      if(!(c6*c6+c3*c3-4.25<=0.0d))
	             constraint_value += Math.pow((c6*c6+c3*c3-4.25),2);
	      if(!(c5*c5+c3*c3-4.64<=0.0d))
	             constraint_value += Math.pow((c5*c5+c3*c3-4.64),2);
	      
	      
	      	      

	      // c = 0 (| c | <= 1e-9)
	      
	      if(!(Math.abs(c4-d1)<=1.0e-9))
	             constraint_value += Math.pow((c4-d1),2);
	      // With c4..c7 held in [0,1] and each d an integer, these equalities hold only when each
	      // c equals its integer partner, for example c5=1 with d2=1. A gap of 0.5 adds 0.25
	      // before scaling.
	      if(!(Math.abs(c5-d2)<=1.0e-9))
	             constraint_value += Math.pow((c5-d2),2);
	      if(!(Math.abs(c6-d3)<=1.0e-9))
	             constraint_value += Math.pow((c6-d3),2);
	      if(!(Math.abs(c7-d4)<=1.0e-9))
	             constraint_value += Math.pow((c7-d4),2);

	      
          
		    double mult = 1.0d;
		    // A violation of 0.1 therefore costs 0.01*400 = 4.
		    mult = ((double)(20*20));
		  
		  	double constRet = 0.0d;
		  
	    if (constraint_value == 0)
	    	constRet = constraint_value*mult;
	    else
	    	constRet = constraint_value*mult;
	    
	    return constRet;
   }
   
   
   /**
        Sets the value of the global optimum of the problem.
     */
    @Override
    public void setGlobalOptimium(int numOfVars){
      globalOptimum = 4.5796d;
    }  
    
    /**
        Sets the lower range bound for each continuous parameter in the problem.
        These are the bounds specified by the user.
     */
    @Override
    public void setUserLowerRangeBound(int cVars){
	    // Writes exactly seven entries whatever the cVars argument is; every continuous variable
	    // has a lower bound of 0.
	    userLowerRangeBound[0] =0.0d;
	    userLowerRangeBound[1] = 0.0d;
        userLowerRangeBound[2] = 0.0d;
        userLowerRangeBound[3] = 0.0d;
        userLowerRangeBound[4] = 0.0d;
        userLowerRangeBound[5] = 0.0d;
        userLowerRangeBound[6] = 0.0d;
    }    
    
    /**
        Sets the upper range bound for each continuous parameter in the problem.
        These are the bounds specified by the user.
     */
    @Override
    public void setUserUpperRangeBound(int cVars){
	    // c1..c3 may reach 10 and c4..c7 only 1, which are the same boxes the penalty enforces.
	    userUpperRangeBound[0] =10.0d;
        userUpperRangeBound[1] = 10.0d;
        userUpperRangeBound[2] = 10.0d;
        userUpperRangeBound[3] = 1;
        userUpperRangeBound[4] = 1;
        userUpperRangeBound[5] = 1;
        userUpperRangeBound[6] = 1;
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
