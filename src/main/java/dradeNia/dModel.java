/*
 * Runs a local search over only the discrete variables of a mixed problem while the continuous
 * variables stay fixed at given values. The constructor stores the fixed continuous vector, the
 * discrete solution to preserve and the run settings, and copies them into a Configuration.
 * localDiscreteOptimization builds a GambitAlgorithm and seeds a population whose first member
 * keeps the preserved bits while the rest are random. It then repeats generations of linkage-tree
 * learning and per-subset processing until termination or the evaluation limit.
 * retriveBestSolution must run before the two value getters, because it records the values they
 * return.
 */
package dradeNia;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import problems.ProblemFactory;

public class dModel {
	
	// model information. Not the solution
	double[] fixedCountinousVars;
	/**
	 * Copied into population member 0 at initialization; its length sets numD.
	 */
	int[] preservedDiscreteVars;
	int populationSize;
	int evaluationLimit;
	/**
	 * Passing this as evalLimit makes the constructor substitute 999999999 evaluations instead.
	 */
	public static final int NO_EVAL_LIMIT = -1;
	int numC, numD;
	Configuration localConfig;
	double rotationAngle;
	boolean learnTree;
	int problem;
	/**
	 * Sentinel -1 until retriveBestSolution stores the best member's values; the getters treat any
	 * negative value as unset.
	 */
	double bestFinalLocalObj = -1d;
	double bestFinalLocalCon = -1d;
	GambitAlgorithm localOptimizer;
	
	dModel(int problemIndex, double[] fixedCsolution, int[] preservedDsolution, int popSize, int evalLimit,
			double rotAngle, boolean learn) {
		fixedCountinousVars = fixedCsolution;
		preservedDiscreteVars = preservedDsolution;
		// Dimensions come from the array lengths, so both arrays must match the dimensions the
		// chosen problem expects.
		numC = fixedCsolution.length;
		numD = preservedDsolution.length;
		populationSize = popSize;
		evaluationLimit = evalLimit;
		if (evaluationLimit == NO_EVAL_LIMIT) evaluationLimit = 999999999;
		rotationAngle = rotAngle;
		learnTree = learn;
		problem = problemIndex;
		localConfig = new Configuration();
		// Must follow the assignments above, since the settings method reads rotationAngle,
		// learnTree, evaluationLimit, numC, numD, populationSize and problem from the fields.
		setLocalConfigSettings(localConfig);
		
	}
	
	public void localDiscreteOptimization() {
		
		// A fresh optimizer on each call, so a repeated call starts over from a new population.
		localOptimizer = new GambitAlgorithm(localConfig, true);
		int terminationStatus = 0;
		// Builds the problem, FOS and population, and evaluates popSize solutions that count
		// against maximumEvalsLimit.
		initializeLocal();
		terminationStatus = localOptimizer.checkTerminationStatus();
		
		// executes while termination status is equal to 0 (no termination).
		if (localOptimizer.pop.hasDiscretePopConverged()) {
			// If all initial members already share identical discrete parts, no generation runs
			// and the result counts as success.
			System.out.println("converged termination");
			terminationStatus = 1;
		}		
		// maximumEvalsLimit holds the constructor's evaluationLimit, or 999999999 when
		// NO_EVAL_LIMIT was passed.
		while (terminationStatus == 0 && localOptimizer.numEvaluations < localOptimizer.conf.maximumEvalsLimit) {

			
			// update the FOS and the orderings of dimension
			if (localOptimizer.conf.learnTree && localOptimizer.conf.numDvars > 0) {
				// The FOS is relearned from the current population each generation, replacing the
				// previous subsets.
				LinkageTree lt = new LinkageTree(localOptimizer.pop);
				int[][] dynamicFOS=localOptimizer.parseLinkageTreeFOS_discreteLocalOnly(lt);
				localOptimizer.fos.loadFOS(dynamicFOS);
			} else {
				System.out.println("Warning. Not learning in the discrete space. Is that what you want?");
				// Without tree learning, or with no discrete variables, the process exits with
				// status 1, so learnTree true and numD > 0 are preconditions.
				System.exit(1);
			}
	
			// Run a single generation (with FOS randomized).			
			Integer[] shuffFOS=new Integer[localOptimizer.fos.numberOfSubsets];
			for (int i = 0; i < localOptimizer.fos.numberOfSubsets; i++) {
				shuffFOS[i] = i;
			}
			List<Integer> randSeqListFOS= Arrays.asList(shuffFOS);
			// Shuffling the indices 0..numberOfSubsets-1 visits every subset once per generation
			// in random order.
			Collections.shuffle(randSeqListFOS);
			
			// apply GOM to each FOS
			for (int fosIndex = 0; fosIndex < localOptimizer.fos.numberOfSubsets; fosIndex++) {
				int currFOS = randSeqListFOS.get(fosIndex);
				localOptimizer.pop.getRankByFitnessValueIndex();

				switch (localOptimizer.fos.subsetType[currFOS]) {
				// Only subset type 0 is handled; any other type exits with status 1.
				case 0:
					localOptimizer.processDiscreteSubset(currFOS);
					break;
				
				default:
					System.out.println("Error: Unknown subset type in Local Discrete Optimizer. Terminating.");
					System.exit(1);
				}
			}
	
			// check termination criteria
			terminationStatus=localOptimizer.checkTerminationStatus();
			if (localOptimizer.pop.hasDiscretePopConverged()) {
				terminationStatus = 1;
			}
			// genCount advances only for generations that do not end the run.
			if (terminationStatus == 1) break;
			localOptimizer.genCount++;			
	
		}
		localOptimizer.success=0;
		// success is 1 for termination status 1, convergence included; stopping at the evaluation
		// limit leaves it 0.
		if (terminationStatus == 1) localOptimizer.success=1;
		
	} 
	
	private void initializeLocal() {
			
		localOptimizer.prob = ProblemFactory.createProblem(problem, numC, numD);
		
		localOptimizer.mixedClusters=1;
		// With presetFOS set to 9, the switch runs only the case 9 branch, loading the FOS through
		// PresetFOS.getFosFromFile before the break; the main loop replaces it each generation.
		localOptimizer.presetFOS=9;
		
		// default preset FOSs 
		switch(localOptimizer.presetFOS){
		case 0: 
			localOptimizer.fos.loadFOS(PresetFOS.getUnivariateSetStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 1:
			localOptimizer.fos.loadFOS(PresetFOS.getBalancedUnivariateSetStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 2:
			localOptimizer.fos.loadFOS(PresetFOS.getUnivariateMixSetStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 3:
			localOptimizer.fos.loadFOS(PresetFOS.getFullyLinkedPerDomainSetStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 4:
			localOptimizer.fos.loadFOS(PresetFOS.getTrapFunctionSetStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 5:
			localOptimizer.fos.loadFOS(PresetFOS.getMixedTrapStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 6:
			localOptimizer.fos.loadFOS(PresetFOS.getMixedPairStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 7:
			localOptimizer.fos.loadFOS(PresetFOS.getMIX4Structure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			
		case 8:	
			localOptimizer.fos.loadFOS(PresetFOS.getSymmStructure(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));	
		
		case 9:
			localOptimizer.fos.loadFOS(PresetFOS.getFosFromFile(localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
			break;
		case 10:
			localOptimizer.fos.loadFOS(PresetFOS.getOnlyIamalgam( localOptimizer.conf.numCvars, localOptimizer.conf.numDvars));
		}//end of switch case for FOS
			
		// The population is created after the FOS and then filled and evaluated by the call below.
		localOptimizer.pop = new Population(localOptimizer.conf.popSize, localOptimizer.conf.numCvars, localOptimizer.conf.numDvars);
	
		initAndEvalRandomPopulationLocal();
	}
	
	
	// initialize discrete variables as random and count evaluations
	private void initAndEvalRandomPopulationLocal() {
		
		for (int j = 0; j < localOptimizer.conf.popSize; j++) {
			// initialize continuous variables 
			for (int k = 0; k < localOptimizer.conf.numCvars; k++) {
				// using fixed continuous variables
				localOptimizer.pop.popC[j][k] = fixedCountinousVars[k];
			}
		
			// Initialize discrete variables at random for this local optimization			
			for (int disc = 0; disc < localOptimizer.conf.numDvars; disc++) {
				// Every member first draws random bits; member 0 then overwrites them with the
				// preserved values, so the given solution is always in the starting population.
				localOptimizer.pop.popD[j][disc] = StaticFunctions.rand.nextInt(2); // random bits				
				// unless it is the first one, then preserve the given discrete values
				if (j == 0) {
					localOptimizer.pop.popD[j][disc] = preservedDiscreteVars[disc];
				}
			}
				
			// fitness evaluation of this solution
			localOptimizer.pop.objectiveValues[j] = localOptimizer.prob.evaluateObjectiveFunction(
				localOptimizer.pop.popC[j], localOptimizer.pop.popD[j], localOptimizer.genCount);
			localOptimizer.pop.constraintValues[j] = localOptimizer.prob.evaluateConstraintFunction(
					localOptimizer.pop.popC[j], localOptimizer.pop.popD[j]);			
			
			// Each initial evaluation increments both the total and the discrete evaluation
			// counters.
			localOptimizer.numEvaluations++;
			localOptimizer.dEvals++;
			
		}
		
	}
	
	/**
	 * Zeroes the continuous-model parameters, uses one cluster, disables output, saving and
	 * guidelines, and copies the run settings held in the fields.
	 */
	private void setLocalConfigSettings(Configuration conf) {
		conf.cAlphaAMS = 0;
		conf.cDeltaAMS = 0;
		conf.cDistributionMultiplierDecrease = 0; 
		conf.cETA_p = 0;
		conf.cETA_s = 0;
		conf.clusteringMethod = 0;
		conf.cSelectionSize = 0;
		conf.cStDevRatioTreshold = 0;
		conf.cStDevRatioTreshold = 0;
		conf.cTau = 0;
		conf.cVarsRotationAngle = rotationAngle;
		conf.kClusters = 1;
		conf.learnTree = learnTree;
		conf.maximumEvalsLimit = evaluationLimit;
		conf.numCvars = numC;
		conf.numDvars = numD;
		conf.outputExecution = false;
		conf.popSize = populationSize;
		conf.problemIndex = problem;
		conf.saveResults = false;
		conf.useGuidelines = false;
		
	}
	
	/**
	 * True when every column holds a single value across all rows; rows {0,1},{0,1} converge while
	 * {0,1},{1,1} do not. popD needs at least one row.
	 */
	public boolean hasDiscretePopConverged(int[][] popD){
		for (int d=0;d<popD[0].length;d++){
			int valueToMatch = popD[0][d];
			for (int s=1;s<popD.length;s++){
				if (valueToMatch != popD[s][d]) return false;
			}
		}		
		return true;	
	} 
	
	/**
	 * Same check for the single column dim only.
	 */
	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim){
			int valueToMatch = popD[0][dim];
			for (int s=1;s<popD.length;s++){
				if (valueToMatch != popD[s][dim]) return false;
			}
		return true;	
	} 
	public int[] retriveBestSolution(){
		// Copies the discrete part of the best-objective member and stores its objective and
		// constraint values; localDiscreteOptimization must have run first.
		int bestIndex = localOptimizer.pop.getBestObjectiveSolution();
		int[] bestDsolution= new int[localOptimizer.pop.dVars];
		for (int i=0;i<bestDsolution.length;i++){
			bestDsolution[i] = localOptimizer.pop.popD[bestIndex][i];
		}
		bestFinalLocalObj = localOptimizer.pop.objectiveValues[bestIndex];
		bestFinalLocalCon = localOptimizer.pop.constraintValues[bestIndex];

		
		return bestDsolution;
	}
	
	public double retriveBestObjectiveValue() {
		// Any negative value, including the unset -1, prints a message and ends the process with
		// status 0.
		if (bestFinalLocalObj < 0) { 
			System.out.println("Local GOMEA search problem. ");
			System.exit(0);
		}
		return bestFinalLocalObj;
	}
	public double retriveBestConstraintValue() {
		if (bestFinalLocalCon < 0) {
			System.out.println("Local GOMEA search problem. ");
			System.exit(0);
		}
		return bestFinalLocalCon;
	}
	
}
