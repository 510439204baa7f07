package jalneLio;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

/**
 * Brief: this class creates continuous models: mean vectors and covariance
 * matrices, for sampling. Also the AMS mean shift mechanism.
 */

public class cModel {

	double[][] choleskyFactorsLowerTriangle; // lower triangular Cholesky factor of the covariance matrix
	double[][] covarianceMatrices;
	double[][] aggregatedCovarianceMatrices;
	double[][] generationalCovarianceMatrices;

	double[] amsVectors; // ams vectors, arrow above the parameters
	double[] meanVectors; // mean vectors, tracked over generations
	double[] meanVectorsPrevious; // means of the previous GENERATION
	double[] meanVectorsPrevGen; // means of the previous GENERATION

	// Population information
	int localSelectionSize; // set in the constructor from the selection population size

	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;
	int noImprovementStretch; // generations without improvement

	Population popSel;
	Configuration conf;
	int whichGen;

	public cModel(Configuration configuration, Population population, int genCount) {
		this.popSel = population;
		this.conf = configuration;
		this.whichGen = genCount;

		// Fixed here; cModelUpdate never changes it, so every later selection population needs at
		// least this many rows.
		this.localSelectionSize = popSel.popSize;

		this.meanVectors = new double[popSel.cVars];
		this.meanVectorsPrevious = new double[popSel.cVars];
		this.meanVectorsPrevGen = new double[popSel.cVars];
		this.amsVectors = new double[popSel.cVars];
		this.covarianceMatrices = new double[popSel.cVars][popSel.cVars];
		this.aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		this.generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];

		this.noImprovementStretch = 0;
	}

	/**
	 * Only the population and generation are replaced; means, AMS vectors and aggregated
	 * covariance carry over.
	 */
	public void cModelUpdate(Population newPop, int newGenCount) {
		this.popSel = newPop;
		this.whichGen = newGenCount;
	}

	public void computeParametersForSampling() {
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
		// sampleNewSolution and getStDevRatio read this factor, so it must be recomputed after the
		// covariance changes.
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices, popSel.cVars);
	}

////// APACHE
	double[][] choleskyDecompositionJ(double[][] matrix, int n) {

		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);
		Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();

		double[][] result;
		try {
			// The tolerances are the relative symmetry threshold and the absolute positivity
			// threshold of the Apache Commons Math Cholesky decomposition.
			CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix, 1e-15, 1e-301);
			rResult = new Array2DRowRealMatrix(cd.getL().getData(), false);

			result = rResult.getData();

			return result;

		} catch (NonPositiveDefiniteMatrixException e) { // in case of no positive definite matrix
			// Fallback keeps only the variances; its diagonal holds standard deviations and all
			// correlations are dropped.
			result = new double[n][n];

			for (int i = 0; i < n; i++) { // fills the diagonal only
				for (int j = 0; j < n; j++) {
					result[i][j] = (i != j ? 0 : Math.sqrt(matrix[i][j]));
				}
			}
			return result;
		}
	}

	void estimateParameters() { // update information, parameters to help sample
		// compute distribution mean and covariance matrix
		estimateParametersML();
		int i, j;

		// First generation: the aggregate starts as the diagonal of the ML covariance.
		if (whichGen == 0) { // for ML estimate as is
			for (i = 0; i < popSel.cVars; i++) {
				for (j = 0; j < popSel.cVars; j++) {
					this.aggregatedCovarianceMatrices[i][j] = this.generationalCovarianceMatrices[i][j];
					if (i != j) {
						this.aggregatedCovarianceMatrices[i][j] = 0.0;
					}
				}
			}
		} else { // incorporate mean shift information
			// update means with ams vectors
			if (whichGen == 1) {
				// Later generations smooth the shift exponentially. Example: cETA_p 0.5, old AMS
				// 2, new shift 4 gives 3.
				for (i = 0; i < popSel.cVars; i++) {
					this.amsVectors[i] = this.meanVectors[i] - this.meanVectorsPrevGen[i];
				}
			} else {
				for (i = 0; i < popSel.cVars; i++) {
					this.amsVectors[i] = (1.0 - conf.cETA_p) * this.amsVectors[i]
							+ conf.cETA_p * (this.meanVectors[i] - this.meanVectorsPrevGen[i]);
				}
			}

			// update covariance matrix
			for (i = 0; i < popSel.cVars; i++) {
				for (j = 0; j < popSel.cVars; j++) {
					// Exponential smoothing of the covariance with weight cETA_s on the newest
					// estimate.
					aggregatedCovarianceMatrices[i][j] = (1.0 - conf.cETA_s) * aggregatedCovarianceMatrices[i][j]
							+ conf.cETA_s * this.generationalCovarianceMatrices[i][j];
				}
			}
		}

		// copy aggregate covariance matrix
		for (i = 0; i < popSel.cVars; i++) {
			for (j = 0; j < popSel.cVars; j++) {
				// Working copy, so the in-place scaling by applyDistributionMultiplier never
				// compounds into the aggregate.
				this.covarianceMatrices[i][j] = this.aggregatedCovarianceMatrices[i][j];
			}
		}
	}

	void estimateParametersML() {
		estimateMeanVectorML();
		estimateCovarianceMatrixML();
	}

	void estimateMeanVectorML() {

		int i, j;

		// keep means of previous generation
		if (this.whichGen > 0) {
			// AMS uses meanVectorsPrevGen, set in finishUpdateEntireConModel, not this copy.
			for (i = 0; i < popSel.cVars; i++) {
				this.meanVectorsPrevious[i] = this.meanVectors[i];
			}
		}

		// mean of the first "localSelectionSize" solutions of the selection population
		for (i = 0; i < popSel.cVars; i++) {
			this.meanVectors[i] = 0.0;
			for (j = 0; j < localSelectionSize; j++) {
				this.meanVectors[i] += popSel.popC[j][i];
			}
			// A selection size of zero gives NaN means.
			this.meanVectors[i] /= (double) localSelectionSize;

		}

		// shrunk distribution: the mean is set to the first solution
		if (localDistributionMultiplier < 1.0) {
			// The covariance estimate runs after this, so when the multiplier is below 1 it is
			// centred on the first solution.
			for (i = 0; i < popSel.cVars; i++) {
				this.meanVectors[i] = popSel.popC[0][i];
			}
			return;
		}
	}

	public void initializeDistributionMultipliers() {
		localDistributionMultiplier = 1.0;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		// Reciprocal of the decrease; for example a decrease of 0.9 gives about 1.111.
		localDistributionMultiplierIncrease = 1.0 / conf.cDistributionMultiplierDecrease;
	}

	void estimateCovarianceMatrixML() {
		// upper triangle first, then mirrored to the lower triangle
		int i, j, k;
		for (i = 0; i < popSel.cVars; i++) {
			for (j = i; j < popSel.cVars; j++) {
				generationalCovarianceMatrices[i][j] = 0.0;

				for (k = 0; k < this.localSelectionSize; k++) {
					generationalCovarianceMatrices[i][j] += (popSel.popC[k][i] - this.meanVectors[i])
							* (popSel.popC[k][j] - this.meanVectors[j]);
				}
				// Divides by n, not n-1 (maximum-likelihood estimate).
				generationalCovarianceMatrices[i][j] /= (double) this.localSelectionSize;
			}
		}
		for (i = 0; i < popSel.cVars; i++) {
			for (j = 0; j < i; j++) {
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
			}
		}
	}

	void applyDistributionMultiplier() {
		for (int j = 0; j < popSel.cVars; j++) {
			for (int k = 0; k < popSel.cVars; k++) {
				// Scales in place; each call multiplies again unless covarianceMatrices is first
				// recopied from the aggregate.
				covarianceMatrices[j][k] *= this.localDistributionMultiplier;
			}
		}
	}

	////// SAMPLING
	public double[] sampleNewSolution(int[] fosSubsetIndexes, AbstractProblem prob, double[] parrentSolution, boolean all) {

		double[] cSolution = new double[popSel.cVars];

		int i;

		short ready;
		// After 100 rejected normal draws, sampling switches to uniform draws over the user
		// bounds, which are still range-checked.
		int times_not_in_bounds = -1; // -1 because enters straight in loop

		do {
			// pick from a uniform distribution
			if (++times_not_in_bounds >= 100) {
				for (i = 0; i < popSel.cVars; i++) {
					cSolution[i] = prob.getUserLowerRangeBound(i) + (prob.getUserUpperRangeBound(i)
							- prob.getUserLowerRangeBound(i)) * StaticFunctions.rand.nextDouble();
				}
			} else {
				// sample from a normal distribution
				localSamplesDrawnFromNormal++;
				double[] z = new double[popSel.cVars];
				for (i = 0; i < popSel.cVars; i++) {
					z[i] = StaticFunctions.random1DNormalUnit();
				}
				// Sample = mean + L·z with z standard normal, giving covariance L·Lᵀ.
				cSolution = StaticFunctions.matrixVectorMultiplication(choleskyFactorsLowerTriangle, z,
						popSel.cVars, popSel.cVars);
				for (i = 0; i < popSel.cVars; i++) {
					cSolution[i] += meanVectors[i];
				}
			}

			// check whether all parameters are within range bound or not
			ready = 1;
			for (i = 0; i < popSel.cVars; i++) {
				if (prob.isParameterInRangeBounds(cSolution[i], i) == 0) {
					ready = 0;
					break;
				}
			}
			if (ready == 0 && times_not_in_bounds < 100) {
				localOutOfBoundsDraws++;
			}
		} while (ready == 0);

		double[] parrentClone = new double[popSel.cVars];
		for (int c = 0; c < popSel.cVars; c++) {
			parrentClone[c] = parrentSolution[c];
		}
		// Only the subset positions take sampled values; with all set, the full sample is returned
		// and the subset is ignored.
		for (int c = 0; c < fosSubsetIndexes.length; c++) {
			parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
		}

		if (all) {
			return cSolution;
		} else {
			return parrentClone;
		}
	}

	////// APPLY THE AMS MECHANISM
	public double[] applyAMS(int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all) {
		double shrinkFactor;
		double[] solutionAMS = new double[popSel.cVars];
		System.arraycopy(solution, 0, solutionAMS, 0, popSel.cVars);
		int i, k;

		int outOfRange = 1;
		shrinkFactor = 2;

		// halve the shift until the shifted solution is within range bounds
		while (outOfRange == 1 && shrinkFactor > 1e-10) {
			shrinkFactor *= 0.5;
			outOfRange = 0;

			if (all) {
				for (k = 0; k < popSel.cVars; k++) {
					solutionAMS[k] = solution[k] + (shrinkFactor * conf.cDeltaAMS * localDistributionMultiplier
							* amsVectors[k]);

					if (prob.isParameterInRangeBounds(solutionAMS[k], k) == 0) {
						outOfRange = 1;
						break;
					}
				}
			} else {
				// Only subset positions are written; the other entries of solutionAMS keep the input values.
				for (k = 0; k < fosSubsetIndexes.length; k++) {
					solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]]
							+ (shrinkFactor * conf.cDeltaAMS * localDistributionMultiplier
									* amsVectors[fosSubsetIndexes[k]]);

					// It has to ask each dimension to the problem class.
					if (prob.isParameterInRangeBounds(solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k]) == 0) {
						outOfRange = 1;
						break;
					}
				}
			}
		}
		if (outOfRange == 0) {
			return solutionAMS;
		} else {
			// Returns the caller's own array, not a copy.
			return solution;
		}
	}

	////// END GENERATION
	public void finishUpdateEntireConModel(Population mainPop) {

		adaptDistributionMultipliers(mainPop);

		for (int sol = 0; sol < mainPop.cVars; sol++) {
			meanVectorsPrevGen[sol] = this.meanVectors[sol];
		}
	}

	public void adaptDistributionMultipliers(Population mainPop) {
		boolean improvement;
		double[] st_dev_ratio = new double[1]; // single-element output parameter

	    /* Measure the ratio of out-of-bounds individuals that are generated */
	    if( (double)localOutOfBoundsDraws / localSamplesDrawnFromNormal  > 0.9) {
	      localDistributionMultiplier *= 0.5;
	    }
	    localSamplesDrawnFromNormal = 0;
	    localOutOfBoundsDraws = 0;
	    
	    /* Generational improvement measure and adapt the distribution multipliers accordingly. */
	    improvement = (generationalImprovementForOnePopulation(st_dev_ratio, mainPop)==1);
	    if( improvement ) {
		      noImprovementStretch = 0;
		      
		      // It does not make sense to have multiplier < 1.0 if improvement is good
		      if (this.localDistributionMultiplier<1.0) {
		    	  this.localDistributionMultiplier=1.0;
		      }

		      // Grows only if the improvements' mean lies more than cStDevRatioTreshold standard
		      // deviations from the mean, in the largest coordinate.
		      if( st_dev_ratio[0] > conf.cStDevRatioTreshold)
		      {
		        localDistributionMultiplier *= localDistributionMultiplierIncrease; 
		      }
		    }
		    	  else {
		    // The stall count advances only while the multiplier is at most 1.
		    if( this.localDistributionMultiplier <= 1.0 ) noImprovementStretch++;
		    if( this.localDistributionMultiplier > 1.0 || noImprovementStretch >= 20 ) {
		      // Example: multiplier 1.2 with decrease 0.9 becomes 1.08.
		      localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
		    }
		    // Below 1 is allowed only after 20 stalled generations.
		    if ( (noImprovementStretch < 20) && (localDistributionMultiplier < 1.0 ) )
		    {
		      localDistributionMultiplier = 1.0;
		    }
		    	  }
	}

	short generationalImprovementForOnePopulation(double[] st_dev_ratio, Population mainPop) {
	    int i, j, index_best_population, index_best_selected, number_of_improvements;
	    double average_parameters_of_improvements[];
	    
	    index_best_selected = 0;
	    index_best_selected= popSel.getBestObjectiveSolution();
	    
	    average_parameters_of_improvements = new double[popSel.cVars];  
	    
	    for (i=0; i<popSel.cVars; i++) {
	    	average_parameters_of_improvements[i] = 0d;
	    }
	    
	    index_best_population= mainPop.getBestObjectiveSolution();
	    
	    number_of_improvements = 0;
	    for (i=0; i<mainPop.popSize; i++) {
	    	// Counts solutions whose objective is greater than the best objective of the
	    	// selection.
	    	if( mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected] ) {
		        number_of_improvements++;
		        for (j=0; j< conf.numCvars; j++) {
		          average_parameters_of_improvements[j] += mainPop.popC[i][j];
		        }
	      }
	    }
	    
	    st_dev_ratio[0] = 0d;
	    
	    if (number_of_improvements>0) {
	      for (i=0;i<conf.numCvars;i++) {
	        average_parameters_of_improvements[i] /= number_of_improvements;
	      }
	     st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
	    }
	        
	    // Any difference between the two best objectives, in either direction, counts as
	    // improvement.
	    if( Math.abs(popSel.objectiveValues[index_best_selected]-mainPop.objectiveValues[index_best_population]) ==0.0) {
	        return 0;
	    }
	    else {
	        return 1;
	    }
	}
	
	double getStDevRatio(double[] parameters) {
		double[][] inverse = new double[popSel.cVars][popSel.cVars];

		RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);
		try {
			// Inverts the Cholesky factor L, so z = L⁻¹(x−μ) measures the distance in standard
			// deviations; the ratio is 0 on failure.
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		} catch (Exception e) {
			System.out.println("Attempted singular matrix inverse!: " + e.toString());
			System.out.println(inv.toString());
			return 0.0;
		}
		inverse = inv.getData();

		double[] x_min_mu = new double[popSel.cVars];
		for (int i = 0; i < popSel.cVars; i++) {
			x_min_mu[i] = (double) (parameters[i] - meanVectors[i]);
		}

		double[] z = StaticFunctions.matrixVectorMultiplication(inverse, x_min_mu, popSel.cVars, popSel.cVars);
		double result = 0.0;
		for (int j = 0; j < popSel.cVars; j++) {
			if (Math.abs(z[j]) > result) {
				result = Math.abs(z[j]);
			}
		}
		return result;
	}
}
