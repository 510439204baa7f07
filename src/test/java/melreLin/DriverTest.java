/*
 * Runs the driver end to end with its printed output captured. The checks look for either the
 * run's closing line or the message printed when a converged population passes on its bursts.
 */
package melreLin;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class DriverTest {

	/** What the driver prints for these settings, run where ./FOS_structure.txt is. */
	static String printedBy(String... args) throws Exception {
		// The driver reads ./FOS_structure.txt, so the data copy is placed in the working
		// directory; "basedir" falls back to the current directory when unset.
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DriverGAMBIT2.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void burstsRunUntilTheOptimumOfOnemaxSphereOrConvergence() throws Exception {
		String printed = printedBy("22", "5", "10", "50", "1", "0", "100000", "0", "0.35", "0.9", "1.0");
		// a converged population passes on its bursts and ends the run short of the target
		assertTrue(printed, printed.contains("Finished Run : Success:1 ") || printed.contains("Gonna pass on this one"));
	}

	@Test(timeout = 60000)
	public void theEvaluationLimitEndsTheBursts() throws Exception {
		// The seventh argument drops from 100000 to 500, and the run must end without success; the
		// timeout fails the test if the bursts do not stop.
		String printed = printedBy("24", "10", "20", "100", "1", "0", "500", "0", "0.35", "0.9", "1.0");
		assertTrue(printed, printed.contains("Finished Run : Success:0 "));
	}
}
