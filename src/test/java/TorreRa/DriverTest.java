/*
 * Calls the driver's main once and expects exactly one line each in averages.txt and runtime.txt.
 * FOS_structure.txt is first copied from the data folder, resolved against the basedir property or
 * ".". Both result files are deleted first, so lines from earlier runs are never counted.
 */
package TorreRa;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class DriverTest {

	@Test
	public void onemaxSphereEndsInSuccessAndAppendsItsResults() throws Exception {
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(Paths.get("averages.txt"));
		Files.deleteIfExists(Paths.get("runtime.txt"));
		DriverPopFreeGAMBIT.main(new String[] {"1", "5", "5", "100000"});
		// the driver stops only on the optimum, and writes both files then
		assertEquals(1, Files.readAllLines(Paths.get("averages.txt")).size());
		assertEquals(1, Files.readAllLines(Paths.get("runtime.txt")).size());
	}
}
