/*
 * Checks that a second load replaces the subset count, types and mixed-subset lookup instead of
 * adding to the first load.
 */
package melreLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FOSTest {

	@Test
	public void aReloadCountsItsMixedSubsetsAfresh() {
		FOS fos = new FOS(2, 2);
		fos.loadFOS(new int[][] {{0, 2}, {1, 3}, {0}, {3}});
		assertEquals(2, fos.countMixedMasks());
		assertArrayEquals(new int[] {2, 2, 1, 0}, fos.subsetType);

		// Only {0, 3} is mixed now, so subset 1 maps to mixed position 0.
		fos.loadFOS(new int[][] {{2, 3}, {0, 3}});
		assertEquals(1, fos.countMixedMasks());
		assertArrayEquals(new int[] {1}, fos.mixedSubsetID);
		assertEquals(1, fos.mixedMap.size());
		assertEquals(0, (int) fos.mixedMap.get(1));
		assertEquals(2, fos.numberOfSubsets);
	}
}
