/*
 * Sorts each subset of variable indices into continuous, discrete or mixed, then numbers the mixed
 * subsets in order. Construct it with the variable counts, then call loadFOS before printFOS,
 * because loadFOS allocates allSubsets and subsetType. Each reload resets the mixed count and map.
 */
package lorviRen;

import java.util.HashMap;

public class FOS {
	static final int DISCRETE_SUBSET = 0;
	static final int CONTINOUS_SUBSET = 1;
	static final int MIXED_SUBSET = 2;
	
	
	int numberOfSubsets;
	int allSubsets[][];
	int subsetType[];
	int problemDvars,problemCvars;
	int mixedMasks;
	int[] mixedSubsetID;
	
	HashMap<Integer,Integer> mixedMap = new HashMap<Integer,Integer>();
	
	public FOS(int cvars,int dvars){
		problemDvars = dvars;
		problemCvars = cvars;
		mixedMasks = 0;
	}
	
	public void loadFOS(int subsets[][]){
		numberOfSubsets = subsets.length;
		mixedMasks=0;
		mixedMap = new HashMap<Integer,Integer>();
		allSubsets = new int[numberOfSubsets][];
		subsetType = new int[numberOfSubsets];
		//two steps
		//1st loop and individually check each subset.
		for(int i=0;i<numberOfSubsets;i++){
			boolean hasD=false;
			boolean hasC=false;
			allSubsets[i]=new int[subsets[i].length];
			for(int j=0;j<subsets[i].length;j++){
				allSubsets[i][j]=subsets[i][j];
				// Indices below problemCvars count as continuous and the rest as discrete; with 3
				// continuous variables, subset {1,4} sets both flags and becomes MIXED_SUBSET.
				if(subsets[i][j]<problemCvars ) hasC=true;
				if(subsets[i][j]>=problemCvars) hasD=true;
			}
			if(hasD){
				if(hasC){
					subsetType[i]=MIXED_SUBSET;
					mixedMasks++;
				}else{
					subsetType[i]=DISCRETE_SUBSET;
				}
			}else{
				if(hasC){
					subsetType[i] = CONTINOUS_SUBSET;
				}else{
					// An empty subset sets neither flag and ends the process here.
					System.out.println("Problem appears to have no D nor C variables. Halting.");
					System.exit(1);
				}
			}
		}
		
		int ID=0;
		mixedSubsetID=new int[mixedMasks];
		System.out.println("Number of subsets in loading fos "+numberOfSubsets);
		// mixedSubsetID maps each mixed ordinal to its subset index, and mixedMap maps the other
		// way; mixed subsets at 2 and 5 get IDs 0 and 1.
		for(int i=0;i<numberOfSubsets;i++){
			if(subsetType[i]==MIXED_SUBSET){
				mixedSubsetID[ID]=i;
				mixedMap.put(i, ID);
				ID++;
			}
		}
	}

	public int countMixedMasks(){
		return mixedMasks;
	}
	
	public void printFOS(){
		for(int i=0;i<numberOfSubsets;i++){
			System.out.println("Sub: "+i+" Type: "+subsetType[i]+" Content: ");
			for(int j=0;j<allSubsets[i].length;j++){
				System.out.print(" " + allSubsets[i][j]);
			}
			System.out.println();
		}
		
	}
	
}
