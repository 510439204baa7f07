/*
 * Runs a multi-objective optimizer over solutions with both continuous and discrete variables,
 * using one problem object per objective and one shared population. Subsets of variable indexes
 * drive the variation: continuous indexes come first and discrete ones are offset by numCvars.
 * Discrete variables change by copying a random donor's values on a subset; continuous ones are
 * resampled from a model fitted to ranked population members plus elitist-archive members. Each
 * evaluated candidate counts one evaluation, and every kept candidate is offered to the archive.
 * initialization must run before any subset processor, because it creates the problems, the subset
 * structure, the population, the selection population and the continuous model.
 */
package BRISANIA;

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

/**
 * Holds the state shared by the variation methods: pop is changed in place, popSelections feeds
 * cModel, and EA collects the solutions offered along the way.
 */
public class GambitAlgorithm {
	
	/**
	 * pop is the working population that every processor edits in place; popSelections is refilled
	 * by makeSelections before each continuous model update.
	 */
	public Population pop, popSelections;
	public Population[] popSelectionsCluster; 
	/**
	 * One problem per objective, indexed like the objective arrays; each candidate is evaluated
	 * once by every entry.
	 */
	public AbstractProblem[] prob;
	public Configuration conf;
	public FOS fos;
	public EllitistArchive EA;
	
	/**
	 * notCluster counts the times determineDonorCluster fell back to a uniform pick; skippedD
	 * counts evaluated discrete candidates that were rejected; cLoop and dLoop count calls to the
	 * continuous and discrete processors; success is set by run.
	 */
	public int notCluster=0, skippedD = 0, cLoop=0, dLoop=0, success = 0;
	public dModel dModel;
	public cModel cModel;
	/**
	 * Indexed as [mixed mask][cluster]; probabilisticClusterMatch reads each entry's popSel, so
	 * every entry it touches must be filled first.
	 */
	public cModel[][] subModels;
	public Population[][] subPopulations;
	public double currBestObj = 0;
	
	public SubsetClusterManager clusterManager;
	/**
	 * numEvaluations grows by one per candidate, however many objectives that candidate is scored
	 * on; cEvals and dEvals split the same count by domain.
	 */
	public int numEvaluations;
	public int cEvals, dEvals, mEvals, genCount,
				mixedClusters, mixedMasks;

	int[][] clusterLeaders;
	int presetFOS;
	/**
	 * Per solution, the number of subpopulations built by makeSubPopulation since the last
	 * resetSolAssigmentsCheck.
	 */
	int[] dSolutionsAssignedToClusters;
	
	/**
	 * Sets every counter to zero and sizes prob at one slot per objective; the problems,
	 * population and model are only built later by initialization. It also writes true into the
	 * shared configuration's learnTree and fixes presetFOS at 6, so initialization loads the mixed
	 * pair structure.
	 */
	GambitAlgorithm(Configuration configuration, EllitistArchive eArchive){
		conf= configuration;
		this.numEvaluations = 0;
        this.cEvals = 0;
        this.dEvals = 0;
        this.mEvals = 0;
        this.genCount=0;
		fos = new FOS(conf.numCvars,conf.numDvars);
        prob=new AbstractProblem[configuration.numberOfObjectives];
        this.EA=eArchive; 
        mixedClusters = conf.kClusters;
        conf.learnTree=true; //hard coded now;
        presetFOS=6;
	}
	
	/**
	 * Discrete donor crossover that judges each candidate on one objective only, extremeDimension,
	 * rather than by dominance.
	 */
	public void processDiscreteSubsetForExtremeCluster(int currFOS, int extremeDimension){
        pop.updateSolutionRanks();      
    	dLoop++;
            for(int solIndex=0;solIndex<pop.popSize;solIndex++) {
                int candidateSolutionD[]=new int[conf.numDvars];
                // Works on a copy, so pop keeps the old values until the candidate is accepted;
                // the array made on the line above is replaced by this copy.
                candidateSolutionD=backupSolutionD(solIndex);
                int donerIndex=determineLTGAdoner(solIndex);
                // When the donor agrees with the solution on every masked variable, the candidate
                // would be identical, so no evaluation is spent or counted.
                boolean solutionChange = checkLTGAmask(solIndex,donerIndex,currFOS);
                if(solutionChange){
                    applyMaskD(donerIndex,candidateSolutionD, currFOS);
                    double[] candidateObjectiveValue = new double[conf.numberOfObjectives];
                    // Sized by the objective count because each problem object supplies one
                    // constraint value of its own.
                    double[] candidateConstraintValue = new double[conf.numberOfObjectives];
                    for (int obj = 0; obj < conf.numberOfObjectives; ++obj) { //check all objectives.
                    	candidateObjectiveValue[obj]=this.prob[obj].evaluateObjectiveFunction(pop.popC[solIndex],candidateSolutionD,genCount);
                        // Each raw objective is divided by a factor chosen from the problem ID and
                        // the variable counts, so all later comparisons and archive entries use
                        // scaled values.
                        candidateObjectiveValue[obj]=candidateObjectiveValue[obj]/StaticFunctions.MO_ObjectiveScalingFactor(prob[obj].ID, conf.numCvars, conf.numDvars);
                        candidateConstraintValue[obj]=this.prob[obj].evaluateConstraintFunction(pop.popC[solIndex],candidateSolutionD);
                    }
                    numEvaluations++;
        			dEvals++;
                    // Uses <= so that ties are accepted: if the current value is 0.4 and the
                    // candidate also scores 0.4 in that dimension, the candidate replaces it even
                    // if other objectives got worse.
                    if(candidateObjectiveValue[extremeDimension]<=pop.multiObjectiveValues[solIndex][extremeDimension]){  //if new solution is at least as good in the extreme dimension
                        for(int i=0;i<pop.dVars;i++) pop.popD[solIndex][i]=candidateSolutionD[i];
                        for (int obj = 0; obj < conf.numberOfObjectives; ++obj){
                        	pop.multiObjectiveValues[solIndex][obj]=candidateObjectiveValue[obj];
                            pop.multiConstraintValues[solIndex][obj]=candidateConstraintValue[obj];

                        }
                        // The archive decides whether to keep the solution; the population slot is
                        // updated either way.
                        this.EA.attemptAddingSolution(pop.popC[solIndex], pop.popD[solIndex], pop.multiObjectiveValues[solIndex], pop.multiConstraintValues[solIndex]); 
                        
                    }else{
                    	this.skippedD++;
                    }
                    
                }
            }
    
	}
	
	 /**
	  * Same donor crossover as the extreme-cluster version, but a candidate replaces its parent
	  * only through the population's dominance test over all objectives and constraints.
	  */
	 public void processDiscreteSubset(int currFOS){
         pop.updateSolutionRanks();      
     	dLoop++;
             for(int solIndex=0;solIndex<pop.popSize;solIndex++) {
                 int candidateSolutionD[]=new int[conf.numDvars];
                 candidateSolutionD=backupSolutionD(solIndex);
                 int donerIndex=determineLTGAdoner(solIndex);
                 boolean solutionChange = checkLTGAmask(solIndex,donerIndex,currFOS);
                 if(solutionChange){
                     applyMaskD(donerIndex,candidateSolutionD, currFOS);
                     double[] candidateObjectiveValue = new double[conf.numberOfObjectives];
                     double[] candidateConstraintValue = new double[conf.numberOfObjectives];
                     for (int obj = 0; obj < conf.numberOfObjectives; ++obj) { //check all objectives.
                         candidateObjectiveValue[obj]=this.prob[obj].evaluateObjectiveFunction(pop.popC[solIndex],candidateSolutionD,genCount);
                         candidateObjectiveValue[obj]=candidateObjectiveValue[obj]/StaticFunctions.MO_ObjectiveScalingFactor(prob[obj].ID, conf.numCvars, conf.numDvars);
                         candidateConstraintValue[obj]=this.prob[obj].evaluateConstraintFunction(pop.popC[solIndex],candidateSolutionD);
                     }
                     numEvaluations++;
         			dEvals++;
                     // Accepts when objectivesDominated, called with the candidate first, returns
                     // 1 or more; any lower result leaves the solution unchanged and counts as a
                     // skipped move.
                     if(pop.objectivesDominated(candidateObjectiveValue, candidateConstraintValue, pop.multiObjectiveValues[solIndex], pop.multiConstraintValues[solIndex])>=1){
                         for(int i=0;i<pop.dVars;i++) pop.popD[solIndex][i]=candidateSolutionD[i];
                         for (int obj = 0; obj < conf.numberOfObjectives; ++obj){
                         	pop.multiObjectiveValues[solIndex][obj]=candidateObjectiveValue[obj];
                             pop.multiConstraintValues[solIndex][obj]=candidateConstraintValue[obj];

                         }
                         this.EA.attemptAddingSolution(pop.popC[solIndex], pop.popD[solIndex], pop.multiObjectiveValues[solIndex], pop.multiConstraintValues[solIndex]); 
                        
                     }else{
                     	this.skippedD++;
                     }
                     
                 }
             }
	 }
	
	 /**
	  * Resamples the continuous variables of one subset for every solution and always keeps the
	  * sample, so each solution's continuous part and objective values are replaced whether or not
	  * they improved.
	  */
	 public void processContinousSubsetForExtremeCluster(int currFOS, int[] rankIndex, int clusterIndex, int sortedEAindexes[], int extremeDimension){
		 pop.updateSolutionRanks(); 
	     // The rankIndex argument is replaced here by fresh ranks, so the value the caller passes
	     // is never read.
	     rankIndex=pop.getRankByFitnessValueIndex(0); //currently ranks are done on original objectives
	     cLoop++;
	     int cSamplesAMS=0;
	     // makeSelections must fill popSelections before cModelUpdate reads it; the model then
	     // estimates parameters, scales them by its distribution multiplier and prepares sampling,
	     // in that order.
	     makeSelections(rankIndex,clusterIndex,sortedEAindexes);
		 cModel.cModelUpdate(popSelections, genCount, false);
		 cModel.estimateParameters();
		 cModel.applyDistributionMultiplier();
	     cModel.computeParametersForSampling();

	     for(int solIndex=0;solIndex<pop.popSize;solIndex++) { 
	    	 
	         double candidateSolutionC[]=new double[pop.cVars];
	         // For example, a cAlphaAMS of 0.5 with popSize 101 gives (int)(0.5*100) = 50, so only
	         // the first 50 samples of this call get the AMS shift.
	         int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
	         candidateSolutionC=cModel.sampleNewSolution(fos.allSubsets[currFOS], this.prob, pop.popC[solIndex], true);
	         
	         // cSamplesAMS grows once per solution, so the shift goes to the lowest population
	         // indexes; in generation 0 no sample is shifted.
	         if((genCount>0)   && (cSamplesAMS < numberAMSsolutions)){ //do not do AMS in 0th generation
	        	 candidateSolutionC= cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob,true);
	         }
	         
	         double[] candidateObjectiveValue = new double[conf.numberOfObjectives];
	         double[] candidateConstraintValue = new double[conf.numberOfObjectives];
	         for (int obj = 0; obj < conf.numberOfObjectives; ++obj) { //check all objectives.
	        	 candidateObjectiveValue[obj]=this.prob[obj].evaluateObjectiveFunction(candidateSolutionC,pop.popD[solIndex],genCount);
	             candidateObjectiveValue[obj]=candidateObjectiveValue[obj]/StaticFunctions.MO_ObjectiveScalingFactor(prob[obj].ID, conf.numCvars, conf.numDvars);
	             candidateConstraintValue[obj]=this.prob[obj].evaluateConstraintFunction(candidateSolutionC,pop.popD[solIndex]);
	        } 
	        numEvaluations++;
	        cEvals++;
	        cSamplesAMS++;
	    
	        			// Replaces the solution with no acceptance test, unlike
	        			// processContinousSubset.
	        			for(int i=0;i<pop.cVars;i++) pop.popC[solIndex][i]=candidateSolutionC[i];
	                    for (int obj = 0; obj < conf.numberOfObjectives; ++obj){
	                    	pop.multiObjectiveValues[solIndex][obj]=candidateObjectiveValue[obj];
	                        pop.multiConstraintValues[solIndex][obj]=candidateConstraintValue[obj];
	                    } 
	                    this.EA.attemptAddingSolution(pop.popC[solIndex], pop.popD[solIndex], pop.multiObjectiveValues[solIndex], pop.multiConstraintValues[solIndex]); 
	                    
	        
	    } // End of sampling new solutions
	     // Called after all samples are written into pop, so the model can use the changed
	     // population.
	     cModel.finishUpdateEntireConModel(pop);
	     rankIndex=pop.getRankByFitnessValueIndex(0); //currently ranks are done on original objectives
	     // After re-ranking, every solution of rank 0 is offered to the archive again, including
	     // ones already offered inside the loop.
	     for(int s=0;s<rankIndex.length;s++){
	    	 if(rankIndex[s]==0){
	    		 System.out.println("new non dominated solution");
	    		 EA.attemptAddingSolution(pop.popC[s], pop.popD[s], pop.multiObjectiveValues[s], pop.multiConstraintValues[s]); 
	    	 }
	     }
		 	double best = 0;
		 	currBestObj=best;
		 	String clusterLabel = "" + clusterIndex;
	}
	
	
	 /**
	  * Continuous variation through the same selection, model update, sampling and AMS steps as
	  * the extreme-cluster version, except that a sample replaces its solution only when it passes
	  * the dominance test.
	  */
	 public void processContinousSubset(int currFOS, int[] rankIndex, int clusterIndex, int sortedEAindexes[]){
		 pop.updateSolutionRanks(); 
	     rankIndex=pop.getRankByFitnessValueIndex(0); //currently ranks are done on original objectives
	     cLoop++;
	     int cSamplesAMS=0;
	     makeSelections(rankIndex,clusterIndex,sortedEAindexes);
		 cModel.cModelUpdate(popSelections, genCount, false);
		 cModel.estimateParameters();
		 cModel.applyDistributionMultiplier();
	     cModel.computeParametersForSampling();

	     for(int solIndex=0;solIndex<pop.popSize;solIndex++) { 
	    	 
	         double candidateSolutionC[]=new double[pop.cVars];
	         int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
	         candidateSolutionC=cModel.sampleNewSolution(fos.allSubsets[currFOS], this.prob, pop.popC[solIndex], true);
	         
	         if((genCount>0)   && (cSamplesAMS < numberAMSsolutions)){ //do not do AMS in 0th generation
	        	 candidateSolutionC= cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob,true);
	         }
	         
	         double[] candidateObjectiveValue = new double[conf.numberOfObjectives];
	         double[] candidateConstraintValue = new double[conf.numberOfObjectives];
	         for (int obj = 0; obj < conf.numberOfObjectives; ++obj) { //check all objectives.
	        	 candidateObjectiveValue[obj]=this.prob[obj].evaluateObjectiveFunction(candidateSolutionC,pop.popD[solIndex],genCount);
	             candidateObjectiveValue[obj]=candidateObjectiveValue[obj]/StaticFunctions.MO_ObjectiveScalingFactor(prob[obj].ID, conf.numCvars, conf.numDvars);
	             candidateConstraintValue[obj]=this.prob[obj].evaluateConstraintFunction(candidateSolutionC,pop.popD[solIndex]);
	        } 
	        numEvaluations++;
	        cEvals++;
	        cSamplesAMS++;
	                
	        	// A sample that fails the dominance test is dropped; it still counts as one
	        	// evaluation and uses one of the AMS slots.
	        	if(  pop.objectivesDominated(candidateObjectiveValue, candidateConstraintValue, pop.multiObjectiveValues[solIndex],pop.multiConstraintValues[solIndex]) >= 1 ){
	        			for(int i=0;i<pop.cVars;i++) pop.popC[solIndex][i]=candidateSolutionC[i];
	                    for (int obj = 0; obj < conf.numberOfObjectives; ++obj){
	                    	pop.multiObjectiveValues[solIndex][obj]=candidateObjectiveValue[obj];
	                        pop.multiConstraintValues[solIndex][obj]=candidateConstraintValue[obj];
	                    } 
	                    this.EA.attemptAddingSolution(pop.popC[solIndex], pop.popD[solIndex], pop.multiObjectiveValues[solIndex], pop.multiConstraintValues[solIndex]); 
	                    
	        	}
	    } // End of sampling new solutions
	     cModel.finishUpdateEntireConModel(pop);
	     rankIndex=pop.getRankByFitnessValueIndex(0); //currently ranks are done on original objectives
	     for(int s=0;s<rankIndex.length;s++){
	    	 if(rankIndex[s]==0){
	    		 System.out.println("new non dominated solution");
	    		 EA.attemptAddingSolution(pop.popC[s], pop.popD[s], pop.multiObjectiveValues[s], pop.multiConstraintValues[s]); 
	    	 }
	     }
		 	double best = 0;
		 	currBestObj=best;
		 	String clusterLabel = "" + clusterIndex;
	}
	 
	 
	 /**
	  * Estimates, for each discrete variable i and continuous variable j, a nearest-neighbour
	  * mutual information value from digamma terms. Solutions are split by whether variable i is
	  * 0, and neighbour distances are measured in variable j. The result is a dVars by cVars
	  * matrix.
	  */
	 public double[][] calculateDigammaMI(){
		 double[][] MI_neighbour = new double[pop.dVars][pop.cVars];
		 double[][] MI = new double[pop.dVars][pop.cVars];
		 int k=3;
		 for(int i=0; i<pop.dVars;i++){ //for each discrete variable
			
			 int count0=0, count1=0;
			 for(int count = 0; count<pop.popSize;count++){
				 // Every nonzero value falls into the second group, so the discrete variable is
				 // treated as binary.
				 if(pop.popD[count][i] == 0){  
					 count0++;
				 }else{
					 count1++;
				 }
			 }
			
			 for(int j=0;j<pop.cVars;j++){// extract relevant continuous data i.e. bucket shaped population
				 //note order on allocation to each array is the same (creates 2 arrays)
				 double [][] dist_j_for_i_0 = new double[count0][2];
				 double [][] dist_j_for_i_1 = new double [count1][2];
				 int index0=0; int index1=0; 
				 for(int sub=0; sub<pop.popSize; sub++){
					 if(pop.popD[sub][i] ==0){ //include if y =0
						 dist_j_for_i_0[index0][0] = pop.popC[sub][j];
						 // Stores each solution's population index beside its value, so the
						 // neighbour search can skip the point itself.
						 dist_j_for_i_0[index0][1] = sub;
						 index0++;
					 }else{//include if y =1
						 dist_j_for_i_1[index1][0] = pop.popC[sub][j];
						 dist_j_for_i_1[index1][1] = sub;
						 index1++;
					 }

				 }
				 //now we know distances (may not be sorted) for both bucket shapes.
				 double MI_ij = 0.0;
				 int MI_N =0; double MI_Nx = 0; double MI_k=0; double MI_m =0;
				 double k_ONE_0 = 0; double k_ONE_1 = 0;
				 for(int p=0; p<this.pop.popSize; p++){ //for each point p (on which we calculate mi_ij)
					 
					 int k_ONE=0; //required k in digamma(k) for marginal sets of y
					 boolean is0 = (pop.popD[p][i]==0); //if select y = 0 is true
					 double origin = pop.popC[p][j];
					 
					 double[] gapList;
					 if(is0){ gapList = new double [count0]; }else{  gapList = new double [count1]; }
					 boolean notEnoughPoints =false;
					 double currentSmallestGap;
					
					 // The neighbour search needs at least two members in the point's group; a
					 // group of one takes the notEnoughPoints branch.
					 if((is0 && count0>1)){
						 // For example, a group of 3 gives k_ONE = min(3, 2) = 2, and a group of 7
						 // gives 3.
						 k_ONE = Math.min(k, count0-1);
						 
						 currentSmallestGap = Math.abs(origin - dist_j_for_i_0[0][0]);
						 if(p == dist_j_for_i_0[0][1]){
							 currentSmallestGap = Math.abs(origin - dist_j_for_i_0[1][0]);
						 }
						 for(int q=0; q<count0; q++){
							double gap = Math.abs(origin - dist_j_for_i_0[q][0]);
							gapList[q] = gap;
							if( (dist_j_for_i_0[q][1] != p) ){ //do not compare against self (position 1 is unique value for solution)
								if (gap < currentSmallestGap){
									currentSmallestGap = gap;
									double minX = dist_j_for_i_0[q][1];
								}
							}
						 }
						 
					 }else if(( (!is0) && count1>1)){
						 k_ONE = Math.min(k, count1-1);
						 gapList = new double [count1];
						 
						 currentSmallestGap = Math.abs(origin - dist_j_for_i_1[0][0]);
						 if(p == dist_j_for_i_1[0][1]){
							 currentSmallestGap = Math.abs(origin - dist_j_for_i_1[1][0]);//position 1 is unique value for solution
						 }
						 for(int q=0; q<count1; q++){
							double gap = Math.abs(origin - dist_j_for_i_1[q][0]);
							gapList[q] = gap;
							if( (dist_j_for_i_1[q][1] != p) ){ //do not compare against self (position 1 is unique value for solution)
								if(gap < currentSmallestGap){
									currentSmallestGap = gap;
									double minX = dist_j_for_i_1[q][1];
								}
							}
						 }
						
					 }else{
						 // A point alone in its group has no neighbour, so its gap is 0 and later
						 // terms use fixed substitutes.
						 currentSmallestGap = 0; 
						 k_ONE =0;
						 notEnoughPoints = true; 
					 }
					
					 // sort here and if enough points set distance to the k-th gap, else keep the largest gap
					 Arrays.sort(gapList);
					 // gapList includes the point's own zero gap, so after sorting gapList[k] is
					 // its k-th nearest other member in the group. In a group of 3, k = 3 reaches
					 // past the end, so the largest gap is used instead. The smallest gap found in
					 // the loop above is overwritten here in both cases.
					 if(!notEnoughPoints){
						 if(k>= gapList.length){
							 currentSmallestGap = gapList[gapList.length-1]; //keep biggest value
						 }else {
							 currentSmallestGap = gapList[k]; 
						 }
					 }
					
					 double rangeTop = origin + currentSmallestGap - 0.000000001; // count should not count end or start points
					 double rangeBottom = origin - currentSmallestGap + 0.000000001 ;
					 int m =0; int m_total=0; int n_total =0;
				
					// Counts solutions from both groups, the point itself included, that lie
					// strictly within the chosen gap of the point in variable j.
					for(int countM = 0; countM<pop.popSize; countM++){
						if((pop.popC[countM][j] < rangeTop &&  (pop.popC[countM][j] > rangeBottom))){
							m++;
						}
					}
					if(m ==0){ //probably do not need as dist>0 has m>=1 and k=1 in that case. Just computational testing.
						m=1; //first check ignores p when comparing so wont count itself. note edge case points: since not using ">=" & "<=" if they equal max or min then they dont count which is good. (hence -- and ++).
					}
					double occurence, p_fraction;
					if(is0){
						occurence = count0;
						p_fraction = 1.0*count0/(count0 + count1); 
					}else{
						occurence = count1;
						p_fraction = 1.0*count1/(count0 + count1); 
					}
					// Per-point term psi(N) - psi(N_x) + psi(k) - psi(m). For example, with
					// popSize 10, a group of 7 and m = 5, this is psi(10) - psi(7) + psi(3) -
					// psi(5).
					double I_ij_p =  Gamma.digamma(pop.popSize) -  Gamma.digamma(occurence) +  Gamma.digamma(k) - Gamma.digamma(m);
					if(notEnoughPoints){
						// A lone point would have m forced to 1, so a fixed 4.0 is used in its
						// place.
						I_ij_p = Gamma.digamma(pop.popSize) -  Gamma.digamma(occurence) +  Gamma.digamma(k) - Gamma.digamma(4.0);
					}
					MI_ij = MI_ij+I_ij_p;
					if(notEnoughPoints){
						if(is0){
							// For a lone point, the marginal term uses digamma of twice its group
							// size, which is digamma(2) for a group of one.
							MI_m = MI_m+Gamma.digamma(2*count0);
						}else{
							MI_m = MI_m+Gamma.digamma(2*count1);
						}
					}else{
						MI_m = MI_m+Gamma.digamma(m);
					}
					
					if(is0){
						// Holds the value from the last point seen in each group; since group
						// sizes are fixed for this (i, j) pair, every point in a group gives the
						// same value.
						k_ONE_0 = k_ONE;
					}else{
						k_ONE_1 = k_ONE;
					}
				 }
				double p_f0 = 1.0*count0/(count0 + count1); 
				double p_f1 = 1.0*count1/(count0 + count1); 
				boolean converged = false;
				if(p_f0 == 1.0 || p_f1 == 1.0) //check for convergence and if so return 0 for term.
				{converged  = true; }
				// Weights each group's digamma by the group's share. For example, counts 7 and 3
				// give 0.7*psi(7) + 0.3*psi(3).
				MI_Nx = p_f0*Gamma.digamma(p_f0 *(count0 + count1)) + p_f1*Gamma.digamma(p_f1*(count0 + count1));
				MI_k = p_f0*Gamma.digamma(Math.max(k_ONE_0, 1.0)) + p_f1*Gamma.digamma(Math.max(k_ONE_1,1.0)); //dont need max if check if count is above 1.
				MI[i][j] = MI_ij / pop.popSize;//average over all pop.popSize points now.
				// Combines the averaged terms: psi(N) minus the weighted group term, plus the
				// weighted k term, minus the mean of the marginal neighbour counts.
				double truMI = Gamma.digamma(pop.popSize) - MI_Nx + MI_k - MI_m/pop.popSize;
				MI_neighbour[i][j] = truMI;
				if(converged){ MI_neighbour[i][j] = 0.0; }
			}
		 }
		
		 // Rows are discrete variables and columns are continuous ones; a pair whose discrete
		 // variable holds a single value throughout gets 0.
		 return MI_neighbour;
	}
		
	 
	 /**
	  * Each generation, it can rebuild the subset structure from a linkage tree plus mixed masks,
	  * then applies every subset once in a random order until termination, the evaluation limit or
	  * fitness variance stops it. Afterwards it writes summary files.
	  */
	 public void run(){
		 System.out.println("CURRENTLY NOT USED");System.exit(1); 
		 int terminationStatus=0;
		 initialization();
		 terminationStatus=checkTerminationStatus();
		 //while there is still evaluations left and no global optimum has been found or stall has occured
		 while(  (terminationStatus == 0) && (numEvaluations < conf.maximumEvalsLimit)  && (pop.checkFitnessVarianceTerminationSinglePopulation(0) == 0) ){
			 if( (conf.learnTree) && (conf.numDvars>0) ){
				 	LinkageTree lt = new LinkageTree(pop);
				 	double[][] mixedMI = calculateDigammaMI();
				 	
				 	// Transposes the dVars by cVars matrix into cVars by dVars, the orientation
				 	// passed to the mixed mask learner.
				 	double[][] mMI = new double[mixedMI[0].length][mixedMI.length];
				 	for(int i=0; i<mixedMI.length; i++){
				 		for(int j=0; j<mixedMI[0].length; j++){
				 			mMI[j][i] = mixedMI[i][j];
				 		}
				 	}
				    
				    MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
				    int[][] mixedMasksToAdd = mdl_allmixed.neighborBasedMixedMasks(mMI, pop.cVars, pop.dVars, pop);
				    
				    
				    // Continuous singletons and shifted linkage-tree masks come first, and the
				    // learned mixed masks are appended after them, so a subset's index stays
				    // stable while it is being processed.
				    int[][] dynamicFOS=parseLinkageTreeFOS(lt);
				    int[][] dynamicAppenedFOS=appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);
				    fos.loadFOS(dynamicAppenedFOS);
			 	}
			 clusterManager =new SubsetClusterManager();
			 // The cluster bookkeeping is resized from the freshly loaded subset structure,
			 // because the number of mixed masks can change when the structure is rebuilt.
			 mixedMasks=fos.countMixedMasks();
			 subModels=new cModel[mixedMasks][mixedClusters]; 
			 int[] subModelIDs=fos.mixedSubsetID;
			 clusterLeaders= new int[mixedMasks][mixedClusters];

			 Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			 for(int i=0;i<fos.numberOfSubsets;i++){shuffFOS[i] = i;} 
			 List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			 // The subset order is shuffled so that no subset is always applied first within a
			 // generation.
			 Collections.shuffle(randSeqListFOS); 
			 
				for(int fosIndex=0;fosIndex<fos.numberOfSubsets;fosIndex++){
					// Clears the per-solution cluster counts before each subset, so they reflect
					// only that subset's clustering.
					resetSolAssigmentsCheck();
					int currFOS = randSeqListFOS.get(fosIndex);
					int[] rankIndex=pop.getRankByFitnessValueIndex(0); //currently ranks are done on original objectives
					
					if(this.fos.subsetType[currFOS]==0){ //discrete subset 
						processDiscreteSubset(currFOS);
					}else if(this.fos.subsetType[currFOS]==1){
						processContinousSubset(currFOS,rankIndex, 0, null);
						System.out.println("Not used??");System.exit(1);
					}else if(this.fos.subsetType[currFOS]==2){ //mixed subset //turn off for MO
						System.out.println("MO TURN OFF. THIS SHOULDNT RUN"); System.exit(1);
					}else{System.out.println("Error: Unknown subset type. Terminating.");System.exit(0); }
				
			 }//ends for loop
			//check termination status
			terminationStatus=checkTerminationStatus(); 
			if(terminationStatus==1){break;}
			
			
			// genCount controls when AMS starts and is passed to every objective evaluation.
			genCount++;
		}
		 
		success = 0;
		if(terminationStatus==1){
			success = 1;
		}
	
		
		try{
    		// Appends one tab-separated line with the total variable count, population size and
    		// evaluations used; the two files below are overwritten instead, holding only the
    		// latest success flag and evaluation count.
    		String fname="outputLog"+conf.problemIndex+".dat";
			String string="";
			string += ""+(conf.numCvars+conf.numDvars)+"\t"+conf.popSize+"\t"+this.numEvaluations+"\n";
			File file = new File(fname);
	        // if file doesn't exists, then create it
	        if (!file.exists()) {
	        file.createNewFile();
	        }
		    FileWriter fileWritter = new FileWriter(file.getName(),true);
	        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);    
	        bufferWritter.write(string);
	        bufferWritter.close();
		} catch (IOException e) {
				e.printStackTrace();
		}
		
		try{
    		String fname="success_rate.txt";
			String string="";
			string =string + ""+success;
			File file = new File(fname);
	        // if file doesn't exists, then create it
	        if (!file.exists()) {
	        file.createNewFile();
	        }
		    FileWriter fileWritter = new FileWriter(file.getName(),false);
	        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);    
	        bufferWritter.write(string);
	        bufferWritter.close();
		} catch (IOException e) {
				e.printStackTrace();
		}
		
		
		
		try{
    		String fname="evaluations.txt";
			String string="";
			string =string + ""+numEvaluations;
			File file = new File(fname);
	        // if file doesn't exists, then create it
	        if (!file.exists()) {
	        file.createNewFile();
	        }
		    FileWriter fileWritter = new FileWriter(file.getName(),false);
	        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);    
	        bufferWritter.write(string);
	        bufferWritter.close();
		} catch (IOException e) {
				e.printStackTrace();
		}
		
		
	}

	/**
	 * Builds one singleton subset per continuous variable at positions 0 to numCvars-1, then
	 * appends every linkage-tree mask shifted by numCvars into the combined index space. For
	 * example, with numCvars 3, a tree mask {0, 2} becomes {3, 5}.
	 */
	public int[][] parseLinkageTreeFOS(LinkageTree LT){
		int ltMasks=LT.ltLenght; 
		int cFullMasks=1*conf.numCvars; // hard coded mask for each cvar. Because this doesnt mesh with discrete order they wouldnt work properly.
		int[][] subsets=new int[ltMasks+cFullMasks][];
		for(int i=0;i<cFullMasks;i++){
			subsets[i]=new int[]{i};
		}
		for(int i=cFullMasks;i<cFullMasks+ltMasks;i++){
			subsets[i]=new int[LT.lt[i-cFullMasks].length];
			for(int j=0; j<LT.lt[i-cFullMasks].length; j++){
				subsets[i][j]=LT.lt[i-cFullMasks][j]+conf.numCvars;
			}
		}
		return subsets;	
	}
	
	/**
	 * Copies the linkage-tree masks without any index shift, so the tree must already use combined
	 * indexes.
	 */
	public int[][] parseLinkageTreeMixedFOS(LinkageTree LT){
		int ltMasks=LT.ltLenght; 
		int[][] subsets=new int[ltMasks][];
		for(int i=0;i<ltMasks;i++){
			subsets[i]=new int[LT.lt[i].length];
			for(int j=0; j<LT.lt[i].length; j++){
				subsets[i][j]=LT.lt[i][j]; 
			}
		}
		return subsets;	
	}
	
	/**
	 * Returns a new array with fresh copies of the rows of fos followed by the rows of mixedMasks.
	 * For example, 5 subsets plus 2 masks give 7 rows, with the masks at positions 5 and 6.
	 */
	public int[][] appendFOSwithMixedMasks(int[][] fos, int[][] mixedMasks){
		int newArrayLen= fos.length+mixedMasks.length;
		int[][] appenedFOS=new int[newArrayLen][];
		
		for(int i=0;i<fos.length;i++){
			appenedFOS[i]=new int[fos[i].length];
			for(int j=0; j<fos[i].length; j++){
				appenedFOS[i][j]=fos[i][j];
			}
		}
		
		for(int i=0;i<mixedMasks.length;i++){
			appenedFOS[i+fos.length]=new int[mixedMasks[i].length];
			for(int j=0; j<mixedMasks[i].length; j++){
				appenedFOS[i+fos.length][j]=mixedMasks[i][j]; 
			}
		}
		return appenedFOS;	
	}
	 
	/**
	 * Overwrites pop positions 0 to conf.popSize-1 with the solutions of MainPOP at indexesToLoad,
	 * in that order, so indexesToLoad needs at least conf.popSize entries. It also rewrites
	 * cluster<clusterID>.txt with the first two objectives of each copied solution, which requires
	 * at least two objectives.
	 */
	public void loadSubPopulation(int[] indexesToLoad, Population MainPOP, int clusterID){
		try{
			String fname="cluster"+clusterID+".txt";
			String string="";
			File file = new File(fname);
	        // if file doesn't exists, then create it
	        if (!file.exists()) {
	        	file.createNewFile();
	        }
		    FileWriter fileWritter = new FileWriter(file.getName(),false);
	        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			for(int i=0; i<conf.popSize;i++){

				for(int c=0;c<pop.cVars;c++) pop.popC[i][c]=MainPOP.popC[indexesToLoad[i]][c];
				for(int d=0;d<pop.dVars;d++) pop.popD[i][d]=MainPOP.popD[indexesToLoad[i]][d];
				for(int obj = 0; obj < MainPOP.objectives; ++obj){
					this.pop.multiObjectiveValues[i][obj]=MainPOP.multiObjectiveValues[indexesToLoad[i]][obj];
					this.pop.multiConstraintValues[i][obj]=MainPOP.multiConstraintValues[indexesToLoad[i]][obj];
				}
				
				string= pop.multiObjectiveValues[i][0]+" "+pop.multiObjectiveValues[i][1]+"\n";
	        	bufferWritter.write(string);
			}
			bufferWritter.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Only the two-objective case is set up, with fixed problem IDs for each objective; any other
	 * objective count ends the process with status 0.
	 */
	public void initialization(){
		if(conf.numberOfObjectives==2){
			this.prob[0] = ProblemFactory.createProblem(22, conf.numCvars, conf.numDvars);
			this.prob[1] = ProblemFactory.createProblem(101, conf.numCvars, conf.numDvars);
		}else{
			System.out.println("Need to unhardcode objective functions!");
			System.exit(0);
		}
		
		
		// presetFOS picks the starting subset structure; a value outside 0 to 9 leaves fos with
		// nothing loaded.
		switch (presetFOS) {
		case 0:
			fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars,conf.numDvars));
			break;
		case 1:
			fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars,conf.numDvars));
			break;
        case 2:
        	fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars,conf.numDvars));
        	break;
        case 3:
        	fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars,conf.numDvars));
        	break;
		case 4:
			fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars,conf.numDvars));
			break;
		case 5:
			fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars,conf.numDvars));
			break;
	    case 6:
	    	fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars,conf.numDvars));
	    	break;
	    case 7:
	    	fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars,conf.numDvars));
	    	break;
	    case 8:
	    	fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars,conf.numDvars));
	    	break;
	    case 9:
	    	fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars,conf.numDvars));
			break;
		}
		
	    // The subset structure is loaded before the mixed masks are counted below, because that
	    // count comes from the loaded structure.
	    pop = new Population(conf.popSize,conf.numCvars,conf.numDvars,conf.numberOfObjectives);
	    dSolutionsAssignedToClusters=new int[conf.popSize];
	    resetSolAssigmentsCheck();

	    // cModel is built on popSelections, the object that makeSelections fills later, so the
	    // model always reads the latest selection.
	    popSelections = new Population(conf.cSelectionSize,conf.numCvars,conf.numDvars,conf.numberOfObjectives);
	    cModel = new cModel(conf,popSelections,this.genCount);
	    cModel.initializeDistributionMultipliers();
	    
	    
	    clusterManager =new SubsetClusterManager();
	    mixedMasks=fos.countMixedMasks();
	    subModels=new cModel[mixedMasks][mixedClusters]; //entries start as null
	    int[] subModelIDs=fos.mixedSubsetID;
	    clusterLeaders= new int[mixedMasks][mixedClusters];
	    
   
	}

	
	   /*
	    * Perform probabilistic matching within population.
	    * @param donorIndex index of the sampling solution.
	    * @param subsetVars indexes of variables in subset.
	    * @param modelGroupID mask ID.
	    * @return Cluster to take sample from.
	    */
	   int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID) {
	        // Rests on every index in subsetVars being a discrete one (at least numCvars), and on
	        // every subModels entry for modelGroupID having a popSel.
	        int matchedCluster=0;
	        
	        double[] clusterOccurenceFraction = new double[mixedClusters]; 
	    	int[] toMatch = new  int[subsetVars.length];
	    	for(int i=0; i<toMatch.length; i++){
	    		toMatch[i] = pop.popD[donorIndex][subsetVars[i]-conf.numCvars];
	    	}
	    	
			for(int i=0;i<mixedClusters; i++){ 
				int occurencesOfMask =0;
				int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
				for(int j=0; j<clusterPopSize; j++){
					boolean maskMatch = true;
					for(int maskI=0; maskI< toMatch.length; maskI++){
						int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
						if(toMatch[maskI]!= sameCheckVal){
							maskMatch = false;
							break;
						}
					}
					if(maskMatch){occurencesOfMask++;}
				}
				// The match fraction is found per cluster. For example, 3 matches among 10
				// selected solutions give 0.3, and 1 of 10 gives 0.1; the roulette draw then picks
				// the first cluster with chance 0.75.
				clusterOccurenceFraction[i]= (double)occurencesOfMask/(double)clusterPopSize; 
			}
	    	matchedCluster = determineDonorCluster(clusterOccurenceFraction);
	    	
	        return matchedCluster;
	    }
	   
	   /*
	    * Probabilistically select donor cluster.
	    * @param clusterChances fraction of cluster containing sample combination chance Higher is better.
	    * @return Cluster ID to take sample from.
	    */ 
	    int determineDonorCluster(double[] clusterChances){
	    	// Roulette-wheel choice: draws a value in [0, sum of chances) and returns the first
	    	// cluster whose running total exceeds it.
	    	int clusters = clusterChances.length; 
	    	double minRange = 0; double maxRange=0; double probRange; double inRangeRand;
	    	boolean foundC; int fromCluster; 
	    			
	    	for(int i=0; i<clusters; i++){
	    		maxRange = maxRange + clusterChances[i];
	    	}
	    	
	    	inRangeRand = minRange + (maxRange - minRange)*StaticFunctions.rand.nextDouble();
	    	fromCluster = 0; probRange = 0; foundC = false;
	    	for(int c=0;c<clusters;c++){
	    		probRange += clusterChances[c];
	    		if(inRangeRand < probRange ){
	    			fromCluster = c; foundC=true; break;
	    		}
	    	}
	    	
	    	// When all chances are 0, the draw is 0 and no running total exceeds it, so a cluster
	    	// is chosen uniformly and notCluster is incremented.
	    	if(foundC){
	    		return fromCluster;
	    	}else{
	    		this.notCluster++;
	    		return StaticFunctions.rand.nextInt(clusters); //no cluster matched, pick one at random
	    	}
	    	
	    }
		
	    void initializeSubmodels(){      
	        int mixedMasks=fos.countMixedMasks();
	        for(int i=0;i<mixedMasks;i++){
	        	int subID=fos.mixedSubsetID[i];
		        int[] maskVars = fos.allSubsets[subID];
		        int[] pops= new int[mixedClusters];
	        }

	    } 
	    
	    
	    /*
	     * Check status of the current population. Currently never signals termination.
	     */
	    public int checkTerminationStatus(){
	    	int terminated=0;
	        return terminated;
	    }
	    
	  
	    /**
	     * Redraws until the index differs from solIndex; with a population of one, it never
	     * returns.
	     */
	    public int determineLTGAdoner(int solIndex){
	        int donerIndex=solIndex;
	        while (donerIndex==solIndex){
	            donerIndex=StaticFunctions.rand.nextInt(pop.popSize);
	        }
	        return donerIndex;
	    }
	    
	    
	    /**
	     * Compares only discrete values, by subtracting numCvars from each subset index, so a
	     * continuous index in the subset would give a negative array index.
	     */
	    public boolean checkLTGAmask(int solIndex,int donerIndex,int fosIndex){
	        boolean isChanged=false;
	    	for(int fosVar=0;fosVar<fos.allSubsets[fosIndex].length;fosVar++){
	            int varToMask=fos.allSubsets[fosIndex][fosVar];
	            if(pop.popD[solIndex][varToMask-conf.numCvars]!=pop.popD[donerIndex][varToMask-conf.numCvars]){
	                isChanged=true;
	                break;
	            }
	        }            
	        return isChanged;
	    }
	    
	    /**
	     * Returns a new array, so changes to the candidate never reach pop.
	     */
	    public int[] backupSolutionD(int solIndex){
	        int[] solBackupD;
	        solBackupD=new int[pop.dVars];
	        for(int i=0;i<(pop.dVars);i++) solBackupD[i]=pop.popD[solIndex][i];
	        return solBackupD;
	    }
	    
	    /**
	     * Copies donor values only for subset indexes at or above numCvars; continuous indexes in
	     * the subset are left as they are.
	     */
	    public void applyMaskD(int donerIndex,int[] solToMask,int fosIndex){
		  for(int fosVar=0;fosVar<fos.allSubsets[fosIndex].length;fosVar++){
            int varToMask=fos.allSubsets[fosIndex][fosVar];
            if(varToMask>=conf.numCvars){
               solToMask[varToMask-conf.numCvars]=pop.popD[donerIndex][varToMask-conf.numCvars];
            }
          }         
	   }
	    
	    
	    /**
	     * Fills the front of popSelections with the best-ranked population solutions and the last
	     * EAsolutions slots with archive members taken in sortedEAindexes order. The file
	     * selections_c<clusterIndex>.dat is rewritten with the first two objectives of each
	     * selected solution.
	     */
	    public void makeSelections(int[] rankIndex, int clusterIndex, int sortedEAindexes[]) {
	    	int[] sorted=StaticFunctions.mergeSort(rankIndex,rankIndex.length);
	    	// About 35% of the selection comes from the archive, capped at its size. For example,
	    	// cSelectionSize 40 gives (int)14.0 = 14, cut to 10 if the archive holds only 10.
	    	int EAsolutions = (int)(conf.cSelectionSize*0.35);
	    	System.out.println("Sel size "+EAsolutions +" but ea has "+this.EA.popSize+" also popselection is "+ conf.cSelectionSize);
	    	if(this.EA.popSize < EAsolutions){
	    		EAsolutions = this.EA.popSize ;
	    	}
	    	
	    	// Looks at the solution in position cSelectionSize-1 of rank order. If even it has
	    	// rank 0, the process ends, because the selection would cut through the first front.
	    	if(rankIndex[sorted[conf.cSelectionSize-1]]!=0){
	    		//only selects using pop of gambit
				for(int i=0; i<conf.cSelectionSize-EAsolutions;i++){
					for(int j=0;j<conf.numCvars;j++)popSelections.popC[i][j]=pop.popC[sorted[i]][j]; //selects at top of population.
					for(int dv=0;dv<conf.numDvars;dv++)popSelections.popD[i][dv]=pop.popD[sorted[i]][dv];
					for(int obj = 0; obj < conf.numberOfObjectives; ++obj){
						popSelections.multiObjectiveValues[i][obj]=pop.multiObjectiveValues[sorted[i]][obj];
						popSelections.multiConstraintValues[i][obj]=pop.multiConstraintValues[sorted[i]][obj];
					}
				}
	    	}else{
	    		System.out.println("Equal Ranks not handled");System.exit(0);
	    	}
	    	//////////////////EA
			for(int i=0; i<EAsolutions;i++){
				// sortedEAindexes must hold at least EAsolutions archive indexes; archive members
				// fill the slots after the population part.
				for(int j=0;j<conf.numCvars;j++)popSelections.popC[i+conf.cSelectionSize-EAsolutions][j]=EA.popC[sortedEAindexes[i]][j]; //selects EA
				for(int dv=0;dv<conf.numDvars;dv++)popSelections.popD[i+conf.cSelectionSize-EAsolutions][dv]=EA.popD[sortedEAindexes[i]][dv];
				for(int obj = 0; obj < conf.numberOfObjectives; ++obj){
					popSelections.multiObjectiveValues[i+conf.cSelectionSize-EAsolutions][obj] =  EA.multiObjectiveValues[sortedEAindexes[i]][obj];
					popSelections.multiConstraintValues[i+conf.cSelectionSize-EAsolutions][obj] =  EA.multiConstraintValues[sortedEAindexes[i]][obj];
				}
				//have to be sorted previously before: 0 1 2 3 4 5 no repeat
			}
				
			try{
	    		String fname0="selections_c"+clusterIndex+".dat";
				String string="";
				string="";
				File file0 = new File(fname0);
		        // if file doesn't exists, then create it
		        if (!file0.exists()) { file0.createNewFile(); }  
			    FileWriter fileWritter0 = new FileWriter(file0.getName(),false);
		        BufferedWriter bufferWritter0 = new BufferedWriter(fileWritter0);
		        for(int p=0;p<popSelections.popSize;p++){
		        	string=popSelections.multiObjectiveValues[p][0]+" "+popSelections.multiObjectiveValues[p][1]+"\n";
		        	bufferWritter0.write(string);
		        }
		        bufferWritter0.close();
			} catch (IOException e) {
					e.printStackTrace();
			}
					            
			 System.out.println("after selection");
	    }
	    
	    /**
	     * Copies the first numToSub solutions named by orderedIndexes into a new population, and
	     * records in dSolutionsAssignedToClusters that each source solution joined one more
	     * subpopulation.
	     */
	    public Population makeSubPopulation(int[] orderedIndexes, int numToSub){
			Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars, conf.numberOfObjectives);
		  	for(int i=0; i<numToSub;i++){
				for(int j=0;j<conf.numCvars;j++)subPop.popC[i][j]=pop.popC[orderedIndexes[i]][j];
				for(int dv=0;dv<conf.numDvars;dv++)subPop.popD[i][dv]=pop.popD[orderedIndexes[i]][dv];
				for(int obj = 0; obj < conf.numberOfObjectives; ++obj){
					subPop.multiObjectiveValues[i][obj]=pop.multiObjectiveValues[orderedIndexes[i]][obj];
					subPop.multiConstraintValues[i][obj]=pop.multiConstraintValues[orderedIndexes[i]][obj];
				}
				this.dSolutionsAssignedToClusters[orderedIndexes[i]]++;
			}
			return subPop;
	    }
	    
	    /**
	     * dSolutionsAssignedToClusters is only allocated in initialization, so this cannot run
	     * before it.
	     */
	    public void resetSolAssigmentsCheck(){
	    	for(int i=0; i<dSolutionsAssignedToClusters.length;i++){
	    		dSolutionsAssignedToClusters[i]=0;
	    	}
		}
	    

	    /**
	     * Overwrites pop slot 0 with the first selected solution and re-evaluates its scaled
	     * objectives. After makeSelections, that slot holds the best-ranked population member
	     * whenever at least one slot is filled from the population.
	     */
	    public void preserveBestSolution(int[] rankIndex){
	    	int[] sorted=StaticFunctions.mergeSort(rankIndex,rankIndex.length);
			for(int k=0; k<pop.cVars;k++){
				pop.popC[0][k]=popSelections.popC[0][k];
			}
			for(int dv=0;dv<pop.dVars;dv++){
				pop.popD[0][dv]=popSelections.popD[0][dv];
			}
			for(int obj = 0; obj < conf.numberOfObjectives; ++obj){
				this.pop.multiObjectiveValues[0][obj]=prob[obj].evaluateObjectiveFunction(popSelections.popC[0],popSelections.popD[0],genCount);
		        this.pop.multiObjectiveValues[0][obj]=this.pop.multiObjectiveValues[0][obj]/StaticFunctions.MO_ObjectiveScalingFactor(prob[obj].ID, conf.numCvars, conf.numDvars);
		        this.pop.multiConstraintValues[0][obj]=popSelections.multiConstraintValues[0][obj]; //constraint taken from the best selected solution instead of re-evaluating
			}
	    }
}
