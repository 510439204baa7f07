/*
 * Holds the run's settings as static fields shared by the whole program, plus the numeric helpers
 * that use them. interpretCommandLine fills the fields from the flags and positional arguments,
 * and may then override some of them with guideline values. checkOptions must run after that: it
 * is given a population size and ends the process on the first invalid setting.
 * initializeOBjectiveRotationMatrix builds rotation_matrix from rotation_angle and
 * number_of_parameters, and random1DNormalUnit keeps a cached Gaussian in static fields and needs
 * rand assigned beforehand. The remaining methods are matrix, vector and stride-based array
 * routines that work only on the arrays passed in.
 */
package zalrara;

import java.util.Arrays;
import java.util.Random;

public class Global 
{
	//Method for clustering
	static final int ONLY_D = 0; //discrete
	/**
	 * Together with ONLY_D, these four constants are the distinct integer codes 0 to 3 for the
	 * clustering method; ONLY_D is marked discrete and ONLY_C continuous.
	 */
	static final int ONLY_C = 1; //continuous
	static final int MIX_D = 2;
    static final int MIX_C = 3;
	
	/**
	 * interpretCommandLine overwrites the cluster count and clusterConfig from the sixteenth and
	 * seventeenth positional arguments; until then clusterConfig holds -1.
	 */
	public static int numOfClusters = 0;
	public static int clusterConfig = -1;

	public static boolean GCR = false;
	
    /* Place to store all problem-related parameter settings. */

    public static int    problem_index;
    public static int    number_of_parameters;
    /**
     * Both arrays get number_of_parameters entries in interpretCommandLine. Only entry 0 comes
     * from the command line, and the problem-specific block there fills the rest.
     */
    public static double[] lower_user_range;
    public static double[] upper_user_range;
    public static double rotation_angle;

    /* Place to store all distribution-related parameter settings. */

    public static double tau;
    public static int    population_size;
    /**
     * Copied from maximum_number_of_evaluations when the arguments are parsed, so both start
     * equal.
     */
    public static int totEvalLimit;
    public static boolean foundVTR = false; 

    /* Place to collect all multi-start AMaLGaM parameter settings. */

    public static int    number_of_populations;
    public static double distribution_multiplier_decrease;
    public static double st_dev_ratio_threshold;

    /* Place to store all termination-related parameter settings. */

    public static int    maximum_number_of_evaluations;
    public static double vtr;
    public static int    maximum_no_improvement_stretch;
    public static double fitness_variance_tolerance;

    /* Place to collect all settings related (AMaLGaM-Univariate) settings. */

    public static boolean write_generational_statistics;
    public static boolean write_generational_solutions;
    public static boolean print_verbose_overview;
    public static boolean use_vtr;
    public static boolean use_guidelines;

    /* Random generator. */

    public static Random rand;

    /* Place to collect all variables needed for Gaussian random number generation. */

    public static int haveNextNextGaussian = 0;
    /**
     * Cache for the second value of each pair produced by random1DNormalUnit; haveNextNextGaussian
     * is 1 while this value waits to be returned and 0 otherwise.
     */
    public static double nextNextGaussian;

    /* Place to collect the generated rotation matrix. */

    public static double[][] rotation_matrix;
    
    /**
     * Parsed from the fifteenth positional argument.
     */
    public static int numOfD = 0;
    
    public static boolean resetDistMult = false;
    
    public static int FOStoFlip = -1;
    
    /**
     * Reads leading two-character flags, then seventeen positional values starting at the first
     * argument that is not a recognized flag: pro dim low upp rot tau pop nop dmd srt eva vtr imp
     * tol, then numOfD, numOfClusters and clusterConfig. For example, with -v -r 5 10 and so on, i
     * ends at 2, so the problem index is args[2] and clusterConfig is args[18]. Flags only set
     * booleans or print, so their order does not matter.
     */
    public static void interpretCommandLine( String[] args ) {

        /* Variables needed for the interpretation of all command line parameters. */

        int i;

        System.out.println("Interpeting command line");
        /* Interpret command line. */
        i = 0;
        // The loop variable s is not used. Instead i is advanced by hand, indexes args directly
        // and is left on the first positional argument when the loop breaks. If every argument is
        // a flag, i equals args.length and the first positional read below throws.
        for (String s: args) {
            // An argument shorter than two characters cannot be a flag, so it ends flag scanning
            // and becomes the first positional value; a single-digit problem index such as 5 stops
            // the loop here.
            if( args[i].length() < 2 )
                break;

            // This test stands apart from the else-if chain below, but printUsage ends the
            // process, so nothing after it runs for -?.
            if( args[i].substring( 0, 2 ).equals( "-?" ) ) {

                printUsage();
            }
            // Both -P and -p print the problem list and then continue scanning. Only the first two
            // characters are compared, so -Pxyz also matches.
            if( args[i].substring( 0, 2 ).equals( "-P" ) ) {

                ProblemFactory.printAllInstalledProblems();
            }
            else if( args[i].substring( 0, 2 ).equals( "-p" ) ) {

                ProblemFactory. printAllInstalledProblems();
            }

            /* Other options as well. */

            else if( args[i].substring( 0, 2 ).equals( "-s" ) ) {

                Global.write_generational_statistics = true;
            }
            else if( args[i].substring( 0, 2 ).equals( "-w" ) ) {

                Global.write_generational_solutions = true;
            }
            else if( args[i].substring( 0, 2 ).equals( "-v" ) ) {

                Global.print_verbose_overview = true;
            }
            else if( args[i].substring( 0, 2 ).equals( "-r" ) ) {

                Global.use_vtr = true;
            }
            else if( args[i].substring( 0, 2 ).equals( "-g" ) ) {

                Global.use_guidelines = true;
            }
            else {

                // Any other argument ends flag scanning, including a negative number such as -5,
                // whose first two characters match no flag, so it is read as a positional value.
                break;
            }
            i++;
        }
        try {
        System.out.println("Interpeting cl");

        // Positional values are read relative to i. A missing one throws
        // ArrayIndexOutOfBoundsException and a malformed number throws NumberFormatException; the
        // two catch blocks below handle these.
        Global.problem_index     		  = Integer.parseInt(    args[i] );
        Global.number_of_parameters       = Integer.parseInt(    args[i+1] );

        /* Extract overall initialization lower and upper range. */
        lower_user_range = new double[Global.number_of_parameters];
	    upper_user_range = new double[Global.number_of_parameters];
	    
	    int i0 = 0;
	    int i1 = 0;
	    
        // Only element 0 of each range is parsed, since i0 and i1 stay 0. The other elements stay
        // 0.0 until the problem-specific block below fills them.
        lower_user_range[i0] = Double.parseDouble( args[i + 2] );
        upper_user_range[i1] = Double.parseDouble( args[i + 3] );

        Global.rotation_angle             = Double.parseDouble( args[i + 4] );
        Global.tau                        = Double.parseDouble( args[i + 5] );
        Global.population_size            = Integer.parseInt(   args[i + 6] );
        Global.number_of_populations      = Integer.parseInt(   args[i + 7] );
        Global.distribution_multiplier_decrease 
                                          = Double.parseDouble( args[i + 8] );
        Global.st_dev_ratio_threshold     = Double.parseDouble( args[i + 9] );
        Global.maximum_number_of_evaluations        = Integer.parseInt(args[i + 10] );
        Global.totEvalLimit = Global.maximum_number_of_evaluations;
        Global.vtr                        = Double.parseDouble( args[i + 11] );
        Global.maximum_no_improvement_stretch   
                                          = Integer.parseInt(   args[i + 12] );
        Global.fitness_variance_tolerance = Double.parseDouble( args[i + 13] );
        Global.numOfD = Integer.parseInt(args[i + 14]);
        Global.numOfClusters = Integer.parseInt(args[i + 15]);
                     
        Global.clusterConfig = Integer.parseInt(args[i+16]);
      
            // Integer division: with 12 parameters vtr grows by 2, and with 4 parameters by 0.
            // Problem 26 also falls into the last branch below, so its ranges are copied from
            // element 0.
            if(problem_index==26) {
            	vtr += number_of_parameters/5;
            }
            
            /* Some problems have fixed ranges and value-to-reach. */
            if (problem_index == 16) {
            	// Problems 16 to 21 replace the parsed ranges and vtr with fixed values, so the
            	// command-line low, upp and vtr are discarded for them. number_of_parameters must
            	// exceed the highest index written, or the assignment throws and is caught below;
            	// problem 21 needs at least 7. Entries past those written stay 0.0.
            	Global.lower_user_range[0] = 0;
            	Global.upper_user_range[0] = 1.6;
            	vtr = 2;
            } else if (problem_index == 17) {
            	Global.lower_user_range[0] = 1;
            	Global.lower_user_range[1] = 1;
            	Global.upper_user_range[0] = 10;
            	Global.upper_user_range[1] = 10;
            	vtr = 7.6672;
            } else if (problem_index == 18) {
            	Global.lower_user_range[0] = 0.2;
            	Global.lower_user_range[1] = -2.2254;
            	Global.upper_user_range[0] = 1.0;
            	Global.upper_user_range[1] = -1.0;
            	vtr = 1.0765;
            } else if (problem_index == 19) {
            	Global.lower_user_range[0] = 0;
            	Global.lower_user_range[1] = 0;
            	Global.lower_user_range[2] = 0;
            	Global.upper_user_range[0] = 10;
            	Global.upper_user_range[1] = 10;
            	Global.upper_user_range[2] = 10;
            	vtr = 4.5796;
            
            } else if (problem_index == 20) {
            	Global.lower_user_range[0] = 1;
            	Global.lower_user_range[1] = 1;
            	Global.upper_user_range[0] = 10;
            	Global.upper_user_range[1] = 6;
            	vtr = -17;
            
            } else if (problem_index == 21) {
            	vtr = 4.5796;
            	
            	Global.lower_user_range[0] = 0;
            	Global.lower_user_range[1] = 0;
            	Global.lower_user_range[2] = 0;
            	Global.lower_user_range[3] = 0;
            	Global.lower_user_range[4] = 0;
            	Global.lower_user_range[5] = 0;
            	Global.lower_user_range[6] = 0;
            
            	Global.upper_user_range[0] = 10;
    	    	Global.upper_user_range[1] = 10;
                Global.upper_user_range[2] = 10;
                Global.upper_user_range[3] = 1;
                Global.upper_user_range[4] = 1;
                Global.upper_user_range[5] = 1;
                Global.upper_user_range[6] = 1;
            }
               
            else if (problem_index >= 22 || problem_index < 16) {
            	/* Use the overall range for every parameter. */
            	for (int k = 1; k < Global.lower_user_range.length; k++) {
            		// Copies the single overall bound to every parameter: low -5 and upp 5 with 3
            		// parameters give [-5,-5,-5] and [5,5,5]. With one parameter the loop does
            		// nothing.
            		Global.lower_user_range[k] = Global.lower_user_range[0];
            		Global.upper_user_range[k] = Global.upper_user_range[0];
            	}
            }
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            // Reached when too few positional values follow the flags, or when a fixed-range
            // problem writes past number_of_parameters; printUsage then exits with status 0.
            System.out.println( "Number of parameters in incorrect, require 14 parameters." );
           printUsage();
            System.err.println("Caught Exception: " + e.toString());
        }
        catch( Exception e ) {

            // Any other failure, such as NumberFormatException on a non-numeric value, also ends
            // the process with status 0.
            System.err.println("Caught Exception: " + e.toString());
            System.exit(0);
        }
        
        /* Additional option: override some parameter values with ad hoc guidelines. */

        if( Global.use_guidelines ) {

            // Guidelines are applied after parsing, so they override the command-line tau, pop,
            // dmd, srt and imp. For 10 parameters, pop becomes (int)(10*3.162) = 31 and the
            // stretch becomes 35.
            Global.tau                             = 0.35;
            //this population size is for each subpopulation
            Global.population_size                 = (int) ( 10. * Math.pow( Global.number_of_parameters, 0.5 ) );
            Global.distribution_multiplier_decrease = 0.9;
            Global.st_dev_ratio_threshold           = 1.e+0;
            Global.maximum_no_improvement_stretch   = 25 + Global.number_of_parameters;
        }
    }
    
    /**
     * Uses the truncated selection size (int)(tau*clusterPopSize). With tau 0.35, size 100 and 10
     * parameters this is 35; 35^0.31 is about 3.01, the exponent -1.2*3.01/3.162 is about -1.14,
     * and the result is about 0.68. A selection size of 0 gives 0, and the result stays below 1.
     */
    public static double getETA_P(int clusterPopSize) {
    	return (1. - Math.exp( -1.2 * Math.pow( ( int ) ( Global.tau * clusterPopSize ), 0.31 ) / Math.pow( Global.number_of_parameters, 0.5 ) ) );
    }
    
    /**
     * Same selection size with other exponents: 35^1.2 is about 71.2 and 10^1.6 about 39.8, so the
     * exponent is about -1.97 and the result about 0.86.
     */
    public static double getETA_S(int clusterPopSize) {
    	return (1.0 - Math.exp( -1.1 * Math.pow( ( int ) ( Global.tau * clusterPopSize ), 1.20 ) / Math.pow( Global.number_of_parameters, 1.6 ) ));
    }

    /* printUsage.
     */

    /* Method that prints the usage of the program.
     */
    public static void printUsage() {
 
        // interpretCommandLine reads three more values after tol, in the order numOfD,
        // numOfClusters, clusterConfig. Printing ends with exit status 0.
        System.out.println("Usage: AMaLGaM-Univariate [-?] [-P] [-s] [-w] [-v] [-r] [-g] pro dim low upp rot tau pop nop dmd srt eva vtr imp tol");
        System.out.println(" -?: Prints out this usage information.");
        System.out.println(" -P: Prints out a list of all installed optimization problems.");
        System.out.println(" -s: Enables computing and writing of statistics every generation.");
        System.out.println(" -w: Enables writing of solutions and their fitnesses every generation.");
        System.out.println(" -v: Enables verbose mode. Prints the settings before starting the run.");
        System.out.println(" -r: Enables use of vtr in termination condition (value-to-reach).");
        System.out.println(" -g: Uses guidelines to override parameter settings for those parameters");
        System.out.println("     for which a guideline is known in literature. These parameters are:");
        System.out.println("     tau pop dmd srt imp");
        System.out.println(" ");
        System.out.println("  pro: Index of optimization problem to be solved (minimization).");
        System.out.println("  dim: Number of parameters.");
        System.out.println("  low: Overall initialization lower bound.");
        System.out.println("  upp: Overall initialization upper bound.");
        System.out.println("  rot: The angle by which to rotate the problem.");
        System.out.println("  tau: Selection percentile (tau in [1/pop,1], truncation selection).");
        System.out.println("  pop: Population size per normal.");
        System.out.println("  nop: The number of populations (parallel runs that initially partition the search space).");
        System.out.println("  dmd: The distribution multiplier decreaser (in (0,1), increaser is always 1/dmd).");
        System.out.println("  srt: The standard-devation ratio threshold for triggering variance-scaling.");
        System.out.println(" etp: The learning rate parameter eta_p for the AMS vectors.");
        System.out.println(" ets: The learning rate parameter eta_s for the covariance matrices.");
        System.out.println("  eva: Maximum number of evaluations allowed.");
        System.out.println("  vtr: The value to reach. If the objective value of the best feasible solution reaches");
        System.out.println("       this value, termination is enforced (if -r is specified).");
        System.out.println("  imp: Maximum number of subsequent generations without an improvement while the");
        System.out.println("       the distribution multiplier is <= 1.0.");
        System.out.println("  tol: The tolerance level for fitness variance (i.e. minimum fitness variance)");
        System.exit( 0 );
    }


    /* checkOptions.
     */

    /* Method that checks all parameter settings for their validity.
     */
    public static void checkOptions(int clusterPopSize) {
    	
        // Checks run in this order, and the first failure prints a message and exits with status
        // 0, so at most one error is reported. The tau check uses the size given by the caller,
        // not population_size.
        if( Global.number_of_parameters < 1 ) {

            System.out.println("\n" );
            System.out.println("Error: number of parameters < 1 (read: " + Global.number_of_parameters + 
            		           "). Require number of parameters >= 1." );
            System.out.println("\n\n" );
            System.exit(0);
        }
        // Rejects tau when truncation would select no individual, or when tau is 1.0 or more. For
        // example, tau 0.35 with size 2 gives (int)0.7 = 0 and fails, while size 3 gives 1 and
        // passes.
        if( ( ( int )( Global.tau * clusterPopSize ) <= 0 ) || ( Global.tau >= 1.0 ) ) {

            System.out.println("\n" );
            System.out.println("Error: tau not in range (read: " + Global.tau + "). Require tau in [1/pop,1] " +
            		           "(read: [" + ( 1. / clusterPopSize ) + "," + 1.0 + "])." );
            System.out.println("\n\n" );
            System.exit(0);
        }
        if( clusterPopSize < 1 ) {

            System.out.println("\n" );
            System.out.println("Error: population size < 1 (read: " + clusterPopSize + 
            		           "). Require population size >= 1." );
            System.out.println("\n\n" );
            System.exit(0);
        }
        if( Global.number_of_populations < 1 ) {

            System.out.println("\n" );
            System.out.println("Error: number of populations < 1 (read: " + 
            		           Global.number_of_populations + "). Require number of populations >= 1." );
            System.out.println("\n\n" );
            System.exit(0);
        }
        if( Global.maximum_number_of_evaluations < 1 ) {

            System.out.println("\n" );
            System.out.println("Error: maximum number of evaluations < 1 (read: " + 
            		           Global.maximum_number_of_evaluations + "). Require maximum number of evaluations >= 1." );
            System.out.println("\n\n" );
            System.exit(0);
        }
        // The problem index is checked last, after the size and count checks.
        if( !ProblemFactory.isInstalled( Global.problem_index ) ) {

            System.out.println("\n" );
            System.out.println("Error: unknown index for objective function (read index " + 
            		           Global.problem_index + ")." );
            System.out.println("\n\n" );
            System.exit(0);
        }
    }


    /* printVerboseOverview. 
     */

    /* Method that prints a verbose overview on the generational statistics and solutions options
     * and all parameter settings.
     */
    public static void printVerboseOverview() {

        /* Verbose: the settings. */

        System.out.println("### Settings ######################################\n");
        System.out.println("#\n");
        // Each of these strings ends with an explicit \n before println adds its own line end, so
        // each line is followed by a blank line.
        System.out.println("# Statistics writing every generation: " + ( Global.write_generational_statistics ? "enabled" : "disabled" ) + "\n" );
        System.out.println("# Population file writing            : " + ( Global.write_generational_solutions ? "enabled" : "disabled" ) + "\n" );
        System.out.println("# Use of value-to-reach (vtr)        : " + ( Global.use_vtr ? "enabled" : "disabled" ) + "\n" );
        System.out.println("#\n");
        System.out.println("###################################################\n");
        System.out.println("#\n");
        System.out.println("# Problem                 = " + Global.problem_index + " \n");
        System.out.println("# Number of parameters    = " + Global.number_of_parameters + "\n");
        System.out.println("# Initialization ranges   = ");
        System.out.println("\n");
        System.out.println("# Rotation angle          = " + Global.rotation_angle + "\n");
        System.out.println("# Tau                     = " + Global.tau + "\n");
        System.out.println("# Population size/normal  = " + Global.population_size + "\n");
        System.out.println("# Number of populations   = " + Global.number_of_populations + "\n");
        System.out.println("# Dis. mult. decreaser    = " + Global.distribution_multiplier_decrease + "\n");
        System.out.println("# St. dev. rat. threshold = " + Global.st_dev_ratio_threshold + "\n");
        System.out.println("# Maximum numb. of eval.  = " + Global.maximum_number_of_evaluations + "\n");
        System.out.println("# Value to reach (vtr)    = " + Global.vtr + "\n");
        System.out.println("# Max. no improv. stretch = " + Global.maximum_no_improvement_stretch + "\n");
        System.out.println("# Fitness var. tolerance  = " + Global.fitness_variance_tolerance + "\n");
        System.out.println("#\n");
        System.out.println("###################################################\n");
    }


    /* initializeOBjectiveRotationMatrix.
     */

    public static void initializeOBjectiveRotationMatrix() {

        /* The global variable 'rotation matrix' is initialized by this method.
         * Variables needed for (determination and) initialization of the rotation matrix.
         */

        double[][] current_R;
        double[][] previous_R;

        // With a zero angle the method returns before allocating anything, so rotation_matrix
        // keeps its earlier value (null if never set); unrotated runs must not rely on it.
        int i, j, c_idx, n_idx;
        double c, s, theta;

        /* No rotation? */

        if( Global.rotation_angle == 0.0 )
            return;

        /* Allocate matrices. */

        current_R = new double[Global.number_of_parameters][Global.number_of_parameters];

        /* Initialize rotation matrix as identity matrix. */

        Global.rotation_matrix = new double[Global.number_of_parameters][Global.number_of_parameters];
        // Starting from the identity makes the first product below equal the first Givens matrix;
        // the explicit zeroing repeats Java's default zero fill.
        for( i = 0; i < Global.number_of_parameters; i++ ) {

            /* Set all elements to 0. */

            for( j = 0; j < Global.number_of_parameters; j++ )
                Global.rotation_matrix[i][j] = 0.0;

            /* Set diagonal element to 1. */

            Global.rotation_matrix[i][i] = 1.0;
        }

        /* Build the rotation matrix programmatically. */

        theta = Global.rotation_angle / 180. * Math.PI;
        // The angle is in degrees: 90 gives theta = pi/2, c about 0 and s = 1. The same c and s
        // are used for every plane.
        c = Math.cos( theta );
        s = Math.sin( theta );

        /* Loops over all parameters. For each set of two parameters the needed */
        /* Givens rotation matrix is generated and multiplied with the current  */
        /* rotation matrix Global.rotation_matrix. */

        for( c_idx = 0; c_idx < Global.number_of_parameters-1; c_idx++ ) {

            // Visits each pair c_idx < n_idx once, n(n-1)/2 pairs, e.g. (0,1), (0,2), (1,2) for 3
            // parameters. Each new Givens matrix is multiplied on the left, so the result is
            // G(1,2)G(0,2)G(0,1); the rotations do not commute, so changing the order changes the
            // matrix. Each step is a full n by n product, so cost grows with the fifth power of n.
            for( n_idx = c_idx+1; n_idx < Global.number_of_parameters; n_idx++ ) {

                /* Fill the (Givens) current matrix. */

                for( i = 0; i < Global.number_of_parameters; i++ ) {

                    for( j = 0; j < Global.number_of_parameters; j++ )
                        current_R[i][j] = 0.0;

                    current_R[i][i] = 1.0;
                }

                // Plane rotation in coordinates c_idx and n_idx. For 2 parameters at 90 degrees,
                // the whole matrix becomes rows [0,-1] and [1,0].
                current_R[c_idx][c_idx] = c;
                current_R[c_idx][n_idx] = -s;
                current_R[n_idx][c_idx] = s;
                current_R[n_idx][n_idx] = c;

                /* Perform matrix multiplication: R_previous = R_current Global.rotation_matrix and perform
                 * the update of the associated rotation matrix. */

                previous_R = Global.matrixMatrixMultiplication( current_R, Global.rotation_matrix, Global.number_of_parameters, Global.number_of_parameters, Global.number_of_parameters );
                // The product is a new array, so it is copied back element by element into
                // rotation_matrix. Writing straight into the input during the multiplication would
                // corrupt it, since each result entry reads a whole row and column of the old
                // values.
                for( i = 0; i < Global.number_of_parameters; i++ )
                    for( j = 0; j < Global.number_of_parameters; j++ )
                        Global.rotation_matrix[i][j] = previous_R[i][j];
            }
        }
    }
    
    /**
     * Returns a new n_0_loop by n_2_loop array with result[i][j] = sum over k < n_1_loop of
     * matrix_0[i][k]*matrix_1[k][j]. The inputs are only read and may be larger than the bounds,
     * since only the leading block is used. For example, row [1,2] times column [3,4] with bounds
     * 1, 2, 1 gives 11.
     */
    public static double[][] matrixMatrixMultiplication( double[][] matrix_0, double[][] matrix_1, int n_0_loop, int n_1_loop, int n_2_loop ) {

        /* The result matrix. */

        double result[][];

        /* Variables needed for the matrix matrix multiplication. */

        int    i, j, k;

        /* Allocate the result matrix. */

        result = new double[n_0_loop][n_2_loop];

        /* Start of the algorithm: result(n_0,n_2) = matrix_0(n_0,n_1) * matrix_1(n_1,n_2). */

        for( i = 0; i < n_0_loop; i++ ) {

            for( j = 0; j < n_2_loop; j++ ) {

                result[i][j] = 0.0;
                for( k = 0; k < n_1_loop; k++ )
                    result[i][j] += matrix_0[i][k] * matrix_1[k][j];
            }
        }

        /* End of the algorithm. */

        return( result );
    }

    /* Swaps the contents of two vectors.
     */
    public static void dswap_j( int n, double[] dx, int incx, double[] dy, int incy ) {

        /* Local variables. */

        double dtemp;
        // Exchanges n elements of dx and dy in place, stepping by incx and incy; n of zero or less
        // leaves both arrays untouched.
        int    i, ix, iy, m;

        /* Check for vector without elements. */

        if( n <= 0 )
            return;

        /* Do the loops. */

        if ( ( incx == 1 ) && ( incy == 1 ) ) {

            /* Loop unrolled by 3. */

            m = n % 3;
            // For unit strides, the first n mod 3 pairs are swapped one at a time so the loop
            // below takes exact groups of three: n = 7 gives m = 1, then groups starting at 1 and
            // 4.
            for( i = 0; i < m; i++ ) {

                dtemp = dx[i];
                dx[i] = dy[i];
                dy[i] = dtemp;
            }
            for( i = m; i < n; i = i + 3 ) {

                dtemp = dx[i];
                dx[i] = dy[i];
                dy[i] = dtemp;
                dtemp = dx[i+1];
                dx[i+1] = dy[i+1];
                dy[i+1] = dtemp;
                dtemp = dx[i+2];
                dx[i+2] = dy[i+2];
                dy[i+2] = dtemp;
            }
        }
        else {

            // A negative increment starts at (1-n)*inc and walks down: n = 3 with incx = -2 starts
            // at index 4 and visits 4, 2, 0. Each array needs at least 1+(n-1)*|inc| elements.
            if( incx < 0 )
                ix = ( ( -n ) + 1 ) * incx;
            else
                ix = 0;
            if( incy < 0 )
                iy = ( ( -n ) + 1 ) * incy;
            else
                iy = 0;

            for( i = 0; i < n; i++ ) {

                dtemp = dx[ix];
                dx[ix] = dy[iy];
                dy[iy] = dtemp;
                ix = ix + incx;
                iy = iy + incy;
            }
        }
    }
    
    /* Multiplies a vector by a scalar and adds the result to another vector.
     * dx[] = vector to multiply, dy[] = out
     */
    public static void daxpy_j( int n, double da, double[] dx, int incx, double[] dy, int incy ) {

        /* Local variables. */

        int i;
        // Adds da*dx to dy in place over n elements with the given strides, and only reads dx. If
        // n is zero or less, or da is exactly 0.0, it returns without touching dy.
        int ix, iy, m;

        /* Check for vector without elements. */

        if (n <= 0)
            return;

        /* Check for multiplier is zero. */

        if( da == 0.0 )
            return;

        /* Do the loops. */

        /* Loop unrolled by 4. */

        if( ( incx == 1 ) && ( incy == 1 ) ) {

            // The first n mod 4 elements are done one at a time so the unrolled loop covers whole
            // groups: n = 6 gives m = 2, then one group at indices 2 to 5. For da 2, dx [1,1] and
            // dy [3,4], dy becomes [5,6].
            m = n % 4;
            for( i = 0; i < m; i++ )
                dy[i] = dy[i] + ( da * dx[i] );

            for( i = m; i < n; i = i + 4 ) {

                dy[i] = dy[i] + ( da * dx[i] );
                dy[i+1] = dy[i+1] + ( da * dx[i+1] );
                dy[i+2] = dy[i+2] + ( da * dx[i+2] );
                dy[i+3] = dy[i+3] + ( da * dx[i+3] );
            }
        }
        else {

            // Negative strides start at (1-n)*inc, as in dswap_j; for n = 2 and incy = -1, iy
            // starts at 1 and then moves to 0.
            if( incx < 0 )
                ix = ( ( -n ) + 1 ) * incx;
            else
                ix = 0;
            if( incy < 0 )
                iy = ( ( -n ) + 1 ) * incy;
            else
                iy = 0;

            for( i = 0; i < n; i++ ) {

                dy[iy] = dy[iy] + da * dx[ix];
                ix = ix + incx;
                iy = iy + incy;
            }
        }
    }

    /* matrixNew.
     */

    public static double[][] matrixNew( int n, int m ) {

        /* Variables needed for the calculation. */

        double[][] result_matrix;

        /* Allocate resulting matrix in memory. */

        result_matrix = new double[n][m];

        // Java zero-fills the new array, so callers get an n by m zero matrix.
        return( result_matrix );
    }

    /* random1DNormalUnit.
     */

    public static double random1DNormalUnit() {

        /* Variables needed for random number generation. */

        double    v1, v2, s, multiplier;

        /* Use the stored old_gaussian value if available. */

        if( Global.haveNextNextGaussian != 0 ) {

            // The second value from the previous call is returned once and the flag cleared, so
            // calls alternate between generating a new pair and returning the cached one.
            Global.haveNextNextGaussian = 0;
            return( nextNextGaussian );
        }

        /* Generate a new set of 2 Gaussian distributed points. */

        do {

            // Marsaglia polar method: points are drawn uniformly in [-1,1) squared and rejected
            // while s >= 1, so the accepted point lies in the unit disc. rand must be assigned
            // before the first call that reaches here.
            v1 = 2. * Global.rand.nextDouble() - 1.;
            v2 = 2. * Global.rand.nextDouble() - 1.;
            s = v1*v1 + v2*v2;

        } while( s >= 1. );
        // Scale factor sqrt(-2 ln s / s): for v1 0.3 and v2 0.4, s is 0.25 and ln s about -1.386,
        // giving sqrt(11.09), about 3.33, so the two values are about 1.0 and 1.33.
        multiplier = -2. * Math.log( s ) / s;

        if( multiplier <= 0. )
            multiplier = 0.;
        else
            multiplier = Math.sqrt( multiplier );

        /* Store old_gaussian and return other gaussian value. */

        Global.nextNextGaussian = v2 * multiplier;
        Global.haveNextNextGaussian = 1;

        return( v1 * multiplier );
    }
    
    /**
     * Each of the first n_0 rows is combined with the first n_1 entries of vector through
     * vectorDotProduct; rows [1,0] and [0,2] with vector [3,4] give [3,8].
     */
    public static double[] matrixVectorMultiplication( double[][] matrix, double[] vector, int n_0, int n_1 ) {

        /* The matrix and vector which results from the multiplication. */

        double[] result_vector;

        /* Variables needed for matrix vector multiplication per row. */

        int i;

        /* Allocate resulting vector in memory. */

        result_vector = new double[n_0];

        /* Start of the algorithm: result(n_0) = matrix(n_0,n_1) * vector(n_1). */

        for( i = 0; i < n_0; i++ )
            result_vector[i] = Global.vectorDotProduct( matrix[i], vector, n_1 );

        /* End of the algorithm. */

        return( result_vector );
    }

    /**
     * Sums vector_0[n]*vector_1[n] over the first length entries; a length of 0 or less returns
     * 0.0, and both arrays must hold at least length entries.
     */
    public static double vectorDotProduct( double[] vector_0, double[] vector_1, int length ) {

        /* The inproduct value. */

        double result;

        /* Variables needed for loop. */

        int n;

        /* Calculate. */

        result = 0.0;
        for( n = 0; n < length; n++ )
            result += vector_0[n] * vector_1[n];

        return( result );
    }
    
    public static double[][] chol(double[][] m) {
    	m =  new double[3][3];
    	m[0][0] = 4.864496681084834e-09;
    	m[0][1] = 9.914371180943745e-09;
    	m[0][2] = 1.977481069802744e-08;
    	m[1][0] = 9.914371180943745e-09;
    	m[1][1] = 2.0539977630199686e-08;
    	m[1][2] = 4.098265917990117e-08;
    	m[2][0] = 1.977481069802744e-08;
    	m[2][1] = 4.098265917990117e-08;
    	m[2][2] = 8.180325518563246e-08;
    	int n = m.length;
    		 double[][] A = new double[n][n];
   		  for (int i = 0; i < n; i++)
   		      for (int j = 0; j < (i+1); j++) {
   		        double sum = 0;
   		        for (int k = 0; k < j; k++)
   		            sum += A[i][k] * A[j][k];
   		        A[i][j] = (i == j) ?
   		                   Math.sqrt(m[i][i] - sum) :
   		                   (1.0 / A[j][j] * (m[i][j] - sum));
   		      }

   		   
   		    System.out.println(Arrays.deepToString(A));
   		    System.exit(1);
   		    return A;
     }

	
}
