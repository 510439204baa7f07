/*
 * Initializes an instance, runs one burst, and compares the per-cluster evaluation counters with
 * the instance total. The counters are snapshotted after initializeInstance, so evaluations spent
 * on initial populations fall outside the comparison. Each cluster must have evaluated something,
 * and the summed increases must equal totalGenEvals.
 */
package TorreRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import org.junit.Test;

public class InstanceGAMBITTest {

	@Test
	public void aBurstCountsTheEvaluationsOfEveryCluster() throws Exception {
		// Replaces any copy of the structure file already in the working directory before the
		// instance is built.
		Files.copy(new File(System.getProperty("basedir", "."), "data/FOS_structure.txt").toPath(), Paths.get("FOS_structure.txt"), StandardCopyOption.REPLACE_EXISTING);
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		Configuration config = new Configuration();
		config.loadSettings(new String[] {"3", "5", "10", "100000"}, 120, 5);
		InstanceGAMBIT instance = new InstanceGAMBIT(config, config.popSizeTotal);
		instance.initializeInstance();
		int[] before = new int[instance.GA.length];
		for (int i = 0; i < before.length; i++)
			before[i] = instance.GA[i].numEvaluations;
		instance.runBurst();
		int spent = 0;
		for (int i = 0; i < before.length; i++) {
			assertTrue(instance.GA[i].numEvaluations > before[i]);
			spent += instance.GA[i].numEvaluations - before[i];
		}
		// These settings must give exactly two clusters; the loop above has already checked each
		// of them.
		assertEquals(2, instance.GA.length);
		assertEquals(spent, instance.totalGenEvals);
	}
}
