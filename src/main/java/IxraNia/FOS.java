/*
 * Sorts each subset of variable indices by kind: indices below the continuous-variable count are
 * continuous, the rest are discrete, and a subset holding both is mixed. loadFOS copies the
 * subsets, tags each one, and gives mixed subsets dense IDs that can be looked up in both
 * directions. It must run before printFOS or any lookup.
 */
package IxraNia;

import java.util.HashMap;

public class FOS {
	
	static final int DISCRETE_SUBSET = 0;
	static final int CONTINOUS_SUBSET = 1;
	static final int MIXED_SUBSET = 2;
	
	int numberOfSubsets;
	int[][] allSubsets;
	int[] subsetType;
	int problemDvars;
	int problemCvars;
	
	//info about the mixed subsets
	int mixedMasks;
	/**
	 * Maps a dense mixed ID to its subset index; mixedMap holds the reverse.
	 */
	int[] mixedSubsetID;
	HashMap<Integer,Integer> mixedMap = new HashMap<Integer,Integer>();
	
	public FOS(int cvars, int dvars){
		problemDvars = dvars;
		problemCvars = cvars;
		mixedMasks = 0;
	}
	
	
	/**
	 * Saves the subset info into this object and marks them as continous, discrete or mixed.
	 */
	public void loadFOS(int[][] subsets){
		numberOfSubsets = subsets.length;
		allSubsets = new int[numberOfSubsets][];
		subsetType = new int[numberOfSubsets];
		for(int i=0; i<numberOfSubsets; i++){
			boolean hasD = false;
			boolean hasC = false;
			allSubsets[i] = new int[subsets[i].length];
			for(int j=0; j<subsets[i].length; j++){
				allSubsets[i][j] = subsets[i][j];
				// With problemCvars 4, subset {2, 5} sets both flags and becomes mixed.
				if( subsets[i][j] < problemCvars ) hasC = true;
				if( subsets[i][j] >= problemCvars ) hasD = true;
			}
			if( hasD && hasC ){
				subsetType[i] = MIXED_SUBSET;
				mixedMasks++;
			}else if( hasD ) subsetType[i] = DISCRETE_SUBSET;
			else if( hasC ) subsetType[i] = CONTINOUS_SUBSET;
			else{
				// Reached only for an empty subset, since every index sets one flag.
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
			}
		}
		
		// Types C, M, D, M yield mixedSubsetID {1, 3} and mixedMap {1→0, 3→1}.
		int ID = 0;
		mixedSubsetID = new int[mixedMasks];
		for(int subsetIndex=0; subsetIndex<this.numberOfSubsets; subsetIndex++){
			
			if( subsetType[subsetIndex] == MIXED_SUBSET ){
				mixedSubsetID[ID] = subsetIndex;
				mixedMap.put(subsetIndex, ID);
				ID++;
			}
		}
	}
	
	public int countMixedMasks(){ return mixedMasks; }
	
	public void printFOS(){
			for(int i=0; i<numberOfSubsets; i++){
				System.out.println("Sub: " + i + " Type: " + subsetType[i] + " Content: ");
				for(int j=0; j<allSubsets[i].length; j++) System.out.print(" " + allSubsets[i][j]);
				System.out.println();
			}
	}
	
}
