/*
 * Cigar benchmark: the first parameter squared plus one million times the squares of the rest,
 * over an effectively unbounded range.
 */
package zalrara;

public class CigarFunctionProblem extends Problem {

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
		
		// Counts up to Global.number_of_parameters, not the array length; for (1, 2) the result is
		// 1 + 4e6.
		for (int i = 1; i < Global.number_of_parameters; i++)
			result += Math.pow(10d, 6d) * parameters[i] * parameters[i];
		
		return result;
	}

}
