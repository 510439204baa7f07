/*
 * Scores a mixed problem with four discrete values from discVars and seven continuous parameters,
 * c1 to c7. The objective sums the squared distances of c1 to c6 from fixed targets and subtracts
 * log(1 + c7). The constraints box c1 to c3 to [0, 10] and c4 to c7 to [0, 1]. They add coupled
 * linear and quadratic inequalities. They also add four equalities that pull c4 to c7 onto d1 to
 * d4. Each violation adds its square. There is no snap to zero for tiny totals. The penalty
 * multiplier scales the sum when it is enabled.
 */
package zalrara;

public class MIX6Problem extends Problem{
  
  MIX6Problem()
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
    double c4 = parameters[3];
    double c5 = parameters[4];
    double c6 = parameters[5];
    double c7 = parameters[6];
    double result = 0.0;
    
    // The outer negation turns the expression into (c1-1)² + (c2-2)² + (c3-3)² + (c4-1)² + (c5-2)²
    // + (c6-1)² - log(1 + c7).
    result = -(-(c4-1.0)*(c4-1.0)-(c5-2.0)*(c5-2.0)-(c6-1.0)*(c6-1.0)+Math.log(1+c7)-(c1-1.0)*(c1-1.0)-(c2-2.0)*(c2-2.0)-(c3-3.0)*(c3-3.0));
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
    double c4 = parameters[3];
    double c5 = parameters[4];
    double c6 = parameters[5];
    double c7 = parameters[6];  
    
    double constraint_value = 0.0;
    // These lines enforce the box bounds one coordinate at a time. For c5 = 1.5, the upper bound
    // of 1 adds 0.25.
    if(-c1 <= 0.0) {} else constraint_value += Math.pow(-c1,2.0);
    if(-c2 <= 0.0) {} else constraint_value += Math.pow(-c2,2.0);    
    if(-c3 <= 0.0) {} else constraint_value += Math.pow(-c3,2.0); 
    if(c1-10.0 <=0.0) {} else constraint_value += Math.pow(c1-10.0,2.0);
    if(c2-10.0 <=0.0) {} else constraint_value += Math.pow(c2-10.0,2.0);
    if(c3-10.0 <=0.0) {} else constraint_value += Math.pow(c3-10.0,2.0);    
    if(-c4 <= 0.0) {} else constraint_value += Math.pow(-c4,2.0);
    if(-c5 <= 0.0) {} else constraint_value += Math.pow(-c5,2.0);        
    if(-c6 <= 0.0) {} else constraint_value += Math.pow(-c6,2.0);    
    if(-c7 <= 0.0) {} else constraint_value += Math.pow(-c7,2.0); 
    if(c4-1 <= 0.0) {} else constraint_value += Math.pow(c4-1,2.0);
    if(c5-1 <=0.0) {} else constraint_value += Math.pow(c5-1,2.0);
    if(c6-1 <=0.0) {} else constraint_value += Math.pow(c6-1,2.0);    
    if(c7-1 <=0.0) {} else constraint_value += Math.pow(c7-1,2.0);    
        
    // This caps c1 + c2 + c3 + d1 + d2 + d3 at 5. For example, c = (1, 1, 1) with every d equal to
    // 1 gives 6 - 5, which adds 1.
    if(c1+c2+c3+d1+d2+d3-5<=0.0) {} else constraint_value += Math.pow(c1+c2+c3+d1+d2+d3-5,2.0);    
    // Unlike the linear rows, this quadratic cap uses c6 together with c1 to c3.
    if(c6*c6+c1*c1+c2*c2+c3*c3-5.5 <= 0.0) {} else constraint_value += Math.pow(c6*c6+c1*c1+c2*c2+c3*c3-5.5,2.0);    
    
    if(c1+d1-1.2 <=0.0) {} else constraint_value += Math.pow((c1+d1-1.2),2.0);
    if(c2 + d2-1.8 <=0.0) {} else constraint_value += Math.pow((c2 + d2-1.8),2.0);    
    if(c3 + d3-2.5 <=0.0) {} else constraint_value += Math.pow((c3 + d3-2.5),2.0);    
    if(c1 + d4-1.2 <=0.0) {} else constraint_value += Math.pow((c1 + d4-1.2),2.0);    
    if(c5*c5+c2*c2 -1.64 <=0.0) {} else constraint_value += Math.pow((c5*c5+c2*c2 - 1.64),2.0);    
    if(c6*c6+c3*c3-4.25 <=0.0) {} else constraint_value += Math.pow((c6*c6+c3*c3 - 4.25),2.0);
    if(c5*c5+ c3*c3-4.64 <=0.0) {} else constraint_value += Math.pow((c5*c5+c3*c3- 4.64),2.0);

        
    // These equalities make each continuous copy c4 to c7 match its discrete counterpart d1 to d4
    // within 1e-9. For c4 = 0.3 and d1 = 1, this adds 0.49.
    if(Math.abs(c4-d1) <= 1.0e-9) {} else constraint_value += Math.pow(c4-d1,2.0);
    if(Math.abs(c5-d2) <= 1.0e-9) {} else constraint_value += Math.pow(c5-d2,2.0);
    if(Math.abs(c6-d3) <= 1.0e-9) {} else constraint_value += Math.pow(c6-d3,2.0);    
    if(Math.abs(c7-d4) <= 1.0e-9) {} else constraint_value += Math.pow(c7-d4,2.0); 

    double mult =1.0;
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    
    return constraint_value*mult;    
  }
}
