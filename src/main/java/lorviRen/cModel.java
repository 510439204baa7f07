package lorviRen;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

/**
 * Continuous model of the selected population: mean, covariance, Cholesky factor, AMS direction
 * and a distribution multiplier that widens or tightens sampling.
 */
public class cModel {
	
	//[cVars][cVars]
	double[][] choleskyFactorsLowerTriangle;			//Factorized covariance matrix L, containing Cholesky factors
	double[][] covarianceMatrices;						//Square covariance matrix
	double[][] aggregatedCovarianceMatrices;			//C_aggregated
	double[][] generationalCovarianceMatrices;			//C_generational
	
	double[] amsVectors;								//d_vector (represents direction of change in entire model)
	double[] meanVectors;								//Means vector
	double[] meanVectorsPrevious;
	double[] meanVectorsPrevGen;						//Mean vectors from previous generation

	//Local variables
	int localSelectionSize;
	double localDistributionMultiplier;					//Multiplies covariance matrix: effectively turning entire model tighter/wider based on success/failure
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;			//x "the factor with which the distribution multiplier is increased upon improvement."
	int noImprovementStretch;

	//Defined object references
	Population popSel;									//Selected individuals
	Configuration conf;
	
	//Simply initialize ensures correct size -- but num of Cvars doesn't change after this initialization
	public cModel(Configuration config, Population selPop, int genCount) {
		this.popSel = selPop;
		this.conf = config;
		this.whichGen = genCount; //e.g., 0, 1, 2...
		this.localSelectionSize = this.popSel.popSize;
		
		meanVectors = new double[popSel.cVars];
		meanVectorsPrevious = new double[popSel.cVars];
		meanVectorsPrevGen = new double[popSel.cVars];
		amsVectors = new double[popSel.cVars];
		
		covarianceMatrices = new double[popSel.cVars][popSel.cVars];
		aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		
		noImprovementStretch = 0;
				
	}
	
	//Continuous entire model update: sets the selected population, generation and mixed-model flag
	public void cModelUpdate(Population newPop, int newGenCount, boolean isMixedSumbmodel) {
		
		this.popSel = newPop; //local-dependent/updated population
		this.whichGen = newGenCount;
		this.mixModel = isMixedSumbmodel;

	}
		
	public void computeParametersForSampling() {
		//Get matrix L by using Cholesky decomposition on C
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices,popSel.cVars);		
	}
	
	/**
	 * Returns the lower Cholesky factor L with C = L L^T. If C is not positive definite, it falls
	 * back to a diagonal factor, so samples lose all correlation between dimensions.
	 */
	double[][] choleskyDecompositionJ( double[][] matrix, int n ) {
		
		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix( matrix );
		CholeskyDecomposition cd;
		Array2DRowRealMatrix rResult = new Array2DRowRealMatrix( );
		double[][] result;
		
		try {
			// The thresholds 1e-15 (relative symmetry) and 1e-301 (absolute positivity) make the
			// decomposition accept nearly everything except non-positive pivots.
			cd = new CholeskyDecomposition( rMatrix, 1.0e-15, 1.0e-301 );
			rResult = ( Array2DRowRealMatrix ) cd.getL( );
			result = rResult.getData( );
		} catch ( NonPositiveDefiniteMatrixException e ) {
			//Fall back to the square roots of the diagonal
			result = new double[n][n];
			for ( int i = 0; i < n; i++ )
				for ( int j = 0; j < n; j++ ) {
					if ( i == j )
						result[i][j] = Math.sqrt( matrix[i][j] );
					else
						result[i][j] = 0;
				}
		}
		return result;
	}
	
	void estimateParameters( ) {
		estimateParametersML( );
	
		//Aggregative estimations of amsVectors and aggregatedCovarianceMatrices
		if ( whichGen == 0 || mixModel ) {
			for ( int i = 0; i < popSel.cVars; i++ )
				for ( int j = 0; j < popSel.cVars; j++ ) {
					aggregatedCovarianceMatrices[i][j] = generationalCovarianceMatrices[i][j];
					if ( i != j )
						aggregatedCovarianceMatrices[i][j] = 0;
				}
		} else {			
			// Generation 1 has a single previous mean, so the AMS vector is the raw shift. Later
			// it is smoothed, e.g. eta 0.5, old 2, shift 4 gives 3.
			if ( whichGen == 1 ) {
				for ( int i = 0; i < popSel.cVars; i++ )
					amsVectors[i] = ( meanVectors[i] - meanVectorsPrevGen[i] );
			} else 
				for ( int i = 0; i < popSel.cVars; i++ )
					amsVectors[i] = ( 1 - conf.cETA_p ) * amsVectors[i] + conf.cETA_p * ( meanVectors[i] - meanVectorsPrevGen[i] );

			// Exponential smoothing with cETA_s. This relies on the aggregate surviving between
			// generations, which is why it is a separate array from covarianceMatrices.
			for ( int i = 0; i < popSel.cVars; i++ )
				for ( int j = 0; j < popSel.cVars; j++ )
					aggregatedCovarianceMatrices[i][j] = ( 1 - conf.cETA_s ) * aggregatedCovarianceMatrices[i][j] + conf.cETA_s * generationalCovarianceMatrices[i][j];
		}
		
		// The working covariance is a copy, so applyDistributionMultiplier scaling never leaks
		// into the aggregate.
		for ( int i = 0; i < popSel.cVars; i++ )
			for ( int j = 0; j < popSel.cVars; j++ )
				covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];	
		
	}
	
	/**
	 * The mean must be estimated first, because the covariance is centred on meanVectors.
	 */
	void estimateParametersML( ) {
		estimateMeanVectorML( );
		estimateCovarianceMatrixML( );
	}
	
	void estimateMeanVectorML( ) {
		//Save existing real parameters
		if ( whichGen > 0 )
			for ( int i = 0; i < popSel.cVars; i++ )
				meanVectorsPrevious[i] = meanVectors[i];
		
		//Estimate mean vector
				//Update means per dimension
				for ( int i = 0; i < popSel.cVars; i++ ) {
					meanVectors[i] = 0;
					// Divides by localSelectionSize, which is fixed in the constructor and not
					// refreshed by cModelUpdate. Every later population must have at least that
					// many rows.
					for ( int j = 0; j < localSelectionSize; j++ )
						meanVectors[i] += popSel.popC[j][i];
					meanVectors[i] /= localSelectionSize;
				}
	
		//With a shrunk distribution, center on the first selected individual
		if ( localDistributionMultiplier < 1 ) {
			for ( int i = 0; i < popSel.cVars; i++ )
				meanVectors[i] = popSel.popC[0][i];
			return;
		}
	}
	
	public void initializeDistributionMultipliers() {
		//Initialise Mixed model specific parameters
		localDistributionMultiplier = 1;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		// Reciprocal of the decrease, e.g. 0.9 gives about 1.111, so one increase undoes one
		// decrease.
		localDistributionMultiplierIncrease = 1 / conf.cDistributionMultiplierDecrease;
	}
				
	/**
	 * Maximum-likelihood estimate: divides by N, not N-1. Only the upper triangle is summed, then
	 * mirrored.
	 */
	void estimateCovarianceMatrixML( ) {
		//Estimate covariance matrix
		for ( int i = 0; i < popSel.cVars; i++ )
			for ( int j = i; j < popSel.cVars; j++ ) {
				generationalCovarianceMatrices[i][j] = 0.0;
				for ( int k = 0; k < localSelectionSize; k++ )
						generationalCovarianceMatrices[i][j] += ( popSel.popC[k][i] - meanVectors[i] ) * ( popSel.popC[k][j] - meanVectors[j] );
				generationalCovarianceMatrices[i][j] /= (double) localSelectionSize;
			}
		
		//Mirror upper triangle
		for ( int i = 0; i < popSel.cVars; i++ )
			for ( int j = 0; j < i; j++ )
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
	}
	
	/**
	 * Scales in place, so repeated calls compound. It must run before computeParametersForSampling
	 * for L to reflect the multiplier.
	 */
	void applyDistributionMultiplier( ) {
		for ( int j = 0; j < popSel.cVars; j++ ) {
			for ( int k = 0; k < popSel.cVars; k++ ) {
				covarianceMatrices[j][k] *= localDistributionMultiplier;
			}
		}
	}
	
	int whichGen;
	boolean mixModel = false;
	
	public double[] sampleNewSolution( int[] fosSubsetIndexes, AbstractProblem prob, double[] parrentSolution, boolean all ) {
		
		//Use Cholesky factors to convert vector Z to new vector y, sampled according to multivariate Gaussian distribution N(0, C) 
		double[] cSolution = new double[popSel.cVars];
		
		// Starts at -1 so the first pass counts as attempt 0. From the 101st attempt onward, every
		// try is uniform within the bounds.
		int times_not_in_bounds = -1;
		boolean ready = false;
		
		do {
			times_not_in_bounds++;
			if ( times_not_in_bounds >= 100 ) {
				//Stochastically reinitialise drawn uniformly from the search space boundaries
				for ( int dim = 0; dim < popSel.cVars; dim++ ) {
					cSolution[dim] = ( prob.getUserLowerRangeBound( dim ) + ( prob.getUserUpperRangeBound( dim ) - prob.getUserLowerRangeBound( dim ) ) * StaticFunctions.rand.nextDouble( ) );
				}
			} else {
				localSamplesDrawnFromNormal++;
				double[] z = new double[popSel.cVars];
				for ( int i = 0; i < popSel.cVars; i++ )
					z[i] = StaticFunctions.random1DNormalUnit( );
				cSolution = StaticFunctions.matrixVectorMultiplication( choleskyFactorsLowerTriangle, z, popSel.cVars, popSel.cVars );

				//Transform using mean vectors, resulting in transformed vector y (theoretically existing in search space)			
				for ( int i = 0; i < popSel.cVars; i++ )
					cSolution[i] = cSolution[i] + meanVectors[i];
			}
			
			ready = true;
			//Check if every dimension of the solution is within range
			for ( int i = 0 ; i < popSel.cVars ; i++ ) {
				// A return of 0 means out of range, and the whole vector is redrawn.
				if ( prob.isParameterInRangeBounds( cSolution[i], i ) == 0 ) {
					ready = false;
					if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
					break;
				}
			}
		} while ( !ready );

		
		// Works on a copy, so the caller's parent is not modified. Only the FOS subset indices
		// take sampled values.
		double[] parrentClone = new double[popSel.cVars];
		for ( int c = 0 ; c < popSel.cVars ; c++ )
			parrentClone[c] = parrentSolution[c];
		
		for ( int c = 0 ; c < fosSubsetIndexes.length ; c++ )
			parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
		
		if ( all )
			return cSolution;
		else
			return parrentClone;
	}
	
	//Shifts the solution along the anticipated mean shift, shrinking the step while out of range
	public double[] applyAMS( int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all) {
		double[] solutionAMS = solution.clone();
		int outOfRange = 1;
		double shrinkFactor = 2;
		
		// check if solution with AMS is out of range bounds.
		while( ( outOfRange == 1 ) && ( shrinkFactor > 1.0e-10 ) )  {
			shrinkFactor = 0.5 * shrinkFactor;	// half the scaling factor
			outOfRange = 0;
			if ( all ) {
				for ( int k = 0; k < popSel.cVars ; k++ ) {			
					solutionAMS[k] = solution[k] +  shrinkFactor * conf.cDeltaAMS * localDistributionMultiplier * amsVectors[k];
					if( prob.isParameterInRangeBounds( solutionAMS[k], k ) == 0 ) {
						outOfRange = 1;
						break;
					}			
				}
			} else {
				// Only subset entries are written. The other entries of solutionAMS keep the input values.
				for ( int k = 0; k < fosSubsetIndexes.length ; k++ ) {
					solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]] +  shrinkFactor * conf.cDeltaAMS * localDistributionMultiplier * amsVectors[fosSubsetIndexes[k]];
					if( prob.isParameterInRangeBounds( solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k] ) == 0 ) {
						outOfRange = 1;
						break;
					}	
				}
			}			
		}
		
		//If AMS is still out of bounds, AMS will not be used! (decision rule)
		if( outOfRange == 0 )
			return solutionAMS;
		else
			return solution;	
				
	}
	
	//cModel entire finish
	public void finishUpdateEntireConModel(Population mainPop) {
		
		// The multiplier is adapted before the mean is archived. Next generation's AMS uses
		// meanVectors minus meanVectorsPrevGen.
		adaptDistributionMultipliers( mainPop );
		//Export current mean to previous mean for next (upcoming) generation
		for ( int sol = 0; sol < mainPop.cVars; sol++ )
			meanVectorsPrevGen[sol] = meanVectors[sol];
	}
			
	public void adaptDistributionMultipliers( Population mainPop ) {		
		double[] st_dev_ratio = new double[1];
		
		//Check infeasibility status of new best (are all solutions in the offspring infeasible?)
		if( ( localOutOfBoundsDraws / (double) localSamplesDrawnFromNormal ) > 0.9 )
			localDistributionMultiplier *= 0.5;
		localOutOfBoundsDraws = 0;
		localSamplesDrawnFromNormal = 0;
		
		// apply decision rule for increasing/decreasing distribution multiplier
		short improvement = generationalImprovementForOnePopulation( st_dev_ratio, mainPop );
		if( improvement == 1 ) {
			noImprovementStretch = 0;
			if( localDistributionMultiplier < 1 )	//reset if there is improvement
				localDistributionMultiplier = 1;
			// The model is widened only when the improving solutions lie far from the mean in
			// Cholesky-scaled units.
			if( st_dev_ratio[0] > conf.cStDevRatioTreshold )
				localDistributionMultiplier *= localDistributionMultiplierIncrease;
		} else {
			// The stall counter grows only while the multiplier is at most 1. A multiplier above 1
			// shrinks on every failure, but goes below 1 only from the 20th consecutive failure
			// on.
			if( localDistributionMultiplier <= 1 )
				noImprovementStretch++;
			// for 20 consecutive non-improvements, start dm adaptation
			if( ( localDistributionMultiplier > 1 ) || ( noImprovementStretch >= 20 ) )
				localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			// restart dm adaptation after 20 consecutive non-improvements
			if( ( noImprovementStretch < 20 ) && ( localDistributionMultiplier < 1 ) )
				localDistributionMultiplier = 1;
		}
	}
	
	/**
	 * A larger objective counts as an improvement. It returns 1 whenever the two best values
	 * differ at all. conf.numCvars must not exceed popSel.cVars.
	 */
	short generationalImprovementForOnePopulation( double[] st_dev_ratio, Population mainPop ) {
		
		int index_best_selected = 0;
		index_best_selected = popSel.getBestObjectiveSolution( );
		
		double[] average_parameters_of_improvements = new double[popSel.cVars];

		//Zero average parameters of average improvement
		for( int i = 0 ; i < popSel.cVars ; i++ )
			average_parameters_of_improvements[i] = 0;
		
		int index_best_population = mainPop.getBestObjectiveSolution( );
		
		int number_of_improvements = 0;
		for ( int i = 0 ; i < mainPop.popSize ; i++ ) {
			if ( mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected] ) {
				number_of_improvements++;
				for ( int j = 0 ; j < conf.numCvars ; j++ ) {
					average_parameters_of_improvements[j] += mainPop.popC[i][j];
				}
			} //No improvement present... shift not needed
		}
		
		st_dev_ratio[0] = 0.0;
		if( number_of_improvements > 0  ) {
			// compute average
			for ( int i = 0 ; i < conf.numCvars ; i++ )
				average_parameters_of_improvements[i] /= (double) number_of_improvements;
			
			// compute stdev_ratio
			st_dev_ratio[0] = getStDevRatio( average_parameters_of_improvements );
		}
		
		if ( Math.abs( popSel.objectiveValues[index_best_selected] - mainPop.objectiveValues[index_best_population] ) != 0 )
		{
			return 1;
		}
		
		return 0;
	}
	
	//Mahalanobis
	double getStDevRatio( double[] parameters ){
		double[][] inverse = new double[popSel.cVars][popSel.cVars];
			{
				RealMatrix inv = new Array2DRowRealMatrix( choleskyFactorsLowerTriangle );
				try {
						inv = new SingularValueDecomposition( inv ).getSolver( ).getInverse( );
				} catch ( Exception e ) {
					System.out.println( "Attempted singular matrix inverse!: " + e.toString( ) );
					System.out.println( inv.toString( ) );
					return 0.0;
				}
				
				inverse = inv.getData( );
				
			}
	
			double[] x_min_mu = new double[popSel.cVars];
			for( int i = 0 ; i < popSel.cVars ; i++ )
				x_min_mu[i] = ( parameters[i] - meanVectors[i] );
			
			//Multiply inverse cholesky decomp with x_min_mu
			double[] z = StaticFunctions.matrixVectorMultiplication( inverse, x_min_mu, popSel.cVars, popSel.cVars );
			
			double result = 0.0;
			for( int i = 0 ; i < popSel.cVars ; i++ )
				if( Math.abs( z[i] ) > result )
					result = Math.abs(z[i]);
			
		return result;	
	}
	
}
