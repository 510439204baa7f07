package dradeNia;

import java.util.Random;

/**
 *
 * Implements several static functions used in the IAMALGAM algorithm.
 *
 */
public class StaticFunctions {

    /**
     * Must be assigned before random1DNormalUnit is called. This is shared static state, as is the
     * Gaussian cache below.
     */
    public static Random rand;
    // These variables are used as a cache by method
    // random1DNormalUnit. They can't be kept
    // locally within that method as it only generates
    // every other standard normal variate.
    private static int haveNextNextGaussian = 0;
    private static double nextNextGaussian;
    
    /**
     * sorts array of integers array into ascending order. The function computes
     * the permutation on an array of indices of array so that the first value
     * of the permutation holds the index of the smallest element and so forth.
     * The function employs the Mergesort technique.
     *
     *
     * @param array array with integers
     */
    public static int[] mergeSort(int[] array, int array_size) {

        // For array {5, 3, 5} the result is {1, 2, 0}. Merging takes from the right part on ties,
        // so equal values are not kept in index order. An array_size of 0 returns an empty array.
        int sorted[] = new int[array_size];
        int todo[] = new int[array_size]; // vector with numbers to sort

        for (int i = 0; i < array_size; i++) {
            todo[i] = i;
        }

        if (array_size == 1) {                 // sort trivial case
            sorted[0] = 0;
        } else {                            // other cases requires sorting
            mergeSortWithinBounds(array, sorted, todo, 0, array_size - 1);  // mergesort of whole array
        }
        return sorted;
    }

    //--------------------------------------------------------------------------
    /**
     * function that performs the sorting of intgers of array within given bounds
     *
     * @param array array with integers
     * @param sorted pointer to results
     * @param todo the indices to sort
     * @param p the start point of the bounds within the array
     * @param q the end point of the bounds within the array
     */
    static void mergeSortWithinBounds(int[] array, int[] sorted, int[] todo, int p, int q) {
        int r;

        if (p < q) {
            r = (p + q) / 2;
            mergeSortWithinBounds(array, sorted, todo, p, r);
            mergeSortWithinBounds(array, sorted, todo, r + 1, q);
            mergeSortMerge(array, sorted, todo, p, r + 1, q);   // merge results
        }
    }

    //--------------------------------------------------------------------------
    /**
     * function that performs the merge of the sorted arrays
     *
     * @param array array with integers
     * @param sorted pointer to results
     * @param todo the indices to sort
     * @param p the start point of the first part
     * @param r the start point of the second part
     * @param q the end point of the second part
     */
    static void mergeSortMerge(int[] array, int[] sorted, int[] todo, int p, int r, int q) {
        int i, j, k;

        i = p;
        j = r;
        for (k = p; k <= q; k++) {
            // k made larger in each loop, until k reaches end of shortest part
            // then the remainder of the bigger part of the array is added
            if ((j > q) || (i < r && array[todo[i]] < array[todo[j]]))   // see if next integer is stored in first part of array
            {
                sorted[k] = todo[i];
                i = i + 1;
            } else                           // next integer is stored in second part of array
            {
                sorted[k] = todo[j];
                j = j + 1;
            }
        }
        for (k = p; k <= q; k++) //copy to tosort
        {
            todo[k] = sorted[k];
        }
    }

    /**
     * returns a standard normal distributed 1D-vector.
     *
     * @return an independent identicaly distributed standard normal distributed
     * vector
     */
    public static double random1DNormalUnit() {


        double multiplier, v1, v2, s;
        if (haveNextNextGaussian != 0) {// use value from previous call
            haveNextNextGaussian = 0;
            return nextNextGaussian;
        }
        // This is the polar method. Pairs are drawn in the square and rejected unless they fall
        // inside the unit circle.
        do {
            v1 = 2 * rand.nextDouble() - 1;   // between -1.0 and 1.0
            v2 = 2 * rand.nextDouble() - 1;   // between -1.0 and 1.0
            s = v1 * v1 + v2 * v2;
        } while (s >= 1);

        double value = -2 * Math.log(s) / s;
        if (value <= 0) {
            multiplier = 0;
        } else {
            multiplier = Math.sqrt(value);
        }

        // The second variate of the pair is cached and returned by the next call, so every two
        // calls use one accepted pair.
        nextNextGaussian = v2 * multiplier;
        haveNextNextGaussian = 1;
        return v1 * multiplier;
    }

    /**
     * This function multiplies 2D-matrix A with column-vector b[n1] so vector x
     * is obtained.
     *
     * @param m1
     * @param n0
     * @param n1
     *
     */
    public static double[] matrixVectorMultiplication(double[][] m1, double[] v1, int n0, int n1) {
        // m1 needs at least n0 rows of length n1 or more, and v1 needs at least n1 entries. A 2x3
        // matrix times a length-3 vector gives a length-2 result.
        double[] c;
        c = new double[n0];

        for (int i = 0; i < n0; i++)                  // calculate all vector components
        {
            c[i] = StaticFunctions.vectorDotProduct(m1[i], v1, n1);
        }
        return c;
    }

    /**
     * This function computes the dot product between two vectors. The length of
     * both vectors should be same and must be passed to the function.
     *
     * @param r0
     * @param r1
     * @param n0
     * @return
     */
    public static double vectorDotProduct(double[] r0, double[] r1, int n0) {

        // Only the first n0 entries are used. Both arrays must have at least n0 entries.
        double dotproduct = 0.0;                // initialize and clear dot product

        for (int i = 0; i < n0; i++)                  // walking through all elements
        {
            dotproduct += (r0[i] * r1[i]);          // add product of elements to total
        }

        return (dotproduct);                 // return result dot product
    }

    /**
     * This function multiplies 2D-matrices A[n0,n1] and B[n1,n2] whereafter a
     * new matrix C[n0,n2] is obtained.
     *
     * @param m0
     * @param m1
     * @param n0
     * @param n1
     * @param n2
     * @return
     */
    public static double[][] matrixMatrixMultiplication(double[][] m0, double[][] m1, int n0, int n1, int n2) {
        int i, j, k;
        double[][] m2;

        // Returns a new n0 x n2 matrix and leaves the inputs unchanged. A 2x3 matrix times a 3x4
        // matrix gives a 2x4 result.
        m2 = new double[n0][n2];

        for (i = 0; i < n0; i++) {
            for (j = 0; j < n2; j++) {
                m2[i][j] = 0;
                for (k = 0; k < n1; k++) {
                    m2[i][j] += m0[i][k] * m1[k][j];
                }
            }
        }
        return m2;
    }
}
