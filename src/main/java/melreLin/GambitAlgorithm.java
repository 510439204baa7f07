package melreLin;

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
 * Optimizer over mixed solutions. FOS subsets hold variable indices where 0..numCvars-1 are
 * continuous and numCvars and above are discrete, so a discrete index v is stored at popD[...][v -
 * numCvars]. Lower objective values are better.
 */
public class GambitAlgorithm {
	public Population pop;
	public Population popSelections; //stores the best ranked solutions used for probabilistic model construction
	public AbstractProblem prob; // object to call evaluations of problem instances
	public Configuration conf;	// object to hold algorithm configuration options
	public FOS fos; // may be learned by linkage tree or a preset structure
	public int notCluster = 0;
	public int skippedD = 0;
	public int cLoop = 0;
	public int dLoop = 0;
	public int success = 0;
	public dModel dModel; //discrete models built for categorical and binary variables
	public cModel cModel; //csnm model built for continuous variables
	public cModel[][] subModels; //multple conditional snES models
	public Population[][] subPopulations; //multiple sub populations for each submodel
	public double currBestObj = 0; //fitness value of currently discovered best solution

	//various variables that keep track of evaluations (Fitness Function calls) spent for categorical, continuos (real) and mixed (also known as a conditional model) ops
	// and total evals for all operations. Statistics are mostly used for debugging and study of the algorithm only.
	public SubsetClusterManager clusterManager;
	public int numEvaluations; // total evals
	public int cEvals; // cont evaluations
	public int dEvals; // disc evaluations
	public int mEvals; // mixed evaluations
	public int genCount; // generations

	public int mixedClusters;	  // number of clusters for conditional models
	public int mixedMasks;		  // number of mixed (conditional) masks in the FOS

	int[][] clusterLeaders;	  // cluster leaders, central points of discrete clusters
	int presetFOS;			  // which preset FOS is loaded at initialization, replaced by the learned tree when tree learning is on
	int[] dSolutionsAssignedToClusters; // how many sub populations each solution was assigned to for the current subset

	//initializing the algorithm
	GambitAlgorithm(Configuration configuration) {
		conf = configuration;
		numEvaluations = 0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount = 0;
		fos = new FOS(conf.numCvars, conf.numDvars);
		mixedClusters = 1;

		conf.learnTree = true; //forcing the tree learning, remove this if you want to use preset FOS
		presetFOS = 9;
	}



	//discrete subset processing by GOM, taken out of run method for easier readability
	public void processDiscreteSubset(int currFOS){
		// GOM between current discrete masks and random donors
		dLoop++;
		for(int solIndex=0; solIndex < pop.popSize; solIndex++){
			// The candidate is a separate copy, so a rejected mask leaves popD unchanged.
			int[] candidateSolutionD = new int[conf.numDvars]; // backing up solution, will be needed to decipher if solutions changed and is better
			// backup of all categorical vars before mask is applied //
			candidateSolutionD = backupSolutionD(solIndex);
			int donerIndex = determineLTGAdoner(solIndex);  // determining properly which solution will act as a donor
			boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS); // check if the categorical active mask part has any changes to be done
			if (solutionChange){// mask discrete part of solution (categorical and/or bin)
				applyMaskD(donerIndex, candidateSolutionD, currFOS);
				double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD, genCount);
				double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				numEvaluations++;
				dEvals++;

				// Ties are accepted, so a solution can move across equal objective values.
				if(candidateObjectiveValue <= pop.objectiveValues[solIndex]){ // accept if not worse than current solution
					for(int i=0; i<pop.dVars; i++){ pop.popD[solIndex][i] = candidateSolutionD[i]; } //updating the GOM new values of donor branch
					pop.objectiveValues[solIndex] = candidateObjectiveValue; // updating the current solution
					pop.constraintValues[solIndex] = candidateConstraintValue;
				}else{skippedD++;}
			}
		}
	}

	//continous subset processing by csnm, taken out of run method for easier readability
	public void processContinousSubset(int currFOS,	int[] rankIndex){
		cLoop++;
		int cSamplesAMS = 0; //counter for applied AMS's in one subset of FOS, so that there is a set number of times to use AMS per generation, but no more than given configuration limit

		makeSelections(rankIndex);

		cModel.cModelUpdate(popSelections, genCount); //building the model
		cModel.estimateParameters(); //estimating its condist parameters
		preserveBestSolution(rankIndex);  // updating current best solution using found best selection
		cModel.applyDistributionMultiplier();  // apply SD multipliers (if they are used)
		cModel.computeParametersForSampling(); // construct the exploration vectors to be used when sampling
		// Sample and evaluate
		for(int solIndex=1; solIndex < pop.popSize; solIndex++){ // skip over best solution, it was saved seperately!
			double[] candidateSolutionC = new double[pop.cVars]; // old solution that will be overwritten by cSO
			// For example, cAlphaAMS 0.5 with popSize 101 gives 50. Only the first 50 sampled
			// members get AMS, and only from generation 1 onward.
			int numberAMSsolutions = (int) ((double) conf.cAlphaAMS * ((double)(pop.popSize-1)));
			// sampling
			candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);
			//AMS, given it is one of allowed indviduals for this remaining popualtion size and is after first generation
			if(genCount > 0 && cSamplesAMS < numberAMSsolutions) {
				candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
			}
			double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,pop.popD[solIndex], genCount);
			double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC,pop.popD[solIndex]);
			numEvaluations++;
			cEvals++;
			cSamplesAMS++; // only to keep track of how many AMS has been done depending on cAlphaAMS

			// sampled solutions always replace the current ones
			for(int i=0; i<pop.cVars; i++){pop.popC[solIndex][i] = candidateSolutionC[i];}
			pop.objectiveValues[solIndex] = candidateObjectiveValue;
			pop.constraintValues[solIndex] = candidateConstraintValue;
		}
		cModel.finishUpdateEntireConModel(pop); // base on whole population accept successful sampling changes into the probabilistic model
		rankIndex = pop.getRankByFitnessValueIndex();
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		currBestObj = best;
	}

	//main loop
	// it follows the following path,
	// first, a tree LT is built to learn the FOS
	// then each subset of the FOS, in shuffled order, is processed by its type:
	// discrete masks by GOM, continuous masks by building and sampling a model (with AMS),
	// mixed masks by clustering on the discrete part and sampling conditional continuous models
	public void run(){
		int terminationStatus = 0;
		// Must run first, because the termination check reads pop.
		initialization(); // must be before checking the termination status, as pop matrix must now be not empty
		//start of main loop, the next while is for generations
		terminationStatus = checkTerminationStatus();
		while ((terminationStatus == 0)
				&& (numEvaluations < conf.maximumEvalsLimit)
				&& (pop.checkFitnessVarianceTerminationSinglePopulation() == 0)){

			//learning FOS based on the (latest) popualtion we have before doing continuous and discrete processing, makes it adaptive in subsets too
			if(conf.learnTree && (conf.numDvars > 0)){
				// The tree is rebuilt each generation from the current population, and it replaces
				// the whole FOS.
				LinkageTree lt = new LinkageTree(pop); // always learn LT on all population
				int[][] dynamicFOS = parseLinkageTreeFOS(lt);
				fos.loadFOS(dynamicFOS);
			}

			//we have just made new FOS, create shuffled list of all masks, to be processed one by one
			Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			for (int i = 0; i<fos.numberOfSubsets; i++) { shuffFOS[i] = i; }
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			// Arrays.asList is backed by shuffFOS, so the subsets are processed in a new random
			// order each generation.
			Collections.shuffle(randSeqListFOS);
			//for each subset with in the current FOS...
			for(int fosIndex=0; fosIndex<fos.numberOfSubsets; fosIndex++){
				// Reset before each subset, because makeSubPopulation counts how many sub
				// populations each member joins.
				resetSolAssigmentsCheck();
				int currFOS = randSeqListFOS.get(fosIndex); // current sequential (shuffled) FOS masks
				int[] rankIndex = pop.getRankByFitnessValueIndex(); //get current population in order by performance
				// loading of the current subset and type of masks
				if (fos.subsetType[currFOS] == 0){   // discrete subset
					processDiscreteSubset(currFOS);
				}
				else if (fos.subsetType[currFOS] == 1){  // constinous subset

					processContinousSubset(currFOS, rankIndex);
				}
				// mixed masks using subclustering
				else if (fos.subsetType[currFOS] == 2){
					// mixedMap gives the row used in subModels and clusterLeaders for this mask.
					int modelGroupID = fos.mixedMap.get(currFOS);
					int[] currSubset = fos.allSubsets[currFOS]; // variables in current masks (c and b and everythin)
					int[] cSubVars;
					int[] dSubVars;
					int countC = 0;
					int countD = 0;
					for(int s = 0; s < currSubset.length; s++){ // find all discrete and all continuous parts of current subset
						// The type is decided by index alone: values below numCvars are
						// continuous.
						if(currSubset[s] < conf.numCvars){ countC++; } else{ countD++; }
					}
					cSubVars = new int[countC];
					dSubVars = new int[countD];
					int cI = 0;
					int dI = 0;
					for(int s = 0; s <currSubset.length; s++){ // put them in their respective arrays
						if(currSubset[s] < conf.numCvars){ cSubVars[cI] = currSubset[s]; cI++; }
						else{ dSubVars[dI] = currSubset[s]; dI++; }
					}
					int best = pop.getBestObjectiveSolution();
					//subcluster, select leaders part perform
					clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD,dSubVars,mixedClusters,conf.numCvars,best);
					for(int l = 0; l < clusterLeaders[modelGroupID].length; l++){ // for every leader build a sub population and its model
						double[] distanceTo = new double[pop.popSize]; 				// make an array into for sub-hamming distance results, as the current sub population
						for(int p = 0; p < pop.popSize; p++){ // calculate subhamdist from leader to all pop members
							distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars,conf.numCvars,pop.popD[clusterLeaders[modelGroupID][l]],pop.popD[p]);
						}
						// Indices are ordered nearest first to the leader on the discrete part of
						// the mask.
						int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo,pop.objectiveValues); // sort by distance, so select n closes after that
						//here, select so many individuals and make a sub pop
						int solToSubPop = (int)(0.35*conf.popSize);
						// For example, cTau 0.35, popSize 100 and one cluster give 70 members. The
						// result must not exceed popSize, because makeSubPopulation reads that
						// many sorted indexes.
						solToSubPop = (int) ((2.0*(double)conf.cTau * (double)conf.popSize)/(double)mixedClusters); // 2 * cTau/clusters * popsize
						Population subPop = makeSubPopulation(sortedInd,solToSubPop);
						//initialize the continuous model of this cluster
						if(genCount == 0){ // only generation one, make a new model
							subModels[modelGroupID][l] = new cModel(conf,subPop,genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}
						subModels[modelGroupID][l].cModelUpdate(subPop,genCount); //building the model
						subModels[modelGroupID][l].estimateParameters(); //estimating its condist parameters
						// Replaces member 0 only if the sub population's first member is strictly
						// better.
						preserveBestSolutionFromSubPop(subPop);
						subModels[modelGroupID][l].applyDistributionMultiplier();  // apply SD multipliers (if they are used)
						subModels[modelGroupID][l].computeParametersForSampling();
					}
					int cSamplesAMS = 0;
					int matchedCluster = 0;
					// Starts at 0, unlike the continuous path, so the best member can be replaced
					// here too, but only by a solution that is not worse.
					for(int solIndex=0; solIndex < pop.popSize; solIndex++){ // sample a new mixed solution for every member
						int[] candidateSolutionD = new int[conf.numDvars]; // backing up solution, will be needed to decipher if solutions changed and is better
						double[] candidateSolutionC = new double[pop.cVars]; // old solution that will be overwritten by cSO
						int numberAMSsolutions = (int) ((double) conf.cAlphaAMS * ((double)(pop.popSize-1)));
						// establish doners (so that discrete clusters can be determined) and full discrete backup and save mask for later
						int donerIndex = determineLTGAdoner(solIndex);
						// The donor is fixed first, so the cluster choice and the discrete mask
						// both come from the same donor.
						matchedCluster = probabilisticClusterMatch(donerIndex,dSubVars,modelGroupID); // trial with only one cluster for now
						candidateSolutionD = backupSolutionD(solIndex);
						//sample the continuous part from the matched cluster model
						candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob, pop.popC[solIndex], false);
						// Only discrete indices of the mask are copied from the donor. The
						// continuous indices come from the cluster model sample.
						applyMaskD(donerIndex, candidateSolutionD, currFOS);
						if(genCount > 0 && cSamplesAMS < numberAMSsolutions) {
							//apply AMS variable
							candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob, false);
						}
						double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,candidateSolutionD, genCount);
						double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
						numEvaluations++;
						mEvals++;
						cSamplesAMS++;
						// accept the solution if it is not worse
						if(candidateObjectiveValue <= pop.objectiveValues[solIndex]){
							for(int i=0; i<pop.dVars; i++){pop.popD[solIndex][i] = candidateSolutionD[i]; }
							for(int i=0; i<pop.cVars; i++){pop.popC[solIndex][i] = candidateSolutionC[i]; }
							pop.objectiveValues[solIndex] = candidateObjectiveValue;
							pop.constraintValues[solIndex] = candidateConstraintValue;
						}else{ /* do nothing, solution not better */ }
					}
					// Only the model of the cluster matched for the last member is updated with
					// the whole population.
					subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);// update model with solutions that have changed
					rankIndex = pop.getRankByFitnessValueIndex();
				}
				else{
					System.out.println("Error: Unknown subset type. Terminating.");
					// Exits the process with status 0 and writes no output files.
					System.exit(0);
				}
			} // subsets main loop end
			terminationStatus = checkTerminationStatus(); // checking for termination
			// On success the loop stops before genCount++, so genCount counts only generations
			// that did not end with success.
			if(terminationStatus==1) break;
			genCount++; // end of generation, a full cycle of subset loops
		} // generation main loop end

		// file printing and other end of run events
		success = 0;
		// success is 1 only when the target value was reached. Stopping on the evaluation limit or
		// on fitness variance leaves it at 0.
		if(terminationStatus==1) success = 1;

		try {
			// Appends one tab separated line per run: total variables, population size and
			// evaluations.
			String fname = "outputLog" + conf.problemIndex + ".dat";
			String content = "";
			content = content + (conf.numCvars + conf.numDvars) + "\t" + conf.popSize + "\t" + numEvaluations + "\n";
			File file = new File(fname);
			if(!file.exists()) { file.createNewFile(); }
			FileWriter fileWritter = new FileWriter(file.getName(),true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(content);
			bufferWritter.close();
		}catch(IOException e) { e.printStackTrace(); }
		try {
			String fname = "success_rate.txt";
			String content = "";
			content = content + success;
			File file = new File(fname);
			if(!file.exists()) { file.createNewFile(); }
			// Opened with append false, so this file holds only the latest run's result.
			FileWriter fileWritter = new FileWriter(file.getName(),false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(content);
			bufferWritter.close();
		}catch(IOException e) { e.printStackTrace(); }
		try {
			String fname = "evaluations.txt";
			String content = "";
			content = content + numEvaluations;
			File file = new File(fname);
			if(!file.exists()) { file.createNewFile(); }
			FileWriter fileWritter = new FileWriter(file.getName(),false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(content);
			bufferWritter.close();
		}catch(IOException e) { e.printStackTrace(); }

	}


	///////////////// HELPER methods, and various situatonal methods ///////////////


	//parses results of learned tree into FOS masks, utility function to help setup
	public int[][] parseLinkageTreeFOS(LinkageTree LT){
		// Layout of the result: the first numCvars rows have length 1, followed by every linkage
		// tree mask. For example, with numCvars 3, the tree mask {0,2} becomes {3,5}.
		int ltMasks = LT.ltLenght;
		int cFullMasks = 1*conf.numCvars; // cv separate includes: each var is own mask
		int[][] subsets;

		// create needed space on FOS
		subsets = new int[ltMasks + (cFullMasks)][];
		for(int i=0; i < cFullMasks; i++){ subsets[i] = new int[]{i}; }  // individual vars
		for(int i=cFullMasks; i < cFullMasks + ltMasks; i++){ subsets[i] = new int[LT.lt[i-cFullMasks].length]; }
		// parse LT to FOS
		for(int i=cFullMasks; i < cFullMasks+ltMasks; i++) { // offsets current position by initial fs mask amount (fs)
			for(int j=0; j < LT.lt[i-cFullMasks].length; j++){
				subsets[i][j] = LT.lt[i-cFullMasks][j] + conf.numCvars;
			} // LT[x] has index relative to 0, now we append the cVar length, since CFOS is using full population which includes cVars as well
		}
		return subsets;
	}

	// Initializes values, options and fosses, also total amount of conditional subsets
	public void initialization(){
		// Seeded by the clock, so two runs with the same configuration differ.
		StaticFunctions.rand = new Random(System.currentTimeMillis()); //initializing the RNG
		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars); //establishing the problem to be solved
		// setup and initialise Mixed FOS and start population
		switch (presetFOS){ // different presets
			// presetFOS is set to 9 in the constructor, so the FOS from file is loaded here. It is
			// replaced by the learned tree in run whenever there are discrete variables.
			case 0: fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars)); break;	// univariate set (base structure)
			case 1: fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars)); break;
			case 2: fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars, conf.numDvars)); break;
			case 3: fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars)); break;
			case 4: fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars, conf.numDvars)); break;
			case 5: fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars, conf.numDvars)); break;
			case 6: fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars, conf.numDvars)); break;
			case 7: fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars, conf.numDvars)); break;
			case 8: fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars)); break;
			case 9: fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars)); break;
		}

		pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);
		initAndEvalRandomPopulation(); //creating new population and evaluating all its members
		// Must be sized before resetSolAssigmentsCheck and makeSubPopulation index into it.
		dSolutionsAssignedToClusters = new int[conf.popSize];
		resetSolAssigmentsCheck();


		popSelections = new  Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);
		cModel = new cModel(conf, popSelections,genCount); //generating a new continuous probabilistic model
		cModel.initializeDistributionMultipliers();
		clusterManager = new SubsetClusterManager();
		mixedMasks = fos.countMixedMasks();

		// The entries stay null until generation 0 of mixed processing fills them.
		subModels = new cModel[mixedMasks][mixedClusters];
		int[] subModelIDs = fos.mixedSubsetID;
		clusterLeaders = new int[mixedMasks][mixedClusters];
	}




	/**
	 * For each cluster, this is the fraction of its selection population whose discrete values on
	 * subsetVars all equal the donor's. For example, 7 matching members out of 20 gives 0.35.
	 * Every subModels[modelGroupID][i] must already exist.
	 */
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID){
		int matchedCluster = 0;				// cluster that has been determined to be chanced picking
		double[] clusterOccurenceFraction = new double[mixedClusters];  	// used to store cluster chances ie how many occurrances of the current donor from history of current
		int[] toMatch = new int[subsetVars.length]; 						// discrete mask values of the donor
		for(int i = 0; i < toMatch.length; i++){toMatch[i] = pop.popD[donorIndex][subsetVars[i]-conf.numCvars];}
		//counting the number of occurences per cluster
		for(int i = 0; i < mixedClusters; i++){
			int occurencesOfMask = 0; 									//reset for each cluster
			int clusterPopSize = subModels[modelGroupID][i].popSel.popSize; //one of the cluster populations, to  be compared against
			for(int j = 0; j < clusterPopSize; j++){ 					// check against all of their pop members
				boolean maskMatch = true;
				for(int maskI = 0; maskI < toMatch.length; maskI++){	// check the given current mask for full solution
					int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
					if(toMatch[maskI] != sameCheckVal){
						maskMatch = false; break; 						// check against next if occurr not found
					}
				}
				if(maskMatch){ occurencesOfMask++;} 					//cluster has current masks solution in its population, does not have to be once per
			}
			clusterOccurenceFraction[i] = ((double)occurencesOfMask)/((double)clusterPopSize); //chances of selecting that one
		}
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);
		return matchedCluster;
	}

	//works like determine donor solution, but using cluster occurences
	int determineDonorCluster(double[] clusterChances){
		int clusters = clusterChances.length;
		double minRange = 0;
		double maxRange = 0;
		//total range is sum of all chances
		for(int i = 0; i < clusters; i++){ maxRange += clusterChances[i]; }
		double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();
		int fromCluster = 0;
		double probRange = 0;
		boolean foundC = false;
		//same as in establish doner function
		for(int c = 0; c < clusters; c++){
			probRange += clusterChances[c];
			if(inRangeRand < probRange){ fromCluster = c; foundC = true; break; }
		}
		if(!foundC){ notCluster++; return StaticFunctions.rand.nextInt(clusters); }
		return fromCluster;
	}

	// walks over the mixed subsets and their mask variables; no models are created here yet
	void initializeSubmodels(){
		int mixedMasks = fos.countMixedMasks();
		for(int i = 0; i < mixedMasks; i++){
			int subID = fos.mixedSubsetID[i];
			int[] maskVars = fos.allSubsets[subID];
			int[] is = new int[mixedClusters];
		}
	}

	//creates and initializes new population
	void initAndEvalRandomPopulation(){
		// Continuous values are uniform within the problem bounds. Discrete values are only 0 or
		// 1. These evaluations count toward numEvaluations but not toward cEvals, dEvals or
		// mEvals.
		for(int j=0;j< conf.popSize;j++){ //for all members of the population
			for(int k=0; k<conf.numCvars; k++){
				//generate random continuous values of all individual members in all dimensions between the upper and lower range
				pop.popC[j][k] =  (prob.getUserLowerRangeBound(k) + (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k)) * StaticFunctions.rand.nextDouble()); // valid Range
			}
			//generate random discrete members of the individual when the problem has discrete parts
			for(int disc=0; disc<conf.numDvars; disc++){ pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);  }// racks 0 and 1 ; 2 means {0,1} cardinality
			//evaluate the generated individual
			pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);	//save fitness of the full solution
			pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
			numEvaluations++;
		}
	}

	// Various methods that control how program operates when solving problem
	// Check the current population to see if it can be stopped already
	public int checkTerminationStatus(){
		int terminated = 0;

		terminated = foundVTR();
		return terminated;
	}

	// Check if VTR has been found
	public int foundVTR(){
		// Minimization target: the run is done when the best value is within 1e-9 of the optimum
		// or below it.
		double rangeToReach = prob.getOptimum();
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		if( (Math.abs(best - rangeToReach)) < 1e-9){ return 1; } // within acceptable error to found
		if(best < rangeToReach){ return 1; } // also exceeded found if improved
		return 0;
	}

	// given a solution index of current solution in the population, a donor index is determined
	public int determineLTGAdoner(int solIndex){
		int donerIndex = solIndex;
		// Draws until the donor differs from the receiver. The population must hold at least 2
		// members, or this never ends.
		while(donerIndex == solIndex){ donerIndex = StaticFunctions.rand.nextInt(pop.popSize); }
		return donerIndex;
	}

	//given a doner index, a solutionindex (the one to mask) and a FOS index, where all mask variables are stored, decides if applying the mask would change the solution
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex){
		boolean isChanged = false;
		// if any respective value in the solution we want to mask differs from that of the doner solution, the mask changes it
		for(int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++){
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			if(pop.popD[solIndex][varToMask-conf.numCvars] != pop.popD[donerIndex][varToMask-conf.numCvars]){
				isChanged = true; break;
			}
		}
		return isChanged;
	}

	//given discrete part of current solution gets a backup copy of it and returns it during mask processing
	public int[] backupSolutionD(int solIndex){
		int[] solBackupD = new int[pop.dVars];
		for(int i=0; i<pop.dVars; i++){solBackupD[i] = pop.popD[solIndex][i]; }
		return solBackupD;
	}
	// covers the masks variables in the current solution with same vars from doners solution
	public void applyMaskD(int donerIndex, int[] solToMask,int fosIndex){// categorical mask
		for(int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++){
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			if(varToMask >= conf.numCvars){
				solToMask[varToMask-conf.numCvars] = pop.popD[donerIndex][varToMask-conf.numCvars];
			}
		}
	}

	// order the pop by fittness and insert the number of best solutions we wish into popSelections.popC population
	public void makeSelections(int[] rankIndex){
		int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		if(rankIndex[sorted[conf.cSelectionSize-1]] != 0){
			for (int i = 0; i< conf.cSelectionSize; i++){ // Saving the best solutions to updating the probabilistic model
				for (int j = 0; j< conf.numCvars; j++){
					popSelections.popC[i][j] = pop.popC[sorted[i]][j];
				}
				for(int dv = 0; dv < conf.numDvars; dv++){
					popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
				}
				popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
				popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
			}
		}
	}

	// Creates a new subpopulation from the first numToSub of the given ordered indexes
	public Population makeSubPopulation(int[] orderedIndexes, int numToSub){
		Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars );
		for(int i = 0; i < numToSub; i++){ // go trough given ordered indexes and place the closest in here
			for(int j=0; j < conf.numCvars; j++){
				subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
			}
			for(int dv = 0; dv < conf.numDvars; dv++){
				subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
			}
			subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];
			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}
		return subPop;
	}

	/** Needs to be called for each FOS, resets all counters for checking*/
	public void resetSolAssigmentsCheck(){
		for(int i = 0; i < dSolutionsAssignedToClusters.length; i++){ dSolutionsAssignedToClusters[i] = 0; }
	}

	//keeps the best selected solution in place at the first position of the population
	public void preserveBestSolution(int[] rankIndex){
		StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		for (int k=0; k<pop.cVars; k++){
			pop.popC[0][k] = popSelections.popC[0][k];
		}
		for(int dv = 0; dv < pop.dVars; dv++){
			pop.popD[0][dv] = popSelections.popD[0][dv];
		}
		pop.objectiveValues[0] = prob.evaluateObjectiveFunction(popSelections.popC[0], popSelections.popD[0], genCount);
		pop.constraintValues[0] = popSelections.constraintValues[0];
		currBestObj = pop.objectiveValues[0];
	}

	public void preserveBestSolutionFromSubPop(Population subPop){
		if(subPop.objectiveValues[0] < pop.objectiveValues[0]){
			for (int k=0; k<pop.cVars; k++){
				pop.popC[0][k] = subPop.popC[0][k];
			}
			for(int dv = 0; dv < pop.dVars; dv++){
				pop.popD[0][dv] = subPop.popD[0][dv];
			}
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], genCount);
			pop.constraintValues[0] = subPop.constraintValues[0];
		}
	}

}
