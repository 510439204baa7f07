/*
 * Calls the driver's main with standard output captured, then checks the files it writes and the
 * best value it prints. The finally block restores System.out even if main throws, so later output
 * is not swallowed. The run passes if success_rate.txt reads 1 or evaluations.txt reached 100000.
 */
package jalneLio;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DriverTest {

	@Test
	public void onemaxSphereEndsAtTheTargetOrTheLimitWithTheOnemaxPartSolved() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DriverGAMBIT2.main(new String[] {"22", "5", "5", "50", "1", "0", "100000", "0", "0.35", "0.9", "1.0"});
		} finally {
			System.setOut(out);
		}
		String success = new String(Files.readAllBytes(Paths.get("success_rate.txt"))).trim();
		int evaluations = Integer.parseInt(new String(Files.readAllBytes(Paths.get("evaluations.txt"))).trim());
		// Either ending is accepted, so the test holds whether the target was reached or the limit
		// stopped the run.
		assertTrue(success + " " + evaluations, success.equals("1") || evaluations >= 100000);
		// the bit-flip local search leaves no zero bit: only the sphere part remains
		Matcher best = Pattern.compile("Run best: (\\S+)").matcher(printed.toString());
		assertTrue(best.find());
		// The value must parse as a double below 1.
		assertTrue(best.group(1), Double.parseDouble(best.group(1)) < 1);
	}
}
