/*
 * Groups the solutions of a population around leader solutions. buildNormalizedRealPopulation
 * rescales each continuous variable to [0,1] and appends the discrete variables unchanged. The two
 * greedyScatteredSubsetSelection methods pick well-spread leaders by farthest-point selection,
 * always starting from the given best index: one uses Euclidean distance on real vectors, the
 * other counts mismatches over a masked subset of discrete variables.
 * clusterWithLeadersOnContinuousVars and sortIndexByDistance then order solutions by their
 * distance to a leader, and sortIndexByDistance breaks zero-distance ties by objective value.
 */
package zalsaNia;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	int distanceMeasure;

	
    // BUILD NORMALIZED POPULATION	
	public double [][] buildNormalizedRealPopulation(Population mainPop) {
		
		// Each row is one solution: the first cVars columns hold rescaled continuous values and
		// the next dVars columns hold the discrete values. The min/max scan reads row 0 first, so
		// the population needs at least one row when cVars is positive.
		double[][]normalizedRealPopulation = new double[mainPop.popSize][mainPop.cVars+mainPop.dVars];

		//max values for each continuous variable
		double[]varMax = new double[mainPop.cVars];
		//min values for each continuous variable
		double[]varMin = new double[mainPop.cVars];

		for (int i = 0; i < mainPop.cVars; i++) {
			
			varMax[i] = mainPop.popC[0][i];
			varMin[i] = mainPop.popC[0][i];
			for (int j = 0; j < mainPop.popSize; j++) {

				if (mainPop.popC[j][i] > varMax[i]) {
					varMax[i] = mainPop.popC[j][i];
				}
				if (mainPop.popC[j][i] < varMin[i]) {
					varMin[i] = mainPop.popC[j][i];

				}
			}
		}
		
		for (int i = 0; i < mainPop.popSize; i++) {
			
			for (int j = 0; j < mainPop.cVars; j++) {
				
				// Min-max scaling, for example min 2, max 6, value 5 gives (5-2)/4 = 0.75. For a
				// zero range the division gives NaN, and the check below then overwrites it.
				normalizedRealPopulation[i][j]= (((mainPop.popC[i][j] - varMin[j]) / (varMax[j] - varMin[j])));
				
				 // a variable with (almost) no spread is placed in the middle of the range
				 if ((varMax[j] - varMin[j]) < 0.000000001) {

					 normalizedRealPopulation[i][j] = 0.5;
					 
				 }
				
				
			}
				// Discrete values are copied as they are, after the continuous columns, with no
				// rescaling.
				for (int j = 0; j < mainPop.dVars; j++) {
					
					normalizedRealPopulation[i][j+mainPop.cVars] = mainPop.popD[i][j];
				}	
			
		}	
	 return normalizedRealPopulation;
	}

	//assign to each cluster the sorted by distance indexes of other solutions
	public int [][] clusterWithLeadersOnContinuousVars(double[][] popCnorm,int k, int [] leaderIndex ) {

	
		// Row r of the result is a permutation of all solution indexes, nearest to leader r first.
		// leaderIndex must hold at least k entries that are valid row indexes of popCnorm.
		double[][] distanceFromLeader = new double[k][popCnorm.length];
		int[][] sortedDistanceIndexes = new int[k][popCnorm.length];
	
		
	//Calculate the distance from each leader to every solution
	for (int leader = 0; leader < k; leader++) {
		
		for (int sol = 0; sol < popCnorm.length; sol++) {
			
		
			distanceFromLeader[leader][sol] = calculateEuclidienDistance(popCnorm[leaderIndex[leader]],popCnorm[sol]);
			
			
		}
	}
	

	
	// This array is replaced by the one sortByDistanceC returns on each pass, and its entries are
	// copied into the leader's row.
	int[] sortedIndexes = new int [popCnorm.length]; 
	for (int leader=0; leader< k; leader++) {
		
		sortedIndexes = sortByDistanceC(distanceFromLeader[leader], popCnorm.length);
		for (int sol = 0; sol <popCnorm.length; sol++) {
			
			sortedDistanceIndexes[leader][sol] = sortedIndexes[sol];
		}
		
	
	}
	
	return sortedDistanceIndexes;
	
}






//sorts sol indexes for a leader-- used for continuous part!
private int[] sortByDistanceC( double [] distFromLeader, int popSize) {
		
		
	int[] sorted = new int [popSize];
	// Distance and index are paired as Double objects so the pairs can be sorted together.
	// Arrays.sort on objects is stable, so equal distances keep ascending index order. For
	// example, distances [0.4, 0.0, 0.4] give [1, 0, 2].
	Double[][] tosort= new Double [popSize][2];
	
	for (int i=0; i<popSize; i++) {
	
		tosort[i][0]= distFromLeader[i];
		tosort[i][1]=(double)i;
		
	}
	
	Arrays.sort(tosort, new Comparator<Double[]>() {
		  @Override
		  public int compare(final Double[] entry1, final Double[] entry2) {
		    final Double e1 = entry1[0];
		    final Double e2 = entry2[0];
		    return e1.compareTo(e2);
		  }
	});
	for (int i=0; i<popSize; i++){
		
		sorted[i]=tosort[i][1].intValue();	}
	
	return sorted;
	}



/**
 * Square root of the summed squared differences, for example (0,0) and (3,4) give 5. Vectors of
 * unequal length print a message and end the JVM with exit status 0.
 */
private double  calculateEuclidienDistance(double[] sol1, double[] sol2) {
		
		
		double eDist = 0;
		
		if(sol1.length!=sol2.length) {
			
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		
		}	
		
		for (int i=0; i<sol1.length; i++) {
			
			eDist = eDist + Math.pow((sol2[i]-sol1[i]),2);
			
		}
		
		eDist = Math.sqrt(eDist);
	
	return eDist;
    }



public int[] greedyScatteredSubsetSelectionMIX(double points[][], int kClusters, int bestSolIndex) {

    /* Gonzalez's algorithm */

    int number_of_points    = points.length;
    int number_of_dimensions= points[0].length;
    int number_to_select    = kClusters;

    // Asking for more leaders than there are points ends the program.
    if(number_to_select>number_of_points) {
        System.out.println("\n");
        System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");	
        System.out.println("\n\n");
        System.exit(0);
    }

    int [] result           = new int[number_to_select];
    int [] indices_left     = new int[number_of_points];

    for(int i=0;i<number_of_points;i++) indices_left[i]=i;

    int random_dimension_index=StaticFunctions.rand.nextInt(number_of_dimensions);
    

    int index_of_farthest    = 0;
    double distance_of_farthest = points[indices_left[index_of_farthest]][random_dimension_index];

    for(int i=1;i<number_of_points;i++) {
        if(points[indices_left[i]][random_dimension_index]>distance_of_farthest) {
            index_of_farthest    = i;
            distance_of_farthest = points[indices_left[i]][random_dimension_index];
        }
    }
    int number_selected_so_far = 0;
    // The first leader is bestSolIndex. Because indices_left still holds the identity at this
    // point, slot bestSolIndex holds that index, and the last live entry is moved into it. The
    // live candidates are always the first number_of_points - number_selected_so_far slots.
    index_of_farthest = bestSolIndex;
    result            [number_selected_so_far] = indices_left[index_of_farthest];
    indices_left      [index_of_farthest]      = indices_left[number_of_points-number_selected_so_far-1];
    number_selected_so_far++;

    result[0]=bestSolIndex; //the best solution is always the first leader
    
    // nn_distances[i] holds the distance from candidate indices_left[i] to its nearest leader
    // chosen so far. It starts out measured against the first leader.
    double []nn_distances=new double[number_of_points];

    for(int i=0;i<number_of_points-number_selected_so_far;i++) {
        nn_distances[i]=calculateEuclidienDistance(points[indices_left[i]],points[result[number_selected_so_far-1]]);
    }

    while(number_selected_so_far<number_to_select) {
        /* find the farthest */
        index_of_farthest    = 0;
        distance_of_farthest = nn_distances[0];
        // Picks the candidate whose nearest leader is farthest away. Because the comparison is
        // strict, ties go to the lowest slot.
        for(int i=1;i<number_of_points-number_selected_so_far;i++) {
            if(nn_distances[i]>distance_of_farthest){
                index_of_farthest    = i;
                distance_of_farthest = nn_distances[i];
            }
        }

        result           [number_selected_so_far] = indices_left[index_of_farthest];
        indices_left     [index_of_farthest]      = indices_left[number_of_points-number_selected_so_far-1];
        // The distance moves together with its index so the two arrays stay aligned after the
        // swap-removal.
        nn_distances     [index_of_farthest]      = nn_distances[number_of_points-number_selected_so_far-1];
        number_selected_so_far++;

        // Each candidate only needs a comparison with the newest leader, since the older ones are
        // already included in the minimum. For example, points 0, 1, 5, 10 with leader 0 have
        // distances 1, 5, 10, so 10 is picked. The distances then become 1 and 5, so 5 is picked
        // next.
        for(int i=0; i<number_of_points-number_selected_so_far;i++) {
            double value=calculateEuclidienDistance(points[indices_left[i]],points[result[number_selected_so_far-1]]);
            if(value<nn_distances[i])
            	nn_distances[i]=value;
        }
    }
    return result;
}




/**
 * Runs the same farthest-point selection on integer rows, using calculateSubHammingDistance.
 * dVarsInMask holds variable indexes that are offsetC greater than their column in pop.
 */
public int[] greedyScatteredSubsetSelectionD(int[][] pop, int[] dVarsInMask, int clusterCount, int offsetC, int bestSolIndex) {

	/* Gonzalez's algorithm */

	int number_of_points    = pop.length;
	int number_of_dimensions= dVarsInMask.length;
	int number_to_select    = clusterCount;
	if(number_to_select>number_of_points) {
	System.out.println("\n");
	System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");	
	System.out.println("\n\n");
	System.exit(0);
	}

	int [] result           = new int[number_to_select];
	int [] indices_left     = new int[number_of_points];
	
	for(int i=0;i<number_of_points;i++) indices_left[i]=i;
	
	int random_dimension_index=StaticFunctions.rand.nextInt(number_of_dimensions);
	
	int index_of_farthest    = 0;
	double distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];

	for(int i=1;i<number_of_points;i++) {
	if(pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC]>distance_of_farthest) {
	  index_of_farthest    = i;
	  distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
	} }
	
	int number_selected_so_far = 0;

	//choose the best solution as the 1st leader
	index_of_farthest = bestSolIndex; 
	distance_of_farthest =  pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
	result            [number_selected_so_far] = indices_left[index_of_farthest];
	indices_left      [index_of_farthest]      = indices_left[number_of_points-number_selected_so_far-1];
	number_selected_so_far++;
	
	/* creating an array of nearest neighbour ranges */

	double []nn_distances=new double[number_of_points];

	for(int i=0;i<number_of_points-number_selected_so_far;i++) {
	// The distance counts only the masked variables that differ between the candidate and the
	// newest leader.
	nn_distances[i]=calculateSubHammingDistance(dVarsInMask,offsetC,pop[indices_left[i]],pop[result[number_selected_so_far-1]]);
	
	}


	/* for rest of the points */
	while(number_selected_so_far<number_to_select) {
	/* find the farthest */
	index_of_farthest    = 0;
	distance_of_farthest = nn_distances[0];
	for(int i=1;i<number_of_points-number_selected_so_far;i++) {
	if(nn_distances[i]>distance_of_farthest){
	index_of_farthest    = i;
	distance_of_farthest = nn_distances[i];
	} }

	result           [number_selected_so_far] = indices_left[index_of_farthest];
	indices_left     [index_of_farthest]      = indices_left[number_of_points-number_selected_so_far-1];
	nn_distances     [index_of_farthest]      = nn_distances[number_of_points-number_selected_so_far-1];
	number_selected_so_far++;

	
	for(int i=0;i<number_of_points-number_selected_so_far;i++) {
	double value=calculateSubHammingDistance(dVarsInMask,offsetC,pop[indices_left[i]],pop[result[number_selected_so_far-1]]);
	if(value<nn_distances[i]) nn_distances[i]=value;
	}
	}

	return result;
	}
	

/**
 * Counts the positions where the two arrays differ. Arrays of unequal length end the program.
 */
public int calculateHammingDistance(int[] sol1, int[] sol2) {
		
		
		int hDist = 0;
		
		if(sol1.length!=sol2.length) {
			
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		
		}	
		
		for (int i=0; i<sol1.length; i++) {
			
			if (sol1[i]!=sol2[i]) {
				
				hDist++;
				
			}
			
		}
	
	return hDist;
    }

/**
 * Only the positions indexesC[i] - offsetC are compared, for example indexesC {3, 5} with offsetC
 * 2 compare positions 1 and 3. The length check applies to the whole arrays, not to the mask.
 */
public int calculateSubHammingDistance(int[] indexesC, int offsetC, int[] sol1, int[] sol2) {
	
	
	int hDist = 0;
	
	if(sol1.length!=sol2.length) {
		
		System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		System.exit(0);
	
	}	
	
	for (int i=0; i<indexesC.length; i++) {
		
		if (sol1[(indexesC[i])-offsetC]!=sol2[(indexesC[i])-offsetC]) {
			
			hDist++;
			
		}
		
	}

return hDist;
}


/**
 * Returns solution indexes in ascending order of distance. obj is indexed by solution index, so it
 * must cover every index in distances.
 */
public int [] sortIndexByDistance(double[] distances, double[] obj) {

	int [] sorted= new int[distances.length];
	Double[][] tosort= new Double [distances.length][2];
	
	
	
	for (int i=0; i<distances.length; i++) {
	
		tosort[i][0]= distances[i];
		tosort[i][1]=(double)i;
		
	}
	
	
	Arrays.sort(tosort, new Comparator<Double[]>() {
		  @Override
		  public int compare(final Double[] entry1, final Double[] entry2) {
		    final Double e1 = entry1[0];
		    final Double e2 = entry2[0];
		    return e1.compareTo(e2);
		  }
	});
	
	
	//solutions at distance zero are additionally
	//sorted by their objectives
	sorted = sortEquidistant(tosort, obj);
	
	
	return sorted;
}

/**
 * partSorted must already be in ascending order of distance, so that its exact-zero entries come
 * first. Counting stops at the first nonzero distance.
 */
public int [] sortEquidistant(Double[][] partSorted, double[] objectives) {
	
	int [] doublySorted = new int[partSorted.length];
	
	//count the leading solutions at distance zero
	int equalIndexItems = 0;
	for(int i=0; i<partSorted.length; i++) {
		
		 if(partSorted[i][0]==0) equalIndexItems++;
		 else break;
	}
	
	//pack them in a different array
	Double[][] tosortWithObj= new Double [equalIndexItems][2];
	for (int i=0; i<equalIndexItems; i++) {
				
		// Each zero-distance entry is keyed by the objective of its solution while keeping its
		// index. For example, entries at distance 0 with objectives 7.0 and 2.0 end up in the
		// order 2.0 first, then 7.0.
		tosortWithObj[i][0]= objectives[partSorted[i][1].intValue()];
		tosortWithObj[i][1]= partSorted[i][1];
	}
	
	
	Arrays.sort(tosortWithObj, new Comparator<Double[]>() {
		  @Override
		  public int compare(final Double[] entry1, final Double[] entry2) {
		    final Double e1 = entry1[0];
		    final Double e2 = entry2[0];
		    return e1.compareTo(e2);
		  }
	});
	
	// Only the leading zero-distance block is reordered, and entries after it keep their distance
	// order.
	for (int i=0; i<partSorted.length; i++){
		if(i<equalIndexItems) {
			
		doublySorted[i] = tosortWithObj[i][1].intValue();
		}
		else {
			
		doublySorted[i] = partSorted[i][1].intValue();
				
		}
	
	}
	
	
	return doublySorted;
	
}
	
}
