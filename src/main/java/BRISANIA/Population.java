/*
 * Holds a population of solutions as parallel arrays indexed by solution: continuous and discrete
 * variables, objective values, constraint values and a rank for each solution. Ranks come from
 * pairwise dominance checks in which lower objective values win, and rank 0 marks a non-dominated
 * solution. Sorting, ranking by objective, random non-dominated choice and file output all read
 * these ranks, so a ranking method has to run first. Other methods copy another population in,
 * test convergence, and print or save objectives 0 and 1.
 */
package BRISANIA;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Population {
	public int popSize;
	public double[][] popC;
	public int[][] popD;
	public double[][] multiObjectiveValues;
	public double[][] multiConstraintValues;
	public int dVars;
	public int cVars;
	public int[] objSolutionRank; //domination ranking
	public int objectives; //# of objectives
	
	/**
	 * Every per-solution array gets popSize rows; the constraint table is sized by the number of
	 * objectives, not by a separate constraint count.
	 */
	public Population(int populationSize, int numContinuousVars, int numDiscreteVars, int numOfObjectives){
		popSize = populationSize;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		dVars = numDiscreteVars;
		cVars = numContinuousVars;
		objectives = numOfObjectives;
		multiObjectiveValues = new double[popSize][numOfObjectives];
		multiConstraintValues = new double[popSize][numOfObjectives];
		objSolutionRank = new int[popSize];
	}
	
	/**
	 * The name built from gen is replaced at once, so every call overwrites dynamicCenters.dat in
	 * the working directory. Each line holds objectives 0 and 1 of one center index, which must be
	 * below popSize.
	 */
	public void saveCentersFile(int[] centers, int gen){
		try{
			String fname0 = "centers"+gen+".dat";
			fname0 = "dynamicCenters.dat";
			String string = "";
			File file0 = new File(fname0);
			if(!file0.exists()){
				file0.createNewFile();
			}
			FileWriter fileWritter0 = new FileWriter(file0.getName(),false);
			BufferedWriter bufferWritter0 = new BufferedWriter(fileWritter0);
			
			try{
			for(int i=0; i<centers.length; i++){
					string = multiObjectiveValues[centers[i]][0]+" "+multiObjectiveValues[centers[i]][1]+"\n";
					bufferWritter0.write(string);
			}
			}finally{
			//close the buffered writing
			bufferWritter0.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Every solution goes to the ALL file. Rank 0 lines also go to the non-dominated file, and
	 * positive ranks go to the dominated one. Files are truncated, not appended.
	 */
	public void saveObjectivesFile(int gen, String id){
		try{
			String fname0 = "zobjPointsALL_cluster_"+gen + id+".dat";
			String fname1 = "objPointsNonDominated"+gen + id+".dat";
			String fname2= "objPointsDominated"+gen + id+".dat";
			String string = "";
			File file0 = new File(fname0);
			File file1 = new File(fname1);
			File file2 = new File(fname2);
			if(!file0.exists()){
				file0.createNewFile();
			}
			if(!file1.exists()){
				file1.createNewFile();
			}
			if(!file2.exists()){
				file2.createNewFile();
			}
			FileWriter fileWritter0 = new FileWriter(file0.getName(),false);
			FileWriter fileWritter1 = new FileWriter(file1.getName(),false);
			FileWriter fileWritter2 = new FileWriter(file2.getName(),false);
			BufferedWriter bufferWritter0 = new BufferedWriter(fileWritter0);
			BufferedWriter bufferWritter1 = new BufferedWriter(fileWritter1);
			BufferedWriter bufferWritter2 = new BufferedWriter(fileWritter2);
			
			for(int i=0; i<popSize; i++){
				if(objSolutionRank[i]>0){
					string = multiObjectiveValues[i][0]+" "+multiObjectiveValues[i][1]+"\n";
					bufferWritter0.write(string);
					bufferWritter2.write(string);
				}else{
					string = multiObjectiveValues[i][0]+" "+multiObjectiveValues[i][1]+"\n";
					bufferWritter0.write(string);
					bufferWritter1.write(string);
				}
			}
			//close the buffered writing
			bufferWritter0.close();
			bufferWritter1.close();
			bufferWritter2.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/*
	 * Sorts and ranks solutions based on dominance
	 */
	public void updateSolutionRanks(){
		//0 is the best
		System.out.println("Ranking solutions based on dominance");
		// The rank of i is the number of solutions j that are strictly better in every objective.
		// Example: (3,5) against (1,2) and (2,6): only (1,2) beats it, so its rank is 1. A
		// solution never counts against itself, because the comparison is strict.
		for(int i=0; i<popSize; i++){
			objSolutionRank[i] = 0;
			for(int j=0; j<popSize; j++){ // check against whole population in dominance
				boolean dominated = true;
				for(int obj=0; obj<objectives; obj++){
					if(multiObjectiveValues[i][obj]>multiObjectiveValues[j][obj]){
						
					}else{
						dominated = false;
					}
				}
				if(dominated){
					objSolutionRank[i]++;
				}
			}
		}
	}
	
	/*
	 * Mark dominated solutions
	 */
	public void updateDominatedSolutions(){
		System.out.println("Updating dominated solutions");
		// Uses the same test as updateSolutionRanks, but the rank becomes only a flag: 1 if any
		// solution is strictly better in every objective, otherwise 0.
		for(int i=0; i<popSize; i++){
			objSolutionRank[i] = 0;
			for(int j=0; j<popSize; j++){ // check against whole population in dominance
				boolean dominated = true;
				for(int obj=0; obj<objectives; obj++){
					if(multiObjectiveValues[i][obj]>multiObjectiveValues[j][obj]){
						
					}else{
						dominated = false;
					}
				}
				if(dominated){
					objSolutionRank[i] = 1;
				}
			}
		}
	}
	
	/**
	 * Counts the objectives in which the first solution is strictly lower; the constraint arrays
	 * are not read.
	 */
	public int objectivesDominated(double[] objS1, double[] conS1, double[] objS2, double[] conS2){
		int objDominated = 0;
		
		for(int i=0; i<objS1.length; i++){
			if(objS1[i]<objS2[i]){
				objDominated+=1;
			}
		}
		
		return objDominated;
	}
	
	public boolean isSolutionDominated(double[] cVarsS1, int[] dVarsS1, double[] objS1, double[] conS1, 
			double[] cVarsS2, int[] dVarsS2, double[] objS2, double[] conS2){
		return false;
	}
	
/*
 * Always returns -1
 */
	
	public int getBestMostFeasableSolution(){
		return -1;
	}
	
	/*
	 * Returns the solution indices ordered by domination rank.
	 */
	public int[] sortPopulatinByFitnessValueIndex(){
		// Sorts (rank, index) pairs by rank alone. Arrays.sort on objects is stable, so equal
		// ranks keep their index order; for example, ranks [2,0,0] give [1,2,0].
		int sorted[] = new int[popSize];
		Integer tosort[][] = new Integer[popSize][2];
		for (int i=0;i<popSize;i++) {
			tosort[i][0] = objSolutionRank[i];
			tosort[i][1] = i;
		}
		Arrays.sort(tosort,new Comparator<Integer[]>() {
			@Override
			public int compare(Integer[] entry1, Integer[] entry2) {
		
				final Integer e1 = entry1[0];
				final Integer e2 = entry2[0];
		
		
				return e1.compareTo(e2);
			}
		});
		
		for (int i=0;i<popSize;i++) {
			sorted[i] = tosort[i][1];
		}
		return sorted;
	}
	
/*
 * Walks the solutions in order of domination rank and increases the rank
 * each time the value of the given objective changes.
 */
	public int[] getRankByFitnessValueIndex(int objective){
		// Needs popSize >= 1. Example: sort order [1,2,0], with objective values 4, 4 and 7 for
		// solutions 1, 2 and 0, gives them ranks 0, 0 and 1, since only a change of value raises
		// the rank.
		int sorted[] = new int[popSize];
		int rank[] = new int[popSize];
		sorted = sortPopulatinByFitnessValueIndex();
		int rankI = 0;

			rank[sorted[0]] = rankI;
			int obj = objective;
			for (int i=1;i<popSize;i++) {
				if(multiObjectiveValues[sorted[i]][obj] != multiObjectiveValues[sorted[i-1]][obj]){
					rankI++;
				}
				rank[sorted[i]] = rankI;
			}

		return rank;
	}
	
	/**
	 * Copies into this population's existing arrays, so they need at least pop.popSize rows and
	 * room for pop's variable counts; the objective loop uses this population's own objective
	 * count.
	 */
	public void loadInPopulation(Population pop){
		popSize = pop.popSize;
		dVars = pop.dVars;
		cVars = pop.cVars;
		for(int i=0; i<pop.popSize; i++){
			for(int j=0; j<cVars; j++){
				popC[i][j] = pop.popC[i][j];
			}
			for(int j=0; j<dVars; j++){
				popD[i][j] = pop.popD[i][j];
			}
			for(int obj=0; obj<objectives; obj++){
				multiObjectiveValues[i][obj] = pop.multiObjectiveValues[i][obj];
				multiConstraintValues[i][obj] = pop.multiConstraintValues[i][obj];
			}
			objSolutionRank[i] = pop.objSolutionRank[i];
		}
	}

	/*
	 * Checks to see if the discrete variables all match each other. If they all match, then the
	 * discrete population is converged.
	 */
	public boolean hasDiscretePopConverged(){
		// Compares every discrete column with row 0 and stops at the first mismatch. It needs at
		// least one row, and with zero discrete columns it returns true.
		for(int d=0; d<popD[0].length; d++){
			int valueToMatch = popD[0][d];
			for(int s=1; s<popSize; s++){
				if(!(valueToMatch==popD[s][d])){
					return(false);
				}
			}
		}
		return(true);
	}
	
	/*
	 * Returns the index of a randomly chosen non-dominated solution, or -1 if there is none.
	 */
	public int getNonDominatedIndex(){
		// Arrays.asList wraps order, so shuffling reorders order too and indices are checked in
		// random order. The first rank-0 index found is returned; -1 comes only when no solution
		// has rank 0.
		Integer[] order = new Integer[popSize];
		for(int i=0; i<order.length; i++){
			order[i] = i;
		}
		List<Integer> rOrder = Arrays.asList(order);
		Collections.shuffle(rOrder);

		for(int i=0; i<order.length; i++){
			int ri = rOrder.get(i);
			if(objSolutionRank[ri]==0){
				return(ri);
			}
		}
		System.out.println("Should not have gotten here");
		return -1;
	}

	/*
	 * Used to check variance of one objective.
	 */
	short checkFitnessVarianceTerminationSinglePopulation(int obj){
		// Computes the population variance of one objective, dividing by popSize, and returns 1
		// for converged once it is at most 1e-24. With popSize 0 the average is NaN, the
		// comparison fails, and 0 is returned.
		double objective_avg = 0.0;
		double objective_var = 0.0;
		for (int i=0;i<popSize;i++) {
			objective_avg += multiObjectiveValues[i][obj];
		}
		objective_avg /= popSize;
		for (int i=0;i<popSize;i++) {
			objective_var += (multiObjectiveValues[i][obj] - objective_avg) * (multiObjectiveValues[i][obj] - objective_avg);
		}
		objective_var /= popSize;
		if (objective_var <= 0) {
			objective_var = 0;
		}
		if (objective_var <= 1.0E-24) {
          return 1;       // end the run, population has converged.
		}else{
			return 0;
		}  
	}
	
	/**
	 * Divides by the number of allocated rows rather than by popSize; the two can differ after
	 * loadInPopulation changes popSize.
	 */
	public double averageObjective(int obj){
		double objTotal = 0;
		double objAvr = 0;
		for(int i=0; i<multiObjectiveValues.length; i++){
			objTotal += multiObjectiveValues[i][obj];
		}
		objAvr = objTotal / multiObjectiveValues.length;
		System.out.println("AverateTot: "+objAvr);
		
		return objAvr;
	}
	/*
	 * Print solution information
	 */
	public void printSol(int i){
			// Prints only objectives 0 and 1, then the discrete values without spaces and the
			// continuous values separated by spaces.
			System.out.println();
			System.out.print("SOL "+i+": Obj: "+multiObjectiveValues[i][0]+" "+multiObjectiveValues[i][1] + "\td: ");
			for(int d=0; d<dVars; d++){
				System.out.print(popD[i][d]);
			}
			System.out.print(" c: ");
			for(int c=0; c<cVars; c++){
				System.out.print(popC[i][c]+" ");
			}
			System.out.println();
	}
	
	/*
	 * Print population information
	 */
	public void printPop(){
		// Prints every solution in the same layout as printSol, with objectives 0 and 1 only.
		System.out.println();
		for(int i=0; i<popSize; i++){
			System.out.print("SOL "+i+": Obj: "+multiObjectiveValues[i][0]+" "+multiObjectiveValues[i][1] + "\td: ");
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
