/*
 * Cigar-tablet benchmark over an effectively unbounded range: the first parameter squared, middle
 * ones weighted by 1e4 and the last by 1e8.
 */
package zalrara;

public class CigarTabletFunctionProblem extends Problem {

	@Override
	public String installedProblemName(int index) {
		return null;
	}

	@Override
	public double installedProblemLowerRangeBound(int dimension) {
		return -1E308;
	}


	@Override
	public double installedProblemUpperRangeBound(int dimension) {
		return 1E308;
	}

	@Override
	public double specificProblemEvaluation(double[] parameters) {
		double result = (parameters[0] * parameters[0]);
		
		for (int i = 1; i < Global.number_of_parameters - 1; i++)
			result += Math.pow(10d, 4d) * parameters[i] * parameters[i];
		
		// The last index comes from Global.number_of_parameters; three parameters all equal to 1
		// give 1 + 1e4 + 1e8 = 100010001.
		result += Math.pow(10d, 8d) * parameters[Global.number_of_parameters - 1] * parameters[Global.number_of_parameters - 1];
		
		return result;
	}

}
