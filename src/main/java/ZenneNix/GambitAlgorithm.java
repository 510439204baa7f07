/*
 * Optimizes a problem whose solutions combine continuous values (popC) with binary values (popD),
 * using one population and a family of variable subsets (the FOS). In that index space, numbers
 * below numCvars name continuous variables and larger numbers name discrete columns shifted by
 * numCvars. run must be the entry point because it calls initialization, which creates the
 * problem, the population and the models. Each generation, run may rebuild the FOS from a linkage
 * tree and from mutual-information mixed masks, then visits every subset in random order. Discrete
 * subsets are varied by copying values from a donor, continuous subsets are resampled from a
 * model, and mixed subsets get both changes, with the model chosen by clustering.
 */
package ZenneNix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.special.Gamma;

import problems.AbstractProblem;
import problems.ProblemFactory;

/**
 * The main class of the GAMBIT algorithm.
 */
public class GambitAlgorithm
{
    //Class objects necessary for the execution

    /**
     * Population of size popSize (configuration value)
     */
    public Population pop;
    /**
     * Reduced population of selected individuals for learning of the FOS structure, with a size of selectionSize (configuration value).
     */
    public Population popSelections;
    /**
     * Reduced populations for partitioning of data.
     */
    public Population[] popSelectionsCluster;
    /**
     * Instance of chosen problem function to be optimized. Used to compute objective function value and retrieve internal problem information
     */
    public AbstractProblem prob;
    /**
     * Shared settings for the run; the constructor forces its learnTree flag to true.
     */
    public Configuration conf;
    public FOS fos;
    /**
     * Counts how often determineDonorCluster found no cluster by weight and picked one uniformly
     * at random.
     */
    public int notCluster = 0;
    /**
     * Counts discrete candidates that were evaluated but rejected because their objective was
     * higher.
     */
    public int skippedD = 0;

    /**
     * cLoop and dLoop count calls to the continuous and discrete subset handlers.
     */
    public int cLoop = 0;
    public int dLoop = 0;
    /**
     * Set to 1 at the end of run only when the value to reach was found.
     */
    public int success = 0;

    //Learning components
    public dModel dModel;
    /**
     * Model for continuous subsets, estimated from popSelections.
     */
    public cModel cModel;
    /**
     * One model per mixed-mask group (first index) and cluster (second index); run rebuilds the
     * array every generation, so each slot starts as null.
     */
    public cModel[][] subModels;
    public Population[][] subPopulations;
    /**
     * Objective of the best solution as last recorded by the continuous path or by
     * preserveBestSolution.
     */
    public double currBestObj = 0.0;
    public SubsetClusterManager clusterManager;

    //Components to keep track of execution
    public int numEvaluations;
    /**
     * cEvals, dEvals and mEvals split numEvaluations by the kind of subset that caused the
     * evaluation.
     */
    public int cEvals;
    public int dEvals;
    public int mEvals;
    public int genCount;
    /**
     * Number of clusters per mixed mask, taken from conf.kClusters.
     */
    public int mixedClusters;
    /**
     * Number of mixed masks in the current FOS; it sets the first dimension of subModels and
     * clusterLeaders.
     */
    public int mixedMasks;
    /**
     * Population indices of the cluster leaders, one row per mixed-mask group.
     */
    int[][] clusterLeaders;
    /**
     * Selects the FOS that initialization loads from PresetFOS; 6 selects the mixed-pair
     * structure.
     */
    int presetFOS;
    /**
     * For each population index, how many subpopulations built for the current subset contain it;
     * cleared before every subset.
     */
    int[] dSolutionsAssignedToClusters;


    /**
     * Constructor of the GAMBIT class
     * @param configuration configuration file used to run the GAMBIT algorithm.
     */
    GambitAlgorithm(Configuration configuration){
        this.conf = configuration;
        numEvaluations = 0;
        cEvals = 0;
        dEvals = 0;
        mEvals = 0;
        genCount = 0;
        // The FOS covers both domains, so subset entries can index continuous and discrete
        // variables alike.
        fos = new FOS(conf.numCvars, conf.numDvars);
        this.mixedClusters = conf.kClusters;
        // With learnTree on, run replaces the preset FOS in every generation of a problem that has
        // discrete variables.
        conf.learnTree = true;
        presetFOS = 6;
    }

    /**
     * This method executes a Local Search procedure to the population w.r.t. all discrete variables in the current
     * Discrete Mask.
     * @param currFOS
     */
    public void processDiscreteSubset(int currFOS){
        // Each solution, slot 0 included, receives donor values here; a change is kept only when
        // its objective is not higher.
        dLoop++;
        for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {

            int[] candidateSolutionD = new int[conf.numDvars];

            // Copy the discrete values of the solution
            candidateSolutionD = backupSolutionD(solIndex);

            // Select a random donor
            int donerIndex = determineLTGAdoner(solIndex);

            // When the donor agrees with the receiver on every masked variable, the candidate
            // would equal the current solution, so no evaluation is spent on it.
            boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS);

            if (solutionChange){
                // Only the copy is changed; pop keeps the old values until the candidate is
                // accepted.
                applyMaskD(donerIndex, candidateSolutionD, currFOS);

                // The continuous part is unchanged, so only the discrete change on the mask
                // affects the new objective.
                double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD, genCount);
                double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);

                numEvaluations++;
                dEvals++;

                //Replace the old solution with the new one if it is not worse.
                if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
                    // Only the objective decides; an equal value is accepted, so solutions can
                    // move across plateaus. The constraint value is stored but not compared.
                    for (int i = 0; i< pop.dVars; i++) {
                        pop.popD[solIndex][i] = candidateSolutionD[i];
                    }
                    pop.objectiveValues[solIndex] = candidateObjectiveValue;
                    pop.constraintValues[solIndex] = candidateConstraintValue;
                }
                else{
                    //Solution wasn't updated
                    this.skippedD ++;
                }
            }
        }
    }

    /**
     * This method processes the continuous variables in the current continuous mask.
     * @param currFOS
     * @param rankIndex
     */
    public void processContinousSubset(int currFOS, int[] rankIndex){

        // The ranking is recomputed because earlier subsets in the same pass may have changed the
        // population.
        rankIndex = pop.getRankByFitnessValueIndex();
        cLoop++;
        int cSamplesAMS = 0;
        // Fills popSelections from the ranking before the model is updated; the model reads only
        // these selected solutions.
        makeSelections(rankIndex);

        // The model is updated, then its parameters are estimated, then the elite is written into
        // slot 0, and only then are the multiplier and the sampling parameters applied.
        cModel.cModelUpdate(this.popSelections, genCount, false);
        cModel.estimateParameters();
        preserveBestSolution(rankIndex);
        cModel.applyDistributionMultiplier();
        cModel.computeParametersForSampling();


        // Starts at 1 so the elite that preserveBestSolution placed in slot 0 is not overwritten
        // by sampling.
        for (int solIndex = 1; solIndex < pop.popSize; solIndex++){

            double[] candidateSolutionC = new double[pop.cVars];
            // For example, cAlphaAMS 0.5 and popSize 21 give (int)(0.5*20) = 10, so only the first
            // 10 sampled solutions (indices 1 to 10) get the AMS shift.
            int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
            // Only the variables in this subset are sampled; the current solution supplies the
            // values of the other variables.
            candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);

            // AMS is skipped in generation 0.
            if (genCount > 0 && cSamplesAMS < numberAMSsolutions) {
                candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
            }

            double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, pop.popD[solIndex], genCount);
            double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);

            numEvaluations++;
            cEvals++;
            cSamplesAMS++;

            // Unlike the discrete path, the sampled solution replaces the old one whatever its
            // objective.
            for (int i = 0; i < pop.cVars; i++)
                pop.popC[solIndex][i] = candidateSolutionC[i];
            pop.objectiveValues[solIndex] = candidateObjectiveValue;
            pop.constraintValues[solIndex] = candidateConstraintValue;
        }


        // The model's final update for this subset sees the whole population after replacement.
        cModel.finishUpdateEntireConModel(pop);

        rankIndex = pop.getRankByFitnessValueIndex();
        // currBestObj then holds the best objective after this subset.
        double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
        currBestObj = best;
    }

    /**
     * This method calculates a double array of mutual information between each discrete and continuous variable,
     * using digamma functions and a nearest neighbour estimate. This array of values is used by the
     * MixedDepenencyLearner class to create Mixed masks.
     * @return the mutual information per discrete (first index) and continuous (second index) variable.
     */
    public double[][] calculateDigammaMI(){

        // The result is indexed [discrete][continuous]; run transposes it before building mixed
        // masks.
        double[][] MI_neighbour = new double[pop.dVars][pop.cVars];
        double[][] MI = new double[pop.dVars][pop.cVars];
        // Number of neighbours used by the estimator; it also appears as ψ(k) in each per-point
        // term.
        int k = 3;

        for (int i = 0; i < pop.dVars; i++){
            //Count the solutions with value 0 and value 1 for discrete variable i
            int size0 = 0;
            int size1= 0;

            // Any nonzero value falls in class 1, so the estimate treats each discrete variable as
            // binary.
            for (int count = 0; count < pop.popSize; count++){
                if (pop.popD[count][i] == 0){
                    size0++;
                }
                else{
                    size1++;
                }
            }

            // Each pair is a continuous value and its population index stored as a double, so that
            // a point can skip itself when neighbours are compared.
            for (int j = 0; j < pop.cVars; j++){
                //Continuous values of variable j split by the value of discrete variable i
                double[][] dist_j_for_i_0 = new double[size0][2];
                double[][] dist_j_for_i_1 = new double[size1][2];
                int index0 = 0;
                int index1= 0;

                for(int sub = 0; sub < pop.popSize; sub++){
                    if (pop.popD[sub][i] == 0){
                        //Information is added to a local list composed of both the value and the original index in the main list
                        dist_j_for_i_0[index0][0] = pop.popC[sub][j];
                        dist_j_for_i_0[index0][1] = sub;
                        index0++;
                    }
                    else{
                        //Information is added to a local list composed of both the value and the original index in the main list
                        dist_j_for_i_1[index1][0] = pop.popC[sub][j];
                        dist_j_for_i_1[index1][1] = sub;
                        index1++;
                    }
                }

                double I_ij;
                double MI_ij = 0;
                int MI_N = 0;
                double MI_Nx = 0;
                double MI_k = 0;
                double MI_m = 0;
                double k_ONE_0 = 0;
                double k_ONE_1 = 0;

                // Each point p adds one term, using only points of its own discrete class for the
                // neighbour radius.
                for(int p = 0; p < pop.popSize; p++){
                    int k_ONE = 0;
                    boolean is0;
                    boolean is1;
                    double origin;
                    double[] gapList;

                    is0 = false;
                    if (pop.popD[p][i] == 0){
                        is0 = true;
                    }
                    is1 = !is0;
                    origin = pop.popC[p][j];
                    if (is0){
                        gapList = new double[size0];
                    }
                    else{
                        gapList = new double[size1];
                    }
                    boolean notEnoughPoints = false;
                    //Determine nearest point, excluding self
                    double currentSmallestGap;
                    // With at least two points in the class, k_ONE = min(3, size-1); for example,
                    // a class of 3 gives 2.
                    if (is0 && size0 > 1){
                        k_ONE = Math.min(k, (size0 - 1));
                        // The first entry is the starting guess, skipping p itself; the loop also
                        // fills gapList with distances to all class members, including p's own
                        // zero gap.
                        currentSmallestGap = Math.abs(origin - dist_j_for_i_0[0][0]);
                        if (p == dist_j_for_i_0[0][1]){
                            currentSmallestGap = Math.abs(origin - dist_j_for_i_0[1][0]);
                        }
                        for (int q = 0; q < size0; q++){
                            double gap = Math.abs(origin - dist_j_for_i_0[q][0]);
                            gapList[q] = gap;
                            if (dist_j_for_i_0[q][1] != p){
                                if(gap < currentSmallestGap){
                                    currentSmallestGap = gap;
                                    double needed = dist_j_for_i_0[q][1];
                                }
                            }
                        }
                    }
                    else{
                        //is1
                        if(is1 && size1 > 1){
                            // Same neighbour search as for class 0, over the values of class 1.
                            k_ONE = Math.min(k, (size1 - 1));
                            gapList = new double[size1];
                            currentSmallestGap = Math.abs(origin - dist_j_for_i_1[0][0]);
                            if (p == dist_j_for_i_1[0][1]){
                                currentSmallestGap = Math.abs(origin - dist_j_for_i_1[1][0]);
                            }
                            for (int q = 0; q < size1; q++){
                                double gap = Math.abs(origin - dist_j_for_i_1[q][0]);
                                gapList[q] = gap;
                                if (dist_j_for_i_1[q][1] != p){
                                    if(gap < currentSmallestGap){
                                        currentSmallestGap = gap;
                                        double needed = dist_j_for_i_1[q][1];
                                    }
                                }
                            }
                        }
                        else{
                            //Only the point itself is in its group
                            k_ONE = 0;
                            notEnoughPoints = true;
                            currentSmallestGap = 0;
                        }
                    }
                    //Determine k'th closest, unless it doesn't exist
                    Arrays.sort(gapList);
                    // After sorting, gapList[0] is normally p's own zero gap, so index k is the
                    // k-th nearest other point. For example, class values 0.1,0.4,0.5,0.9,1.2 with
                    // origin 0.5 give sorted gaps 0,0.1,0.4,0.4,0.7, and gapList[3] = 0.4. A class
                    // of k or fewer members uses its farthest member instead.
                    if (!notEnoughPoints){
                        if (k >= gapList.length){
                            currentSmallestGap = gapList[gapList.length-1];
                        }
                        else{
                            currentSmallestGap = gapList[k];
                        }
                    }
                    //Count all solutions within that distance
                    double rangeTop = origin + currentSmallestGap - 1e-9;
                    // The 1e-9 shrink makes the interval open, so points exactly at the radius are
                    // not counted. For the example above, the interval is (0.1, 0.9) minus the
                    // margins.
                    double rangeBottom = origin - currentSmallestGap + 1e-9;
                    int m = 0;
                    int m_total = 0;
                    int n_total = 0;
                    // m counts points from both classes, p included, whose value lies inside the
                    // radius.
                    for (int countM = 0; countM < pop.popSize; countM++){
                        if (pop.popC[countM][j] < rangeTop){
                            if (pop.popC[countM][j] > rangeBottom){
                                m++;
                            }
                        }
                    }
                    // A zero radius leaves the interval empty; m is raised to 1 so that ψ(m) stays
                    // defined.
                    if(m == 0){
                        m = 1;
                    }
                    double nT;
                    double p_fraction;
                    if (is0){
                        nT = size0;
                        p_fraction = (1.0 * size0) / (size0+size1);
                    }
                    else{
                        nT = size1;
                        p_fraction = (1.0 * size1) / (size0+size1);
                    }
                    // Per-point term ψ(N) − ψ(class size) + ψ(k) − ψ(m), with N the population
                    // size.
                    I_ij = Gamma.digamma(pop.popSize) - Gamma.digamma(nT) + Gamma.digamma(k) - Gamma.digamma(m);
                    if (notEnoughPoints){

                        // For a lone point, 4.0 takes the place of the neighbour count m.
                        I_ij = Gamma.digamma(pop.popSize) - Gamma.digamma(nT) + Gamma.digamma(k) - Gamma.digamma(4.0);
                    }

                    MI_ij += I_ij;
                    // The ψ(m) terms are summed for the final estimate; a lone point contributes
                    // ψ(2·class size) instead, which is ψ(2) for a class of one.
                    if (notEnoughPoints){
                        if (is0){
                            MI_m += Gamma.digamma((2 * size0));
                        }
                        else{
                            MI_m += Gamma.digamma((2 * size1));
                        }
                    }
                    else{
                        MI_m += Gamma.digamma(m);
                    }
                    // k_ONE depends only on the class size, so the value from the class's last
                    // point holds for the whole class. For example, class sizes 3 and 10 give 2
                    // and 3.
                    if (is0){
                        k_ONE_0 = k_ONE;
                    }
                    else{
                        k_ONE_1 = k_ONE;
                    }
                }
                // The class fractions weight the ψ terms below; a fraction of 1.0 means every
                // solution has the same value for this discrete variable.
                double p_f0 = (1.0 * size0) / (size0+size1);
                double p_f1 = (1.0 * size1) / (size0+size1);
                boolean converged = false;
                if (p_f0 == 1.0 || p_f1 == 1.0){
                    converged = true;
                }
                // Since p·(size0+size1) equals the class size, this is the class-weighted mean of
                // ψ(class size).
                MI_Nx = (p_f0 * Gamma.digamma(p_f0 * (size0 + size1))) + (p_f1 * Gamma.digamma(p_f1 * (size0 + size1)));
                // k is raised to at least 1, so a class whose k_ONE is 0 never reaches ψ(0).
                MI_k = (p_f0 * Gamma.digamma(Math.max(k_ONE_0, 1.0))) + ((p_f1 * Gamma.digamma(Math.max(k_ONE_1, 1.0))));
                MI[i][j] = (MI_ij/pop.popSize);
                // Estimate = ψ(N) − weighted ψ(class size) + weighted ψ(k) − mean ψ(m).
                double truMI = Gamma.digamma(pop.popSize) - MI_Nx + (MI_k) - (MI_m/pop.popSize);
                MI_neighbour[i][j] = truMI;

                // If one class is empty, no dependency can be measured, and the zero also replaces
                // the ψ term of a zero class size, which is not finite.
                if(converged){
                    MI_neighbour[i][j] = 0.0;
                }

            }
        }
        return MI_neighbour;


    }



    /**
     * Function used to manage functionality of Gambit.
     */

    public void run(){

        // 0 means the value to reach has not been found; checkTerminationStatus returns 1 once it
        // has.
        int terminationStatus = 0;

        // Must run first: it creates prob, pop, popSelections and cModel, which everything below
        // reads.
        initialization();

        terminationStatus = checkTerminationStatus();

        // The run stops on the value to reach, on the evaluation budget, or when Population
        // reports that its fitness variance calls for termination.
        while (terminationStatus == 0 && numEvaluations < conf.maximumEvalsLimit
                && pop.checkFitnessVarianceTerminationSinglePopulation() == 0) {

            //Learn a linkage tree and append mixed masks based on the mixed mutual information.
            if (conf.learnTree && conf.numDvars > 0) {
                // The tree is learned from the current population, so the FOS follows the search
                // as it goes.
                LinkageTree lt = new LinkageTree(pop);

                double[][] mixedMI = calculateDigammaMI();

                // Transposes to [continuous][discrete]; for example, 2 discrete and 3 continuous
                // variables turn a 2x3 array into a 3x2 array.
                double mMI[][] = new double[mixedMI[0].length][mixedMI.length];
                for (int i = 0; i < mixedMI.length; i++) {
                    for (int j = 0; j < mixedMI[0].length; j++) {
                        mMI[j][i] = mixedMI[i][j];
                    }
                }

                MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
                // Mixed masks come from the transposed mutual-information values and the current
                // population.
                int mixedMasksToAdd[][] = mdl_allmixed.neighborBasedMixedMasks(mMI, pop.cVars, pop.dVars, pop);
                // Single continuous variables come first, then tree subsets shifted into the
                // discrete index range, then the mixed masks; subset indices are positions in this
                // order.
                int[][] dynamicFOS = parseLinkageTreeFOS(lt);
                int[][] dynamicAppenedFOS = appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);
                // Replaces the FOS loaded earlier, so mixedMasks and subsetType below describe the
                // new structure.
                fos.loadFOS(dynamicAppenedFOS);
            }


            // Initialize the clustermanager
            clusterManager = new SubsetClusterManager();

            // count the number of mixed masks, used per clustering
            mixedMasks = fos.countMixedMasks();

            // initialize submodels
            subModels = new cModel[mixedMasks][mixedClusters];

            // retrieve indexes of mixed masks and initialize clusters
            int[] subModelIDs = fos.mixedSubsetID;
            // Sized like subModels: one leader row per mixed-mask group.
            clusterLeaders = new int[mixedMasks][mixedClusters];

            //Randomize which subsets are processed first
            Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
            // Sequence 0..n-1, shuffled next to give a new subset order each generation.
            for (int i = 0; i < fos.numberOfSubsets; i++) {
                shuffFOS[i] = i;
            }

            // Arrays.asList is backed by shuffFOS, so shuffling the list reorders that array in
            // place.
            List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
            Collections.shuffle(randSeqListFOS);

            //Iterate over the FOS
            for (int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++) {

                // Preprocessing
                resetSolAssigmentsCheck();
                // Maps the loop position to a subset index through the shuffled order.
                int currFOS = randSeqListFOS.get(fosIndex);
                // Ranking passed on to the continuous path.
                int[] rankIndex = pop.getRankByFitnessValueIndex();


                // subsetType: 0 is discrete only, 1 is continuous only, 2 is mixed.
                if (fos.subsetType[currFOS] == 0) {

                    processDiscreteSubset(currFOS);

                } else if (fos.subsetType[currFOS] == 1) {

                    // Replaces solutions 1 to popSize-1 with new samples; slot 0 holds the elite.
                    processContinousSubset(currFOS, rankIndex);

                } else if (fos.subsetType[currFOS] == 2) {

                    // Mixed subset: cluster the population on the discrete variables and sample the continuous ones per cluster
                    int modelGroupID = fos.mixedMap.get(currFOS);
                    // mixedMap gives the row of subModels and clusterLeaders for this mask.
                    int[] currSubset = fos.allSubsets[currFOS];
                    int countC = 0;
                    int countD = 0;

                    // Splits the mask by index range. For example, with numCvars 5, the mask
                    // {2,6,7} gives cSubVars {2} and dSubVars {6,7}, which are discrete columns 1
                    // and 2.
                    for (int s = 0; s < currSubset.length; s++) {
                        if (currSubset[s] < conf.numCvars) {
                            countC++;
                        } else {
                            countD++;
                        }
                    }

                    int[] cSubVars = new int[countC];
                    int[] dSubVars = new int[countD];
                    int cI = 0;
                    int dI = 0;


                    // Discrete entries keep their shifted indices; code that reads popD subtracts
                    // numCvars.
                    for (int s = 0; s < currSubset.length; s++) {
                        if (currSubset[s] < conf.numCvars) {
                            cSubVars[cI] = currSubset[s];
                            cI++;
                        } else {
                            dSubVars[dI] = currSubset[s];
                            dI++;
                        }
                    }

                    // Clustering, select leaders
                    int best = pop.getBestObjectiveSolution();
                    // The best solution's index is passed in, and the returned leaders set how
                    // many subpopulations are built below.
                    clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars, mixedClusters, conf.numCvars, best);

                    //Build subpopulations and their models
                    for (int l = 0; l < clusterLeaders[modelGroupID].length; l++) {

                        // Greedily create clusters from each leader's hamming distance
                        int[] sortedInd;
                        // Hamming distance to the leader, counted only over this mask's discrete
                        // variables.
                        double[] distanceTo = new double[pop.popSize];
                        for (int p = 0; p < pop.popSize; p++) {
                            distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars, pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
                        }
                        // The objective values are passed along with the distances, and the first
                        // entries of the returned order fill the subpopulation.
                        sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);

                        // create the subpopulation with a certain size from the ranked solutions
                        int solToSubPop = (int) (0.35 * conf.popSize);
                        // Size is (int)(2·cTau·popSize/mixedClusters); for example, cTau 0.35,
                        // popSize 100 and 3 clusters give 23. Clusters can overlap, which
                        // dSolutionsAssignedToClusters tracks.
                        solToSubPop = (int) ((2 * conf.cTau * conf.popSize) / mixedClusters);
                        // Builds the cluster's subpopulation from the first solToSubPop indices of
                        // that order.
                        Population subPop = makeSubPopulation(sortedInd, solToSubPop);

                        //Update model

                        if (subModels[modelGroupID][l] == null) {
                            // A model is created only for an empty slot, so a slot filled earlier
                            // in this generation keeps its model and multipliers.
                            subModels[modelGroupID][l] = new cModel(this.conf, subPop, genCount);
                            subModels[modelGroupID][l].initializeDistributionMultipliers();
                        }

                        // Same order as the continuous path: update, estimate, write the elite,
                        // apply the multiplier, compute sampling parameters.
                        subModels[modelGroupID][l].cModelUpdate(subPop, genCount, true);
                        subModels[modelGroupID][l].estimateParameters();
                        // Slot 0 of the population is replaced only if the subpopulation's first
                        // entry has a strictly lower objective.
                        preserveBestSolutionFromSubPop(subPop);
                        subModels[modelGroupID][l].applyDistributionMultiplier();
                        subModels[modelGroupID][l].computeParametersForSampling();
                    }


                    int cSamplesAMS = 0;
                    int matchedCluster = 0;
                    // Every solution, slot 0 included, gets a candidate; the acceptance test below
                    // keeps the elite when a candidate is worse.
                    for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {

                        int[] candidateSolutionD = new int[conf.numDvars];
                        double[] candidateSolutionC = new double[pop.cVars];
                        // AMS limit computed as in the continuous path, counted over all solutions
                        // of this subset.
                        int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));

                        //Determine D donor and Sample C
                        int donerIndex = determineLTGAdoner(solIndex);
                        // The donor is drawn first, so the cluster model is chosen by how common
                        // the donor's discrete pattern on this mask is in each cluster.
                        matchedCluster = probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);

                        //Copy the discrete values of the solution
                        candidateSolutionD = backupSolutionD(solIndex);
                        // Continuous values of the mask are sampled from the matched cluster's
                        // model, using the current solution's values for the other variables.
                        candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob, pop.popC[solIndex], false);

                        // Donor values are copied into the discrete copy on the mask's discrete
                        // entries, so both domains change together.
                        applyMaskD(donerIndex, candidateSolutionD, currFOS);

                        // AMS applies from generation 1 on, for the first numberAMSsolutions
                        // candidates.
                        if (genCount > 0 && cSamplesAMS < numberAMSsolutions) {
                            candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob, false);
                        }

                        // The candidate pairs the sampled continuous values with the donor-masked
                        // discrete values.
                        double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, genCount);
                        double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);


                        numEvaluations++;
                        mEvals++;
                        cSamplesAMS++;

                        //Replace the old solution with the new one if it is not worse.
                        if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
                            // Both parts are accepted together when the objective is not higher;
                            // otherwise both are dropped.
                            for (int i = 0; i < pop.dVars; i++) {
                                pop.popD[solIndex][i] = candidateSolutionD[i];
                            }
                            for (int i = 0; i < pop.cVars; i++) {
                                pop.popC[solIndex][i] = candidateSolutionC[i];
                            }

                            pop.objectiveValues[solIndex] = candidateObjectiveValue;
                            pop.constraintValues[solIndex] = candidateConstraintValue;
                        }
                    }

                    // This final model update runs only for the model matched to the last
                    // solution, and it sees the whole population.
                    subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);

                    // Ranking refreshed after the mixed step.
                    rankIndex = pop.getRankByFitnessValueIndex();

                } else {
                    // An unknown type ends the JVM with exit status 0.
                    System.out.println("Error: Unknown subset type. Terminating.");
                    System.exit(0);
                }
            }

            // Checked once per full pass over the FOS, so one generation always finishes before
            // the stop.
            terminationStatus = checkTerminationStatus();
            if (terminationStatus == 1) {
                break;
            }
            // genCount is passed to the objective and to model updates, so it rises only after a
            // generation is complete.
            genCount++;

        }

        success = 0;
        // Set to 1 only when the loop ended by reaching the value to reach.
        if (terminationStatus == 1) success = 1;

        try {
            // One tab-separated line per run: total variables, population size and evaluations.
            String fname = "outputLog" + conf.problemIndex + ".dat";
            String string;

            string = "";
            string += (conf.numCvars + conf.numDvars) + "\t" + conf.popSize + "\t" + numEvaluations + "\n";
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened in append mode, so earlier runs stay in the log; file.getName() drops any
            // directory part of the name.
            FileWriter fileWritter = new FileWriter(file.getName(), true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Overwritten on each run with 0 or 1.
            String fname = "success_rate.txt";
            String string;

            string = "";
            string += success;
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened with append off, so the file keeps only the latest run.
            FileWriter fileWritter = new FileWriter(file.getName(), false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Overwritten with the evaluation count of this run.
            String fname = "evaluations.txt";
            String string;

            string = "";
            string += numEvaluations;
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWritter = new FileWriter(file.getName(), false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the continuous variables first as single-variable subsets, then shifts each tree subset
     * into the discrete range. For example, numCvars 2 and tree subset {0,3} give {2,5}.
     */
    public int[][] parseLinkageTreeFOS(LinkageTree LT){
        int ltMasks = LT.ltLenght;
        int cFullMasks = 1 * conf.numCvars;
        // Total subset count is one per continuous variable plus ltLenght.
        int[][] subsets = new  int[ltMasks + cFullMasks][];
        for (int i = 0; i < cFullMasks; i++)
            subsets[i] = new int[]{i};
        for (int i = cFullMasks; i < cFullMasks + ltMasks; i++) {
            subsets[i] = new int[LT.lt[i-cFullMasks].length];
            for (int j = 0; j < LT.lt[i-cFullMasks].length;j++){
                subsets[i][j] = LT.lt[i-cFullMasks][j] + conf.numCvars;
            }
        }

        return subsets;
    }

    /**
     * Copies the tree subsets as they are, without the numCvars shift used by parseLinkageTreeFOS.
     */
    public int[][] parseLinkageTreeMixedFOS(LinkageTree LT){
        int ltMasks = LT.ltLenght;
        int[][] subsets = new  int[ltMasks][];
        for (int i = 0; i < ltMasks; i++) {
            subsets[i] = new int[LT.lt[i].length];
            for (int j = 0; j < LT.lt[i].length;j++){
                subsets[i][j] = LT.lt[i][j];
            }
        }

        return subsets;
    }

    /**
     * Copies every row, then places the mixed masks after the existing subsets, so their positions
     * start at fos.length.
     */
    public int[][] appendFOSwithMixedMasks(int[][] fos, int[][] mixedMasks){
        int newArrayLen = fos.length+mixedMasks.length;
        int[][] appenedFOS = new int[newArrayLen][];

        for(int i = 0; i < fos.length; i++){
            appenedFOS[i] = new int[fos[i].length];
            for(int j = 0; j < fos[i].length; j++){
                appenedFOS[i][j] = fos[i][j];
            }
        }

        for(int i = 0; i < mixedMasks.length; i++){
            appenedFOS[i + fos.length] = new int[mixedMasks[i].length];
            for(int j = 0; j < mixedMasks[i].length; j++){
                appenedFOS[i + fos.length][j] = mixedMasks[i][j];
            }
        }

        return appenedFOS;
    }


    /**
     * Overwrites the first conf.popSize slots of pop with MainPOP entries at the given indices;
     * indexesToLoad needs at least that many entries.
     */
    public void loadSubPopulation(int[] indexesToLoad, Population MainPOP){

        for (int i = 0; i < conf.popSize; i++){

            for (int c = 0; c < pop.cVars; c++) {
                pop.popC[i][c] = MainPOP.popC[indexesToLoad[i]][c];
            }

            for (int d = 0; d < pop.dVars; d++) {
                pop.popD[i][d] = MainPOP.popD[indexesToLoad[i]][d];
            }

            pop.objectiveValues[i] = MainPOP.objectiveValues[indexesToLoad[i]];
            pop.constraintValues[i] = MainPOP.constraintValues[indexesToLoad[i]];

        }
    }

    /**
     * Initialization tasks for GAMBIT's run procedure are done in this method.
     * Specifically the relevant class objects that will manage the heavier portions of the algorithm.
     */

    public void initialization(){
        // The problem is chosen by index and sized by both variable counts.
        this.prob = ProblemFactory.createProblem(this.conf.problemIndex, this.conf.numCvars, this.conf.numDvars);

        double weight1 = conf.obj1Weight;
        // The two objective weights sum to 1; for example, obj1Weight 0.3 gives weight2 0.7.
        double weight2 = 1-weight1;

        prob.weight1 = weight1;
        prob.weight2 = weight2;

        // Any value outside 0 to 9 loads nothing, leaving the FOS as the constructor made it.
        switch (presetFOS){
            case 0:
                fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 1:
                fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 2:
                fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 3:
                fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 4:
                fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 5:
                fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars, conf.numDvars));
                break;
            case 6:
                fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars, conf.numDvars));
                break;
            case 7:
                fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars, conf.numDvars));
                break;
            case 8:
                fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars));
                break;
            case 9:
                fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars));
                break;
            default:
                break;

        }



        pop = new Population (conf.popSize, conf.numCvars, conf.numDvars);
        // One counter per solution, set to 0 straight away.
        dSolutionsAssignedToClusters = new int[conf.popSize];
        resetSolAssigmentsCheck();
        // Holds cSelectionSize selected solutions, which makeSelections fills and cModel reads.
        this.popSelections = new Population (conf.cSelectionSize,conf.numCvars, conf.numDvars);
        // The continuous model is tied to popSelections and starts with its multipliers
        // initialised.
        this.cModel = new cModel(this.conf, this.popSelections, genCount);
        this.cModel.initializeDistributionMultipliers();

        clusterManager = new SubsetClusterManager();
        mixedMasks = fos.countMixedMasks();
        // Mixed-mask structures sized for the preset FOS; run rebuilds them after it loads a
        // learned FOS.
        subModels = new cModel[mixedMasks][mixedClusters];
        int[] subModelIDs = fos.mixedSubsetID;
        clusterLeaders = new int[mixedMasks][mixedClusters];


    }

    /**
     * Reads subModels[modelGroupID][i].popSel for every cluster, so each cluster must have a model
     * built for this mask.
     */
    int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID){
        // For each cluster, computes the fraction of its solutions that match the donor on the mask's discrete variables.
        // Returns a cluster chosen at random in proportion to these fractions.

        int matchedCluster = 0;

        double[] clusterOccurenceFraction = new double[mixedClusters];
        int[] toMatch = new int[subsetVars.length];

        for (int i = 0; i < toMatch.length; i++){
            // Subtracting numCvars turns a shifted subset index into a popD column.
            toMatch[i] = pop.popD[donorIndex][subsetVars[i] - conf.numCvars];
        }

        // Fraction of a cluster's selection equal to the donor on all masked variables. For
        // example, sizes 20 with 5, 0 and 15 matches give 0.25, 0 and 0.75.
        for (int i=0; i< mixedClusters; i++){
            int occurencesOfMask = 0;
            int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;

            for (int j = 0; j < clusterPopSize; j++){
                boolean maskMatch = true;
                for (int maskI = 0; maskI < toMatch.length; maskI++){
                    int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
                    if (toMatch[maskI] != sameCheckVal){
                        maskMatch = false;
                        break;
                    }
                }

                if (maskMatch){
                    occurencesOfMask ++;
                }

            }

            clusterOccurenceFraction[i] = ((double)occurencesOfMask/(double)clusterPopSize);
        }

        // The fractions act as unnormalised weights for a roulette choice.
        matchedCluster = determineDonorCluster(clusterOccurenceFraction);

        return matchedCluster;

    }

    /**
     * Roulette choice over non-negative weights that need not sum to 1.
     */
    int determineDonorCluster(double[] clusterChances){
        int clusters = clusterChances.length;
        double minRange = 0;
        double maxRange = 0;


        for (int i = 0; i < clusters; i++){
            maxRange += clusterChances[i];
        }

        // Draw in [0, total weight).
        double inRangeRand = minRange + ((maxRange-minRange) * StaticFunctions.rand.nextDouble());
        int fromCluster = 0;
        double probRange = 0;
        boolean foundC = false;

        // The first cluster whose running total exceeds the draw wins; for weights 0.25, 0, 0.75
        // and a draw of 0.6, the totals are 0.25, 0.25 and 1.0, so cluster 2 is chosen. A zero
        // weight never wins because the test is strict.
        for (int c = 0; c < clusters; c++){
            probRange += clusterChances[c];
            if (inRangeRand < probRange){
                fromCluster = c;
                foundC = true;
                break;
            }
        }

        // Happens when every weight is 0: the draw is 0, so no running total exceeds it.
        if (!foundC){
            notCluster ++;
            // Falls back to a uniform choice among all clusters.
            return StaticFunctions.rand.nextInt((clusters));
        }

        return fromCluster;
    }

    void initializeSubmodels(){

        // This local mixedMasks hides the field of the same name.
        int mixedMasks = fos.countMixedMasks();

        for (int i = 0; i < mixedMasks; i++){
            int subID = fos.mixedSubsetID[i];
            int[] maskVars = fos.allSubsets[subID];
            int[] labels = new int[mixedClusters];

        }


    }

    /**
     * The initial population for GAMBIT, filled with randomly assigned values. Uses the bounds as
     * specified by the Abstract problem class extended by the problems class used.
     */

    void initAndEvalRandomPopulation(){

        //For each member of the general population
        for (int j = 0; j < conf.popSize; j++){

            //For each continuous variable
            for (int k = 0; k < conf.numCvars; k++){
                // Uniform in [lower, upper); for example, bounds -5 and 5 with a draw of 0.25 give
                // -2.5.
                pop.popC[j][k] = prob.getUserLowerRangeBound(k) + (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k)) * StaticFunctions.rand.nextDouble();
            }

            //For each discrete variable
            for (int disc = 0; disc < conf.numDvars; disc++){
                // Discrete values are drawn as 0 or 1 with equal chance.
                pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);

            }
            pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
            pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
            // Initial evaluations count toward the budget in numEvaluations.
            numEvaluations++;

        }
    }

    /**
     * Common termination check for any EA. Checks that the Value To Reach has been reached by the best solution.
     * @return 1 if the Value To Reach was found, 0 otherwise.
     */
    public int checkTerminationStatus(){
        int terminated = 0;

        // The only test here is the value to reach; run checks the budget and the variance itself.
        terminated = foundVTR();

        return terminated;
    }

    /**
     * Checks that the Value To Reach has been reached by the best solution.
     * @return 1 if the Value To Reach was found, 0 otherwise.
     */
    public int foundVTR(){
        double rangeToReach = prob.getOptimum();

        double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
        // Absolute tolerance 1e-9 around the problem's known optimum.
        if (Math.abs(best-rangeToReach) < 0.000000001){
            return 1;
        }
        return 0;
    }

    /**
     * Selects the solution to be use as donor during the local search.
     * @param solIndex the index of the solution that receives the donor's values.
     * @return the index of a random solution other than solIndex.
     */
    public int determineLTGAdoner(int solIndex){

        // Draws until the index differs from solIndex, so popSize must be at least 2 or the loop
        // never ends.
        int donorIndex = solIndex;
        while (donorIndex == solIndex){
            donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
        }
        return donorIndex;
    }

    /**
     * Checks whether the donor differs from the solution in any variable of the mask.
     * @param solIndex
     * @param donerIndex
     * @param fosIndex
     * @return true if a difference in value was found.
     */
    public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex){
        // Every mask entry is shifted down by numCvars, so the mask may hold only discrete
        // indices.
        boolean isChanged = false;

        for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++){
            int varToMask = fos.allSubsets[fosIndex][fosVar];
            //if that variable has a different value in this solution
            if (pop.popD[solIndex][varToMask - conf.numCvars] != pop.popD[donerIndex][varToMask - conf.numCvars]){
                // Stops at the first difference, since one is enough to make the candidate
                // different.
                isChanged = true;
                break;
            }

        }

        return isChanged;

    }

    /**
     * Returns a fresh copy, so changes to the candidate leave pop untouched until it is accepted.
     */
    public int[] backupSolutionD(int solIndex){
        int[] solBackupD = new int[pop.dVars];

        for (int i = 0; i < pop.dVars; i++){
            solBackupD[i] = pop.popD[solIndex][i];
        }

        return solBackupD;
    }

    /**
     * Changes only solToMask; the donor's values are read from pop.
     */
    public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex){

        //For every value the fos mask needs to apply
        for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++){
            int varToMask = fos.allSubsets[fosIndex][fosVar];
            // Continuous entries of a mixed mask are skipped here; sampling handles them. For
            // example, with numCvars 3, variable 4 maps to position 1.
            if (varToMask >= conf.numCvars){
                solToMask[varToMask  - conf.numCvars] = pop.popD[donerIndex][varToMask  - conf.numCvars];
            }
        }

    }

    public void makeSelections(int[] rankIndex){

        // The copy order comes from StaticFunctions.mergeSort over rankIndex.
        int[] sorted =  StaticFunctions.mergeSort(rankIndex, rankIndex.length);

        // Copying happens only when the rank entry at the last selection position is nonzero;
        // otherwise popSelections keeps what it held before.
        if (rankIndex[sorted[conf.cSelectionSize-1]] != 0){

            for (int i = 0; i < conf.cSelectionSize; i++){
                for (int j = 0; j < conf.numCvars; j++){
                    popSelections.popC[i][j] = pop.popC[sorted[i]][j];
                }

                for (int dv = 0; dv < conf.numDvars; dv++){
                    popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
                }

                popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
                popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];

            }
        }

    }

    /**
     * Copies the first numToSub solutions in the given order, so numToSub must not exceed
     * orderedIndexes.length.
     */
    public Population makeSubPopulation(int[] orderedIndexes, int numToSub){
        Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars);

        for (int i = 0; i < numToSub; i++){
            for (int j = 0; j < conf.numCvars; j++){
                subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
            }

            for (int dv = 0; dv < conf.numDvars; dv++){
                subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
            }
            subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
            subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];
            // Counts how many clusters of the current subset include this solution.
            dSolutionsAssignedToClusters[orderedIndexes[i]]++;
        }
        return subPop;
    }

    /**
     * Clears the per-subset cluster membership counts.
     */
    public void resetSolAssigmentsCheck(){
        for(int i = 0; i < dSolutionsAssignedToClusters.length; i++){
            dSolutionsAssignedToClusters[i] = 0;
        }

    }

    public void preserveBestSolution(int[] rankIndex){

        int[] sorted =  StaticFunctions.mergeSort(rankIndex, rankIndex.length);

        // Slot 0 of the population receives slot 0 of popSelections.
        for (int k = 0; k < pop.cVars; k++){
            pop.popC[0][k] = popSelections.popC[0][k];
        }

        for (int dv = 0; dv < pop.dVars; dv++){
            pop.popD[0][dv] = popSelections.popD[0][dv];
        }

        // The objective is evaluated again instead of copied; this evaluation is not added to
        // numEvaluations. The constraint value is copied.
        pop.objectiveValues[0] = prob.evaluateObjectiveFunction(popSelections.popC[0], popSelections.popD[0], genCount);
        pop.constraintValues[0] = popSelections.constraintValues[0];
        // The recorded best becomes this re-evaluated elite objective.
        currBestObj = pop.objectiveValues[0];


    }

    public void preserveBestSolutionFromSubPop(Population subPop){
        // Strict comparison: on a tie, the current slot-0 solution stays.
        if (subPop.objectiveValues[0] < pop.objectiveValues[0]) {

            for (int k = 0; k < pop.cVars; k++) {
                pop.popC[0][k] = subPop.popC[0][k];
            }

            for (int dv = 0; dv < pop.dVars; dv++) {
                pop.popD[0][dv] = subPop.popD[0][dv];
            }

            // As in preserveBestSolution, the objective is evaluated again without being counted,
            // and the constraint value is copied.
            pop.objectiveValues[0] = prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], genCount);
            pop.constraintValues[0] = subPop.constraintValues[0];
        }


    }




}
