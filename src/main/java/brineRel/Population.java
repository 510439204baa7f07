package brineRel;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Solutions split into a continuous part (popC) and a discrete part (popD). Lower objective and
 * lower constraint values are better, and a constraint value above 0 means infeasible.
 */
public class Population {

	public int			popSize;
	public double[][]	popC;
	public int[][]		popD;
	public double[]		objectiveValues;
	public double[]		constraintValues;
	public double[]		trueConstraintValues;
	public int			dVars;
	public int			cVars;
	public int[]		popRanks;

	public Population(int populationSize, int numContinuousVars, int numDiscreteVars) {
		popSize = populationSize;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		objectiveValues = new double[popSize];
		constraintValues = new double[popSize];
		trueConstraintValues = new double[popSize];
		popRanks = new int[popSize];
		dVars = numDiscreteVars;
		cVars = numContinuousVars;
	}

	/**
	 * Constraint domination: a feasible solution (constraint ≤ 0) beats an infeasible one. Among
	 * infeasible solutions the smaller violation wins; among feasible ones the smaller objective
	 * wins. Ties return false.
	 */
	boolean betterFitness(double objective_value_x, double constraint_value_x,

	double objective_value_y, double constraint_value_y) {
		boolean result = false;

		if (constraint_value_x > 0.0)
		// solution x is infeasible.
		{
			if (constraint_value_y > 0.0)
			// solution y is infeasible as well
			{
				if (constraint_value_x < constraint_value_y)
				// x is better than y
				{
					result = true;
				}
			} else
			// y is at least feasible. hence it must be better.
			{
				result = false;
			}
		} else
		// x is feasible. need to check if y is feasible as well.
		{
			if (constraint_value_y > 0.0)
			// y is infeasible. hence x is better.
			{
				result = true;
			} else
			// both are feasible. compare the objectives.
			{
				if (objective_value_x < objective_value_y) {
					result = true;
				}
			}
		}

		return result;
	}

	public int getWorstSolutionConstraintDomination() {
		int worstIndex = 0;

		for (int i = 0; i < popSize; i++) {
			// Because ties return false, a later solution that is equally bad replaces the current
			// index, so the last of the equally worst is returned.
			if (!(betterFitness(objectiveValues[i], constraintValues[i], objectiveValues[worstIndex],
					constraintValues[worstIndex]))) {
				worstIndex = i;
			}
		}

		return worstIndex;
	}

	public int getWorstSolutionTrueConstraintDomination() {
		int worstIndex = 0;

		for (int i = 0; i < popSize; i++) {
			if (!(betterFitness(objectiveValues[i], trueConstraintValues[i], objectiveValues[worstIndex],
					trueConstraintValues[worstIndex]))) {
				worstIndex = i;
			}
		}

		return worstIndex;
	}

	public int getBestSolutionConstraintDomination() {
		int bestIndex = 0;

		for (int i = 0; i < popSize; i++) {
			// The strict comparison keeps the first of several equally best solutions.
			if ((betterFitness(objectiveValues[i], constraintValues[i], objectiveValues[bestIndex],
					constraintValues[bestIndex]))) {
				bestIndex = i;
			}
		}

		return bestIndex;
	}

	public double[] getBestSolutionObjAndCon() {
		double[] ret = new double[2];
		int index = getBestSolutionConstraintDomination();

		ret[0] = objectiveValues[index];
		ret[1] = constraintValues[index];

		return ret;
	}

	/**
	 * Ties keep the earliest index. Requires at least one solution.
	 */
	public int getBestObjectiveSolution() {
		int bestIndex = 0;
		double bestObj = objectiveValues[0];

		for (int i = 1; i < popSize; i++) {
			if (bestObj > objectiveValues[i]) {
				bestIndex = i;
				bestObj = objectiveValues[i];
			}
		}

		return bestIndex;
	}

	public double getBestObjValue() {
		return objectiveValues[getBestObjectiveSolution()];
	}

	public int[] sortPopulatinByFitnessValueIndex() {
		int[] sorted = new int[popSize];

		Double[][] tosort = new Double[popSize][2];

		for (int i = 0; i < popSize; i++) {
			tosort[i][0] = objectiveValues[i];
			tosort[i][1] = (double) i;
		}


		// Arrays.sort on objects is stable, so equal objectives keep ascending index order.
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {

				// To sort ascending
				Double e1 = entry1[0];
				Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});


		for (int i = 0; i < popSize; i++) {
			sorted[i] = tosort[i][1].intValue();
		}

		return sorted;
	}
	
	/**
	 * Dense ranking: solutions with equal constraint and objective share a rank, and the next
	 * distinct one gets rank+1. Sorted pairs (0,1), (0,1), (0,3), (2,0) give ranks 0, 0, 1, 2.
	 * Equal points share a rank only if the sort places them next to each other.
	 */
	public int[] computeRanksForOnePopulation() {

		int[] ranks = new int[popSize];

		// P has been sorted, to obtain the right ranking
		int[] sorted = StaticFunctions.mergeSortFitness(objectiveValues, constraintValues, popSize);

		// Assign ranks
		int rank = 0;
		ranks[sorted[0]] = rank;

		for (int i = 1; i < popSize; i++) {

			// Check if the current point differs from the previous point:
			// the constraint value is compared first, and when the
			// constraint value is tied the objective value is compared.

			if (constraintValues[sorted[i]] != constraintValues[sorted[i - 1]]) {

				// Rank increased
				rank++;
			}

			else {
				// constraint values are same, so the objective values
				// should be compared.
				if (objectiveValues[sorted[i]] != objectiveValues[sorted[i - 1]]) {
					// Objective value increased,
					// so we increase the rank
					rank++;
				}
			}

			ranks[sorted[i]] = rank;
		}
		
		return ranks;
	}

	public int[] sortPopulatinByFitnessValueIndexWithConstraintDomination() {
		int[] sorted = new int[popSize];

		Double[][] tosort = new Double[objectiveValues.length][3];

		for (int i = 0; i < objectiveValues.length; i++) {
			tosort[i][0] = constraintValues[i];
			tosort[i][1] = objectiveValues[i];
			tosort[i][2] = (double) i;
		}

		// Constraint values are ordered as they are, so feasible solutions with different
		// non-positive values are not treated as equal, as they are in betterFitness.
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {

				// To sort ascending constraints
				Double e1 = entry1[0];
				Double e2 = entry2[0];
				int sComp = e1.compareTo(e2);

				if (sComp != 0) {
					return sComp;
				}

				// To sort ascending objective
				Double x1 = entry1[1];
				Double x2 = entry2[1];
				return x1.compareTo(x2);
			}
		});

		for (int i = 0; i < popSize; i++) {
			sorted[i] = tosort[i][2].intValue();
		}

		return sorted;
	}

	public int[] getRankByFitnessValueIndex() {
		int[] sorted = new int[popSize];

		int[] ranks = new int[popSize];

		int[] alt = computeRanksForOnePopulation();

		return alt;
	}

	/**
	 * Copies into this population's existing arrays without reallocating. The source's popSize,
	 * cVars and dVars must fit this population's capacity, or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public void loadInPopulation(Population pop) {

		popSize = pop.popSize;
		dVars = pop.dVars;
		cVars = pop.cVars;

		for (int i = 0; i < pop.popSize; i++) {
			for (int j = 0; j < cVars; j++) {
				popC[i][j] = pop.popC[i][j];
			}

			for (int j = 0; j < dVars; j++) {
				popD[i][j] = pop.popD[i][j];
			}

			objectiveValues[i] = pop.objectiveValues[i];
			constraintValues[i] = pop.constraintValues[i];
			trueConstraintValues[i] = pop.trueConstraintValues[i];
			popRanks[i] = pop.popRanks[i];
		}
	}

	/**
	 * True when every discrete column holds a single value across all solutions. Requires at least
	 * one solution.
	 */
	public boolean hasDiscretePopConverged() {

		for (int d = 0; d < popD[0].length; d++) {

			// take 0th element and check if all the rest match:
			int valueToMatch = popD[0][d];

			for (int s = 1; s < popSize; s++) {
				if (valueToMatch != popD[s][d])
					return false;
			}
		}
		return true;
	}

	public double averageTauObjective() {

		Double[] obj = new Double[popSize];

		for (int i = 0; i < popSize; i++)
			obj[i] = new Double(objectiveValues[i]);
		
		double tau=0.35;
		// toAvr can be fractional. For example, popSize 10 gives 3.5: the loop sums the 4 smallest
		// objectives and the sum is divided by 4.
		double toAvr = popSize*tau;
		
		
		Arrays.sort(obj);
		double totalTau = 0;

		for(int i=0; i<toAvr; i++){			

			totalTau += obj[i];
		}
		double avrTau = totalTau / Math.ceil(toAvr);

		return avrTau;
	}

	/**
	 * Returns 1 when the population variance of the objectives (divided by popSize) is at most
	 * 1e-24, otherwise 0.
	 */
	short checkFitnessVarianceTerminationSinglePopulation() {

		double objective_avg = 0.0;
		double objective_var;

		int i;

		for (i = 0; i < popSize; i++) {
			objective_avg += objectiveValues[i];
		}

		objective_avg = objective_avg / (double) popSize;

		objective_var = 0.0;

		for (i = 0; i < popSize; i++) {
			objective_var += (objectiveValues[i] - objective_avg)
					* (objectiveValues[i] - objective_avg);
		}

		objective_var = objective_var / (double) popSize;

		if (objective_var <= 0) {
			// clamp negative values caused by rounding to 0.
			objective_var = 0.0;
		}

		if (objective_var <= 1e-24)
		// The fitness variance is zero,
		// hence the algorithm can be terminated.
		{
			return 1;
		}
		return 0;
	}
	
	public double averageObjective(){
		
		double objTotal=0;
		double objAvr = 0;
		
		for(int i=0; i<objectiveValues.length; i++)
			objTotal += objectiveValues[i];
		
		objAvr = objTotal/objectiveValues.length;
		
		System.out.println("AverateTot: "+objAvr);
		
		return objAvr;
	}

	public void printPop(){
		
		System.out.println();
		for(int i=0; i<popSize; i++){
			
			System.out.print("SOL "+i+": Obj: "+objectiveValues[i]+"\td: ");
			for(int d=0; d<dVars; d++){
				System.out.print(popD[i][d]);
			}
			System.out.print(" c: ");
			for(int c=0; c<cVars; c++){
				System.out.print(popC[i][c]+" ");
			}
			System.out.println();
		}
	}




}
