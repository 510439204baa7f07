package TorreRa;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GambitAlgorithm
{
	public Population pop;
	public Population popSelections;
	public Population[] popSelectionsCluster;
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
	public cModel subModels[][];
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
	int clusterLeaders[][];

	int presetFOS;

	int[] dSolutionsAssignedToClusters;

	GambitAlgorithm(Configuration configuration)
	{
		conf = configuration;
		numEvaluations = 0;
		cEvals = 0;
		dEvals = 0;
		mEvals = 0;
		genCount = 0;
		fos = new FOS(conf.numCvars, conf.numDvars);
		// Each mixed subset is split into this many clusters, each with its own continuous model.
		mixedClusters = 2;
		conf.learnTree = true;
		presetFOS = 9;
	}

	// This function evaluates solutions in discrete-representation clusters.
	public void processDiscreteSubset(int currFOS)
	{
		dLoop++;
		for (int solIndex = 0; solIndex < pop.popSize; solIndex++)
		{

			int[] candidateSolutionD;
			candidateSolutionD = new int[conf.numDvars];


			candidateSolutionD = backupSolutionD(solIndex);
			int donerIndex = determineLTGAdoner(solIndex); // Choose donor

			// If the donor already matches on every masked variable, the child would equal the
			// parent, so no evaluation is spent.
			boolean solutionChange = checkLTGAmask(solIndex, donerIndex, currFOS); 

			if (solutionChange == true)
			{ // If altered
				// Filter the chosen discrete mask. Copy to suggested solution.
				applyMaskD(donerIndex, candidateSolutionD, currFOS); // Only discrete part is changed!, as intended
																		// here. This saves costly x evaluations

				double candidateObjectiveValue;
				double candidateConstraintValue;

				candidateObjectiveValue = prob.evaluateObjectiveFunction(pop.popC[solIndex], candidateSolutionD,
						genCount); // Objective function evaluation.
				candidateConstraintValue = prob.evaluateConstraintFunction(pop.popC[solIndex], candidateSolutionD);
				numEvaluations++;
				dEvals++;

				// Child is accepted if it is at least as good as the parent solution
				if (candidateObjectiveValue <= pop.objectiveValues[solIndex])
				{
					// Copy the improved mask that is now stored in suggested solution to that of
					// current solution
					for (int i = 0; i < pop.dVars; i++)
					{
						pop.popD[solIndex][i] = candidateSolutionD[i];
					}
					// Copy obj value of the improved solution to that of current solution
					pop.objectiveValues[solIndex] = candidateObjectiveValue;
					pop.constraintValues[solIndex] = candidateConstraintValue;

				}
				else
				{
					skippedD++;
				}
			}
		}

	}

	// This function is the continuous subset model equivalent of a single
	// continuous "mask"
	public void processContinousSubset(int currFOS, int[] rankIndex)
	{
		cLoop++;

		int cSamplesAMS = 0;

		makeSelections(rankIndex); // Make selections for this subset (from full population).

		cModel.cModelUpdate(popSelections, genCount); // Updating covariance matrix and complete parameter set
		cModel.estimateParameters();
		// Preserving best solution.
		preserveBestSolution(rankIndex);
		cModel.applyDistributionMultiplier();
		cModel.computeParametersForSampling(); // for the C and D matrices and, for TAB, to Cholesky-factorize C

		// Slot 0 was just filled with the elite by preserveBestSolution, so it is never resampled.
		// Every other slot is replaced unconditionally, even by a worse sample.
		for (int solIndex = 1; solIndex < pop.popSize; solIndex++) // We start from 1 to account for elitism
		{

			// Sample a new (partial) solution with AND without AMS
			double candidateSolutionC[] = new double[pop.cVars];
			// Caps AMS to the first samples of this pass. For example, cAlphaAMS 0.5 with popSize
			// 11 gives 5, so slots 1 to 5 get AMS; none do in generation 0.
			int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));

			candidateSolutionC = cModel.sampleNewSolution(fos.allSubsets[currFOS], prob, pop.popC[solIndex], true);
			// Apply AMS: with a probability, sample new solution now and use one of these 2
			// newly sampled solutions, based on which one yields the best objective value.
			// numberAMSsolutions is just to constrain the amount of applications of AMS
			if (genCount > 0 && cSamplesAMS < numberAMSsolutions)
			{
				// Returns new solution vector, note cSamplesAMS will have to be updated
				candidateSolutionC = cModel.applyAMS(fos.allSubsets[currFOS], candidateSolutionC, prob, true);
			}

			double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC, pop.popD[solIndex],
					genCount); // Objective function evaluation.
			double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC, pop.popD[solIndex]);
			
			numEvaluations++;
			cEvals++;
			cSamplesAMS++;

			for (int i = 0; i < pop.cVars; i++)
			{
				pop.popC[solIndex][i] = candidateSolutionC[i];
			}
	
			pop.objectiveValues[solIndex] = candidateObjectiveValue;
			pop.constraintValues[solIndex] = candidateConstraintValue;

		}
		cModel.finishUpdateEntireConModel(pop);
		rankIndex = pop.getRankByFitnessValueIndex(); // For continuous selection.
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		currBestObj = best;
		

	}


	// Main GAMBIT loop.
	public void run()
	{

		// Set up value to check for convergence;
		int terminationStatus = 0;

		initialization();

		terminationStatus = checkTerminationStatus();

		// Stops on reaching the target value, on hitting the evaluation budget, or when the
		// population's fitness variance check reports termination.
		while ((terminationStatus == 0) && (numEvaluations < conf.maximumEvalsLimit)
				&& (pop.checkFitnessVarianceTerminationSinglePopulation() == 0))
		{

			// Check for discrete variables (only do LTGA if there are).
			if (conf.learnTree && (conf.numDvars > 0))
			{
				// conf.learnTree is forced true in the constructor, so whenever discrete variables
				// exist the linkage-tree FOS is loaded every generation. The preset FOS is then
				// only kept for problems with no discrete variables.
				LinkageTree lt = new LinkageTree(pop);
				int[][] dynamicFOS = parseLinkageTreeFOS(lt);
				fos.loadFOS(dynamicFOS);
			}


			// Randomly iterate on FOS indexes
			Integer shuffFOS[] = new Integer[fos.numberOfSubsets];
			for (int i = 0; i < fos.numberOfSubsets; i++)
			{
				shuffFOS[i] = i;
			}
			List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
			// asList is backed by shuffFOS, so the shuffle gives a new random subset order each
			// generation.
			Collections.shuffle(randSeqListFOS);
			

			//Loop through FOS elements, and apply generational update steps to respective
			//subsets based on their category: if discrete - apply discrete operation,
			//if continuous - apply continuous opearation,
			//if mixed - apply mixed operation.
			for (int fosIndex = 0; fosIndex < fos.numberOfSubsets; fosIndex++) 
			{
				// Counts how often each solution is put into a cluster; it is cleared per subset,
				// so counts never carry over between subsets.
				resetSolAssigmentsCheck();
				int currFOS = randSeqListFOS.get(fosIndex);
				// Recomputed per subset, because the previous subset changed objective values.
				int[] rankIndex = pop.getRankByFitnessValueIndex();

				// Subset type 0 is discrete, 1 continuous, 2 mixed. Any other value ends the
				// program with status 0.
				if (fos.subsetType[currFOS] == 0)
				{
					processDiscreteSubset(currFOS);
				}
				else if (fos.subsetType[currFOS] == 1)
				{
					processContinousSubset(currFOS, rankIndex);
				}
				else if (fos.subsetType[currFOS] == 2)
				{
					int modelGroupID = fos.mixedMap.get(currFOS);
					
					int []currSubset = fos.allSubsets[currFOS];
					int countC = 0; 
					int countD = 0;
					for(int s = 0; s < currSubset.length; s++)
					{
						// IDs below numCvars are continuous; the rest are discrete and index popD
						// at ID - numCvars. Order is kept, so with numCvars 4, subset {1, 5, 6}
						// splits into c {1} and d {5, 6}.
						if(currSubset[s] < conf.numCvars)
							countC++;
						else
							countD++;
					}
					int []cSubVars = new int[countC];
					int []dSubVars = new int[countD];
					int cI = 0,dI = 0;
					for(int s = 0; s < currSubset.length; s++)
					{
						if(currSubset[s] < conf.numCvars)
						{
							cSubVars[cI] = currSubset[s];
							cI++;
						}
						else 
						{
							dSubVars[dI] = currSubset[s];
							dI++;
						}
					}

					int best = pop.getBestObjectiveSolution();
					clusterLeaders[modelGroupID] = clusterManager.greedyScatteredSubsetSelectionD(
							pop.popD, dSubVars, mixedClusters, conf.numCvars, best);
					
					//Generate clusters based on clustering function and GSM
					for(int l = 0; l < clusterLeaders[modelGroupID].length; l++)
					{
						double distanceTo[] = new double[pop.popSize];
						
						for(int p = 0; p < pop.popSize; p++)
						{
							distanceTo[p] = clusterManager.calculateSubHammingDistance(dSubVars, conf.numCvars,
									pop.popD[clusterLeaders[modelGroupID][l]], 
									pop.popD[p]);
						}

						int[] sortedInd = clusterManager.sortIndexByDistance(distanceTo, pop.objectiveValues);
						int solToSubPop = (int) (.35 * conf.popSize); //arbitrary initial subpop. size
						// This replaces the value above. With mixedClusters 2 it equals cTau *
						// popSize, for example 0.35 * 100 = 35. Clusters are filled independently
						// from the solutions nearest each leader, so one solution can land in
						// several clusters.
						solToSubPop = (int) ((2) * conf.cTau * conf.popSize / (mixedClusters) );

						//create Population from Cluster
						Population subPop = makeSubPopulation(sortedInd, solToSubPop);
						// Sub-models are created only in generation 0; later generations update
						// the same objects. So each mixed group must be visited in generation 0
						// before it is used again.
						if(genCount == 0)
						{
							subModels[modelGroupID][l] = new cModel(conf, subPop, genCount);
							subModels[modelGroupID][l].initializeDistributionMultipliers();
						}

						subModels[modelGroupID][l].cModelUpdate(subPop, genCount); // Updating covariance matrix and complete parameter set
						subModels[modelGroupID][l].estimateParameters();
						// Preserving best solution.
						preserveBestSolutionFromSubPop(subPop);
						subModels[modelGroupID][l].applyDistributionMultiplier();
						subModels[modelGroupID][l].computeParametersForSampling(); 
					}

					for(int i = 0; i < dSolutionsAssignedToClusters.length; i++)
					{
					}

						//for each solution, filter discrete mask
						int cSamplesAMS = 0;
						int matchedCluster = 0;
						for (int solIndex = 0; solIndex < pop.popSize; solIndex++)
						{
							int[] candidateSolutionD;
							double candidateSolutionC[] = new double[pop.cVars];
							int numberAMSsolutions = (int) (conf.cAlphaAMS * (pop.popSize - 1));
							
							//match donor cluster to current cluster
							int donerIndex = determineLTGAdoner(solIndex); // Choose donor
							
							matchedCluster = probabilisticClusterMatch(
									donerIndex,dSubVars, modelGroupID);
			
							candidateSolutionD = new int[conf.numDvars];
							candidateSolutionD = backupSolutionD(solIndex);
							
							candidateSolutionC = subModels[modelGroupID][matchedCluster].sampleNewSolution(
									cSubVars, prob, pop.popC[solIndex], false);
							applyMaskD(donerIndex, candidateSolutionD, currFOS); // Only discrete part is changed!, as intended			
						
							if (genCount > 0 && cSamplesAMS < numberAMSsolutions)
							{
								// Returns new solution vector, note cSamplesAMS will have to be updated
								candidateSolutionC = subModels[modelGroupID][matchedCluster].applyAMS(cSubVars,
										candidateSolutionC, prob, false);
							}
							
							
							double candidateObjectiveValue = prob.evaluateObjectiveFunction(candidateSolutionC,
									candidateSolutionD, genCount); // Objective function evaluation.
							double candidateConstraintValue = prob.evaluateConstraintFunction(candidateSolutionC,
									candidateSolutionD);
							numEvaluations++;
							mEvals++;
							cSamplesAMS++;
							
							// Larger is worse. Child is accepted if its objective value is not larger than the parent's
							if (candidateObjectiveValue <= pop.objectiveValues[solIndex])
							{
								// Copy the improved mask that is now stored in suggested solution to that	of current solution
								for (int i = 0; i < pop.dVars; i++)
								{
									pop.popD[solIndex][i] = candidateSolutionD[i];
								}
							
								for (int i = 0; i < pop.cVars; i++)
								{
									pop.popC[solIndex][i] = candidateSolutionC[i];
								}
								
					
								// Copy obj value of the improved solution to that of current solution
								pop.objectiveValues[solIndex] = candidateObjectiveValue;
								pop.constraintValues[solIndex] = candidateConstraintValue;

							}
						
					}
					subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(pop);
					rankIndex = pop.getRankByFitnessValueIndex(); // For continuous selection.
						
				}
				else 
				{
					System.out.println("Error: Unknown subset type. Terminating.");
					System.exit(0);
				}
			}
			terminationStatus = checkTerminationStatus();
			if (terminationStatus == 1)
			{
				break;
			}
			genCount++;
		}

		//solution is found
		success = 0;
		if(terminationStatus == 1)
			success = 1;


			
		try
		{ //Writes number of evaluations to file
			String fname = "outputLog" + conf.problemIndex + ".dat";
			String string = "";
			string += (conf.numCvars + conf.numDvars) + "\t" + conf.popSize + "\t" + numEvaluations + "\n";
			
			File file = new File(fname);
			if (!file.exists())
			{
				file.createNewFile();
			}
			// The log file is appended to, so runs accumulate one line each, while the two files
			// below are overwritten with the latest run only.
			FileWriter fileWritter = new FileWriter(file.getName(), true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);	
			bufferWritter.write(string);
			bufferWritter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{ //Writes success flag to file
			String fname = "success_rate.txt";
			String string = "";
			string += success;
			
			File file = new File(fname);
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(), false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);	
			bufferWritter.write(string);
			bufferWritter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		
		try
		{ //Writes evaluations to file
			String fname = "evaluations.txt";
			String string = "";
			string += numEvaluations;
			
			File file = new File(fname);
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileWriter fileWritter = new FileWriter(file.getName(), false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);	
			bufferWritter.write(string);
			bufferWritter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}

	// Converts output of linkage tree class (int[][])
	// into a FOS compatible with FOS class methods. (int[][])
	// Also does: added continuous "masks" in front of the array, masks of size (1).
	// Also does: translation of dvarid -> dvarid + numcvars
	public int[][] parseLinkageTreeFOS(LinkageTree LT)
	{
		int ltMasks = LT.ltLenght;
		int cFullMasks = 1 * conf.numCvars;
		// The result has numCvars single-element subsets first, then the tree subsets, so its
		// length is ltLenght + numCvars.
		int[][] subsets = new int[ltMasks + cFullMasks][];

		// Singular masks:
		for (int i = 0; i < cFullMasks; i++)
		{
			subsets[i] = new int[1];
			subsets[i][0] = i;
		}

		// Then the linkagetree subsets:

		for (int i = cFullMasks; i < (cFullMasks + ltMasks); i++)
		{
			subsets[i] = new int[LT.lt[i - (cFullMasks)].length];
			for (int j = 0; j < LT.lt[i - (cFullMasks)].length; j++)
			{
				// Linkage-tree IDs count discrete variables from 0; adding numCvars moves them
				// into the shared ID space. For example, with numCvars 3, tree subset {0, 2}
				// becomes {3, 5}.
				subsets[i][j] = LT.lt[i - (cFullMasks)][j] + conf.numCvars;
			}
		}

		return subsets;
	}

	public void loadSubPopulation(int []indexesToLoad, Population MainPOP)
	{
		// indexesToLoad must hold at least conf.popSize valid indexes into MainPOP.
		for (int i = 0; i < conf.popSize; i++)
		{
			for (int c = 0; c < pop.cVars; c++)
			{
				pop.popC[i][c] = MainPOP.popC[(indexesToLoad[i])][c];
			}
			for (int d = 0; d < pop.dVars; d++)
			{
				pop.popD[i][d] = MainPOP.popD[(indexesToLoad[i])][d];
			}
			pop.objectiveValues[i] = MainPOP.objectiveValues[(indexesToLoad[i])];
			pop.constraintValues[i] = MainPOP.constraintValues[(indexesToLoad[i])];
		}
	}
	
	// Set up population, models, problem, core variables
	public void initialization()
	{
		prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);

		switch(presetFOS) {
			case 0: //getUnivariateSetStructure
				fos.loadFOS(PresetFOS.getUnivariateSetStructure(conf.numCvars, conf.numDvars));
				break;
			case 1: //getBalancedUnivariateSetStructure
				fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(conf.numCvars, conf.numDvars));
				break;
			case 2: //getUnivariateMixSetStructure
				fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(conf.numCvars, conf.numDvars));
				break;
			case 3: //getFullyLinkedPerDomainSetStructure
				fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(conf.numCvars, conf.numDvars));
				break;
			case 4: //getTrapFunctionSetStructure
				fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(conf.numCvars, conf.numDvars));
				break;
			case 5: //getMixedTrapStructure
				fos.loadFOS(PresetFOS.getMixedTrapStructure(conf.numCvars, conf.numDvars));
				break;
			case 6: //getMixedPairStructure
				fos.loadFOS(PresetFOS.getMixedPairStructure(conf.numCvars, conf.numDvars));
				break;
			case 7: //getMIX4Structure
				fos.loadFOS(PresetFOS.getMIX4Structure(conf.numCvars, conf.numDvars));
				break;
			case 8: //getSymmStructure
				fos.loadFOS(PresetFOS.getSymmStructure(conf.numCvars, conf.numDvars));
				break;
			case 9: //getFosFromFile
				fos.loadFOS(PresetFOS.getFosFromFile(conf.numCvars, conf.numDvars));
				break;
		}

		pop = new Population(conf.popSize, conf.numCvars, conf.numDvars);
		dSolutionsAssignedToClusters = new int[conf.popSize];
		resetSolAssigmentsCheck();
		popSelections = new Population(conf.cSelectionSize, conf.numCvars, conf.numDvars);
		
		cModel = new cModel(conf, popSelections, genCount);
		cModel.initializeDistributionMultipliers();
		clusterManager = new SubsetClusterManager();
		
		mixedMasks = fos.countMixedMasks();
		// One row per mixed subset and one column per cluster; modelGroupID from fos.mixedMap
		// selects the row.
		subModels = new cModel[mixedMasks][mixedClusters];
		int[] subModelIDs = fos.mixedSubsetID;
		clusterLeaders = new int[mixedMasks][mixedClusters];
	}


	// Picks a cluster for the donor, weighted by how often the donor's discrete
	// mask occurs in each cluster's sub population
	int probabilisticClusterMatch(int donorIndex, int[] subsetVars, int modelGroupID)
	{
		int matchedCluster = 0;
		double clusterOccurenceFraction[] = new double[mixedClusters];

		int toMatch[] = new int[subsetVars.length];
		for(int i = 0; i < toMatch.length; i++)
		{
			// subsetVars must hold only discrete IDs.
			toMatch[i] = pop.popD[donorIndex][subsetVars[i]-conf.numCvars];
		}

		for(int i = 0; i < mixedClusters; i++)
		{
			int occurencesOfMask = 0;
			int clusterPopSize = subModels[modelGroupID][i].popSel.popSize;
			for(int j = 0; j < clusterPopSize; j++)
			{
				boolean maskMatch = true;
				for(int maskI = 0; maskI < toMatch.length; maskI++)
				{
					int sameCheckVal = subModels[modelGroupID][i].popSel.popD[j][
						subsetVars[maskI]-conf.numCvars];


					if(toMatch[maskI] != sameCheckVal)
					{
						maskMatch = false;
						break;
					}
				}
				//if we reach this then the mask values matches the sub model pop
				if(maskMatch)
					occurencesOfMask++;
			}
			// Fraction of this cluster's selected rows that carry exactly the donor's values on
			// every subset variable, from 0 to 1.
			clusterOccurenceFraction[i] = ((double)occurencesOfMask / (double)clusterPopSize);
			//occurences now normalized
		}

		matchedCluster = determineDonorCluster(clusterOccurenceFraction);

		return matchedCluster;
	}


	
	//get random double (between 0-1), and range by cluster fraction
	//clusterChances = occurence fractions for matching mask
	int determineDonorCluster(double []clusterChances)
	{
		int clusters = clusterChances.length;

		double minRange = 0;
		double maxRange = 0;
		for(int i = 0; i < clusters; i++)
		{
			maxRange += clusterChances[i];
		}
		
		//can use binary search 
		double inRangeRand = (minRange) + (maxRange - minRange) * StaticFunctions.rand.nextDouble(); //0-1*(range)
		
		int fromCluster = 0;
		
		double probRange = 0;

		boolean foundC = false;
		for(int c = 0; c < clusters; c++)
		{
			probRange += clusterChances[c];
			
			if(inRangeRand < probRange)
			{
				fromCluster = c;
				foundC = true;
				break;
			}
		}
		
		// No cluster matched (e.g. all fractions are zero): pick one at random
		if(!foundC)
		{
			notCluster++;
			return StaticFunctions.rand.nextInt((int)clusters);
		}

		return fromCluster;

	}


	void initializeSubmodels()
	{
		int mixedMasks = fos.countMixedMasks();
		for(int i = 0; i < mixedMasks; i++)
		{
			int subID = fos.mixedSubsetID[i];
			int maskVars[] = fos.allSubsets[subID];

			int mixedClusters[] = new int[this.mixedClusters];
		}

		
	}

	
	// Initializes the population for both D and C.
	// Has been seperated from initialization for clarification purposes
	void initAndEvalRandomPopulation()
	{
		for (int j = 0; j < conf.popSize; j++)
		{ // Apply to all population memebers

			// initialize continuous solutions
			for (int k = 0; k < conf.numCvars; k++)
			{
				// Randomly sample a number within user specified range.
				pop.popC[j][k] = (prob.getUserLowerRangeBound(k)
						+ (((prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k)))
								* StaticFunctions.rand.nextDouble()));
			}

			// initialize discrete solutions
			for (int disc = 0; disc < conf.numDvars; disc++)
			{
				// Discrete variables are binary, 0 or 1.
				pop.popD[j][disc] = StaticFunctions.rand.nextInt(2); // Randomly initializes using current seed. Normal
																		// binary string chromosomes.
			}

			// Evaluate Population
			pop.objectiveValues[j] = prob.evaluateObjectiveFunction(pop.popC[j], pop.popD[j], genCount);
			pop.constraintValues[j] = prob.evaluateConstraintFunction(pop.popC[j], pop.popD[j]);

			// Increment evaluation count
			numEvaluations++; 
		}
	}

	// Checks for termination. Currently checks for a valid target reached.
	public int checkTerminationStatus()
	{
		int terminated = 0;
		terminated = foundVTR();
		return terminated;

	}

	// The value-to-reach function. Checks for the target
	// objecive.
	public int foundVTR()
	{
		double rangeToReach = prob.getOptimum();
		double best = pop.objectiveValues[pop.getBestObjectiveSolution()];
		// The target counts as reached within an absolute 1e-9 of the optimum.
		if (Math.abs(best - rangeToReach) < 1e-9)
		{
			return 1;
		}
		return 0;
	}

	// Determines the donor to filter
	// masks. No actual filtering is done here.
	public int determineLTGAdoner(int solIndex)
	{
		int donorIndex;

		// Get random donor solution different from current.
		for (donorIndex = solIndex; donorIndex == solIndex; donorIndex = StaticFunctions.rand.nextInt(pop.popSize))
		{
		}
		return donorIndex;
	}

	// Checks if donor and current solutions are actually different.
	// If they are the same, filtering doen't happen, gambit continues to next
	// subset.
	// If different return true.
	public boolean checkLTGAmask(int solIndex, int donerIndex, int fosIndex)
	{
		boolean isChanged = false;
		// Every ID is shifted by numCvars, so this assumes an all-discrete subset. It is reached
		// only for subset type 0.
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++)
		{ // Copy over selected subset, this index stuff only for solutions-D

			int varToMask = fos.allSubsets[fosIndex][fosVar]; // Get ID of variable that should be masked

			if (pop.popD[solIndex][varToMask - conf.numCvars] != pop.popD[donerIndex][varToMask - conf.numCvars])
			{ // check if different
				isChanged = true;
				break;
			}
		}
		return isChanged;
	}

	// Function reads a solution into temp memory
	public int[] backupSolutionD(int solIndex)
	{
		// A fresh copy, so the mask can change it without touching pop until the child is
		// accepted.
		int[] solBackupD = new int[pop.dVars];
		for (int i = 0; i < pop.dVars; i++)
		{
			solBackupD[i] = pop.popD[solIndex][i];
		}
		return solBackupD;
	}

	// Function applies a mask to the candidate solution vector
	public void applyMaskD(int donerIndex, int[] solToMask, int fosIndex)
	{
		for (int fosVar = 0; fosVar < fos.allSubsets[fosIndex].length; fosVar++)
		{ // Copy over selected subset,
			// this index stuff only for solutions-D
			int varToMask = fos.allSubsets[fosIndex][fosVar]; // Get ID of variable that should be masked
			// Continuous IDs are skipped, which lets this run on mixed subsets as well.
			if (varToMask >= conf.numCvars)
			{ // Only applied to discrete variables.
				// Mask is applied by coping the donor value over the current solution.
				// The current is changed here, for future reference we should have a backup if
				// it is not accepted
				solToMask[varToMask - conf.numCvars] = pop.popD[donerIndex][varToMask - conf.numCvars];
			}
		}
	}

	// Makes selection of top ranked values from population.
	// Requires sorted ranked list as input. See sort functiom.
	public void makeSelections(int[] rankIndex)
	{

		int[] sorted = StaticFunctions.mergeSort(rankIndex, rankIndex.length); // Get rank sorted solution indexes for C
																				// pop group

		if (rankIndex[sorted[conf.cSelectionSize - 1]] != 0)
		{ // Test the highest cselectionsize rakned solution.

			// conf.cSelectionSize must not exceed popSize. When the test fails, popSelections
			// keeps its previous contents.
			for (int i = 0; i < conf.cSelectionSize; i++)
			{ // Copy top x solutions to selections
				for (int j = 0; j < conf.numCvars; j++)
				{ // Continuous part
					popSelections.popC[i][j] = pop.popC[sorted[i]][j];
				}
				for (int dv = 0; dv < conf.numDvars; dv++)
				{ // Discrete part, currently not needed.
					popSelections.popD[i][dv] = pop.popD[sorted[i]][dv];
				}
				popSelections.objectiveValues[i] = pop.objectiveValues[sorted[i]];
				popSelections.constraintValues[i] = pop.constraintValues[sorted[i]];
			}
		}
	}
	
	//orderedIndexes = ranking in order
	public Population makeSubPopulation(int []orderedIndexes, int numToSub)
	{
		Population subPop = new Population(numToSub, conf.numCvars, conf.numDvars);

		// numToSub must not exceed popSize. Each copied solution is counted in
		// dSolutionsAssignedToClusters.
		for(int i = 0; i < numToSub; i++)
		{
			for(int j = 0; j < conf.numCvars; j++)
			{ 
				subPop.popC[i][j] = pop.popC[orderedIndexes[i]][j];
			}

			for(int dv = 0; dv < conf.numDvars; dv++)
			{ // Discrete part, currently not needed.
				subPop.popD[i][dv] = pop.popD[orderedIndexes[i]][dv];
			}	

			subPop.objectiveValues[i] = pop.objectiveValues[orderedIndexes[i]];
			subPop.constraintValues[i] = pop.constraintValues[orderedIndexes[i]];

			dSolutionsAssignedToClusters[orderedIndexes[i]]++;
		}

		return subPop;
	}

	public void resetSolAssigmentsCheck()
	{
		for(int i = 0; i < dSolutionsAssignedToClusters.length;i++)
		{
			dSolutionsAssignedToClusters[i] = 0;
		}
	}

	// Copies the best selected solution into the first population slot (elitism).
	public void preserveBestSolution(int[] rankIndex)
	{
		StaticFunctions.mergeSort(rankIndex, rankIndex.length); // In fact redundant, list is already
																	// sorted by makeSelections

		for (int k = 0; k < pop.cVars; k++)
		{
			pop.popC[0][k] = popSelections.popC[0][k];
		}
		for (int dv = 0; dv < pop.dVars; dv++)
		{ // Discrete part, currently not needed.
			pop.popD[0][dv] = popSelections.popD[0][dv];
		}
		pop.objectiveValues[0] = prob.evaluateObjectiveFunction(popSelections.popC[0], popSelections.popD[0], genCount);
		pop.constraintValues[0] = popSelections.constraintValues[0];

		currBestObj = pop.objectiveValues[0];
	}
	
	// Replaces the first population slot if the sub population's first solution is better.
	public void preserveBestSolutionFromSubPop(Population subPop)
	{
		if (subPop.objectiveValues[0] < pop.objectiveValues[0])
		{
			
			for (int k = 0; k < pop.cVars; k++)
			{
				pop.popC[0][k] = subPop.popC[0][k];
			}
			for (int dv = 0; dv < pop.dVars; dv++)
			{ // Discrete part, currently not needed.
				pop.popD[0][dv] = subPop.popD[0][dv];
			}
			pop.objectiveValues[0] = prob.evaluateObjectiveFunction(subPop.popC[0], subPop.popD[0], genCount);
			pop.constraintValues[0] = subPop.constraintValues[0];
		}
	}
	
}
