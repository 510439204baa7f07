package quareVik;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	int distanceMeasure;


	/**
	 * Preconditions: dVarsInMask must be non-empty, since nextInt(0) throws, and every entry minus
	 * offsetC must index into the rows of pop. Asking for more clusters than points terminates the
	 * JVM.
	 */
	public int[] greedyScatteredSubsetSelectionD(final int[][] pop, final int[] dVarsInMask,final  int clusterCount,final  int offsetC, final int bestSolIndex){
		// select n points by starting from the best solution, then repeatedly choosing the point that
		// maximizes the minimum distance to the points already chosen;
		// due to this maximin criterion, points on the boundary are favored
		// returns a vector of size number_to_select

		// cluster count is the number of clusters we need (i.e. the number of partitions the mo pareto front will be split into).
		// offset is the offset of the dependency matrix that we need to look for discrete stuff
		// bestSolIndex is the index of the individual with best rank and crowding.

		int number_of_points=pop.length;
		int number_of_dimensions=dVarsInMask.length;
		int index_of_farthest;
		int number_selected_so_far;
		double distance_of_farthest;
		int random_dimension_index;
		int number_to_select = clusterCount;
		if(number_to_select > number_of_points){
			System.out.println("\n");
			System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+" solutions from set of size "+number_of_points+" %d.");
			System.out.println("\n\n");
			System.exit(0);
		}

		int i;
		int[] indices_left;
		int[] result;
		result = new int[number_to_select];
		indices_left = new int[number_of_points];
		for (i = 0; i < number_of_points; i++){
			indices_left[i] = i;
		}

		// ----------step 1 ----------------

		// find the most extreme point for a randomly selected dimension; the first point is then taken to be bestSolIndex
		random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
		index_of_farthest = 0;
		distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
		for(i=1; i<number_of_points;i++){
			if(pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC] > distance_of_farthest){
				index_of_farthest = i;
				distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
			}
		}


		number_selected_so_far = 0;
		index_of_farthest = bestSolIndex;
		distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
		result[number_selected_so_far] = indices_left[index_of_farthest];
		// Swap-removal: the active candidates are always the first
		// number_of_points-number_selected_so_far entries. Using bestSolIndex as a position works
		// only because indices_left[i] == i before the first removal.
		indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
		number_selected_so_far++;

		// ----------step 2 ----------------

		// now repeatedly choose the remaining point that maximizes the distance to the points already chosen

		double[] nn_distances = new double[number_of_points];
		for(i=0;i< number_of_points-number_selected_so_far; i++){
			// one nearest neighbor distance for each point left, measured on the genotype
			nn_distances[i] = calculateSubHammingDistance(dVarsInMask, offsetC,
					pop[indices_left[i]], pop[result[number_selected_so_far-1]]);
		}
		while(number_selected_so_far < number_to_select){
			index_of_farthest = 0;
			distance_of_farthest = nn_distances[0];
			for(i=1; i < number_of_points-number_selected_so_far;i++){
				if(nn_distances[i] > distance_of_farthest){
					index_of_farthest = i;
					distance_of_farthest = nn_distances[i];
				}
			}// the index that maximizes the min nn distance is index_of_farthest.
			result[number_selected_so_far] = indices_left[index_of_farthest];
			indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
			// nn_distances is swapped along with indices_left, so both arrays stay aligned by
			// position.
			nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1];
			number_selected_so_far++;
			// Only the newly chosen point can lower a candidate's distance, so after this loop
			// nn_distances[i] is its minimum distance to all chosen points.
			for(i=0;i<number_of_points-number_selected_so_far;i++){
				double value = calculateSubHammingDistance(dVarsInMask, offsetC,
						pop[indices_left[i]], pop[result[number_selected_so_far-1]]);
				if(value < nn_distances[i]){
					nn_distances[i]=value;
				}
			}
		}


		return result;
	}

	/**
	 * Positions are indexesC[i]-offsetC; e.g. indexesC {7,9} with offsetC 5 compares positions 2
	 * and 4. The length check is on the full arrays, not on the indexed positions.
	 */
	public int calculateSubHammingDistance(final  int[] indexesC, final  int offsetC, final int[] sol1,  final int[] sol2){
		 // hamming distance between two strings of equal length, restricted to the given indexes
		 int hDist;
		 hDist = 0;


		 if(sol1.length != sol2.length)
		 {
		    System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		    System.exit(0);
		 }else{
			 for(int i = 0; i<indexesC.length;i++){
				 if(sol1[indexesC[i]-offsetC] != sol2[indexesC[i]-offsetC]){ hDist = hDist + 1;}
			 }
		 }
		 return hDist;
	}



	/**
	 * Arrays.sort on objects is stable, so equal distances keep index order before the
	 * zero-distance group is reordered. Example: distances {0,3,0}, obj {5,1,2} gives {2,0,1}.
	 */
	public int[] sortIndexByDistance(final double[] distances, final double[] obj){
		int[] sorted = new int[distances.length];
		Double[][] tosort = new Double[distances.length][2];

		for (int i = 0; i < distances.length; i++){
			tosort[i][0] = distances[i];
			tosort[i][1] = (double) i;
		}


		Arrays.sort(tosort,  new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {
				Double e1 = (Double) entry1[0];
				Double e2 = (Double) entry2[0];
				return  e1.compareTo(e2);

			}
		});





		sorted = sortEquidistant(tosort, obj);


		return sorted;
	}

	/**
	 * Expects partSorted ascending by distance and at least objectives.length long. Only the
	 * leading run of zero distances is reordered, ascending by objective; all other entries keep
	 * their order.
	 */
	public int[]  sortEquidistant(Double[][] partSorted, final double[] objectives){

		int[] doublySorted = new int[objectives.length];


		Double[][] tosortWithObj;
		// count the leading entries with zero distance
		int equalIndexItems = 0;
		for (int i = 0; i < objectives.length; i++){
			// The Double is unboxed for this comparison, so -0.0 also counts as zero distance.
			if( partSorted[i][0] == 0){
				equalIndexItems += 1;
			}
			else{
				break;
			}
		}

		// the zero-distance entries are reordered by objective value
		tosortWithObj = new Double[equalIndexItems][2];
		for (int i = 0; i < equalIndexItems; i++){
			tosortWithObj[i][0] = objectives[partSorted[i][1].intValue()];
			tosortWithObj[i][1] = partSorted[i][1];
		}
		Arrays.sort(tosortWithObj,  new Comparator<Double[]>() {
			@Override
			public int compare(Double[] entry1, Double[] entry2) {
				Double e1 = (Double) entry1[0];
				Double e2 = (Double) entry2[0];
				return  e1.compareTo(e2);

			}
		});

		for (int i = 0; i < objectives.length; i++){
			if( i < equalIndexItems){
				doublySorted[i] = tosortWithObj[i][1].intValue();
			}
			else{
				doublySorted[i] = partSorted[i][1].intValue();
			}
		}

		return doublySorted;

	}

}
