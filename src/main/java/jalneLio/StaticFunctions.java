/*
 * Static helpers: a merge sort that returns indices rather than reordering values, a
 * normal-variate generator, and plain loops for dot products and matrix products with explicit
 * sizes. The generator reads the shared static rand, which must be assigned before its first call.
 * It also keeps its spare value in static fields shared across all callers.
 */
package jalneLio;

import java.util.Random;

public class StaticFunctions {
	public static Random rand;
	
	/**
	 * Returns the indices of array in ascending value order, e.g. [5, 2, 9] gives [1, 0, 2]; array
	 * itself is not changed. A size of 0 passes bounds (0, -1) to the recursion, which does
	 * nothing and leaves an empty result.
	 */
	public static int[] mergeSort(int[] array, int array_size){
		//the sorted list (the indices)
		int[] sorted = new int[array_size];
		
		int[] tosort = new int[array_size];
		for(int i=0;i<array_size;i++){
			tosort[i] = i; 
		}
		if(array_size==1){
			sorted[0]=0; 
		}else{
			mergeSortWithinBounds(array, sorted, tosort, 0, array_size-1);
		}
		return sorted;
	}
	
	
	static void mergeSortWithinBounds(int[] array, int[] sorted, int[] tosort, final int p, final int q) {
		if(p<q){
			int r = (p+q)/2;
			mergeSortWithinBounds(array, sorted, tosort, p, r);
			mergeSortWithinBounds(array, sorted, tosort, r+1, q);
			mergeSortMerge(array, sorted, tosort, p, r+1, q);
		}
	}
	
	/**
	 * Merges tosort[p..r-1] and tosort[r..q] into sorted[p..q]. The left item is taken only when
	 * it is strictly smaller, so equal values come out right-half first, and the sort is not
	 * stable. The copy back to tosort lets the next merge level read the merged run.
	 */
	static void mergeSortMerge(final int[] array, int[] sorted, int[] tosort, final int p, final int r, final int q){
		int i=p;
		int j=r;
		int first;
		for(int k=p; k<=q; k++){
			first=0;
			if(j>q){
				first = 1;
			}else if((i>=r)||(array[tosort[i]]>=array[tosort[j]])){
				first = 0;
			}else{
				first = 1;}
			
			if(first==1){
				sorted[k] = tosort[i];
				i++;
			}else{
				sorted[k] = tosort[j];
				j++;
			}
		}
		for(int k=p;k<=q;k++){
			tosort[k] = sorted[k];
		}
	}
        private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;
        
        /**
         * Polar method: draws a point in the unit disc, rejecting draws with s >= 1, and turns it
         * into two independent standard normal values. The first is returned, and the second is
         * cached for the next call, so calls alternate between drawing and returning the cache.
         */
        public static double random1DNormalUnit()
        {
             double v1, v2, s, multiplier;
            
            if (haveNextNextGaussian != 0) {
                haveNextNextGaussian = 0;
                return nextNextGaussian;
            }
            else {
                do {
                        v1 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0 
                        v2 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0 
                        s = v1 * v1 + v2 * v2;
                } while (s >= 1);
                double value = -2 * Math.log(s)/s;
                if(value<=0){
                    multiplier = 0; 
                }else{
                    multiplier = Math.sqrt(value);
                }
                nextNextGaussian = (v2 * multiplier);
                haveNextNextGaussian = 1;
                return (v1 * multiplier);
            }

        }
        
        public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1){
            double[] result = new double[n0];
            for(int i=0; i<n0; i++){
                result[i] = vectorDotProduct(matrix[i], vector, n1);
            }
            return result;
        }
        
        public static double vectorDotProduct(double[] vector0, double[] vector1, int n0){
            double result = 0;
            for( int i=0;i<n0; i++){
                result += vector0[i]*vector1[i];
            }
            return result;
        }
        
        /**
         * Multiplies an n0×n1 matrix by an n1×n2 matrix into a new n0×n2 array. Only those sizes
         * are read, so larger input arrays are allowed.
         */
        public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2){
            double[][] result = new double[n0][n2];
            for(int i=0;i<n0;i++){
                for(int j=0;j<n2;j++){
                    result[i][j]=0;
                    for(int k=0;k<n1;k++){
                        result[i][j] += matrix0[i][k]*matrix1[k][j];
                    }
                }
            }
            return result;
        }
}
