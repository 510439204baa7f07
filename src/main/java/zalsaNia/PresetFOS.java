/*
 * Builds preset structures of variable subsets, each returned as an int[][] whose rows list
 * variable indices. Continuous variables are numbered 0 to numC-1 and discrete ones from numC
 * upward, as the per-domain and trap layouts show. Some layouts are derived from numC and numD,
 * two shuffle their rows with Collections.shuffle, and several are fixed tables that ignore both
 * arguments. getFosFromFile reads the rows from a text file, and the FOSTYPE constants give each
 * layout a numeric code.
 */
package zalsaNia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PresetFOS {

    /**
     * Nothing in this class reads these codes.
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

    public static int[][] getUnivariateSetStructure(int numC, int numD) {
        int[][] subsets;
        int numberOfSubsets = numC + numD;

        subsets = new int[numberOfSubsets][1];

        Integer[] shuff = new Integer[numberOfSubsets];
        for (int i = 0; i < numberOfSubsets; i++) {
            shuff[i] = i;
        }

        // Arrays.asList is backed by shuff, so the shuffle reorders the indices in place. It uses
        // the shuffle's own default randomness, not StaticFunctions.rand.
        List<Integer> randSeqList = Arrays.asList(shuff);

        Collections.shuffle(randSeqList);

        for (int i = 0; i < numberOfSubsets; i++) {
            // Each of the numC + numD indices appears once as a singleton subset, in random order.
            subsets[i][0] = (int) randSeqList.get(i);
        }

        return subsets;
    }

    public static int[][] getUnivariateMixSetStructure(int numC, int numD) {
        int[][] subsets;
        int numberOfSubsets = numC + numD;

        subsets = new int[numberOfSubsets][2];

        Integer[] shuff = new Integer[numberOfSubsets];
        for (int i = 0; i < numberOfSubsets; i++) {
            shuff[i] = i;
        }

        List<Integer> randSeqList = Arrays.asList(shuff);

        Collections.shuffle(randSeqList);

        for (int i = 0; i < numberOfSubsets; i++) {
            subsets[i][0] = (int) randSeqList.get(i);
            // Every row is {index, 0}, so each subset also names variable 0; for variable 0 itself
            // the row is {0, 0}.
            subsets[i][1] = 0;
        }

        return subsets;
    }

    public static int[][] getBalancedUnivariateSetStructure(int numC, int numD) {
        int[][] subsets;
        // numC=4 and numD=2 give {0},{0},{4},{5}: the first numC/2 subsets all name variable 0,
        // and the rest are the discrete indices numC to numC+numD-1 as singletons. Continuous
        // variables other than 0 appear in no subset.
        int numberOfSubsets = numC / 2 + numD;

        subsets = new int[numberOfSubsets][1];

        for (int i = 0; i < numC / 2; i++) {
            subsets[i][0] = 0;
        }
        for (int i = numC / 2; i < numberOfSubsets; i++) {
            subsets[i][0] = i + numC - numC / 2;
        }

        return subsets;
    }

    public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD) {
        int numberOfSubests;
        int[][] subsets;

        // With one domain absent, a single subset holds all indices of the other; with both
        // present there is one subset per domain. If both counts are zero, one empty subset is
        // returned.
        if (numC == 0) {
            subsets = new int[1][numD];
            for (int i = 0; i < numD; i++) {
                subsets[0][i] = i;
            }

            return subsets;
        } else if (numD == 0) {
            subsets = new int[1][numC];
            for (int i = 0; i < numC; i++) {
                subsets[0][i] = i;
            }

            return subsets;
        } else {
            numberOfSubests = 2;
            subsets = new int[numberOfSubests][];
            subsets[0] = new int[numC];
            subsets[1] = new int[numD];

            for (int i = 0; i < numC; i++) {
                subsets[0][i] = i;
            }

            for (int i = 0; i < numD; i++) {
                subsets[1][i] = i + numC;
            }

            return subsets;
        }
    }

    public static int[][] getTrapFunctionSetStructure(int numC, int numD) {
        int k = 5;
        // Integer division drops any discrete variables beyond a multiple of k. For example, numC=10 and
        // numD=10 give {0},...,{9},{10..14},{15..19}.
        int numberOfSubsets = numC + numD / k;

        Integer[] shuff = new Integer[numberOfSubsets];
        for (int i = 0; i < numberOfSubsets; i++) {
            shuff[i] = i;
        }

        List<Integer> randSeqList = Arrays.asList(shuff);

        Collections.shuffle(randSeqList);

        int[][] orderedSubsets = new int[numberOfSubsets][];

        // Rows stay in index order: continuous singletons first, then the five-wide discrete
        // blocks.
        for (int i = 0; i < numC; i++) {
            orderedSubsets[i] = new int[1];
            orderedSubsets[i][0] = (i);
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

    public static int[][] getMixedTrapStructure(int numC, int numD) {
        int k = 5;
        // Each of the numC/5 subsets joins five consecutive continuous indices with the discrete
        // indices at the same offset. numC=10 gives {0..4,10..14} and {5..9,15..19}. numD is not
        // read, and continuous variables past a multiple of five appear in no subset. A line is
        // printed per block.
        int blocks = numC / k;

        int[][] subsets;
        subsets = new int[blocks][2 * k];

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
            System.out.println("oooo: " + i);
        }

        return subsets;
    }

    public static int[][] getMixedPairStructure(int numC, int numD) {
        int blocks = numC;
        int[][] subsets;
        // Builds numC subsets {i, i+numC}, pairing each continuous variable with the discrete one
        // at the same position; numD is not read.
        subsets = new int[blocks][2];

        for (int i = 0; i < blocks; i++) {
            subsets[i][0] = 0 + i;
            subsets[i][1] = 0 + i + numC;
        }

        return subsets;
    }

    public static int[][] getMIX1Structure(int numC, int numD) {
        int[][] subsets;
        // Fixed singletons {0} and {1}. Neither argument is read, as in the other MIX and
        // symmetric tables.
        subsets = new int[2][];
        subsets[0] = new int[1];
        subsets[1] = new int[]{1};

        return subsets;
    }

    public static int[][] getMIX2Structure(int numC, int numD) {
        int[][] subsets;
        subsets = new int[3][];
        subsets[0] = new int[]{0, 2};
        subsets[1] = new int[]{1, 3};
        subsets[2] = new int[]{2, 3, 4};

        return subsets;
    }

    public static int[][] getMIX3Structure(int numC, int numD) {
        int[][] subsets;
        subsets = new int[3][];
        subsets[0] = new int[]{0, 1};
        subsets[1] = new int[]{1, 2};
        subsets[2] = new int[]{0, 2};

        return subsets;
    }

    public static int[][] getFosFromFile(int numC, int numD) {
        int[][] subsets = null;

        BufferedReader br = null;

        try {

            String sCurrentLine;

            // The path is relative to the process working directory. Each line is one subset of
            // whitespace-separated indices, and a blank line gives an empty subset.
            br = new BufferedReader(new FileReader("./FOS_structure.txt"));

            // first pass counts the subsets, second pass reads them
            int line = 0;
            while ((sCurrentLine = br.readLine()) != null) {
                line++;
            }

            // The count from the first pass sizes the outer array, so a second reader is opened to
            // read the same lines again.
            subsets = new int[line][];
            br.close();
            br = null;
            br = new BufferedReader(new FileReader("./FOS_structure.txt"));

            line = 0;
            while ((sCurrentLine = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(sCurrentLine);
                int subSize = st.countTokens();

                subsets[line] = new int[subSize];
                for (int i = 0; i < subSize; i++) {
                    // A non-integer token throws NumberFormatException, which is not caught here.
                    // An IOException is rethrown as an UncheckedIOException.
                    subsets[line][i] = Integer.parseInt(st.nextToken());
                }

                line++;
            }

        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read FOS structure file", e);
        } finally {
            try {
                // Closes whichever reader is still open. A failure here is printed and does not
                // replace the returned result or an exception already thrown.
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return subsets;
    }

    public static int[][] getMIX4Structure(int numC, int numD) {
        int[][] subsets;
        subsets = new int[4][];
        // A new int[1] holds {0}, so the fourth subset is {0}, overlapping the first.
        subsets[3] = new int[1];
        subsets[0] = new int[]{0, 3};
        subsets[1] = new int[]{1, 4};
        subsets[2] = new int[]{2, 5};

        return subsets;
    }

    public static int[][] getSymmStructure(int numC, int numD) {
        int[][] subsets;
        subsets = new int[10][];
        // The ten subsets share indices 0 to 9, and each adds one of 10 to 19.
        subsets[0] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        subsets[1] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11};
        subsets[2] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12};
        subsets[3] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 13};
        subsets[4] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 14};
        subsets[5] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 15};
        subsets[6] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 16};
        subsets[7] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17};
        subsets[8] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18};
        subsets[9] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19};

        return subsets;
    }

    public static int[][] getMIX6Structure(int numC, int numD) {
        int[][] subsets;
        subsets = new int[6][];
        subsets[0] = new int[]{1, 8};
        subsets[1] = new int[]{2, 9};
        subsets[2] = new int[]{3, 7};
        subsets[3] = new int[]{4, 8};
        subsets[4] = new int[]{5, 9};
        subsets[5] = new int[]{6, 10};

        return subsets;
    }
}
