/*
 * Runs an optimiser over solutions that mix real-valued and binary variables, using a family of
 * variable subsets (the FOS) whose indices below numCvars are continuous and whose indices from
 * numCvars up are discrete, shifted by numCvars. run() calls initialization() and then repeats
 * generations until the optimum is reached, the evaluation limit is hit or the population's
 * fitness variance triggers a stop. While learnTree is set and discrete variables exist, each
 * generation rebuilds the FOS from a linkage tree plus masks derived from calculateDigammaMI(). It
 * then visits every subset once in random order: discrete subsets copy bits from a random donor,
 * continuous subsets resample from the shared cModel, and mixed subsets do both using per-cluster
 * sub-models. All paths write back into the shared population pop, count evaluations, and may
 * overwrite slot 0 with the best known solution.
 */
package vellaZa;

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

public class GambitAlgorithm {
	/**
	 * Main population: popC holds continuous values, popD holds binary values, and both paths of
	 * model building overwrite row 0 with the best solution found so far.
	 */
	public Population pop;
	/**
	 * Holds cSelectionSize rows copied by makeSelections; the shared cModel is fitted on it.
	 */
	public Population popSelections;
	public Population[] popSelectionsCluster;
	public AbstractProblem prob;
	public Configuration conf;

	public FOS fos;

	/**
	 * Counts how often determineDonorCluster found no cluster by weight and fell back to a uniform
	 * random cluster.
	 */
	public int notCluster = 0;
	/**
	 * Counts discrete candidates that were evaluated but rejected for a worse objective.
	 */
	public int skippedD = 0;
	public int cLoop = 0;
	public int dLoop = 0;
	/**
	 * Set to 1 at the end of run only when the value-to-reach was hit; written to
	 * success_rate.txt.
	 */
	public int success = 0;

	public dModel dModel;
	public cModel cModel;
	/**
	 * Indexed [mixed group ID][cluster]; run reallocates this grid every generation, so each
	 * sub-model is created on first use within a generation.
	 */
	public cModel[][] subModels;
	public Population[][] subPopulations;

	public double currBestObj = 0.0;

	public SubsetClusterManager clusterManager;

	/**
	 * Total evaluations, used for the run limit; cEvals, dEvals and mEvals split the counts made
	 * by the continuous, discrete and mixed paths.
	 */
	public int numEvaluations;
	public int cEvals;
	public int dEvals;
	public int mEvals; // mixed evals

	public int genCount;

	/**
	 * Number of clusters per mixed subset, taken from conf.kClusters.
	 */
	public int mixedClusters;
	public int mixedMasks;

	// if subfunction clustering is active
	int[][] clusterLeaders; // [subsetIndes][clusterIndex]

	// index of the preset FOS structure
	int presetFOS;

	/**
	 * Per-solution count of how many cluster sub-populations copied it; cleared before every
	 * subset is processed.
	 */
	int dSolutionsAssignedToClusters[];

	/**
	 * Zeroes the counters and sizes the FOS from the variable counts; it also sets learnTree on
	 * the shared configuration, so run rebuilds the FOS each generation whenever discrete
	 * variables exist.
	 */
	GambitAlgorithm(Configuration configuration) {
		conf = configuration;

		// initialize variables
		numEvaluations = 0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount = 0;

		fos = new FOS(conf.numCvars, conf.numDvars);
		mixedClusters = conf.kClusters;

		conf.learnTree = true; // self-learn FOS
		presetFOS = 6;

	}

	/**
	 * For every solution, draws a donor other than itself, copies the donor's bits on the masked
	 * positions into a copy of the solution's bits, and evaluates that copy with the solution's
	 * unchanged continuous part. The candidate replaces the solution when its objective is lower
	 * or equal, so moves across plateaus are kept. Acceptance uses only the objective; the
	 * constraint value is stored alongside it.
	 */
	public void processDiscreteSubset(int currFOS) {
		dLoop++;
		for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
			int[] candidateSolutionD = new int[conf.numDvars];

			candidateSolutionD = backupSolutionD(solIndex); // backup binary string
			int donerIndex = determineLTGAdoner(solIndex); // determine donor

			// When the donor matches the solution on every masked bit, the candidate would equal
			// the solution, so no evaluation is spent on it.
			boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS);
			if (solutionChange) {
				applyMaskD(donerIndex, candidateSolutionD, currFOS); // apply mask

				double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD,
						genCount);
				double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				numEvaluations++;
				dEvals++;

				if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) { // accept if better or equal
					for (int i = 0; i < pop.dVars; i++)
						pop.popD[solIndex][i] = candidateSolutionD[i];
					pop.objectiveValues[solIndex] = candidateObjectiveValue;
					pop.constraintValues[solIndex] = candidateConstraintValue;
				} else {
					skippedD++;
				}
			}

		}
	}

	/**
	 * The rankIndex argument is replaced at once by fresh ranks. The order of the model steps
	 * matters: selections are copied first, the model is updated and estimated on them, the best
	 * selection is written to slot 0, and only then are the multipliers and sampling parameters
	 * prepared.
	 */
	public void processContinousSubset(int currFOS, int[] rankIndex) {
		rankIndex = pop.getRankByFitnessValueIndex(); // get ranks for selections
		cLoop++;
		int cSamplesAMS = 0;
		makeSelections(rankIndex); // make selections for model-building
		cModel.cModelUpdate(popSelections, genCount, false);
		cModel.estimateParameters();
		preserveBestSolution(rankIndex);
		cModel.applyDistributionMultiplier();
		cModel.computeParametersForSampling();

		// Starting at 1 keeps slot 0, which preserveBestSolution just filled, from being
		// resampled.
		for (int solIndex = 1; solIndex < pop.popSize; solIndex++) {
			double[] candidateSolutionC = new double[pop.cVars];

			// Example: cAlphaAMS 0.5 and popSize 11 give (int)(0.5 * 10) = 5, so from the second
			// generation on, solutions 1 to 5 also receive the AMS shift.
			int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));

			candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);

			if ((genCount > 0) && (cSamplesAMS < numberAMSsolutions)) {
				candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
			}

			double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, pop.popD[solIndex],
					genCount);
			double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);
			numEvaluations++;
			cEvals++;
			cSamplesAMS++;

			// acceptance phase
			for (int i = 0; i < pop.cVars; i++)
				pop.popC[solIndex][i] = candidateSolutionC[i];
			pop.objectiveValues[solIndex] = candidateObjectiveValue;
			pop.constraintValues[solIndex] = candidateConstraintValue;

		}

		// Called after all replacements, so the model sees the new population.
		cModel.finishUpdateEntireConModel(pop);
		rankIndex = pop.getRankByFitnessValueIndex(); // recalculate ranks for selections
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		currBestObj = best; // update best objective
	}

	/**
	 * Estimates, for each discrete variable i and continuous variable j, the mutual information
	 * from k-nearest-neighbour distances and digamma terms, and returns it as [dVars][cVars]. The
	 * population is split into two groups by the bit value of i. For each solution, the distance
	 * to its k-th nearest neighbour in its own group sets an interval on variable j, and m counts
	 * all solutions in that interval. The result is psi(N) - sum p_b psi(N_b) + sum p_b psi(k_b) -
	 * mean psi(m), and it is 0 when the bit is the same in every solution.
	 */
	public double[][] calculateDigammaMI() { // discrete x continuous variables
		double[][] MI_neighbour = new double[pop.dVars][pop.cVars];
		double[][] MI = new double[pop.dVars][pop.cVars];

		// Neighbour count; within a group it is capped at the group size minus one.
		int k = 3; // number of nearest neighbours

		for (int i = 0; i < pop.dVars; i++) { // all i->j

			int size0 = 0; // store size of cluster with 0s
			int size1 = 0; // store size of cluster with 1s
			// get sizes
			for (int count = 0; count < pop.popSize; count++) {
				// Any nonzero bit counts toward the group of 1s.
				if (pop.popD[count][i] == 0) { // update main cluster sizes
					size0++;
				} else {
					size1++;
				}
			}

			for (int j = 0; j < pop.cVars; j++) { // all j

				// make distributions for ij
				double[][] dist_j_for_i_0 = new double[size0][2];
				double[][] dist_j_for_i_1 = new double[size1][2];
				// populate matrixes
				int index0 = 0;
				int index1 = 0;
				for (int sub = 0; sub < pop.popSize; sub++) {
					if (pop.popD[sub][i] == 0) { // update main cluster sizes
						dist_j_for_i_0[index0][0] = pop.popC[sub][j];
						dist_j_for_i_0[index0][1] = sub;
						index0++;
					} else {
						dist_j_for_i_1[index1][0] = pop.popC[sub][j];
						dist_j_for_i_1[index1][1] = sub;
						index1++;
					}
				}

				double MI_ij = 0.0;
				int MI_N = 0;
				double MI_Nx = 0.0;
				double MI_k = 0.0;
				double MI_m = 0.0;

				double k_ONE_0 = 0.0;
				double k_ONE_1 = 0.0;
				// --for all in ij
				for (int p = 0; p < pop.popSize; p++) {
					int k_ONE = 0;
					boolean is0 = (pop.popD[p][i] == 0);
					double origin = pop.popC[p][j];
					double[] gapList;
					if (is0) {
						gapList = new double[size0];
					} else {
						gapList = new double[size1];
					}
					double epsilon = 0.0;
					boolean notEnoughPoints = false;
					double currentSmallestGap;

					if ((is0) && (size0 > 1)) {
						k_ONE = Math.min(k, (size0 - 1));
						currentSmallestGap = Math.abs(origin - dist_j_for_i_0[0][0]);
						if (p == dist_j_for_i_0[0][1]) { // origin
							currentSmallestGap = Math.abs(origin - dist_j_for_i_0[1][0]);
						}
						for (int q = 0; q < size0; q++) { // check for smallest
							double gap = Math.abs(origin - dist_j_for_i_0[q][0]);
							gapList[q] = gap; // store all gaps
							if (dist_j_for_i_0[q][1] != p) {
								if (gap < currentSmallestGap) {
									currentSmallestGap = gap;
									epsilon = dist_j_for_i_0[q][1]; // track origin
								}
							}
						}
					} else if ((!is0) && (size1 > 1)) {
						k_ONE = Math.min(k, (size1 - 1));
						gapList = new double[size1];
						currentSmallestGap = Math.abs(origin - dist_j_for_i_1[0][0]);
						if (p == dist_j_for_i_1[0][1]) { // origin
							currentSmallestGap = Math.abs(origin - dist_j_for_i_1[1][0]);
						}
						for (int q = 0; q < size1; q++) { // check for smallest
							double gap = Math.abs(origin - dist_j_for_i_1[q][0]);
							gapList[q] = gap; // store all gaps
							if (dist_j_for_i_1[q][1] != p) {
								if (gap < currentSmallestGap) {
									currentSmallestGap = gap;
									epsilon = dist_j_for_i_1[q][1]; // track origin
								}
							}
						}
					} else {
						k_ONE = 0;
						notEnoughPoints = true;
						currentSmallestGap = 0.0; // epsilon
					}
					// sort gapList
					Arrays.sort(gapList);
					if (!notEnoughPoints) {
						// With k or fewer members the largest gap is used; for 3 members,
						// gapList[2].
						if (k >= gapList.length) {
							currentSmallestGap = gapList[gapList.length - 1]; // largest gap
						} else {
							currentSmallestGap = gapList[k];
						}
					}

					// Shrinking by 1e-9 makes the interval open, so points exactly at the k-th
					// distance are excluded. A zero distance gives an empty interval.
					double rangeTop = origin + currentSmallestGap - 0.000000001;
					double rangeBottom = origin - currentSmallestGap + 0.000000001;
					int m = 0;

					int m_total = 0;
					int n_total = 0;

					// count all within k-th gap
					for (int countM = 0; countM < pop.popSize; countM++) {
						if ((pop.popC[countM][j] < rangeTop) && (pop.popC[countM][j] > rangeBottom)) {
							m++;
						}
					}
					// Keeps the digamma argument positive when the interval holds no points.
					if (m == 0)
						m = 1;

					double occurence, p_fraction;
					if (is0) {
						occurence = size0;
						p_fraction = (1.0 * size0) / (size0 + size1);
					} else {
						occurence = size1;
						p_fraction = (1.0 * size1) / (size0 + size1);
					}
					double I_ij_p = Gamma.digamma(pop.popSize) - Gamma.digamma(occurence) + Gamma.digamma(k)
							- Gamma.digamma(m);

					// A solution alone in its group gets a fixed digamma(4.0) term, and MI_m adds
					// psi(2 * group size) instead of psi(m).
					if (notEnoughPoints) {
						I_ij_p = Gamma.digamma(pop.popSize) - Gamma.digamma(occurence) + Gamma.digamma(k)
								- Gamma.digamma(4.0);
					}

					MI_ij = MI_ij + I_ij_p;

					if (notEnoughPoints) {
						if (is0) {
							MI_m = MI_m + Gamma.digamma(2 * size0);
						} else {
							MI_m = MI_m + Gamma.digamma(2 * size1);
						}
					} else {
						MI_m = MI_m + Gamma.digamma(m);
					}

					// k_ONE depends only on the group size, so the value of the last solution seen
					// in each group stands for the whole group.
					if (is0) {
						k_ONE_0 = k_ONE;
					} else {
						k_ONE_1 = k_ONE;
					}

				} // --for all in ij
				double p_f0 = (1.0 * size0) / (size0 + size1);
				double p_f1 = (1.0 * size1) / (size0 + size1);

				boolean converged = false;
				if ((p_f0 == 1.0) || (p_f1 == 1.0)) {
					converged = true;
				}

				// aggregate totals over j for ij
				MI_Nx = p_f0 * Gamma.digamma(p_f0 * (size0 + size1)) + p_f1 * Gamma.digamma(p_f1 * (size0 + size1));
				// Singleton groups, where k_ONE is 0, use psi(1).
				MI_k = p_f0 * Gamma.digamma(Math.max(k_ONE_0, 1.0)) + p_f1 * Gamma.digamma(Math.max(k_ONE_1, 1.0));

				// collect MI for ij
				MI[i][j] = MI_ij / pop.popSize;
				// Averages the psi(m) sum over the population before combining the terms.
				double truMI = (Gamma.digamma(pop.popSize) - MI_Nx + MI_k - (MI_m / pop.popSize));
				MI_neighbour[i][j] = truMI;

				// A fixed bit leaves one group empty, and its entry is then forced to 0.
				if (converged) {
					MI_neighbour[i][j] = 0.0;
				}

			}
		}

		return MI_neighbour;

	}

	public void run() {

		int terminationStatus = 0;

		initialization();
		// Checked before the loop, so an initial population already at the optimum runs no
		// generation.
		terminationStatus = checkTerminationStatus();

		while ((terminationStatus == 0) && (numEvaluations < conf.maximumEvalsLimit)
				&& (pop.checkFitnessVarianceTerminationSinglePopulation() == 0)) {

			if (conf.learnTree && (conf.numDvars > 0)) { // learning enabled and discrete variables involved

				LinkageTree lt = new LinkageTree(pop);
				double[][] mixedMI = calculateDigammaMI(); // estimate mixed MI
				// transpose MI
				double[][] mMI = new double[mixedMI[0].length][mixedMI.length];
				for (int i = 0; i < mixedMI.length; i++) { // copy/transpose MI;
					for (int j = 0; j < mixedMI[0].length; j++) {
						mMI[j][i] = mixedMI[i][j];
					}
				}

				// build mixedDependencyLearner
				MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
				int[][] mixedMasksToAdd = mdl_allmixed.neighborBasedMixedMasks(mMI, pop.cVars, pop.dVars, pop);

				// Continuous univariate masks come first, then linkage-tree masks moved into the
				// discrete index range.
				int[][] dynamicFOS = parseLinkageTreeFOS(lt); // continuous masks
				int[][] dynamicAppenedFOS = appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);

				// The mixed masks are appended last, and the whole FOS is replaced every
				// generation.
				fos.loadFOS(dynamicAppenedFOS); // update FOS to self-learnt

			}

			// Sub-models and leaders are rebuilt for the current FOS, so no cluster model survives
			// into the next generation.
			clusterManager = new SubsetClusterManager();
			mixedMasks = fos.countMixedMasks();
			subModels = new cModel[mixedMasks][mixedClusters];
			int[] subModelIDs = fos.mixedSubsetID;
			clusterLeaders = new int[mixedMasks][mixedClusters];

			// while loop over all FOS elements (which is masks)
			// make the FOS order random per generation
			Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			for (int i = 0; i < fos.numberOfSubsets; i++) { // populate array
				shuffFOS[i] = i;
			}
			// The list is backed by the array, so shuffling reorders the visit order while still
			// visiting each subset exactly once.
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			Collections.shuffle(randSeqListFOS); // shuffles the array

			for (int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++) {

				// random SelfLinkage paired FOS ordering

				resetSolAssigmentsCheck();

				int currFOS = randSeqListFOS.get(fosIndex);

				int[] rankIndex = pop.getRankByFitnessValueIndex();

				// Type codes: 0 is purely discrete, 1 is purely continuous and 2 is mixed.
				if (fos.subsetType[currFOS] == 0) { // discrete
					processDiscreteSubset(currFOS);
				} else if (fos.subsetType[currFOS] == 1) { // continuous
					processContinousSubset(currFOS, rankIndex);
				} else if (fos.subsetType[currFOS] == 2) { // mixed

					// Maps the FOS index to its row in subModels and clusterLeaders.
					int modelGroupID = fos.mixedMap.get(currFOS);
					int[] currSubset = fos.allSubsets[currFOS];

					// build continuous and discrete subsets of the current one
					int countC = 0;
					int countD = 0;
					for (int s = 0; s < currSubset.length; s++) {
						if (currSubset[s] < conf.numCvars) {
							countC++;
						} else {
							countD++;
						}
					}
					int cSubVars[] = new int[countC];
					int dSubVars[] = new int[countD];
					int cI = 0;
					int dI = 0;
					for (int s = 0; s < currSubset.length; s++) {
						if (currSubset[s] < conf.numCvars) {
							cSubVars[cI] = currSubset[s];
							cI++;
						} else {
							dSubVars[dI] = currSubset[s];
							dI++;
						}
					}

					int best = pop.getBestObjectiveSolution();

					// Picks one leader index per cluster using Hamming distance on the subset's
					// discrete bits; the index of the current best solution is passed in.
					clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars,
							mixedClusters, conf.numCvars, best);
					for (int l = 0; l < clusterLeaders[modelGroupID].length; l++) { // for each cluster

						// work out cluster distribution for each
						double[] distanceTo = new double[pop.popSize];
						for (int p = 0; p < pop.popSize; p++) {
							distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars,
									pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
						}

						// preferential selection with max distance and fitness
						int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);

						// TODO determine subset size heuristically
						int solToSubPop = (int) (0.35 * conf.popSize); // 35% of all individuals
						// Example: cTau 0.35, popSize 100 and 5 clusters give (int)(2 * 0.35 * 100
						// / 5) = 14 solutions per cluster.
						solToSubPop = (int) (2.0 * conf.cTau * conf.popSize / mixedClusters); // by Tau

						// make sub-population
						Population subPop = makeSubPopulation(sortedInd, solToSubPop);

						// update models and optimize
						if (subModels[modelGroupID][l] == null) {
							subModels[modelGroupID][l] = new cModel(conf, subPop, genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}

						subModels[modelGroupID][l].cModelUpdate(subPop, genCount, true); // update submodels
						subModels[modelGroupID][l].estimateParameters();

						// Must run after estimation and before the multipliers, matching the order
						// used in processContinousSubset.
						preserveBestSolutionFromSubPop(subPop);

						subModels[modelGroupID][l].applyDistributionMultiplier();
						subModels[modelGroupID][l].computeParametersForSampling();

					}

					// evaluation stage

					int cSamplesAMS = 0;
					int matchedCluster = 0;
					// Every solution is resampled here, slot 0 included, unlike the continuous
					// path.
					for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
						// discrete part (including mask)
						int[] candidateSolutionD = new int[conf.numDvars];
						double[] candidateSolutionC = new double[pop.cVars];

						int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));

						int donerIndex = determineLTGAdoner(solIndex); // if we allow it any donor will do it
						// The cluster is drawn with weight equal to how often the donor's masked
						// bits appear in that cluster's selected solutions.
						matchedCluster = probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID); // match donor to a cluster

						candidateSolutionD = backupSolutionD(solIndex); // backup binary string

						// Only the continuous variables in cSubVars are resampled; the discrete
						// part is taken from the donor by applyMaskD below.
						candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob,
								pop.popC[solIndex], false);
						applyMaskD(donerIndex, candidateSolutionD, currFOS);

						if ((genCount > 0) && (cSamplesAMS < numberAMSsolutions)) {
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

						// Both parts are kept together or dropped together, so a sampled
						// continuous part never sits with bits it was not evaluated with.
						if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) { // accept concurrently
							// update PopD
							for (int i = 0; i < pop.dVars; i++)
								pop.popD[solIndex][i] = candidateSolutionD[i];

							// update PopC
							for (int i = 0; i < pop.cVars; i++)
								pop.popC[solIndex][i] = candidateSolutionC[i]; // sampled value

							pop.objectiveValues[solIndex] = candidateObjectiveValue;
							pop.constraintValues[solIndex] = candidateConstraintValue;
						}

					}

					subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop); // update with accepted

					rankIndex = pop.getRankByFitnessValueIndex(); // update ranks

				} else {
					// An unknown type code stops the process with exit status 0.
					System.out.println("Error: Unknown subset type. Terminating.");
					System.exit(0);
				}

			} // -- FOS

			// Checked once per full pass over the FOS; genCount then advances, and it is used by
			// evaluations and AMS.
			terminationStatus = checkTerminationStatus();
			if (terminationStatus == 1)
				break;
			genCount++;
		} // -- End while
		success = 0;
		if (terminationStatus == 1)
			success = 1;

		/* save data */
		try {
			// Appends one tab-separated line with total variables, population size and evaluations
			// used.
			String fname = "outputLog" + conf.problemIndex + ".dat";
			String string = "";

			// write data
			string += (conf.numCvars + conf.numDvars) + "\t" + conf.popSize + "\t" + numEvaluations + "\n";

			// create new file if needed or open previous file
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The file name has no directory, so getName() opens the same file that was just
			// checked.
			FileWriter fileWritter = new FileWriter(file.getName(), true); // true append
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Overwritten on each run with 0 or 1.
			String fname = "success_rate.txt";
			String string = "";

			// write data
			string += success;

			// create new file if needed or open previous file
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(), false); // overwrite
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Overwritten on each run with the total evaluation count.
			String fname = "evaluations.txt";
			String string = "";

			// write data
			string += numEvaluations;

			// create new file if needed or open previous file
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(), false); // overwrite
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds numCvars single-variable continuous masks and then one mask per linkage-tree entry,
	 * with indices moved up by numCvars into the discrete range. Example: numCvars 2 and tree
	 * masks {0}, {1}, {0,1} give {0}, {1}, {2}, {3}, {2,3}.
	 */
	public int[][] parseLinkageTreeFOS(LinkageTree LT) {
		// convenience function to present linkage tree masks to GAMBIT
		// different/offset lat indexing in GAMBIT
		int ltMasks = LT.ltLenght;

		// create here mask deduced from the linkage Tree
		int cFullMasks = 1 * conf.numCvars;
		int[][] subsets = new int[ltMasks + cFullMasks][];

		// add full c masks
		for (int i = 0; i < cFullMasks; i++)
			subsets[i] = new int[] { i };
		for (int i = cFullMasks; i < cFullMasks + ltMasks; i++) {
			subsets[i] = new int[LT.lt[i - cFullMasks].length];

			for (int j = 0; j < LT.lt[i - cFullMasks].length; j++) {
				subsets[i][j] = LT.lt[i - cFullMasks][j] + conf.numCvars;
			}
		}

		return subsets;
	}

	/**
	 * Copies the linkage-tree masks without any index offset, for trees that already use the full
	 * 0-to-max indexing.
	 */
	public int[][] parseLinkageTreeMixedFOS(LinkageTree LT) {
		// for indexing from 0 to max
		int ltMasks = LT.ltLenght;

		// create here mask deduced from the linkage Tree
		int[][] subsets = new int[ltMasks][];

		for (int i = 0; i < ltMasks; i++) {
			subsets[i] = new int[LT.lt[i].length];

			for (int j = 0; j < LT.lt[i].length; j++) {
				subsets[i][j] = LT.lt[i][j];
			}
		}

		return subsets;
	}

	/**
	 * Returns a new array with fresh copies of all rows: the rows of fos first and the mixed masks
	 * after them; the parameter fos hides the field.
	 */
	public int[][] appendFOSwithMixedMasks(int[][] fos, int[][] mixedMasks) {

		int newArrayLen = fos.length + mixedMasks.length;
		int[][] appenedFOS = new int[newArrayLen][];

		for (int i = 0; i < fos.length; i++) {
			appenedFOS[i] = new int[fos[i].length];

			for (int j = 0; j < fos[i].length; j++) {
				appenedFOS[i][j] = fos[i][j];
			}
		}

		for (int i = 0; i < mixedMasks.length; i++) {
			appenedFOS[i + fos.length] = new int[mixedMasks[i].length];

			for (int j = 0; j < mixedMasks[i].length; j++) {
				appenedFOS[i + fos.length][j] = mixedMasks[i][j];
			}
		}

		return appenedFOS;
	}

	/**
	 * Copies row indexesToLoad[i] of MainPOP into row i of pop for i below conf.popSize, so the
	 * index list needs at least that many entries.
	 */
	public void loadSubPopulation(int[] indexesToLoad, Population MainPOP) {
		// load subset from index list and overwrite Main population
		for (int i = 0; i < conf.popSize; i++) { // n-th popSize sol. to learn from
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
	 * Builds the problem with objective weights that add up to 1 (obj1Weight 0.7 gives 0.3), loads
	 * the preset FOS, and creates the population, the selection population, the shared model and
	 * the empty mixed-cluster structures.
	 */
	public void initialization() {
		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
		double weight1 = conf.obj1Weight;
		double weight2 = 1.0 - weight1;
		prob.weight1 = weight1; // assign weights
		prob.weight2 = weight2;

		// load on FOS a preset structure
		switch (presetFOS) {

		case 0: // use if no dependency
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
			fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars)); // Masks loaded from file
			break;

		default:
			break;
		}

		// create populations
		pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);
		// Allocated before the reset, which loops over its length.
		dSolutionsAssignedToClusters = new int[conf.popSize]; // assigned to clusters
		resetSolAssigmentsCheck();
		popSelections = new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);

		// create models
		cModel = new cModel(conf, popSelections, genCount);
		cModel.initializeDistributionMultipliers();

		clusterManager = new SubsetClusterManager();
		mixedMasks = fos.countMixedMasks();
		subModels = new cModel[mixedMasks][mixedClusters];
		int[] subModelIDs = fos.mixedSubsetID;
		clusterLeaders = new int[mixedMasks][mixedClusters];

	}

	/**
	 * Reads the donor's bits on the subset, and for each cluster computes the share of that
	 * sub-model's selected rows (popSel) that match all of those bits. Example: 7 of 14, 0 of 14
	 * and 14 of 14 give weights 0.5, 0 and 1, so cluster 0 is drawn with chance 1/3 and cluster 2
	 * with chance 2/3. Every sub-model of the group must already exist.
	 */
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID) {

		int matchedCluster = 0;
		double[] clusterOccurenceFraction = new double[mixedClusters];
		int[] toMatch = new int[subsetVars.length];
		for (int i = 0; i < toMatch.length; i++) {
			toMatch[i] = pop.popD[donorIndex][subsetVars[i] - conf.numCvars];
		}

		for (int i = 0; i < mixedClusters; i++) {

			// get occurence fraction of same sub cluster vars in main cluster
			int occurencesOfMask = 0;
			int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
			for (int j = 0; j < clusterPopSize; j++) {
				boolean maskMatch = true;
				for (int maskI = 0; maskI < toMatch.length; maskI++) {
					int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]
							- conf.numCvars];
					if (toMatch[maskI] != sameCheckVal) {
						maskMatch = false;
						break;
					}
				}
				if (maskMatch) {
					occurencesOfMask++;
				}
			}
			clusterOccurenceFraction[i] = ((double) occurencesOfMask) / clusterPopSize;

		}

		// determine donor cluster based on the number fraction of same components
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);

		return matchedCluster;
	}

	/**
	 * Roulette draw over unnormalised weights: a uniform value in [0, sum) picks the first cluster
	 * whose running total exceeds it. When all weights are 0 the sum is 0, no cluster qualifies,
	 * and a uniform random cluster is returned instead.
	 */
	int determineDonorCluster(double[] clusterChances) {
		int clusters = clusterChances.length;

		double minRange = 0.0;
		double maxRange = 0.0;
		for (int i = 0; i < clusters; i++) {
			maxRange = maxRange + clusterChances[i];
		}

		double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();

		int fromCluster = 0;
		double probRange = 0.0;
		boolean foundC = false;

		for (int c = 0; c < clusters; c++) { // boundaries lower are already updated
			probRange = probRange + clusterChances[c]; // add new boundary range value
			if (inRangeRand < probRange) {
				fromCluster = c;
				foundC = true;
				break; // found
			}
		}

		if (!foundC) {
			// no cluster determined, choose a random one
			notCluster++;
			return StaticFunctions.rand.nextInt(clusters);
		} else {
			return fromCluster;
		}

	}

	void initializeSubmodels() {

		int mixedMasks = fos.countMixedMasks();

		for (int i = 0; i < mixedMasks; i++) {
			// get mask and cluster sol paired components
			int subID = fos.mixedSubsetID[i];
			int[] maskVars = fos.allSubsets[subID];

			// make k clusters
			int[] modelVars = new int[mixedClusters]; // add sols assigned to cluster to here
		}

	}

	/**
	 * Fills each solution with uniform values inside the problem's bounds and random 0 or 1 bits,
	 * then evaluates it and counts the evaluation.
	 */
	void initAndEvalRandomPopulation() {
		for (int j = 0; j < conf.popSize; j++) {
			for (int k = 0; k < conf.numCvars; k++)
				pop.popC[j][k] = prob.getUserLowerRangeBound(k)
						+ ((prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k))
								* StaticFunctions.rand.nextDouble());

			for (int disc = 0; disc < conf.numDvars; disc++)
				pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);

			pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
			pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);

			numEvaluations++;

		}
	}

	public int checkTerminationStatus() {
		int terminated = 0;
		terminated = foundVTR();

		return terminated;
	}

	/**
	 * Returns 1 when the best objective lies within 1e-9 of the problem's optimum, and 0
	 * otherwise.
	 */
	public int foundVTR() {
		double rangeToReach = prob.getOptimum();
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];

		if (Math.abs(best - rangeToReach) < 0.000000001) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Redraws until the donor differs from solIndex, so popSize must be at least 2 or the loop
	 * never ends.
	 */
	public int determineLTGAdoner(int solIndex) {
		// determine donor different from solIndex
		int donorIndex = solIndex;
		while (donorIndex == solIndex) {
			donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
		}
		return donorIndex;
	}

	/**
	 * Returns true at the first masked position where the two solutions' bits differ. Every mask
	 * index must be at least numCvars, because each one is shifted down into popD.
	 */
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex) {

		boolean isChanged = false;

		// calculate mask based on current FOS
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {

			int varToMask = fos.allSubsets[fosIndex][fosVar];

			// if different, then break and it is possible to change solution
			if (pop.popD[solIndex][varToMask - conf.numCvars] != pop.popD[donerIndex][varToMask - conf.numCvars]) {
				isChanged = true;
				break;
			}
		}

		return isChanged;
	}

	public int[] backupSolutionD(int solIndex) {
		int[] solBackupD = new int[pop.dVars];
		for (int i = 0; i < pop.dVars; i++)
			solBackupD[i] = pop.popD[solIndex][i]; // backup binary string

		return solBackupD;
	}

	/**
	 * Continuous indices in the mask are skipped, so the same call serves purely discrete and
	 * mixed masks.
	 */
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex) {
		// calculate mask based on current FOS
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {

			int varToMask = fos.allSubsets[fosIndex][fosVar];

			if ((varToMask >= conf.numCvars)) // only D
				solToMask[varToMask - conf.numCvars] = pop.popD[donerIndex][varToMask - conf.numCvars];
		}
	}

	/**
	 * sorted lists population indices, and the first cSelectionSize of them are copied. When the
	 * solution at the last selected position has rank 0, nothing is copied and popSelections keeps
	 * its previous contents.
	 */
	public void makeSelections(int rankIndex[]) {
		int sorted[] = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		if (rankIndex[sorted[conf.cSelectionSize - 1]] != 0) {
			for (int i = 0; i < conf.cSelectionSize; i++) {
				for (int j = 0; j < conf.numCvars; j++)
					popSelections.popC[i][j] = pop.popC[sorted[i]][j];
				for (int dv = 0; dv < conf.numDvars; dv++)
					popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
				popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
				popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
			}
		}
	}

	/**
	 * Copies the first numToSub indices of the given order into a new population and counts each
	 * copy in dSolutionsAssignedToClusters; numToSub must not exceed the length of the order.
	 */
	public Population makeSubPopulation(int orderedIndexes[], int numToSub) {
		// make partial population
		Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars);

		for (int i = 0; i < numToSub; i++) {
			for (int j = 0; j < conf.numCvars; j++)
				subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
			for (int dv = 0; dv < conf.numDvars; dv++)
				subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
			subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];

			// count cluster assignments per solution
			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}
		return subPop;
	}

	public void resetSolAssigmentsCheck() { // for checking
		for (int i = 0; i < dSolutionsAssignedToClusters.length; i++)
			dSolutionsAssignedToClusters[i] = 0;
	}

	/**
	 * Writes row 0 of popSelections into slot 0 of pop and re-evaluates its objective without
	 * adding to numEvaluations; the constraint value is copied rather than recomputed.
	 */
	public void preserveBestSolution(int rankIndex[]) {
		StaticFunctions.mergeSort(rankIndex, rankIndex.length);

		for (int k = 0; k < pop.cVars; k++)
			pop.popC[0][k] = popSelections.popC[0][k]; // store best value to real place
		for (int dv = 0; dv < pop.dVars; dv++)
			pop.popD[0][dv] = popSelections.popD[0][dv]; // store best value to real place
		pop.objectiveValues[0] = prob.evaluateObjectiveFunction(popSelections.popC[0], popSelections.popD[0], genCount);
		pop.constraintValues[0] = popSelections.constraintValues[0];
		currBestObj = pop.objectiveValues[0];
	}

	/**
	 * Replaces slot 0 only when the sub-population's first row is strictly better, then
	 * re-evaluates it without counting the evaluation.
	 */
	public void preserveBestSolutionFromSubPop(Population subPop) {

		if (subPop.objectiveValues[0] < pop.objectiveValues[0]) { // better of current best
			for (int k = 0; k < pop.cVars; k++)
				pop.popC[0][k] = subPop.popC[0][k]; // store best value to real place
			for (int dv = 0; dv < pop.dVars; dv++)
				pop.popD[0][dv] = subPop.popD[0][dv]; // store best value to real place
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], genCount);
			pop.constraintValues[0] = subPop.constraintValues[0];
		}

	}

}
