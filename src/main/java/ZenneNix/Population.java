/*
 * Holds a fixed-size population of candidate solutions as parallel arrays indexed by individual:
 * continuous values, discrete values, objective, constraint value and rank. Lower objectives count
 * as better throughout, since the best lookup picks the minimum and the sort and rank methods
 * order ascending. The rank method builds on the index sort. The remaining methods compute
 * averages or convergence tests over the stored objectives or discrete values.
 */
package ZenneNix;

import java.util.Arrays;
import java.util.Comparator;

public class Population
{
	public int popSize;
	public double[][] popC;
	public int[][] popD;
	public double[] objectiveValues;
	public double[] constraintValues;
	public int dVars;
	public int cVars;
	public int []popRanks;
	
	public Population(int populationSize, int numContinuousVars, int numDiscreteVars)
	{
		popSize = populationSize;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		objectiveValues = new double[popSize];
		constraintValues = new double[popSize];
		popRanks = new int[popSize];
		dVars = numDiscreteVars;
		cVars = numContinuousVars;
	}
	
	/**
	 * Returns the index of the smallest objective. The strict comparison keeps the earliest index
	 * on ties, and an empty population throws at objectiveValues[0].
	 */
	public int getBestObjectiveSolution()
	{
		int bestIndex = 0;
		double bestObj = objectiveValues[0];;
		
		for(int i=1;i<popSize;i++)
		{
			if(bestObj>objectiveValues[i])
			{
				bestIndex = i;
				bestObj = objectiveValues[i];
			}
		}	
		return bestIndex;
	}
	
	public double getBestObjValue()
	{
		return objectiveValues[getBestObjectiveSolution()];
	}
	
	public int getBestMostFeasableSolution()
	{
		return -1;
	}
	
	public int[] sortPopulatinByFitnessValueIndex()
	{
		int []sorted = new int[popSize];

		Double[][] tosort = new Double[objectiveValues.length][2];
		
		for(int i=0;i<objectiveValues.length;i++)
		{
			tosort[i][0] = objectiveValues[i];
			tosort[i][1] = new Double(i);
		}
		
		for(int i=0;i<objectiveValues.length;i++)
		{
		}
		
		// Arrays.sort on objects is stable, so equal objectives keep ascending index order;
		// Double.compareTo places NaN after every number.
		Arrays.sort(tosort, new Comparator<Double[]>() 
		{
			@Override
			public int compare(final Double[] entry1, final Double[] entry2)
			{
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				
				return e1.compareTo(e2);
			}
		});
		
		for(int i=0;i<objectiveValues.length;i++)
		{
		}
		
		for(int i=0;i<popSize;i++)
		{
			sorted[i] = tosort[i][1].intValue();
		}
		
		return sorted;
	}
	
	/**
	 * Gives dense ranks: equal objectives share a rank and the next distinct value gets one more.
	 * Objectives {5,3,5,1} sort to indices {3,1,0,2} and give ranks {2,1,2,0}.
	 */
	public int[] getRankByFitnessValueIndex()
	{
		int []sorted = new int[popSize];
		int []ranks = new int[popSize];
		
		sorted = sortPopulatinByFitnessValueIndex();
		
		int rank = 0;
		
		ranks[sorted[0]] = rank;
		
		for(int i=1;i<popSize;i++)
		{
			if(objectiveValues[sorted[i]]!=objectiveValues[sorted[i-1]])
			{
				rank = rank +1;
			}
			ranks[sorted[i]] = rank;
		}
		
		return ranks;
	}
	
	/**
	 * Copies into this object's existing arrays without reallocating, so the source's size and
	 * variable counts must not exceed those this object was built with. This object's counts are
	 * replaced by the source's.
	 */
	public void loadInPopulation(Population pop)
	{
		popSize = pop.popSize;
		dVars = pop.dVars;
		cVars = pop.cVars;
		
		for(int i=0;i<pop.popSize;i++)
		{
			for(int j=0;j<cVars;j++)
			{
				popC[i][j] = pop.popC[i][j];
			}
		
			for(int j=0;j<dVars;j++)
			{
				popD[i][j] = pop.popD[i][j];
			}
			
			objectiveValues[i] = pop.objectiveValues[i];
		
			constraintValues[i] = pop.constraintValues[i];
		
			popRanks[i] = pop.popRanks[i];
		}
	}
	
	public boolean hasDiscretePopConverged()
	{
		// The first popSize rows are checked. With no discrete variables the result is true.
		for(int d = 0;d<(popD[0].length);d++)
		{
			int valueToMatch = popD[0][d];
			
			for(int s=1; s<(popSize); s++)
			{
				if(valueToMatch!=popD[s][d])
				{
					return false;
				}
			}
		}
		return true;
	}
	
	
	public double averageTauObjective()
	{
		Double[] obj = new Double[popSize];
		
		for(int i=0;i<popSize;i++)
		{
			obj[i] = new Double(objectiveValues[i]);
		}
		
		double tau = 0.35;
		double toAvr = popSize * tau;
		
		Arrays.sort(obj);
		
		double totalTau = 0.0;
		// Adds the ceil(0.35*popSize) smallest objectives and divides by their count. For popSize
		// 10 it adds 4 values and divides by 4.
		for(int i=0;i<toAvr;i++)
		{
			totalTau = totalTau + obj[i];
		}
		
		// With popSize 0 no value is added, and 0.0/0.0 gives NaN.
		double avrTau = totalTau/Math.ceil(toAvr);
		return avrTau;
	}
	
	/**
	 * Returns 1 when the population variance of the objectives (squared deviations divided by
	 * popSize) is at most 1e-24, else 0. An empty population gives NaN, which fails the test and
	 * returns 0.
	 */
	short checkFitnessVarianceTerminationSinglePopulation()
	{
		double objective_avg = 0;
		double objective_var = 0;
		int i;
		
		for(i=0; i<popSize; i++)
		{
			objective_avg += objectiveValues[i];
		}
		
		objective_avg /= (double)popSize;
		
		for(i=0; i<popSize; i++)
		{
			objective_var += (objectiveValues[i]-objective_avg)*(objectiveValues[i]-objective_avg);
		}
		objective_var /= (double)popSize;
		
		if(objective_var <= 0)
			objective_var = 0;
		
		if(objective_var <= 1.0e-24)
			return 1;
		else
			return 0;	
	}
	
	public double averageObjective()
	{
		double objTotal = 0.0;
		double objAvr = 0.0;
		
		for(int i=0;i<objectiveValues.length;i++)
		{
			objTotal = objTotal + objectiveValues[i];
		}
		// Divides by the full array length rather than popSize and prints the result; an empty
		// array gives NaN.
		objAvr = objTotal/objectiveValues.length;
		
		System.out.println("AverateTot: "+objAvr);
		
		return objAvr;
	}
    
	public void printPop()
	{
		System.out.println();
		for(int i=0; i<popSize; i++)
		{
			System.out.print("SOL "+i+": Obj: "+objectiveValues[i]+"\td: ");
			
			for(int d=0; d<dVars; d++)
			{
				System.out.print(popD[i][d]);
			}
			
			System.out.print(" c: ");
			
			for(int c=0; c<cVars; c++)
			{
				System.out.print(popC[i][c]+" ");
			}
			System.out.println();
		}
	}
}
