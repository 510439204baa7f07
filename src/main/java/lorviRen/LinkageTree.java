/*
 * Builds a linkage tree, a hierarchy of variable sets formed by repeatedly merging the two most
 * similar clusters, starting from single variables in a random order. Each constructor fills a
 * pairwise similarity matrix and then runs the same nearest-neighbour-chain merging. learnLT
 * measures mutual information from a binary population, learnLTGivenMI takes a
 * continuous-by-discrete table, and learnFullLTGivenMI_Cont takes a full square table. Results
 * land in lt and lt_number_of_indices, singletons first and each merged set appended after them,
 * and printLT, countMixedMasks and retriveMixedMasks read that array afterwards.
 * StaticFunctions.rand drives both the singleton order and where each chain starts.
 */
package lorviRen;

import java.util.Arrays;

public class LinkageTree {

    //Parameters
    Population pop;
    /**
     * Number of variables the tree covers; a finished tree holds 2*numD-1 sets.
     */
    int numD;
    int ltLenght;

    /**
     * Symmetric similarity between every pair of variables; learnLT stores mutual information in
     * bits here, learnLTGivenMI stores -100000 for pairs it has no value for.
     */
    double[][] MI_matrix;
    double[][] MI_matrixBM;
    double[] single_entropy;

    /**
     * Rows of mixedMI are taken as the first nC variables and its columns as the following ones;
     * pop stays null since no population is read.
     */
    public LinkageTree(double[][] mixedMI, int nC, int nD) {
        pop = null;
        numD = (nC + nD);
        ltLenght = 2 * numD - 1;
        MI_matrix = new double[numD][numD];
        MI_matrixBM = new double[numD][numD];
        learnLTGivenMI(mixedMI);
    }

    /**
     * Only popD and popSize of the population are read, through learnLT.
     */
    public LinkageTree(Population populationD) {
        pop = populationD;
        numD = pop.dVars;
        ltLenght = 2 * numD - 1;
        popD = pop.popD;
        popSize = pop.popD.length;
        MI_matrix = new double[numD][numD];
        MI_matrixBM = new double[numD][numD];
        single_entropy = new double[numD];
        learnLT();
    }

    /**
     * The side length of the square matrix sets the variable count.
     */
    public LinkageTree(double[][] contMixedDepMI) {
        numD = contMixedDepMI.length;
        ltLenght = 2 * numD - 1;
        MI_matrix = new double[numD][numD];
        MI_matrixBM = new double[numD][numD];
        single_entropy = new double[numD];
        learnFullLTGivenMI_Cont(contMixedDepMI);
    }

    /**
     * Binary population the marginals are counted from; rows are solutions, columns variables.
     */
    int[][] popD;
    int popSize;

    /**
     * Sets of the tree: the first numD entries are single variables, each later entry is the union
     * of two earlier clusters.
     */
    int[][] lt;
    /**
     * Current clusters while merging; it shrinks by one per merge and ends as a single set holding
     * every variable.
     */
    int[][] mpm;
    int[] mpm_number_of_indices;
    int mpm_length;
    int[] lt_number_of_indices;
    int lt_length;
    /**
     * Cell count of the last marginal estimated; estimateParametersForSingleBinaryMarginal sets it
     * and learnLT reads it right after, so those two calls must stay paired.
     */
    int factor_size = 0;

    /**
     * Wraps discretePopulation in a new Population whose objective, constraint and rank entries
     * are copied one by one from populationD, so learnLT reads the given matrix while populationD
     * keeps its own popD.
     */
    public LinkageTree(Population populationD, int[][] discretePopulation) {
        pop = new Population(populationD.popSize, 0, (populationD.cVars + populationD.dVars));
        pop.popD = discretePopulation;
        for (int i = 0; i < pop.popSize; i++) {
            pop.objectiveValues[i] = populationD.objectiveValues[i];
            pop.constraintValues[i] = populationD.constraintValues[i];
            pop.popRanks[i] = populationD.popRanks[i];
        }
        numD = pop.dVars;
        ltLenght = 2 * numD - 1;
        popD = pop.popD;
        popSize = pop.popD.length;
        MI_matrix = new double[numD][numD];
        MI_matrixBM = new double[numD][numD];
        single_entropy = new double[numD];
        learnLT();
    }

    /**
     * Prints each set on its own line, e.g. [3 0 2], followed by a blank line.
     */
    void printLT() {
        for (int i = 0; i < lt_length; i++) {
            System.out.print("[");
            for (int j = 0; j < lt_number_of_indices[i]; j++) {
                System.out.print(lt[i][j]);
                if (j < (lt_number_of_indices[i] - 1)) {
                    System.out.print(" ");
                }
            }
            System.out.print("]\n");
        }
        System.out.print("\n");
        System.out.flush();
    }

    /**
     * Counts sets holding at least one index below cvars and at least one at or above it; each
     * set's scan stops once both kinds are seen, so a set is counted at most once.
     */
    public int countMixedMasks(int cvars) {
        int count = 0;
        for (int i = 0; i < lt_length; i++) {
            boolean hasC = false;
            boolean hasD = false;
            for (int j = 0; j < lt_number_of_indices[i]; j++) {
                if (lt[i][j] < cvars) {
                    hasC = true;
                } else {
                    hasD = true;
                }
                if (hasC && hasD) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Returns the mixed sets in tree order; the result is sized by countMixedMasks, so both
     * methods must keep the same test.
     */
    public int[][] retriveMixedMasks(int cvars) {
        int count = countMixedMasks(cvars);

        int[][] mm = new int[count][];
        int maskIndex = 0;
        for (int i = 0; i < lt_length; i++) {
            boolean hasC = false;
            boolean hasD = false;
            for (int j = 0; j < lt_number_of_indices[i]; j++) {
                if (lt[i][j] < cvars) {
                    hasC = true;
                } else {
                    hasD = true;
                }
                if (hasC && hasD) {
                    // Copies the whole set, not only the indices scanned so far, before leaving
                    // the scan.
                    mm[maskIndex] = new int[lt_number_of_indices[i]];
                    for (int m = 0; m < lt_number_of_indices[i]; m++) {
                        mm[maskIndex][m] = lt[i][m];
                    }
                    maskIndex++;
                    break;
                }
            }
        }
        return mm;
    }

    /**
     * Only the upper triangle of MI is read and mirrored, so the diagonal of MI_matrix stays 0.
     */
    void learnFullLTGivenMI_Cont(double[][] MI) {
        numD = MI.length;

        int i;
        for (i = 0; i < MI.length; i++) {
            for (int j = i + 1; j < MI.length; j++) {
                MI_matrix[i][j] = MI[i][j];
                MI_matrix[j][i] = MI_matrix[i][j];
            }
        }
        // Prints the similarity matrix before the tree is built.
        System.out.println(Arrays.deepToString(MI_matrix));
        // Cluster position k initially holds variable order[k].
        int[] order = randomPermutation(numD);
        mpm = new int[numD][1];
        mpm_number_of_indices = new int[numD];
        mpm_length = numD;
        for (i = 0; i < numD; i++) {
            int indices[] = new int[1];
            indices[0] = order[i];
            mpm[i] = indices;
            mpm_number_of_indices[i] = 1;
        }

        if (lt != null) {
            lt = null;
        }
        // Room for every set: numD singletons plus one per merge, e.g. 4 variables give 4 + 3 = 7.
        lt = new int[numD + numD - 1][];
        lt_number_of_indices = new int[numD + numD - 1];
        lt_length = numD + numD - 1;
        int lt_index = 0;
        for (i = 0; i < mpm_length; i++) {
            lt[lt_index] = mpm[i];
            lt_number_of_indices[lt_index] = mpm_number_of_indices[i];
            lt_index++;
        }

        // S_matrix is indexed by cluster position, not variable number, so it is filled through
        // mpm to follow the shuffled order.
        double[][] S_matrix = new double[numD][];
        for (i = 0; i < numD; i++) {
            S_matrix[i] = new double[numD];
        }
        for (i = 0; i < mpm_length; i++) {
            for (int j = 0; j < mpm_length; j++) {
                S_matrix[i][j] = MI_matrix[mpm[i][0]][mpm[j][0]];
            }
        }
        // Self-similarity is cleared; determineNearestNeighbour also never returns the cluster
        // itself.
        for (i = 0; i < mpm_length; i++) {
            S_matrix[i][i] = 0.0;
        }
        // Holds cluster positions; the break below caps the chain at numD + 1 entries.
        int[] NN_chain = new int[numD + 2];
        int NN_chain_length = 0;
        boolean done = false;
        while (!done) {
            // With one variable the pass below merges nothing, since the pair found has r1 equal
            // to mpm_length, and the loop then ends.
            if (numD == 1) {
                done = true;
            }
            // An empty chain restarts at a random cluster.
            if (NN_chain_length == 0) {
                NN_chain[NN_chain_length] = StaticFunctions.rand.nextInt(mpm_length);
                NN_chain_length++;
            }
            // Grows the chain to three entries so the test below can compare the first and third.
            while (NN_chain_length < 3) {
                NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
                NN_chain_length++;
            }
            // Extends the chain until its third-to-last and last entries match, meaning the last
            // two clusters are each other's nearest neighbours.
            while (NN_chain[NN_chain_length - 3] != NN_chain[NN_chain_length - 1]) {
                NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
                // On a tie with the previous cluster, the chain steps back to it so ties cannot
                // make it wander; e.g. if A links to B and C both at 0.4 and B came before A, B is
                // chosen and the chain closes.
                if (S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length]] == S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length - 2]]) {
                    if (NN_chain[NN_chain_length] != NN_chain[NN_chain_length - 2]) {
                        NN_chain[NN_chain_length] = NN_chain[NN_chain_length - 2];
                    }
                }
                NN_chain_length++;
                // Stops extending once the chain is longer than numD.
                if (NN_chain_length > numD) {
                    break;
                }
            }

            // The last two entries are the pair to merge, ordered so r0 < r1.
            int r0 = NN_chain[NN_chain_length - 2];
            int r1 = NN_chain[NN_chain_length - 1];
            if (r0 > r1) {
                int a = r0;
                r0 = r1;
                r1 = a;
            }
            // Drops the pair and the repeated entry before them; the rest of the chain stays valid
            // for the next round.
            NN_chain_length -= 3;

            // A pair index equal to mpm_length means there is no real pair, and nothing is merged.
            if (r1 < mpm_length) {

                // The merged set lists r0's variables, then r1's.
                int indices[] = new int[mpm_number_of_indices[r0] + mpm_number_of_indices[r1]];
                i = 0;
                int j;
                for (j = 0; j < mpm_number_of_indices[r0]; j++) {
                    indices[i] = mpm[r0][j];
                    i++;
                }
                for (j = 0; j < mpm_number_of_indices[r1]; j++) {
                    indices[i] = mpm[r1][j];
                    i++;
                }
                lt[lt_index] = indices;
                lt_number_of_indices[lt_index] = (mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                lt_index++;
                // Size-weighted average of the two old similarities, e.g. sizes 2 and 1 give
                // weights 2/3 and 1/3, so 2/3*0.6 + 1/3*0.3 = 0.5.
                double mul0 = mpm_number_of_indices[r0] / ((double) mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                double mul1 = mpm_number_of_indices[r1] / ((double) mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                for (i = 0; i < mpm_length; i++) {
                    if (i != r0 && i != r1) {
                        S_matrix[i][r0] = (mul0 * S_matrix[i][r0]) + (mul1 * S_matrix[i][r1]);
                        S_matrix[r0][i] = S_matrix[i][r0];
                    }
                }
                // Compacts the list: the merged set takes r0's slot and the last cluster moves
                // into r1's slot, keeping the list dense with one fewer entry.
                int[][] mpm_new = new int[mpm_length - 1][];
                int[] mpm_new_number_of_indices = new int[mpm_length - 1];
                int mpm_new_length = mpm_length - 1;
                for (i = 0; i < mpm_new_length; i++) {
                    mpm_new[i] = mpm[i];
                    mpm_new_number_of_indices[i] = mpm_number_of_indices[i];
                }
                mpm_new[r0] = indices;
                mpm_new_number_of_indices[r0] = mpm_number_of_indices[r0] + mpm_number_of_indices[r1];
                // When r1 was already last, dropping the final slot removes it and nothing moves.
                if (r1 < (mpm_length - 1)) {
                    mpm_new[r1] = mpm[mpm_length - 1];
                    mpm_new_number_of_indices[r1] = mpm_number_of_indices[mpm_length - 1];
                    // Copies the last cluster's similarities into row and column r1; the value for
                    // r0 comes from r0's freshly updated row.
                    for (i = 0; i < r1; i++) {
                        S_matrix[i][r1] = S_matrix[i][mpm_length - 1];
                        S_matrix[r1][i] = S_matrix[i][r1];
                    }
                    for (j = r1 + 1; j < mpm_new_length; j++) {
                        S_matrix[r1][j] = S_matrix[j][mpm_length - 1];
                        S_matrix[j][r1] = S_matrix[r1][j];
                    }
                }
                // Renames the moved cluster in the remaining chain so its entry still points at
                // the right cluster.
                for (i = 0; i < NN_chain_length; i++) {
                    if (NN_chain[i] == (mpm_length - 1)) {
                        NN_chain[i] = r1;
                        break;
                    }
                }
                mpm = mpm_new;
                mpm_number_of_indices = mpm_new_number_of_indices;
                mpm_length = mpm_new_length;
                if (mpm_length == 1) {
                    done = true;
                }
            }
        }
    }

    /**
     * Row i of MI is variable i, and column j - cV is variable j for j at or above cV.
     */
    void learnLTGivenMI(double[][] MI) {
        int cV = MI.length;
        int dV = MI[0].length;

        int i;
        // Every pair starts at -100000 and only pairs with one index below cV and one at or above
        // take a value from MI, so same-group pairs rank far below cross pairs when merging.
        for (i = 0; i < numD; i++) {
            for (int j = 0; j < numD; j++) {
                MI_matrix[i][j] = -100000;
            }
        }
        for (i = 0; i < numD; i++) {
            for (int j = i + 1; j < numD; j++) {
                MI_matrix[i][j] = -100000;
                if (i < cV && j >= cV) {
                    MI_matrix[i][j] = MI[i][j - cV];
                }
                MI_matrix[j][i] = MI_matrix[i][j];
            }
        }
        // Singletons, the tree array and S_matrix are set up exactly as in
        // learnFullLTGivenMI_Cont.
        int[] order = randomPermutation(numD);
        mpm = new int[numD][1];
        mpm_number_of_indices = new int[numD];
        mpm_length = numD;
        for (i = 0; i < numD; i++) {
            int indices[] = new int[1];
            indices[0] = order[i];
            mpm[i] = indices;
            mpm_number_of_indices[i] = 1;
        }

        if (lt != null) {
            lt = null;
        }
        lt = new int[numD + numD - 1][];
        lt_number_of_indices = new int[numD + numD - 1];
        lt_length = numD + numD - 1;
        int lt_index = 0;
        for (i = 0; i < mpm_length; i++) {
            lt[lt_index] = mpm[i];
            lt_number_of_indices[lt_index] = mpm_number_of_indices[i];
            lt_index++;
        }

        double[][] S_matrix = new double[numD][];
        for (i = 0; i < numD; i++) {
            S_matrix[i] = new double[numD];
        }
        for (i = 0; i < mpm_length; i++) {
            for (int j = 0; j < mpm_length; j++) {
                S_matrix[i][j] = MI_matrix[mpm[i][0]][mpm[j][0]];
            }
        }
        for (i = 0; i < mpm_length; i++) {
            S_matrix[i][i] = 0.0;
        }
        int[] NN_chain = new int[numD + 2];
        int NN_chain_length = 0;
        boolean done = false;
        // Same nearest-neighbour-chain merging as learnFullLTGivenMI_Cont, adding one set to lt
        // per merge.
        while (!done) {
            if (numD == 1) {
                done = true;
            }
            if (NN_chain_length == 0) {
                NN_chain[NN_chain_length] = StaticFunctions.rand.nextInt(mpm_length);
                NN_chain_length++;
            }
            while (NN_chain_length < 3) {
                NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
                NN_chain_length++;
            }
            while (NN_chain[NN_chain_length - 3] != NN_chain[NN_chain_length - 1]) {
                NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
                if (S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length]] == S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length - 2]]) {
                    if (NN_chain[NN_chain_length] != NN_chain[NN_chain_length - 2]) {
                        NN_chain[NN_chain_length] = NN_chain[NN_chain_length - 2];
                    }
                }
                NN_chain_length++;
                if (NN_chain_length > numD) {
                    break;
                }
            }

            int r0 = NN_chain[NN_chain_length - 2];
            int r1 = NN_chain[NN_chain_length - 1];
            if (r0 > r1) {
                int a = r0;
                r0 = r1;
                r1 = a;
            }
            NN_chain_length -= 3;

            if (r1 < mpm_length) {

                int indices[] = new int[mpm_number_of_indices[r0] + mpm_number_of_indices[r1]];
                i = 0;
                int j;
                for (j = 0; j < mpm_number_of_indices[r0]; j++) {
                    indices[i] = mpm[r0][j];
                    i++;
                }
                for (j = 0; j < mpm_number_of_indices[r1]; j++) {
                    indices[i] = mpm[r1][j];
                    i++;
                }
                lt[lt_index] = indices;
                lt_number_of_indices[lt_index] = (mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                lt_index++;
                double mul0 = mpm_number_of_indices[r0] / ((double) mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                double mul1 = mpm_number_of_indices[r1] / ((double) mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                for (i = 0; i < mpm_length; i++) {
                    if (i != r0 && i != r1) {
                        S_matrix[i][r0] = (mul0 * S_matrix[i][r0]) + (mul1 * S_matrix[i][r1]);
                        S_matrix[r0][i] = S_matrix[i][r0];
                    }
                }
                int[][] mpm_new = new int[mpm_length - 1][];
                int[] mpm_new_number_of_indices = new int[mpm_length - 1];
                int mpm_new_length = mpm_length - 1;
                for (i = 0; i < mpm_new_length; i++) {
                    mpm_new[i] = mpm[i];
                    mpm_new_number_of_indices[i] = mpm_number_of_indices[i];
                }
                mpm_new[r0] = indices;
                mpm_new_number_of_indices[r0] = mpm_number_of_indices[r0] + mpm_number_of_indices[r1];
                if (r1 < (mpm_length - 1)) {
                    mpm_new[r1] = mpm[mpm_length - 1];
                    mpm_new_number_of_indices[r1] = mpm_number_of_indices[mpm_length - 1];
                    for (i = 0; i < r1; i++) {
                        S_matrix[i][r1] = S_matrix[i][mpm_length - 1];
                        S_matrix[r1][i] = S_matrix[i][r1];
                    }
                    for (j = r1 + 1; j < mpm_new_length; j++) {
                        S_matrix[r1][j] = S_matrix[j][mpm_length - 1];
                        S_matrix[j][r1] = S_matrix[r1][j];
                    }
                }
                for (i = 0; i < NN_chain_length; i++) {
                    if (NN_chain[i] == (mpm_length - 1)) {
                        NN_chain[i] = r1;
                        break;
                    }
                }
                mpm = mpm_new;
                mpm_number_of_indices = mpm_new_number_of_indices;
                mpm_length = mpm_new_length;
                if (mpm_length == 1) {
                    done = true;
                }
            }
        }
    }

    /**
     * First stores each pair's joint entropy of their binary values off the diagonal and each
     * variable's own entropy on it, all in bits.
     */
    void learnLT() {
        int i;
        for (i = 0; i < numD; i++) {
            for (int j = i + 1; j < numD; j++) {
                int indices[] = new int[2];
                indices[0] = i;
                indices[1] = j;
                // Two indices give four cells, ordered 00, 01, 10, 11 over the values of (i, j).
                double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 2);
                MI_matrix[i][j] = 0.0;
                for (int k = 0; k < factor_size; k++) {
                    double p;
                    // The estimator returns cumulative probabilities, so each cell's probability
                    // is its difference from the previous one.
                    if (k == 0) {
                        p = cumulative_probabilities[k];
                    } else {
                        p = cumulative_probabilities[k] - cumulative_probabilities[k - 1];
                    }
                    // Zero-probability cells are skipped, taking 0·log 0 as 0; log2(0) alone would
                    // be negative infinity.
                    if (p > 0.0) {
                        MI_matrix[i][j] += -p * log2(p);
                    }
                }
                MI_matrix[j][i] = MI_matrix[i][j];
            }
            // The diagonal receives the single-variable entropy H(i), which the pass below needs.
            int indices[] = new int[1];
            indices[0] = i;
            double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 1);
            MI_matrix[i][i] = 0.0;
            for (int k = 0; k < factor_size; k++) {
                double p;
                if (k == 0) {
                    p = cumulative_probabilities[k];
                } else {
                    p = cumulative_probabilities[k] - cumulative_probabilities[k - 1];
                }
                if (p > 0.0) {
                    MI_matrix[i][i] += -p * log2(p);
                }
            }
        }
        for (i = 0; i < numD; i++) {
            for (int j = i + 1; j < numD; j++) {
                // Converts joint entropy to mutual information H(i) + H(j) - H(i,j); two identical
                // fair bits give 1 + 1 - 1 = 1 bit, two independent fair bits give 1 + 1 - 2 = 0.
                MI_matrix[i][j] = (MI_matrix[i][i] + MI_matrix[j][j]) - MI_matrix[i][j];
                MI_matrix[j][i] = MI_matrix[i][j];
            }
        }
        // From here the tree is built as in learnFullLTGivenMI_Cont, merging mutually nearest
        // clusters by mutual information.
        int[] order = randomPermutation(numD);
        mpm = new int[numD][1];
        mpm_number_of_indices = new int[numD];
        mpm_length = numD;
        for (i = 0; i < numD; i++) {
            int indices[] = new int[1];
            indices[0] = order[i];
            mpm[i] = indices;
            mpm_number_of_indices[i] = 1;
        }

        if (lt != null) {
            lt = null;
        }
        lt = new int[numD + numD - 1][];
        lt_number_of_indices = new int[numD + numD - 1];
        lt_length = numD + numD - 1;
        int lt_index = 0;
        for (i = 0; i < mpm_length; i++) {
            lt[lt_index] = mpm[i];
            lt_number_of_indices[lt_index] = mpm_number_of_indices[i];
            lt_index++;
        }

        double[][] S_matrix = new double[numD][];
        for (i = 0; i < numD; i++) {
            S_matrix[i] = new double[numD];
        }
        for (i = 0; i < mpm_length; i++) {
            for (int j = 0; j < mpm_length; j++) {
                S_matrix[i][j] = MI_matrix[mpm[i][0]][mpm[j][0]];
            }
        }
        for (i = 0; i < mpm_length; i++) {
            S_matrix[i][i] = 0.0;
        }
        int[] NN_chain = new int[numD + 2];
        int NN_chain_length = 0;
        boolean done = false;
        while (!done) {
            if (numD == 1) {
                done = true;
            }

            if (NN_chain_length == 0) {
                NN_chain[NN_chain_length] = StaticFunctions.rand.nextInt(mpm_length);
                NN_chain_length++;
            }
            while (NN_chain_length < 3) {
                NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
                NN_chain_length++;
            }
            while (NN_chain[NN_chain_length - 3] != NN_chain[NN_chain_length - 1]) {
                NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
                if (S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length]] == S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length - 2]]) {
                    if (NN_chain[NN_chain_length] != NN_chain[NN_chain_length - 2]) {
                        NN_chain[NN_chain_length] = NN_chain[NN_chain_length - 2];
                    }
                }
                NN_chain_length++;
                if (NN_chain_length > numD) {
                    break;
                }
            }

            int r0 = NN_chain[NN_chain_length - 2];
            int r1 = NN_chain[NN_chain_length - 1];
            if (r0 > r1) {
                int a = r0;
                r0 = r1;
                r1 = a;
            }
            NN_chain_length -= 3;

            if (r1 < mpm_length) {

                int indices[] = new int[mpm_number_of_indices[r0] + mpm_number_of_indices[r1]];
                i = 0;
                int j;
                for (j = 0; j < mpm_number_of_indices[r0]; j++) {
                    indices[i] = mpm[r0][j];
                    i++;
                }
                for (j = 0; j < mpm_number_of_indices[r1]; j++) {
                    indices[i] = mpm[r1][j];
                    i++;
                }
                lt[lt_index] = indices;
                lt_number_of_indices[lt_index] = (mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                lt_index++;
                double mul0 = mpm_number_of_indices[r0] / ((double) mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                double mul1 = mpm_number_of_indices[r1] / ((double) mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                for (i = 0; i < mpm_length; i++) {
                    if (i != r0 && i != r1) {
                        S_matrix[i][r0] = (mul0 * S_matrix[i][r0]) + (mul1 * S_matrix[i][r1]);
                        S_matrix[r0][i] = S_matrix[i][r0];
                    }
                }
                int[][] mpm_new = new int[mpm_length - 1][];
                int[] mpm_new_number_of_indices = new int[mpm_length - 1];
                int mpm_new_length = mpm_length - 1;
                for (i = 0; i < mpm_new_length; i++) {
                    mpm_new[i] = mpm[i];
                    mpm_new_number_of_indices[i] = mpm_number_of_indices[i];
                }
                mpm_new[r0] = indices;
                mpm_new_number_of_indices[r0] = mpm_number_of_indices[r0] + mpm_number_of_indices[r1];
                if (r1 < (mpm_length - 1)) {
                    mpm_new[r1] = mpm[mpm_length - 1];
                    mpm_new_number_of_indices[r1] = mpm_number_of_indices[mpm_length - 1];
                    for (i = 0; i < r1; i++) {
                        S_matrix[i][r1] = S_matrix[i][mpm_length - 1];
                        S_matrix[r1][i] = S_matrix[i][r1];
                    }
                    for (j = r1 + 1; j < mpm_new_length; j++) {
                        S_matrix[r1][j] = S_matrix[j][mpm_length - 1];
                        S_matrix[j][r1] = S_matrix[r1][j];
                    }
                }
                for (i = 0; i < NN_chain_length; i++) {
                    if (NN_chain[i] == (mpm_length - 1)) {
                        NN_chain[i] = r1;
                        break;
                    }
                }
                mpm = mpm_new;
                mpm_number_of_indices = mpm_new_number_of_indices;
                mpm_length = mpm_new_length;
                if (mpm_length == 1) {
                    done = true;
                }
            }
        }
    }

    /**
     * Builds the joint distribution of the given variables as cumulative frequencies over
     * 2^number_of_indices cells.
     */
    double[] estimateParametersForSingleBinaryMarginal(int[] indices, int number_of_indices) {
        factor_size = (int) Math.pow(2.0, number_of_indices);
        double[] result = new double[factor_size];
        int i;
        for (i = 0; i < factor_size; i++) {
            result[i] = 0.0;
        }
        for (i = 0; i < pop.popSize; i++) {
            int index = 0;
            int power_of_two = 1;
            // The last index supplies the lowest bit; e.g. for indices {i, j} with i=1 and j=0 the
            // cell is 2. Any value other than 1 counts as 0.
            for (int j = number_of_indices - 1; j >= 0; j--) {
                index += (pop.popD[i][indices[j]] == 1) ? power_of_two : 0;
                power_of_two *= 2;
            }
            result[index]++;
        }
        // Counts become frequencies; a popSize of 0 turns them into NaN.
        for (i = 0; i < factor_size; i++) {
            result[i] /= pop.popSize;
        }
        for (i = 1; i < factor_size; i++) {
            result[i] += result[i - 1];
        }
        // Pins the last cumulative value to exactly 1 so rounding in the running sum cannot leave
        // it short.
        result[factor_size - 1] = 1.0;
        return result;
    }

    /**
     * Returns the cluster position most similar to index, breaking ties toward the cluster with
     * fewer variables; the search starts at 0, or 1 when index is 0, and index itself is never
     * picked.
     */
    int determineNearestNeighbour(int index, double[][] S_matrix, int mpm_length) {
        int result = 0;
        if (result == index) {
            result++;
        }

        for (int i = 1; i < mpm_length; i++) {
            if ((S_matrix[index][i] > S_matrix[index][result]) || ((S_matrix[index][i] == S_matrix[index][result]) && (mpm_number_of_indices[i] < mpm_number_of_indices[result]))) {
                if (i != index) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Fisher-Yates shuffle of 0..n-1 using StaticFunctions.rand.
     */
    int[] randomPermutation(int n) {
        int[] result = new int[n];
        int i;
        for (i = 0; i < n; i++) {
            result[i] = i;
        }
        for (i = n - 1; i > 0; i--) {
            int j = StaticFunctions.rand.nextInt(i + 1);
            int dummy = result[j];
            result[j] = result[i];
            result[i] = dummy;
        }
        return result;
    }
    /**
     * Field initializers run before any constructor body, so this is set before the constructors
     * call the learners that use log2.
     */
    public double math_log_two = Math.log(2.0);

    /**
     * Base-2 logarithm, so entropies and mutual information come out in bits.
     */
    public double log2(double x) {
        return Math.log(x) / math_log_two;
    }

}
