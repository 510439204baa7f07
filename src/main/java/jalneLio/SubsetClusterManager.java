package jalneLio;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	int distanceMeasure;

////// ALGORITHM
	public int[] greedyScatteredSubsetSelectionD(int[][] pop, int[] dVarsInMask, int clusterCount, int offsetC, int bestSolIndex) {

		// Picks clusterCount distinct indexes of pop by farthest-point selection under the Hamming
		// distance over the dVarsInMask columns, always starting from bestSolIndex.
		int num_dims, num_points, num_to_select;

		// points are the individuals to select from, dimensions correspond to
		// the number of selected variables

		// The Greedy algorithm

		num_points = pop.length;
		num_dims = dVarsInMask.length;

		num_to_select = clusterCount;

		// clusterCount must not exceed pop.length; otherwise this prints a message and ends the
		// JVM with status 0.
		if (num_to_select > num_points) {
			System.out.println("\n");
			System.out.println("Error: greedyScatteredSubsetSelection asked to select "
					+ num_to_select + " solutions from set of size " + num_points + " %d.");
			System.out.println("\n\n");
			System.exit(0);
		}

		// Points indexes to return
		int[] result = new int[num_to_select];
		int[] indices_left = new int[num_points];

		int i;
		for (i = 0; i < num_points; i++) {
			indices_left[i] = i;
		}

		// dVarsInMask must be non-empty, since Random.nextInt(0) throws IllegalArgumentException.
		int random_dimension_index = StaticFunctions.rand.nextInt(num_dims);
		int index_of_farthest;
		double distance_of_farthest;
		index_of_farthest = 0;
		distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index] - offsetC];
		for (i = 1; i < num_points; i++) {
			if (pop[indices_left[i]][dVarsInMask[random_dimension_index] - offsetC] > distance_of_farthest) {
				index_of_farthest = i;
				distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index] - offsetC];
			}
		}

		int number_selected_so_far = 0;
		
		// SELECTING BEST SOLUTION AS STARTING POINT
		index_of_farthest = bestSolIndex;
		distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index] - offsetC];

		// Swap-remove: the last live index fills the freed slot, so live candidates stay in
		// positions 0..num_points-selected-1. Example: 5 points, best 1 gives result[0]=1 and live
		// [0,4,2,3].
		result[number_selected_so_far] = indices_left[index_of_farthest];
		indices_left[index_of_farthest] = indices_left[num_points - number_selected_so_far - 1];
		number_selected_so_far++;

		// setting first index distances to the value of the first selected ones
		double[] nn_distances = new double[num_points];
		// nn_distances[i] holds the distance from indices_left[i] to its nearest selected point;
		// at first only the start point is selected.
		for (i = 0; i < num_points - number_selected_so_far; i++) {
			nn_distances[i] = calculateSubHammingDistance(dVarsInMask, offsetC, pop[indices_left[i]], pop[result[number_selected_so_far - 1]]);
		}

		// starting batch sampling, greedy!
		while (number_selected_so_far < num_to_select) {
			index_of_farthest = 0;
			distance_of_farthest = nn_distances[0];

//			find index with largest distance:
			for (i = 1; i < num_points - number_selected_so_far; i++) {
				// Strict comparison, so ties go to the lowest live position.
				if (nn_distances[i] > distance_of_farthest) {
					index_of_farthest = i;
					distance_of_farthest = nn_distances[i];
				}
			}

//			delete index from indices_left:
			result[number_selected_so_far] = indices_left[index_of_farthest];
			// Both arrays are swap-removed together so nn_distances stays aligned with
			// indices_left.
			indices_left[index_of_farthest] = indices_left[num_points - number_selected_so_far - 1];
			nn_distances[index_of_farthest] = nn_distances[num_points - number_selected_so_far - 1];

			number_selected_so_far++;

			// update the distance to be the distance to the closest element in the set
			for (i = 0; i < num_points - number_selected_so_far; i++) {
				// Only the newly added point can lower a nearest distance, so one comparison per
				// candidate keeps the minimum over the whole selected set.
				double value = calculateSubHammingDistance(dVarsInMask, offsetC, pop[indices_left[i]],
						pop[result[number_selected_so_far - 1]]);

				if (value < nn_distances[i]) {
					nn_distances[i] = value;
				}
			}
		}
		return result;
	}

	////// DISTANCES

	// Calculates the Hamming distance between two Integer strings
	public int calculateHammingDistance(int[] sol1, int[] sol2) {
		int hDist = 0;
		// A length mismatch ends the JVM with status 0.
		if (sol1.length != sol2.length) {
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		} else {
			for (int i = 0; i < sol1.length; i++) {
				if (sol1[i] != sol2[i]) {
					hDist++;
				}
			}
		}
		return hDist;
	}
	
	// Calculates the Hamming distance between two Integer strings, only over the given indexes
	public int calculateSubHammingDistance(int[] indexesC, int offsetC, int[] sol1, int[] sol2) {
		int hDist = 0;
		// Only the full lengths are compared; every indexesC[i]-offsetC must still be a valid
		// column.
		if (sol1.length != sol2.length) {
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		} else {
			for (int i = 0; i < indexesC.length; i++) {
				// Mask entries are shifted by offsetC; for example entry 7 with offset 5 reads
				// column 2.
				if (sol1[indexesC[i]-offsetC] != sol2[indexesC[i]-offsetC]) {
					hDist++;
				}
			}
		}
		return hDist;
	}

	// BRIEF: Sort by distance and if equality is found, sort by objective function
	public int[] sortIndexByDistance(double[] distances, double[] obj) {
		// Returns indexes in ascending distance order; ties are broken by objective only among
		// zero distances.
		int sorted[] = new int[distances.length];

		Double[][] tosort = new Double[distances.length][2];

		for (int i = 0; i < distances.length; i++) {
			tosort[i][0] = distances[i];
			tosort[i][1] = (double) i;
		}


		// Sorting by first value
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});


		// sort equidistant by objective
		sorted = sortEquidistant(tosort, obj);


		return sorted;
	}

	public int[] sortEquidistant(Double[][] partSorted, double[] objectives) {
		
		int[] doublySorted = new int[objectives.length];

		// leading entries with zero distance are reordered by objective
		int equalIndexItems = 0;
		for (int i = 0; i < objectives.length; i++) {
			// Relies on ascending order: only the leading run of exactly zero distances is
			// counted.
			if (partSorted[i][0] == 0d) {
				equalIndexItems++;
			} else {
				break;
			}
		}

		Double[][] tosortWithObj = new Double[equalIndexItems][2];

		for (int i = 0; i < equalIndexItems; i++) {
			tosortWithObj[i][0] = objectives[(int) (partSorted[i][1].intValue())];
			tosortWithObj[i][1] = partSorted[i][1];
		}

		// Sorting by first value
		Arrays.sort(tosortWithObj, new Comparator<Double[]>() {
			@Override
			public int compare(final Double[] entry1, final Double[] entry2) {
				final Double e1 = entry1[0];
				final Double e2 = entry2[0];
				return e1.compareTo(e2);
			}
		});

		for (int i = 0; i < objectives.length; i++) {
			if (i < equalIndexItems) {
				// Example: distances [0,3,0] with objectives [5,1,2] give [2,0,1].
				doublySorted[i] = tosortWithObj[i][1].intValue();
			} else {
				doublySorted[i] = partSorted[i][1].intValue();
			}
		}


		return doublySorted;
	}

}
