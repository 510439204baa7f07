/*
 * Checks the linkage tree built from a population's discrete columns. The tree should hold one
 * singleton per column followed by the merges, join copied columns before either meets another
 * column, and end with the whole set. It also checks how the tree's subsets are placed after the
 * continuous variables' singletons, and the preset trap structure. The shared generator is
 * reseeded from the clock before trees are built, so the assertions test properties rather than
 * one exact merge order.
 */
package lorviRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class LinkageTreeTest {

	/** Columns 0 and 1 are copies, 2 and 3 are independent of everything (each of the 8 patterns twice). */
	static Population copiedColumns() {
		Population pop = new Population(16, 0, 4);
		for (int i = 0; i < 16; i++) {
			// Row i sets columns 0 and 1 to i % 2, column 2 to its second bit and column 3 to its
			// third; row 5 gives 1, 1, 0, 1, and rows i and i + 8 repeat each other.
			pop.popD[i][0] = i % 2;
			pop.popD[i][1] = i % 2;
			pop.popD[i][2] = (i / 2) % 2;
			pop.popD[i][3] = (i / 4) % 2;
		}
		return pop;
	}

	@Test
	public void copiedColumnsAreMergedFirstAndTheTreeEndsWithTheWholeSet() {
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		LinkageTree tree = new LinkageTree(copiedColumns());
		// Four columns give 4 singletons plus 3 merges, so 2 * 4 - 1 = 7 entries.
		assertEquals(7, tree.ltLenght);
		assertEquals(7, tree.lt.length);
		for (int i = 0; i < 4; i++)
			assertEquals(1, tree.lt[i].length);
		// the first merge that takes in column 0 or 1 joins exactly the two copies
		for (int i = 4; i < 7; i++) {
			int[] merged = tree.lt[i].clone();
			Arrays.sort(merged);
			// The merges are scanned in order, and the first whose sorted smallest member is 0 or
			// 1 must be exactly {0, 1}; a copy joined first to column 2 or 3 fails here.
			if (merged[0] <= 1) {
				assertArrayEquals(new int[] {0, 1}, merged);
				break;
			}
		}
		// The last entry, at index 2 * 4 - 2 = 6, must hold every column.
		int[] whole = tree.lt[6].clone();
		Arrays.sort(whole);
		assertArrayEquals(new int[] {0, 1, 2, 3}, whole);
	}

	@Test(timeout = 5000)
	public void aSingleDiscreteVariableGivesOneSubset() {
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		Population pop = new Population(4, 0, 1);
		// Only row 1 is set, so the single column is not constant; with one variable there is
		// nothing to merge and the timeout fails the test if building hangs.
		pop.popD[1][0] = 1;
		LinkageTree tree = new LinkageTree(pop);
		assertEquals(1, tree.ltLenght);
		assertArrayEquals(new int[] {0}, tree.lt[0]);
	}

	@Test
	public void eachContinuousVariableGetsItsOwnSubsetBeforeTheShiftedTree() {
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		Configuration conf = new Configuration();
		conf.numCvars = 3;
		conf.numDvars = 4;
		LinkageTree tree = new LinkageTree(copiedColumns());
		// The three continuous variables come first as {0}, {1} and {2}, then the 7 tree subsets
		// with each index shifted by 3.
		int[][] fos = new GambitAlgorithm(conf).parseLinkageTreeFOS(tree);
		assertEquals(3 + 7, fos.length);
		for (int c = 0; c < 3; c++)
			assertArrayEquals(new int[] {c}, fos[c]);
		int[] whole = fos[9].clone();
		Arrays.sort(whole);
		// The tree's whole set {0, 1, 2, 3} sits at 3 + 6 = 9 and becomes {3, 4, 5, 6}.
		assertArrayEquals(new int[] {3, 4, 5, 6}, whole);
	}

	@Test
	public void theTrapStructureHasASingletonForEveryContinuousVariable() {
		int[][] fos = PresetFOS.getTrapFunctionSetStructure(10, 10);
		// Ten continuous singletons plus two blocks of discrete variables make 12 subsets;
		// discrete variables 5 to 9 appear as 15 to 19 after the 10 continuous indices.
		assertEquals(12, fos.length);
		for (int c = 0; c < 10; c++)
			assertArrayEquals(new int[] {c}, fos[c]);
		assertArrayEquals(new int[] {15, 16, 17, 18, 19}, fos[11]);
	}
}
