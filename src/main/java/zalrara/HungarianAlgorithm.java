package zalrara;

/* HungarianAlgorithm.
 */

/* Minimum-cost one-to-one assignment of the rows of a square cost matrix to its columns
 * (Kuhn-Munkres with row and column potentials, O(k^3)). Used to keep cluster numbers
 * attached to the nearest previous cluster centres.
 */

public class HungarianAlgorithm {

    public HungarianAlgorithm() {
    }

    /* Returns k pairs {row, column}, one per row in row order, of least total cost. */
    public int[][] computeAssignments( double[][] cost ) {

        int k = cost.length;

        /* Infinite or undefined costs become the largest cost the sums below can still carry. */
        double largest = Double.MAX_VALUE / ( 4 * ( k + 1 ) );
        double[][] bounded = new double[k][k];
        for( int i = 0; i < k; i++ )
            for( int j = 0; j < k; j++ )
                bounded[i][j] = Double.isNaN( cost[i][j] ) ? largest : Math.max( -largest, Math.min( largest, cost[i][j] ) );

        double[] rowPotential = new double[k + 1];
        double[] columnPotential = new double[k + 1];
        int[] rowOfColumn = new int[k + 1];   // 1-based row assigned to each column, 0: none
        int[] previousColumn = new int[k + 1];

        for( int row = 1; row <= k; row++ ) {

            rowOfColumn[0] = row;
            int column = 0;
            double[] slack = new double[k + 1];
            boolean[] used = new boolean[k + 1];
            java.util.Arrays.fill( slack, Double.POSITIVE_INFINITY );

            /* Grow an alternating path from the new row until it reaches a free column. */
            do {
                used[column] = true;
                int currentRow = rowOfColumn[column];
                double delta = Double.POSITIVE_INFINITY;
                int nextColumn = 0;
                for( int j = 1; j <= k; j++ ) {
                    if( used[j] )
                        continue;
                    double reduced = bounded[currentRow - 1][j - 1] - rowPotential[currentRow] - columnPotential[j];
                    if( reduced < slack[j] ) {
                        slack[j] = reduced;
                        previousColumn[j] = column;
                    }
                    if( slack[j] < delta ) {
                        delta = slack[j];
                        nextColumn = j;
                    }
                }
                for( int j = 0; j <= k; j++ ) {
                    if( used[j] ) {
                        rowPotential[rowOfColumn[j]] += delta;
                        columnPotential[j] -= delta;
                    }
                    else
                        slack[j] -= delta;
                }
                column = nextColumn;
            } while( rowOfColumn[column] != 0 );

            /* Flip the path. */
            do {
                int before = previousColumn[column];
                rowOfColumn[column] = rowOfColumn[before];
                column = before;
            } while( column != 0 );
        }

        int[][] assignments = new int[k][2];
        for( int j = 1; j <= k; j++ ) {
            assignments[rowOfColumn[j] - 1][0] = rowOfColumn[j] - 1;
            assignments[rowOfColumn[j] - 1][1] = j - 1;
        }
        return( assignments );
    }
}
