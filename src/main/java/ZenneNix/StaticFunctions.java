/*
 * Provides shared numeric helpers: an index merge sort, a normal random generator, dense matrix
 * and vector products, and a per-problem objective scaling factor. The generator draws from the
 * static rand field, which starts null and must be assigned before the first call. Between calls
 * it keeps the second value of each generated pair in static fields. The sort and the products
 * work only on the leading sizes passed in, not on the arrays' full lengths.
 */
package ZenneNix;

import java.util.Random;

public class StaticFunctions
{
	public static Random rand = null;
	/**
	 * Flag (0 or 1) and stored value for the second normal value of the last pair; being static,
	 * the pair is split across whichever callers ask next.
	 */
	private static int haveNextNextGaussian = 0;
	private static double nextNextGaussian;

	// the input array is not altered; returns the indices ordered by value
	public static int[] mergeSort(int[] array, int array_size) 
	{
	    int[] sorted = new int[array_size];
	    int[] tosort = new int[array_size];
	    
	    for (int i = 0; i < array_size; i++) 
	    {
	    	tosort[i] = i;
	    }
	    
	    // A single element needs no merge. Size 0 also returns an empty result, because the
	    // recursion starts with p=0, q=-1 and stops at once.
	    if (array_size == 1) 
	    {
	        sorted[0] = 0;
	    }
	    else 
	    {
	        mergeSortWithinBounds(array, sorted, tosort, 0, array_size - 1);
	    }
	    return sorted;
	}
	
	/**
	 * Splits p..q at the midpoint, sorts each half, then merges them; afterwards tosort[p..q]
	 * holds those indices ordered by value.
	 */
	static void mergeSortWithinBounds(int[] array, int[] sorted, int[] tosort, int p, int q) 
	{
	    if (p < q) 
	    {
	        int r = (p + q) / 2;
	        mergeSortWithinBounds(array, sorted, tosort, p, r);
	        mergeSortWithinBounds(array, sorted, tosort, r + 1, q);
	        mergeSortMerge(array, sorted, tosort, p, r + 1, q);
	    }
	}
	
	/**
	 * Merges runs p..r-1 and r..q, taking the left entry only while it is strictly smaller. Ties
	 * therefore go to the right run and the sort is not stable: array {5,5} returns {1,0}. sorted
	 * serves as scratch and is copied back into tosort so the next level merges ordered runs.
	 */
	static void mergeSortMerge(int[] array, int[] sorted, int[] tosort, int p, int r, int q) 
	{
		int i = p;
		int j = r;
		int k;
		
	    for (k = p; k <= q; k++) 
	    {
	        boolean first = false;
	        
	        if (j <= q) 
	        {
	            if (i < r) 
	            {
	                if (array[tosort[i]] < array[tosort[j]]) 
	                {
	                    first = true;
	                }
	            }
	        }
	        else 
	        {
	            first = true;
	        }
	        if (first) 
	        {
	            sorted[k] = tosort[i];
	            i++;
	        }
	        else 
	        {
	            sorted[k] = tosort[j];
	            j++;
	        }
	    }
	    
	    for (k = p; k <= q; k++) 
	    {
	        tosort[k] = sorted[k];
	    }
	}

	
	/**
	 * Uses the Marsaglia polar method: it picks a point inside the unit circle, rejecting s>=1,
	 * and scales both coordinates by sqrt(-2 ln s / s). This yields two independent standard
	 * normal values, one returned now and one on the next call.
	 */
	public static double random1DNormalUnit()
	{
		double multiplier;
		
	    if (haveNextNextGaussian != 0)	// if X1 has been returned, the X2 is returned.
	    {
	        haveNextNextGaussian = 0;
	        return nextNextGaussian;
	    }
	    else // If X1 has not been returned, generate a new pair of Gaussian random numbers.
	    {
	        double v1, v2, s;

	        do 
	        {
	            v1 = 2 * rand.nextDouble() - 1; // between -1.0 and 1.0
	            v2 = 2 * rand.nextDouble() - 1;
	            s = v1 * v1 + v2 * v2;
	        } 
	        while (s >= 1);
	        
	        double value = (-2*Math.log(s))/s;
	        
	        if(value<=0)
	        {
	        	multiplier = 0;
	        }
	        else
	        {
	        	multiplier = Math.sqrt(value);
	        }
	        
	        nextNextGaussian = (v2 * multiplier);
	        haveNextNextGaussian = 1;
	        return (v1 * multiplier);
	    }
	}
    
	public static double[] matrixVectorMultiplication(double matrix[][],double[] vector, int n0, int n1) 
	{
        double[] result = new double[n0];
        for (int i = 0; i < n0; i++) 
        {
            result[i] = StaticFunctions.vectorDotProduct(matrix[i],vector,n1);
        }
        return result;
    }
	
	public static double vectorDotProduct(double[] vector0, double[] vector1, int n0) 
	{
        double result = 0;
        for (int i = 0; i < n0; i++) 
        {
            result += vector0[i] * vector1[i];
        }
        return result;
    }
	
	/**
	 * Computes the n0 x n2 product of an n0 x n1 and an n1 x n2 matrix.
	 */
	public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2) 
	{
        double[][] result = new double[n0][n2];
        
        for (int i = 0; i < n0; ++i) 
        {
            for (int j = 0; j < n2; ++j) 
            {
                result[i][j] = 0d;
                for (int k = 0; k < n1; ++k) 
                {
                    result[i][j] += matrix0[i][k] * matrix1[k][j];
                }
            }
        }
        return result;
    }
	
	/**
	 * 22 and 101 give cvars+dvars. 25 and 102 give the sum of 10^(i/(cvars-1)) over the continuous
	 * variables plus 0.04*dvars. Other indices give 0. For cvars=3, dvars=5: 1+3.162+10+0.2 =
	 * 14.362. cvars=1 gives 1 plus 0.04*dvars.
	 */
	public static double MO_ObjectiveScalingFactor(int probIndex,int cvars,int dvars)
	{
		double scalingFactor = 0.0;

		//////////////SPECIAL SCALING//////////////////////////
		
		double ellipseMultiplyer = 1.0;
		
		if(probIndex==22)
		{
			scalingFactor = cvars+dvars;
		}
		else if(probIndex==101)
		{
			scalingFactor = cvars+dvars;
		}
		
		// The max(1, cvars-1) divisor keeps cvars=1 from dividing by zero.
		if(probIndex==25)
		{
			for (int i=0; i<cvars; i++) 
			{
			    scalingFactor = scalingFactor +  Math.pow(10.0, ellipseMultiplyer * (double)(i) / (double)Math.max(1, cvars-1));
			}
			
			scalingFactor = (scalingFactor + 0.2*(double)dvars/5.0);
		}
		
		if(probIndex==102)
		{
			for (int i=0; i<cvars; i++) 
			{
			    scalingFactor = scalingFactor +  Math.pow(10.0, ellipseMultiplyer * (double)(i) / (double)Math.max(1, cvars-1));
			}
			
			scalingFactor = (scalingFactor + 0.2*(double)dvars/5.0);
		}
		
		return scalingFactor;
	}
		
}
