package zalrara;

/* Problem.
 */

/* Base of the installed problems. A problem sees the continuous variables as its parameters
 * and reads the current discrete values from discVars.
 */

public abstract class Problem {

    /* Number of discrete (0/1) variables of the problem. */
    public int number_of_dvars;

    /* Current discrete values, set before each evaluation. */
    public int[] discVars;

    /* True: the constraint value is added to the objective, scaled by (rPenalty * population_size)^2. */
    public boolean usePenaltyFunction;

    /* Penalty weight. */
    public int rPenalty;

    public abstract String installedProblemName( int index );

    public abstract double installedProblemLowerRangeBound( int dimension );

    public abstract double installedProblemUpperRangeBound( int dimension );

    public abstract double specificProblemEvaluation( double[] parameters );

    /* Constraint value of the problem, 0 when it has no constraints. */
    public double specificProblemConstraints( double[] parameters ) {

        return( 0.0 );
    }

    /* installedProblemEvaluation.
     */

    /* Method that evaluates the problem on the parameters, rotated by Global.rotation_matrix
     * when a rotation angle is set.
     */
    public double installedProblemEvaluation( double[] parameters ) {

        if( Global.rotation_angle == 0.0 )
            return( specificProblemEvaluation( parameters ) );

        return( specificProblemEvaluation( Global.matrixVectorMultiplication( Global.rotation_matrix, parameters, parameters.length, parameters.length ) ) );
    }

    public void quicksetDiscreteVars( int[] discreteVars ) {

        discVars = discreteVars;
    }

    /* Returns 0 when the parameter lies outside the installed range of its dimension, else 1.
     */
    public short isParameterInRangeBounds( double parameter, int dimension ) {

        if( parameter < installedProblemLowerRangeBound( dimension ) || parameter > installedProblemUpperRangeBound( dimension ) )
            return( 0 );
        return( 1 );
    }
}
