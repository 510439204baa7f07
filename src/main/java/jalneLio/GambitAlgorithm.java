package jalneLio;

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
 * Mixed continuous/discrete optimiser: each generation visits every FOS subset in random order,
 * samples continuous variables from cModel, and improves bits by local search.
 */
public class GambitAlgorithm 
{

	//local search types
	static final int LS_TYPE_FIRST_IMPROVEMENT = 0;
	/**
	 * Values for lsSearchType. Any other value disables local search in run.
	 */
	static final int LS_TYPE_BEST_IMPROVEMENT = 1;
	
	int lsSearchType;
	
	//population used in the gambit algorithm (contains both continuous(numerical) and discrete variables)
	public Population pop;
	
	//population that contains selections of individuals from the main population that will be used to update the LTGA and GD models 
	public Population popSelections;
	
	//problem that is being optimized
	public AbstractProblem prob;
	
	//configuration instance with info of the algorithm setup
	public Configuration conf;
	
	//FOS (subsets) representation that guides the search process
	public FOS fos;
	
	//multivariate probabilistic model for the numeric variables
	public cModel cModel;
	
	public dModel dModel;
	
	/**
	 * notCluster counts roulette draws in determineDonorCluster that hit no cluster.
	 */
	public int notCluster=0;
	/**
	 * skippedD counts discrete crossovers that were evaluated and then rejected.
	 */
	public int skippedD=0;
	
	public int cLoop=0;
	public int dLoop=0;
	
	//indicates if the search was a success or not; values are only 0 or 1
	public int success=0;
	
	//counters of evaluation done by the whole algorithm
	public int numEvaluations;
	//counter of evaluations done by processing continuous masks
	public int cEvals;
	//counter of evaluations done by processing discrete masks
	public int dEvals;
	
	//number of mixed evaluations
	public int mEvals;
	
	
	public int genCount;
	
	public int mixedClusters;
	public int mixedMasks;
	
	
	//the best objective function value in the current generation
	public double currBestObj=0.0;
	
	
	public SubsetClusterManager clusterManager;
	
	public Population[][] subPopulations;
	
	int[][] clusterLeaders;
	
	int presetFOS;
	
	/**
	 * Per-solution count of cluster subpopulations the solution was copied into, cleared for each
	 * subset.
	 */
	int[] dSolutionsAssignedToClusters;
	
	/**
	 * the constructor of the Gambit Algorithm
	 * @param configuration -represents the configuration instance of the algorithm with all necessary information used in the algorithm's setup
	 */
	GambitAlgorithm(Configuration configuration)
	{
		//set the algorithm configuration
		conf=configuration;
		

		//set counters of the algorithm
		numEvaluations =0;
		cEvals=0;
		dEvals=0;
		mEvals=0;
		genCount=0;
	
		fos=new FOS(conf.numCvars, conf.numDvars);
		
		//sets how many clusters are made when scattered partition clustering is used for subsets containing discrete bits that are linked to continuous variables
		mixedClusters=1;
		
		//disables learning of the linkage tree
		conf.learnTree=false;
		//configure what type of predefined FOS should be used
		presetFOS=10;
		//set the local search operation type
		lsSearchType=LS_TYPE_FIRST_IMPROVEMENT;
	}
	
	
	/**
	 * Donor crossover on one discrete subset for every solution, accepting the result when it is
	 * not worse. Only the discrete part changes.
	 */
	private void processDiscreteSubset(int currFOS)
	{
		dLoop++;

		//...... perform operations on the discrete elements of the solution
		for (int solIndex=0; solIndex<pop.popSize; solIndex++)//for every solution in the population
		{
			int candidateSolutionD[]=new int[conf.numDvars];//create a new int array that has the length equal to the number of discrete variables [default is zero]
			candidateSolutionD=backupSolutionD(solIndex);//call the backupSolutionD function and store the discrete part of the entire solution 
			
			int donerIndex= determineLTGAdoner(solIndex); // we randomly select another individual from the population different from the current one

			boolean solutionChange=checkLTGAmask(solIndex, donerIndex, currFOS);//compare the discrete values of the active solution to the other (donor) solution

			// Identical masked bits would reproduce the same solution, so the evaluation is spent
			// only when the donor differs.
			if(solutionChange) // if there is a difference between the solutions in the compared positions
			{

				// set the current FOS values from the  donor ind to the compared ind
				applyMaskD(donerIndex, candidateSolutionD, currFOS);

				//evaluate objective and constraint value for the discrete part of the solution that was modified 
				double candidateObjectiveValue= prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD, genCount);
				double candidateConstraintValue=prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				numEvaluations++;
				dEvals++;


					// Not-worse candidates are accepted, so solutions can move across plateaus of
					// equal objective value.
					if (candidateObjectiveValue<=pop.objectiveValues[solIndex]) 
					{
						//update solution in the individual if the objective function is equal or better
						for(int i=0;i<pop.dVars;i++)
						{
							pop.popD[solIndex][i]=candidateSolutionD[i];
						}
						pop.objectiveValues[solIndex]=candidateObjectiveValue;
						pop.constraintValues[solIndex]=candidateConstraintValue;
					}
					else
					{
						skippedD++;
					}
			}
		}
	}
	
	/**
	 * Same step order as the continuous branch in run: select, update and estimate the model, keep
	 * the elite, then scale and prepare sampling.
	 */
	private void processContinousSubset( int currFOS, int[] rankIndex)
	{

		cLoop++;
		int cSamplesAMS=0;
		
		// select the solutions used to update the model
		makeSelections(rankIndex);
		cModel.cModelUpdate(popSelections, genCount);
		cModel.estimateParameters();
		
		
		// save with elitism
		preserveBestSolution(rankIndex);
		
		cModel.applyDistributionMultiplier();
		cModel.computeParametersForSampling();
		
		//......perform operations on the continuous elements of the solution
		for(int solIndex=1;solIndex<pop.popSize;solIndex++)// skip the elite as it will stay unchanged
		{
			
			double[] candidateSolutionC;//create a new double array that will be used for the continuous part of the solution 
			candidateSolutionC=new double[pop.cVars];
			// AMS is applied only to the first numberAMSsolutions non-elite samples, and never in
			// generation 0. For example, cAlphaAMS=0.5 and popSize=101 give 50.
			int numberAMSsolutions=(int)(conf.cAlphaAMS*(pop.popSize-1));
			
			
			candidateSolutionC=cModel.sampleNewSolution(fos.allSubsets[currFOS],prob, pop.popC[solIndex],true);
					
			if(genCount>0 && cSamplesAMS<numberAMSsolutions){
				candidateSolutionC=cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob,true);				
			}
			
			double candidateObjectiveValue=prob.evaluateObjectiveFunction(candidateSolutionC,pop.popD[solIndex], genCount);
			double candidateConstraintValue=prob.evaluateConstraintFunction(candidateSolutionC,pop.popD[solIndex]);

			numEvaluations++;
			cEvals++;
			cSamplesAMS++;

				//.....reebuild the entire solution from the discrete and continuous part of the problem
				for(int i=0;i<pop.cVars;i++)
				{
					pop.popC[solIndex][i]=candidateSolutionC[i];
				}
			
				pop.objectiveValues[solIndex]=candidateObjectiveValue;
				pop.constraintValues[solIndex]=candidateConstraintValue;
	 
		}
		cModel.finishUpdateEntireConModel(pop);
		
		// Reassigning rankIndex changes only this local reference, so callers must rank the
		// population again themselves.
		rankIndex=pop.getRankByFitnessValueIndex();
		
		
	}
	
	
	
	

	public void run()
	{	
		
		int terminationStatus=0;		//set running status of the algorithm
		
		//initialize the algorithm
		initialization();

		//check the termination condition
		terminationStatus=checkTerminationStatus();		

		
		// The evaluation limit is checked only between generations, so the last generation can
		// exceed maximumEvalsLimit.
		while (terminationStatus==0 && numEvaluations<conf.maximumEvalsLimit)
		{
						
			
			//rebuild linkage tree
			if(conf.learnTree && conf.numDvars>0){
				LinkageTree lt=new LinkageTree(pop);
				lt.printLT();
	
				MixedDepenencyLearner mdl=new MixedDepenencyLearner();
				mdl.allD_LT_test(pop, 1);
				
				int[][] dynamicFOS=parseLinkageTreeFOS(lt);
				
				fos.loadFOS(dynamicFOS);
			}
			
			//randomize the FOS evaluation order bases
			Integer[] shuffFOS = new Integer[fos.numberOfSubsets];
			for (int i = 0; i < fos.numberOfSubsets; i++) //fill the sequence with default values (0, 1, 2...n-1)
				shuffFOS[i] = i;
			
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);//cast the sequence to a list
			//randomize the order based subsets (clusters)
			Collections.shuffle(randSeqListFOS);
			
			
			for (int fosIndex=0; fosIndex<(int)fos.numberOfSubsets; fosIndex++) //for each cluster [ randomly selected order]
			{
				//reset the counters of how many times each solution is assigned to a cluster
				resetSolAssigmentsCheck();
				
				
				
				int currFOS=randSeqListFOS.get(fosIndex);//assing the subset to be processed
				int[] rankIndex=pop.getRankByFitnessValueIndex(); //rank the population by the objective function value
				
				//--------------------------------------------------------
				//----------- LOCAL SEARCH ONLY ALGORITHM IS HERE  ---------
				//--------------------------------------------------------
				if (pop.cVars==0)
				{
					//start randomized loop 
					for (int solIndex=0; solIndex<pop.popSize; solIndex++)
					{
						if(lsSearchType==LS_TYPE_FIRST_IMPROVEMENT){
							discreteFirstImpLS(solIndex);
						}else if(lsSearchType==LS_TYPE_BEST_IMPROVEMENT){
							discreteBestImpLS(solIndex);
						}	
					}
				}else if(fos.subsetType[currFOS]==0)//discrete FOS
				{
					System.out.println("Error: This should never happen in iAMaLGaM+dLS configuration (There should be no discrete masks in the FOS)");
					// The process exits with status 0 after printing the error.
					System.exit(0);
					processDiscreteSubset(currFOS);
				}else if(fos.subsetType[currFOS]==1)//process cFOS
				{
					rankIndex=pop.getRankByFitnessValueIndex();//rank the population by the objective function value
					cLoop++;
					
					int cSamplesAMS=0;
					
					// select the solutions used to update the model
					makeSelections(rankIndex);
					cModel.cModelUpdate(popSelections, genCount);
					cModel.estimateParameters();
					
					
					// save with elitism
					preserveBestSolution(rankIndex);
					
					cModel.applyDistributionMultiplier();
					
					
					cModel.computeParametersForSampling();
					
					//......perform operations on the continuous elements of the solution
					for(int solIndex=1;solIndex<pop.popSize;solIndex++)// skip the elite as it will stay unchanged
					{
						
						double[] candidateSolutionC;//create a new double array that will be used for the continuous part of the solution 
						candidateSolutionC=new double[pop.cVars];
						// AMS is applied only to the first numberAMSsolutions non-elite samples,
						// and never in generation 0. For example, cAlphaAMS=0.5 and popSize=101
						// give (int)(0.5*100)=50, so solutions 1 to 50 get AMS.
						int numberAMSsolutions=(int)(conf.cAlphaAMS*(pop.popSize-1));
						
						
						candidateSolutionC=cModel.sampleNewSolution(fos.allSubsets[currFOS],prob, pop.popC[solIndex],true);
								
						if(genCount>0 && cSamplesAMS<numberAMSsolutions){
							candidateSolutionC=cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob,true);				
						}
						
						double candidateObjectiveValue=prob.evaluateObjectiveFunction(candidateSolutionC,pop.popD[solIndex], genCount);
						double candidateConstraintValue=prob.evaluateConstraintFunction(candidateSolutionC,pop.popD[solIndex]);

						numEvaluations++;
						cEvals++;
						cSamplesAMS++;

							//.....reebuild the entire solution from the discrete and continuous part of the problem
							for(int i=0;i<pop.cVars;i++)
							{
								pop.popC[solIndex][i]=candidateSolutionC[i];
							}
						
							pop.objectiveValues[solIndex]=candidateObjectiveValue;
							pop.constraintValues[solIndex]=candidateConstraintValue;
							

						//update the population diversity
						pop.hasDiscretePopConverged();//if the number of different discrete combinations in the population has converged then set popHasConverged to true
						
						
						//************************************************************
						//***********   local search is applied here  ****************
						//************************************************************
						if(lsSearchType==LS_TYPE_FIRST_IMPROVEMENT){
							// Local search runs right after the new continuous values are stored,
							// so the bit flips are judged against the freshly sampled continuous
							// part.
							discreteFirstImpLS(solIndex);
						}else if(lsSearchType==LS_TYPE_BEST_IMPROVEMENT){
							discreteBestImpLS(solIndex);
						}
						
					}
					cModel.finishUpdateEntireConModel(pop);
					rankIndex=pop.getRankByFitnessValueIndex();
					
					double best=pop.objectiveValues[pop.getBestObjectiveSolution()];
					currBestObj=best;
				}
				else if(fos.subsetType[currFOS]==2)//process mixed FOS
				{	
					System.out.println("Error: This should never happen in iAMaLGaM+dLS configuration  (There should be no mixed masks in the FOS)");
					// The process exits with status 0 after printing the error.
					System.exit(0);
					int modelGroupID=fos.mixedMap.get(currFOS);
					//separate the continuous and discrete parts of the subset
					int[] currSubset=fos.allSubsets[currFOS];
					
					int countC=0, countD=0;
					for(int s=0; s<currSubset.length;s++)
						if(currSubset[s]<conf.numCvars)
							countC++;
						else
							countD++;
						
					
					int[] cSubVars=new int[countC];
					int[] dSubVars=new int[countD];
					int cI=0, dI=0;
					for(int s=0; s<currSubset.length;s++)
					{
						if(currSubset[s]<conf.numCvars)//continuous part
						{
							cSubVars[cI]=currSubset[s]; cI++;
						}
						else//discrete part
						{
							dSubVars[dI]=currSubset[s]; dI++;
						}
					}

					int best=pop.getBestObjectiveSolution();
					//cluster the discrete part of the subset
					clusterLeaders[modelGroupID]=clusterManager.greedyScatteredSubsetSelectionD(pop.popD, dSubVars, mixedClusters, conf.numCvars, best);
					
					for(int l=0; l<clusterLeaders[modelGroupID].length;l++)
					{
						//calculate distances to the leaders and order the population
						double distanceTo[]=new double[pop.popSize];
						for(int p=0;p<pop.popSize;p++)
						{
							distanceTo[p]=clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars, pop.popD[clusterLeaders[modelGroupID][l]], pop.popD[p]);
						}
						int[] sortedInd=clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
						
						//creating sub population for the cluster
						int solToSubPop=(int)(0.35*(double)conf.popSize);//this will have to be sorted out
						// Subpopulation size is split evenly across clusters. For example,
						// cTau=0.35, popSize=100 and mixedClusters=1 give (int)(2*0.35*100/1)=70
						// solutions.
						solToSubPop=(int)((2*conf.cTau*conf.popSize)/mixedClusters);
						Population subPop=makeSubPopulation(sortedInd,solToSubPop);
						
						
						// Submodels are created only in the first generation. Later generations
						// reuse and update them.
						if(genCount==0)
						{
							subModels[modelGroupID][l]=new cModel(conf, subPop, genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}
						
						subModels[modelGroupID][l].cModelUpdate(subPop, genCount);
						subModels[modelGroupID][l].estimateParameters();
						
						preserveBestSolutionFromSubPop(subPop);
						subModels[modelGroupID][l].applyDistributionMultiplier();
						subModels[modelGroupID][l].computeParametersForSampling();
					}
					
					for(int i=0;i<dSolutionsAssignedToClusters.length;i++)
					{
					}
					int cSamplesAMS=0;
					
					//......perform operations on the continuous elements of the solution
					int matchedCluster=0;
					
					for(int solIndex=0;solIndex<pop.popSize;solIndex++)
					{
						int donorIndex_D = determineLTGAdoner(solIndex); // we randomly select another individual from the population different from the current one
						matchedCluster=probabilisticClusterMatch(donorIndex_D, dSubVars, modelGroupID);
						
						
						int[] candidateSolutionD;//create a new int array that will be used for the discrete part of the solution 
						double[] candidateSolutionC;//create a new double array that will be used for the continuous part of the solution 
						candidateSolutionD=backupSolutionD(solIndex);
						candidateSolutionC=new double[pop.cVars];
						
						int numberAMSsolutions=(int)(conf.cAlphaAMS*(pop.popSize-1));
						
						candidateSolutionC=subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars,prob, pop.popC[solIndex], false);
						
						
						//modify the clone with the discrete mask
						applyMaskD(donorIndex_D, candidateSolutionD, currFOS);
						
						
						if(genCount>0 && cSamplesAMS<numberAMSsolutions){
								candidateSolutionC=subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, prob, false);				
						}
						
						
						double candidateObjectiveValue= prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD, genCount);
						double candidateConstraintValue=prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
						numEvaluations++;
						mEvals++;
						cSamplesAMS++;

							// Not-worse candidates are accepted, replacing both the discrete and
							// continuous parts together.
							if (candidateObjectiveValue<=pop.objectiveValues[solIndex])
							{
								//.....reebuild the entire solution from the discrete and continuous part of the problem
								for(int i=0;i<pop.dVars;i++)
								{
									pop.popD[solIndex][i]=candidateSolutionD[i];
								}
								for(int i=0;i<pop.cVars;i++)
								{
									pop.popC[solIndex][i]=candidateSolutionC[i];
								}
							
								pop.objectiveValues[solIndex]=candidateObjectiveValue;
								pop.constraintValues[solIndex]=candidateConstraintValue;
							}
						}
					
					subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
					rankIndex=pop.getRankByFitnessValueIndex();
				}
				else
				{
					System.out.println("Error: Unknown subset type. Terminating.");
					// The process exits with status 0 after printing the error.
					System.exit(0);
				}
				
			}
		
			//check if the VTR is not already reached	e.g. CHECK THE TERMINATION CONDITION
			terminationStatus=checkTerminationStatus();	
			if (terminationStatus==1){
				break;
			}
			
			
			genCount++;
			
		}
		
		success=0;
		// success is 1 only when the target value was reached, not when the evaluation limit ended
		// the run.
		if(terminationStatus==1){
			success=1;
		}
		try{
		String fname="outputLog"+conf.problemIndex+".dat";
		String text="";
		// The two ints are added before string concatenation starts, so the first field is the
		// total variable count. For example, 10 continuous and 20 discrete variables write "30".
		text+=conf.numCvars+conf.numDvars+"\t"+conf.popSize+"\t"+numEvaluations+"\n";
	
			File file = new File(fname);

			 if (!file.exists()) {
				file.createNewFile();
			 }

		 	// The file is opened in append mode, so each run adds one line. The success and
		 	// evaluations files below are overwritten instead.
		 	FileWriter fileWritter = new FileWriter(file.getName(),true);
		 	BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
		 	bufferWritter.write(text);
		 	bufferWritter.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		//write the success rate info in a text file success_rate.txt
		try{
			String fname="success_rate.txt";
			String text="";
			text+=success;
		
				File file = new File(fname);

				 if (!file.exists()) {
					file.createNewFile();
				 }

			 	FileWriter fileWritter = new FileWriter(file.getName(),false);
			 	BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			 	bufferWritter.write(text);
			 	bufferWritter.close();
			}catch(IOException e){
				e.printStackTrace();
			}

		//write the number of evaluations in a text file evaluations.txt
		try{
			String fname="evaluations.txt";
			String text="";
			text+=numEvaluations;
		
				File file = new File(fname);

				 if (!file.exists()) {
					file.createNewFile();
				 }

			 	FileWriter fileWritter = new FileWriter(file.getName(),false);
			 	BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			 	bufferWritter.write(text);
			 	bufferWritter.close();
			}catch(IOException e){
				e.printStackTrace();
			}
	}
	
	public void discreteFirstImpLS(int solID)
	{
		//current bits flip after random adjustments and the new objective and constraint values
		double currentBestObj=pop.objectiveValues[solID];
		double currentBestCon=pop.constraintValues[solID];
		
		boolean impFound=false; //indicates if improvement was found (used to trigger another search cycle)
		boolean fullSeqNoImp=false; //indicates if after a full search sequence there was no improvement
		
		
		int[] candidateDsolution=new int[pop.dVars];
		
		int seqIndex;

		
		Integer[] bitFlipSequence = new Integer[pop.dVars];
		for (int i = 0; i < pop.dVars; i++) //fill bit sequence with default values (0, 1, 2...n-1)
			bitFlipSequence[i] = i;
		
		//copy current individual (will be used to restore the individual is no improvement is achieved)
		for(int i=0;i<pop.dVars;i++)
		{
			candidateDsolution[i]=pop.popD[solID][i];
		}

		List<Integer> randBitSeq=Arrays.asList(bitFlipSequence);//cast the bit sequence to a list
		Collections.shuffle(randBitSeq);
		
		
		// With no discrete variables there is nothing to flip, and the loop is skipped.
		while(!fullSeqNoImp && pop.dVars!=0)//loop while improvement is found or full sequence is not tried
		{	
			
			Collections.shuffle(randBitSeq);//shuffle the bit sequence
			int bitToFlip;
			for(seqIndex=0;seqIndex<pop.dVars;seqIndex++)//test each bit 
			{
				bitToFlip=randBitSeq.get(seqIndex);
				//flip bit
				if(candidateDsolution[bitToFlip]==0)
				{
					candidateDsolution[bitToFlip]=1;
				}
				else// 0
				{
					candidateDsolution[bitToFlip]=0;
				}
				
				double candidateObjectiveValue= prob.evaluateObjectiveFunction(pop.popC[solID], candidateDsolution, genCount);
				double candidateConstraintValue=prob.evaluateConstraintFunction(pop.popC[solID], candidateDsolution);
				numEvaluations++;
				dEvals++;

				//if improved replace bit, set objective value and break
				if (candidateObjectiveValue<currentBestObj)
				{
					
					// The candidate differs from the stored solution only at bitToFlip, so copying
					// that one bit is enough.
					pop.popD[solID][bitToFlip]=candidateDsolution[bitToFlip];
					pop.objectiveValues[solID]=candidateObjectiveValue;
					pop.constraintValues[solID]=candidateConstraintValue;
					currentBestObj=candidateObjectiveValue;
					break;
					
				}
				else //restore the bit and check next
				{
					// Restores the bit from popD, which is left unchanged when a flip is rejected.
					candidateDsolution[bitToFlip]=pop.popD[solID][bitToFlip];
					if(seqIndex==pop.dVars-1)
						fullSeqNoImp=true;
				}
			}
			
			
		}	
	}
	
	
	
	public void discreteBestImpLS(int solID)
	{
		//current bits flip after random adjustments and the new objective and constraint values
		double currentBestObj=pop.objectiveValues[solID];
		double currentBestCon=pop.constraintValues[solID];
		
		boolean impFound=false; //indicates if improvement was found (used to trigger another search cycle)
		boolean fullSeqNoImp=false; //indicates if after a full search sequence there was no improvement
		
		
		int[] candidateDsolution=new int[pop.dVars];
		int[] currentBestDsolution=new int[pop.dVars];
		
		int seqIndex;

		
		//copy current individual (will be used to restore the individual is no improvement is achieved)
		for(int i=0;i<pop.dVars;i++)
		{
			candidateDsolution[i]=pop.popD[solID][i];
			currentBestDsolution[i]=pop.popD[solID][i];
		}

		
		// With no discrete variables there is nothing to flip, and the loop is skipped.
		while(!fullSeqNoImp && pop.dVars!=0)//loop while improvement is found or full sequence is not tried
		{	
			int bestBitFlip=-1;
			int bitToFlip;
			
			// Every pass costs dVars evaluations. For example, dVars=20 spends 20 evaluations per
			// pass, including the final pass that finds no improvement.
			for(seqIndex=0;seqIndex<pop.dVars;seqIndex++)//evaluate all neighbors 
			{
				bitToFlip=seqIndex;
				//flip bit
				if(candidateDsolution[bitToFlip]==0)
				{
					candidateDsolution[bitToFlip]=1;
				}
				else// 0
				{
					candidateDsolution[bitToFlip]=0;
				}
				
				double candidateObjectiveValue= prob.evaluateObjectiveFunction(pop.popC[solID], candidateDsolution, genCount);
				double candidateConstraintValue=prob.evaluateConstraintFunction(pop.popC[solID], candidateDsolution);
				numEvaluations++;
				dEvals++;
				
				//check for improvement
				if (candidateObjectiveValue<currentBestObj)
				{
					for(int i=0;i<pop.dVars;i++)
						currentBestDsolution[i]=candidateDsolution[i];
					currentBestObj=candidateObjectiveValue;
					currentBestCon=candidateConstraintValue;
					bestBitFlip=bitToFlip;
				}
				//undo the bit flip
				if(candidateDsolution[bitToFlip]==0)
				{
					candidateDsolution[bitToFlip]=1;
				}
				else// 0
				{
					candidateDsolution[bitToFlip]=0;
				}
				
			}
			
			// bestBitFlip stays -1 only when no neighbour strictly improved in this pass.
			if(bestBitFlip<0)//if there is no improvement stop the search 
			{
				fullSeqNoImp=true;
			}
			else//set new current candidate for the best individual
			{
				for(int i=0;i<pop.dVars;i++)
				{
					candidateDsolution[i]=currentBestDsolution[i];
				}
			}
			
			
		}	
		
		//copy current individual (copy the best found)
		for(int i=0;i<pop.dVars;i++)
		{
			pop.popD[solID][i]=currentBestDsolution[i];
			pop.objectiveValues[solID]=currentBestObj;
			pop.constraintValues[solID]=currentBestCon;
		}
		
		
	}
	


	public int[][] parseLinkageTreeFOS(LinkageTree LT)
	{
		//constructing local mask sets from LT;
		int ltMasks=LT.ltLenght;
		int cFullMasks=1*conf.numCvars;
		// The result holds numCvars continuous subsets followed by ltLenght discrete subsets.
		int [][]subsets=new int[ltMasks+cFullMasks][];
		
		//copy the full main continuous masks
		for(int i=0;i<cFullMasks;i++)
		{
			subsets[i]=new int[1];
			subsets[i][0]=i;
		}
		//set discrete LT elements
		for(int i=cFullMasks;i<cFullMasks+ltMasks;i++)
		{
			// Linkage-tree indices are local to the discrete part and are shifted into global
			// numbering. For example, with numCvars=5, tree element 2 becomes variable 7.
			subsets[i]=new int[LT.lt[i-cFullMasks].length];
			
			for(int j=0;j<LT.lt[i-cFullMasks].length;j++)
			{
				subsets[i][j]=LT.lt[i-cFullMasks][j]+conf.numCvars;
			}
		}
		
		return subsets;
		
		
	}
	
	
	public void initialization()
	{
		//initialization of the random number generator
        StaticFunctions.rand = new Random(System.currentTimeMillis());
		
        
        //initialization of the problem to be optimized
        prob=ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
        
        
        
        //----------------------------------
        //--load desired FOS configuration-- 
        //----------------------------------
        switch (presetFOS){
        // presetFOS is set to 10 in the constructor, so the case-10 structure is loaded.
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
        }
       
        
        //initialize matrix of population solutions
        pop=new Population(conf.popSize, conf.numCvars, conf.numDvars);
        
        //build the initial population that is randomly generated (solutions are held in pop.)
        initAndEvalRandomPopulation();

      
        dSolutionsAssignedToClusters=new int[conf.popSize];
        resetSolAssigmentsCheck();
        
        // The selection buffer holds cSelectionSize solutions, and makeSelections copies exactly
        // that many into it.
        popSelections=new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);
        
        
    	cModel=new cModel(conf, popSelections, genCount);
		
    	cModel.initializeDistributionMultipliers();
    	
    	clusterManager=new SubsetClusterManager();
    	
    	mixedMasks=fos.countMixedMasks();

		// One submodel per mixed mask and cluster. With no mixed masks these arrays are empty.
		subModels=new cModel[mixedMasks][mixedClusters];

		int[] subModelIDs=fos.mixedSubsetID;
		
		clusterLeaders=new int[mixedMasks][mixedClusters];
	}
	
	//submodels should be decided by the user and then trained;
	public cModel[][] subModels;
	

	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID)
	{
		int matchedCluster=0;
		
		double[] clusterOccurenceFraction=new double[mixedClusters];
		
		int[] toMatch=new int[subsetVars.length];
		for(int i=0;i<toMatch.length;i++)
		{
			// Subset entries use global numbering, where discrete variables start at numCvars.
			// Subtracting numCvars gives the index into popD.
			toMatch[i]=pop.popD[donorIndex][subsetVars[i]-conf.numCvars];
		}		
		
		for(int i=0;i<mixedClusters;i++)
		{
			int occurencesOfMask=0;
			int clusterPopSize=subModels[modelGroupID][i].popSel.popSize;
			for(int j=0;j<clusterPopSize;j++)
			{
				boolean maskMatch=true;
				for(int maskI=0; maskI<toMatch.length;maskI++)
				{
					int sameCheckVal=subModels[modelGroupID][i].popSel.popD[j][subsetVars[maskI]-conf.numCvars];
					if(toMatch[maskI]!=sameCheckVal)
					{
						maskMatch=false;
						break;
					}		
				}
				if(maskMatch)
					occurencesOfMask++;
			}
			// Fraction of the cluster's selections whose bits on this subset equal the donor's. A
			// cluster with an empty selection gives 0/0, which is NaN.
			clusterOccurenceFraction[i]=(double)occurencesOfMask/clusterPopSize;
		}
		
		matchedCluster=determineDonorCluster(clusterOccurenceFraction);
		
		return matchedCluster;
	}
	
	/**
	 * Roulette-wheel pick over unnormalised chances. For example, with chances {0.2, 0.5} the
	 * range is 0.7 and a draw of 0.3 selects cluster 1, because 0.2 <= 0.3 < 0.7. If every chance
	 * is 0, the range is 0 and no cluster is hit, so a uniformly random cluster is returned and
	 * notCluster is incremented.
	 */
	int determineDonorCluster(double[] clusterChances)
	{
		int clusters=clusterChances.length;
		double minRange=0;
		double maxRange=0;
		for(int i=0;i<clusters;i++)
			maxRange+=clusterChances[i];
		
        double inRangeRand = minRange + (maxRange - minRange) * StaticFunctions.rand.nextDouble();
        
        int fromCluster=0;
        double probRange=0;
        
        boolean foundC=false;
        
        for(int c=0;c<clusters;c++)
        {
        	probRange+=clusterChances[c];
        	
        	if(inRangeRand<probRange)
        	{
        		fromCluster=c;
        		
        		foundC=true;
        		break;
        	}
        }

        //no cluster was hit, pick one at random
        if(!foundC){
        	notCluster++;
        	fromCluster=StaticFunctions.rand.nextInt(clusters);
        }
        
        return fromCluster;
		
	}
	
	
	void initializeSubmodels()
	{
		int mixedMasks=fos.countMixedMasks();
		
		for(int i=0;i<mixedMasks;i++)
		{
			int subID=fos.mixedSubsetID[i];
			
			int[] maskVars=fos.allSubsets[subID];
			int[] clusterSizes=new int[mixedClusters];
			
			
		}		
	}
	
	/**
	 * Generates a random initial population
	 */
	void initAndEvalRandomPopulation()
	{
		int j, k, disc;
		

		for (j=0; j<conf.popSize; j++)//for each solution
		{
			//generate the continuous part of solutions
			for (k=0; k<conf.numCvars; k++)
			{
				// Uniform sample in [lower, upper) for each continuous variable.
				pop.popC[j][k]=prob.getUserLowerRangeBound(k)+(prob.getUserUpperRangeBound(k)-prob.getUserLowerRangeBound(k))*StaticFunctions.rand.nextDouble();
			}
			
			//generate the discrete part of the solutions
			for (disc=0; disc<conf.numDvars; disc++)
			{
				// Bits are only 0 or 1, which the bit-flip local searches rely on.
				pop.popD[j][disc]=StaticFunctions.rand.nextInt(2);//generate discrete part of the solution as a random number within the specified limit
			}
			
			//evaluated the generated solutions
			pop.objectiveValues[j]=prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
			pop.constraintValues[j]=prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);
			
			numEvaluations++;
		}

	}
	
	public int checkTerminationStatus()
	{
		int terminated=0;//set the default termination status as no termination
		
		
		
		terminated=foundVTR();
		
		return terminated;		
	}
	
	//check if the Value to Reach (VTR) was met
	public int foundVTR()
	{
		double rangeToReach=prob.getOptimum();//get the defined value the algorithm needs to reach
		int terminate=0;//set termination status
		
		double best=pop.objectiveValues[pop.getBestObjectiveSolution()];//get the value of the best solution from the population
		
		//check if the defined range is met
		if((Math.abs(best-rangeToReach)<1.0e-9) || (best<rangeToReach))
		{
			terminate=1;//set termination status
		}
		
		return terminate;
	}
	
	//determine the Donor individual for the new individual in the LTGA procedure
	public int determineLTGAdoner(int solIndex)
	{
		int donorIndex;
		//randomly select an individual from the active generation as individual from which we would pick parts-variable-values to replace in another solution
		for(donorIndex=solIndex;donorIndex==solIndex;donorIndex=StaticFunctions.rand.nextInt(pop.popSize));

		return donorIndex;
	}

	//check the if the solutions (solIndex and donorIndex in the population) have different values for the discrete variables indicated by the fosIndex subset
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex)
	{
		int fosVar;
		boolean isChanged=false;
		int varToMask;//declared to store the index from where we read the value from the active FOS array
		
		
		//go trough all variables from the FOS
		for (fosVar=0; fosVar<fos.allSubsets[fosIndex].length; fosVar++)
		{
			varToMask=fos.allSubsets[fosIndex][fosVar];//read variable position for the active goal
			// Every entry of the subset is treated as a discrete variable here. A continuous index
			// would give a negative popD index.
			if (pop.popD[solIndex][varToMask-conf.numCvars]!=pop.popD[donerIndex][varToMask-conf.numCvars])//apply mask and check if there is a difference
			{
				isChanged=true;//set indicator of making a change to "true"
				break; //if there is difference break the loop			
			}
		}
		
		return isChanged;
	}
	
	
	//store a backup copy of the discrete part of the solution for the individual from the population given by variable indx
	public int[] backupSolutionD(int solIndex)
	{
		
		int i;
		int[] solBackupD=new int [pop.dVars];
		
		
		//store the discrete parts of the solution
		for(i=0;i<pop.dVars;i++)
			solBackupD[i]=pop.popD[solIndex][i];
		
		return solBackupD;
	}
	
	
	//"apply mask" performs crossover operation (sets a similar part form the goal solution to the copy solution)
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex)
	{
		int fosVar;
		
		int varToMask;//declared to store the index from where we read the value from the active FOS array (to avoid multiple calls to the array)
		
		
		//go trough all variables from the FOS
		for (fosVar=0; fosVar<fos.allSubsets[fosIndex].length; fosVar++)
		{
			varToMask=fos.allSubsets[fosIndex][fosVar];//read variable position for the active goal
			// Continuous indices in the subset are skipped, so only discrete positions are copied
			// from the donor.
			if(varToMask>=conf.numCvars)
			{
				solToMask[varToMask-conf.numCvars]=pop.popD[donerIndex][varToMask-conf.numCvars];//set the value from the donor individual
			}
		
		}
		
	}
	
	public void makeSelections(int[] rankIndex)
	{
		
		int[] sorted=StaticFunctions.mergeSort(rankIndex, rankIndex.length);
		
		// If the entry at selection position cSelectionSize-1 still has rank 0, the method returns
		// early and popSelections keeps the contents of the previous call. rankIndex must have at
		// least cSelectionSize entries.
		int worstRank=rankIndex[sorted[conf.cSelectionSize-1]];
		
		if(worstRank==0)
			return;

		for(int i=0;i<conf.cSelectionSize;i++)
		{
			//copy the continuous part of the population
			for(int j=0;j<conf.numCvars;j++)
				popSelections.popC[i][j]=pop.popC[sorted[i]][j];
			
			//copy the discrete part of the population
			for(int dv=0;dv<conf.numDvars;dv++)
				popSelections.popD[i][dv]=pop.popD[sorted[i]][dv];
			
			popSelections.objectiveValues[i]=pop.objectiveValues[sorted[i]];
			popSelections.constraintValues[i]=pop.constraintValues[sorted[i]];
		}
		
	}

	
	//generates a subset of the population
	public Population makeSubPopulation(int[] orderedIndexes, int numToSub)
	{
		Population subPop=new Population(numToSub, conf.numCvars, conf.numDvars);
		
		for(int i=0;i<numToSub;i++)
		{
			//copy the continuous part of the population
			for(int j=0;j<conf.numCvars;j++)
				subPop.popC[i][j]=pop.popC[orderedIndexes[i]][j];
			
			//copy the discrete part of the population
			for(int dv=0;dv<conf.numDvars;dv++)
				subPop.popD[i][dv]=pop.popD[orderedIndexes[i]][dv];
			
			subPop.objectiveValues[i]=pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i]=pop.constraintValues[orderedIndexes[i]];
			
			// Counts how many cluster subpopulations each solution was copied into during the
			// current subset.
			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}
		
		return subPop;		
	}
	
	public void resetSolAssigmentsCheck(){
		for(int i=0;i<dSolutionsAssignedToClusters.length;i++)
		{
			dSolutionsAssignedToClusters[i]=0;
		}
	}
	
	//saves the best solution from the full population (used in elitist algorithm)
	public void preserveBestSolution(int[] rankIndex)
	{
		int[] sorted=StaticFunctions.mergeSort(rankIndex, rankIndex.length);

			//copy the continuous part of the best solution from the previous generation (before updating this generation, including best solution)
			for(int k=0;k<pop.cVars;k++)
				pop.popC[0][k]=popSelections.popC[0][k];
			//copy the discrete part of the best solution from the previous generation (before updating this generation, including best solution)
			for(int dv=0;dv<pop.dVars;dv++)
				pop.popD[0][dv]=popSelections.popD[0][dv];
			//copy the evaluation
			pop.objectiveValues[0]=prob.evaluateObjectiveFunction(popSelections.popC[0], popSelections.popD[0], genCount);
			pop.constraintValues[0]=popSelections.constraintValues[0];
			
			currBestObj=pop.objectiveValues[0];
	}
	
	//saves the best solution from the sub population if it is better than the current elite (used in elitist algorithm)
	public void preserveBestSolutionFromSubPop(Population subPop)
	{
		// The elite is replaced only on strict improvement, and the objective is recomputed rather
		// than copied.
		if(subPop.objectiveValues[0] < pop.objectiveValues[0])
		{
			//copy the continuous part of the best solution from the previous generation (before updating this generation, including best solution)
			for(int k=0;k<pop.cVars;k++)
				pop.popC[0][k]=subPop.popC[0][k];
			//copy the discrete part of the best solution from the previous generation (before updating this generation, including best solution)
			for(int dv=0;dv<pop.dVars;dv++)
				pop.popD[0][dv]=subPop.popD[0][dv];
			//copy the evaluation
			pop.objectiveValues[0]=prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], genCount);
			pop.constraintValues[0]=subPop.constraintValues[0];

		}
	}							  
}
