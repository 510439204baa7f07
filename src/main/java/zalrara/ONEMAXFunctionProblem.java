/*
 * Scores a ONEMAX problem over continuous parameters in [-10, 5]. Each parameter is mapped through
 * BinaryRepresentationMapper.getBoolMapping, using the user range of dimension 0, and the mapped
 * values are summed.
 */
package zalrara;

public class ONEMAXFunctionProblem extends Problem {
  
  @Override
  public String installedProblemName(int index)
  {
    return null;
  }
  
  @Override
  public double installedProblemLowerRangeBound(int dimension)
  {            
    return -10.0;
  }
  
  @Override
  public double installedProblemUpperRangeBound(int dimension)
  {
    return 5.0;
  }
  
  @Override
  public double specificProblemEvaluation(double[] parameters)
  {
    BinaryRepresentationMapper brm = new BinaryRepresentationMapper(Global.lower_user_range[0], Global.upper_user_range[0]);
    double result = 0;
    
    // The loop count comes from Global.number_of_parameters, not from parameters.length.
    for( int i = 0; i < Global.number_of_parameters; i++ )
    {             
      result += brm.getBoolMapping(parameters[i]); 
    }
    
    return result;
  }
}
