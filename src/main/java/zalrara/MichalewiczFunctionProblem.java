/*
 * Computes the Michalewicz sum: for each index i it adds -sin(xi)·sin((i+1)·xi²/π)^20. The number
 * of terms comes from Global.number_of_parameters rather than from the array length. The range
 * bounds are effectively unbounded.
 */
package zalrara;

public class MichalewiczFunctionProblem extends Problem {
  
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
    
    // parameters must hold at least Global.number_of_parameters entries.
    for( int i = 0; i < Global.number_of_parameters; i++ )
    {
      result += -Math.sin( parameters[i] )*Math.pow( Math.sin( ( i + 1 ) * parameters[i] * parameters[i] / Math.PI ), 20.0 );
    }
    
    return result;
  }
}
