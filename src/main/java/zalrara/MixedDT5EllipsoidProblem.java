/*
 * Scores a mixed deceptive-trap ellipsoid. The discrete values are cut into blocks of five. Each
 * block is paired with five consecutive continuous parameters. The block's bit pattern chooses an
 * origin shift from POD. The continuous part is a weighted ellipsoid around that shift. The trap
 * value scales it multiplicatively. The constraint total is fixed at zero.
 */
package zalrara;

public class MixedDT5EllipsoidProblem extends Problem {
  
  MixedDT5EllipsoidProblem( )
  {
    POD pod = new POD();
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
    int k = 5;
    
    // This stops the whole process rather than score a partial block.
    if(discVars.length%k!=0)
    {
        System.out.println("Error in evaluating deceptive trap k: Number of parameters is not a multiple of k.");
        System.exit(1);
    }
    
    int m = discVars.length/k;    
    int cStartIndex = 0;
    
    // cStartIndex advances by five per block, so parameters needs at least discVars.length
    // entries.
    for(int i=0; i<m; i++)
    {
        int integercounterpart = 0;
        int twotothepowerofj = 1;
        int u =0;
        
        // u sums the block's values. integercounterpart reads them as binary with the first entry
        // weighted 1. For example, 1, 0, 1, 0, 0 gives 5 with u = 2.
        for(int j=0; j<k; j++)        
        {
            u += discVars[i*k+j];
            integercounterpart += twotothepowerofj*discVars[i*k+j];
            twotothepowerofj *= 2;                        
        }  
        
        double[] originShift = POD.getOriginShiftAll(integercounterpart); 
        double blockMixVal = 0;
        
        double fCont = 0;
        // The weights are 10^(6·e/4), which gives 1, about 31.6, 1000, about 31623, and 1e6 for e
        // = 0 to 4.
        for(int eParam=0; eParam<k; eParam++)
        {
             fCont = fCont + Math.pow(10,6*((double)(eParam)/(k-1)))*(parameters[cStartIndex+eParam] - originShift[eParam])*(parameters[cStartIndex+eParam] - originShift[eParam]);
        }
        
        double alpha = 1e-5;
        
        // The trap rewards all ones with 0. Otherwise the value is 10^2.5·(u + 1), so u = 2 gives
        // about 948.7. The value rises toward u = 4 before dropping to 0 at u = 5.
        if(u==k)
        {
            result += 0;
            blockMixVal = 0;
        }
        else
        {            
            blockMixVal = Math.pow(10,2.5)*k*(1-(double)((k-1-u))/k);
        }
        
        // Both factors are offset by 1. That keeps the ellipsoid term from vanishing in a
        // non-optimal block.
        result += ((blockMixVal + 1)*(fCont+1));
        
        cStartIndex += k;       
    }
    
    return result;
  }
  
  @Override
  public double specificProblemConstraints(double[] parameters)
  {  
    // The violation total is always zero, so the multiplier only scales zero.
    double constraint_value = 0.0;
    
    double mult =1.0;
    
    if (usePenaltyFunction) mult = Math.pow(rPenalty*Global.population_size,2.0);
    return constraint_value*mult;    
  }
}
