package zalsaNia;

import java.util.HashMap;

public class FOS {
	final static int DISCRETE_SUBSET = 0;
	final static int CONTINOUS_SUBSET = 1;
	final static int MIXED_SUBSET = 2;
	
	
	int[][] allSubsets;
	int[] subsetType; 	//whether the subset consists of discrete variables (0), continuous variables(1) or mixed (2)
	
	
	int problemDvars;	//number of D vars in PROBLEM not FOS
	int problemCvars;	//number of C vars in PROBLEM not FOS
	int mixedMasks;		//number of mixed FOS subsets.
	
	int[] mixedSubsetID;		 //contains actual subsetID of mixed ones;
	
	HashMap <Integer,Integer> mixedMap = new HashMap <Integer,Integer>();
	
	public FOS(int cvars, int dvars){
		this.problemDvars = dvars;
		this.problemCvars = cvars;
		this.mixedMasks = 0;
	}
	
	/**
	 * Copies each subset. An index below problemCvars counts as continuous and any other as
	 * discrete. An empty subset has neither, so it halts with status 1.
	 */
	public void loadFOS(int[][] subsets){
		
		
		this.numberOfSubsets = subsets.length; 
		allSubsets = new int[this.numberOfSubsets][];
		subsetType = new int[this.numberOfSubsets];
		
		boolean hasD;
		boolean hasC;
		
		for(int i = 0; i < this.numberOfSubsets; i++){
			hasD =false;
			hasC =false;
			allSubsets[i] = new int[subsets[i].length];
			
			for(int j = 0; j < subsets[i].length; j++){
				allSubsets[i][j] = subsets[i][j];
				if(subsets[i][j] < problemCvars) hasC = true;
				if(subsets[i][j] >= problemCvars) hasD = true;
			}
			
			if(hasD&&hasC){
				subsetType[i] = MIXED_SUBSET;
				mixedMasks++;
			}else if(hasD){
				subsetType[i] = DISCRETE_SUBSET;
			}else if(hasC){
				subsetType[i] = CONTINOUS_SUBSET;
			}else{
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
			}
		}
		
		// mixedSubsetID maps a mixed ordinal to its subset index, and mixedMap is the reverse. For
		// example, types {0,2,1,2} give mixedSubsetID {1,3} and mixedMap {1→0, 3→1}.
		int ID = 0;
		this.mixedSubsetID = new int[this.mixedMasks];
		for(int s = 0;s < this.numberOfSubsets;s++){
			if(this.subsetType[s] == MIXED_SUBSET) {
				this.mixedSubsetID[ID] = s;
				mixedMap.put(s, ID);
				ID++;
			}
		}		
	}
	
	
	int numberOfSubsets;     // The total number of FOS subsets

	public int countMixedMasks(){
		return this.mixedMasks;
	}
	
	
	public void printFOS(){
		for(int i=0;i<numberOfSubsets;i++){
			System.out.println("Sub: " + i + " Type: "+subsetType[i]+" Content: ");
			for(int j=0;j<allSubsets[i].length;j++){
				System.out.print(" "+allSubsets[i][j]);
			}
			System.out.println();
		}
	}
}
