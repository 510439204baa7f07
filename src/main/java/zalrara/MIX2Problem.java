/*
 * Scores a mixed problem that combines three discrete values from discVars with two continuous
 * parameters. The constructor sets number_of_dvars to 3 and prints it. specificProblemEvaluation
 * returns a linear objective. specificProblemConstraints returns the sum of squared violations,
 * optionally scaled by a penalty multiplier. Each constraint either adds nothing when it is met or
 * adds the square of its violation.
 */
package zalrara;

public class MIX2Problem extends Problem{
  
  MIX2Problem()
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
    BinaryRepresentationMapper brm = new BinaryRepresentationMapper(Global.lower_user_range[0], Global.upper_user_range[0]);
    double d1 = discVars[0];
    double d2 = discVars[1];
    double d3 = discVars[2];    
    double c1 = parameters[0];
    double c2 = parameters[1];
    double result = 0.0;
    result = 2.0*c1 + 3.0*c2 + 1.5*d1 + 2.0*d2 - 0.5*d3;
    return result;
  }
  
  @Override
  public double specificProblemConstraints(double[] parameters)
  {
    BinaryRepresentationMapper brm = new BinaryRepresentationMapper(Global.lower_user_range[0], Global.upper_user_range[0]);
    
    // This writes into the caller's array, so the caller keeps the change. For example, 250000
    // becomes 100.
    for (int i=0; i<2; i++) { if(parameters[i] > 100000.0) parameters[i] = 100; }             

    double d1 = discVars[0];
    double d2 = discVars[1];
    double d3 = discVars[2];
    
    
    double c1 = parameters[0];
    double c2 = parameters[1];
            
    double constraint_value = 0.0;
    // This requires c1 >= 1. For c1 = 0.5, it adds 0.25.
    if(-c1+1.0 <= 0.0) {} else constraint_value += Math.pow(-c1+1.0,2.0);
    if(-c2+1.0 <= 0.0) {} else constraint_value += Math.pow(-c2+1.0,2.0);    
    if(c1-10.0 <=0.0) {} else constraint_value += Math.pow(c1-10.0,2.0);
    if(c2-10.0 <=0.0) {} else constraint_value += Math.pow(c2-10.0,2.0);
    if(c1+d1-1.6 <=0.0) {} else constraint_value += Math.pow((c1+d1-1.6),2.0);
    if(1.333*c2 + d2-3.0 <=0.0) {} else constraint_value += Math.pow((1.333*c2 + d2-3.0),2.0);
    // This is an equality constraint, c1² + d1 = 1.25, met within 1e-9 on either side.
    if(Math.abs(c1*c1+d1-1.25) <= 1e-9) {} else constraint_value += Math.pow(c1*c1+d1-1.25,2.0);    
    // A negative c2 makes the 1.5 power NaN. That case gets a flat 500000 instead of a squared
    // term.
    double test = Math.pow(c2, 1.5);
    if(Double.isNaN(test))
    { 
      System.out.println("NAN"+test); constraint_value += 500000;          
    }
    else
      if(Math.abs(Math.pow(c2, 1.5) + 1.5*d2 - 3)<(1e-9)) {} else constraint_value += Math.pow((Math.pow(c2, 1.5) + 1.5*d2 - 3),2.0);    
    // This is an equality constraint, d3 = d1 + d2.
    if(Math.abs(-d1-d2+d3)<(1e-9)) { } else constraint_value += Math.pow((-d1-d2+d3),2.0);    
    // Totals below 1e-9 count as fully feasible.
    if(constraint_value < 1e-9) constraint_value = 0.0;
            
    double mult =1.0;
    // For rPenalty 2 and a population size of 50, the multiplier is (2·50)² = 10000.
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    return constraint_value*mult;    
  }
}
