/*
 * Scores a mixed problem with one discrete value, d from discVars, and two continuous parameters,
 * r1 and r2. The objective is a shifted quadratic in r1 minus 0.7·d. The constraints add up
 * squared violations, which the penalty multiplier can scale. The constructor sets number_of_dvars
 * to 1.
 */
package zalrara;

public class MIX3Problem extends Problem{
  
  MIX3Problem()
  {
    number_of_dvars  = 1;    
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
    double d = discVars[0];
    
    double result = 0;
    result = 0.8 + 5*Math.pow( (r1-0.5) ,2)- 0.7*d;
    
    // A NaN objective is replaced by 999999.
    if( Double.isNaN( result ) )
      result = 999999;
    
    return result;
  }
  
  @Override
  public double specificProblemConstraints(double[] parameters)
  {
    double r1 = parameters[0];
    double r2 = parameters[1];          
    double d = discVars[0];
    
    double constraint_value = 0.0;
    // This bounds r1 to [0.2, 1] and r2 to [-2.22554, -1].
    if(-r1+0.2 <= 0.0) {} else constraint_value += Math.pow(-r1+0.2,2.0);
    if(r1-1.0 <=0.0) {} else constraint_value += Math.pow(r1-1.0,2.0);    
    if(-r2 - 2.22554 <=0.0) {} else constraint_value += Math.pow(-r2 - 2.22554,2.0);
    if(r2 + 1.0 <=0.0) {} else constraint_value += Math.pow(r2 + 1.0,2.0);
    
    // This requires r2 >= -exp(r1 - 0.2). At r1 = 0.2, r2 must be at least -1.
    if(-Math.exp(r1-0.2) - r2 <=0.0) {} else constraint_value += Math.pow(-Math.exp(r1-0.2) - r2,2.0);
    if(r2 +1.1*d+1.0 <=0.0) {} else constraint_value += Math.pow(r2 +1.1*d+1.0,2.0);
    // This requires r1 <= 1.2·d. With d = 0, any positive r1 violates it; for example, r1 = 0.5
    // adds 0.25.
    if(r1 - 1.2*d <=0.0) {} else constraint_value += Math.pow(r1 - 1.2*d,2.0);   
    
    // Unlike the other mixed problems, this file has no snap to zero for tiny totals.
    double mult =1.0;
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    return constraint_value*mult;    
  }
}
