/*
 * Builds subset structures over variable indices, each returned as a jagged int[][] whose rows are
 * subsets. Generators that use numC and numD place continuous variables at 0..numC-1 and discrete
 * ones at numC..numC+numD-1. Some generators shuffle the order of their subsets with
 * Collections.shuffle. The MIX and symmetric structures are hand-written constants that ignore
 * both arguments, and getFosFromFile reads its structure from a text file.
 */
package quareVik;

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
	
	
	/**
	 * One singleton per variable, in random order. Arrays.asList writes the shuffle back into
	 * shuff, so numC 2 and numD 1 might give {{2},{0},{1}}. Collections.shuffle uses its own
	 * random source, not StaticFunctions.rand.
	 */
	public static int[][] getUnivariateSetStructure(int numC, int numD){
		int numberOfSubsets = numC+numD;
		System.out.println("num of sub "+numberOfSubsets);
		int[][] subsets = new int[numberOfSubsets][1];
		Integer[] shuff = new Integer[numberOfSubsets];
		
		for(int i = 0 ; i < numberOfSubsets ; i++){
			shuff[i] = i;
		}
		
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		for(int i = 0; i< numberOfSubsets ; i++){
			subsets[i][0] = randSeqList.get(i);
		}
		
		return subsets;
	}
	
	/**
	 * Like the univariate structure, except that each subset is a pair whose second entry is
	 * always 0, so the subset drawn for variable 0 becomes {0,0}.
	 */
	public static int[][] getUnivariateMixSetStructure(int numC, int numD){
		int numberOfSubsets = numC+numD;
		int[][] subsets = new int[numberOfSubsets][2];
		Integer[] shuff = new Integer[numberOfSubsets];
		for(int i = 0 ; i < numberOfSubsets ; i++){
			shuff[i] = i;
		}
		
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		for(int i = 0; i< numberOfSubsets ; i++){
			subsets[i][0] = randSeqList.get(i);
			subsets[i][1] = 0;
		}
		
		
		return subsets;
		
	}
	
	/**
	 * All continuous variables collapse into numC/2 copies of {0}, followed by one singleton per
	 * discrete index. With numC 4 and numD 3 there are 5 subsets, {0},{0},{4},{5},{6}; the offset
	 * numC-numC/2 maps i=2 to index numC.
	 */
	public static int[][] getBalancedUnivariateSetStructure(int numC, int numD){
		int numberOfSubsets = (int)(numC/2+numD);
		int[][] subsets = new int[numberOfSubsets][1];
		for(int i = 0; i<(numC/2);i++){
			subsets[i][0] = 0;
		}
		for(int i = (numC/2); i< (numberOfSubsets) ; i++){
			subsets[i][0] = (i+numC-(numC/2));
		}
		return subsets;
	}
	/**
	 * One subset per non-empty domain: numC 2 and numD 3 give {0,1},{2,3,4}. If one count is 0,
	 * only the other domain's subset is built; if both are 0, the numC==0 branch returns a single
	 * empty subset.
	 */
	public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD){
		int[][] subsets;
		if(numC == 0){
			subsets = new int[1][numD];
			// for each d set a single subset fos with all the vars
			for(int i = 0 ; i < numD ;i++){
				subsets[0][i] = i;
			}
			return subsets;
		}
		else if(numD == 0){
			subsets = new int[1][numC];
			// for each c set c single subset fos with all the vars
			for(int i = 0 ; i < numC ;i++){
				subsets[0][i] = i;
			}
			return subsets;
		}
		else{
			int numberOfSubests = 2;
			subsets = new int[numberOfSubests][];
			subsets[0] = new int[numC];
			subsets[1] = new int[numD];
			// for each c set c single subset fos with all the vars
			for(int i = 0 ; i < numC ;i++){
				subsets[0][i] = i;
			}
			// for each d set a single subset fos with all the vars
			for(int i = 0 ; i < numD ;i++){
				subsets[1][i] = i+numC;
			}
			return subsets;
		}
	}
	
	/**
	 * Uses blocks of k = 5. Each continuous variable gets a singleton.
	 * Discrete variables form consecutive blocks of five, and the last numD%5 are left out. With
	 * numC 10 and numD 10 the result is {0},...,{9},{10..14},{15..19}.
	 */
	public static int[][] getTrapFunctionSetStructure(int numC, int numD){
		int k = 5;
		int numberOfSubsets = (int)(numC+numD/k);
		Integer[] shuff = new Integer[numberOfSubsets];
		for(int i = 0 ; i < numberOfSubsets ; i++){
			shuff[i] = i;
		}
		
		List<Integer> randSeqList = Arrays.asList(shuff);
		Collections.shuffle(randSeqList);
		
		int[][] orderedSubsets = new int[numberOfSubsets][];
		// set up the continial blocks
		for(int i = 0; i < numC; i++){
			orderedSubsets[i] = new int[1];
			orderedSubsets[i][0] = i;
		}
		// set up the discrete blocks
		for(int i = 0; i < (numD/k); i++){
			// Block i starts at numC+5i, so the blocks follow the continuous singletons without
			// gaps or overlap.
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
	 * Puts each block of five continuous indices 5i..5i+4 together with the discrete block
	 * numC+5i..numC+5i+4 in one ten-element subset; numC 10 gives {0..4,10..14},{5..9,15..19}.
	 * numD is not read, so the indices exist only when numD is at least 5*(numC/5). Continuous
	 * variables past the last full block get no subset.
	 */
	public static int[][] getMixedTrapStructure(int numC, int numD){
		int k = 5;
		int blocks = (int)(numC/k);
		int[][] subsets = new int[blocks][2*k];
		
		for(int i = 0 ; i < blocks ; i++){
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
			System.out.println("ooooooo: "+i);
		}
		
		return subsets;
	}
	
	/**
	 * Links continuous variable i with discrete index numC+i, so numC 3 gives {0,3},{1,4},{2,5}.
	 * numD is not read, so it must be at least numC for every index to exist.
	 */
	public static int[][] getMixedPairStructure(int numC, int numD){
		int blocks = (int)numC;
		int[][] subsets = new int[blocks][2];
		
		for(int i = 0 ; i < blocks ; i++){
			subsets[i][0] = 0+i;
			subsets[i][1] = 0+i+numC;
		}
		
		return subsets;
		
		
	}
	
	public static int[][] getMIX1Structure(int numC, int numD){
		// {{0},{1}}
		int[][] subsets = new int[2][];
		// The single entry of subset 0 is never assigned and keeps Java's default of 0.
		subsets[0] = new int[1];
		subsets[1] = new int[1];
		subsets[1][0] = 1;
		return subsets;
	}
	
	public static int[][] getMIX2Structure(int numC, int numD){
		// {{0,2},{1,3},{2,3,4}}
		int[][] subsets = new int[3][];
		subsets[0] = new int[2];
		subsets[0][1] = 2;
		subsets[0][0] = 0;
		
		subsets[1] = new int[2];
		subsets[1][1] = 3;
		subsets[1][0] = 1;
		
		subsets[2] = new int[3];
		subsets[2][2] = 4;
		subsets[2][1] = 3;
		subsets[2][0] = 2;
		
		return subsets;
	}
	
	public static int[][] getMIX3Structure(int numC, int numD){
		// {{0,1},{1,2},{0,2}}
		int[][] subsets = new int[3][];
		subsets[0] = new int[2];
		subsets[0][1] = 1;
		subsets[0][0] = 0;
		
		subsets[1] = new int[2];
		subsets[1][1] = 2;
		subsets[1][0] = 1;
		
		subsets[2] = new int[2];
		// Entry 0 of this subset is never assigned, so it holds the default 0.
		subsets[2][1] = 2;
		
		return subsets;
	}
	
	/**
	 * Reads ./FOS_structure.txt from the working directory in two passes: the first counts lines
	 * to size the outer array, and the second tokenizes each line into one row. A blank line
	 * yields an empty subset, and a non-integer token throws NumberFormatException out of the
	 * method. On IOException the stack trace is printed. The result is then null if the failure
	 * came before the array was sized; otherwise rows from the failing line onward are null. numC
	 * and numD are not read.
	 */
	public static int[][] getFosFromFile(int numC, int numD){
		// Each line of the file holds one subset, with its variable indices
		// separated by whitespace.
		BufferedReader br = null;
		int[][] subsets = null;
		try {
			String sCurrentLine;
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			int line = 0 ;
			while ((sCurrentLine = br.readLine()) != null) {
				line++;
			}
			subsets = new int[line][];
			br.close();
			// Clearing br before reopening keeps the finally block from closing the first reader a
			// second time if the second open throws.
			br = null;
			br = new BufferedReader(new FileReader("./FOS_structure.txt"));
			line = 0;
			while ((sCurrentLine = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(sCurrentLine);
				int subVars = st.countTokens();
				subsets[line] = new int[subVars];
				for(int i = 0; i < subVars ; i++){
					subsets[line][i] = Integer.parseInt(st.nextToken());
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
	
	public static int[][] getMIX4Structure(int numC, int numD){
		// {{0,3},{1,4},{2,5},{0}}
		int[][] subsets = new int[4][];
		subsets[0] = new int[2];
		subsets[0][1] = 3;
		subsets[0][0] = 0;
		
		subsets[1] = new int[2];
		subsets[1][1] = 4;
		subsets[1][0] = 1;
		
		subsets[2] = new int[2];
		subsets[2][1] = 5;
		subsets[2][0] = 2;
		
		// This subset's single entry is never assigned, so the final {0} comes from the default
		// value.
		subsets[3] = new int[1];
		return subsets;
	}
	public static int[][] getSymmStructure(int numC, int numD){
		// {{0,1,2,3,4,5,6,7,8,9,10},{0,1,2,3,4,5,6,7,8,9,11},{0,1,2,3,4,5,6,7,8,9,12},{0,1,2,3,4,5,6,7,8,9,13},{0,1,2,3,4,5,6,7,8,9,14},{0,1,2,3,4,5,6,7,8,9,15},{0,1,2,3,4,5,6,7,8,9,16},{0,1,2,3,4,5,6,7,8,9,17},{0,1,2,3,4,5,6,7,8,9,18},{0,1,2,3,4,5,6,7,8,9,19}}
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
	 * Six fixed pairs that ignore numC and numD; index 0 appears in none of them.
	 */
	public static int[][] getMIX6Structure(int numC, int numD){
		//{{1,8},{2,9},{3,7},{4,8},{5,9},{6,10}}
		int[][] subsets = new int[6][];
		subsets[0] = new int[2];
		subsets[0][1] = 8;
		subsets[0][0] = 1;
		
		subsets[1] = new int[2];
		subsets[1][1] = 9;
		subsets[1][0] = 2;
		
		subsets[2] = new int[2];
		subsets[2][1] = 7;
		subsets[2][0] = 3;
		
		subsets[3] = new int[2];
		subsets[3][1] = 8;
		subsets[3][0] = 4;
		
		subsets[4] = new int[2];
		subsets[4][1] = 9;
		subsets[4][0] = 5;
		
		subsets[5] = new int[2];
		subsets[5][1] = 10;
		subsets[5][0] = 6;
		
		return subsets;
	}
	
	
	
	
	
	
	
}
