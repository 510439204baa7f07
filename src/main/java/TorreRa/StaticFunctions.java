/*
 * Static numeric helpers: an index-returning merge sort, a standard-normal sampler and dense
 * matrix products. The sampler reads the public rand field, which must be assigned before
 * random1DNormalUnit is called.
 */
package TorreRa;

import java.util.Random;

public class StaticFunctions {
    public static Random rand;
    
    private static int haveNextNextGaussian = 0;
    private static double nextNextGaussian;
    
    /**
     * Returns indices ordering array's first array_size values ascending, leaving array unchanged;
     * e.g. {3,1,2} gives {1,2,0}.
     */
    public static int[] mergeSort(int [] array, int array_size)
    {
    	int[] sorted = new int[array_size];
    	int[] tosort = new int[array_size];

        for (int i = 0; i < array_size; i++)
        	tosort[i] = i;

        if(array_size == 1)
        	sorted[0] = 0;
        else
        	mergeSortWithinBounds( array, sorted, tosort, 0, array_size-1 );

        return sorted;
    }

    static void mergeSortWithinBounds( int [] array, int [] sorted, int [] tosort, int p, int q )
    {
        int r;
        if( p<q ) {
            r = (p+q)/2;
            mergeSortWithinBounds( array, sorted, tosort, p, r );
            mergeSortWithinBounds( array, sorted, tosort, r+1, q );
            mergeSortMerge( array, sorted, tosort, p, r+1, q );
        }
    }

    /**
     * Merges index runs p..r-1 and r..q into sorted, then copies back so the next merge sees the
     * combined run. The left run wins only when strictly smaller, so ties take the right run
     * first.
     */
    static void mergeSortMerge( int [] array, int [] sorted, int [] tosort, int p, int r, int q )
    {
        int i = p, j = r, k;

        for( k=p; k<=q; k++ )
        {
        	boolean first = false;
            if(j <= q)
            {
            	if(i < r && array[ tosort[i] ] < array[ tosort[j] ])
            		first = true;
            }
            else
            	first = true;

            if(first)
            {
                sorted[k] = tosort[i];
                ++i;
            }
            else
            {
                sorted[k] = tosort[j];
                ++j;
            }
        }
        for( k=p; k<=q; k++ )
            tosort[k] = sorted[k];
    }
	
	/**
	 * Polar method: each accepted point inside the unit circle yields two normals; one is
	 * returned, the other cached, so every second call skips rand.
	 */
	public static double random1DNormalUnit()
	{
		if(haveNextNextGaussian != 0)
		{
			haveNextNextGaussian = 0;

			return nextNextGaussian;
		}
		else
		{
			double v1, v2, s, multiplier;

			do
			{
				v1 = 2 * rand.nextDouble() - 1;   // between -1.0 and 1.0
				v2 = 2 * rand.nextDouble() - 1;   // between -1.0 and 1.0
				s = v1*v1 + v2*v2;
			} while (s >= 1);

			double logs = -2 * Math.log(s) / s;

			if(logs <= 0)
				multiplier = 0;
			else
				multiplier = Math.sqrt(logs);

			nextNextGaussian = v2 * multiplier;
			haveNextNextGaussian = 1;

			return v1 * multiplier;
		}
	}
	
    /**
     * Uses only the first n1 entries of each of the first n0 rows.
     */
    public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1)
    {
    	double[] result = new double[n0];

        for (int i = 0; i < n0; i++)
        	result[i] = vectorDotProduct(matrix[i] , vector, n1);

        return result;
    }
    
    public static double vectorDotProduct(double[] vector0, double[] vector1, int n0)
    {
    	double result = 0.0;

        for (int i = 0; i < n0; i++)
        	result += vector0[i] * vector1[i];

        return result;
    }
    
    public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2)
    {
    	double[][] result = new double[n0][n2];

        for (int i = 0; i < n0; i++) {
            for (int j = 0; j < n2; j++) {
                result[i][j] = 0.0;
                for (int k = 0; k < n1; k++)
                	result[i][j] += matrix0[i][k] * matrix1[k][j];
            }
        }

        return result;
    }
	
	
}
