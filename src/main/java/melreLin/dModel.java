/*
 * Reports whether an integer population has collapsed to one value per column, for all columns or
 * for one column, by comparing every row against row 0.
 */
package melreLin;

public class dModel {

	// Constructor
	//
	public dModel() {

	}

	// Discrete Convergence
	//
	public boolean hasDiscretePopConverged(int[][] popD) {
		for (int d = 0; d < popD[0].length; d++) {
			int valueToMatch = popD[0][d];
			for (int s = 1; s < popD.length; s++) {
				if (valueToMatch != popD[s][d]) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim) {
		int valueToMatch = popD[0][dim];
		for (int s = 1; s < popD.length; s++) {
			if (valueToMatch != popD[s][dim]) {
				return false;
			}
		}
		return true;
	}
}
