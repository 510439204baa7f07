package brineRel;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

/**
 * Per-variable Gaussian model for the continuous variables: mean, variance, optional covariance,
 * and a distribution multiplier and mean-shift (AMS) vector that adapt from generation to
 * generation.
 */
public class cModel {
	// Vectors etc.
	double[][] choleskyFactorsLowerTriangle; // Lower triangle matrix of Cholesky factors for sampling
	double[][] covarianceMatrices; // Covariance matrix used for sampling parameters
	double[][] aggregatedCovarianceMatrices; // Aggregated covariance matrix for covariance tree
	double[][] generationalCovarianceMatrices; // Covariance matrix estimated on current generation for covariance tree
	double[] amsVectors; // Difference between mean of the current generation and the mean of the previous generation
	double[] meanVectors; // Mean vector for the mean shift updates
	double[] meanVectorsPrevious; // Mean vector for the previous generation
	double[] meanVectorsPrevGen;
	double[] variance_vectors; // Variances for full Gaussian
	double[] generational_variance_vectors; // Generational Variances for full Gaussian
	double[] aggregated_variance_vectors; // Aggregated (with ETA_s) Variances for full Gaussian

	int cModelGenCount;

	// Extension cluster sizes
	int localSelectionSize; // Number of selection

	// Extension w
	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal; // For w interval
	int localOutOfBoundsDraws; // For w interval
	double localDistributionMultiplierIncrease;
	int noImprovementStretch; // To see if there is no improvement

	Population popSel;
	Configuration conf;

	int whichGen;

	boolean mixModel = false;

	public cModel(final Configuration configuration, final Population population, final int genCount) {
		popSel = population;
		conf = configuration;
		whichGen = genCount;
		System.out.println("Initializing cmodel to global gen " + whichGen);

		localSelectionSize = popSel.popSize;

		meanVectors = new double[popSel.cVars];
		meanVectorsPrevious = new double[popSel.cVars];
		meanVectorsPrevGen = new double[popSel.cVars];
		amsVectors = new double[popSel.cVars];

		covarianceMatrices = new double[popSel.cVars][popSel.cVars];
		aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];

		noImprovementStretch = 0;

		cModelGenCount = 0;

		variance_vectors = new double[popSel.cVars];

		aggregated_variance_vectors = new double[popSel.cVars];
		generational_variance_vectors = new double[popSel.cVars];
	}

	public void cModelUpdate(final Population newPop, final int newGenCount, final boolean isMixedSumbmodel) {
		popSel = newPop;
		whichGen = cModelGenCount;
		mixModel = isMixedSumbmodel;

		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
	}

	/*
	 * Computes the Cholesky decomposition required for sampling the normal distribution for continuous variables
	 */
	public void computeParametersForSampling() {
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars]; // Possibly not necessary to reallocate memory here everytime.

		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices, popSel.cVars);
	}

	/*
	 * Compute Cholesky decomposition for mixing matrix
	 */
	double[][] choleskyDecompositionJ(final double[][] matrix, final int n) {
		final Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);
		BlockRealMatrix rResult = new BlockRealMatrix(popSel.cVars, popSel.cVars);

		double[][] result;

		try {
			// Thresholds are 1e-15 relative symmetry and 1e-301 absolute positivity. Only the
			// non-positive-definite failure is caught below.
			final CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix, 1e-15, 1e-301); // use the commons-math algorithm
			rResult = new BlockRealMatrix(cd.getL().getData());
			result = rResult.getData();

			return result;
		}
		catch (final NonPositiveDefiniteMatrixException e) {
			result = new double[n][n]; // try to recover by supposing independence.
			// is a hack
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					// Fallback keeps only the diagonal standard deviations and drops all
					// correlations. For example, a variance of 4 gives 2. A negative diagonal
					// yields NaN.
					result[i][j] = (i != j) ? 0.0 : Math.sqrt(matrix[i][j]);
				}
			}

			return result;
		}
	}

	/*
	 * Estimates all parameters from the population of selected ones
	 */
	void estimateParameters() {
		// Must run first: the incremental branch reads the fresh means and generational variances.
		estimateParametersML();

		if (conf.isIncrementalAMaLGaM) {
			int i;

			// In the first generation or for a mixed submodel, the aggregate keeps no memory and
			// takes the current estimate.
			if ((this.whichGen == 0) || mixModel) {
				for (int k = 0; k < popSel.cVars; k++) {
					{
						aggregated_variance_vectors[k] = generational_variance_vectors[k];
					}
				}
			}
			else if (this.whichGen == 1) {
				for (int k = 0; k < popSel.cVars; k++) {
					amsVectors[k] = meanVectors[k] - meanVectorsPrevGen[k];
				}

				for (i = 0; i < popSel.cVars; i++) {
					{
						// Blends old and new variances with weight cETA_s. With cETA_s = 0.1, old
						// 4 and new 2, the result is 3.8.
						aggregated_variance_vectors[i] = ((1.0 - conf.cETA_s) * aggregated_variance_vectors[i])
								+ (conf.cETA_s * generational_variance_vectors[i]);
					}
				}
			}
			else {
				for (i = 0; i < popSel.cVars; i++) {
					{
						// Moving average
						amsVectors[i] = ((1.0 - conf.cETA_p) * amsVectors[i]) + (conf.cETA_p * (meanVectors[i] - meanVectorsPrevGen[i]));
					}
				}

				for (i = 0; i < popSel.cVars; i++) {
					{
						aggregated_variance_vectors[i] = ((1.0 - conf.cETA_s) * aggregated_variance_vectors[i])
								+ (conf.cETA_s * generational_variance_vectors[i]);
					}
				}
			}

			for (i = 0; i < popSel.cVars; i++) {
				{
					variance_vectors[i] = aggregated_variance_vectors[i];
				}
			}
		}
	}

	/*
	 * Estimates all Maximum-Likelihood parameters from the population of selected ones
	 */
	void estimateParametersML() {
		estimateMeanVectorML();

		estimateVarianceVectorML();
	}

	/*
	 * The ML estimate of the mean of a Gaussian is the sample mean, so the mean vectors of the population are taken.
	 */
	void estimateMeanVectorML() {
		// Generation 0 leaves meanVectorsPrevious at its initial zeros.
		if (this.whichGen > 0) {
			for (int i = 0; i < popSel.cVars; i++) {
				meanVectorsPrevious[i] = meanVectors[i];
			}
		}

		for (int i = 0; i < popSel.cVars; i++) {
			meanVectors[i] = 0;
			for (int j = 0; j < localSelectionSize; j++) {
				meanVectors[i] += popSel.popC[j][i];
			}
			// ML estimate: divides by the selection size, not size - 1. A size of 0 yields NaN.
			meanVectors[i] /= localSelectionSize;
		}

		// Extension
		// last best solution copy mean if improvement not found
		if (localDistributionMultiplier < 1.0) {
			// While the multiplier is below 1, the mean moves to the first selected row instead of
			// the sample average. The variance estimate then centres on that row.
			for (int i = 0; i < popSel.cVars; i++) {
				meanVectors[i] = popSel.popC[0][i];
			}
		}
	}

	public void initializeDistributionMultipliers() {
		localDistributionMultiplier = 1.0;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;

		// Extension w
		localDistributionMultiplierIncrease = 1.0 / conf.cDistributionMultiplierDecrease;
	}

	/*
	 * The ML estimate of the variance of Gaussian is the sample variance, so the variance vectors of the population
	 * are taken.
	 */
	void estimateVarianceVectorML() {
		// Incremental mode writes only the generational vector. Otherwise the result goes straight
		// to variance_vectors.
		for (int i = 0; i < popSel.cVars; i++) {
			if (conf.isIncrementalAMaLGaM) {
				generational_variance_vectors[i] = 0;
				for (int j = 0; j < localSelectionSize; j++) {
					generational_variance_vectors[i] += (popSel.popC[j][i] - meanVectors[i])
							* (popSel.popC[j][i] - meanVectors[i]);
				}
				generational_variance_vectors[i] /= localSelectionSize;
			}
			else {
				variance_vectors[i] = 0;
				for (int j = 0; j < localSelectionSize; j++) {
					variance_vectors[i] += (popSel.popC[j][i] - meanVectors[i])
							* (popSel.popC[j][i] - meanVectors[i]);
				}
				variance_vectors[i] /= localSelectionSize;
			}
		}
	}

	/*
	 * The ML estimate of the covariance of Gaussian is the sample covariance, so the sample covariance of the
	 * population is taken.
	 */
	void estimateCovarianceMatrixML() {
		int i, j, k;

		for (i = 0; i < popSel.cVars; i++) {
			// Only the upper triangle is summed. The loop below mirrors it, so the matrix is
			// symmetric by construction.
			for (j = i; j < popSel.cVars; j++) {
				generationalCovarianceMatrices[i][j] = 0;
				for (k = 0; k < localSelectionSize; k++) {
					generationalCovarianceMatrices[i][j] += (popSel.popC[k][i] - meanVectors[i])
							* (popSel.popC[k][j] - meanVectors[j]);
				}
				generationalCovarianceMatrices[i][j] /= localSelectionSize;
			}
		}
		// Fill in lower triangle of symmetric covariance matrix
		for (i = 0; i < popSel.cVars; i++) {
			for (j = 0; j < i; j++) {
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
			}
		}
	}

	/*
	 * Multiplies all univariate distributions variances with distribution multiplier
	 */
	void applyDistributionMultiplier() {
		for (int j = 0; j < popSel.cVars; j++) {
			// Scales in place, so each call compounds on the previous scaling.
			variance_vectors[j] *= localDistributionMultiplier;
		}
	}

	/*
	 * For continuous variables, a new solution is drawn from univariate normal distributions with the mean vector
	 * and the variance vector
	 */
	public double[] sampleNewSolution(final int[] fosSubsetIndexes, final AbstractProblem prob, final double[] parrentSolution, final boolean all) {
		int times_not_in_bounds;
		short ready = 0;
		final double[] cSolution = new double[popSel.cVars];
		times_not_in_bounds = -1;

		for (int i = 0; i < popSel.cVars; i++) {
			times_not_in_bounds = -1;
			// The loop below counts every draw as out of bounds, including the one that is
			// accepted, so this pre-decrement makes the counter hold only rejections. For example,
			// acceptance on the third draw gives -1 + 3 = 2.
			localOutOfBoundsDraws--; // Always undo last try
			do {
				times_not_in_bounds++;
				localSamplesDrawnFromNormal++;
				localOutOfBoundsDraws++;

				// Each variable is redrawn until it is in range. After 100 rejections for one
				// variable the process exits.
				if (times_not_in_bounds >= 100) {
					cSolution[i] = prob.getUserLowerRangeBound(i) + ((prob.getUserUpperRangeBound(i) - prob
							.getUserLowerRangeBound(i)) * StaticFunctions.rand.nextDouble());
					System.out.println("FAIL");
					System.exit(1);
				}
				else {
					cSolution[i] = StaticFunctions.random1DNormalParameterized(meanVectors[i], variance_vectors[i]);
				}
			}
			while (prob.isParameterInRangeBounds(cSolution[i], i) == 0);
		}

		// Only the FOS subset indices take sampled values; the other indices keep the parent's
		// values. When all is true, the fully sampled vector is returned instead.
		final double[] parrentClone = new double[popSel.cVars];
		for (int c = 0; c < popSel.cVars; c++) {
			parrentClone[c] = parrentSolution[c];
		}

		for (int c = 0; c < fosSubsetIndexes.length; c++) {
			parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
		}

		if (all) {
			return cSolution;
		}
		else {
			return parrentClone;
		}
	}

	/*
	 * For continuous variables, the AMS is applied to the generated solution.
	 */
	public double[] applyAMS(final int[] fosSubsetIndexes, final double[] solution, final AbstractProblem prob, final boolean all) {
		final double[] solutionAMS = new double[popSel.cVars];
		boolean outOfRange = true;
		double part_amount_of_AMS = 2.0;

		// The shift is tried at fractions 1, 0.5, 0.25, ... down to 2^-34 (35 tries). If every try
		// leaves a coordinate out of range, the input solution is returned unchanged.
		while (outOfRange && part_amount_of_AMS > 1e-10) {
			part_amount_of_AMS *= 0.5;
			outOfRange = false;
			if (all) {
				for (int k = 0; k < popSel.cVars; k++) {
					if (conf.isIncrementalAMaLGaM) {
						// The incremental mode uses the smoothed AMS vector, and the other mode
						// uses the raw mean difference. The subset branch below always uses
						// amsVectors.
						solutionAMS[k] = solution[k] + (part_amount_of_AMS * conf.cDeltaAMS * localDistributionMultiplier * amsVectors[k]);
					}
					else {
						solutionAMS[k] = solution[k]
								+ (part_amount_of_AMS * conf.cDeltaAMS * localDistributionMultiplier * (meanVectors[k] - meanVectorsPrevious[k]));
					}

					if (prob.isParameterInRangeBounds(solutionAMS[k], k) == 0) {
						outOfRange = true;
						break;
					}
				}
			}
			else {
				System.arraycopy(solution, 0, solutionAMS, 0, popSel.cVars);
				for (int k = 0; k < fosSubsetIndexes.length; k++) {
					solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]]
							+ (part_amount_of_AMS * conf.cDeltaAMS * localDistributionMultiplier * amsVectors[fosSubsetIndexes[k]]);

					if (prob.isParameterInRangeBounds(solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k]) == 0) {
						outOfRange = true;
						break;
					}
				}
			}
		}

		if (!outOfRange) {
			return solutionAMS;
		}
		else {
			return solution;
		}
	}



	public void finishUpdateEntireConModel(final Population newPop) {

		// Runs before meanVectorsPrevGen is overwritten. The next estimateParameters call uses
		// meanVectorsPrevGen as last generation's mean to form the AMS shift.
		adaptDistributionMultipliers(newPop);

		for (int sol = 0; sol < newPop.cVars; sol++) {
			meanVectorsPrevGen[sol] = meanVectors[sol];
		}
	}

	/*
	 * Adapts distribution multiplier of the local cluster based on the success of new/improved solutions
	 */
	public void adaptDistributionMultipliers(final Population mainPop) {
		/*
		 * Adapt distribution multipliers based on success
		 */
		short improvement;
		final double[] st_dev_ratio = new double[1];
		// If more than 90% of draws were rejected, the multiplier is halved. With no draws the
		// ratio is 0/0 = NaN, and no halving happens.
		if ((((double) localOutOfBoundsDraws) / localSamplesDrawnFromNormal) > 0.9) {
			localDistributionMultiplier *= 0.5;
		}
		improvement = generationalImprovementForOnePopulation(st_dev_ratio, mainPop);

		// On improvement the stall count resets and the multiplier is raised to at least 1. It
		// grows further only if the improving mean lies beyond cStDevRatioTreshold standard
		// deviations.
		if (improvement == 1) {
			noImprovementStretch = 0;
			if (localDistributionMultiplier < 1.0) {
				localDistributionMultiplier = 1.0;
			}
			if (st_dev_ratio[0] > conf.cStDevRatioTreshold) {
				localDistributionMultiplier *= localDistributionMultiplierIncrease;
			}
		}
		else
		{
			// Stalls are counted only while the multiplier is at most 1. A multiplier above 1
			// shrinks first, and it may go below 1 only after 25 stalled generations. Before that
			// it is clamped back to 1.
			if (localDistributionMultiplier <= 1.0) {
				noImprovementStretch++;
			}

			if ((localDistributionMultiplier > 1) || (noImprovementStretch >= 25)) { // This should hold with the effect that until no
				// progress is made for 25 generations the
				// distribution can become somewhere <1 or <<1 (shrinking)
				// But when the distribution has reached below 1, it should be
				// reset to 1.
				localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			}

			if ((noImprovementStretch < 25) && (localDistributionMultiplier < 1.0)) {
				localDistributionMultiplier = 1.0;
			}
		}
	}

	/*
	 * Only comparing the relevant part of information. Aimed to abstract from the size of the Population object.
	 */
	boolean betterFitness(final double objective_value_x, final double constraint_value_x, final double objective_value_y, final double constraint_value_y) {
		boolean result = false;

		if (constraint_value_x > 0) {
			if ((constraint_value_y > 0) && (constraint_value_x < constraint_value_y)) {
				result = true;
			}
		}
		else if (constraint_value_y > 0) {
			result = true;
		}
		else if (objective_value_x < objective_value_y) {
			result = true;
		}

		return result;
	}

	/*
	 * Examination whether the cluster in this new generation has found array solutions better than the ones used to
	 * build the model (from the previous generation). This method takes into account the selected solutions from the
	 * previous generation only.
	 */
	short generationalImprovementForOnePopulation(final double[] st_dev_ratio, final Population newPop) {
		int index_best_selected = 0;

		index_best_selected = popSel.getBestSolutionConstraintDomination();

		// Examination of the selected solutions as reference point
		final double[] average_parameters_of_improvements = new double[popSel.cVars];
		for (int i = 0; i < popSel.cVars; i++) {
			average_parameters_of_improvements[i] = 0.0;
		}
		final int index_best_population = newPop.getBestSolutionConstraintDomination();
		int number_of_improvements = 0;

		for (int i = 0; i < newPop.popSize; i++) {
			if (betterFitness(newPop.objectiveValues[i], newPop.constraintValues[i], popSel.objectiveValues[index_best_selected], popSel.constraintValues[index_best_selected])) // something better has been found
			{
				number_of_improvements++;
				// Loops to conf.numCvars over an array sized popSel.cVars, so numCvars must not
				// exceed cVars.
				for (int j = 0; j < conf.numCvars; j++) {
					average_parameters_of_improvements[j] += newPop.popC[i][j];
				}
			}
		}
		st_dev_ratio[0] = 0.0;
		if (number_of_improvements > 0) {
			for (int i = 0; i < conf.numCvars; i++) {
				average_parameters_of_improvements[i] /= number_of_improvements;
			}
			st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
		}

		// No change of the best objective value counts as no improvement
		if (Math.abs(popSel.objectiveValues[index_best_selected] - newPop.objectiveValues[index_best_population]) == 0.0)
		{
			return 0;
		}
		else {
			return 1;
		}
	}

	/*
	 * This is a utility method that determines whether the distribution multiplier can be increased.
	 */
	double getStDevRatio(final double[] parameters) {
		double result = 0, difference, ratio;
		for (int i = 0; i < popSel.cVars; i++) {
			if (variance_vectors[i] > 0.0) {
				difference = parameters[i] - meanVectors[i];
				ratio = Math.abs(difference) / Math.sqrt(variance_vectors[i]);

				if (ratio > result) {
					result = ratio;
				}
			}
		}

		return result;
	}

	/**
	 * Computes z = L^-1 (x - mean) with the Cholesky factor and returns max |z|.
	 * computeParametersForSampling must have run first. An inversion failure exits the process.
	 */
	double getStDevRatioCOV(final double[] parameters) {
		double[][] inverse = new double[popSel.cVars][popSel.cVars];

		RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);

		try {
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		}
		catch (final Exception e) {
			System.out.println("Attempted singular matrix inverse!: " + e.toString());
			System.out.println(inv.toString());
			return 0.0;
		}

		inverse = inv.getData();

		final double[] x_min_mu = new double[popSel.cVars];
		int i;

		for (i = 0; i < popSel.cVars; i++) {
			x_min_mu[i] = parameters[i] - meanVectors[i];
		}

		final double[] z = StaticFunctions.matrixVectorMultiplication(inverse, x_min_mu, popSel.cVars, popSel.cVars);

		double result = 0;

		for (i = 0; i < popSel.cVars; i++) {
			if (Math.abs(z[i]) > result) {
				result = Math.abs(z[i]);
			}
		}

		return result;
	}
}
