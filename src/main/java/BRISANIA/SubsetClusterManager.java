/*
 * Provides distance tools over a population: min-max normalization of continuous variables,
 * Euclidean and Hamming distances, per-leader orderings of individuals by distance, and greedy
 * farthest-point selection of well-spread subsets. buildNormalizedRealPopulation produces a
 * row-per-individual double matrix of the form the Euclidean-based methods take, while the
 * Hamming-based selector works on integer rows through a mask of variable indexes. Both greedy
 * selectors keep a shrinking list of candidate indexes with a parallel array holding each
 * candidate's distance to its nearest chosen point, refreshed with only the newest pick each
 * round. The distance helpers and selectors stop the JVM on mismatched lengths or oversized
 * requests, and no state is kept between calls.
 */
package BRISANIA;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	int distanceMeasure;
	
	// Normalizes continuous vars to [0,1] and appends the discrete vars unchanged
	public double[][] buildNormalizedRealPopulation(Population mainPop) {
		double[][] normalizedRealPopulation = new double[mainPop.popSize][mainPop.cVars+mainPop.dVars];
		// Per-variable extremes start from individual 0, so popSize must be at least 1.
		double[] varMax = new double[mainPop.cVars];
		double[] varMin = new double[mainPop.cVars];
		for (int i=0; i<mainPop.cVars; i++) {
			varMax[i] = mainPop.popC[0][i];
			varMin[i] = mainPop.popC[0][i];
			for (int j=0;j<mainPop.popSize; j++) {
				if (mainPop.popC[j][i]>varMax[i])
					varMax[i] = mainPop.popC[j][i];
				if (mainPop.popC[j][i]<varMin[i])
					varMin[i] = mainPop.popC[j][i];			
			}			
		}
		for (int i=0; i<mainPop.popSize; i++) {
			for (int j=0;j<mainPop.cVars;j++) {
				// Example: values 2, 4, 6 give min 2 and max 6, so 4 maps to (4-2)/4 = 0.5.
				normalizedRealPopulation[i][j] = (mainPop.popC[i][j] - varMin[j]) / (varMax[j] - varMin[j]);
				// When a variable is constant the division above yields NaN or a huge value, so
				// this check overwrites it with 0.5 for every individual.
				if ((varMax[j] - varMin[j]) < .000000001) {
					normalizedRealPopulation[i][j] = .5;
				}
			}
			for (int j=0;j<mainPop.dVars;j++) {
				// Discrete values occupy the columns after the cVars continuous ones, in their
				// original order and scale.
				normalizedRealPopulation[i][j+mainPop.cVars] = (double) mainPop.popD[i][j];
			}			
		}
		return normalizedRealPopulation;
	}
	
	
	/**
	 * Returns one row per leader listing every individual's index from nearest to farthest,
	 * measured over all columns of the given rows; leaderIndex must hold at least k valid row
	 * indexes.
	 */
	public int[][] clusterWithLeadersOnContinuousVars(double[][] popCnorm, int k, int[] leaderIndex) {
		double[][] distanceFromLeader = new double[k][popCnorm.length];
		int[][] sortedDistanceIndexes = new int[k][popCnorm.length];

		// Count the distance of each individual to each one of the leaders, leaderIndex locates them in popCnorm
		for (int leader=0;leader<k;leader++) {
			for (int sol=0;sol<popCnorm.length;sol++) { 
					distanceFromLeader[leader][sol] = calculateEuclidienDistance(popCnorm[leaderIndex[leader]], popCnorm[sol]);
			}
		}
		
		// Sort the individuals by distance to each leader
		int[] sortedIndexes = new int[popCnorm.length];
		for (int leader=0;leader<k;leader++) {
			// Because the leader's own distance is 0 it sorts first, unless an identical row with
			// a lower index also has distance 0.
			sortedIndexes = sortByDistanceC(distanceFromLeader[leader], popCnorm.length);
			for (int sol=0;sol<popCnorm.length;sol++) { 
				sortedDistanceIndexes[leader][sol] = sortedIndexes[sol];
			}
		}
		return sortedDistanceIndexes;
		
	}
	// Returns the indices ordered by ascending distance
	private int[] sortByDistanceC(double[] distFromLeader, int popSize)  {	
		int[] sorted = new int[popSize];
		// Distances and indexes are boxed as Double pairs so that Arrays.sort can carry each index
		// along with its key.
		Double[][] tosort = new Double[popSize][2];
		for (int i=0; i<popSize; i++) {
			tosort[i][0] = distFromLeader[i];
			tosort[i][1] = (double)i;
		}
	    // Arrays.sort on objects is stable, so equal distances keep ascending index order;
	    // distances {0.4, 0.1, 0.4} give {1, 0, 2}.
	    Arrays.sort(tosort, new Comparator<Double[]>() {
	        @Override
	            public int compare(final Double[] entry1, final Double[] entry2) {
	            final Double e1 = entry1[0];
	            final Double e2 = entry2[0];
	            return e1.compareTo(e2);
	           }
	    });   
		for (int i=0; i<popSize; i++) {
			sorted[i] = tosort[i][1].intValue();
		}
		return sorted;
	}
	
	// Utility function to compute euclidean distance between two points
	public double calculateEuclidienDistance(double[] sol1, double[] sol2) {  // For distance we can have continuous and D vars 
		double eDist = 0;
		// Unequal lengths end the whole program instead of returning a value.
		if (sol1.length!=sol2.length) {
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);			
		}
		for (int i=0; i<sol1.length; i++) {
			// Example: (0,0) and (3,4) sum to 9 + 16 = 25, giving a distance of 5.
			eDist = eDist + Math.pow((sol2[i]-sol1[i]),2);		
		}
		eDist = Math.sqrt(eDist);
		return eDist;
	}
	
	
	/**
	 * Farthest-point selection: picks kClusters row indexes, the first being the row with the
	 * largest value in one randomly chosen column, then repeatedly the row whose distance to its
	 * nearest chosen row is largest. Example with one-column rows {0},{1},{5},{10} and k = 2: row
	 * 3 is first, remaining distances are 10, 9, 5, so row 0 is next, giving {3, 0}.
	 */
	public int[] greedyScatteredSubsetSelectionObjectiveMIX(double[][] points, int kClusters, int bestSolIndex)
	{
	    int number_of_points = points.length;
	    int number_of_dimensions = points[0].length;
	    // At least one point must be selected, since result[0] is written before the loop runs.
	    int number_to_select = kClusters;
	    if (number_to_select > number_of_points)
	    {
	        System.out.println("\n");
	        System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");
	        System.out.println("\n\n");
	        System.exit(0);
	    }
	    int[] result = new int[number_to_select];
	    int[] indices_left = new int[number_of_points];
	    for (int i = 0; i < number_of_points; i++)
	    {
	        indices_left[i] = i;
	    }

	    // The starting column is drawn from the shared random source, so the first pick can differ
	    // between calls.
	    int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);

	    int index_of_farthest = 0;
	    double distance_of_farthest = points[indices_left[index_of_farthest]][random_dimension_index];
	    for (int i = 1; i < number_of_points; i++)
	    {
	        // The strict comparison keeps the lowest index among equal maxima.
	        if (points[indices_left[i]][random_dimension_index] > distance_of_farthest)
	        {
	            index_of_farthest = i;
	            distance_of_farthest = points[indices_left[i]][random_dimension_index];
	        }
	    }	
	    // indices_left is still the identity here, so the position index_of_farthest equals the
	    // row index printed.
	    System.out.println("obj1 "+points[index_of_farthest][0]+" obj2 "+(points[index_of_farthest].length > 1 ? points[index_of_farthest][1] : "")+
	    		" with index "+index_of_farthest);
	    
	    int number_selected_so_far = 0;
	    result[number_selected_so_far] = indices_left[index_of_farthest];
	    // The chosen slot is filled with the last live candidate, so positions 0 to n-selected-1
	    // always hold the unpicked indexes.
	    indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far - 1];
	    number_selected_so_far += 1;
	    double[] nn_distances = new double[number_of_points];
	    for (int i = 0; i < number_of_points - number_selected_so_far; i++)
	    {
	        // nn_distances[i] is kept parallel to indices_left[i]: the distance from that
	        // candidate to its closest selected point.
	        nn_distances[i] = calculateEuclidienDistance(points[indices_left[i]], points[result[number_selected_so_far - 1]]);
	    }

	    // Following points: pick the one farthest from its nearest selected point
	    while (number_selected_so_far < number_to_select)
	    {
	        index_of_farthest = 0;
	        distance_of_farthest = nn_distances[0];
	        for (int i = 1; i < number_of_points - number_selected_so_far; i++)
	        {
	            if (nn_distances[i] > distance_of_farthest)
	            {
	                index_of_farthest = i;
	                distance_of_farthest = nn_distances[i];
	            }
	        }
	        result[number_selected_so_far] = indices_left[index_of_farthest];
	        indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far - 1];
	        // The distance entry moves together with its index so the two arrays stay aligned
	        // after the swap.
	        nn_distances[index_of_farthest] = nn_distances[number_of_points - number_selected_so_far - 1];
	        number_selected_so_far += 1;
	        // Re-assign the distances -- uses only one new point to update the shortest distances.
	        for (int i = 0; i < number_of_points - number_selected_so_far; i++)
	        {
	            // Only the newest pick can lower a candidate's nearest distance, so each round
	            // costs one distance per remaining candidate.
	            double value = calculateEuclidienDistance(points[indices_left[i]] , points[result[number_selected_so_far - 1]] );
	            if (value < nn_distances[i])
	            {
	                nn_distances[i] = value;
	            }
	        }
	    }
	    System.out.println("and result is: "+result[0]);
	    return result;
		
	}
	
	/**
	 * Same farthest-point selection, but over integer rows, using Hamming distance restricted to
	 * the masked variables; mask entries minus offsetC give column positions, and the mask must be
	 * non-empty for the random column draw.
	 */
	public int[] greedyScatteredSubsetSelectionD(int[][] pop, int[] dVarsInMask, int clusterCount, int offsetC, int bestSolIndex)
	{
	    int number_of_points = pop.length;
	    int number_of_dimensions = dVarsInMask.length;
	    int number_to_select = clusterCount;
	    if (number_to_select > number_of_points)
	    {
	        System.out.println("\n");
	        System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");
	        System.out.println("\n\n");
	        System.exit(0);
	    }
	    int[] result = new int[number_to_select];
	    int[] indices_left = new int[number_of_points];
	    for (int i = 0; i < number_of_points; i++)
	    {
	        indices_left[i] = i;
	    }

	    int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
	    int index_of_farthest = 0;
	    // The first pick is the row with the largest integer value in the randomly chosen masked
	    // column.
	    double distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
	    for (int i = 1; i < number_of_points; i++)
	    {
	        if (pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC] > distance_of_farthest)
	        {
	            index_of_farthest = i;
	            distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
	        }
	    }	
	    
	    int number_selected_so_far = 0;
	    distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
	    result[number_selected_so_far] = indices_left[index_of_farthest];
	    indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far - 1];
	    number_selected_so_far += 1;
	    double[] nn_distances = new double[number_of_points];
	    for (int i = 0; i < number_of_points - number_selected_so_far; i++)
	    {
	        // Hamming distances are whole numbers, so ties are common; the loops below then keep
	        // the lowest candidate position.
	        nn_distances[i] = calculateSubHammingDistance(dVarsInMask,offsetC,pop[indices_left[i]], pop[result[number_selected_so_far - 1]]);
	    }
	    // Following points: pick the one farthest from its nearest selected point
	    while (number_selected_so_far < number_to_select)
	    {
	        index_of_farthest = 0;
	        distance_of_farthest = nn_distances[0];
	        for (int i = 1; i < number_of_points - number_selected_so_far; i++)
	        {
	            if (nn_distances[i] > distance_of_farthest)
	            {
	                index_of_farthest = i;
	                distance_of_farthest = nn_distances[i];
	            }
	        }
	        result[number_selected_so_far] = indices_left[index_of_farthest];
	        // Swap-with-last removal as in the Euclidean version keeps candidates and distances
	        // aligned.
	        indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far - 1];
	        nn_distances[index_of_farthest] = nn_distances[number_of_points - number_selected_so_far - 1];
	        number_selected_so_far += 1;
	        // Re-assign the distances -- uses only one new point to update the shortest distances.
	        for (int i = 0; i < number_of_points - number_selected_so_far; i++)
	        {
	            // Each candidate's nearest distance only shrinks, updated against the latest pick.
	            double value = calculateSubHammingDistance(dVarsInMask,offsetC,pop[indices_left[i]] , pop[result[number_selected_so_far - 1]] );
	            if (value < nn_distances[i])
	            {
	                nn_distances[i] = value;
	            }
	        }
	    }
	    return result;
		
	}
	/**
	 * Counts positions holding different values; {1,0,2} and {1,1,0} differ in two places, giving
	 * 2.
	 */
	public int calculateHammingDistance(int[] sol1, int[] sol2) {
		int hDist = 0;
		if (sol1.length!=sol2.length) {
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);			
		}
		for (int i=0; i<sol1.length; i++) {
			if (sol1[i] != sol2[i]) {
				hDist++;
			}
		}
		return hDist;
	}
	
	// Hamming distance restricted to the given variable indexes, shifted by offsetC
	public int calculateSubHammingDistance(int[] indexesC, int offsetC, int[] sol1, int[] sol2) {
		int hDist = 0;
		// The length check covers the full rows even though only masked positions are compared.
		if (sol1.length!=sol2.length) {
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);			
		}
		for (int i=0; i<indexesC.length; i++) {
			if (sol1[indexesC[i]-offsetC] != sol2[indexesC[i]-offsetC]) {
				hDist++;
			}
		}
		return hDist;
	}	
	
	/**
	 * Orders indexes by ascending distance, then reorders the leading zero-distance entries by
	 * their objective value.
	 */
	public int[] sortIndexByDistance(double[] distances, double[] obj) {
		int[] sorted = new int[distances.length];
		Double[][] tosort = new Double[distances.length][2];
		for (int i=0; i<distances.length; i++) {
			tosort[i][0] = distances[i];
			tosort[i][1] = (double)i;
		}
	    Arrays.sort(tosort, new Comparator<Double[]>() {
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
	
	
	
	// Re-sorts the leading zero-distance entries by their objective value
	public int[] sortEquidistant(Double[][] partSorted, double[] objectives) {
		int[] doublySorted = new int[partSorted.length];
		int equalIndexItems = 0;
		for (int i=0; i<partSorted.length; i++) {
			// Counting stops at the first nonzero distance; if the first entry is nonzero, no
			// reordering happens and the distance order is returned.
			if (partSorted[i][0] == 0) {
				equalIndexItems++;
			}
			else break;
		}
		Double[][] tosortWithObj = new Double[equalIndexItems][2];
		for (int i=0; i<equalIndexItems; i++) {
			tosortWithObj[i][0] = objectives[partSorted[i][1].intValue()];
			tosortWithObj[i][1] = partSorted[i][1];
		}
	    // Example: distances {0, 0, 0.3} with indexes {2, 5, 1} and objectives[2] = 4,
	    // objectives[5] = 1 produce {5, 2, 1}.
	    Arrays.sort(tosortWithObj, new Comparator<Double[]>() {
	        @Override
	            public int compare(final Double[] entry1, final Double[] entry2) {
	            final Double e1 = entry1[0];
	            final Double e2 = entry2[0];
	            return e1.compareTo(e2);
	           }
	    });   
		for (int i=0; i<partSorted.length; i++) {
			if (i<equalIndexItems) {
				doublySorted[i] = tosortWithObj[i][1].intValue();
			}
			else {
				// Entries past the zero-distance block keep their distance order unchanged.
				doublySorted[i] = partSorted[i][1].intValue();
			}
		}
		return doublySorted;
	}	
}
