/*
 * Shared numeric helpers: an index merge sort, a standard normal generator and small dense matrix
 * products. rand is a public static field that must be assigned before random1DNormalUnit is
 * called. The generator keeps its spare value in static fields, so every caller draws from one
 * shared stream. mergeSort drives mergeSortWithinBounds, which splits the range and calls
 * mergeSortMerge, passing the same sorted and tosort arrays down the recursion.
 */
package zalsaNia;

import java.util.Random;

public class StaticFunctions {
    public static Random rand;
    private static int haveNextNextGaussian = 0;
    private static double nextNextGaussian;

    /**
     * Returns the permutation of indices that lists array in ascending order and leaves array
     * unchanged; a size of 0 returns an empty array.
     */
    public static int[] mergeSort(int[] array, int array_size) {
        int[] sorted;
        int[] tosort;

        sorted = new int[array_size];
        tosort = new int[array_size];

        for (int i = 0; i < array_size; i++) {
            tosort[i] = i;
        }

        if (array_size == 1) {
            sorted[0] = 0;
        } else {
            mergeSortWithinBounds(array, sorted, tosort, 0, array_size - 1);
        }

        return sorted;
    }

    static void mergeSortWithinBounds(int[] array, int[] sorted, int[] tosort, int p, int q) {
        int r;
        if (p < q) {
            r = (p + q) / 2;
            mergeSortWithinBounds(array, sorted, tosort, p, r);
            mergeSortWithinBounds(array, sorted, tosort, r + 1, q);
            mergeSortMerge(array, sorted, tosort, p, r + 1, q);
        }

    }

    static void mergeSortMerge(int[] array, int[] sorted, int[] tosort, int p, int r, int q) {
        int i, j, k;
        boolean first;

        i = p;
        j = r;
        for (k = p; k <= q; k++) {
            first = false;
            // A left element is taken only when it is strictly smaller, so ties take the right
            // half first: array [2,2] yields [1,0], not [0,1].
            if (j <= q) {
                if (i < r) {
                    if (array[tosort[i]] < array[tosort[j]]) {
                        first = true;
                    }
                }
            } else {
                first = true;
            }

            if (first == true) {
                sorted[k] = tosort[i];
                i++;
            } else {
                sorted[k] = tosort[j];
                j++;
            }
        }
        // sorted is scratch here. Copying the merged range back into tosort lets the enclosing
        // merge read this run in order.
        for (k = p; k <= q; k++) {
            tosort[k] = sorted[k];
        }
    }

    public static double random1DNormalUnit() {
        double RANDNORM_result;

        double v1, v2, s;

        // Polar method: each accepted pair gives two independent normals, and the second is cached
        // for the next call.
        if (haveNextNextGaussian != 0) {
            haveNextNextGaussian = 0;

            RANDNORM_result = nextNextGaussian;
        } else {
            do {
                v1 = 2.0 * (rand.nextDouble()) - 1.0;
                v2 = 2.0 * (rand.nextDouble()) - 1.0;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1.0);

            double multiplier;
            double value;
            value = -2.0 * Math.log(s) / s;
            if (value <= 0.0) {
                multiplier = 0.0;
            } else {
                multiplier = Math.sqrt(value);
            }
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = 1;

            RANDNORM_result = v1 * multiplier;
        }

        return RANDNORM_result;
    }

    /**
     * Only the first n0 rows and n1 columns are used, so each matrix row must hold at least n1
     * entries.
     */
    public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1) {
        double[] result = new double[n0];

        for (int i = 0; i < n0; i++) {
            result[i] = vectorDotProduct(matrix[i], vector, n1);
        }

        return result;

    }

    public static double vectorDotProduct(double[] vector0, double[] vector1, int n0) {
        double result = 0;

        for (int i = 0; i < n0; i++) {
            result += vector0[i] * vector1[i];
        }

        return result;
    }

    /**
     * result is the n0 by n2 product of an n0 by n1 matrix and an n1 by n2 matrix.
     */
    public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2) {
        double[][] result = new double[n0][n2];

        for (int i = 0; i < n0; i++) {
            for (int j = 0; j < n2; j++) {
                result[i][j] = 0.0;
                for (int k = 0; k < n1; k++) {
                    result[i][j] += matrix0[i][k] * matrix1[k][j];
                }
            }
        }

        return result;
    }
}
