package vellaZa;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

/**
 * Continuous submodel: a mean and a smoothed covariance over cVars variables, a Cholesky factor
 * for sampling, an AMS shift vector and a distribution multiplier that widens or shrinks the
 * sampling spread.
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
	
	Population popSel;
    Configuration conf;
    int whichGen;
    boolean mixModel = false;

    //Constructor
	public cModel(Configuration configuration, Population population, int genCount) 
    {
        this.popSel = population;
        this.conf = configuration;
    	this.whichGen = genCount;
    	//---------------------------------------------------
        //first, get a local selection size:
        this.localSelectionSize = this.popSel.popSize;
        this.meanVectors = new double[popSel.cVars]; 
        this.meanVectorsPrevious = new double[popSel.cVars]; 
        this.meanVectorsPrevGen = new double[popSel.cVars]; 
        this.amsVectors = new double[popSel.cVars];
        this.covarianceMatrices = new double[popSel.cVars][popSel.cVars];
        this.aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
        this.generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
        this.noImprovementStretch = 0;
	}
    
    //Update the continuous submodel
    public void cModelUpdate(Population newPop, int newGenCount, boolean isMixedSumbmodel) {
    	// isMixedSumbmodel marks an update for a mixed FOS element rather than the entire continuous submodel
    	this.popSel = newPop;
    	this.whichGen = newGenCount;
    	this.mixModel = isMixedSumbmodel;

    }



    public void computeParametersForSampling(){
        this.choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
        // The factor is taken from covarianceMatrices as it stands, so any scaling by
        // applyDistributionMultiplier must already have been applied.
        this.choleskyFactorsLowerTriangle = choleskyDecompositionJ(this.covarianceMatrices, popSel.cVars);
    }
	
    //method for calculating the lower triangular cholesky factor of a matrix
    double[][] choleskyDecompositionJ(double[][] matrix, int n)
    {
    	Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);
    	Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();
    	double[][] result;
    	
        try 
        {
        	//The library checks for positive definiteness itself
        	CholeskyDecomposition cd = new CholeskyDecomposition(rMatrix, 1e-15, 1e-301);
        	rResult = new Array2DRowRealMatrix(cd.getL().getData(), false);
        	result =  rResult.getData();
        	return result;
        }
        catch(NonPositiveDefiniteMatrixException e)
        {
        	// Fall back to a diagonal factor built from the variances
        	result = new double[n][n];
        	for (int i = 0; i < n; i++)
            {
                for (int j = 0; j < n; j++)
                {
                    // The fallback keeps only the standard deviations and drops all correlations,
                    // e.g. variances 4 and 9 give the diagonal 2 and 3.
                    result[i][j] = i != j ? 0 : Math.sqrt(matrix[i][j]);
                }
            }
        	return result;
        }
    }

    void estimateParameters()
    {
        estimateParametersML ();
        // The aggregated memory restarts from the diagonal of this generation's covariance, so
        // earlier generations no longer contribute.
        if( (this.whichGen==0) || (mixModel==true) )
        {	
        	// First generation or mixed element: keep only the variances
        	for (int d = 0; d < popSel.cVars; d++){
        		for (int j = 0; j < popSel.cVars; j++)
                {
                	aggregatedCovarianceMatrices[d][j] = generationalCovarianceMatrices[d][j];
                	if (d != j)
                	{
                		aggregatedCovarianceMatrices[d][j] = 0.0;
                	}
                }
        	}
        } 
        else
        {
        	if(whichGen == 1)
        	{
        		for (int d = 0; d < popSel.cVars; d++) 
        		{
        			// The first AMS vector is the raw shift of the mean between generations.
        			amsVectors[d] = meanVectors[d] - meanVectorsPrevGen[d];
        		}
        	}
        	else
        	{
        		for (int d = 0; d < popSel.cVars; d++) 
        		{
        			// Exponential smoothing of the mean shift, e.g. cETA_p 0.5, old value 2 and
        			// new shift 4 give 3.
        			amsVectors[d] = (1-conf.cETA_p)*amsVectors[d] + conf.cETA_p*(meanVectors[d] - meanVectorsPrevGen[d]);
        		}
        	}
        	for (int i = 0; i < popSel.cVars; i++)
            {
                for (int j = 0; j < popSel.cVars; j++)
                {
                	// Same smoothing for the covariance; cETA_s sets how fast older generations
                	// fade.
                	aggregatedCovarianceMatrices[i][j] = (1-conf.cETA_s)*aggregatedCovarianceMatrices[i][j] + conf.cETA_s*generationalCovarianceMatrices[i][j];
                }
            }
        }
        
        for (int i = 0; i < popSel.cVars; i++)
        {
            for (int j = 0; j < popSel.cVars; j++)
            {
                // Copied so that applyDistributionMultiplier scales only the working matrix and
                // never the aggregated memory.
                covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
            }
        }
    }
    
    void estimateParametersML()
    {
        estimateMeanVectorML();
        estimateCovarianceMatrixML();
    }
    
    void estimateMeanVectorML()
    {
    	// Make sure the previous means are stored
    	if (whichGen > 0)
    	{
    		for (int var = 0; var < popSel.cVars; var++)
            {
                meanVectorsPrevious[var] = meanVectors[var];
            }
    	}
    	
        for(int var = 0; var < popSel.cVars; var++)
        {
        	meanVectors[var] = 0.0;
            // localSelectionSize is fixed from the constructor's population, so every population
            // passed to cModelUpdate needs at least that many rows.
            for (int selected = 0; selected < localSelectionSize; selected++)
            {
                meanVectors[var] += popSel.popC[selected][var];
            }   
            meanVectors[var] /= localSelectionSize;
        }
        
        // With a shrunk distribution, centre on the first selected solution
        if (localDistributionMultiplier < 1.0)
        {
			for (int d = 0; d < popSel.cVars; d++)
			{
				meanVectors[d] = popSel.popC[0][d];
			}
        } 
    }
        
	public void initializeDistributionMultipliers()
	{
        localDistributionMultiplier = 1.0;
        localSamplesDrawnFromNormal = 0;
        localOutOfBoundsDraws = 0;
        // The increase is the reciprocal of the decrease, e.g. 0.9 gives about 1.111, so one
        // increase undoes one decrease.
        localDistributionMultiplierIncrease = 1.0 / conf.cDistributionMultiplierDecrease;
    }
    
    void estimateCovarianceMatrixML()
    {
        for (int i = 0; i < popSel.cVars; i++)
        {
            // Only the upper triangle is summed; the lower one is mirrored below. The division is
            // by N, not N-1.
            for (int j = i; j < popSel.cVars; j++)
            {
                generationalCovarianceMatrices[i][j] = 0;
                for (int selPop = 0; selPop < localSelectionSize; selPop++)
                {
                	generationalCovarianceMatrices[i][j] += (popSel.popC[selPop][i] - meanVectors[i]) * (popSel.popC[selPop][j] - meanVectors[j]);
                }
                generationalCovarianceMatrices[i][j] /= localSelectionSize;
            }
        }
        
        //setting all the other side of the diagonal elements
        for (int i = 0; i < popSel.cVars; i++)
        {
            for (int j = 0; j < i; j++)
            {
            	generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
            }
        }
    }

    void applyDistributionMultiplier()
    {
    	for (int j = 0; j < popSel.cVars; j++)
        {
            for (int k = 0; k < popSel.cVars; k++)
            {
            	// Scales in place, so repeated calls compound; the spread grows by the square
            	// root, e.g. multiplier 4 doubles it.
            	covarianceMatrices[j][k] *= localDistributionMultiplier;
            }
        }
    }

    
	public double[] sampleNewSolution(int[] fosSubsetIndexes, AbstractProblem prob,double[] parrentSolution, boolean all) 
    {
		  double[] z;
		  double[] cSolution = new double[popSel.cVars];
		  // Starts at -1 so that the first draw counts as zero rejections.
		  int times_not_in_bounds = -1;
		  short ready = 0;
		  
		  
		  do
          {
				++times_not_in_bounds;
                // After 100 rejected normal draws, fall back to a uniform draw within the user
                // range so the loop always ends.
                if (times_not_in_bounds >= 100)
                // Too many rejected samples: draw uniformly within the bounds instead
                {
                    for (int d = 0; d < popSel.cVars; d++)
                    {
                        cSolution[d] = prob.getUserLowerRangeBound(d) + 
                                (prob.getUserUpperRangeBound(d) - 
                                prob.getUserLowerRangeBound(d)) * 
                                StaticFunctions.rand.nextDouble();
                    }
                }
                else
                {
					z = new double[popSel.cVars]; 
					
					for (int i = 0; i < popSel.cVars; i++)
					{
					    z[i] = StaticFunctions.random1DNormalUnit(); // Pull N x gaussians to sample the multivariate
					}
					
					// x = mean + L z with z standard normal gives a sample with covariance L Lᵀ.
					cSolution = StaticFunctions.matrixVectorMultiplication(choleskyFactorsLowerTriangle, z, popSel.cVars, popSel.cVars);
					localSamplesDrawnFromNormal++;
					
					for (int i = 0; i < popSel.cVars; i++)
					{
					    cSolution[i] += meanVectors[i];
					}
                }
					ready = 1;
	                // Every variable must be in range, including those not copied into the parent.
	                for (int var = 0; var < popSel.cVars; var++)
	                {
	                  if(prob.isParameterInRangeBounds(cSolution[var], var) == 0)
	                  {
		                  if (times_not_in_bounds < 100)
		                  {
		                      localOutOfBoundsDraws++;
		                  }
		                  ready = 0;
		                  break;
	                  }
	                 }
          }
          while (ready == 0);
	        
	        //set generated variables by intersecting the parrentSolution[c]
	        double[] parrentClone = new double[popSel.cVars];
	        // Work on a copy so the caller's parent array is left unchanged.
	        for (int c = 0; c < popSel.cVars; c++) 
	        {
	    		parrentClone[c] = parrentSolution[c];
	    	}
	        
	        // Pick used parameters depending on whether its a mixed element or full CFOS element
	    	for (int c =0 ; c < fosSubsetIndexes.length ; c++)
	        { 
	    		parrentClone[fosSubsetIndexes[c]] =cSolution[fosSubsetIndexes[c]];
	    	}
	    	if (all == true)
	    	{
	    		return cSolution;
	    	}
	    	else
	    	{
	    		return parrentClone;
	    	}
    }
	
	
	 /**
     * Applies the AMS procedure to all variables or to the FOS subset
     * 
     * @param solution the solution (offspring) to which the AMS procedure is
     * applied
     * @return the shifted solution if it lies within the bounds, otherwise the
     * solution unchanged
     */
	public double[] applyAMS(int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all)
	{
	    double[] solutionAMS = solution.clone();
            int outOfRange = 1;
            // The factor is halved before use, giving 1, 0.5, 0.25 and so on, with at most 35
            // attempts before it drops below 1e-10.
            double shrinkFactor = 2; // Start at two and half later in loop
			while(outOfRange==1 && shrinkFactor > (1e-10))
			{
				shrinkFactor = shrinkFactor*0.5;
				outOfRange = 0;
				if (all==true)
				{
					for (int k = 0; k < popSel.cVars; k++)
					{
					    // Multiply the AMS vector 
					    solutionAMS[k] = solution[k] + shrinkFactor*conf.cDeltaAMS*this.localDistributionMultiplier*amsVectors[k];
					    
					    if (prob.isParameterInRangeBounds(solutionAMS[k],k) == 0)
					    {
					    	outOfRange = 1;
					    	break;// Break for-loop
					    }
					}
				}
				else
				{
	               for (int k = 0; k < fosSubsetIndexes.length; k++)
					{
					    // Multiply the AMS vector 
					    solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]] + shrinkFactor*conf.cDeltaAMS*this.localDistributionMultiplier*amsVectors[fosSubsetIndexes[k]];
					    
					    if (prob.isParameterInRangeBounds(solutionAMS[fosSubsetIndexes[k]],fosSubsetIndexes[k]) == 0)
					    {
					    	outOfRange = 1;
					    	break;// Break for-loop
					    }
					}
				}
			}
			
			// If no shrink kept the shifted values in range, the solution is returned as given.
			if (outOfRange == 0)
			{
			    return solutionAMS;
		    }
		    else
            {
			    return solution;
		    }
	}
	
	public void finishUpdateEntireConModel(Population mainPop)
	{
		adaptDistributionMultipliers(mainPop);
		
        // Stores this generation's mean as the reference for the next AMS shift, so it must run
        // after estimateParameters for this generation.
        for (int sol = 0; sol < mainPop.cVars; sol++)
        {
            this.meanVectorsPrevGen[sol] = this.meanVectors[sol];
        }
	}
	
	public void adaptDistributionMultipliers(Population mainPop)
    {

        double st_dev_ratio[] = new double[1];

        //If a lot of the sampled solutions are out of bounds, we have too much variance.
        //Lowering the variance in that case:
        double out_of_bounds_ratio = ((double) this.localOutOfBoundsDraws)/((double)this.localSamplesDrawnFromNormal);
        this.localOutOfBoundsDraws = 0;
        this.localSamplesDrawnFromNormal = 0;
        // If more than 90% of the draws fell outside the bounds, the spread is halved.
        if (out_of_bounds_ratio > 0.9)
        {
            this.localDistributionMultiplier *= 0.5;
        }

        short improvement = generationalImprovementForOnePopulation(st_dev_ratio, mainPop);
        if (improvement == 1)
        {
            this.noImprovementStretch = 0;

            // Any improvement first undoes an earlier shrink.
            if (this.localDistributionMultiplier < 1.0)
            {
                this.localDistributionMultiplier = 1.0;
            }

            //increasing variance if significant improvement:
            if (st_dev_ratio[0] > conf.cStDevRatioTreshold)
            {
            	this.localDistributionMultiplier *= this.localDistributionMultiplierIncrease;                
            }
        }
        else
        {
        	
            // The stall counter grows only while the multiplier is not above 1.
            if (this.localDistributionMultiplier <= 1.0)
            /*no consecutive lowering of distribution multiplier occurred*/
            {
                //a consecutive stetch of generations without improvement:
                this.noImprovementStretch++;
            }


            // A widened spread shrinks at once; a normal one shrinks only after 20 generations
            // without improvement.
            if ((this.localDistributionMultiplier > 1.0) ||
                    (this.noImprovementStretch >= 20))
            {
            	this.localDistributionMultiplier *=  conf.cDistributionMultiplierDecrease;
            }

            // Before 20 stalls the multiplier is held at no less than 1.
            if ((this.noImprovementStretch < 20) &&
                    (this.localDistributionMultiplier < 1.0))
            {
                this.localDistributionMultiplier = 1.0;
            }
        }
    }
	
	
	/**
     * Checks whether the best solution of the main population differs from the
     * best selected solution and computes the standard deviation ratio of the
     * solutions that improved on the best selected one.
     */
    short generationalImprovementForOnePopulation(double[] st_dev_ratio, Population mainPop)
    {
        int index_best_selected = 0, index_best_population = 0;

        double fitness_best_selected, fitness_best_population;
        /* Get the index of the best solution selected: */
        index_best_selected = popSel.getBestObjectiveSolution();
        
        double[] average_parameters_of_improvements = new double[popSel.cVars];

        for (int x = 0; x < popSel.cVars; x++)
        {
            average_parameters_of_improvements[x] = 0;
        }

        /* Get the index of the best solution found so far: */
        index_best_population = mainPop.getBestObjectiveSolution();
        
        int number_of_improvements = 0;
        
        /* For each offspring: */
        for (int i = 0; i < mainPop.popSize; i++)
        {
            // Higher objective values count as better.
            if (mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected])
            {
                number_of_improvements += 1;
              
                /* Add to the sum of the improved parameter values (so far) */
                for (int x = 0; x < conf.numCvars; x++)
                {
                    average_parameters_of_improvements[x] += mainPop.popC[i][x];
                }
            }
        }

        st_dev_ratio[0] = 0;
        if (number_of_improvements > 0)
        {
            for (int x = 0; x < conf.numCvars; x++)
            {
                average_parameters_of_improvements[x] /= number_of_improvements;
            }
            st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
        }

        fitness_best_selected = popSel.objectiveValues[index_best_selected];
        fitness_best_population = mainPop.objectiveValues[index_best_population];

        // Exact comparison: any difference in best fitness counts as an improvement.
        if (Math.abs(fitness_best_selected - fitness_best_population) == 0)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }
    
    /**
     * 
     * @param parameters
     * @return the ratio of the standard deviation of the distribution that
     * the parameters belong too, aligned with the principal components
     * of the distribution, in respect to the standard deviation of the
     * current model
     */
    double getStDevRatio(double[] parameters)
    {
        double[][] inverse = new double[popSel.cVars][popSel.cVars];
        
        RealMatrix inv = new Array2DRowRealMatrix(this.choleskyFactorsLowerTriangle);
        try
        {
            // Inverse of the Cholesky factor via SVD; if it fails, the ratio is 0.
            inv = new SingularValueDecomposition(inv).getSolver().getInverse();
        }
        catch (Exception e)
        {
            System.out.println("Attempted singular matrix inverse!: " + e.toString());
            System.out.println(inv.toString());
            return 0.0;
        }
        inverse = inv.getData();
        
        double[] x_min_mu = new double[popSel.cVars];
        for (int i = 0; i < popSel.cVars; i++)
        {
            x_min_mu[i] = parameters[i] - meanVectors[i];
        }
        // z = L⁻¹(x - mean). The result is the largest |z|, e.g. L = diag(2,3) and x - mean =
        // (4,3) give z = (2,1), so the ratio is 2.
        double[] z = StaticFunctions.matrixVectorMultiplication(inverse, x_min_mu, popSel.cVars, popSel.cVars); 
        
        double result = 0;
        for (int i = 0; i < popSel.cVars; i++)
        {
            if (Math.abs(z[i]) > result)
            {
                result = Math.abs(z[i]);
            }
        }
        return result;
    }
	
	
	
}
