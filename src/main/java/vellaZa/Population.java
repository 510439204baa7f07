/*
 * Stores a fixed-size population as parallel per-solution arrays of continuous and discrete
 * variable rows, objective, constraint and rank values. Lower objectives count as better in every
 * method that orders them, from the best-solution lookup to the sorted index list, the dense ranks
 * and the tau average.
 */
package vellaZa;

import java.util.Arrays;
import java.util.Comparator;

public class Population{
	
	 public double[][] popC;
	 public int[][] popD;
	 public double[] objectiveValues;
	 public double[] constraintValues;
	 public int[] popRanks;
	 public int popSize;
	 public int dVars, cVars;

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
	  * The strictly-smaller test keeps the earlier index on ties; needs popSize of at least one.
	  */
	 public int getBestObjectiveSolution(){
		 int bestIndex = 0;
		 double bestObj = objectiveValues[0];
		 for(int i=1; i< popSize; i++){
			 if(bestObj > objectiveValues[i]){
				 bestIndex = i;
				 bestObj = objectiveValues[i];
			 }
		 }
		 return bestIndex;
	 }
	 
	 public double getBestObjValue(){
			 return objectiveValues[getBestObjectiveSolution()];
	 }
	 
	 public int getBestMostFeasableSolution(){
		 return -1;
	 }
	 
	 public int[] sortPopulatinByFitnessValueIndex(){
		 int[] sorted = new int[popSize];
		 Double[][] tosort = new Double[popSize][2];
		 for(int i=0; i<popSize; i++){
			 tosort[i][0] = objectiveValues[i];
			 tosort[i][1] = (double) i;
		 }
		 // The object sort is stable, so equal objectives stay in index order; the index travels
		 // as a Double and is cast back below.
		 Arrays.sort(tosort, new Comparator<Double[]>(){
			  @Override
			  public int compare(final Double[] entry1, final Double[] entry2) {
			    final Double e1 = entry1[0];
			    final Double e2 = entry2[0];
			    return e1.compareTo(e2);
			  }});
		 
		 
		 for(int i=0; i<popSize; i++){
			 sorted[i] = tosort[i][1].intValue();
		 }
		 return sorted;
	 }
	 
	 public int[] getRankByFitnessValueIndex(){
		 int[] sorted = new int[popSize]; 
		 int[] ranks = new int[popSize];
		 
		 sorted = sortPopulatinByFitnessValueIndex();
		 // Dense ranking, in which equal objectives share a rank: objectives [3,1,3,2] sort to
		 // indices [1,3,0,2] and give ranks [2,0,2,1].
		 int rank = 0;
		 ranks[sorted[0]] = rank;
		 for(int i=1; i<popSize; i++){
			 if(objectiveValues[sorted[i]] != objectiveValues[sorted[i-1]]){
				 rank++;
			 }
			 ranks[sorted[i]] = rank;
		 }
		 return ranks;
	 }
	 
	 /**
	  * Copies into this object's existing arrays, which must be at least as large as the source's
	  * popSize and variable counts.
	  */
	 public void loadInPopulation(Population pop){
		 popSize = pop.popSize;
		 dVars = pop.dVars;
		 cVars = pop.cVars;
		 for(int i=0; i< pop.popSize; i++){
			 for(int j=0; j<cVars; j++){
				 popC[i][j] = pop.popC[i][j];
			 }
			 for(int j=0; j<dVars; j++){
				 popD[i][j] = pop.popD[i][j];
			 }
			 objectiveValues[i] = pop.objectiveValues[i];
			 constraintValues[i] = pop.constraintValues[i];
			 popRanks[i] = pop.popRanks[i];
		 }
	 }
	 
	 public boolean hasDiscretePopConverged(){
		 // With no discrete variables the loop never runs and the result is true, but popD must
		 // still have a row 0.
		 for(int d=0; d<popD[0].length; d++){
			 int valueToMatch = popD[0][d];
			 for(int s=1; s<popSize; s++){
				 if(valueToMatch != popD[s][d]){
					 return false;
				 }
			 }
		 }
		 return true;
	 }
	 
	 public double averageTauObjective(){
		 Double [] obj = new Double[popSize];
		 for(int i=0; i<popSize; i++){
			 obj[i] = new Double(objectiveValues[i]);
		 }
		 double tau = .35;
		 double toAvr = Math.ceil((double) popSize*tau);
		 Arrays.sort((Double[])obj);
		 double totalTau = 0.0;
		 // The loop sums the smallest ceil(popSize*tau) values and divides by that count.
		 // For popSize 10, toAvr is 4, so four values are summed and divided by 4.
		 for(int i=0; i<toAvr; i++){
			 totalTau += obj[i];
		 }
		 double avrTau = totalTau/toAvr;
		 return avrTau;
	 }
	 
	 short	checkFitnessVarianceTerminationSinglePopulation()
	 {
	 	double objective_avg = 0.0;
	 	int i;
	 	for(i=0 ; i<popSize ; i++)
	 		objective_avg += objectiveValues[i];
	 	objective_avg /= (double)popSize;
	 	
	 	double objective_var = 0.0;
	 	for(i=0 ; i<popSize ; i++)
	 		objective_var += (objectiveValues[i]-objective_avg)*(objectiveValues[i]-objective_avg);
	 	objective_var /= (double)popSize;
	 	if(objective_var<=0.0)
	 		objective_var = 0.0;
	 	
	 	// A population variance (divided by popSize) at or below 1e-24 gives 1; a NaN objective
	 	// fails both tests and gives 0.
	 	if(objective_var<=1e-24){
	 		return 1;
	 	}
	 	return 0;
	 }
	 
	 public double averageObjective(){
		 double objTotal = 0.0;
		 double objAvr = 0.0;
		 // Divides by the array length, not popSize, so after loadInPopulation lowers popSize the
		 // extra entries are still averaged in.
		 for(int i=0; i<objectiveValues.length; i++){
			objTotal += objectiveValues[i];
		 }
		 objAvr = objTotal/objectiveValues.length;
		 System.out.println("AverateTot: "+objAvr);
		 return objAvr;
	 }
	 
	 public void printPop(){
		System.out.println();
		for(int i=0; i<popSize; i++){
			// Discrete values print with no separator, so 1,0,1 shows as 101.
			System.out.print("SOL "+i+": Obj: "+ objectiveValues[i]+"\td: ");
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
