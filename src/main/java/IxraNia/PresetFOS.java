/*
 * Builds preset linkage structures as jagged int arrays, each row listing the indices of the
 * variables in one subset. In the structures built from numC and numD, continuous variables take
 * indices 0 to numC-1 and discrete variables follow from numC on. Some builders derive their rows
 * from numC and numD. Others return fixed rows that ignore both arguments, and getFosFromFile
 * reads its rows from a text file. The FOSTYPE constants are distinct integer codes from 0 to 10
 * for naming a structure kind.
 */
package IxraNia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PresetFOS {

	static final int FOSTYPE_UNIVARIATE = 0;
	static final int FOSTYPE_BALANCED_UNIVARIATE = 1;
	static final int FOSTYPE_MIXED_UNIVARIATE = 2;
	static final int FOSTYPE_FULLY_LINKED_DOMAIN = 3;
	static final int FOSTYPE_TRAP = 4;
	static final int FOSTYPE_MIXED_TRAP = 5;
	static final int FOSTYPE_MIXED_PAIR = 6;
	static final int FOSTYPE_MIX4 = 7;
	static final int FOSTYPE_SYMMETRIC = 8;
	static final int FOSTYPE_LOAD_FILE = 9;
	static final int FOSTYPE_ONLY_iAM = 10;
	
	/**
	 * One singleton row per variable, in an order set by Collections.shuffle; with no Random
	 * argument it draws from its own source, so seeding StaticFunctions.rand does not make this
	 * order repeat.
	 */
	public static int[][] getUnivariateSetStructure(int numC, int numD)
	{
		int numberOfSubsets = numC + numD;
		//variables get their own subset:
		int[][] subsets =  new int[numberOfSubsets][1];
		
		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++)
		{
			shuff[i] = i;
		}
		// Arrays.asList is backed by shuff, so the shuffle reorders that array in place.
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		
		for (int i = 0; i < numberOfSubsets; i++)
		{
			subsets[i][0] = randSeqList.get(i);
		}
		return subsets;
	}
	/**
	 * Every row pairs one variable with variable 0, so the row holding variable 0 reads [0, 0].
	 */
	public static int[][] getUnivariateMixSetStructure(int numC, int numD)
	{
		int numberOfSubsets = numC + numD;
		//each variable is paired with variable 0:
		int[][] subsets =  new int[numberOfSubsets][2];
		
		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++)
		{
			shuff[i] = i;
		}
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		
		for (int i = 0; i < numberOfSubsets; i++)
		{
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}
		return subsets;
	}
	/**
	 * The first numC/2 rows all hold variable 0, then each discrete variable gets its own row.
	 * Example: numC=4, numD=3 gives [0],[0],[4],[5],[6], since row i from 2 on holds i+4-2. With
	 * odd numC the division rounds down, so numC=5 gives two rows of 0 and row 2 holds 5.
	 */
	public static int[][] getBalancedUnivariateSetStructure(int numC, int numD)
	{
		int numberOfSubsets = numC/2 + numD;
		int[][] subsets =  new int[numberOfSubsets][1];
		
		for (int i = 0; i < numC/2; i++)
		{
			subsets[i][0] = 0;
		}
		for (int i = numC/2; i < numberOfSubsets; i++)
		{
			subsets[i][0] = i + numC - numC/2;
		}
		return subsets;
	}
	/**
	 * Example: numC=3, numD=2 gives [0,1,2] and [3,4]. When one domain is empty a single row
	 * covers the other; when both are zero the result is one empty row.
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD)
	{
		int[][] subsets;
		if (numC == 0)
		{
			subsets =  new int[1][numD];
			for (int i = 0; i < numD; i++)
			{
				subsets[0][i] = i;
			}
			return subsets;
		}
		if (numD == 0)
		{
			subsets =  new int[1][numC];
			for (int i = 0; i < numC; i++)
			{
				subsets[0][i] = i;
			}
			return subsets;
		}
		
		int numberOfSubests = 2;
		subsets = new int[numberOfSubests][];
		subsets[0] = new int[numC];
		subsets[1] = new int[numD];
		
		for (int i = 0; i < numC; i++)
		{
			subsets[0][i] = i;
		}
		
		for (int i = 0; i < numD; i++)
		{
			subsets[1][i] = i + numC;
		}
		
		return subsets;
	}
	/**
	 * Example: numC=10, numD=10 gives [0],...,[9],[10..14],[15..19]. Discrete variables beyond a
	 * multiple of k fall in no subset. The returned rows are in ordered form, not in the shuffled
	 * order.
	 */
	public static int[][] getTrapFunctionSetStructure(int numC, int numD)
	{
		int k = 5;
		int numberOfSubsets = numC + numD/k;
		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++)
		{
			shuff[i] = i;
		}
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		
		int[][] orderedSubsets = new int [numberOfSubsets][];
		//variables get their own subset:
		for (int i = 0; i < numC; i++)
		{
			orderedSubsets[i] =  new int[1];
			orderedSubsets[i][0] = i;
		}
		//discrete variables are grouped in blocks of k:
		for (int i = 0; i < numD/k; i++)
		{
			orderedSubsets[i+numC] =  new int[k];
			orderedSubsets[i+numC][0] = i*k+numC+0;
			orderedSubsets[i+numC][1] = i*k+numC+1;
			orderedSubsets[i+numC][2] = i*k+numC+2;
			orderedSubsets[i+numC][3] = i*k+numC+3;
			orderedSubsets[i+numC][4] = i*k+numC+4;
		}
		return orderedSubsets;
	}
	/**
	 * Builds numC/5 rows, each joining five consecutive continuous variables with the discrete
	 * variables at the same offsets past numC. Example: numC=10 gives [0..4, 10..14] and [5..9,
	 * 15..19]. numD is not read, and continuous variables past the last whole block fall in no
	 * row.
	 */
	public static int[][] getMixedTrapStructure (int numC, int numD)
	{
		int k = 5;
		int blocks = numC/k;
		int[][] subsets =  new int[blocks][2*k];
		//each block links k continuous with k discrete variables:
		for (int i = 0; i < blocks; i++)
		{
			subsets[i][0] = 0 + k*i;
			subsets[i][1] = 1 + k*i;
			subsets[i][2] = 2 + k*i;
			subsets[i][3] = 3 + k*i;
			subsets[i][4] = 4 + k*i;
			subsets[i][5] = 0 + k*i + numC;
			subsets[i][6] = 1 + k*i + numC;
			subsets[i][7] = 2 + k*i + numC;
			subsets[i][8] = 3 + k*i + numC;
			subsets[i][9] = 4 + k*i + numC;
			
			System.out.println("oooo: " + i);
		}
		return subsets;
	}
	/**
	 * Pairs each continuous variable i with variable i+numC; numC=3 gives [0,3],[1,4],[2,5]. numD
	 * is not read.
	 */
	public static int[][] getMixedPairStructure (int numC, int numD)
	{
		int blocks = numC;
		int[][] subsets =  new int[blocks][2];
		
		for (int i = 0; i < blocks; i++)
		{
			subsets[i][0] = 0 + i;
			subsets[i][1] = 0 + i + numC;
		}
		return subsets;
	}
	/**
	 * Fixed structure [0],[1]; both arguments are ignored.
	 */
	public static int[][] getMIX1Structure (int numC, int numD)
	{
		int[][] subsets =  new int[2][];
		
		subsets[0] = new int[1];
		subsets[1] = new int[1];
		
		subsets[0][0] = 0;
		subsets[1][0] = 1;
		
		return subsets;
	}
	/**
	 * Slots left unassigned keep Java's default 0, so the rows are [0,2],[1,3],[2,3,4]; both
	 * arguments are ignored.
	 */
	public static int[][] getMIX2Structure (int numC, int numD)
	{
		int[][] subsets =  new int[3][];
		subsets[0] = new int[2];
		subsets[1] = new int[2];
		subsets[2] = new int[3];
		subsets[0][1] = 2;
		subsets[1][0] = 1;
		subsets[1][1] = 3;
		subsets[2][0] = 2;
		subsets[2][1] = 3;
		subsets[2][2] = 4;
		
		return subsets;
	}
	/**
	 * Same zero-default pattern: the rows are [0,1],[1,2],[0,2].
	 */
	public static int[][] getMIX3Structure (int numC, int numD)
	{
		int[][] subsets =  new int[3][];
		subsets[0] = new int[2];
		subsets[1] = new int[2];
		subsets[2] = new int[2];
		subsets[0][1] = 1;
		subsets[1][0] = 1;
		subsets[1][1] = 2;
		subsets[2][1] = 2;
		
		return subsets;
	}
	/**
	 * The file is read twice: once to count lines and size the outer array, then to fill it. Its
	 * path is relative to the working directory. Each line is split on whitespace, and a
	 * non-integer token throws NumberFormatException. On an IOException an IllegalStateException
	 * is thrown with it as the cause.
	 */
	public static int[][] getFosFromFile (int numC, int numD)
	{
		BufferedReader br = null;
		int[][] subsets = null;
		try {
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			//first count the number of lines:
			String sCurrentLine;
			int line = 0;
			// This pass only counts lines, blank ones included; a blank line later becomes an
			// empty row.
			while ((sCurrentLine = br.readLine()) != null) {
				line ++;
			}
			subsets = new int[line][];
			br.close();
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			line = 0;
			//each line holds the variable indices of one subset:
			while ((sCurrentLine = br.readLine()) != null) {
				StringTokenizer st =  new StringTokenizer (sCurrentLine);
				int subVars = st.countTokens();
				// Rows may differ in length; the array was sized by the first pass, so the file
				// must have the same number of lines when it is read again.
				subsets[line] = new int[subVars];
				for (int i = 0; i < subVars; i++)
				{
					subsets[line][i] = Integer.parseInt(st.nextToken());
				}
				line ++;
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read ./FOS_structure.txt", e);
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	  return subsets;
	}
	/**
	 * Rows are [0,3],[1,4],[2,5],[0], with unset slots keeping the default 0; both arguments are
	 * ignored.
	 */
	public static int[][] getMIX4Structure (int numC, int numD)
	{
		int[][] subsets =  new int[4][];
		subsets[0] = new int[2];
		subsets[1] = new int[2];
		subsets[2] = new int[2];
		subsets[3] = new int[1];
		subsets[0][1] = 3;
		subsets[1][0] = 1;
		subsets[1][1] = 4;
		subsets[2][0] = 2;
		subsets[2][1] = 5;
		return subsets;
	}	
	/**
	 * Ten rows of eleven entries: row r holds variables 0 to 9 followed by 10+r, with slot 0
	 * keeping its default 0. Both arguments are ignored.
	 */
	public static int[][] getSymmStructure (int numC, int numD)
	{
		int[][] subsets =  new int[10][];
		
		subsets[0] = new int[11];
		subsets[1] = new int[11];
		subsets[2] = new int[11];
		subsets[3] = new int[11];
		subsets[4] = new int[11];
		subsets[5] = new int[11];
		subsets[6] = new int[11];
		subsets[7] = new int[11];
		subsets[8] = new int[11];
		subsets[9] = new int[11];
		
		subsets[0][1] = 1;
		subsets[0][2] = 2;
		subsets[0][3] = 3;
		subsets[0][4] = 4;
		subsets[0][5] = 5;
		subsets[0][6] = 6;
		subsets[0][7] = 7;
		subsets[0][8] = 8;
		subsets[0][9] = 9;
		subsets[0][10] = 10;
		
		subsets[1][1] = 1;
		subsets[1][2] = 2;
		subsets[1][3] = 3;
		subsets[1][4] = 4;
		subsets[1][5] = 5;
		subsets[1][6] = 6;
		subsets[1][7] = 7;
		subsets[1][8] = 8;
		subsets[1][9] = 9;
		subsets[1][10] = 11;
		
		subsets[2][1] = 1;
		subsets[2][2] = 2;
		subsets[2][3] = 3;
		subsets[2][4] = 4;
		subsets[2][5] = 5;
		subsets[2][6] = 6;
		subsets[2][7] = 7;
		subsets[2][8] = 8;
		subsets[2][9] = 9;
		subsets[2][10] = 12;
		
		subsets[3][1] = 1;
		subsets[3][2] = 2;
		subsets[3][3] = 3;
		subsets[3][4] = 4;
		subsets[3][5] = 5;
		subsets[3][6] = 6;
		subsets[3][7] = 7;
		subsets[3][8] = 8;
		subsets[3][9] = 9;
		subsets[3][10] = 13;
		
		subsets[4][1] = 1;
		subsets[4][2] = 2;
		subsets[4][3] = 3;
		subsets[4][4] = 4;
		subsets[4][5] = 5;
		subsets[4][6] = 6;
		subsets[4][7] = 7;
		subsets[4][8] = 8;
		subsets[4][9] = 9;
		subsets[4][10] = 14;
		
		subsets[5][1] = 1;
		subsets[5][2] = 2;
		subsets[5][3] = 3;
		subsets[5][4] = 4;
		subsets[5][5] = 5;
		subsets[5][6] = 6;
		subsets[5][7] = 7;
		subsets[5][8] = 8;
		subsets[5][9] = 9;
		subsets[5][10] = 15;
		
		subsets[6][1] = 1;
		subsets[6][2] = 2;
		subsets[6][3] = 3;
		subsets[6][4] = 4;
		subsets[6][5] = 5;
		subsets[6][6] = 6;
		subsets[6][7] = 7;
		subsets[6][8] = 8;
		subsets[6][9] = 9;
		subsets[6][10] = 16;
		
		subsets[7][1] = 1;
		subsets[7][2] = 2;
		subsets[7][3] = 3;
		subsets[7][4] = 4;
		subsets[7][5] = 5;
		subsets[7][6] = 6;
		subsets[7][7] = 7;
		subsets[7][8] = 8;
		subsets[7][9] = 9;
		subsets[7][10] = 17;
		
		subsets[8][1] = 1;
		subsets[8][2] = 2;
		subsets[8][3] = 3;
		subsets[8][4] = 4;
		subsets[8][5] = 5;
		subsets[8][6] = 6;
		subsets[8][7] = 7;
		subsets[8][8] = 8;
		subsets[8][9] = 9;
		subsets[8][10] = 18;
		
		subsets[9][1] = 1;
		subsets[9][2] = 2;
		subsets[9][3] = 3;
		subsets[9][4] = 4;
		subsets[9][5] = 5;
		subsets[9][6] = 6;
		subsets[9][7] = 7;
		subsets[9][8] = 8;
		subsets[9][9] = 9;
		subsets[9][10] = 19;
		return subsets;
	}
	/**
	 * Six fixed pairs: [1,8],[2,9],[3,7],[4,8],[5,9],[6,10]; both arguments are ignored.
	 */
	public static int[][] getMIX6Structure (int numC, int numD)
	{
		int[][] subsets =  new int[6][];
		
		subsets[0] = new int[2];
		subsets[1] = new int[2];
		subsets[2] = new int[2];
		subsets[3] = new int[2];
		subsets[4] = new int[2];
		subsets[5] = new int[2];
		
		subsets[0][0] = 1;
		subsets[0][1] = 8;
		subsets[1][0] = 2;
		subsets[1][1] = 9;
		subsets[2][0] = 3;
		subsets[2][1] = 7;
		
		subsets[3][0] = 4;
		subsets[3][1] = 8;
		subsets[4][0] = 5;
		subsets[4][1] = 9;
		subsets[5][0] = 6;
		subsets[5][1] = 10;
		
		return subsets;
	}
	/**
	 * A single row holding only variable 0, whatever the arguments.
	 */
	public static int[][] getOnlyIamalgam (int numC, int numD)
	{
		int[][] subsets =  new int[1][1];
		subsets[0][0] = 0;
		return subsets;
	}
}
