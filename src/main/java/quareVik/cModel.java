/*
 * Maintains a Gaussian model over the continuous variables of a selected population and draws new
 * solutions from it. estimateParameters computes the maximum-likelihood mean and covariance,
 * blends the covariance with earlier generations, and updates the anticipated-mean-shift (AMS)
 * vector. computeParametersForSampling must run before sampleNewSolution or getStDevRatio, because
 * both read the Cholesky factor it stores. finishUpdateEntireConModel adapts the distribution
 * multiplier from sampling and improvement statistics, then saves the mean that the next
 * generation's AMS is measured against.
 */
package quareVik;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

public class cModel {
	
	//continuous model information
	
	double choleskyFactorsLowerTriangle[][];
	double covarianceMatrices[][];
	/**
	 * Exponential moving average of generational covariances with weight cETA_s; it is the source
	 * that covarianceMatrices is copied from.
	 */
	double aggregatedCovarianceMatrices[][]; //needed for ETA
	double generationalCovarianceMatrices[][]; //needed for ETA
	double[] amsVectors; //needed for anticipated mean shift 
	double[] meanVectors; // mean vector
	double[] meanVectorsPrevious; // mean vector of the previous estimation
	/**
	 * Set in finishUpdateEntireConModel, so the current mean minus this value is the shift over
	 * one generation.
	 */
	double[] meanVectorsPrevGen; //needed to calculate the anticipated mean shift
	
	//sampling-related variables
	int localSelectionSize;
	/**
	 * Scales the covariance and the AMS step; adaptDistributionMultipliers halves it when more
	 * than 90% of normal draws fall out of bounds.
	 */
	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal;
	int localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;
	/**
	 * Counts generations without improvement while the multiplier is at most 1; from 20 on, the
	 * multiplier may shrink below 1.
	 */
	int noImprovementStretch;
	
	// information about subset of population on which model is built
	Population popSel;
	Configuration conf;
	int whichGen;
	
	public cModel(Configuration configuration, Population population, int genCount)
	{
		popSel = population;
		conf = configuration;
		whichGen = genCount;
		
		// Every individual of popSel enters the mean and covariance estimates.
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
	
	public void cModelUpdate(Population newPop, int newGenCount)
	{
		popSel = newPop;
		whichGen = newGenCount;
	}
	
	public void computeParametersForSampling()
	{
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices, popSel.cVars);
	}
	
	double[][] choleskyDecompositionJ(double matrix[][], int n)
	{
		Array2DRowRealMatrix rMatrix = new Array2DRowRealMatrix(matrix);
		Array2DRowRealMatrix rResult = new Array2DRowRealMatrix();
		CholeskyDecomposition cd;
		
		try{
			// The two thresholds are the relative symmetry and absolute positivity tolerances of
			// the commons-math decomposition.
			cd = new CholeskyDecomposition(rMatrix, 1e-15, 1e-301);
			rResult = new Array2DRowRealMatrix(cd.getL().getData(), false);
			return(rResult.getData());
		} catch (NonPositiveDefiniteMatrixException e)
		{
			// fall back to the square roots of the diagonal
			double[][] result = new double[n][n];
			for(int i=0; i<n; i++)
				for(int j=0; j<n; j++)
					result[i][j] = (i!=j)?0.:Math.sqrt(matrix[i][j]);
			return(result);
		}
	}
	
	void estimateParameters()
	{
		int i,j;
		estimateParametersML();
		
		// In generation 0 the aggregate starts as the generational covariance with its
		// off-diagonal entries zeroed.
		if(whichGen == 0)
		{
			for(i=0;i<popSel.cVars;i++)
				for(j=0;j<popSel.cVars;j++)
				{
					aggregatedCovarianceMatrices[i][j] = generationalCovarianceMatrices[i][j];
					if(i!=j) aggregatedCovarianceMatrices[i][j] = 0;
				}
		}
		else 
		{
			// Generation 1 uses the raw mean shift; later ones smooth it, e.g. cETA_p 0.5, old AMS
			// 2, new shift 4 gives 3.
			if(whichGen == 1)
			{
				for(i=0; i < popSel.cVars; i++)
					amsVectors[i] = meanVectors[i]-meanVectorsPrevGen[i];
			}else
			{
				for(i=0; i < popSel.cVars; i++)
					amsVectors[i] = (1-conf.cETA_p)*amsVectors[i] + conf.cETA_p*(meanVectors[i]-meanVectorsPrevGen[i]);
			}
			
			for(i=0;i<popSel.cVars;i++)
				for(j=0;j<popSel.cVars;j++)
					aggregatedCovarianceMatrices[i][j] = (1-conf.cETA_s)*aggregatedCovarianceMatrices[i][j] + conf.cETA_s*generationalCovarianceMatrices[i][j];
		}
		
		// Copying keeps the multiplier scaling in applyDistributionMultiplier from compounding
		// into the aggregate.
		for(i=0;i<popSel.cVars;i++)
			for(j=0;j<popSel.cVars;j++)
				covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
	}
	
	void estimateParametersML()
	{
		estimateMeanVectorML();
		estimateCovarianceMatrixML();
	}
	
	void estimateMeanVectorML()
	{
		
		if(whichGen > 0)
		{
			for (int i = 0; i < popSel.cVars; i++)
				meanVectorsPrevious[i] = meanVectors[i];
		}
		
		for(int i=0; i < popSel.cVars; i++)
		{
			meanVectors[i] = 0.0;
			for(int j=0; j < localSelectionSize; j++)
				meanVectors[i] += popSel.popC[j][i];
			
			meanVectors[i] /= localSelectionSize;
		}
		
		// With a multiplier below 1, row 0 of popSel.popC replaces the average as the mean.
		if(localDistributionMultiplier < 1.)
		{
			for(int i=0; i<popSel.cVars; i++)
				meanVectors[i] = popSel.popC[0][i];
		}
		
	}
	
	public void initializeDistributionMultipliers()
	{
		localDistributionMultiplier = 1.0;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		localDistributionMultiplierIncrease = 1.0/conf.cDistributionMultiplierDecrease;
	}
	
	void estimateCovarianceMatrixML()
	{
		int i,j,k;
		
		// Only the upper triangle is summed and divided by N (not N-1); the lower triangle is
		// mirrored afterwards.
		for(i=0; i<popSel.cVars; i++)
		{
			for(j=i; j<popSel.cVars; j++)
			{
				generationalCovarianceMatrices[i][j] = 0.0;
				for(k=0; k<localSelectionSize; k++)
					generationalCovarianceMatrices[i][j] += 
						(popSel.popC[k][i]-meanVectors[i])*(popSel.popC[k][j]-meanVectors[j]);
				
				generationalCovarianceMatrices[i][j] /= localSelectionSize;
			}
		}
		
		for(i=0; i<popSel.cVars; i++)
		{
			for(j=0; j<i; j++)
			{
				generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
			}
		}
		
	}
	
	void applyDistributionMultiplier()
	{
		int j,k;
		for(j=0; j<popSel.cVars;j++)
		{
			for(k=0; k<popSel.cVars; k++)
			{
				covarianceMatrices[j][k] *= localDistributionMultiplier;
			}
		}
	}
	
	public double[] sampleNewSolution(int[] fosSubsetIndexes, AbstractProblem prob, double[] parrentSolution, boolean all) {
		double cSolution[]= new double[this.popSel.cVars];
		
		// Starts at -1 so the first pre-increment gives 0: 100 normal draws are tried, then draws
		// become uniform within the user range bounds.
		int times_not_in_bounds = -1;
		short ready = 0;
		do{
			if(++times_not_in_bounds >= 100)
			{
				for(int v=0;v < popSel.cVars; v++)
					cSolution[v] = prob.getUserLowerRangeBound(v) + (prob.getUserUpperRangeBound(v)-prob.getUserLowerRangeBound(v))*StaticFunctions.rand.nextDouble();
			}else
			{
				localSamplesDrawnFromNormal++;
				double[] z = new double[this.popSel.cVars];
				for (int i=0; i<popSel.cVars; i++)
					z[i] = StaticFunctions.random1DNormalUnit();
				
				// L·z plus the mean is distributed with covariance L·Lᵀ, the scaled covariance.
				cSolution = StaticFunctions.matrixVectorMultiplication(choleskyFactorsLowerTriangle, z, popSel.cVars, this.popSel.cVars);
				
				for (int i=0; i<this.popSel.cVars; i++)
					cSolution[i] += meanVectors[i];
			}
			
			ready = 1;
			for(int i=0; i < popSel.cVars; i++)
			{
				if(prob.isParameterInRangeBounds(cSolution[i], i) == 0)
				{
					ready = 0;
					if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
					break;
				}
			}
			
		}while(ready == 0);
		
		double[] parrentClone = new double[this.popSel.cVars];
		for (int c=0; c<this.popSel.cVars; c++)
			parrentClone[c] = parrentSolution[c];
			
		// Only the FOS subset coordinates come from the sample; the rest keep the parent's values,
		// unless all returns the full sample.
		for (int c=0;c<fosSubsetIndexes.length;c++)
		{
			parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];
		}
		
		if (all) 
			return cSolution;
		else
			return parrentClone;
	}
	
	public double[] applyAMS(int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all)
	{
		double solutionAMS[]= new double[this.popSel.cVars];
		for (int c=0; c<this.popSel.cVars; c++)
			solutionAMS[c] = solution[c];
		int outOfRange = 1;
		double shrinkFactor = 2;
		
		// Halving gives step factors 1, 0.5, 0.25 … until the shifted coordinates are all in
		// bounds or the factor drops to 1e-10 or below.
		while (outOfRange == 1 && shrinkFactor > Math.pow(10, -10))
        {       
			shrinkFactor = shrinkFactor*0.5;
			
			outOfRange = 0;
			//shift the solution along the AMS vector
			if (all)
			{
				for (int k=0; k < this.popSel.cVars; k++)
				{
					solutionAMS[k] = solution[k] + shrinkFactor*conf.cDeltaAMS*localDistributionMultiplier*amsVectors[k];
					if(prob.isParameterInRangeBounds(solutionAMS[k], k) == 0)
					{
						outOfRange = 1; break;
					}
				}
			} else
			{
				// With all false, only subset coordinates move; the others stay equal to the input
				// solution.
				for (int k=0; k < fosSubsetIndexes.length; k++)
				{
					solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]] + shrinkFactor*conf.cDeltaAMS*localDistributionMultiplier*amsVectors[fosSubsetIndexes[k]];
					if(prob.isParameterInRangeBounds(solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k]) == 0)
					{
						outOfRange = 1; break;
					}
				}
			}
        }

		// If no factor fits the bounds, the unshifted input is returned.
		if (outOfRange == 1) return solution;
		else return solutionAMS;
		
	}
	
	//MODEL ADAPTATIONS based on entire model
	public void finishUpdateEntireConModel(Population mainPop)
	{
		adaptDistributionMultipliers(mainPop);
		
		for(int sol=0; sol<mainPop.cVars; sol++)
		     meanVectorsPrevGen[sol] = meanVectors[sol]; 
	}
	
	public void adaptDistributionMultipliers(Population mainPop)
	{
		short improvement;
		double[] st_dev_ratio = new double[1];
		
		// With zero normal draws the ratio is NaN, the comparison is false and no halving happens.
		if((double)localOutOfBoundsDraws/localSamplesDrawnFromNormal > 0.9) localDistributionMultiplier *= 0.5;
		localOutOfBoundsDraws = 0;
		localSamplesDrawnFromNormal = 0;
		
		improvement = generationalImprovementForOnePopulation(st_dev_ratio, mainPop);
		
		// After an improvement the multiplier is raised to at least 1, then multiplied by
		// 1/cDistributionMultiplierDecrease when improvements lie more than cStDevRatioTreshold
		// standardized units from the mean.
		if(improvement == 1 )
		{
			noImprovementStretch = 0;
			if(localDistributionMultiplier < 1.) localDistributionMultiplier = 1.;
			if(st_dev_ratio[0] > conf.cStDevRatioTreshold) localDistributionMultiplier *= localDistributionMultiplierIncrease;
		}else
		{
			// Without improvement, a multiplier above 1 shrinks toward 1 and is clamped there,
			// until 20 stagnant generations let it fall below 1.
			if(localDistributionMultiplier <= 1.) noImprovementStretch++;
			if(localDistributionMultiplier > 1. || noImprovementStretch >= 20) localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
			if(noImprovementStretch < 20 && localDistributionMultiplier < 1.) localDistributionMultiplier = 1.;
		}
		
	}
	
	short generationalImprovementForOnePopulation(double[] st_dev_ratio, Population mainPop)
	{
		int index_best_selected=0, i, j;
		
		index_best_selected = popSel.getBestObjectiveSolution();
		
		double[] average_parameters_of_improvements = new double[popSel.cVars];
		
		for( i=0; i < popSel.cVars; i++)
		{
			average_parameters_of_improvements[i] = 0.;
		}
		
		int index_best_population = mainPop.getBestObjectiveSolution();
		int number_of_improvements = 0;
		for(i=0; i<mainPop.popSize; i++)
		{
			// An individual counts as an improvement when its objective value is larger than that
			// of popSel's best solution.
			if (mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected])
			{
				number_of_improvements++;
				for(j=0;j<conf.numCvars;j++)
					average_parameters_of_improvements[j] += mainPop.popC[i][j]; 
			}
		}
		
		st_dev_ratio[0] = 0.;
		
		if(number_of_improvements > 0)
		{
			for(i=0;i<conf.numCvars;i++)
				average_parameters_of_improvements[i] /= number_of_improvements;
			st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
		}
		
		// Any difference between popSel's best and mainPop's best objective counts as improvement;
		// only exact equality yields 0.
		if ( Math.abs(
				popSel.objectiveValues[index_best_selected] 
					-mainPop.objectiveValues[index_best_population]) == 0d
			)
		{
			return 0;
		}else
		{
			return 1;
		}
	}
	
	double getStDevRatio(double[] parameters)
	{
		double[][] inverse = new double[popSel.cVars][popSel.cVars];
		
		// Inverting the Cholesky factor L turns x−μ into standardized units: L = diag(2,1) and x−μ
		// = (4, 0.5) give z = (2, 0.5), so the ratio is 2.
		RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);
			
		try{
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		} catch(Exception e) {
			System.out.println("Attempted singular matrix inverse!: " + e.toString());
			System.out.println(inv.toString());
			// A failed inverse yields 0, which never exceeds a non-negative threshold, so the
			// multiplier is not increased.
			return 0.0;
		}
		
		inverse=inv.getData();
		
		int i;
		double[] x_min_mu = new double[popSel.cVars];
		for(i=0; i<popSel.cVars; i++)
			x_min_mu[i] = parameters[i]-meanVectors[i];

		double[] z =  StaticFunctions.matrixVectorMultiplication(inverse, x_min_mu, popSel.cVars, popSel.cVars);
		
		double result = 0;
		for( i=0; i<popSel.cVars; i++)
		{
			if( Math.abs(z[i]) > result) result = Math.abs(z[i]);
		}
		
		return result;
	}

};
