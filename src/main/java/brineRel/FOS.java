/*
 * Groups variable indices into subsets and classifies each one by the split at problemCvars:
 * indices below it are continuous, the others discrete, and a subset holding both kinds is mixed.
 * loadFOS copies the subsets, then numbers the mixed ones in order, so mixedSubsetID maps a mixed
 * rank to its subset index and mixedMap maps back.
 */
package brineRel;

import java.util.HashMap;

public class FOS
{
	static final int DISCRETE_SUBSET = 0;
	static final int CONTINOUS_SUBSET = 1;
	static final int MIXED_SUBSET = 2;
	
	int numberOfSubsets;
	int allSubsets[][];
	int subsetType[];
	
	int problemDvars;
	int problemCvars;
	
	int mixedMasks;
	int[] mixedSubsetID;
	
	HashMap<Integer, Integer> mixedMap = new HashMap<Integer, Integer>();
	
	public FOS(int cvars, int dvars)
	{
		problemDvars = dvars;
		problemCvars = cvars;
		
		mixedMasks = 0;
	}
	
	public void loadFOS(int subsets[][])
	{
		numberOfSubsets = subsets.length;
		
		// The counter and the map are reset, so loading a new FOS discards the previous mixed
		// numbering.
		mixedMasks	= 0;	
		
		mixedMap = new HashMap<Integer,Integer>();
		
		allSubsets = new int[numberOfSubsets][];
		subsetType = new int[numberOfSubsets];
		
		for(int i = 0; i < numberOfSubsets; i++)
		{
			boolean hasD = false;
			boolean hasC = false;
			
			allSubsets[i] = new int[subsets[i].length];
			
			for(int j = 0; j < subsets[i].length; j++)
			{
				allSubsets[i][j] = subsets[i][j];
				
				// For example, with 3 continuous variables, subset {1,4} sets both flags and
				// becomes mixed.
				if(subsets[i][j]< problemCvars)
					hasC = true;
				if(subsets[i][j]>= problemCvars)
					hasD = true;
			}
			
			if(hasD && hasC)
			{
				subsetType[i] = MIXED_SUBSET;
				mixedMasks++;
			}
			else if(hasD)
			{
				subsetType[i] = DISCRETE_SUBSET;
			}
			else if(hasC)
			{
				subsetType[i] = CONTINOUS_SUBSET;
			}
			else
			{
				// Only an empty subset reaches here, and it ends the program.
				System.out.println("Problem appears to have no D nor C variables. Halting.");
				System.exit(1);
			}
		}
		
		//Prepare mixed
		
		int mixedIndex = 0;
		
		mixedSubsetID = new int[mixedMasks];
		
		for(int subset = 0; subset<numberOfSubsets; subset++)
		{
			
			if(subsetType[subset] == MIXED_SUBSET)
			{
				mixedSubsetID[mixedIndex] = subset;
				mixedMap.put(subset,mixedIndex);
				
				mixedIndex++;
			}
		}
	}
	
	public int countMixedMasks()
	{
		return mixedMasks;
	}
	
	public void printFOS()
	{
		for(int i = 0; i < numberOfSubsets; i++)
		{
			System.out.println("Sub: "+i+" Type: "+subsetType[i]+" Content: ");
			
			for(int j = 0; j < allSubsets[i].length; j++)
			{
				System.out.print(" "+allSubsets[i][j]);
			}
			
			System.out.println();
		}
	}
	
}
