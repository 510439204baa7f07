package IxraNia;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	int distanceMeasure;
	
	public SubsetClusterManager() {}
	
	/**
	 * Picks number_to_select row indices of points: the first is always bestSolIndex, and each
	 * next one is the row with the largest Hamming distance to its nearest already chosen row.
	 * Distances use only columns indices[k]-offsetC. bestSolIndex must lie in [0, points.length),
	 * indices must be non-empty, and number_to_select must be at least 1.
	 */
	public int[] greedyScatteredSubsetSelectionD(int[][] points, int[] indices, int number_to_select, int offsetC, int bestSolIndex)
	{//Heuristically select a scattered subset from a set of points
		int i;
		int number_of_points = points.length; //GD_1 - number of candidate selection points
		int number_of_dimensions = indices.length; //GD_1 - number of dimensions in point-space

		// Did the caller ask for too much?
		if (number_to_select > number_of_points)
		{
			System.out.println("\n");
			System.out.println("Error: greedyScatteredSubsetSelection asked to select " + number_to_select + " solutions from set of size " + number_of_points + " %d.");
			System.out.println("\n\n");
			// Ends the whole program with status 0 rather than returning.
			System.exit(0);
		}

		int result[] = new int[number_to_select];
		int indices_left[] = new int[number_of_points];
		for (i = 0; i < number_of_points; ++i) indices_left[i] = i;
		   //GD_1 - initially all points are added for consideration
			   
		int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions); //GD_1 - draws a RANDOM dimension for starting point

		// Choose an extreme initial point in this random dimension
		int index_of_farthest = 0;
		double distance_of_farthest;
		distance_of_farthest =  points[indices_left[index_of_farthest]][indices[random_dimension_index]-offsetC];
		for (i=1; i < number_of_points; ++i)
			if(points[indices_left[i]][indices[random_dimension_index]-offsetC] > distance_of_farthest)
			{
				index_of_farthest = i;
				distance_of_farthest = points[indices_left[i]][indices[random_dimension_index]-offsetC];
			}

		// The given best solution is used as the starting point; move it from "indices_left" to result[0]
		int number_selected_so_far = 0;
		index_of_farthest = bestSolIndex;
		distance_of_farthest = points[indices_left[index_of_farthest]][indices[random_dimension_index]-offsetC];
		//GD_1 - result now contains the index of the starting point 
		result[number_selected_so_far] = indices_left[index_of_farthest];
		// Swap-remove: the last live entry fills the hole, so live candidates always occupy
		// indices_left[0 .. number_of_points-number_selected_so_far-1], in changing order.
		// bestSolIndex works as a position here only because nothing has been removed yet.
		indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far - 1];
		// Go the next iteration
		++number_selected_so_far;
		// Set initial 'nearest neighbor distances' to be Hamming distances (over the given indices) from result[0].
		double nn_distances[] = new double[number_of_points];
		// nn_distances[i] belongs to indices_left[i]; both arrays must be moved together.
		for (i=0; i < number_of_points - number_selected_so_far; ++i)
		{
			//GD_1 - corresponding distance between each remaining point and the starting point
			nn_distances[i] = calculateSubHammingDistance(indices, offsetC,
					
					points[ indices_left[i] ],
					points[ result[number_selected_so_far-1] ]);
		} 
		// Greedily find the farthest point from the points in "result" (kind of a minimax problem)
		//		until the requested number of points has been selected
		while (number_selected_so_far < number_to_select)
		{
			// Find the farthest point from points we've already put into "result"
			index_of_farthest = 0;
			distance_of_farthest = nn_distances[0];
			// Strict '>' means ties go to the lowest live position.
			for(i=1; i < number_of_points - number_selected_so_far; ++i)
				if(nn_distances[i] > distance_of_farthest)
				{
					index_of_farthest = i;
					distance_of_farthest = nn_distances[i];
				}

			// Move that point from "indices_left" to result[number_selected_so_far] point set with max.dist. to it.
			result[number_selected_so_far] = indices_left[index_of_farthest];
			indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far - 1];
			// Same swap as indices_left, keeping the two arrays aligned.
			nn_distances[index_of_farthest] = nn_distances[number_of_points - number_selected_so_far - 1];
			// Go the next iteration
			++number_selected_so_far;
			
			// Update 'nearest neighbor distances' with the newly selected point
			for(i=0; i < number_of_points - number_selected_so_far; ++i)
			{
				double value = calculateSubHammingDistance(indices, offsetC,
						
						points[ indices_left[i] ],
						points[ result[number_selected_so_far-1] ]);
			
				// Running minimum, so each entry is the distance to the nearest selected row.
				// Distances 3 and 1 to two chosen rows leave 1.
				if (value < nn_distances[i]) nn_distances[i] = value;
			}
		}
		//GD_1 - at termination, result contains the indices of the selected scattered individuals
		
		return result;
	}
	
	/**
	 * Ends the program when the lengths differ.
	 */
	public int calculateHammingDistance(int[] sol1, int[] sol2)
	{
		int hDist=0;
		if (sol1.length != sol2.length)
		{
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");System.exit(0);
		}
		for (int i=0; i < sol1.length; i++)
		{
			if(sol1[i] != sol2[i]) hDist++;
		}
		return hDist;
	}
	
	/**
	 * Counts mismatches only at columns indexesC[k]-offsetC. With indexesC {5,7} and offsetC 5,
	 * columns 0 and 2 are compared. The length check is on the whole arrays, and unequal lengths
	 * end the program.
	 */
	public int calculateSubHammingDistance(int[] indexesC, int offsetC, int[] sol1, int[] sol2)
	{
		int hDist=0;
		if (sol1.length != sol2.length)
		{
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");System.exit(0);
		}
		for (int i=0; i < indexesC.length; i++)
		{
			if(sol1[indexesC[i]-offsetC] != sol2[indexesC[i]-offsetC]) hDist++;
		}
		return hDist;
	}
	
	/**
	 * Returns the positions of distances in ascending order, with entries of exactly 0 reordered
	 * by obj ascending. For distances {0,2,0} and obj {5,1,3} the result is {2,0,1}. obj must have
	 * distances.length entries.
	 */
	public int[] sortIndexByDistance(double[] distances, double[] obj) //order obtained distances within sub-population
	{
		int[] sorted = new int[distances.length];
		int i;
		
		Double[][] tosort = new Double[distances.length][2];
		for (i=0; i< distances.length; i++)
		{
			tosort[i][0] = distances[i];
			// The position is stored as a Double and recovered by intValue() after sorting.
			tosort[i][1] = (double) i;
		}
		
		for (i=0; i< distances.length; i++)
		{
		}
		
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});
		
		for (i=0; i< distances.length; i++)
		{
		}
		
		sorted = sortEquidistant(tosort, obj); 
		
		for (i=0; i< sorted.length; i++)
		{
		}
		
		return sorted;
	}
	
	public int[] sortEquidistant(Double[][] partSorted, double[] objectives)
	{
		int i;
		int[] doublySorted = new int[partSorted.length];
		int j=0, equalIndexItems=0;
		
		// Only leading zeros are counted, which relies on all distances being non-negative.
		while ( (j < partSorted.length) && (partSorted[j][0].doubleValue() == 0d) )
		{
		    equalIndexItems++;
		    j++;
		}
		
   		Double[][] tosortWithObj = new Double[equalIndexItems][2];
		for (i=0; i< equalIndexItems; i++)
		{
			tosortWithObj[i][0] = objectives[ partSorted[i][1].intValue() ];
			tosortWithObj[i][1] = partSorted[i][1];
		}
		
		// Arrays.sort on objects is stable, so equal objectives keep their distance order.
		Arrays.sort(tosortWithObj, new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});
		
		for (i=0; i< partSorted.length; i++)
		{
			if (i < equalIndexItems)
			{
				doublySorted[i] = tosortWithObj[i][1].intValue();
			} else
			{
				doublySorted[i] = partSorted[i][1].intValue();
			}
		}
		
		for (i=0; i< partSorted.length; i++)
		{
		}
		
		return doublySorted;
	}
	
}
