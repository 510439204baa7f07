package melreLin;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Greedy maximin selection of spread-out solutions over a masked subset of discrete variables,
 * plus helpers that order indices by distance.
 */
public class SubsetClusterManager {
	int distanceMeasure;

	/**
	 * Returns clusterCount distinct row indices of pop. The first is always bestSolIndex. Each
	 * next one is the remaining row whose smallest sub-Hamming distance to the rows already chosen
	 * is largest. Ties go to the lowest position in indices_left. dVarsInMask must be non-empty,
	 * and each entry minus offsetC must be a valid column of pop.
	 */
	public int[] greedyScatteredSubsetSelectionD(int[][] pop, int[] dVarsInMask,
			int clusterCount, int offsetC, int bestSolIndex) {
		/*
		 * Selects from one group of subsets
		 */

		int number_of_points = pop.length;
		int number_of_dimensions = dVarsInMask.length;
		int number_to_select = clusterCount;

		// Asking for more rows than pop holds ends the whole process with status 0 instead of
		// returning.
		if (number_to_select > number_of_points) {
			System.out.println("\n");
			System.out
					.println(new StringBuilder("Error: greedyScatteredSubsetSelection asked to select ")
							.append(number_to_select)
							.append(" solutions from set of size ")
							.append(number_of_points).append(" %d.").toString());
			System.out.println("\n\n");
			System.exit(0);
		}

		int[] result = new int[number_to_select];

		int[] indices_left = new int[number_of_points];
		int i;
		for (i = 0; i < number_of_points; i++)
			indices_left[i] = i;

		// Randomly select a dimension to find the most extreme point in
		// (i.e. at a border).
		int random_dimension_index = StaticFunctions.rand
				.nextInt(number_of_dimensions);

		// Find an extreme point in the chosen random dimension (choose one with
		// maximum value in that dimension).
		int index_of_farthest = 0;
		double distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]
				- offsetC];
		for (i = 1; i < number_of_points; i++) {
			if (pop[indices_left[i]][dVarsInMask[random_dimension_index]
					- offsetC] > distance_of_farthest) {
				index_of_farthest = i;
				distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index]
						- offsetC];
			}
		}

		int number_selected_so_far = 0;
		// Add the best solution to our selected set.
		index_of_farthest = bestSolIndex;
		distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]
				- offsetC];
		// Swap-remove: indices_left[0 .. n-selected-1] always holds the unchosen rows. The chosen
		// slot takes the last live entry. For n=5 and best=2 the live prefix becomes {0,1,4,3}.
		result[number_selected_so_far] = indices_left[index_of_farthest];
		indices_left[index_of_farthest] = indices_left[number_of_points
				- number_selected_so_far - 1];
		number_selected_so_far++;

		// Set the distances of all the points to their distances from the
		// selected point.
		double[] nn_distances = new double[number_of_points];

		// nn_distances[i] always belongs to indices_left[i], and only the live prefix is
		// meaningful.
		for (i = 0; i < number_of_points - number_selected_so_far; i++) {
			nn_distances[i] = calculateSubHammingDistance(dVarsInMask,
					offsetC, pop[indices_left[i]],
					pop[result[number_selected_so_far - 1]]);
		}

		while (number_selected_so_far < number_to_select) {
			// Find neighbor with largest nearest neighbor distance (maximin!).
			index_of_farthest = 0;
			distance_of_farthest = nn_distances[0];

			// Find the farthest point in the race.
			for (i = 1; i < number_of_points - number_selected_so_far; i++) {
				if (nn_distances[i] > distance_of_farthest) {
					index_of_farthest = i;
					distance_of_farthest = nn_distances[i];
				}
			}

			// Add the most extreme point to our selected set.
			result[number_selected_so_far] = indices_left[index_of_farthest];

			// Replace the ith point with the last point in the list
			// (to prevent this point from being selected again).
			indices_left[index_of_farthest] = indices_left[number_of_points
					- number_selected_so_far - 1];

			// The distance moves with its index so that this pairing survives the swap-remove.
			nn_distances[index_of_farthest] = nn_distances[number_of_points
					- number_selected_so_far - 1];

			number_selected_so_far++;

			// Adjust the nearest distances, based on the point just selected
			// (which is the point at index number_selected_so_far-1).
			for (i = 0; i < number_of_points - number_selected_so_far; i++) {
				double value = calculateSubHammingDistance(dVarsInMask,
						offsetC, pop[indices_left[i]],
						pop[result[number_selected_so_far - 1]]);
				// Keeping the minimum makes each entry the distance to the nearest already-chosen
				// row.
				if (value < nn_distances[i]) {
					nn_distances[i] = value;
				}
			}
		}

		return result;
	}

	public int calculateHammingDistance(int[] sol1, int[] sol2) {
		/*
		 * Procedure to calculate Hamming distance between two solutions
		 */

		int hDist = 0;
		// A length mismatch terminates the process with status 0.
		if (sol1.length != sol2.length) {
			System.out
					.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}
		for (int i = 0; i < sol1.length; i++) {
			if (sol1[i] != sol2[i]) {
				hDist++;
			}
		}
		return hDist;
	}

	/**
	 * Counts differences only at positions indexesC[i]-offsetC. The length check covers the whole
	 * arrays, not just the masked positions.
	 */
	public int calculateSubHammingDistance(int[] indexesC, int offsetC,
			int[] sol1, int[] sol2) {
		/*
		 * Procedure to calculate Hamming distance between two solutions on
		 * specific parts of the solutions
		 */

		int hDist = 0;
		if (sol1.length != sol2.length) {
			System.out
					.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}
		for (int i = 0; i < indexesC.length; i++) {
			if (sol1[indexesC[i] - offsetC] != sol2[indexesC[i] - offsetC]) {
				hDist++;
			}
		}
		return hDist;
	}

	/**
	 * Returns original indices in ascending distance. The leading run of exact-zero distances is
	 * then reordered by ascending obj. obj must be at least as long as distances.
	 */
	public int[] sortIndexByDistance(double[] distances, double[] obj) { // Sorts
																			// cluster
																			// indexes
																			// according
																			// to
																			// some
																			// predetermined
																			// priority
		int[] sorted = new int[distances.length];
		Double[][] tosort = new Double[distances.length][2];
		for (int i = 0; i < distances.length; i++) {
			tosort[i][0] = distances[i];
			tosort[i][1] = (double) i;
		}
		// Arrays.sort on objects is stable, so equal distances keep ascending index order.
		Arrays.sort(tosort, new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {
				Double e1 = (Double) entry1[0];
				Double e2 = (Double) entry2[0];
				return e1.compareTo(e2);
			}
		});

		sorted = sortEquidistant(tosort, obj);


		return sorted;
	}

	/**
	 * partSorted must already be ascending by column 0 so that zeros come first. Counting stops at
	 * the first nonzero entry. Example: distances {0,3,0} and obj {5,1,2} give {2,0,1}.
	 */
	public int[] sortEquidistant(Double[][] partSorted, double[] objectives) { // Sorts
																				// cluster
																				// indexes
																				// according
																				// to
																				// some
																				// predetermined
																				// priority
		int[] doublySorted = new int[partSorted.length];
		int equalIndexItems = 0;
		for (int i = 0; i < partSorted.length; i++) {// Determine number of
														// items at zero distance
			if (partSorted[i][0].doubleValue() == 0.0) {
				equalIndexItems++;
			} else {
				break;
			}
		}
		Double[][] tosortWithObj = new Double[equalIndexItems][2];
		for (int i = 0; i < equalIndexItems; i++) {
			// Column 1 holds the original index stored as a double, and intValue recovers it.
			tosortWithObj[i][0] = Double.valueOf(objectives[partSorted[i][1]
					.intValue()]);
			tosortWithObj[i][1] = partSorted[i][1];
		}
		// sort zero-distance items by objective
		Arrays.sort(tosortWithObj, new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {
				Double e1 = (Double) entry1[0];
				Double e2 = (Double) entry2[0];
				return e1.compareTo(e2);
			}
		});

		for (int i = 0; i < partSorted.length; i++) {
			if (i < equalIndexItems) {
				doublySorted[i] = ((Double) tosortWithObj[i][1]).intValue();
			} else {
				doublySorted[i] = ((Double) partSorted[i][1]).intValue();
			}
		}


		return doublySorted;
	}
}
