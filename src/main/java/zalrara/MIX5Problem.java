/*
 * Scores a mixed problem with continuous r1 and r2 and three discrete values from discVars. The
 * objective is linear, -5·r1 + 3·r2, and a NaN result becomes 999999. The constraints bound r1 to
 * [1, 10] and r2 to [1, 6]. They add one nonlinear inequality and two linear inequalities on r1
 * and r2, then two inequalities that tie r2 to the discrete values. Each violation adds its
 * square, and the total may be scaled by the penalty multiplier.
 */
package zalrara;

public class MIX5Problem extends Problem{
  
  MIX5Problem()
  {
    number_of_dvars  = 3;    
    System.out.println(number_of_dvars);
  }
  
  @Override
  public String installedProblemName(int index)
  {
    return null;
  }
  
  @Override
  public double installedProblemLowerRangeBound(int dimension)
  {            
    return -1e308;
  }
  
  @Override
  public double installedProblemUpperRangeBound(int dimension)
  {
    return 1e308;
  }
  
  @Override
  public double specificProblemEvaluation(double[] parameters)
  {        
    
    double r1 = parameters[0];
    double r2 = parameters[1];          
    double d1 = discVars[0];
    double d2 = discVars[1];
    double d3 = discVars[2];  
    
    double result = 0;
    result = -5*r1 + 3*r2;
    
    if( Double.isNaN( result ) )
      result = 999999;
    
    return result;
  }
  
  @Override
  public double specificProblemConstraints(double[] parameters)
  {
    double r1 = parameters[0];
    double r2 = parameters[1];          
    double d1 = discVars[0];
    double d2 = discVars[1];
    double d3 = discVars[2];   
    
    double constraint_value = 0.0;
    if(-r1+1.0 <= 0.0) {} else constraint_value += Math.pow(-r1+1.0,2.0);
    if(r1-10.0 <=0.0) {} else constraint_value += Math.pow(r1-10.0,2.0);    
    if(-r2 + 1.0 <=0.0) {} else constraint_value += Math.pow(-r2 + 1.0,2.0);
    if(r2 -6.0 <=0.0) {} else constraint_value += Math.pow(r2 -6.0,2.0);
    
    // A negative r1 or r2 makes the square roots NaN, which then spreads into the total.
    if( 8*r1 - 2*Math.pow(r1,0.5)*Math.pow(r2,2.0) + 11*r2 + 2*r2*r2 - 2*Math.pow(r2,0.5) - 39 <=0.0) {} else constraint_value +=Math.pow( 8*r1 - 2*Math.pow(r1,0.5)*Math.pow(r2,2.0) + 11*r2 + 2*r2*r2 - 2*Math.pow(r2,0.5) - 39 ,2.0);    
    
    // The NaN check sits right after the only term that takes roots. Later violations are added on
    // top of 999999 rather than being lost to NaN.
    if( Double.isNaN( constraint_value ) )
      constraint_value = 999999;
    
    if(r1 - r2 - 3 <=0.0) {} else constraint_value += Math.pow( r1 - r2 - 3 ,2.0);
    if(3*r1+2*r2-24 <=0.0) {} else constraint_value += Math.pow( 3*r1+2*r2-24 ,2.0);
    
    // This requires r2 <= 1 + d1 + 2·d2 + 4·d3. With every d equal to 0 and r2 = 6, it adds 25.
    if( r2-d1-2*d2-4*d3-1 <=0.0) {} else constraint_value +=Math.pow( r2-d1-2*d2-4*d3-1 ,2.0);      
    // At most one of d2 and d3 can be 1 when both are 0 or 1.
    if( d2 + d3 -1 <=0.0) {} else constraint_value +=Math.pow( d2 + d3 -1 ,2.0);  
      
    double mult =1.0;
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    return constraint_value*mult;    
  }
}
