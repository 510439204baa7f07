/*
 * Checks that the assignment returns one row-column pair per row with the least total cost,
 * including when most costs are infinite.
 */
package zalrara;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HungarianAlgorithmTest {

	@Test
	public void findsTheCheapestAssignmentThatIsNotTheIdentity() {
		double[][] cost = {
				{1, 2, 9},
				{1, 10, 9},
				{9, 9, 1}};
		// rows 0, 1, 2 to columns 1, 0, 2 cost 2 + 1 + 1 = 4; taking each row's minimum in turn costs 12
		int[][] pairs = new HungarianAlgorithm().computeAssignments(cost);
		assertArrayEquals(new int[][] {{0, 1}, {1, 0}, {2, 2}}, pairs);
	}

	@Test(timeout = 5000)
	public void infiniteDistancesStillGiveAOneToOneAssignment() {
		double inf = Double.POSITIVE_INFINITY;
		double[][] cost = {
				{inf, inf, 7},
				{inf, inf, inf},
				{3, inf, inf}};
		int[][] pairs = new HungarianAlgorithm().computeAssignments(cost);
		// Only row 0 to column 2 (7) and row 2 to column 0 (3) are finite, which leaves row 1 the
		// remaining column 1 at infinite cost.
		assertArrayEquals(new int[][] {{0, 2}, {1, 1}, {2, 0}}, pairs);
	}
}
