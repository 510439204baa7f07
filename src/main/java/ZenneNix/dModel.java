/*
 * Checks whether a discrete population, stored as rows of integers, has converged: a dimension has
 * converged when every row has the same value there as the first row.
 */
package ZenneNix;

public class dModel {

	/**
	 * Reads row zero, so it needs at least one row; with a single row it always returns true.
	 */
	public boolean hasDiscretePopConverged(int[][] popD) {
		for (int d = 0; d < popD[0].length; d++){
			// check if all values in dimension d are equal
			int valueToMatch = popD[0][d];
			for (int s = 1; s < popD.length; s++)
				if (valueToMatch != popD[s][d]) return false;
		}
		return true;
	}

	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim) {
			
			int valueToMatch = popD[0][dim];
			for (int p = 1; p < popD.length; p++)
				if (valueToMatch != popD[p][dim]) return false;
		
		return true;
	}

}
