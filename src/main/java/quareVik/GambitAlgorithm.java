package quareVik;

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
 * Optimizes solutions with numCvars continuous and numDvars discrete variables. Subset variable
 * indices below numCvars are continuous; indices from numCvars up are discrete and sit in popD at
 * index minus numCvars. Each generation visits every FOS subset once, in random order, by type: 0
 * discrete, 1 continuous, 2 mixed.
 */
public class GambitAlgorithm {

	public Population pop;
	public Population popSelections;
	public AbstractProblem prob;
	public Configuration conf;
	public FOS fos;
	public int notCluster = 0; //count of cluster draws that fell outside every cluster's range
	public int skippedD = 0; //count of rejected discrete candidates
	public int cLoop = 0;
	public int dLoop = 0;
	public int success;
	public dModel dModel;
	public cModel cModel;
	public cModel[][] subModels;
	public Population[][] subPopulations;
	public double currBestObj = 0;
	public SubsetClusterManager clusterManager;
	public int numEvaluations, cEvals, dEvals, mEvals;
	public int genCount;
	public int mixedClusters, mixedMasks; //clusters per mixed subset, number of mixed subsets
	
	int[][] clusterLeaders;
	int presetFOS;
	int[] dSolutionsAssignedToClusters; //to check whether the sub-pops get proper sizes
	
	GambitAlgorithm (Configuration configuration) {
		this.conf = configuration;
		numEvaluations = 0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount = 0;
		fos = new FOS (conf.numCvars, conf.numDvars);
		
		//set hybrid parameter
		mixedClusters = 1;
		
		//learn the discrete linkage tree every generation
		conf.learnTree = true;
		
		// Value 9 makes initialization load the FOS through getFosFromFile.
		presetFOS = 9; // read from file 
	}
	
	/**
	 * Discrete step: each solution copies one random donor's values on the subset and keeps the
	 * result only if not worse.
	 */
	private void processDiscreteSubset(int currFOS){
		
		dLoop++;
		for(int solIndex= 0 ; solIndex<pop.popSize ; solIndex++){	
			
			int[] candidateSolutionD = new int[conf.numDvars];
			
			candidateSolutionD = backupSolutionD(solIndex);
			
			int donerIndex = determineLTGAdoner(solIndex);
						
			// A donor equal to the solution on every subset variable would only rebuild the
			// solution, so the evaluation is spent only when some value differs.
			boolean solutionChange = checkLTGAmask(solIndex,donerIndex,currFOS);
			
			if (solutionChange){
			
				applyMaskD(donerIndex, candidateSolutionD, currFOS);
			
				double candidateObjectiveValue = prob.evaluateObjectiveFunction (pop.popC[solIndex], candidateSolutionD,genCount);												
				double candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				
				numEvaluations++;
				dEvals++;
				
				// Lower objective is better. Equal values are accepted too, so solutions can move
				// across plateaus, and a rejected candidate leaves the population untouched
				// because it was built on a copy.
				if(candidateObjectiveValue <= pop.objectiveValues[solIndex]){
					for(int i=0;i<pop.dVars;i++){
						pop.popD[solIndex][i]=candidateSolutionD[i];
					}
					pop.objectiveValues[solIndex]=candidateObjectiveValue;
					pop.constraintValues[solIndex]=candidateConstraintValue;
				}
				
				else{
					skippedD++;
				}
				
			}
			
		}
	}
		
	private void processContinousSubset(int currFOS, int[] rankIndex){	
			
			cLoop++;
			
			/************ CONTINUOUS SUBSET MANIPULATION *********************** */
			int cSamplesAMS = 0;
		
			//select best solutions - updates population selections array
			makeSelections(rankIndex);

			//update the model based on the parents selected
			cModel.cModelUpdate(popSelections, genCount);
			
			//re-estimate the parameters of the distribution (e.g., mean, std for Gaussian)
			cModel.estimateParameters();
			
			//preserve the best solution found so far
			preserveBestSolution(rankIndex);
			
			//do the applyDistributionMultiplier()
			cModel.applyDistributionMultiplier();
				
			//compute the remaining data structures based on the (updated) modelType-based parameters for more efficient sampling
			cModel.computeParametersForSampling();
			
			
			//sample new solutions using the estimated distribution - this potentially applies AMS
			
			//main cModel sampling
			for (int solIndex=1; solIndex<pop.popSize; solIndex++) {
				
				double[] candidateSolutionC = new double[pop.cVars];
				
				// floor(cAlphaAMS * (popSize - 1)) samples get AMS, always the first ones in the
				// loop. With cAlphaAMS 0.5 and popSize 101 that is 50. AMS is never applied in
				// generation 0.
				int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
				
				candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);

				if(genCount>0 && cSamplesAMS<numberAMSsolutions){

					candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS],candidateSolutionC,prob, true);
				}
				
				double candidateObjectiveValue = prob.evaluateObjectiveFunction (candidateSolutionC, pop.popD[solIndex], genCount);
				double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);
				
				numEvaluations++;
				cEvals++;
				cSamplesAMS++;
				
				for(int i=0;i<pop.cVars;i++){
					pop.popC[solIndex][i]=candidateSolutionC[i];
				}
				
				pop.objectiveValues[solIndex] = candidateObjectiveValue;
				pop.constraintValues[solIndex] = candidateConstraintValue;
				
			} //end of cModel sampling
			
			
			cModel.finishUpdateEntireConModel(pop);
			rankIndex = pop.getRankByFitnessValueIndex();
			
	}
	
	
	public void run(){
		
		int terminationStatus=0;
		
		initialization();
		
		terminationStatus = checkTerminationStatus();
		
		// The evaluation limit is checked only between generations, so a run can pass
		// maximumEvalsLimit by up to one generation of evaluations.
		while ( (terminationStatus==0) && (numEvaluations<conf.maximumEvalsLimit) && pop.checkFitnessVarianceTerminationSinglePopulation()==0 ){
			
			// learnTree is set true in the constructor, so with discrete variables the FOS handed
			// to loadFOS is rebuilt from a new linkage tree every generation.
			if (conf.learnTree && conf.numDvars>0){
				
				LinkageTree lt= new LinkageTree(pop);
				int[][] dynamicFOS = parseLinkageTreeFOS(lt);
				fos.loadFOS(dynamicFOS);	
			}
			
			Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			
			for (int i = 0 ; i<fos.numberOfSubsets ; i++){
				shuffFOS[i] = i;
			}
			List<Integer> randSeqListFOS= Arrays.asList(shuffFOS);
			// Arrays.asList is backed by shuffFOS, so shuffling the list sets the subset order for
			// this generation.
			Collections.shuffle(randSeqListFOS);
			
			for (int fosIndex=0 ; fosIndex<fos.numberOfSubsets ; fosIndex++){
				// Assignment counts are per subset, so they are cleared before each one.
				resetSolAssigmentsCheck();
				int currFOS = randSeqListFOS.get(fosIndex);
				int[] rankIndex = pop.getRankByFitnessValueIndex();
				
				
				if (fos.subsetType[currFOS]==0){//Discrete subset
					processDiscreteSubset(currFOS);
	
				}
				
				else if (fos.subsetType[currFOS]==1){//Continuous subset
					rankIndex = pop.getRankByFitnessValueIndex();
					cLoop++;
					
					/************ CONTINUOUS SUBSET MANIPULATION *********************** */
					int cSamplesAMS = 0;
				
					//select best solutions - updates population selections array
					makeSelections(rankIndex);

					//update the model based on the parents selected
					cModel.cModelUpdate(popSelections, genCount);
					
					//re-estimate the parameters of the distribution (e.g., mean, std for Gaussian)
					cModel.estimateParameters();
					
					//preserve the best solution found so far
					preserveBestSolution(rankIndex);
					
					//do the applyDistributionMultiplier()
					cModel.applyDistributionMultiplier();
						
					//compute the remaining data structures based on the (updated) modelType-based parameters for more efficient sampling
					cModel.computeParametersForSampling();
					
					//main cModel sampling
					for (int solIndex=1; solIndex<pop.popSize; solIndex++) {  //not for best solution - apply this to all else
						
						// Index 0 is skipped because preserveBestSolution has just written the
						// best selected solution there. Every other sampled solution replaces its
						// slot unconditionally, even when worse.
						double[] candidateSolutionC = new double[pop.cVars];
						
						int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
						
						candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);

						if(genCount>0 && cSamplesAMS<numberAMSsolutions){

							candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS],candidateSolutionC,prob, true);
						}
						
						double candidateObjectiveValue = prob.evaluateObjectiveFunction (candidateSolutionC, pop.popD[solIndex], genCount);
						double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);
						
						numEvaluations++;
						cEvals++;
						cSamplesAMS++;
						
						for(int i=0;i<pop.cVars;i++){
							pop.popC[solIndex][i]=candidateSolutionC[i];
						}
						
						pop.objectiveValues[solIndex] = candidateObjectiveValue;
						pop.constraintValues[solIndex] = candidateConstraintValue;
						
					} //end of cModel sampling
					
					
					cModel.finishUpdateEntireConModel(pop);
					rankIndex = pop.getRankByFitnessValueIndex();
					// Records the best objective after the continuous subset updated the
					// population.
					double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
					currBestObj = best;
				}
				
				else if (fos.subsetType[currFOS]==2){ //Mixed subset
					
					//declare things
					int modelGroupID = fos.mixedMap.get(currFOS);
					int[] currSubset = fos.allSubsets[currFOS];
					int countC = 0;
					int countD = 0;
					
					for(int s = 0 ; s<currSubset.length ; s++){
						// Splits the mixed subset by index. With numCvars 3, subset {1, 4, 5}
						// gives cSubVars {1} and dSubVars {4, 5}.
						if (currSubset[s]<conf.numCvars){
							countC++;
						}
						else{
							countD++;
						}
					}
					
					int[] cSubVars = new int[countC];
					int[] dSubVars = new int[countD];
					
					//populate these
					int cI = 0; int dI = 0;
					for(int s = 0 ; s<currSubset.length ; s++){
						if (currSubset[s]<conf.numCvars){
							cSubVars[cI] = currSubset[s];
							cI++;
						}
						else{
							dSubVars[dI] = currSubset[s];
							dI++;
						}
					}
					
					//find the fittest solution (for reference)
					int best = pop.getBestObjectiveSolution();
					
					
					//find cluster leaders for the model group (no model yet at genCount = 0)
					clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars, mixedClusters, conf.numCvars, best);
					
					for (int l = 0 ; l<clusterLeaders[modelGroupID].length ; l++){

						double[] distanceTo = new double[pop.popSize];
						
						
						for (int p = 0 ; p<pop.popSize ; p++){
							
							//Hamming distance on the discrete variables of the subset
							distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars,conf.numCvars,pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
						}
						
						//order by distance to the leader, objective value as tie-breaker
						int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
						
						//select the closest pop members and construct a subpop from those
						int solToSubPop = (int)(0.35*conf.popSize);
						
						// Size is floor(2 * cTau * popSize / mixedClusters); with cTau 0.35,
						// popSize 100 and one cluster that is 70. It must not exceed popSize,
						// since makeSubPopulation reads that many entries of sortedInd.
						solToSubPop = (int)(2.0*conf.cTau*conf.popSize/mixedClusters);
						
						Population subPop = makeSubPopulation( sortedInd, solToSubPop ); //fill in a subpopulation
						
						// Sub-models are created only in generation 0; later generations update
						// the same objects, so subModels must be filled before any mixed subset
						// runs with genCount above 0.
						if (genCount==0){
							subModels[modelGroupID][l] = new cModel(conf,subPop,genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}
						
						//update the continuous subModel with the current subPop
						subModels[modelGroupID][l].cModelUpdate(subPop, genCount);
						
						//re estimate the parameters of the distribution
						subModels[modelGroupID][l].estimateParameters();
						
						//preserve the best solution found so far
						preserveBestSolutionFromSubPop(subPop);
						
						//do the applyDistributionMultiplier()
						subModels[modelGroupID][l].applyDistributionMultiplier();
						
						
						//compute the remaining data structures based on the (updated) modelType-based parameters for more efficient sampling
						subModels[modelGroupID][l].computeParametersForSampling();
						
					}
					
					
					int cSamplesAMS = 0;
					int matchedCluster = 0;
					
					// Slot 0 may be changed here as well, since a candidate replaces it only when
					// not worse.
					for (int solIndex=0 ; solIndex<pop.popSize ; solIndex++){ // all population here for selecting a donor first. No best needeed
						
						int[] candidateSolutionD = new int[conf.numDvars];
						double[] candidateSolutionC = new double[pop.cVars];
						
						//AMS numbers for best sol and such
						int numberAMSsolutions = (int)(conf.cAlphaAMS*(pop.popSize-1));
						
						int donerIndex = determineLTGAdoner(solIndex);
						
						//determine the cluster from which to sample
						matchedCluster = probabilisticClusterMatch(donerIndex,dSubVars,modelGroupID);
						
						//target full solution from current popPos backup without modifying popPos before assessing the alternative
						candidateSolutionD = backupSolutionD(solIndex);
						
						
						//get solution from associated cluster
						candidateSolutionC = subModels[modelGroupID][ matchedCluster ].sampleNewSolution(cSubVars, prob, pop.popC[solIndex], false );
						
						//apply the donor's discrete mask
						applyMaskD(donerIndex, candidateSolutionD, currFOS); //this edits the candidate discrete solution
						
						
						if(genCount>0 && cSamplesAMS<numberAMSsolutions){

							candidateSolutionC = subModels[modelGroupID][ matchedCluster ].applyAMS(cSubVars,candidateSolutionC,prob, false );
						}
						
						double candidateObjectiveValue = prob.evaluateObjectiveFunction (candidateSolutionC, candidateSolutionD, genCount);
						double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
						
						numEvaluations++;
						mEvals++;
						cSamplesAMS++;
						
						
						// Discrete and continuous parts are replaced together, and only when the
						// candidate is not worse.
						if(candidateObjectiveValue <= pop.objectiveValues[solIndex]){
							for(int i=0;i<pop.dVars;i++){
								pop.popD[solIndex][i]=candidateSolutionD[i];
							}
							for(int i=0;i<pop.cVars;i++){
								pop.popC[solIndex][i]=candidateSolutionC[i];
							}
							pop.objectiveValues[solIndex]=candidateObjectiveValue;
							pop.constraintValues[solIndex]=candidateConstraintValue;
						}
						
					} //end of per solution sampling
					
					
					// matchedCluster holds the value from the last solution of the loop, so only
					// that sub-model gets the final update.
					subModels[modelGroupID][ matchedCluster ].finishUpdateEntireConModel(pop);
					rankIndex = pop.getRankByFitnessValueIndex();
					
				}
				
				
				else{
					System.out.println("Error: Unknown subset type. Terminating.");
					System.exit(0);
				}
			}
			
			terminationStatus = checkTerminationStatus();
			
			if (terminationStatus ==1){
				break;
			}
						
			genCount++;
		}
		
		success = 0;
		
		if (terminationStatus == 1){
			success =1;
		}  
		
		
		//FILE OUTPUT
		
		try{
	        String fname = "outputLog"+conf.problemIndex+".dat";
	          String content = "";
	          
	          content += ""+(conf.numCvars+conf.numDvars)+"\t"+conf.popSize+"\t"+numEvaluations+"\n";
	          
	         
	          File file = new File(fname);
	          if(!file.exists()){
	            file.createNewFile();
	          }

	          // Appends one line per run: total variables, popSize and evaluations used.
	          FileWriter fileWritter = new FileWriter(file.getName(),true);
	          BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	          bufferWritter.write(content);
	          bufferWritter.close();
	        }

	        catch(IOException e){
	          e.printStackTrace();
	        }
		
		
		try{
	        String fname = "success_rate.txt";
	          String content = "";
	          
	          content += ""+success;
	         
	          File file = new File(fname);
	          if(!file.exists()){
	            file.createNewFile();
	          }

	          // Overwritten each run, so only the last run's result remains.
	          FileWriter fileWritter = new FileWriter(file.getName(),false);
	          BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	          bufferWritter.write(content);
	          bufferWritter.close();
	        }

	        catch(IOException e){
	          e.printStackTrace();
	        }
		
		try{
	        String fname = "evaluations.txt";
	          String content = "";
	          
	          content += ""+numEvaluations;
	         
	          File file = new File(fname);
	          if(!file.exists()){
	            file.createNewFile();
	          }

	          // Overwritten each run with the evaluation count.
	          FileWriter fileWritter = new FileWriter(file.getName(),false);
	          BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	          bufferWritter.write(content);
	          bufferWritter.close();
	        }

	        catch(IOException e){
	          e.printStackTrace();
	        }
	    }
	
	
	
	
	public int[][] parseLinkageTreeFOS(LinkageTree LT){
		//initiate FOS structure
		int ltMasks = LT.ltLenght;
		int cFullMasks = 1*(conf.numCvars);
		// The first numCvars slots hold one-element continuous masks; the discrete tree subsets
		// follow them.
		int[][] subsets = new int[ltMasks+cFullMasks][];
		
		
		//inject univariate full continuous masks
		for (int i = 0 ; i<cFullMasks ; i++){
				subsets[i] = new int[]{i};
			}
		
		//inject discrete lt 
		for (int i = cFullMasks ; i< (cFullMasks+ltMasks) ; i++){
			subsets[i] = new int[LT.lt[i-cFullMasks].length];
			//put them in and add the amount of continuous variables on top
			for (int j = 0 ; j<(LT.lt[i-cFullMasks].length);j++){
				// Tree indices count discrete variables from 0, so numCvars is added to put them
				// in the shared index space. With numCvars=5, tree entry 2 becomes 7, which
				// applyMaskD and checkLTGAmask map back to popD column 2.
				subsets[i][j] = LT.lt[i-cFullMasks][j] + (conf.numCvars);
			}
		}
		
		
		return subsets;

	}



	/**
	 * Copies both arrays element by element; appended mixed masks get FOS indices starting at
	 * fos.length.
	 */
	public int[][] appendFOSwithMixedMasks(int[][] fos, int [][] mixedMasks){
		int newArrayLen = fos.length+mixedMasks.length;
		int[][] appenedFOS = new int[newArrayLen][];
		
		for (int i = 0 ; i<fos.length ; i++){
			appenedFOS[i] = new int[fos[i].length];
			for (int j = 0 ; j<fos[i].length ; j++){
				appenedFOS[i][j] = fos[i][j];
			}
		}
		
		for(int i = 0 ; i<mixedMasks.length ; i++){
			appenedFOS[i+fos.length] = new int[mixedMasks[i].length];
			for (int j = 0 ; j<mixedMasks[i].length ; j++){
				appenedFOS[i+fos.length][j] = mixedMasks[i][j];
			}
		}
		
		return appenedFOS;
	}
	
	
	

	public void initialization(){
		// Seeded from the clock, so two runs with the same configuration differ.
		StaticFunctions.rand = new Random(System.currentTimeMillis());
				
		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
		
		switch(presetFOS){
			case 0 :{fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars,conf.numDvars)); break; }//univariate
			case 1 :{fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars,conf.numDvars)); break; }//balanced univariate
			case 2 :{fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars,conf.numDvars)); break; }//mixed univariate
			case 3 :{fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars,conf.numDvars)); break; }//fully linked per domain
			case 4 :{fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars,conf.numDvars)); break; }//trap functions
			case 5 :{fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars,conf.numDvars)); break; }//mixed trap multimodal problem
			case 6 :{fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars,conf.numDvars)); break; }//Mixed chain
			case 7 :{fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars,conf.numDvars)); break; } //customFOS
			case 8 :{fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars));  break;}//ROTATION FUNCTION FOS
			case 9 :{fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars));  break;}
			default : break;	
		}
		
		//initialize and evaluate the random population
		pop = new Population(conf.popSize,conf.numCvars, conf.numDvars);
		initAndEvalRandomPopulation();
		dSolutionsAssignedToClusters = new int[conf.popSize];
		resetSolAssigmentsCheck();
				
		//initialize selections array
		popSelections = new Population(conf.cSelectionSize,conf.numCvars, conf.numDvars);
				
		//initialize continuous model
		cModel = new cModel(conf,popSelections,genCount);
				
		//initialize multipliers
		cModel.initializeDistributionMultipliers();
		
		//get clusterManager (this is done for mixed runs)
		clusterManager = new SubsetClusterManager();
		mixedMasks = fos.countMixedMasks();
		
		// One continuous sub-model per mixed subset and cluster, created in the first generation
		// of the mixed branch.
		subModels = new cModel [mixedMasks][mixedClusters];
		
		int[] subModelIDs = fos.mixedSubsetID;
		
		clusterLeaders = new int[mixedMasks][mixedClusters];
		
		
		
	}
	
	/**
	 * Scores each cluster of a model group by how often the donor's discrete subset values occur
	 * among its selected members.
	 */
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID){
		int matchedCluster=0;
		
		//make a vector of chances
		double[] clusterOccurenceFraction = new double[mixedClusters];
		
		//keep the actual mask to test in another array
		int[] toMatch = new int[subsetVars.length]; //this is the length of 'subsetVars' for discrete variables
		
		
		//populate the "toMatch" array from the popD
		
		for (int i = 0 ; i<toMatch.length ; i++){
			
			//subset indexes are offset by numCvars; popD is indexed from 0
			toMatch[i] = pop.popD[donorIndex][subsetVars[i]-conf.numCvars];
		}
		
		for (int i = 0 ; i<mixedClusters ; i++){
			
			//start an int to count occurences
			int occurencesOfMask=0;
			
			//get sub population size
			int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
			
			//for each subpopulation member
			for (int j = 0 ; j<clusterPopSize ; j++){
				boolean maskMatch = true;
				
				//compare to mask
				for(int maskI = 0 ; maskI<toMatch.length ; maskI++){
					// Subset indices are offset by numCvars, as for toMatch.
					int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
					
					if (toMatch[maskI] != sameCheckVal){
						maskMatch = false;
						break;
					}
				}
				
				//if match at this point
				if (maskMatch){
					occurencesOfMask++;
				}
				
				
			}
			// Fraction of the cluster's selected members that carry the donor's discrete values on
			// every variable of the subset.
			clusterOccurenceFraction[i] = (double)occurencesOfMask/clusterPopSize;
		}
		
		matchedCluster = determineDonorCluster(clusterOccurenceFraction);
		
		return matchedCluster;
	}
	
	int determineDonorCluster(double[] clusterChances){
		
		int clusters = clusterChances.length;
		
		double minRange=0;
		double maxRange=0;
		for (int i = 0 ; i<clusters ; i++){
			maxRange = maxRange+clusterChances[i];
		}
		
		// Uniform draw in [0, sum of chances). With chances {0.2, 0.5} the sum is 0.7; a draw of
		// 0.3 passes 0.2 and lands below 0.7, giving cluster 1.
		double inRangeRand = minRange + (maxRange - minRange)*StaticFunctions.rand.nextDouble();
		
		int fromCluster = 0;
		double probRange = 0;
		boolean foundC = false;
		for (int c = 0 ; c<clusters ; c++){
			
			probRange = probRange + clusterChances[c];
			
			if (inRangeRand < probRange){
				fromCluster = c;
				foundC = true;
				break;
			}
		}
		
		// Reached when every chance is zero: the draw is then 0, and 0 < 0 never holds. A
		// uniformly random cluster is returned and notCluster counts the case.
		if (!foundC){
			notCluster++; 
			return StaticFunctions.rand.nextInt(clusters);
		}
		
		return fromCluster;
	}
	
	void initializeSubmodels (){
		
		int mixedMasks = fos.countMixedMasks();
		
		for (int i = 0 ; i<mixedMasks ; i++){
			
			int subID = fos.mixedSubsetID[i];
			
			int[] maskVars = fos.allSubsets[subID];// the variable indexes (used in vector)
			
			
			int[] clusterSizes = new int[mixedClusters];
			
		}
	}
	
	
	/**
	 * Continuous values are uniform within each variable's user bounds; discrete values are 0 or
	 * 1. Each evaluation is counted.
	 */
	void initAndEvalRandomPopulation(){
		for(int j = 0 ; j<conf.popSize ; j++){
			
			// Initialize continuous part of the solution
			for(int k = 0; k<conf.numCvars;k++){
				pop.popC[j][k] = prob.getUserLowerRangeBound(k) +
						(prob.getUserUpperRangeBound(k)-prob.getUserLowerRangeBound(k))
						*StaticFunctions.rand.nextDouble();
			}
			
			// Initialize discrete part of the solution
			for(int disc=0;disc<conf.numDvars;disc++){
				// Initalize the rest of the solution randomly
				pop.popD[j][disc] = StaticFunctions.rand.nextInt(2);			
			}
							
			
			
			//eval the individual and save it to objective
			pop.objectiveValues[j] = prob.evaluateObjectiveFunction (pop.popC[j], pop.popD[j], genCount);
			pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
			
			numEvaluations++;
			
		}
	}
	
	
	public int checkTerminationStatus (){
		int terminated = 0;
		
		//fitness of the best individual reached the value to reach
				terminated = foundVTR();
				return terminated;
	}
	
	public int foundVTR(){ //VALUE TO REACH
		double rangeToReach = prob.getOptimum();
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		
		// Minimization: the target is reached within 1e-9 of the optimum or below it. With optimum
		// 0, a best of 5e-10 ends the run.
		if (Math.abs(best-rangeToReach)<1e-9 || best<rangeToReach){
			return 1;
		}
		
		return 0;
	}




	public int determineLTGAdoner(int solIndex){
		int donorIndex= solIndex;
		// Draws until the donor differs from the receiver; with popSize below 2 this loop never
		// ends.
		while (donorIndex==solIndex){
			donorIndex = StaticFunctions.rand.nextInt(pop.popSize);
		}
		return donorIndex;
	}

	public boolean checkLTGAmask(int solIndex,int donerIndex, int fosIndex){
		boolean isChanged=false;

		for (int fosVar = 0 ; fosVar<fos.allSubsets[fosIndex].length ; fosVar++){
			int varToMask=fos.allSubsets[fosIndex][fosVar];
			if (pop.popD[solIndex][varToMask-conf.numCvars]!= pop.popD[donerIndex][varToMask-conf.numCvars] ){
				isChanged=true;
				break;
			}
		}
		return isChanged;
	}


	/**
	 * Returns an independent copy, so editing it never touches the population.
	 */
	public int[] backupSolutionD(int solIndex){
		int[] solBackupD = new int[pop.dVars];
		
		 for(int i=0 ; i < pop.dVars ; i++){
		        solBackupD[i] = pop.popD[solIndex][i];
		    }
		return solBackupD;
	}



	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex){

		for (int fosVar = 0 ; fosVar<fos.allSubsets[fosIndex].length ; fosVar++){
			int varToMask = fos.allSubsets[fosIndex][fosVar];
			if (varToMask >=conf.numCvars){
				// Only discrete indices are copied; continuous entries of a mixed subset are left
				// to the sampled continuous part.
				solToMask[varToMask-conf.numCvars]=pop.popD[donerIndex][varToMask-conf.numCvars];
			}
			
		}

	}
	
	/*
	 ** makeSelections
	 **
	 ** Copies the top-ranked solutions of the population (by the given rank index array) into the selections population.
	 ** Nothing is copied if the last selected solution has rank 0.
	 */
	public void makeSelections(int[] rankIndex){
		int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		
		if (rankIndex[sorted[conf.cSelectionSize-1]]==0) {
			return;
		}

		for (int i = 0; i<conf.cSelectionSize; i++) {
			for(int j=0;j<conf.numCvars;j++){
				popSelections.popC[i][j]=pop.popC[sorted[i]][j];
			}
			for(int dv = 0; dv<conf.numDvars;dv++){
				popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
			}
			
			popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
			popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
		}
	}
	
	/**
	 * numToSub must not exceed orderedIndexes.length; entries are copied in the given order.
	 */
	public Population makeSubPopulation(int[] orderedIndexes, int numToSub){
		Population subPop = new Population(numToSub,conf.numCvars, conf.numDvars);
		
		for (int i = 0 ; i<numToSub ; i++){
			for(int j=0;j<conf.numCvars;j++){
				subPop.popC[i][j]=pop.popC[orderedIndexes[i]][j];
			}
			for(int dv = 0; dv<conf.numDvars;dv++){
				subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
			}
			subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];
			// Counts how many sub-populations each population index joined during the current
			// subset.
			dSolutionsAssignedToClusters[ orderedIndexes[i] ]++; //count +1 assignements per discrete solution of the population
		}
		return subPop;
	}
	
	public void resetSolAssigmentsCheck(){
		for (int i = 0 ; i<dSolutionsAssignedToClusters.length ; i++){
			dSolutionsAssignedToClusters[i] = 0;
		}
	}
	
	public void preserveBestSolution (int[] rankIndex){
		StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		
		for(int k=0;k<pop.cVars;k++){
			pop.popC[0][k]=popSelections.popC[0][k];
		}
		
		for(int dv=0;dv<pop.dVars;dv++){
			pop.popD[0][dv]=popSelections.popD[0][dv];
		}
		// The objective is recomputed with the current genCount rather than copied; this
		// evaluation is not added to numEvaluations.
		pop.objectiveValues[0] = prob.evaluateObjectiveFunction (popSelections.popC[0], popSelections.popD[0], genCount);
		pop.constraintValues[0] = popSelections.constraintValues[0];
		currBestObj =  pop.objectiveValues[0];
		
	}
	
	
	
	public void preserveBestSolutionFromSubPop (Population subPop){
		
		// Only the first sub-population member is compared with slot 0 of the main population,
		// which then receives it if strictly better.
		if (subPop.objectiveValues[0] < pop.objectiveValues[0]){
			//act as if it came from the main pop
			for(int k=0;k<pop.cVars;k++){
				pop.popC[0][k]=subPop.popC[0][k];
			}
			
			for(int dv=0;dv<pop.dVars;dv++){
				pop.popD[0][dv]=subPop.popD[0][dv];
			}
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction (subPop.popC[0], subPop.popD[0], genCount);
			pop.constraintValues[0] = subPop.constraintValues[0];
		}
		
		
		
	}
	
}
