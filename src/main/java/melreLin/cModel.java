/*
 * Keeps a Gaussian model of the continuous variables. Means and covariances are estimated from the
 * selected population and blended with earlier generations, then factored by Cholesky and sampled
 * to make new solutions. computeParametersForSampling reads covarianceMatrices, so it must run
 * after estimateParameters and after any applyDistributionMultiplier, and before sampleNewSolution
 * or getStDevRatio. finishUpdateEntireConModel adapts the scale multiplier from the out-of-bounds
 * count and from improvement, then stores the mean for the next generation's shift vector.
 * initializeDistributionMultipliers sets the multiplier and its growth factor.
 */
package melreLin;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

public class cModel {

	/**
	 * Lower factor L of covarianceMatrices; it stays null until computeParametersForSampling runs.
	 */
	double[][] choleskyFactorsLowerTriangle;
	double[][] covarianceMatrices;
	/**
	 * Running blend of per-generation covariances that persists across generations; it is reset
	 * only in generation 0.
	 */
	double[][] aggregatedCovarianceMatrices;
	double[][] generationalCovarianceMatrices;

	/**
	 * Smoothed shift of the mean between generations, used by applyAMS to push solutions along the
	 * recent direction of travel.
	 */
	double[] amsVectors;
	double[] meanVectors;
	double[] meanVectorsPrevious;
	/**
	 * Mean saved at the end of the previous generation by finishUpdateEntireConModel.
	 */
	double[] meanVectorsPrevGen;

	/**
	 * Fixed at construction; all estimates average over the first localSelectionSize rows of popC.
	 */
	int localSelectionSize;
	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;
	/**
	 * Counts consecutive non-improving generations while the multiplier is at most 1; at 20 the
	 * multiplier is allowed to shrink below 1.
	 */
	int noImprovementStretch;

	Population popSel;
	Configuration conf;
	int whichGen;

	// Constructor
	//
	public cModel(Configuration configuration, Population population, int genCount) {
		popSel = population;
		conf = configuration;
		whichGen = genCount;
		localSelectionSize = popSel.popSize;
		meanVectors = new double[popSel.cVars];
		meanVectorsPrevious = new double[popSel.cVars];
		meanVectorsPrevGen = new double[popSel.cVars];
		amsVectors = new double[popSel.cVars];
		covarianceMatrices = new double[popSel.cVars][popSel.cVars];
		aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		noImprovementStretch=0;
	}

	// Update the population and generation
	//
	public void cModelUpdate(Population newPop, int newGenCount) {
		// Only the population and generation change; the accumulated means, covariances and
		// multipliers carry over.
		popSel = newPop;
		whichGen = newGenCount;
	}
	
	// Prepare the model for sampling
	//
	public void computeParametersForSampling() {
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
		// Compute Cholesky factors (lower triangular) of the covariance matrix
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(
				covarianceMatrices, popSel.cVars);
	}

	// THIS DECOMPOSITION ONLY WORKS FOR SYMMETRIC, POSITIVE DEFINITE MATRICES.
	// Otherwise only the square roots of the diagonal are used.
	//
	double[][] choleskyDecompositionJ(double[][] matrix, int n) {
		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);
		Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();
		double[][] result;
		try {

			// The relative symmetry threshold is 1e-15 and the absolute positivity threshold is
			// 1e-301.
			CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix,1.e-15,1.e-301);
			rResult = new Array2DRowRealMatrix(cd.getL().getData(), false); // Get the lower
			// triangular
			// matrix
			result = rResult.getData();
		} catch (NonPositiveDefiniteMatrixException e) {
			// Fallback keeps only the square roots of the diagonal, so variances 4 and 9 give
			// factors 2 and 3 and all correlations are dropped.
			result = new double[n][n];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					if (i != j) {
						result[i][j] = 0;
					} else {
						result[i][j] = Math.sqrt(matrix[i][j]);
					}
				}
			}
		}
		return result;
	}

	// Parameter Estimation
	//
	void estimateParameters() {
		estimateParametersML();

		// In generation 0 the aggregate starts as just the diagonal of this generation's
		// covariance.
		if (whichGen == 0) {
			for (int row = 0; row < popSel.cVars; row++) {
				for (int j = 0; j < popSel.cVars; j++) {
					aggregatedCovarianceMatrices[row][j] = generationalCovarianceMatrices[row][j];
					if (row != j) {
						aggregatedCovarianceMatrices[row][j] = 0;
					}
				}
			}
		} else {
			if (whichGen == 1) {
				for (int row = 0; row < popSel.cVars; row++) {
					amsVectors[row] = meanVectors[row]
							- meanVectorsPrevGen[row];
				}
			} else {
				// Exponential smoothing: with cETA_p 0.5, an old vector entry of 2 and a new shift
				// of 4 give 3.
				for (int i = 0; i < popSel.cVars; i++) {
					amsVectors[i] = (1 - (conf.cETA_p)) * amsVectors[i]
							+ (conf.cETA_p)
							* (meanVectors[i] - meanVectorsPrevGen[i]);
				}
			}
			// The covariance is blended with weight cETA_s on the new generation.
			for (int i = 0; i < popSel.cVars; i++) {
				for (int j = 0; j < popSel.cVars; j++) {
					aggregatedCovarianceMatrices[i][j] = (1 - (conf.cETA_s))
							* aggregatedCovarianceMatrices[i][j]
							+ (conf.cETA_s)
							* generationalCovarianceMatrices[i][j];
				}
			}
		}
		
		// The aggregate is copied so that applyDistributionMultiplier scales only the working
		// matrix and not the history.
		for (int i = 0; i < popSel.cVars; i++) {
			for (int j = 0; j < popSel.cVars; j++) {
				covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
			}
		}
	}

	// ML Estimation

	// Estimate Parameters
	//
	void estimateParametersML() { 
		estimateMeanVectorML();
		estimateCovarianceMatrixML();
	}

	// Estimate the mean vector
	//
	void estimateMeanVectorML() { // ML Estimation of univariate normal
		// distribution
		if (whichGen > 0) {
			// The old mean is kept before it is overwritten.
			for (int i = 0; i < popSel.cVars; i++) {
				meanVectorsPrevious[i] = meanVectors[i];
			}
		}
		for (int i = 0; i < popSel.cVars; i++) {
			meanVectors[i] = 0.0;
			for (int j = 0; j < localSelectionSize; j++) {
				meanVectors[i] += popSel.popC[j][i];
			}
			meanVectors[i] /= ((double) localSelectionSize);
		}
		// When the multiplier has dropped below 1, the mean is taken from row 0 instead of the
		// average.
		if (localDistributionMultiplier < 1.0) {
			for (int i = 0; i < popSel.cVars; i++) {
				meanVectors[i] = popSel.popC[0][i];
			}
		}
	}

	// Initialize calculation multipliers
	//
	public void initializeDistributionMultipliers() {
		localDistributionMultiplier = 1.0;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		// The growth factor is the reciprocal of the decrease, so a decrease of 0.9 gives about
		// 1.111.
		localDistributionMultiplierIncrease = 1.0
				/ (conf.cDistributionMultiplierDecrease);
	}

	// ML Estimation: estimation of covariance matrix
	// 
	void estimateCovarianceMatrixML() { 
		// Only the upper triangle is computed. Dividing by N, not N-1, gives the
		// maximum-likelihood estimate.
		for (int i = 0; i < popSel.cVars; i++) {// ML estimation of covariance
			// matrix
			for (int j = i; j < popSel.cVars; j++) {
				generationalCovarianceMatrices[i][j] = 0.0;
				for (int k = 0; k < localSelectionSize; k++) {
					generationalCovarianceMatrices[i][j] += (popSel.popC[k][i] - meanVectors[i])
							* (popSel.popC[k][j] - meanVectors[j]);
				}
				generationalCovarianceMatrices[i][j] /= ((double) localSelectionSize);
			}
		}
		for (int i = 0; i < popSel.cVars; i++) {// Symmetrize
			for (int j = 0; j < i; j++) {
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
			}
		}
	}

	// Apply Distribution Multiplier
	//
	void applyDistributionMultiplier() {
		// Every entry is scaled, so standard deviations scale by the square root: a multiplier of
		// 4 doubles them.
		for (int j = 0; j < popSel.cVars; j++) {
			for (int k = 0; k < popSel.cVars; k++) {
				covarianceMatrices[j][k] *= localDistributionMultiplier;
			}
		}
	}

	// Sample new solution
	//
	public double[] sampleNewSolution(int[] fosSubsetIndexes,
			AbstractProblem prob, double[] parrentSolution, boolean all) {
		double[] cSolution = new double[popSel.cVars];

		// Starts at -1 so that the first pass increments it to 0.
		int times_not_in_bounds = -1;
		short ready = 0;

		do {
			// From the hundredth pass on, each variable is drawn uniformly within its user bounds,
			// so the loop still ends when normal draws keep landing outside.
			if (++times_not_in_bounds >= 100) {// Apply repair mechanism after
												// 100 tried
				// samples
				for (int idx = 0; idx < popSel.cVars; idx++) {// Randomly
					// generated
					// parameter is
					// inside
					// bounds
					cSolution[idx] = prob.getUserLowerRangeBound(idx)
							+ (prob.getUserUpperRangeBound(idx) - prob
									.getUserLowerRangeBound(idx))
							* StaticFunctions.rand.nextDouble();
				}
			} else
			// Everything is fine
			{

				localSamplesDrawnFromNormal++;
				double[] z = new double[popSel.cVars];
				for (int i = 0; i < popSel.cVars; i++)// z=N(0,I) standard
														// normal vector
				{
					z[i] = StaticFunctions.random1DNormalUnit();
				}
				// x = L z + mean is distributed as N(mean, L Lᵀ).
				cSolution = StaticFunctions.matrixVectorMultiplication(
						choleskyFactorsLowerTriangle, z, popSel.cVars,
						popSel.cVars);// Apply transformation to new solution

				for (int i = 0; i < popSel.cVars; i++) {
					cSolution[i] += meanVectors[i];// Add mean vector
				}
			}
			ready = 1;
			for (int i = 0; i < popSel.cVars; i++) {
				if (prob.isParameterInRangeBounds(cSolution[i], i) == 0) {
					ready = 0;
					break;
				}
			}
			// Only rejected normal draws are counted, which keeps the rejection ratio used in
			// adaptDistributionMultipliers at most 1.
			if (ready == 0 && times_not_in_bounds < 100) {
				localOutOfBoundsDraws++;
			}
		} while (ready == 0);

		// Only the subset indexes take sampled values; every other variable keeps the parent's
		// value.
		double[] parrentClone = new double[popSel.cVars];
		for (int c = 0; c < popSel.cVars; c++) {
			parrentClone[c] = parrentSolution[c];
		}
		for (int c = 0; c < fosSubsetIndexes.length; c++) {
			parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
		}
		if (all) {
			return cSolution;
		} else {
			return parrentClone;
		}
	}

	// Apply Adaptive Movement Step
	//
	public double[] applyAMS(int[] fosSubsetIndexes, double[] solution,
			AbstractProblem prob, boolean all) {
		// Tries step scales 1, 0.5, 0.25 and so on, until every moved entry is within bounds or
		// the scale falls to 1e-10 or below. If no step fits, the input is returned unchanged.
		double[] solutionAMS = solution.clone();
		int outOfRange = 1;
		double shrinkFactor = 2;
		while (outOfRange == 1 && shrinkFactor > 1.e-10) {
			shrinkFactor = shrinkFactor * 0.5;
			outOfRange = 0;

			if (all) {
				for (int k = 0; k < popSel.cVars; k++) {
					solutionAMS[k] = solution[k] + shrinkFactor
							* conf.cDeltaAMS * localDistributionMultiplier
							* amsVectors[k];

					if (prob.isParameterInRangeBounds(solutionAMS[k], k) == 0) {
						outOfRange = 1;
						break;
					}
				}
			} else {
				for (int k = 0; k < fosSubsetIndexes.length; k++) {
					solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]]
							+ shrinkFactor
							* conf.cDeltaAMS
							* localDistributionMultiplier
							* amsVectors[fosSubsetIndexes[k]];

					if (prob.isParameterInRangeBounds(
							solutionAMS[fosSubsetIndexes[k]],
							fosSubsetIndexes[k]) == 0) {
						outOfRange = 1;
						break;
					}
				}
			}
		}
		if (outOfRange == 0) // Everything is fine
			return solutionAMS;
		else
			return solution;
	}

	// Update all parameters
	//
	public void finishUpdateEntireConModel(Population mainPop) {
		// The multiplier is adapted first; the current mean then becomes the previous mean for the
		// next shift vector.
		adaptDistributionMultipliers(mainPop);
		for (int sol = 0; sol < mainPop.cVars; sol++) {
			meanVectorsPrevGen[sol] = meanVectors[sol];
		}
	}

	// Adapt Distribution Multipliers
	//
	public void adaptDistributionMultipliers(Population mainPop) {
		double[] st_dev_ratio = new double[1];
		short improvement;
		// Rejections are counted only for normal draws, so with no draws the ratio is NaN and the
		// comparison is false.
		if ((((double) localOutOfBoundsDraws) / localSamplesDrawnFromNormal) > 0.9)// 90%
			// of
			// all
			// sampled
			// solutions
			// were
			// out
			// of
			// bounds
		{
			// Reduce distribution multiplier
			localDistributionMultiplier *= 0.5;
		}
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		// Extend the distribution multiplier if the improvements exhibit
		// normal distribution with high standard deviation
		improvement = generationalImprovementForOnePopulation(st_dev_ratio,
				mainPop);
		// On improvement the multiplier is raised to at least 1 and grows further when the
		// improvement lies far from the mean.
		if (improvement == 1) {
			noImprovementStretch = 0;
			if (localDistributionMultiplier < 1.0) {// stretch the area under
				// the pdf to be wide
				// enough
				localDistributionMultiplier = 1.0;
			}
			if (st_dev_ratio[0] > conf.cStDevRatioTreshold) {
				localDistributionMultiplier *= localDistributionMultiplierIncrease;
			}
		} else {
			// Without improvement, a multiplier above 1 shrinks each generation. At or below 1 it
			// stays at 1 until 20 stalls; then it may fall, for example 1 to 0.9 with a decrease
			// of 0.9.
			if (localDistributionMultiplier <= 1.0)
				noImprovementStretch++;
			if (localDistributionMultiplier > 1.0
					|| noImprovementStretch >= 20)
				localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			if (noImprovementStretch < 20 && localDistributionMultiplier < 1.0)
				localDistributionMultiplier = 1.0;
		}
	}

	/**
	 * Averages the mainPop members whose objective is strictly greater than the selected best. It
	 * returns 1 whenever the two best objective values differ at all, and 0 when they are equal.
	 */
	short generationalImprovementForOnePopulation(double[] st_dev_ratio,
			Population mainPop) {
		int index_best_selected = 0;
		index_best_selected = popSel.getBestObjectiveSolution();

		double[] average_parameters_of_improvements = new double[popSel.cVars];
		for (int i = 0; i < popSel.cVars; i++) {
			average_parameters_of_improvements[i] = 0.0;
		}
		int index_best_population = mainPop.getBestObjectiveSolution();
		int number_of_improvements = 0;
		for (int i = 0; i < mainPop.popSize; i++) {
			if (mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected]) {
				number_of_improvements++;
				for (int j = 0; j < conf.numCvars; j++) {
					average_parameters_of_improvements[j] += mainPop.popC[i][j];
				}
			}
		}
		// The ratio stays 0 when no member qualifies.
		st_dev_ratio[0] = 0.0;
		if (number_of_improvements > 0) {
			for (int i = 0; i < conf.numCvars; i++) {
				average_parameters_of_improvements[i] /= ((double) number_of_improvements);
			}
			st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
		}
		if (Math.abs(popSel.objectiveValues[index_best_selected]
				- mainPop.objectiveValues[index_best_population]) == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Inverts L by SVD and maps the average minus the mean into standard-normal coordinates, then
	 * returns the largest absolute coordinate. For example, L = diag(2,3) and a difference of
	 * (4,-3) give z = (2,-1) and a ratio of 2.
	 */
	double getStDevRatio(double[] parameters) {
		double[][] inverse;
		int i;

		inverse = new double[popSel.cVars][popSel.cVars];

		RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);
		try {
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		} catch (Exception e) {
			System.out.println(new StringBuilder(
					"Attempted singular matrix inverse!: ").append(e.toString())
					.toString());
			System.out.println(inv.toString());
			return 0.0;
		}
		inverse = inv.getData();

		double[] x_min_mu = new double[popSel.cVars];
		for (i = 0; i < popSel.cVars; i++)
			x_min_mu[i] = parameters[i] - meanVectors[i];

		double[] z = StaticFunctions.matrixVectorMultiplication(inverse,
				x_min_mu, popSel.cVars, popSel.cVars);
		double result = 0;
		int index;
		for (index = 0; index < popSel.cVars; index++) {
			if (Math.abs(z[index]) > result)
				result = Math.abs(z[index]);
		}
		return result;
	}
}
