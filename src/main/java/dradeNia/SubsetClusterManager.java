package dradeNia;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

	int distanceMeasure;
	
	/**
	 * returns a list of diverse clusterCount indexes from this set
	 * @param pop	solutions
	 * @param dVarsInMask 
	 * @param clusterCount How many population members to be returned
	 * @param offsetC Parameter for the tested cluster search
	 * @param bestSolIndex The best solution to be fixated into the final selection, must be inserted first
	 * @return index of selected solutions from pop
	 */
	public int[] greedyScatteredSubsetSelectionD( int[][] pop, int[] dVarsInMask, int clusterCount, int offsetC, int bestSolIndex )
	{
	
		// Greedy max-min selection. The best solution goes first, then each round adds the
		// unselected solution whose nearest selected solution is farthest away. Ties go to the
		// lowest position in the unselected list.
		int number_of_points = pop.length;
		int number_of_dimensions = dVarsInMask.length;
		int number_to_select = clusterCount;


		// Asking for more solutions than exist ends the program, while an equal count returns
		// every index.
		if(number_to_select > number_of_points ){
			System.out.println("\n");
	                System.out.println("Error: greedyScatteredSubsetSelection asked to select " + number_to_select + " solutions from set of size " + number_of_points + " %d." );
	        	System.out.println("\n\n");
			System.exit(0);
	    	}

		int[] result = new int[number_to_select];
		
		int[] indices_left = new int[number_of_points];
		int i;
		for (i=0;i<number_of_points;i++) {indices_left[i]=i;}

		// Randomly select starting point and pick corresponding index:
		int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);

		int index_of_farthest=0;
		// Mask entries are shifted by offsetC to address the solution arrays, e.g. mask entry 12
		// with offsetC 10 reads column 2.
		double distance_of_farthest=pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC]; 
		// Find solution farthest along in that dimension:
		for (i=1;i<number_of_points;++i){
			if(pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC]>distance_of_farthest){
				index_of_farthest=i;
				distance_of_farthest=pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
			}
		}
		int number_selected_so_far = 0;

		// The best solution is selected first
		index_of_farthest = bestSolIndex;
		distance_of_farthest=pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];

		// Put this point on the selected list; remove it from the left list:
		result[number_selected_so_far]=indices_left[index_of_farthest];
		// The last unselected entry fills the taken slot, so positions 0 to number_of_points -
		// number_selected_so_far - 1 always hold the unselected indices. This must run before the
		// counter increments.
		indices_left[index_of_farthest]=indices_left[number_of_points-number_selected_so_far-1];
		number_selected_so_far++;

		double[] nn_distances = new double[number_of_points];
		// Set nn_distances for remaining points to their distance to the first point:
		for ( i = 0; i < number_of_points-number_selected_so_far; i++ ){
			// nn_distances[i] belongs to indices_left[i], and both arrays are kept aligned from
			// here on.
			nn_distances[i] = calculateSubHammingDistance(dVarsInMask, offsetC, pop[indices_left[i]], pop[result[number_selected_so_far-1]]);
		}

		// Add the remaining (number_to_select-1) points:
		while(number_selected_so_far<number_to_select){

			//Find point with max nn_distance
			index_of_farthest=0;
			distance_of_farthest=nn_distances[0];
			for(i=1; i<number_of_points-number_selected_so_far;i++){
				if(nn_distances[i]>distance_of_farthest){
					index_of_farthest=i;
					distance_of_farthest=nn_distances[i];
				}
			}
			//Add it to the selected list, remove from the indices list:
			result[number_selected_so_far] = indices_left[index_of_farthest];

			indices_left[index_of_farthest]= indices_left[number_of_points-number_selected_so_far-1];
			// Moved together with indices_left so each distance stays with its own solution.
			nn_distances[index_of_farthest]= nn_distances[number_of_points-number_selected_so_far-1];
			number_selected_so_far++;

			//Adjust nn_distance for remaining points (except the last point in the
			// list, which is number_of_points-num_selected_so_far):
			for (i=0; i<number_of_points-number_selected_so_far; i++){
				// Only the newly added solution is compared, and keeping the minimum makes each
				// entry the distance to the nearest selected solution.
				double value=calculateSubHammingDistance(dVarsInMask, offsetC, pop[indices_left[i]], pop[result[number_selected_so_far-1]]);
				if (value<nn_distances[i])
					nn_distances[i]=value;
			}
		}
	    
	    return result;
	    
	}
	
	
	public int calculateHammingDistance( int[] sol1, int[] sol2 )
	{
		int hDist=0;
		
		if(sol1.length != sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}
		
		for(int i=0; i<sol1.length; i++){
			if(sol1[i]!=sol2[i]){
				hDist++;
			}
		}
		
		return hDist;
	}
	
	/**
	 * Counts differences only at masked variables, but the length check applies to the full
	 * arrays.
	 */
	public int calculateSubHammingDistance( int[] indexesC, int offsetC, int[] sol1, int[] sol2 )
	{
		int hDist=0;
		
		if(sol1.length != sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}
		
		for(int i=0; i<indexesC.length; i++){
			if(sol1[indexesC[i]-offsetC]!=sol2[indexesC[i]-offsetC]){
				hDist++;
			}
		}
		
		return hDist;
	}

	
	
	public int[] sortIndexByDistance(double[] distances, double[] obj  )
	{
		
		int[] sorted = new int[distances.length];
		
		
		Double[][] tosort = new Double[distances.length][2];
		for( int i = 0; i < distances.length; i++ ){
			tosort[i][0] = distances[i];
			// The original index is stored as a Double so it travels with its distance through the
			// sort.
			tosort[i][1] = (double) i;
		}
		
		
        // Object sorting in Arrays.sort is stable, so equal distances keep ascending index order.
        Arrays.sort(tosort, new Comparator<Double[]>() {           
        	@Override            
            public int compare(Double[] entry1, Double[] entry2) {               
                Double e1 = (Double) entry1[0]; 
                Double e2 = (Double) entry2[0];  
                return e1.compareTo(e2);       
            }
        });

		// Entries with equal (zero) distance are ordered by objective
		sorted = sortEquidistant( tosort, obj );
		
		for( int i = 0; i < (sorted.length); i++ ) {
		}
		
		return sorted;
	}
	
	
	/**
	 * Reorders only the leading run of exactly-zero distances by ascending objective and copies
	 * all later positions unchanged. Assumes partSorted is already ascending by distance.
	 */
	public int[] sortEquidistant( Double[][] partSorted, double[] objectives )
	{
		int[] doublySorted = new int[objectives.length];
		int equalIndexItems=0;
		
		for(int i=0; i<objectives.length; i++){
			// Counting stops at the first nonzero distance, so zeros further on are not regrouped.
			if(partSorted[i][0]==0){
				equalIndexItems++;
			}else{
				break;
			}
		}
		
		Double[][] tosortWithObj = new Double[equalIndexItems][2];
		for( int i = 0; i < equalIndexItems; i++ ){
			tosortWithObj[i][0] = objectives[partSorted[i][1].intValue()];
			tosortWithObj[i][1] = partSorted[i][1];
		}
		
        Arrays.sort(tosortWithObj, new Comparator<Double[]>() {            
        	@Override            
        	public int compare(Double[] entry1, Double[] entry2) {                
        		Double e1 = (Double) entry1[0];                
        		Double e2 = (Double) entry2[0];                
        		return e1.compareTo(e2);            
        	}        
        });
		
		for( int i = 0; i < objectives.length; i++){
			if( i < equalIndexItems ){
				doublySorted[i] = tosortWithObj[i][1].intValue();
			}else{
				doublySorted[i] = partSorted[i][1].intValue(); 
			}
		}		
		
		return doublySorted;
	}
	
}
