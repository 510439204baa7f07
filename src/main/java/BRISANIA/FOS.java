/*
 * Takes a list of variable-index subsets and labels each one as continuous, discrete or mixed:
 * indices below problemCvars are continuous and the others are discrete. For the mixed subsets it
 * keeps a lookup in both directions between a subset's position and its order among the mixed
 * ones. loadFOS must run before printFOS, which reads the arrays it fills.
 */
package BRISANIA;

import java.util.HashMap;

public class FOS {
	
	final static int DISCRETE_SUBSET = 0;
	final static int CONTINOUS_SUBSET = 1;
	final static int MIXED_SUBSET = 2;
	
	int numberOfSubsets;
	int[][] allSubsets;			// array of subsets of variables (mixed, continuous or discrete)
	/**
	 * Holds the values of the three constants declared above.
	 */
	int[] subsetType;			// type of subset; 1 is continuous, 0 is discrete, 2 is mixed.	
	int problemDvars, problemCvars;
	int mixedMasks;
	int mixedSubsetID[]; 
	
	HashMap<Integer, Integer> mixedMap = new HashMap<Integer, Integer>();
	
	public FOS(int cvars, int dvars){
		problemDvars = dvars;
		problemCvars = cvars;
		mixedMasks = 0;
	}
	
	/**
	 * Copies the subsets and sorts each one by its indices. With problemCvars = 3, {0,4} is mixed
	 * and {4,5} is discrete. An empty subset ends the JVM. mixedSubsetID[k] gives the subset index
	 * of the k-th mixed subset, and mixedMap maps it back.
	 */
	public void loadFOS(int[][] subsets){
		numberOfSubsets = subsets.length;
		mixedMasks = 0;
		mixedMap = new HashMap<Integer, Integer>();
		allSubsets = new int[numberOfSubsets][];
		subsetType = new int[numberOfSubsets];
		
		for(int i = 0; i < numberOfSubsets; i++){
			boolean hasD = false;
			boolean hasC = false;
			allSubsets[i] = new int[subsets[i].length];
			for(int j = 0; j < subsets[i].length; j++){
				allSubsets[i][j] = subsets[i][j];
				if(subsets[i][j] < problemCvars)hasC = true;
				if(subsets[i][j] >= problemCvars)hasD = true;
			}
			
			if (hasD && hasC) {
				subsetType[i] = MIXED_SUBSET;
				mixedMasks++;
			}
			else if (hasD) {
				subsetType[i] = DISCRETE_SUBSET;
			}
			else if (hasC) {
				subsetType[i] = CONTINOUS_SUBSET;
			}
			else {
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
			}
		}
		
		int ID = 0;
		mixedSubsetID = new int[mixedMasks];
		for(int i = 0; i<numberOfSubsets;i++){
			if(subsetType[i]==MIXED_SUBSET){
				mixedSubsetID[ID] = i;
				mixedMap.put(i,ID);
				ID++;
			}
		}
	}
	
	public int countMixedMasks(){
		return mixedMasks;
	}
	
	public void printFOS(){
		for(int i = 0; i < numberOfSubsets; i++){
			System.out.println("Sub: " + i + " Type: " + subsetType[i] + " Content: ");
			for(int j = 0; j < allSubsets[i].length; j++){
				System.out.print(" " + allSubsets[i][j]);
			}
			System.out.println();
		}
	}
	
}
