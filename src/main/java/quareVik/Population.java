/*
 * Holds a fixed-size population as parallel arrays indexed by solution: continuous genes, discrete
 * genes, objective, constraint and rank. Objectives are treated as minimized, so lower values are
 * best, sort first and receive lower ranks. getRankByFitnessValueIndex builds on the index sort.
 * loadInPopulation copies another population into the arrays the constructor allocated.
 */
package quareVik;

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
	
	public Population(int populationSize, int numContinuousVars, int numDiscreteVars){
		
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
	 * Linear scan for the lowest objective; the strict comparison keeps the earliest index on
	 * ties. popSize must be at least 1.
	 */
	public int getBestObjectiveSolution(){
		int bestIndex = 0;
		double bestObj = objectiveValues[0];
		for(int i = 1; i < popSize; i++){
			if(bestObj > objectiveValues[i]){
				bestIndex = i;
				bestObj = objectiveValues[i];
			}
		}
		return bestIndex;
	}
	
	public int getBestMostFeasableSolution(){
		int bestIndex = -1;
		return bestIndex;
	}
	
	public int[] sortPopulatinByFitnessValueIndex(){
		int[] sorted = new int[popSize];
		
		// Each row pairs an objective with its index, boxed as Double so both move together
		// through the object sort; that sort is stable, so equal objectives keep their original
		// index order.
		Double[][] tosort = new Double[objectiveValues.length][2];
		for(int i =0 ;i < objectiveValues.length; i++){
			tosort[i][0] = objectiveValues[i];
			tosort[i][1] = (double) i;
		}
		

		Arrays.sort(tosort, new Comparator<Double[]>() {
		    @Override
		    public int compare(final Double[] entry1, final Double[] entry2) {
		        final Double e1 = entry1[0];
		        final Double e2 = entry2[0];
		        return e1.compareTo(e2);
		    }
		});

		
		for(int i = 0 ; i < popSize; i++){
			sorted[i] = tosort[i][1].intValue();	
		}
		
		return sorted;
	}
	
	/**
	 * Dense ranking: equal objectives share a rank and the next distinct value gets rank+1.
	 * Objectives {3,1,3,2} sort to indices {1,3,0,2} and yield ranks {2,0,2,1}.
	 */
	public int[] getRankByFitnessValueIndex(){
		// first sort the population on index
		int[] sorted = new int[popSize];
		int[] ranks = new int[popSize];
		
		sorted = sortPopulatinByFitnessValueIndex();
		int rank = 0;
		ranks[sorted[0]] = rank;
		for(int i = 1 ; i < popSize ; i++){
			if(objectiveValues[sorted[i]] != objectiveValues[sorted[i-1]]){
				rank++;
			}
			ranks[sorted[i]] = rank;
		}
		
		return ranks;
	}
	
	
	/**
	 * Copies element by element into this object's existing arrays without reallocating, so they
	 * must be at least as large as the source's popSize, cVars and dVars.
	 */
	public void loadInPopulation(Population pop){
		popSize = pop.popSize;
		dVars = pop.dVars;
		cVars = pop.cVars;
		for(int i = 0 ; i < pop.popSize ; i++){
			for(int j = 0; j< cVars; j++){
				popC[i][j] = pop.popC[i][j];
			}
			for(int j = 0; j< dVars;j++){
				popD[i][j] = pop.popD[i][j];
			}
			objectiveValues[i] = pop.objectiveValues[i];
			constraintValues[i] = pop.constraintValues[i];
			popRanks[i] = pop.popRanks[i];
		}	
	}
	
	public boolean hasDiscretePopConverged(){
		// Compares every column of popD against row 0 and returns false at the first mismatch; row
		// 0 must exist.
		for(int d = 0 ; d < popD[0].length ; d++){
			int valueToMatch = popD[0][d];
			for(int s = 1 ; s < popSize; s++ ){
				if(valueToMatch != popD[s][d]){
					return false;
				}		
			}
		}
		return true;
		
	}
	
	public void printPop(){
		System.out.println();
		for(int i =0 ; i < popSize;i++){
			System.out.print("SOL " + i + ": Obj: " + objectiveValues[i] + "\td: " );
			for(int d = 0 ; d < dVars; d++){
				System.out.print(popD[i][d]);
			}
			System.out.print(" c: ");
			for(int c = 0 ; c < cVars; c++){
				System.out.print(""+popC[i][c] + " ");
			}
			System.out.println();
		}
	}
	
	/**
	 * Returns 1 and prints a message when the objectives' population variance (dividing by
	 * popSize) is at most 1e-24, otherwise 0.
	 */
	short checkFitnessVarianceTerminationSinglePopulation(){
		int i;
		double objective_avg, objective_var;

		objective_avg = 0.0;
		for( i = 0; i < popSize; i++ )
		{
			objective_avg += objectiveValues[i];
		}
		objective_avg /= (double) popSize;
		objective_var = 0.0;
		for( i = 0; i < popSize; i++ )
			objective_var += (objectiveValues[i] - objective_avg)*(objectiveValues[i] - objective_avg);
		objective_var /= (double) popSize;
		if( objective_var <= 0.0 )
			objective_var = 0.0;

		if( objective_var <= 1e-24)
		{
			System.out.println("fit variance Termination");
			return (short) 1;
		}
		return (short) 0;
}
	
	
}
