package dradeNia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 *
 * Contains the preset FOS structures
 *
 */
public class PresetFOS {

    // 0 univariate
    static final int FOSTYPE_UNIVARIATE = 0;
    // 1 balanced univariate
    static final int FOSTYPE_BALANCED_UNIVARIATE = 1; // special case

    // 2 univariate, separate domains
    static final int FOSTYPE_MIXED_UNIVARIATE = 2;
    // 3 fully linked per domain
    static final int FOSTYPE_FULLY_LINKED_DOMAIN = 3;
    // 4 seperate trap functions
    static final int FOSTYPE_TRAP = 4;
    // 5 mixed trap
    static final int FOSTYPE_MIXED_TRAP = 5;
    // 6 pair mixed trap
    static final int FOSTYPE_MIXED_PAIR = 6;
    // 7 mix4
    static final int FOSTYPE_MIX4 = 7;
    // 8 symmetric
    static final int FOSTYPE_SYMMETRIC = 8;
    // 9 load from file
    static final int FOSTYPE_LOAD_FILE = 9;
    // 10 iAM only
    static final int FOSTYPE_ONLY_iAM = 10;

    /**
     * Every variable gets its own subset; the subsets are in random order.
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return one single-variable subset per variable, shuffled
     */
    public static int[][] getUnivariateSetStructure(int numC, int numD) {
        // Variable ids are 0..numC-1 for the continuous variables and numC..numC+numD-1 for the
        // discrete ones. Collections.shuffle without an argument uses its own random source, so
        // seeding StaticFunctions.rand does not fix this order.
        int numberOfSubsets = numC + numD;
        int[][] subsets = new int[numberOfSubsets][1];

        // shuffle cluster id's
        Integer shuff[] = new Integer[numberOfSubsets];
        for (int i = 0; i < numberOfSubsets; i++) {
            shuff[i] = i;
        }
        // Arrays.asList is backed by shuff, so shuffling the list also permutes shuff.
        List<Integer> randSeqList = Arrays.asList(shuff);
        Collections.shuffle(randSeqList);

        for (int i = 0; i < numberOfSubsets; i++) {
            subsets[i][0] = randSeqList.get(i).intValue();
        }

        return subsets;
    }

    /**
     * Every variable gets its own subset in random order; each subset also
     * holds a second entry set to 0.
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return shuffled subsets of the form {variable, 0}
     */
    public static int[][] getUnivariateMixSetStructure(int numC, int numD) {

        int numberOfSubsets = numC + numD;
        int[][] subsets = new int[numberOfSubsets][2];

        // shuffle variables
        Integer shuff[] = new Integer[numberOfSubsets];
        for (int i = 0; i < numberOfSubsets; i++) {
            shuff[i] = i;
        }
        // Backed by shuff, so the shuffle permutes shuff as well.
        List<Integer> randSeqList = Arrays.asList(shuff);
        Collections.shuffle(randSeqList);

        for (int i = 0; i < numberOfSubsets; i++) {
            subsets[i][0] = randSeqList.get(i).intValue();
            subsets[i][1] = 0;
        }

        return subsets;
    }

    /**
     *
     * @return
     */
    public static int[][] getBalancedUnivariateSetStructure(int numC, int numD) {
        // For numC = 4 and numD = 3 this gives five subsets: [0], [0], [4], [5], [6]. The first
        // numC/2 subsets all hold variable 0. The rest hold the discrete ids, counted from numC.
        int numberOfSubsets = numC / 2 + numD;
        int[][] subsets = new int[numberOfSubsets][1];

        // make the clusters
        for (int i = 0; i < numC / 2; i++) {
            subsets[i][0] = 0;
        }
        for (int i = numC / 2; i < numberOfSubsets; i++) {
            subsets[i][0] = i + numC - numC / 2;
        }

        return subsets;
    }

    /**
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return
     */
    public static int[][] getFullyLinkedPerDomainSetStructure(int numC, int numD) {
        int[][] subsets;

        // An empty domain yields one subset holding the other domain. If both counts are 0, the
        // result is a single empty subset.
        if (numC == 0) {
            subsets = new int[1][numD];
            for (int i = 0; i < numD; i++) {
                subsets[0][i] = i;
            }
            return subsets;
        }
        if (numD == 0) {
            subsets = new int[1][numC];
            for (int i = 0; i < numC; i++) {
                subsets[0][i] = i;
            }
            return subsets;
        }

        int numberOfSubests = 2;
        subsets = new int[numberOfSubests][];

        subsets[0] = new int[numC];
        subsets[1] = new int[numD];

        for (int i = 0; i < numC; i++) {
            subsets[0][i] = i;
        }
        for (int i = 0; i < numD; i++) {
            // Discrete ids follow after the continuous ones.
            subsets[1][i] = i + numC;
        }

        return subsets;
    }

    /**
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return an array containing the ordered cluster id's
     */
    public static int[][] getTrapFunctionSetStructure(int numC, int numD) {
        // trap function of size 5
        int k = 5;

        // dependency structure
        int numberOfSubsets = numC + numD / k;

        // shuffled cluster order (not used for the result)
        Integer shuff[] = new Integer[numberOfSubsets];
        for (int i = 0; i < numberOfSubsets; i++) {
            shuff[i] = i;
        }
        List<Integer> randSeqList = Arrays.asList(shuff);
        Collections.shuffle(randSeqList);

        int[][] orderedSubsets = new int[numberOfSubsets][];
        // For numC = 10 and numD = 10 the result is [0], ..., [9], [10..14], [15..19]. Any discrete
        // variables beyond a multiple of k are left out.
        for (int i = 0; i < numC; i++) {
            orderedSubsets[i] = new int[1];
            orderedSubsets[i][0] = i;
        }
        // add the discrete variables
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

        // dependency structure
        int blocks = numC / k;
        // Block i joins continuous 5i..5i+4 with discrete numC+5i..numC+5i+4. For numC = 10 this
        // gives [0..4, 10..14] and [5..9, 15..19]. numD is not read, so the discrete ids are only
        // valid when numD is at least numC rounded down to a multiple of 5.
        int[][] subsets = new int[blocks][2 * k];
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

    /**
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return
     */
    public static int[][] getMixedPairStructure(int numC, int numD) {

        // Pair i couples continuous i with discrete numC+i. numD is not read, so the ids are only
        // valid when numD >= numC.
        int blocks = numC;
        int[][] subsets = new int[blocks][2];
        for (int i = 0; i < blocks; i++) {
            subsets[i][0] = 0 + i;
            subsets[i][1] = 0 + i + numC;
        }

        return subsets;
    }

    /**
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return
     */
    public static int[][] getMIX1Structure(int numC, int numD) {
        // The result is fixed at [[0], [1]], whatever the arguments.
        int[][] subsets = new int[2][];

        subsets[0] = new int[1];
        subsets[1] = new int[]{1};
        return subsets;
    }

    public static int[][] getMIX2Structure(int numC, int numD) {
        int[][] subsets = new int[3][];

        // Fixed structure. Both arguments are ignored.
        subsets[0] = new int[]{0, 2};
        subsets[1] = new int[]{1, 3};
        subsets[2] = new int[]{2, 3, 4};
        return subsets;
    }

    public static int[][] getMIX3Structure(int numC, int numD) {
        int[][] subsets = new int[3][];

        // The unset entries stay 0, so the result is [[0, 1], [1, 2], [0, 2]].
        subsets[0] = new int[2];
        subsets[0][1] = 1;
        subsets[1] = new int[]{1, 2};
        subsets[2] = new int[2];
        subsets[2][1] = 2;
        return subsets;
    }

    /**
     * Read a FOS from a file "FOS_structure.txt". Each line is one cluster,
     * given as whitespace-separated variable ids. E.g. the lines
     * "0 1 2", "2 1 4", "4 5 5" and "0 3 3"
     * give the cluster structure [[0,1,2],[2,1,4],[4,5,5],[0,3,3]]
     *
     * @param numC
     * @param numD
     * @return
     */
    public static int[][] getFosFromFile(int numC, int numD) {
        int[][] subsets = null;
        BufferedReader br = null;

        try {
            // The file is read twice. The first pass counts lines to size the array, and the
            // second fills it. A blank line becomes an empty subset. The path is relative to the
            // working directory.
            int line = 0;
            String sCurrentLine;

            // read in the number of lines in the FOS
            br = new BufferedReader(new FileReader("./FOS_structure.txt"));
            line = 0;
            while ((sCurrentLine = br.readLine()) != null) {
                line++;
            }
            subsets = new int[line][];
            br.close();
            br = null;

            // read in the FOS
            br = new BufferedReader(new FileReader("./FOS_structure.txt"));
            line = 0;
            while ((sCurrentLine = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(sCurrentLine);
                int subVars = st.countTokens();
                subsets[line] = new int[subVars];

                for (int i = 0; i < subVars; i++) {
                    subsets[line][i] = Integer.parseInt(st.nextToken());
                }
                line++;
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Could not read ./FOS_structure.txt", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return subsets;
    }

    /**
     * Couples the variable pairs (0,3), (1,4) and (2,5), plus a single
     * subset holding variable 0.
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return
     */
    public static int[][] getMIX4Structure(int numC, int numD) {
        int[][] subsets = new int[4][];

        // Index 3 is allocated first but ends up last, holding variable 0.
        subsets[3] = new int[1];
        subsets[0] = new int[]{0, 3};

        subsets[1] = new int[]{1, 4};

        subsets[2] = new int[]{2, 5};

        return subsets;
    }

    /**
     * Each subset couples variables 0 to 9 with one of the variables 10 to 19.
     *
     * @param numC the number of continuous variables
     * @param numD the number of discrete variables
     * @return
     */
    public static int[][] getSymmStructure(int numC, int numD) {

        int[][] subsets = new int[10][];

        // Each subset is freshly allocated, so reusing "a" does not make subsets share an array.
        // Index 0 keeps the default value 0, so subset i is {0..9, 10+i}.
        int[] a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 10;

        subsets[0] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 11;

        subsets[1] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 12;

        subsets[2] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 13;

        subsets[3] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 14;

        subsets[4] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 15;

        subsets[5] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 16;

        subsets[6] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 17;

        subsets[7] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 18;

        subsets[8] = a;
        a = new int[11];
        a[1] = 1;
        a[2] = 2;
        a[3] = 3;
        a[4] = 4;
        a[5] = 5;
        a[6] = 6;
        a[7] = 7;
        a[8] = 8;
        a[9] = 9;
        a[10] = 19;

        subsets[9] = a;

        return subsets;
    }

    public static int[][] getMIX6Structure(int numC, int numD) {

        int[][] subsets = new int[6][];

        // Fixed structure. Both arguments are ignored.
        subsets[0] = new int[]{1, 8};
        subsets[1] = new int[]{2, 9};
        subsets[2] = new int[]{3, 7};
        subsets[3] = new int[]{4, 8};
        subsets[4] = new int[]{5, 9};
        subsets[5] = new int[]{6, 10};

        return subsets;
    }

    /**
     * When using only the iAM linkage model, we need a dummy cluster.
     *
     * @param numC
     * @param numD
     * @return
     */
    public static int[][] getOnlyIamalgam(int numC, int numD) {
        // a single cluster holding variable 0
        int[][] subsets = new int[1][1];

        subsets[0][0] = 0;

        return subsets;
    }
}
