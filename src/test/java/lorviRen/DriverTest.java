package lorviRen;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class DriverTest {

	@Test
	public void onemaxSphereEndsWellWithinTheBudget() throws Exception {
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		DriverGAMBIT2.main(new String[] {"22", "5", "10", "100", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		// it ends at the target or when the population's fitness has converged, both well within the budget
		assertEquals(true, new String(Files.readAllBytes(Paths.get("success_rate.txt"))).trim().matches("[01]"));
		assertEquals(true, Double.parseDouble(new String(Files.readAllBytes(Paths.get("evaluations.txt"))).trim()) < 100000);
	}
}
