/*
 * Runs one configured instance for three bursts, with an elitist archive passed in at
 * construction, so the bursts fill the same archive the test then reads. saveObjectivesFile writes
 * EAclean.dat, and every pair of its lines is compared on the first two columns. A pair fails only
 * when one line is strictly lower than the other in both columns.
 */
package BRISANIA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class ArchiveRunTest {

	/** The run as main joins it, for three bursts. */
	@Test
	public void theCleanArchiveHoldsOnlyMutuallyNonDominatedPoints() throws Exception {
		// The seed comes from the clock, so each run differs and the checks must hold for any
		// seed.
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		Configuration config = new Configuration();
		config.loadSettings(new String[] {"22", "2", "2", "100", "4", "0", "100000", "45", "0.35", "0.9", "1.0", "2"}, -1, 1);
		EllitistArchive archive = new EllitistArchive();
		// initialize reads the variable and objective counts from config, so it has to come after
		// loadSettings.
		archive.initialize(config.numCvars, config.numDvars, config.numberOfObjectives);
		InstanceGAMBIT instance = new InstanceGAMBIT(config, config.popSizeTotal, archive);
		instance.initializeInstance();
		for (int burst = 0; burst < 3; burst++)
			instance.runBurst();
		assertTrue(archive.popSize > 0);

		// the archive file of non-dominated points, as main saves it after each burst
		archive.saveObjectivesFile();
		List<String> clean = Files.readAllLines(Paths.get("EAclean.dat"));
		assertTrue(clean.size() > 0);
		for (String a : clean)
			for (String b : clean) {
				String[] p = a.trim().split("\\s+"), q = b.trim().split("\\s+");
				// A line compared with itself, or a pair equal in one column, never fails because
				// both comparisons are strict.
				assertFalse(a + " beats " + b, Double.parseDouble(p[0]) < Double.parseDouble(q[0]) && Double.parseDouble(p[1]) < Double.parseDouble(q[1]));
			}
	}
}
