package dradeNia;

import java.util.HashMap;

/**
 * This class is used to hold the family of subsets input into the algorithm.
 */
public class FOS
{	
	//FOS types
	final static int DISCRETE_SUBSET=0;
	final static int CONTINOUS_SUBSET=1;
	final static int MIXED_SUBSET=2;
	//Number of Subsets
	int numberOfSubsets;
	//FOS, in linear format
	int[][] allSubsets;
	//Keep track of type
	int[] subsetType;
	//Keep variables by types, for ease of search
	int problemDvars;
	int problemCvars;
	//Keep track of subsets and how many
	int mixedMasks;
	//Where are they in the dataset
	int[] mixedSubsetID;
	//Maps subset index to its position in mixedSubsetID
	HashMap<Integer, Integer> mixedMap = new HashMap<Integer, Integer>();

	
	//Constructor
	public FOS(int cvars, int dvars)
	{
		problemDvars = dvars;
		problemCvars = cvars;
		mixedMasks = 0;
	}
	
	/**
	 * Variable indices below problemCvars are continuous, the rest discrete; with 3 cvars, subset
	 * {1,4} becomes mixed.
	 */
	public void loadFOS(int[][] subsets)
	{
		//# of subsets
		numberOfSubsets = subsets.length;
		//Save to a container, which will only hold the c or d variables needed for the subset
		allSubsets = new int[numberOfSubsets][];
		// Types use the codes 0 discrete, 1 continuous, 2 mixed.
		subsetType = new int[numberOfSubsets];
		
		//Main input loop
		for (int i=0; i<numberOfSubsets; i++)
		{
			//Sometimes we need to know particular properties of this subset
			boolean hasD=false;
			boolean hasC=false;
			
			//Initialise subset's size
			allSubsets[i] = new int[subsets[i].length];
			
			for (int j=0; j<subsets[i].length; j++)
			{
				// Values are copied, so later changes to the caller's arrays do not alter the
				// stored subsets.
				allSubsets[i][j] = subsets[i][j];
				if (subsets[i][j] < problemCvars) hasC = true;
				if (subsets[i][j] >= problemCvars) hasD = true;
			}
			
			//Set Subset type
			if (hasD && hasC) {subsetType[i] = MIXED_SUBSET; mixedMasks++;}
			else if (hasD) subsetType[i] = DISCRETE_SUBSET;
			else if (hasC) subsetType[i] = CONTINOUS_SUBSET;
			else
			{
				// Only an empty subset reaches here, and it stops the program with status 1.
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
			}
		}
		
		int ID=0;
		// mixedSubsetID lists mixed subset indices in ascending order; mixedMap maps each back to
		// its position there.
		mixedSubsetID = new int[mixedMasks];
		//For quick retrieval of mixed masks
		for (int i=0; i<numberOfSubsets; i++)
		{
			if (subsetType[i] == MIXED_SUBSET)
			{
				//Keep track of these
				mixedSubsetID[ID] = i;
				mixedMap.put(i,ID);
				ID++;
			}
		}
	}
	
	/**
	 * Number of the mixed continuous and discrete masks
	 */
	public int countMixedMasks()
	{
		return mixedMasks;
	}
	
	
	//Prints each subset's type and content
	public void printFOS()
	{
		for (int i=0; i<numberOfSubsets; i++)
		{
			System.out.println("Sub: " + i + " Type: " +subsetType[i] + " Content: "); 
			for (int j=0; j<allSubsets[i].length; j++)
				System.out.print(" " + allSubsets[i][j]);
			//Next
			System.out.println();
		}
	}
	
}
