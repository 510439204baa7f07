/*
 * Runs a mixed discrete/continuous evolutionary search. Continuous values are sampled from a
 * normal model fitted to selected solutions, with an anticipated mean shift and an adaptive
 * distribution multiplier. Discrete bits are varied by gene-pool masking over a linkage tree,
 * built from mutual information that an LTGA instance supplies. Every evaluation goes through the
 * shared Problem pr: the discrete values are set on it first, then the continuous vector is
 * evaluated. Constraint values act as violations, and penalty mode folds them into the objective.
 * Model refits (updateEntireConModel), sampling (generateAndEvaluateNewSolutionsToFillPopulations)
 * and multiplier adaptation (finishUpdateEntireConModel) share the per-population arrays and the
 * evaluation counters that checkTerminationCondition reads.
 */
package zalrara;

import quareVik.FOS;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

public class Generation {
	boolean lt_has_converged=false;
	/**
	 * Evaluations spent outside the main sampler. The discrete local searches add one per trial
	 * flip or enumerated assignment, and generateAndEvaluateNewSolutionsToFillPopulations adds the
	 * LTGA's counter. checkNumberOfEvaluationsTerminationCondition adds this to
	 * number_of_evaluations when testing the budget.
	 */
	int lsEvals=0;
	/**
	 * Number of merged linkage-tree nodes whose variables are all continuous; buildFullLT resets
	 * it to zero and recounts it on each build.
	 */
	int subsetCtypesTotal=0;
	/**
	 * Counts the single baseline evaluation each discrete local search makes before trying
	 * changes; those evaluations are also added to number_of_evaluations.
	 */
	int amEvals=0;
	int tempeval=0;
	double local_eta_s, local_eta_p, local_alpha_AMS, local_delta_AMS;
	/**
	 * Set in initializeMemory as (int)(Global.tau * numSolutions), e.g. tau 0.35 and 100 solutions
	 * give 35. Only this many leading rows of the selection arrays are filled and read.
	 */
	int local_selection_size;
	/**
	 * One factor per population that scales the covariance in applyDistributionMultiplier. It
	 * starts at 1.0 and is adapted by adaptDistributionMultipliers; a value below 1e-10 terminates
	 * the population.
	 */
	double []local_distribution_multipliers;
    /**
     * Per-population count of sampling attempts in the current pass, reset before each pass; it is
     * the denominator of the out-of-bounds ratio in adaptDistributionMultipliers.
     */
    public int [] local_samples_drawn_from_normal;
    /**
     * Per-population count of attempts rejected by the range check in the current pass;
     * generateNewSolution explains how it ends one below the attempts.
     */
    public int [] local_out_of_bounds_draws;
    /**
     * Reciprocal of Global.distribution_multiplier_decrease, so one raise cancels one decrease;
     * e.g. a decrease of 0.9 gives a raise of about 1.111.
     */
    public double local_distribution_multiplier_increase;
    /**
     * Rebuilt by buildBinaryPopulation. Each row holds the numOfD discrete bits, then one bit per
     * continuous variable that marks a value at or above the variable's split value in medians.
     */
    public boolean [][] local_binaryPopulation;
	
	
	double [][] solutions;           /* The internal solution representation.                        */
	double [] lower_range_bounds,    /* The lower bounds of the parameters, given by the problem.    */
	upper_range_bounds;              /* The upper bounds of the parameters, given by the problem.    */

	
	double [] lower_init_ranges,               /* The lower bounds of the parameters, used for initialization. */
	upper_init_ranges;               /* The upper bounds of the parameters, used for initialization. */
	double [] lower_user_range,                /* The lower bounds of the parameters, chosen by user.          */
	medians;
	int sub0count=0;
	int sub1count=0;
	int sub2count=0;
	/**
	 * Objective of the best solution as last recorded by checkVTRTerminationCondition.
	 */
	double bestObj=0;
	double [] upper_user_range;                /* The upper bounds of the parameters, chosen by user.          */
	int [] currentSub;
	
	//GCF
	double pf=0;
	/**
	 * Best objective and constraint seen by updateNoImpCD. The constraint starts far above 0, so
	 * the first feasible solution, or any infeasible one with a smaller violation, counts as
	 * better.
	 */
	double bestObjCD=99999999.0;
	double bestConCD=99999999.0;
	double bestObjGR=99999999.0;
	double bestConGR=99999999.0;
	/**
	 * noImpCD counts consecutive checks without a strictly better best (updateNoImpCD). noImpGR
	 * counts consecutive checks in which the GC-fitness best sat at index 0 (updateNoImpGR).
	 */
	int noImpCD=0;
	int noImpGR=0;
	/**
	 * Population size, fixed at construction and used as the second dimension of every
	 * per-population array.
	 */
	public int numSolutions;
	private int number_of_parameters;
	/**
	 * Index of the solution with the lowest GC fitness, set by sortByGCFitness. With Global.GCR it
	 * replaces the betterFitness best reported by determineBestSolutionInCurrentPopulations.
	 */
	int indexBest_gcf;
	
	int number_of_generations;
	/**
	 * Incremented by the sampling passes and by the local searches' baseline evaluations. Together
	 * with lsEvals it is compared against Global.maximum_number_of_evaluations.
	 */
	int number_of_evaluations;
	
	/* Problem that contains the objective and constraint definitions */
	Problem pr;
	
	/* Global optimizer populations */
	double [][][] populations;
	
	
	/* GAMBIT*/
	int [][][] discreteVars;
	
	/* Global optimizer covariance matrices */
	double [][][] covariance_matrices;
	
	/* Cholesky factorization */
	double [][][] cholesky_factors_lower_triangle;
	
	/* Termination of populations (1 = terminated) */
	short [] populations_terminated;
	
	/* No improvement stretch (for covariance matrices) */
	int [] no_improvement_stretch;
	
	/**
	 * Indexed [population][solution]. constraint_values holds the matching violation: above 0 is
	 * infeasible to betterFitness. In penalty mode it is set to 0 after being added to the
	 * objective.
	 */
	double [][] objective_values;
	double[][] constraint_values;
	/**
	 * Only row 0 is written, by getGCPFitness; lower values are better.
	 */
	double [][] GCFitness_values;
	/**
	 * Written by computeRanksForOnePopulation: 0 for the first group in fitness order, rising by
	 * one each time the objective changes.
	 */
	double [][] ranks;
	
	/**
	 * Sized numSolutions per population, but the selection methods fill only the first
	 * local_selection_size rows.
	 */
	double [][][] selections;
	/**
	 * Discrete bits of the selected solutions, kept row-aligned with selections.
	 */
	int [][][]discreteVars_selections;
	/**
	 * Mean saved by finishUpdateEntireConModel after a sampling pass. estimateParameters subtracts
	 * it from the new mean to form the anticipated mean shift.
	 */
	double [][] mean_vectors_prevGen;
	double [][] objective_values_selections;
	double [][] generational_variance_vectors;
	double[][] constraint_values_selections;
	
	/**
	 * mean_vectors holds the current model mean per population. mean_vectors_previous holds the
	 * mean from before the last estimateMeanVectorML call in generation 1 or later.
	 */
	double [][] mean_vectors,mean_vectors_previous,variance_vectors,aggregated_variance_vectors;      /* First index refers to multiple populations.    */
	
	/*LTGA*/
	LTGA ltga;
	/**
	 * Covariance estimated from the current selection alone. estimateParameters blends it into
	 * aggregated_covariance_matrices, and the blend is copied into covariance_matrices before the
	 * multiplier is applied.
	 */
	double [][][] generational_covariance_matrices;
	double [][][] aggregated_covariance_matrices;
	/**
	 * Smoothed change of the model mean between generations, weighted by local_eta_p. Sampled
	 * points are moved along it, scaled by local_delta_AMS and the multiplier.
	 */
	double [][] ams_vectors;                    /* aggregated mean shifts */
	
	
	//Linkage learning
	double [][] full_MI_matrix;
	/**
	 * Linkage tree over numOfD discrete variables followed by the continuous ones, so indices
	 * below numOfD are discrete. The first numOfD+C entries are single-variable leaves; each later
	 * entry merges two earlier clusters, and the last entry holds every variable.
	 */
	BinaryMarginalWithInstances [] fullLinkageTree;
	
	/**
	 * Continuous values that the mixed-subset branch of
	 * generateAndEvaluateNewSolutionsToFillPopulations saves. singleSubsetMaskLTGA copies them
	 * back into population 0 when a mixed step is rejected. The constructor presets every entry.
	 */
	double[] tempConBack;
	double tempConObj;
	
	/**
	 * The order matters. initGeneration sets the counters and alpha; initializeMemory allocates
	 * the arrays, including the init ranges that initializeParameterRangeBounds fills next. The
	 * eta values come from Global for this population size.
	 */
	public Generation( int popSize, int numVars, Problem problem) {
		numSolutions = popSize;
		number_of_parameters = numVars;
		pr = problem;
		initGeneration();
		initializeMemory();
		
		local_eta_p = Global.getETA_P(numSolutions);
		local_eta_s = Global.getETA_S(numSolutions);
		initializeParameterRangeBounds( );
		initializeDistributionMultipliers();
		Global.initializeOBjectiveRotationMatrix();
		tempConObj=123.4;
		tempConBack=new double[Global.number_of_parameters];
		for (int a=0; a<number_of_parameters; a++) {
			tempConBack[a]=999.9;
		}
	}
	
	
	/**
	 * Every multiplier starts at 1.0, and the draw counters are allocated with one slot per
	 * population.
	 */
	public void initializeDistributionMultipliers( )
	{
		local_distribution_multipliers = new double[Global.number_of_populations];
		for(int i=0;i<local_distribution_multipliers.length;i++)
			local_distribution_multipliers[i] = 1.0;
		
		local_samples_drawn_from_normal = new int[Global.number_of_populations];
		local_out_of_bounds_draws = new int[Global.number_of_populations];
		
		local_distribution_multiplier_increase = 1.0/Global.distribution_multiplier_decrease;
	}
	
	
	/**
	 * Copies the LTGA population back into population 0: each boolean gene becomes 1 or 0, and the
	 * LTGA's objective and constraint replace the stored ones. It expects ltga.population to have
	 * at least numSolutions rows and number_of_dvars columns.
	 */
	public void updateDiscreteVariablesAndObjCon() {
		for(int i=0;i<numSolutions;i++) {
			for(int j=0;j<pr.number_of_dvars;j++) {
				if(ltga.population[i][j]) {
					discreteVars[0][i][j]=1;
				}
				else {
					discreteVars[0][i][j]=0;
				}
			}
			objective_values[0][i]=ltga.objective_values[i];
			constraint_values[0][i]=ltga.constraint_values[i];
		}
	}
	
	/**
	 * Lets the LTGA select and estimate on its own discrete population. It then hands the LTGA a
	 * combined binary population (discrete bits plus split bits of the continuous values) sized
	 * numOfD + C. buildFullLT later copies the LTGA's MI_big_matrix, so it runs after this call.
	 */
	protected void LTGABuildAndEstimate()
	{
		ltga.selectForLearningStructure();
		ltga.estimateParameters();
		buildBinaryPopulation();
		ltga.estimateAllParameters(Global.numOfD+Global.number_of_parameters, local_binaryPopulation);
	}
	
	/**
	 * Runs the same selection and estimation on the LTGA's own population as LTGABuildAndEstimate,
	 * without the combined binary model, then fills all offspring.
	 */
	protected void LTGAmakeOffspring()
	{
		ltga.selectForLearningStructure();
		ltga.estimateParameters();
		LTGAgenerateAndEvaluateNewSolutionsToFillOffspring();
	}
	
	/**
	 * Clears at_least_one_solution_improved so it reflects only this fill. The parent index i
	 * modulo population_size cycles through the parents: 10 parents and 25 offspring use parents
	 * 0–9, 0–9, then 0–4. obj and con are one-element arrays that the LTGA writes each result
	 * into.
	 */
	protected void LTGAgenerateAndEvaluateNewSolutionsToFillOffspring()
	{
		boolean [] solution;
		
		double [] obj = new double[1];
		double [] con = new double[1];
		int i,j;
		
		ltga.at_least_one_solution_improved=false;
		for(i=0;i<ltga.offspring_size;i++)
		{
			solution = ltga.generateNewSolution(i%ltga.population_size,obj,con);
			for(j=0;j<ltga.number_of_parameters;j++)
				ltga.offspring[i][j] = solution[j];
			
			ltga.objective_values_offspring[i] = obj[0];
			ltga.constraint_values_offspring[i] = con[0];
		}
	}
	
	/**
	 * local_alpha_AMS is 0.5 * tau * n / (n - 1), e.g. tau 0.35 and n 100 give about 0.177. The
	 * sampling loop in generateAndEvaluateNewSolutionsToFillPopulations overwrites it with 0.35.
	 */
	public void initGeneration()
	{
		number_of_generations = 0;
		number_of_evaluations = 0;
		
		local_alpha_AMS = 0.5 * Global.tau * ((double) numSolutions / (numSolutions -1));
		local_delta_AMS = 2.0; /* Kept constant, this may be changed. */
		
		
		solutions = new double[numSolutions][number_of_parameters];
		
		
		lower_range_bounds = new double[number_of_parameters];
		upper_range_bounds = new double[number_of_parameters];
	}
	
	/**
	 * Init ranges are the user ranges clipped to the problem bounds. User [-10, 10] with bounds
	 * [-5, 5] gives [-5, 5], while user [0, 3] stays [0, 3]. Initialization and the uniform
	 * fallback in generateNewSolution both draw from these ranges.
	 */
	public void initializeParameterRangeBounds( )   
	{
		int i;
		
		for(i=0;i<number_of_parameters;i++)
		{
			lower_range_bounds[i] = pr.installedProblemLowerRangeBound(i);
			upper_range_bounds[i] = pr.installedProblemUpperRangeBound(i);
		}
		
		for( i=0;i<Global.number_of_parameters;i++)
		{
			lower_init_ranges[i] = Global.lower_user_range[i];
			if( Global.lower_user_range[i] < lower_range_bounds[i] )
				lower_init_ranges[i] = lower_range_bounds[i];
			upper_init_ranges[i] = Global.upper_user_range[i];
			if( Global.upper_user_range[i] > upper_range_bounds[i] )
				upper_init_ranges[i] = upper_range_bounds[i];
		}
		
	}
	
	/**
	 * Allocates every per-population array. The selection and mean arrays use
	 * Global.number_of_parameters while populations use number_of_parameters, so the two counts
	 * must agree for the copies between them.
	 */
	public void initializeMemory() 
	{
		int   i;
		
		// The cast truncates toward zero, e.g. tau 0.35 and 99 solutions give 34.
		local_selection_size =  (int)(Global.tau *numSolutions);
		
		populations = new double [Global.number_of_populations][numSolutions][number_of_parameters];
		
		discreteVars=new int[Global.number_of_populations][numSolutions][pr.number_of_dvars];
		discreteVars_selections=new int[Global.number_of_populations][numSolutions][pr.number_of_dvars];

		
		populations_terminated = new short [Global.number_of_populations];
		
		no_improvement_stretch = new int [Global.number_of_populations];
		
		objective_values = new double [Global.number_of_populations][numSolutions];
		GCFitness_values = new double [Global.number_of_populations][numSolutions];
		constraint_values = new double [Global.number_of_populations][numSolutions];
		
		ranks = new double [Global.number_of_populations][numSolutions];
		
		selections = new double [Global.number_of_populations][numSolutions][Global.number_of_parameters];
		
		objective_values_selections = new double [Global.number_of_populations][local_selection_size];
		constraint_values_selections= new double [Global.number_of_populations][local_selection_size];
		
		mean_vectors = new double [Global.number_of_populations][Global.number_of_parameters];
		mean_vectors_previous = new double [Global.number_of_populations][Global.number_of_parameters];
		mean_vectors_prevGen = new double [Global.number_of_populations][Global.number_of_parameters];
		
		
		covariance_matrices = new double [Global.number_of_populations][Global.number_of_parameters][Global.number_of_parameters];
		
		// Left null here; computeParametersForSampling allocates it before any sampling.
		cholesky_factors_lower_triangle  = null;
		
		ams_vectors = new double [Global.number_of_populations][Global.number_of_parameters];
		
		generational_covariance_matrices  = new double [Global.number_of_populations][Global.number_of_parameters][Global.number_of_parameters];
		
		aggregated_covariance_matrices = new double [Global.number_of_populations][Global.number_of_parameters][Global.number_of_parameters];
		
		lower_range_bounds = new double[number_of_parameters];
		upper_range_bounds = new double[number_of_parameters];
		
		lower_init_ranges = new double[number_of_parameters];
		upper_init_ranges = new double[number_of_parameters];
		
		
		medians= new double[number_of_parameters];
		
		
		for(i=0;i<Global.number_of_populations;i++)
		{
			populations_terminated[i] = 0;
			no_improvement_stretch[i] = 0;
		}
	}
	
	/**
	 * Draws each continuous value uniformly in its init range and each discrete value as 0 or 1,
	 * then evaluates the solution. These evaluations do not add to number_of_evaluations.
	 */
	public void initializePopulationsAndFitnessValues() 
	{
		int  i, j, k,disc;
		
		for(i=0;i<Global.number_of_populations;i++)
		{
			for(j=0;j<numSolutions;j++)
			{
				for(k=0;k<number_of_parameters;k++) 
				{
					// Uniform draw in [lower, upper); e.g. range [-5, 5] and a draw of 0.25 give
					// -2.5.
					populations[i][j][k] = lower_init_ranges[k] +(upper_init_ranges[k]-lower_init_ranges[k])*Global.rand.nextDouble(); 
				}
				for(disc=0;disc<pr.number_of_dvars;disc++)
					discreteVars[i][j][disc]= Global.rand.nextInt(2) ;
				
				
				// The problem evaluates the continuous vector against the discrete values last set
				// on it, so this call must come before the evaluation.
				pr.quicksetDiscreteVars(discreteVars[i][j]);
				
				objective_values[i][j] = pr.installedProblemEvaluation(populations[i][j]);
				constraint_values[i][j] = pr.specificProblemConstraints(populations[i][j]);
				
				// Penalty mode adds the violation to the objective and resets the constraint to 0,
				// so betterFitness then compares objectives only.
				if(pr.usePenaltyFunction){
					objective_values[i][j]+=constraint_values[i][j];
					constraint_values[i][j]=0.0;
				}
			}
		}
		// With more than one population every population is still initialized; only a message is
		// printed.
		if(Global.number_of_populations > 1)
		{
			System.out.println("Number of Populations > 1 not currently supported.");
			
		}
	}
	
	public void computeRanks() 
	{
		for(int i=0;i<Global.number_of_populations;i++)
		{
			if(populations_terminated[i] != 1)
				computeRanksForOnePopulation(i);
		}
	}
	
	/**
	 * With Global.GCR the order comes from GC fitness, and the top solution is printed; otherwise
	 * it comes from mergeSortFitness. The rank then rises only when the objective changes along
	 * that order. Sorted objectives 1, 1, 2, 5 give ranks 0, 0, 1, 2, and equal objectives share a
	 * rank even when their constraints differ.
	 */
	public void computeRanksForOnePopulation(int population_index) 
	{
		
		int []sorted;
		
		/* Sorting*/
		if(Global.GCR)
		{
			getGCPFitness(objective_values[population_index],constraint_values[population_index],numSolutions);
		}
		
		if(Global.GCR)
		{
			sorted=sortByGCFitness();
			
			// Prints each continuous value of the top solution, paired with the discrete value at
			// the same index where one exists.
			for(int a=0; a<populations[0][0].length; a++) {
				System.out.println(populations[0][sorted[0]][a] + " " + (a<discreteVars[0][sorted[0]].length ? discreteVars[0][sorted[0]][a] : ""));
			}
		}
		else
		{
			sorted=mergeSortFitness(objective_values[population_index],constraint_values[population_index],numSolutions);
		}
		
		
		/* Construct ranks */
		int rank;
		
		rank=0;
		// Each rank is stored at the solution's own index, not at its sorted position.
		ranks[population_index][sorted[0] ] = rank;
		
		for(int i=1;i<numSolutions;i++)
		{
			if(objective_values[population_index][ sorted[i] ] !=  objective_values[population_index][sorted[(i-1)] ])
				rank++;
			ranks[population_index][ sorted[i] ] = rank;
		}
		
	}
	
	/**
	 * Returns solution indices in ascending objective order and ignores the constraints; it prints
	 * the pairs before and after sorting. Each index travels as a Double beside its value so the
	 * sort permutes both. Arrays.sort on objects is stable, so equal objectives keep their index
	 * order.
	 */
	public int[]sortObjective(double[]objectives, double []constraints, int number_of_solutions) {
		
		int [] sorted=new int [number_of_solutions];
		
		Double[][] tosort=new Double[objectives.length][2];
		for(int i=0; i<objectives.length; i++) {
			tosort[i][0]=objectives[i];
			tosort[i][1]=i+0.0;
		}
		System.out.println("CONST TO SORT");
		for(int i=0; i<objectives.length; i++) {
			System.out.println(tosort[i][0] +" "+tosort[i][1]);
		}
		Arrays.sort(tosort, new Comparator<Double[]>() {
		    @Override
		    public int compare(Double[] entry1, Double[] entry2) {
		        Double e1 = (Double)entry1[0];
		        Double e2 = (Double)entry2[0];
		        return e1.compareTo(e2);
		    }
		});
		System.out.println("CONST AFTER SORT");
		for(int i=0; i<objectives.length; i++) {
			System.out.println(tosort[i][0] +" "+tosort[i][1]);
		}
		
		for(int i=0; i<number_of_solutions; i++) {
			sorted[i]=tosort[i][1].intValue();
		}

		return sorted;
		
	}


	
	/**
	 * Returns each solution's position in an ascending copy of the constraint values; constraints
	 * 3, 0, 7 give 1, 0, 2. For duplicate values, Arrays.binarySearch does not specify which equal
	 * position it returns.
	 */
	public int[]rankPenalty(double[]objectives, double []constraints, int number_of_solutions) {
		
		int len=constraints.length;
		
		System.out.println("Constraints");
		for(int i=0; i<len; i++) {
			System.out.println(constraints[i]);
		}
		double []sortedCopy=constraints.clone();
		int[]indices=new int[len];
		Arrays.sort(sortedCopy);
		
		for(int index=0; index<len; index++) {
			indices[index]=Arrays.binarySearch(sortedCopy, constraints[index]);
		}
	
		return(indices);
	
	}
	
	
	/**
	 * Sorts population 0 by GC fitness in ascending order with a stable sort, so ties keep index
	 * order. It records the first index in indexBest_gcf and returns the whole order.
	 */
	public int[] sortByGCFitness() {
		int [] sorted=new int [numSolutions];
		
		Double[][] tosort=new Double[numSolutions][2];
		for(int i=0; i<numSolutions; i++) {
			tosort[i][0]=GCFitness_values[0][i];
			tosort[i][1]=i+0.0;
		}
		Arrays.sort(tosort, new Comparator<Double[]>() {
		    @Override
		    public int compare(Double[] entry1, Double[] entry2) {
		        Double e1 = (Double)entry1[0];
		        Double e2 = (Double)entry2[0];
		        return e1.compareTo(e2);
		    }
		});
		
		for(int i=0; i<numSolutions; i++) {
			sorted[i]=tosort[i][1].intValue();
		}
		indexBest_gcf=sorted[0];
		return sorted;
	}
	
	/**
	 * A solution strictly better by betterFitness than the stored best replaces it and resets the
	 * stretch. An equal or worse one lengthens the stretch.
	 */
	public void updateNoImpCD(int indBest) {
		if(betterFitness(objective_values[0][indBest], constraint_values[0][indBest], bestObjCD, bestConCD)==1) {
			//new best learned
			bestObjCD=objective_values[0][indBest];
			bestConCD=constraint_values[0][indBest];
			
			noImpCD=0;
		}
		else {
			noImpCD++;
		}
	}
	
	/**
	 * The elite copy lives at index 0, so a GC-fitness best at index 0 lengthens the stretch and
	 * any other index resets it.
	 */
	public void updateNoImpGR(int indBest) {
		if(indBest==0) {
			noImpGR++;
		}
		else {
			noImpGR=0;
		}
	}

	/**
	 * Ranks the constraints and the objectives separately in ascending order, with 1 as best and
	 * ties sharing the lower rank: values 0, 0, 3 rank 1, 1, 3. It blends them as
	 * pf*(objRank-1)/(n-1) + (1-pf)*(conRank-1)/(n-1) with pf 0.4. For n 5, objective rank 1 and
	 * constraint rank 3 give 0 + 0.6*2/4 = 0.3. Results go to row 0; with n 1 both fractions are
	 * 0/0, giving NaN.
	 */
	public void getGCPFitness(double[] objectives, double[] constraints, int number_of_solutions)
	{
		int[] sorted = new int [constraints.length];
		int[] con_ranks = new int [constraints.length];
		int[] obj_ranks = new int [objectives.length];

		/* Sorting constraints*/
		Double[][] tosort=new Double[constraints.length][2];
		for(int i=0; i<constraints.length; i++) {
			tosort[i][0]=constraints[i];
			tosort[i][1]=i+0.0;
		}
		Arrays.sort(tosort, new Comparator<Double[]>() {
		    @Override
		    public int compare(Double[] entry1, Double[] entry2) {
		        Double e1 = (Double)entry1[0];
		        Double e2 = (Double)entry2[0];
		        return e1.compareTo(e2);
		    }
		});

		
		for(int i=0; i<constraints.length; i++) {
			sorted[i]=tosort[i][1].intValue();

		}
		con_ranks[sorted[0]]=1;  //begin with rank 1, 1 means best
		for(int i=1;i<constraints.length;i++){
			if(constraints[sorted[i]] == constraints[sorted[i-1]])
				con_ranks[sorted[i]]=con_ranks[sorted[i-1]];
			else
				con_ranks[sorted[i]]=i+1;
		}



		/* Sorting objectives*/
		 tosort=new Double[objectives.length][2];
			for(int i=0; i<objectives.length; i++) {
				tosort[i][0]=objectives[i];
				tosort[i][1]=i+0.0;
			}
			Arrays.sort(tosort, new Comparator<Double[]>() {
			    @Override
			    public int compare(Double[] entry1, Double[] entry2) {
			        Double e1 = (Double)entry1[0];
			        Double e2 = (Double)entry2[0];
			        return e1.compareTo(e2);
			    }
			});

			
			for(int i=0; i<objectives.length; i++) {
				sorted[i]=tosort[i][1].intValue();

			}


		obj_ranks[sorted[0]]=1;  //begin with rank 1, 1 means best
		for(int i=1;i<constraints.length;i++){
			if(objectives[sorted[i]] == objectives[sorted[i-1]])
				obj_ranks[sorted[i]]=obj_ranks[sorted[i-1]];
			else
				obj_ranks[sorted[i]]=i+1;
		}



		if(Global.GCR)
		{
			pf = 0.4;

			for(int i=0;i<numSolutions;i++)
			{
				GCFitness_values[0][i] = pf * (double)(obj_ranks[i]-1)/(double)(numSolutions-1) +
						(1.0-pf) * (double)(con_ranks[i]-1)/(double)(numSolutions-1);
			}
		}
	}

	/**
	 * Returns solution indices best first by betterFitness. tosort starts as the identity
	 * permutation and is sorted in place, with sorted as the scratch buffer. An empty input
	 * returns an empty array.
	 */
	public int[] mergeSortFitness(double[] objectives, double []constraints, int number_of_solutions) 
	{
		int [] sorted;
		int [] tosort;
		int i;
		
		sorted = new int [number_of_solutions];   /* Solutions sorted according to rank. */
		tosort = new int [number_of_solutions];   /* Help array for sorting procedure. */
		
		for(i=0;i<number_of_solutions;i++)
			tosort[i] = i;
		
		if(number_of_solutions == 1)
			sorted[0] = 0;
		else
			mergeSortFitnessWithinBounds(objectives,constraints,sorted,tosort,0,number_of_solutions-1);
		
		return sorted;
	}

	/**
	 * Top-down split of [p, q]. Both halves are sorted before mergeSortFitnessMerge combines them,
	 * and r+1 is passed as the start of the right half.
	 */
	public void mergeSortFitnessWithinBounds(double[] objectives, double []constraints, int []sorted, int []tosort, int p, int q)
	{
		int r;
		
		if(p<q)
		{
			r=(p+q)/2;
			mergeSortFitnessWithinBounds(objectives,constraints,sorted,tosort,p,r);
			mergeSortFitnessWithinBounds(objectives,constraints,sorted,tosort,r+1,q);
			mergeSortFitnessMerge(objectives,constraints,sorted,tosort,p,r+1,q);
		}
		
	}

	/**
	 * Merges tosort[p..r-1] with tosort[r..q] into sorted, then copies the run back so tosort
	 * holds it for the next level. The left element goes first only when strictly better. On a
	 * tie, or once the left run is used up, the right element is taken.
	 */
	public void mergeSortFitnessMerge(double[] objectives, double []constraints, int []sorted, int []tosort, int p, int r, int q)
	{
		int i,j,k;
		
		i=p;
		j=r;
		
		for(k=p;k<=q;k++)
		{
			boolean first=false;
			
			if(j<=q)
			{
				if(i<r)
				{
					if(betterFitness(objectives[tosort[i]],constraints[tosort[i]], objectives[tosort[j]], constraints[tosort[j]]) == 1)
						first = true;
				}
			}
			else first = true;
			
			if(first)
			{
				sorted[k] = tosort[i];
				i++;
			}
			else
			{
				sorted[k] = tosort[j];
				j++;
			}
		}
		
		for(k=p;k<=q;k++)
			tosort[k] = sorted[k];
		
	}

	/**
	 * Returns 1 only when x is strictly better than y. A constraint value above 0 marks a solution
	 * infeasible: two infeasible ones compare by violation, a feasible one beats an infeasible
	 * one, and two feasible ones compare by objective. E.g. (obj 5, con 0) against (obj 1, con
	 * 0.2) gives 1; any tie gives 0.
	 */
	public static short betterFitness(double objective_value_x, double constraint_value_x, double objective_value_y, double constraint_value_y)
	{
		short result;
		
		result = 0;
		if(constraint_value_x > 0.0)
		{
			if(constraint_value_y > 0.0)
			{
				if(constraint_value_x < constraint_value_y)
					result = 1;
			}
		}
		else
		{
			if(constraint_value_y > 0.0)
				result = 1;
			else
			{
				if(objective_value_x < objective_value_y)
					result = 1;
			}
		}
		return( result );
	}

	/**
	 * The budget check, then the value-to-reach check when Global.use_vtr is set, each stop at
	 * once. The variance and multiplier checks only mark populations as terminated. The method
	 * returns 1 once every population is marked.
	 */
	public short checkTerminationCondition( )
	{
		if(checkNumberOfEvaluationsTerminationCondition()==1) {
			return(1);
		}
		
		if(Global.use_vtr) {
			if(checkVTRTerminationCondition( )==1) {
				System.out.println("VTR Found!");
				Global.foundVTR=true;
				return(1);  /* VTR is known, and it has been found. */
			}
			
		}
		
		checkFitnessVarianceTermination();
		checkDistributionMultiplierTerminationCondition();
		
		
		/* This code block checks whether all populations have terminated. */
		short allTrue=1;
		
		for(int i=0; i<Global.number_of_populations; i++) {
			if(populations_terminated[i]==0) {
				allTrue=0;
				break;
			}
		}
		
		return(allTrue);
	}

	/**
	 * Counts both the sampler's evaluations and lsEvals; e.g. 9,500 plus 600 against a maximum of
	 * 10,000 stops the run.
	 */
	short checkNumberOfEvaluationsTerminationCondition()
	{
		if(number_of_evaluations+lsEvals>= Global.maximum_number_of_evaluations) { 
			System.out.println("Eval Max Termination");
			return(1);
		}
		else
			return(0);
	}



	/**
	 * Finds the best solution; with GCR this also updates the no-improvement counters and reports
	 * the GC-fitness best. It records that objective in bestObj and reruns the problem's
	 * evaluation and constraint on the solution with its discrete values set, discarding the
	 * results. It succeeds when the constraint is at most 1e-9 and the objective is within 1e-4 of
	 * Global.vtr.
	 */
	short checkVTRTerminationCondition( )
	{
		int [] best;
		int population_of_best, index_of_best;

		best = determineBestSolutionInCurrentPopulations();
		population_of_best = best[0];
		index_of_best = best[1];


		// The messages for values above 1e9 are only printed; the result depends on the test
		// below.
		if(constraint_values[population_of_best][index_of_best]>Math.pow(10, 9)) {
			System.out.println("BAD POP. TERMINATING");
		}
		
		if(objective_values[population_of_best][index_of_best]>Math.pow(10, 9)) {
			System.out.println("BAD POP obj. TERMINATING");
		}
		 
		bestObj=objective_values[population_of_best][index_of_best];
		
		pr.quicksetDiscreteVars(discreteVars[0][index_of_best]);
		
		pr.specificProblemEvaluation(populations[0][index_of_best]);
		pr.specificProblemConstraints(populations[0][index_of_best]);
		
		// Progress line every fifth generation.
		if(number_of_generations%5==0) {
			System.out.println("gen : " +number_of_generations+" vtr:" +Global.vtr+" best: "+ objective_values[population_of_best][index_of_best] +" con:"+ constraint_values[population_of_best][index_of_best] +" sub1eval "+sub1count);
		}
		if( constraint_values[population_of_best][index_of_best] <=1e-9
				&& Math.abs(objective_values[population_of_best][index_of_best]-Global.vtr) <= 0.0001) 
		{
			return(1);
		}

		return(0);
	}
	/**
	 * Linear scan with betterFitness, starting from population 0, solution 0. A later solution
	 * replaces the best only when strictly better, so ties keep the earliest. Returns {population,
	 * index}.
	 */
	int [] determineBestSolutionInCurrentPopulations()
	{
		int [] ret = new int[2];
		int i,j;
		int population_of_best,index_of_best;

		population_of_best = 0;
		index_of_best = 0;
		for(i=0;i<Global.number_of_populations;i++)
		{
			for(j=0;j<numSolutions;j++)
			{
				if(betterFitness( objective_values[i][j], constraint_values[i][j], objective_values[population_of_best][index_of_best], constraint_values[population_of_best][index_of_best]) == 1)
				{
					population_of_best = i;
					index_of_best = j;
				}
			}
		}

		//GCF
		if(Global.GCR)
		{
			this.updateNoImpCD(index_of_best);
			this.updateNoImpGR(indexBest_gcf);

		}
			

		ret[0] = population_of_best;
		ret[1] = index_of_best;

		//GCF: report the best solution by GC fitness
		if(Global.GCR)
		{
			ret[1] = indexBest_gcf;
		}
		return( ret );
	}

	void checkFitnessVarianceTermination( )
	{
		int i;
		
		for(i=0;i<Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations don't count. */
				continue;
			if( checkFitnessVarianceTerminationSinglePopulation(i) == 1 ) {
				populations_terminated[i] = 1; 
			}
		}
	}
	
	
	
	/**
	 * Population variance of the objectives, dividing by n rather than n-1; objectives 1, 2, 3
	 * give mean 2 and variance 2/3. At or below Global.fitness_variance_tolerance the population
	 * is terminated, unless Global.FOStoFlip is 0 or more. The message prints in both cases.
	 */
	short checkFitnessVarianceTerminationSinglePopulation(int population_index)
	{
		double objective_avg,objective_var;
		
		int i;
		
		objective_avg = 0.0;
		for(i=0;i<numSolutions;i++)
			objective_avg += objective_values[population_index][i];
		objective_avg /= (double) numSolutions;
		
		objective_var = 0.0;
		for(i=0;i<numSolutions;i++)
			objective_var += ( objective_values[population_index][i] - objective_avg ) * ( objective_values[population_index][i] - objective_avg );
		objective_var /= (double) numSolutions;
		
		
		if(objective_var <= 0.0)
			objective_var = 0.0;
		if(objective_var <= Global.fitness_variance_tolerance) {
			System.out.println("fit variance Termination");
			
			if(Global.FOStoFlip>=0) {
				return(0);
			}
			return(1);
		}
		else
			return(0);
	}
	
	
	
	/**
	 * Marks a population as terminated once its multiplier is below 1e-10, e.g. after repeated
	 * halving or decreases in adaptDistributionMultipliers.
	 */
	void checkDistributionMultiplierTerminationCondition( )
	{
		int i;
		
		for(i=0;i<Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations don't count. */
				continue;
			if( local_distribution_multipliers[i] < 1.0e-10 )
			{
				populations_terminated[i] = 1;
				System.out.println("distribution mult cond Termination");
			}
		}
	}
	
	public void makeSelections( )
	{
		int i;
		
		for(i=0;i<Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations don't count. */
				continue;
			makeSelectionsForOnePopulation(i);
		}
	}
	
	/**
	 * Orders solutions by ascending rank. A nonzero rank at the last selected position means fewer
	 * rank-0 solutions exist than the selection needs, so the top local_selection_size are copied
	 * in rank order. Otherwise at least that many share rank 0, and diversity chooses among them.
	 */
	void makeSelectionsForOnePopulation( int population_index )
	{
		int j;
		int [] sorted;
		
		
		/* Sorting solutions according to ranks. */
		sorted = mergeSort(ranks[population_index],numSolutions);
		
		
		/* If the last selected solution has rank > 0, select by rank; otherwise use diversity based selection among rank 0. */
		if( ranks[population_index][ sorted[local_selection_size-1] ] != 0.0 )
		{
			for(j=0;j<local_selection_size;j++) 
			{ 
				for(int k=0;k<number_of_parameters;k++)
					selections[population_index][j][k] = populations[population_index][sorted[j]][k];
				for(int disc=0;disc<pr.number_of_dvars;disc++)
					discreteVars_selections[population_index][j][disc] = discreteVars[population_index][sorted[j]][disc];
				
				
				objective_values_selections[population_index][j] = objective_values[population_index][sorted[j]];
				constraint_values_selections[population_index][j] = constraint_values[population_index][sorted[j]];
			}
		}
		else
			makeSelectionsForOnePopulationUsingDiversityOnRank0(population_index);
		
	}
	
	/**
	 * Returns indices ordered by ascending value. It uses the same merge scheme as
	 * mergeSortFitness with a strict < test, so ties take the right-half element first.
	 */
	int [] mergeSort(double [] array,int array_size)
	{
		int [] sorted;
		int [] tosort;
		int i;
		
		sorted = new int [array_size];   /* Solutions sorted according to rank. */
		tosort = new int [array_size];   /* Help array for sorting procedure. */
		
		for(i=0;i<array_size;i++)
			tosort[i] = i;
		
		if(array_size == 1)
			sorted[0] = 0;
		else
			mergeSortWithinBounds(array,sorted,tosort,0,array_size-1);
		
		return sorted;
	}
	
	void mergeSortWithinBounds(double [] array,int []sorted,int []tosort,int p,int q)
	{
		int r;
		
		if(p<q)
		{
			r=(p+q)/2;
			mergeSortWithinBounds(array,sorted,tosort,p,r);
			mergeSortWithinBounds(array,sorted,tosort,r+1,q);
			mergeSortMerge(array,sorted,tosort,p,r+1,q);
		}
		
	}
	
	void mergeSortMerge(double [] array,int []sorted,int []tosort,int p,int r,int q)
	{
		int i,j,k;
		
		i=p;
		j=r;
		
		for(k=p;k<=q;k++)
		{
			boolean first=false;
			
			if(j<=q)
			{
				if(i<r)
				{
					if(array[ tosort[i] ] <  array[ tosort[j] ])
						first = true;
				}
			}
			else first = true;
			
			if(first)
			{
				sorted[k] = tosort[i];
				i++;
			}
			else
			{
				sorted[k] = tosort[j];
				j++;
			}
		}
		
		for(k=p;k<=q;k++)
			tosort[k] = sorted[k];
		
		
	}
	
	/**
	 * Greedy farthest-point selection among the rank-0 solutions. Each new pick is the candidate
	 * whose Euclidean distance to its nearest already-picked solution is largest. nn_distances
	 * keeps that nearest distance per candidate and only lowers it after each pick, so each round
	 * costs one distance per remaining candidate.
	 */
	void makeSelectionsForOnePopulationUsingDiversityOnRank0( int population_index )
	{
		int i,j;
		int number_selected_so_far, index_of_farthest, number_of_rank0_solutions;
		int [] preselection_indices, selection_indices;
		double  [] nn_distances;
		double distance_of_farthest;
		double value;
		
		number_of_rank0_solutions = 0;
		for(i=0;i<numSolutions;i++)
			if( ranks[population_index][i] == 0.0 )
				number_of_rank0_solutions++;
		
		preselection_indices = new int[number_of_rank0_solutions];
		j=0;
		for(i=0;i<numSolutions;i++)
			if( ranks[population_index][i] == 0.0 )
				preselection_indices[j++] = i;
		
		index_of_farthest = 0;
		// The first pick is the rank-0 solution with the largest objective value; until the loop
		// below, distance_of_farthest holds an objective, not a distance.
		distance_of_farthest = objective_values[population_index][ preselection_indices[0] ];
		for(i=1;i<number_of_rank0_solutions;i++)
			if( objective_values[population_index][ preselection_indices[i] ] > distance_of_farthest )
			{
				index_of_farthest = i;
				distance_of_farthest = objective_values[population_index][ preselection_indices[i] ];
			}
		number_selected_so_far = 0;
		selection_indices = new int[local_selection_size];
		
		selection_indices[ number_selected_so_far ] = preselection_indices[ index_of_farthest ];
		// Removal by swap: the last candidate fills the picked slot and the count shrinks, so live
		// candidates stay in the leading entries.
		preselection_indices[ index_of_farthest ] = preselection_indices[number_of_rank0_solutions-1];
		number_of_rank0_solutions--;
		number_selected_so_far++;
		
		nn_distances = new double[number_of_rank0_solutions];
		for(i=0;i<number_of_rank0_solutions;i++)
			nn_distances[i] = distanceInParameterSpace(populations[population_index][ preselection_indices[i] ],populations[population_index][ selection_indices[number_selected_so_far-1] ]);
		while( number_selected_so_far < local_selection_size )
		{
			index_of_farthest = 0;
			distance_of_farthest = nn_distances[0];
			for(i=1;i<number_of_rank0_solutions;i++)
				if( nn_distances[i] > distance_of_farthest )
				{
					index_of_farthest = i;
					distance_of_farthest = nn_distances[i];
				}
			selection_indices[ number_selected_so_far ] = preselection_indices[ index_of_farthest ];
			// nn_distances is moved the same way so it stays aligned with preselection_indices.
			preselection_indices[ index_of_farthest ] = preselection_indices[number_of_rank0_solutions-1];
			nn_distances[ index_of_farthest ] = nn_distances[number_of_rank0_solutions-1];
			number_of_rank0_solutions--;
			number_selected_so_far++;
			for(i=0;i<number_of_rank0_solutions;i++)
			{
				value = distanceInParameterSpace(populations[population_index][ preselection_indices[i] ],populations[population_index][ selection_indices[number_selected_so_far-1] ]);
				if( value < nn_distances[i] )
					nn_distances[i] = value;
			}
		}
		
		for(i=0;i<local_selection_size;i++)
		{
			for(j=0;j<number_of_parameters;j++)
				selections[population_index][i][j] = populations[population_index][ selection_indices[i] ][j];
			
			for(int dv=0; dv<pr.number_of_dvars;  dv++)
				discreteVars_selections[population_index][i][dv] = discreteVars[population_index][ selection_indices[i] ][dv];
			
			objective_values_selections[population_index][i] = objective_values[population_index][ selection_indices[i] ];
			constraint_values_selections[population_index][i] = constraint_values[population_index][ selection_indices[i] ];
		}
	}
	
	/**
	 * Euclidean distance over the first number_of_parameters values; (0, 0) and (3, 4) give 5.
	 */
	double distanceInParameterSpace(double [] solution_a, double []solution_b) 
	{
		double result,value;
		
		result = 0.0;
		for(int i=0;i<number_of_parameters;i++)
		{
			value = solution_b[i] - solution_a[i];
			result += value*value;
		}
		result =  Math.sqrt(result);
		return( result );
		
	}
	
	/**
	 * calculateMedian returns the population-0 mean, so these split values are means. The binary
	 * encodings and the continuous marginals compare against them.
	 */
	public void calculateMedians( )
	{
		for (int i=0; i< Global.number_of_parameters;i++){
			medians[i]=calculateMedian(i);

		}
		
	}
	public void calculateMediansForSub(int[]sub)
	{
		for (int i=0; i< sub.length;i++){
			medians[sub[i]]=calculateMedian(sub[i]);

		}
		
	}
	
	/**
	 * Refits only the variables in sub: it reranks, updates their split values and their
	 * covariance rows and columns, then copies the elite into slot 0. It neither makes new
	 * selections nor applies the multiplier.
	 */
	public void updateEntireConModelForSub(int[]sub)
	{
		computeRanks();
		calculateMediansForSub(sub);
		estimateParametersAllPopulationsForSub(sub);
		copyBestSolutionsToPopulations( );

	}
	
	/**
	 * Full refit: selections from the current ranks, split values, mean and blended covariance,
	 * the elite copied into slot 0, then scaling by the multiplier. Scaling comes last because
	 * estimateParameters overwrites covariance_matrices.
	 */
	public void updateEntireConModel()
	{
		makeSelections( );
		calculateMedians();
		estimateParametersAllPopulations( );
		copyBestSolutionsToPopulations( );
		applyDistributionMultiplier( );
	}
	
	/**
	 * Reranks after sampling and adapts the multiplier from how the new samples compare with the
	 * selection. It then stores the mean as the previous mean for the next mean-shift update.
	 */
	public void finishUpdateEntireConModel()
	{
		computeRanks();
		adaptDistributionMultipliers();
		
		
		for(int sol=0; sol<Global.number_of_parameters; sol++) {
			mean_vectors_prevGen[0][sol]=mean_vectors[0][sol];
		}
		
	}
	
	/**
	 * Refits mean and covariance from the selections already made, without calling makeSelections,
	 * then samples and evaluates new solutions.
	 */
	public void makePopulations(FOS fos)
	{
		calculateMedians();
		estimateParametersAllPopulations( );
		copyBestSolutionsToPopulations( );
		applyDistributionMultiplier( );

		generateAndEvaluateNewSolutionsToFillPopulations( fos );
	}
	
	public void estimateParametersAllPopulations( )
	{
		int i;
		
		for(i=0;i<Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations stay as they are. */
				continue;
			estimateParameters( i );
		}
	}
	
	
	public void estimateParametersAllPopulationsForSub(int []sub )
	{
		
		for(int i=0;i<Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations stay as they are. */
				continue;
			estimateParametersForSub( i,sub );
		}
	}
	
	
	
	/**
	 * Writes the plain maximum-likelihood covariance straight into covariance_matrices, skipping
	 * the blend across generations and the mean shift.
	 */
	void estimateParametersWITHOUTincrement(int population_index)
	{
		estimateParametersML_WITHOUTincriment(population_index);
	}
	
	
	/**
	 * Generation 0 takes only the diagonal of the current estimate as the blended covariance;
	 * later generations use (1-eta_s)*old + eta_s*new. The mean shift is the raw mean change in
	 * generation 1 and an eta_p-weighted running value afterwards. With eta_p 0.2, an old shift of
	 * 1.0 and a mean change of 2.0 give 0.8*1.0 + 0.2*2.0 = 1.2.
	 */
	void estimateParameters(int population_index)
	{
		int i,j,dim;
		
		estimateParametersML(population_index);
		
		/* Aggregation. */
		
		/* For multimodality: At the moment there is only a single population. */
		
		/* Aggregated AMS calculation. */
		if( number_of_generations == 0 )
		{
			/* Update aggregated_covariance_matrices. */
			for(dim=0;dim<number_of_parameters;dim++)
			{
				for(j=0;j<number_of_parameters;j++)
				{
					aggregated_covariance_matrices[population_index][dim][j] = generational_covariance_matrices[population_index][dim][j];
					if( dim != j )
						aggregated_covariance_matrices[population_index][dim][j] = 0.0;
				}
			}
		}
		else
		{
			if(number_of_generations == 1)
			{
				for(dim=0;dim<number_of_parameters;dim++)
				{
					// In generation 1 the shift is simply the change of the mean since the stored
					// previous mean.
					ams_vectors[population_index][dim] = mean_vectors[population_index][dim] - mean_vectors_prevGen[population_index][dim];

				}
			}
			else
			{
				for(i=0;i<number_of_parameters;i++)
					ams_vectors[population_index][i] = (1.0-local_eta_p) * ams_vectors[population_index][i] + local_eta_p *
					(mean_vectors[population_index][i] - mean_vectors_prevGen[population_index][i]);
			}
			
			for(i=0;i<number_of_parameters;i++)
				for(j=0;j<number_of_parameters;j++)
					aggregated_covariance_matrices[population_index][i][j] = (1.0-local_eta_s)*aggregated_covariance_matrices[population_index][i][j] +
					local_eta_s*generational_covariance_matrices[population_index][i][j];
		}
		
		for(i=0;i<number_of_parameters;i++)
			for(j=0;j<number_of_parameters;j++)
				covariance_matrices[population_index][i][j] = aggregated_covariance_matrices[population_index][i][j];
	}
	
	void printAMS() {
		System.out.println("AMS vectors");
		for(int a=0; a<number_of_parameters; a++) {
			System.out.print(ams_vectors[0][a] + " ");
		}
		System.out.println();
	}
	
	
	/**
	 * Same blend as estimateParameters, limited to the rows of the variables in sub. After the
	 * first generation each updated row is mirrored into its column so the matrix stays symmetric.
	 */
	void estimateParametersForSub(int population_index, int[] sub)
	{
		int i,j,dim;
		
		estimateParametersMLforSub(population_index,sub);
		
		/* Aggregation. */
		
		/* For multimodality: At the moment there is only a single population. */
		
		/* Aggregated AMS calculation. */
		if( number_of_generations == 0 )
		{
			/* Update aggregated_covariance_matrices. */
			for(dim=0;dim<sub.length;dim++)
			{
				for(j=0;j<number_of_parameters;j++)
				{
					aggregated_covariance_matrices[population_index][sub[dim]][j] = generational_covariance_matrices[population_index][sub[dim]][j];
					if( sub[dim] != j )
						aggregated_covariance_matrices[population_index][sub[dim]][j] = 0.0;
				}
			}
		}
		else
		{
			if(number_of_generations == 1)
			{
				for(dim=0;dim<sub.length;dim++)
				{
					ams_vectors[population_index][sub[dim]] = mean_vectors[population_index][sub[dim]] - mean_vectors_prevGen[population_index][sub[dim]];
				}
			}
			else
			{
				for(i=0;i<sub.length;i++)
					ams_vectors[population_index][sub[i]] = (1.0-local_eta_p) * ams_vectors[population_index][sub[i]] + local_eta_p *
					(mean_vectors[population_index][sub[i]] - mean_vectors_prevGen[population_index][sub[i]]);
			}
			
			for(i=0;i<sub.length;i++)
				for(j=0;j<number_of_parameters;j++)
				{
					aggregated_covariance_matrices[population_index][sub[i]][j] = (1.0-local_eta_s)*aggregated_covariance_matrices[population_index][sub[i]][j] +
					local_eta_s*generational_covariance_matrices[population_index][sub[i]][j];
					aggregated_covariance_matrices[population_index][j][sub[i]] = aggregated_covariance_matrices[population_index][sub[i]][j];
				}
		}
		
		for(i=0;i<sub.length;i++) {
			for(j=0;j<number_of_parameters;j++)
			{
				covariance_matrices[population_index][sub[i]][j] = aggregated_covariance_matrices[population_index][sub[i]][j];
				covariance_matrices[population_index][j][sub[i]] = aggregated_covariance_matrices[population_index][sub[i]][j];
			}
		}
	}
	
	void estimateParametersML( int population_index )
	{
		estimateMeanVectorML(population_index);
		estimateCovarianceMatrixML(population_index);
	}
	
	void estimateParametersMLforSub( int population_index, int []sub )
	{
		estimateMeanVectorMLforSub(population_index,sub);
		estimateCovarianceMatrixMLforSub(population_index, sub);
	}
	
	
	void estimateParametersML_WITHOUTincriment( int population_index )
	{
		estimateMeanVectorML(population_index);
		estimateCovarianceMatrixML_WITHOUTincriment(population_index);
	}
	
	/**
	 * Mean over the selected solutions; from generation 1 on, the old mean is kept first. While
	 * the multiplier is below 1, the mean is set to the first selected solution, which is the
	 * top-ranked one under rank-order selection.
	 */
	void estimateMeanVectorML( int population_index )
	{
		int i,j;
		
		if( number_of_generations > 0 )
			for(i=0;i<number_of_parameters;i++)
				mean_vectors_previous[population_index][i] = mean_vectors[population_index][i];
		
		for(i=0;i<number_of_parameters;i++)
		{
			mean_vectors[population_index][i] = 0.0;
			for(j=0;j<local_selection_size;j++)
				mean_vectors[population_index][i] += selections[population_index][j][i];
			mean_vectors[population_index][i] /= (double) local_selection_size;
		}
		
		if(local_distribution_multipliers[population_index]<1.0)
			for(i=0;i<number_of_parameters;i++)
				mean_vectors[population_index][i] = selections[population_index][0][i];
	}
	
	
	void estimateMeanVectorMLforSub( int population_index,int [] sub )
	{
		int i,j;
		
		if( number_of_generations > 0 )
			for(i=0;i<sub.length;i++)
				mean_vectors_previous[population_index][sub[i]] = mean_vectors[population_index][sub[i]];
		
		for(i=0;i<sub.length;i++)
		{
			mean_vectors[population_index][sub[i]] = 0.0;
			for(j=0;j<local_selection_size;j++)
				mean_vectors[population_index][sub[i]] += selections[population_index][j][sub[i]];
			mean_vectors[population_index][sub[i]] /= (double) local_selection_size;
		}
		
		if(local_distribution_multipliers[population_index]<1.0)
			for(i=0;i<sub.length;i++)
				mean_vectors[population_index][sub[i]] = selections[population_index][0][sub[i]];
	}
	
	
	
	/**
	 * Covariance of the selection about the current mean, divided by the selection size. The upper
	 * triangle is computed and mirrored, so estimateMeanVectorML must run first.
	 */
	void estimateCovarianceMatrixML( int population_index )
	{
		int i,j,k;
		
		for(i=0;i<number_of_parameters;i++)
			for(j=i;j<number_of_parameters;j++)
			{
				generational_covariance_matrices[population_index][i][j] = 0.0;
				for(k=0;k<local_selection_size;k++)
					generational_covariance_matrices[population_index][i][j] += ( selections[population_index][k][i] - mean_vectors[population_index][i] ) * ( selections[population_index][k][j]  - mean_vectors[population_index][j]);
				generational_covariance_matrices[population_index][i][j] /= (double)  local_selection_size;
			}
		
		for(i=0;i<number_of_parameters;i++)
			for(j=0;j<i;j++)
				generational_covariance_matrices[population_index][i][j] = generational_covariance_matrices[population_index][j][i];
		
	}
	
	
	
	/**
	 * Computes full rows for the variables in sub against every variable, then mirrors each row
	 * into its column. Entries between two variables outside sub keep their old values.
	 */
	void estimateCovarianceMatrixMLforSub( int population_index,int []sub )
	{
		int i,j,k;
		
		for(i=0;i<sub.length;i++)
			for(j=0;j<number_of_parameters;j++)
			{
				generational_covariance_matrices[population_index][sub[i]][j] = 0.0;
				for(k=0;k<local_selection_size;k++)
					generational_covariance_matrices[population_index][sub[i]][j] += ( selections[population_index][k][sub[i]] - mean_vectors[population_index][ sub[i] ] ) * ( selections[population_index][k][j]  - mean_vectors[population_index][j]);
				generational_covariance_matrices[population_index][sub[i]][j] /= (double)  local_selection_size;
			}
		
		for(i=0;i<sub.length;i++)
			for(j=0;j<number_of_parameters;j++)
				generational_covariance_matrices[population_index][j][sub[i]] = generational_covariance_matrices[population_index][sub[i]][j];
		
	}
	
	
	void estimateCovarianceMatrixML_WITHOUTincriment( int population_index )
	{
		int i,j,k;
		
		for(i=0;i<number_of_parameters;i++)
			for(j=i;j<number_of_parameters;j++)
			{
				covariance_matrices[population_index][i][j] = 0.0;
				for(k=0;k<local_selection_size;k++)
					covariance_matrices[population_index][i][j] += ( selections[population_index][k][i] - mean_vectors[population_index][i] ) * ( selections[population_index][k][j]  - mean_vectors[population_index][j]);
				covariance_matrices[population_index][i][j] /= (double) local_selection_size;
			}
		
		for(i=0;i<number_of_parameters;i++)
			for(j=0;j<i;j++)
				covariance_matrices[population_index][i][j] = covariance_matrices[population_index][j][i];
		
	}
	
	void estimateVarianceVectorML( int population_index )
	{
		int i,j;
		
		for(i=0;i<number_of_parameters;i++)
		{
			generational_variance_vectors[population_index][i] =  0.0;
			for(j=0;j<local_selection_size;j++)
				generational_variance_vectors[population_index][i] += ( selections[population_index][j][i] - mean_vectors[population_index][i] ) * ( selections[population_index][j][i] - mean_vectors[population_index][i] );
			generational_variance_vectors[population_index][i] /= (double) local_selection_size;
		}
	}
	
	/**
	 * Slot 0 of each live population receives the first selected solution, with its discrete
	 * values, objective and constraint. In penalty mode that solution is re-evaluated and its
	 * violation added to the objective again.
	 */
	void copyBestSolutionsToPopulations( )
	{
		int i,k;
		
		for(i=0;i< Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations stay as they are. */
				continue;
			for(k=0;k<number_of_parameters;k++)
				populations[i][0][k] = selections[i][0][k];
			
			for(int dv=0; dv<pr.number_of_dvars;  dv++)
				discreteVars[i][0][dv] = discreteVars_selections[i][0][dv];
			
			objective_values[i][0] = objective_values_selections[i][0];
			constraint_values[i][0] = constraint_values_selections[i][0];
			
			pr.quicksetDiscreteVars(discreteVars[0][i]);
			
			if(pr.usePenaltyFunction) {
				objective_values[i][0]=pr.installedProblemEvaluation(populations[i][0]);
				constraint_values[i][0]=pr.specificProblemConstraints(populations[i][0]);
				objective_values[i][0]+=constraint_values[i][0];
				constraint_values[i][0]=0.0;
			}
		}
	}
	
	/**
	 * Scales the whole covariance by the multiplier. The Cholesky factor then scales by its square
	 * root, so a multiplier of 4 doubles the spread of samples around the mean.
	 */
	void applyDistributionMultiplier( )
	{
		int i,j,k;
		
		for(i=0;i< Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations stay as they are. */
				continue;
			
			for(j=0;j<number_of_parameters;j++)
				for(k=0;k<number_of_parameters;k++)
					covariance_matrices[i][j][k] *= local_distribution_multipliers[i];
		}
	}
	
	
	/**
	 * Scales only the rows and columns that touch sub. A column entry is skipped when its row k is
	 * also in sub, because visiting row k scales it, so no entry is scaled twice.
	 */
	void applyDistributionMultiplierForSub(int [] sub )
	{
		int i,j,k;
		
		for(i=0;i< Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 )     /* Terminated populations stay as they are. */
				continue;
			
			for(j=0;j<sub.length;j++)
				for(k=0;k<number_of_parameters;k++)
				{
					covariance_matrices[i][sub[j]][k] *= local_distribution_multipliers[i];
					if(!isInSub(sub,k))
						covariance_matrices[i][k][sub[j]] *= local_distribution_multipliers[i];

				}
		}
	}
	
	
	private boolean isInSub(int [] sub, int k)
	{
		for(int s : sub)
			if(s==k)
				return true;
		return false;
	}
	
	//LTGA
	protected void singleSubsetMaskLTGA(int which,int whichSubset,boolean[]result, boolean[]backup,boolean[]solution_has_improved, double[] obj, double[] con, double[] obj_backup, double[] con_backup, boolean isMixed){
		
		// Gene-pool masking for linkage-tree node whichSubset: the node's discrete variables
		// (indices below numOfD) are copied from a random LTGA donor into result. An unchanged,
		// non-mixed step is not evaluated and cancels the caller's sub0count increment. Otherwise
		// the candidate is evaluated with ltga.contVars[which]. If ltga.betterGCFitness accepts
		// it, backup and the backup fitness take its values; if not, the node's bits and the
		// fitness revert to backup.
		int i=whichSubset;
		// The donor is drawn uniformly from the whole LTGA population and may be the solution
		// itself.
		int index=ltga.prng.nextInt(ltga.population_size);
		
		int []dvarResult=new int[ltga.number_of_parameters];
		
		/* Copy the discrete variables of the subset from a random donor. */
		for (int j=0; j< fullLinkageTree[i].indices.length; j++){
			if(fullLinkageTree[i].indices[j]<Global.numOfD) {
				result[fullLinkageTree[i].indices[j]]=ltga.population[index][fullLinkageTree[i].indices[j]];
			}
			
		}
		
		boolean is_unchanged=true;
		for(int j=0; j<fullLinkageTree[i].indices.length; j++){
			if(fullLinkageTree[i].indices[j]<Global.numOfD) {
				if (backup[fullLinkageTree[i].indices[j]] != result[fullLinkageTree[i].indices[j]]){
					is_unchanged = false;
					break;
				}
			}
			
		}
		// Mixed steps are always evaluated; only pure discrete steps with unchanged bits skip
		// evaluation.
		if(is_unchanged && !isMixed){
			sub0count--;
		}
		/* If all are unchanged then it is useless to check them! */
		if (  (!is_unchanged)  || isMixed) {
			// The problem takes discrete values as 0/1 ints, so the whole boolean result is
			// converted before being set.
			for(int z=0; z<ltga.number_of_parameters; z++) {
				if(result[z]) {
					dvarResult[z]=1;
				}
				else {dvarResult[z]=0;}
			}

			pr.quicksetDiscreteVars(dvarResult);
			obj[0]=pr.installedProblemEvaluation(ltga.contVars[which]);
			ltga.number_of_evaluations++;
			// Steps touching only discrete variables also count as pure discrete evaluations.
			if(!isMixed){
				ltga.number_of_pureD_evaluations++;
			}
			con[0]=0.0;
			con[0]=pr.specificProblemConstraints(ltga.contVars[which]);
			if(pr.usePenaltyFunction){
				obj[0]+=con[0];
				con[0]=0.0;
			}

			if(ltga.betterGCFitness(obj[0], con[0],obj_backup[0], con_backup[0],which)){
				for(int j=0;j< fullLinkageTree[i].indices.length;j++){
					if(fullLinkageTree[i].indices[j]<Global.numOfD) {
						backup[fullLinkageTree[i].indices[j]]=result[fullLinkageTree[i].indices[j]];
					}
				}

				obj_backup[0]=obj[0];
				con_backup[0]=con[0];
				ltga.at_least_one_solution_improved=true;
				solution_has_improved[0]=true;
			}
			else/* keeping previous solution */{
				for(int j=0;j< fullLinkageTree[i].indices.length;j++){
					if(fullLinkageTree[i].indices[j]<Global.numOfD) {
						result[fullLinkageTree[i].indices[j]]=backup[fullLinkageTree[i].indices[j]];
					}
				}
				obj[0]=obj_backup[0];
				con[0]=con_backup[0];
				// A rejected mixed step also restores population 0's continuous values for this
				// solution from tempConBack.
				if(isMixed){
					for(int a=0; a<Global.number_of_parameters; a++){
						populations[0][which][a]=tempConBack[a];}
				}

			}

		}
	}
	
	
	/**
	 * Starts from the LTGA parent's bits and fitness and applies masking for each linkage-tree
	 * node, from the second-to-last down to the first, skipping the last node, which holds all
	 * variables. Accepted changes build on each other, so each later node is tried against the
	 * improved solution.
	 */
	protected boolean [] generateNewSolutionLTGA(int which,double []obj,double []con)
	{
		int [] dvarResult=new int[ltga.number_of_parameters];
		
		boolean [] solution_has_improved = new boolean[1];
		double []obj_backup = new double[1];
		double []con_backup = new double[1];


		solution_has_improved[0] = false;
		boolean [] result = new boolean[ltga.number_of_parameters];
		
		int i;

		for(i=0;i<ltga.number_of_parameters;i++) {
			result[i] = ltga.population[which][i];
		}
		obj[0] = ltga.objective_values[which];
		con[0] = ltga.constraint_values[which];
		
		
		boolean[] backup = new boolean[ltga.number_of_parameters];
		/* Values of result are copied to backup */
		for(i=0;i<ltga.number_of_parameters;i++)
			backup[i] = result[i];
		obj_backup[0] = obj[0];
		con_backup[0] = con[0];


		// start generate loop
		for(i=fullLinkageTree.length-2;i >= 0; i--)
		{
			singleSubsetMaskLTGA(which,i,result,backup,solution_has_improved,obj,con,obj_backup,con_backup,false);
		}

		return(result);
	}
	
	
	/**
	 * Mean of one continuous variable over every solution of population 0.
	 */
	double cacluateMean( int var) {
		double mean=0.0;
		for(int i=0; i<numSolutions; i++) {
			mean+=populations[0][i][var];
		}
		mean/=numSolutions;
		return(mean);
	}
	
	double calculateMedian(int var)
	{
		return cacluateMean(var);
	}
	
	
	/**
	 * Joint table of the given continuous variables, each binarized at its split value, over every
	 * solution of population 0. The last index gives the least significant bit: for indices {i,
	 * j}, a solution with x_i at or above its split and x_j below it lands in cell 2. Counts
	 * become frequencies, then running sums, and the last sum is forced to 1.0 against rounding
	 * drift.
	 */
	private double [] estimateParametersForSingleBinaryMarginalContinous(int [] indices )
	{
		int
		selection_size,
		factor_size,
		i, j,
		index,
		power_of_two;
		
		double []result;
		
		selection_size = numSolutions;
		// 2^k cells for k indices; two indices give 4 cells.
		factor_size = (int)Math.pow(2,indices.length);
		
		result = new double [factor_size];
		
		
		for(i=0;i<factor_size;i++)
			result[i] = 0.0;
		// counting
		for(i=0;i<selection_size;i++)
		{
			index = 0;
			power_of_two = 1;
			for(j=indices.length-1;j>=0;j--)
			{
				index += populations[0][i][ indices[j] ]  >= medians[  indices[j] ]  ? power_of_two:0;
				power_of_two *= 2;
			}
			result[index]++;
		}
		
		
		// sort result into cumulative probabilities
		for(i=0;i<factor_size;i++)
			result[i] /= selection_size;
		
		for(i=1;i<factor_size;i++)
			result[i] += result[i-1];
		
		// rounding to compensate accumulation of floating point errors
		result[factor_size-1] = 1.0;
		
		return(result);
	}

	/**
	 * Same joint table for a pair whose first index is a discrete variable read from the LTGA
	 * population. The second index is a continuous variable binarized at its split value. Only
	 * position 1 is read as continuous, so the method expects exactly two indices in that order.
	 */
	private double [] estimateParametersForSingleBinaryMarginalMixed(int [] indices )
	{
		int
		selection_size,
		factor_size,
		i, j,
		index,
		power_of_two;

		double []result;

		selection_size = numSolutions;
		factor_size = (int)Math.pow(2,indices.length);

		result = new double [factor_size];


		for(i=0;i<factor_size;i++)
			result[i] = 0.0;
		// counting
		for(i=0;i<selection_size;i++)
		{
			index = 0;
			power_of_two = 1;
			for(j=indices.length-1;j>=0;j--)
			{
					
				if (j==1){

					index += populations[0][i][ indices[j] ]  >= medians[  indices[j] ]  ? power_of_two:0;
				}
				else {
					index += (ltga.population[i][ indices[j] ]) ? power_of_two:0;

				}
				power_of_two *= 2;
			}
			result[index]++;
		}


		// sort result into cumulative probabilities
		for(i=0;i<factor_size;i++)
			result[i] /= selection_size;

		for(i=1;i<factor_size;i++)
			result[i] += result[i-1];

		// rounding to compensate accumulation of floating point errors
		result[factor_size-1] = 1.0;

		return(result);
	}

	/**
	 * Computes each pair's joint entropy and each single entropy in bits from the binarized
	 * continuous variables. The second loop turns each pair into mutual information
	 * H(i)+H(j)-H(i,j), and the diagonal keeps the single entropies. Two independent fair bits
	 * give 1 + 1 - 2 = 0; two identical fair bits give 1 + 1 - 1 = 1.
	 */
	protected double [][] estimateMIParametersContinoius()
	{
		int i,j;

		double [] cumulative_probabilities;
		double p;
		int k;

		double [][] MI_matrix = new double[Global.number_of_parameters][Global.number_of_parameters];

		/* Estimation of pairwise and single entropies. */
		for(i=0;i<Global.number_of_parameters;i++)
		{
			for(j=i+1;j<Global.number_of_parameters;j++)
			{
				int [] indices = new int[2];
				indices[0] = i;
				indices[1] = j;
				cumulative_probabilities = estimateParametersForSingleBinaryMarginalContinous(indices);
				MI_matrix[i][j] = 0.0;
				for(k=0;k<cumulative_probabilities.length;k++)
				{
					// Probabilities come from differencing adjacent cumulative entries; empty
					// cells are skipped, which treats 0*log 0 as 0.
					if(k==0)
						p = cumulative_probabilities[k];
					else p = cumulative_probabilities[k] - cumulative_probabilities[k-1];
					if(p > 0.0)
						MI_matrix[i][j] += -p * ltga.log2(p );
				}

				MI_matrix[j][i] = MI_matrix[i][j];
			}

			int [] indices = new int[1];
			indices[0] = i;
			cumulative_probabilities = estimateParametersForSingleBinaryMarginalContinous(indices);
			MI_matrix[i][i] = 0.0;
			for(k=0;k<cumulative_probabilities.length;k++)
			{
				if(k==0)
					p = cumulative_probabilities[k];
				else p = cumulative_probabilities[k] - cumulative_probabilities[k-1];
				if(p > 0.0)
					MI_matrix[i][i] += -p * ltga.log2(p );
			}
		}

		/* Estimation of pairwise mutual information for continuous variables */
		for(i=0;i<Global.number_of_parameters;i++)
		{
			for(j=i+1;j<Global.number_of_parameters;j++)
			{
				MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
				MI_matrix[j][i] = MI_matrix[i][j];
			}
		}

		return( MI_matrix );
	}

	/**
	 * Rows are discrete variables and columns are continuous ones. Each joint entropy becomes
	 * mutual information using single entropies from the diagonal of full_MI_matrix, where
	 * continuous variables sit at offset numOfD.
	 */
	protected double [][] estimateMIParametersMixed()
	{
		int i,j;

		double [] cumulative_probabilities;
		double p;
		int k;

		double [][] MI_matrix = new double[Global.numOfD][Global.number_of_parameters];

		/* Estimation of pairwise joint entropies of discrete and continuous variables */
		for(i=0;i<Global.numOfD;i++)
		{
			for(j=0;j<Global.number_of_parameters;j++)
			{
				int [] indices = new int[2];
				indices[0] = i;
				indices[1] = j;
				cumulative_probabilities = estimateParametersForSingleBinaryMarginalMixed(indices);
				MI_matrix[i][j] = 0.0;
				for(k=0;k<cumulative_probabilities.length;k++)
				{
					if(k==0)
						p = cumulative_probabilities[k];
					else p = cumulative_probabilities[k] - cumulative_probabilities[k-1];
					if(p > 0.0)
						MI_matrix[i][j] += -p * ltga.log2(p );
				}
			}
		}

		/* Estimation of pairwise mutual information between discrete and continuous variables */
		for(i=0;i<Global.numOfD;i++)
		{
			for(j=0;j<Global.number_of_parameters;j++)
			{
				MI_matrix[i][j] = full_MI_matrix[i][i] + full_MI_matrix[j+Global.numOfD][j+Global.numOfD] - MI_matrix[i][j];
			}
		}

		return( MI_matrix );
	}
	
	
	
	//LTGA METHODS-------------------------------------------------------
	
	void buildBinaryPopulation() {
		
		// Row i holds the LTGA's i-th selected discrete bits, then one bit per continuous variable
		// of solution i of population 0 that is true at or above the split value. Split values are
		// refreshed first. ltga.selection must have at least numSolutions rows.
		local_binaryPopulation=new boolean[numSolutions][Global.numOfD+Global.number_of_parameters];
		calculateMedians();
		
		for(int i=0; i<numSolutions; i++) {
			
			for(int j=0; j<Global.numOfD; j++) {
				local_binaryPopulation[i][j]=ltga.selection[i][j];
			}
			
			for(int j=0; j<Global.number_of_parameters; j++) {
				if( populations[0][i][j] >= medians[j]) {
					local_binaryPopulation[i][j+Global.numOfD]=true;
				}
				else {
					local_binaryPopulation[i][j+Global.numOfD]=false;
	
				}
			}
		}
		
		
	}
	
	
	/**
	 * Builds fullLinkageTree by average-linkage clustering on full_MI_matrix. The matrix is copied
	 * from the LTGA, and every entry that involves a continuous variable is set to zero. Leaves
	 * are added in random order. Each round merges the most similar pair of clusters, appends the
	 * merged node and shrinks the cluster list by one, ending at one cluster with 2*(numOfD+C)-1
	 * nodes.
	 */
	void buildFullLT() {

		int dvar=Global.numOfD;
		int cvar=Global.number_of_parameters;
		int totVar=dvar+cvar;

		full_MI_matrix=new double[totVar][totVar];

		for(int i=0; i<totVar; i++) {
			for(int j=0; j<totVar; j++) {
				full_MI_matrix[i][j]=0.0;
			}
		}

		buildBinaryPopulation();

        for(int aMI=0; aMI<full_MI_matrix.length; aMI++) {
			for(int bMI=0; bMI<full_MI_matrix.length; bMI++) {
				full_MI_matrix[aMI][bMI]=ltga.MI_big_matrix[aMI][bMI];
			}
		}

		/* Only dependencies among discrete variables are kept. */
		for(int notDi=0; notDi<full_MI_matrix.length; notDi++){
			for(int notDj=0; notDj<full_MI_matrix.length; notDj++){
				if(notDi>=Global.numOfD || notDj>=Global.numOfD) {
					full_MI_matrix[notDi][notDj]=0.0;
				}
			}

		}
		subsetCtypesTotal=0;
		
		int [] order;
		
		order=new int[totVar];
		
		for(int i=0; i<totVar; i++) {
			order[i]=i;
		}
		int a, b, c;
		
		// totVar random swaps shuffle the leaf order.
		for(int i=0; i<totVar; i++) {
			a=Global.rand.nextInt(totVar);
			b=Global.rand.nextInt(totVar);
			c=order[a];
			order[a]=order[b];
			order[b]=c;
		}
		
		
		BinaryMarginalWithInstances []mpm;
		mpm=new BinaryMarginalWithInstances[totVar];
		
		
		for(int i=0; i<totVar; i++) {
			int []indices=new int[1];
			indices[0]=order[i];
			mpm[i]=new BinaryMarginalWithInstances(indices,null,null);
			if(order[i]<dvar) {
				mpm[i].subsetType=0;
			}
			else { // >=dvar
				mpm[i].subsetType=1;
			}
		}

		fullLinkageTree=new BinaryMarginalWithInstances[totVar+totVar-1];
		int fullLT_index = 0;
		
		/* Copying MPMc to full LT. */
		for(int i=0;i<mpm.length;i++)
		{
			int []indices;
			indices = new int[mpm[i].indices.length];
			for(int j=0;j<mpm[i].indices.length;j++)
				indices[j] = mpm[i].indices[j];
			fullLinkageTree[ fullLT_index ] = new BinaryMarginalWithInstances(indices,null,null);
			fullLinkageTree[ fullLT_index ].subsetType = mpm[i].subsetType;
			fullLT_index++;
		}
		

        // UPGMAMICC[i][j] is the similarity of clusters i and j, stored only for i < j.
        double [][] UPGMAMICC = new double[totVar][totVar];

		for(int i=0;i<mpm.length;i++)
			for(int j=i+1;j<mpm.length;j++)
				UPGMAMICC[i][j] = computeUPGMAMICC(mpm[i],mpm[j]);

		
		boolean done=false;
		while(!done) {
			// A fresh random order each round breaks ties between equally similar pairs, because
			// only a strictly larger value replaces the current pair.
			order=new int[mpm.length];
			for(int i=0; i<mpm.length; i++) {
				order[i]=i;
			}
			for(int i=0; i<mpm.length; i++) {
				a=Global.rand.nextInt(mpm.length);
				b=Global.rand.nextInt(mpm.length);
				c=order[a];
				order[a]=order[b];
				order[b]=c;
			}
			
			a=order[0];
			b=order[1];
			
			// Swapped so that a < b, matching the upper-triangle storage.
			if(a>b) {
				c=a;
				a=b;
				b=c;
			}
			
			int a_max=a;
			int b_max=b;
			double UPGMAMICC_max = UPGMAMICC[a_max][b_max];

			for(int i=0; i<mpm.length; i++) {
				for(int j=i+1; j<mpm.length; j++) {
					a=order[i];
					b=order[j];
					if(a>b){
						c=a;
						a=b;
						b=c;
					}
					if(UPGMAMICC[a][b]>UPGMAMICC[a_max][b_max]) {
						a_max=a;
						b_max=b;
						UPGMAMICC_max=UPGMAMICC[a][b];
					}
				}
			}

			int []indices;
			int subType = -1;

			indices = new int[mpm[a_max].indices.length + mpm[b_max].indices.length];

			int i=0;
			for(int j=0;j<mpm[a_max].indices.length;j++)
				indices[i++] = mpm[a_max].indices[j];
			for(int j=0;j<mpm[b_max].indices.length;j++)
				indices[i++] = mpm[b_max].indices[j];

			fullLinkageTree[fullLT_index ] = new BinaryMarginalWithInstances(indices,null,null);
			// The merged node's type is 0, 1 or 2, decided from its indices; type 1 adds to
			// subsetCtypesTotal.
			fullLinkageTree[ fullLT_index ].subsetType = determineSubsetType(subType,indices,dvar, cvar);
			if(fullLinkageTree[ fullLT_index ].subsetType==1){
				subsetCtypesTotal++;
			}
			fullLT_index++;

			BinaryMarginalWithInstances[]mpm_new;
			mpm_new=new BinaryMarginalWithInstances[mpm.length-1];
			
			for(i=0; i<mpm_new.length; i++) {
				mpm_new[i]=mpm[i];
			}
			
			// The merged cluster takes a_max's slot, and the last cluster moves into b_max with
			// its similarities. The moved cluster had the largest index, so all its similarities
			// sit in column mpm.length-1.
			mpm_new[a_max].indices=indices;
			mpm_new[a_max].cumulative_probabilities=null;
			
			if(b_max<mpm.length-1) {
				mpm_new[b_max]=mpm[mpm.length-1];
				for(i=0;i<b_max;i++)
					UPGMAMICC[i][b_max] = UPGMAMICC[i][mpm.length-1];
				for(int j=b_max+1;j<mpm_new.length;j++)
					UPGMAMICC[b_max][j] = UPGMAMICC[j][mpm.length-1];
			}

			// Only a_max's similarities change through the merge, so only they are recomputed.
			for(i=0;i<a_max;i++)
				UPGMAMICC[i][a_max] = computeUPGMAMICC( mpm_new[i],mpm_new[a_max]);
			for(int j=a_max+1;j<mpm_new.length;j++)
				UPGMAMICC[a_max][j] = computeUPGMAMICC( mpm_new[a_max],mpm_new[j]);
			
			
			mpm=mpm_new;
			
			if(mpm.length==1) {
				done=true;
			}
		}
		
	}
	
	/* 0 = only discrete, 1 = only continuous, 2 = mixed subset. */
	private int determineSubsetType(int currentType,int []indexes, int d_vars, int c_vars) {
		// currentType seeds the result, and a seed of 2 returns at once. The scan returns 2 as
		// soon as both kinds appear, and an empty list with no seed gives -1. With 3 discrete
		// variables, {0, 2} gives 0, {3, 4} gives 1 and {1, 4} gives 2.
		boolean was0=false; boolean was1=false; boolean was2=false;
		if(currentType==0) { was0=true;}
		if(currentType==1) { was1=true;}
		if(currentType==2) { was2=true;}
		if(was2) {return(2);}
		for(int i=0; i<indexes.length; i++) {
			if(indexes[i]<d_vars){  was0=true;}
			if(indexes[i]>=d_vars){ was1=true;}
			if(was0&&was1){was2=true; return(2);}
			
		}
		if(was2) {return(2);}
		if(was0) {return(0);}
		if(was1) {return(1);}
		return(-1);
		
	}

	
	/**
	 * Average of full_MI_matrix over all cross pairs of the two clusters; two single variables
	 * read their entry directly. Clusters {0, 1} and {2} with entries 0.4 and 0.2 give 0.3.
	 */
	private double computeUPGMAMICC(BinaryMarginalWithInstances x, BinaryMarginalWithInstances y) {
		
		if ((x.indices.length==1) && y.indices.length==1){
			return(full_MI_matrix[x.indices[0]][y.indices[0]]);
		}
		
		double result=0;
		double n=0;
		for (int i=0; i<x.indices.length; i++) {
			for (int j=0; j<y.indices.length; j++) {
				result+=full_MI_matrix[x.indices[i]][y.indices[j]];
				n++;
			}
		}
		result/=n;
		
		return(result);
		
	}
	
	
	
	private void printLTStructure() {
		for (int i=0; i<fullLinkageTree.length; i++) {
			System.out.print("[");
			for(int j=0; j<fullLinkageTree[i].indices.length; j++) {
				System.out.print(""+fullLinkageTree[i].indices[j]);
				if(j<fullLinkageTree[i].indices.length-1) {
					System.out.print(" ");
					
				}
			}
			System.out.print("]");
			System.out.println(" type: "+fullLinkageTree[i].subsetType);
		}
		System.out.println("");
		
		
		System.out.flush();
	
	}
	
	
	void generatedAndEvaluateNewIntegratedSolutions( )
	{
		double [] solution_AMS = new double[number_of_parameters];
	}
	
	
	/**
	 * Creates a new LTGA and configures it through its command-line parser: problem index, number
	 * of discrete variables and population size, followed by fixed numeric settings. It is
	 * initialized from population 0's arrays before the combined binary model and the linkage tree
	 * are rebuilt.
	 */
	void ltgaRestart(){
		String args[]={"-r",Integer.toString(Global.problem_index),Integer.toString(pr.number_of_dvars),Integer.toString(numSolutions),"10000000","1e-10","1e-20"};
		ltga=new LTGA(pr);
		ltga.interpretCommandLine( args );
		ltga.initialize(pr, populations[0], discreteVars[0], objective_values[0], constraint_values[0]);
		ltga.determineBestSoFarSolution();

		LTGABuildAndEstimate();
		buildFullLT();
	}
	
	
	/**
	 * Sampling step for each live population. Continuous resampling passes over all solutions come
	 * first, followed by one pass per linkage-tree node in which the node's subset type chooses
	 * the variation. Slot 0, the elite, is never changed. Finally the LTGA evaluations are added
	 * to lsEvals.
	 */
	void generateAndEvaluateNewSolutionsToFillPopulations( FOS fos )
	{
		int i,
		number_of_AMS_solutions=-1, q=-1,
		fullLTlen;
		// Factorizes population 0's covariance before anything is sampled.
		computeParametersForSampling(0);    /* Only one population. */

		// Equals the number of nodes buildFullLT creates.
		fullLTlen=2*(Global.numOfD+Global.number_of_parameters)-1;
		
		double [] solution_AMS = new double[number_of_parameters];
		
		for(i=0;i< Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 ) {
				continue;
			}
			
			// Rebuilds the LTGA and the linkage tree from population 0 as it stands.
			ltgaRestart();
			
			for (int fosIndex=0; fosIndex<0; fosIndex++){
				System.out.println("discrete subset reckognized");
				for (int j=1; j<numSolutions; j++){
					int []subVars=null;
					int subType=0;
					boolean [] solutionLTGA=null;
					double [] obj=new double[1];
					double [] con=new double[1];

					int	which = j;
					int []dvarResult=new int[ltga.number_of_parameters];
					
					boolean [] solution_has_improved = new boolean[1];
					double []obj_backup = new double[1];
					double []con_backup = new double[1];


					solution_has_improved[0] = false;
					boolean [] result = new boolean[ltga.number_of_parameters];
					
					int iLTGA;

					for(iLTGA=0;iLTGA<ltga.number_of_parameters;iLTGA++) {
						result[iLTGA] = ltga.offspring[which][iLTGA];
					}
					obj[0] = ltga.objective_values[which];
					con[0] = ltga.constraint_values[which];
					
					
					boolean[] backup = new boolean[ltga.number_of_parameters];
					/* Values of result are copied to backup */
					for(iLTGA=0;iLTGA<ltga.number_of_parameters;iLTGA++)
						backup[iLTGA] = result[iLTGA];
					obj_backup[0] = obj[0];
					con_backup[0] = con[0];
					
					double loop_obj_best = objective_values[i][j];
					double loop_con_best = constraint_values[i][j];
					double [] loop_pop_best=new double[number_of_parameters];
				 	for(int a=0; a<number_of_parameters; a++) {
						loop_pop_best[a]=populations[i][j][a];
					}
				 	
				 	int totLoop=0;
					if(lt_has_converged) {
						totLoop=0;
					}
					
					sub0count++;
					
					for(int upd=0; upd<Global.number_of_parameters; upd++) {
						ltga.contVars[j][upd]=populations[i][j][upd];
					}
					ltga.objective_values[j]=objective_values[i][j];
					ltga.constraint_values[j]=constraint_values[i][j];
					
					singleSubsetMaskLTGA(which,0,result,backup,solution_has_improved,obj,con,obj_backup,con_backup,false);
					
					solutionLTGA=result;
					
					for(int upd=0; upd<Global.numOfD; upd++) {
						if(solutionLTGA[upd]){
							discreteVars[i][j][upd]=1;
						}
						else{
							discreteVars[i][j][upd]=0;
						}

					}
					objective_values[i][j]=obj[0];
					constraint_values[i][j]=con[0];
					
					loop_obj_best = obj[0];
					loop_con_best = con[0];
					
					int jLTGA;
					for(jLTGA=0; jLTGA<ltga.number_of_parameters; jLTGA++) {
						ltga.offspring[which][jLTGA]=solutionLTGA[jLTGA];
					}
					
					ltga.objective_values_offspring[which]=obj[0];
					ltga.constraint_values_offspring[which]=con[0];
					
					for(jLTGA=0; jLTGA<pr.number_of_dvars; jLTGA++) {
						if(ltga.offspring[which][jLTGA]) {
							discreteVars[0][which][jLTGA]=1;
						}
						else {
							discreteVars[0][which][jLTGA]= 0;
						}
					}
					objective_values[0][which]=ltga.objective_values_offspring[which];
					constraint_values[0][which]=ltga.constraint_values_offspring[which];
					
					double currentObjective=objective_values[0][which];
					double bestFitness=Math.pow(10.0,-10);

					if(pr.usePenaltyFunction){
						objective_values[i][j]+=constraint_values[i][j];
						constraint_values[i][j]=0.0;
					}
				}
			}
			
			// Rebuilds again from the population as it now stands, before the combined loop.
			ltgaRestart();
			
			// One continuous resampling pass per continuous variable.
			int cSampleCount=1*Global.number_of_parameters;
			int cSampled=0;
			int loopStepCount=-1;
			int fullSubIndex=fullLTlen;
			
			for(fullSubIndex=0; fullSubIndex<fullLTlen; fullSubIndex++) {
				// This decrement, the increment at the end of either branch and the one in the for
				// header net one step per pass, so the loop makes fullLTlen passes. The first
				// cSampleCount passes resample continuous values. Pass k (counting from 1) then
				// works on node k-2, so with C continuous variables the nodes run from C-1 to
				// fullLTlen-2.
				fullSubIndex--;
				loopStepCount++;
				
				// Overrides the alpha from initGeneration; with 100 solutions, 0.35*99 gives 34
				// shifted samples per pass.
				local_alpha_AMS=0.35;
				number_of_AMS_solutions = (int) (local_alpha_AMS * (numSolutions - 1));
				
				local_samples_drawn_from_normal[i] = 0;
				local_out_of_bounds_draws[i] = 0;
				q = 0;
				
				// Each of the first cSampleCount passes resamples the continuous values of every
				// solution except slot 0.
				boolean cSample=false;
				if(cSampled<cSampleCount) {
					/* Sample the continuous variables of all solutions from the normal model. */
					cSample=true;
					// The first pass uses the model fitted before this method was called; later
					// passes refit it first.
					if(cSampled>0) {
						updateEntireConModel();
					}
					cSampled++;
					// Refactorizes the covariance that updateEntireConModel may just have changed.
					computeParametersForSampling(i);
					
					for (int j=1; j<numSolutions; j++){
						boolean [] solutionLTGA=null;
						double [] obj=new double[1];
						double [] con=new double[1];
						
						int	which = j;
						int []dvarResult=new int[ltga.number_of_parameters];
						
						boolean [] solution_has_improved = new boolean[1];
						double []obj_backup = new double[1];
						double []con_backup = new double[1];
						
						
						solution_has_improved[0] = false;
						boolean [] result = new boolean[ltga.number_of_parameters];
						
						int iLTGA;
						
						for(iLTGA=0;iLTGA<ltga.number_of_parameters;iLTGA++) {
							result[iLTGA] = ltga.offspring[which][iLTGA];
						}
						obj[0] = ltga.objective_values[which];
						con[0] = ltga.constraint_values[which];
						
						
						boolean[] backup = new boolean[ltga.number_of_parameters];
						/* Values of result are copied to backup */
						for(iLTGA=0;iLTGA<ltga.number_of_parameters;iLTGA++)
							backup[iLTGA] = result[iLTGA];
						obj_backup[0] = obj[0];
						con_backup[0] = con[0];
						
						double loop_obj_best = objective_values[i][j];
						double loop_con_best = constraint_values[i][j];
						double [] loop_pop_best=new double[number_of_parameters];
						for(int a=0; a<number_of_parameters; a++) {
							loop_pop_best[a]=populations[i][j][a];
						}
						
						int totLoop=0;
						if(lt_has_converged) {
							totLoop=0;
						}
						
						boolean first=true;
						tempeval++;
						sub1count++;
						
						// first is true, so the draw counters that adaptDistributionMultipliers
						// reads are updated.
						double [] solution=generateNewSolution(i,first);
						int k;
						for(k=0; k<solution.length; k++) {
							populations[i][j][k]=solution[k];
						}
						
						/* Anticipated mean shift. */
						if(number_of_generations>0 && q<number_of_AMS_solutions) {
							// Only the first number_of_AMS_solutions samples of a pass are
							// shifted, and only after generation 0. The shift is
							// delta*multiplier*ams_vector times a factor that starts at 1 and
							// halves until the whole point is in bounds. With delta 2, multiplier
							// 1 and a shift of 0.5, the first try moves by 1.0 and the next by
							// 0.5. If no tried factor fits, the unshifted sample stays.
							short out_of_range=1;
							double shrink_factor=2.0;
							while(out_of_range==1 && shrink_factor>1e-10) {
								shrink_factor*=0.5;
								out_of_range=0;
								for(k=0; k<number_of_parameters; k++) {
									solution_AMS[k]=solution[k]+shrink_factor*local_delta_AMS*local_distribution_multipliers[i]*ams_vectors[i][k];
									if(pr.isParameterInRangeBounds(solution_AMS[k],k)==0) {
										out_of_range=1;
										break;
									}
								}
							}
							if(out_of_range==0) {
								for(k=0; k<solution.length; k++) {
									populations[i][j][k]=solution_AMS[k];
								}
							}
						}
						
						// The sample replaces the solution unconditionally and is evaluated with
						// the solution's existing discrete values.
						number_of_evaluations++;
						pr.quicksetDiscreteVars(discreteVars[i][j]);
						objective_values[i][j]=pr.installedProblemEvaluation(populations[i][j]);
						constraint_values[i][j]=pr.specificProblemConstraints(populations[i][j]);
						if(pr.usePenaltyFunction){
							objective_values[i][j]+=constraint_values[i][j];
							constraint_values[i][j]=0.0;
						}
						
						loop_obj_best=objective_values[i][j];
						loop_con_best=constraint_values[i][j];
						for(int a=0; a<number_of_parameters; a++) {
							loop_pop_best[a]=populations[i][j][a];
						}
						
						obj_backup[0]=loop_obj_best;
						con_backup[0]=loop_con_best;
						obj[0]=loop_obj_best;
						con[0]=loop_con_best;
						
						// Mirrors the new continuous values and fitness into the LTGA, so later
						// masking evaluates discrete changes against them.
						for(int upd=0; upd<Global.number_of_parameters; upd++) {
							ltga.contVars[j][upd]=populations[i][j][upd];
						}
						ltga.objective_values[j]=objective_values[i][j];
						ltga.constraint_values[j]=constraint_values[i][j];
						q++;
					}
					// Ranks and the multiplier are updated from the fresh samples.
					finishUpdateEntireConModel();
					fullSubIndex++;
				}
				else {
					// Later passes handle one linkage-tree node each, for every solution except
					// slot 0.
					boolean firstC=true;
					for (int j=1; j<numSolutions; j++){
						int []subVars=fullLinkageTree[fullSubIndex].indices;
						int subType=fullLinkageTree[fullSubIndex].subsetType;
						boolean [] solutionLTGA=null;
						double [] obj=new double[1];
						double [] con=new double[1];
						
						int	which = j;
						int []dvarResult=new int[ltga.number_of_parameters];
						
						boolean [] solution_has_improved = new boolean[1];
						double []obj_backup = new double[1];
						double []con_backup = new double[1];
						
						
						solution_has_improved[0] = false;
						boolean [] result = new boolean[ltga.number_of_parameters];
						
						int iLTGA;
						
						for(iLTGA=0;iLTGA<ltga.number_of_parameters;iLTGA++) {
							result[iLTGA] = ltga.offspring[which][iLTGA];
						}
						obj[0] = ltga.objective_values[which];
						con[0] = ltga.constraint_values[which];
						
						
						boolean[] backup = new boolean[ltga.number_of_parameters];
						/* Values of result are copied to backup */
						for(iLTGA=0;iLTGA<ltga.number_of_parameters;iLTGA++)
							backup[iLTGA] = result[iLTGA];
						obj_backup[0] = obj[0];
						con_backup[0] = con[0];
						
						double loop_obj_best = objective_values[i][j];
						double loop_con_best = constraint_values[i][j];
						double [] loop_pop_best=new double[number_of_parameters];
						for(int a=0; a<number_of_parameters; a++) {
							loop_pop_best[a]=populations[i][j][a];
						}
						
						int totLoop=0;
						if(lt_has_converged) {
							totLoop=0;
						}
						
						// Discrete node: masking as in singleSubsetMaskLTGA. The resulting bits
						// and fitness are written to this population, the LTGA offspring and
						// population 0.
						if(subType==0) {
							/* Discrete subset: gene pool masking of the discrete variables. */
							sub0count++;
							
							// The LTGA must hold this solution's current continuous values before
							// masking, because the mask evaluates with ltga.contVars.
							for(int upd=0; upd<Global.number_of_parameters; upd++) {
								ltga.contVars[j][upd]=populations[i][j][upd];
							}
							ltga.objective_values[j]=objective_values[i][j];
							ltga.constraint_values[j]=constraint_values[i][j];
							
							singleSubsetMaskLTGA(which,fullSubIndex,result,backup,solution_has_improved,obj,con,obj_backup,con_backup,false);
							
							solutionLTGA=result;
							
							for(int upd=0; upd<Global.numOfD; upd++) {
								if(solutionLTGA[upd]){
									discreteVars[i][j][upd]=1;
								}
								else{
									discreteVars[i][j][upd]=0;
								}
							}
							objective_values[i][j]=obj[0];
							constraint_values[i][j]=con[0];
							
							loop_obj_best = obj[0];
							loop_con_best = con[0];
							
							int jLTGA;
							for(jLTGA=0; jLTGA<ltga.number_of_parameters; jLTGA++) {
								ltga.offspring[which][jLTGA]=solutionLTGA[jLTGA];
							}
							
							ltga.objective_values_offspring[which]=obj[0];
							ltga.constraint_values_offspring[which]=con[0];
							
							for(jLTGA=0; jLTGA<pr.number_of_dvars; jLTGA++) {
								if(ltga.offspring[which][jLTGA]) {
									discreteVars[0][which][jLTGA]=1;
								}
								else {
									discreteVars[0][which][jLTGA]= 0;
								}
							}
							objective_values[0][which]=ltga.objective_values_offspring[which];
							constraint_values[0][which]=ltga.constraint_values_offspring[which];
							
							double currentObjective=objective_values[0][which];
							double bestFitness=Math.pow(10.0,-10);
						}
						else if(subType==11111) {
							if(firstC) {
								updateEntireConModel();
							}
							firstC=false;
							
							boolean first=true;
							tempeval++;
							sub1count++;
							
							double [] solution=generateNewSolution(i,first);
							int k;
							for(k=0; k<solution.length; k++) {
								populations[i][j][k]=solution[k];
							}
							
							if(number_of_generations>0 && q<number_of_AMS_solutions) {
								short out_of_range=1;
								double shrink_factor=2.0;
								while(out_of_range==1 && shrink_factor>1e-10) {
									shrink_factor*=0.5;
									out_of_range=0;
									for(k=0; k<number_of_parameters; k++) {
										solution_AMS[k]=solution[k]+shrink_factor*local_delta_AMS*local_distribution_multipliers[i]*ams_vectors[i][k];
										if(pr.isParameterInRangeBounds(solution_AMS[k],k)==0) {
											out_of_range=1;
											break;
										}
									}
								}
								if(out_of_range==0) {
									for(k=0; k<solution.length; k++) {
										populations[i][j][k]=solution_AMS[k];
									}
								}
							}
							
							number_of_evaluations++;
							pr.quicksetDiscreteVars(discreteVars[i][j]);
							objective_values[i][j]=pr.installedProblemEvaluation(populations[i][j]);
							constraint_values[i][j]=pr.specificProblemConstraints(populations[i][j]);
							if(pr.usePenaltyFunction){
								objective_values[i][j]+=constraint_values[i][j];
								constraint_values[i][j]=0.0;
							}
							
							/* Keep the new solution only if it is not worse. */
							if(objective_values[i][j]<=loop_obj_best) {
								loop_obj_best=objective_values[i][j];
								loop_con_best=constraint_values[i][j];
								for(int a=0; a<number_of_parameters; a++) {
									loop_pop_best[a]=populations[i][j][a];
								}
							}
							else {
								objective_values[i][j]=loop_obj_best;
								constraint_values[i][j]=loop_con_best;
								for(int a=0; a<number_of_parameters; a++) {
									populations[i][j][a]=loop_pop_best[a];
								}
							}
							
							obj_backup[0]=loop_obj_best;
							con_backup[0]=loop_con_best;
							obj[0]=loop_obj_best;
							con[0]=loop_con_best;
							
							for(int upd=0; upd<Global.number_of_parameters; upd++) {
								ltga.contVars[j][upd]=populations[i][j][upd];
							}
							ltga.objective_values[j]=objective_values[i][j];
							ltga.constraint_values[j]=constraint_values[i][j];
							q++;
						}
						else if(subType==2222 && !lt_has_converged) {
							sub2count++;
							boolean first=true;
							tempeval++;
							
							double [] solution=generateNewSolution(i,first);
							int k;
							for(k=0; k<subVars.length; k++) {
								if(subVars[k]>=Global.numOfD) {
									populations[i][j][subVars[k]-Global.numOfD]=solution[subVars[k]-Global.numOfD];
								}
							}
							
							if(number_of_generations>0 && q<number_of_AMS_solutions) {
								short out_of_range=1;
								double shrink_factor=2.0;
								while(out_of_range==1 && shrink_factor>1e-10) {
									shrink_factor*=0.5;
									out_of_range=0;
									for(k=0; k<number_of_parameters; k++) {
										solution_AMS[k]=solution[k]+shrink_factor*local_delta_AMS*local_distribution_multipliers[i]*ams_vectors[i][k];
										if(pr.isParameterInRangeBounds(solution_AMS[k],k)==0) {
											out_of_range=1;
											break;
										}
									}
								}
								if(out_of_range==0) {
									for(k=0; k<subVars.length; k++) {
										if(subVars[k]>=Global.numOfD) {
											populations[i][j][subVars[k]-Global.numOfD]=solution_AMS[subVars[k]-Global.numOfD];
										}
									}
								}
							}
							
							pr.quicksetDiscreteVars(discreteVars[i][j]);
							
							if(objective_values[i][j]<=loop_obj_best) {
								tempConObj=loop_obj_best;
								loop_obj_best=objective_values[i][j];
								loop_con_best=constraint_values[i][j];
								for(int a=0; a<number_of_parameters; a++) {
									tempConBack[a]=loop_pop_best[a];
								}
								for(int a=0; a<number_of_parameters; a++) {
									loop_pop_best[a]=populations[i][j][a];
								}
							}
							else {
								objective_values[i][j]=loop_obj_best;
								constraint_values[i][j]=loop_con_best;
								for(int a=0; a<number_of_parameters; a++) {
									populations[i][j][a]=loop_pop_best[a];
								}
							}
							
							obj_backup[0]=loop_obj_best;
							con_backup[0]=loop_con_best;
							obj[0]=loop_obj_best;
							con[0]=loop_con_best;
							
							for(int upd=0; upd<Global.number_of_parameters; upd++) {
								ltga.contVars[j][upd]=populations[i][j][upd];
							}
							ltga.objective_values[j]=objective_values[i][j];
							ltga.constraint_values[j]=constraint_values[i][j];
							q++;
							
							singleSubsetMaskLTGA(which,fullSubIndex,result,backup,solution_has_improved,obj,con,obj_backup,con_backup,true);
							
							solutionLTGA=result;
							
							for(int upd=0; upd<Global.numOfD; upd++) {
								if(solutionLTGA[upd]){
									discreteVars[i][j][upd]=1;
								}
								else{
									discreteVars[i][j][upd]=0;
								}
							}
							objective_values[i][j]=obj[0];
							constraint_values[i][j]=con[0];
							
							loop_obj_best = obj[0];
							loop_con_best = con[0];
							
							int jLTGA;
							for(jLTGA=0; jLTGA<ltga.number_of_parameters; jLTGA++) {
								ltga.offspring[which][jLTGA]=solutionLTGA[jLTGA];
							}
							
							ltga.objective_values_offspring[which]=obj[0];
							ltga.constraint_values_offspring[which]=con[0];
							
							for(jLTGA=0; jLTGA<pr.number_of_dvars; jLTGA++) {
								if(ltga.offspring[which][jLTGA]) {
									discreteVars[0][which][jLTGA]=1;
								}
								else {
									discreteVars[0][which][jLTGA]= 0;
								}
							}
							objective_values[0][which]=ltga.objective_values_offspring[which];
							constraint_values[0][which]=ltga.constraint_values_offspring[which];
						}
						
						// Penalty mode adds any remaining violation to the objective after each
						// node step.
						if(pr.usePenaltyFunction){
							objective_values[i][j]+=constraint_values[i][j];
							constraint_values[i][j]=0.0;
						}
					}
					fullSubIndex++;
				}
			}
			
			// After all passes the LTGA chooses its survivors and best. Its evaluations are added
			// to lsEvals, which the budget check reads.
			ltga.selectFinalSurvivors();
			ltga.determineBestSoFarSolution();
			lsEvals+=ltga.number_of_evaluations;
		}
	}
	
	
	//SWARM
	
	int[] discreteLS_FI(int[]oldValsD, double[]valsC, int popIndex, int solIndex){

		// First-improvement bit-flip search over the discrete values, with valsC fixed. Each round
		// tries flips in a fresh random order. It keeps the first flip that betterFitness rates
		// strictly better than the best so far and starts a new round. A round with no improving
		// flip ends the search, with every trial flip undone. Returns an improved copy and leaves
		// oldValsD unchanged.
		boolean imp=true;
		int impcount=0;
		/*variables needed, discrete ind, value of objective as optimizatoin, continuous ind*/
		int []currentValsD=new int[pr.number_of_dvars];
		int []bestVals=new int[pr.number_of_dvars];  // for best local sols

		int thisLSevals=0;
		for (int i=0; i<pr.number_of_dvars; i++){
			currentValsD[i]=oldValsD[i];
		}

        pr.quicksetDiscreteVars(currentValsD);
		double currentObj, currentCon;
		double bestObj,bestCon;
		
		currentObj=pr.installedProblemEvaluation(valsC);
		currentCon=pr.specificProblemConstraints(valsC);
		
		
		if(pr.usePenaltyFunction){
			currentObj += currentCon;
			currentCon=0.0;
		}


		bestObj=currentObj;
		bestCon=currentCon;

		
		amEvals++;
		number_of_evaluations++;



		Integer[]randSequence= new Integer[pr.number_of_dvars];
		for(int i=0; i<randSequence.length; i++){
			randSequence[i]=i;
		}
		
		impcount=0;

			// imp is set only when a flip is kept, so the loop stops after a round where no single
			// flip improves.
			while(imp) {
				imp=false;
				
				List<Integer> randSeqList=Arrays.asList(randSequence);
				// The list from Arrays.asList is backed by randSequence, so the shuffle reorders
				// the array and the next round starts from that order.
				Collections.shuffle(randSeqList);
				
				for(int i=0; i<pr.number_of_dvars; i++) {
						thisLSevals++;
						lsEvals++;
					
					int toFlip=randSeqList.get(i);
					
					if(currentValsD[toFlip]==0){
						currentValsD[toFlip]=1;
					}
					else {
						currentValsD[toFlip]=0;
					}
						
					
					pr.quicksetDiscreteVars(currentValsD);
					
					currentObj=pr.installedProblemEvaluation(valsC);
					currentCon=pr.specificProblemConstraints(valsC);
					if(pr.usePenaltyFunction){
						currentObj += currentCon;
						currentCon=0.0;
					}
					if( betterFitness( currentObj, currentCon, bestObj, bestCon)==1){
						/* first improvement: keep the flip */
						imp=true;
						impcount++;
						bestObj=currentObj;
						bestCon=currentCon;
						break;
						
					}
					
				// Reached only by non-improving flips, because an improving one breaks out first;
				// it undoes the trial flip.
				if(currentValsD[toFlip]==0){
					currentValsD[toFlip]=1;
				}
				else {
					currentValsD[toFlip]=0;
				}
				
			}
			
		
			}
			return(currentValsD);
	}
	
	
	int []discreteLS_OneI(int[]oldValsD, double[]valsC, int popIndex, int solIndex){

		// imp is cleared and never set, so only one round of shuffled trial flips runs. The first
		// improving flip is kept and ends the round; otherwise every flip is undone. The printed
		// count of kept flips is therefore 0 or 1.
		boolean imp=true;
		int impcount=0;
		/*variables needed, discrete ind, value of objective as optimizatoin, continuous ind*/
		int []currentValsD=new int[pr.number_of_dvars];
		int []bestVals=new int[pr.number_of_dvars];  // for best local sols
		
		for (int i=0; i<pr.number_of_dvars; i++){
			currentValsD[i]=oldValsD[i];
		}


		double currentObj, currentCon;
		double bestObj,bestCon;
		
		currentObj=pr.installedProblemEvaluation(valsC);
		currentCon=pr.specificProblemConstraints(valsC);
		
		if(pr.usePenaltyFunction){
			currentObj += currentCon;
			currentCon=0.0;
		}
		
		
		bestObj=currentObj;
		bestCon=currentCon;
		
		
		amEvals++;
		number_of_evaluations++;



		Integer[]randSequence= new Integer[pr.number_of_dvars];
		for(int i=0; i<randSequence.length; i++){
			randSequence[i]=i;
		}
		
		impcount=0;

			while(imp) {
				imp=false;
				
				List<Integer> randSeqList=Arrays.asList(randSequence);
				Collections.shuffle(randSeqList);
				
				for(int i=0; i<pr.number_of_dvars; i++) {
					lsEvals++;
					int toFlip=randSeqList.get(i);
					
					if(currentValsD[toFlip]==0){
						currentValsD[toFlip]=1;
					}
					else {
						currentValsD[toFlip]=0;
					}
					
					pr.quicksetDiscreteVars(currentValsD);
					
					currentObj=pr.installedProblemEvaluation(valsC);
					currentCon=pr.specificProblemConstraints(valsC);
					if(pr.usePenaltyFunction){
						currentObj += currentCon;
						currentCon=0.0;
					}
					if( betterFitness( currentObj, currentCon, bestObj, bestCon)==1){
						impcount++;
						bestObj=currentObj;
						bestCon=currentCon;
						break;
						
					}
					
				if(currentValsD[toFlip]==0){
					currentValsD[toFlip]=1;
				}
				else {
					currentValsD[toFlip]=0;
				}
				
			}
				

				System.out.println("-----------------------Finishing LS with obj "+bestObj +" con "+bestCon);
			
			}
			System.out.println("imp count:"+impcount);
			return(currentValsD);
	}
	
	
	/**
	 * Exhaustive search over every 0/1 assignment of the discrete values with valsC fixed.
	 * Assignment i is i written in binary, most significant bit first; with 3 variables,
	 * assignment 5 is {1, 0, 1}. Only 1 to 4 discrete variables are handled, and any other count
	 * exits the program. The all-zero assignment is the baseline, and only a strictly better
	 * assignment replaces the best, so ties keep the earlier one.
	 */
	int []discreteFULL_CHECK(int[]oldValsD, double[]valsC, int popIndex, int solIndex){


		/*variables needed, discrete ind, value of objective as optimizatoin, continuous ind*/
		int []currentValsD=new int[pr.number_of_dvars];
		int []bestValsD=new int[pr.number_of_dvars];



		double currentObj, currentCon;
		double bestObj,bestCon;


		/*keeps track of all binary perm*/
		int permutations=(int) Math.pow(2,pr.number_of_dvars);
		int[][]allPerms=new int[permutations][pr.number_of_dvars];

		if(pr.number_of_dvars==1) {
			allPerms[0]=new int[1];
			allPerms[1]=new int[]{1};
		}
		else if(pr.number_of_dvars==2) {
			allPerms[0]=new int[2];
			allPerms[1]=new int[]{0,1};
			allPerms[2]=new int[]{1,0};
			allPerms[3]=new int[]{1,1};
		}
		else if(pr.number_of_dvars==3) {
			allPerms[0]=new int[3];
			allPerms[1]=new int[]{0,0,1};
			allPerms[2]=new int[]{0,1,0};
			allPerms[3]=new int[]{0,1,1};
			allPerms[4]=new int[]{1,0,0};
			allPerms[5]=new int[]{1,0,1};
			allPerms[6]=new int[]{1,1,0};
			allPerms[7]=new int[]{1,1,1};
		}
		else if(pr.number_of_dvars==4) {
			allPerms[0]=new int[4];
			allPerms[1]=new int[]{0,0,0,1};
			allPerms[2]=new int[]{0,0,1,0};
			allPerms[3]=new int[]{0,0,1,1};
			allPerms[4]=new int[]{0,1,0,0};
			allPerms[5]=new int[]{0,1,0,1};
			allPerms[6]=new int[]{0,1,1,0};
			allPerms[7]=new int[]{0,1,1,1};

			allPerms[8]=new int[]{1,0,0,0};
			allPerms[9]=new int[]{1,0,0,1};
			allPerms[10]=new int[]{1,0,1,0};
			allPerms[11]=new int[]{1,0,1,1};
			allPerms[12]=new int[]{1,1,0,0};
			allPerms[13]=new int[]{1,1,0,1};
			allPerms[14]=new int[]{1,1,1,0};
			allPerms[15]=new int[]{1,1,1,1};
		}
		else{
			System.out.println("cannot handle this many dvars " + pr.number_of_dvars);
			System.exit(1);
		}



		// evaluate first perm
		for (int i=0; i<pr.number_of_dvars; i++){
			currentValsD[i]=allPerms[0][i];
		}
		pr.quicksetDiscreteVars(currentValsD);

		currentObj=pr.installedProblemEvaluation(valsC);
		currentCon=pr.specificProblemConstraints(valsC);

		if(pr.usePenaltyFunction){
			currentObj += currentCon;
			currentCon=0.0;
		}
		bestObj=currentObj;
		bestCon=currentCon;


		amEvals++;
		number_of_evaluations++;


		// The baseline counts in amEvals and number_of_evaluations, and each further assignment in
		// lsEvals; 4 variables give 1 + 15 evaluations.
		for(int i=1; i<permutations; i++) {

			// turn it into discrete allele
			for (int j=0; j<pr.number_of_dvars; j++){
				currentValsD[j]=allPerms[i][j];
			}
			lsEvals++;
			/*sets discrete alleles*/
			pr.quicksetDiscreteVars(currentValsD);
			currentObj=pr.installedProblemEvaluation(valsC);
			currentCon=pr.specificProblemConstraints(valsC);
			if(pr.usePenaltyFunction){
				currentObj += currentCon;
				currentCon=0.0;
			}
			if( betterFitness( currentObj, currentCon, bestObj, bestCon)==1){
				bestObj=currentObj;
				bestCon=currentCon;
				for(int j=0; j<pr.number_of_dvars; j++){
					bestValsD[j]=currentValsD[j];
				}

			}
		}
		pr.quicksetDiscreteVars(currentValsD);
		return(bestValsD);
	}
	
	
	/**
	 * Best-improvement bit-flip search. Each round tries every single flip in index order (the
	 * sequence is never shuffled) and undoes each one. The best value is updated within the round,
	 * so bestFlipInd ends on the round's best flip, which is applied afterwards. Rounds repeat
	 * until none improves.
	 */
	int []discreteLS_BI(int[]oldValsD, double[]valsC, int popIndex, int solIndex){
		
		
		int bestFlipInd=0;
		
		boolean imp=true;
		int impcount=0;
		/*variables needed, discrete ind, value of objective as optimizatoin, continuous ind*/
		int []currentValsD=new int[pr.number_of_dvars];
		int []bestVals=new int[pr.number_of_dvars];  // for best local sols
		
		for (int i=0; i<pr.number_of_dvars; i++){
			currentValsD[i]=oldValsD[i];
		}
		
		
		double currentObj, currentCon;
		double bestObj,bestCon;
		
		currentObj=pr.installedProblemEvaluation(valsC);
		currentCon=pr.specificProblemConstraints(valsC);
		
		if(pr.usePenaltyFunction){
			currentObj += currentCon;
			currentCon=0.0;
		}
		bestObj=currentObj;
		bestCon=currentCon;
		
		
		amEvals++;
		number_of_evaluations++;
		System.out.println("Starting LS with obj "+bestObj +" con "+bestCon);
		


		Integer[]randSequence= new Integer[pr.number_of_dvars];
		for(int i=0; i<randSequence.length; i++){
			randSequence[i]=i;
		}
		
		impcount=0;

			while(imp) {
				imp=false;
				
				List<Integer> randSeqList=Arrays.asList(randSequence);

				for(int i=0; i<pr.number_of_dvars; i++) {
					int toFlip=randSeqList.get(i);
					if(currentValsD[toFlip]==0){
						currentValsD[toFlip]=1;
					}
					else {
						currentValsD[toFlip]=0;
					}
					lsEvals++;

					pr.quicksetDiscreteVars(currentValsD);
					
					currentObj=pr.installedProblemEvaluation(valsC);
					currentCon=pr.specificProblemConstraints(valsC);
					if(pr.usePenaltyFunction){
						currentObj += currentCon;
						currentCon=0.0;
					}
					if( betterFitness( currentObj, currentCon, bestObj, bestCon)==1){
						imp=true;
						impcount++;
						bestFlipInd=toFlip;
						bestObj=currentObj;
						bestCon=currentCon;
						// An improving trial is undone here as well; only the best flip is
						// reapplied after the round.
						if(currentValsD[toFlip]==0){
							currentValsD[toFlip]=1;
						}
						else {
							currentValsD[toFlip]=0;
						}
					}
						else {
							if(currentValsD[toFlip]==0){
								currentValsD[toFlip]=1;
							}
							else {
								currentValsD[toFlip]=0;
							}

					}
					
				}
				
				/* best improvement: apply the best flip found in this pass */
				if(imp) {
						if(currentValsD[bestFlipInd]==0){
							currentValsD[bestFlipInd]=1;
						}
						else {
							currentValsD[bestFlipInd]=0;
						}
						pr.quicksetDiscreteVars(currentValsD);
					
				}
				System.out.println("-----------------------Finishing LS with obj "+bestObj +" con "+bestCon);
			
			}
			System.out.println("imp count:"+impcount);
			return(currentValsD);
	}
	//SWARM
	

	void computeParametersForSampling( int population_index )
	{
		// The factor array is reallocated on each call, so afterwards only the given population
		// has a factor and the others are all zero. generateNewSolution and getStDevRatio read
		// this factor.
		cholesky_factors_lower_triangle  = new double [Global.number_of_populations][Global.number_of_parameters][Global.number_of_parameters];
		
		cholesky_factors_lower_triangle[population_index] = choleskyDecompositionJ( covariance_matrices[population_index],number_of_parameters);
	}

	void debugPrintMatrix(double[][] m) {
		System.out.println("Matrix debug - items: " +m.length);
		for(int i=0; i<m.length; i++) {
			for(int j=0; j<m[i].length; j++) {
				System.out.println(m[i][j] + " ");
			}
			System.out.println();
		}
	}
	
	void printMixedSolution(int which) {
		for(int i=0;i<Global.number_of_parameters; i++) {
			System.out.print(populations[0][which][i] +" ");
		}
		System.out.print("\t");
		for(int i=0;i<pr.number_of_dvars; i++) {
			System.out.print(discreteVars[0][which][i] +" ");
		}
		System.out.println("\t\t\t\tObj: "+ objective_values[0][which] +" Con:"+ constraint_values[0][which] + " from AM");
	}
	
	public void printMixedPopulation() {
		for(int i=0; i<numSolutions; i++) {

			printMixedSolution(i);
		}

	}
	
	
	/**
	 * Returns the lower factor L with L*L^T equal to the matrix, using Commons Math with the two
	 * thresholds below. If the matrix is not positive definite, the result is a diagonal factor of
	 * square roots of the diagonal, which drops correlations; a negative diagonal entry then gives
	 * NaN. A NonSymmetricMatrixException is not caught here and propagates.
	 */
	double [][] choleskyDecompositionJ(double [][] matrix,int n)
	{
		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);
		Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();

		final double entry0_5 = 1.0e-15; // relative symmetry threshold
		final double entry2_7 = 1.0e-301; // absolute positivity threshold
		CholeskyDecomposition cd;
		double [][] result;

		try {
			cd = new CholeskyDecomposition(rMatrix, entry0_5, entry2_7);
			rResult = (Array2DRowRealMatrix)cd.getL();
			result = rResult.getData();
			return result;
		}
		catch(NonPositiveDefiniteMatrixException e){
			/* Fall back to the square roots of the diagonal. */
			result = new double [n][n];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					result[i][j] = i != j ? 0.0 : Math.sqrt(matrix[i][j]);
				}
			}
			return (result);
		}
	}
	
	
	/**
	 * Draws L*z + mean, where z holds Global.random1DNormalUnit values, until every coordinate
	 * passes pr.isParameterInRangeBounds. After 100 rejected attempts, uniform draws over the init
	 * ranges are used instead. With first true, every attempt adds to the sample counter. The
	 * out-of-bounds counter is lowered once before the loop and raised on each attempt, so it
	 * counts the rejections: acceptance on the third try adds 3 and 2.
	 */
	double [] generateNewSolution(int population_index,boolean first)
	{
		
		double [] result;
		
		short ready;
		int i,whichFail,dim;
		double [] z;
		int times_not_in_bounds;
		
		whichFail=-1;
		times_not_in_bounds = -1;
		if( first )    /* i.e. only once per solution generation. */
			local_out_of_bounds_draws[population_index]--;
		ready = 0;
		do
		{
			times_not_in_bounds++;
			if( first )   /* i.e. only once per solution generation. */
				local_samples_drawn_from_normal[population_index]++;
			if( first )    /* i.e. only once per solution generation. */
				local_out_of_bounds_draws[population_index]++;
			if( times_not_in_bounds >= 100 )
			{
				result = new double[number_of_parameters ];
				for(dim=0;dim<number_of_parameters;dim++)
					result[ dim ] = lower_init_ranges[dim] + ( upper_init_ranges[dim] - lower_init_ranges[dim] ) * Global.rand.nextDouble();
			}
			else
			{
				z = new double[number_of_parameters];
				
				
				for(i=0;i<number_of_parameters;i++)
					z[i] = Global.random1DNormalUnit();

				result =  Global.matrixVectorMultiplication( cholesky_factors_lower_triangle[population_index],z, number_of_parameters , number_of_parameters );
				
				for(i=0;i<number_of_parameters;i++)
					result[i] += mean_vectors[population_index][i];
			}
			ready = 1;
			whichFail=-1;
			for(i=0;i<number_of_parameters;i++)
				if( pr.isParameterInRangeBounds(result[i],i) == 0 ){
					whichFail = i;
					ready = 0;
					break;
				}
		}
		while( ready == 0 );
		return( result );
	}
	
	
	/**
	 * A rejection rate above 0.9 halves the multiplier, e.g. 95 of 100 draws out of bounds; with
	 * no draws the ratio is NaN and the test fails. An improving generation resets the stretch,
	 * lifts the multiplier to at least 1, and raises it when the standard-deviation ratio exceeds
	 * its threshold. Otherwise the stretch grows while the multiplier is at most 1. The multiplier
	 * shrinks when above 1 or once the stretch reaches its maximum, and returns to 1 while the
	 * stretch is still short.
	 */
	public void adaptDistributionMultipliers( )
	{
		double [] st_dev_ratio;
		int i;
		short improvement;
		
		st_dev_ratio = new double[1];
		for(i=0;i<Global.number_of_populations;i++)
		{
			if( populations_terminated[i] == 1 ) {     /* Terminated populations don't count. */

				continue;
			}
			if( ( (double) local_out_of_bounds_draws[i]/local_samples_drawn_from_normal[i] ) > 0.9 ) {
				local_distribution_multipliers[i] *= 0.5;
			}
			
			improvement = generationalImprovementForOnePopulation(i,st_dev_ratio);
			if(improvement == 1)     /* An improving generation. */
			{
				no_improvement_stretch[i] = 0;
				if( local_distribution_multipliers[i]<1.0 )
					local_distribution_multipliers[i] = 1.0;
				if(st_dev_ratio[0] > Global.st_dev_ratio_threshold)
					local_distribution_multipliers[i] *= local_distribution_multiplier_increase;
			}
			else     /* NOT an improving generation. */
			{
				if(local_distribution_multipliers[i]<=1.0)
					no_improvement_stretch[i]++;
				if(local_distribution_multipliers[i]>1.0 || no_improvement_stretch[i]>=Global.maximum_no_improvement_stretch)
					local_distribution_multipliers[i] *= Global.distribution_multiplier_decrease;
				if(no_improvement_stretch[i]<Global.maximum_no_improvement_stretch && local_distribution_multipliers[i]<1.0)
					local_distribution_multipliers[i] = 1.0;
			}
		}
	}
	
	
	/**
	 * Finds the best selected solution and the best current one by betterFitness. It averages the
	 * continuous values of every current solution strictly better than the best selected one and
	 * writes their ratio to st_dev_ratio[0], or 0 when there are none. Returns 1 when the two
	 * bests' objectives differ at all; constraints play no part in that test.
	 */
	short generationalImprovementForOnePopulation(int population_index,double [] st_dev_ratio)
	{
		int index_best_selected,i,index_best_population,number_of_improvements,j;
		double [] average_parameters_of_improvements;
		
		index_best_selected = 0;
		for(i=0;i<local_selection_size;i++)
			if( betterFitness( objective_values_selections[population_index][i],constraint_values_selections[population_index][i], objective_values_selections[population_index][index_best_selected],constraint_values_selections[population_index][index_best_selected]) == 1 )
				index_best_selected = i;
		
		average_parameters_of_improvements = new double[number_of_parameters];
		for(i=0;i<number_of_parameters;i++)
			average_parameters_of_improvements[i] = 0.0;
		
		index_best_population = 0;
		number_of_improvements = 0;
		for(i=0;i<numSolutions;i++)
		{
			if( betterFitness( objective_values[population_index][i],constraint_values[population_index][i], objective_values[population_index][index_best_population],constraint_values[population_index][index_best_population]) == 1 )
				index_best_population = i;
			if( betterFitness( objective_values[population_index][i],constraint_values[population_index][i], objective_values_selections[population_index][index_best_selected],constraint_values_selections[population_index][index_best_selected] ) == 1 )
			{
				number_of_improvements++;
				for(j=0;j<number_of_parameters;j++)
					average_parameters_of_improvements[j] += populations[population_index][i][j];
			}
		}
		
		st_dev_ratio[0] = 0.0;
		if(number_of_improvements > 0)
		{
			for(i=0;i<number_of_parameters;i++)
				average_parameters_of_improvements[i] /= (double) number_of_improvements;
			
			st_dev_ratio[0] = getStDevRatio(population_index,average_parameters_of_improvements);
		}
		
		if( Math.abs(objective_values_selections[population_index][ index_best_selected ] - objective_values[population_index][ index_best_population ]) == 0.0 )
			return( 0 );
		else
			return( 1 );
	}
	
	
	/**
	 * Maps the point's offset from the mean through the inverse of the lower Cholesky factor,
	 * which gives coordinates in model standard deviations, and returns the largest absolute one.
	 * With L = diag(2, 1), mean 0 and point (4, 0.5), the coordinates are (2, 0.5) and the result
	 * is 2. The inverse comes from an SVD solver; any exception prints a message and exits the
	 * program.
	 */
	double getStDevRatio( int population_index,double [] parameters )
	{
		int i;
		double result;
		double [][] inverse;
		
		inverse = new double[number_of_parameters][number_of_parameters];
		
		RealMatrix inv = new Array2DRowRealMatrix(cholesky_factors_lower_triangle[population_index]);
		
		
		try
		{
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		}
		catch (Exception e)
		{
			System.out.println("Attempted singular matrix inverse!: "+e.toString());
			System.out.println(inv.toString());
			System.exit(1);
		}
		
		inverse = inv.getData();
		
		
		double [] x_min_mu = new double[number_of_parameters];
		for(i=0;i<number_of_parameters;i++) {
			x_min_mu[i] = parameters[i] - mean_vectors[population_index][i];
		}
		
		double [] z = Global.matrixVectorMultiplication(inverse,x_min_mu,number_of_parameters,number_of_parameters);
		
		
		result = 0.0;
		for(i=0;i<number_of_parameters;i++)
		{
			if( Math.abs( z[i] ) > result )
				result = Math.abs( z[i] );
		}
		return( result );
	}
	
	public void printObjInGen() {
		System.out.println("Objective values in GEN current");
		for(int i=0; i<Global.population_size; i++) {
			System.out.print(" " + objective_values[0][i]);
		}
		System.out.println();
	}
}
