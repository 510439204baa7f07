/*
 * Runs a clustered evolutionary search over mixed continuous and discrete variables, in bursts
 * over one shared main population. The constructor fills the main population with random,
 * evaluated solutions and builds one GambitAlgorithm per cluster, each sized for an even share of
 * the population. initializeInstance must be called next, so that each algorithm is initialized
 * and loaded with its cluster. Each runBurst normalizes the main population, picks scattered
 * cluster centers seeded with the best solution, and hands each algorithm its cluster to run at
 * most one generation of discrete, continuous and mixed subset variation. It then rebuilds the
 * main population from the top-ranked solutions of the clusters.
 */
package ZenneNix;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import problems.AbstractProblem;
import problems.ProblemFactory;

/**
 * Instance of GAMBIT algorithm.  
 */

public class InstanceGAMBIT {

	/**
	 * One algorithm per cluster: the array length is conf.kClusters, and index i always works on
	 * cluster i of each clustering.
	 */
	public GambitAlgorithm[] GA;
	public int populationSize;
	public int totalEvaluations;
	/** Indicator whether the population is ready to terminate */
	public boolean readyToTerminate = false;
	
	/** Indicator if optimum has been found */
	public boolean optimumFound = false;
	
	/** Number of objective and constraint function evaluations. */
	public int genEvals = 0, totalGenEvals=0;

	/**
	 * Population the clusters are drawn from at the start of a burst and written back into at its
	 * end; its size is fixed at construction.
	 */
	public Population MainPOP;
	
	/**
	 * Burst counter: 0 while the initial population is evaluated, incremented at the start of each
	 * runBurst; initializeMainPop passes it to the objective as the generation.
	 */
	public int generationBurst;
	public SubsetClusterManager mainClusterManager;

	public int kClusters;

	/**
	 * Size of each cluster population, PopSize divided by kClusters with integer division, e.g.
	 * 100 over 3 gives 33.
	 */
	public int subPopSize;

	/** Initialize a GAMBIT instance with the program parameters. 
	 * @param conf configuration with all settings
	 * @param PopSize total population size, split evenly over the clusters
	 */
	public InstanceGAMBIT(Configuration conf, int PopSize) {
		
		
		GA = new GambitAlgorithm[conf.kClusters];
		
		
		this.kClusters = conf.kClusters;
		this.mainClusterManager = new SubsetClusterManager();
		
		
		MainPOP = new Population(PopSize, conf.numCvars, conf.numDvars);
		// Must be zero before initializeMainPop, which passes it to the objective as the
		// generation argument.
		generationBurst=0;
		// Fills every row of MainPOP, which has PopSize rows.
		initializeMainPop(conf);
		System.out.println("Making the new instance for pop "+PopSize);
		for(int i = 0;i<GA.length;i++){
			GA[i] = new GambitAlgorithm(conf);
			// Each algorithm gets an even share with integer division; the merge at the end of
			// runBurst relies on every cluster holding at least this many solutions.
			GA[i].conf.popSize = PopSize/GA[i].conf.kClusters;
			subPopSize =	GA[i].conf.popSize;
	}
		
		populationSize = PopSize;
		
	}	

		
		
		/**
		 * Returns the lowest objective in the main population, since lower values count as better
		 * throughout this class.
		 */
		public double getBestObj() {
			
			return MainPOP.objectiveValues[getBestObjIndex()];
			
		}
	
	/**
	 * Draws each continuous variable uniformly within the problem's user bounds and each discrete
	 * variable as 0 or 1, then evaluates each row. The objective weight is split so the two
	 * weights sum to 1, e.g. obj1Weight 0.7 gives 0.3 for the second.
	 */
	void initializeMainPop(Configuration conf){
		AbstractProblem prob = ProblemFactory.createProblem(conf.problemIndex,conf.numCvars,conf.numDvars);
		double weight1 = conf.obj1Weight;
		double weight2 = 1- weight1;
		prob.weight1 = weight1;
		prob.weight2 = weight2;
		for (int j = 0; j < MainPOP.popSize; j++) {

			for (int k = 0; k < conf.numCvars; k++) {
				MainPOP.popC[j][k] = prob.getUserLowerRangeBound(k) +
	                    (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k))
	                    *StaticFunctions.rand.nextDouble();
			}
			for (int disc = 0; disc < conf.numDvars; disc++) {
				MainPOP.popD[j][disc] = StaticFunctions.rand.nextInt(2);
			}
			
			MainPOP.objectiveValues[j] = prob.evaluateObjectiveFunction(MainPOP.popC[j], MainPOP.popD[j], generationBurst);
			MainPOP.constraintValues[j] = prob.evaluateConstraintFunction(MainPOP.popC[j], MainPOP.popD[j]);
			
		}

	}
	
	/**
	 * Call after the constructor and before the first runBurst: it clusters the random main
	 * population the same way runBurst does, but it also calls initialization on each algorithm
	 * before loading. runBurst only reloads, so this is the one place the algorithms are
	 * initialized.
	 */
	public void initializeInstance()

	{	
		int i;
	
	int terminationStatus=0;
	int bestSolObjIndex=getBestObjIndex();
	double[][] realPop;
	realPop = mainClusterManager.buildNormalizedRealPopulation(MainPOP);
	// Picks kClusters scattered solutions as centers, seeded with the best solution's index; the
	// clustering then gives, per cluster, row indexes ordered by distance to its center.
	int[] clusterMechanismCenters = mainClusterManager.greedyScatteredSubsetSelectionMIX(realPop, kClusters, bestSolObjIndex);
	int[][] distanceOrderedSolIndexes = mainClusterManager.clusterWithLeadersOnContinuousVars(realPop, kClusters, clusterMechanismCenters);
	
	
	for(i = 0;i<GA.length;i++){
		GA[i].initialization();
		GA[i].loadSubPopulation(distanceOrderedSolIndexes[i], MainPOP);
		terminationStatus=GA[i].checkTerminationStatus();

		if ( terminationStatus == 1 ){
			optimumFound = true;
		}
	}

	}
	
	

public void getSubPopForCluster(int clusterCenter){
}



	/**
	 * Linear scan for the minimum objective. On ties the first row wins, and an empty population
	 * fails at row 0.
	 */
	public int getBestObjIndex(){
		int bestSoFar = 0;
		double best = MainPOP.objectiveValues[0];
		
		for(int i=1;i<MainPOP.objectiveValues.length;i++){
			if(MainPOP.objectiveValues[i]<best){
				bestSoFar = i;
				best=MainPOP.objectiveValues[i];
			}
		}
		
		return bestSoFar;
	}
	
	
	/** Run the instance of GAMBIT. */
		
		public void runBurst() { 
			// The clustering below is recomputed from the main population on every burst, so
			// cluster membership can change from one burst to the next.
			generationBurst++;
			int terminationStatus=0;
			// Reset here so it sums only this burst's evaluations over all clusters.
			totalGenEvals=0;
			
			int bestSolObjIndex=getBestObjIndex();
			
			double[][] realPop;
			realPop = mainClusterManager.buildNormalizedRealPopulation(MainPOP);
			
			// determine the k cluster mechanisms that determine the centers of the spawning subPops
				int[] clusterMechanismCenters = mainClusterManager.greedyScatteredSubsetSelectionMIX(realPop, kClusters, bestSolObjIndex);
				
				// cluster the input MIX-population around the cluster centers and assign the solutions to the closest center
				int[][] distanceOrderedSolIndexes = mainClusterManager.clusterWithLeadersOnContinuousVars(realPop, kClusters, clusterMechanismCenters);
				
				
				
				for(int cluster =0;cluster<GA.length; cluster++){
					// Replaces the cluster's population with its share of the main population
					// before any variation.
					GA[cluster].loadSubPopulation(distanceOrderedSolIndexes[cluster], MainPOP);
					terminationStatus=GA[cluster].checkTerminationStatus();

					if ( terminationStatus == 1 ){
						optimumFound = true;
					}
					// Records the evaluation count before this generation. Afterwards the
					// difference gives this cluster's evaluations for the burst, e.g. 500 before
					// and 600 after adds 100 to totalGenEvals.
					genEvals = GA[cluster].numEvaluations;
					
				
				
						// A generation runs only when the fitness-variance check returns 0 and no
						// optimum is reported; otherwise the cluster's population goes back to the
						// merge as loaded.
						if ( GA[cluster].pop.checkFitnessVarianceTerminationSinglePopulation() == 0 && ( terminationStatus == 0 )){
							
		
							if ( GA[cluster].conf.learnTree && GA[cluster].conf.numDvars>0)
							{
								// A local fixed at 0, so the branch taken learns a linkage tree on
								// the cluster population; the other values select alternative
								// learners that add mixed masks.
								int LEARN_METHOD = 0;
								if ( LEARN_METHOD == 0 ){
								
									
								
								// Builds the linkage tree on the cluster's current population and
								// loads its subsets as the FOS, replacing the previous subsets.
								LinkageTree lt = new LinkageTree(GA[cluster].pop);
								int[][] dynamicFOS = GA[cluster].parseLinkageTreeFOS(lt);
								GA[cluster].fos.loadFOS(dynamicFOS);
								}else if( LEARN_METHOD == 1)
								{
									LinkageTree lt = new LinkageTree(GA[cluster].pop);
									double[][] mixedMI = GA[cluster].calculateDigammaMI();
									
									// Transposes the mixed mutual information matrix before
									// handing it to the mixed learner.
									double[][] mMI = new double[mixedMI[0].length][mixedMI.length];
									for (int i=0; i<mixedMI.length; i++) {
					                	for (int j=0; j<mixedMI[0].length; j++) {
					                		mMI[j][i] = mixedMI[i][j];
					            }
									}
									MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
									int[][] mixedMasksToAdd;
									mixedMasksToAdd = mdl_allmixed.neighborBasedMixedMasks(mMI, GA[cluster].pop.cVars, GA[cluster].pop.dVars, GA[cluster].pop);
									int[][] dynamicFOS = GA[cluster].parseLinkageTreeFOS(lt);
									int[][] dynamicAppenedFOS = GA[cluster].appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);
									GA[cluster].fos.loadFOS(dynamicAppenedFOS);
									
								}else if ( LEARN_METHOD == 2 )
								{
									LinkageTree lt = new LinkageTree(GA[cluster].pop);
									
									MixedDepenencyLearner mdl = new MixedDepenencyLearner();
								}else if ( LEARN_METHOD == 3 )
								{
									// Linkage tree of the combined version
									LinkageTree lt = new LinkageTree(GA[cluster].pop);
									MixedDepenencyLearner mdl = new MixedDepenencyLearner();
									int[][] mixedMasksToAdd = mdl.allD_LT_test(GA[cluster].pop, 1);
									int[][] dynamicFOS = GA[cluster].parseLinkageTreeFOS(lt);
									int[][] dynamicAppenedFOS = GA[cluster].appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);
									GA[cluster].fos.loadFOS(dynamicAppenedFOS);
								}else if ( LEARN_METHOD == 4 )
								{
									// Mixed tree on continuous based MI
									MixedDepenencyLearner mdl_continuazed = new MixedDepenencyLearner();
									LinkageTree lt = mdl_continuazed.getMixedTreeContBased(GA[cluster].pop);
									int[][] dynamicFOS = GA[cluster].parseLinkageTreeMixedFOS(lt);
									GA[cluster].fos.loadFOS(dynamicFOS);
								}else if ( LEARN_METHOD == 5 )
								{
									// Mixed tree on discrete based MI
									MixedDepenencyLearner mdl = new MixedDepenencyLearner();
									LinkageTree lt = mdl.getMixedTree(GA[cluster].pop,1);
									int[][] dynamicFOS = GA[cluster].parseLinkageTreeMixedFOS(lt);
									GA[cluster].fos.loadFOS(dynamicFOS);
								}
							}
							
							// A fresh manager each generation, used below for leader selection and
							// Hamming distances of mixed subsets.
							GA[cluster].clusterManager = new SubsetClusterManager();
							
							
							
							
							//creating/instantiating the subModel
							GA[cluster].mixedMasks = GA[cluster].fos.countMixedMasks();
							// One model slot per mixed subset and per cluster of that subset. It
							// is sized only after the FOS is loaded, because the mixed count comes
							// from the FOS.
							GA[cluster].subModels = new cModel[GA[cluster].mixedMasks][GA[cluster].mixedClusters];
							int[] subModelIDs = GA[cluster].fos.mixedSubsetID;
							
							GA[cluster].clusterLeaders = new int[GA[cluster].mixedMasks][GA[cluster].mixedClusters];
							// Randomizing the FOS to break the ordering
							Integer[] shuffFOS = new Integer[GA[cluster].fos.numberOfSubsets];
							// Subset indexes are shuffled each generation so that no subset is
							// always applied first.
							for (int i = 0; i < GA[cluster].fos.numberOfSubsets; i++) {
								shuffFOS[i] = i;
							}
							List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
							Collections.shuffle(randSeqListFOS);

							for (int fosIndex = 0; fosIndex < GA[cluster].fos.numberOfSubsets; fosIndex++) {
								GA[cluster].resetSolAssigmentsCheck(); // for tracking allocations of donors to various clusters of the D-submodel
								int currFOS = randSeqListFOS.get(fosIndex);

								// Ranks are recomputed per subset because earlier subsets may
								// already have replaced solutions.
								int[] rankIndex = GA[cluster].pop.getRankByFitnessValueIndex();
																if (GA[cluster].fos.subsetType[currFOS] == 0) {

									GA[cluster].processDiscreteSubset(currFOS);

								} else if (GA[cluster].fos.subsetType[currFOS] == 1) {

									GA[cluster].processContinousSubset(currFOS, rankIndex);

								} else if (GA[cluster].fos.subsetType[currFOS] == 2) {


									int modelGroupID = GA[cluster].fos.mixedMap.get(currFOS); // used to return given
																	// subsetID of
																	// MIXED type,
																	// to the
																	// mixedSubsetID
																	// to retrive
																	// the index of
																	// the subModel
																	// to be used
																	// for sampling
																	// and updating
									int currSubset[] = GA[cluster].fos.allSubsets[currFOS];
									// Splits the subset by index: indexes below numCvars are
									// continuous and the rest discrete, keeping their full index.
									// For example, numCvars 3 and subset {1,4,2,5} give continuous
									// {1,2} and discrete {4,5}.
									int countC = 0, countD = 0;

									for (int s = 0; s < currSubset.length; s++) {
										if (currSubset[s] < GA[cluster].conf.numCvars) {
											countC++;
										} else {
											countD++;
										}

									}
									int cSubVars[] = new int[countC];
									int dSubVars[] = new int[countD];
									int cI = 0, dI = 0;
									for (int s = 0; s < currSubset.length; s++) {
										if (currSubset[s] < GA[cluster].conf.numCvars) {
											cSubVars[cI] = currSubset[s];
											cI++;
										} else {
											dSubVars[dI] = currSubset[s];
											dI++;
										}

									}

									// build clusters
									int best = GA[cluster].pop.getBestObjectiveSolution();
									
									
									// Chooses mixedClusters leaders scattered over the subset's
									// discrete values, seeded with the cluster's best solution.
									GA[cluster].clusterLeaders[modelGroupID] = GA[cluster].clusterManager
											.greedyScatteredSubsetSelectionD(GA[cluster].pop.popD, dSubVars, GA[cluster].mixedClusters,
													GA[cluster].conf.numCvars, best);

									for (int l = 0; l < GA[cluster].clusterLeaders[modelGroupID].length; l++) {

										// Hamming distance from this leader to every solution,
										// over the subset's discrete variables only.
										double[] distanceTo = new double[GA[cluster].pop.popSize];
										for (int p = 0; p < GA[cluster].pop.popSize; p++) {
											distanceTo[p] = GA[cluster].clusterManager.calculateSubHammingDistance(dSubVars,
													GA[cluster].conf.numCvars, GA[cluster].pop.popD[GA[cluster].clusterLeaders[modelGroupID][l]],
													GA[cluster].pop.popD[p]);
										}
										int[] sortedInd= GA[cluster].clusterManager.sortIndexByDistance(distanceTo, GA[cluster].pop.objectiveValues);
										
										// Each leader's sub-population takes the
										// 2*cTau*popSize/mixedClusters nearest solutions,
										// truncated, e.g. 2*0.35*100/5 gives 14.
										int solToSubPop = (int) (2*GA[cluster].conf.cTau*GA[cluster].conf.popSize/GA[cluster].mixedClusters);
										Population subPop = GA[cluster].makeSubPopulation(sortedInd, solToSubPop);
										if(GA[cluster].genCount> -1){
										
											GA[cluster].subModels[modelGroupID][l] = new cModel(GA[cluster].conf, subPop, GA[cluster].genCount);
										
											GA[cluster].subModels[modelGroupID][l].initializeDistributionMultipliers();
										}
									// Order matters here: the buffer is updated before estimation,
									// the distribution multiplier acts on the estimated
									// parameters, and the sampling factors are computed last from
									// that result.
									GA[cluster].subModels[modelGroupID][l].cModelUpdate(subPop, GA[cluster].genCount, true); // add sub-population in the buffer
								GA[cluster].subModels[modelGroupID][l].estimateParameters(); // calculate parameters (mean/sd/dm values)
								
										GA[cluster].preserveBestSolutionFromSubPop(subPop);
								GA[cluster].subModels[modelGroupID][l].applyDistributionMultiplier();
								GA[cluster].subModels[modelGroupID][l].computeParametersForSampling(); // calculate parameters that are used for sampling (cholesky matrix)
									}
																		
									

									int cSamplesAMS = 0;
									int matchedCluster = 0;
									for (int solIndex = 0; solIndex < GA[cluster].pop.popSize; solIndex++) {

										int[] candidateSolutionD = new int[GA[cluster].conf.numDvars];
										double[] candidateSolutionC = new double[GA[cluster].pop.cVars];

										double candidateObjectiveValue;
										double candidateConstraintValue;

										// AMS is applied only to the first cAlphaAMS*(popSize-1)
										// candidates, truncated, e.g. 0.5 with popSize 100 gives
										// 49.
										int numberAMSsolutions = (int) (GA[cluster].conf.cAlphaAMS * (GA[cluster].pop.popSize - 1));
										// determine the donor solution which is used to copy parts of the solution from
										int donerIndex = GA[cluster].determineLTGAdoner(solIndex);

										// Retrieve/sample a solution from the model cluster matched by probabilistic distance function
										matchedCluster = GA[cluster].probabilisticClusterMatch(donerIndex, dSubVars,
												modelGroupID);
										
										
										
										// The candidate starts as this solution's full discrete
										// vector. Its continuous part is sampled for the subset's
										// continuous variables from the cluster model matched to
										// the donor, starting from this solution's continuous
										// vector. The donor's values are then copied into the
										// subset's discrete positions.
										candidateSolutionD = GA[cluster].backupSolutionD(solIndex); // copy the full solutionD of the individual that is selected for masking
										candidateSolutionC = 	GA[cluster].subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars,
												GA[cluster].prob, GA[cluster].pop.popC[solIndex], false); //retriving solution from the cluster
										GA[cluster].applyMaskD(donerIndex, candidateSolutionD, currFOS); // applying discrete mask

										// Adaptive mean shift for continuous variables
										if (GA[cluster].genCount > 0) {
											// Number of ams samples
											if (cSamplesAMS < numberAMSsolutions) { // at this point the solution is
																					// still the original solution
																					// (needed for the mask)
												// apply AMS on the continuous vector (sub-vector on FOS index fosIndex)
												candidateSolutionC = GA[cluster].subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, GA[cluster].prob, false);

											}
										}
										
										// Each candidate costs one evaluation, counted in both
										// counters whether or not it is accepted.
										candidateObjectiveValue = GA[cluster].prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, GA[cluster].genCount);
										candidateConstraintValue = GA[cluster].prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
										
										GA[cluster].numEvaluations++;
										GA[cluster].mEvals++;

										cSamplesAMS++;
										
										// Check whether the discrete part of the candidate differs from the current solution
										
										boolean isDiffD = false;
										for(int dIndex=0; dIndex<GA[cluster].pop.dVars; dIndex++){
											if (GA[cluster].pop.popD[solIndex][dIndex] != candidateSolutionD[dIndex])
											{
												isDiffD = true;
												break;
											}
										}
										
										// Replacement compares the objective alone and accepts
										// ties; the constraint value is copied along but never
										// compared.
										if (candidateObjectiveValue <= GA[cluster].pop.objectiveValues[solIndex]) {
											for (int dCopyIdx = 0; dCopyIdx < GA[cluster].pop.dVars; dCopyIdx++) {
												GA[cluster].pop.popD[solIndex][dCopyIdx] = candidateSolutionD[dCopyIdx];
											}
											for (int cCopyIdx = 0; cCopyIdx < GA[cluster].pop.cVars; cCopyIdx++) {
												GA[cluster].pop.popC[solIndex][cCopyIdx] = candidateSolutionC[cCopyIdx];
											}

											GA[cluster].pop.objectiveValues[solIndex] = candidateObjectiveValue;
											GA[cluster].pop.constraintValues[solIndex] = candidateConstraintValue;
											
										}
									}

									// Finishes the continuous model update with the changed
									// population, for the cluster matched by the last solution in
									// the loop.
									GA[cluster].subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(GA[cluster].pop);

									rankIndex = GA[cluster].pop.getRankByFitnessValueIndex();
									
								} else {
									// An unknown subset type prints this message, and the loop
									// continues with the next subset.
									System.out.println("Error: Unknown subset type. Terminating.");
									
								}
								
							}
							
							terminationStatus=GA[cluster].checkTerminationStatus();	
								
							if ( terminationStatus == 1 ){
								// Leaves the whole cluster loop, so the later clusters do not run
								// this burst; this cluster's evaluations are added first.
								optimumFound = true;
								genEvals = GA[cluster].numEvaluations-genEvals;
								totalGenEvals=totalGenEvals+genEvals;
								break;		
							}							
							// Advances only when no optimum was found; a genCount above 0 turns on
							// AMS in the mixed step.
							GA[cluster].genCount++;
						}
						if ( terminationStatus == 1 ){
							optimumFound = true;
						}
						genEvals = GA[cluster].numEvaluations-genEvals;
						totalGenEvals=totalGenEvals+genEvals;
						
				}

				
				
				// Rebuilds the main population in cluster order from each cluster's best-ranked
				// solutions, MainPOP.popSize/kClusters per cluster. With 100 rows and 3 clusters,
				// rows 0 to 98 are rewritten and row 99 keeps its previous solution. Clusters
				// skipped after the early break contribute their populations as last loaded.
				int mainPopIndex = 0;
				
				for(int cluster =0;cluster<GA.length;cluster++){
					int clusterSolRank[] = new int[GA[cluster].pop.popSize];
					clusterSolRank = GA[cluster].pop.getRankByFitnessValueIndex();
					int clusterContribution = MainPOP.popSize/kClusters;
					for(int i=0;i<clusterContribution;i++){
						for(int c=0;c<MainPOP.cVars;c++){
							// Copies values element by element, so rows of the main and cluster
							// populations are not shared.
							MainPOP.popC[mainPopIndex][c] = GA[cluster].pop.popC[clusterSolRank[i]][c];
							
						}
						for(int d=0;d<MainPOP.dVars;d++){
							MainPOP.popD[mainPopIndex][d] = GA[cluster].pop.popD[clusterSolRank[i]][d];
						}
						
						MainPOP.objectiveValues[mainPopIndex] = GA[cluster].pop.objectiveValues[clusterSolRank[i]];
						
						MainPOP.constraintValues[mainPopIndex] = GA[cluster].pop.constraintValues[clusterSolRank[i]];
						
						mainPopIndex++;
						
					}
				}
				
	}
	
	
	
}
