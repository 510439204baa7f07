/*
 * Builds family-of-subsets structures. Each is an int[][] whose rows list the variable indices of
 * one subset, and rows may differ in length. Continuous variables take indices 0 to numC-1 and
 * discrete ones follow from numC. Some builders derive their rows from numC and numD, the MIX and
 * symmetric builders return fixed layouts, and one reads its rows from a text file. Every method
 * is static and keeps no shared state.
 */
package lorviRen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PresetFOS {

	/**
	 * Consecutive integer codes from 0 to 9, one per kind of structure; nothing in this class
	 * reads them.
	 */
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
	 * Puts each of the numC+numD variables in its own one-element row, in shuffled order; for
	 * numC=2, numD=1 a possible result is {2}, {0}, {1}.
	 */
	public static int[][] getUnivariateSetStructure(int numC, int numD ){

		int numberOfSubsets = numC + numD;
		System.out.println("num of sub " + numberOfSubsets);
		int [][] subsets = new int[numberOfSubsets][1];

		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++){
			shuff[i] = i;
		}

		// shuffle the array to avoid correlation in problems with consecutive substructure
		List<Integer> randSeqList = Arrays.asList(shuff);
		// Collections.shuffle without a Random argument uses its own randomness, so seeding
		// StaticFunctions.rand does not make this order repeatable; the list is backed by shuff,
		// so the array is rearranged too.
		Collections.shuffle(randSeqList);

		for (int i = 0; i < numberOfSubsets; i++){
			subsets[i][0] = randSeqList.get(i);
		}

		return subsets;
	}

	/**
	 * Same shuffled layout as the univariate builder, but each row is a pair whose second entry is
	 * always 0, such as {3, 0}.
	 */
	public static int[][] getUnivariateMixSetStructure(int numC, int numD ){

		int numberOfSubsets = numC + numD;
		int [][] subsets = new int[numberOfSubsets][2];

		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++){
			shuff[i] = i;
		}

		// shuffle the array to avoid correlation in problems with consecutive substructure
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);

		for (int i = 0; i < numberOfSubsets; i++){
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}

		return subsets;
	}

	/**
	 * The first numC/2 rows all hold index 0, and each remaining row holds one discrete index in
	 * order; nothing is shuffled.
	 */
	public static int[][] getBalancedUnivariateSetStructure(int numC, int numD ){

		int numberOfSubsets = numC/2 + numD;
		int [][] subsets = new int[numberOfSubsets][1];

		for (int i = 0; i < numC/2; i++){
			subsets[i][0] = 0;
		}
		for (int i = numC/2; i < numberOfSubsets; i++){
			// The shift of numC - numC/2 maps row numC/2 onto index numC: for numC=4, numD=3, rows
			// 2, 3, 4 hold 4, 5, 6, and for numC=5 row 2 holds 5.
			subsets[i][0] = i + numC - numC/2;

		}

		return subsets;
	}


	/**
	 * When both counts are positive there are two rows, 0 to numC-1 and numC to numC+numD-1; when
	 * one count is zero a single row holds 0 to n-1 of the other, and with both zero that row is
	 * empty.
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD ){
		int [][] subsets;

		if (numC == 0){
			subsets = new int[1][numD];
			for (int i = 0; i < numD; i++) {
				subsets[0][i] = i;
			}
		}
		else if (numD == 0) {
			subsets = new int[1][numC];
			for (int i = 0; i < numC; i++) {
				subsets[0][i] = i;
			}
		}
		else {
			int numberOfSubests = 2;
			subsets = new int[numberOfSubests][];
			// The first subset contains the continuous variables
			subsets[0] = new int[numC];
			// The second subset contains the discrete variables
			subsets[1] = new int[numD];

			for (int i = 0; i < numC; i++){
				subsets[0][i] = i;
			}
			for (int i = 0; i < numD; i++){
				subsets[1][i] = i + numC;
			}
		}
		return subsets;
	}

	/**
	 * Continuous variables stay single while the discrete ones are cut into consecutive blocks of
	 * k=5; for numC=2, numD=10 the rows are {0}, {1}, {2..6}, {7..11}.
	 */
	public static int[][] getTrapFunctionSetStructure(int numC, int numD ){

		int k = 5;
		int numberOfSubsets = numC + numD/k; // assumes numD % k == 0
		Integer[] shuff;
		shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++){
			shuff[i] = i;
		}

		// the shuffled order is not applied to the returned subsets
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		// continuous variables are univariate, discrete variables are grouped in blocks of k
		int [][] orderedSubsets = new int[numberOfSubsets][];
		for (int i = 0; i < numC; i++){
			orderedSubsets[i] = new int [1];
			orderedSubsets[i][0] = i;
		}
		for (int i = 0; i < numD/k; i++){
			orderedSubsets[i + numC] = new int [k];
			// Block i starts at i*k + numC, right after the continuous indices; the five explicit
			// assignments only fit k being 5.
			orderedSubsets[i + numC][0] = i*k + numC + 0 ;
			orderedSubsets[i + numC][1] = i*k + numC + 1 ;
			orderedSubsets[i + numC][2] = i*k + numC + 2 ;
			orderedSubsets[i + numC][3] = i*k + numC + 3 ;
			orderedSubsets[i + numC][4] = i*k + numC + 4 ;
		}

		return orderedSubsets;
	}

	/**
	 * Builds numC/5 rows of ten indices: five consecutive continuous ones, then the same five plus
	 * numC. For numC=10, row 1 is 5 to 9 then 15 to 19, and numD is not read.
	 */
	public static int[][] getMixedTrapStructure(int numC, int numD ){

		int k = 5;

		// we are assuming that numC % k = 0 and that there are the same num
		// of continuous and discrete var; each block links k continuous
		// variables with the corresponding k discrete variables

		int blocks = numC/k;
		int [][] subsets = new int[blocks][2*k];
		for (int i = 0; i < blocks; i++){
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
			System.out.println("ooooooo: " + i);
		}
		return subsets;
	}

	public static int[][] getMixedPairStructure(int numC, int numD ){

		// pairs continuous variable i with discrete variable i + numC;
		// assumes the same number of continuous and discrete variables

		int blocks = numC;
		int [][] subsets = new int[blocks][2];
		for (int i = 0; i < blocks; i++){
			subsets[i][0] = 0 + i;


			subsets[i][1] = 0 + i + numC;

		}
		return subsets;
	}

	/**
	 * Rows {0} and {1}; the zero comes from Java's default array initialization.
	 */
	public static int[][] getMIX1Structure(int numC, int numD ){

		int[][] subsets = new int[2][];

		subsets[0] = new int[1];
		subsets[1] = new int[] {1};

		return subsets;
	}

	/**
	 * Rows {0,2}, {1,3}, {2,3,4}; the first row's 0 is the array default, so only its position 1
	 * is assigned.
	 */
	public static int[][] getMIX2Structure(int numC, int numD ){

		int[][] subsets = new int[3][];

		subsets[0] = new int[2];
		subsets[0][1] = 2;
		subsets[1] = new int[] {1, 3};
		subsets[2] = new int[] {2, 3, 4};

		return subsets;
	}

	/**
	 * Rows {0,1}, {1,2}, {0,2}, linking three variables pairwise, with the zeros again from
	 * default initialization.
	 */
	public static int[][] getMIX3Structure(int numC, int numD ){

		int[][] subsets = new int[3][];

		subsets[0] = new int[2];
		subsets[0][1] = 1;
		subsets[1] = new int[] {1, 2};

		subsets[2] = new int[2];
		subsets[2][1] = 2;

		return subsets;
	}

	/**
	 * Reads ./FOS_structure.txt, relative to the working directory, twice. The first pass counts
	 * lines to size the outer array, and the second splits each line on whitespace into int
	 * tokens. A blank line yields an empty row. A non-integer token throws NumberFormatException,
	 * which the catch does not handle.
	 */
	public static int[][] getFosFromFile(int numC, int numD ){

		int[][] subsets = null;

		BufferedReader br = null;

		// first pass counts the lines, second pass parses each line into a subset
		int numberOfLines = 0;
		for (int h = 0; h < 2; h ++){
			try {
				String sCurrentLine;
				if( h == 0){
					br = new BufferedReader(new FileReader("./FOS_structure.txt"));

				}
				else {
					subsets = new int[numberOfLines][];
					br = new BufferedReader(new FileReader("./FOS_structure.txt"));
				}
				int line = 0;
				while ((sCurrentLine = br.readLine()) != null) {
					if (h == 0){
						line++;
						continue;
					}
					StringTokenizer st = new StringTokenizer(sCurrentLine);
					int subVars = st.countTokens();
					subsets[line] = new int[subVars];
					for (int i = 0; i < subVars; i ++) {
						subsets[line][i] = Integer.parseInt(st.nextToken());
					}
					line++;
				}
				if (h == 0){
					numberOfLines = line;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The break skips any remaining pass: a failure on the first pass returns null,
				// and one on the second returns the array with unread rows left null.
				break;
			} finally {
				try {
					if (br != null)br.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return subsets;
	}


	/**
	 * Rows {0,3}, {1,4}, {2,5}, {0}, with the zeros from default initialization.
	 */
	public static int[][] getMIX4Structure(int numC, int numD ){

		int[][] subsets = new int[4][];

		subsets[0] = new int[2];
		subsets[0][1] = 3;
		subsets[1] = new int[] {1, 4};

		subsets[2] = new int[] {2, 5};
		subsets[3] = new int[1];

		return subsets;
	}

	public static int[][] getSymmStructure(int numC, int numD ){
		// ten subsets sharing variables 0-9, each with one extra variable from 10 to 19

		int[][] subsets = new int[10][];

		// Position 0 is never assigned in any row, so variable 0 enters each subset through the
		// zero default.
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
		subsets[6][10] = 16;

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
	 * Rows {1,8}, {2,9}, {3,7}, {4,8}, {5,9}, {6,10}; indices 8 and 9 each appear twice, and index
	 * 0 appears in no row.
	 */
	public static int[][] getMIX6Structure(int numC, int numD ){

		int[][] subsets = new int[6][];

		subsets[0] = new int[] {1, 8};
		subsets[1] = new int[] {2, 9};

		subsets[2] = new int[] {3, 7};

		subsets[3] = new int[] {4, 8};
		subsets[4] = new int[] {5, 9};

		subsets[5] = new int[] {6, 10};

		return subsets;
	}
}
