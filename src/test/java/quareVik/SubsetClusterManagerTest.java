/*
 * Checks how leaders are chosen over masked discrete bits, how the Hamming distance counts only
 * the masked positions, and how indices are ordered by distance.
 */
package quareVik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class SubsetClusterManagerTest {

	@Test
	public void leadersStartAtTheBestAndAreFarApart() {
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		int[][] popD = {{1, 1, 1, 0}, {0, 0, 0, 1}, {0, 0, 0, 0}, {1, 1, 1, 1}};
		// discrete variables are numbered after 3 continuous ones
		int[] mask = {3, 4, 5, 6};
		// Rows 2 and 3, all zeros and all ones, differ on all four masked bits.
		int[] leaders = new SubsetClusterManager().greedyScatteredSubsetSelectionD(popD, mask, 2, 3, 2);
		assertArrayEquals(new int[] {2, 3}, leaders);
	}

	@Test
	public void hammingDistanceCountsOnlyTheMaskAndSortingBreaksDistanceTiesByObjective() {
		SubsetClusterManager manager = new SubsetClusterManager();
		// Mask entries 5 and 7 less the offset 5 give positions 0 and 2; the arrays differ only at
		// position 0, so the distance is 1.
		assertEquals(1, manager.calculateSubHammingDistance(new int[] {5, 7}, 5, new int[] {0, 0, 1, 0}, new int[] {1, 1, 1, 1}));
		// Indices 1 and 3 tie at distance 0, and 3 goes first with objective 3 against 9; then
		// come 2 at distance 1 and 0 at distance 2.
		int[] order = manager.sortIndexByDistance(new double[] {2, 0, 1, 0}, new double[] {0.5, 9, 0.1, 3});
		assertArrayEquals(new int[] {3, 1, 2, 0}, order);
	}
}
