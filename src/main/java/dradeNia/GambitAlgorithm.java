/*
 * Runs an evolutionary search that minimises a problem's objective over continuous and discrete
 * variables. initialization builds the problem, a family of variable subsets (the FOS) and a
 * random population. run then loops over generations and visits every subset once in shuffled
 * order. On discrete subsets a solution takes a random donor's values and keeps them if the
 * objective does not get worse. On continuous subsets the shared continuous model is refit on
 * selected solutions, every solution except slot 0 is resampled, and each solution's discrete part
 * is then improved by a local optimizer. Variables share one numbering (continuous first, discrete
 * variable k as numCvars + k), and the run ends on reaching the optimum or the evaluation budget,
 * writing result files.
 */
package dradeNia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import problems.AbstractProblem;
import problems.ProblemFactory;

/**
 * Holds the whole search state in public fields, so callers can read the population and counters
 * after run returns. The counters below are not zeroed again after construction.
 */
public class GambitAlgorithm {

    /**
     * Main population. Slot 0 is overwritten with the best selected solution before each
     * continuous resampling, so those sampling loops start at index 1.
     */
    public Population pop;
    /**
     * Buffer for the cSelectionSize solutions copied by makeSelections. The continuous model is
     * refit from it, and its slot 0 is what preserveBestSolution copies back into pop.
     */
    public Population popSelections;
    public AbstractProblem prob;
    public Configuration conf;
    /**
     * Subsets of variable indexes in the shared numbering, with one type per subset that run
     * dispatches on.
     */
    public FOS fos;
    /**
     * Counts how often determineDonorCluster found no cluster by roulette and fell back to a
     * uniform random pick.
     */
    public int notCluster = 0;
    /**
     * Counts discrete candidates rejected in processDiscreteSubset because their objective was
     * higher than the current one.
     */
    public int skippedD = 0;
    /**
     * Incremented once per continuous subset visit; dLoop is incremented once per call of
     * processDiscreteSubset.
     */
    public int cLoop = 0;
    public int dLoop = 0;
    /**
     * Set at the end of run to 1 only if the value to reach was hit, otherwise 0; it is written to
     * success_rate.txt.
     */
    public int success = 0;
    public dModel dModel;
    public cModel cModel;
    public cModel[][] subModels;
    public Population[][] subPopulations;
    /**
     * Objective of slot 0 after preserveBestSolution, then overwritten with the population best
     * after each continuous subset visit.
     */
    public double currBestObj = 0;
    public SubsetClusterManager clusterManager;
    /**
     * numEvaluations counts objective evaluations against the budget; cEvals, dEvals and mEvals
     * split it by kind of step. The initial population adds only to numEvaluations, and the
     * re-evaluations in the preserve methods are not counted at all.
     */
    public int numEvaluations, cEvals, dEvals, mEvals;
    public int genCount;
    /**
     * mixedClusters is the number of clusters per mixed subset: 1 with the one-argument
     * constructor, 0 with the other. mixedMasks is set from the FOS in initialization and sizes
     * subModels and clusterLeaders.
     */
    public int mixedClusters, mixedMasks;
    /**
     * Per mixed subset, the population indexes chosen as cluster leaders.
     */
    int[][] clusterLeaders;
    /**
     * Selects which preset subset family initialization loads. The one-argument constructor sets
     * 10; the other leaves the default 0.
     */
    int presetFOS;
    int[] dSolutionsAssignedToClusters;// this will count how many solutions were assigned to snsures all go to some cluster

    /**
     * Resets the counters and builds an empty FOS sized to the variable counts. It forces
     * learnTree off, so run does not relearn a linkage tree, and picks preset 10 for
     * initialization.
     */
    GambitAlgorithm(Configuration configuration) {
        conf = configuration;

        numEvaluations = 0;
        cEvals = 0;
        dEvals = 0;
        mEvals = 0;
        genCount = 0;

        fos = new FOS(conf.numCvars, conf.numDvars);
        mixedClusters = 1;

        conf.learnTree = false;
        presetFOS = 10;
    }

    /**
     * Same setup as the other constructor, except that learnTree keeps its configured value,
     * presetFOS stays 0 (the univariate structure) and mixedClusters stays 0, which gives
     * zero-width sub-model arrays.
     */
    GambitAlgorithm(Configuration configuration, boolean local) {
        conf = configuration;

        numEvaluations = 0;
        cEvals = 0;
        dEvals = 0;
        mEvals = 0;
        genCount = 0;

        fos = new FOS(conf.numCvars, conf.numDvars);

    }

    /**
     * Runs one donor-masking pass over the given discrete subset for every solution, in index
     * order. The candidate starts as a copy of the solution's discrete part, takes the donor's
     * values on the subset, and is evaluated together with the solution's unchanged continuous
     * part. Accepted changes are written back in place, so a later solution may draw an already
     * improved one as donor.
     */
    public void processDiscreteSubset(int currFOS) {
        dLoop++;

        for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
            int[] candidateSolutionD = new int[conf.numDvars];

            //Back up the current solution
            candidateSolutionD = backupSolutionD(solIndex);

            //Dermine the LTGA donor solution
            int donerIndex = determineLTGAdoner(solIndex);

            //Check is the masking of the donor solution results in a change compared to the current solution
            boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS);

            // Without a difference on the subset the candidate would equal the current solution,
            // so no evaluation is spent on it.
            if (solutionChange) {
                applyMaskD(donerIndex, candidateSolutionD, currFOS);

                double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex],
                        candidateSolutionD, genCount);

                // -- Didn't decide yet what to do with constraints
                double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex],
                                                        candidateSolutionD);

                numEvaluations++;
                dEvals++;

                // Only the objective decides acceptance. The constraint value computed above is
                // stored with an accepted candidate but is never compared.
                if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) //accepting eqauls to sample PLATEAUs
                {
                    for (int i = 0; i < pop.dVars; ++i) {
                        // -- Copy the newly found solution (candidateSolution) to the population
                        pop.popD[solIndex][i] = candidateSolutionD[i];
                    }

                    pop.objectiveValues[solIndex] = candidateObjectiveValue;
                    pop.constraintValues[solIndex] = candidateConstraintValue;
                } else {
                    skippedD++;
                }
            }
        }
    }


    private void processContinousSubset(int currFOS, int[] rankIndex) {
        cLoop++;
        int cSamplesAMS = 0;//number of solutions affected by AMS
        //Selections from the current population
        makeSelections(rankIndex);

        //update C models
        cModel.cModelUpdate(popSelections, genCount);
        cModel.estimateParameters();

        preserveBestSolution(rankIndex);

        //Apply variance multiplier and calculate the cholesky transformation matrixes, used internally
        cModel.applyDistributionMultiplier();
        cModel.computeParametersForSampling();

        //Create new population by sampling
        for (int solIndex = 1; solIndex < pop.popSize; solIndex++) {
            double[] candidateSolutionC = new double[pop.cVars];
            int numberAMSsolutions = (int) (conf.cAlphaAMS * ((double) pop.popSize - 1));

            candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob,
                    pop.popC[solIndex], true);

            //-- Apply AMS
            if (genCount > 0 && (cSamplesAMS < numberAMSsolutions)) {
                candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
            }

            // -- Didn't decide yet whether to always update the solution
            double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,
                    pop.popD[solIndex], genCount);

            double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC,
                                                        pop.popD[solIndex]);
            numEvaluations++;
            cEvals++;
            cSamplesAMS++; // -- Didn't decide yet whether to Increase the clock

            for (int i = 0; i < pop.cVars; ++i) {
                // -- Copy the newly found solution (candidateSolution) to the population
                pop.popC[solIndex][i] = candidateSolutionC[i];
            }

            pop.objectiveValues[solIndex] = candidateObjectiveValue;
            pop.constraintValues[solIndex] = candidateConstraintValue;
        }

        //Update Cov mat, delete old sols, insert archive sols, reset for next generation.
        cModel.finishUpdateEntireConModel(pop);
        rankIndex = pop.getRankByFitnessValueIndex();
    }


    /**
     * Drives the whole search: initialization first, then one generation per loop pass, then the
     * result files. The evaluation budget is checked only before each generation, so the last
     * generation may carry numEvaluations past maximumEvalsLimit.
     */
    public void run() {
        int terminationStatus = 0;

        initialization();
        // Checked once before the loop, so a random population that already hits the optimum skips
        // all generations and counts as a success.
        terminationStatus = checkTerminationStatus();

        while (terminationStatus == 0 && numEvaluations < conf.maximumEvalsLimit) {

            // The one-argument constructor switches this off. When it is on, the learned tree
            // replaces the whole FOS with one singleton per continuous variable, followed by the
            // tree's masks shifted into the discrete range.
            if (conf.learnTree == true && conf.numDvars > 0) {
                LinkageTree lt = new LinkageTree(pop);
                lt.printLT();

                MixedDepenencyLearner mdl = new MixedDepenencyLearner();
                mdl.allD_LT_test(pop, 1);

                int[][] dynamicFOS = parseLinkageTreeFOS(lt);
                fos.loadFOS(dynamicFOS);
            }

            //Crate a random FOS order
            Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
            for (int i = 0; i < fos.numberOfSubsets; i++) {
                shuffFOS[i] = i;
            }
            // Arrays.asList is backed by shuffFOS, and shuffling it gives a permutation such as
            // 2,0,1 for three subsets, so each subset is visited exactly once per generation.
            List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
            Collections.shuffle(randSeqListFOS);

            //iterate over the FOS

            for (int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++) {
                // Zeroes the per-solution assignment counters before each subset visit.
                resetSolAssigmentsCheck();//reset check for having been assigned to cluster
                //get FOS subset
                int currFOS = randSeqListFOS.get(fosIndex);
                
                int[] rankIndex = pop.getRankByFitnessValueIndex();
                
                // Without continuous variables the subset type is ignored. Every subset visit runs
                // a full local discrete optimization for each solution, so one generation performs
                // numberOfSubsets such rounds per solution.
                if (pop.cVars == 0) {
                    for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
                    	
                        // The local optimizer runs only while the discrete parts have not
                        // converged. Its best result replaces the solution's discrete part,
                        // objective and constraint, with no comparison against the current values.
                        if (pop.dVars>0 && !pop.hasDiscretePopConverged()) {
                        	
                            dModel localGOMEA = new dModel(conf.problemIndex, pop.popC[solIndex], pop.popD[solIndex],
                                    pop.popSize, -1, conf.cVarsRotationAngle, true);

                            localGOMEA.localDiscreteOptimization();

                            int[] bestLocalDiscreteSolution = localGOMEA.retriveBestSolution();
                            double bestLocalObj = localGOMEA.retriveBestObjectiveValue();
                            double bestLocalCon = localGOMEA.retriveBestConstraintValue();

                            //copy solution to population
                            for (int l = 0; l < pop.dVars; l++) {
                                pop.popD[solIndex][l] = bestLocalDiscreteSolution[l];
                            }
                            pop.objectiveValues[solIndex] = bestLocalObj;
                            pop.constraintValues[solIndex] = bestLocalCon;

                            // Evaluations spent inside the local optimizer are added to both the
                            // discrete and the total counters, so the budget check sees them.
                            dEvals+=localGOMEA.localOptimizer.dEvals;
                            numEvaluations+=localGOMEA.localOptimizer.dEvals;
                        }
                    }
                } else {
                    // Determine subset type

                    //Discrete subset, apply LTGA
                    if (fos.subsetType[currFOS] == 0) {
                        processDiscreteSubset(currFOS);
                    }
                    //Continuous subset, apply AMaLGaM-SC
                    else if (fos.subsetType[currFOS] == 1) {

                        // Ranks are recomputed right before selection so that they reflect changes
                        // made by subsets earlier in this generation.
                        rankIndex = pop.getRankByFitnessValueIndex();
                        cLoop++;
                        int cSamplesAMS = 0;//number of solutions affected by AMS
                        //Selections from the current population
                        makeSelections(rankIndex);

                        //update C models
                        cModel.cModelUpdate(popSelections, genCount);
                        // Parameters are estimated from the freshly selected solutions before slot
                        // 0 of the population is touched.
                        cModel.estimateParameters();

                        // Writes the best selected solution into slot 0, which the loop below
                        // never resamples because it starts at index 1.
                        preserveBestSolution(rankIndex);

                        //Apply variance multiplier and calculate the cholesky transformation matrixes, used internally
                        cModel.applyDistributionMultiplier();
                        cModel.computeParametersForSampling();

                        //Create new population by sampling
                        for (int solIndex = 1; solIndex < pop.popSize; solIndex++) {
                            double[] candidateSolutionC = new double[pop.cVars];
                            // AMS quota. For example, cAlphaAMS 0.5 and popSize 11 give (int)(0.5
                            // * 10) = 5, so in generations after the first the first five
                            // resampled solutions go through applyAMS.
                            int numberAMSsolutions = (int) (conf.cAlphaAMS * ((double) pop.popSize - 1));

                            // The sampler receives only the current subset's variable indexes
                            // together with this solution's continuous part.
                            candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob,
                                    pop.popC[solIndex], true);

                            //-- Apply AMS
                            if (genCount > 0 && (cSamplesAMS < numberAMSsolutions)) {
                                candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob,
                                        true);
                            }

                            // -- Didn't decide yet whether to always update the solution
                            double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,
                                    pop.popD[solIndex], genCount);

                            double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC,
                                    pop.popD[solIndex]);
                            numEvaluations++;
                            cEvals++;
                            cSamplesAMS++;// -- Didn't decide yet whether to Increase the clock

                            // Unlike the discrete step, the sample replaces the solution
                            // unconditionally, even when its objective is worse.
                            for (int i = 0; i < pop.cVars; ++i) {
                                // -- Copy the newly found solution (candidateSolution) to the population
                                pop.popC[solIndex][i] = candidateSolutionC[i];
                            }

                            pop.objectiveValues[solIndex] = candidateObjectiveValue;
                            pop.constraintValues[solIndex] = candidateConstraintValue;

                            // After the continuous part changes, the same solution's discrete part
                            // is re-optimized locally, as long as the discrete population has not
                            // converged.
                            if (pop.dVars>0 && !pop.hasDiscretePopConverged()) {
                            	
                                dModel localGOMEA = new dModel(conf.problemIndex, pop.popC[solIndex], pop.popD[solIndex],
                                        pop.popSize, -1, conf.cVarsRotationAngle, true);

                                localGOMEA.localDiscreteOptimization();

                                int[] bestLocalDiscreteSolution = localGOMEA.retriveBestSolution();
                                double bestLocalObj = localGOMEA.retriveBestObjectiveValue();
                                double bestLocalCon = localGOMEA.retriveBestConstraintValue();

                                //copy solution to population
                                for (int l = 0; l < pop.dVars; l++) {
                                    pop.popD[solIndex][l] = bestLocalDiscreteSolution[l];
                                }
                                pop.objectiveValues[solIndex] = bestLocalObj;
                                pop.constraintValues[solIndex] = bestLocalCon;

                                dEvals+=localGOMEA.localOptimizer.dEvals;
                                numEvaluations+=localGOMEA.localOptimizer.dEvals;
                            }
                        }

                        //Update Cov mat, delete old sols, insert archive sols, reset for next generation.
                        cModel.finishUpdateEntireConModel(pop);
                        rankIndex = pop.getRankByFitnessValueIndex();

                        // currBestObj tracks the population best after each continuous subset
                        // visit.
                        double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
                        currBestObj = best;


                    }
                    //Mixed discrete-continuous subset, apply GAMBIT.
                    else if (fos.subsetType[currFOS] == 2) {
                    	// Mixed subsets are not handled in this mode: a message is printed and the
                    	// process exits with status 0.
                    	System.out.println("iAM with LTGA does not handle mixed masks");
                    	System.exit(0);
                        int modelGroupID = fos.mixedMap.get(currFOS);
                        int[] currSubset = fos.allSubsets[currFOS];
                        int countC = 0, countD = 0;
                        for (int s = 0; s < currSubset.length; s++) {
                            if (currSubset[s] < conf.numCvars) {
                                countC++;
                            } else {
                                countD++;
                            }
                        }
                        int[] cSubVars = new int[countC];
                        int[] dSubVars = new int[countD];
                        int cI = 0, dI = 0;
                        for (int s = 0; s < currSubset.length; s++) {
                            if (currSubset[s] < conf.numCvars) {
                                cSubVars[cI] = currSubset[s];
                                cI++;
                            } else {
                                dSubVars[dI] = currSubset[s];
                                dI++;
                            }
                        }

                        //Make cluster selection
                        int best = pop.getBestObjectiveSolution();
                        clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD,
                                dSubVars, mixedClusters, conf.numCvars, best);

                        //Make sub populations
                        for (int l = 0; l < clusterLeaders[modelGroupID].length; l++) {

                            double[] distanceTo = new double[pop.popSize];
                            for (int p = 0; p < pop.popSize; p++) {
                                distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars,
                                        pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
                            }

                            int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
                            int solToSubPop = (int) (0.35 * conf.popSize);
                            solToSubPop = (int) (2.0 * conf.cTau * conf.popSize / mixedClusters);

                            Population subPop = makeSubPopulation(sortedInd, solToSubPop);
                            //Apply C model to sub populations and generate new solutions
                            //Initialize submodels if 0 generation
                            if (genCount == 0) {
                                subModels[modelGroupID][l] = new cModel(conf, subPop, genCount);
                                subModels[modelGroupID][l].initializeDistributionMultipliers();

                            }

                            //update C models
                            subModels[modelGroupID][l].cModelUpdate(subPop, genCount);
                            subModels[modelGroupID][l].estimateParameters();

                            preserveBestSolutionFromSubPop(subPop);

                            //Apply variance multiplier and calculate the cholesky transformation matrixes, used internally
                            subModels[modelGroupID][l].applyDistributionMultiplier();
                            subModels[modelGroupID][l].computeParametersForSampling();

                        }
                        //Create new population by sampling
                        int cSamplesAMS = 0;
                        int matchedCluster = 0;
                        for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {

                            int[] candidateSolutionD = new int[conf.numDvars];
                            double[] candidateSolutionC = new double[pop.cVars];
                            int numberAMSsolutions = (int) (conf.cAlphaAMS * ((double) pop.popSize - 1));
                            //Dermine the LTGA donor solution
                            int donerIndex = determineLTGAdoner(solIndex);
                            // check probability matrix for clusters
                            // Probabilistically match solution to cluster with a probability of p= popOfMask/popSize
                            matchedCluster = probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);

                            //Back up the current solution
                            candidateSolutionD = backupSolutionD(solIndex);

                            // sample new C part
                            candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob,
                                    pop.popC[solIndex], false);

                            //Apply Mask to D
                            applyMaskD(donerIndex, candidateSolutionD, currFOS);

                            //-- Apply AMS
                            if (genCount > 0 && (cSamplesAMS < numberAMSsolutions)) {
                                candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob,
                                        false);
                            }

                            double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,
                                    candidateSolutionD, genCount);
                            double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC,
                                                                        candidateSolutionD);
                            numEvaluations++;
                            mEvals++;
                            cSamplesAMS++; //Increase the clock

                            if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) // accepting equals to sample PLATEAUs
                            {
                                for (int i = 0; i < pop.dVars; ++i) {
                                    //Copy the newly found solution (candidateSolution) to the population
                                    pop.popD[solIndex][i] = candidateSolutionD[i];
                                }
                                for (int i = 0; i < pop.cVars; ++i) {
                                    //Copy the newly found solution (candidateSolution) to the population
                                    pop.popC[solIndex][i] = candidateSolutionC[i];
                                }
                                pop.objectiveValues[solIndex] = candidateObjectiveValue;
                                pop.constraintValues[solIndex] = candidateConstraintValue;
                            }
                        }

                        //update submodels
                        subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
                        rankIndex = pop.getRankByFitnessValueIndex();
                    }
                    else {
                        // Unknown types also stop the process with status 0, before any result
                        // file is written.
                        System.out.println("Error: Unknown subset type. Terminating.");
                        System.exit(0);
                    }
                }
            }
            // Checked after all subsets of the generation; a hit breaks out before genCount is
            // incremented.
            terminationStatus = checkTerminationStatus();
            if (terminationStatus == 1) {
                break;
            }
            genCount++;
        }
        success = 0;
        if (terminationStatus == 1) {
            success = 1;
        }

        try {
            // Appends one tab-separated line per run, and the file name carries the problem index.
            // For example, 10 continuous and 20 discrete variables, population 50 and 12345
            // evaluations give 30, 50 and 12345.
            String fname = "outputLog";
            fname += conf.problemIndex;
            fname += ".dat";
            String string = "";
            // The right-hand side is evaluated first, as integer addition, so this writes the sum
            // of both variable counts rather than the two numbers side by side.
            string += conf.numCvars+conf.numDvars + "\t";// dimensionality
            string += conf.popSize + "\t";// pop size
            string += numEvaluations;//number of evaluations
            string += "\n";
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opened in append mode, so repeated runs accumulate lines. getName equals fname here
            // because fname has no directory part.
            FileWriter fileWritter = new FileWriter(file.getName(), true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //success rate file
        try {
            // success_rate.txt and evaluations.txt are overwritten on each run, so they hold only
            // the latest run's values.
            String fname = "success_rate.txt";
            String string = "";
            string += success + "";//success
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }
            // second argument false to rewrite file instead fo append
            FileWriter fileWritter = new FileWriter(file.getName(), false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //evaulations
        try {
            String fname = "evaluations.txt";
            String string = "";
            string += numEvaluations + "";//no evals
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }
            // second argument false to rewrite file instead fo append
            FileWriter fileWritter = new FileWriter(file.getName(), false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Parses the linkage tree into FOS subsets, shifting every index by the number of continuous variables
    public int[][] parseLinkageTreeFOS_discreteLocalOnly(LinkageTree LT) {
        int ltMasks = LT.ltLenght;

        int[][] subsets = new int[ltMasks][];
        for (int i = 0; i < ltMasks; i++) {
            subsets[i] = new int[LT.lt[i].length];
            for (int j = 0; j < LT.lt[i].length; j++) {
                // Example: with 3 continuous variables a tree mask {0,2} becomes {3,5}. Unlike
                // parseLinkageTreeFOS, no continuous singletons are added.
                subsets[i][j] = LT.lt[i][j] + conf.numCvars;
            }
        }

        return subsets;
    }

    /**
     * Builds the FOS used when learnTree is on. numCvars singleton subsets {0} to {numCvars-1}
     * come first, then every linkage tree mask with its indexes shifted by numCvars. Example:
     * numCvars 2 and masks {0},{0,1} give {0},{1},{2},{2,3}.
     */
    public int[][] parseLinkageTreeFOS(LinkageTree LT) {
        int ltMasks = LT.ltLenght;
        int cFullMasks = 1 * conf.numCvars;

        int[][] subsets = new int[ltMasks + cFullMasks][];
        for (int i = 0; i < cFullMasks; i++) {
            subsets[i] = new int[] {i};
        }
        for (int i = cFullMasks; i < cFullMasks + ltMasks; i++) {
            subsets[i] = new int[LT.lt[i - cFullMasks].length];
            for (int j = 0; j < LT.lt[i - cFullMasks].length; j++) {
                subsets[i][j] = LT.lt[i - cFullMasks][j] + conf.numCvars;
            }
        }

        return subsets;
    }

    /**
     * run calls this first, and the other methods rely on the objects it creates. It seeds the
     * shared generator with the clock, so two runs differ and cannot be replayed.
     */
    public void initialization() {
        //Seed random generator
        StaticFunctions.rand = new Random(System.currentTimeMillis());

        //Problem creation
        prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);

        //Create and load a FOS
        switch (presetFOS) {
            // There is no default case, so a presetFOS outside 0 to 10 leaves the FOS as the
            // constructor built it.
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
            case 10:
                fos.loadFOS(PresetFOS.getOnlyIamalgam(conf.numCvars, conf.numDvars));	    
        }
        //Create solution population
        pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);
        initAndEvalRandomPopulation();

        //CheckIf every solution ends up in a cluster
        dSolutionsAssignedToClusters = new int[conf.popSize];
        resetSolAssigmentsCheck();


        // The selection buffer is sized once here, so every copy by makeSelections fills exactly
        // cSelectionSize slots.
        popSelections = new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);
        cModel = new cModel(conf, popSelections, genCount);
        cModel.initializeDistributionMultipliers();

        clusterManager = new SubsetClusterManager();

        mixedMasks = fos.countMixedMasks();
        // One continuous sub-model per mixed subset and cluster; the entries start as null.
        subModels = new cModel[mixedMasks][mixedClusters];
        int[] subModelIDs = fos.mixedSubsetID;
        clusterLeaders = new int[mixedMasks][mixedClusters];

    }

    /* 
     * This method implements the cluster matching. It creates a probability for 
     * the solution to belong in each cluster and then selects a cluster probabilistically.
     */
    int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID) {
        // Scores each cluster by the fraction of its sub-model's selected solutions whose values
        // on the subset's discrete variables equal the donor's. For example, a cluster of 10
        // solutions with 4 full matches scores 0.4. Subset indexes use the shared numbering, so
        // numCvars is subtracted before popD is read, and subModels for this group must already be
        // filled.
        int matchedCluster = 0;
        //Create a probability of the solution of belonging to each cluster
        double[] clusterOccurenceFraction = new double[mixedClusters];
        int[] toMatch = new int[subsetVars.length];
        for (int i = 0; i < toMatch.length; i++) {
            toMatch[i] = pop.popD[donorIndex][subsetVars[i] - conf.numCvars];
        }
        for (int i = 0; i < mixedClusters; i++) {
            int occurencesOfMask = 0;
            int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
            for (int j = 0; j < clusterPopSize; j++) {
                //check each solution
                boolean maskMatch = true;
                // A solution counts only if all subset variables match; the first mismatch ends
                // its check.
                for (int maskI = 0; maskI < toMatch.length; maskI++) {
                    int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI] - conf.numCvars];
                    if (toMatch[maskI] != sameCheckVal) {
                        maskMatch = false;
                        break;
                    }
                }
                if (maskMatch) {
                    occurencesOfMask++;
                }

            }
            clusterOccurenceFraction[i] = (double) occurencesOfMask / clusterPopSize;
        }
        //get cluster
        matchedCluster = determineDonorCluster(clusterOccurenceFraction);

        return matchedCluster;
    }

    /*
     * This method uses a probaility array of success for every cluster, to assign the solution to a cluster
     */
    int determineDonorCluster(double[] clusterChances) {

        // Roulette selection over unnormalized chances: a uniform draw in [0, sum) is compared
        // against running totals. Example: chances {0.2, 0.6} sum to 0.8, and a draw of 0.5 passes
        // 0.2 but falls below 0.8, so cluster 1 is chosen.
        int fromCluster = 0;
        int clusters = clusterChances.length;
        double minRange = 0, maxRange = 0;
        for (int i = 0; i < clusters; i++) {
            maxRange += clusterChances[i];
        }
        double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();
        double probRange = 0;
        boolean foundC = false;

        for (int c = 0; c < clusters; c++) {
            probRange += clusterChances[c];
            if (inRangeRand < probRange) {
                fromCluster = c;
                foundC = true;
                break;
            }

        }
        // Reached when no running total exceeds the draw, for instance when every chance is 0 and
        // the sum is 0. A uniformly random cluster is then returned and notCluster is incremented.
        if (!foundC) {
            notCluster++;
            return StaticFunctions.rand.nextInt(clusters);
        }
        return fromCluster;
    }

    void initializeSubmodels() {
        int mixedMasks = fos.countMixedMasks();
        for (int i = 0; i < mixedMasks; i++) {
            int subID = fos.mixedSubsetID[i];
            int[] maskVars = fos.allSubsets[subID];
            int[] is = new int[mixedClusters];

        }
    }

    /**
     * Fills every solution at random and evaluates each once, counting only in numEvaluations.
     * Continuous values are uniform within the problem's user bounds: bounds -5 and 5 with a draw
     * of 0.3 give -5 + 10 * 0.3 = -2.
     */
    void initAndEvalRandomPopulation() {
        //Random population initialization
        for (int j = 0; j < conf.popSize; j++) {
            for (int k = 0; k < conf.numCvars; k++) {
                //Random initilization between the problem bounds
                pop.popC[j][k] = (prob.getUserLowerRangeBound(k)) + ((prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k))
                        * StaticFunctions.rand.nextDouble());
            }
            for (int disc = 0; disc < conf.numDvars; disc++) {
                // nextInt(2) makes every initial discrete value 0 or 1.
                pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);
            }
            //Fast evaluation for a quick check
            pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
            pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
            numEvaluations++;
        }
    }

    /**
     * Returns 1 to stop and 0 to continue; foundVTR is the only criterion applied.
     */
    public int checkTerminationStatus() {
        int terminated = 0;
        terminated = foundVTR(); //Checks if a VTR has been reached
        //If VTR not found then more termination criteria can be added
        return terminated;
    }

    public int foundVTR() {
        double rangeToReach = prob.getOptimum();
        double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
        // Minimisation: success when the best objective is within 1e-9 of the problem's optimum or
        // below it. Example: optimum 0 and best 5e-10 give 1; best 1e-6 gives 0.
        if (Math.abs(best - rangeToReach) < 1e-9 || best < rangeToReach) {
            return 1;
        }
        return 0;
    }


    public int determineLTGAdoner(int solIndex) {
        int donorIndex = solIndex; //set the donor to be the same as the current 
        // Rejection sampling for a uniform donor other than the receiver. It needs at least two
        // solutions, otherwise no other index exists and the loop cannot end.
        while (donorIndex == solIndex) { // if donor is the same as current ask again for donor 
            donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
        }
        return donorIndex;
    }


    /**
     * Returns true as soon as any subset variable differs between receiver and donor. Every subset
     * entry is treated as discrete and shifted by numCvars without a check; in this class it is
     * called only for type-0 subsets.
     */
    public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex) {
        boolean isChanged = false;
        //Apply Mask
        for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {
            int varToMask = fos.allSubsets[fosIndex][fosVar];
            if (pop.popD[solIndex][varToMask - conf.numCvars] != pop.popD[donerIndex][varToMask - conf.numCvars]) {
                isChanged = true;
                break;
            }

        }

        return isChanged;
    }


    /**
     * Returns a fresh copy, so masking the candidate leaves the population unchanged until the
     * candidate is accepted.
     */
    public int[] backupSolutionD(int solIndex) {
        int[] solBackupD = new int[pop.dVars];
        for (int i = 0; i < pop.dVars; ++i) {
            solBackupD[i] = pop.popD[solIndex][i];
        }
        return solBackupD;
    }


    public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex) {
        for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {
            int varToMask = fos.allSubsets[fosIndex][fosVar];
            // Entries below numCvars are continuous and are skipped. Example: numCvars 3 and
            // subset {1,4,5} copy the donor's discrete positions 1 and 2 into solToMask.
            if (varToMask >= conf.numCvars) {
                solToMask[varToMask - conf.numCvars] = pop.popD[donerIndex][varToMask - conf.numCvars];
            }
        }
    }


    /**
     * Copies the first cSelectionSize solutions into popSelections, in the order returned by
     * mergeSort on the ranks, with both parts, objective and constraint. The copy happens only
     * when the rank at the last selected position is nonzero. Otherwise popSelections keeps its
     * previous contents and the model is refit from those.
     */
    public void makeSelections(int[] rankIndex) {
        int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
        if (rankIndex[sorted[conf.cSelectionSize - 1]] != 0) {
            for (int i = 0; i < conf.cSelectionSize; i++) {
                for (int j = 0; j < conf.numCvars; j++) {
                    popSelections.popC[i][j] = pop.popC[sorted[i]][j];
                }
                for (int dv = 0; dv < conf.numDvars; dv++) {
                    popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
                }
                popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
                popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
            }
            return;
        }
    }

    /**
     * Builds a new population from the first numToSub indexes of orderedIndexes and records each
     * chosen solution in dSolutionsAssignedToClusters. numToSub must not exceed
     * orderedIndexes.length.
     */
    public Population makeSubPopulation(int[] orderedIndexes, int numToSub) {
        Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars);
        for (int i = 0; i < numToSub; i++) {
            for (int j = 0; j < conf.numCvars; j++) {
                subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
            }
            for (int dv = 0; dv < conf.numDvars; dv++) {
                subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
            }
            subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
            subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];
            dSolutionsAssignedToClusters[orderedIndexes[i]]++;//register assignment 
        }
        return subPop;
    }


    /**
     * Zeroes each solution's assignment counter; it needs the array allocated in initialization.
     */
    public void resetSolAssigmentsCheck() {
        for (int i = 0; i < dSolutionsAssignedToClusters.length; i++) {
            dSolutionsAssignedToClusters[i] = 0;
        }
    }


    /**
     * Overwrites slot 0 of pop with the first selected solution, whatever slot 0 held. It
     * re-evaluates that solution's objective without counting the evaluation and copies the
     * constraint from the selection. It must follow makeSelections in the same step so that
     * popSelections holds current data.
     */
    public void preserveBestSolution(int[] rankIndex) {
        StaticFunctions.mergeSort(rankIndex, rankIndex.length);
        //Preserve best solution
        for (int k = 0; k < pop.cVars; k++) {
            pop.popC[0][k] = popSelections.popC[0][k];
        }
        for (int dv = 0; dv < pop.dVars; dv++) {
            pop.popD[0][dv] = popSelections.popD[0][dv];
        }
        pop.objectiveValues[0] = prob.evaluateObjectiveFunction(popSelections.popC[0], popSelections.popD[0], genCount);
        pop.constraintValues[0] = popSelections.constraintValues[0];
        currBestObj = pop.objectiveValues[0];
    }


    /**
     * Replaces slot 0 only when the subpopulation's first solution has a strictly lower objective,
     * then re-evaluates it without counting the evaluation.
     */
    public void preserveBestSolutionFromSubPop(Population subPop) {
        if (subPop.objectiveValues[0] < pop.objectiveValues[0]) {
            //Preserve best solution
            for (int k = 0; k < pop.cVars; k++) {
                pop.popC[0][k] = subPop.popC[0][k];
            }
            for (int dv = 0; dv < pop.dVars; dv++) {
                pop.popD[0][dv] = subPop.popD[0][dv];
            }
            pop.objectiveValues[0] = prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], genCount);
            pop.constraintValues[0] = subPop.constraintValues[0];
        }
    }

}
