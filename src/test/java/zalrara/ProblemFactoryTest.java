/*
 * Checks the factory's printed listing against isInstalled and createProblem over indices -1 to
 * 39. It also checks that evaluation applies the global rotation matrix before the problem
 * function, and that the range check uses the installed bounds. The rotation angle is a global, so
 * it is reset after each test.
 */
package zalrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class ProblemFactoryTest {

	@After
	public void noRotation() {
		// Later tests would otherwise evaluate rotated points.
		Global.rotation_angle = 0.0;
	}

	@Test
	public void createIsInstalledAndPrintAgreeOnTheIndices() {
		PrintStream out = System.out;
		ByteArrayOutputStream listing = new ByteArrayOutputStream();
		System.setOut(new PrintStream(listing));
		try {
			ProblemFactory.printAllInstalledProblems();
		} finally {
			System.setOut(out);
		}
		String printed = listing.toString();
		for (int index = -1; index < 40; index++) {
			// The leading newline stops "6: " from matching inside "16: ".
			boolean listed = printed.contains("\n" + index + ": ");
			assertEquals("index " + index, listed, ProblemFactory.isInstalled(index));
			if (listed)
				assertNotNull("index " + index, ProblemFactory.createProblem(index));
			else
				assertNull("index " + index, ProblemFactory.createProblem(index));
		}
		// Named ids are checked directly as well, so an empty listing cannot pass the loop alone.
		for (int index : new int[] {16, 17, 18, 19, 20, 21, 23, 26})
			assertTrue(ProblemFactory.isInstalled(index));
		assertTrue(ProblemFactory.createProblem(16) instanceof MIX1Problem);
		assertTrue(ProblemFactory.createProblem(26) instanceof MixedDT5EllipsoidProblem);
		assertFalse(ProblemFactory.isInstalled(22));
	}

	@Test
	public void evaluationWithARotationAngleSeesTheRotatedPoint() {
		Problem ellipsoid = ProblemFactory.createProblem(4);
		// Two parameters, matching the length of x.
		Global.number_of_parameters = 2;
		double[] x = {1.0, 0.0};
		// At angle 0, (1, 0) evaluates to 1.
		Global.rotation_angle = 0.0;
		assertEquals(1.0, ellipsoid.installedProblemEvaluation(x), 1e-9);

		Global.rotation_angle = 90.0;
		// The matrix is rebuilt from the new angle before it is used.
		Global.initializeOBjectiveRotationMatrix();
		double[] rotated = Global.matrixVectorMultiplication(Global.rotation_matrix, x, 2, 2);
		// A quarter turn moves (1, 0) onto the second axis; its sign depends on the turn's
		// direction, hence the absolute value.
		assertEquals(1.0, Math.abs(rotated[1]), 1e-9);
		// (1, 0) turned a quarter lies on the axis weighted 10^6
		assertEquals(1e6, ellipsoid.installedProblemEvaluation(x), 1e-3);
		// The installed evaluation must equal the specific evaluation of the rotated point.
		assertEquals(ellipsoid.specificProblemEvaluation(rotated), ellipsoid.installedProblemEvaluation(x), 1e-9);
	}

	@Test
	public void rangeCheckUsesTheInstalledBounds() {
		Problem p = ProblemFactory.createProblem(16);
		// 1 means index 0 accepts 1e300 and 0 means it rejects negative infinity.
		assertEquals(1, p.isParameterInRangeBounds(1e300, 0));
		assertEquals(0, p.isParameterInRangeBounds(Double.NEGATIVE_INFINITY, 0));
	}
}
