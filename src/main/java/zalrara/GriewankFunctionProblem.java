package zalrara;

/* GriewankFunctionProblem.
 */

    /* Class that implements the Griewank function, shifted by 100 in every parameter.
     */
    
    public class GriewankFunctionProblem extends Problem {

   

    /* Method that returns the name of the problem.
     */
    @Override
    public String installedProblemName( int index ) {

        // Returns null for every index.
        return( null );
    }


    /* installedProblemLowerRangeBound.
     */

    /* Method that returns the lower bound of the specified design variable in the problem in order
     * to enforce a user range.*/
    @Override
    public double installedProblemLowerRangeBound( int dimension ) {

        // ±1e308 imposes effectively no bound on any dimension.
        return( -1.e+308 );
    }


    /* installedProblemUpperRangeBound.
     */

    /* Method that returns the upper bound of the specified design variable in the problem in order
     * to enforce a user range.
     */
    @Override
    public double installedProblemUpperRangeBound( int dimension ) {

        return( +1.e+308 );
    }

    /* Method that evaluates the specified problem on the specified parameters.
     */
    
    @Override
    public double specificProblemEvaluation( double[] parameters ) {

        /* The accumulated fitness (or value). */

        double result;

        /* Temporary variables to avoid repeated calculation. */

        double square, cosine_product, y;

        /* Loop counter variable. */

        int i;

        /* Calculate.*/
        

        square = 0.;
        cosine_product = 1.;
        // The loop bound is Global.number_of_parameters, not parameters.length, so parameters must
        // have at least that many entries.
        for( i = 0; i < Global.number_of_parameters; i++ ) {
            y = parameters[i] - 100;
            square += ( y * y );
            // The divisor uses the 1-based index, so the first parameter is divided by sqrt(1).
            y = ( parameters[i] - 100 ) / Math.sqrt( i + 1 );
            cosine_product *= Math.cos( y );
        }
        // The minimum is 0 when every parameter equals 100: square is 0 and every cosine is 1,
        // giving 0 - 1 + 1.
        result = ( square / 4000. ) - cosine_product + 1.;

        return( result );
    }
}
