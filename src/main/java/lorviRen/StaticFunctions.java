/*
 * Static numeric helpers. They include a merge sort that returns indices ordered by int value and
 * a standard-normal sampler drawing from the shared rand field. The rest are dense matrix and
 * vector products whose sizes are passed in rather than read from the arrays. rand must be
 * assigned before random1DNormalUnit is called.
 */
package lorviRen;

import java.util.Random;

public class StaticFunctions {


	// general attributes
	public static Random rand;

	// method mergeSort
	static void mergeSortMerge(final int[] array, final int[] sorted, final int[] tosort, final int p, final int r, final int q ){
		int i;
		int j;
		int k;
		int GOTOA;
		i = p;

		j = r;

		// Merges tosort[p..r-1] and tosort[r..q] by the values they index into sorted, then copies
		// the result back. A right-run entry is taken on ties, because the left one goes first
		// only when its value is strictly smaller.
		for (k = p; k <= q; k++) {
			GOTOA = 0;
			if(j<=q){
				if(i<r){
					if(array[tosort[i]]<array[tosort[j]]){
						GOTOA = 1;
					}
				}
			}
			else{
				GOTOA = 1;
			}
			if(GOTOA == 1){
				sorted[k] = tosort[i];
				i = i+1;
			}
			else{
				sorted[k] = tosort[j];
				j = j+1;
			}
		}
		for(k=p; k<=q; k++){
			tosort[k] = sorted[k];
		}

	}

	static void mergeSortWithinBounds(final int[] array, final int[] sorted, final int[] tosort, final int p, final int q){
		int r;
		if(p<q){
			r=(p+q)/2;
			mergeSortWithinBounds(array, sorted, tosort, p, r);
			mergeSortWithinBounds(array, sorted, tosort, r+1, q);
			mergeSortMerge(array, sorted, tosort, p, r+1, q);
		}
	}

	/**
	 * For {5, 2, 9} the result is {1, 0, 2}; a size of 0 returns an empty array.
	 */
	public static int[] mergeSort(final int[] array, final int array_size ){
		// returns the indices of array ordered from smallest to largest value
		int[] sorted = new int[array_size];
		int[] tosort = new int[array_size];
		for(int i = 0; i < array_size; i++){
			tosort[i] = i;
		}
		if(array_size == 1) {
			sorted[0] = 0;
		}
		else{
			mergeSortWithinBounds(array, sorted, tosort, 0, array_size-1);
		}

		return sorted;
	}

	// method: random1DNormalUnit
	private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;
	/**
	 * Marsaglia polar method: each point accepted inside the unit disc gives two normal samples,
	 * and the second is cached in the static fields and returned on the next call.
	 */
	public static double random1DNormalUnit(){
		double v1, v2, s, multiplier;
		if (haveNextNextGaussian != 0) {
			haveNextNextGaussian = 0;
			return nextNextGaussian;
		}
		else {
			do {
				v1 = 2.0 * rand.nextDouble() - 1.0; // between -1.0 and 1.0
				v2 = 2.0 * rand.nextDouble() - 1.0; // between -1.0 and 1.0
				s = v1 * v1 + v2 * v2;
			} while (s >= 1.0);
			double value = -2.0 * Math.log(s) / s;
			multiplier = value <= 0.0 ? 0.0 : Math.sqrt(value);
			nextNextGaussian = v2 * multiplier;
			haveNextNextGaussian = 1;
			return v1 * multiplier;
		}
	}

	public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1){
		int i;
		double[] result = new double[n0];
		for(i=0; i<n0; i++){
			result[i] = vectorDotProduct(matrix[i], vector,n1);
		}
		return result;
	}

	public static double vectorDotProduct(double[] vector0, double[] vector1, int n0){
		double result = 0.0;
		for(int i=0; i<n0; i++){
			result = result + vector0[i]*vector1[i];
		}
		return result;
	}

	/**
	 * Multiplies an n0-by-n1 matrix by an n1-by-n2 matrix into a new n0-by-n2 result.
	 */
	public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2){
		int i, j, k;
		double[][] result = new double[n0][n2];
		for(i=0; i<n0; i++){
			for(j=0; j<n2; j++){
				result[i][j] = 0.0;
				for(k=0; k<n1; k++){
					result[i][j] = result[i][j] + matrix0[i][k]*matrix1[k][j];
				}
			}
		}
		return result;
	}
}
