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

	@Test
	public void burstsRunUntilTheOptimumOfOnemaxSphereOrConvergence() throws Exception {
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DriverGAMBIT2.main(new String[] {"22", "5", "10", "50", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		} finally {
			System.setOut(out);
		}
		// a converged population passes on its bursts and ends the run short of the target
		assertTrue(printed.toString(), printed.toString().contains("Finished Run : Success:1 ") || printed.toString().contains("Gonna pass on this one"));
	}

	@Test(timeout = 60000)
	public void theEvaluationLimitEndsTheBursts() throws Exception {
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DriverGAMBIT2.main(new String[] {"24", "10", "20", "100", "1", "0", "500", "0", "0.35", "0.9", "1.0"});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("Finished Run : Success:0 "));
	}
}
