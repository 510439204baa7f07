/*
 * Turns an integer problem code into a problem object for the given real and discrete dimensions,
 * passing the code on to each constructor; only codes 1 to 6 are accepted, each mapped to its own
 * problem class.
 */
package TorreRa;

public class ProblemFactory
{
    public static final int MIX1 = 16;
    public static final int MIX2 = 17;
    public static final int MIX3 = 18;
    public static final int MIX4 = 19;
    public static final int MIX5 = 20;
    public static final int MIX6 = 21;
	public static final int ONEMAX_SPHERE = 1;
	public static final int ONEMAX_ROT45ELLIPSE = 2;
	public static final int TRAP5_SPHERE = 3;
	public static final int TRAP5_ROT45ELLIPSE = 4;
	public static final int DEP_TRAP_ELLIPSE = 5;
	public static final int ONEMAX_ROSENBROCK = 98;
	public static final int DEP_ONEMAX_SPHERE = 99;
	public static final int PAIRED_ONEMAX_SPHERE = 6;
	public static final int SYMMETRIC_ONEMAX_SPHERE = 29;
	public static final int COIL_COMPRESSION = 30;
	public static final int THERMAL_INSULATION = 31;
	public static final int ZEROMAX_SPHERE1 = 101;
	public static final int TRAP5INV_ROT45ELLIPSE1 = 102;
	public static final int MO_1 = 200;
	public static final int MO_2 = 201;
	public static final int MO_3 = 202;
	public static final int BRANCHY = 1002;
	public static final int BRANCHY_DISC = 1003;

	public static AbstractProblem createProblem(int problemIndex, int dimReal, int dimDis)
	{
		// A code outside 1 to 6 prints a message and calls System.exit(1), ending the whole
		// process, so constants such as MIX1 or BRANCHY are refused here.
		if (problemIndex < 1 || problemIndex > 6) {
			System.out.println("In this GAMBIT Demo Release only problems 1-6 are supported.");
			System.exit(1);
		}

		switch (problemIndex) {
		case ONEMAX_SPHERE:
			return new OnemaxSphereProblem(dimReal, dimDis, problemIndex);
		case ONEMAX_ROT45ELLIPSE:
			return new OnemaxRot45EllipseProblem(dimReal, dimDis, problemIndex);

		case TRAP5_SPHERE:
			return new DeceptiveTrapSphereProblem(dimReal, dimDis, problemIndex);

		case TRAP5_ROT45ELLIPSE:
			return new DeceptiveTrapRot45EllipseProblem(dimReal, dimDis, problemIndex);

		case DEP_TRAP_ELLIPSE:
			return new DependentEllipseTrapProblem(dimReal, dimDis, problemIndex);

		case PAIRED_ONEMAX_SPHERE:
			return new PairedOnemaxSphereProblem(dimReal, dimDis, problemIndex);

		default:
			return null;
		}
	}
}
