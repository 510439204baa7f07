/*
 * Builds fixed groupings of variable indices as jagged int arrays, one inner array per group.
 * Indices 0 to numC-1 are continuous variables and numC onward are discrete ones. The generic
 * builders derive groups from numC and numD, and some of them shuffle the order with
 * Collections.shuffle. The numbered MIX builders and the symmetric builder return hard-coded
 * groups and ignore both arguments, and one builder reads its groups from a text file. The integer
 * constants give each structure kind a code.
 */
package ZenneNix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PresetFOS 
{
	static final int FOSTYPE_UNIVARIATE =	 			0;
	static final int FOSTYPE_BALANCED_UNIVARIATE =		1;
	static final int FOSTYPE_MIXED_UNIVARIATE =			2;
	static final int FOSTYPE_FULLY_LINKED_DOMAIN =		3;
	static final int FOSTYPE_TRAP =						4;	
	static final int FOSTYPE_MIXED_TRAP =				5;
	static final int FOSTYPE_MIXED_PAIR =				6;
	static final int FOSTYPE_MIX4 =						7;
	static final int FOSTYPE_SYMMETRIC =				8;
	static final int FOSTYPE_LOAD_FILE =				9;
	
	/**
	 * Gives one singleton per variable in random order. Arrays.asList is backed by shuff, so
	 * shuffling the list permutes the indices read back below; numC=2, numD=1 could give
	 * {2},{0},{1}.
	 */
	public static int[][] getUnivariateSetStructure(int numC, int numD)
	{
		int numberOfSubsets=numC+numD;
		int[][] subsets = new int[numberOfSubsets][1];
		
		Integer[] shuff = new Integer[numberOfSubsets];
		
		for(int i=0; i<numberOfSubsets; i++)
		{
			shuff[i] = i;
		}
		
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);

		for(int i=0; i<numberOfSubsets; i++)
		{
			subsets[i][0] = randSeqList.get(i);
		}
		
		return subsets;
	}
	
	/**
	 * Builds the same random singletons, but each group has a second entry fixed at 0, so index 4
	 * yields {4,0}.
	 */
	public static int[][] getUnivariateMixSetStructure(int numC, int numD)
	{
		int numberOfSubsets=numC+numD;
		int[][] subsets = new int[numberOfSubsets][2];
		
		Integer[] shuff = new Integer[numberOfSubsets];
		
		for(int i=0; i<numberOfSubsets; i++)
		{
			shuff[i] = i;
		}
		
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);

		for(int i=0; i<numberOfSubsets; i++)
		{
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}
		
		return subsets;
	}

	/**
	 * Puts numC/2 groups of {0} first, then one singleton per discrete index: i starts at numC/2,
	 * and adding numC-numC/2 maps it to numC onward. numC=5, numD=2 gives {0},{0},{5},{6}.
	 */
	public static int[][] getBalancedUnivariateSetStructure(int numC, int numD)
	{
		int numberOfSubsets=numC/2+numD;
		int[][] subsets = new int[numberOfSubsets][1];
		
		for(int i=0; i<numC/2; i++)
		{
			subsets[i][0] = 0;
		}
		
		// remaining subsets hold the discrete variable indices
		for(int i=numC/2; i<numberOfSubsets; i++)
		{
			subsets[i][0] = i+numC-(numC/2);
		}
		
		return subsets;
	}
	
	/**
	 * Returns one group per non-empty domain: all continuous indices, then all discrete ones
	 * shifted by numC. With numC=0 and numD=0 the first branch returns a single empty group.
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD)
	{
		int numberOfSubests;
		int[][] subsets;
		
		if(numC==0)
		{
			numberOfSubests = 1;
			
			subsets = new int[numberOfSubests][numD];
			
			for(int i=0; i<numD; i++)
			{
				subsets[0][i] = i;
			}
			return subsets;
		}
		
		if(numD==0)
		{
			numberOfSubests = 1;
			
			subsets = new int[numberOfSubests][numC];
			
			for(int i=0; i<numC; i++)
			{
				subsets[0][i] = i;
			}
			return subsets;	
		}
		
		numberOfSubests = 2;
		
		subsets = new int[numberOfSubests][];
		
		subsets[0] = new int [numC];
		subsets[1] = new int [numD];
		
		for(int i=0; i<numC; i++)
		{
			subsets[0][i] = i;
		}
		
		for(int i=0; i<numD; i++)
		{
			subsets[1][i] = i+numC;
		}
		return subsets;	
	}
	
	/**
	 * Each continuous index gets a singleton. Discrete variables are grouped in
	 * blocks of five, and the numD%5 leftover indices are left out. numC=10, numD=10 gives
	 * {0},...,{9},{10..14},{15..19}.
	 */
	public static int[][] getTrapFunctionSetStructure(int numC, int numD)
	{
		int k = 5;
		int numberOfSubsets=numC+numD/k;
		
		Integer[] shuff = new Integer[numberOfSubsets];
		
		for(int i=0; i<numberOfSubsets; i++)
		{
			shuff[i] = i;
		}
		
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);	
		
		int[][] orderedSubsets;
		
		orderedSubsets = new int[numberOfSubsets][];
		
		for(int i=0; i<numC; i++)
		{
			orderedSubsets[i] = new int [1];
			orderedSubsets[i][0] = i;
		}
		
		for(int i=0; i<numD/k; i++)
		{
			orderedSubsets[i+numC] = new int [k];
			orderedSubsets[i+numC][0] = i*k+numC+0;
			orderedSubsets[i+numC][1] = i*k+numC+1;
			orderedSubsets[i+numC][2] = i*k+numC+2;
			orderedSubsets[i+numC][3] = i*k+numC+3;
			orderedSubsets[i+numC][4] = i*k+numC+4;
		}
		return orderedSubsets;
	}
	
	/**
	 * Forms numC/5 groups of ten: five consecutive continuous indices and the five discrete
	 * indices at the same positions plus numC. numC=10 gives {0..4,10..14},{5..9,15..19}. numD is
	 * not read, the numC%5 trailing indices are left out, and one line is printed per group.
	 */
	public static int[][] getMixedTrapStructure(int numC, int numD)
	{
		int k = 5;
		int blocks = numC/k;
		
		int numberOfSubsets=blocks;
		
		int[][] subsets = new int[numberOfSubsets][2*k];
		
		for (int i=0;i<blocks;i++) 
		{
			    subsets[i][0]=0+k*i;
			    subsets[i][1]=1+k*i;
			    subsets[i][2]=2+k*i;
			    subsets[i][3]=3+k*i;
			    subsets[i][4]=4+k*i;
			    
			    subsets[i][5]=0+k*i+numC;
			    subsets[i][6]=1+k*i+numC;
			    subsets[i][7]=2+k*i+numC;
			    subsets[i][8]=3+k*i+numC;
			    subsets[i][9]=4+k*i+numC;
			    
			    System.out.println("oooo: "+i);
		}
		return subsets;
	}
	
	/**
	 * Pairs each continuous index i with discrete index i+numC, giving numC groups. numD is not
	 * read, so discrete indices from 2*numC onward never appear. numC=3 gives {0,3},{1,4},{2,5}.
	 */
	public static int[][] getMixedPairStructure(int numC, int numD)
	{
		int blocks = numC;
		
		int numberOfSubsets=blocks;
		
		int[][] subsets = new int[numberOfSubsets][2];
		
		for (int i=0;i<blocks;i++) 
		{
			    subsets[i][0]=0+i;
			    
			    subsets[i][1]=0+i+numC;
		}
		return subsets;
	}

	/**
	 * New int arrays start at 0, so the groups are {0},{1}.
	 */
	public static int[][] getMIX1Structure(int numC, int numD)
	{
		int[][] subsets = new int[2][];
		
		subsets[0] = new int [1];
		subsets[1] = new int []{1};
		
		return subsets;
	}
	
	/**
	 * The unset slot of the first array is 0, giving {0,2},{1,3},{2,3,4}.
	 */
	public static int[][] getMIX2Structure(int numC, int numD)
	{
		int[][] subsets = new int[3][];
		
		subsets[0] = new int [2];subsets[0][1] = 2;
		subsets[1] = new int []{1,3};
		subsets[2] = new int []{2,3,4};
		
		return subsets;	
	}
	
	/**
	 * Default zeros give {0,1},{1,2},{0,2}.
	 */
	public static int[][] getMIX3Structure(int numC, int numD)
	{
		int[][] subsets = new int[3][];
		
		subsets[0] = new int [2];subsets[0][1] = 1;
		subsets[1] = new int []{1,2};
		
		subsets[2] = new int [2];subsets[2][1] = 2;
		
		return subsets;
	}
	
	/**
	 * Reads ./FOS_structure.txt, relative to the working directory, in two passes. The first pass
	 * counts lines to size the outer array. The second parses each line's whitespace-separated
	 * integers into one group, so a blank line becomes an empty group.
	 */
	public static int[][] getFosFromFile(int numC, int numD)
	{
		int[][] subsets = null;
		
		 BufferedReader br = null;
		 
		 try 
		 {

			String sCurrentLine;

			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			
			int line = 0;

			// first pass counts the lines to size the subset array
			while ((sCurrentLine = br.readLine()) != null) 
			{
				line++;
			}
			
			subsets = new int[line][];
			
			br.close();
			br = null;
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			
			line = 0;

			while ((sCurrentLine = br.readLine()) != null) 
			{
				StringTokenizer st = new StringTokenizer(sCurrentLine);

				int subVars = st.countTokens();
				
				subsets[line] = new int[subVars];
				
				for(int i=0; i<subVars; i++)
				{
					subsets[line][i] = Integer.parseInt(st.nextToken());
				}
				
				line++;
			}

		  } 
		  catch (IOException e)
		  {
			// An IOException is only printed. If the first open fails the result is null; if a
			// later step fails, the array is returned with its unread rows still null. A
			// non-numeric token throws NumberFormatException, which is not caught here but still
			// passes through the finally block that closes the reader.
			e.printStackTrace();
		  }
		  finally 
		  {
			try 
			{
				if (br != null)br.close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		  }
		 
		 return subsets;	
	}
	
	/**
	 * Default zeros give {0,3},{1,4},{2,5},{0}.
	 */
	public static int[][] getMIX4Structure(int numC, int numD)
	{
		int[][] subsets = new int[4][];
		
		subsets[0] = new int [2];subsets[0][1] = 3;
		subsets[1] = new int []{1,4};
		
		subsets[2] = new int []{2,5};
		
		subsets[3] = new int [1];

		
		return subsets;	
	}
	
	/**
	 * Each of the ten groups holds 0 through 9, with 0 coming from the array default, plus one
	 * distinct index from 10 to 19; row 3 is {0,...,9,13}.
	 */
	public static int[][] getSymmStructure(int numC, int numD)
	{
		int[][] subsets = new int[10][];
		
		subsets[0] = new int [11];subsets[0][1] = 1;subsets[0][2] = 2;subsets[0][3] = 3;subsets[0][4] = 4;subsets[0][5] = 5;subsets[0][6] = 6;subsets[0][7] = 7;subsets[0][8] = 8;subsets[0][9] = 9;subsets[0][10] = 10;
		subsets[1] = new int [11];subsets[1][1] = 1;subsets[1][2] = 2;subsets[1][3] = 3;subsets[1][4] = 4;subsets[1][5] = 5;subsets[1][6] = 6;subsets[1][7] = 7;subsets[1][8] = 8;subsets[1][9] = 9;subsets[1][10] = 11;
		
		subsets[2] = new int [11];subsets[2][1] = 1;subsets[2][2] = 2;subsets[2][3] = 3;subsets[2][4] = 4;subsets[2][5] = 5;subsets[2][6] = 6;subsets[2][7] = 7;subsets[2][8] = 8;subsets[2][9] = 9;subsets[2][10] = 12;
		
		subsets[3] = new int [11];subsets[3][1] = 1;subsets[3][2] = 2;subsets[3][3] = 3;subsets[3][4] = 4;subsets[3][5] = 5;subsets[3][6] = 6;subsets[3][7] = 7;subsets[3][8] = 8;subsets[3][9] = 9;subsets[3][10] = 13;

		subsets[4] = new int [11];subsets[4][1] = 1;subsets[4][2] = 2;subsets[4][3] = 3;subsets[4][4] = 4;subsets[4][5] = 5;subsets[4][6] = 6;subsets[4][7] = 7;subsets[4][8] = 8;subsets[4][9] = 9;subsets[4][10] = 14;
		
		subsets[5] = new int [11];subsets[5][1] = 1;subsets[5][2] = 2;subsets[5][3] = 3;subsets[5][4] = 4;subsets[5][5] = 5;subsets[5][6] = 6;subsets[5][7] = 7;subsets[5][8] = 8;subsets[5][9] = 9;subsets[5][10] = 15;
		subsets[6] = new int [11];subsets[6][1] = 1;subsets[6][2] = 2;subsets[6][3] = 3;subsets[6][4] = 4;subsets[6][5] = 5;subsets[6][6] = 6;subsets[6][7] = 7;subsets[6][8] = 8;subsets[6][9] = 9;subsets[6][10] = 16;
		
		subsets[7] = new int [11];subsets[7][1] = 1;subsets[7][2] = 2;subsets[7][3] = 3;subsets[7][4] = 4;subsets[7][5] = 5;subsets[7][6] = 6;subsets[7][7] = 7;subsets[7][8] = 8;subsets[7][9] = 9;subsets[7][10] = 17;
		subsets[8] = new int [11];subsets[8][1] = 1;subsets[8][2] = 2;subsets[8][3] = 3;subsets[8][4] = 4;subsets[8][5] = 5;subsets[8][6] = 6;subsets[8][7] = 7;subsets[8][8] = 8;subsets[8][9] = 9;subsets[8][10] = 18;
		subsets[9] = new int [11];subsets[9][1] = 1;subsets[9][2] = 2;subsets[9][3] = 3;subsets[9][4] = 4;subsets[9][5] = 5;subsets[9][6] = 6;subsets[9][7] = 7;subsets[9][8] = 8;subsets[9][9] = 9;subsets[9][10] = 19;
		
		
		return subsets;	
	}
	
	
	/**
	 * Builds six pairs over indices 1 to 10 with no index 0; 8 and 9 each appear in two pairs.
	 */
	public static int[][] getMIX6Structure(int numC, int numD)
	{
		
		int[][] subsets = new int[6][];
		
		subsets[0] = new int []{1,8};
		subsets[1] = new int []{2,9};
		
		subsets[2] = new int []{3,7};
		
		subsets[3] = new int []{4,8};
		subsets[4] = new int []{5,9};
		
		subsets[5] = new int []{6,10};
		
		return subsets;	
	}

}
