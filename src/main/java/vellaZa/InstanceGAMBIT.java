/*
 * Runs a clustered evolutionary optimiser over a main population of mixed continuous and binary
 * solutions, with lower objective values treated as better. The constructor fills and evaluates
 * the main population, then creates one GambitAlgorithm per cluster with an equal share of the
 * population size. initializeInstance and each runBurst cluster the main population around
 * scattered leaders and load each cluster's solutions into its GambitAlgorithm. Within a burst,
 * each cluster that passes its checks learns or keeps a set of variable subsets and updates its
 * solutions subset by subset. At the end of runBurst, the best-ranked solutions of every cluster
 * are copied back into the main population, which the next burst clusters again.
 */
package vellaZa;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import problems.AbstractProblem;
import problems.ProblemFactory;

public class InstanceGAMBIT 
{
	/**
	 * One optimiser per cluster; its length is config.kClusters and each entry works on its own
	 * sub-population.
	 */
	public GambitAlgorithm GA[];
	public int populationSize;
	public int totalEvaluations;
	public boolean readyToTerminate = false;
	/**
	 * Set to true whenever any cluster reports termination status 1; nothing in this class resets
	 * it.
	 */
	public boolean optimumFound = false;
	/**
	 * Scratch value per cluster: it first holds the cluster's evaluation count before its
	 * generation, then the number of evaluations that generation used.
	 */
	public int genEvals = 0;
	/**
	 * Sum of the evaluations spent by all clusters during the current burst; reset at the start of
	 * each runBurst.
	 */
	public int totalGenEvals = 0;
	/**
	 * Full population: runBurst clusters it at the start and overwrites it from the clusters' best
	 * solutions at the end.
	 */
	public Population MainPOP;
	public int generationBurst;
	public SubsetClusterManager mainClusterManager;
	public int kClusters;
	public int subPopSize;
	public InstanceGAMBIT(Configuration config, int totalPopSize)
	{
		this.GA = new GambitAlgorithm[config.kClusters];
		kClusters = config.kClusters;
		this.mainClusterManager = new SubsetClusterManager();
		// MainPOP must exist before initializeMainPop, which writes into its arrays and evaluates
		// each row.
		MainPOP = new Population(totalPopSize,config.numCvars,config.numDvars);
		generationBurst = 0;
		initializeMainPop(config);
		System.out.println("Making the new instance for pop " + totalPopSize);
		for (int i = 0; i < GA.length; i++)
		{
			GA[i] = new GambitAlgorithm(config);
			// Integer division gives each cluster an equal share; for example, 100 solutions over
			// 3 clusters gives 33 each. subPopSize keeps the last value assigned.
			GA[i].conf.popSize = totalPopSize / GA[i].conf.kClusters;
			subPopSize = GA[i].conf.popSize;
			
		}
		populationSize = totalPopSize;
	}
	public double getBestObj()
	{
		// Relies on getBestObjIndex, so the main population must have at least one objective
		// value.
		return this.MainPOP.objectiveValues[this.getBestObjIndex()];
	}
	void initializeMainPop(Configuration conf)
	{
		
		AbstractProblem prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
		
		// The two objective weights always sum to 1; for example, obj1Weight 0.7 gives weight2
		// 0.3.
		double weight1 = conf.obj1Weight;
		double weight2 = 1 - weight1;
		prob.weight1 = weight1;
		prob.weight2 = weight2;
		
		for (int j = 0; j < MainPOP.popSize; j++)
        {
       
            for (int k = 0; k < conf.numCvars; k++)
            {
                // Each continuous value is drawn uniformly between the problem's user lower and
                // upper bound for that variable.
                MainPOP.popC[j][k] = prob.getUserLowerRangeBound(k) + (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k)) * StaticFunctions.rand.nextDouble();
            }
            for (int disc = 0; disc < conf.numDvars; disc++)
            {
                // Discrete variables are binary, 0 or 1 with equal chance.
                MainPOP.popD[j][disc] = StaticFunctions.rand.nextInt(2);
            }
            // generationBurst is still 0 here because initializeMainPop runs from the constructor
            // before any burst.
            MainPOP.objectiveValues[j] = prob.evaluateObjectiveFunction(MainPOP.popC[j], MainPOP.popD[j],generationBurst);
            MainPOP.constraintValues[j] = prob.evaluateConstraintFunction(MainPOP.popC[j],MainPOP.popD[j]);
        }
		
		
	}
	public void initializeInstance()
	{
		
		int terminationStatus = 0;
		int[] clusterMechanismCenters;
		// The best solution's index seeds the scattered leader selection, so it is always a
		// candidate centre.
		int bestSolObjIndex = this.getBestObjIndex();
		double[][] realPop = this.mainClusterManager.buildNormalizedRealPopulation(MainPOP);
		clusterMechanismCenters = this.mainClusterManager.greedyScatteredSubsetSelectionMIX(realPop, kClusters,bestSolObjIndex);
		// Yields one row of main-population indices per cluster; row i is handed to GA[i].
		int[][] distanceOrderedSolIndexes = this.mainClusterManager.clusterWithLeadersOnContinuousVars(realPop, kClusters, clusterMechanismCenters);
		for (int i = 0; i < GA.length; i++)
		{
			// initialization() is called only here, before the first sub-population load, and
			// runBurst does not call it.
			GA[i].initialization();
			GA[i].loadSubPopulation(distanceOrderedSolIndexes[i], MainPOP);
			terminationStatus = GA[i].checkTerminationStatus();
			if (terminationStatus == 1)
				optimumFound = true;
		}
	}
		public void getSubPopForCluster(int clusterCenter)
		{
			
			
			
		}
	
	
	/**
	 * Linear scan for the lowest objective value; on ties the earliest index wins. Reads index 0
	 * first, so an empty population throws an index exception.
	 */
	public int getBestObjIndex()
	{
		int bestIndex = 0;
		double bestObj = MainPOP.objectiveValues[0];
		for (int i = 1; i < MainPOP.objectiveValues.length; i++)
		{
			if(MainPOP.objectiveValues[i]  < bestObj)
			{
				bestIndex = i;
				bestObj = MainPOP.objectiveValues[i];
			}
		}
		return bestIndex;
		
	}
	
	public void runBurst()
	{
		generationBurst++;
		int terminationStatus = 0;
		totalGenEvals = 0;
		int[] clusterMechanismCenters;
		int bestSolObjIndex;
		double[][] realPop;
		// Clustering is redone every burst on the main population merged at the end of the
		// previous burst.
		bestSolObjIndex = this.getBestObjIndex();
		realPop = this.mainClusterManager.buildNormalizedRealPopulation(MainPOP);
		clusterMechanismCenters = this.mainClusterManager.greedyScatteredSubsetSelectionMIX(realPop, kClusters,bestSolObjIndex);
		int[][] distanceOrderedSolIndexes = this.mainClusterManager.clusterWithLeadersOnContinuousVars(realPop, kClusters, clusterMechanismCenters);
		for (int cluster = 0; cluster < GA.length; cluster++)
		{
			GA[cluster].loadSubPopulation(distanceOrderedSolIndexes[cluster], MainPOP);
			terminationStatus = GA[cluster].checkTerminationStatus();
			if (terminationStatus == 1)
				optimumFound = true;
			// Snapshot of this cluster's evaluation count, subtracted later to find what this
			// burst used.
			genEvals = GA[cluster].numEvaluations;
			// A cluster runs a generation only when both the variance check and the termination
			// check return 0; otherwise it only contributes its loaded solutions to the merge.
			if (GA[cluster].pop.checkFitnessVarianceTerminationSinglePopulation()==0 && terminationStatus == 0)
			{
				
				System.out.println("---GENEARATION "+ GA[cluster].genCount + " for TotPop:" + populationSize + " ClusPop:"+GA[cluster].pop .popSize + " curr best "+ getBestObj());
				
				// The subset structure is relearned only when tree learning is enabled and
				// discrete variables exist; otherwise the previous FOS is reused.
				if (GA[cluster].conf.learnTree==true &&GA[cluster].conf.numDvars > 0)
			    {
					
					int LEARN_METHOD = 0;
					
					//STANDARD DLT-M1-M2
					if (LEARN_METHOD == 0)
					{
						  // A linkage tree is built from the cluster's current population and
						  // parsed into the subsets the loop below visits.
						  LinkageTree lt = new LinkageTree(GA[cluster].pop);
						  int[][] dynamicFOS = GA[cluster].parseLinkageTreeFOS(lt);
						  GA[cluster].fos.loadFOS(dynamicFOS); //baseline for FOS
					}

					//ALL MIXED LT CONTINUOS-DISCRETE
					else if (LEARN_METHOD == 1)
					{
						
						//DIRECT ALL MIXED METHOD
						LinkageTree lt = new LinkageTree(GA[cluster].pop);
						//MI Metric calculation
						double[][] mixedMI = GA[cluster].calculateDigammaMI();
						//MI Metric Transpose  
						double[][] mMI = new double[mixedMI[0].length][mixedMI.length];
					      for (int i = 0; i < mixedMI.length; i++) {
					         for (int j = 0; j < mixedMI[0].length; j++) {
					        	 mMI[j][i] = mixedMI[i][j];
					         }
					      }
					    //Create Mixed Linkage Tree
					    MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
					    int[][] mixedMasksToAdd = mdl_allmixed.neighborBasedMixedMasks(mMI, GA[cluster].pop.cVars, GA[cluster].pop.dVars,GA[cluster].pop);
					    int[][] dynamicFOS = GA[cluster].parseLinkageTreeFOS(lt);
					    int[][] dynamicAppenedFOS = GA[cluster].appendFOSwithMixedMasks(dynamicFOS,mixedMasksToAdd);
						GA[cluster].fos.loadFOS(dynamicAppenedFOS);
					}
					
					//PRIORITY METHOD
					else if (LEARN_METHOD == 2)
					{
						//Continuous to Discrete Tree
						LinkageTree lt = new LinkageTree(GA[cluster].pop);
						MixedDepenencyLearner mdl = new MixedDepenencyLearner();
					}
					
					//MIXED LT like DLT-M1-M2
					else if (LEARN_METHOD == 3)
					{
						//Continuous to Discrete Tree
						LinkageTree lt = new LinkageTree(GA[cluster].pop);
						MixedDepenencyLearner mdl = new MixedDepenencyLearner();
						int[][] mixedMasksToAdd = mdl.allD_LT_test(GA[cluster].pop,1);
						int[][] dynamicFOS = GA[cluster].parseLinkageTreeFOS(lt);
						int[][] dynamicAppenedFOS = GA[cluster].appendFOSwithMixedMasks(dynamicFOS,mixedMasksToAdd);
						GA[cluster].fos.loadFOS(dynamicAppenedFOS);
					}
					
					//FULL MI METHOD
					else if (LEARN_METHOD == 4)
					{
						//Continuous-Discrete Tree Contined Based
						MixedDepenencyLearner mdl_continuazed = new MixedDepenencyLearner();
				    	LinkageTree lt = mdl_continuazed.getMixedTreeContBased(GA[cluster].pop);
				    	int[][] dynamicFOS = GA[cluster].parseLinkageTreeMixedFOS(lt);
				    	GA[cluster].fos.loadFOS(dynamicFOS); 
					}
					
					//FULL MIXED METHOD
					else if (LEARN_METHOD == 5)
					{
						//Continuous to Discrete Tree
						MixedDepenencyLearner mdl = new MixedDepenencyLearner();
						LinkageTree lt = mdl.getMixedTree(GA[cluster].pop,1);
						int[][] dynamicFOS = GA[cluster].parseLinkageTreeMixedFOS(lt);
						GA[cluster].fos.loadFOS(dynamicFOS);
					}
			
				}
				
				
				//prepare for the loop
				GA[cluster].clusterManager = new SubsetClusterManager();
				GA[cluster].mixedMasks = GA[cluster].fos.countMixedMasks();
				// subModels and clusterLeaders are reallocated each generation with one row per
				// mixed subset and one column per mixed cluster; modelGroupID picks the row.
				GA[cluster].subModels = new cModel[GA[cluster].mixedMasks][GA[cluster].mixedClusters];
				int[] subModelIDs = GA[cluster].fos.mixedSubsetID;
				GA[cluster].clusterLeaders = new int[GA[cluster].mixedMasks][GA[cluster].mixedClusters];
				
				Integer[] shuffFOS = new Integer [GA[cluster].fos.numberOfSubsets];
				for (int i = 0; i < GA[cluster].fos.numberOfSubsets; i++)
				{
					 shuffFOS[i] = i; 
					 
				}
				List<Integer> randSeqListFOS = Arrays.asList(shuffFOS); 
				// Arrays.asList is backed by shuffFOS, so the shuffle yields a random permutation
				// and each subset is visited exactly once; for example, 4 subsets might run in the
				// order 2, 0, 3, 1.
				Collections.shuffle(randSeqListFOS);
				
			
				
				for (int fosIndex = 0 ; fosIndex < GA[cluster].fos.numberOfSubsets; fosIndex++)
				{
					
					GA[cluster].resetSolAssigmentsCheck();
		        	int currFOS = randSeqListFOS.get(fosIndex);
		        	// Ranks are recomputed for every subset because earlier subsets may have
		        	// replaced solutions and changed fitness.
		        	int rankIndex[] = GA[cluster].pop.getRankByFitnessValueIndex();
		        	
		        	if (GA[cluster].fos.subsetType[currFOS] == 0)//discrete subset
		    		{
		    			GA[cluster].processDiscreteSubset( currFOS);
		    			
		    		}
		        	else if (GA[cluster].fos.subsetType[currFOS] == 1)//continuous subset
		    		{
		    			GA[cluster].processContinousSubset( currFOS, rankIndex);	
		        	}
		        	else if (GA[cluster].fos.subsetType[currFOS]== 2)//mixed subset
		    		{
		        		//TODO: be careful with bestObjIndex
		        	    
		        		//get the current model group ID
		            	int modelGroupID = GA[cluster].fos.mixedMap.get(currFOS);
		        		//get the current FoS
		    			int[] currSubset = GA[cluster].fos.allSubsets[currFOS];
		    			//creating temp continuous and discrete indices
		    			int countC = 0;
		    			// Indices below numCvars refer to continuous variables and the rest to
		    			// discrete ones. The first pass counts so the second can fill arrays of
		    			// exact size; for example, with numCvars 5, subset {1,4,7,9} splits into
		    			// {1,4} and {7,9}.
		    			int countD = 0;
		    			//Separating continoues indices
		    			for (int s = 0; s < currSubset.length; s++)
		        		{
		    				if (currSubset[s] < GA[cluster].conf.numCvars)
		    					countC++;
		    				else
		    					countD++;
		        		}
		    			int[] cSubVars = new int[countC];
		    			int[] dSubVars = new int[countD];
		    			
		    			//Filling continuous and discrete new mask
		    			int cI = 0; int dI = 0;
		    			for (int s = 0; s < currSubset.length; s++)
		        		{
		    				if (currSubset[s] < GA[cluster].conf.numCvars) {
		    					cSubVars[cI] = currSubset[s];
		    					cI++;
		    				}
		    				else {
		    					dSubVars[dI] = currSubset[s];
		    					dI++;
		    				}
		        		}
		    			
		    			
		    			//CLUSTERING
		    			//TODO: it should be random sized subset
		    			int best = GA[cluster].pop.getBestObjectiveSolution();
		    			// Leaders are chosen by spread over the discrete part of the subset only,
		    			// seeded with the cluster's best solution; numCvars is passed because
		    			// dSubVars holds combined indices.
		    			GA[cluster].clusterLeaders[modelGroupID] = GA[cluster].clusterManager.greedyScatteredSubsetSelectionD(GA[cluster].pop.popD, dSubVars, GA[cluster].mixedClusters, GA[cluster].conf.numCvars, best);
		    			for (int l = 0; l < GA[cluster].clusterLeaders[modelGroupID].length; l++) {
		    				double[] distanceTo = new double[GA[cluster].pop.popSize];
		    				for (int p = 0; p < GA[cluster].pop.popSize; p++)
		    					//calculate distance of every single solution
		    					distanceTo[p] = GA[cluster].clusterManager.calculateSubHammingDistance(dSubVars, GA[cluster].conf.numCvars,GA[cluster].pop.popD[GA[cluster].clusterLeaders[modelGroupID][l]], GA[cluster].pop.popD[p]);
		    				
		    				// Every solution is ordered by its Hamming distance to this leader on
		    				// the subset's discrete variables, and the objective values are passed
		    				// to the sort as well.
		    				int[] sortedInd = GA[cluster].clusterManager.sortIndexByDistance(distanceTo, GA[cluster].pop.objectiveValues);
		    				int solToSubPop = (int)(0.35 * GA[cluster].conf.popSize);
		    				// Sub-population size per leader; for example, cTau 0.35, popSize 100
		    				// and 2 mixed clusters give (int)(2*0.35*100/2) = 35 nearest
		    				// solutions.
		    				solToSubPop = (int) (2.0*GA[cluster].conf.cTau*GA[cluster].conf.popSize/ GA[cluster].mixedClusters);
		    				
		    				
		    				
		    		
		    				Population subPop = GA[cluster].makeSubPopulation(sortedInd, solToSubPop);
		    			
		    				if (GA[cluster].genCount > -1)
		    				{
		    					// A fresh model is built for each leader on every pass, so no
		    					// model state carries over between generations here.
		    					GA[cluster].subModels[modelGroupID][l] = new cModel(GA[cluster].conf,subPop,GA[cluster].genCount);
		    					GA[cluster].subModels[modelGroupID][l].initializeDistributionMultipliers();
		    				}
		    				GA[cluster].subModels[modelGroupID][l].cModelUpdate(subPop,GA[cluster].genCount,true);
		    			

		    				//TODO: decide on the learning
		    				GA[cluster].subModels[modelGroupID][l].estimateParameters();
		    				GA[cluster].preserveBestSolutionFromSubPop(subPop);
		    			
		    				GA[cluster].subModels[modelGroupID][l].applyDistributionMultiplier();
		    				
		    				// This must follow the update and estimation steps, because
		    				// sampleNewSolution below draws from the parameters prepared here.
		    				GA[cluster].subModels[modelGroupID][l].computeParametersForSampling();
		    			}
		    			
		    						
		    			//SAMPLING
	    				for (int k = 0 ; k < GA[cluster].dSolutionsAssignedToClusters.length; k++)
	    				{
	    				}
		    			
		    			int cSamplesAMS = 0;
		    			int matchedCluster = 0;
		    			//when model is sampling, the old population donor is still same, because the current population is not updated
		    			
		    			for (int solIndex = 0; solIndex < GA[cluster].pop.popSize; solIndex++) {
		    				int[] candidateSolutionD = new int[GA[cluster].conf.numDvars];
		        			double[] candidateSolutionC = new double[GA[cluster].pop.cVars];
		        			
		        			//DONER DETERMINATOR
		        			int numberAMSsolutions = (int)(GA[cluster].conf.cAlphaAMS * (GA[cluster].pop.popSize - 1));
		        			int donerIndex = GA[cluster].determineLTGAdoner(solIndex);
		        			//pick the cluster model matching the donor
		        			matchedCluster = GA[cluster].probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);
		        			//sample new solution
		        			candidateSolutionD = GA[cluster].backupSolutionD(solIndex);
		        			// The continuous part is sampled only over cSubVars, starting from the
		        			// current solution's continuous values.
		        			candidateSolutionC = GA[cluster].subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, GA[cluster].prob, GA[cluster].pop.popC[solIndex], false);
		        			GA[cluster].applyMaskD(donerIndex, candidateSolutionD, currFOS);
		        			// AMS is skipped in generation 0 and once the quota from
		        			// numberAMSsolutions is used up.
		        			if (GA[cluster].genCount > 0 && cSamplesAMS < numberAMSsolutions)
		                    	candidateSolutionC =  GA[cluster].subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, GA[cluster].prob, false);
		        			double candidateObjectiveValue = GA[cluster].prob.evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD,GA[cluster].genCount);
		                	double candidateConstraintValue = GA[cluster].prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
		                	 // Each candidate costs one evaluation, counted in numEvaluations,
		                	 // which feeds the burst's evaluation totals.
		                	 GA[cluster].numEvaluations++;
		                	GA[cluster].mEvals++;
					    	cSamplesAMS++;
					    	boolean isDiffD = false;
					    	for (int dim = 0; dim < GA[cluster].pop.dVars; dim++)
					    	{
					    		if (GA[cluster].pop.popD[solIndex][dim] != candidateSolutionD[dim])
					    		{
					    			isDiffD = true;
					    			break;
					    		}
					    	}
					    	
			            	// Replacement is accepted when the candidate is not worse, so equal
			            	// objective values also replace the solution; the update is done in
			            	// place on the cluster population.
			            	if (candidateObjectiveValue <= GA[cluster].pop.objectiveValues[solIndex])
			            	{
			            		for (int k = 0; k < GA[cluster].pop.dVars; k++)
			                    {
			                    	
			                        GA[cluster].pop.popD[solIndex][k] = candidateSolutionD[k];
			                    }
			                    for (int k = 0; k < GA[cluster].pop.cVars; k++)
			                    {
			                        GA[cluster].pop.popC[solIndex][k] = candidateSolutionC[k];
			                    }
			                    GA[cluster].pop.objectiveValues[solIndex] = candidateObjectiveValue;
			                    GA[cluster].pop.constraintValues[solIndex] = candidateConstraintValue;
			                    	
			                }
		    			}
		    			
		    			 // matchedCluster still holds the cluster matched for the final solution
		    			 // of the loop, so this call updates that one model from the whole
		    			 // population.
		    			 GA[cluster].subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(GA[cluster].pop);
		    			rankIndex = GA[cluster].pop.getRankByFitnessValueIndex();
		    			
		    			
		    			
		    		}
		        	else
		    		{
		    			// Only a message is printed; the loop continues with the next subset.
		    			System.out.println("Error: Unknown subset type. Terminating.");
		    		}		
				}
				
					// Checked once after all subsets; genCount advances only when the cluster does
					// not terminate.
					terminationStatus = GA[cluster].checkTerminationStatus();
					if (terminationStatus == 1)
					{
						// This break leaves the cluster loop after recording this cluster's result
						// and evaluations. All remaining clusters are skipped for this burst. The
						// merge below still runs.
						optimumFound = true;
						// Evaluations are added here because the break skips the accounting below;
						// for example, a count of 1500 against a snapshot of 1200 adds 300.
						totalGenEvals += GA[cluster].numEvaluations - genEvals;
						break;
					}
					GA[cluster].genCount++;
			}
			if (terminationStatus == 1)
				optimumFound = true;
			// Turns the snapshot into this cluster's evaluation use for the burst; it is 0 when
			// the cluster did not run a generation.
			genEvals = GA[cluster].numEvaluations - genEvals;
			totalGenEvals+=genEvals;
			
		}
		
		
		//substitude distance based generation
		int mainPopIndex = 0;
		//total population of cluster split in clusters
		for (int cluster = 0; cluster < GA.length; cluster++)
		{
			int clusterSolRank[] = new int[GA[cluster].pop.popSize];
			clusterSolRank =  GA[cluster].pop.getRankByFitnessValueIndex();
			
			// Each cluster returns an equal share, taken from the start of its ranked index list,
			// so its population needs at least this many solutions. With 100 solutions and 3
			// clusters, each writes 33 rows, filling indices 0 to 98, and row 99 keeps its
			// previous content.
			int clusterContribution = (MainPOP.popSize/kClusters);
			//for each of the cluster's best-ranked solutions
			for(int i = 0; i < clusterContribution; i++)
			{
				
				for (int c = 0; c < MainPOP.cVars; c++)
				{
					//taking all continous values of the solution
					MainPOP.popC[mainPopIndex][c] = GA[cluster].pop.popC[clusterSolRank[i]][c];
					
				}
				for (int d = 0; d < MainPOP.dVars; d++)
				{
					//taking all discrete values of the solution
					MainPOP.popD[mainPopIndex][d] = GA[cluster].pop.popD[clusterSolRank[i]][d];
					
				}
				//taking objective value of the solution
				MainPOP.objectiveValues[mainPopIndex] = GA[cluster].pop.objectiveValues[clusterSolRank[i]];
				// The objective and constraint values are copied with the variables, so the main
				// population needs no new evaluations before the next clustering.
				MainPOP.constraintValues[mainPopIndex] = GA[cluster].pop.constraintValues[clusterSolRank[i]];
				
				mainPopIndex++;
			}
			
		}
		for(int c = 0; c < GA.length; c++)
		{
		}
	}
	
	
	
	
	
}
