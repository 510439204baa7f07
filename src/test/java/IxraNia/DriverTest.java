/*
 * Calls the driver's main for five runs and reads the files it leaves in the working directory.
 * The bisection file is deleted first, so its one line must come from this call. averages.txt is
 * split on spaces.
 */
package IxraNia;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DriverTest {

	@Test
	public void fiveRunsOnOnemaxSphereWriteTheirResults() throws Exception {
		Files.deleteIfExists(Paths.get("IxraNia_P_22_bisection"));
		Driver_IxraNia.main(new String[] {"22", "5", "5", "100", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		String[] averages = new String(Files.readAllBytes(Paths.get("averages.txt"))).trim().split(" ");
		// success rate, then the mean evaluations of the runs that reached the target
		assertEquals(true, Double.parseDouble(averages[1]) > 0);
		// averages[0] must stay below 100000, the same value as the seventh argument.
		assertEquals(true, Double.parseDouble(averages[0]) < 100000);
		assertEquals(1, Files.readAllLines(Paths.get("IxraNia_P_22_bisection")).size());
	}
}
