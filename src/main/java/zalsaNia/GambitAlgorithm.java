package zalsaNia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import problems.AbstractProblem;
import problems.ProblemFactory;

/**
 * The Main Algorithm Class 
 * Handles all management of constructing and evolving working models 
 * This class is responsible for running the algorithm
 *
 */
public class GambitAlgorithm {
	
	public Population pop;
	public Population popSelections;
	public Population[] popSelectionsCluster;
	public AbstractProblem prob;
	public Configuration conf;
	public FOS fos;
	/**
	 * Counts random fallbacks in determineDonorCluster.
	 */
	public int notCluster=0;
	/**
	 * Counts discrete candidates rejected for a worse objective.
	 */
	public int skippedD = 0;
	public int cLoop = 0;
	public int dLoop = 0;
	public int success = 0;
	
	
    public dModel dModel;
    public cModel cModel;  
    public cModel[][] subModels; // Table of submodels
    public Population[][] subPopulations; // Table of population clusters
    public double currBestObj = 0;
    public SubsetClusterManager clusterManager;
	
    public int numEvaluations; // Total number of evaluations So far. Max defined in Configuration
    public int cEvals; // Evaluations spent processing Continuous Subsets
    public int dEvals; // Evaluations Spent processing Discrete Subsets
	public int mEvals; // Evaluations Spent Processing Mixed Subsets (Separate for both D and C vars)
	public int genCount; // Generation counter
	
	public int mixedClusters;
	public int mixedMasks;
	int[][] clusterLeaders; // Clusters ID  
	int presetFOS;
	int[] dSolutionsAssignedToClusters;
	
	
	//Initial Setup of a GAMBIT run
	GambitAlgorithm(Configuration configuration){
		conf=configuration;
		numEvaluations=0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount=0;
		fos = new FOS(conf.numCvars, conf.numDvars); // Set a new FOS Structure
		// Number of clusters per mixed subset. It also sets the width of subModels and
		// clusterLeaders in initialization.
		mixedClusters = 2; 
		// Overrides any value given in the Configuration, so the preset FOS below only sets the
		// initial structure when discrete variables exist.
		conf.learnTree = true; // Set to true to have an LTGA run. False = use Pre-set FOS
		// If LTGA is not used for learning, choose a type of FOS defined in presetfos
		//See PresetFOS.java for structure types that have been implemented.
		presetFOS = 9; 
	}
	
	//Runs DSM style processing for Discrete Variable subsets. Random shuffle type is in use here
	public void processDiscreteSubset(int currFOS){
		dLoop++;
        for (int solIndex = 0; solIndex < this.pop.popSize; solIndex++) {
            int[] candidateSolutionD = new int[this.conf.numDvars];
            candidateSolutionD = backupSolutionD(solIndex);
            int donerIndex = determineLTGAdoner(solIndex);
            boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS);
                // When the donor already agrees on every subset variable, no evaluation is spent
                // on this solution.
                if (solutionChange) {
                    applyMaskD(donerIndex, candidateSolutionD, currFOS);
                    double candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD, genCount);
                    double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
                    this.numEvaluations++;
                    this.dEvals++;
                    // Ties are accepted so that solutions can drift across equal-fitness plateaus.
                    // Only the objective decides acceptance; the constraint value is stored but
                    // never compared.
                    if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
                        for (int i = 0; i < pop.dVars; i++) {
                            pop.popD[solIndex][i] = candidateSolutionD[i];
                        }
                        pop.objectiveValues[solIndex] = candidateObjectiveValue;
                        pop.constraintValues[solIndex] = candidateConstraintValue;
                    } else{ 
                        skippedD++;
                    }
                }
        }
	}
	//Runs DSM style processing for Continuous Variable subsets. Uses Merged Distribution Estimation to process all solutions deterministically. 
	public void processContinousSubset(int currFOS, int[] rankIndex){
		this.cLoop++;
        int cSamplesAMS = 0;
        // Order matters: popSelections must be filled before preserveBestSolution copies its first
        // entry into slot 0. The multiplier must be applied before computeParametersForSampling so
        // that sampling uses the scaled covariance.
        makeSelections(rankIndex);						// Select solutions to be used in distribution estimation
        this.cModel.cModelUpdate(this.popSelections, this.genCount);		// Retrieve the working model. This is the cModel.java class
        this.cModel.estimateParameters();				// Estimate distribution mean and covariance		
        preserveBestSolution(rankIndex);				// Preserve the best from previous population across all variables (no masking)
        this.cModel.applyDistributionMultiplier();		// Attempt to expand the distribution tails to explore new solution space/
        this.cModel.computeParametersForSampling();		// recompute inverse cholesky. 
        //Full Multivariate Sampling. Optional AMS is used on each sampling       
        for (int solIndex = 1; solIndex < this.pop.popSize; solIndex++) {
            double[] candidateSolutionC = new double[this.pop.cVars];
            // Rounded down. For example, cAlphaAMS 0.5 and popSize 100 give (int)(0.5*99) = 49
            // solutions that receive AMS each call. AMS is skipped entirely in generation 0.
            int numberAMSsolutions = (int) (this.conf.cAlphaAMS * (this.pop.popSize - 1));
            candidateSolutionC = this.cModel.sampleNewSolution(this.fos.allSubsets[currFOS], prob, this.pop.popC[solIndex], true);
            if (this.genCount > 0 && cSamplesAMS < numberAMSsolutions) {
                candidateSolutionC = this.cModel.applyAMS(this.fos.allSubsets[currFOS], candidateSolutionC, prob, true);
            }	
            double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, this.pop.popD[solIndex], this.genCount);
            double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, this.pop.popD[solIndex]);
            this.numEvaluations++;
            this.cEvals++;
            cSamplesAMS++;
            for (int i = 0; i < this.pop.cVars; i++) {
                pop.popC[solIndex][i] = candidateSolutionC[i];
            }
            pop.objectiveValues[solIndex] = candidateObjectiveValue;
            pop.constraintValues[solIndex] = candidateConstraintValue;
        }
        this.cModel.finishUpdateEntireConModel(this.pop);		// Merge the Sampled Distribution into the working distribution
        rankIndex = this.pop.getRankByFitnessValueIndex();		//Update Rank Index
        double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
        this.currBestObj = best;	
        
        
	}
	
	
	//Main function to run through each generation. Goes through EDA style solutions generation and checks for termination.
	public void run(){
		int terminationStatus = 0;
		initialization();
		terminationStatus = checkTerminationStatus();
		//MAIN LOOP
    
        while(terminationStatus == 0 && numEvaluations < conf.maximumEvalsLimit && pop.checkFitnessVarianceTerminationSinglePopulation() == 0){
        	// The FOS is relearned every generation only when discrete variables exist. Otherwise
        	// the structure loaded in initialization is kept for the whole run.
        	if(conf.learnTree==true && conf.numDvars>0){
        	LinkageTree lt = new LinkageTree(pop);		//Uses the Linkage Tree learning to contruct FOS based on current population
        	int[][] dynamicFOS = parseLinkageTreeFOS(lt);
        	fos.loadFOS(dynamicFOS);	
        	}
        	
        	//Shuffle the subsets before working through. 
            Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
            for (int i = 0; i < fos.numberOfSubsets; i++) {
            	shuffFOS[i] = i; // suffle
            }
            // Arrays.asList is backed by shuffFOS, so shuffling the list gives a random order in
            // which each subset index is visited exactly once per generation.
            List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
            Collections.shuffle(randSeqListFOS);
        	
        //Process everything precisely once       
        for(int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++){
            // Cluster assignment counts are per subset, so they are cleared before each one.
            resetSolAssigmentsCheck(); //reset the solutions counts in each cluster
            int currFOS = randSeqListFOS.get(fosIndex);
            int[] rankIndex = this.pop.getRankByFitnessValueIndex();		// Index of best fitness values to use in continuous processing
        	//Discrete Subset processing 
            if(fos.subsetType[currFOS] == 0){                           // if current subset has only discrete variables
            	processDiscreteSubset(currFOS);		
            }else{                                                                              // continouous domain processing and distribution estimation
            	//Continious Subset processing
                if(fos.subsetType[currFOS] == 1){                           // if current subset has only Continuous variables,                   	
                	processContinousSubset(currFOS, rankIndex);
                    
                // Subsets which contain both discrete and continuous domains
                }else if(fos.subsetType[currFOS] == 2){
                	
                	// Determine which variables are discrete and which are continuous
                    int modelGroupID = fos.mixedMap.get(currFOS);
                    int[] currSubset = fos.allSubsets[currFOS];
                    int countC=0;
                    int countD=0;
                    
                    for (int s = 0; s < currSubset.length; s++) {
                        if(currSubset[s] < conf.numCvars){
                            countC++;
                        }else{
                        	countD++;
                        }
                    }
                    // Ids below numCvars are continuous and the rest are discrete. The two arrays
                    // keep the subset's own order.
                    int []cSubVars = new int[countC];
                    int []dSubVars = new int[countD];
                    int cI=0;
                    int dI=0;
                    for (int s = 0; s < currSubset.length; s++) {
                        if(currSubset[s] < conf.numCvars){
                            cSubVars[cI] = currSubset[s];
                            cI++;
                        }else{
                            dSubVars[dI] = currSubset[s];
                            dI++;
                        }
                    }
                  
                  // Using the best solution as the initial clustering leader, determine the spread of clustering leaders
                  int best = this.pop.getBestObjectiveSolution();
                  // The leaders are chosen from the discrete variables of this subset only,
                  // starting from the current best solution.
                  this.clusterLeaders[modelGroupID] = this.clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars, mixedClusters, conf.numCvars, best);
                  // After finding clustering leaders, loop through cluster leaders, find distance to each solution, generate a sub population
                  //from solutions that are nearest and/or have a good objective value. Generate sub model and update based on new solutions
                  for(int l = 0; l < this.clusterLeaders[modelGroupID].length; l++){
                	  	double[] distanceTo = new double[this.pop.popSize];
                	  	for(int p = 0; p < this.pop.popSize; p++){
                	  		distanceTo[p] = this.clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars, pop.popD[this.clusterLeaders[modelGroupID][l]], pop.popD[p]);
                	  	}
                	  	int[] sortedInd = this.clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
                	  	
                	  	int solToSubPop = (int)(0.35*conf.popSize); // Determine how big each sub pop is going to be
                		// Replaces the value above. For example, cTau 0.35, popSize 100 and
                		// mixedClusters 2 give (int)(2*0.35*100/2) = 35 solutions per cluster.
                		// Clusters can share solutions, and dSolutionsAssignedToClusters counts
                		// how many clusters took each one.
                		solToSubPop = (int)(2.0*conf.cTau*conf.popSize/mixedClusters); // or tdetermine based on Cluster information
                		
                		
                	  	// Generate a new sub popuation from the chosen cluster. Cover pop and get stats from it
                		Population subPop = makeSubPopulation(sortedInd, solToSubPop);	
                		
                		// If first iteration, the model doesn't exist. Set it up and initialize multiplier
                        if(this.genCount == 0 ){
                            subModels[modelGroupID][l] = new cModel(this.conf, subPop, this.genCount);
                            subModels[modelGroupID][l].initializeDistributionMultipliers();
                        }
                        subModels[modelGroupID][l].cModelUpdate(subPop, this.genCount);
                        subModels[modelGroupID][l].estimateParameters();
                        preserveBestSolutionFromSubPop(subPop);
                        subModels[modelGroupID][l].applyDistributionMultiplier();
                        subModels[modelGroupID][l].computeParametersForSampling();
                  }
                  
                  //Sample new solution
                  int cSamplesAMS = 0;
                  int matchedCluster = 0;
                  for (int solIndex = 0; solIndex < this.pop.popSize; solIndex++) {
                      int[] candidateSolutionD = new int[conf.numDvars];
                      double[] candidateSolutionC = new double[this.pop.cVars];
                      int numberAMSsolutions = (int)(this.conf.cAlphaAMS * (this.pop.popSize-1));
                      int donerIndex = determineLTGAdoner(solIndex);			// Determine who the donor it
                      // The cluster is drawn from how often the donor's discrete pattern appears
                      // in each cluster's selection, not from the receiver's.
                      matchedCluster = probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID); //selecting D cluster based on probability donor belongs to the cluster
                      candidateSolutionD = backupSolutionD(solIndex);
                      candidateSolutionC = this.subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob, pop.popC[solIndex], false);
                      applyMaskD(donerIndex, candidateSolutionD, currFOS);
                      if(this.genCount > 0 && cSamplesAMS < numberAMSsolutions){
                    	  //apply AMS to c vars only
                    	  candidateSolutionC = this.subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob, false);
                      }
                      double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, genCount);
                      double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
                      numEvaluations++;
                      mEvals++;
                      cSamplesAMS++;

                      // Discrete and continuous parts are accepted or rejected together, ties
                      // included.
                      if (candidateObjectiveValue <= pop.objectiveValues[solIndex]) {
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
                  // Merge total solution back into main model
                  this.subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
                  rankIndex = this.pop.getRankByFitnessValueIndex();	//Should give rank of subpops worth
                  
                // IF an incorrect subset type appears, Abort the run.
                }else{
                	System.out.println("Error: Unknown subset type. Terminating.");
                	System.exit(0);
                }
                    
            }
        } // End Subset Loop
        terminationStatus = checkTerminationStatus();
        // The value to reach was found, so the loop stops without incrementing genCount.
        if(terminationStatus == 1){
        	break;
        }
        genCount++;
        }
        
        
        success = 0;
        if(terminationStatus==1)
        	success = 1;

        //Some extra small IO code to take out data and print out either for graphing or to track performance
        
        try{
            String fname = "outputLog"+ conf.problemIndex +".dat";
            String content = "";
            // One tab-separated line per run is appended: total variable count, population size,
            // evaluations used.
            content += ""+(conf.numCvars+conf.numDvars)+"\t"+conf.popSize+"\t"+numEvaluations+"\n";
            File file = new File(fname);
            if (!file.exists()) {			
                file.createNewFile();
            }
            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(content);
            bufferWritter.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        try{
            String fname = "success_rate.txt";
            String content = "";
            content += ""+success;
            File file = new File(fname);
            if (!file.exists()) {			
                file.createNewFile();
            }
            // Unlike outputLog, this file and evaluations.txt are overwritten, so they only hold
            // the latest run's result.
            FileWriter fileWritter = new FileWriter(file.getName(),false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(content);
            bufferWritter.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        try{
            String fname = "evaluations.txt";
            String content = "";
            content += ""+numEvaluations;
            File file = new File(fname);
            if (!file.exists()) {			
                file.createNewFile();
            }
            FileWriter fileWritter = new FileWriter(file.getName(),false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(content);
            bufferWritter.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        
        
	}
	
	//Retrieve the learned linkage tree FOS from the learning procedure
	public int[][] parseLinkageTreeFOS(LinkageTree LT){
		int ltMasks = LT.ltLenght;
		int cFullMasks = 1*conf.numCvars;
        int[][] subsets;
        subsets = new int[ltMasks+cFullMasks][];
        
        // The first numCvars entries are one-element subsets. The learned discrete subsets follow
        // them, starting at index numCvars.
        for(int i=0; i<cFullMasks; i++){
        	subsets[i] = new int[]{i};
        }
        
        for(int i=cFullMasks; i<cFullMasks+ltMasks; i++){
            subsets[i] = new int[LT.lt[i-cFullMasks].length];
            for(int j=0; j<LT.lt[i-cFullMasks].length; j++){
                subsets[i][j] = LT.lt[i-cFullMasks][j]+conf.numCvars;		// I am adding conf.numCvars because linkage tree does not differenciate
            }																// bewteen discrete and continuous variables. so consider
        }																	// that all where leant as discrete and adjust them
        return subsets;
	}
	//Load the population with the solutions of MainPOP at the given indexes
	public void loadSubPopulation(int [] indexesToLoad, Population MainPOP){
		// indexesToLoad needs at least conf.popSize entries, and pop must already have that many
		// rows.
		for(int i=0; i<conf.popSize; i++){
			for(int c=0; c<pop.cVars; c++){
				pop.popC[i][c] = MainPOP.popC[indexesToLoad[i]][c];
			}
			for(int d=0; d<pop.dVars; d++){
				pop.popD[i][d] = MainPOP.popD[indexesToLoad[i]][d];
			}
			pop.objectiveValues[i] = MainPOP.objectiveValues[indexesToLoad[i]];
			pop.constraintValues[i] = MainPOP.constraintValues[indexesToLoad[i]];
		}
	}
	
    //Generate the problem specified by problemIndex
	public void initialization(){

		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
		
        // set up the fos
        switch(presetFOS){

            case 0: // univariate FOS
                fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 1: // univariate all = d -> C -> mixed
                fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 2: //mixed FOS with at least one mixed subset
                fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars,conf.numDvars) );
                break;
            case 3: // Fully Linked per domain structure. Full LT for C, Full LT for D, Fully Mixed. 
                fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 4: //fully trap Set TF5
                fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars, conf.numDvars));
                break;
            case 5: //Mixed Trap TF5
                fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars, conf.numDvars));
                break;
            case 6:  //Mixed Pair TF5
                fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars, conf.numDvars));
                break;
            case 7: //Mixed (4,4) Trap TF5
                fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars, conf.numDvars));
                break;
            case 8: //Symm
                fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars));
                break;                
            case 9: //FOS read from file
                // presetFOS is 9 as set in the constructor, so by default the starting structure
                // is read from file.
                fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars));
                break;
            // An unknown preset leaves the FOS as constructed.
            default:
                break;
        
     }
     
		
        pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);
        this.dSolutionsAssignedToClusters = new int[conf.popSize];
        resetSolAssigmentsCheck();
        popSelections = new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);
        cModel = new cModel(conf, popSelections, genCount);
        cModel.initializeDistributionMultipliers();
        this.clusterManager = new SubsetClusterManager();
        this.mixedMasks = fos.countMixedMasks();
        // One row of submodels per mixed subset and one column per cluster; determineDonorCluster
        // must return an index below mixedClusters.
        this.subModels = new cModel[this.mixedMasks][this.mixedClusters];
        int[] subModelIDs = fos.mixedSubsetID;
        this.clusterLeaders = new int[mixedMasks][this.mixedClusters];

	}
	
	//Probabilistic Cluster Matching Method 
	// Based on the number of cluster leaders (MixedClusters, varible instead of hard coding) 
	// Go through the cluster and determine the probability the donor solution has the SAME variable values
	// The donor B solution is determiend solely by looking at the D variable in the current subset
	// Once the chance each cluster contains the donor is determined, the actual
	// cluster match is randomly determined based on the CHANCES that the situation to match occurs
	// 
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID){
		int matchedCluster = 0;
		double[] clusterOccurenceFraction = new double[this.mixedClusters];		// The probability stuff. used for col/row sums
		int[] toMatch = new int[subsetVars.length];								// Donor solutions discrete values
		//Retrieve discrete values
		for(int i=0; i<toMatch.length; i++){
			// Subset variable ids count continuous variables first, so subtracting numCvars gives
			// the column in popD. subsetVars must hold only discrete ids here.
			toMatch[i] = this.pop.popD[donorIndex][subsetVars[i]-this.conf.numCvars];
		}
		
		// Roll through each cluster, count number of occurences in each mask variable in subset
		for(int i=0; i<this.mixedClusters; i++){
			int occurencesOfMask = 0;
			int clusterPopSize = this.subModels[modelGroupID][i].popSel.popSize;
			for(int j=0; j<clusterPopSize; j++){ 
				boolean maskMatch = true;
				// rool through each pair of donor var and this subsolutions var for each solution in cluster
				//mask only if all are true. element wise	
				for(int maskI=0; maskI < toMatch.length; maskI++){
					int sameCheckVal = this.subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-this.conf.numCvars];
					if(toMatch[maskI] != sameCheckVal){
						maskMatch = false;
						break;
					}
				}
				if(maskMatch == true){
					occurencesOfMask+=1;
				}
			}
			// Fraction of this cluster's selected solutions whose discrete values equal the
			// donor's on every subset variable. For example, 7 exact matches in a cluster of 35
			// gives 0.2. The fractions need not sum to 1.
			clusterOccurenceFraction[i] = ((double)occurencesOfMask)/((double)clusterPopSize);	
		}
		
		//Determine the actual cluster it matches to based on the CHANCE the masks occur in each cluster
		//this also has special cases for if the donor is not in any cluster 
		// in such a case the match is made at random.
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);
		return matchedCluster;
	}
	
	// Determiens a cluster based on the row and col chances it occured
	int determineDonorCluster(double[] clusterChances){
		int clusters = clusterChances.length;
		double minRange = 0;
		double maxRange = 0;
		
		// Generate a probability range
		for(int i=0; i<clusters; i++){
			maxRange+=clusterChances[i];
		}
		
		//Roll a random double in the range of the max range
		double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();
		int fromCluster = 0;
		double probRange = 0.0;
		boolean foundC = false;
		
		//loop through the clutsers to see where that value lies within prob range.
		//keep adding together rows and cols values of cluster arrays as it goes. 
		for(int c=0; c<clusters; c++){
			probRange = (probRange+clusterChances[c]);
			if(inRangeRand < probRange){
				fromCluster = c;
				foundC = true;
				break;
			}
		}
		//No cluster was hit (e.g. all chances are zero): pick a random cluster
		if(foundC!=true){
			// Counts how often no cluster could be matched on probability.
			notCluster+=1;
			return StaticFunctions.rand.nextInt(clusters);
		}
		return fromCluster;
	}
	
	void initializeSubmodels(){
		int mixedMasks = fos.countMixedMasks();		// Retrieve the number of mixed masks
		for(int i=0; i<mixedMasks; i++){
			int subID = fos.mixedSubsetID[i];
			int[] maskVars = fos.allSubsets[subID];	//Retrieve the variables of the mixed subset
			int[] clusterIndexes = new int[mixedClusters];
		}		
	}
	
	//Random Initialization of the population
	void initAndEvalRandomPopulation(){
		for(int j = 0; j < conf.popSize; j++){

            for(int k = 0; k < conf.numCvars; k++){
                // Uniform in [lower, upper) for each continuous variable. Discrete variables are
                // binary 0 or 1.
                pop.popC[j][k] = prob.getUserLowerRangeBound(k)+
                        (prob.getUserUpperRangeBound(k)-prob.getUserLowerRangeBound(k))*StaticFunctions.rand.nextDouble();
            }
            for(int disc = 0; disc < conf.numDvars; disc++){
                pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);
            }

            // then evaluate the objective function and store function values
            this.pop.objectiveValues[j] = prob.evaluateObjectiveFunction(this.pop.popC[j], this.pop.popD[j], genCount);
            this.pop.constraintValues[j] = prob.evaluateConstraintFunction(this.pop.popC[j], this.pop.popD[j]);
            // Initial evaluations count toward numEvaluations but toward none of the per-domain
            // counters.
            this.numEvaluations++;
            
        }
		
	}
	
	//Checks for Value to Reach. If extra termination is needed (eval limit, stagnation) it is added here
	public int checkTerminationStatus(){
		
		int terminated = 0;
        terminated = foundVTR();		// OUr VtR is not really properly used here. it is checking for optimum value based on prob given.
        return terminated;
		
	}
	
	//Returns 1 if the best objective value is within 1e-9 of the problem's optimum
	public int foundVTR(){
		double rangeToReach = this.prob.getOptimum();
        double best = this.pop.objectiveValues[this.pop.getBestObjectiveSolution()];
        // Absolute tolerance, so it only works for problems whose optimum is known. It returns 1
        // when reached, 0 otherwise.
        if(Math.abs(best-rangeToReach)<1e-9){
            return 1;
        }
        return 0;
	}
	
	//Determines who the donor is for the discrete processes. 
	//DSM Style. Donor of solution at index solIndex selected.
	public int determineLTGAdoner(int solIndex){
	       // Draws until the donor differs from the receiver. popSize must be at least 2,
	       // otherwise this never terminates.
	       int donorIndex = solIndex;
	        while(donorIndex == solIndex){
	            donorIndex = StaticFunctions.rand.nextInt(this.pop.popSize);
	        }
		return donorIndex;         
	 }
	
	// Check that the donor solution does differ from the origin it will mask. No point in continuing otherwise
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex){
        boolean isChanged = false;
        for(int fosVar = 0; fosVar < this.fos.allSubsets[fosIndex].length; fosVar++){
            int varToMask = this.fos.allSubsets[fosIndex][fosVar];
            // Assumes every variable in this subset is discrete; a continuous id would give a
            // negative index after subtracting numCvars.
            if(this.pop.popD[solIndex][varToMask-conf.numCvars] != this.pop.popD[donerIndex][varToMask-conf.numCvars]){
                isChanged = true;
                break;
            }
        }
        return isChanged;
	}
	//Backup the current solutions discrete vairables. 
	public int[] backupSolutionD(int solIndex){
		// A fresh copy, so masking does not touch the population until the candidate is accepted.
		int [] solBackupD;
		solBackupD = new int[this.pop.dVars];
        for (int i = 0; i < this.pop.dVars; i++) {
        	solBackupD[i] = this.pop.popD[solIndex][i];
        }
		return solBackupD;	
	}
	//MASK the solution with the given donor
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex){
        for(int fosVar = 0; fosVar < this.fos.allSubsets[fosIndex].length; fosVar++){
            int varToMask = this.fos.allSubsets[fosIndex][fosVar];
            // Continuous positions of a mixed subset are skipped; only discrete values are copied
            // from the donor.
            if(varToMask >= conf.numCvars){	//assume we are masking only discrete variables in this case
	               solToMask[varToMask-conf.numCvars] = this.pop.popD[donerIndex][varToMask-conf.numCvars];
	        }
        }
	}
	// Generate a selection of population to generate the distribution model from
	public void makeSelections(int[] rankIndex){
		int sorted[] = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		//Nothing is selected when the last candidate's rank is zero
        if(rankIndex[sorted[this.conf.cSelectionSize-1]] == 0) {
            return;
        }
        for (int i = 0; i < this.conf.cSelectionSize; i++) {
            for (int j = 0; j < this.conf.numCvars; j++) {
               this.popSelections.popC[i][j] = this.pop.popC[sorted[i]][j];
            }
            for (int dv = 0; dv < this.conf.numDvars; dv++) {
                this.popSelections.popD[i][dv] = this.pop.popD[sorted[i]][dv];
            }
           this.popSelections.objectiveValues[i] = this.pop.objectiveValues[sorted[i]];
           this.popSelections.constraintValues[i] = this.pop.constraintValues[sorted[i]];
        }
	}
	
	/**
	 * numToSub must not exceed orderedIndexes.length. Each copied index is also counted in
	 * dSolutionsAssignedToClusters.
	 */
	public Population makeSubPopulation(int[] orderedIndexes, int numToSub){
        Population subPop = new Population(numToSub,conf.numCvars,conf.numDvars);
		//sub pop
        for (int i = 0; i < numToSub; i++) {
            for (int j = 0; j < this.conf.numCvars; j++) {
            	subPop.popC[i][j] = this.pop.popC[orderedIndexes[i]][j];
            }
            for (int dv = 0; dv < this.conf.numDvars; dv++) {
            	subPop.popD[i][dv] = this.pop.popD[orderedIndexes[i]][dv];
            }
            subPop.objectiveValues[i] = this.pop.objectiveValues[orderedIndexes[i]];
            subPop.constraintValues[i] = this.pop.constraintValues[orderedIndexes[i]];
            this.dSolutionsAssignedToClusters[orderedIndexes[i]]+=1;
        }		
        return subPop;
	}
	
	public void resetSolAssigmentsCheck(){
		for(int i=0; i < this.dSolutionsAssignedToClusters.length; i++){
			this.dSolutionsAssignedToClusters[i] = 0;
		}		
	}
	
	public void preserveBestSolution(int[] rankIndex){
		StaticFunctions.mergeSort(rankIndex, rankIndex.length);
        for (int k = 0; k < this.pop.cVars; k++) {
        	this.pop.popC[0][k] = this.popSelections.popC[0][k];
        }
        for (int dv = 0; dv < this.pop.dVars; dv++) {
        	this.pop.popD[0][dv] = this.popSelections.popD[0][dv];
        }
        // This re-evaluation is not counted in numEvaluations or cEvals. Slot 0 is overwritten
        // whether or not the selected solution is better.
        this.pop.objectiveValues[0] = this.prob.evaluateObjectiveFunction(this.popSelections.popC[0], this.popSelections.popD[0], this.genCount);
        this.pop.constraintValues[0] = this.popSelections.constraintValues[0];
        this.currBestObj = this.pop.objectiveValues[0];
	}
	
	public void preserveBestSolutionFromSubPop(Population subPop){
		int compIndex = 0;
		// Strict comparison: on a tie the current slot 0 is kept. Slot 0 is the same slot that
		// continuous processing treats as elite.
		if(subPop.objectiveValues[compIndex] < this.pop.objectiveValues[compIndex]){
			for(int k=0; k < this.pop.cVars; k++){
				this.pop.popC[compIndex][k] = subPop.popC[compIndex][k];
			}
	        for (int dv = 0; dv < this.pop.dVars; dv++) {
	        	this.pop.popD[compIndex][dv] = subPop.popD[compIndex][dv];
	        }
	        this.pop.objectiveValues[compIndex] = this.prob.evaluateObjectiveFunction(subPop.popC[compIndex], subPop.popD[compIndex], this.genCount);
	        this.pop.constraintValues[compIndex] = subPop.constraintValues[compIndex];
		}
	}
	
}
