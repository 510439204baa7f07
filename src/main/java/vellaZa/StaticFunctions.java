package vellaZa;

import java.util.Random;

/**
 * Shared sorting, sampling and linear-algebra helpers. All state is static, so every caller shares
 * the cached second Gaussian value.
 */
public class StaticFunctions {
	/**
	 * Must be assigned before random1DNormalUnit or the subset selectors run, because nothing here
	 * creates it.
	 */
	public static Random rand;
	//this is for unit gaussian generation
	private static int haveNextNextGaussian= 0;
	private static double nextNextGaussian;

	/**
	 * Returns the indexes of array ordered by ascending value and leaves array unchanged. Example:
	 * {5,1,3} gives {1,2,0}.
	 */
	public  static int[] mergeSort(int array[], int array_size) {
		int temp[] = new int[array_size];
		int tosort[] = new int[array_size];
		for(int i=0; i<array_size; i++) tosort[i] = i;
		if (array_size == 1) {
			temp[0] = 0;
		}
		else {
			mergeSortWithinBounds(array, temp, tosort, 0, array_size - 1);
		}
		return temp;
	}

	static void mergeSortWithinBounds(int array[], int temp[], int tosort[], int p, int q) {
		int r;
		/* Check if low is smaller than high, (low < high) */
		if (p < q) {
			//Calculate mid point of array
			r  = (p + q)/2;
			//Split the array into two parts
			mergeSortWithinBounds(array, temp, tosort, p, r); 		//first half of array
			mergeSortWithinBounds(array, temp, tosort, r+1 , q); 	//second half of array
			//Merge the two sorted arrays into one
			mergeSortMerge(array, temp, tosort, p, r+1, q);  		//merge the two arrays
		}
	}

	static void mergeSortMerge(int array[], int temp[], int tosort[], int p, int r, int q) {
		int i, j, k;	
		i = p;		//p is the starting index of the low half of the array
		j = r;		//r is the starting index of the high half of the array
		k = p;		//k is the starting index of the temp array

		//fill temp[p..q] from the low and high halves
		for(k = p; k <= q; k++) {

			int pickQfromMid = 0;

			if (j <= q) {
				// The comparison is strict, so on equal values the high half is taken first.
				if(i<r && array[tosort[i]] < array[tosort[j]] ) {
					pickQfromMid = 1;
				}
			} else {
				pickQfromMid = 1;	
			}

			if (pickQfromMid == 1) {				//pick item from the low half and move on
				temp[k] = tosort[i];			
				i++;
			}				
			else {								//pick item from the high half and move on
				temp[k] = tosort[j];
				j++;
			}			
		}

		//Copy the merged array back to tosort[p..q]
		for(k = p; k <= q; k++) {				//for the entire length
			tosort[k] = temp[k];
		}

	}

	/**
	 * Polar method. Each accepted pair (v1,v2) yields two unit normals: one is returned now and
	 * the other is cached for the next call.
	 */
	public static double random1DNormalUnit(){
		if(haveNextNextGaussian != 0){  	//If available, use the saved value
			haveNextNextGaussian = 0;  		//Unset the flag
			return nextNextGaussian;
		} else {
			double v1, v2, s;			//Declare numbers
			do {					
				v1 = 2 * rand.nextDouble() - 1;         // on [-1, 1]
				v2 = 2 * rand.nextDouble() - 1;         // between -1.0 and 1.0
				s = v1 * v1 + v2 * v2;
			} while (s >= 1);

			double value = -2 * Math.log(s) / s;
			double norm = value <= 0 ? 0 : Math.sqrt(value);

			nextNextGaussian = (v2 * norm);
			haveNextNextGaussian = 1;

			return (v1 * norm);
		}
	}


	public static double[] matrixVectorMultiplication(double[][] matrix, double [] vector, int n0, int n1){
		double[] result = new double[n0];
		for(int i=0; i<n0; i++){
			result[i] = StaticFunctions.vectorDotProduct(matrix[i], vector, n1);
		}
		return result;
	}

	public static double vectorDotProduct(double[] v0, double[] v1, int n0){
		double result = 0;
		for(int i=0; i<n0; i++){
			result += v0[i]*v1[i];
		}
		return result;
	}

	/**
	 * Multiplies an n0-by-n matrix by an n-by-n1 matrix.
	 */
	public static double[][] matrixMatrixMultiplication(double[][] m0, double [][] m1, int n0, int n, int n1){
		double[][] result = new double[n0][n1];
		for(int i=0; i<n0; i++){
			for(int j=0; j<n1; j++){
				result[i][j]=0;
				for(int k=0; k<n; k++)
					result[i][j] += m0[i][k] * m1[k][j];
			}
		}
		return result;
	}

	/**
	 * Any probIndex other than 22, 101, 25 or 102 gives 0. For 25 or 102 with cvars 3 and dvars
	 * 10: 1 + 3.162 + 10 + 0.4 = 14.562.
	 */
	public static double MO_ObjectiveScalingFactor(int probIndex, int cvars, int dvars){
		double scalingFactor = 0;
		double ellipseMultiplyer = 1.0;
		
		if (probIndex==22) scalingFactor = cvars+dvars;
		if (probIndex==101) scalingFactor = cvars+dvars;


		if (probIndex==25) {
			for(int i=0; i<cvars; i++){
				scalingFactor += Math.pow(10, ellipseMultiplyer*(cvars > 1 ? (double)i/(cvars-1) : 0));
			}
			scalingFactor += 0.2*dvars/5;
		}
		if (probIndex==102) {
			for(int i=0; i<cvars; i++){
				scalingFactor += Math.pow(10, ellipseMultiplyer*(cvars > 1 ? (double)i/(cvars-1) : 0));
			}
			scalingFactor += 0.2*dvars/5;
		}


		return scalingFactor;
	}
}
