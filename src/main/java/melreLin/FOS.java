package melreLin;

import java.util.HashMap;

/**
 * Set of variable subsets (masks) together with their types
 * 
 */

public class FOS {
	
	static final int DISCRETE_SUBSET = 0;
	static final int CONTINOUS_SUBSET = 1;
	static final int MIXED_SUBSET = 2;
	
	int numberOfSubsets;
	int allSubsets[][];
	
	int subsetType[];
	
	int problemDvars;
	int problemCvars;
	
	int mixedMasks;
	int mixedSubsetID[];
	

	
	
	//maps a subset index to its mixed subset ID
	HashMap<Integer,Integer> mixedMap = new HashMap<Integer,Integer>();
	
	
	/**
	 * allSubsets, subsetType and mixedSubsetID stay null until loadFOS is called.
	 */
	public FOS(int cvars,int dvars){
		problemDvars = dvars;
		problemCvars = cvars;
		
		mixedMasks = 0;
	}//end FOS()
	
	

	/**
	 * Loads the subsets for the fos
	 * @param subsets
	 */
	public void loadFOS(int subsets[][]){
		// Replaces any previously loaded state. A variable index below problemCvars counts as
		// continuous, and one at or above it as discrete. For example, with 3 continuous
		// variables, mask {1,4} is mixed.
		numberOfSubsets = subsets.length;
		mixedMasks = 0;
		mixedMap = new HashMap<Integer,Integer>();
		
		allSubsets = new int[numberOfSubsets][];
		subsetType = new int[numberOfSubsets];
		boolean hasD, hasC;
		
		for(int i = 0; i < numberOfSubsets; i++){
			//for each subset
			
			hasD = false;
			hasC = false;
			allSubsets[i] = new int[subsets[i].length];
			
			for(int j = 0; j < subsets[i].length; j++){
				allSubsets[i][j] = subsets[i][j];
				
				//can we find a C or D var in this mask?
				if(subsets[i][j] < problemCvars)
					hasC = true;
				
				if(subsets[i][j] >= problemCvars)
					hasD = true;
				
			}//end for(j)
			
			//set the mask mixing status
			if(hasD && hasC){
				subsetType[i] = MIXED_SUBSET;
				
				mixedMasks++;
			}else if(hasD){
				subsetType[i] = DISCRETE_SUBSET;
			}else if(hasC){
				subsetType[i] = CONTINOUS_SUBSET;
			}else{
				
				// Only an empty subset gets here, and it ends the whole process.
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
				
			}

		}//end for(i)
		
		// mixedSubsetID maps a mixed ordinal to a subset index, and mixedMap maps the reverse. For
		// example, types [1,2,0,2] give mixedSubsetID {1,3} and mixedMap 1→0, 3→1.
		int ID = 0; //keeps track of current mixed IDs
		//load the mixed IDs here
		mixedSubsetID = new int[mixedMasks];
		for(int i = 0; i < numberOfSubsets; i++){
			if(subsetType[i] == MIXED_SUBSET){
				mixedSubsetID[ID] = i; //map the subset ID
				mixedMap.put(i, ID);
				
				ID++;
			}//end if
		}//end for(i)
		
	}//end loadFOS()
	
	
	/**
	 * Gives number of mixed masks in the current FOS
	 * @return
	 */
	public int countMixedMasks(){
		return mixedMasks;
	}//end countMixedMasks()


	
}//end class FOS
