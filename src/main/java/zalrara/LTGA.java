package zalrara;

import java.util.Random;

/**
 * Linkage Tree Genetic Algorithm over the discrete (0/1) variables of a problem, driven step by
 * step by Generation: the continuous values of each solution stay fixed in contVars while its
 * bits are mixed. Solutions are minimised; a feasible solution beats an infeasible one, and
 * between two infeasible ones the smaller constraint value wins.
 */
public class LTGA {

	Problem problem;

	/* Settings, as interpretCommandLine reads them. */
	boolean use_vtr;
	int problem_index;
	int number_of_parameters;
	int population_size;
	int offspring_size;
	long maximum_number_of_evaluations;
	double vtr;
	double fitness_variance_tolerance;

	/* Populations of bit strings [solution][variable] and their values. */
	boolean[][] population;
	boolean[][] offspring;
	boolean[][] selection;
	double[] objective_values;
	double[] constraint_values;
	double[] objective_values_offspring;
	double[] constraint_values_offspring;
	/* Continuous values of each solution, used when it is evaluated. */
	double[][] contVars;

	/* Pairwise mutual information over nVars binary variables; the diagonal holds the entropies. */
	double[][] MI_big_matrix;

	/* Linkage tree over the discrete variables: singletons first, the whole set last. */
	int[][] linkage_tree;

	int number_of_evaluations;
	int number_of_pureD_evaluations;
	boolean at_least_one_solution_improved;
	Random prng;

	boolean[] best_so_far_solution;
	double best_so_far_objective_value;
	double best_so_far_constraint_value;

	public LTGA( Problem problem ) {
		this.problem = problem;
		prng = new Random();
	}

	/**
	 * Reads the LTGA's own settings: optional "-r" (stop at the value to reach), then problem
	 * index, number of discrete variables, population size, maximum evaluations, value to reach
	 * and fitness-variance tolerance.
	 */
	public void interpretCommandLine( String[] args ) {
		int i = 0;
		use_vtr = false;
		while( i < args.length && args[i].equals( "-r" ) ) {
			use_vtr = true;
			i++;
		}
		problem_index = Integer.parseInt( args[i] );
		number_of_parameters = Integer.parseInt( args[i + 1] );
		population_size = Integer.parseInt( args[i + 2] );
		maximum_number_of_evaluations = Long.parseLong( args[i + 3] );
		vtr = Double.parseDouble( args[i + 4] );
		fitness_variance_tolerance = Double.parseDouble( args[i + 5] );
		offspring_size = population_size;
	}

	/**
	 * Takes the population over from Generation: disc holds the 0/1 values, obj and con their
	 * objective and constraint values, cont the continuous values of each solution.
	 */
	public void initialize( Problem problem, double[][] cont, int[][] disc, double[] obj, double[] con ) {
		this.problem = problem;
		population = new boolean[population_size][number_of_parameters];
		offspring = new boolean[offspring_size][number_of_parameters];
		selection = new boolean[population_size][number_of_parameters];
		objective_values = new double[population_size];
		constraint_values = new double[population_size];
		objective_values_offspring = new double[offspring_size];
		constraint_values_offspring = new double[offspring_size];
		for( int i = 0; i < population_size; i++ ) {
			for( int j = 0; j < number_of_parameters; j++ ) {
				population[i][j] = disc[i][j] == 1;
				offspring[i][j] = population[i][j];
			}
			objective_values[i] = obj[i];
			constraint_values[i] = con[i];
			objective_values_offspring[i] = obj[i];
			constraint_values_offspring[i] = con[i];
		}
		contVars = cont;
		number_of_evaluations = 0;
		number_of_pureD_evaluations = 0;
		best_so_far_solution = null;
	}

	public void determineBestSoFarSolution() {
		for( int i = 0; i < population_size; i++ ) {
			if( best_so_far_solution == null || Generation.betterFitness( objective_values[i], constraint_values[i], best_so_far_objective_value, best_so_far_constraint_value ) == 1 ) {
				best_so_far_solution = population[i].clone();
				best_so_far_objective_value = objective_values[i];
				best_so_far_constraint_value = constraint_values[i];
			}
		}
	}

	/* Binary tournaments over the population fill the selection with population_size solutions. */
	public void selectForLearningStructure() {
		for( int i = 0; i < population_size; i++ ) {
			int a = prng.nextInt( population_size );
			int b = prng.nextInt( population_size );
			int winner = Generation.betterFitness( objective_values[b], constraint_values[b], objective_values[a], constraint_values[a] ) == 1 ? b : a;
			selection[i] = population[winner].clone();
		}
	}

	/* Learns the linkage tree of the discrete variables from the selection. */
	public void estimateParameters() {
		estimateAllParameters( number_of_parameters, selection );
		int n = number_of_parameters;
		double[][] similarity = new double[n][n];
		for( int i = 0; i < n; i++ )
			for( int j = 0; j < n; j++ )
				similarity[i][j] = MI_big_matrix[i][j];

		linkage_tree = new int[2 * n - 1][];
		int[][] clusters = new int[n][];
		for( int i = 0; i < n; i++ ) {
			clusters[i] = new int[] { i };
			linkage_tree[i] = clusters[i];
		}
		/* Average linkage: merge the two clusters of highest mean mutual information. */
		int active = n;
		for( int merge = n; merge < 2 * n - 1; merge++ ) {
			int a = -1, b = -1;
			for( int i = 0; i < active; i++ )
				for( int j = i + 1; j < active; j++ )
					if( a < 0 || similarity[i][j] > similarity[a][b] ) {
						a = i;
						b = j;
					}
			int[] joined = new int[clusters[a].length + clusters[b].length];
			System.arraycopy( clusters[a], 0, joined, 0, clusters[a].length );
			System.arraycopy( clusters[b], 0, joined, clusters[a].length, clusters[b].length );
			for( int k = 0; k < active; k++ ) {
				similarity[a][k] = ( clusters[a].length * similarity[a][k] + clusters[b].length * similarity[b][k] ) / joined.length;
				similarity[k][a] = similarity[a][k];
			}
			clusters[a] = joined;
			linkage_tree[merge] = joined;
			/* The last active cluster takes the place of b. */
			active--;
			clusters[b] = clusters[active];
			for( int k = 0; k < active; k++ ) {
				similarity[b][k] = similarity[active][k];
				similarity[k][b] = similarity[k][active];
			}
		}
	}

	/**
	 * Pairwise mutual information of the nVars columns of binPop into MI_big_matrix, with the
	 * single entropies on its diagonal.
	 */
	public void estimateAllParameters( int nVars, boolean[][] binPop ) {
		MI_big_matrix = new double[nVars][nVars];
		double rows = binPop.length;
		for( int i = 0; i < nVars; i++ ) {
			double ones = 0;
			for( boolean[] solution : binPop )
				if( solution[i] )
					ones++;
			MI_big_matrix[i][i] = entropy( new double[] { ones / rows, 1 - ones / rows } );
		}
		for( int i = 0; i < nVars; i++ )
			for( int j = i + 1; j < nVars; j++ ) {
				double[] joint = new double[4];
				for( boolean[] solution : binPop )
					joint[( solution[i] ? 2 : 0 ) + ( solution[j] ? 1 : 0 )] += 1 / rows;
				MI_big_matrix[i][j] = MI_big_matrix[i][i] + MI_big_matrix[j][j] - entropy( joint );
				MI_big_matrix[j][i] = MI_big_matrix[i][j];
			}
	}

	double entropy( double[] probabilities ) {
		double result = 0;
		for( double p : probabilities )
			if( p > 0.0 )
				result += -p * log2( p );
		return result;
	}

	/**
	 * Gene-pool mixing of solution which: each subset of the linkage tree, the whole set aside,
	 * takes the bits of a random donor, and the change is kept when it is not worse. Writes the
	 * final objective and constraint values into obj[0] and con[0].
	 */
	public boolean[] generateNewSolution( int which, double[] obj, double[] con ) {
		boolean[] result = population[which].clone();
		obj[0] = objective_values[which];
		con[0] = constraint_values[which];
		int[] bits = new int[number_of_parameters];
		for( int s = linkage_tree.length - 2; s >= 0; s-- ) {
			boolean[] backup = result.clone();
			int donor = prng.nextInt( population_size );
			boolean changed = false;
			for( int index : linkage_tree[s] ) {
				changed |= result[index] != population[donor][index];
				result[index] = population[donor][index];
			}
			if( !changed )
				continue;
			for( int j = 0; j < number_of_parameters; j++ )
				bits[j] = result[j] ? 1 : 0;
			problem.quicksetDiscreteVars( bits );
			double newObj = problem.installedProblemEvaluation( contVars[which] );
			double newCon = problem.specificProblemConstraints( contVars[which] );
			if( problem.usePenaltyFunction ) {
				newObj += newCon;
				newCon = 0.0;
			}
			number_of_evaluations++;
			number_of_pureD_evaluations++;
			if( betterGCFitness( obj[0], con[0], newObj, newCon, which ) )
				result = backup;
			else {
				if( betterGCFitness( newObj, newCon, obj[0], con[0], which ) )
					at_least_one_solution_improved = true;
				obj[0] = newObj;
				con[0] = newCon;
			}
		}
		return result;
	}

	/* The offspring replace the population. */
	public void selectFinalSurvivors() {
		for( int i = 0; i < population_size; i++ ) {
			population[i] = offspring[i].clone();
			objective_values[i] = objective_values_offspring[i];
			constraint_values[i] = constraint_values_offspring[i];
		}
	}

	/* True when (obj, con) is strictly better than (objOld, conOld); which names the solution. */
	public boolean betterGCFitness( double obj, double con, double objOld, double conOld, int which ) {
		return Generation.betterFitness( obj, con, objOld, conOld ) == 1;
	}

	static final double LOG_TWO = Math.log( 2.0 );

	public double log2( double x ) {
		return Math.log( x ) / LOG_TWO;
	}
}
