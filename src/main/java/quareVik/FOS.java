package quareVik;

import java.util.HashMap;

/**
 * Variable indices below the continuous count are continuous and the rest discrete, so continuous
 * variables must be numbered first.
 */
public class FOS {
	
	//Constants to mark different types of FOS subsets.
	static final int DISCRETE_SUBSET   = 0;
	static final int CONTINOUS_SUBSET  = 1;
	static final int MIXED_SUBSET      = 2;
	
	// constructor specific params
	int numberOfSubsets;
	int problemDvars;
	int problemCvars;
	int mixedMasks;
	
	// FOS model and auxiliary data
	int allSubsets[][];
	int subsetType[];
	int mixedSubsetID[];
	
	// Mappings for use with MIXED masks.
	HashMap<Integer, Integer> mixedMap = new HashMap<Integer, Integer>();
	
	public FOS(int cvars, int dvars)
	{
		problemDvars = dvars;
		problemCvars = cvars;
		mixedMasks = 0;
	}
	
	
	/**
	 * Function that loads the FOS model and classifies each subset as
	 * discrete, continuous or mixed.
	 * 
	 * @param subsets variable indices of each subset
	 */
	public void loadFOS(int[][] subsets)
	{ 
		
		numberOfSubsets = subsets.length;
		allSubsets = new int [numberOfSubsets] [];
		subsetType = new int[numberOfSubsets] ;

		for(int i=0; i < numberOfSubsets; i++)
		{
			
			boolean hasD = false;
			boolean hasC = false;
			
			// Each subset is copied, so later changes to the caller's arrays do not alter the
			// model.
			allSubsets[i] = new int[subsets[i].length];
			
			for(int j=0; j < subsets[i].length; j++)
			{
				allSubsets[i][j] = subsets[i][j];
				
				if (subsets[i][j] < problemCvars  )
				 	hasC = true;
				
				if (subsets[i][j] >= problemCvars )
				 	hasD = true;
				
			}
			
			if (hasD && hasC){
				subsetType[i] = MIXED_SUBSET;
				mixedMasks ++;
			}else if (hasD)
				subsetType[i] = DISCRETE_SUBSET;
			else if (hasC)
				subsetType[i] = CONTINOUS_SUBSET;
			else {
				// Only an empty subset reaches this branch, and it halts the program.
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
			}
		}
		
		// Build auxiliary mask info
		
		int ID = 0;
		// mixedSubsetID and mixedMap are inverse maps between subset index and mixed rank. For
		// example, types continuous, mixed, discrete, mixed give [1, 3] and {1=0, 3=1}.
		mixedSubsetID = new int [mixedMasks];
		
		for (int i=0; i<numberOfSubsets; i++){
			if (subsetType[i] == MIXED_SUBSET){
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
		
		for (int i=0; i< numberOfSubsets; i++){
			System.out.println("Sub: "+i+ " Type: "+subsetType[i] + " Content: ");
			for (int j=0; j<allSubsets[i].length; j++){
				System.out.print(" "+allSubsets[i][j]);
			}
			System.out.println();
		}
	}

}
