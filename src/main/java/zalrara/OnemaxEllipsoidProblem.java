/*
 * Scores a mixed problem as an ellipsoid over the continuous parameters plus a count of the
 * discrete values that equal 0. The minimum is therefore reached at all-zero parameters with no
 * zero discrete values. The constraint total is fixed at zero. The constructor prints
 * number_of_dvars.
 */
package zalrara;

public class OnemaxEllipsoidProblem extends Problem {
  
  OnemaxEllipsoidProblem( )
  {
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
    double result = 0;     
    for(int i=0; i<parameters.length; i++)
    {
        // The weight grows from 1 for the first entry to 1e6 for the last. With a single parameter
        // the weight is 1.
        result += Math.pow(10,6*((double)(i)/Math.max(1,parameters.length-1)))*parameters[i]*parameters[i];
    }
    // Each zero in discVars adds 1. For discVars 0, 1, 0, this adds 2.
    for(int i=0; i<discVars.length; i++)
    {
        if(discVars[i] == 0)
            result++;    
    }
    return result;
  }
  
  @Override
  public double specificProblemConstraints(double[] parameters)
  {
    // With nothing to violate, the multiplier only scales zero.
    double constraint_value = 0.0;

    double mult =1.0;
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    return constraint_value*mult;    
  }
}
