package brineRel;

/**
 * Convergence checks on a discrete population stored as rows of solutions.
 */
public class dModel {
	/*
	 * Check if the population has fully converged, given the provided population.
	 */
	public boolean hasDiscretePopConverged(final int[][] popD) {
		// Requires at least one row. A single row always counts as converged.
		for (int d = 0; d < popD[0].length; d++) {
			final int valueToMatch = popD[0][d];
			for (int s = 1; s < popD.length; s++)
				if (valueToMatch != popD[s][d]) {
					return false;
				}

		}
		return true;
	}

	/*
	 * Check if the dimension has fully converged, given the provided population.
	 */
	public boolean hasDiscreteDimensionConverged(final int[][] popD, final int dim) {
		// Requires at least one row and a valid dim.
		final int valueToMatch = popD[0][dim];
		for (int s = 1; s < popD.length; s++)
			if (valueToMatch != popD[s][dim]) {
				return false;
			}

		return true;
	}
}
