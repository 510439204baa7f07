/*
 * Drives the brachytherapy problem the way main does. It reads the patient file, samples dose
 * calculation points, sets the variable counts from what the file returned, loads settings, and
 * runs two bursts of an instance built on that problem. The counts come from the reference file's
 * return value, so it has to be read before config.numCvars and numDvars are set. A second test
 * expects FileNotFoundException for a nonexistent file.
 */
package brineRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.Test;

import problems.BrackWithDiscreteProblem;

public class BrachytherapyRunTest {

	/**
	 * Resolved against the basedir property, falling back to the working directory.
	 */
	static final String PATIENT_FILE = new File(System.getProperty("basedir", "."), "data/patient_synthetic.txt").getPath();

	/** The run as main joins it, cut to two bursts. */
	@Test
	public void burstsOnTheShippedPatientFileImproveThePlan() throws Exception {
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		BrackWithDiscreteProblem bp = new BrackWithDiscreteProblem(231, 0, 0);
		Configuration config = new Configuration();
		config.patient_file = PATIENT_FILE;
		int[] numParam = bp.readReferenceFileForBrachytherapyLinearVolumeBasedInversePlanning(config.patient_file, null);
		// The shipped synthetic patient yields 12 and 4, which also match the two settings
		// arguments below.
		assertEquals(12, numParam[0]);
		assertEquals(4, numParam[1]);
		bp.loadRandomSetOfDoseCalculationPoints(config.set_of_dose_calc_points_size);
		config.numCvars = numParam[0];
		config.numDvars = numParam[1];
		config.loadSettings(new String[] {"12", "4"}, -1, 5);
		assertEquals(1003, config.problemIndex);

		InstanceGAMBIT instance = new InstanceGAMBIT(config, config.popSizeTotal, bp);
		instance.initializeInstance();
		// The best objective after initialization is the baseline; two bursts may keep or lower it
		// but must not raise it.
		double before = instance.getBestObj();
		instance.runBurst();
		instance.runBurst();
		assertTrue(instance.totalGenEvals > 0);
		// the objective is minus the fraction of target points that get their dose
		assertTrue(instance.getBestObj() <= before);
		// Strictly below 0 means at least some target points receive their dose.
		assertTrue(instance.getBestObj() >= -1.0 && instance.getBestObj() < 0);
		// The bursts must leave this output file in the working directory.
		assertTrue(new File("clus0.dat").exists());
	}

	@Test(expected = java.io.FileNotFoundException.class)
	public void missingPatientFileIsReported() throws Exception {
		new BrackWithDiscreteProblem(231, 0, 0).readReferenceFileForBrachytherapyLinearVolumeBasedInversePlanning("no_such_patient.txt", null);
	}
}
