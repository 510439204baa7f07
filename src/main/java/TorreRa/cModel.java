/*
 * Fits a multivariate normal distribution to a selected population of continuous vectors and
 * samples new vectors from it within the problem's range bounds. Each generation,
 * estimateParameters computes the mean and the maximum-likelihood covariance, blends that
 * covariance with earlier generations, and tracks a smoothed shift of the mean.
 * applyDistributionMultiplier can then scale the working covariance, and
 * computeParametersForSampling must factor it before sampleNewSolution or getStDevRatio are used.
 * applyAMS pushes a solution along the mean shift. finishUpdateEntireConModel adapts the
 * distribution multiplier from the out-of-bounds rate and from improvement, then records this
 * generation's mean for the next shift.
 */
package TorreRa;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

public class cModel {
	
	/**
	 * Lower-triangular L with covarianceMatrices = L*L^T; it is null until
	 * computeParametersForSampling runs, and both sampleNewSolution and getStDevRatio read it.
	 */
	double[][] choleskyFactorsLowerTriangle;
	/**
	 * covarianceMatrices is the working copy that the distribution multiplier may scale;
	 * aggregatedCovarianceMatrices keeps the unscaled blend across generations, so scaling never
	 * feeds into later smoothing.
	 */
	double[][] covarianceMatrices, aggregatedCovarianceMatrices;

	/**
	 * Maximum-likelihood covariance of the current selection only, rebuilt on each
	 * estimateParameters call.
	 */
	double[][] generationalCovarianceMatrices;
	
	
	
	/**
	 * Smoothed per-variable shift of the mean between consecutive generations, used by applyAMS.
	 */
	double[] amsVectors;
	double[] meanVectors;
	double[] meanVectorsPrevious;
	/**
	 * Mean of the previous generation, copied in finishUpdateEntireConModel; it is all zeros until
	 * that method first runs.
	 */
	double[] meanVectorsPrevGen;
	
	/* distribution multiplier variables */
	int localSelectionSize;
	/**
	 * Scales both the covariance and the applyAMS step; it stays 0 until
	 * initializeDistributionMultipliers sets it to 1.
	 */
	double localDistributionMultiplier;
	/**
	 * Normal draws, and the out-of-bounds failures among them, since the last
	 * adaptDistributionMultipliers call, which resets both.
	 */
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;	
	/**
	 * Consecutive non-improving generations, counted only while the multiplier is at most 1;
	 * reaching 20 lets the multiplier drop below 1.
	 */
	int noImprovementStretch;

	Population popSel;
	Configuration conf;
	int whichGen;
	public cModel(Configuration configuration, Population population, int genCount){
		popSel = population;
		conf = configuration;
		whichGen = genCount;
		
		// Fixed from the first population; cModelUpdate does not change it, so later selections
		// are read only up to this many rows.
		localSelectionSize = popSel.popSize;
		meanVectors = new double[popSel.cVars];
		meanVectorsPrevious = new double[popSel.cVars];
		meanVectorsPrevGen = new double[popSel.cVars];
		amsVectors = new double[popSel.cVars];
		
		covarianceMatrices = new double[popSel.cVars][popSel.cVars];
		aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];

		generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		noImprovementStretch = 0;
	}
	
	/**
	 * Swaps in the next selection and generation number while keeping all estimates and
	 * multipliers.
	 */
	public void cModelUpdate(Population newPop, int newGenCount){
		popSel = newPop;
		whichGen = newGenCount;
	}
	
	public void computeParametersForSampling(){
      
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
		
		// Factors the working covariance, so any multiplier scaling must already be applied for
		// the samples to reflect it.
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices, popSel.cVars);
	}
	
	// OPERATION: A = L*L^T, Decomposition of matrix A into matrix L
	double[][] choleskyDecompositionJ(double AMatrix[][], int size) {
		RealMatrix rResult;
		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(AMatrix);
		if (conf.numDvars < 80){
			rResult = new Array2DRowRealMatrix();
		}else{
			rResult = new BlockRealMatrix(popSel.cVars,popSel.cVars);
		}
		double[][] result;
		try {
			// Uses a relative symmetry threshold of 1e-15 and an absolute positivity threshold of
			// 1e-301; a pivot at or below the latter raises NonPositiveDefiniteMatrixException.
			CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix, 1e-15, 1e-301);
			if (conf.numDvars < 80){
				rResult = cd.getL();
			}else{
				rResult = cd.getL();
			}
			
			result = rResult.getData();
			
		} catch (NonPositiveDefiniteMatrixException e) {
			/* fall back to the square roots of the diagonal */
			result = new double[size][size];
			// The fallback treats the variables as uncorrelated: a diagonal of 4 and 9 gives L =
			// diag(2, 3), and a negative diagonal entry would give NaN.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					if (i != j) result[i][j] = 0.0; else {
						result[i][j] = Math.sqrt(AMatrix[i][j]);
						}
				}
			} 
		}
		return result;
	}
	
	void estimateParameters() {
		estimateParametersML();
		
		/* apply estimates on the entire cModel */

		if (whichGen == 0) {
			/* keep only the diagonal of the generational covariance matrix */
			for (int i = 0; i < popSel.cVars; i++) {
				// Generation 0 has no history, so the blend starts from the variances alone, e.g.
				// [[2,1],[1,3]] becomes [[2,0],[0,3]].
				for (int j = 0; j < popSel.cVars; j++) {
					aggregatedCovarianceMatrices[i][j] = generationalCovarianceMatrices[i][j];
					if (i != j) {
						aggregatedCovarianceMatrices[i][j] = 0.0;
					}
				}
			}
		} else {
			if (whichGen == 1) {
				/* generation counter is one */
				for (int i = 0; i < popSel.cVars; i++) {
					// The first shift is the raw difference from generation 0's mean.
					amsVectors[i] = meanVectors[i] - meanVectorsPrevGen[i];
				}
			} else {
				/* any other generation counter */
				for (int i = 0; i < popSel.cVars; i++) {
					// Exponential smoothing: with cETA_p = 0.25, an old shift of 4 and a new
					// difference of 8 give 0.75*4 + 0.25*8 = 5.
					amsVectors[i] = ((1 - conf.cETA_p) * amsVectors[i])
							+ (conf.cETA_p * (meanVectors[i] - meanVectorsPrevGen[i]));
				}
			}
			for (int i = 0; i < popSel.cVars; i++) {
				for (int j = 0; j < popSel.cVars; j++) {
					// Smooths the covariance in the same way with cETA_s, so earlier generations
					// keep a geometrically fading weight.
					aggregatedCovarianceMatrices[i][j] = ((1 - conf.cETA_s) * aggregatedCovarianceMatrices[i][j])
							+ (conf.cETA_s * generationalCovarianceMatrices[i][j]);
				}
			}
		}

		for (int i = 0; i < popSel.cVars; i++) {
			for (int j = 0; j < popSel.cVars; j++) {
				// This working copy is what applyDistributionMultiplier scales and what
				// computeParametersForSampling factors.
				covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
			}
		}
	}
	
	/**
	 * The mean must come first because the covariance is centred on it.
	 */
	void estimateParametersML() {
		estimateMeanVectorML();
		estimateCovarianceMatrixML();
	}
	
	
	void estimateMeanVectorML() {
		/* remember the previous mean vectors */
		int i, j;
		if(whichGen > 0){
			for (i = 0; i < popSel.cVars; i++) {
				meanVectorsPrevious[i]=meanVectors[i];
			}
			
		}

		/* estimate the mean vector */
		for (i = 0; i < popSel.cVars; i++) {
			meanVectors[i] = 0.0;
			// Averages the first localSelectionSize rows of popC; e.g. values 1 and 3 give a mean
			// of 2.
			for (j = 0; j < this.localSelectionSize; j++) {
				meanVectors[i] += popSel.popC[j][i];
			}
			meanVectors[i] /= (double) this.localSelectionSize;
		}
		
		// Once the multiplier has dropped below 1, the mean is pinned to the first selected row
		// instead of the average, so the covariance and the samples centre on that single
		// solution.
		if (localDistributionMultiplier < 1.0) {
			for (i = 0; i < popSel.cVars; i++) {
               meanVectors[i] = popSel.popC[0][i];}
		}
        
		return;
	}
	
	public void initializeDistributionMultipliers() {
		/* set up initial distribution multipliers */
		localDistributionMultiplier = 1;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		// The increase is the reciprocal of the decrease, e.g. 0.9 gives about 1.111, so one
		// increase undoes one decrease.
		localDistributionMultiplierIncrease = 1.0 / (conf.cDistributionMultiplierDecrease);

	}
	
	void estimateCovarianceMatrixML() {
		int i, j;

		/* estimate the covariance matrix */
		for (i = 0; i < popSel.cVars; i++) {
			// Only the upper triangle (j >= i) is summed and then mirrored, which keeps the matrix
			// exactly symmetric for the Cholesky symmetry check.
			for (j = i; j < popSel.cVars; j++) {
				generationalCovarianceMatrices[i][j] = 0.0;
				for (int k = 0; k < this.localSelectionSize; k++) {
					generationalCovarianceMatrices[i][j] += (popSel.popC[k][i] - meanVectors[i])
							* (popSel.popC[k][j] - meanVectors[j]);
				}
				// Divides by N rather than N-1: values 1 and 3 around mean 2 give (1+1)/2 = 1.
				generationalCovarianceMatrices[i][j] /= (double) this.localSelectionSize;
			}
		}
		for (i = 0; i < popSel.cVars; i++) {
			for (j = 0; j < i; j++) {
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
			}
		}
	}
	
	/**
	 * Scaling every entry widens the standard deviations by the square root of the multiplier, so
	 * a multiplier of 4 doubles the spread.
	 */
	void applyDistributionMultiplier() {
		for (int j = 0; j < popSel.cVars; j++) {
			for (int k = 0; k < popSel.cVars; k++) {
				covarianceMatrices[j][k] *= this.localDistributionMultiplier;
			}
		}
	}
	
	
	/**
	 * Draws mean + L*z with z standard normal, retrying until every coordinate is in range. It
	 * then returns the whole vector when all is set; otherwise it copies only the fosSubsetIndexes
	 * coordinates into a copy of parrentSolution.
	 */
	public double[] sampleNewSolution(int[] fosSubsetIndexes, AbstractProblem prob,
			double[] parrentSolution, boolean all){
		
		double[] z;
		
		double[] cSolution = new double[popSel.cVars];
		
		
		
		short ready; 	// to instantly stop loop when finished sampling
		// The counter starts at -1 so the first pre-increment gives 0: attempts 0 to 99 draw from
		// the normal model, and from the 101st attempt on the draws are uniform across the user
		// bounds.
		int times_not_in_bounds = -1; //when 100th time out of bounds - get completely random cVector
		do {
			if (++times_not_in_bounds >= 100) {
				for (int s = 0; s < popSel.cVars; s++) {
					cSolution[s] = prob.getUserLowerRangeBound(s) + ((prob.getUserUpperRangeBound(s) - prob
							.getUserLowerRangeBound(s)) * StaticFunctions.rand.nextDouble());
				}
			} else {	
		 		// Counted per attempt so that adaptDistributionMultipliers can compute the
		 		// out-of-bounds fraction.
		 		localSamplesDrawnFromNormal++;
		 		z = new double[popSel.cVars];
		 		for (int j = 0; j < popSel.cVars; j++) {
		 			z[j] = StaticFunctions.random1DNormalUnit();
		 		}
		 		
		 		// L*z has covariance L*L^T, which equals the working covariance.
		 		cSolution=StaticFunctions.matrixVectorMultiplication(choleskyFactorsLowerTriangle, z, popSel.cVars, popSel.cVars);
		 		
		 		for (int j = 0; j < popSel.cVars; j++) {
		 			cSolution[j] += meanVectors[j];
		 		}
	
			}
			
			/* check if the sample is in the region */
			ready = 1;
			for (int j = 0; j < popSel.cVars; j++) {
				if (prob.isParameterInRangeBounds(cSolution[j], j) == 0) {
					ready = 0; // it is not so do everything again
					// Failures of the uniform fallback draws are not counted, so the rate
					// describes the normal model alone.
					if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
					break; // and exit the loop
				}
			}
			
		} while (ready == 0);
		
		// The caller's parent is copied and left intact; the other sampled coordinates are
		// discarded.
		double[] parrentClone = new double[popSel.cVars];
		for (int c = 0; c < popSel.cVars; c++) parrentClone[c] = parrentSolution[c];
		
		for (int c = 0; c < fosSubsetIndexes.length; c++) parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
		
		if (all) return cSolution; else return parrentClone;
		
	}
		
	/* This applies AMS onto an individual */
	public double[] applyAMS(int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all) {			
			// Tries step scales of 1, 1/2, 1/4 and so on down to 2^-34 along amsVectors, times
			// cDeltaAMS and the multiplier, and stops at the first scale that keeps the moved
			// coordinates in range. If no scale works, the unshifted solution is returned.
			double[] solutionAMS = solution.clone();			
			
			boolean outOfRange = true;
			double shrinkFactor = 2;
			while (outOfRange && shrinkFactor > 1e-10) {
				shrinkFactor = shrinkFactor * 0.5;
				outOfRange = false;
				
				// With all, every coordinate moves; otherwise only the subset coordinates move,
				// and the rest keep the clone's values.
				if (all){
					for (int k = 0; k < popSel.cVars; k++) {
						solutionAMS[k] = solution[k] + (shrinkFactor * conf.cDeltaAMS
									* localDistributionMultiplier * amsVectors[k]);
						
						if (prob.isParameterInRangeBounds(
									solutionAMS[k], k) == 0) {
								/* do it again till it is in range */
								outOfRange = true;
								break; /* skip the remaining parameters to save time */
						}//fi
					} //for
				}else{
					for (int k = 0; k < fosSubsetIndexes.length; k++) {
						solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]] + (shrinkFactor * conf.cDeltaAMS
									* localDistributionMultiplier * amsVectors[fosSubsetIndexes[k]]);
						
						if (prob.isParameterInRangeBounds(
									solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k]) == 0) {
								/* do it again till it is in range */
								outOfRange = true;
								break; /* skip the remaining parameters to save time */
						}//fi
					} //for
				}
			} //while
			
			if ((outOfRange) == false) {
				return solutionAMS;
			}
			
			return solution;
		}
	
	public void finishUpdateEntireConModel(Population mainPop){
		
		/* adapt the multipliers and remember the mean vector of this generation */
		
		adaptDistributionMultipliers(mainPop);
		// Stored for the next estimateParameters call, which subtracts it to form the mean shift.
		for(int sol=0; sol < mainPop.cVars; sol++){
			meanVectorsPrevGen[sol] = meanVectors[sol];
		}
		
	}
	
	public void adaptDistributionMultipliers(Population mainPop) {
		// A one-element array that serves as an output slot for
		// generationalImprovementForOnePopulation.
		double[] st_dev_ratio = new double[1];
		// Halves the spread when more than 90% of normal draws fell outside the bounds; with no
		// draws, 0/0 gives NaN, the comparison is false, and nothing changes.
		if ((double) localOutOfBoundsDraws / (double) localSamplesDrawnFromNormal > 0.9) {
				/* decrease the distribution multiplier */
				localDistributionMultiplier *= 0.5;
		}
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;

		short improvement = generationalImprovementForOnePopulation(st_dev_ratio, mainPop);

		if (improvement == 1) {
			noImprovementStretch = 0;
			
			// An improvement first resets a shrunken multiplier to 1, then grows it when the
			// improving solutions lie far from the mean.
			if (localDistributionMultiplier < 1.0) localDistributionMultiplier = 1.0;

			
			if (st_dev_ratio[0] > conf.cStDevRatioTreshold) {
					localDistributionMultiplier *= localDistributionMultiplierIncrease;
			}
		}

		else {

			/* no improvement */
			if (localDistributionMultiplier <= 1.0) {
				noImprovementStretch++;
			}

		/* decrease the distribution multiplier */
			if ((localDistributionMultiplier > 1) || (noImprovementStretch >= 20)) {
				localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			}
			if ((noImprovementStretch < 20)) {
			
				// Before 20 stalls the multiplier is floored at 1.
				if (localDistributionMultiplier < 1.0) localDistributionMultiplier = 1.0;
			}
		}
	}
	
	/**
	 * Returns 1 when mainPop's best objective differs from the selection's best objective and 0
	 * when they are equal. It also writes getStDevRatio of the centre of the mainPop solutions
	 * whose objective exceeds the selection's best into st_dev_ratio, or 0 if no such solution
	 * exists.
	 */
	short generationalImprovementForOnePopulation(double[] st_dev_ratio, Population mainPop) {

		/*************getting index_best_selected*************/
		int index_best_selected = 0;
		index_best_selected = this.popSel.getBestObjectiveSolution();
		/************* getting index_best_selected ends *************/
		/************* computing centre of gravity of the improving solutions *************/
		double[] average_parameters_of_improvements = new double[popSel.cVars];
		for (int i = 0; i < popSel.cVars; i++) {
			average_parameters_of_improvements[i] = 0;
		}

		/*************getting index_best in population*************/
		int index_best_population = mainPop.getBestObjectiveSolution();
		/************* getting index_best in population ends *************/

		int number_of_improvements = 0;
		for (int i = 0; i < mainPop.popSize; i++) {
			// A larger objective value counts as better here.
			if (mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected]) {
				number_of_improvements++;
				for (int j = 0; j < conf.numCvars; j++) {
					average_parameters_of_improvements[j] += mainPop.popC[i][j];
				}
			}
		}

		st_dev_ratio[0] = 0;
		if (number_of_improvements > 0) {
			for (int i = 0; i < conf.numCvars; i++) {
				average_parameters_of_improvements[i] /= (double) number_of_improvements;
			}

				st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
		}

		/*************classical method to declare improvement*************/
		if (Math.abs((popSel.objectiveValues[index_best_selected] - mainPop.objectiveValues[index_best_population])) == 0) return 0;
			else return 1;
	}

		
	
	/**
	 * Computes z = L^-1 (x - mean) and returns the largest |z_i|; e.g. L = diag(2, 1), mean 0 and
	 * point (4, 1) give z = (2, 1) and a ratio of 2.
	 */
	double getStDevRatio(double[] parameters) {
		double[][] inverse = new double[popSel.cVars][popSel.cVars];
		RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);
		try {
			// If the inversion throws, 0 is returned, which cannot exceed a non-negative
			// threshold.
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		} catch (Exception e) {
			System.out.println("Attempted singular matrix inverse!: " + e.toString());
			System.out.println(inv.toString());
			// The ratio is 0 if L cannot be inverted.
			return 0.0;
		}
		inverse = inv.getData();
		double[] x_min_mu = new double[popSel.cVars];
		for (int i = 0; i < popSel.cVars; i++) {
			x_min_mu[i] = parameters[i] - meanVectors[i];
		}
		double[] z = StaticFunctions.matrixVectorMultiplication(inverse, x_min_mu, popSel.cVars,
				popSel.cVars);

		double result = 0;
		for (int i = 0; i < popSel.cVars; i++) {
				if (Math.abs(z[i]) > result) result = Math.abs(z[i]);
		}

		return result;
	}

}
