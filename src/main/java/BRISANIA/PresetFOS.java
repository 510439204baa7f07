/*
 * Builds preset index structures as int[][] arrays, each row a subset of variable indices drawn
 * from 0..numC+numD-1, where the layout-based builders place the numC indices first and the numD
 * indices after them. Some builders fill rows from a shuffled identity permutation. Others lay out
 * blocks of five or pairs linking i to i+numC, several return fixed tables, and one reads rows of
 * whitespace-separated integers from FOS_structure.txt in the working directory. The methods share
 * no state and can be called in any order.
 */
package BRISANIA;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PresetFOS {
	/**
	 * Integer codes for the structure kinds; none of the builders in this class reads them.
	 */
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
	 * Returns numC+numD singleton rows holding a random permutation, so each index appears exactly
	 * once; e.g. numC=2, numD=1 could give {{2},{0},{1}}, and both zero gives an empty array.
	 */
	public static int[][] getUnivariateSetStructure(int numC, int numD){
		int numberOfSubsets = numC+numD;
		int[][] subsets = new int[numberOfSubsets][1]; 
		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++){
			shuff[i] = i;
		}
		// Arrays.asList is a fixed-size view over shuff, so the shuffle reorders shuff in place;
		// Collections.shuffle without a Random argument uses its own source, not
		// StaticFunctions.rand.
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		for (int i = 0; i < numberOfSubsets; i++){
			subsets[i][0]= randSeqList.get(i);
		}
		return subsets;
	}

	/**
	 * Same random permutation as the univariate builder, but every row is {index, 0} with the
	 * second column fixed at 0.
	 */
	public static int[][] getUnivariateMixSetStructure(int numC, int numD){
		int numberOfSubsets = numC+numD;
		int[][] subsets = new int[numberOfSubsets][2]; 
		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++){
			shuff[i] = i;
		}
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		for (int i = 0; i < numberOfSubsets; i++){
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}
		return subsets;
	}

	/**
	 * Integer division sets the row count; e.g. numC=4, numD=2 gives 4 rows: rows 0 and 1 hold
	 * {0}, and rows 2 and 3 hold i+4-2, giving {4} and {5}. An odd numC drops the remainder, so
	 * numC=5 yields 2+numD rows.
	 */
	public static int[][] getBalancedUnivariateSetStructure(int numC, int numD){
		int numberOfSubsets = numC/2+numD;
		int[][] subsets = new int[numberOfSubsets][1]; 
		for (int i = 0; i < numC/2; i++){
			subsets[i][0] = 0;
		}
		for (int i = numC/2; i < numberOfSubsets; i++){
			subsets[i][0] = i+numC-numC/2;
		}
		return subsets;
	}

	/**
	 * Puts all indices of one domain in a single row: numC=0 gives {0..numD-1}, numD=0 gives
	 * {0..numC-1}, otherwise two rows, e.g. numC=2, numD=3 gives {{0,1},{2,3,4}}. Both zero
	 * returns one empty row.
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD){
		int[][] subsets;
		if (numC == 0){
			subsets = new int[1][numD];
			for (int i = 0; i < numD; i++){
				subsets[0][i] = i;
			}
			return subsets;
		}
		else if (numD == 0){
			subsets = new int[1][numC];
			for (int i = 0; i < numC; i++){
				subsets[0][i] = i;
			}
			return subsets;
		}


		int numberOfSubests = 2;
		subsets = new int[numberOfSubests][];
		subsets[0] = new int[numC];
		subsets[1] = new int[numD];
		for (int i = 0; i < numC; i++){
			subsets[0][i] = i;
		}
		for (int i = 0; i < numD; i++){
			subsets[1][i] = i + numC;
		}
		return subsets;
	}
	
	/**
	 * Lays out numC singleton rows {i}, then numD/5 rows of five consecutive indices starting at
	 * numC; e.g. numC=2, numD=10 gives {0},{1},{2..6},{7..11}. The last numD%5 indices land in no
	 * row.
	 */
	public static int[][] getTrapFunctionSetStructure(int numC, int numD){
		int k = 5;
		int numberOfSubsets = numC+numD/k;
		Integer[] shuff = new Integer[numberOfSubsets];
		for (int i = 0; i < numberOfSubsets; i++){
			shuff[i] = i;
		}
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);

		int[][] orderedSubsets = new int[numberOfSubsets][];
		for (int i = 0; i < numC; i++){
			orderedSubsets[i] = new int[1];
			orderedSubsets[i][0] = i;
		}
		for (int i = 0; i < numD/k; i++){
			orderedSubsets[i+numC] = new int[k];
			orderedSubsets[i+numC][0] = i*k+numC+0;
			orderedSubsets[i+numC][1] = i*k+numC+1;
			orderedSubsets[i+numC][2] = i*k+numC+2;
			orderedSubsets[i+numC][3] = i*k+numC+3;
			orderedSubsets[i+numC][4] = i*k+numC+4;
		}
		return orderedSubsets;
	}
	
	/**
	 * Builds numC/5 rows of ten indices: five consecutive ones plus the same five shifted by numC;
	 * e.g. numC=10 gives {0..4,10..14} and {5..9,15..19}. numD does not enter the layout.
	 */
	public static int[][] getMixedTrapStructure(int numC, int numD){
		int k = 5;
		int blocks = numC/k;
		int[][] subsets = new int[blocks][2*k];
		for (int i = 0; i < blocks; i++){
			subsets[i][0] = 0+k*i;
			subsets[i][1] = 1+k*i;
			subsets[i][2] = 2+k*i;
			subsets[i][3] = 3+k*i;
			subsets[i][4] = 4+k*i;
			subsets[i][5] = 0+k*i+numC;
			subsets[i][6] = 1+k*i+numC;
			subsets[i][7] = 2+k*i+numC;
			subsets[i][8] = 3+k*i+numC;
			subsets[i][9] = 4+k*i+numC;
			System.out.println("oooo: "+i);
		}

		return subsets;
	}
	
	/**
	 * Pairs each i in 0..numC-1 with i+numC, e.g. numC=3 gives {0,3},{1,4},{2,5}; numD is not
	 * read.
	 */
	public static int[][] getMixedPairStructure(int numC, int numD){
		int blocks = numC;
		int[][] subsets = new int[blocks][2];
		for (int i = 0; i < blocks; i++){
			subsets[i][0] = 0+i;
			subsets[i][1] = 0+i+numC;
		}

		return subsets;
	}

	/**
	 * This builder and the other getMIX and getSymm builders return fixed tables and read neither
	 * argument, so their indices do not scale with numC or numD.
	 */
	public static int[][] getMIX1Structure(int numC, int numD){
		int[][] subsets = new int[][]{
			new int[]{0},
			new int[]{1},
		};
		return subsets;
	}
	public static int[][] getMIX2Structure(int numC, int numD){
		int[][] subsets = new int[][]{
			new int[]{0,2},
			new int[]{1,3},
			new int[]{2,3,4},
		};
		return subsets;
	}
	public static int[][] getMIX3Structure(int numC, int numD){
		int[][] subsets = new int[][]{
			new int[]{0,1},
			new int[]{1,2},
			new int[]{0,2},
		};
		return subsets;
	}
	public static int[][] getMIX4Structure(int numC, int numD){
		int[][] subsets = new int[][]{
			new int[]{0,3},
			new int[]{1,4},
			new int[]{2,5},
			new int[]{0},

		};
		return subsets;
	}
	public static int[][] getMIX6Structure(int numC, int numD){
		int[][] subsets = new int[][]{
				new int[]{1,8},
				new int[]{2,9},
				new int[]{3,7},
				new int[]{4,8},
				new int[]{5,9},
				new int[]{6,10}
			};
		return subsets;
	}
	/**
	 * Ten rows that each share indices 0..9 and add one distinct index from 10 to 19.
	 */
	public static int[][] getSymmStructure(int numC, int numD){
		int[][] subsets = new int[][]{
			new int[]{0,1,2,3,4,5,6,7,8,9,10},
			new int[]{0,1,2,3,4,5,6,7,8,9,11},
			new int[]{0,1,2,3,4,5,6,7,8,9,12},
			new int[]{0,1,2,3,4,5,6,7,8,9,13},
			new int[]{0,1,2,3,4,5,6,7,8,9,14},
			new int[]{0,1,2,3,4,5,6,7,8,9,15},
			new int[]{0,1,2,3,4,5,6,7,8,9,16},
			new int[]{0,1,2,3,4,5,6,7,8,9,17},
			new int[]{0,1,2,3,4,5,6,7,8,9,18},
			new int[]{0,1,2,3,4,5,6,7,8,9,19},
	};
		return subsets;
	}

	/**
	 * Reads the file in two passes: the first counts lines to size the outer array, and the second
	 * turns each line's tokens into a row, so a blank line becomes an empty row. On an IOException
	 * the stack trace is printed and the null or partly filled array is returned. A non-integer
	 * token throws NumberFormatException, which is not caught here.
	 */
	public static int[][] getFosFromFile(int numC, int numD){
		int[][] subsets = null; 

		BufferedReader br = null;
		
		try {
			String sCurrentLine;
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			int line = 0;
			while ((sCurrentLine = br.readLine()) != null) {
				line++;
			}
			subsets = new int[line][];
			
			br.close();
			// A second reader is opened because the first has reached the end of the file. The
			// line count must not grow between passes, or subsets[line] indexes past the array.
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			line = 0;
			while ((sCurrentLine = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer (sCurrentLine);
				int subVars = st.countTokens();
				subsets[line] = new int[subVars];
				for (int i = 0; i < subVars; i++){
					subsets[line][i] = Integer.parseInt(st.nextToken());
				}
				line++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether parsing finished or threw, so the second reader is closed in both
			// cases.
			try {
				if (br != null)br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		return subsets;
	}

}
