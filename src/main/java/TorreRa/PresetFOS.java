/*
 * Builds fixed groupings of variable indices as jagged int arrays, each row listing indices
 * handled as one group. Where both domains are used, real variables are numbered 0 to dimReal-1
 * and discrete variables from dimReal upward. Every method is static, keeps no state and returns a
 * new array. The univariate builders randomize row order with Collections.shuffle, one builder
 * reads rows from a text file, and the MIX and symmetric builders return hard-coded rows whatever
 * dimensions are passed.
 */
package TorreRa;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PresetFOS {

	// --------- METHODS GENERATING FOS ------------------------------------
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

	/**
	 * Returns one single-index row per variable, dimReal+dimDis rows in random order; e.g.
	 * dimReal=2, dimDis=1 might give {2},{0},{1}. Arrays.asList writes through to shuff, so the
	 * shuffle permutes the values copied out below.
	 */
	public static int[][] getUnivariateSetStructure(int dimReal, int dimDis) {
		final int numberOfSubsets = dimReal + dimDis;
		final int[][] subsets = new int[numberOfSubsets][1]; // generate uni-variate subsets
		// shuffle order of subsets
		Integer[] shuff = new Integer[numberOfSubsets];
		for(int i=0;i<numberOfSubsets;i++) shuff[i] = i;
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		for(int i=0;i<numberOfSubsets;i++)
		{
			subsets[i][0] = randSeqList.get(i);
		}
		return subsets;
	}
	
	/**
	 * Same shuffled one-index-per-row layout as getUnivariateSetStructure, but every row has a
	 * second slot set to 0.
	 */
	public static int[][] getUnivariateMixSetStructure(int dimReal, int dimDis) {
		final int numberOfSubsets = dimReal + dimDis;
		final int[][] subsets = new int[numberOfSubsets][2]; // generate uni-variate subsets
		// shuffle order of subsets
		Integer[] shuff = new Integer[numberOfSubsets];
		for(int i=0;i<numberOfSubsets;i++) shuff[i] = i;
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		for(int i=0;i<numberOfSubsets;i++)
		{
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}
		return subsets;
	}
	
	
	/**
	 * Gives dimReal/2 rows of {0} and then one discrete index per row. Example: dimReal=4,
	 * dimDis=3 gives {0},{0},{4},{5},{6}, since row i=2 maps to 2+4-2=4.
	 */
	public static int[][] getBalancedUnivariateSetStructure(int dimReal, int dimDis) {
		final int numberOfSubsets = dimReal/2 + dimDis;
		final int[][] subsets = new int[numberOfSubsets][1];
		for (int i = 0; i < dimReal/2; i++) {
			subsets[i][0] = 0; // initialize subset 0 for real variables
		}
		for (int i = dimReal/2; i < numberOfSubsets; i++) {
			subsets[i][0] = i + dimReal - dimReal/2; // generate other subsets
		}
		return subsets;
	}

	/**
	 * Returns one row of all real indices and one of all discrete indices, e.g. dimReal=2,
	 * dimDis=3 gives {0,1},{2,3,4}. If either domain is empty only one row is returned; with both
	 * zero it is a single empty row.
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int dimReal, int dimDis) {
		if (dimReal == 0) {
			final int [][] subsets = new int[1][dimDis];
			for (int i = 0; i < dimDis; i++) {
				subsets[0][i] = i; // first subset contains all the discrete variables
			}
			return subsets;
		}
		if (dimDis == 0){
			final int [][] subsets = new int[1][dimReal];
			for (int i = 0; i < dimReal; i++) {
				subsets[0][i] = i; // first subset contains all the real variables
			}
			return subsets;
		}
		
		final int numberOfSubests = 2;
		final int [][] subsets = new int[numberOfSubests][];
		subsets[0] = new int[dimReal];
		subsets[1] = new int[dimDis];
		for (int i = 0; i < dimReal; i++) {
			subsets[0][i] = i; // first subset contains all the real variables
		}
		for (int i = 0; i < dimDis; i++) {
			subsets[1][i] = i + dimReal; // second subset contains all the discrete variables
		}
		return subsets;
	}
	
	/**
	 * With k fixed at 5, emits dimReal/5 single-index rows {0},{1},... then dimDis/5 rows of five
	 * consecutive discrete indices. Example: dimReal=10, dimDis=10 gives
	 * {0},{1},{10..14},{15..19}. Division remainders are dropped, so dimDis=12 leaves two discrete
	 * indices in no row.
	 */
	public static int[][] getTrapFunctionSetStructure(int dimReal, int dimDis) {
		final int k = 5; // default
		final int numberOfSubsets = dimReal/k + dimDis/k;
		Integer[] shuff = new Integer[numberOfSubsets];
		for(int i=0;i<numberOfSubsets;i++) shuff[i] = i;
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		int [][] orderedSubsets = new int[numberOfSubsets][];
		for(int i=0;i<dimReal/k;i++){
			orderedSubsets[i] = new int[1];
			orderedSubsets[i][0] = i; 
		}
		for (int i = 0; i < dimDis/k; i++) {
			orderedSubsets[i+dimReal/k] = new int[k];
			orderedSubsets[i+dimReal/k][0] = i*k+dimReal+0;
			orderedSubsets[i+dimReal/k][1] = i*k+dimReal+1;
			orderedSubsets[i+dimReal/k][2] = i*k+dimReal+2;
			orderedSubsets[i+dimReal/k][3] = i*k+dimReal+3;
			orderedSubsets[i+dimReal/k][4] = i*k+dimReal+4;
		}
		return orderedSubsets;
	}
	
	/**
	 * Builds dimReal/5 rows of ten, each joining five consecutive real indices with the same
	 * offsets shifted by dimReal; dimReal=10 gives {0..4,10..14} and {5..9,15..19}. dimDis is not
	 * read. A line is printed per row.
	 */
	public static int[][] getMixedTrapStructure(int dimReal, int dimDis) {
		final int k = 5; // default
		final int numberOfSubsets = dimReal/k;
		final int [][] subsets = new int[numberOfSubsets][2*k];
		for(int i=0;i<numberOfSubsets;i++){
			subsets[i][0] = 0+k*i; 
			subsets[i][1] = 1+k*i; 
			subsets[i][2] = 2+k*i; 
			subsets[i][3] = 3+k*i; 
			subsets[i][4] = 4+k*i; 
			subsets[i][5] = 0+k*i+dimReal; 
			subsets[i][6] = 1+k*i+dimReal; 
			subsets[i][7] = 2+k*i+dimReal; 
			subsets[i][8] = 3+k*i+dimReal; 
			subsets[i][9] = 4+k*i+dimReal; 
			System.out.println("oooo: " + i);
		}
		
		return subsets;
	}
	
	/**
	 * Pairs real index i with i+dimReal, e.g. dimReal=3 gives {0,3},{1,4},{2,5}.
	 */
	public static int[][] getMixedPairStructure(int dimReal, int dimDis) {
		final int numberOfSubsets = dimReal;
		final int [][] subsets = new int[numberOfSubsets][2];
		for(int i=0;i<numberOfSubsets;i++){
			subsets[i][0] = 0+i; 
			subsets[i][1] = 0+i+dimReal; 
		}
		return subsets;
	}
	
	/**
	 * Fixed rows {0} and {1}; the first relies on Java zero-filling new arrays.
	 */
	public static int[][] getMIX1Structure(int dimReal, int dimDis) {
		final int [][] subsets = new int[2][];
		subsets[0] = new int [1];
		subsets[1] = new int[] {1};
		return subsets;
	}
	

	/**
	 * Fixed rows {0,2}, {1,3} and {2,3,4}.
	 */
	public static int[][] getMIX2Structure(int dimReal, int dimDis) {
		final int [][] subsets = new int[3][];
		subsets[0] = new int [2];
		subsets[0][1] = 2;
		subsets[1] = new int[] {1, 3};
		subsets[2] = new int[] {2, 3, 4};
	
		return subsets;
	}

	/**
	 * Fixed rows {0,1}, {1,2} and {0,2}.
	 */
	public static int[][] getMIX3Structure(int dimReal, int dimDis) {
		final int [][] subsets = new int[3][];
		subsets[0] = new int [2];
		subsets[0][1] = 1;
		subsets[1] = new int[] {1, 2};
		subsets[2] = new int[2];
		subsets[2][1] = 2;
	
		return subsets;
	}

	/**
	 * Reads rows from ./FOS_structure.txt, one line per row with whitespace-separated integers;
	 * the dimensions are ignored. A first pass counts lines to size the outer array and a second
	 * fills it, so a blank line becomes an empty row. On IOException the result is null or partly
	 * filled; a non-integer token throws NumberFormatException.
	 */
	public static int[][] getFosFromFile(int dimReal, int dimDis)
	{
		 int[][] subsets = null;
         BufferedReader br = null;

         try {

             String sCurrentLine;
             int line;

             br = new BufferedReader(new FileReader("./FOS_structure.txt"));

             line = 0;
             while ((sCurrentLine = br.readLine()) != null) {
                 line++;
             }

             subsets = new int[line][];
             br.close();

             br = new BufferedReader(new FileReader("./FOS_structure.txt"));

             line = 0;
             // The file must not grow between passes, or line runs past the counted length.
             while ((sCurrentLine = br.readLine()) != null) {
                     StringTokenizer st = new StringTokenizer(sCurrentLine);
                     int subVars = st.countTokens();

                     subsets[line] = new int[subVars];

                     for (int i = 0; i < subVars; i++) {
                         int token = Integer.parseInt(st.nextToken());
                         subsets[line][i] = token;
                     }
                 line++;
             }

         } catch (IOException e) {
             e.printStackTrace();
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
	 * Fixed rows {0,3}, {1,4}, {2,5} and {0}.
	 */
	public static int[][] getMIX4Structure(int dimReal, int dimDis) {
		final int [][] subsets = new int[4][];
		subsets[3] = new int[1];
		subsets[0] = new int [2];
		subsets[0][1] = 3;
		subsets[1] = new int[] {1, 4};
		subsets[2] = new int[] {2, 5};
	
		return subsets;
	}

	/**
	 * Ten fixed rows of eleven: row i holds 0 through 9 then 10+i, so rows differ only in their
	 * last index.
	 */
	public static int[][] getSymmStructure(int dimReal, int dimDis) {
		final int [][] subsets = new int[10][];
		subsets[0] = new int [11];
		subsets[0][1] = 1;
		subsets[0][2] = 2;
		subsets[0][3] = 3;
		subsets[0][4] = 4;
		subsets[0][5] = 5;
		subsets[0][6] = 6;
		subsets[0][7] = 7;
		subsets[0][8] = 8;
		subsets[0][9] = 9;
		subsets[0][10] =10;
		subsets[1] = new int [11];
		subsets[1][1] = 1;
		subsets[1][2] = 2;
		subsets[1][3] = 3;
		subsets[1][4] = 4;
		subsets[1][5] = 5;
		subsets[1][6] = 6;
		subsets[1][7] = 7;
		subsets[1][8] = 8;
		subsets[1][9] = 9;
		subsets[1][10]=11;
		subsets[2] = new int [11];
		subsets[2][1] = 1;
		subsets[2][2] = 2;
		subsets[2][3] = 3;
		subsets[2][4] = 4;
		subsets[2][5] = 5;
		subsets[2][6] = 6;
		subsets[2][7] = 7;
		subsets[2][8] = 8;
		subsets[2][9] = 9;
		subsets[2][10]=12;
		subsets[3] = new int [11];
		subsets[3][1] = 1;
		subsets[3][2] = 2;
		subsets[3][3] = 3;
		subsets[3][4] = 4;
		subsets[3][5] = 5;
		subsets[3][6] = 6;
		subsets[3][7] = 7;
		subsets[3][8] = 8;
		subsets[3][9] = 9;
		subsets[3][10]=13;
		subsets[4] = new int [11];
		subsets[4][1] = 1;
		subsets[4][2] = 2;
		subsets[4][3] = 3;
		subsets[4][4] = 4;
		subsets[4][5] = 5;
		subsets[4][6] = 6;
		subsets[4][7] = 7;
		subsets[4][8] = 8;
		subsets[4][9] = 9;
		subsets[4][10]=14;
		subsets[5] = new int [11];
		subsets[5][1] = 1;
		subsets[5][2] = 2;
		subsets[5][3] = 3;
		subsets[5][4] = 4;
		subsets[5][5] = 5;
		subsets[5][6] = 6;
		subsets[5][7] = 7;
		subsets[5][8] = 8;
		subsets[5][9] = 9;
		subsets[5][10]=15;
		subsets[6] = new int [11];
		subsets[6][1] = 1;
		subsets[6][2] = 2;
		subsets[6][3] = 3;
		subsets[6][4] = 4;
		subsets[6][5] = 5;
		subsets[6][6] = 6;
		subsets[6][7] = 7;
		subsets[6][8] = 8;
		subsets[6][9] = 9;
		subsets[6][10]=16;
		subsets[7] = new int [11];
		subsets[7][1] = 1;
		subsets[7][2] = 2;
		subsets[7][3] = 3;
		subsets[7][4] = 4;
		subsets[7][5] = 5;
		subsets[7][6] = 6;
		subsets[7][7] = 7;
		subsets[7][8] = 8;
		subsets[7][9] = 9;
		subsets[7][10]=17;
		subsets[8] = new int [11];
		subsets[8][1] = 1;
		subsets[8][2] = 2;
		subsets[8][3] = 3;
		subsets[8][4] = 4;
		subsets[8][5] = 5;
		subsets[8][6] = 6;
		subsets[8][7] = 7;
		subsets[8][8] = 8;
		subsets[8][9] = 9;
		subsets[8][10]=18;
		subsets[9] = new int [11];
		subsets[9][1] = 1;
		subsets[9][2] = 2;
		subsets[9][3] = 3;
		subsets[9][4] = 4;
		subsets[9][5] = 5;
		subsets[9][6] = 6;
		subsets[9][7] = 7;
		subsets[9][8] = 8;
		subsets[9][9] = 9;
		subsets[9][10]=19;
	
		return subsets;
	}

	public static int[][] getMIX6Structure(int dimReal, int dimDis) {
		final int [][] subsets = new int[6][];
		subsets[0] = new int [] {1, 8};
		subsets[1] = new int [] {2, 9};
		subsets[2] = new int[] {3, 7};
		subsets[3] = new int[] {4, 8};
		subsets[4] = new int[] {5, 9};
		subsets[5] = new int[] {6, 10};
	
		return subsets;
	}

}
