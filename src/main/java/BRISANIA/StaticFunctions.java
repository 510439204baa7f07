/*
 * Provides shared numeric helpers: an index-returning merge sort, a polar-method normal sampler
 * that caches its second draw in static fields, matrix and vector products sized by caller-given
 * counts, and a per-problem scaling factor. rand is a public static field and must be assigned
 * before random1DNormalUnit is called.
 */
package BRISANIA;

import java.util.Random;

public class StaticFunctions {
	public static Random rand;
	/**
	 * Set to 1 while nextNextGaussian holds the unused second value of the last pair, and reset to
	 * 0 once that value is returned.
	 */
	private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;
	
	/**
	 * Returns the index order that sorts array ascending and leaves array untouched; e.g.
	 * {30,10,20} gives {1,2,0}. Ties put the right-half index first, so {5,5} gives {1,0}.
	 */
	public static int[] mergeSort(int[] array, int array_size)
	{
		int [] sorted = new int[array_size];
		int [] tosort = new int[array_size];
		for (int i =0; i < array_size; i++){
			tosort[i] = i;
		}
		if (array_size == 1){
			sorted[0] = 0;
		}
		else{
			mergeSortWithinBounds(array, sorted, tosort, 0, array_size-1);
		}
		return sorted;
	}

	/**
	 * Recursively sorts tosort[p..q] by value, splitting at midpoint r and merging [p..r] with
	 * [r+1..q].
	 */
	static void mergeSortWithinBounds(int[] array, int[] sorted, int[] tosort, int p, int q)
	{
		if (p < q){
			int r =  (p+q)/2;
			mergeSortWithinBounds(array,sorted, tosort, p, r);
			mergeSortWithinBounds(array,sorted, tosort, r+1, q);
			mergeSortMerge(array,sorted, tosort, p, r+1, q);
		}
	}

	static void mergeSortMerge(int[] array, int[] sorted, int[] tosort, int p, int r, int  q)
	{
		int i, j, k;
		// Here r is the start of the right run. The left index is taken when the right run is used
		// up or the left value is strictly smaller.
		i = p; j = r;
		for (k = p; k <= q; k++) {
			int first = 0;
			if (j > q){
				first = 1;
			}
			else if (i >= r){
				first = 0;
			}
			else if (array[tosort[i]] < array[tosort[j]]){
				first = 1;
			}
			if (first == 1){
				sorted[k] = tosort[i];
				i++;
			}
			else{
				sorted[k] = tosort[j];
				j++;
			}
		}
		// Copying back lets the next merge level read this ordered run from tosort.
		for (k = p; k <= q; k++) {
			tosort[k] = sorted[k];
		}
	}
	
	/**
	 * Each fresh pair returns v1*sqrt(-2 ln s / s) and caches v2 times the same factor, so calls
	 * alternate between new pairs and the cached value.
	 */
	public static double random1DNormalUnit(){
		if (StaticFunctions.haveNextNextGaussian != 0){
			StaticFunctions.haveNextNextGaussian = 0;
			return StaticFunctions.nextNextGaussian;
		}
		else{
			double v1, v2, s;
			// Redraws until (v1,v2) lies strictly inside the unit circle, which rejects about 21%
			// of pairs.
			do {
				v1 = 2 * StaticFunctions.rand.nextDouble() - 1;   // between -1.0 and 1.0
				v2 = 2 * StaticFunctions.rand.nextDouble() - 1;   // between -1.0 and 1.0
				s = v1 * v1 + v2 * v2;
			} while (s >= 1 );

			double value = -2.0 * java.lang.Math.log(s) / s;
			double ans = value <= 0.0 ? 0.0 : java.lang.Math.sqrt(value);
			StaticFunctions.nextNextGaussian = v2 * ans;
			StaticFunctions.haveNextNextGaussian = 1;
			return v1 * ans;
		}
	}

	/* out = M*s */
	public static double[] matrixVectorMultiplication(double[][] M, double[] s, int m, int n){
		double[] out = new double[m];
		for (int i = 0; i < m; i++){
			out[i] = vectorDotProduct(M[i], s, n);
		}
		return out;
	}
	
	/* out = a.b */
	public static double vectorDotProduct(double[] a, double[] b, int n){
		double out = 0;
		for (int i = 0; i < n; i++){
			out += a[i]*b[i];
		}
		return out;
	}
	
	/* out = A*B */
	public static double[][] matrixMatrixMultiplication(double[][] A, double[][] B, int m, int n, int l){
		double[][] out = new double[m][l];
		for (int i = 0; i < m; i++){
			for (int j = 0; j < l; j++){
				out[i][j] = 0;
				for (int k =0; k < n; k++){
					out[i][j] += A[i][k]*B[k][j];
				}
			}
		}
		return out;
	}
	
	/**
	 * Indices 22 and 101 give cvars+dvars; indices 25 and 102 give the sum of
	 * 10^(i/max(cvars-1,1)) plus 0.2*dvars/5; any other index gives 0. E.g. cvars=3, dvars=10
	 * gives 1+3.162+10+0.4 ≈ 14.56.
	 */
	public static double MO_ObjectiveScalingFactor(int probIndex, int cvars, int dvars)
	{
		double scalingFactor = 0;
		double ellipseMultiplyer = 1;
		if (probIndex == 22){
			scalingFactor = cvars + dvars;
		}
		else if (probIndex == 101){
			scalingFactor = cvars + dvars;
		}
		if (probIndex == 25)
		{			
			for (int i = 0; i < cvars; i++)
			{
				scalingFactor += Math.pow(10.0, (double)ellipseMultiplyer*((double)i/(double)Math.max(cvars-1, 1)));
			}
			// 0.2*dvars is a double, so dividing by 5 does not truncate; dvars=3 adds 0.12.
			scalingFactor += 0.2*dvars/(5);
		}
		else if (probIndex == 102)
		{			
			for (int i = 0; i < cvars; i++)
			{
				scalingFactor += Math.pow(10.0, (double)ellipseMultiplyer*((double)i/(double)Math.max(cvars-1, 1)));
			}
			scalingFactor += 0.2*dvars/(5);
		}
		return scalingFactor;
	}
}
