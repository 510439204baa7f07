package zalrara;

/**
 * Ellipsoid function: sum of squared parameters, each weighted by
 * 10^(6*i/(n-1)).
 */
public class EllipsoidFunctionProblem extends Problem{

    /**
     * Bounds of ±1e308 leave the parameters effectively unbounded.
     */
    @Override
    public String installedProblemName(int index) {
        return null;
    }

    @Override
    public double installedProblemLowerRangeBound(int dimension) {
        return -1E308;
    }

    @Override
    public double installedProblemUpperRangeBound(int dimension) {
        return 1E308;
    }

    @Override
    public double specificProblemEvaluation(double[] parameters) {
        // Weights grow from 1 to 1e6: with 3 parameters they are 1, 1000, 1e6. With one parameter
        // the weight is 1.
        double result = 0;
        for(int i=0; i<Global.number_of_parameters;++i)
            result += Math.pow(10.0, Global.number_of_parameters > 1 ? 6.0*((double)i/((double)Global.number_of_parameters-1)) : 0.0)*parameters[i]*parameters[i];
        return result;
    }

}
