/*
 * Calls the main driver end to end in two tests that differ only in the third argument, 5 against
 * 1. Each test first copies FOS_structure.txt into the working directory and deletes the output it
 * checks, so only this call's files are read. The first test needs averages[1] above 0.5 and one
 * line in the bisection file. The second test only needs averages.txt to reappear.
 */
package dradeNia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class DriverTest {

	@Test
	public void runsOnOnemaxSphereSucceedWithTheLocalSearch() throws Exception {
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		// Deleting first makes the single-line check below count only this run's output.
		Files.deleteIfExists(Paths.get("dradeNia_P_22_bisection"));
		Driver_iAM_with_LTGA.main(new String[] {"22", "5", "5", "50", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		String[] averages = new String(Files.readAllBytes(Paths.get("averages.txt"))).trim().split(" ");
		// nearly every run reaches the optimum; the rate is random
		assertEquals(true, Double.parseDouble(averages[1]) > 0.5);
		assertEquals(1, Files.readAllLines(Paths.get("dradeNia_P_22_bisection")).size());
	}

	/**
	 * The 60-second limit turns a run that never finishes into a failure instead of a hang.
	 */
	@Test(timeout = 60000)
	public void aSingleDiscreteVariableEndsItsRuns() throws Exception {
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(Paths.get("averages.txt"));
		// the local search learns a linkage tree over the one discrete variable
		Driver_iAM_with_LTGA.main(new String[] {"22", "5", "1", "50", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		assertEquals(true, Files.exists(Paths.get("averages.txt")));
	}
}
