/*
 * Provides shared numeric helpers: an index-returning merge sort, a standard normal sampler, and
 * dense matrix and vector products. The sampler draws from the static rand field, which must be
 * assigned before its first call. It also keeps a spare value in static fields between calls.
 */
package melreLin;

import java.util.Random;

public class StaticFunctions {
	public static Random rand;
	
	/**
	 * Returns the positions of array in ascending order of value and leaves array itself
	 * unchanged. For example, {5, 2, 9} gives {1, 0, 2}.
	 */
	public static int[] mergeSort(int[] array, int array_size)
	{
		int[] sorted, tosort;
		sorted = new int[array_size];
		tosort = new int[array_size];
		
		for(int i = 0; i < array_size; i++)
		{
			tosort[i] = i;
		}
		
		if(array_size == 1)
			sorted[0] = 0;
		else
			mergeSortWithinBounds(array, sorted, tosort, 0, array_size-1);
		
		return sorted;
	}
	
	static void mergeSortWithinBounds(int[] array, int[] sorted, int[] tosort,  int p, int q)
	{
		if(p < q)
		{
			int r = (p+q)/2;
			mergeSortWithinBounds(array, sorted, tosort, p, r);
			mergeSortWithinBounds(array, sorted, tosort, r+1, q);
			mergeSortMerge(array, sorted, tosort, p, r+1, q);
		}
	}
	
	/**
	 * Merges the sorted runs p..r-1 and r..q of tosort. It takes from the left run only while that
	 * run's value is strictly smaller, so on equal values the right index goes first.
	 */
	static void mergeSortMerge(int[] array, int[] sorted, int[] tosort, int p, int r, int q)
	{
		int i = p;
		int j = r;
		int k = p;
		int first;
		while(k <= q)
		{
			first = 0;
			if(j <= q)
			{
				if(i < r && array[tosort[i]] < array[tosort[j]])
					first = 1;
		
			}
			else
				first = 1;
			
			if(first == 1)
			{
				sorted[k] = tosort[i];
				i++;
			}
			else
			{
				sorted[k] = tosort[j];
				j++;
			}
			
			k++;
			
		}
		
		// Writes the merged run back into tosort so the enclosing merge reads it in sorted order.
		for(k = p; k <= q; k++)
		{
			tosort[k] = sorted[k];
		}
	}
	
	/**
	 * Nonzero while nextNextGaussian holds the unused second value of the last accepted pair.
	 */
	private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;
	
	/**
	 * 
	 * @return 1D normal value with mean = 0 and variance = 1
	 */
	public static double random1DNormalUnit() {
        if (haveNextNextGaussian != 0) {
            haveNextNextGaussian = 0;
            return nextNextGaussian;
        } else {
            double v1, v2, s;
            do {
                v1 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0
                v2 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0
                s = v1 * v1 + v2 * v2;
            } while (s >= 1);
            // Each accepted point inside the unit disc yields two normal values.
            double value = -2 * Math.log(s) / s;
            double multiplier = (value <= 0) ? 0.0 : Math.sqrt(value);
            nextNextGaussian     = v2 * multiplier;
            haveNextNextGaussian = 1;
            return v1 * multiplier;
        }
    }
	
	/**
	 * Uses only the first n0 rows and n1 columns of matrix.
	 */
	public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1){
		double result[] = new double [n0];
		
		for(int i=0; i< n0; i++){
			result[i] = vectorDotProduct(matrix[i], vector, n1);
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param vector0 vector of size n0
	 * @param vector1 vector of size n0
	 * @param n0 number of elements to multiply
	 * @return the dot product of the two vectors
	 */
	public static double vectorDotProduct(double[] vector0, double[] vector1, int n0){
		double result = 0.0;
		
		for(int i=0; i< n0; i++){
			result += vector0[i]*vector1[i];
		}
		
		return result;
	}
	
	/**
	 * Multiplies the n0 by n1 matrix0 by the n1 by n2 matrix1.
	 */
	public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2){
		double result[][] = new double [n0][n2];
		
		for(int i=0; i< n0; i++){
			for(int j=0; j<n2; j++){
				result[i][j] = 0.0;
				for(int k=0; k<n1; k++){
					result[i][j] += matrix0[i][k]*matrix1[k][j];
				}
			}
		}
		
		return result;
	}
}
