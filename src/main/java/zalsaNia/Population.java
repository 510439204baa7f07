/*
 * Stores a fixed-size set of candidate solutions and answers questions about it. Each solution has
 * a row of continuous values in popC, a row of discrete values in popD, and one objective and one
 * constraint value. Lower objective values count as better: the best-solution lookup, the sort and
 * the ranks all order ascending. loadInPopulation copies another population into this one's
 * already allocated arrays. The convergence checks compare the discrete rows or the spread of
 * objectives over the first popSize entries.
 */
package zalsaNia;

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

	public Population(int populationSize, int numContinuousVars, int numDiscreteVars)
	{
		popSize=populationSize;
		popC=new double[popSize][numContinuousVars];
		popD=new int[popSize][numDiscreteVars];

		objectiveValues=new double[popSize];
		constraintValues=new double[popSize];
		popRanks=new int[popSize];
		dVars=numDiscreteVars;
		cVars=numContinuousVars;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public int getBestObjectiveSolution()
	{
		// Ties keep the earliest index; a zero-length objective array throws at
		// objectiveValues[0].
		int bestIndex=0;
		double bestObj=objectiveValues[0];
		
		for(int i =1; i<popSize;i++)
		{
			if(bestObj>objectiveValues[i])
			{
				bestIndex=i;
				bestObj=objectiveValues[i];
			}
		}
		
		return bestIndex;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public double getBestObjValue()
	{
		return objectiveValues[getBestObjectiveSolution()];
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public int getBestMostFeasableSolution()
	{
		return -1;//(TODO: add constraint driving)
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public int[] sortPopulatinByFitnessValueIndex()
	{
		int[] sorted=new int[popSize];
		
		// Each row pairs an objective with its index as boxed Doubles so Arrays.sort can take a
		// comparator. That object sort is stable, so equal objectives keep index order.
		Double[][] tosort = new Double[popSize][2];
		
		for(int i=0; i<popSize;i++)
		{
			tosort[i][0]=objectiveValues[i];
			tosort[i][1]=(double) i;
		}

		for(int i=0; i<objectiveValues.length;i++)
		{

		}

		Arrays.sort(tosort,new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {


				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});
		
		for(int i=0; i<objectiveValues.length;i++)
		{

		}

		for(int i=0; i<popSize;i++)
		{
			// The result holds solution indices with the best objective first, not the objective
			// values.
			sorted[i]=tosort[i][1].intValue();
		}
		
		return sorted;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
		public int[] getRankByFitnessValueIndex()
		{
			int[] sorted=new int[popSize];
			int[] ranks=new int[popSize];
			
			sorted=sortPopulatinByFitnessValueIndex();
			
			// Dense ranks from 0: equal objectives share a rank, and the next distinct value takes
			// the next number. Objectives [3,1,3,2] sort to indices [1,3,0,2] and give ranks
			// [2,0,2,1]. A popSize of 0 throws at sorted[0].
			int rank=0;
			ranks[sorted[0]]=rank;
			for(int i=1;i<popSize;i++)
			{
				if(objectiveValues[sorted[i]]!=objectiveValues[sorted[i-1]])
				{
					rank++;
				}
				ranks[sorted[i]]=rank;
			}

			return ranks;
		}
		
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		public void loadInPopulation(Population pop)
		{
			// popSize and the variable counts come from pop first, so this population's arrays
			// must already have at least pop.popSize rows and enough columns, or the copy throws.
			popSize=pop.popSize;
			dVars=pop.dVars;
			cVars=pop.cVars;
			
			for(int i=0; i<pop.popSize;i++)
			{				
				for(int j=0; j<cVars;j++)
				{
					popC[i][j]=pop.popC[i][j];
				}
				
				for(int j=0; j<dVars;j++)
				{
					popD[i][j]=pop.popD[i][j];
				}
				
				objectiveValues[i]=pop.objectiveValues[i];
				constraintValues[i]=pop.constraintValues[i];
				popRanks[i]=pop.popRanks[i];
			}
			
		}
	
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		
		public boolean hasDiscretePopConverged()
		{
			// Compares the first popSize rows. Row 0 must exist, and with no discrete variables the
			// result is true.
			for(int d =0; d<popD[0].length;d++)
			{
				int valueToMatch = popD[0][d];
				for(int s =1;s<popSize;s++)
				{
					if(valueToMatch != popD[s][d])
					{
						return false;
					}
				}
			}
			return true;
		}
		
		
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		public double averageTauObjective()
		{
			Double[] obj=new Double[popSize];
			for(int i =0; i<popSize;i++)
			{
				//box objective values for sorting
				obj[i]=new Double(objectiveValues[i]);
			}

			// With popSize 10, toAvr is 3.5, the loop sums the four lowest objectives at indices 0
			// to 3, and the sum is divided by ceil(3.5) = 4. The result is the mean of the best 35
			// percent, rounded up in count.
			double tau =0.35;
			double toAvr = popSize*tau;
			Arrays.sort(obj);

			double totalTau=0;
			for(int i =0 ;i<toAvr;i++)
			{
				totalTau+=obj[i];
			}
			double avrTau = totalTau/Math.ceil(toAvr);
			
			return avrTau;
		}
		
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

		short checkFitnessVarianceTerminationSinglePopulation()
		{
			
			//TODO: Handle constraints, for now just objective
			
			int i;
			double std_objectives;
			double objective_avg;
			
			//calculate averages
			objective_avg = 0.0;
			for(i=0; i<popSize; i++)
			{
				objective_avg += objectiveValues[i];
			}
			objective_avg /= (double)popSize;
			
			//calculate the variance in the objective space
			std_objectives=0.0;
			for(i=0; i<popSize; i++)
			{
				std_objectives += (objectiveValues[i]-objective_avg)*(objectiveValues[i]-objective_avg);
			}
			// The value is the population variance of the objectives, not a standard deviation,
			// and 1e-24 is compared against that variance. The method returns 1 when converged and
			// 0 otherwise.
			std_objectives /= (double)popSize;
			if(std_objectives <= 0.0)//prevent numerical error
				std_objectives = 0.0;

			double var=1e-24;
			if(std_objectives <= var) //if the objective values have converged
				return 1;
			
			return 0;
		}
		
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		public double averageObjective()
		{
			double objTotal = 0;
			double objAvr=0;
			// Averages over the whole array, which can include rows beyond popSize after
			// loadInPopulation, and prints the result.
			for(int i =0; i <objectiveValues.length ; i++)
			{
				objTotal+=objectiveValues[i];
			}
			objAvr=objTotal/ (double)objectiveValues.length;
			
			System.out.println("AverateTot: " + objAvr);
			return objAvr;
		}
	
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		public void printPop()
		{
			System.out.println();
			for(int i =0; i<popSize;i++)
			{
				System.out.print("SOL " +i+": Obj: "+objectiveValues[i] + "\td: ");
				// Discrete values are printed with no separator, so multi-digit values run
				// together.
				for(int d=0;d<dVars;d++)
				{
					System.out.print(popD[i][d]);
				}
				System.out.print(" c: ");
				for(int c=0; c<cVars;c++)
				{
					System.out.print(popC[i][c] + " ");
				}
				System.out.println();
			}
		}
}
