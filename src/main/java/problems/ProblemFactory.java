/*
 * Maps integer problem codes to problem instances. createProblem passes the chosen code on as the
 * instance's pid, together with the continuous and discrete variable counts. A code that no case
 * handles yields null.
 */
package problems;

public class ProblemFactory {
	/**
	 * The codes are not contiguous, for example 22-26, 28-31, 98-99 and 101-102. Any new constant
	 * must not collide with an existing value, or the switch will not compile.
	 */
	public static final int MIX1 =16; 
	public static final int MIX2 =17; 
	public static final int MIX3 =18; 
	public static final int MIX4 =19; 
	public static final int MIX5 =20; 
	public static final int MIX6 =21; 
	public static final int ONEMAX_SPHERE =22; 
	public static final int ONEMAX_ROT45ELLIPSE =23; 
	public static final int TRAP5_SPHERE =24; 
	public static final int TRAP5_ROT45ELLIPSE =25; 
	public static final int DEP_TRAP_ELLIPSE =26;
	public static final int ONEMAX_ROSENBROCK=98; 
	public static final int DEP_ONEMAX_SPHERE=99;  
	public static final int PAIRED_ONEMAX_SPHERE =28;
	public static final int SYMMETRIC_ONEMAX_SPHERE =29;
	public static final int COIL_COMPRESSION =30;
	public static final int THERMAL_INSULATION =31;
	public static final int ZEROMAX_SPHERE1=101;
	public static final int TRAP5INV_ROT45ELLIPSE1=102; 
	public static final int MO_1 =200;
	public static final int MO_2 =201;
	public static final int MO_3 =202;
	public static final int BRANCHY =1002;
	public static final int BRANCHY_DISC =1003;
	public static AbstractProblem createProblem(int i,int numC, int numD) {
		switch(i)
		{
		case MIX1:
			return new MIX1Problem(numC,numD ,i);
		case MIX2:
			return new MIX2Problem(numC,numD ,i);
		case  MIX3:
			return new MIX3Problem(numC,numD, i);
		case  MIX4:
			return new MIX4Problem(numC,numD, i);
		case  MIX5:
			return new MIX5Problem(numC,numD, i);
		case  MIX6:
			return new MIX6Problem(numC,numD, i);
		case  ONEMAX_SPHERE:
			return new OnemaxSphereProblem(numC,numD, i);
		case ONEMAX_ROT45ELLIPSE:
			return new OnemaxRot45EllipseProblem	(numC,numD, i);
		case TRAP5_SPHERE:
			return new DeceptiveTrapSphereProblem	(numC,numD, i);
		case TRAP5_ROT45ELLIPSE:
			return new DeceptiveTrapRot45EllipseProblem(numC,numD, i);
		case DEP_TRAP_ELLIPSE:
			return new DependentEllipseTrapProblem(numC,numD, i);
		case PAIRED_ONEMAX_SPHERE:
			return new PairedOnemaxSphereProblem(numC,numD, i);
		case SYMMETRIC_ONEMAX_SPHERE:
			return new OnemaxSphereSymmetricProblem(numC,numD, i);
		case COIL_COMPRESSION:
			return new CoilCompressionProblem(numC,numD, i);
		case THERMAL_INSULATION:
			return new CoilCompressionProblem(numC,numD, i);

		case ONEMAX_ROSENBROCK:
			return new OnemaxRosenbrockProblem(numC,numD, i);
		case DEP_ONEMAX_SPHERE:
			return new DependentSphereOnemaxProblem(numC,numD, i);
		case ZEROMAX_SPHERE1:
			return new ZeromaxSphere1Problem(numC,numD, i);
		case TRAP5INV_ROT45ELLIPSE1:
			return new DeceptiveTrapInverseRot45Ellipse1Problem(numC,numD, i);

			
		case MO_1:
			return new MO_1(numC,numD, i);
		case MO_2:
			return new MO_2(numC,numD, i);
		case MO_3:
			return new MO_3(numC,numD, i);
		case BRANCHY:
			return new BrackProblem(numC,numD, i);
		case BRANCHY_DISC:
			return new BrackWithDiscreteProblem(numC,numD, i);
		}
		// Reached for any unlisted code, such as 27 or 100. Callers must check for null before
		// using the result.
		return null;
	}

}
