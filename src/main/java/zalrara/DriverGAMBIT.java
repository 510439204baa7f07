/*
 * Runs a clustered evolutionary search over solutions that mix continuous parameters with binary
 * variables, then appends summary lines to .dat files. main loads settings into Global, builds the
 * FOS, the ClusterManager and the index table, and then calls run. run fills a shared main
 * population of numOfClusters*population_size random solutions and evaluates them. It splits that
 * population into clusters and matches each cluster to one Generation through Hungarian
 * assignments, then copies the members in. Each pass advances every Generation, writes the results
 * back into the main population, and clusters again, until a target is found, every Generation has
 * terminated, or the evaluation budget is spent. All state lives in static fields, so main must
 * run before run, and the main population must be initialized before any search or copy method
 * reads it.
 */
package zalrara;

import quareVik.FOS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public class DriverGAMBIT {

	

	/**
	 * Joined with alg to form the first column of each row written by writeGenerationalStatistics.
	 */
	static String conf="Bisection_";
	static String alg="Li";

	/**
	 * Size of each cluster's Generation; main sets every entry to Global.population_size.
	 */
	static int clusterPopSize[];
	/**
	 * One row per solution in the main population, holding its continuous parameters; the arrays
	 * are allocated in initializeAndEvaluateMainPopulation.
	 */
	static double mainPopulationC[][];
	/**
	 * Binary part of each main solution, indexed by the same rows as mainPopulationC, with entries
	 * 0 or 1.
	 */
	static int mainPopulationD[][];

	/**
	 * Objective threshold for counting a run as a success; writeGenerationalStatistics overwrites
	 * it for some problem indices, and because it is static the value carries over to later calls.
	 */
	static double reach = 1e-10;
	/**
	 * Objective and constraint values share the row indexing of the main population arrays.
	 */
	static double mainObjectiveValues[];
	static double mainConstraintValues[];

	
	/**
	 * Built in main and passed to every makePopulations call in the main loop.
	 */
	static FOS fos;

	/**
	 * clusterSolutionIndexes[c][k] is the main-population row of the k-th member of cluster c.
	 */
	static int clusterSolutionIndexes [][]; 

	static ClusterManager cm;
	static HungarianAlgorithm ha;


	/**
	 * Global.interpretCommandLine must come first, because every following step sizes its arrays
	 * from Global fields.
	 */
	public static void main(String args[])
	{
		Global.interpretCommandLine(args);

		fos = new FOS(Global.numOfD,Global.number_of_parameters);
		fos.loadFOS(POD.getUnivariateSetStructure(Global.problem_index));


		clusterPopSize = new int[Global.numOfClusters];
		ha = new HungarianAlgorithm();

		System.out.println("POPO SIZE"+Global.population_size);
		System.out.println("NUM OF CLU "+Global.numOfClusters);



		for(int i=0;i<Global.numOfClusters;++i) 
		{
			clusterPopSize[i]=Global.population_size;
		}
		// All clusters have the same size, so checking the first entry covers them all.
		Global.checkOptions(clusterPopSize[0]);

		// Allocated here, before run, because clusterMainPopulation writes into it on the first
		// pass.
		clusterSolutionIndexes = new int[Global.numOfClusters][Global.population_size]; 



		cm = new ClusterManager(Global.numOfClusters, clusterPopSize[0], Global.numOfD, Global.number_of_parameters); 



		DriverGAMBIT.run();

	}

	/**
	 * Gives the clusters contiguous blocks of rows; with 2 clusters of size 3, cluster 0 gets rows
	 * 0,1,2 and cluster 1 gets rows 3,4,5.
	 */
	public static void clusterMainPopulationDummy()
	{
		int count=0;
		for(int i = 0 ; i < Global.numOfClusters ; ++i) 
		{
			for(int j=0;j<Global.population_size;++j) 
			{
				clusterSolutionIndexes[i][j]=count;
				count++;
			}
		}
	}

	/**
	 * Copies the index table that cm produced; run calls cm.setClusterIndexes just before this so
	 * the table is current.
	 */
	public static void clusterMainPopulation()
	{
		for(int i=0;i<Global.numOfClusters;++i)  
		{
			for(int j=0;j<Global.population_size;++j) 
			{
				clusterSolutionIndexes[i][j] = cm.getClusterSolutionIndexes()[i][j];
			}
		}


	}

	/**
	 * Writes population 0 of gen back into the main rows listed for whichCluster, using the
	 * cluster map rather than a fixed block.
	 */
	public static void updateMainWithHeretige(int whichCluster, Generation gen)
	{
		// Go through the cluster portion of the main population and replace it 
		// with the generation's populations.

		for(int i=0;i<Global.population_size;++i)
		{
			for(int j=0;j<Global.number_of_parameters;++j) 
			{
				mainPopulationC[clusterSolutionIndexes[whichCluster][i]][j] = gen.populations[0][i][j];
			}
			for(int j=0;j<Global.numOfD;++j) 
			{
				// The two tests together cover every boolean, so each selection flag becomes 1 or
				// 0.
				if(gen.ltga.selection[i][j]) 
					mainPopulationD[clusterSolutionIndexes[whichCluster][i]][j] = 1;
				if(!gen.ltga.selection[i][j]) 
					mainPopulationD[clusterSolutionIndexes[whichCluster][i]][j] = 0;
			}
			mainObjectiveValues[clusterSolutionIndexes[whichCluster][i]] = gen.objective_values[0][i];
			mainConstraintValues[clusterSolutionIndexes[whichCluster][i]] = gen.constraint_values[0][i];
		}
	}


	/**
	 * Writes population 0 of gen into the contiguous block starting at
	 * whichCluster*population_size; with population_size 10 and whichCluster 2 that is rows 20 to
	 * 29. The block position does not matter to run, because the next clustering rebuilds the
	 * index table from the whole population.
	 */
	public static void updateMain(int whichCluster, Generation gen)
	{

		int solIndex = whichCluster * Global.population_size;

		for(int i=0;i<Global.population_size;++i)
		{
			for(int j=0;j<Global.number_of_parameters;++j) 
			{
				mainPopulationC[solIndex][j] = gen.populations[0][i][j];
			}
			for(int j=0;j<Global.numOfD;++j) 
			{
				// A discrete value other than 0 or 1 leaves the previous entry in place.
				if(gen.discreteVars[0][i][j] == 1) 
					mainPopulationD[solIndex][j] = 1;
				if(gen.discreteVars[0][i][j] == 0) 
					mainPopulationD[solIndex][j] = 0;
			}
			mainObjectiveValues[solIndex] = gen.objective_values[0][i];
			mainConstraintValues[solIndex] = gen.constraint_values[0][i];

			solIndex = solIndex + 1;
		}

		for(int i=0; i < mainObjectiveValues.length; ++i)
		{
			for(int k=0; k < Global.numOfD; ++k)
			{
			}
		}
	}

	/**
	 * Allocates every main array at size population_size*numOfClusters, so it must run before any
	 * method that reads them; gen supplies only the initialization ranges.
	 */
	public static void initializeAndEvaluateMainPopulation(Generation gen, Problem pr)
	{
		int totalMainSolutions = Global.population_size * Global.numOfClusters;
		mainPopulationC = new double[totalMainSolutions][Global.number_of_parameters];
		mainPopulationD = new int[totalMainSolutions][Global.numOfD];

		mainObjectiveValues = new double[totalMainSolutions];
		mainConstraintValues = new double[totalMainSolutions];


		// Initialize main population
		for(int j = 0 ; j < totalMainSolutions ; ++j) 
		{
			for(int k = 0 ; k < Global.number_of_parameters ; ++k) 
			{
				// Uniform draw in [lower, upper); with lower -5, upper 5 and nextDouble 0.25 this
				// gives -2.5.
				mainPopulationC[j][k] = gen.lower_init_ranges[k] +
				(gen.upper_init_ranges[k]-gen.lower_init_ranges[k]) * Global.rand.nextDouble(); 
			}
			for(int disc = 0 ; disc < Global.numOfD ; ++disc) 
			{
				mainPopulationD[j][disc] = Global.rand.nextInt(2);
			}

			// The discrete values are set on the problem before evaluation, because
			// installedProblemEvaluation receives only the continuous array.
			pr.quicksetDiscreteVars(mainPopulationD[j]);

			// Initialize objective values for main population
			mainObjectiveValues[j] = pr.installedProblemEvaluation(mainPopulationC[j]);
			mainConstraintValues[j] = 0;

			// With the penalty enabled, the violation is folded into the objective and the
			// constraint is zeroed, so later fitness comparisons rank by objective alone.
			mainConstraintValues[j] = pr.specificProblemConstraints(mainPopulationC[j]);
			if(pr.usePenaltyFunction) 
			{
				mainObjectiveValues[j] += mainConstraintValues[j];
				mainConstraintValues[j] = 0;
			}

		}

	}

	/**
	 * Prints only the first population_size rows, each as its binary values followed by its
	 * continuous values.
	 */
	public static void printMainPop()
	{
		System.out.println(" 11111111111111111111111CURRENT MAIN POPULATION---------");
		System.out.println();
		for(int i = 0 ; i < Global.population_size ; ++i)
		{
			for(int j = 0 ; j < Global.numOfD ; ++j)
				System.out.print(" "+mainPopulationD[i][j]);

			for(int j = 0 ; j < Global.number_of_parameters ; ++j)
				System.out.print(" "+mainPopulationC[i][j]);

			System.out.println();
		}
		System.out.println();






	}

	/**
	 * Reverses the write-back: copies the main rows listed for whichCluster into population 0 of
	 * gen from position start onward, and rows below start keep their old contents. run always
	 * passes 0.
	 */
	public static void populateClusters(int whichCluster, Generation gen,int start)
	{


		for(int i=start; i < Global.population_size; ++i)
		{

			for(int j=0; j<Global.number_of_parameters;++j) 
			{	
				gen.populations[0][i][j] = mainPopulationC[clusterSolutionIndexes[whichCluster][i]][j];

			}
			for(int j=0;j<Global.numOfD;++j) 
			{
				gen.discreteVars[0][i][j] = mainPopulationD[clusterSolutionIndexes[whichCluster][i]][j];
			}

			gen.objective_values[0][i] = mainObjectiveValues[clusterSolutionIndexes[whichCluster][i]];



			gen.constraint_values[0][i] =  mainConstraintValues[clusterSolutionIndexes[whichCluster][i]];
		}

	}

	/**
	 * Returns the row with the lowest objective and ignores constraints; because the test is
	 * strict, ties keep the earliest row.
	 */
	public static int findBestObjIndex()
	{
		int bestIndex = 0;
		double currentBest = mainObjectiveValues[0];

		for(int i=0; i<mainObjectiveValues.length; ++i) 
		{
			if(mainObjectiveValues[i] < currentBest) 
			{
				currentBest = mainObjectiveValues[i];
				bestIndex = i;
			}

		}
		return bestIndex;
	}


	/**
	 * Fitness comparison method.
	 * @param objective_value_x first objective value
	 * @param constraint_value_x first constraint value
	 * @param objective_value_y second objective value
	 * @param constraint_value_y second constraint value
	 * @return 1 if first fitness is better, 0 otherwise
	 */
	public static short betterFitness(double objective_value_x, double constraint_value_x, double objective_value_y, double constraint_value_y)
	{
		// Solutions count as infeasible when their constraint value exceeds 1e-10. Ties return 0,
		// and an infeasible x always loses to a feasible y. Example: x with constraint 0.5 against
		// y with 2.0 returns 1.
		short result = 0;
		if(constraint_value_x > 1e-10)	// First case: solution x is infeasible
		{
			if(constraint_value_y > 1e-10)		// First sub-case: solution y is infeasible
			{	
				if(constraint_value_x < constraint_value_y)	// the smaller constraint function is better
				{
					result = 1;
				}
			}
		}
		else					// Second case: solution x is feasible
		{
			if(constraint_value_y > 1e-10) // First sub-case: solution y is infeasible but solution x is feasible
			{
				result = 1;
			}
			else			// Second sub-case: all feasible
			{
				if(objective_value_x < objective_value_y) 
				{
					result = 1;
				}
			}
		}
		return result;
	}




	/**
	 * Find the index of the best solution (by fitness) within all the main population
	 * @return index of the best solution in the main population
	 */
	public static int findBestSolutionIndex() 
	{
		int[] ret = new int[2];

		int population_of_best = 0;
		int index_of_best = 0;

		for(int j=0; j < Global.numOfClusters*Global.population_size; ++j)
		{	
			// Since betterFitness needs strict improvement, the scan keeps the lowest row among
			// equally fit solutions.
			if(betterFitness(mainObjectiveValues[j], mainConstraintValues[j], mainObjectiveValues[index_of_best], mainConstraintValues[index_of_best])==1) 
			{
				population_of_best = 0;
				index_of_best = j;
			}
		}
		ret[0] = population_of_best;
		ret[1] = index_of_best;
		return ret[1];
	}

	/**
	 * Prints the objective and constraint of one main row, then its binary values with no
	 * separator.
	 */
	public static void printMainSolInfo(int index)
	{
		System.out.println(" Best Obj: "+mainObjectiveValues[index]+" with con: "+mainConstraintValues[index]+"\n");
		for(int i=0;i<Global.numOfD;++i)
		{
			System.out.print(mainPopulationD[index][i]);
		}
		System.out.println();
	}

	public static void run()
	{
		// Seeded from the clock, so each run draws a different random stream.
		Global.rand = new Random(System.currentTimeMillis());
		Global.GCR = false;

		Problem pr = ProblemFactory.createProblem(Global.problem_index);
		pr.number_of_dvars = Global.numOfD;

		// With the penalty off, constraint values stay separate and betterFitness ranks
		// feasibility before objective.
		pr.usePenaltyFunction = false;

		
		Generation[] gens = new Generation[Global.numOfClusters];
		for(int i = 0 ; i < Global.numOfClusters ; ++i)
		{
			gens[i] = new Generation(clusterPopSize[i],Global.number_of_parameters,pr);
			gens[i].initializeParameterRangeBounds();
			// Sits inside the loop, so the overview is printed once per cluster.
			if(Global.print_verbose_overview)
			{
				Global.printVerboseOverview();
			}

		}

		// Initialize and evaluate the main population.
		initializeAndEvaluateMainPopulation(gens[0], pr);


		// The best row by fitness is handed to cm together with both variable tables when cluster
		// indexes are set.
		int bSolI = findBestSolutionIndex();
		cm.setClusterIndexes(mainPopulationD, mainPopulationC, bSolI);

		clusterMainPopulation();		

		// cm builds a matrix from both tables, and the Hungarian assignment turns it into
		// clusterMap, where clusterMap[i][0] names the Generation that cluster i is copied into.
		double ham[][] = cm.calulateClusterMapAll(mainPopulationC, mainPopulationD);

		int[][] clusterMap = ha.computeAssignments(ham);




		for(int i=0;i<clusterMap.length;++i) 
		{
		}		

		for(int i = 0 ; i < Global.numOfClusters ; ++i)
		{
			// Ranks are computed only after the whole population has been replaced, so they
			// reflect the copied solutions.
			populateClusters(i, gens[clusterMap[i][0]],0);
			gens[clusterMap[i][0]].computeRanks();
		}

		for(int check = 0 ; check < Global.numOfClusters ; ++check)
		{
			gens[check].checkTerminationCondition();
		}


		//______________________________________________________________
		// M A I N      L O O P    B E G I N ________________



		int grandTotal = 0;
		// Runs until a Generation sets Global.foundVTR or the evaluation count reaches
		// Global.totEvalLimit; the other exit is every Generation terminating.
		while( !Global.foundVTR && (grandTotal < Global.totEvalLimit)) 
		{



			if(Global.write_generational_statistics)
			{
				System.out.println("Writing generational statisticts currently not supported.");
			}
			if(Global.write_generational_solutions)
			{
				System.out.println("Writing generational solutions currently not supported.");
			}

			for(int i = 0 ; i < Global.numOfClusters ; ++i)
			{
				// Selection must come before makePopulations, which builds the next population
				// from the selections using the FOS.
				gens[i].makeSelections();
				gens[i].makePopulations(fos); // LTGA Generations
				++gens[i].number_of_generations;


				// The problem object is shared by every Generation, so the last cluster processed
				// sets the value; after a first generation it is 2.
				pr.rPenalty = gens[i].number_of_generations + 1; 

				gens[i].checkTerminationCondition();


				// Leaves the cluster loop, and the check below then leaves the main loop before
				// any write-back.
				if(Global.foundVTR)
				{
					System.out.println("F IT");
					break;
				}
			}


			if(Global.foundVTR)
			{
				System.out.println("FOUDN IT");
				break;
			}


			int terminated = 0;
			for(int i=0; i<Global.numOfClusters;++i)	{
				// A Generation counts as finished when its population 0 is flagged terminated;
				// when every one is, the search stops.
				if(gens[i].populations_terminated[0] == 1) ++terminated;
			}

			if(terminated == Global.numOfClusters) {
				System.out.println("Terminated");
				break;
			}



			// Update main population with each generation
			for(int i = 0 ; i < Global.numOfClusters ; ++i)
			{
				// Generation i lands in block i, whatever cluster it was filled from.
				updateMain(i, gens[i]);
			}




			findBestObjIndex();

			for(int check=0; check<Global.numOfClusters;++check) 
			{
				gens[check].checkTerminationCondition();
			}


			// Same clustering, assignment and copy sequence as before the loop, now run on the
			// updated main population.
			bSolI = findBestSolutionIndex();
			cm.setClusterIndexes(mainPopulationD, mainPopulationC, bSolI);

			clusterMainPopulation();		


			ham = cm.calulateClusterMapAll(mainPopulationC, mainPopulationD);

			clusterMap = ha.computeAssignments(ham);

			for(int i=0;i<clusterMap.length;++i) 
			{
			}		




			for(int i = 0 ; i < Global.numOfClusters ; ++i)
			{
				populateClusters(i, gens[clusterMap[i][0]],0);
				gens[clusterMap[i][0]].computeRanks();
			}



			// Recomputed from scratch each pass. The population_size term per Generation adds up
			// to the initial evaluations of the main population; for 2 clusters, each with 1000
			// evaluations, 50 local-search evaluations and size 100, the total is 2300.
			grandTotal = 0;
			for(int i=0; i<Global.numOfClusters; ++i) {
				grandTotal += gens[i].number_of_evaluations + gens[i].lsEvals + Global.population_size;
			}

			System.out.println("Current grand Total: "+grandTotal);



		} // LOOP END------------


		grandTotal = 0;


		for(int i=0; i<Global.numOfClusters; ++i) {

			System.out.println("Pop size: "+gens[i].numSolutions+" Total Evaluations AM:"+gens[i].number_of_evaluations
					+" LT ev: "+gens[i].lsEvals+" Gen:"+gens[i].number_of_generations+" best in gen "+i+" "+gens[i].bestObj);
			System.out.println("TOTAL EVALS: "+(gens[i].number_of_evaluations + gens[i].lsEvals+Global.population_size));	
			System.out.println("sub0: "+gens[i].sub0count
					+" sub1: "+gens[i].sub1count+" sub2: "+gens[i].sub2count+" tot: "
					+(gens[i].sub0count+gens[i].sub1count+gens[i].sub2count));
			grandTotal+= gens[i].number_of_evaluations + gens[i].lsEvals+Global.population_size;
			// Appends one statistics row per Generation; the grand total row is written once
			// afterwards.
			writeGenerationalStatistics(pr,gens[i]);
		}



		System.out.println("FOR GRAND TOTAL: "+grandTotal);

		writeGrandTotal(grandTotal);


	}

	/**
	 * Appends one tab-separated line with the cluster count, population size, parameter count,
	 * discrete count, total evaluations and a success flag. A clusterConfig outside 0 to 3 leaves
	 * the file-name suffix empty. IO errors are printed, not thrown.
	 */
	public static void writeGrandTotal(int grandTotal)
	{
		String string = "";

		try
		{

			String clustering = "";
			if(Global.clusterConfig == 1) clustering = "_ONLY_C";
			if(Global.clusterConfig == 0) clustering = "_ONLY_D";
			if(Global.clusterConfig == 3) clustering = "_MIX_C";
			if(Global.clusterConfig == 2) clustering = "_MIX_D";


			String fname = "aNew"+ "-DYPEN" +"_Prob_"+Global.problem_index+clustering+".dat";
			File file = new File(fname);

			//if file doesnt exists, then create it
			if(!file.exists()){
				file.createNewFile();
			}

			int succ = 0;
			if(Global.foundVTR) succ = 1;
			string += Global.numOfClusters+"\t"+
			Global.population_size+"\t"+
			Global.number_of_parameters+"\t"+
			Global.numOfD+"\t"+
			grandTotal+"\t"+succ;

			string+= "\n";

			// Opened in append mode, so repeated runs accumulate lines in the same file.
			FileWriter fileWritter = new FileWriter(file.getName(),true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();

			System.out.println("Done Writing Grand!");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Over Global.number_of_populations populations of g, computes overall and per-population
	 * averages, variances and best and worst values. Variance divides by the number of solutions,
	 * not by one less. The appended line carries the overall best objective and constraint, the
	 * evaluation counts, the generation count and a success flag.
	 */
	public static void writeGenerationalStatistics(Problem prob, Generation g)
	{
		String string = "";
		double[] population_objective_avg = new double[Global.number_of_populations];
		double[] population_constraint_avg = new double[Global.number_of_populations];
		double[] population_objective_var = new double[Global.number_of_populations];
		double[] population_constraint_var = new double[Global.number_of_populations];
		double[] population_objective_best = new double[Global.number_of_populations];
		double[] population_constraint_best = new double[Global.number_of_populations];
		double[] population_objective_worst = new double[Global.number_of_populations];
		double[] population_constraint_worst = new double[Global.number_of_populations];
		double overall_objective_avg = 0.0, overall_constraint_avg = 0.0;
		double overall_objective_var = 0.0, overall_constraint_var = 0.0;
		double overall_objective_best = g.objective_values[0][0], overall_objective_worst = g.objective_values[0][0];
		double overall_constraint_best = g.constraint_values[0][0], overall_constraint_worst = g.constraint_values[0][0];

		for(int i = 0; i < Global.number_of_populations; ++i)	// Compute population average, best, and worst statistics
		{
			for(int j = 0; j < Global.population_size; ++j)
			{
				overall_objective_avg += g.objective_values[i][j];
				overall_constraint_avg += g.constraint_values[i][j];
				// The best value is replaced when the candidate is better. The worst value is
				// replaced when the current worst beats the candidate, that is, when the candidate
				// is worse.
				if(g.betterFitness(g.objective_values[i][j], g.constraint_values[i][j],overall_objective_best, overall_constraint_best) == 1)
				{
					overall_objective_best = g.objective_values[i][j];
					overall_constraint_best = g.constraint_values[i][j];
				}
				if(g.betterFitness(overall_objective_worst, overall_constraint_worst,g.objective_values[i][j], g.constraint_values[i][j]) == 1)
				{
					overall_objective_worst = g.objective_values[i][j];
					overall_constraint_worst = g.constraint_values[i][j];
				}
			}
		}
		overall_objective_avg /= (double)(Global.number_of_populations*Global.population_size);
		overall_constraint_avg /= (double)(Global.number_of_populations*Global.population_size);
		for(int i = 0; i < Global.number_of_populations; ++i)
		{
			for(int j = 0; j < Global.population_size; ++j)
			{
				overall_objective_var += (g.objective_values[i][j]-overall_objective_avg)*(g.objective_values[i][j]-overall_objective_avg);
				overall_constraint_var += (g.constraint_values[i][j]-overall_constraint_avg)*(g.constraint_values[i][j]-overall_constraint_avg);
			}
		}
		overall_objective_var /= (double)(Global.number_of_populations*Global.population_size);
		overall_constraint_var /= (double)(Global.number_of_populations*Global.population_size);
		// Any zero or negative result is stored as exactly 0.0.
		if(overall_objective_var <= 0.0)
		{
			overall_objective_var = 0.0;
		}
		if(overall_constraint_var <= 0.0)
		{
			overall_constraint_var = 0.0;
		}

		for(int i = 0; i < Global.number_of_populations; ++i)
		{
			population_objective_avg[i] = 0.0;
			population_constraint_avg[i] = 0.0;
			population_objective_best[i] = g.objective_values[i][0];	
			population_constraint_best[i] = g.constraint_values[i][0];
			population_objective_worst[i] = g.objective_values[i][0];	
			population_constraint_worst[i] = g.constraint_values[i][0];
			for(int j = 0; j < Global.population_size; ++j)
			{
				population_objective_avg[i] += g.objective_values[i][j];
				population_constraint_avg[i] += g.constraint_values[i][j];
				if(g.betterFitness(g.objective_values[i][j], g.constraint_values[i][j], 
						population_objective_best[i], population_constraint_best[i]) == 1)
				{
					population_objective_best[i] = g.objective_values[i][j];
					population_constraint_best[i] = g.constraint_values[i][j];
				}
				if(g.betterFitness(population_objective_worst[i], population_constraint_worst[i], 
						g.objective_values[i][j], g.constraint_values[i][j]) == 1)
				{
					population_objective_worst[i] = g.objective_values[i][j];
					population_constraint_worst[i] = g.constraint_values[i][j];
				}
			}
			population_objective_avg[i] /= (double)Global.population_size;
			population_constraint_avg[i] /= (double)Global.population_size;
			population_objective_var[i]=0.0;
			population_constraint_var[i]=0.0;
			for(int j = 0; j < Global.population_size; ++j)
			{
				population_objective_var[i] += (g.objective_values[i][j]-population_objective_avg[i])*(g.objective_values[i][j]-population_objective_avg[i]);
				population_constraint_var[i] += (g.constraint_values[i][j]-population_constraint_avg[i])*(g.constraint_values[i][j]-population_constraint_avg[i]);
			}
			population_objective_var[i] /= (double)Global.population_size;
			population_constraint_var[i] /= (double)Global.population_size;
			if(population_objective_var[i] <= 0.0)
			{
				population_objective_var[i] = 0.0;
			}
			if(population_constraint_var[i] <= 0.0)
			{
				population_constraint_var[i] = 0.0;
			}
		}


		// Ratio of local-search evaluations to regular evaluations; with no regular evaluations
		// the division gives NaN or Infinity instead of throwing.
		double ls_f = (double)g.lsEvals / (double) g.number_of_evaluations; 
		int succ = 0;
		// Indices 22 and above reset reach to 1e-10, except 26; indices below 16 keep whatever
		// reach already held.
		if(Global.problem_index==16)
			reach=2.01;


		if(Global.problem_index==17)
			reach=7.7;


		if(Global.problem_index==18)
			reach=1.077;


		if(Global.problem_index==19)
			reach= 4.59;
		if(Global.problem_index==20)
			reach= -16.9;
		if(Global.problem_index==21)
			reach= 4.59;
		if(Global.problem_index>=22)
			reach=1e-10;
		// Integer division: with 12 parameters the added term is 2.
		if(Global.problem_index==26)
			reach=1e-10+Global.number_of_parameters/5;

		// Success needs both an objective below reach and a constraint below 1e-9.
		if(overall_objective_best < reach && overall_constraint_best < 1e-9)
			succ = 1;

		string += 	conf+""+alg+"\t"+Global.population_size+"\t"
		+Global.number_of_parameters+"\t"+Global.numOfD
		+"\t"+(g.lsEvals+g.number_of_evaluations)
		+"\t"+g.number_of_generations+"\t"+ls_f+"\t"+
		overall_objective_best+"\t"+overall_constraint_best+"\t"+g.number_of_evaluations+"\t"+succ;
		string+= "\n";



		//write in file.
		try
		{

			String clustering = "";
			if(Global.clusterConfig == 1) clustering = "_ONLY_C";
			if(Global.clusterConfig == 0) clustering = "_ONLY_D";
			if(Global.clusterConfig == 3) clustering = "_MIX_C";
			if(Global.clusterConfig == 2) clustering = "_MIX_D";


			// The file name includes the cluster count, so runs with different k go to separate
			// files.
			String fname = "testLI"+ "-CONDOM" +"_Prob_"+Global.problem_index+
			"_k="+Global.numOfClusters+clustering+".dat";
			File file = new File(fname);

			//if file doesnt exists, then create it
			if(!file.exists()){
				file.createNewFile();
			}

			FileWriter fileWritter = new FileWriter(file.getName(),true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();

			System.out.println("Done Writing!");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

}
