package TorreRa;

import java.util.Arrays;
import java.util.List;

/**
 * This class implements the second level of GAMBIT's implementation. An instance is responsible
 * for clustering the main Total Population into sub populations. Each sub population is then
 * optimized by its own GambitAlgorithm, and the best solutions of every cluster are gathered
 * back into the single main population after each burst.
 */
public class InstanceGAMBIT {
    public GambitAlgorithm[] GA;
    public int populationSize;
    public int totalEvaluations;
    /**
     * Flags are only ever set to true here, never cleared.
     */
    public boolean readyToTerminate = false;
    public boolean optimumFound = false;
    public int genEvals = 0;
    public int totalGenEvals = 0;

    public Population MainPOP;
    
    public int generationBurst;
    
    
    public SubsetClusterManager mainClusterManager;
    public int kClusters;
    
    // Population sizes
    public int subPopSize;


    /**
     * Constructor for the Instance class.
     *
     * @param config        Configuration shared by the cluster algorithms
     * @param totalPopSize  Entire population initialized for the given instance
     */
    public InstanceGAMBIT(Configuration config, int totalPopSize) {
        GA = new GambitAlgorithm[config.kClusters];
        kClusters = config.kClusters;
            // Initialization for the clustering class held by the Instance
            mainClusterManager = new SubsetClusterManager();
            MainPOP = new Population(totalPopSize, config.numCvars, config.numDvars);
            generationBurst = 0;
            // Fills every row of MainPOP, which was sized with totalPopSize. generationBurst is
            // already 0 here and is passed to each objective evaluation.
            initializeMainPop(config);
                
       
            System.out.println("Making the new instance for pop " + totalPopSize);
                        
            for(int i = 0; i < GA.length; i++) {
                GA[i] = new GambitAlgorithm(config);
                // Integer division drops the remainder, e.g. 100 solutions over 3 clusters gives
                // 33 per cluster. Every GA gets the same value, so subPopSize holds it after the
                // loop.
                GA[i].conf.popSize = totalPopSize / GA[i].conf.kClusters;
                subPopSize = GA[i].conf.popSize;
            }
            populationSize = totalPopSize;
    }

    /**
     * Accessor for the best objective function value
     * @return the lowest objective value in the main population
     */
    public double getBestObj()
    {
        // Lower is better, so this is the minimum objective in MainPOP.
        return MainPOP.objectiveValues[getBestObjIndex()];
    }
    
    
    void initializeMainPop(Configuration conf) {
        AbstractProblem prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);

        // Fill the population with initial solutions
        for (int j = 0; j < MainPOP.popSize; j++) {
            // Continuous random solution
            for (int k = 0; k < conf.numCvars; k++)
                    MainPOP.popC[j][k] = prob.getUserLowerRangeBound(k) + (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k))
                            * StaticFunctions.rand.nextDouble();

            // Binary random solution
            for (int disc = 0; disc < conf.numDvars; disc++)
                    MainPOP.popD[j][disc] = StaticFunctions.rand.nextInt(2);

            // Evaluate the objective function
            MainPOP.objectiveValues[j] = prob.evaluateObjectiveFunction(MainPOP.popC[j], MainPOP.popD[j], generationBurst);

            // Evaluate the constraints
            MainPOP.constraintValues[j] = prob.evaluateConstraintFunction(MainPOP.popC[j], MainPOP.popD[j]);
        }
    }

    /**
     * Initializes the cluster algorithms and loads their sub populations from the main population
     */
    public void initializeInstance()
    {
        int terminationStatus = 0;
        
         // The best solution's index is passed to the center selection; row i of the result is the
         // solution list for GA[i].
         int bestSolObjIndex = getBestObjIndex();
         double[][] realPop = mainClusterManager.buildNormalizedRealPopulation(MainPOP);
            int[] clusterMechanismCenters = mainClusterManager.greedyScatteredSubsetSelectionMIX(realPop, kClusters, bestSolObjIndex);
            int[][] distanceOrderedSolIndexes = mainClusterManager.clusterWithLeadersOnContinuousVars(realPop, kClusters, clusterMechanismCenters);

        for (int i = 0; i < GA.length; i++) {
            // Each algorithm is initialized before its sub population is loaded from MainPOP.
            GA[i].initialization();
    
            GA[i].loadSubPopulation(distanceOrderedSolIndexes[i], MainPOP);

            terminationStatus = GA[i].checkTerminationStatus();

            // Status 1 sets the flag; other statuses leave it unchanged, and nothing here clears
            // it.
            if (terminationStatus == 1) {
                optimumFound = true;
            }
        }

    }
    
    
    public void getSubPopForCluster(int clusterCenter)
    {
        
    }
    
    
        
    /**
     * Obtains the best solution from the main population and returns the Index
     */
    public int getBestObjIndex()
    {
        // Ties keep the lowest index because only a strictly smaller value replaces the best. An
        // empty population throws at index 0, and if index 0 holds NaN it is returned, since no
        // comparison with NaN is true.
        int bestIndex = 0;
        double bestObj = MainPOP.objectiveValues[0];
        
        for(int i = 1; i < MainPOP.objectiveValues.length; i++)
        {
            // Best as a minimum
            if (MainPOP.objectiveValues[i] < bestObj)
            {
                bestIndex = i;
                bestObj = MainPOP.objectiveValues[i];
            }
        }
        
        return bestIndex;
        
    }
    
    
            
    public boolean once = false;
    /**
     * Executes a single iteration in GAMBIT: clusters the main population, runs one generation
     * on each cluster and gathers the best solutions back into the main population.
     */
    public void runBurst()
    {
            // Incremented before the clustering, so the first burst is numbered 1.
            generationBurst++;
            int terminationStatus = 0;
            // Reset each burst; it becomes the sum of the per-cluster evaluation deltas.
            totalGenEvals = 0;
            int bestSolObjIndex = getBestObjIndex();
            double[][] realPop = mainClusterManager.buildNormalizedRealPopulation(MainPOP);
            int[] clusterMechanismCenters = mainClusterManager.greedyScatteredSubsetSelectionMIX(realPop, kClusters, bestSolObjIndex);
            int[][] distanceOrderedSolIndexes = mainClusterManager.clusterWithLeadersOnContinuousVars(realPop, kClusters, clusterMechanismCenters);
            for (int cluster = 0; cluster < GA.length; cluster++) {
                GA[cluster].loadSubPopulation(distanceOrderedSolIndexes[cluster], MainPOP);
                
                terminationStatus = GA[cluster].checkTerminationStatus();

                if(terminationStatus == 1) { optimumFound = true; }
                // The count before this generation is stored here so line 377 can turn it into a
                // delta, e.g. 500 before and 560 after adds 60 to totalGenEvals.
                genEvals = GA[cluster].numEvaluations;


                // A generation runs only when the variance check returns 0 and the termination
                // check returned 0.
                if (GA[cluster].pop.checkFitnessVarianceTerminationSinglePopulation() == 0 && terminationStatus == 0) {

                    // The printed generation and size come from the cluster that is running.
                    System.out.println("---GENEARATION " + GA[cluster].genCount + " for TotPop:" + populationSize + " ClusPop:" + GA[cluster].pop.popSize);
                    // Learning should only be done if there is a discrete
                    // population
                            once = false;
                            // The linkage tree is learned only when tree learning is on and there
                            // are discrete variables; otherwise the existing FOS is kept.
                            if (GA[cluster].conf.learnTree && GA[cluster].conf.numDvars > 0 && once == false) {
                                once = true;
                                LinkageTree lt = new LinkageTree(GA[cluster].pop);
                                int dynamicFOS[][] = GA[cluster].parseLinkageTreeFOS(lt);
                                GA[cluster].fos.loadFOS(dynamicFOS);
                            }

                            // Subset order for the new optimization generation (kept in sequence)
                            Integer[] shuffFOS = new Integer[GA[cluster].fos.numberOfSubsets];

                            for (int i = 0; i < GA[cluster].fos.numberOfSubsets; i++) {
                                    shuffFOS[i] = i;
                            }

                            // Arrays.asList is backed by shuffFOS, and the order stays 0, 1, 2,
                            // ... since nothing shuffles it.
                            List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);

                            // Optimization Loop (FOS Subsets)
                            for (int fosIndex = 0; fosIndex < GA[cluster].fos.numberOfSubsets; fosIndex++) {
                                // Reset the usedSols array
                                GA[cluster].resetSolAssigmentsCheck();

                                // Data for the current subset
                                int currFOS = randSeqListFOS.get(fosIndex);
                                // Ranks are recomputed before each subset because earlier subsets
                                // may have changed the population.
                                int rankIndex[] = GA[cluster].pop.getRankByFitnessValueIndex();
                                // Call the appropriate subroutine (0 = discrete, 1 = continuous, 2 = mixed)
                                if (GA[cluster].fos.subsetType[currFOS] == 0) {
                                        GA[cluster].processDiscreteSubset(currFOS);
                                }
                                else if (GA[cluster].fos.subsetType[currFOS] == 1) {
                                        GA[cluster].processContinousSubset(currFOS, rankIndex);
                                }
                                else if (GA[cluster].fos.subsetType[currFOS] == 2) {

                                        // Determine which cluster this belongs to.
                                        int modelGroupID = GA[cluster].fos.mixedMap.get(currFOS);

                                        // retrieve the current subset cvars dvars
                                        int[] currSubset = GA[cluster].fos.allSubsets[currFOS];

                                        //split
                                        int countC = 0;
                                        int countD = 0;
                                        // The first pass only counts, so the two arrays below can
                                        // be sized exactly before the second pass fills them.
                                        for(int s = 0; s < currSubset.length; s++)
                                        {
                                                // Indexes below numCvars are continuous and the rest
                                                // are discrete. With numCvars 3, subset {1, 4, 2, 7}
                                                // splits into cSubVars {1, 2} and dSubVars {4, 7},
                                                // keeping their order.
                                                if(currSubset[s] < GA[cluster].conf.numCvars)
                                                {
                                                        countC++;
                                                }
                                                else
                                                {
                                                        countD++;
                                                }
                                        }

                                        //allocate space
                                        int[] cSubVars = new int[countC];
                                        int[] dSubVars = new int[countD];

                                        //put the vars in the respective containers
                                        int cI = 0;
                                        int dI = 0;
                                        for(int s = 0; s < currSubset.length; s++)
                                        {
                                                if(currSubset[s] < GA[cluster].conf.numCvars)
                                                {
                                                        cSubVars[cI] = currSubset[s];
                                                        cI++;
                                                }
                                                else
                                                {
                                                        dSubVars[dI] = currSubset[s];
                                                        dI++;
                                                }
                                        }

                                        // Call method to do the clustering in the D-Values
                                        int best = GA[cluster].pop.getBestObjectiveSolution();


                                        // Leaders come from the discrete part of this subset, with
                                        // the cluster's best solution passed as the starting
                                        // point.
                                        GA[cluster].clusterLeaders[modelGroupID] = GA[cluster].clusterManager.greedyScatteredSubsetSelectionD(GA[cluster].pop.popD, dSubVars, GA[cluster].mixedClusters, GA[cluster].conf.numCvars,best);
                                        // determine the sub-population for the current mixed FOS cluster
                                        for(int l = 0; l < GA[cluster].clusterLeaders[modelGroupID].length; l++)
                                        {

                                                // get the distance
                                                double[] distanceTo = new double[GA[cluster].pop.popSize];
                                                for(int p = 0; p < GA[cluster].pop.popSize; p++)
                                                {
                                                        // Sub-hamming distance to the cluster leader
                                                        distanceTo[p] = GA[cluster].clusterManager.calculateSubHammingDistance(dSubVars, GA[cluster].conf.numCvars, GA[cluster].pop.popD[GA[cluster].clusterLeaders[modelGroupID][l]], GA[cluster].pop.popD[p]);
                                                }

                                                // sort
                                                int[] sortedInd = GA[cluster].clusterManager.sortIndexByDistance(distanceTo, GA[cluster].pop.objectiveValues);

                                                // build subpopulation (size based on tau and the number of mixed clusters)
                                                int solToSubPop = (int) (0.35 * GA[cluster].conf.popSize);
                                                // Only this value reaches makeSubPopulation, and the
                                                // cast truncates. With cTau 0.35, popSize 100 and 2
                                                // mixed clusters, (2 * 0.35 * 100) / 2 gives 35
                                                // solutions per leader.
                                                solToSubPop = (int) ((2.0 * (double) GA[cluster].conf.cTau * (double) GA[cluster].conf.popSize) / (double) GA[cluster].mixedClusters);

                                                Population subPop = GA[cluster].makeSubPopulation(sortedInd, solToSubPop);

                                                // cModel for the given subset
                                                // initialize distribution multipliers
                                                if (GA[cluster].genCount == 0) {
                                                        // Models are created only in generation 0; every
                                                        // later generation updates the model built then.
                                                        GA[cluster].subModels[modelGroupID][l] = new cModel(GA[cluster].conf, subPop, GA[cluster].genCount);
                                                        GA[cluster].subModels[modelGroupID][l].initializeDistributionMultipliers();
                                                }

                                                // update the model with the new subpopulation
                                                GA[cluster].subModels[modelGroupID][l].cModelUpdate(subPop, GA[cluster].genCount);

                                                // estimate parameters for model
                                                GA[cluster].subModels[modelGroupID][l].estimateParameters();

                                                // Preserve best solution from subPop
                                                GA[cluster].preserveBestSolutionFromSubPop(subPop);

                                                // apply distribution multipliers
                                                GA[cluster].subModels[modelGroupID][l].applyDistributionMultiplier();

                                                // compute parameters
                                                GA[cluster].subModels[modelGroupID][l].computeParametersForSampling();

                                        }// end for each cluster



                                        int cSamplesAMS = 0;
                                        int matchedCluster = 0;
                                        for(int solIndex = 0; solIndex < GA[cluster].pop.popSize; solIndex++)

                                        {
                                                int[] candidateSolutionD = new int[GA[cluster].conf.numDvars];
                                                double[] candidateSolutionC = new double[GA[cluster].pop.cVars];
                                                // Truncated to an int, e.g. cAlphaAMS 0.5 with
                                                // popSize 100 gives (int) 49.5 = 49. The value is
                                                // the same for every solIndex.
                                                int numberAMSsolutions = (int) ((double) GA[cluster].conf.cAlphaAMS * ((double) GA[cluster].pop.popSize - 1));
                                                /**
                                                 * LTGA
                                                 */
                                                int donerIndex = GA[cluster].determineLTGAdoner(solIndex);
                                                // Find the cluster that that donor will be operating with
                                                // probabilistic routine based on closeness of donor to cluster leaders
                                                matchedCluster = GA[cluster].probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);

                                                // Back up the solution that is the combination of
                                                // continuous and discrete variables
                                                candidateSolutionD = GA[cluster].backupSolutionD(solIndex);
                                                // Only the positions in cSubVars are sampled; the
                                                // rest start from the current solution
                                                // popC[solIndex].
                                                candidateSolutionC = GA[cluster].subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, GA[cluster].prob, GA[cluster].pop.popC[solIndex], false);

                                                // The discrete part is the backed-up solution with
                                                // the donor's values masked in for this subset.
                                                GA[cluster].applyMaskD(donerIndex, candidateSolutionD, currFOS);

                                                // And apply individual AMS to these solutions
                                                if (GA[cluster].genCount > 0 && cSamplesAMS < numberAMSsolutions) {
                                                        // AMS is skipped in generation 0 and afterwards
                                                        // applies only to the first numberAMSsolutions
                                                        // candidates in solIndex order.
                                                        candidateSolutionC = GA[cluster].subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, GA[cluster].prob, false);
                                                }


                                                double candidateObjectiveValue = GA[cluster].prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, GA[cluster].genCount);
                                                double candidateConstraintValue = GA[cluster].prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
                                                // Each candidate costs exactly one evaluation,
                                                // counted in both numEvaluations and mEvals.
                                                GA[cluster].numEvaluations++;
                                                GA[cluster].mEvals++;
                                                cSamplesAMS++;

                                                // Insert the solution into the new population (selection)
                                                if (candidateObjectiveValue <= GA[cluster].pop.objectiveValues[solIndex]) {
                                                        for (int d = 0; d < GA[cluster].pop.dVars; d++) {
                                                                GA[cluster].pop.popD[solIndex][d] = candidateSolutionD[d];
                                                        }

                                                        for (int c = 0; c < GA[cluster].pop.cVars; c++) {
                                                                GA[cluster].pop.popC[solIndex][c] = candidateSolutionC[c];
                                                        }

                                                        GA[cluster].pop.objectiveValues[solIndex] = candidateObjectiveValue;
                                                        GA[cluster].pop.constraintValues[solIndex] = candidateConstraintValue;
                                                }
                                        }
                                        // ---------------------------------------------------------------------------------------------------------------------------
                                        // We have now generated a totally new MIXED population and are ready to move to the next FOS
                                        GA[cluster].subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(GA[cluster].pop);
                                        // The ranking is refreshed because the mixed step has
                                        // replaced solutions in place.
                                        rankIndex = GA[cluster].pop.getRankByFitnessValueIndex();
                                }
                                else {
                                        System.out.println("Error: Unknown subset type. Terminating.");
                                        // Any subset type other than 0, 1 or 2 ends the whole
                                        // program with exit status 0.
                                        System.exit(0);
                                }
                    }// end FOS loop
                    terminationStatus = GA[cluster].checkTerminationStatus();

                    // genCount advances only after every subset has run and termination was not
                    // reached.
                    if(terminationStatus != 1){
                            GA[cluster].genCount++;
                    }
                }

                if(terminationStatus == 1) { optimumFound = true; }
                // Delta of evaluations spent by this cluster in the burst.
                genEvals = GA[cluster].numEvaluations - genEvals;

                totalGenEvals += genEvals;
            }

            // Go through the populations and generate the new mainPOP BY TAKING THEIR BEST
            int[] clusterSolRank;
            int mainPopIndex = 0;
            // Each cluster returns its first MainPOP.popSize / kClusters solutions in the order
            // given by getRankByFitnessValueIndex, written back to back from row 0. With 100 and 3
            // clusters, rows 0 to 98 are replaced and row 99 keeps its old contents.
            for(int cluster = 0; cluster < GA.length; cluster++)
            {
                // create a container for the rank
                clusterSolRank = new int[GA[cluster].pop.popSize];
                
                // get the ranks
                clusterSolRank = GA[cluster].pop.getRankByFitnessValueIndex();
                
                // determine how many are needed from this cluster
                int clusterContribution = (MainPOP.popSize / kClusters);
                
                // transfer the solutions
                for(int i = 0; i < clusterContribution; i++)
                {
                    // transfer the C vars
                    for(int c = 0; c < MainPOP.cVars; c++)
                    {
                        // Each cluster population must hold at least clusterContribution
                        // solutions, or clusterSolRank[i] runs past its end.
                        MainPOP.popC[mainPopIndex][c] = GA[cluster].pop.popC[clusterSolRank[i]][c];
                    }
                    
                    // Discrete
                    for(int d = 0; d < MainPOP.dVars; d++)
                    {
                        MainPOP.popD[mainPopIndex][d] = GA[cluster].pop.popD[clusterSolRank[i]][d];
                    }
                    
                    // Objective Function Value
                    MainPOP.objectiveValues[mainPopIndex] = GA[cluster].pop.objectiveValues[clusterSolRank[i]];
                    
                    // Constraint Value
                    MainPOP.constraintValues[mainPopIndex] = GA[cluster].pop.constraintValues[clusterSolRank[i]];
                    
                    mainPopIndex++;
                }
            }
            
    }// end run burst    
}
