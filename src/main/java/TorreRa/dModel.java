/*
 * Tests whether the integer population rows agree in every column or in a single column.
 */
package TorreRa;

public class dModel {
	
	public boolean hasDiscretePopConverged(int[][] popD){
		// Reading popD[0] needs at least one row; a single row always counts as converged.
		for (int d=0; d<popD[0].length; d++){
			int valueToMatch = popD[0][d];
			for (int s=1; s < popD.length; s++){
				if (valueToMatch != popD[s][d]){
					return false;
				}
			}
		}
		return true;
		
	}

	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim){
			int valueToMatch = popD[0][dim];
			for (int s=1; s < popD.length; s++){
				if (valueToMatch != popD[s][dim]){
					return false;
				}
			}
		return true;
	}
}
