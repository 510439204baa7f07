package lorviRen;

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
	
	public Population(int populationSize,int numContinuousVars,int numDiscreteVars){
		popSize = populationSize;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		objectiveValues = new double[popSize];
		constraintValues= new double[popSize];
		popRanks = new int[popSize];
		dVars=numDiscreteVars;
		cVars=numContinuousVars;
	}
	
	
	//return best Objective Val
	public int getBestObjectiveSolution(){
		int bestIndex = 0;
		double bestObj = objectiveValues[0];
		for(int i =1;i<popSize;i++){
			if(bestObj>objectiveValues[i]){
				bestIndex = i;
				bestObj = objectiveValues[i];
			}
		}
		return bestIndex;
	}
	
	//return the most feasable solution TODO
	public int getBestMostFeasableSolution(){
		return -1;
	}
	
	//return the index of sorted by fitnessValues
	public int[] sortPopulatinByFitnessValueIndex(){
		int[] sorted = new int[popSize];
		
		//since Java does not provide the sorted index arrays
		//we manually copy the array and sort using limited array sorting behavior
		//we keep both the objective value and the index of the solution
		Double[][] tosort = new Double[popSize][2];
		for(int i=0;i<popSize;i++){
			tosort[i][0] = objectiveValues[i];
			tosort[i][1] = (double) i;
		}
		
		//sort the array
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});
	
		for(int i=0;i<popSize;i++){
			sorted[i] = tosort[i][1].intValue();
		}
		return sorted;
	}
	
	//return the index of sorted by fitnessValues ranked
	public int[] getRankByFitnessValueIndex(){
		int[] sorted = new int[popSize];
		int[] ranks = new int[popSize];
		sorted = sortPopulatinByFitnessValueIndex();
		int rank = 0;
		//rank the elements
		ranks[sorted[0]] = rank;
		for(int i =1;i<popSize;i++){
			if(objectiveValues[sorted[i]]!=objectiveValues[sorted[i-1]]){
				rank++;
			}
			ranks[sorted[i]] = rank;
		}
		
		return ranks;
	}
	
	/**
	 * Copies into the existing arrays without reallocating, so this population's arrays must be at
	 * least as large as pop's. The sizes are taken from pop.
	 */
	public void loadInPopulation(Population pop){
		popSize = pop.popSize;
		this.dVars=pop.dVars;
		this.cVars=pop.cVars;
		for(int i=0;i<pop.popSize;i++){
			for(int j=0;j<cVars;j++){
				popC[i][j] = pop.popC[i][j];
			}
			for(int j=0;j<dVars;j++){
				popD[i][j] = pop.popD[i][j];
			}
			objectiveValues[i] = pop.objectiveValues[i];
			constraintValues[i] = pop.constraintValues[i];
			popRanks[i] = pop.popRanks[i];
		}
		
	}
	
	// hasDiscreatePopConverged
		public boolean hasDiscretePopConverged() {
			// Needs at least one solution. A single solution, or no discrete variables, returns
			// true.
			for (int d = 0; d < popD[0].length; d++) {// for each discrete variable
				//we use the first solution in the population as a basis and search whether in the remaining population there is an element different than the first one
				int valueToMatch = popD[0][d];
				for (int s = 1; s < popSize; s++) {
					if (valueToMatch != popD[s][d]) {
						//if different value found return negative
						return false;
					}
				}
			}
			return true;
		}// end hasDiscreatePopConverged()
	
	public void printPop(){
		System.out.println();
		for(int i =0;i<popSize;i++){
			System.out.print("SOL "+i+": Obj: "+objectiveValues[i]+"\td: ");
			for(int d=0;d<dVars;d++){
				System.out.print(popD[i][d]);
			}
			System.out.print(" c: ");
			for(int c = 0;c<cVars;c++){
				System.out.print(popC[i][c]+" ");
			}
			System.out.println();
		}
	}

	//checks for fitness variance.
	short checkFitnessVarianceTerminationSinglePopulation() {
		double objective_avg = 0.0;
		for (int i = 0; i < popSize; i++) {
			objective_avg += objectiveValues[i];
		}
		objective_avg /= popSize;

		double objective_var = 0.0;
		for (int i = 0; i < popSize; i++) {
			objective_var += ((objectiveValues[i] - objective_avg) * (objectiveValues[i] - objective_avg));
		}
		objective_var /= popSize;
		if (objective_var <= 0.0)
			objective_var = 0;

		// Uses population variance (divided by popSize). At or below 1e-24 it reports termination
		// with 1; otherwise it returns 0. All-equal objectives give 0 and terminate.
		if (objective_var <= 1e-24) {
			System.out.println("fit variance Termination");
			return 1;
		}

		return 0;
	}//end checkFitnessvaraiance
}
