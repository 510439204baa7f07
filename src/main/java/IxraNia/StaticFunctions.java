/*
 * Shared numeric helpers: an index merge sort, a normal sampler that draws from the static rand,
 * and vector and matrix products sized by explicit dimension arguments.
 */
package IxraNia;

import java.util.Random;

public class StaticFunctions {
	/**
	 * Must be assigned before random1DNormalUnit is first called.
	 */
	public static Random rand;
	
	/**
	 * Returns the indices of array in ascending order of value and leaves array unchanged. Only
	 * the first array_size entries are sorted. Example: [5, 2, 8] gives [1, 0, 2].
	 */
	public static int[] mergeSort (int[] array, int array_size)
	{
		int[] sorted = new int[array_size];
		int[] tosort = new int[array_size];
		for (int i = 0; i < array_size; i++)
		{
			tosort[i] = i;
		}
		if (array_size == 1)
		{
			sorted[0] = 0;
		}else
		{

			mergeSortWithinBounds (array, sorted, tosort, 0, array_size - 1);
		}
		return sorted;
	}
	static void mergeSortWithinBounds (int[] array, int[] sorted, int[] tosort, int p, int q)
	{
		int r;
		if (p<q) {
			r = (p+q)/2;

			mergeSortWithinBounds( array, sorted, tosort, p, r );
			mergeSortWithinBounds( array, sorted, tosort, r+1, q);
			mergeSortMerge (array, sorted, tosort, p, r+1, q);
		}
	}
	/**
	 * Merges the sorted index runs p..r-1 and r..q into sorted, then copies them back into tosort
	 * for the next level up. On equal values the right run's index goes first.
	 */
	static void mergeSortMerge (int[] array, int[] sorted, int[] tosort, int p, int r, int q)
	{
		int i = p;
		int j = r;
		int k;
		k = p;
		while (k <= q) 
		{
			boolean first = false;
			if (j <= q) 
			{
				if( i < r && array[tosort[i]] < (array[tosort[j]]) )
				{
					first = true;
				}
			}else
			{
				first = true;
			}
			if(first)
			{
				sorted[k] = tosort[i]; i++;
			}else
			{
				sorted[k] = tosort[j]; j++;
			}
			k++;
		}
		for (k= p; k <= q; k++)
		{
			tosort[k] = sorted[k];
		}
	}
	/**
	 * Static state shared by every call: a flag and the cached second sample.
	 */
	private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;
	// Polar method: produces two normal samples per round and caches the second one.
	public static double random1DNormalUnit( ) 
	{
		if( haveNextNextGaussian != 0) 
		{
			haveNextNextGaussian = 0;
			return nextNextGaussian;
		} else 
		{
			double v1, v2, s, multiplier;
			do {
				v1 = 2 * rand.nextDouble( ) - 1;
				v2 = 2 * rand.nextDouble( ) - 1;
				s = v1 * v1 + v2 * v2;
			} while( s >= 1.0f );

			double value = -2 * Math.log(s)/s;
			if (value <= 0.0)
				multiplier = 0.0;
			else
				multiplier = Math.sqrt(value);

			nextNextGaussian = v2 * multiplier;
			haveNextNextGaussian = 1;
			return v1 * multiplier;
		}
	}
	
	public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1)
	{
		double[] result = new double[n0];
		for (int i = 0; i < n0; i++)
		{
			result[i] = vectorDotProduct(matrix[i], vector, n1);
		}
		return result;
	}
	public static double vectorDotProduct (double[] vector0, double[] vector1, int n0)
	{
		double result = 0.0;
		for (int i = 0; i < n0; i++)
		{
			result += vector0[i]*vector1[i];
		}
		return result;
	}
	/**
	 * Multiplies an n0-by-n1 matrix by an n1-by-n2 matrix, reading only those leading dimensions.
	 */
	public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2) {
		double[][] result = new double[n0][n2];
		for (int i = 0; i < n0; i++) 
		{
			for (int j = 0; j < n2; j++) 
			{
				result[i][j] = 0.0;
				for (int k = 0; k < n1; k++)
				{
					result[i][j] += matrix0[i][k]*matrix1[k][j];
				}
			}
		}
		return result;
	}
}
