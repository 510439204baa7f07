/*
 * Checks that the factory builds each listed benchmark id with the requested sizes and returns
 * null for an unlisted one. It also checks the values at known optima and that the POD origin
 * shifts stay fixed, in range and distinct per pattern.
 */
package problems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import zalrara.POD;

public class ProblemFactoryTest {

	/**
	 * Id 27 is left out of this list and is asserted to give null below.
	 */
	static final int[] BENCHMARK_IDS = {16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 28, 29, 30, 31, 98, 99, 101, 102, 200, 201, 202};

	@Test
	public void buildsAndEvaluatesEveryListedBenchmark() {
		for (int id : BENCHMARK_IDS) {
			AbstractProblem p = ProblemFactory.createProblem(id, 10, 10);
			assertNotNull("id " + id, p);
			assertEquals(id, p.ID);
			// All-ones inputs are only checked for NaN here, not for a value.
			double[] c = new double[10];
			Arrays.fill(c, 1.0);
			int[] d = new int[10];
			Arrays.fill(d, 1);
			double obj = p.evaluateObjectiveFunction(c, d, 0);
			assertEquals("id " + id, false, Double.isNaN(obj));
		}
		assertNull(ProblemFactory.createProblem(27, 10, 10));
	}

	@Test
	public void knownOptimaEvaluateToTheirValue() {
		double[] c = new double[10];
		int[] ones = new int[10];
		Arrays.fill(ones, 1);
		// Zero continuous values with all-ones discrete values give 0 for ids 22 and 24.
		assertEquals(0.0, ProblemFactory.createProblem(22, 10, 10).evaluateObjectiveFunction(c, ones, 0), 1e-12);
		assertEquals(0.0, ProblemFactory.createProblem(24, 10, 10).evaluateObjectiveFunction(c, ones, 0), 1e-12);

		// every block all ones and its continuous variables at the shifts of pattern 31
		double[] shifted = new double[10];
		// Index i takes the shift at i % 5, so variables 0 to 4 and 5 to 9 get the same five
		// values; shifted[7] equals shift[2].
		for (int i = 0; i < 10; i++)
			shifted[i] = POD.getOriginShiftAll(31)[i % 5];
		assertEquals(2.0, ProblemFactory.createProblem(26, 10, 10).evaluateObjectiveFunction(shifted, ones, 0), 1e-9);
		// the same continuous values with one block's bits off are worse
		int[] oneBlockOff = ones.clone();
		// Zeroes indices 5 to 9, the second block of five bits.
		Arrays.fill(oneBlockOff, 5, 10, 0);
		assertEquals(true, ProblemFactory.createProblem(26, 10, 10).evaluateObjectiveFunction(shifted, oneBlockOff, 0) > 2.0);
	}

	@Test
	public void podShiftsAreFixedInRangeAndDifferPerPattern() {
		// For each of 32 patterns the shift must have at least five entries in [-5, 5], be the
		// same on a second call, and differ in its first five entries from every earlier pattern.
		for (int p = 0; p < 32; p++) {
			double[] s = POD.getOriginShiftAll(p);
			assertEquals(true, s.length >= 5);
			for (int e = 0; e < 5; e++)
				assertEquals(true, s[e] >= -5 && s[e] <= 5);
			assertEquals(Arrays.toString(s), Arrays.toString(POD.getOriginShiftAll(p)));
			for (int q = 0; q < p; q++)
				assertEquals(false, Arrays.equals(Arrays.copyOf(s, 5), Arrays.copyOf(POD.getOriginShiftAll(q), 5)));
		}
	}
}
