package BRISANIA;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

/**
 * Holds one Gaussian model: mean, covariance with its Cholesky factor, AMS shift and the
 * distribution multiplier.
 */
public class cModel 
{
	double[][] choleskyFactorsLowerTriangle;
	
	double[][] covarianceMatrices;
	double[][] aggregatedCovarianceMatrices;
	double[][] generationalCovarianceMatrices;
	
	double[] amsVectors;	
	double[] meanVectors;
	double[] meanVectorsPrevious;
	double[] meanVectorsPrevGen;
	
	int localSelectionSize;
	
	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;
	int noImprovementStretch;

	// here we are going to introduce objects that we will need to access diferent kind of stuff on the go
	Population popSel;
	Configuration conf;
	
	int whichGen;
	
	boolean mixModel;
	
 /**
 * ********************************************************************************
 * @brief   constructor of the class
 * ********************************************************************************
 */
	public cModel(Configuration conf, Population popSel, int whichGen)
	{
		this.mixModel = false;
		this.popSel = popSel;
		this.conf = conf;
		this.whichGen = whichGen;
		
		// we get about the parent population selection size, the parents subset we use for the model
		this.localSelectionSize = this.popSel.popSize;

        // memory structures allocated this time, as well as the initialization
		this.meanVectors = new double[this.popSel.cVars];
		this.meanVectorsPrevious = new double[this.popSel.cVars];
		this.meanVectorsPrevGen = new double[this.popSel.cVars];
		this.amsVectors = new double[this.popSel.cVars];
		this.covarianceMatrices = new double[this.popSel.cVars][this.popSel.cVars];
		this.aggregatedCovarianceMatrices = new double[this.popSel.cVars][this.popSel.cVars];
		this.generationalCovarianceMatrices = new double[this.popSel.cVars][this.popSel.cVars];

		this.noImprovementStretch = 0;
	}

/**
 * ********************************************************************************
 * @brief   This function updates the model parameters before learning the model
 * ********************************************************************************
 */
	public void cModelUpdate(Population popSel, int whichGen,boolean mixModel)
	{
		this.popSel = popSel;
		this.whichGen = whichGen;
		this.mixModel = mixModel;
	}

/**
 * ********************************************************************************
 * @brief   This function computes the Cholesky Decomposition for the covariance matrix.
 * ********************************************************************************
 */
	public void computeParametersForSampling()
	{
		// Decomposition of the covariance matrix.
		this.choleskyFactorsLowerTriangle = new double[this.popSel.cVars][this.popSel.cVars];
		this.choleskyFactorsLowerTriangle = choleskyDecompositionJ(this.covarianceMatrices, popSel.cVars);
	}
	
/**
 * ********************************************************************************
 * @brief   This function computes the Cholesky Factors for some matrix
 * ********************************************************************************
 */
	double[][] choleskyDecompositionJ(double[][] cov_matrix, int n)
	{
		double[][] result = null;
		double test=1e-15;
		double test2=1e-301;
		
		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(cov_matrix);
		Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();
		CholeskyDecomposition cd;
		try {
			// The two thresholds are the relative symmetry tolerance and the absolute positivity
			// tolerance of the Commons Math decomposition.
			cd= new CholeskyDecomposition(rMatrix, test, test2);
			rResult = new Array2DRowRealMatrix(cd.getL().getData(), false); //We just need L, not transpose (U)
			result = rResult.getData();
			return result;
		} 
		//When NonPositive definite
		catch (NonPositiveDefiniteMatrixException e) {
			//There are some situations in which the input matrix has some elements in the diagonal that are zero.
			//In those cases, we can assume that variable of the corresponding dimension has converged. 
			// So the result will be a diagonal matrix, in which the element[i,j] will be zero when i!=j, while in other case we take its squared root.
			result= new double[n][n];
			// The fallback keeps only the diagonal, so all correlations are dropped. A negative
			// diagonal entry makes Math.sqrt return NaN.
			for(int i=0; i<n;i++)
				for(int j=0;j<n;j++)
					result[i][j]=(i!=j)?0:Math.sqrt(cov_matrix[i][j]);
			return result;
		}
	}

/**
 * ********************************************************************************
 * @brief   Parameter estimation: calculates mean vector, covar matrix, and AMS
 * ********************************************************************************
 */
	void estimateParameters()
	{
		int j;
		int i;
		
		// Estimate mean vectors and covariance matrices with maximum likelihood.
		estimateParametersML();
		
		// On a reset, the aggregated matrix keeps only the variances of this generation; history
		// is discarded.
		if ( whichGen == 0 || mixModel==true) // First generation
		{
			for (j = 0; j < popSel.cVars; j++) // For every dimension of our probl.
			{
				// start the aggregated covariance matrix from the diagonal of the generational one
				for (i = 0; i < popSel.cVars; i++)
				{
					aggregatedCovarianceMatrices[j][i] = generationalCovarianceMatrices[j][i];
					if (j != i) 
					{
						aggregatedCovarianceMatrices[j][i] = 0.0 ;
					}
				}
			}			
		}
		else
		{
			if ( whichGen == 1) // Second generation
			{
				for (i = 0; i < popSel.cVars; i++)
				{
					// At generation 1 meanVectorsPrevGen holds the generation-0 mean, so the AMS
					// vector is the raw mean shift.
					amsVectors[i] = meanVectors[i] - meanVectorsPrevGen[i];
				}
			}
			else // From the 3rd until the last generation
			{
				for (i = 0; i < popSel.cVars; i++) // Update the AMS vectors of our problem.
				{
					// Exponential smoothing, e.g. cETA_p = 0.5, old AMS 2 and mean shift 4 give 3.
					amsVectors[i] = (1-conf.cETA_p)*amsVectors[i] + conf.cETA_p * (meanVectors[i] - meanVectorsPrevGen[i]);
				}
			}
			
			for (i = 0; i < popSel.cVars; i++) // Update the aggregated covariance matrix
			{
				for (j = 0; j < popSel.cVars; j++)
				{
					// Same smoothing for covariance, e.g. cETA_s = 0.25, old 4 and new 8 give 5.
					aggregatedCovarianceMatrices[i][j] = (1 - conf.cETA_s) * aggregatedCovarianceMatrices[i][j] + conf.cETA_s * generationalCovarianceMatrices[i][j];
				}
			}
		}	
		for (i = 0; i < popSel.cVars; i++)
		{
			for (j = 0; j < popSel.cVars; j++)
			{
				// Copied element by element so that applyDistributionMultiplier scales only the
				// working matrix, never the aggregated one.
				covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
			}
		}
	}

/**
 * ********************************************************************************
 * @brief   Calculate mean vector and covar matrix with maximum likelihood
 * ********************************************************************************
 */
    void estimateParametersML()
    {
		estimateMeanVectorML();
		estimateCovarianceMatrixML();
    }

/**
 * ********************************************************************************
 * @brief   Calculate Mean Vector with Maximum Likelihood
 * ********************************************************************************
 */
    void estimateMeanVectorML()
	 {
		int i, j;
		if ( whichGen > 0)
		{
			for (i = 0; i < popSel.cVars; i++)
			{
				meanVectorsPrevious[i] = meanVectors[i];
			}
		}

		 for (i = 0; i < popSel.cVars; i++)
		 {
		 	meanVectors[i] = 0.0 ;
			for (j = 0; j < localSelectionSize; j++)
			{
				meanVectors[i] += popSel.popC[j][i];
			}
			// A selection size of 0 gives 0/0, so every mean becomes NaN.
			meanVectors[i] /= (double) (localSelectionSize);
		}// end For each dimension

		// Shrunk Mean Vector if needed.
		if (localDistributionMultiplier < 1.0)
		{
			for (i = 0; i < popSel.cVars; i++)
			{
				// Whenever the multiplier is below 1, the computed average is replaced by the
				// first selected row. Since the field defaults to 0.0,
				// initializeDistributionMultipliers must run before the first estimate.
				meanVectors[i] = popSel.popC[0][i];
			}
			return;
		}	
	}

/**
 * ********************************************************************************
 * @brief   initialize distribution multipliers
 * ********************************************************************************
 */
	public void initializeDistributionMultipliers()
	{
		localDistributionMultiplier = 1.0;

		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;

		// Reciprocal of the decrease factor, e.g. a decrease of 0.9 gives an increase of about
		// 1.111.
		localDistributionMultiplierIncrease = 1.0 / conf.cDistributionMultiplierDecrease; 
	}

/**
 * ********************************************************************************
 * @brief   Estimate Covariance Matrix with Maximum Likelihood
 * ********************************************************************************
 */
    void estimateCovarianceMatrixML()
    {
		int i, j, k;
		for (i = 0; i < popSel.cVars; i++) 
		{

			for (j = i; j < popSel.cVars; j++)
			{
				generationalCovarianceMatrices[i][j] = 0.0;
				for (k = 0; k < localSelectionSize; k++)
				{
					// Maximum-likelihood estimate dividing by N, not N-1. Values 1 and 3 give mean
					// 2 and variance (1+1)/2 = 1. Only the upper triangle is summed.
					generationalCovarianceMatrices[i][j] += (popSel.popC[k][i] - meanVectors[i]) * (popSel.popC[k][j] - meanVectors[j]);
				}

				generationalCovarianceMatrices[i][j] /= (double) localSelectionSize;
			}
		}

		for (i = 0; i < popSel.cVars; i++) 
		{
			for (j = 0; j < i; j++)
			{
				// Mirrors the upper triangle so the matrix is exactly symmetric, as the Cholesky
				// symmetry check expects.
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
			}
		}
    }

/**
 * ********************************************************************************
 * @brief   Shrunk variance (so that M_Cov = Cov * multiplier)
 * ********************************************************************************
 */
    void applyDistributionMultiplier()
    {
		int j,k;

		// Shrunk variance (so that M_Cov = Cov * multiplier).
		for (j = 0; j < popSel.cVars; j++) 
		{
			for (k = 0; k < popSel.cVars; k++)
			{

				// Must run before computeParametersForSampling, since the Cholesky factors are
				// taken from this scaled matrix.
				covarianceMatrices[j][k] *= localDistributionMultiplier;
			}
		}
    }

    /**
     * ********************************************************************************
     * 
     * @param parrentSolution
     * @brief Builds the standard solution
     * ********************************************************************************
     */
    public double[] sampleNewSolution( final int[] fosSubsetIndexes, final AbstractProblem[] prob, final double[] parrentSolution, final boolean all )
    {
	// Starts at -1 so the first pass counts as 0. Attempts 0 to 99 are Gaussian draws; from
	// attempt 100 on, every retry is uniform over the user range bounds, still subject to the
	// bounds check below.
	int times_not_in_bounds = -1;
	double[] cSolution = new double[ popSel.cVars];
	short ready = 0;
	do 
	{
	    times_not_in_bounds++;
	    if( times_not_in_bounds >= 100 )
	    {
		// too many failed draws: sample uniformly within the variable ranges
		for( int d = 0; d < popSel.cVars; d++ )
		    cSolution[d] = prob[0].getUserLowerRangeBound( d )
			    + (prob[0].getUserUpperRangeBound( d ) - prob[0].getUserLowerRangeBound( d )) * StaticFunctions.rand.nextDouble();
	    }
	    else
	    {
		localSamplesDrawnFromNormal++;
		double[] z = new double[ popSel.cVars];
		for( int i = 0; i < popSel.cVars; i++ ) {
		    z[i] = StaticFunctions.random1DNormalUnit();
		    
		}
		
		// x = L z + mean with z standard normal, so x follows N(mean, L L^T) when L is the
		// Cholesky factor of covarianceMatrices.
		cSolution = StaticFunctions.matrixVectorMultiplication( this.choleskyFactorsLowerTriangle,z ,  popSel.cVars,  popSel.cVars );
		
		for( int i = 0; i < popSel.cVars; i++ ) {
		    cSolution[i] += meanVectors[i];
		}
	    }

	    // check if each variable is in it's boundary
	    ready = 1;
	    for( int i = 0; i < popSel.cVars; i++ ) 

		if( prob[0].isParameterInRangeBounds( cSolution[i], i ) == 0 )
		{
		    ready = 0;
		    if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
		    break;
		}

	} while( ready == 0);

	// Copy the parent and overwrite only the variables of the FOS subset
	double[] parrentClone = new double[ popSel.cVars];
	for( int c = 0; c < popSel.cVars; c++ )   
	    parrentClone[c] = parrentSolution[c];

	// Only FOS positions take sampled values; the rest come from the parent. With all set, the
	// full sample is returned instead.
	for( int c = 0; c < fosSubsetIndexes.length; c++ )
	    parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
	
	if( all == true )
	    return cSolution;
	else
	    return parrentClone;
	
	
    }

    /**
     * ********************************************************************************
     * 
     * @param fosSubsetIndexes
     * @param solution
     * @param prob
     * @brief Applies AMS to solutions of this population in order to improve it.
     * ********************************************************************************
     */
    public double[] applyAMS( final int[] fosSubsetIndexes, final double[] solution, final AbstractProblem[] prob,
	    final boolean all )
    {
	double[] solutionAMS = new double[ popSel.cVars];
	for( int c = 0; c < popSel.cVars; c++ )
	    solutionAMS[c] = solution[c];
	int outOfRange = 1;
	double shrinkFactor = 2;

	// The step tries 1, 0.5, 0.25, ... because it is halved before use. The last step tried is
	// 2^-34, so there are at most 35 attempts.
	while( outOfRange == 1 && shrinkFactor > 1.e-10 )
	{
	    shrinkFactor = shrinkFactor * 0.5;
	    outOfRange = 0;

	    if( all == true )
	    {
		for( int k = 0; k < popSel.cVars; k++ )
		{

		    solutionAMS[k] = solution[k]
			    + shrinkFactor * conf.cDeltaAMS * this.localDistributionMultiplier * this.amsVectors[k];

		    if( prob[0].isParameterInRangeBounds( solutionAMS[k], k ) == 0 )
		    {
			outOfRange = 1;
			break;
		    }
		}
	    }
	    else
	    {

		// On this path only the FOS positions of solutionAMS are written; the other positions keep
		// the values copied from the input solution.
		for( int k = 0; k < fosSubsetIndexes.length; k++ )
		{
		    solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]]
			    + shrinkFactor * conf.cDeltaAMS * this.localDistributionMultiplier
			    * this.amsVectors[fosSubsetIndexes[k]];
		    if( prob[0].isParameterInRangeBounds( solutionAMS[fosSubsetIndexes[k]],
			    fosSubsetIndexes[k] ) == 0 )
		    {
			outOfRange = 1;
			break;
		    }
		}
	    }

	}

	// If no step size keeps every checked variable in range, the input array itself is returned
	// unchanged.
	if( outOfRange == 0 )
	{
	    return solutionAMS;
	}
	else
	{
	    return solution;
	}
    }
    
    
    

    public void finishUpdateEntireConModel(final Population mainPop)
    {		
		adaptDistributionMultipliers(mainPop);

		for (int sol = 0; sol < mainPop.cVars; sol++)
		{
			// Snapshot of the mean that the next generation's AMS update subtracts. It must be
			// taken after this generation's estimate.
			meanVectorsPrevGen[sol] = meanVectors[sol];
		}
    }

/**
 * ********************************************************************************
 * @brief   Adjust localDistributionMultiplier, according to the improvement of the population.
 * ********************************************************************************
 */
	public void adaptDistributionMultipliers(final Population mainPop)
	{
		double[] st_dev_ratio = new double[1];

		// With no samples counted, 0/0 gives NaN, and NaN > 0.9 is false, so no halving happens. A
		// halving survives only when the branches below do not reset the multiplier to 1.0.
		if (((double) (localOutOfBoundsDraws) / (double) (localSamplesDrawnFromNormal) > 0.9))
		{
			localDistributionMultiplier *= 0.5;			
		}
		localOutOfBoundsDraws = 0;
		localSamplesDrawnFromNormal = 0;

		short improvement = generationalImprovementForOnePopulation(st_dev_ratio,  mainPop);

		if (improvement == 1)
		{
			this.noImprovementStretch = 0;
			
			if (this.localDistributionMultiplier < 1.0)
			{
				this.localDistributionMultiplier = 1.0;
			}
			// Expansion needs both an improvement and improving solutions whose average lies far
			// from the mean in Cholesky-scaled units.
			if (st_dev_ratio[0] > conf.cStDevRatioTreshold)
			{
				this.localDistributionMultiplier *= this.localDistributionMultiplierIncrease;	
			}

		}
		else
		{
			if (this.localDistributionMultiplier <= 1.0)
			{
				this.noImprovementStretch++;
			}

			// We do not want local_distribution_multiplier to become very small...
			if ((this.localDistributionMultiplier > 1.0) || (this.noImprovementStretch >= 20))
			{
				this.localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			}

			if ((this.noImprovementStretch < 20) && (this.localDistributionMultiplier < 1.0))
			{
				this.localDistributionMultiplier = 1.0;
			}

		}
	}

/**
 * ***************************************************************************************************************************
 * @brief    Gets an improvement stat for one population
 * ***************************************************************************************************************************
 */
    
	short generationalImprovementForOnePopulation(double[] st_dev_ratio, final Population mainPop)
	{
		int i,j;
		int index_best_population;
		int index_best_selected=0;
		double[] average_parameters_of_improvements;
		int number_of_improvements;
	
	
		index_best_selected= this.popSel.getNonDominatedIndex();
		
		average_parameters_of_improvements= new double[this.popSel.cVars];
		
		for (i = 0; i < this.popSel.cVars; i++)
		{
			average_parameters_of_improvements[i]=0.0;
		}
		
		//get best population index, related to SV (so far) in the main population
		index_best_population= mainPop.getNonDominatedIndex();
		
		number_of_improvements = 0;
	
		for (i = 0; i < mainPop.popSize; i++)
		{
			// Counts entries of mainPop for which the check against the selection's non-dominated
			// solution returns at least 1, and sums their parameters.
			if (mainPop.objectivesDominated(	this.popSel.multiObjectiveValues[index_best_selected], 
													this.popSel.multiObjectiveValues[index_best_selected], 
													mainPop.multiObjectiveValues[i], 
													mainPop.multiObjectiveValues[i]	)>=1)
			{
				number_of_improvements++;
				for (j = 0; j <conf.numCvars; j++)
				{
					average_parameters_of_improvements[j] += mainPop.popC[i][j];
				}
			}
		}
		
		st_dev_ratio[0] = 0.0;
		
		if (number_of_improvements > 0)
		{	
	
			for (i = 0; i < conf.numCvars; i++)
			{
				average_parameters_of_improvements[i] /= number_of_improvements;
			}
	
			st_dev_ratio[0] = this.getStDevRatio(average_parameters_of_improvements);
		}
		// Improvement is judged only by exact equality of the first objective. Any difference, in
		// either direction, returns 1.
		if (Math.abs(this.popSel.multiObjectiveValues[index_best_selected][0]-mainPop.multiObjectiveValues[index_best_population][0])==0.0)
			return 0;
		return 1;
	}
       
/**
 * ********************************************************************************
 * @brief  Largest absolute component of (parameters - mean) transformed by the
 *         inverse of the Cholesky factors
 * ********************************************************************************
 */
	double getStDevRatio( double[] parameters)
	{
		int i;
		double[][] inverse =  new double[this.popSel.cVars][this.popSel.cVars];
		
		RealMatrix	inv = new Array2DRowRealMatrix(this.choleskyFactorsLowerTriangle);

		try{
			// L is inverted through SVD. On failure the process prints the matrix and the ratio
			// is 0.
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
			}catch(Exception e){
				System.out.println("Attempted singular matrix inverse!: "+e.toString());
				System.out.println(inv.toString());
				return 0.0;
			}
		inverse = inv.getData();
		
		//Doing the operation: double[] z = solve(choleskyFactorsLowerTriangle, x_min_mu);
		double[] x_min_mu =  new double[this.popSel.cVars];
		for (i = 0; i < this.popSel.cVars; i++)
		{
			x_min_mu[i] = parameters[i] - meanVectors[i];
		}

		double[] z = StaticFunctions.matrixVectorMultiplication(inverse,x_min_mu ,  this.popSel.cVars,  this.popSel.cVars );

		double result = 0.0;
		for (i = 0; i < this.popSel.cVars; i++)
		{
			if (Math.abs(z[i]) > result)
			{
				result = Math.abs(z[i]);
			}
		}

		// Largest absolute component of L^-1 (x - mean), e.g. z = (0.5, -2) gives 2.
		return result;
	}
   
}
