/*
 * Defines a problem whose every dimension is bounded to [0, 1] and whose score sums a
 * per-parameter term over the first Global.number_of_parameters entries.
 */
package zalrara;

public class DT5ContFunctionProblem  extends Problem{



	@Override
	public String installedProblemName(int index) {
		return null;
	}

	@Override
	public double installedProblemLowerRangeBound(int dimension) {
		
		return 0;
	}

	@Override
	public double installedProblemUpperRangeBound(int dimension) {
		
		return 1;
	}

	@Override
	public double specificProblemEvaluation(double[] parameters) {
		// each parameter below the cut-off 0.8 adds 1+k*x, the others add 0
		
		int k = 5;
		double result = 0;
		// Example: parameters {0.2, 0.9} score 1+5*0.2 = 2.0.
		for(int i=0; i<Global.number_of_parameters; i++){
			if(parameters[i]<0.8){
				result += 1+k*parameters[i];
			}else{
				result += 0;
			}
		}
		
		return result;
	}

}
