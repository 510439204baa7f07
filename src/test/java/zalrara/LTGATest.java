package zalrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LTGATest {

	static LTGA ltgaOver(int[][] disc, double[] obj, double[] con) {
		Problem problem = ProblemFactory.createProblem(26);
		LTGA ltga = new LTGA(problem);
		ltga.interpretCommandLine(new String[] {"-r", "26", Integer.toString(disc[0].length), Integer.toString(disc.length), "10000000", "1e-10", "1e-20"});
		ltga.initialize(problem, new double[disc.length][5], disc, obj, con);
		return ltga;
	}

	@Test
	public void feasibleSolutionsRankFirstThenTheSmallerValue() {
		LTGA ltga = ltgaOver(new int[][] {{0}}, new double[] {0}, new double[] {0});
		assertTrue(ltga.betterGCFitness(5, 0, 1, 0.2, 0));
		assertFalse(ltga.betterGCFitness(1, 0.2, 5, 0, 0));
		assertTrue(ltga.betterGCFitness(9, 0.1, 1, 0.2, 0));
		assertTrue(ltga.betterGCFitness(1, 0, 2, 0, 0));
		assertFalse(ltga.betterGCFitness(2, 0, 2, 0, 0));
	}

	@Test
	public void tournamentsRarelyPickTheWorstSolution() {
		int n = 40;
		int[][] disc = new int[n][1];
		double[] obj = new double[n];
		double[] con = new double[n];
		// solution 0 alone is infeasible, though its objective is the smallest: it wins no pairing
		disc[0][0] = 1;
		obj[0] = -100;
		con[0] = 1;
		for (int i = 1; i < n; i++)
			obj[i] = i;
		LTGA ltga = ltgaOver(disc, obj, con);
		ltga.selectForLearningStructure();
		assertEquals(n, ltga.selection.length);
		int worst = 0;
		for (boolean[] selected : ltga.selection)
			if (selected[0])
				worst++;
		// it is picked only when drawn against itself, 1 in 1600 per tournament
		assertTrue(worst <= 3);
	}

	@Test
	public void mutualInformationIsOneForCopiesAndZeroForIndependentBits() {
		boolean[][] bits = new boolean[8][3];
		for (int i = 0; i < 8; i++) {
			bits[i][0] = i % 2 == 1;
			bits[i][1] = i % 2 == 1;
			bits[i][2] = (i / 2) % 2 == 1;
		}
		LTGA ltga = ltgaOver(new int[][] {{0}}, new double[] {0}, new double[] {0});
		ltga.estimateAllParameters(3, bits);
		assertEquals(1.0, ltga.MI_big_matrix[0][1], 1e-12);
		assertEquals(1.0, ltga.MI_big_matrix[1][0], 1e-12);
		assertEquals(0.0, ltga.MI_big_matrix[0][2], 1e-12);
		// the diagonal keeps each bit's entropy
		assertEquals(1.0, ltga.MI_big_matrix[2][2], 1e-12);
	}

	@Test
	public void mixingFromAnAllOnesDonorPoolSolvesOnemaxAndCountsItsEvaluations() {
		Global.rotation_angle = 0.0;
		int n = 6;
		int[][] disc = new int[n][5];
		double[] obj = new double[n];
		// solution 0 is all zeros (objective 5), the others all ones (objective 0)
		obj[0] = 5;
		for (int i = 1; i < n; i++)
			Arrays.fill(disc[i], 1);
		Problem problem = ProblemFactory.createProblem(23);
		LTGA ltga = new LTGA(problem);
		ltga.interpretCommandLine(new String[] {"-r", "23", "5", Integer.toString(n), "10000000", "1e-10", "1e-20"});
		ltga.initialize(problem, new double[n][2], disc, obj, new double[n]);
		ltga.selectForLearningStructure();
		ltga.estimateParameters();
		double[] newObj = new double[1], newCon = new double[1];
		boolean[] mixed = ltga.generateNewSolution(0, newObj, newCon);
		// eight subsets are mixed (the whole set is not), each from a random donor, five in six
		// of them all ones: each copied one lowers the objective and is kept
		int ones = 0;
		for (boolean bit : mixed)
			if (bit)
				ones++;
		assertEquals(5 - ones, newObj[0], 1e-9);
		assertTrue(ones > 0);
		assertTrue(ltga.number_of_evaluations > 0 && ltga.number_of_evaluations <= 8);
		assertTrue(ltga.at_least_one_solution_improved);
	}
}
