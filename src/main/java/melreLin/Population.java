package melreLin;

/**
 * Each solution i is row i of popC and popD and slot i of objectiveValues, constraintValues and
 * popRanks. These arrays are sized once, here, and never reallocated.
 */
public class Population {

	
	public int popSize;
	public double popC[][];
	public int popD[][];
	public double objectiveValues[];
	public double constraintValues[];
	public int dVars, cVars;
	public int popRanks[];
	
	
	/**
	 * Population constructor
	 * @param popSize_ the size of the population
	 * @param c the number of continuous variables
	 * @param d the number of discrete variables
	 */
	public Population(int popSize_, int c, int d)
	{
		popSize = popSize_;
		popC = new double[popSize][c];
		popD = new int[popSize][d];
		objectiveValues = new double[popSize];
		constraintValues = new double[popSize];
		popRanks = new int[popSize];
		
		dVars = d;
		cVars = c;
	}
	
	/**
	 * A lower objective is better, and ties keep the lowest index. Needs at least one solution.
	 */
	public int getBestObjectiveSolution()
	{
		int bestObj = 0;
		double bestObjVal  = objectiveValues[0];
		
		for(int i = 1; i < popSize; i++)
		{
			
			if(bestObjVal > objectiveValues[i])
			{
				bestObj = i;
				bestObjVal = objectiveValues[i];
			}
		}
		return bestObj;
		
	}
	
	public int getBestMostFeasableSolution()
	{
		return -1;
	}
	
	/**
	 * Returns solution indices in ascending objective order. Arrays.sort on objects is stable, so
	 * equal objectives keep index order; Double.compareTo puts NaN last.
	 */
	public int[] sortPopulatinByFitnessValueIndex()
	{
		int[] sorted;
		sorted = new int[this.popSize];
		Double[][] tosort2;
		tosort2 = new Double[objectiveValues.length][2];
		
		for(int i = 0; i < objectiveValues.length; i++)
		{
			tosort2[i][0] = objectiveValues[i];
			tosort2[i][1] = (double)i;
		}
	
		for(int i = 0 ; i < objectiveValues.length; i++)
		{
		}
		
		java.util.Arrays.sort(tosort2, new java.util.Comparator<Double[]>() {
          	    
          	  public int compare(Double[] entry1, Double[] entry2) {
  
  	          Double e1 = (Double) entry1[0];
  	          Double e2 = (Double) entry2[0];
  	      
  	          return e1.compareTo(e2);
  	  
  	        }
  	      
  	      });
		for(int i = 0 ; i < objectiveValues.length; i++)
		{
		}
		
		
		//tosort2[entry][0] = objective value, tosort2[entry][1] = original index

		for(int i = 0; i < popSize; i++)
		{
			sorted[i] = (int)tosort2[i][1].intValue();
		}
		
		return sorted;
	}
	
	/**
	 * Returns the solution rank by fitness_value index (not Pop index)
	 * @return the rank of the solutions by fitness value
	 */
	public int[] getRankByFitnessValueIndex()
	{
		int[] sorted, ranks;
		sorted = new int[this.popSize];
		ranks = new int[this.popSize];
		
		sorted =  sortPopulatinByFitnessValueIndex();
		
		int rank = 0;
		ranks[sorted[0]] = rank;
		
		for(int i = 1; i < popSize; i++)
		{
			if(objectiveValues[sorted[i]] != objectiveValues[sorted[i-1]])
				rank++;
			ranks[sorted[i]] = rank;
		}
		
		return ranks;
	}
	
	/**
	 * Copies the values from a given population to this one
	 * @param pop the values to be copied to this population
	 */
	public void loadInPopulation(Population pop)
	{
		this.popSize = pop.popSize;
		this.dVars = pop.dVars;
		this.cVars = pop.cVars;
		for(int i = 0; i < pop.popSize; i++)
		{
			for(int j = 0; j < this.cVars; j++)
			{
				this.popC[i][j] = pop.popC[i][j];
			}
			for(int j = 0; j < this.dVars; j++)
			{
				this.popD[i][j] = pop.popD[i][j];
			}
			this.objectiveValues[i] = pop.objectiveValues[i];
			this.constraintValues[i] = pop.constraintValues[i];
			this.popRanks[i] = pop.popRanks[i];
		}
	}
	
	/**
	 * Check if all solutions in the discrete populations are equal
	 * If so, return true, else false
	 * @return if the entire discrete vector is equal in all solutions
	 */
	public boolean hasDiscretePopConverged()
	{
		//for each discrete variable d
		for(int d = 0; d < popD[0].length; d++)
		{
			int valueToMatch = popD[0][d];
			for(int s = 1; s < popSize; s++)
				if(valueToMatch != popD[s][d])
					return false;
		}
		return true;
	}
	
	/**
	 * Calculates the average tau's objective
	 * @return the average objective of the best tau (0.35) fraction of the population
	 */
	public double averageTauObjective()
	{
		Double[] obj;
		obj = new Double[this.popSize];
		for(int i = 0; i < this.popSize; i++)
		{
			obj[i] = new Double(objectiveValues[i]);
		}
		
		double tau = 0.35;
		
		double toAvr = popSize * tau;
		java.util.Arrays.sort(obj);
		double totalTau = 0;
		// The loop runs ceil(popSize * tau) times: for popSize 10, toAvr is 3.5 and the 4 lowest
		// objectives are summed.
		for(int i =0; i < toAvr; i++)
			totalTau += obj[i];

		double avrTau = totalTau / Math.ceil(toAvr);
		return avrTau;
	}
	/**
	 * Checks if the population's fitness value variance is <= 0.0 (treated explicitly as <= 1e-24)
	 * @return 1 is variance is <= 0.0, else 0 
	 */
	short checkFitnessVarianceTerminationSinglePopulation() {
		double objective_avg, objective_var;
		int i;
		// Get objective & variance:
		objective_avg = 0;
		for (i=0; i < popSize; i++)
			objective_avg += objectiveValues[i];
		objective_avg /= (double)popSize;
		objective_var = 0;
		for (i=0; i < popSize; i++)
			objective_var += (objectiveValues[i] - objective_avg) * ( objectiveValues[i] - objective_avg);
		objective_var /= (double)popSize;
		// Catch small (negative) values.
		if (objective_var <= 0.0)
			objective_var = 0;
		if (objective_var <= Math.pow(1e-12,2)) {
			return 1;
		}
		else
			return 0;
	}
	
	public double averageObjective()
	{
		double objTotal = 0;
		double objAvr = 0;
		
		// Averages over the whole array rather than popSize, and prints the result as a side
		// effect.
		for(int i = 0; i < objectiveValues.length; i++)
			objTotal+= objectiveValues[i];
		
		objAvr = objTotal / objectiveValues.length;
		System.out.println("AverateTot: "+objAvr);
		return objAvr;
	}

	
	
	/**
	 * Prints the current population
	 */
	public void printPop()
	{
		System.out.println();
		for(int i = 0; i < popSize; i++)
		{
			System.out.print("SOL "+i+": Obj: "+objectiveValues[i]+"\t"+"d: ");
			for(int d = 0; d < dVars; d++)
			{
				System.out.print(popD[i][d]);
			}
			System.out.print(" c: ");
			for(int c = 0; c < cVars; c++)
			{
				System.out.print(popC[i][c]+" ");
			}
			System.out.println();
		}
	}

}
