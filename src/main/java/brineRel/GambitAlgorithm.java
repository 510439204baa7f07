package brineRel;

import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import problems.AbstractProblem;
import problems.BrackProblem;
import problems.BrackWithDiscreteProblem;
import problems.ProblemFactory;

/**
 * Evolutionary search over mixed continuous and discrete variables. Each subset of the FOS is
 * handled by a continuous model, by donor masking, or by cluster sub-models.
 */
public class GambitAlgorithm{
	public Population pop;//The main population
	public Population popSelections;//Solution selections for updating model
	public Population[] popSelectionsCluster;//Solution selections for updating model
	public AbstractProblem prob;
	public Configuration conf;
	public FOS fos;
	public int notCluster = 0;//Counts roulette cluster picks that fell back to a random cluster
	public int skippedD = 0;
	public int cLoop = 0;
	public int dLoop = 0;
	public int success = 0;
	public dModel dModel;
	public cModel cModel;
	/**
	 * Indexed by the mixed subset's group id, then by cluster.
	 */
	public cModel[][] subModels;//cModel[motifs][clusters] - the motif-cluster object array containing cModels for each motif cluster
	public Population[][] subPopulations;//Population[motifs][clusters] - the motif-cluster object array containing populations for each motif cluster
	public double currBestObj = 0;
	public SubsetClusterManager clusterManager;
	public int numEvaluations;
	public int cEvals;
	public int dEvals;
	public int mEvals;
	public int genCount;
	public int mixedClusters;
	public int mixedMasks;
	int clusterLeaders[][];
	int presetFOS;
	
	
	/**
	 * Scale for the penalty term. It is set to 1.0 at first use when still 0.0, so the divisor is
	 * not zero.
	 */
	double worstTrueCon = 0.0;
	
	/**
	 * Per solution, the number of sub-populations it was copied into. It is reset for each subset.
	 */
	int[] dSolutionsAssignedToClusters;
	double penMult;
	
	/**
	 * Forces learnTree on and uses the univariate preset FOS. The number of clusters per mixed
	 * mask comes from conf.kClusters.
	 */
	GambitAlgorithm(Configuration configuration){
		this.conf = configuration;
		this.numEvaluations = 0;
		this.cEvals = 0;
		this.dEvals = 0;
		this.mEvals = 0;
		this.genCount = 0;
		//Initialize the FOS
		this.fos = new FOS(conf.numCvars, conf.numDvars);
		
		this.mixedClusters =  conf.kClusters;

		this.conf.learnTree = true;
		presetFOS = 0;
		
	}
	
	public void processDiscreteSubset(int currFOS){
		//Loop on population
		
		this.dLoop++;
		for(int solIndex =0; solIndex < pop.popSize; solIndex++){	
			int[] candidateSolutionD = new int[conf.numDvars];
			// A copy, so masking never touches the population unless the candidate is accepted.
			candidateSolutionD = backupSolutionD(solIndex);	
			int donerIndex = this.determineLTGAdoner(solIndex);
			//check if masking will have an affect								
			boolean solutionChange = this.checkLTGAmask(solIndex, donerIndex, currFOS);
			if(solutionChange){
				//MasK
				this.applyMaskD(donerIndex, candidateSolutionD, currFOS);
				//Evaluate 
				double candidateObjectiveValue = -999.0;
				double candidateConstraintValue = -999.0;
				double candidateTrueConstraintValue = -999.0;
				
				// Problem 1002 has only continuous variables, so reaching a discrete subset means
				// the FOS does not match the problem.
				if(conf.problemIndex==1002){
					//Branchy Prblem only expects continous variables - if we are here there are discrete variables in the problem ettting
					System.out.println("ERROR: A discrete subset encountered for a purly continous BRANCHY problem. Possibly Incorrect FOS Settings?");
					System.exit(1);
				}
				else if(conf.problemIndex==1003){
					
					double[] tempObj = new double[1];
					double[] tempCon = new double[1];
					tempObj[0] = -999.0;
					tempCon[0] = -999.0;
					((BrackWithDiscreteProblem)prob).evaluateBrachytherapyTreatmentPlan(pop.popC[solIndex], candidateSolutionD, cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume, conf.dynamic_constraint_violation_evaluation, conf.dynamic_dtmr_constraint_evaluation, conf);
					candidateObjectiveValue = tempObj[0];
					candidateConstraintValue = tempCon[0];
					candidateTrueConstraintValue = tempCon[0];
					
					
					if(conf.usePenaltyMethod != false) {
						candidateTrueConstraintValue = candidateConstraintValue;
						if(worstTrueCon == 0.0) {
							worstTrueCon = 1.0; //Avoid floating point issues
						}
						// Penalty method: the constraint violation is folded into the objective,
						// scaled by 1/(penMult*worstTrueCon). The constraint is then zeroed, so
						// later comparisons see only the objective. For example, a violation of
						// 2.0 with penMult 10 and worstTrueCon 1.0 adds 0.2. The unscaled
						// violation is kept in trueConstraintValues, and penMult must be nonzero.
						candidateObjectiveValue = candidateObjectiveValue +  (candidateConstraintValue / (penMult*worstTrueCon)) ;
						candidateConstraintValue = 0.0;
					}
					
				}
				else{
					// For other problems, objective and constraint come from separate calls, and
					// the objective receives the generation count.
					candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD, this.genCount);
					candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				}
				
				this.numEvaluations++;
				this.dEvals++;

				// A discrete candidate replaces the current solution only when both are feasible
				// (constraint exactly 0.0) and the candidate has better fitness, so an infeasible
				// solution is never replaced in this step. Under the penalty method both
				// constraints are 0.0, so this reduces to the fitness comparison.
				if(pop.constraintValues[solIndex] == 0.0 && candidateConstraintValue == 0.0 && pop.betterFitness(candidateObjectiveValue, candidateConstraintValue, pop.objectiveValues[solIndex], pop.constraintValues[solIndex]) == true ){
					for(int i =0; i < pop.dVars; i++){
						pop.popD[solIndex][i] = candidateSolutionD[i];
					}
					pop.objectiveValues[solIndex] = candidateObjectiveValue;
					pop.constraintValues[solIndex] = candidateConstraintValue;
					pop.trueConstraintValues[solIndex] = candidateTrueConstraintValue;
				}else{
					skippedD++;
				}
				
			}
			else{
				//Performance does not change - wont bother evaluting
			}
		}		
	}
	
	public void processContinousSubset(int currFOS, int[] rankIndex){
		//Continous variables
		rankIndex = pop.getRankByFitnessValueIndex();
		
		this.cLoop++;
		int cSamplesAMS=0;
		
		// The order matters: select, update and estimate the model, preserve the best into slot 0,
		// and only then widen the standard deviation. Sampling must come after all four.
		this.makeSelections(rankIndex);
		this.cModel.cModelUpdate(popSelections, genCount,false);//Update cModel
		this.cModel.estimateParameters();//Estimate model parameters
		preserveBestSolution(rankIndex);//Preserve the best solution
		this.cModel.applyDistributionMultiplier();//Apply the distribution factor to widen the stdv
		
		//evaluate a set of solutions on the current subset
		for(int solIndex =1; solIndex < pop.popSize; solIndex++){	
			double[] candidateSolutionC = new double[pop.cVars];
			// The first numberAMSsolutions samples of each pass get the AMS shift. For example,
			// cAlphaAMS 0.5 with popSize 101 gives (int)(0.5 * 100) = 50.
			int numberAMSsolutions = (int)(conf.cAlphaAMS * (int)(pop.popSize-1));
			candidateSolutionC = cModel.sampleNewSolution(this.fos.allSubsets[currFOS], prob, pop.popC[solIndex],true);//Sample new solution
			// AMS needs a previous generation, so it is applied only from genCount 1 on.
			if(genCount > 0){
				if(cSamplesAMS < numberAMSsolutions){
					candidateSolutionC = cModel.applyAMS(this.fos.allSubsets[currFOS], candidateSolutionC, prob,true);//AMS step
					cSamplesAMS++;
				}			
			}else{
				//In model 0 (first generation) we don't do AMS
			}
			//evaluate solution
			double candidateObjectiveValue = -999.0;
			double candidateConstraintValue = -999.0;
			double candidateTrueConstraintValue = -999.0;
			
			if(conf.problemIndex==1002){
				double[] tempObj = new double[1];
				double[] tempCon = new double[1];
				tempObj[0] = -999.0;
				tempCon[0] = -999.0;
				((BrackProblem)prob).evaluateBrachytherapyTreatmentPlan(candidateSolutionC, cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume, conf.dynamic_constraint_violation_evaluation, conf.dynamic_dtmr_constraint_evaluation, conf);
				candidateObjectiveValue = tempObj[0];
				candidateConstraintValue = tempCon[0];
				// The violation is recorded before any penalty is folded into the objective.
				candidateTrueConstraintValue = tempCon[0];

				if(conf.usePenaltyMethod != false) {
					candidateTrueConstraintValue = candidateConstraintValue;
					if(worstTrueCon == 0.0) {
						worstTrueCon = 1.0; //Avoid floating point issues
					}
					candidateObjectiveValue = candidateObjectiveValue +  (candidateConstraintValue / (penMult*worstTrueCon)) ;
					candidateConstraintValue = 0.0;
				}
				
			}
			else if(conf.problemIndex == 1003){
				//Hybird Learning its needs to be fed with the D init
				double[] tempObj = new double[1];
				double[] tempCon = new double[1];
				tempObj[0] = -999.0;
				tempCon[0] = -999.0;
				((BrackWithDiscreteProblem)prob).evaluateBrachytherapyTreatmentPlan(candidateSolutionC, pop.popD[solIndex], cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume, conf.dynamic_constraint_violation_evaluation, conf.dynamic_dtmr_constraint_evaluation, conf);
				candidateObjectiveValue = tempObj[0];
				candidateConstraintValue = tempCon[0];
				candidateTrueConstraintValue = tempCon[0];

				if(conf.usePenaltyMethod != false) {
					candidateTrueConstraintValue = candidateConstraintValue;
					if(worstTrueCon == 0.0) {
						worstTrueCon = 1.0; //Avoid floating point issues
					}
					candidateObjectiveValue = candidateObjectiveValue +  (candidateConstraintValue / (penMult*worstTrueCon)) ;
					candidateConstraintValue = 0.0;
				}
				
				
			}
			else{
				candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, pop.popD[solIndex], this.genCount);
				candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);					
			}
				
			this.numEvaluations++;
			this.cEvals++;
			
			//Always replace because of AMS
			for(int i =0; i < pop.cVars; i++){
				pop.popC[solIndex][i] = candidateSolutionC[i];
			}
			
			pop.objectiveValues[solIndex] = candidateObjectiveValue;
			pop.constraintValues[solIndex] = candidateConstraintValue;
			pop.trueConstraintValues[solIndex] = candidateTrueConstraintValue;
		}
		// The model is updated from the whole population after all samples replaced their
		// solutions.
		this.cModel.finishUpdateEntireConModel(pop);//Update cModel with entire population
		rankIndex = pop.getRankByFitnessValueIndex();
		double best = pop.objectiveValues[pop.getBestSolutionConstraintDomination()];
		currBestObj = best;		
	}

	//Nearest-neighbour (digamma based) estimate of the mutual information between each discrete and each continuous variable
	public double[][] calculateDigammaMI(){
		double MI_neighbour[][] = new double[this.pop.dVars][this.pop.cVars];
		double MI[][] = new double[this.pop.dVars][this.pop.cVars];
		double truMI=0.0;
		
		// Number of neighbours in the estimator.
		int k = 3;
		
		for(int i = 0; i < this.pop.dVars; i++){

			
			int size0 = 0;
			int size1 = 0;
			
			//Count occurences of 0 and 1 
			for(int count = 0; count < this.pop.popSize; count++){
				if(this.pop.popD[count][i] == 0){
					size0++;
				}else{
					size1++;
				}
			}
			
			for(int j = 0; j < this.pop.cVars; j++){
				
				//Keep positions of D
				double[][] dist_j_for_i_0 = new double[size0][2];//0 == D<j> data, 1 == Pop location
				double[][] dist_j_for_i_1 = new double[size1][2];
				
				//Load a temp array
				int index0 = 0;
				int index1 = 0;
				for(int sub=0; sub < this.pop.popSize; sub++){
					if(this.pop.popD[sub][i] == 0){
						dist_j_for_i_0[index0][0] = this.pop.popC[sub][j];
						dist_j_for_i_0[index0][1] = sub;
						index0++;
					}else{
						dist_j_for_i_1[index1][0] = this.pop.popC[sub][j];
						dist_j_for_i_1[index1][1] = sub;
						index1++;
					}
					
				}				
				
				double MI_ij = 0.0;
				double I_ij_p;
				int MI_N = 0;
				double MI_Nx = 0.0;
				double MI_k = 0.0;
				double MI_m = 0.0;
				double occurence;
				double k_ONE_0 = 0.0;
				double k_ONE_1 = 0.0;	
					
				//Loop through each datapoint for the paricular subsets (i,j)
				for(int p = 0; p < this.pop.popSize; p++){
					int k_ONE = 0;
					boolean is0 = false;
					double origin;
					if(this.pop.popD[p][i] == 0){
						is0=true;
						origin = this.pop.popC[p][j];;
					}else{
						is0=false;						
						origin = this.pop.popC[p][j];;
					}
					//Determine distance to its k neightbour. Only look in partition it is involed in.
					double gapList[];
					if(is0){
						gapList =  new double[size0];				
					}else{
						gapList =  new double[size1];				
					}
					
					boolean notEnoughPoints = false;
					double currentSmallestGap;
					// Fewer than two points in the partition means there is no neighbour, so the
					// point is flagged and fixed digamma terms are used below.
					if(is0 && size0 > 1){//Zero partition
						k_ONE = Math.min(k, size0-1);
						//Initialise
						currentSmallestGap = Math.abs(origin - dist_j_for_i_0[0][0]);
						//Make sure initialisationis not the origin
						if(p == dist_j_for_i_0[0][1]){
							//Set it as the second one in the list
							currentSmallestGap = Math.abs(origin - dist_j_for_i_0[1][0]);
						}
						//Loop though
						for(int q = 0; q < size0; q++){
							double gap = Math.abs(origin - dist_j_for_i_0[q][0]);
							gapList[q] = gap;
							//If its the origin dont bother 
							if(dist_j_for_i_0[q][1] != p){
								//If this gap is smaller, make it the currently smallest gap
								if(gap < currentSmallestGap){
									currentSmallestGap = gap;
									double pos = dist_j_for_i_0[q][1];
								}
							}	
						}									
					}else if(!is0 && size1 > 1){//One partition
						k_ONE = Math.min(k, size1-1);
						//Initialise
						gapList =  new double[size1];
						currentSmallestGap = Math.abs(origin - dist_j_for_i_1[0][0]);
						//Make sure initialisationis not the origin
						if(p == dist_j_for_i_1[0][1]){
							//Set it as the second one in the list
							currentSmallestGap = Math.abs(origin - dist_j_for_i_1[1][0]);
						}
						//Loop though
						for(int q = 0; q < size1; q++){
							double gap = Math.abs(origin - dist_j_for_i_1[q][0]);
							gapList[q] = gap;
							//If its the origin dont bother 
							if(dist_j_for_i_1[q][1] != p){
								//If this gap is smaller, make it the currently smallest gap
								if(gap < currentSmallestGap){
									currentSmallestGap = gap;
									double pos = dist_j_for_i_1[q][1];
								}
							}	
						}
					}else{
						//k_ONE is just set to 0 so it can be defined
						k_ONE = 0;
						notEnoughPoints = true;
						currentSmallestGap =0;
					}
					//Determine the kth smallest distance
					Arrays.sort(gapList);
					//Default setting
					if(notEnoughPoints == false){
						// gapList holds the distance to every member of the point's own partition,
						// including the point itself at distance 0, so after sorting, gapList[k]
						// is the k-th nearest other point. For example, with k = 3 and sorted gaps
						// [0, 0.1, 0.3, 0.5, 0.9], the radius is 0.5. When the partition has k
						// points or fewer, the largest gap is used instead.
						if(k >= gapList.length){
							currentSmallestGap=gapList[gapList.length-1];
						}else{
							currentSmallestGap=gapList[k];
						}	
					}
					

					//Iterate through all calls and look for datapoints within distance
					double rangeTop = origin + currentSmallestGap - 0.000000001;
					double rangeBottom = origin - currentSmallestGap + 0.000000001;
					
					int m = 0;
					int m_total = 0;
					int n_total = 0;
					//Loop through population and count
					for(int countM = 0; countM < this.pop.popSize; countM++){
						if(this.pop.popC[countM][j] < rangeTop && this.pop.popC[countM][j] > rangeBottom){
							m++;
						}
					}
					//Avoid digamma(0)
					if(m==0){
						m = 1;
					}
					
					double p_fraction;
					//Expected (True)
					if(is0){
						occurence = size0;
						p_fraction = (1.0*size0/(size0+size1));
					}else{
						occurence = size1;
						p_fraction = (1.0*size1/(size0+size1));
					}				
		
					//Expected value and observerd form
					I_ij_p = org.apache.commons.math3.special.Gamma.digamma(pop.popSize) - org.apache.commons.math3.special.Gamma.digamma(occurence) + org.apache.commons.math3.special.Gamma.digamma(k) - org.apache.commons.math3.special.Gamma.digamma(m);
					
					if(notEnoughPoints){
						I_ij_p = org.apache.commons.math3.special.Gamma.digamma(pop.popSize) - org.apache.commons.math3.special.Gamma.digamma(occurence) + org.apache.commons.math3.special.Gamma.digamma(k) - org.apache.commons.math3.special.Gamma.digamma(4.0) ;
					}
					
					MI_ij += I_ij_p;
					
					if(notEnoughPoints){
						if(is0){
							MI_m += org.apache.commons.math3.special.Gamma.digamma(2*size0);
						}else{
							MI_m += org.apache.commons.math3.special.Gamma.digamma(2*size1);
						}
						
					}else{
						MI_m += org.apache.commons.math3.special.Gamma.digamma(m);
					}
					
					// Only the last point seen in each partition sets these. All points in a
					// partition share min(k, size-1), so any of them gives the same value.
					if(is0){
						k_ONE_0 = k_ONE;
					}else{
						k_ONE_1 = k_ONE;
					}
				}
				
				
				
				double p_f0 = 1.0*size0/(size0+size1);
				double p_f1 = 1.0*size1/(size0+size1);
				
				boolean converged = false;
				// If every solution shares the same value of variable i, there is no information
				// to measure, so the entry is forced to 0.
				if(p_f0 == 1 || p_f1 == 1){
					converged = true;
				}
				
				//MI calc;
				MI_Nx = p_f0*org.apache.commons.math3.special.Gamma.digamma( p_f0* (size0+size1)) + p_f1*org.apache.commons.math3.special.Gamma.digamma(p_f1* (size0+size1)) ;
				
				
				
				
				MI_k = p_f0*org.apache.commons.math3.special.Gamma.digamma(Math.max(k_ONE_0,1)) + p_f1*( org.apache.commons.math3.special.Gamma.digamma(Math.max(k_ONE_1,1)) );
				
				//KSG 1 Calculation
				MI[i][j] = MI_ij/this.pop.popSize;
				
				//KSG 2 Calculation
				truMI = org.apache.commons.math3.special.Gamma.digamma(this.pop.popSize) - MI_Nx + MI_k  - (MI_m/this.pop.popSize);


				
				MI_neighbour[i][j] = truMI;
				


				if(converged){
					MI_neighbour[i][j] = 0;
				}			
			}
		}

		return MI_neighbour;				
	}
	
	
	public void run(){
		
		System.out.println("NOTUSED");
		System.exit(1);
		
		
		//Set intiial flags
		int terminationStatus = 0;
		//Initializtion
		initialization(this.prob);
		
		terminationStatus = checkTerminationStatus();
		while(terminationStatus==0 && this.numEvaluations < conf.maximumEvalsLimit && pop.checkFitnessVarianceTerminationSinglePopulation() == 0 ){	
			if(conf.learnTree && conf.numDvars > 0){
				//Generate the linkageTree
				LinkageTree lt = new LinkageTree(this.pop);
				
				//Generate the mixed MI and mixed masks
				double[][] mixedMI = this.calculateDigammaMI();
				double[][] mMI =  new double[mixedMI[0].length][mixedMI.length];
				for(int i =0; i < mixedMI.length; i++){
					for(int j =0; j < mixedMI[0].length; j++){
						mMI[j][i] = mixedMI[i][j];
					}
				}
			
				MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
				int[][] mixedMasksToAdd = mdl_allmixed.neighborBasedMixedMasks(mMI, this.pop.cVars, this.pop.dVars, this.pop);
				
				//Parse the new FOS structure and append the mixed masks		
				int[][] dynamicFOS = parseLinkageTreeFOS(lt);//To parse with the linkage tree
				int[][] dynamicAppenedFOS = appendFOSwithMixedMasks(dynamicFOS,mixedMasksToAdd);
				fos.loadFOS(dynamicAppenedFOS);
				
			}							
			
			//Some initialisationTasks for the sub models
			//Determine number of mixed masks				
			this.clusterManager = new SubsetClusterManager();
			this.mixedMasks = fos.countMixedMasks();		
			
			this.subModels = new cModel[mixedMasks][mixedClusters];//The cDistributions of the subsets
			int[] subModelIDs = fos.mixedSubsetID;//A map for to get the mixed masks order 
			
			clusterLeaders = new int[mixedMasks][mixedClusters];//keep track of the cluster leaders per mask by solution index
			
			//Loop through subsets in random order
			Integer shuffFOS[] = new Integer[fos.numberOfSubsets];
			for(int i =0; i < fos.numberOfSubsets; i++){
				shuffFOS[i] = i;
			}
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			Collections.shuffle(randSeqListFOS);
			
			
	    	for(int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++){
	    		resetSolAssigmentsCheck();
	    		int currFOS = randSeqListFOS.get(fosIndex);
	    		//check subSetType
	    		int[] rankIndex = pop.getRankByFitnessValueIndex();
	    		if(fos.subsetType[currFOS] == 0){
	    			processDiscreteSubset(currFOS);
	    		}else if(fos.subsetType[currFOS] == 1){
	    			processContinousSubset(currFOS, rankIndex);
	    		}else if(fos.subsetType[currFOS] == 2){
	    		//Mixed subsets
	    			//Determine the subset id 
	    			int modelGroupID = fos.mixedMap.get(currFOS);
	    			int[] currSubset = this.fos.allSubsets[currFOS];
	    			
	    			//Get number of Cs and Ds in the mask
	    			int countC = 0;
	    			int countD = 0;
	    			for(int s = 0; s < currSubset.length; s++){
	    				if(currSubset[s] < conf.numCvars){
	    					countC++;
	    				}else{
	    					countD++;
	    				}
	    			}
	    			//Resize the new mixedSubset
	    			int cSubVars[] = new int[countC];
	    			int dSubVars[] = new int[countD];
	    			//Put the subset information in their respective ordered arrays
	    			int cI = 0;
	    			int dI = 0;
	    			for(int s = 0; s < currSubset.length; s++){
	    				if(currSubset[s] < conf.numCvars){
	    					cSubVars[cI] = currSubset[s];
	    					cI++;
	    				}else{
	    					dSubVars[dI] = currSubset[s];
	    					dI++;
	    				}
	    			}
	    			
	    			int best = pop.getBestSolutionConstraintDomination();

	    			clusterLeaders[modelGroupID] = this.clusterManager.greedyScatteredSubsetSelectionD(this.pop.popD, dSubVars, this.mixedClusters, this.conf.numCvars,best);
	        		for(int l = 0; l < clusterLeaders[modelGroupID].length; l++){
	        			//Calculate the distances
	        			double[] distanceTo = new double[this.pop.popSize];
	        			for(int p = 0; p < this.pop.popSize; p++){        				
	        				distanceTo[p] = this.clusterManager.calculateSubHammingDistance(dSubVars, this.conf.numCvars, this.pop.popD[clusterLeaders[modelGroupID][l]], this.pop.popD[p]);
	        			}  			
	        			//Sort distances
	        			int[] sortedInd = this.clusterManager.sortIndexByDistance(distanceTo,this.pop.objectiveValues);
	        			
	        			
	        			
	        			int solToSubPop = (int)(0.35 * conf.popSize);
	        			
	        			solToSubPop = (int)((2*conf.cTau*conf.popSize)/this.mixedClusters);
	        			
	        			
	        			Population subPop = makeSubPopulation(sortedInd, solToSubPop);
	        			
	        			//If its the first generation initialse the subModel
	        			if(genCount == 0){
	        				this.subModels[modelGroupID][l] = new cModel(this.conf, subPop, this.genCount);
	        				this.subModels[modelGroupID][l].initializeDistributionMultipliers();
	        			}
	        			
	        			//update the submodel with the subsolution population
	        			this.subModels[modelGroupID][l].cModelUpdate(subPop, genCount, true);//Update cModel

	        			this.subModels[modelGroupID][l].estimateParameters();//Estimate model parameters
	        			preserveBestSolutionFromSubPop(subPop);//Preserve the best solution
	        			subModels[modelGroupID][l].applyDistributionMultiplier();//Apply the distribution factor to widen the stdv
	        			subModels[modelGroupID][l].computeParametersForSampling();//Compute the qInverse
	        		} 
	    			
	        		
	        		//evaluate a set of solutions on the current subset
	        		int cSamplesAMS=0;
	        		int matchedCluster =0;
	    			for(int solIndex =0; solIndex < pop.popSize; solIndex++){					    				
	    				int candidateSolutionD[] = new int[conf.numDvars];
	    				double candidateSolutionC[] = new double[pop.cVars];
	    				
	    				int numberAMSsolutions = (int)(conf.cAlphaAMS * (int)(pop.popSize-1));
	    				
	    				//Determine the cluster that will be matched
	    				int donerIndex = this.determineLTGAdoner(solIndex);	
    					matchedCluster = this.probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);
	    				
	    				//Backup
	    				candidateSolutionD = backupSolutionD(solIndex);	
	    				//Sample c solution from the matched sub model
	    				System.out.println("Gen count increase"+genCount);
	    				candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, prob, pop.popC[solIndex],false);    				
	    				
	    				//Mask
	    				this.applyMaskD(donerIndex, candidateSolutionD, currFOS);
	    				
	    				if(genCount > 0){
	    					System.out.println("genount:"+genCount);
	    					System.out.println("csam:"+genCount);
	    					System.out.println("masnum:"+numberAMSsolutions);
	    					
	    					System.exit(1);
	    				}
	    				if(genCount > 0){
	    					if(cSamplesAMS < numberAMSsolutions){
	    						System.out.println("Aplying ams");
	    						System.exit(1);
	    						candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob,false);//AMS step
	    					}			
	    				}else{
	    					//In model 0 (first generation) we don't do AMS
	    				}
	    				//evaluate solution
	    				double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, this.genCount);
	    				double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
	    				this.numEvaluations++;
	    				this.mEvals++;
	    				cSamplesAMS++;
	    		
	    				
	    				if(candidateObjectiveValue <= pop.objectiveValues[solIndex]){
	    					for(int i = 0; i < pop.dVars; i++){
	    						pop.popD[solIndex][i] = candidateSolutionD[i];
	    					}	    				
	    					
	    					for(int i = 0; i < pop.cVars; i++){
		    					pop.popC[solIndex][i] = candidateSolutionC[i];
		    				}
	    					pop.objectiveValues[solIndex] = candidateObjectiveValue;
	    					pop.constraintValues[solIndex] = candidateConstraintValue;	    						    					
	    				}
	    			}
	    			
    				subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
	    			rankIndex = pop.getRankByFitnessValueIndex();
	    			
	    		}else{
	    			System.out.println("Error: Unknown subset type. Terminating.");
	    			System.exit(0);
	    		}
	    	}	    	
			terminationStatus = this.checkTerminationStatus();
			if(terminationStatus == 1){
				break;
			}
			genCount++;
		}
		//Check termination status
		success = 0;	    
		if(terminationStatus == 1){
			success = 1;
		}
		
		
		try {			
			String fname = "outputLog"+conf.problemIndex+".dat";
			String string = "";
			string = string + (conf.numCvars+conf.numDvars)+"\t"+conf.popSize+"\t"+this.numEvaluations+"\n";
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(),true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
			} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		try {			
			String fname = "success_rate.txt";
			String string = "";
			string = string + success;
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(),false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
			} 
		catch (IOException e) {
			e.printStackTrace();
		}					
		
		try {			
			String fname = "evaluations.txt";
			String string = "";
			string = string + this.numEvaluations;
			File file = new File(fname);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(),false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
			} 
		catch (IOException e) {
			e.printStackTrace();
		}

	
	}
	
	
	
	/**
	 * The result has ltLenght + numCvars entries: numCvars one-element subsets first, then the linkage tree
	 * subsets shifted by numCvars so that they address discrete variables in global numbering.
	 */
	public int[][] parseLinkageTreeFOS(LinkageTree LT){
		int ltMasks = LT.ltLenght;
		int cFullMasks = conf.numCvars;
		//set of single continous varibles models
		int[][] subsets = new int[ltMasks + cFullMasks][];
		
		//Append full continous masks
		for(int i = 0; i < cFullMasks; i++){
			subsets[i] = new int[1];
			subsets[i][0] = i;
		}
		
		//Append Linkage Tree
		for(int i = cFullMasks; i < cFullMasks+ltMasks; i++){
			subsets[i] = new int[LT.lt[i-cFullMasks].length];
			for(int j = 0; j < LT.lt[i-cFullMasks].length; j++){
				subsets[i][j] = LT.lt[i-cFullMasks][j] + conf.numCvars ;
			}
		}
		return subsets;		
	}
	
	/**
	 * Copies the linkage tree subsets without any index offset.
	 */
	public int[][] parseLinkageTreeMixedFOS(LinkageTree LT){
		int ltMasks = LT.ltLenght;
		int[][] subsets = new int[ltMasks][];
		
		//Append Linkage Tree
		for(int i = 0; i < ltMasks; i++){
			subsets[i] = new int[LT.lt[i].length];
			for(int j = 0; j < LT.lt[i].length; j++){
				subsets[i][j] = LT.lt[i][j];
			}
		}
		return subsets;		
	}
	
	
	/**
	 * Deep-copies both inputs with fos first, so the mixed masks occupy indices fos.length onward.
	 */
	public int[][] appendFOSwithMixedMasks(int[][] fos, int[][] mixedMasks){
		//The length of the appeneded FOS
		int newArrayLen = fos.length + mixedMasks.length;
		
		//The appended FOS
		int[][] appenedFOS = new int[newArrayLen][];
		
		//Append the FOS
		for(int i = 0; i < fos.length; i++){
			appenedFOS[i] = new int[fos[i].length];
			for(int j = 0; j < fos[i].length; j++){
				appenedFOS[i][j] = fos[i][j];
			}
		}
		
		//Append the fullMixedMasks
		for(int i = 0; i < mixedMasks.length; i++){
			appenedFOS[i+fos.length] = new int[mixedMasks[i].length];
			for(int j = 0; j < mixedMasks[i].length; j++){
				appenedFOS[i+fos.length][j] = mixedMasks[i][j];
			}
		}
		return appenedFOS;
	}

	/**
	 * Overwrites the first conf.popSize rows of pop from MainPOP, so indexesToLoad needs at least
	 * conf.popSize entries, each a valid row of MainPOP.
	 */
	public void loadSubPopulation(int[] indexesToLoad, Population MainPOP){
		
		for(int i = 0; i < conf.popSize; i++){
			for(int c = 0; c < pop.cVars; c++){
				pop.popC[i][c] = MainPOP.popC[indexesToLoad[i]][c];
			}
			for(int d = 0; d < pop.dVars; d++){
				pop.popD[i][d] = MainPOP.popD[indexesToLoad[i]][d];
			}
			pop.objectiveValues[i] = MainPOP.objectiveValues[indexesToLoad[i]];
			pop.constraintValues[i] = MainPOP.constraintValues[indexesToLoad[i]];
			pop.trueConstraintValues[i] = MainPOP.trueConstraintValues[indexesToLoad[i]];
			
			
		}
		
	}
	
	/**
	 * Uses the given problem, or creates one from conf.problemIndex when it is null.
	 */
	public void initialization(AbstractProblem aprob){
		if(aprob==null){
			prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
		}else{
			prob = aprob;
		}
		
		double weight1 = conf.obj1Weight;
		// The two weights always sum to 1, for example 0.7 and 0.3.
		double weight2 = 1.0 - weight1;
		
		prob.weight1 = weight1;
		prob.weight2 = weight2;

		System.out.println("prestfos: "+this.presetFOS);
		// presetFOS is 0 from the constructor. Values outside 0..9 keep the FOS built in the
		// constructor.
		switch(this.presetFOS) {
			case 0  : fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars)); break;
			case 1  : fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars)); break;
			case 2  : fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars, conf.numDvars));break;
			case 3  : fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars));break;
			case 4  : fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars, conf.numDvars));break;
			case 5  : fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars, conf.numDvars));break;
			case 6  : fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars, conf.numDvars));break;
			case 7  : fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars, conf.numDvars));break;
			case 8  : fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars));break;
			case 9  : fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars));break;
			default : break;
		}	
				
		pop = new Population(conf.popSize,conf.numCvars, conf.numDvars);
    	dSolutionsAssignedToClusters = new int[conf.popSize];
    	resetSolAssigmentsCheck();
    	
    	// popSelections must exist before the cModel, which is built on it.
    	popSelections = new Population(conf.cSelectionSize,conf.numCvars, conf.numDvars);
    	
    	cModel = new cModel(conf, popSelections, genCount);//Initialize cModel
    	cModel.initializeDistributionMultipliers();//Initialize distribution multipliers of the model
    	//Initialize the cluster manager
    	this.clusterManager = new SubsetClusterManager();
		//Determine number of mixed masks
		this.mixedMasks = fos.countMixedMasks();		
		this.subModels = new cModel[mixedMasks][mixedClusters];//The cDistributions of the subsets
		int[] subModelIDs = fos.mixedSubsetID;//A map for to get the mixed masks order 
		this.clusterLeaders = new int[mixedMasks][mixedClusters];//keep track of the cluster leaders per mask by solution index

	}
	
	
	/**
	 * Scores each cluster by the fraction of its selected solutions that match the donor exactly
	 * on every discrete variable of the subset. For example, 4 of 10 matching gives 0.4.
	 * subsetVars use global numbering and must all be at least numCvars. A cluster with an empty
	 * selection gives 0/0 = NaN.
	 */
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID){
		//Purpose is to determine which of the clusters to use given the mask of the subset.
		//This can be done as each vars value can be then assumed to be a chance that its part of the cluster
		
		
		int matchedCluster = 0;
		double[] clusterOccurenceFraction = new double[mixedClusters];
		
		//A variable to be used for comparison to cluster variables
		int[] toMatch = new int[subsetVars.length];
		for(int i =0; i < toMatch.length; i++){
			toMatch[i] = pop.popD[donorIndex][subsetVars[i]-conf.numCvars] ;
		}
		//Loop throug clusters
		for(int i = 0; i < mixedClusters; i++){
			int occurencesOfMask = 0;
			int clusterPopSize = this.subModels[modelGroupID][i].popSel.popSize;
			for( int j = 0; j < clusterPopSize; j++){
				boolean maskMatch = true;
				for(int maskI = 0; maskI < toMatch.length; maskI++){
					int sameCheckVal = this.subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
					if(toMatch[maskI] != sameCheckVal){
						maskMatch = false;
						break;
					}
				}
				if(maskMatch){
					occurencesOfMask++;
				}
			}
			//Basically determine the mask dominance in the cluster
			clusterOccurenceFraction[i] = (double) occurencesOfMask / (double) clusterPopSize;
		}
		
		//Get the chance of each in a roulette like system
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);
		
		return matchedCluster;
	}
	
	
	/**
	 * Roulette selection. The chances need not sum to 1, because the draw is scaled to their
	 * total. For example, with chances [0.4, 0.1, 0.0] and a draw of 0.45, the cumulative sums 0.4
	 * and 0.5 pick cluster 1.
	 */
	int determineDonorCluster(double[] clusterChances) {
		
		int clusters = clusterChances.length;
		double minRange = 0.0;
		double maxRange = 0.0;
		for(int i = 0; i < clusters; i++) {
			maxRange += clusterChances[i];
		}
		double inRangeRand = minRange + ( (maxRange - minRange) * StaticFunctions.rand.nextDouble());
		
		
		int fromCluster = 0;
		double probRange = 0.0;
		boolean foundC = false;
		for(int c = 0; c < clusters; c++) {
			probRange += clusterChances[c];
			if(inRangeRand < probRange) {
				fromCluster = c;
				foundC = true;
				break;
			}
		}
		// Reached when every chance is 0 (the draw 0 is never < 0) or the total is NaN. A uniform
		// random cluster is then used, and notCluster counts how often this happens.
		if(foundC == false) {
			 notCluster++;
			 return StaticFunctions.rand.nextInt(clusters);
		}else {
			return fromCluster;
		}
	}
	
	
	void initializeSubmodels(){
		
		
		//Loop through each masks
		int mixedMasks = fos.countMixedMasks();
		for(int i = 0; i < mixedMasks; i++){
			int subID = fos.mixedSubsetID[i];
			int[] maskVars = fos.allSubsets[subID];
			int[] maskClusterCounter = new int[this.mixedClusters];
		}
		
	}
	
	void initAndEvalRandomPopulation(){
		
		System.out.println("Not used!");
		System.exit(1);
		
		for(int j =0; j < conf.popSize ; j++){
			
			for(int k =0; k < conf.numCvars; k++){
				pop.popC[j][k] = prob.getUserLowerRangeBound(k) + ((prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k)) * StaticFunctions.rand.nextDouble());
			}
			
			for(int disc =0; disc < conf.numDvars; disc++){
				pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);
			}
			pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
			pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
			numEvaluations++;
		}
		
		
	}
	
	public int checkTerminationStatus(){
		int terminated = 0;

		terminated = foundVTR();

		return terminated;
	}
	
    /**
     * Returns 1 when the best solution under constraint domination is within 1e-9 of the problem's
     * optimum, otherwise 0.
     */
    public int foundVTR(){
    	//Get VTR from prolem class
    	double rangeToReach = prob.getOptimum();
    	double best = pop.objectiveValues[pop.getBestSolutionConstraintDomination()];
    	//If the best is inside the vtr range
    	if(Math.abs(best - rangeToReach) < 1e-09){
    		return 1;
    	}else{
    		return 0;
    	}
    }
	
	/**
	 * Picks a uniform donor other than solIndex. popSize must be at least 2, or the loop never
	 * ends.
	 */
	public int determineLTGAdoner(int solIndex){
		int donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
		while(donorIndex == solIndex){
			donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
		}
		return donorIndex;
	}

	/**
	 * FOS entries use global numbering: continuous variables are 0..numCvars-1 and discrete ones
	 * follow, so numCvars is subtracted to index popD. Returns true on the first differing
	 * variable, and false for an empty subset.
	 */
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex){
		boolean isChanged = false;
		for(int fosVar = 0; fosVar < this.fos.allSubsets[fosIndex].length; fosVar++){
			int varToMask = this.fos.allSubsets[fosIndex][fosVar];
			if(pop.popD[solIndex][varToMask - conf.numCvars] != pop.popD[donerIndex][varToMask - conf.numCvars]){
				isChanged = true;
				break;
			}
		}		
		return isChanged;
	}
	
	public int[] backupSolutionD(int solIndex){
    	int[] solBackupD = new int[pop.dVars];
    	for(int i =0; i < pop.dVars; i++){
    		solBackupD[i] = pop.popD[solIndex][i];
    	}
    	return solBackupD;
	}
	
	/**
	 * Writes the donor's values into solToMask for every variable in the subset and leaves the
	 * population untouched. The process exits if the subset contains a continuous variable.
	 */
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex) {

    	for(int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++){
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			if(varToMask < conf.numCvars){
				System.out.println("Error: A non discrete variable attempted to apply a discrte mask!");
				System.exit(1);
			}else{
    			solToMask[varToMask - conf.numCvars] = pop.popD[donerIndex][varToMask - conf.numCvars];
			}
		}		
	}
	
	/**
	 * mergeSort gives population indices ordered by rank value. The first cSelectionSize are
	 * copied into popSelections, so cSelectionSize must not exceed popSize or the size
	 * popSelections was built with.
	 */
	public void makeSelections(int[] rankIndex){
		//Now we have the population ranks. Make the selections. This is a rank of 0 is 1 is 2 sol.
		int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length);

		if(rankIndex[sorted[0]] == rankIndex[sorted[1]]){
			System.out.println("This is werid");
		}
		
		//If ranks are equal we need to pick individuals as to not bias diversity
		if(rankIndex[sorted[conf.cSelectionSize-1]] == 0){
			System.out.println("Equal Ranks not handled");
			Toolkit.getDefaultToolkit().beep();

			for(int i =0; i < conf.cSelectionSize; i++){
				for(int j = 0; j < conf.numCvars; j++){
					popSelections.popC[i][j] = pop.popC[sorted[i]][j];
				}
				for(int dv = 0; dv < conf.numDvars; dv++){
					popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
				}
				popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
				popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
				popSelections.trueConstraintValues[i] = pop.trueConstraintValues[sorted[i]];			
			}
			
			
		}else{
			
			for(int i =0; i < conf.cSelectionSize; i++){
				for(int j = 0; j < conf.numCvars; j++){
					popSelections.popC[i][j] = pop.popC[sorted[i]][j];
				}
				for(int dv = 0; dv < conf.numDvars; dv++){
					popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
				}
				popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
				popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
				popSelections.trueConstraintValues[i] = pop.trueConstraintValues[sorted[i]];			
			}
			
		}

	}
	
	/**
	 * Takes the first numToSub indices of the given order, so numToSub must not exceed
	 * orderedIndexes.length. Every copied solution is counted in dSolutionsAssignedToClusters.
	 */
	public Population makeSubPopulation(int[] orderedIndexes, int numToSub){
			
		Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars);

		for(int i =0; i < numToSub; i++){
			for(int j = 0; j < conf.numCvars; j++){
				subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
			}
			for(int dv = 0; dv < conf.numDvars; dv++){
				subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
			}
			subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];
			subPop.trueConstraintValues[i] = pop.trueConstraintValues[orderedIndexes[i]];
			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}

		return subPop ;
	}
	
	/**
	 * The array is allocated in initialization, so this must not run before it.
	 */
	public void resetSolAssigmentsCheck(){
		for(int i =0; i < dSolutionsAssignedToClusters.length; i++){
			dSolutionsAssignedToClusters[i] = 0;
		}		
	}
	
	
	/**
	 * When a reload is requested, the number of dose calculation points doubles (for example 500
	 * to 1000) and the flag is cleared, so one request causes one doubling. Expanding takes
	 * precedence over reloading when both flags are set. The casts require prob to be a
	 * BrackProblem.
	 */
	public void writeLogFileAndLoadDataSet(){
		if(conf.load_new_data != 0){
			//Load new data
			conf.set_of_dose_calc_points_size *= 2;
			
			if(conf.expand_random_set_of_dose_calc_points==1){
				((BrackProblem)prob).expandRandomSetOfDoseCalculationPoints(conf.set_of_dose_calc_points_size );
			}else if(conf.load_new_random_set_of_dose_calc_points==1){
				((BrackProblem)prob).loadRandomSetOfDoseCalculationPoints(conf.set_of_dose_calc_points_size );
			}
			conf.load_new_data = 0;
		}
	}
	
	/**
	 * Copies the first selected solution (smallest rank value) into slot 0 of the population. This
	 * is why the continuous sampling loop starts at index 1. It must run after makeSelections has
	 * filled popSelections.
	 */
	public void preserveBestSolution(int[] rankIndex){
		//Store best solution in first slot
		for(int k = 0; k < pop.cVars; k++){
			pop.popC[0][k] = popSelections.popC[0][k];
		}
		for(int dv = 0; dv < pop.dVars; dv++){
			pop.popD[0][dv] = popSelections.popD[0][dv];
		}
		
		pop.objectiveValues[0] = popSelections.objectiveValues[0];
		pop.constraintValues[0] = popSelections.constraintValues[0];
		pop.trueConstraintValues[0] = popSelections.trueConstraintValues[0];

		currBestObj = pop.objectiveValues[0];
		
		//Re-evaluate the preserved best solution
		if(conf.problemIndex==1002 ){
			double[] tempObj = new double[1];
			double[] tempCon = new double[1];
			tempObj[0] = -999.0;
			tempCon[0] = -999.0;
			((BrackProblem)prob).evaluateBrachytherapyTreatmentPlan(pop.popC[0], cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume, conf.dynamic_constraint_violation_evaluation, conf.dynamic_dtmr_constraint_evaluation, conf);
			
			pop.objectiveValues[0] = tempObj[0];
			pop.constraintValues[0] = tempCon[0];
			pop.trueConstraintValues[0] = tempCon[0];

			if(conf.usePenaltyMethod != false) {
				pop.trueConstraintValues[0] = pop.constraintValues[0];
				if(worstTrueCon == 0.0) {
					worstTrueCon = 1.0; //Avoid floating point issues
				}
				pop.objectiveValues[0] = pop.objectiveValues[0] + (pop.constraintValues[0] / (penMult*worstTrueCon)) ;
				pop.constraintValues[0] = 0.0;
			}
		}else if(conf.problemIndex==1003 ){
			double[] tempObj = new double[1];
			double[] tempCon = new double[1];
			tempObj[0] = -999.0;
			tempCon[0] = -999.0;
			((BrackWithDiscreteProblem)prob).evaluateBrachytherapyTreatmentPlan(pop.popC[0], pop.popD[0],cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume, conf.dynamic_constraint_violation_evaluation, conf.dynamic_dtmr_constraint_evaluation, conf);
			
			pop.objectiveValues[0] = tempObj[0];
			pop.constraintValues[0] = tempCon[0];
			pop.trueConstraintValues[0] = tempCon[0];
			
			if(conf.usePenaltyMethod != false) {
				pop.trueConstraintValues[0] = pop.constraintValues[0];
				if(worstTrueCon == 0.0) {
					worstTrueCon = 1.0; //Avoid floating point issues
				}
				pop.objectiveValues[0] = pop.objectiveValues[0] + (pop.constraintValues[0] / (penMult*worstTrueCon)) ;
				pop.constraintValues[0] = 0.0;
			}
			
		}else{
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction(pop.popC[0], pop.popD[0], this.genCount);
			pop.constraintValues[0] = prob.evaluateConstraintFunction(pop.popC[0], pop.popD[0]);
		}		
		// Any change to the dose calculation points happens after slot 0 has been re-evaluated, so
		// it affects only the evaluations that follow.
		writeLogFileAndLoadDataSet();
	}
	public void preserveBestSolutionFromSubPop(Population subPop ){

		System.out.println("notu sed atm");
		System.exit(1);
		
		if(subPop.objectiveValues[0] < pop.objectiveValues[0]){
			for(int k = 0; k < pop.cVars; k++){
				pop.popC[0][k] = subPop.popC[0][k];
			}
			for(int dv = 0; dv < pop.dVars; dv++){
				pop.popD[0][dv] = subPop.popD[0][dv];
			}
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], this.genCount);
			pop.constraintValues[0] = subPop.constraintValues[0];
			pop.trueConstraintValues[0] = subPop.trueConstraintValues[0];
			return;
		}else{
			return;
		}
	}
	
	
}
