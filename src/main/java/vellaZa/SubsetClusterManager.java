package vellaZa;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	
	int distanceMeasure;

	public SubsetClusterManager() {
		
	}
	
	/**
	 * Scales each continuous column to [0,1] using the population's min and max, then appends the
	 * discrete genes unscaled. Example: 2, 4 and 6 in one column become 0, 0.5 and 1. It reads
	 * popC[0], so the population must not be empty.
	 */
	public double[][] buildNormalizedRealPopulation(Population mainPop) {
		double [][] normalizedRealPopulation =  new double[mainPop.popSize][mainPop.cVars+mainPop.dVars];
		double[] varMax = new double[mainPop.cVars];
		double[] varMin = new double[mainPop.cVars];

		//Calculate the max and min value for each gene
		for(int i=0; i<mainPop.cVars; i++) {
			varMax[i] = mainPop.popC[0][i];
			varMin[i] = mainPop.popC[0][i];
			for (int j=0; j<mainPop.popSize; j++){
				if(mainPop.popC[j][i]>varMax[i]) varMax[i]= mainPop.popC[j][i];
				if(mainPop.popC[j][i]<varMin[i]) varMin[i]= mainPop.popC[j][i];
			}
		}


		//Produce the normalized real population
		for(int i=0; i<mainPop.popSize; i++) {
			for(int j=0; j<mainPop.cVars; j++) {
				normalizedRealPopulation[i][j] = (mainPop.popC[i][j]-varMin[j])/(varMax[j]-varMin[j]);
				// A nearly constant column would divide by about zero, so every member gets 0.5
				// instead, overwriting the division result.
				if ((varMax[j]-varMin[j])<1e-9) normalizedRealPopulation[i][j] = 0.5;
			}
			for(int j=0; j<mainPop.dVars; j++) {
				normalizedRealPopulation[i][j+mainPop.cVars] = mainPop.popD[i][j];
			}
		}
		return normalizedRealPopulation;
	}

	/**
	 * Returns a k-by-popSize table in which row l lists every population index by ascending
	 * distance from leader l. leaderIndex must hold at least k valid indexes.
	 */
	public int[][] clusterWithLeadersOnContinuousVars(double[][]popCnorm, int k, int[] leaderIndex ) {

		double[][] distanceFromLeader = new double[k][popCnorm.length];
		int[][] sortedDistanceIndexes = new int[k][popCnorm.length];

		//Calculate euclidien distance of all population members from the leaders

		for(int leader = 0; leader<k; leader++){
			for(int sol = 0; sol<popCnorm.length; sol++){
				distanceFromLeader[leader][sol] = calculateEuclidienDistance(popCnorm[leaderIndex[leader]], popCnorm[sol]);
			}
		}

		//Sort the distances from each leader and keep the sorted indexes
		int[] sortedIndexes = new int[popCnorm.length]; 
		for(int leader = 0; leader<k; leader++){
			sortedIndexes = sortByDistanceC(distanceFromLeader[leader], popCnorm.length);
			for(int sol = 0; sol<popCnorm.length; sol++){
				sortedDistanceIndexes[leader][sol] = sortedIndexes[sol];
			}
		}
		//sortedDistanceIndexes holds, per leader, the population indexes sorted by distance
		return sortedDistanceIndexes;
	}


	/**
	 * Arrays.sort on objects is stable, so members at equal distance keep ascending index order.
	 * The leader, at distance 0, precedes every member farther away.
	 */
	private int[] sortByDistanceC(double[] distFromLeader, int popSize) {
		int[] sorted = new int[popSize];		
		Double tosort[][] = new Double[popSize][2];
		for(int i=0; i<popSize; i++){
			tosort[i][0]= distFromLeader[i]; tosort[i][1]=(double)i;			
		}
		//Sort the indexes by distance
		Arrays.sort(tosort,new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		}); 
		for(int i=0; i<popSize; i++) sorted[i] = (int)(double)tosort[i][1];
		return sorted;
	}

	/**
	 * Unequal lengths end the whole program instead of throwing.
	 */
	private double calculateEuclidienDistance(double[] sol1, double[] sol2){
		double eDist =0;

		if(sol1.length != sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}

		for(int i=0; i<sol1.length; i++){
			eDist += Math.pow(sol2[i]-sol1[i], 2);
		}
		eDist = Math.sqrt(eDist);

		return eDist;
	}
	
	public  int[] greedyScatteredSubsetSelectionMIX( double[][]points, int kClusters, int bestSolIndex ) {
		/* 
		Performs greedy scattered subset selection as described in
		"Defining and Optimizing Indicator-Based Diversity Measures in Multiobjective Search", PPSN XI (2010).

		This function should be called for a set of points in arbitrary dimension. 

		Input: 
		points: The full array of points
		kClusters: The number of points to pick from the initial set
		bestSolIndex: The index of the point used as the first selected point
		Output: the indices of the selected subset
		*/

		int number_to_select = kClusters;

		int number_of_points = points.length;
		int number_of_dimensions = points[0].length;
		int number_selected_so_far;
		int i;
		int random_dimension_index;
		int index_of_farthest;
		double distance_from_farthest;
		int[] indices_left;
		double[] nn_distances;
		int[] result;

		// Check whether it's possible to select that many points from given set 
		if( number_to_select > number_of_points ) 
		{ 
			// Asking for more points than exist ends the program.
			System.out.println("\n"); 
			System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");
			System.out.println("\n\n");
			System.exit(0);

		}

		result = new int[number_to_select];
		indices_left = new int[number_of_points];

		for( i=0; i< number_of_points; i++) indices_left[i] = i;


		// Pick the point with the largest value in a random dimension to start with 

		random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
		index_of_farthest = 0;
		distance_from_farthest = points[indices_left[index_of_farthest]][random_dimension_index];

		for( i= 1; i< number_of_points; i++ )
		{
			if( points[indices_left[i]][random_dimension_index] > distance_from_farthest )
			{
				index_of_farthest = i;
				distance_from_farthest = points[indices_left[i]][random_dimension_index];
			}
		}

		// Add the best point, instead of that point, to the set of selected points and remove it from the others 
		number_selected_so_far = 0;
		index_of_farthest = bestSolIndex;

		result[number_selected_so_far] = indices_left[index_of_farthest];
		// Removal swaps in the last live entry, so the unselected candidates are always
		// indices_left[0 .. number_of_points - number_selected_so_far - 1].
		indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];



		number_selected_so_far++;



		// Replace the first selected point with the best point

		result[0] = bestSolIndex; //result[number_selected_so_far] is going to be the second point in the cluster selection, not the first cluster center (leader)

		// Initialize nn_distances to be distances of each point to first selected point 

		nn_distances = new double[number_of_points];

		// Distances are measured from result[0], which is bestSolIndex, not from the point found
		// by the random-dimension search.
		for( i=0; i < number_of_points-number_selected_so_far; i++)
		{
			nn_distances[i] = calculateEuclidienDistance(points[indices_left[i]],points[result[number_selected_so_far-1]]);
		}



		// Now repeatedly select that point that is farthest from all selected point
		while( number_selected_so_far < number_to_select )
		{
				index_of_farthest = 0;
				distance_from_farthest = nn_distances[0];

				for( i=1; i < number_of_points-number_selected_so_far; i++ )
				{
					if( nn_distances[i] > distance_from_farthest )
					{
						index_of_farthest = i;
						distance_from_farthest = nn_distances[i]; 
					}
				}

				// Add this point to the selected list
				result[number_selected_so_far] = indices_left[index_of_farthest];
				indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
				// nn_distances moves with the same swap so that it stays aligned with
				// indices_left.
				nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1];
				number_selected_so_far++;


				// Update nn_distances by comparing to newly found point 
				
				for( i=0; i < number_of_points-number_selected_so_far; i++)
				{
					double value;
					value = calculateEuclidienDistance(points[indices_left[i]],points[result[number_selected_so_far-1]]);

					// Each entry keeps its distance to the nearest selected point, so the next
					// pick maximises the minimum distance to the chosen set.
					if( value < nn_distances[i] ) nn_distances[i] = value;
					
				}
				
		}
		
		
		return result; 
	}
	
	/**
	 * Same greedy selection over discrete genes, with Hamming distance counted only at the masked
	 * positions. bestSolIndex is always the first result. dVarsInMask must not be empty, because
	 * nextInt rejects a bound of 0.
	 */
	public  int[] greedyScatteredSubsetSelectionD( int[][]points, int[]dVarsInMask, int clusterCount, int offsetC, int bestSolIndex ) {
		/* 
		Performs greedy scattered subset selection as described in
		"Defining and Optimizing Indicator-Based Diversity Measures in Multiobjective Search", PPSN XI (2010).

		This function should be called for a set of points in arbitrary dimension. 

		Input: 
		points: The full array of points
		dVarsInMask: An array containing the discrete subset scope (hamming distance)
		clusterCount: The number of scattered points we need out of the populaton (k number of clusters) to be used with hamming distance
		offsetC: The number of continuous genes in the genotype
		bestSolIndex: The index of the point used as the first selected point
		
		*/

		int number_to_select = clusterCount;
		int number_of_points = points.length;
		int number_of_dimensions = dVarsInMask.length;
		int number_selected_so_far;
		int i;
		int random_dimension_index;
		int index_of_farthest;
		double distance_from_farthest;
		int[] indices_left;
		double[] nn_distances;
		int[] result;

		// Check whether it's possible to select that many points from given set 
		if( number_to_select > number_of_points ) 
		{ 
			System.out.println("\n"); 
			System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");
			System.out.println("\n\n");
			System.exit(0);

		}

		result = new int[number_to_select];
		indices_left = new int[number_of_points];

		for( i=0; i< number_of_points; i++) indices_left[i] = i;


		// Find the point with the largest value in a random masked dimension

		random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
		index_of_farthest = 0;
		distance_from_farthest = points[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];

		for( i= 1; i< number_of_points; i++ )
		{
			if( points[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC] > distance_from_farthest )
			{
				index_of_farthest = i;
				distance_from_farthest = points[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
			}
		}

		number_selected_so_far = 0;

		// Select the best point first, instead of the point found above

		index_of_farthest = bestSolIndex;
		distance_from_farthest = points[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
		result[number_selected_so_far] = indices_left[index_of_farthest];
		indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];

		number_selected_so_far++;

		// Initialize nn_distances to be distances of each point to first selected point 

		nn_distances = new double[number_of_points];

		for( i=0; i < number_of_points-number_selected_so_far; i++)
		{
			nn_distances[i] = calculateSubHammingDistance(dVarsInMask, offsetC, points[indices_left[i]],points[result[number_selected_so_far-1]]);
		}



		// Now repeatedly select that point that is farthest from all selected point
		while( number_selected_so_far < number_to_select )
		{
				index_of_farthest = 0;
				distance_from_farthest = nn_distances[0];

				for( i=1; i < number_of_points-number_selected_so_far; i++ )
				{
					if( nn_distances[i] > distance_from_farthest )
					{
						index_of_farthest = i;
						distance_from_farthest = nn_distances[i]; 
					}
				}

				// Add this point to the selected list
				result[number_selected_so_far] = indices_left[index_of_farthest];
				indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
				nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1];
				number_selected_so_far++;


				// Update nn_distances by comparing to newly found point 
				
				for( i=0; i < number_of_points-number_selected_so_far; i++)
				{
					double value;
					value = calculateSubHammingDistance(dVarsInMask, offsetC, points[indices_left[i]],points[result[number_selected_so_far-1]]);

					if( value < nn_distances[i] ) nn_distances[i] = value;
					
				}
				
		}
		
		
		return result; 
	}
	
	public int calculateHammingDistance(int[] sol1, int[] sol2){
		int hDist =0;

		if(sol1.length != sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}

		for(int i=0; i<sol1.length; i++){
			if(sol1[i] != sol2[i]) hDist++;
		}
		return hDist;
	}
	
	/**
	 * indexesC holds genome positions, and subtracting offsetC maps them into the discrete-only
	 * array. Example: offsetC 5 with mask {5,7} compares sol[0] and sol[2].
	 */
	public int calculateSubHammingDistance(int[] indexesC,int offsetC, int[] sol1, int[] sol2){
		int hDist =0;

		if(sol1.length != sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}

		for(int i=0; i<indexesC.length; i++){
			if(sol1[indexesC[i]-offsetC] != sol2[indexesC[i]-offsetC]) hDist++;
		}
		return hDist;
	}
	
	/**
	 * Orders indexes by ascending distance, then reorders the leading run of zero distances by
	 * ascending objective.
	 */
	public int[] sortIndexByDistance(double [] distances, double[] obj){

		int[] sorted = new int[distances.length];		
		Double tosort[][] = new Double[distances.length][2];
		for(int i=0; i<distances.length; i++){
			tosort[i][0]= distances[i]; tosort[i][1]=(double)i;			
		}
		//Sort the indexes by distance
		Arrays.sort(tosort,new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		}); 

		
		sorted = sortEquidistant(tosort, obj);

		return sorted;
	}
	
	/**
	 * partSorted must already be sorted by distance and have as many rows as objectives. Only the
	 * leading run of exactly zero distances is re-sorted, and later rows keep their distance
	 * order.
	 */
	public int[] sortEquidistant(Double[][] partSorted, double[] objectives){		
		int[] doublySorted = new int[objectives.length];		
		int equalIndexItems=0;
		for(int i=0; i<objectives.length; i++){			
			if(partSorted[i][0]==0) equalIndexItems++;
			else break;
		}		
		Double tosortWithObj[][] = new Double[equalIndexItems][2];
		
		for(int i=0; i<equalIndexItems; i++){			
			tosortWithObj[i][0]	= objectives[partSorted[i][1].intValue()]; 
			tosortWithObj[i][1]	= partSorted[i][1];			
		}
		
		//Sort the zero-distance entries by objective value
		Arrays.sort(tosortWithObj,new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		}); 
		
		for(int i=0; i<objectives.length; i++){			
			if(i<equalIndexItems) doublySorted[i] = tosortWithObj[i][1].intValue();
			else doublySorted[i] = partSorted[i][1].intValue();
		}		
		
		
		return doublySorted;
	}
}
