package ZenneNix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeightedRunTest {

	/** One weight run as WeightWrapperDriver makes it, with a smaller evaluation limit. */
	@Test
	public void aWeightRunOfProblem200GivesBothObjectivesAndItsEvaluations() {
		String[] args = WeightWrapperDriver.buildArgs("3000", "0.5", "200");
		DriverPopFreeGAMBIT.mainSingle(args);
		assertTrue(DriverPopFreeGAMBIT.singleRunEval > 3000);
		// onemax-sphere and zeromax-sphere pull apart: no solution is optimal for both
		assertTrue(DriverPopFreeGAMBIT.obj1ret >= 0 && DriverPopFreeGAMBIT.obj2ret >= 0);
		assertTrue(DriverPopFreeGAMBIT.obj1ret + DriverPopFreeGAMBIT.obj2ret > 0);
	}
}
