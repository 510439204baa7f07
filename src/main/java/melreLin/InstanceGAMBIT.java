/*
 * Advances one GambitAlgorithm run in bursts of generations, recording whether a termination check
 * reported status 1 and how many evaluations the latest burst spent. The constructor writes the
 * population size into the algorithm's shared configuration, and initializeInstance runs the
 * algorithm's initialization plus a first termination check. In each generation of a burst,
 * runBurst may relearn a linkage tree, then visits every FOS subset once in shuffled order.
 * Discrete and continuous subsets go to the algorithm; mixed subsets are handled here with
 * cluster-based continuous sub-models and greedy per-solution replacement.
 */
package melreLin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InstanceGAMBIT {

    public GambitAlgorithm GA;
    public boolean readyToTerminate = false;
    public boolean optimumFound = false;
    /**
     * generationStepSize caps the generations a single runBurst performs; totalEvaluations is not
     * written in this class.
     */
    public int generationStepSize, populationSize, totalEvaluations;
    /**
     * During a burst this holds the evaluation count at its start; afterwards it holds the
     * evaluations spent in that burst.
     */
    public int genEvals = 0;

    public InstanceGAMBIT (GambitAlgorithm gambit, int popSize, int genStep){
        GA = gambit;
        // Copied into the shared configuration so algorithm code reading conf.popSize agrees with
        // populationSize.
        GA.conf.popSize = popSize;
        populationSize = popSize;
        generationStepSize = genStep;
    }

    public void initializeInstance(){
        int terminationStatus = 0;
        GA.initialization();
        terminationStatus = GA.checkTerminationStatus();
        // Only status 1 sets the flag; any other status leaves it unchanged.
        if(terminationStatus == 1)  //Duplicate optimality check.
            this.optimumFound = true;
    }

    public void runBurst (){
        int terminationStatus = 0;
        // Checked before any generation runs, so an instance already at status 1 does no further
        // work.
        terminationStatus = GA.checkTerminationStatus();
        if(terminationStatus == 1)
            this.optimumFound = true;
        genEvals = GA.numEvaluations;

        // Generations run only when both checks return 0; otherwise no evaluations happen and
        // genEvals ends at 0.
        if(GA.pop.checkFitnessVarianceTerminationSinglePopulation() == 0 && terminationStatus == 0) { //skip this burst when the fitness variance check reports termination
            for (int gensToGo = 0; gensToGo < generationStepSize; gensToGo++) {
                // With learnTree set and at least one discrete variable, the FOS is rebuilt from
                // the current population every generation; otherwise the loaded FOS is kept.
                if (GA.conf.learnTree && GA.conf.numDvars>0) {
                    LinkageTree lt = new LinkageTree(GA.pop);
                    int[][] dynamicFOS = GA.parseLinkageTreeFOS(lt);
                    GA.fos.loadFOS(dynamicFOS);
                }

                // Arrays.asList is backed by this array, so shuffling the list permutes the
                // indices 0..n-1 and each subset is visited exactly once per generation.
                Integer[] shuffFOS = new Integer[GA.fos.numberOfSubsets];
                for(int i=0; i<GA.fos.numberOfSubsets; i++)
                    shuffFOS[i] = i;
                List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
                Collections.shuffle(randSeqListFOS);

                for(int fosIndex=0; fosIndex<GA.fos.numberOfSubsets; fosIndex++) {
                    GA.resetSolAssigmentsCheck();
                    int currFOS = randSeqListFOS.get(fosIndex);
                    int[] rankIndex = GA.pop.getRankByFitnessValueIndex();

                    // subset types: 0 = discrete, 1 = continuous, 2 = mixed
                    if (GA.fos.subsetType[currFOS] == 0) {
                        GA.processDiscreteSubset(currFOS);
                    } else if (GA.fos.subsetType[currFOS] == 1) {
                        GA.processContinousSubset(currFOS, rankIndex);
                    } else if (GA.fos.subsetType[currFOS] == 2) {
                        // mixedMap gives the model group that indexes both clusterLeaders and
                        // subModels for this subset.
                        int modelGroupID = GA.fos.mixedMap.get(currFOS);
                        int[] currSubset = GA.fos.allSubsets[currFOS];

                        // Indices below numCvars are continuous, the rest discrete; e.g. numCvars
                        // 3 and subset {1,4,2} give cSubVars {1,2} and dSubVars {4}. The first
                        // pass only sizes the arrays.
                        int countC = 0, countD = 0;
                        for (int s = 0; s < currSubset.length; s++)
                            if (currSubset[s] < GA.conf.numCvars) countC++;
                            else countD++;

                        int[] cSubVars = new int[countC];
                        int[] dSubVars = new int[countD];
                        int cI = 0, dI = 0;
                        for (int s = 0; s < currSubset.length; s++) {
                            if (currSubset[s] < GA.conf.numCvars) {
                                cSubVars[cI] = currSubset[s];
                                cI++;
                            } else {
                                dSubVars[dI] = currSubset[s];
                                dI++;
                            }
                        }
                        //Do the scattered sampling with cluster leaders.
                        int best = GA.pop.getBestObjectiveSolution();
                        // Leaders are chosen from the discrete part of the subset only.
                        GA.clusterLeaders[modelGroupID] = GA.clusterManager.greedyScatteredSubsetSelectionD(GA.pop.popD, dSubVars, this.GA.mixedClusters, this.GA.conf.numCvars, best);
                        for (int l = 0; l < GA.clusterLeaders[modelGroupID].length; l++) { //Figure out the subpops based on the selected cluster leaders.
                            // Each solution's distance to this leader counts over dSubVars only.
                            double[] distanceTo = new double[GA.pop.popSize];
                            for (int p = 0; p < GA.pop.popSize; p++)
                                distanceTo[p] = GA.clusterManager.calculateSubHammingDistance(dSubVars, GA.conf.numCvars, GA.pop.popD[GA.clusterLeaders[modelGroupID][l]], GA.pop.popD[p]);

                            int[] sortedInd = GA.clusterManager.sortIndexByDistance(distanceTo, GA.pop.objectiveValues);
                            int solToSubPop = (int)(0.35 * GA.conf.popSize);
                            // This assignment replaces the previous one; e.g. cTau 0.5, popSize
                            // 100 and 4 mixed clusters give (int)(2.0*0.5*100/4) = 25 solutions.
                            solToSubPop = (int)(2.0 * this.GA.conf.cTau * this.GA.conf.popSize/this.GA.mixedClusters);
                            Population subPop = GA.makeSubPopulation(sortedInd, solToSubPop);

                            // Sub-models are created only in generation 0; later generations
                            // update the existing ones.
                            if (GA.genCount == 0) {
                                GA.subModels[modelGroupID][l] = new cModel(GA.conf, subPop, GA.genCount);
                                GA.subModels[modelGroupID][l].initializeDistributionMultipliers();
                            }

                            // The model is updated and its parameters estimated before the
                            // multiplier and sampling parameters are set, which the sampling below
                            // depends on.
                            GA.subModels[modelGroupID][l].cModelUpdate(subPop, GA.genCount);
                            GA.subModels[modelGroupID][l].estimateParameters();
                            GA.preserveBestSolutionFromSubPop(subPop);
                            GA.subModels[modelGroupID][l].applyDistributionMultiplier();
                            GA.subModels[modelGroupID][l].computeParametersForSampling();
                        }

                        for (int i = 0; i < GA.dSolutionsAssignedToClusters.length; i++);

                        int cSamplesAMS = 0;
                        int matchedCluster = 0;

                        for (int solIndex = 0; solIndex < GA.pop.popSize; solIndex++) {
                            int[] candidateSolutionD = new int[GA.conf.numDvars];
                            double[] candidateSolutionC = new double[GA.pop.cVars];
                            // With cAlphaAMS 0.5 and popSize 101 this gives 50; AMS applies to
                            // that many solutions, in index order.
                            int numberAMSsolutions = (int) (this.GA.conf.cAlphaAMS * (GA.pop.popSize - 1));

                            //Draw Cluster Leader from subpopulation relevant to this solution under consideration
                            int donerIndex = GA.determineLTGAdoner(solIndex); //doner index
                            matchedCluster = GA.probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);
                            candidateSolutionD = GA.backupSolutionD(solIndex); //Return a clone of solution being processed.
                            // Continuous values are sampled starting from the current solution;
                            // discrete values come from its copy after the donor mask for currFOS
                            // is applied.
                            candidateSolutionC = GA.subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, GA.prob, GA.pop.popC[solIndex], false);
                            GA.applyMaskD(donerIndex, candidateSolutionD, currFOS);

                            // AMS is skipped in generation 0.
                            if (GA.genCount > 0 && cSamplesAMS < numberAMSsolutions) {
                                candidateSolutionC = GA.subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, GA.prob, false);
                            }

                            double candidateObjectiveValue = GA.prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, GA.genCount);
                            double candidateConstraintValue = GA.prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
                            GA.numEvaluations++;
                            GA.mEvals++;
                            cSamplesAMS++;

                            // Ties are accepted; the constraint value is stored but plays no part
                            // in the decision.
                            if (candidateObjectiveValue <= GA.pop.objectiveValues[solIndex]) {
                                for (int i = 0; i < GA.pop.dVars; i++)
                                    GA.pop.popD[solIndex][i] = candidateSolutionD[i];

                                for (int i = 0; i < GA.pop.cVars; i++)
                                    GA.pop.popC[solIndex][i] = candidateSolutionC[i];

                                GA.pop.objectiveValues[solIndex] = candidateObjectiveValue;
                                GA.pop.constraintValues[solIndex] = candidateConstraintValue;
                            }
                        }
                        // Runs once after all replacements, on the model matched for the last
                        // solution.
                        GA.subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(GA.pop);
                        rankIndex = GA.pop.getRankByFitnessValueIndex();
                    } else {
                        System.out.println("Error: Unknown subset type. Terminating.");
                        // Exits the JVM with status 0.
                        System.exit(0);
                    }
                }
                terminationStatus = GA.checkTerminationStatus();
                // Status 1 ends the burst before genCount is incremented.
                if(terminationStatus == 1) {
                    break;
                }
                GA.genCount++;
            }
        }
        else
            System.out.println("Gonna pass on this one: "+GA.conf.popSize);

        if(terminationStatus == 1)
            this.optimumFound = true;
        // Evaluations since the snapshot, i.e. those spent in this burst.
        genEvals = GA.numEvaluations - genEvals;
    }
}
