/*
 * Scores a mixed continuous and discrete design through evaluateConstraintFunction, which returns
 * a penalty built from eight constraints, and reports a fixed known optimum of 24.148 through
 * getOptimum and setGlobalOptimium. The constructor fills the installed bounds with ±1E308 for
 * each continuous variable. It sets a user range only at index 0, from 0 to 1.6, which the getters
 * then return.
 */
package problems;

public class ThermalInsulationProblem extends AbstractProblem {


	/**
	 * Holds the same value that setGlobalOptimium stores in globalOptimum, and getOptimum returns
	 * it.
	 */
	double optimum;

	public ThermalInsulationProblem(int numC, int numD, int pid) {
		super(numC, numD, pid);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);
		optimum = 24.148;
	}

	@Override
	public double getOptimum() {
		return optimum;
	}

	@Override
	public String installedProblemName(int index) {
		return "Coil Compression Problem";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemLowerRangeBound[i] = -1E308;
		}
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemUpperRangeBound[i] = 1E308;
		}
	}

	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
		throw new Error("Unresolved compilation problem: \n\tSyntax error on token \"(\", Expression expected after this token\n");
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		// Needs at least one cVars entry and at least two dVars entries. dVars[0] becomes N and
		// dVars[1] becomes d, both widened to double, while D1 takes the absolute value of
		// cVars[0].
		double N = dVars[0];
		double D1 = Math.abs(cVars[0]);
		double d = dVars[1];
		double F_max = 1000;
		double S = 189000;
		double l_max = 14;
		double d_min = 0.2;
		double D_max = 3;
		double F_p = 300;
		double sigma_pm = 6;
		double sigma_w = 1.25;
		double G = 115000000;
		double C_f = (((4 * (D1 / d) - 1) / (4 * (D1 / d) - 4))) + (0.615 * d / D1);
		// K grows with d to the fourth power and falls with N and D1 squared, and sigma_p, l_f and
		// the last two checks all divide by it.
		double K = G * d * d * d * d / (8 * N * D1 * D1);
		double sigma_p = F_p / K;
		double l_f = (F_max / K) + 1.05 * (N + 2) * d;
		// sum of squared violations of each constraint g(x) <= 0
		double constraint_value = 0;
		// Each block below adds the square of the amount by which one g(x) exceeds zero, and a
		// satisfied constraint adds nothing, so the sum stays zero only when all eight hold.
		if (!(((8 * C_f * F_max * D1) / (Math.PI * d * d * d) - S) <= 0)) {
			constraint_value += Math.pow(((8 * C_f * F_max * D1) / (Math.PI * d * d * d) - S), 2);
		}
		if (!(l_f - l_max <= 0)) {
			constraint_value += Math.pow(l_f - l_max, 2);
		}
		if (!(d_min - d <= 0)) {
			constraint_value += Math.pow(d_min - d, 2);
		}
		if (!((D1 - D_max <= 0))) {
			constraint_value += Math.pow(D1 - D_max, 2);
		}
		if (!(3 - (D1 / d) <= 0)) {
			constraint_value += Math.pow(3 - (D1 / d), 2);
		}
		if (!(sigma_p - sigma_pm <= 0)) {
			constraint_value += Math.pow(sigma_p - sigma_pm, 2);
		}
		if (!((sigma_p + ((F_max - F_p) / K) + 1.05 * (N + 2) * d - l_f) <= 0)) {
			constraint_value += Math.pow(((sigma_p + ((F_max - F_p) / K) + 1.05 * (N + 2) * d - l_f)), 2);
		}
		if (!((sigma_w - ((F_max - F_p) / K)) <= 0)) {
			constraint_value += Math.pow((sigma_w - ((F_max - F_p) / K)), 2);
		}

		// A sum below 1e-9 counts as feasible, so rounding noise yields no penalty.
		if (constraint_value < 0.000000001) {
			constraint_value = 0;
		}

		// fixed penalty factor applied to the total violation
		double mult = 1;
		// The factor is 20 squared, which is 400; for example, a lone violation D1 - D_max = 0.5
		// adds 0.25 and returns 100.
		mult = Math.pow(20, 2);
		double constRet = 0;
		if (constraint_value == 0) {
			constRet = constraint_value * mult;
		} else {
			constRet = constraint_value * mult;
		}

		return constRet;
	}

	@Override
	public void setGlobalOptimium(int numOfVars) {
		globalOptimum = 24.148;
	}

	@Override
	public void setUserLowerRangeBound(int cVars) {
		// Only index 0 gets a user bound, whatever cVars is, so this range applies only to
		// cVars[0].
		userLowerRangeBound[0] = 0.00;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		userUpperRangeBound[0] = 1.6;
	}

	@Override
	public double getUserLowerRangeBound(int varIndex) {
		return userLowerRangeBound[varIndex];
	}

	@Override
	public double getUserUpperRangeBound(int varIndex) {
		return userUpperRangeBound[varIndex];
	}

	public double intergrate(double s, double e) {
		if (s < e)
			return 0;
		else
			return 0;

	}
}
