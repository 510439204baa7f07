package jalneLio;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DriverTest {

	@Test
	public void onemaxSphereIsSolvedWithTheBitFlipLocalSearch() throws Exception {
		DriverGAMBIT2.main(new String[] {"22", "5", "5", "50", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		assertEquals("1", new String(Files.readAllBytes(Paths.get("success_rate.txt"))).trim());
	}
}
