/*
 * Scores a mixed problem with four discrete values from discVars and three continuous parameters.
 * The objective is 6 plus the squared distance of (c1, c2, c3) from (1, 2, 3), minus a weighted
 * sum of the discrete values. The constraints box each continuous parameter to [0, 10]. They then
 * add nine coupled linear and quadratic inequalities. Each violated inequality contributes its
 * squared excess. The total is snapped to zero below 1e-9 and scaled by the penalty multiplier
 * when that is enabled.
 */
package zalrara;

public class MIX4Problem extends Problem{
  
  MIX4Problem()
  {
    number_of_dvars  = 4;    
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
    double d4 = discVars[3];
    double c1 = parameters[0];
    double c2 = parameters[1];
    double c3 = parameters[2]; 
    double result = 0.0;

    // At c = (1, 2, 3) with every d equal to 0, the result is 6.
    result = 6 + Math.pow(c1-1.0,2.0) + Math.pow(c2-2.0,2.0) + Math.pow(c3-3.0,2.0) -d1-3*d2-d3 - 0.693147180559945*d4;
    return result;
  }
  
  @Override
  public double specificProblemConstraints(double[] parameters)
  {
    BinaryRepresentationMapper brm = new BinaryRepresentationMapper(Global.lower_user_range[0], Global.upper_user_range[0]);
            
    double d1 = discVars[0];
    double d2 = discVars[1];
    double d3 = discVars[2];    
    double d4 = discVars[3];
    
    double c1 = parameters[0];
    double c2 = parameters[1];
    double c3 = parameters[2];
    
    double constraint_value = 0.0;
    if(-c1 <= 0.0) {} else constraint_value += Math.pow(-c1,2.0);
    if(-c2 <= 0.0) {} else constraint_value += Math.pow(-c2,2.0);        
    if(-c3 <= 0.0) {} else constraint_value += Math.pow(-c3,2.0); 
    if(c1-10.0 <=0.0) {} else constraint_value += Math.pow(c1-10.0,2.0);
    if(c2-10.0 <=0.0) {} else constraint_value += Math.pow(c2-10.0,2.0);
    if(c3-10.0 <=0.0) {} else constraint_value += Math.pow(c3-10.0,2.0);
    
    // This caps the sum of all continuous values and the first three discrete values at 5.
    if(c1+c2+c3+d1+d2+d3-5<=0.0) {} else constraint_value += Math.pow(c1+c2+c3+d1+d2+d3-5,2.0);    
    if(c1*c1+c2*c2+c3*c3+d3-5.5 <= 0.0) {} else constraint_value += Math.pow(c1*c1+c2*c2+c3*c3+d3-5.5,2.0);    
    // This requires c1 + d1 <= 1.2. For c1 = 1 and d1 = 1, it adds 0.8² = 0.64.
    if(c1+d1-1.2 <=0.0) {} else constraint_value += Math.pow((c1+d1-1.2),2.0);
    if(c2 + d2-1.8 <=0.0) {} else constraint_value += Math.pow((c2 + d2-1.8),2.0);    
    if(c3 + d3-2.5 <=0.0) {} else constraint_value += Math.pow((c3 + d3-2.5),2.0);    
    // d4 is coupled to c1 here, not to c4.
    if(c1 + d4-1.2 <=0.0) {} else constraint_value += Math.pow((c1 + d4-1.2),2.0);    
    if(c2*c2 + d2-1.64 <=0.0) {} else constraint_value += Math.pow((c2*c2 + d2-1.64),2.0);    
    if(c3*c3 + d3-4.25 <=0.0) {} else constraint_value += Math.pow((c3*c3 + d3-4.25),2.0);
    // This constraint pairs c3² with d2, not with d3.
    if(c3*c3 + d2-4.64 <=0.0) {} else constraint_value += Math.pow((c3*c3 + d2-4.64),2.0);
    if(constraint_value < 1e-9) constraint_value = 0.0;
        
    double mult =1.0;
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    
    return constraint_value*mult;    
  }
}
