/*
 * Shared numeric helpers: a merge sort that returns indices, a standard normal generator driven by
 * the static rand, and plain matrix and vector products whose sizes are passed in rather than read
 * from the arrays.
 */
package quareVik;

import java.util.Random;

public class StaticFunctions {
	
	/**
	 * Must be assigned before random1DNormalUnit is first called.
	 */
	public static Random rand;
	
	
	
	/**
	 * Returns the indices of array in ascending order of value and leaves array itself untouched;
	 * {5,2,9} gives {1,0,2}.
	 */
	public static int[] mergeSort(int[] array,int array_size){
		int[] sorted = new int[array_size];
		int[] tosort = new int[array_size];
		
		
		for(int i = 0; i < array_size; i++){
			tosort[i] = i;
		}
		if(array_size == 1){
			sorted[0] = 0;
		}else{
			mergeSortWithinBounds(array, sorted, tosort, 0, array_size-1);
		}
		return sorted;
	}
	static void mergeSortWithinBounds(int[] array,int[] sorted,int[] tosort,int p,int q){
		/* Provide all input variables. Initially, set p=0 and q=N-1.
		* Afterwards, tosort is sorted from low to high. */
		if( p<q ){
			int r = (p+q)/2;
			mergeSortWithinBounds( array, sorted, tosort, p, r );
			mergeSortWithinBounds( array, sorted, tosort, r+1, q );
			mergeSortMerge( array, sorted, tosort, p, r+1, q );
		}
	}
	static void mergeSortMerge( int[] array, int[] sorted,int[] tosort, int p, int r, int q){
		/* The sublists to be merged are: tosort[p..r-1] and tosort[r..q]. */
		int i,j,k;
		i = p;
		j = r;
		for( k = p; k <= q; k++ ){
			int first;
			first = 0;
			// The comparison is strict, so on equal values the right-hand run goes first; {4,4}
			// yields {1,0}.
			if( j <= q ){
				if( i < r )
					if( array[tosort[i]] < array[tosort[j]] )
						first = 1;
				}else
				first=1;
		
			if( first == 1 ){
				sorted[k] = tosort[i];
				i++;
			}else{
				sorted[k] = tosort[j];
				j++;
			}
		}
		// Copying back lets the enclosing merge read this merged run from tosort.
		for( k = p; k <= q; k++ )
			tosort[k] = sorted[k];
	}
	
	private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;
	/**
	 * Polar method: each accepted point inside the unit circle yields two normal values. The
	 * second is cached in static state and returned by the next call from any caller.
	 */
	public static double random1DNormalUnit(){
		double multiplier;
		double value;
		double v1,v2,s;

		if( haveNextNextGaussian != 0 ){
			haveNextNextGaussian = 0;
			return nextNextGaussian;
		}else{
			do{
				v1 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0
				v2 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0
				s = v1 * v1 + v2 * v2;
			} while( s >= 1 );

			value = - 2.0 * Math.log( s ) / s;
			multiplier = value <= 0.0 ? 0.0 : Math.sqrt( value );

			nextNextGaussian = v2 * multiplier;
			haveNextNextGaussian = 1;
			return v1 * multiplier;
		}
	}
	
	public static double[] matrixVectorMultiplication( double[][] matrix, double[] vector, int n0,int n1){
		int i;
		double[] result = new double[n0];
		for(i=0; i < n0; i++ ){
			result[i] = vectorDotProduct( matrix[i],vector, n1);
		}
		return result;
	}


	public static double vectorDotProduct(double[] vector0,double[] vector1, int n0){
		int i;
		double result;
		result=0.0;
		for( i=0; i < n0; i++ )
		{
			result += (vector0[i]) * (vector1[i]);
		}
		return result;
	}

	/**
	 * Multiplies an n0 by n1 matrix by an n1 by n2 matrix with a triple loop, giving an n0 by n2
	 * result.
	 */
	public static double[][] matrixMatrixMultiplication( double[][] matrix0, double[][] matrix1, int n0, int n1, int n2){
		int i,j,k;
		double[][] result = new double[n0][n2];
		for(i=0; i < n0; i++ ){
			for(j=0; j < n2; j++ ){
				result[i][j] = 0.0;
				for(k=0; k < n1; k++ ){
					result[i][j] += (matrix0[i][k]) * (matrix1[k][j]);
				}
			}
		}
		return result;
	}

}
