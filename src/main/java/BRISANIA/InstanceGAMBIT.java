package BRISANIA;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import problems.AbstractProblem;
import problems.ProblemFactory;
import zalrara.HungarianAlgorithm;

/**
 * Splits the main population into kClusters sub-populations, each evolved by its own
 * GambitAlgorithm, all sharing one elitist archive.
 */
public class InstanceGAMBIT {
	public GambitAlgorithm[] GA; //each cluster gets a seperate GA instance  
	public EllitistArchive EA; //reference to main archive
	public int populationSize;
	public int totalEvaluations;
	public boolean readyToTerminate=false;
	public boolean optimumFound=false;
	public int genEvals=0;
	public int totalGenEvals=0;
	public Population MainPOP; //main population for storing actual mho solutions
	public Population MainPOPtrailing; //copy of the main population from the previous burst
	public int generationBurst;
	public SubsetClusterManager mainClusterManager;
	public int kClusters;
	public int subPopSize;
	public int numberOfObjectives;
	int [] clusterMechanismCentersTrailing;
	
	public InstanceGAMBIT(Configuration config,int totalPopSize,EllitistArchive eArchive){
		GA=new GambitAlgorithm[config.kClusters];
		EA=eArchive;
		kClusters=config.kClusters;
		clusterMechanismCentersTrailing=new int[kClusters];

		mainClusterManager=new SubsetClusterManager();
		
		MainPOP=new Population(totalPopSize, config.numCvars, config.numDvars,config.numberOfObjectives);
		MainPOPtrailing=new Population(totalPopSize, config.numCvars, config.numDvars,config.numberOfObjectives);
		
		numberOfObjectives=config.numberOfObjectives;
		generationBurst=0;//at start
		
		
		initializeMainPop(config);
		
		System.out.println("Making the new instance for pop "+totalPopSize);
		for (int i=0;i<GA.length;i++){
			GA[i]=new GambitAlgorithm(config,EA);
			// Integer division: each sub-population gets totalPopSize/kClusters solutions, e.g.
			// 100/3 = 33.
			GA[i].conf.popSize=totalPopSize/GA[i].conf.kClusters ;
			subPopSize=GA[i].conf.popSize;
		}
		populationSize=totalPopSize;
	
	}
	
	
	
	/**
	 * Element-wise copy, so later writes to MainPOP leave the trailing population unchanged.
	 * Constraints are stored one per objective, hence the objective-count bound.
	 */
	void preserveTrailingMainPOP(){
		for (int i=0;i<MainPOP.popSize;i++){
			for (int j=0;j<MainPOP.cVars;j++){
				MainPOPtrailing.popC[i][j]=MainPOP.popC[i][j];		
			}
			for (int j=0;j<MainPOP.dVars;j++){
				MainPOPtrailing.popD[i][j]=MainPOP.popD[i][j];		
			}

			for (int j=0;j<MainPOP.objectives;j++){
				MainPOPtrailing.multiObjectiveValues[i][j]=MainPOP.multiObjectiveValues[i][j];	
			}

			for (int j=0;j<MainPOP.objectives;j++){
				MainPOPtrailing.multiConstraintValues[i][j]=MainPOP.multiConstraintValues[i][j];	
			}
		}
		
	
	}

   void initializeMainPop(Configuration conf){ 
		int objectives=conf.numberOfObjectives;
		AbstractProblem[] prob=new AbstractProblem[objectives];
		if (objectives==1){
			prob[0] = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars,conf.numDvars);
		}
		else {
			// With more than one objective, the problems are fixed by ID and conf.problemIndex is
			// ignored. Only the first two entries are set.
			prob[0] = ProblemFactory.createProblem(22, conf.numCvars,conf.numDvars);
			prob[1] = ProblemFactory.createProblem(101, conf.numCvars,conf.numDvars);
		}
		for(int j=0;j<MainPOP.popSize;j++){
			//load continuous and Discrete
			for(int k=0;k<conf.numCvars;k++) { //setting the population
				// Uniform in [lower, upper) of prob[0]'s bounds. The same bounds serve every
				// objective.
				MainPOP.popC[j][k]= prob[0].getUserLowerRangeBound(k)+(prob[0].getUserUpperRangeBound(k)-prob[0].getUserLowerRangeBound(k))*StaticFunctions.rand.nextDouble();
			}
			for(int disc=0;disc<conf.numDvars;disc++) { //setting the population
				// Discrete genes are binary.
				MainPOP.popD[j][disc]= StaticFunctions.rand.nextInt(2);  					
			}
			for (int obj=0;obj<conf.numberOfObjectives;obj++){
				MainPOP.multiObjectiveValues[j][obj]=prob[obj].evaluateObjectiveFunction(MainPOP.popC[j], MainPOP.popD[j],generationBurst);			
				//calculate the normalized score for multi objective instance
				MainPOP.multiObjectiveValues[j][obj]=MainPOP.multiObjectiveValues[j][obj]/StaticFunctions.MO_ObjectiveScalingFactor(prob[obj].ID,conf.numCvars, conf.numDvars);
				
				MainPOP.multiConstraintValues[j][obj]=prob[obj].evaluateConstraintFunction(MainPOP.popC[j], MainPOP.popD[j]);
			
			}
			
			}
		// Ranks must be current before archive insertion. Only rank-0 solutions are offered to the
		// archive.
		MainPOP.updateSolutionRanks();
		// Taken after evaluation so the next burst matches clusters against these objective
		// values.
		preserveTrailingMainPOP(); //copy the solutions to trailing population for matching clusters in the next burst
		for(int q=0;q<MainPOP.popSize;q++){
			if (MainPOP.objSolutionRank[q]==0){
				EA.attemptAddingSolution(MainPOP.popC[q], MainPOP.popD[q],MainPOP.multiObjectiveValues[q],MainPOP.multiConstraintValues[q]);
			}
		}

	}

	public void initializeInstance() {
		int terminationStatus=0;
		int bestSolObjIndex=0;
		
   //find cluster centers on the main population, defines the cluster range
		int [] clusterMechanismCenters=mainClusterManager.greedyScatteredSubsetSelectionObjectiveMIX(MainPOP.multiObjectiveValues,kClusters,bestSolObjIndex);
		int[][] distanceOrderedSolIndexes=mainClusterManager.clusterWithLeadersOnContinuousVars(MainPOP.multiObjectiveValues, kClusters, clusterMechanismCenters);
		// -1 tags the initial centers. Bursts pass the generation count instead.
		MainPOP.saveCentersFile(clusterMechanismCenters,-1);
		for (int cc=0;cc<clusterMechanismCenters.length;cc++){
			clusterMechanismCentersTrailing[cc]=clusterMechanismCenters[cc];
		}
		
		for (int i=0;i<GA.length;i++){
			
			//generate the first burst sub population 
			GA[i].initialization();
			GA[i].loadSubPopulation(distanceOrderedSolIndexes[i],MainPOP,i);
			terminationStatus= GA[i].checkTerminationStatus();
	// Status 1 marks an optimum, but the remaining clusters are still loaded.
	if (terminationStatus==1){
	//terminate on first burst
	
		optimumFound=true;
	
}

		}
	}

	public void getSubPopForCluster(int clusterCenter) {
		
	}
	public void runBurst() {

		generationBurst++;
		int terminationStatus=0;
		totalGenEvals=0;
		//run one burst of GA when current pop is diverse
		//reassign the cluster of subpopulations 
		//Find Cluster Centers
		int [] clusterMechanismCenters=mainClusterManager.greedyScatteredSubsetSelectionObjectiveMIX(MainPOP.multiObjectiveValues,kClusters,0);
		MainPOP.saveCentersFile(clusterMechanismCenters,GA[0].genCount);
		//Assign Solutions to clusters
		int[][] distanceOrderedSolIndexes=mainClusterManager.clusterWithLeadersOnContinuousVars(MainPOP.multiObjectiveValues, kClusters, clusterMechanismCenters);
		
		//calculate how to match previous cluster with current cluster
		double [][] ccDistances=new double[kClusters][kClusters];
		for (int i=0;i<kClusters;i++){
			
			for (int j=0;j<kClusters;j++){
				double [] pointFrom=MainPOPtrailing.multiObjectiveValues[clusterMechanismCentersTrailing[i]];
				double [] pointTo=MainPOP.multiObjectiveValues[clusterMechanismCenters[j]];
				double measureOfSimilarity=mainClusterManager.calculateEuclidienDistance(pointFrom, pointTo);
				ccDistances[i][j]=measureOfSimilarity;
			}		
		}
		for (int i=0;i<kClusters;i++){			
			for (int j=0;j<kClusters;j++){
				System.out.println("prev "+i+ " new "+ j+" :"+ccDistances[i][j]);
			}
		}
		System.out.println();
		
	HungarianAlgorithm ha=new HungarianAlgorithm();
	// The Hungarian assignment pairs previous and new centers one-to-one at minimum total
	// distance. Only column 0 of each pair is used below, to pick which cluster runs at each step.
	int [][]clusterMap=ha.computeAssignments(ccDistances);
		for (int i=0;i<clusterMap.length;i++){			
			System.out.println("match from "+ clusterMap[i][0]+" to " +clusterMap[i][1]);
		}
		//preserve current centers for next cycle
		for (int cc=0;cc<clusterMechanismCenters.length;cc++){
			clusterMechanismCentersTrailing[cc]=clusterMechanismCenters[cc];
		}
		preserveTrailingMainPOP();

		
		for (int clusterInd=0;clusterInd<GA.length;clusterInd++){
			int cluster=clusterMap[clusterInd][0];
			

			//Find if cluster is extreme
		
			int extremeForParameter=-1;
			// A center counts as extreme in a dimension when its value is greater than or equal to
			// every center's value there. Ties can make several centers extreme, and the last
			// matching dimension wins.
			for (int dim=0;dim<numberOfObjectives;dim++)
			{
			double objValForDim=MainPOP.multiObjectiveValues[clusterMechanismCenters[cluster]][dim];
			boolean extreme=true;
			for (int c=0;c<clusterMechanismCenters.length;c++){
				if (objValForDim>=MainPOP.multiObjectiveValues[clusterMechanismCenters[c]][dim]){
					//possible extreme
				}
				else {
					extreme=false;
					break;
				}
			}
			if (extreme==true)
				{
				extremeForParameter=dim;
				System.out.println(cluster+" Extreme for param "+dim+" with "+objValForDim);
				}
			}
		
		// The result of the search above is overwritten here. Cluster 1 uses objective 0 and
		// cluster 0 uses objective 1, while every other cluster gets a negative value and takes
		// the normal path.
		extremeForParameter=-2; //disabling extreme
		if (cluster==1)
		extremeForParameter=0;
		if (cluster==0)
		extremeForParameter=1;
		
		
			//load each sub population and run a single generation
			GA[cluster].loadSubPopulation(distanceOrderedSolIndexes[cluster],MainPOP,cluster);
			terminationStatus= GA[cluster].checkTerminationStatus();
							if (terminationStatus==1){
							//terminate on first burst
							
									optimumFound=true;
										
									}
			// genEvals holds the count before this generation. Line 520 subtracts it to get the
			// evaluations used.
			genEvals= GA[cluster].numEvaluations;		
			int obj_temp=0;
			// A generation runs only when the variance check on objective 0 returns 0 and no
			// optimum was found.
			if (GA[cluster].pop.checkFitnessVarianceTerminationSinglePopulation(obj_temp)==0 && terminationStatus==0){
			System.out.println("---GENEARATION "+GA[cluster].genCount+" for TotPop:"+populationSize+" ClusPop:"+GA[cluster].pop.popSize);
			//If generation is ready to start
			
			//learn tree
			if (GA[cluster].conf.learnTree==true && GA[cluster].conf.numDvars>0){
				
				//START Linkage Tree Learning
				int LEARN_METHOD=0;
				// LEARN_METHOD is fixed at 0, so only the standard linkage tree branch runs.
				if (LEARN_METHOD==0) //STANDARD LINKAGE TREE
				{
					LinkageTree lt=new LinkageTree(GA[cluster].pop);				
					int[][] dynamicFOS=GA[cluster].parseLinkageTreeFOS(lt);
					//assign to FOS								
					GA[cluster].fos.loadFOS(dynamicFOS);
				}
				else if (LEARN_METHOD==1)//MIXED WITH DIGAMMA, ALL MIXED
				{
					LinkageTree lt=new LinkageTree(GA[cluster].pop);												
					//get subsets
					double [][] mixedMI= GA[cluster].calculateDigammaMI();
			
					//transpose mixedMI
					double [][] mMI=new double[mixedMI[0].length][mixedMI.length];
					for (int i=0;i<mixedMI.length;i++){
						for (int j=0;j<mixedMI[0].length;j++){
							mMI[j][i]=mixedMI[i][j];
						}
					}							
					//get neighborhood based linkage
					MixedDepenencyLearner mdl_allmixed=new MixedDepenencyLearner();
					int[][] mixedMasksToAdd=mdl_allmixed.neighborBasedMixedMasks(mMI,GA[cluster].pop.cVars,GA[cluster].pop.dVars,GA[cluster].pop );
					
					int[][] dynamicFOS=GA[cluster].parseLinkageTreeFOS(lt);
					int[][] dynamicAppenedFOS=GA[cluster].appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);
					GA[cluster].fos.loadFOS(dynamicAppenedFOS);
					
				}
				else if (LEARN_METHOD==2)//MIXED WITH NCG, ALL MIXED
				{
									
						LinkageTree lt=new LinkageTree(GA[cluster].pop);				
						MixedDepenencyLearner mdl=new MixedDepenencyLearner();
					
				}
				else if (LEARN_METHOD==3)//MIXED WITH NCG, ALL MIXED
				{
						LinkageTree lt=new LinkageTree(GA[cluster].pop);				
						//getd dependency
						MixedDepenencyLearner mdl=new MixedDepenencyLearner();
						int[][] mixedMasksToAdd =mdl.allD_LT_test(GA[cluster].pop,1,GA[cluster].conf.numberOfObjectives);
						int[][] dynamicFOS=GA[cluster].parseLinkageTreeFOS(lt);
						int[][] dynamicAppenedFOS=GA[cluster].appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);
						GA[cluster].fos.loadFOS(dynamicAppenedFOS);
					
				}
				else if (LEARN_METHOD==4)//MIXED LINKAGE WITH CONTINUJED ENTROPY MI
				{
					MixedDepenencyLearner mdl_continuazed=new MixedDepenencyLearner();
					LinkageTree lt=mdl_continuazed.getMixedTreeContBased(GA[cluster].pop);
					int[][] dynamicFOS=GA[cluster].parseLinkageTreeMixedFOS(lt);				
					GA[cluster].fos.loadFOS(dynamicFOS);			
				}
				
				else if (LEARN_METHOD==5)//MIXED LINKAGE WITH ALLD_LT
				{

					MixedDepenencyLearner mdl=new MixedDepenencyLearner();
					LinkageTree lt=mdl.getMixedTree(GA[cluster].pop, 1,GA[cluster].conf.numberOfObjectives);
					int[][] dynamicFOS=GA[cluster].parseLinkageTreeMixedFOS(lt);				
					GA[cluster].fos.loadFOS(dynamicFOS);				
				}
				
			}
			//END Linkage Tree Learning
		
		
			// Initialization of a generation
				//sub cluster manager is made to store data for every cluster
		GA[cluster].clusterManager=new SubsetClusterManager();
				
		GA[cluster].mixedMasks=	GA[cluster].fos.countMixedMasks(); //find size of clustering framework
			GA[cluster].subModels=new cModel[GA[cluster].mixedMasks][GA[cluster].mixedClusters]; //clustermodelling update
		
		//find unique IDs of mixed subsets
		int [] subModelIDs=GA[cluster].fos.mixedSubsetID; //get which subset is denoted by which ID. 
		
		//delete previous leaders
		GA[cluster].clusterLeaders=new int[GA[cluster].mixedMasks][GA[cluster].mixedClusters];	
	//shuffle FOS
	Integer[] shuffFOS=new Integer[GA[cluster].fos.numberOfSubsets];
	for (int i=0;i<GA[cluster].fos.numberOfSubsets;i++){
		shuffFOS[i]=i;
	}
	
		// Arrays.asList is backed by shuffFOS, so the shuffle reorders that array. Subsets are
		// then visited in a new random order each generation.
		List<Integer> randSeqListFOS= Arrays.asList(shuffFOS);
			Collections.shuffle(randSeqListFOS);
				
			
			
			
				for (int fosIndex=0;fosIndex<GA[cluster].fos.numberOfSubsets;fosIndex++){
				GA[cluster].resetSolAssigmentsCheck();
			
			
		
	int currFOS=randSeqListFOS.get(fosIndex);
		// The ranking is recomputed per subset because earlier subsets may already have replaced
		// solutions.
		int[] rankIndex=GA[cluster].pop.getRankByFitnessValueIndex(0); //get current ranking
	
	
	if (GA[cluster].fos.subsetType[currFOS]==0){ //discrete subset
		
		if(extremeForParameter<0)
			GA[cluster].processDiscreteSubset(currFOS);
		else
			GA[cluster].processDiscreteSubsetForExtremeCluster(currFOS,extremeForParameter);
			
	}
	else if (GA[cluster].fos.subsetType[currFOS]==1){ //continuous subset
		double [] clusterCenterProximity=new double[EA.popSize];
		int centerSolutionIndex=clusterMechanismCenters[cluster];
		// Archive indices ordered nearest first to this cluster's center, which is an index into
		// MainPOP.
		int[] sortedEAsols=orderSolutionsBasedOnDistanceToCluster(clusterCenterProximity,centerSolutionIndex);		
		if(extremeForParameter<0)
		GA[cluster].processContinousSubset(currFOS,rankIndex,clusterInd,sortedEAsols);
		else
			GA[cluster].processContinousSubsetForExtremeCluster(currFOS,rankIndex, clusterInd, sortedEAsols,extremeForParameter);
		
	}
	
	
	
	else if (GA[cluster].fos.subsetType[currFOS]==2) { //mixed subset
			
		//get subset
		int modelGroupID=GA[cluster].fos.mixedMap.get(currFOS);
		int []currSubset=GA[cluster].fos.allSubsets[currFOS];
		int countC=0;
		int countD=0;
		// Variable indices below numCvars are continuous and the rest discrete. For example, with
		// numCvars=5, subset {2,7} splits into cSubVars {2} and dSubVars {7}.
		for (int s=0;s<currSubset.length;s++){
			if (currSubset[s]<GA[cluster].conf.numCvars)
				countC++;
			else
				countD++;
		}
		
		//split D and C
		int []cSubVars=new int[countC];
		int []dSubVars=new int[countD];
		int cI=0;
		int dI=0;
		for (int s=0;s<currSubset.length;s++){
			if (currSubset[s]<GA[cluster].conf.numCvars)
				{
				cSubVars[cI]=currSubset[s];
				cI++;
				}
			else{
				dSubVars[dI]=currSubset[s];
				dI++;
			}
			
		}
		
		//pick discrete cluster leaders and build a continuous model around each of them
		int best=0;
		GA[cluster].clusterLeaders[modelGroupID]=GA[cluster].clusterManager.greedyScatteredSubsetSelectionD(GA[cluster].pop.popD, dSubVars, GA[cluster].mixedClusters, GA[cluster].conf.numCvars, best);
		for (int l=0;l<GA[cluster].clusterLeaders[modelGroupID].length;l++){
			double[] distanceTo=new double[GA[cluster].pop.popSize];
			for (int p=0;p<GA[cluster].pop.popSize;p++){
				// Hamming distance is taken only over the discrete variables of this subset.
				distanceTo[p]=GA[cluster].clusterManager.calculateSubHammingDistance(dSubVars, GA[cluster].conf.numCvars, GA[cluster].pop.popD[GA[cluster].clusterLeaders[modelGroupID][l]], GA[cluster].pop.popD[p]);
			}
			int[] sortedInd=GA[cluster].clusterManager.sortIndexByDistance(distanceTo, null);
			int solToSubPop=(int)(0.35*GA[cluster].conf.popSize);
			// This replaces the line above. For example, cTau=0.35, popSize=100 and
			// mixedClusters=2 give 35 nearest solutions per leader's model.
			solToSubPop=(int)(2.0*GA[cluster].conf.cTau*GA[cluster].conf.popSize/GA[cluster].mixedClusters);
			Population subPop=GA[cluster].makeSubPopulation(sortedInd, solToSubPop);
			if (GA[cluster].genCount>-1){
			GA[cluster].subModels[modelGroupID][l]=new cModel(GA[cluster].conf,subPop,GA[cluster].genCount); 
			GA[cluster].subModels[modelGroupID][l].initializeDistributionMultipliers();
			}
			// Order matters: update from the sub-population, estimate, apply the multiplier, then
			// compute sampling parameters, since sampleNewSolution below uses them.
			GA[cluster].subModels[modelGroupID][l].cModelUpdate(subPop, GA[cluster].genCount, true);					
			GA[cluster].subModels[modelGroupID][l].estimateParameters();
			GA[cluster].subModels[modelGroupID][l].applyDistributionMultiplier();
			GA[cluster].subModels[modelGroupID][l].computeParametersForSampling();
		}
		
		
		//use % of alpha AMS
		int cSamplesAMS=0;
		
		int matchedCluster = 0;
		for (int solIndex=0;solIndex<GA[cluster].pop.popSize;solIndex++){
			int[] candidateSolutionD = new int[GA[cluster].conf.numDvars];
			double[] candidateSolutionC = new double[GA[cluster].pop.cVars];
			
			// Cap on AMS-shifted candidates per subset. For example, cAlphaAMS=0.5 with popSize=50
			// gives (int)24.5 = 24.
			int numberAMSsolutions=(int) (GA[cluster].conf.cAlphaAMS*(GA[cluster].pop.popSize-1)); //number of solutions considered for AMS
			
				int donerIndex=GA[cluster].determineLTGAdoner(solIndex);
				matchedCluster=GA[cluster].probabilisticClusterMatch(donerIndex,dSubVars,modelGroupID);
				
				// The candidate starts as a copy of the current discrete values. The donor's
				// values are then applied only on currFOS.
				candidateSolutionD=GA[cluster].backupSolutionD(solIndex);
				
				//sample continuous values of the subset from the matched model
				candidateSolutionC=GA[cluster].subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars,GA[cluster].prob,GA[cluster].pop.popC[solIndex],false);
				//set discrete assignment
				GA[cluster].applyMaskD(donerIndex,candidateSolutionD, currFOS);
				// use ams to change C
				if (GA[cluster].genCount>0 && cSamplesAMS<numberAMSsolutions){	
					candidateSolutionC=GA[cluster].subModels[modelGroupID][matchedCluster].applyAMS(cSubVars, candidateSolutionC, GA[cluster].prob,false);	
				}
					
					//compare solution with current solution in population, determine if to keep current
					double[] candidateObjectiveValue = new double[MainPOP.objectives];
					double[] candidateConstraintValue = new double[MainPOP.objectives];
					for (int obj=0;obj<MainPOP.objectives;obj++){
							candidateObjectiveValue[obj]=GA[cluster].prob[obj].evaluateObjectiveFunction(candidateSolutionC, candidateSolutionD,GA[cluster].genCount);
							//normalize
							candidateObjectiveValue[obj]=candidateObjectiveValue[obj]/StaticFunctions.MO_ObjectiveScalingFactor(GA[cluster].prob[obj].ID, GA[cluster].conf.numCvars, GA[cluster].conf.numDvars);
							candidateConstraintValue[obj]=GA[cluster].prob[obj].evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
					}
					GA[cluster].numEvaluations++;
					GA[cluster].mEvals++;
					cSamplesAMS++;
					boolean isDiffD=false;
					for (int a=0;a<GA[cluster].pop.dVars;a++){
						if (GA[cluster].pop.popD[solIndex][a]!=candidateSolutionD[a])
						{						
							isDiffD=true;
							break;
							
						}
					}

					
				//below is the standard method for multi objective
			    int checkDominance=GA[cluster].pop.objectivesDominated(candidateObjectiveValue, candidateConstraintValue, GA[cluster].pop.multiObjectiveValues[solIndex], GA[cluster].pop.multiConstraintValues[solIndex]);
				
				//check better
				if (checkDominance>=1 ) {
					//if better than current solution , copy
					for (int dIndex=0;dIndex<GA[cluster].pop.dVars;dIndex++){
						GA[cluster].pop.popD[solIndex][dIndex]=candidateSolutionD[dIndex];
					}
					
					for (int cIndex=0;cIndex<GA[cluster].pop.cVars;cIndex++){
						GA[cluster].pop.popC[solIndex][cIndex]=candidateSolutionC[cIndex];
					}
					for (int obj=0;obj<MainPOP.objectives;obj++){
						GA[cluster].pop.multiObjectiveValues[solIndex][obj]=candidateObjectiveValue[obj];		
						GA[cluster].pop.multiConstraintValues[solIndex][obj]=candidateConstraintValue[obj];
					}
					
				}
					
			}
					
			//lastly do model update
			GA[cluster].subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(GA[cluster].pop);
			
			GA[cluster].pop.updateSolutionRanks();
			
			rankIndex=GA[cluster].pop.getRankByFitnessValueIndex(0);
		
			}//end if block that checks for mixed masks
	else {
		System.out.println("Error: Unknown subset type. Terminating.");
	}
			
			}//end for loop that iterates through fos
		
		terminationStatus= GA[cluster].checkTerminationStatus();
		if (terminationStatus==1){ //found a solution for this cluster, terminate 
			// This break leaves the whole cluster loop, so the remaining clusters skip this burst,
			// and this cluster's genCount increment and evaluation tally below are skipped too.
			// The write-back to MainPOP still runs.
			optimumFound=true;
			break;
		}
		GA[cluster].genCount++;
		}
	

			
			if (terminationStatus==1){
						//terminate
				optimumFound=true;
						}
			
			//calculate how many evaluations were used
			 genEvals= GA[cluster].numEvaluations-genEvals;
			totalGenEvals+=genEvals;
			
					
}//for cluster loop
					
		//save the current gen solutions back to the main population
		int mainPopIndex=0;
		for (int cluster=0;cluster<GA.length;cluster++){
			int[] clusterSolRank=new int[GA[cluster].pop.popSize];
			clusterSolRank= GA[cluster].pop.getRankByFitnessValueIndex(0);
			// Each cluster writes its best MainPOP.popSize/kClusters solutions, ranked on
			// objective 0, into consecutive rows. For example, with 100 and 4, clusters fill rows
			// 0-24, 25-49 and so on. With 100 and 3, rows 0-98 are filled and row 99 keeps its
			// previous contents.
			int clusterContribution=MainPOP.popSize/kClusters;
			for (int i=0;i<clusterContribution;i++){
				for (int c=0;c<MainPOP.cVars;c++){
					MainPOP.popC[mainPopIndex][c]=GA[cluster].pop.popC[clusterSolRank[i]][c];	
				}
				for (int d=0;d<MainPOP.dVars;d++){
					MainPOP.popD[mainPopIndex][d]=GA[cluster].pop.popD[clusterSolRank[i]][d];	
				}
				
				for (int obj=0;obj<MainPOP.objectives;obj++){
					MainPOP.multiObjectiveValues[mainPopIndex][obj]=GA[cluster].pop.multiObjectiveValues[clusterSolRank[i]][obj];
					MainPOP.multiConstraintValues[mainPopIndex][obj]=GA[cluster].pop.multiConstraintValues[clusterSolRank[i]][obj];	
				}

				mainPopIndex++;
			}
			
		}
			
			
		
			
	}
	
	
	/**
	 * Fills the caller's proximityToCenter in place. Its length sets how many archive entries are
	 * ranked. Returns archive indices sorted by distance to MainPOP solution centerIndex.
	 */
	public int[] orderSolutionsBasedOnDistanceToCluster(double[] proximityToCenter,int centerIndex) {
		//calculate the distance of each archive solution to the cluster center
		for (int i=0;i<proximityToCenter.length;i++){
			proximityToCenter[i]=mainClusterManager.calculateEuclidienDistance( EA.multiObjectiveValues[i],MainPOP.multiObjectiveValues[centerIndex]);		
		}

		//return ranking by distance
		int size = proximityToCenter.length;
		int [] sorted = new int [size];
		Double toSort[][] = new Double[size][2];
		for(int i=0;i<size;i++)
		{
			toSort[i][0] = (Double)proximityToCenter[i];
			// Indices are stored as Double and recovered exactly by intValue.
			toSort[i][1] = (double)i;
		}
		// Object sort is stable, so equal distances keep lower indices first.
		Arrays.sort(toSort, new Comparator<Double[]>(){
		                    public int compare(Double[] entry1, Double[] entry2) {
		                        	Double e1 = entry1[0];
		                        	Double e2 = entry2[0];
		                        	return e1.compareTo(e2);
		                    	}
				});
		
					
		for(int i=0;i<size;i++)
		sorted[i]= toSort[i][1].intValue();
		//so the first solution is the closest
		return sorted;
	

}





}
