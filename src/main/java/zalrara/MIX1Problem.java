package zalrara;

/* PenaltyFunctionsMIX1.
 */

/* Class that implements an example problem that contains both continuous and discrete
 * variables. The problem is implemented using the method of penalty functions.
 */

public class MIX1Problem extends Problem {

    /* Constructor of this class. Sets the number of discrete variables.
     */

    MIX1Problem() {

    	// Exactly one discrete variable. Both evaluation and constraints read discVars[0].
    	number_of_dvars = 1;
    
    	System.out.println(number_of_dvars);
    }

    /* Method that returns the name of the problem.
     */
    @Override
    public String installedProblemName( int index ) {

        return( null );
    }


    /* installedProblemLowerRangeBound.
     */

    /* Method that returns the lower bound of the specified design variable in the problem in order
     * to enforce a user range.
     */
    @Override
    public double installedProblemLowerRangeBound( int dimension ) {

    	return -1.e308;
    }


    /* installedProblemUpperRangeBound.
     */

    /* Method that returns the upper bound of the specified design variable in the problem in order
     * to enforce a user range.
     */
    @Override
    public double installedProblemUpperRangeBound( int dimension ) {

    	return 1.e308;
    }


    /* specificProblemEvaluation.
     */

    /* Method that evaluates the specified problem on the specified parameters.
     */
    @Override
    public double specificProblemEvaluation( double[] parameters ) {

        /* Temporary variables needed for the evaluation. */

        double r, d;

        new BinaryRepresentationMapper( Global.lower_user_range[0], Global.upper_user_range[0] );
    
        // The objective uses |r|, while the constraints below use the signed r.
        r = java.lang.Math.abs( parameters[0] );
       	d = discVars[0];
        

        /* Evaluate objective function. */

      	double result = 0.0;
		result = (2*r+d);
        return( result );
    }


    /* specificProblemConstraints.
     */

    /* Method that returns the constraint values of the Problems
     * with an aggregate value of 0.0, if the solution is feasible.
     */
    @Override
    public double specificProblemConstraints( double[] parameters ) {

        /* The constraint value. */

        double constraint_value;
        double r, d;
        double mult;
         /* Variables needed for evaluation. */

        new BinaryRepresentationMapper( Global.lower_user_range[0], Global.upper_user_range[0] );
    
        r = parameters[0];
       	d = discVars[0];
        

        /* Calculate. The comparisons are negated so that satisfied constraints
         * contribute exactly "0".
         */

        constraint_value = 0.;

    	// Each violated constraint adds its squared violation. The first two keep r in [0, 1.6];
    	// for example, r = 2.0 adds 0.4^2 = 0.16.
    	if( !( ( 0.0 ) - r <= 0. ) )
        	constraint_value += java.lang.Math.pow( ( 0.0 ) - r, 2. );
    	if( !( r - ( 1.6 ) <= 0. ) )
        	constraint_value += java.lang.Math.pow( r - ( 1.6 ), 2. );
    	// Requires r + d <= 1.6.
    	if( !( -1.6+r+d <= 0. ) )
        	constraint_value += java.lang.Math.pow( -1.6+r+d, 2. );
    	// Requires r^2 + d^2 >= 1.25. For r = 1 and d = 0 this adds 0.25^2 = 0.0625.
    	if( !( 1.25-r*r-d*d <= 0. ) )
        	constraint_value += java.lang.Math.pow( 1.25-r*r-d*d, 2. );	  
    	
        // Totals below 1e-9 count as fully feasible.
        if( constraint_value < 1.e-9 )
            constraint_value = 0.0; 

        /* Calculate penalty value. */

        mult = 1.0;
        if( usePenaltyFunction ) {

        	// The scale is (rPenalty * population_size)^2. rPenalty 2 with a population of 50
        	// gives 10000.
        	mult = java.lang.Math.pow( ( rPenalty * Global.population_size ), 2. );
        }
        
        if( constraint_value == 0.0 )
            return( constraint_value * mult );
        else
            return( constraint_value * mult );
    }

}
