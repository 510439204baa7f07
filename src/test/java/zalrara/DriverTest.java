/*
 * Runs two drivers end to end and checks the result files they append to: one run line each, and
 * one cluster line per cluster.
 */
package zalrara;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class DriverTest {

	@Test
	public void driverAppendsARunLineForMix1() throws Exception {
		Path runs = Paths.get("aNew-DYPEN_Prob_16_ONLY_C.dat");
		Path clusters = Paths.get("testLI-CONDOM_Prob_16_k=1_ONLY_C.dat");
		// Both files are removed first so each line count covers this run alone.
		Files.deleteIfExists(runs);
		Files.deleteIfExists(clusters);
		// Global.foundVTR is static, so it is reset so that an earlier run's value does not carry
		// into this one.
		Global.foundVTR = false;
		Driver.main(new String[] {"-r", "16", "1", "0", "1.6", "0", "0.35", "20", "1", "0.9", "1", "10000", "2", "25", "1e-10", "1", "1", "1"});
		List<String> lines = Files.readAllLines(runs);
		assertEquals(1, lines.size());
		// k pop dim numOfD evaluations found
		assertEquals(6, lines.get(0).split("\t").length);
		// The cluster file named k=1 gets a single line.
		assertEquals(1, Files.readAllLines(clusters).size());
	}

	@Test
	public void gambitDriverWritesALinePerClusterForMixedDT5() throws Exception {
		Path runs = Paths.get("aNew-DYPEN_Prob_26_ONLY_C.dat");
		Path clusters = Paths.get("testLI-CONDOM_Prob_26_k=2_ONLY_C.dat");
		Files.deleteIfExists(runs);
		Files.deleteIfExists(clusters);
		Global.foundVTR = false;
		DriverGAMBIT.main(new String[] {"-r", "26", "5", "-5", "5", "0", "0.35", "20", "1", "0.9", "1", "5000", "0", "25", "1e-10", "5", "2", "1"});
		assertEquals(1, Files.readAllLines(runs).size());
		// The cluster file named k=2 gets one line for each of its two clusters.
		assertEquals(2, Files.readAllLines(clusters).size());
	}
}
