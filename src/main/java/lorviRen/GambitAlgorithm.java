package lorviRen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.special.Gamma;

import problems.AbstractProblem;
import problems.ProblemFactory;

public class GambitAlgorithm {

	public Population pop;
	public Population popSelections;
	public AbstractProblem prob;
	public Configuration conf;
	public FOS fos;
	public int notCluster = 0;
	public int skippedD = 0;
	public int cLoop = 0;
	public int dLoop = 0;
	public int success = 0;

	public dModel dModel;
	public cModel cModel;
	public cModel[][] subModels;
	public Population[][] subPopulations;
	public double currBestObj = 0;

	public SubsetClusterManager clusterManager;

	public int numEvaluations;
	public int cEvals;
	public int dEvals;
	public int mEvals;
	public int genCount;
	public int mixedClusters;

	public int mixedMasks;

	int[][] clusterLeaders;
	int presetFOS;
	// subcluster related parameters
	int[] dSolutionsAssignedToClusters;

	GambitAlgorithm(Configuration configuration) {
		conf = configuration;
		numEvaluations = 0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount = 0;
		fos = new FOS(conf.numCvars, conf.numDvars);

		// SELECTED SETTINGS
		mixedClusters = 1;
		// The linkage tree is always learned, and mixed subsets use a single cluster.
		conf.learnTree = true;
		presetFOS = 9; // see initialization for options
	}

	// helper functions to process a subset for discrete updates
	private void processDiscreteSubset(int currFOS) {
		// Gene-pool style step: each solution takes a random donor's bits on this subset.
		dLoop++;
		for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
			// apply a ltga-style mask
			int[] candidateSolutionD = new int[conf.numDvars];
			// start from a copy of the current solution
			candidateSolutionD = backupSolutionD(solIndex);
			// determine the donor to mask w
			int donerIndex = determineLTGAdoner(solIndex);
			// check if the solution is different for the fos
			boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS);
			// Evaluation is spent only when the donor differs on the subset's bits.
			if (solutionChange) {
				// mask the solution
				applyMaskD(donerIndex, candidateSolutionD, currFOS);
				// need to evaluate to see if it is acceptable
				double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD,
						genCount);
				double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				numEvaluations++;
				dEvals++;
				// Only apply masks resulting in equal or better f-vals
				if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
					// Equal values are accepted so that moves across plateaus happen. Rejections
					// are counted in skippedD.
					for (int i = 0; i < pop.dVars; i++) {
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

	// helper functions to process a subset for continuous updates
	private void processContinousSubset(int currFOS, int[] rankIndex) {
		// Order matters here. Select, build and estimate, keep the elite in slot 0, apply the
		// multipliers, then sample.
		cLoop++;
		int cSamplesAMS = 0;
		// make new pop with selections
		makeSelections(rankIndex);
		// BUILD MODEL BASED ON SELECTIONS
		cModel.cModelUpdate(popSelections, genCount, false);
		// ESTIMATE PARAMETERS USING THE SELECTIONS
		cModel.estimateParameters();
		// Slot 0 holds the elite, so sampling starts at index 1 and never overwrites it.
		preserveBestSolution(rankIndex);
		// distribution multipliers should be applied 
		// before AMS
		cModel.applyDistributionMultiplier();
		cModel.computeParametersForSampling();
		// Based on the model parameters, sample new solutions
		for (int solIndex = 1; solIndex < pop.popSize; solIndex++) {
			double[] candidateSolutionC = new double[pop.cVars];
			// calculate how many solutions we will AMS
			int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));

			// numberAMSsolutions is floor(cAlphaAMS*(popSize-1)); for example, alpha 0.5 and
			// popSize 100 give 49. Only the first that many samples get AMS, and none in
			// generation 0.
			candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);
			// apply AMS to solution we made and evaluate results
			if (genCount > 0 && cSamplesAMS < numberAMSsolutions) {
				candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
			}
			double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, pop.popD[solIndex],
					genCount);

			double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);
			numEvaluations++;
			cEvals++;
			cSamplesAMS++;

			// Insert the newly created solution regardless
			for (int i = 0; i < pop.cVars; i++) {
				// Samples replace the current solution even when they are worse.
				pop.popC[solIndex][i] = candidateSolutionC[i];
			}
			pop.objectiveValues[solIndex] = candidateObjectiveValue;
			pop.constraintValues[solIndex] = candidateConstraintValue;
		}
		// after sampling, compute the new distribution
		// multipliers for this model
		cModel.finishUpdateEntireConModel(pop);
		rankIndex = pop.getRankByFitnessValueIndex();
	}

	/**
	 * For each discrete variable i and continuous variable j, estimates the mutual information
	 * between bit i and value j over the whole population with a k-nearest-neighbour digamma
	 * estimator. Any non-zero bit counts as class 1. It returns a dVars x cVars matrix and prints
	 * both the per-point average and the neighbour estimate.
	 */
	public double[][] calculateDigammaMI(){
		
		double[][] MI_neighbour = new double[pop.dVars][pop.cVars]; //D x C
		double[][] MI = new double[pop.dVars][pop.cVars]; //D x C
		
		// k is capped per class at class size minus one, so a class of 3 points uses 2 neighbours.
		int k = 3; // nearest neighbour count
		
		// for every disc
		for (int i = 0; i < pop.dVars; i++){
			
			int size0 = 0;
			int size1 = 0;
			
			// check how many values
			for (int count = 0; count < pop.popSize; count++){
				if (pop.popD[count][i] == 0){
					size0++;
				} else {
					size1++;
				}
			}
			
			// for every solution's continous values
			for (int j = 0; j < pop.cVars; j++){
				
				// make a list for discrete values 0's and 1's and write down the corresponding j continuous values with that i
				double[][] dist_j_for_i_0 = new double[size0][2];
				double[][] dist_j_for_i_1 = new double[size1][2];
				
				int index0 = 0;
				int index1 = 0;
				
				// collect values for a discrete position in the bit strings
				for (int sub = 0; sub < pop.popSize; sub++){
					
					// check for 0s
					if (pop.popD[sub][i] == 0){
						dist_j_for_i_0[index0][0] = pop.popC[sub][j];
						// The population index is stored as a double so p can recognise and skip
						// itself below.
						dist_j_for_i_0[index0][1] = sub;
						index0++;
					} else {
						dist_j_for_i_1[index1][0] = pop.popC[sub][j];
						dist_j_for_i_1[index1][1] = sub;
						index1++;
					}
				}
				
				// reset back
				double MI_ij = 0;
				int MI_N = 0;
				double MI_Nx = 0;
				double MI_k = 0;
				double MI_m = 0;
				double k_ONE_0 = 0;
				double k_ONE_1 = 0;
				
				// for every single solution point
				for (int p = 0; p < pop.popSize; p++){
					
					int k_ONE = 0;
					
					// keep track of current config
					boolean is0 = false;
					double origin = pop.popC[p][j];
					
					// the 'distance' of size Nx is calculated
					double[] gapList;
					if (pop.popD[p][i] == 0){
						is0 = true;
						gapList = new double[size0];
					} else {
						gapList = new double[size1];
					}
					
					double currentSmallestGap;
					
					boolean notEnoughPoints = false;
					
					// calculate the distance
					if( is0 && size0 > 1){
						
						// make k match the nearest neighbour location move
						// if there is enough data
						k_ONE = Math.min(k, size0-1);
						
						// Entry 0 may be p itself, so it then starts from entry 1 to avoid a self
						// distance of 0. The size > 1 test guarantees that entry 1 exists.
						currentSmallestGap = Math.abs(origin - dist_j_for_i_0[0][0]);
						double currentClosest = dist_j_for_i_0[0][1];
						
						// maybe the answer is at zero (cause your self)
						if (p == dist_j_for_i_0[0][1]){
							currentSmallestGap = Math.abs(origin - dist_j_for_i_0[1][0]);
							currentClosest = dist_j_for_i_0[1][1];
						}
						
						for (int q = 0; q < size0; q++){
							double gap = Math.abs(origin - dist_j_for_i_0[q][0]);
							gapList[q] = gap;
							if(dist_j_for_i_0[q][1] != p && gap < currentSmallestGap){
								currentSmallestGap = gap;
								currentClosest = dist_j_for_i_0[q][1];
							}
						}
							
					} else if(!is0 && size1 > 1){
						
						k_ONE = Math.min(k, size1-1);
						
						gapList = new double[size1];
						
						// Same start-point rule as for class 0.
						currentSmallestGap = Math.abs(origin - dist_j_for_i_1[0][0]);
						double currentClosest = dist_j_for_i_1[0][1];
						
						
						// maybe the answer is at zero (cause your self)
						if (p == dist_j_for_i_1[0][1]){
							currentSmallestGap = Math.abs(origin - dist_j_for_i_1[1][0]);
							currentClosest = dist_j_for_i_1[1][1];
						}
						
						for (int q = 0; q < size1; q++){
							double gap = Math.abs(origin - dist_j_for_i_1[q][0]);
							gapList[q] = gap;
							if(dist_j_for_i_1[q][1] != p && gap < currentSmallestGap){
								currentSmallestGap = gap;
								currentClosest = dist_j_for_i_1[q][1];
							}
						}
					
					} else {
						notEnoughPoints = true;
						k_ONE = 0;
						currentSmallestGap = 0;
					}
									
					// sort the list for gap distance
					Arrays.sort(gapList);
					
					// find the one over
					if (!notEnoughPoints){
						
						// if k is more than the current number of solutions
						// go for the max amount
						if (k >= gapList.length){
							// When the class has k or fewer points, the farthest point of the
							// class sets the radius. For example, with 3 points and k = 3 this is
							// gapList[2].
							currentSmallestGap = gapList[gapList.length - 1];
						} else {
							// gapList still holds p's own gap of 0, so after sorting gapList[k] is
							// the k-th nearest other point of the same class.
							currentSmallestGap = gapList[k];
						}
					}
					
					// calculate 'neighbours' within range for our count m
					// shrink the range slightly in case points lie on the border
					double rangeTop = origin + currentSmallestGap - 0.000000001;
					double rangeBottom = origin - currentSmallestGap + 0.000000001;
					
					int m = 0;
					int m_total = 0;
					int n_total = 0;
					for (int countM = 0; countM < pop.popSize; countM++){
						if (pop.popC[countM][j] < rangeTop && pop.popC[countM][j] > rangeBottom){
							m++;
						}
					}
					
					// in case no quantities are found, just count yourself to prevent bad math
					if (m == 0){
						// m is at least 1 because digamma has a pole at 0.
						m = 1;
					} 
					
					// the digamma values bit
					double I_ij_p;
					double occurence;
					double p_fraction;
					
					if (is0){
						occurence = size0;
						p_fraction = (1.0 * size0) / (size0 + size1);
					} else {
						occurence = size1;
						p_fraction = (1.0 * size1) / (size0 + size1);
					}
					
					// This is the per-point term psi(N) - psi(N_class) + psi(k) - psi(m), with the
					// fixed k rather than k_ONE. For example, N=10, class size 4 and m=5 give
					// psi(10)-psi(4)+psi(3)-psi(5).
					I_ij_p = Gamma.digamma(pop.popSize) - Gamma.digamma(occurence) + Gamma.digamma(k) - Gamma.digamma(m);
					
					if (notEnoughPoints){
						// A class with a single point has no neighbour, so m is taken as 4.
						I_ij_p = Gamma.digamma(pop.popSize) - Gamma.digamma(occurence) + Gamma.digamma(k) - Gamma.digamma(4);
					}
					

					MI_ij += I_ij_p;
					
					// for the m term
					if (notEnoughPoints){
						// For a single-point class the m term adds psi(2*size), which is psi(2),
						// instead of psi(m).
						if (is0){
							MI_m += Gamma.digamma(2*size0);
						} else {
							MI_m += Gamma.digamma(2*size1);
						}
					} else {
						MI_m = MI_m + Gamma.digamma(m);
					}
					
					// k_ONE depends only on class size, so keeping the last value seen per class
					// loses nothing. A single-point class leaves it at 0.
					if (is0){
						k_ONE_0 = k_ONE;
					} else {
						k_ONE_1 = k_ONE;
					}
					
				}
				
				// basing on the probabilities, sum up the respectable digamma function
				double p_f0 = (1.0 *size0) / (size0 + size1);
				double p_f1 = (1.0 *size1) / (size0 + size1);
				
				// When every bit is equal, one class is empty and psi(0) is not finite. The
				// neighbour estimate for that pair is then forced to 0.
				boolean converged = false;
				
				// if everything is genereally true or false
				if (p_f0 == 1 || p_f1 == 1){
					converged = true;
				}
				
				// The p_f*(size0+size1) terms are just the class sizes. For example, 6 zeros and 4
				// ones give 0.6*psi(6)+0.4*psi(4).
				MI_Nx = p_f0 * Gamma.digamma(p_f0 * (size0 + size1)) + p_f1 * Gamma.digamma(p_f1 * (size0 + size1));
				
				// max(...,1) keeps a one-point class, whose k_ONE is 0, away from psi(0).
				MI_k = p_f0 * Gamma.digamma(Math.max(k_ONE_0, 1)) + p_f1 * Gamma.digamma(Math.max(k_ONE_1, 1));
				
				MI[i][j] = MI_ij / pop.popSize;
				
				// This computes psi(N) - sum p_c psi(N_c) + sum p_c psi(k_c) - mean psi(m). Only
				// this value is returned; MI is printed.
				double truMI = Gamma.digamma(pop.popSize) - MI_Nx + MI_k - MI_m/ pop.popSize;
				MI_neighbour[i][j] = truMI;
				
				if (converged){
					MI_neighbour[i][j] = 0;
				}
			}
		}
		
		System.out.println("New MI!");
		System.out.println(Arrays.deepToString(MI));
		System.out.println("New MI True!");
		System.out.println(Arrays.deepToString(MI_neighbour));
		return MI_neighbour;
	}
	
	// THE MAIN RUN STARTER
	public void run() {
		// The evaluation budget is checked only between generations, so one generation may run
		// past maximumEvalsLimit by a full pass over all subsets.
		int terminationStatus = 0;

		// Initialize and Evaluate the Population pop.popSize
		initialization();

		// Check if any termination condition is already reached (not likely)
		terminationStatus = checkTerminationStatus();

		// Keep running until a termination conditions is met
		// Or if the fitness variance in the population has converged
		while ((terminationStatus == 0) && (numEvaluations < conf.maximumEvalsLimit)
				&& pop.checkFitnessVarianceTerminationSinglePopulation() == 0) {
			// This rebuilds the FOS from a linkage tree every generation, including the first,
			// replacing the FOS loaded in initialization.
			if (conf.learnTree && conf.numDvars > 0) {
				LinkageTree lt = new LinkageTree(pop);
				lt.printLT();
				int[][] dynamicFOS = parseLinkageTreeFOS(lt);
				fos.loadFOS(dynamicFOS);
			}

			clusterManager = new SubsetClusterManager();
			mixedMasks = fos.countMixedMasks();

			System.out.println(" Making new models forx mixed masks number:" + mixedMasks);
			subModels = new cModel[mixedMasks][mixedClusters];
			int subModelIDs[] = fos.mixedSubsetID;
			clusterLeaders = new int[mixedMasks][mixedClusters];

			// shuffle the (sub)structures
			Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			for (int i = 0; i < fos.numberOfSubsets; i++) {
				shuffFOS[i] = i;
			}
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			// Subsets are visited in a new random order each generation.
			Collections.shuffle(randSeqListFOS);
			
			for (int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++) {
				// reset the solution assignments for each fos / run
				resetSolAssigmentsCheck();
				// get current subset
				int currFOS = randSeqListFOS.get(fosIndex);
				// Ranking is taken before each subset so that it reflects updates made by earlier
				// subsets.
				int[] rankIndex = pop.getRankByFitnessValueIndex();

				// Subset types are 0 for discrete, 1 for continuous and 2 for mixed.
				if (fos.subsetType[currFOS] == 0) {
					processDiscreteSubset(currFOS);
				} else if (fos.subsetType[currFOS] == 1) {
					processContinousSubset(currFOS, rankIndex);
					currBestObj = pop.objectiveValues[pop.getBestObjectiveSolution()];
				} else if (fos.subsetType[currFOS] == 2) {
					System.out.println("SAMPLING MIXED MASK");
					int modelGroupID = fos.mixedMap.get(currFOS);
					int[] currSubset = fos.allSubsets[currFOS];
					// need to separate the two subassignments
					int countC = 0;
					int countD = 0;
					// count each
					for (int s = 0; s < currSubset.length; s++) {
						// In combined indexing, indices below numCvars are continuous and the rest
						// are discrete, at index - numCvars.
						if (currSubset[s] < conf.numCvars)// default
							countC++;
						else
							countD++;
					}
					// make arrays of the integers
					int[] cSubVars = new int[countC];
					int[] dSubVars = new int[countD];
					int cI = 0;
					int dI = 0;
					// split the subset into continuous and discrete variables
					for (int s = 0; s < currSubset.length; s++) {
						if (currSubset[s] < conf.numCvars)// default
														// continuous
							cSubVars[cI++] = currSubset[s];
						else
							dSubVars[dI++] = currSubset[s];
					}

					// need to pick a leader based on the best scoring solution
					int best = pop.getBestObjectiveSolution();
					clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars,
							mixedClusters, conf.numCvars, best);

					// Make each subcluster
					for (int l = 0; l < clusterLeaders[modelGroupID].length; l++) {
						// need to determine relative ranking based on hammings
						double[] distanceTo = new double[pop.popSize];
						for (int p = 0; p < pop.popSize; p++) {
							distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars,
									pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
						}
						// Solutions closest to the leader on the subset's discrete bits come
						// first, so the subpopulation is the leader's neighbourhood.
						int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
						int solToSubPop = (int) (0.35 * conf.popSize);
						// The second assignment wins: 2*cTau*popSize/mixedClusters. For example,
						// cTau 0.35, popSize 100 and 1 cluster give 70. It must not exceed
						// popSize.
						solToSubPop = (int) (2*conf.cTau *conf.popSize / mixedClusters);
						Population subPop = makeSubPopulation(sortedInd, solToSubPop);
						// now learn model/parameters for each cluster with res
						// to the selected subpop
						if (genCount > -1) {
							// genCount is never negative, so each mixed subset gets fresh models
							// every time it is visited.
							subModels[modelGroupID][l] = new cModel(conf, subPop, genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}

						System.out.println(" Submodels groupid " + modelGroupID + " L: " + l);
						System.out.println(" sub leng " + subModels.length);
						subModels[modelGroupID][l].cModelUpdate(subPop, genCount, true);
						subModels[modelGroupID][l].estimateParameters();
						// put in the best solution into fittest position
						preserveBestSolutionFromSubPop(subPop);
						// set distribution multipliers and compute params for
						// sampling
						subModels[modelGroupID][l].applyDistributionMultiplier();
						subModels[modelGroupID][l].computeParametersForSampling();

					}
					// need to evaluate sols
					int cSamplesAMS = 0;
					int matchedCluster = 0;
					// Unlike the continuous pass, slot 0 is included here, but it can only be
					// replaced by an equal or better value.
					for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
						int[] candidateSolutionD = new int[conf.numDvars];
						double candidateSolutionC[] = new double[pop.cVars];
						// calculate how many solutions we will AMS
						int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));
						//start with the discrete loop
						int donerIndex = determineLTGAdoner(solIndex);
						// The cluster is matched on the donor's bits, so the continuous part is
						// drawn from the model of that discrete pattern. With one cluster this is
						// cluster 0.
						matchedCluster = probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);

						candidateSolutionD = backupSolutionD(solIndex);
						candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob,
								pop.popC[solIndex], false);

						// apply D mask
						applyMaskD(donerIndex, candidateSolutionD, currFOS);

						// apply AMS to solution we made and evaluate results
						if (genCount > 0 && cSamplesAMS < numberAMSsolutions) {
							candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars,
									candidateSolutionC, prob, false);
						}
						double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,
								candidateSolutionD, genCount);

						double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC,
								candidateSolutionD);
						numEvaluations++;
						mEvals++;
						cSamplesAMS++;

						// Only apply masks resulting in equal or better f-vals
						if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
							// Both parts are adopted together. A worse objective (lower is better)
							// discards the whole candidate.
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
					// after sampling, compute the new distribution
					// multipliers for this model
					subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
					rankIndex = pop.getRankByFitnessValueIndex();

				} else {
					System.out.println("Error: Unknown subset type. Terminating.");
				}
			}

			// Check for termination condition based on : Fitness function value
			// and/or maximum number of fitness evaluations value
			terminationStatus = checkTerminationStatus();
			if (terminationStatus == 1)
				break;
			genCount++;
		}
		success = 0;
		// mark the run as successful if the value to reach was found
		if (terminationStatus == 1) {
			success = 1;
		}

		// Save the outputLog: Format is noVariables + popSize + noEvals
		try {
			// One tab-separated line is appended per run. The two files below are overwritten
			// instead.
			String fname = "outputLog" + conf.problemIndex + ".dat";
			String string = "";
			string += (conf.numCvars + conf.numDvars) + "\t" + conf.popSize + "\t" + numEvaluations + "\n";

			File file = new File(fname);
			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}

			FileWriter fileWritter = new FileWriter(file.getName(), true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Save whether the global solution was found: 1 yes / 0 no
				try {
					String fname = "success_rate.txt";
					String string = "";
					string += success;

					File file = new File(fname);
					// if file doesnt exists, then create it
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
				try {
					String fname = "evaluations.txt";
					String string = "";
					string += numEvaluations;

					File file = new File(fname);
					// if file doesnt exists, then create it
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
	 * Layout is numCvars one-element subsets followed by one subset per linkage-tree mask.
	 */
	public int[][] parseLinkageTreeFOS(LinkageTree LT) {
		int ltMasks = LT.ltLenght;
		int cFullMasks = (1 * conf.numCvars);
		int subsets[][] = new int[ltMasks + cFullMasks][]; // cFullMasks now
															// plus lt

		// initialize univariate
		for (int i = 0; i < cFullMasks; i++) {
			subsets[i] = new int[1]; // make it contain one variable only
			subsets[i][0] = i;
		}

		// initialize LT-built masks
		for (int i = cFullMasks; i < cFullMasks + ltMasks; i++) {
			subsets[i] = new int[LT.lt[i - cFullMasks].length]; // size
			for (int j = 0; j < LT.lt[i - cFullMasks].length; j++) {
				// Tree indices count discrete variables from 0, so numCvars shifts them into the
				// combined index space.
				subsets[i][j] = LT.lt[i - cFullMasks][j] + conf.numCvars;
			}
		}

		return subsets;
	}

	/**
	 * Tree indices are copied without shifting.
	 */
	public int[][] parseLinkageTreeMixedFOS(LinkageTree LT) {
		int ltMasks = LT.ltLenght;
		int subsets[][] = new int[ltMasks][];

		// initialize LT-built masks
		for (int i = 0; i < ltMasks; i++) {
			subsets[i] = new int[LT.lt[i].length]; // size

			for (int j = 0; j < LT.lt[i].length; j++) {
				subsets[i][j] = LT.lt[i][j];
			}
		}

		return subsets;
	}

	/**
	 * Deep copy: the rows of fos come first, then the rows of mixedMasks.
	 */
	public int[][] appendFOSwithMixedMasks(int[][] fos, int[][] mixedMasks) {
		int newArrayLen = fos.length + mixedMasks.length;

		int appenedFOS[][] = new int[newArrayLen][];

		for (int i = 0; i < fos.length; i++) {
			appenedFOS[i] = new int[fos[i].length]; // size

			for (int j = 0; j < fos[i].length; j++) {
				appenedFOS[i][j] = fos[i][j];
			}
		}

		for (int i = 0; i < mixedMasks.length; i++) {
			appenedFOS[i + fos.length] = new int[mixedMasks[i].length]; // size

			for (int j = 0; j < mixedMasks[i].length; j++) {
				appenedFOS[i + fos.length][j] = mixedMasks[i][j];
			}
		}

		return appenedFOS;
	}

	// Initialization function: initialize and evaluate the population
	public void initialization() {
		// Seeded from the clock, so runs are not repeatable.
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		// Create the problem of a specific class
		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);

		switch (presetFOS) {
		case 0:
			fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars));
			break;
		case 1:
			// DISCRETE BALANCE CHECK
			fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars));
			break;
		case 2:
			fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars, conf.numDvars));
			break;
		case 3:
			fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars));
			break;
		case 4:
			// DISCRETE TRAP BUILDING BLOCKS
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

		// Initialize the population
		pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);

		// randomly initialize and evaluate the population
		initAndEvalRandomPopulation();

		// This must be allocated before run() resets it for every subset.
		dSolutionsAssignedToClusters = new int[conf.popSize];
		resetSolAssigmentsCheck();

		// the submodels will be made in generational loop for mixed masks
		// only the popSelections need be made beforehand
		popSelections = new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);
		cModel = new cModel(conf, popSelections, genCount);
		cModel.initializeDistributionMultipliers();
		clusterManager = new SubsetClusterManager();
		mixedMasks = fos.countMixedMasks();
		subModels = new cModel[mixedMasks][mixedClusters];
		int subModelIDs[] = fos.mixedSubsetID;
		clusterLeaders = new int[mixedMasks][mixedClusters];
	}

	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID) {
		int matchedCluster = 0;
		double[] clusterOccurenceFraction = new double[mixedClusters];
		int[] toMatch = new int[subsetVars.length];
		for (int i = 0; i < toMatch.length; i++) {
			toMatch[i] = pop.popD[donorIndex][subsetVars[i] - conf.numCvars];
		}
		// determine the chance of each cluster, then assign/determine a cluster
		// via a probabilistic method
		for (int i = 0; i < mixedClusters; i++) {
			// Counts the entries of this cluster's selected population that equal the donor's bits
			// on every discrete variable of the subset.
			int occurencesOfMask = 0;
			int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
			for (int j = 0; j < clusterPopSize; j++) {
				boolean maskMatch = true;
				for (int maskI = 0; maskI < toMatch.length; maskI++) {
					int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI] - conf.numCvars];
					if (toMatch[maskI] != sameCheckVal) {
						maskMatch = false;
						break;
					}
				}
				if (maskMatch)
					occurencesOfMask++;
			}

			clusterOccurenceFraction[i] = ((double) occurencesOfMask) / ((double) clusterPopSize);
		}
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);
		return matchedCluster;
	}

	// similar cluster matching as above but for D donor
	int determineDonorCluster(double[] clusterChances) {
		int clusters = clusterChances.length;
		double minRange = 0;
		double maxRange = 0;
		for (int i = 0; i < clusters; i++) {
			maxRange += clusterChances[i];
		}
		// Roulette wheel: draw uniformly in [0, sum) and take the first cluster whose running sum
		// exceeds the draw. For example, {0.2, 0.5} with draw 0.3 gives cluster 1.
		double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();
		int fromCluster = 0;
		double probRange = 0;
		boolean foundC = false;
		for (int c = 0; c < clusters; c++) {
			// accumulate the chances; the cluster whose range
			// contains the random value is selected
			probRange = probRange + clusterChances[c];
			if (inRangeRand < probRange) {
				fromCluster = c;
				foundC = true;
				break;
			}
		}
		// When all chances are 0 the draw is 0 and no range can exceed it. A uniform random
		// cluster is then returned and counted in notCluster.
		if (foundC == false) {
			notCluster++;
			return StaticFunctions.rand.nextInt(clusters);
		}
		return fromCluster;
	}

	void initializeSubmodels() {
		int mixedMasks = fos.countMixedMasks();
		for (int i = 0; i < mixedMasks; i++) {
			// get submodel group id for a set of models
			int subID = fos.mixedSubsetID[i];
			// get the actual mask variables
			int[] maskVars = fos.allSubsets[subID];
			int[] cSubVars = new int[mixedClusters];
		}
	}

	// generate a random population | evaluate its solutions
	void initAndEvalRandomPopulation() {
		for (int j = 0; j < conf.popSize; j++) {
			// Initialize the population - randomly initialize the real values
			for (int k = 0; k < conf.numCvars; k++) {
				// Each value is uniform in [lower, upper) of its variable, and each bit is 0 or 1
				// with equal chance.
				pop.popC[j][k] = prob.getUserLowerRangeBound(k)
						+ (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k))
								* StaticFunctions.rand.nextDouble();
			}
			// Randomly initialize the binaries
			for (int disc = 0; disc < conf.numDvars; disc++) {
				pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);
			}
			// Now, evaluate the fitness for each newly created solution
			// Evaluation for all the objectives
			pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
			pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
			numEvaluations++;
		}
	}

	// ensure that the correct termination status is set for output file saves
	public int checkTerminationStatus() {
		int terminated = 0;

		terminated = foundVTR();
		// maxevals reached handled by condition in while loop

		return terminated;
	}

	/**
	 * Reaching within 1e-4 of the problem's optimum counts as success.
	 */
	public int foundVTR() {
		double rangeToReach = prob.getOptimum();
		// Get the current optimal solution found so far
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];

		// If VTR has been found, return 1
		if (Math.abs(best - rangeToReach) < 0.0001)
			return 1;
		return 0;
	}

	// pick a random donor for ltga based masking
	public int determineLTGAdoner(int solIndex) {
		int donorIndex = solIndex;
		// continue to generate a donor index
		// until it is of a different index than
		// the current solution
		while (donorIndex == solIndex) {
			// Needs popSize >= 2, otherwise this loops forever.
			donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
		}
		return donorIndex;
	}

	/**
	 * Every index in the subset is read as discrete, so this is meant for subsets of type 0. It
	 * stops at the first differing bit.
	 */
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex) {
		boolean isChanged = false;

		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			// examine relative bits in d portion of the solution
			if (pop.popD[solIndex][varToMask - conf.numCvars] != pop.popD[donerIndex][varToMask - conf.numCvars]) {
				isChanged = true;
				break;
			}
		}
		return isChanged;
	}

	// copys the given solution
	public int[] backupSolutionD(int solIndex) {
		int[] solBackupD = new int[pop.dVars];
		for (int i = 0; i < pop.dVars; i++) {
			solBackupD[i] = pop.popD[solIndex][i];
		}
		return solBackupD;
	}

	// applies the mask to the discrete variables of the current solution
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex) {
		// Continuous indices in the mask are skipped, so only the donor's bits are copied.
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			// overwrite d values in the solution based on discrete vars of the
			// mask
			// only deal with the d portion, not the C
			if (varToMask >= conf.numCvars)
				solToMask[varToMask - conf.numCvars] = pop.popD[donerIndex][varToMask - conf.numCvars];
		}
	}

	// MAKE SELECTIONS FROM RANKINGS function
	public void makeSelections(int[] rankIndex) {
		int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length);

		// When this entry is 0, popSelections keeps its previous contents.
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

		} else
			return;
	}

	// Take selections of a specific set and build a submodel around them
	public Population makeSubPopulation(int[] orderedIndexes, int numToSub) {
		Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars);
		for (int i = 0; i < numToSub; i++) {
			// take the first solutions from the ordered index
			for (int j = 0; j < conf.numCvars; j++) {
				subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
			}
			for (int dv = 0; dv < conf.numDvars; dv++) {
				subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
			}
			subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];
			// A solution placed in several clusters is counted once per cluster.
			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}
		return subPop;
	}

	public void resetSolAssigmentsCheck() {
		for (int i = 0; i < dSolutionsAssignedToClusters.length; i++) {
			dSolutionsAssignedToClusters[i] = 0;
		}
	}

	// preserve best across entire run through elistism
	public void preserveBestSolution(int[] rankIndex) {
		// Copies the first selected solution into slot 0 and re-evaluates it with genCount. This
		// evaluation is not counted in numEvaluations.
		StaticFunctions.mergeSort(rankIndex, rankIndex.length);

		// admit the best solution to the newly made population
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

	public void preserveBestSolutionFromSubPop(Population subPop) {
		// Slot 0 is replaced only when the first entry of the subpopulation is strictly better.
		if (subPop.objectiveValues[0] < pop.objectiveValues[0]) {
			// admit the best solution to the newly made population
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
