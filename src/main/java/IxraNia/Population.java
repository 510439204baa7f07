/*
 * Holds a population of candidate solutions as parallel per-row arrays: continuous values in popC,
 * discrete values in popD, and one objective, constraint value and rank per row. Lower objective
 * values count as better. getBestObjectiveSolution picks the minimum, and
 * getRankByFitnessValueIndex uses the index order from sortPopulatinByFitnessValueIndex to give
 * dense ascending ranks. loadInPopulation copies another population into this one's existing
 * arrays.
 */
package IxraNia;

import java.util.Arrays;
import java.util.Comparator;

public class Population {
	
	public int popSize;
	public double[][] popC; 
	public int[][] popD;
	public double[] objectiveValues;
	public double[] constraintValues;
	public int dVars;
	public int cVars;
	public int[] popRanks;
	
	public Population (int populationSize, int numContinuousVars, int numDiscreteVars)
	{
		this.popSize = populationSize;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		objectiveValues = new double[popSize];
		constraintValues = new double[popSize];
		popRanks = new int[popSize];
		this.dVars = numDiscreteVars;
		this.cVars = numContinuousVars;
	}
	
	/**
	 * Returns the index of the smallest objective value; the strict comparison keeps the first
	 * index on ties. Needs at least one row.
	 */
	public int getBestObjectiveSolution ()
	{
		int bestIndex = 0;
		double bestObj = objectiveValues[0];
		
		for (int i = 1; i < popSize; i++)
		{
			if (bestObj > objectiveValues[i])
			{
				bestIndex = i;
				bestObj = objectiveValues[i];
			}
		}
		return bestIndex;
	}
	public int getBestMostFeasableSolution ()
	{
		return -1;
	}
	public int[] sortPopulatinByFitnessValueIndex ()
	{
		int[] sorted = new int[popSize];
		// Each entry pairs a value with its row index as Double so the index travels with the
		// value; Arrays.sort on objects is stable, so equal values stay in index order.
		Double[][] tosort = new Double[objectiveValues.length][2];
		for (int i = 0; i < objectiveValues.length; i++)
		{
			tosort[i][0] = objectiveValues[i];
			tosort[i][1] = (double) i;
		}
		for (int i = 0; i < objectiveValues.length; i++)
		{
			
		}
		
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1,
					final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});
		for (int i = 0; i < objectiveValues.length; i++)
		{
			
		}
		for (int i = 0; i < popSize; i++)
		{
			sorted[i] = tosort[i][1].intValue();
		}
		
		return sorted;
	}
	/**
	 * Dense ranks from 0: equal objectives share a rank and the next distinct value gets the next
	 * integer. Example: objectives [3.0, 1.0, 3.0, 2.0] sort to indices [1, 3, 0, 2], giving ranks
	 * [2, 0, 2, 1].
	 */
	public int[] getRankByFitnessValueIndex ()
	{
		int[] sorted = new int[popSize] ;
		int[] ranks = new int[popSize];
		sorted = sortPopulatinByFitnessValueIndex();
		int rank = 0;
		ranks[sorted[0]] = rank;
		for (int i = 1; i < popSize; i++)
		{
			if (objectiveValues[sorted[i]] != objectiveValues[sorted[i-1]])
			{
				rank ++;
			}
			ranks[sorted[i]] = rank;
		}
		return ranks;
	}
	/**
	 * Copies element by element, so later changes to pop do not show here; this object's arrays
	 * must already hold pop.popSize rows and pop's variable counts.
	 */
	public void loadInPopulation (Population pop)
	{
		this.popSize = pop.popSize;
		this.dVars = pop.dVars;
		this.cVars = pop.cVars;
		for (int i  = 0; i < pop.popSize; i++)
		{
			for (int j = 0; j < this.cVars; j++)
			{
				this.popC[i][j] = pop.popC[i][j];
			}
			for (int j = 0; j < this.dVars; j++)
			{
				this.popD[i][j] = pop.popD[i][j];
			}
			this.objectiveValues[i] = pop.objectiveValues[i];
			this.constraintValues[i] = pop.constraintValues[i];
			this.popRanks[i] = pop.popRanks[i];
		}
	}
	/**
	 * True when every discrete column holds a single value across the first popSize rows. It is also
	 * true when there are no discrete variables. It reads row 0, so at least one row is needed.
	 */
	public boolean hasDiscretePopConverged ()
	{
		for (int d = 0; d < this.popD[0].length; d++)
		{
			int valueToMatch = this.popD[0][d];
			for (int s = 1; s < this.popSize; s++)
			{
				if (valueToMatch != this.popD[s][d])
				{
					return false;
				}
			}
		}
		return true;
	}

	public void printPop ()
	{
		System.out.println();
		for (int i = 0; i < popSize; i++)
		{
			System.out.print("SOL " + i + ": Obj: " + objectiveValues[i] + "\td: ");
			for (int d = 0; d < dVars; d++)
			{
				System.out.print(popD[i][d]);
			}
			System.out.print(" c: ");
			for (int c = 0; c < this.cVars; c++)
			{
				System.out.print(this.popC[i][c] + " ");
			}
			System.out.println();
		}
	}
}
