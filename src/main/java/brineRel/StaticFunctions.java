/*
 * Provides merge sorts that return indices, a normal sampler, dense matrix products and an
 * objective scaling rule. Both sorts leave their inputs unchanged and return a permutation of
 * 0..n-1. mergeSortFitness orders solutions best first by betterFitness, and mergeSort orders int
 * values ascending. The random methods draw from the shared static rand, which must be assigned
 * first, and random1DNormalUnit also keeps a cached sample between calls.
 */
package brineRel;

import java.util.Random;

public class StaticFunctions {

	/**
	 * If this is still null when a random method runs, that method throws NullPointerException.
	 */
	public static Random rand;
	
	/**
	 * Sorts an identity permutation of indices. n=1 is set directly because sorted is written only
	 * during a merge and a single element never reaches one; n=0 returns an empty array.
	 */
	public static int[] mergeSortFitness(double[] objectives, double[] constraints, int number_of_solutions){
		int[] sorted = new int[number_of_solutions];
		int[] tosort = new int[number_of_solutions];
		for(int i=0;i<number_of_solutions;i++)tosort[i]=i;
		if(number_of_solutions == 1)
		{
			sorted[0]=0;
		}
		else
		{
			mergeSortFitnessWithinBounds(objectives,constraints,sorted,tosort,0,number_of_solutions-1);
		}
		return sorted;
	}
	
	public static void mergeSortFitnessWithinBounds(double[] objectives, double[] constraints, int[] sorted, int[] tosort, int p, int q)
	{
		if(p<q)
		{
			int r = (p+q)/2;
			mergeSortFitnessWithinBounds(objectives,constraints,sorted, tosort, p, r);
			mergeSortFitnessWithinBounds(objectives,constraints,sorted, tosort, r+1, q);
			mergeSortFitnessMerge(objectives,constraints, sorted, tosort, p, r+1, q);
		}
	}
	
	/**
	 * Merges tosort[p..r-1] with tosort[r..q] into sorted[p..q], taking the left element only when
	 * betterFitness finds it strictly better, so on ties the right half goes first. Copying back
	 * into tosort lets the enclosing merge read the merged order.
	 */
	public static void mergeSortFitnessMerge(double[] objectives, double[] constraints, int[] sorted, int[] tosort, int p, int r, int q){
		int i = p, j = r, k, first;
	    for(k=p;k<=q;k++)
	    {
	    	first = 0;
	        if(j<=q)
	        {
	        	if(i<r)
	        	{
	        		if(StaticFunctions.betterFitness(objectives[tosort[i]],constraints[tosort[i]],objectives[tosort[j]],constraints[tosort[j]])==1){
	        			first = 1;
	        		}
	        	}
	        }
	        else
	        {
	            first = 1;
	        }
	        if(first ==1)
	        {
	        	sorted[k] = tosort[i];
	            i++;
	        }
	        else
	        {
	        	sorted[k] = tosort[j];
	            j++;
	        }
	    }
	    for(k=p;k<=q;k++)tosort[k]=sorted[k];
	}
	/**
	 * Returns 1 when x beats y, else 0. A positive constraint value means infeasible, and a
	 * feasible x beats an infeasible y. Two infeasible solutions compare by the smaller constraint
	 * value, two feasible ones by the smaller objective. For example, x=(obj 5, con 0) against
	 * y=(obj 1, con 2) gives 1.
	 */
	static short betterFitness(double objective_value_x, double constraint_value_x, double objective_value_y, double constraint_value_y)
	{
		short result=0;	
		if(constraint_value_x>0)		
		{
			if(constraint_value_y>0)
			{
				if(constraint_value_x<constraint_value_y)
				{
					result=1;
				}
			}
		}
		else
		{
			if(constraint_value_y>0)
			{
				result=1;
			}
			else
			{
				if(objective_value_x<objective_value_y)
				{
					result=1;
				}
			}
		}
		return result;
	}
	
	/**
	 * Sorts indices by ascending value, so {30,10,20} returns {1,2,0}. It uses the same merge
	 * scheme with a strict <, so equal values from the right half come first.
	 */
	public static int[] mergeSort(int[] array, int array_size){
		int[] sorted = new int[array_size];
		int[] tosort = new int[array_size];
		for(int i=0;i<array_size;i++)tosort[i]=i;
		if(array_size==1)
		{
			sorted[0]=0;
		}
		else
		{	
			mergeSortWithinBounds(array,sorted,tosort,0,array_size-1);
		}
		return sorted;
	}
	
	static void mergeSortWithinBounds(int[] array, int[] sorted, int[] tosort, int p, int q)
	{
		if(p<q)
		{
			int r = (p+q)/2;
			mergeSortWithinBounds(array,sorted, tosort, p, r);
			mergeSortWithinBounds(array,sorted, tosort, r+1, q);
			mergeSortMerge(array, sorted, tosort, p, r+1, q);
		}
	}
	
	static void mergeSortMerge(int[] array, int[] sorted, int[] tosort, int p, int r, int q){
		int i = p, j = r, k, first;
	    for(k=p;k<=q;k++)
	    {
	    	first = 0;
	        if(j<=q){
	        	if(i<r)
	        	{
	        		if(array[tosort[i]]< array[tosort[j]]){
	        			first = 1;
	        		}
	        	}
	        }
	        else
	        {
	            first = 1;
	        }
	        if(first ==1)
	        {
	        	sorted[k] = tosort[i];
	            i++;
	        }
	        else
	        {
	        	sorted[k] = tosort[j];
	            j++;
	        }
	    }
	    for(k=p;k<=q;k++)tosort[k]=sorted[k];
	}

	//////////////    other helpful methods    /////////////////////
	
	static private int haveNextNextGaussian = 0;
    /**
     * Each pass of the polar rejection method yields two independent normals. The second is stored
     * here and returned by the next call, and the int flag marks whether one is waiting.
     */
    static private double nextNextGaussian;
	
	public static double random1DNormalUnit(){
	    double v1, v2, s, multiplier, value;

	    if (haveNextNextGaussian != 0)
	    {
	    	haveNextNextGaussian = 0;
	        return nextNextGaussian;
	    }
	    do{
	        v1 = 2 * rand.nextDouble() - 1;   // between -1.0 and 1.0
	        v2 = 2 * rand.nextDouble() - 1;   // between -1.0 and 1.0
	        s = v1 * v1 + v2 * v2;
	    }
	    while (s >= 1);

	    value = -2 * Math.log(s) / s;
	    multiplier = value <= 0 ? 0 : Math.sqrt(value);
	    nextNextGaussian = v2 * multiplier;
	    haveNextNextGaussian = 1;
	    return v1 * multiplier;
	}









	/**
	 * Takes the dot product of each of the first n0 rows, over their first n1 entries, with
	 * vector, giving a length-n0 result.
	 */
	public static double[] matrixVectorMultiplication(double[][] matrix, double[] vector, int n0, int n1){

		double[] result = new double[n0];
		for(int i=0;i<n0;i++){
			result[i] = vectorDotProduct(matrix[i], vector, n1);
		}
		return result;
	}

	public static double vectorDotProduct(double[] vector0, double[] vector1, int n0)
	{
		double result=0;
		for(int i=0; i<n0; i++){
			result+=(vector0[i]*vector1[i]);
		}
		return result;
	}

	/**
	 * Computes the n0×n2 product of an n0×n1 matrix and an n1×n2 matrix with a triple loop.
	 */
	public static double[][] matrixMatrixMultiplication(double[][] matrix0, double[][] matrix1, int n0, int n1, int n2)
	{
		double[][] result = new double[n0][n2];

		for(int i = 0; i < n0; i++)
		{
			for(int j = 0; j < n2; j++){

				//initialize result element ij
				result[i][j]=0;

				for( int k = 0; k< n1; k++ ){

					result[i][j]+= matrix0[i][k]*matrix1[k][j];
				}
			}
		}
		return result;
	}

	/**
	 * Returns cvars+dvars for probIndex 22 or 101. For 25 or 102 it sums 10^(i/(cvars-1)) over
	 * continuous indices and adds 0.04*dvars; any other index gives 0. For cvars=3, dvars=5: 1 +
	 * 10^0.5 + 10 ≈ 14.16, plus 0.2, gives about 14.36. The max(1, cvars-1) keeps cvars=1 from
	 * dividing by zero.
	 */
	public static double MO_ObjectiveScalingFactor(int probIndex, int cvars, int dvars) {

		double scalingFactor=0;
		double ellipseMultiplyer=1.0;

		if(probIndex==22)
			scalingFactor = (cvars+dvars);
		else
			if (probIndex==101)
				scalingFactor = (cvars+dvars);

			else if (probIndex==25)
			{			
				for(int i=0; i<cvars; i++)					
					scalingFactor += Math.pow(10.0, ellipseMultiplyer * i/Math.max(1.0, cvars-1.0)); 
				scalingFactor += (0.2*dvars)/5.0;
			}
			else
				if (probIndex==102)
				{
					for(int i=0; i<cvars; i++)					
						scalingFactor += Math.pow(10.0, ellipseMultiplyer * i/Math.max(1.0, cvars-1.0)); 

					scalingFactor += (0.2*dvars)/5.0;						
				}
		return scalingFactor;
	}

	/**
	 * Scales rand.nextGaussian by the square root of variance, so the argument is a variance
	 * rather than a standard deviation; a negative variance gives NaN.
	 */
	public static double random1DNormalParameterized(double mean, double variance) {
		double result=mean+Math.sqrt(variance)*rand.nextGaussian();
		return result;
	}
}
