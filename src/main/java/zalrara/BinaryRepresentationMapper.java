/*
 * Maps a real parameter to 0 or 1 by comparing it with the midpoint of its bounds.
 */
package zalrara;

public class BinaryRepresentationMapper {
	double lb;
	double ub;
	double zMid;
	
	BinaryRepresentationMapper(double lowerBound, double upperBound) {
		lb = lowerBound;
		ub = upperBound;
		// With bounds -5 and 5 the midpoint is 0, so 0.1 maps to 1 and 0 maps to 0.
		zMid = lb + (ub - lb) / 2d;
	}
	
	public double getBoolMapping(double parameter) {
		if (parameter > zMid) {
			return 1d;
		} else if (parameter <= zMid) {
			return 0d;
		} else {
			// Only NaN fails both comparisons and reaches this exit.
			System.out.println("Error: parameter out of accepted value range: " + parameter);
			System.exit(1);
		}
		
		// this should never happen
		return 0d;
	}
	
	public boolean[] getBoolMappingTable(double[] parameters) {
	
		return new boolean[0];
		
	}
}
