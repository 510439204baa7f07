/*
 * Maps an integer index to a new Problem subclass instance. createProblem uses its own switch,
 * while isInstalled and printAllInstalledProblems read the two parallel arrays, so all three must
 * list the same indices.
 */
package zalrara;

/* ProblemFactory.
 */

/* Builds the installed problems by index. 16-21 and 26 are numbered as in problems.ProblemFactory
 * and Global's fixed ranges and values to reach.
 */

public class ProblemFactory {

    /**
     * Entry i here is named by entry i of installedNames; nothing checks the two arrays or the
     * switch against each other.
     */
    static final int[] installedIndices = { 1, 2, 3, 4, 5, 6, 7, 16, 17, 18, 19, 20, 21, 23, 26 };

    static final String[] installedNames = { "Cigar", "CigarTablet", "DT5Cont", "Ellipsoid", "Griewank", "Michalewicz", "ONEMAX",
                                             "MIX1", "MIX2", "MIX3", "MIX4", "MIX5", "MIX6", "OnemaxEllipsoid", "MixedDT5Ellipsoid" };

    /* Returns the problem with the given index, or null when none is installed under it. */
    public static Problem createProblem( int index ) {

        // An index without a case, such as 8 or 22, falls through to null.
        switch( index ) {
            case 1: return( new CigarFunctionProblem() );
            case 2: return( new CigarTabletFunctionProblem() );
            case 3: return( new DT5ContFunctionProblem() );
            case 4: return( new EllipsoidFunctionProblem() );
            case 5: return( new GriewankFunctionProblem() );
            case 6: return( new MichalewiczFunctionProblem() );
            case 7: return( new ONEMAXFunctionProblem() );
            case 16: return( new MIX1Problem() );
            case 17: return( new MIX2Problem() );
            case 18: return( new MIX3Problem() );
            case 19: return( new MIX4Problem() );
            case 20: return( new MIX5Problem() );
            case 21: return( new MIX6Problem() );
            case 23: return( new OnemaxEllipsoidProblem() );
            case 26: return( new MixedDT5EllipsoidProblem() );
        }
        return( null );
    }

    /**
     * Scans installedIndices only, so an index added solely to the switch reports false.
     */
    public static boolean isInstalled( int index ) {

        for( int installed : installedIndices )
            if( installed == index )
                return( true );
        return( false );
    }

    public static void printAllInstalledProblems() {

        System.out.println( "Installed optimization problems:" );
        // Reading installedNames[i] relies on both arrays having the same length, 15 each.
        for( int i = 0; i < installedIndices.length; i++ )
            System.out.println( installedIndices[i] + ": " + installedNames[i] );
    }
}
