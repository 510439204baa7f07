/*
 * Runs a mixed-integer evolutionary search in which the family of variable subsets (FOS) is
 * visited in a fresh random order every generation. Each subset is handled according to its type.
 * Continuous subsets rebuild a shared continuous model from selected solutions and resample every
 * solution except slot 0. Discrete and mixed subsets print an error and end the process, because
 * this configuration only expects continuous subsets. Discrete variables can be carried as
 * trailing continuous entries and are decoded by thresholding before each evaluation. The run ends
 * when the best objective reaches the problem optimum or the evaluation budget is spent, and then
 * it writes its results to three text files.
 */
package IxraNia;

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

public class GambitAlgorithm {
	
	/**
	 * pop is the working population; popSelections receives the selected solutions that feed the
	 * shared continuous model, and its entry 0 is copied back into pop slot 0 as the elite.
	 */
	public Population pop, popSelections;
	public AbstractProblem prob;
	public Configuration conf;
	public FOS fos;
	
	/**
	 * Counts how often determineDonorCluster found no cluster by roulette and fell back to a
	 * uniform random pick.
	 */
	public int notCluster = 0;
	
	/**
	 * Diagnostic counters: rejected discrete candidates, visits to continuous and discrete
	 * subsets, and a 0/1 flag set once the target value has been reached.
	 */
	public int skippedD = 0, cLoop = 0, dLoop = 0, success = 0;
	
	public dModel dModel;
	public cModel cModel;
	
	/**
	 * Indexed as [mixed model group][cluster]; the models are created lazily during the first
	 * generation that visits a mixed subset.
	 */
	public cModel[][] subModels;
	public Population[][] subPopulations;
	
	public double currBestObj = 0;
	
	public SubsetClusterManager clusterManager;
	
	/**
	 * numEvaluations is the total compared against conf.maximumEvalsLimit; cEvals, dEvals and
	 * mEvals split it by subset type, and the initial population's evaluations are counted only in
	 * the total.
	 */
	public int numEvaluations, cEvals, dEvals, mEvals, genCount, mixedClusters, mixedMasks;
	
	int[][] clusterLeaders;
	int presetFOS;
	
	/**
	 * Per-solution count of how many sub-populations a solution was copied into; it is zeroed
	 * before each subset is processed.
	 */
	int[] dSolutionsAssignedToClusters;
	
	GambitAlgorithm(Configuration configuration) {
		conf = configuration;			
		numEvaluations = 0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount = 0;
		
		fos = new FOS(conf.numCvars, conf.numDvars);
		this.mixedClusters = 1;
		
		// With learnTree forced off, the linkage-tree learning block in run is skipped and the FOS
		// stays as initialization loaded it.
		conf.learnTree = false;
		
		// Selects the preset FOS in initialization; value 10 loads the getOnlyIamalgam structure.
		presetFOS = 10;
	}
	
		private void processDiscreteSubset(int currFOS){
			
			dLoop++;
			// This message and exit end the process as soon as a discrete subset is visited, so
			// the loop below does not run in this configuration.
			System.out.println("Error: This should never happen in MI-iAMaLGaM configuration");
			System.exit(0);
			for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
				
				int[] candidateSolutionD = new int[conf.numDvars];
				candidateSolutionD = backupSolutionD(solIndex);
				
				//Determine LTGA donor
				int donerIndex = determineLTGAdoner(solIndex);
				
				//Check that donor mask would create a change from original (otherwise skip)
				boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS);
				
				if (solutionChange) {
					
					// Only the subset's discrete positions are overwritten with the donor's
					// values, and the candidate starts as a copy of the current solution.
					applyMaskD(donerIndex, candidateSolutionD, currFOS);
					
					double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD, genCount);
					double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
					numEvaluations++;
					dEvals++;
					
					// Candidates are accepted when they are equal or better, which suits
					// minimisation and lets ties drift across plateaus.
					if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
						
						//Apply masked solution
						for (int i=0; i < pop.dVars; i++) {
							pop.popD[solIndex][i] = candidateSolutionD[i];
						}
						
						pop.objectiveValues[solIndex] = candidateObjectiveValue;
						pop.constraintValues[solIndex] = candidateConstraintValue;
					}
					else {
						skippedD++;
					}
					
				}
			}
		}
		
		/**
		 * The order of steps matters: selection feeds the model update, and parameters are
		 * estimated before the elite is preserved and before the distribution multiplier and
		 * sampling parameters are applied.
		 */
		private void processContinousSubset(int currFOS, int[] rankIndex) {
				
				cLoop++;
				int cSamplesAMS = 0;
					
				//Begin Selection and Model Update
				makeSelections(rankIndex);
				cModel.cModelUpdate(popSelections, genCount);
				//End Selection and Model Update
				
				//Begin Sampling
				cModel.estimateParameters();
				preserveBestSolution(rankIndex);
				cModel.applyDistributionMultiplier();
				cModel.computeParametersForSampling();
				
				// The loop starts at 1 because slot 0 now holds the preserved elite, so the best
				// solution is never overwritten by a sample.
				for (int solIndex = 1; solIndex < pop.popSize; solIndex++) {
					
					double[] candidateSolutionC = new double[pop.cVars];
					// For example, with popSize 100 and cAlphaAMS 0.5 this gives 49, so only the
					// first 49 samples of each visit are shifted by AMS, and only from the second
					// generation on.
					int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
					
					candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);
					
					//Apply AMS
					if(genCount > 0 && cSamplesAMS < numberAMSsolutions){
						candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
					}
						
					// Evaluation uses the decoded split of the sampled vector, while the
					// population keeps the full continuous vector including the encoded discrete
					// entries.
					double[] nativeCsolution = extractCsolution(candidateSolutionC);
					int[] extractedDsoluion = extractDsolution(candidateSolutionC);
					double candidateObjectiveValue = prob.evaluateObjectiveFunction(nativeCsolution, extractedDsoluion, genCount);
					double candidateConstraintValue = prob.evaluateConstraintFunction(nativeCsolution, extractedDsoluion);

					numEvaluations++;
					cEvals++;
					cSamplesAMS++;
					
					//Accept all Continuous solutions
					
					//Apply masked solution
					for (int i=0; i < pop.cVars; i++) {
						// Every sample replaces its solution regardless of fitness; elitism comes
						// only from slot 0.
						pop.popC[solIndex][i] = candidateSolutionC[i];
					}
					pop.objectiveValues[solIndex] = candidateObjectiveValue;
					pop.constraintValues[solIndex] = candidateConstraintValue;
				}
				
				//Finish Sampling
				cModel.finishUpdateEntireConModel(pop);
				//End Sampling
				
				//Obtain Ranked Fitness
				rankIndex = pop.getRankByFitnessValueIndex();	
		}
		
		/**
		 * Returns the leading native continuous variables; with numCvars 10 and dvars_asC 3,
		 * indices 0 to 6 are copied.
		 */
		double [] extractCsolution(double[] candidateSolutionC) {
			
			double[] nativeCsolution = new double[conf.numCvars-conf.dvars_asC];
			for(int i = 0; i < nativeCsolution.length; i++){
				nativeCsolution[i] = candidateSolutionC[i];
			}
			
			return nativeCsolution;
		}
		
		int [] extractDsolution(double[] candidateSolutionC){
			
			//Discrete variables encoded as trailing continuous ones are decoded by thresholding at their range midpoint
			int[] nativeDsolution = new int[conf.dvars_asC];
			
			double midPoint = 0;
			for(int i = 0; i < nativeDsolution.length; i++){
				// Encoded discrete variables occupy the last dvars_asC continuous slots; with
				// numCvars 10 and dvars_asC 3, discrete entry i reads index 7+i.
				int dIndex = conf.numCvars - conf.dvars_asC + i;
				
				// The midpoint equals upper minus half the range; for bounds [0, 1] it is 0.5, so
				// a value of 0.7 decodes to 1 and a value of exactly 0.5 decodes to 0.
				midPoint = prob.getUserUpperRangeBound(dIndex) - ((prob.getUserUpperRangeBound(dIndex) - prob.getUserLowerRangeBound(dIndex))/2);
				if(candidateSolutionC[dIndex] > midPoint){
					nativeDsolution[i] = 1;
				}
				else{
					nativeDsolution[i] = 0;
				}
			}
			
			return nativeDsolution;
		}

	public void run(){

		int terminationStatus = 0;
		
		//Initialization
		initialization();
		
		//Start Search
		terminationStatus = checkTerminationStatus();
		
		// Termination is checked only between generations, so numEvaluations can exceed the limit
		// by up to one generation's worth of evaluations before the loop stops.
		while(terminationStatus == 0 && numEvaluations < conf.maximumEvalsLimit) {
			
			//Learn current structure if GoMEA (Linkage Tree)
			if(conf.learnTree && conf.numDvars > 0){
				
				LinkageTree lt = new LinkageTree(pop);
				lt.printLT();
				
				MixedDepenencyLearner mdl = new MixedDepenencyLearner();
				mdl.allD_LT_test(pop, 1);
				
				//Load structure into FOS format
				int[][] dynamicFOS = parseLinkageTreeFOS(lt);
				fos.loadFOS(dynamicFOS);
			}
			
			// Subset indices are shuffled every generation, so the processing order changes from
			// one generation to the next.
			Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			for(int i=0; i<fos.numberOfSubsets; i++) {
				shuffFOS[i] = i;
			}
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			Collections.shuffle(randSeqListFOS);
					 
			for (int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++) {
	
				// The per-solution cluster assignment counters are cleared before each subset so
				// that counts from one subset do not carry into the next.
				resetSolAssigmentsCheck();
				
				int currFOS = randSeqListFOS.get(fosIndex);
				int[] rankIndex = pop.getRankByFitnessValueIndex();

				
				if(fos.subsetType[currFOS]==0) {

					processDiscreteSubset(currFOS);
	
				}
				
				//######################################################################################
				//##                           CONTINUOUS COMPONENT                   ##
				//######################################################################################
				else if (fos.subsetType[currFOS]==1) {

					rankIndex = pop.getRankByFitnessValueIndex();
					processContinousSubset(currFOS, rankIndex);
					
					// The best objective is recorded after each continuous subset has been
					// processed.
					double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
					currBestObj = best;
					
				}
				//######################################################################################
				//##                                 MIXED COMPONENT                          		   ##
				//######################################################################################
				else if (fos.subsetType[currFOS]==2) {
					
					// Mixed subsets also end the process here; the clustering and sampling code
					// below describes how mixed subsets would be processed.
					System.out.println("Error: This should never happen in MI-iAMaLGaM configuration");
					System.exit(0);
					
					//####    Obtain Information of current subset   ####
					int modelGroupID = fos.mixedMap.get(currFOS);
					int[] currSubset = fos.allSubsets[currFOS];
					
					int countC = 0;
					int countD = 0;
					
					// Subset indices below numCvars are continuous, and the remaining indices are
					// discrete positions offset by numCvars; the first pass counts each kind so
					// the arrays can be sized.
					for (int s = 0; s < currSubset.length; s++) {
						if (currSubset[s] < conf.numCvars) {
							countC++;
						}
						else {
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
						}
						else{
							dSubVars[dI] = currSubset[s];
							dI++;
						}
					}
					
					//####    Perform Clustering    ####
					
					//Greedy Scattered Subset Selection
					int best = pop.getBestObjectiveSolution();
					// Picks mixedClusters leader solutions spread over the subset's discrete
					// values, with the current best solution passed as a starting point.
					clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars, mixedClusters, conf.numCvars, best);
					
					for (int l = 0; l < clusterLeaders[modelGroupID].length; l++) {
						
						double[] distanceTo = new double[pop.popSize];
						
						
						for (int p = 0; p < pop.popSize; p++) {
							
							// Each solution's Hamming distance to the leader is measured only on
							// this subset's discrete variables.
							distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars, pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
						}
						
						int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
						
						int solToSubPop = (int) (0.35*conf.popSize);
						// The sub-population size is 2·cTau·popSize/mixedClusters; for example,
						// cTau 0.35, popSize 100 and one cluster give 70 solutions nearest the
						// leader.
						solToSubPop = (int) (2*conf.cTau * conf.popSize / mixedClusters);
						Population subPop = makeSubPopulation(sortedInd,solToSubPop);
						
						if (genCount == 0) {
							subModels[modelGroupID][l] = new cModel(conf, subPop, genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}
						
						subModels[modelGroupID][l].cModelUpdate(subPop, genCount);

						subModels[modelGroupID][l].estimateParameters();
						preserveBestSolutionFromSubPop(subPop);
						subModels[modelGroupID][l].applyDistributionMultiplier();
						subModels[modelGroupID][l].computeParametersForSampling();
						
					}
					
					
					//##### Apply changes in solutions #####
					
					int cSamplesAMS = 0;
					int matchedCluster = 0;

					for (int solIndex = 0; solIndex < pop.popSize; solIndex++) {
						
						int[] candidateSolutionD = new int[conf.numDvars];
						double[] candidateSolutionC = new double[pop.cVars];
						
						int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
						
						//Determine Donor
						int donerIndex = determineLTGAdoner(solIndex);
											
						//Determine correct cluster to assign that donor
						matchedCluster = probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);
						
						candidateSolutionD = backupSolutionD(solIndex);
						
						candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob, pop.popC[solIndex], false);
						
						applyMaskD(donerIndex, candidateSolutionD, currFOS);
						
						//Apply AMS
						if(genCount > 0 && cSamplesAMS < numberAMSsolutions){
							candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob, false);
						}
						
						double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, genCount);
						double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
						numEvaluations++;
						mEvals++;
						cSamplesAMS++;
						
						if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
							
							//Apply masked solution
							for (int i=0; i < pop.dVars; i++) {
								pop.popD[solIndex][i] = candidateSolutionD[i];
							}
							for (int i=0; i < pop.cVars; i++) {
								pop.popC[solIndex][i] = candidateSolutionC[i];
							}
							pop.objectiveValues[solIndex] = candidateObjectiveValue;
							pop.constraintValues[solIndex] = candidateConstraintValue;
						}	
						
					}
					subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
					//Obtain Ranked Fitness
					rankIndex = pop.getRankByFitnessValueIndex();
					
				}
				
				else {
					
					System.out.println("Error: Unknown subset type. Terminating.");
					System.exit(0);
				}
				
				

			}
			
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
			
			String fname = "outputLog" + conf.problemIndex + ".dat";
	        String string = "";
	        //above is the line we wanna append
	        
	        string += (conf.numCvars+conf.numDvars) + "\t" + conf.popSize + "\t" + numEvaluations + "\n";
	        
	        File file = new File(fname);
	        
	        // if file doesnt exists, then create it
	        if(!file.exists()){
	            file.createNewFile();
	        }
	        
	        FileWriter fileWritter = new FileWriter(file.getName(),true);
	       BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	       bufferWritter.write(string);
	       bufferWritter.close();
	        
	     }catch(IOException e){
	         e.printStackTrace();
	     }
		
		try {
			
			String fname = "success_rate.txt";
	        String string = "";
	        //above is the line we wanna append
	        
	        string += (success);
	        
	        File file = new File(fname);
	        
	        // if file doesnt exists, then create it
	        if(!file.exists()){
	            file.createNewFile();
	        }
	        
	        FileWriter fileWritter = new FileWriter(file.getName(),false);
	       BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	       bufferWritter.write(string);
	       bufferWritter.close();
	        
	     }catch(IOException e){
	         e.printStackTrace();
	     }
		
		try {
			
			String fname = "evaluations.txt";
	        String string = "";
	        //above is the line we wanna append
	        
	        string += (numEvaluations);
	        
	        File file = new File(fname);
	        
	        // if file doesnt exists, then create it
	        if(!file.exists()){
	            file.createNewFile();
	        }
	        
	        FileWriter fileWritter = new FileWriter(file.getName(),false);
	       BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	       bufferWritter.write(string);
	       bufferWritter.close();
	        
	     }catch(IOException e){
	         e.printStackTrace();
	     } 

	}
	
/**
 * Builds the FOS from one univariate subset per continuous variable followed by the tree masks,
 * with the discrete indices shifted into the global range; for example, with numCvars 3, the tree
 * mask {0,2} becomes {3,5}.
 */
public int[][] parseLinkageTreeFOS(LinkageTree LT){
		
		//Total size is number of masks in Linkage Tree  + each univariate C mask
		 
		int ltMasks = LT.ltLenght;
		int cFullMasks = 1*conf.numCvars;
		
		int[][] subsets = new int[ltMasks+cFullMasks][];
		
		for (int i = 0; i < cFullMasks; i++) {
			subsets[i] = new int[1];
			subsets[i][0] = i;
		}
		
		for (int i = cFullMasks; i < cFullMasks+ltMasks; i++) {
			subsets[i] = new int[LT.lt[i-cFullMasks].length];
			for (int j = 0; j < LT.lt[i-cFullMasks].length; j++) {
				subsets[i][j] = LT.lt[i-cFullMasks][j] + conf.numCvars;
			}
			
			
		}
		
		return subsets;
	}
	
	/**
	 * Must run before run's loop, because it creates prob, pop, popSelections, cModel and the
	 * sub-model arrays; the random generator is seeded from the clock, so runs are not repeatable.
	 */
	public void initialization() {

		StaticFunctions.rand = new Random(System.currentTimeMillis());
		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
		
		// presetFOS is set to 10 in the constructor, so only the getOnlyIamalgam structure ends up
		// loaded.
		switch(presetFOS){
				
		case 0:
			fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars));
		case 1:
			fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars));		
		case 2:
			fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars, conf.numDvars));			
		case 3:
			fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars));
		case 4: 
			fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars, conf.numDvars));
		case 5:
			fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars, conf.numDvars));
		case 6: 
			fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars, conf.numDvars));
		case 7:
			fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars, conf.numDvars));		
		case 8:
			fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars));	
		case 9:
			fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars));	
		case 10:
			fos.loadFOS(PresetFOS.getOnlyIamalgam(conf.numCvars, conf.numDvars));
			break;
		default: 
			break;
		}
		
		pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);
		initAndEvalRandomPopulation();
		dSolutionsAssignedToClusters = new int [conf.popSize];
		
		resetSolAssigmentsCheck();
		//Takes the best solutions
		popSelections = new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);

		cModel = new cModel(conf, popSelections, genCount);
		cModel.initializeDistributionMultipliers();
		
		clusterManager = new SubsetClusterManager();
		
		mixedMasks = fos.countMixedMasks();
		// Only the outer arrays are allocated here; the cModel entries and cluster leaders are
		// filled in later.
		subModels = new cModel[mixedMasks][mixedClusters];
		
		int[] subModelIDs = fos.mixedSubsetID;
		clusterLeaders = new int[mixedMasks][mixedClusters];
		
	}
	
	/**
	 * For each cluster, computes the fraction of its selected solutions whose discrete values on
	 * the subset exactly equal the donor's; for example, 3 matches out of 10 gives 0.3.
	 */
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID){
		
		int matchedCluster = 0;
		double[] clusterOccurenceFraction = new double[mixedClusters];
		
		int[] toMatch = new int[subsetVars.length];
		for (int i = 0; i < toMatch.length; i++) {
			// subsetVars holds global indices, so numCvars is subtracted to index into popD.
			toMatch[i] = pop.popD[donorIndex][subsetVars[i]-conf.numCvars];
		}
		
		for(int i = 0; i< mixedClusters; i++){
			int occurencesOfMask = 0;
			int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
			for(int j = 0; j < clusterPopSize; j++){
				boolean maskMatch = true;
				for(int maskI = 0; maskI < toMatch.length; maskI++){
					int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
					if(toMatch[maskI] != sameCheckVal){
						maskMatch = false;
						break;
					}
				}
				if(maskMatch){
					occurencesOfMask++;
				}
			}
			clusterOccurenceFraction[i] = (occurencesOfMask / (double)clusterPopSize);
		}
		
		//select cluster
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);		
		
		return matchedCluster;
		
	}
	
	/**
	 * Roulette selection over unnormalised weights: for [0.2, 0.6] the total is 0.8, and a draw of
	 * 0.5 passes 0.2 and stops at the cumulative 0.8, returning cluster 1.
	 */
	int determineDonorCluster(double[] clusterChances){
		
		int clusters = clusterChances.length;
		
		double minRange = 0;
		double maxRange = 0;
		for(int i = 0; i<clusters; i++){
			maxRange += clusterChances[i];
		}
		
		double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();
		
		int fromCluster = 0;
		double probRange = 0;
		boolean foundC = false; 
		for(int c = 0; c < clusters; c++){
			probRange += clusterChances[c];
			if(inRangeRand < probRange){
				fromCluster = c;
				foundC = true;
				break;
			}
		}
		
		// When every weight is zero, the draw is 0 and no cumulative value exceeds it, so a
		// cluster is chosen uniformly and the fallback is counted in notCluster.
		if(foundC == false){
			notCluster++;
			return StaticFunctions.rand.nextInt(clusters);
		}
		
		return fromCluster;
	
	}
	
	void initializeSubmodels(){
		
		int mixedMasks = fos.countMixedMasks();
		for (int i = 0; i < mixedMasks; i++) {
			
			int subID = fos.mixedSubsetID[i];
			int[] maskVars = fos.allSubsets[subID];
			
			int[] is = new int[mixedClusters];
			
		}
	}
	
	
	/**
	 * Continuous values are drawn uniformly within each variable's bounds and discrete values are
	 * drawn as 0 or 1.
	 */
	void initAndEvalRandomPopulation(){
		//Initialize Population and Full Evaluation when needed
		for(int j = 0; j < conf.popSize; j++){
			//Continuous vars initialiaztion
			for(int k = 0; k < conf.numCvars; k++){	
				pop.popC[j][k] = prob.getUserLowerRangeBound(k) + (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k))*StaticFunctions.rand.nextDouble();
			}
			//Discrete vars randomization
		    for(int disc = 0; disc < conf.numDvars; disc++){
		    	pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);
		    }
		    
		   // The objective is computed from the discrete values decoded out of the continuous
		   // vector, so the random popD values do not enter this evaluation.
		   double[] nativeCsolution = extractCsolution(pop.popC[j]); 
		   int[] extractedDsoluion = extractDsolution(pop.popC[j]);
		    //Get Fitness
		   pop.objectiveValues[j] = prob.evaluateObjectiveFunction(nativeCsolution, extractedDsoluion, genCount);
		   pop.constraintValues[j] = prob.evaluateConstraintFunction(nativeCsolution, extractedDsoluion);
		   numEvaluations++;
		}
	}
	
	/*
	 *Terminates once the value to reach has been found
	 */
	public int checkTerminationStatus() {
		// Returns 1 to stop the search and 0 to continue.
		int terminated = 0;
		terminated = foundVTR();
		return terminated;
	}
	
	
	/*
	 *Check if a solution has reached acceptable target. If reached, the algorithm should end.
	 */
	public int foundVTR() {
		double rangeToReach = prob.getOptimum();
		int terminated = 0;
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		// The problem is treated as minimisation: a best value below the optimum, or within 1e-10
		// of it, counts as reaching the target.
		if ((Math.abs(best - rangeToReach) < 1e-10) || best < rangeToReach) {
			terminated = 1;
		}
		return terminated;
	}
	
	
	public int determineLTGAdoner(int solIndex) {
		
		int donorIndex = solIndex;
		
		// Draws indices uniformly until one differs from solIndex, which requires popSize of at
		// least 2 for the loop to end.
		while(donorIndex == solIndex) {
			donorIndex =  StaticFunctions.rand.nextInt(pop.popSize);
		}
		
		return donorIndex;
	}
	
	/**
	 * Returns true as soon as any subset variable differs between the solution and the donor; this
	 * assumes every subset index is discrete, that is, at least numCvars.
	 */
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex) {
		
		boolean isChanged = false;
		
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {
			
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			
			if (pop.popD[solIndex][varToMask-conf.numCvars] != pop.popD[donerIndex][varToMask-conf.numCvars]) {
				isChanged = true;
				break;
			}
		}
		return isChanged;
	}
	
	public int[] backupSolutionD(int solIndex) {
		
		int[] solBackupD = new int[pop.dVars];
		
		for (int i = 0; i < pop.dVars; i++) {
			solBackupD[i] = pop.popD[solIndex][i];
		}
		
		return solBackupD;
		
	}
	/**
	 * solToMask must be the discrete gene variables
	 */
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex) {
		
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++) {
			
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			
			// Continuous indices in the subset are skipped, so only discrete genes come from the
			// donor.
			if (varToMask >= conf.numCvars) {
				solToMask[varToMask-conf.numCvars] = pop.popD[donerIndex][varToMask-conf.numCvars];
			}
		}
		
	}
	

	/**
	 * Copies the first cSelectionSize solutions, in the order returned by mergeSort over
	 * rankIndex, into popSelections, and only when the rank value at the last selected position is
	 * nonzero.
	 */
	public void makeSelections(int[] rankIndex) {
		
		int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		
		if (rankIndex[sorted[conf.cSelectionSize - 1]] != 0) {
			
			for (int i =0; i < conf.cSelectionSize; i++) {
				
				for (int j=0; j < conf.numCvars; j++) {
					popSelections.popC[i][j] = pop.popC[sorted[i]][j];
				}
				for (int dv = 0; dv < conf.numDvars; dv++) {
					popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
				}
				
				popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
				popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
			}
		}
		
	}
	

	/**
	 * Takes the first numToSub indices of orderedIndexes, which must hold at least that many
	 * entries, and increments each chosen solution's assignment counter.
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
			
			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}
		
		return subPop;
	}

	public void resetSolAssigmentsCheck(){
		
		for (int i = 0; i < dSolutionsAssignedToClusters.length; i++) {
			dSolutionsAssignedToClusters[i] = 0;
		}
		
		
	}
	
	
	/**
	 * Writes popSelections entry 0 into pop slot 0 and re-evaluates it from its decoded variables,
	 * which keeps the elite in the slot that resampling skips.
	 */
	public void preserveBestSolution(int[] rankIndex) {
		
		rankIndex = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		
		//Find Best Solution
		for (int k = 0; k < pop.cVars; k++) {
			pop.popC[0][k] = popSelections.popC[0][k];
		}
		for (int dv = 0; dv < pop.dVars; dv++) {
			pop.popD[0][dv] = popSelections.popD[0][dv];
		}
		double[] nativeCsolution = extractCsolution(popSelections.popC[0]); 
		int[] extractedDsoluion = extractDsolution(popSelections.popC[0]);
		pop.objectiveValues[0] = prob.evaluateObjectiveFunction(nativeCsolution, extractedDsoluion, genCount);
		pop.constraintValues[0] = prob.evaluateConstraintFunction(nativeCsolution, extractedDsoluion);
		
		currBestObj = pop.objectiveValues[0];
		
		
	}
	
	
	public void preserveBestSolutionFromSubPop(Population subPop) {
		
		// The sub-population's first solution replaces slot 0 only if it is strictly better, and
		// its constraint value is copied rather than recomputed.
		if (subPop.objectiveValues[0] < pop.objectiveValues[0]) {
				
			//Find Best Solution
			for (int k = 0; k < pop.cVars; k++) {
				pop.popC[0][k] = subPop.popC[0][k];
			}
			for (int dv = 0; dv < pop.dVars; dv++) {
				pop.popD[0][dv] = subPop.popD[0][dv];
			}
			double[] nativeCsolution = extractCsolution(subPop.popC[0]); 
			int[] extractedDsoluion = extractDsolution(subPop.popC[0]);
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction(nativeCsolution,extractedDsoluion, genCount);
			pop.constraintValues[0] = subPop.constraintValues[0];
		}
		
	}
	
}
