package zalrara;

/**
 * Origin shifts of the problems with dependent continuous and discrete parts
 * (problems 26 and 99, MixedDT5Ellipsoid): each block of 5 discrete variables,
 * read as a number 0..31 (bit j weighs 2^j), moves the optimum of the block's
 * 5 continuous variables. The table is fixed: the same on every call. Also gives
 * the univariate set structure that DriverGAMBIT loads into its FOS.
 */
public class POD {

	static final int BLOCK = 5;
	static final double[][] originShifts = new double[1 << BLOCK][BLOCK];

	static {
		// shift e of pattern p: one of 32 distinct values spread over [-4, 4] (range [-5, 5])
		for (int p = 0; p < originShifts.length; p++)
			for (int e = 0; e < BLOCK; e++)
				originShifts[p][e] = -4.0 + 8.0 * ((p * 7 + e * 13) % 32) / 31.0;
	}

	public POD() {
	}

	public static double[] getOriginShiftAll(int pattern) {
		return originShifts[pattern];
	}

	/**
	 * One singleton subset per variable of the run set up in Global: the discrete and the
	 * continuous ones.
	 */
	public static int[][] getUnivariateSetStructure(int problemIndex) {
		return quareVik.PresetFOS.getUnivariateSetStructure(Global.number_of_parameters, Global.numOfD);
	}
}
