package zalsaNia;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import java.util.Arrays;

import problems.AbstractProblem;

/**
 * Continuous model: holds the mean, covariance, Cholesky factor, AMS shift vector and distribution
 * multiplier state over cVars dimensions. The matrix fields each hold a single cVars by cVars
 * matrix.
 */
public class cModel {
	
	double[][] choleskyFactorsLowerTriangle; // L matrices
	double[][] covarianceMatrices; // Covariance matrices
	double[][] aggregatedCovarianceMatrices; // Aggregated covariance matrices
	double[][] generationalCovarianceMatrices; // Covariance matrices for one generation, if applicable
	
	double[] amsVectors; // Shift vector
	double[] meanVectors; // Mean vector
	double[] meanVectorsPrevious;
	double[] meanVectorsPrevGen;
	
	int localSelectionSize; // Number of solutions selected
	double localDistributionMultiplier;	
	
	int localSamplesDrawnFromNormal; // counters for this iteration
	int localOutOfBoundsDraws;
	
	double localDistributionMultiplierIncrease; // contraction and expansion factors (if applicable)
	
	int noImprovementStretch; // counter

	Population popSel;
	Configuration conf;
	
	int whichGen;
	
	/**
	 * localSelectionSize is fixed here from popSize, and cModelUpdate does not change it, so later
	 * populations must have at least that many rows. The Cholesky factor stays null until
	 * computeParametersForSampling runs.
	 */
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
		noImprovementStretch = 0;
	}
	
	public void cModelUpdate(Population newPop, int newGenCount) {
		popSel = newPop;
		whichGen = newGenCount;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//Compute L for sampling
	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Compute L using Cholesky decomposition of the current covariance matrix
	 */
	public void computeParametersForSampling() {
		
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars]; //L
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices, popSel.cVars); //Cholesky decomposition
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//Cholesky decomposition
	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * This function attempts to find the true L using CholeskyDecomposition, using an array-backed
	 * matrix below 80 discrete dimensions and a block matrix otherwise. If the matrix is not positive
	 * definite, a diagonal matrix holding the square roots of the variances is returned instead.
	 */
    double[][] choleskyDecompositionJ(double [][] matrix, int n){
    	
      Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);      
      double [][] result;			
      RealMatrix rResult;
      if(conf.numDvars < 80) {
    	  rResult = new Array2DRowRealMatrix();
      }
      else {
    	  rResult = new BlockRealMatrix(popSel.cVars, popSel.cVars); 
      }
	
      try {
          // The symmetry threshold demands a symmetric matrix, which estimateCovarianceMatrixML
          // guarantees by mirroring the upper triangle. Only non-positive-definiteness is caught
          // here.
          CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix, 1e-15, 1e-301); 
          if(conf.numDvars < 80) {
        	  RealMatrix rResult2 = cd.getL();
        	  rResult = rResult2;
          }
          else {
        	  RealMatrix rResult3 = cd.getL();
        	  rResult = rResult3;
          }
          result = rResult.getData();
          
      } catch (NonPositiveDefiniteMatrixException e) {
          result = new double [n][n];
          for (int i=0; i<n; i++)             
              for (int j=0; j<n; j++)             	                  
                result[i][j] = i!=j ?  0.0 : Math.sqrt(matrix[i][j]);
      }
      return result;
    }	
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//Parameter estimations
	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * General parameter estimations for the current generation of the continuous model. Depending on the generation,
	 * the shift vectors and covariance matrices are calculated. 
	 */
	void estimateParameters() {
				
		estimateParametersML();
		
		// In the first generation the aggregated matrix is seeded with the variances only, with
		// correlations dropped.
		if( whichGen == 0 ) {
			for(int dim = 0; dim < popSel.cVars; dim++ ) 
				for(int j = 0; j < popSel.cVars; j++ ) {
					aggregatedCovarianceMatrices[dim][j] = generationalCovarianceMatrices[dim][j];
					if( dim != j )
						aggregatedCovarianceMatrices[dim][j] = 0.0; // diagonal
				}					
		}
		else {	  			
			//shift vector			  
			if( whichGen == 1 ) {  
				for(int dim = 0; dim < popSel.cVars; dim++ ) {
					// The second generation takes the raw mean shift. Later generations smooth it:
					// with cETA_p 0.5, an old value of 2 and a shift of 4 give 3.
					amsVectors[dim] = meanVectors[dim] - meanVectorsPrevGen[dim];
				}
			}
			else {
				for( int i = 0; i < popSel.cVars; i++ )
					amsVectors[i] = ( 1.0 - conf.cETA_p ) * amsVectors[i] + conf.cETA_p * ( meanVectors[i] - meanVectorsPrevGen[i] );	
			}
			// covariance matrix
			for( int i = 0; i < popSel.cVars; i++ )
				for( int j = 0; j < popSel.cVars; j++ ) {  
				  // This is an exponential average over generations. With cETA_s 0.25, an old
				  // entry of 4 and a new entry of 8 give 5.
				  aggregatedCovarianceMatrices[i][j] = ( 1.0 - conf.cETA_s ) * aggregatedCovarianceMatrices[i][j] + conf.cETA_s * generationalCovarianceMatrices[i][j]; // adapting size
				}
			}
		  
			// Copy the aggregated covariance matrix into the covariance matrix used for sampling
			for( int i = 0; i < popSel.cVars; i++ )
				for( int j = 0; j < popSel.cVars; j++ ) //shape and direction
					 covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
		}
	
	/*
	 * Parameter estimations using maximum likelihood. To do this function calls
	 * two functions to estimate the mean and covariance matrices.
	 */
	void estimateParametersML() {
		  
		  estimateMeanVectorML();
		  estimateCovarianceMatrixML();
	}
	
	/*
	 * Calculation of the mean vector as the average of the selected solutions.
	 * If the generation is not the first, the previous mean vector is saved first.
	 */
	void estimateMeanVectorML() {
		  
		  // meanVectorsPrevious is only saved after generation 0.
		  if( whichGen > 0)
			  for( int i = 0; i < popSel.cVars; i++ )
				  meanVectorsPrevious[i] = meanVectors[i];
		  
		  for( int i = 0; i < popSel.cVars; i++ ) {
		      meanVectors[i] = 0.0;
		      for( int j = 0; j < localSelectionSize; j++ )
		          meanVectors[i] += popSel.popC[j][i]; 
		      // A selection size of 0 makes every mean NaN.
		      meanVectors[i] /= (double)localSelectionSize; //normalize
		      }
		  
		  // While the distribution is contracted, use the first selected solution as the mean vector.
		  if( localDistributionMultiplier < 1.0 ) 
			  for( int i = 0; i < popSel.cVars; i++ )
				  meanVectors[i] = popSel.popC[0][i];
	}
	
	// Set the distribution multiplier to 1, the counters to 0 and the distribution multiplier increase.
	public void initializeDistributionMultipliers() {
		
		  localDistributionMultiplier = 1;
		  localSamplesDrawnFromNormal = 0;
		  localOutOfBoundsDraws = 0;

		  // The increase is the reciprocal of the decrease. A decrease of 0.9 gives about 1.111,
		  // so one increase undoes one decrease.
		  localDistributionMultiplierIncrease = 1.0/conf.cDistributionMultiplierDecrease;
	}
	
	/*
	 * Calculate the covariance matrix
	 */
	void estimateCovarianceMatrixML() {
		  //covariances
		  for( int i = 0; i < popSel.cVars; i++ )
		    for( int j = i; j < popSel.cVars; j++ ) {  //covariance matrices should be symmetric              
		      generationalCovarianceMatrices[i][j] = 0.0;
		      for( int k = 0; k < localSelectionSize; k++ )
		        generationalCovarianceMatrices[i][j] += ( popSel.popC[k][i] - meanVectors[i] ) * ( popSel.popC[k][j] - meanVectors[j] );
		      generationalCovarianceMatrices[i][j] /= (double)localSelectionSize; //we don't do unbiased estimation
		    }
		  //Assign symmetrical elements of the lower triangle
		  for( int i = 0; i < popSel.cVars; i++ )
		    for( int j = 0; j < i; j++ )
		    	generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i]; //symmetrical	
	}
	
	/*
	 * Multiply the current matrix by the distribution multiplier
	 */
	void applyDistributionMultiplier() {
		
		  // The result only reaches the samples if this runs before computeParametersForSampling;
		  // L then scales by the square root of the multiplier. Repeated calls compound, until
		  // estimateParameters copies the aggregated matrix back.
		  for( int j = 0; j < popSel.cVars; j++ )
		    for( int k = 0; k < popSel.cVars; k++ )
		    	covarianceMatrices[j][k] *= localDistributionMultiplier;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//Sampling
	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Create a new solution from a set of index values. If all is true, the whole sampled
	 * solution is returned; otherwise only the given dimensions are applied to a copy of the parent.
	 * 
	 * This function creates a solution for every dimension and then replaces unwanted dimensions
	 * with the parent's. Because of this a new solution with a subset of dimensions isn't as
	 * computationally efficient.
	 */
    public double[] sampleNewSolution(int[] fosSubsetIndexes, AbstractProblem prob, double [] parrentSolution, boolean all){
        double z[] = null;
        // The counter starts at -1, so the first pass counts as try 0. From try 100 on, solutions
        // are uniform over the user range. The loop still only ends on an in-bounds solution.
        int times_not_in_bounds = -1;
        short ready = 0;  
        double cSolution[] = new double[popSel.cVars];
        // Keep trying to make a solution that is within bounds for 100 tries, after which the solution is randomly sampled.
    	do {
    		times_not_in_bounds++;
            if( times_not_in_bounds >= 100 ) //guard against too many tries moving out of bounds               
                for( int dim = 0; dim < popSel.cVars; dim++ ) 
                    cSolution[ dim ] = prob.getUserLowerRangeBound( dim ) + ( prob.getUserUpperRangeBound( dim ) - prob.getUserLowerRangeBound( dim ) ) * StaticFunctions.rand.nextDouble();  
            else {
            	localSamplesDrawnFromNormal++;
            	z = new double[popSel.cVars];
            	for( int i = 0; i < popSel.cVars; i++ )
            		z[ i ] = StaticFunctions.random1DNormalUnit();
                
            	// L times a standard normal vector, plus the mean, is distributed with covariance
            	// L times L transposed.
            	cSolution = StaticFunctions.matrixVectorMultiplication( choleskyFactorsLowerTriangle, z, popSel.cVars, popSel.cVars );  //rotation mapping                
            	for( int i = 0; i < popSel.cVars; i++ )
                    cSolution[ i ] += meanVectors[ i ];  //translation mapping
            }	                
	            
            //check bounds
            ready = 1; // let's assume all the parameters are within bounds
            for( int i = 0; i < popSel.cVars; i++ ) {
                if( prob.isParameterInRangeBounds( cSolution[ i ], i ) == 0 ) {
                	ready = 0; // now, parameters aren't within bounds
                	if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
                    break;
                }
            }
    	}
    	while( ready == 0 );
	                        
    	// Makes a copy of the solution
    	double [] parrentClone = new double[popSel.cVars];
    	for(int c=0; c<popSel.cVars; c++) {
    		parrentClone[c] = parrentSolution[c];
    	}
    	
    	// Apply the dimensions of interest to the parent solution, if all isn't true.
    	for(int c=0; c<fosSubsetIndexes.length; c++) {
    		parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
    	}
    	if(all) {
    		return cSolution;
    	}
    	else {
    		return parrentClone;
    	}
    }
    /*
     * Make the AMS application to this model as a solution, the function mostly follows a
     * Bisection Method and will try every dimension or a subset of dimensions dependent
     * on the parameter all.
     */
    public double[] applyAMS(int[] fosSubsetIndexes, double [] solution, AbstractProblem prob, boolean all) {
    	
    	double[] solutionAMS = Arrays.copyOf(solution, popSel.cVars);
    	int outOfRange = 1;
    	double shrinkFactor = 2;
    	
    	// Tried factors are 1, 0.5, 0.25 and so on down to 2^-34 (about 5.8e-11), 35 tries in all.
    	// If every one leaves the bounds, the input is returned unchanged.
    	while(outOfRange == 1 && shrinkFactor > 1e-10) {
    		shrinkFactor *= 0.5;
    	    outOfRange = 0;
    	    if(all) {
	    	    for(int k=0; k<popSel.cVars; k++) {
	    	        // The step is the shift vector scaled by cDeltaAMS, the current multiplier and
	    	        // the halving factor.
	    	        solutionAMS[k] = solution[k] + shrinkFactor*conf.cDeltaAMS*localDistributionMultiplier*amsVectors[k];
	    	        if(prob.isParameterInRangeBounds(solutionAMS[k], k) == 0 ) {
	    	            outOfRange = 1;
	    	            break;
	    	        }
	    	    }
    	    }
    	    else {
	    	    for(int k=0; k<fosSubsetIndexes.length; k++) {
	    	        solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]] + shrinkFactor*conf.cDeltaAMS*localDistributionMultiplier*amsVectors[fosSubsetIndexes[k]];
	    	        if(prob.isParameterInRangeBounds(solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k]) == 0 ) {
	    	            outOfRange = 1;
	    	            break;
	    	        }
	    	    }
    	    }
    	}
    	
    	if(outOfRange == 0) {
    		return solutionAMS;
    	} 
    	else { 
    		return solution;
    	}
    }
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	//At the end of the generation
	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Adapt the distribution multipliers at the end of an iteration
	 */
    public void finishUpdateEntireConModel(Population mainPop) {
    	
	  // This must come before the copy below, because estimateParameters reads meanVectorsPrevGen
	  // as last generation's mean.
	  adaptDistributionMultipliers(mainPop);
	  
	  // Remember the mean vector of this generation
	  for( int sol = 0; sol < mainPop.cVars; sol++ )
	    meanVectorsPrevGen[ sol ] = meanVectors[ sol ];
	  
	}
    
	/*
	 * Adapt the distribution multipliers for the continuous model. The local Distribution Multiplier
	 * is increased/decrease based on the improvement.
	 */
    public void adaptDistributionMultipliers(Population mainPop) {
    	
    	// A one-element array serves as an out-parameter for the ratio.
    	double st_dev_ratio[] = new double[1];
    			
    	// If there were too many draws outside the bounds, then reduce the multiplier
    	if( ( (double)localOutOfBoundsDraws / (double)localSamplesDrawnFromNormal ) > 0.9 ) 
    		localDistributionMultiplier *= 0.5;
    	localOutOfBoundsDraws = 0;
    	localSamplesDrawnFromNormal = 0;
    	
    	short improvement = generationalImprovementForOnePopulation(st_dev_ratio, mainPop);
      
	
	  // On improvement the multiplier never stays below 1. It grows only when the improving
	  // solutions lie far from the mean in standard deviations.
	  if( improvement == 1 ) {   //there has been improvement   
		  
		  noImprovementStretch = 0; 
		  
		  //guarantee minimum for continuous-continuous linkages         
		  if( localDistributionMultiplier < 1.0 )                         
			  localDistributionMultiplier = 1.0; 
		      
		  if( st_dev_ratio[0] > conf.cStDevRatioTreshold )
			  localDistributionMultiplier *= localDistributionMultiplierIncrease; //if stdev found is large compared to the current strategy, then increase the distribution multiplier
		}
		else {
			// The stretch only counts while the multiplier is at most 1. After 20 such generations
			// it may drop below 1, which also switches the mean to the first selected solution.
			if( localDistributionMultiplier <= 1.0 )
				noImprovementStretch  ++;
			
			if( ( localDistributionMultiplier > 1.0 ) || ( noImprovementStretch >= 20 ) )
				localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			
			// While the stretch without improvement is still short, keep the multiplier at least 1.
			if( ( noImprovementStretch < 20 ) && ( localDistributionMultiplier < 1.0 ) )
				localDistributionMultiplier = 1.0;
		}
    }
    
	/*
	 * Calculate the improvement between the generations. This function also
	 * returns the standard deviation ratio through st_dev_ratio.
	 */
    short generationalImprovementForOnePopulation(double [] st_dev_ratio, Population mainPop) {
    	
      int index_best_selected =0;
      index_best_selected = popSel.getBestObjectiveSolution();
		  
		  double[] average_parameters_of_improvements = new double[popSel.cVars];//minimum necessary to compute the stdevs
		  for(int i=0; i<popSel.cVars; i++) {
			  average_parameters_of_improvements[i] = 0;
		  }
		  
		  int index_best_population = mainPop.getBestObjectiveSolution();
		  int number_of_improvements = 0;
		  for(int i=0; i<mainPop.popSize; i++) {
			  // Improvement here means a strictly larger objective value than the best selected
			  // solution.
			  if(mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected]) {
				  number_of_improvements++;
				  for(int j=0; j<conf.numCvars; j++) {
					  average_parameters_of_improvements[j] += mainPop.popC[i][j];
				  }
			  }
		  }
		  
		  st_dev_ratio[0] = 0;
		  if( number_of_improvements > 0 ) {
			  for( int i = 0; i < conf.numCvars; i++ ) {
				  average_parameters_of_improvements[ i ] /= number_of_improvements;
			  }
			  
			  st_dev_ratio[0] = getStDevRatio( average_parameters_of_improvements );
		  }
		  
		  // Any difference between the two bests, in either direction, counts as improvement.
		  if ( Math.abs( popSel.objectiveValues[index_best_selected] - mainPop.objectiveValues[index_best_population] ) == 0.0 ) {
			  return 0;
		  }		
		  else {
			  return 1;
		  }
    }
	
	/*
	 * Calculate the standard deviation ratio as the largest absolute component of
	 * the inverse of L applied to the parameters minus the mean vector
	 */
    double getStDevRatio( double [] parameters ) {
		  
    	// Requires computeParametersForSampling to have set L. L may already include the
    	// distribution multiplier.
    	double[][] inverse = new double[popSel.cVars][popSel.cVars];
    	
		  RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);
	
		  try { 
			  // If the inversion fails, the ratio is 0.
			  inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		  } 
		  catch (Exception e) {
			  System.out.println("Attempted singular matrix inverse!: " + e.toString());
			  System.out.println(inv.toString());
			  return 0.0;
		  }
		  inverse = inv.getData();
		  
		  double [] x_min_mu = new double[popSel.cVars];
		  	
		  for( int i = 0; i < popSel.cVars; i++ ) {
		      x_min_mu[ i ] = parameters[ i ] - meanVectors[ i ]; //translation
		  }
		  
		  // The whitened distance from the mean. With L equal to diag(2,2) and x minus mu equal to
		  // (4,1), z is (2,0.5) and the ratio is 2.
		  double[] z = StaticFunctions.matrixVectorMultiplication( inverse, x_min_mu, popSel.cVars, popSel.cVars ); //internal multiplication
		  double result = 0;
		  
		  for( int i = 0; i < popSel.cVars; i++ )
		      if( Math.abs( z[ i ] ) > result )
		    	  result = Math.abs( z[ i ] ); //the largest st.dev found
		  return result;
    }
}
