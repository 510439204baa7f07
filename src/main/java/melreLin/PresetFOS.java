package melreLin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Each builder returns rows of variable indices, and rows may differ in length. Continuous
 * variables take indices 0..numC-1 and discrete ones numC..numC+numD-1.
 */
public class PresetFOS {

	final static int FOSTYPE_UNIVARIATE = 0;
	final static int FOSTYPE_BALANCED_UNIVARIATE = 1;
	final static int FOSTYPE_MIXED_UNIVARIATE = 2;
	final static int FOSTYPE_FULLY_LINKED_DOMAIN = 3;
	final static int FOSTYPE_TRAP = 4;
	final static int FOSTYPE_MIXED_TRAP = 5;
	final static int FOSTYPE_MIXED_PAIR = 6;
	final static int FOSTYPE_MIX4 = 7;
	final static int FOSTYPE_SYMMETRIC = 8;
	final static int FOSTYPE_LOAD_FILE = 9;


	/**
	 * Outputs a univariate linkage structure for variables
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getUnivariateSetStructure(int numC, int numD) {
		// One singleton per variable in random order; numC 2, numD 1 could give {2}, {0}, {1}.
		int numberOfSubsets = numC + numD;
		int[][] subsets = new int[numberOfSubsets][1];

		/* Randomize the numbers 0 ... FOSsize - 1 : */
		Integer shuff[] = new Integer[numberOfSubsets];

		/* Fill an array with 0, 1, .. FOSsize - 1 : */
		for (int i = 0; i < numberOfSubsets; i++) {
			shuff[i] = i;
		}

		java.util.List<Integer> randSeqList = java.util.Arrays.asList(shuff);
		// Collections.shuffle(List) draws from its own random source, not StaticFunctions.rand, so
		// seeding that does not reproduce this order. Arrays.asList is backed by shuff, so the
		// array itself is reordered.
		java.util.Collections.shuffle(randSeqList);

		for (int i = 0; i < numberOfSubsets; i++) {
			subsets[i][0] = randSeqList.get(i);
		}

		return subsets;
	}

	
	/**
	 * Outputs a shuffled univariate linkage structure for variables, where each subset additionally contains variable 0
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getUnivariateMixSetStructure(int numC, int numD) {
		// Every row pairs a shuffled variable with variable 0, so the row for variable 0 holds 0
		// twice.
		int numberOfSubsets = numC + numD;
		int[][] subsets = new int[numberOfSubsets][2];

		/* Randomize the numbers 0 ... FOSsize - 1 : */
		Integer shuff[] = new Integer[numberOfSubsets];

		/* Fill an array with 0, 1, .. FOSsize - 1 : */
		for (int i = 0; i < numberOfSubsets; i++) {
			shuff[i] = i;
		}

		java.util.List<Integer> randSeqList = java.util.Arrays.asList(shuff);
		java.util.Collections.shuffle(randSeqList);

		for (int i = 0; i < numberOfSubsets; i++) {
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}

		return subsets;
	}

	/**
	 * Outputs a univariate linkage structure with numC / 2 subsets holding variable 0, followed by one subset per discrete variable
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getBalancedUnivariateSetStructure(int numC, int numD) {
		// Continuous variables other than 0 never appear. Example numC 4, numD 3: {0}, {0}, {4},
		// {5}, {6}.
		int numberOfSubsets = (numC / 2) + numD;
		int[][] subsets = new int[numberOfSubsets][1];

		for (int i = 0; i < numC / 2; i++) {
			subsets[i][0] = 0;
		}
		for (int i = (numC / 2); i < numberOfSubsets; i++) {
			// Maps row numC/2 to discrete index numC; for odd numC 5 the first discrete row is
			// still {5}.
			subsets[i][0] = i + numC - (numC / 2);
		}
		return subsets;
	}

	/**
	 * Outputs a fully linked structure, where all c/d values run in a single subset
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD) {
		// With one domain empty a single row is returned. When both are empty that row is empty,
		// since the numC check runs first.
		int[][] subsets;
		if (numC == 0) {
			subsets = new int[1][numD];
			for (int i = 0; i < numD; i++)
				subsets[0][i] = i;
			return subsets;
		}
		if (numD == 0) {
			subsets = new int[1][numC];
			for (int i = 0; i < numC; i++)
				subsets[0][i] = i;
			return subsets;
		}

		int numberOfSubests = 2;

		subsets = new int[numberOfSubests][];
		subsets[0] = new int[numC];
		subsets[1] = new int[numD];

		for (int i = 0; i < numC; i++)
			subsets[0][i] = i;
		for (int i = 0; i < numD; i++)
			subsets[1][i] = i + numC;

		return subsets;
	}

	/**
	 * Outputs a structure of numC / k continuous variables without linkage, while the discrete variables solve k(=5) trap functions each
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getTrapFunctionSetStructure(int numC, int numD) {
		int k = 5;
		
		// Integer division drops leftovers: if numD is not a multiple of 5, its last discrete
		// variables get no row. Each continuous index gets a row.
		int numberOfSubsets = numC + (numD / k);

		/* Randomize the numbers 0 ... FOSsize - 1 : */
		Integer[] shuff = new Integer[numberOfSubsets];

		for (int i = 0; i < numberOfSubsets; i++) {
			shuff[i] = i;
		}

		java.util.List<Integer> randSeqList = java.util.Arrays.asList(shuff);
		java.util.Collections.shuffle(randSeqList);

		// the shuffled order is not applied to orderedSubsets
		int[][] orderedSubsets = new int[numberOfSubsets][];
		// Example numC 10, numD 10: {0}, ..., {9}, {10..14}, {15..19}.
		for (int i = 0; i < numC; i++) {
			orderedSubsets[i] = new int[1];
			orderedSubsets[i][0] = i;
		}

		for (int i = 0; i < numD / k; i++) {
			orderedSubsets[i + numC] = new int[k];
			orderedSubsets[i + numC][0] = i * k + numC + 0;
			orderedSubsets[i + numC][1] = i * k + numC + 1;
			orderedSubsets[i + numC][2] = i * k + numC + 2;
			orderedSubsets[i + numC][3] = i * k + numC + 3;
			orderedSubsets[i + numC][4] = i * k + numC + 4;
		}

		return orderedSubsets;
	}

	/**
	 * Outputs a structure with both continuous and discrete variables solving different trap functions.
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getMixedTrapStructure(int numC, int numD) {
		// numD is not read, but discrete indices reach numC + 5*(numC/5) - 1, so numD must be at
		// least 5*(numC/5). Example numC 10: row 1 is {5..9, 15..19}.
		int k = 5; // fixed number of blocks of size k = 5
		int blocks = numC / k;
		
		int[][] subsets = new int[blocks][k * 2];
		for (int i = 0; i < blocks; i++) {
			subsets[i][0] = 0 + k * i;
			subsets[i][1] = 1 + k * i;
			subsets[i][2] = 2 + k * i;
			subsets[i][3] = 3 + k * i;
			subsets[i][4] = 4 + k * i;

			subsets[i][5] = 0 + k * i + numC;
			subsets[i][6] = 1 + k * i + numC;
			subsets[i][7] = 2 + k * i + numC;
			subsets[i][8] = 3 + k * i + numC;
			subsets[i][9] = 4 + k * i + numC;
		}

		return subsets;
	}

	/**
	 * Outputs a structure, where each subset is responsible for one continuous and one discrete variable.
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getMixedPairStructure(int numC, int numD) {
		// Row i is {i, i + numC}. numD is not read and must be at least numC.
		int blocks = numC; // each block represents a pair of c and d
		
		int[][] subsets = new int[blocks][2];

		for (int i = 0; i < blocks; i++) {
			subsets[i][0] = 0 + i;
			subsets[i][1] = 0 + i + numC;
		}

		return subsets;
	}

	/**
	 * Structure is {x_0} + {x_1}
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getMIX1Structure(int numC, int numD) {
		// The MIX builders and getSymmStructure ignore numC and numD and return fixed indices, so
		// the caller must supply enough variables.
		int[][] subsets = new int[2][];
		subsets[0] = new int[1];
		subsets[0][0] = 0;
		subsets[1] = new int[1];
		subsets[1][0] = 1;

		return subsets;
	}
	
	/**
	 * Problem is {x_0 + x_2} + {x_1 + x_3} + {x2 + x3 + x4}
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getMIX2Structure(int numC, int numD) {
		// Needs at least 5 variables; 2 and 3 each appear in two rows.
		int[][] subsets = new int[3][];
		subsets[0] = new int[2];
		subsets[0][0] = 0;
		subsets[0][1] = 2;
		subsets[1] = new int[2];
		subsets[1][0] = 1;
		subsets[1][1] = 3;
		subsets[2] = new int[3];
		subsets[2][0] = 2;
		subsets[2][1] = 3;
		subsets[2][2] = 4;
		return subsets;
	}

	/**
	 * Problem is {x_0 + x_1} + {x_1 + x_2} + {x_0 + x_2}
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getMIX3Structure(int numC, int numD) {
		int[][] subsets = new int[3][];
		subsets[0] = new int[2];
		subsets[0][0] = 0;
		subsets[0][1] = 1;
		subsets[1] = new int[2];
		subsets[1][0] = 1;
		subsets[1][1] = 2;
		subsets[2] = new int[2];
		subsets[2][0] = 0;
		subsets[2][1] = 2;

		return subsets;
	}
	
	/**
	 * User defined FOS structure file ./FOS_structure.txt. Lists per line, the actual subset. Must contain continuous and discrete together
	 * @param numC number of continuous variables
	 * @param numD number of discrete variables
	 * @return the linkage structure
	 */
	public static int[][] getFosFromFile(int numC, int numD) {
		// The path is resolved against the working directory.
		String structureFile = "./FOS_structure.txt";

		BufferedReader br = null;

		int[][] subsets = null;

		try {

			String sCurrentLine;

			// The first pass only counts lines to size the outer array; the second pass parses
			// them.
			br = new BufferedReader(new FileReader(structureFile));
			int line = 0;
			while ((sCurrentLine = br.readLine()) != null) {
				line++;
			}

			int x = line;
			subsets = new int[x][];
			br.close();
			br = null;

			br = new BufferedReader(new FileReader(structureFile));

			line = 0;
			while ((sCurrentLine = br.readLine()) != null) {
				// Tokens are whitespace-separated integers. A blank line gives an empty subset,
				// and a non-integer token throws NumberFormatException, which is not caught here.
				StringTokenizer st = new StringTokenizer(sCurrentLine);
				int subVars = st.countTokens();
				subsets[line] = new int[subVars];
				for (int i = 0; i < subVars; i++) {
					subsets[line][i] = Integer.parseInt(st.nextToken());
				}
				line++;
			}

		} catch (IOException e) {
			// On IOException the partly built array is returned, or null if the file could not be
			// opened.
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return subsets;

	}
	
	/**
	 * Variable 0 appears in rows 0 and 3; needs at least 6 variables.
	 */
	public static int[][] getMIX4Structure(int numC, int numD) {
		int[][] subsets = new int[4][];
		subsets[0] = new int[2];
		subsets[0][0] = 0;
		subsets[0][1] = 3;
		subsets[1] = new int[2];
		subsets[1][0] = 1;
		subsets[1][1] = 4;
		subsets[2] = new int[2];
		subsets[2][0] = 2;
		subsets[2][1] = 5;

		subsets[3] = new int[1];
		subsets[3][0] = 0;

		return subsets;
	}
	/**
	 * Element 0 of each row keeps its default 0, so row r is {0..9, 10 + r}; needs 20 variables.
	 */
	public static int[][] getSymmStructure(int numC, int numD) {
		int[][] subsets = new int[10][];
		subsets[0] = new int[11];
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
		subsets[1] = new int[11];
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
		subsets[2] = new int[11]; 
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
		subsets[3] = new int[11];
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
		subsets[4] = new int[11]; 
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
		subsets[5] = new int[11]; 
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
		subsets[6] = new int[11]; 
		subsets[6][1] = 1;
		subsets[6][2] = 2;
		subsets[6][3] = 3;
		subsets[6][4] = 4;
		subsets[6][5] = 5;
		subsets[6][6] = 6;
		subsets[6][7] = 7;
		subsets[6][8] = 8;
		subsets[6][9] = 9;
		subsets[6][10] =16;
		subsets[7] = new int[11]; 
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
		subsets[8] = new int[11]; 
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
		subsets[9] = new int[11]; 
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
	 * Indices 8 and 9 each appear twice; needs at least 11 variables.
	 */
	public static int[][] getMIX6Structure(int numC, int numD) {
		int[][] subsets = new int[6][];
		subsets[0] = new int[2];
		subsets[0][0] = 1;
		subsets[0][1] = 8;
		subsets[1] = new int[2];
		subsets[1][0] = 2;
		subsets[1][1] = 9;
		subsets[2] = new int[2];
		subsets[2][0] = 3;
		subsets[2][1] = 7;
		subsets[3] = new int[2];
		subsets[3][0] = 4;
		subsets[3][1] = 8;
		subsets[4] = new int[2];
		subsets[4][0] = 5;
		subsets[4][1] = 9;
		subsets[5] = new int[2];
		subsets[5][0] = 6;
		subsets[5][1] = 10;

		return subsets;
	}
	
}
