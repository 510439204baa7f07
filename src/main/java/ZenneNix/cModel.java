package ZenneNix;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import problems.AbstractProblem;

public class cModel{

	double [][] choleskyFactorsLowerTriangle;//sampling parameters DL
	
	double [][] covarianceMatrices;//distributions DC
	double [][] aggregatedCovarianceMatrices;//DC smoothed over generations
	double [][] generationalCovarianceMatrices;//DC obtained in the current generation	
	
	double [] amsVectors;//mean vector shift
	
	double [] meanVectors;//distributions M	
	double [] meanVectorsPrevious;//M from previous generation
	double [] meanVectorsPrevGen;//M for a single generation
	
	int localSelectionSize;//selection size for this subset 
	
	double localDistributionMultiplier;
	int localSamplesDrawnFromNormal, localOutOfBoundsDraws;
	double localDistributionMultiplierIncrease;
	
	int noImprovementStretch;//current stretch, size of no improvements

	Population popSel;
	Configuration conf;

	int whichGen;//for parameter estimation

	boolean mixModel = false;//the model was recently mixed hence this is not a normal generation
	
	//Constructor
	public cModel(Configuration confRef, Population popSelRef, int whichGenPRef){
		popSel = popSelRef;
		conf = confRef;
		
		whichGen = whichGenPRef;		
		
		localSelectionSize = popSel.popSize;
	
		//Memory allocations		
		meanVectors = new double[popSel.cVars];
		meanVectorsPrevious = new double[popSel.cVars];
		meanVectorsPrevGen = new double[popSel.cVars];
		amsVectors = new double[popSel.cVars];
		
		covarianceMatrices = new double[popSel.cVars][popSel.cVars];
		aggregatedCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		generationalCovarianceMatrices = new double[popSel.cVars][popSel.cVars];
		
		noImprovementStretch = 0;
	}
	
	//Update the reference to the current population
	public void cModelUpdate(Population popSelRef, int whichGenPRef, boolean newModel){
		popSel = popSelRef;
		whichGen = whichGenPRef;
		mixModel = newModel;
	}
	
	//Computes sampling parameters: a lower triangle Cholesky factor
	public void computeParametersForSampling(){		
		choleskyFactorsLowerTriangle = new double[popSel.cVars][popSel.cVars];
		choleskyFactorsLowerTriangle = choleskyDecompositionJ(covarianceMatrices, popSel.cVars);						
	}

	//Cholesky decomposition, taking advantage of library
	double[][] choleskyDecompositionJ(double [][] matrix, int n){
       
		RealMatrix realMatrix = new Array2DRowRealMatrix(matrix);
		RealMatrix L;
		
		// At 80 or more variables the factor is read as a BlockRealMatrix, below that as an
		// array-backed matrix.
		if (popSel.cVars<80) L = new Array2DRowRealMatrix();
		else L = new BlockRealMatrix(popSel.cVars, popSel.cVars);
	    
	    double [][] cholResult;
		try {
		    // Commons Math Cholesky with a relative symmetry tolerance of 1e-15 and an absolute
		    // positivity threshold of 1e-301; a matrix failing either throws and takes the
		    // diagonal fallback below.
		    CholeskyDecomposition cd = new CholeskyDecomposition(realMatrix, 1e-15,1e-301);
	        if (popSel.cVars<80) L = cd.getL();
	        else L = (BlockRealMatrix) cd.getL();
		    cholResult =  L.getData();    
		} catch (NonPositiveDefiniteMatrixException e) {
	        //Fall back to the square roots of the diagonal
		    cholResult = new double[n][n];
		    //Example: matrix is not positive definite as diag = 0, 0 (iterative sqrt is not possible)
	    	for (int i = 0; i<n; i++) for (int j = 0; j<n; j++) cholResult[i][j] = (i == j)? Math.sqrt(matrix[i][j]):0;
		}
       
        return cholResult;  	    
	}	
	
	//Estimate/update model parameters
	void estimateParameters(){
		estimateParametersML();
		
		// The first generation, or a freshly mixed model, starts from the diagonal of the new
		// estimate only; all off-diagonal covariances are reset to zero.
		if (whichGen == 0 || mixModel){
			//Copy estimated parameters to distributions (first population)	
			for(int i=0;i<popSel.cVars;i++)
				for(int j=0;j<popSel.cVars;j++){
					aggregatedCovarianceMatrices[i][j] = generationalCovarianceMatrices[i][j];
					if (i != j) aggregatedCovarianceMatrices[i][j] = 0; 
				}
		}
		else{
			//Update using EDA smoothing method
			if (whichGen == 1)for(int i=0;i<popSel.cVars;i++) amsVectors[i] = meanVectors[i] - meanVectorsPrevGen[i];				
			else for(int i=0;i<popSel.cVars;i++) amsVectors[i] = (1-conf.cETA_p)*amsVectors[i] + conf.cETA_p*(meanVectors[i] - meanVectorsPrevGen[i]);
			
			// Exponential smoothing, e.g. cETA_s = 0.1, old entry 4, new entry 2 gives 0.9*4 +
			// 0.1*2 = 3.8.
			for(int i=0;i<popSel.cVars;i++)
				for(int j=0;j<popSel.cVars;j++)
					aggregatedCovarianceMatrices[i][j] = (1-conf.cETA_s)*aggregatedCovarianceMatrices[i][j] + conf.cETA_s*generationalCovarianceMatrices[i][j];
		}
		
		//Copy aggregated distribution into the one being used
		for(int i=0;i<popSel.cVars;i++)
			for(int j=0;j<popSel.cVars;j++) covarianceMatrices[i][j] = aggregatedCovarianceMatrices[i][j];
	}
	
	//Estimate all the DL parameters using ML
	void estimateParametersML(){
		estimateMeanVectorML();
		// Must run after the mean, since the deviations are measured from meanVectors.
		estimateCovarianceMatrixML();
	}
	
	//Mean estimation using ML, M
	void estimateMeanVectorML(){
		
		// Keep the old mean before it is overwritten; generation 0 has none yet.
		if (whichGen > 0) for(int i=0;i<popSel.cVars;i++) meanVectorsPrevious[i] = meanVectors[i];
		
		for(int i=0;i<popSel.cVars;i++)
		{
			meanVectors[i] = 0.0;
			for(int j=0;j<localSelectionSize;j++) meanVectors[i] += popSel.popC[j][i];
			meanVectors[i] /= (double)localSelectionSize;
		}
		// Below a multiplier of 1 the mean jumps to the first selected solution, and the
		// covariance is then taken around that point.
		if (localDistributionMultiplier < 1){
			for(int i=0;i<popSel.cVars;i++) //use the first selected solution as the mean
				meanVectors[i] = popSel.popC[0][i];        
	        return;
		}
	}	

	public void initializeDistributionMultipliers(){
		localDistributionMultiplier = 1;
		localSamplesDrawnFromNormal = 0;
		localOutOfBoundsDraws = 0;
		// Reciprocal of the decrease, e.g. a decrease of 0.9 gives an increase of about 1.111.
		localDistributionMultiplierIncrease = 1.0/conf.cDistributionMultiplierDecrease;
	}
	
	//Covariance matrix estimation using ML DC
	void estimateCovarianceMatrixML(){
		
		for(int i=0;i<popSel.cVars;i++){
			for(int j=i;j<popSel.cVars;j++){				
				generationalCovarianceMatrices[i][j] = 0.0;
				for(int k=0;k<localSelectionSize;k++) generationalCovarianceMatrices[i][j] += (popSel.popC[k][i] - meanVectors[i])*(popSel.popC[k][j] - meanVectors[j]);					
				// Divides by the selection size (maximum likelihood), not by size minus one.
				generationalCovarianceMatrices[i][j] /= (double)localSelectionSize;
			}
		}

		for(int i=0;i<popSel.cVars;i++)
			for(int j=0;j<i;j++) generationalCovarianceMatrices[i][j] = generationalCovarianceMatrices[j][i];
	}
	
	//DM, scales the covariance matrix by the distribution multiplier
	void applyDistributionMultiplier(){
		// Scales in place, so it only reaches sampling if called before
		// computeParametersForSampling builds the Cholesky factor.
		for(int j=0;j<popSel.cVars;j++)
			for(int k=0;k<popSel.cVars;k++) covarianceMatrices[j][k] *= localDistributionMultiplier;            
	}
	
	//Sampler
	public double[] sampleNewSolution(int[] fosSubsetIndexes, AbstractProblem prob, double[] parrentSolution, boolean all){	

		double [] cSolution = new double [popSel.cVars];
		double [] parrentClone;
        int times_not_in_bounds = -1;
        //Draw for all parameters, and then put into vector at the right place plus clone the rest
        short ready = 0;        
        do{
        	times_not_in_bounds++;
        	// After 100 out-of-bounds normal draws, fall back to a uniform draw inside the user
        	// bounds, which always passes the check.
        	if (times_not_in_bounds >= 100) 
        		for(int par=0;par<popSel.cVars;par++)
        			cSolution[par] = prob.getUserLowerRangeBound(par) + (prob.getUserUpperRangeBound(par) - prob.getUserLowerRangeBound(par))*StaticFunctions.rand.nextDouble();        			     
        	else{
	        	localSamplesDrawnFromNormal++;
	        	double [] z = new double[popSel.cVars];
	        	for(int i=0;i<popSel.cVars;i++) z[i] = StaticFunctions.random1DNormalUnit();//N(0,1)	        	
	        	// x = L*z + mean gives a sample from N(mean, L*L^T).
	        	cSolution = StaticFunctions.matrixVectorMultiplication(choleskyFactorsLowerTriangle, z, popSel.cVars, popSel.cVars);//stretch, rotate
	        	for(int i=0;i<popSel.cVars;i++) cSolution[i]	+= meanVectors[i];//translate
        	}
        	
        	/*Check values are within bounds*/
        	ready = 1;
        	for(int par=0;par<popSel.cVars;par++)
        		if (prob.isParameterInRangeBounds(cSolution[par], par) == 0){
	        		ready = 0;
	        		if (times_not_in_bounds < 100) localOutOfBoundsDraws++;
	        		break;
        		}
        }while(ready == 0);
        
        //Clone
        parrentClone = new double [popSel.cVars];
        // Only the FOS subset comes from the sample; every other variable keeps the parent value.
        for(int c=0; c<popSel.cVars;c++)
        	parrentClone[c] = parrentSolution[c];
        //Overwrite clone with specific variables
        for(int c=0; c<fosSubsetIndexes.length;c++)
			parrentClone[fosSubsetIndexes[c]] = cSolution[fosSubsetIndexes[c]];

		if (all) return cSolution;
		else return parrentClone;
	}
	
	/*shrink only those parameters which have been drawn and are in bounds*/
	public double[] applyAMS(int[] fosSubsetIndexes, double[] solution, AbstractProblem prob, boolean all){
		double [] solutionAMS = solution.clone();
       
        /*Until found a feasible delta*/
        double shrinkFactor = 2;
        int outOfRange = 1;//predicate
        
        while ((outOfRange == 1) && (shrinkFactor > 1E-10)){
        	shrinkFactor *= 0.5;//halve the step        
        	outOfRange = 0;       
        	
        	if (all)
	        	for(int k=0;k<popSel.cVars;k++){ 
	        		// Step along the smoothed mean shift; any out-of-bounds coordinate halves the
	        		// step and retries.
	        		solutionAMS[k] = solution[k] + shrinkFactor * conf.cDeltaAMS*localDistributionMultiplier*amsVectors[k];
		        	if (prob.isParameterInRangeBounds(solutionAMS[k], k) == 0){        		
		        		outOfRange = 1;
		            	break;
		        	}	 
	       	}
        	else
	        	for(int k=0;k<fosSubsetIndexes.length;k++){ 
	        		solutionAMS[fosSubsetIndexes[k]] = solution[fosSubsetIndexes[k]] + shrinkFactor * conf.cDeltaAMS*localDistributionMultiplier*amsVectors[fosSubsetIndexes[k]];
		        	if (prob.isParameterInRangeBounds(solutionAMS[fosSubsetIndexes[k]], fosSubsetIndexes[k]) == 0){        		
		        		outOfRange = 1;
		            	break;
		        	}	 
	       	}
        }
        
       	// If no step stayed in bounds the input solution is returned unchanged.
       	if (outOfRange == 0) return solutionAMS;
       	else return solution;
	}

	public void finishUpdateEntireConModel(Population mainPop) {
		adaptDistributionMultipliers(mainPop);
		// Must follow adaptation and run once per generation, since amsVectors is the difference
		// from this stored mean.
		for(int sol=0;sol<mainPop.cVars;sol++) meanVectorsPrevGen[sol] = meanVectors[sol];
	}
	
	//Adaptation for local multiplier
	public void adaptDistributionMultipliers(Population mainPop){
		double[] st_dev_ratio = new double[1];
	    
	    /* adapt distribution multiplier */
	    if( ((double)localOutOfBoundsDraws/(double)localSamplesDrawnFromNormal) > 0.9){
	    	localDistributionMultiplier*= 0.5;//only shrink	    	
	    }	        
	    localOutOfBoundsDraws = 0;
	    localSamplesDrawnFromNormal = 0;
	            
	    //generational improvement
	    short improvement = generationalImprovementForOnePopulation(st_dev_ratio,mainPop);
	    
	    if( improvement == 1){ /* if improvement */
	    	
	    	noImprovementStretch = 0;
	    	if( localDistributionMultiplier < 1.0) localDistributionMultiplier = 1.0;
	        	        	
	    	if( st_dev_ratio[0] > conf.cStDevRatioTreshold) localDistributionMultiplier *= localDistributionMultiplierIncrease;
	    }
	    else{ /* if no improvement: reduce distribution multiplier */
	        // The stretch only grows while the multiplier is at or below 1.
	        if ((localDistributionMultiplier <= 1.0)) noImprovementStretch ++;
	        if ((localDistributionMultiplier > 1.0) || (noImprovementStretch >= 20)) localDistributionMultiplier *= conf.cDistributionMultiplierDecrease;
	        // E.g. decrease 0.9 from 1.2: 1.08, then 0.972 is lifted back to 1.0 until 20
	        // generations without improvement.
	        if ((noImprovementStretch < 20) && (localDistributionMultiplier < 1.0)) localDistributionMultiplier = 1.0;//Keep 1.0 for a few times
	    }
	}
	
    short generationalImprovementForOnePopulation(double[] st_dev_ratio, Population mainPop){
    	int index_best_selected = 0;
    	
    	index_best_selected = popSel.getBestObjectiveSolution();
    	
    	double [] average_parameters_of_improvements = new double[popSel.cVars];
    	for(int i = 0; i<popSel.cVars;i++) average_parameters_of_improvements[i] = 0;

    	int index_best_population = mainPop.getBestObjectiveSolution();
    	
    	int number_of_improvements = 0;
    	for(int i = 0; i<mainPop.popSize;i++){
    		/*Check if this solution improves on the best selected one*/
    		if(mainPop.objectiveValues[i] > popSel.objectiveValues[index_best_selected]){ /* improvement, sum up for later standard deviation ratio */
    			number_of_improvements++;
    			for(int j = 0; j < conf.numCvars; j++)    				
    				average_parameters_of_improvements[j] += mainPop.popC[i][j];	                 
    			//Dimension of global solution!
    		}
    	} 
    	
    	st_dev_ratio[0] = 0;
    	if( number_of_improvements > 0){
	    	 for(int index_dim = 0; index_dim < conf.numCvars; index_dim++)
	    		 average_parameters_of_improvements[index_dim] /= (double)number_of_improvements;
	    	 st_dev_ratio[0] = getStDevRatio(average_parameters_of_improvements);
    	}
    	
    	// Improvement means the best of mainPop differs in value from the best selected solution.
    	if(Math.abs(popSel.objectiveValues[index_best_selected] - mainPop.objectiveValues[index_best_population]) == 0) return 0;
    	else return 1;
    }
    
    double getStDevRatio(double[] parameters){
	    int index_dim;
	    double [][] inverse = new double[popSel.cVars][popSel.cVars];
	    RealMatrix inv = new Array2DRowRealMatrix(choleskyFactorsLowerTriangle);
	    try {
			// A singular factor, e.g. from a zero diagonal in the fallback, prints the matrix and
			// gives a ratio of 0.
			inv = new SingularValueDecomposition(inv).getSolver().getInverse();
		} catch (Exception e) {System.out.println("Attempted singular matrix inverse!: "+e.toString()); System.out.println(inv.toString());return 0.0;}							
	    inverse = inv.getData();	    
	    
	    /* transform new parameters to standardised parameters */
	    double [] x_min_mu = new double [popSel.cVars];
	    for (index_dim = 0; index_dim < popSel.cVars; index_dim++)
	    	x_min_mu[index_dim] = parameters[index_dim] - meanVectors[index_dim];
	    // z = L^-1 (x - mean); e.g. L = diag(2,1), x - mean = (4, 0.5) gives z = (2, 0.5) and a
	    // ratio of 2.
	    double [] z = StaticFunctions.matrixVectorMultiplication(inverse, x_min_mu, popSel.cVars, popSel.cVars);        	          
	
	    /* return largest absolute standardised coordinate */
	    double result = 0.0;
	    for (index_dim = 0; index_dim < popSel.cVars; index_dim++)
	        if (Math.abs(z[index_dim]) > result) result = Math.abs(z[index_dim]);
	
	    return( result );
    }
}
