/*
 * Maintains a Gaussian sampling model over the continuous variables of a selected population, plus
 * an anticipated mean shift (AMS) vector built from how the mean moves between generations.
 * estimateParameters derives the mean and a covariance that is blended across generations.
 * computeParametersForSampling factors that covariance, and only then can sampleNewSolution and
 * getStDevRatio use the factor. applyAMS pushes samples along the shift vector.
 * finishUpdateEntireConModel adapts the distribution multiplier and stores the current mean for
 * the next shift, and cModelUpdate swaps in the next selection while keeping all accumulated
 * state.
 */
package dradeNia;

import java.util.Arrays;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

public class cModel {
	
	/**
	 * Lower triangular L with L·Lᵀ equal to covarianceMatrices; null until
	 * computeParametersForSampling runs.
	 */
	double[][] choleskyFactorsLowerTriangle;
	/**
	 * Covariance used for sampling: rebuilt from the aggregated matrix each estimateParameters
	 * call, then optionally scaled by the multiplier.
	 */
	double[][] covarianceMatrices;
	/**
	 * Running blend of the per-generation covariances, weighted by conf.cETA_s.
	 */
	double[][] aggregatedCovarianceMatrices;
	/**
	 * Maximum-likelihood covariance of the current selection only.
	 */
	double[][] generationalCovarianceMatrices;
	/**
	 * Smoothed mean shift, read by applyAMS.
	 */
	double[] amsVectors;
	double[] meanVectors;
	double[] meanVectorsPrevious;
	/**
	 * Mean stored by finishUpdateEntireConModel, so each new shift is measured against the last
	 * finished generation.
	 */
	double[] meanVectorsPrevGen;
	
	/**
	 * Number of leading rows of popSel.popC that are averaged; fixed at construction, so
	 * cModelUpdate must pass a population with at least that many rows.
	 */
	int localSelectionSize;
	/**
	 * Scales both the covariance and the AMS step; stays at the default zero until
	 * initializeDistributionMultipliers sets it to 1.
	 */
	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	
	double localDistributionMultiplierIncrease; // = 1.0/conf.cDistributionMultiplierDecrease;

	/**
	 * Generations in a row without improvement while the multiplier is at most 1; reaching 20 lets
	 * the multiplier shrink below 1.
	 */
	int noImprovementStretch;
	
	Population popSel;
	Configuration conf;
	
	/**
	 * Generation index; 0 and 1 take special paths in estimateParameters.
	 */
	int whichGen;
	
	public cModel( Configuration configuration, Population population, int genCount )
	{
		popSel = population;
		conf = configuration;
		whichGen = genCount;
			
		localSelectionSize = popSel.popSize;
		meanVectors 				= new double[ popSel.cVars ];
		meanVectorsPrevious 		= new double[ popSel.cVars ];
		meanVectorsPrevGen 			= new double[ popSel.cVars ];
		amsVectors					= new double[ popSel.cVars ];
		covarianceMatrices 			= new double[ popSel.cVars ][ popSel.cVars ];
		aggregatedCovarianceMatrices 		= new double[ popSel.cVars ][ popSel.cVars ];
		generationalCovarianceMatrices 		= new double[ popSel.cVars ][ popSel.cVars ];
		
		noImprovementStretch = 0;	
	}
	

	public void cModelUpdate( Population newPop, int newGenCount )
	{
		popSel = newPop;
		whichGen = newGenCount;
	}
	
    public void computeParametersForSampling( ) {
    	
    	choleskyFactorsLowerTriangle = new double[ popSel.cVars ][ popSel.cVars ];
        // Replaces the array allocated on the line above with the factor of the current
        // covariance.
        choleskyFactorsLowerTriangle = choleskyDecompositionJ( covarianceMatrices, popSel.cVars);

    }

    /**
     * Compute the lower triangle factor of the Cholesky decomposition of the matrix.
     *
     * @param matrix        The matrix to decompose.
     * @param n                        The dimension of the matrix.
     * @return                        The lower triangle factor.
     */

    double[][] choleskyDecompositionJ( double[][]  matrix, int n )
    {
        try {
            Array2DRowRealMatrix rMatrix  = new Array2DRowRealMatrix( matrix );
            Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();
            // The thresholds are the library's relative symmetry and absolute positivity limits; a
            // matrix that fails the positivity test throws and goes to the fallback below.
            CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix, 1.0E-15, 1.0E-301);
            rResult =  new Array2DRowRealMatrix(cd.getL().getData(), false);
            return rResult.getData();
        } catch (NonPositiveDefiniteMatrixException e) {
            /* fall back to a diagonal matrix of the square roots of the diagonal */
            double[][] result =new double[n][n];
            for(int i=0;i<n;i++) {
                for(int j=0;j<n;j++) {
                	// Example: [[4,6],[6,4]] has a negative eigenvalue, so the result is
                	// [[2,0],[0,2]] and sampling treats the variables as independent.
                	result[i][j] = (i==j)? (double) Math.sqrt(matrix[i][j]):0.0;
                }
            }
            return result;			
        }
    }

  
    /**
     * Example for a later generation: with cETA_s 0.3, an aggregated entry 2 and a generational
     * entry 4 give 0.7·2 + 0.3·4 = 2.6.
     */
    void estimateParameters() {
        estimateParametersML();
        // The first generation has no earlier mean, so the AMS vector stays zero and only the
        // diagonal of the fresh covariance is kept.
        if( whichGen==0 )	{
            /* same mean for population t and t + 1 in first generation -> no momentum yet*/
        	for (int r = 0; r < popSel.cVars; r++) {
                for (int c = 0; c < popSel.cVars; c++) {
                    aggregatedCovarianceMatrices[r][c]=generationalCovarianceMatrices[r][c];
                    if(r!=c)aggregatedCovarianceMatrices[r][c]=0; // reset non-diagonal values
                }
        	}
        } else {
            // The second generation takes the raw mean shift; later ones smooth it, e.g. cETA_p
            // 0.5, old 2, new shift 4 gives 3.
            if( whichGen==1 ) {
            	for (int r = 0; r < popSel.cVars; r++) {
            		amsVectors[r]=(meanVectors[r]-meanVectorsPrevGen[r]);
            	}
            } else {
            	for (int r = 0; r < popSel.cVars; r++) {
            		amsVectors[r]=(  ((1.0-conf.cETA_p)*amsVectors[r]) +      (conf.cETA_p*(meanVectors[r]-meanVectorsPrevGen[r]))  );
            	}
            }
            // Blend the generational covariance into the aggregated one using eta_s
            for (int r = 0; r < popSel.cVars; r++) {
                for (int c = 0; c < popSel.cVars; c++) {
                    aggregatedCovarianceMatrices[r][c]=( ((1.0-conf.cETA_s)*aggregatedCovarianceMatrices[r][c]) + (conf.cETA_s*generationalCovarianceMatrices[r][c])  );
                }
            }
        }
        // Copying afresh each time means a multiplier applied in an earlier generation never
        // compounds.
        for (int r = 0; r < popSel.cVars; r++) {
            for (int c = 0; c < popSel.cVars; c++) {
                covarianceMatrices[r][c]=aggregatedCovarianceMatrices[r][c];
            }
        }

    }

    
    void estimateParametersML() {
        estimateMeanVectorML();
        estimateCovarianceMatrixML();
    }


    void estimateMeanVectorML() {
        if( whichGen  > 0 )
        {
        	for (int i = 0; i < popSel.cVars; i++) {
                meanVectorsPrevious[i] = meanVectors[i];
            }
        }
        // ML-estimate by summing chosen samples
        for (int i = 0; i < popSel.cVars; i++) {
            meanVectors[i]=0;
            for (int j = 0; j < localSelectionSize; j++) {
                meanVectors[i]+= popSel.popC[j][i];
            }
            // Divides by the selection size, so the result is the plain average of the first
            // localSelectionSize rows.
            meanVectors[i]/=localSelectionSize;
        }
        // Correction in case of shifted symmetric Gaussian distribution
        if ( localDistributionMultiplier<1.0 ){
        	for (int i = 0; i < popSel.cVars; i++) {
        		// Covariance is computed next, around this first row rather than the average.
        		meanVectors[i]=popSel.popC[0][i];
        	}
        	return;
        }
        
    }

    /*	initializes distribution multipliers to their initial values */
    public void initializeDistributionMultipliers()
    {
    	localDistributionMultiplier = 1.0;
    	localSamplesDrawnFromNormal = 0;
    	localOutOfBoundsDraws = 0;
    	// Reciprocal of the decrease, e.g. a decrease of 0.9 gives an increase of about 1.111.
    	localDistributionMultiplierIncrease = 1.0/conf.cDistributionMultiplierDecrease;
    }

   /**********************************************************************/
    /* C= (x-mu)*(x-mu)' */
    void estimateCovarianceMatrixML() {
    	// Update upper triangle:
        for (int r = 0; r < popSel.cVars; r++) {
            // Only entries with c ≥ r are summed, and the lower half is copied from them; dividing
            // by N, not N−1, makes this the ML estimate.
            for (int c = r; c < popSel.cVars; c++) {
                generationalCovarianceMatrices[r][c]=0;
                for (int k = 0; k < localSelectionSize; k++) {
                	generationalCovarianceMatrices[r][c]+=(popSel.popC[k][r]-meanVectors[r])*(popSel.popC[k][c]-meanVectors[c]);    
                }
                generationalCovarianceMatrices[r][c]/=localSelectionSize;
            }
        }
        // Mirror into lower triangle:
        for(int r=0;r<popSel.cVars;r++) {
            for(int c=0;c<r;c++) {
            	generationalCovarianceMatrices[r][c]=generationalCovarianceMatrices[c][r];//only upper is filled
            }
        }
    }

    void applyDistributionMultiplier(){
        for (int j = 0; j < popSel.cVars; j++) {
            for (int k = 0; k < popSel.cVars; k++) {
            	// Scales the covariance so that its factor, and every sample spread, grows by the
            	// square root of the multiplier.
            	covarianceMatrices[j][k] *= localDistributionMultiplier;
            }
        }
    }
    
    
    /**
     * Generate a sample vector from a multivariate-closet distribution.
     *   
     * @return Solution to be added
     */
    public double[] sampleNewSolution( int[] fosSubsetIndexes, AbstractProblem prob, double[] parrentSolution, boolean all )
    {


    	// Construct a sample from target distributions.
        double[] cSolution = new double[ popSel.cVars ];

        short ready = 0;
        // Starting at −1 lets the first pre-increment yield 0, so 100 normal draws (0 to 99) are
        // tried before falling back.
        int times_not_in_bounds = -1;
        while( ready == 0 )
        {
        	if (++times_not_in_bounds < 100 ){
        		// Sample normally
        		localSamplesDrawnFromNormal++;
        		double[] z = new double[popSel.cVars];
        		for (int i=0; i < popSel.cVars; i++){
        			z[i] = StaticFunctions.random1DNormalUnit();
        		}

        		// x = L·z + mean turns standard normal z into a draw from the model.
        		cSolution = StaticFunctions.matrixVectorMultiplication( choleskyFactorsLowerTriangle, z, popSel.cVars, popSel.cVars );

        		for (int r = 0; r < popSel.cVars; r++)
        		{
        			cSolution[r] += meanVectors[r]; 
        		}
        	}else{
        		// 100 Samples were out of the bounds -> use a uniform random value
        		for (int r = 0; r < popSel.cVars; r++)
                {
        			// Uniform fallback draws repeat until they are in bounds, but they do not
        			// count towards localOutOfBoundsDraws.
        			cSolution[r] = prob.getUserLowerRangeBound( r ) +
        			( prob.getUserUpperRangeBound( r ) - prob.getUserLowerRangeBound( r ) ) * StaticFunctions.rand.nextDouble();
        		}
        	}

            ready = 1;
            for (int r = 0; r < popSel.cVars; r++) {
                // Stops at the first coordinate out of range and redraws the whole vector.
                if( prob.isParameterInRangeBounds( cSolution[r], r ) == 0 ) {
                    ready = 0;
                    if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
                    break;
            	}
        	} // all inside bounds?
        }

        // Make a clone to move its parameters later into a copy of the best solution
        double[] parrentClone = new double[popSel.cVars];
        for(int c=0; c<popSel.cVars; c++){
        	parrentClone[c]=parrentSolution[c];
        }
        // Copy the sampled subset into the chosen solution
        for(int c=0; c<fosSubsetIndexes.length; c++){
        	// Only the subset's coordinates come from the sample; all others keep the parent's
        	// values.
        	parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];         
        }
        
        if( all )
        	return cSolution;
        else
        	return parrentClone;
      }
    
    
    /****  applyAMS  ******************************************************/

    /*
    *	Applies AMS to individual
    */
    public double[] applyAMS( int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all )
    {
    	double[] solutionAMS = Arrays.copyOf( solution, popSel.cVars );
    	
    	
    	int outOfRange = 1;
    	// Halved before the first try, so factors 1, 0.5, … down to 2⁻³⁴ are tried, up to 35
    	// attempts.
    	double shrinkFactor=2;	// weird initialization, but gets reduced right away

    	// Keep shrinking AMS vector by half etc. until it falls within bounds
        while( outOfRange==1 && shrinkFactor > 1e-10 )
	    {
            shrinkFactor = shrinkFactor*0.5;
            outOfRange = 0;
            
            if(all){
	            for (int k = 0; k < popSel.cVars; k++)
	            {
	            	// Step = shrink · cDeltaAMS · multiplier · AMS entry; the first coordinate out
	            	// of range abandons this factor.
	            	solutionAMS[k] = solution[k]+shrinkFactor*conf.cDeltaAMS*localDistributionMultiplier*amsVectors[k];
	                    
	                if (prob.isParameterInRangeBounds( solutionAMS[k], k)==0){ outOfRange = 1; break; }
	            }
            }else{
            	for (int k = 0; k < fosSubsetIndexes.length; k++)
	            {
            		// Coordinates outside the subset stay equal to the input solution.
            		solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]]+shrinkFactor*conf.cDeltaAMS*localDistributionMultiplier*amsVectors[fosSubsetIndexes[k]];
	                    
	                if (prob.isParameterInRangeBounds( solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k] )==0){ outOfRange = 1; break; }
	            }
            }
            
	    }

    	// use AMS solution if in bounds, otherwise original solution from population is returned
        if( outOfRange == 0 ){
        	// Returns the shifted copy only if every coordinate tried in the last pass was in
        	// range, else the input unchanged.
        	return solutionAMS;
        } else {
        	return solution;
        }
        
    }
    
    
    /**
     * Update distribution multipliers for the entire conModel
     */
    public void finishUpdateEntireConModel( Population mainPop )
    {
    	
        // Adapting runs before the mean is saved, so the next AMS update measures the shift from
        // this generation.
        adaptDistributionMultipliers( mainPop );
        
        for(int sol = 0; sol < mainPop.cVars; sol++){
        	meanVectorsPrevGen[sol] = meanVectors[sol];
        }
    }
    
    
    public void adaptDistributionMultipliers( Population mainPop )
    {
    
	    double[] st_dev_ratio= new double[1];
	 
	    // Example: 95 of 100 normal draws out of bounds gives 0.95 > 0.9, so the multiplier
	    // halves; with zero draws the ratio is NaN and nothing happens.
	    if((double)localOutOfBoundsDraws/localSamplesDrawnFromNormal>0.9) {
	    	localDistributionMultiplier*=0.5;
	    }
	    localOutOfBoundsDraws = 0;
	    localSamplesDrawnFromNormal = 0;
	    
	    // Improvement here means the best objective of mainPop differs from the best of the
	    // selection.
	    short improvement = generationalImprovementForOnePopulation( st_dev_ratio, mainPop );
	    if( improvement == 1 ) {
	    	noImprovementStretch=0;
	    	if( localDistributionMultiplier<1.0 ) {
	    		localDistributionMultiplier = 1.0;
	    	}
	    	
	    	// Grows the multiplier only when improving offspring lie far from the mean in whitened
	    	// units.
	    	if( st_dev_ratio[0]>conf.cStDevRatioTreshold ) {
	    		localDistributionMultiplier*=localDistributionMultiplierIncrease;
	    	}
	    } else {
	    	if (localDistributionMultiplier<=1.0) {
	    		noImprovementStretch++;
	    	}
	    	// Example with decrease 0.9: multiplier 1 and stretch 5 keeps 1 through the reset
	    	// below; at stretch 20 it becomes 0.9 and stays.
	    	if( localDistributionMultiplier>1.0 || noImprovementStretch>=20 ) {
	    		localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
	    	}
	    	if( noImprovementStretch<20 && localDistributionMultiplier<1.0 ) {
	    		localDistributionMultiplier=1.0;
	    	}
	    }
    }
    
    /**
     * Returns 1 or 0 for improvement and writes the standard deviation ratio into st_dev_ratio[0],
     * which stays 0 when no mainPop member beats the selection's best objective.
     */
    short generationalImprovementForOnePopulation( double[] st_dev_ratio, Population mainPop )
    {
	    int index_best_selected = 0;
	    index_best_selected = popSel.getBestObjectiveSolution();
	
	                    // Calculate average of improved solutions in this population
	                    double[] average_parameters_of_improvements = new double[ popSel.cVars ];
	                    for( int i = 0; i < popSel.cVars; i++ )
	                    {
	                    	average_parameters_of_improvements[ i ] = 0;
	                    }
	                    
	                    int index_best_population = mainPop.getBestObjectiveSolution();
	                    int number_of_improvements =  0; // count the improved offspring
	                    
	                    for (int i = 0; i < mainPop.popSize; i++) {
	                            // A member counts as an improvement only when its objective is
	                            // strictly greater than the selection's best.
	                            if( mainPop.objectiveValues[ i ] > popSel.objectiveValues[ index_best_selected ] )
	                            {
	                            	number_of_improvements++;
	                                    for( int j = 0; j < conf.numCvars; j++ )
	                                    {
	                                    		average_parameters_of_improvements[ j ] += mainPop.popC[ i ][ j ];
	                                    }
	                            }
	                    }

	                    // Calculate st. dev. ratio:
	                    st_dev_ratio[0] = 0;
	                    if( number_of_improvements > 0 )
	                    {
	                            // Calculate st. dev. ratio:
	                            for( int i = 0; i < conf.numCvars; i++ )
	                            {
	                            	average_parameters_of_improvements[ i ] /= number_of_improvements;
	                            }
	                            st_dev_ratio[0] = getStDevRatio(  average_parameters_of_improvements );
	                            // No improvements are indicated by st_dev_ratio=0
	                    }
	    // The improvement flag depends only on whether the two best values differ, not on the
	    // count above.
	    if(Math.abs(popSel.objectiveValues[index_best_selected]-mainPop.objectiveValues[index_best_population])==0){
	    	return 0;
	    }
	    	
	    return 1;
    }
    
    
    
    /**
     * Whitens the difference with the inverse of L and returns the largest absolute component.
     * Example: L = diag(2,1) and difference [4,−1] give z = [2,−1] and a ratio of 2.
     */
    double getStDevRatio( double[] parameters )
    {
        double[][] inverse = new double[ popSel.cVars ][ popSel.cVars ];
        RealMatrix inv = new Array2DRowRealMatrix( choleskyFactorsLowerTriangle );
        try {
            inv = (new SingularValueDecomposition( inv )).getSolver().getInverse();
        } catch( Exception e ) {
            System.out.println( "Attempted singular matrix inverse!: " + e.toString() );
            System.out.println( inv.toString() );
            // A failed inverse yields 0, which never exceeds the threshold, so the multiplier is
            // not increased.
            return 0.0;
        }
        inverse = inv.getData();

        double[] x_min_mu = new double[ popSel.cVars ];
        for( int i = 0; i < popSel.cVars; i++ )
        {
            x_min_mu[ i ] = parameters[ i ] - meanVectors[ i ];
        }

        double[] z =  StaticFunctions.matrixVectorMultiplication( inverse, x_min_mu, popSel.cVars, popSel.cVars );

        double result = 0;
        for( int i = 0; i < popSel.cVars; i++ ) {
            if( Math.abs( z[ i ] ) > result )
            {
                result = Math.abs( z[ i ] );
            }
        }

        return result;
    }

}
