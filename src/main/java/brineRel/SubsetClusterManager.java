/*
 * Turns a population of mixed continuous and discrete solutions into distance-based groupings and
 * spread-out subsets. buildNormalizedRealPopulation gives one row per solution: continuous columns
 * scaled to [0,1] and discrete values appended. The clusterWithLeaders methods rank every solution
 * by distance from each leader. The greedyScatteredSubsetSelection methods pick a subset by
 * repeated farthest-point choice, starting from a given solution. sortIndexByDistance and
 * sortEquidistant order indices by distance and break zero-distance ties by objective value.
 */
package brineRel;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {

int distanceMeasure;


/**
 * Requires popSize of at least one, since row 0 seeds each column's min and max. Output row i
 * holds cVars scaled continuous values followed by dVars discrete values copied as doubles.
 */
public double[][] buildNormalizedRealPopulation(Population mainPop){
	// PART 1 ------ Mix-type representation generation
	double[][] normalizedRealPopulation = new double[mainPop.popSize][mainPop.cVars + mainPop.dVars];
	//Min-max normalization of continuous variables
	double[] varMax = new double[mainPop.cVars];
	double[] varMin = new double[mainPop.cVars];
	//Go through the population of realNumbers
	for (int i = 0; i < mainPop.cVars; i++){
		varMax[i] = mainPop.popC[0][i];
		varMin[i] = mainPop.popC[0][i];
		for(int j = 0; j < mainPop.popSize; j++){
			if(mainPop.popC[j][i] > varMax[i])varMax[i] = mainPop.popC[j][i];
			if(mainPop.popC[j][i] < varMin[i])varMin[i] = mainPop.popC[j][i];
		}
	}
	for(int i = 0; i < mainPop.popSize; i++){
		for (int j = 0; j < mainPop.cVars; j++){
			// Min-max scaling per column, e.g. column values 2, 4, 6 become 0, 0.5, 1.
			normalizedRealPopulation[i][j] = (mainPop.popC[i][j]-varMin[j])/(varMax[j]-varMin[j]);
			//edge case
			if(varMax[j] - varMin[j] < 1e-9) normalizedRealPopulation[i][j] = 0.5;
		}
		for (int j = 0; j < mainPop.dVars; j++){
			normalizedRealPopulation[i][j+mainPop.cVars] = mainPop.popD[i][j];
		}
	}
	return normalizedRealPopulation;
}

//NOTE: These have a one to one ratio between Chromosomes in Population and in Clusters!
public int[][] clusterWithLeadersOnContinuousVars(double[][] popCnorm, int k, int[] leaderIndex){
	double[][] distanceFromLeader = new double[k][popCnorm.length];
	int[][] sortedDistanceIndexes = new int[k][popCnorm.length];
	for (int leader = 0; leader < k; leader++){
		for (int sol = 0; sol < popCnorm.length; sol++){
			distanceFromLeader[leader][sol] = calculateEuclidienDistance(popCnorm[leaderIndex[leader]], popCnorm[sol]);
		}
	}
	//sort here
	int[] sortedIndexes = new int[popCnorm.length];
	for (int leader = 0; leader < k; leader++){
		sortedIndexes = sortByDistanceC(distanceFromLeader[leader], popCnorm.length);
		for (int sol = 0; sol < popCnorm.length; sol++){
			sortedDistanceIndexes[leader][sol] = sortedIndexes[sol];
		}
	}
	//sort end here
	return sortedDistanceIndexes;
}

/**
 * Same ranking as the continuous version but by Hamming distance, the count of differing
 * positions, over whole integer rows.
 */
public int[][] clusterWithLeadersOnDiscreteVars(int[][] popCnorm, int k, int[] leaderIndex){
	double[][] distanceFromLeader = new double[k][popCnorm.length];
	int[][] sortedDistanceIndexes = new int[k][popCnorm.length];
	for (int leader = 0; leader < k; leader++){
		for (int sol = 0; sol < popCnorm.length; sol++){
			distanceFromLeader[leader][sol] = calculateHammingDistance(popCnorm[leaderIndex[leader]], popCnorm[sol]);
		}
	}
	//sort here
	int[] sortedIndexes = new int[popCnorm.length];
	for (int leader = 0; leader < k; leader++){
		sortedIndexes = sortByDistanceC(distanceFromLeader[leader], popCnorm.length);
		for (int sol = 0; sol < popCnorm.length; sol++){
			sortedDistanceIndexes[leader][sol] = sortedIndexes[sol];
		}
	}
	//sort end here
	return sortedDistanceIndexes;	
}
/**
 * Returns solution indices in ascending distance order. Arrays.sort on objects is stable, so equal
 * distances keep ascending index order. The index travels as a Double and is read back with
 * intValue.
 */
private int[] sortByDistanceC(double[] distFromLeader, int popSize){
	int[] sorted = new int[popSize];
	//pair each distance with its solution index and sort by distance
	Double[][] tosort = new Double[popSize][2];
	for (int i = 0; i < popSize; i++) {
		tosort[i][0] = distFromLeader[i];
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
	for (int i = 0; i < popSize; i++) sorted[i] = tosort[i][1].intValue();
	
	return sorted;
}

/**
 * Stops the whole process on a length mismatch instead of throwing.
 */
private double calculateEuclidienDistance(double[] sol1, double[] sol2){
	double eDist = 0.0;
	if (sol1.length != sol2.length){
		System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		System.exit(0);
	}
	for(int i = 0; i < sol1.length; i++){
		eDist += Math.pow((sol2[i]-sol1[i]), 2);
	}
	eDist = Math.sqrt(eDist);
	return eDist;
}

/**
 * Integer variant; each difference is taken in int before squaring.
 */
private double calculateEuclidienDistanceD(int[] sol1, int[] sol2){
	double eDist = 0.0;
	if (sol1.length != sol2.length){
		System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		System.exit(0);
	}
	for(int i = 0; i < sol1.length; i++){
		eDist += Math.pow((sol2[i]-sol1[i]), 2);
	}
	eDist = Math.sqrt(eDist);
	return eDist;
}

/**
 * Farthest-point selection: after the seed, each step takes the remaining point whose distance to
 * its nearest selected point is largest. With points 0, 1, 5, 6 on one axis, seed 0 and kClusters
 * 2, the result is {0, 3}.
 */
public  int[] greedyScatteredSubsetSelectionMIX(double[][] points, int kClusters, int bestSolIndex)
{
    int number_of_points = points.length;
    int number_of_dimensions = points[0].length;
    int number_to_select = kClusters;

    // Asking for more points than exist ends the process.
    if (number_to_select > number_of_points) {
        System.out.println("\n");
        System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+
                           " solutions from set of size "+
                           number_of_points+" %d.");
        System.out.println("\n\n");
        System.exit(0);
    }


    int[] result = new int[number_to_select];
    int[] indices_left = new int[number_of_points];
    int i;
    for (i=0; i<number_of_points; i++)
       indices_left[i] = i;

    // The first scan finds the point with the largest value on a random dimension. Its index is
    // then replaced by bestSolIndex below.
    int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
    int index_of_farthest = 0;
    double distance_of_farthest = points[indices_left[index_of_farthest]][random_dimension_index];
    for (i=1; i<number_of_points; i++)
    {
       if (points[indices_left[i]][random_dimension_index] > distance_of_farthest)
       {
           index_of_farthest = i;
           distance_of_farthest = points[indices_left[i]][random_dimension_index];
       }
    }
    int number_selected_so_far = 0;
    // bestSolIndex can serve directly as a position in indices_left because that array is still
    // the identity mapping here.
    index_of_farthest = bestSolIndex;
    result[number_selected_so_far] = indices_left[index_of_farthest];
    // Swap-remove: the last live entry fills the freed slot, so live entries stay in the first
    // number_of_points minus number_selected_so_far positions.
    indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far -1];
    number_selected_so_far++;
    
    //the best solution is always the first selected
    result[0] = bestSolIndex;
    

    // nn_distances[i] tracks the distance from indices_left[i] to its nearest selected point and
    // must stay aligned with indices_left through every swap.
    double[] nn_distances = new double[number_of_points];
    for (i=0; i<number_of_points-number_selected_so_far; i++) {
        nn_distances[i] = calculateEuclidienDistance(points[indices_left[i]], points[result[number_selected_so_far-1]]);
    }

    while (number_selected_so_far < number_to_select)
    {
        index_of_farthest = 0;
        distance_of_farthest = nn_distances[0];
        for (i=1; i<number_of_points-number_selected_so_far; i++)
        {
          if (nn_distances[i] > distance_of_farthest)
          {
             index_of_farthest = i;
             distance_of_farthest = nn_distances[i];
          }
        }

        result[number_selected_so_far] = indices_left[index_of_farthest];
        indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
        // Moves the distance together with the index swapped in above, keeping both arrays
        // aligned.
        nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1];
        number_selected_so_far++;

        // Only the newest selection can lower a nearest distance, so each remaining point is
        // compared against it alone.
        for (i=0; i<number_of_points-number_selected_so_far; i++)
        {
            double value = calculateEuclidienDistance(points[indices_left[i]], points[result[number_selected_so_far-1]]);
            if (value < nn_distances[i])
            {
                nn_distances[i] = value;
            }
        }
    }


    return result;
}


/**
 * Same farthest-point selection over discrete rows, measuring Hamming distance only at the
 * positions listed in dVarsInMask. These are shifted down by offsetC to index into each row, so
 * every entry must be at least offsetC and dVarsInMask must not be empty.
 */
public  int[] greedyScatteredSubsetSelectionD(int[][] pop, int[] dVarsInMask, int clusterCount, int offsetC, int bestSolIndex)
{
	int number_of_points = pop.length;
	int number_of_dimensions = dVarsInMask.length;
	int number_to_select = clusterCount;

	if (number_to_select > number_of_points) {
	    System.out.println("\n");
	    System.out.println("Error: greedyScatteredSubsetSelection asked to select "+number_to_select+
	                       " solutions from set of size "+
	                       number_of_points+" %d.");
	    System.out.println("\n\n");
	    System.exit(0);
	}
	
	int[] result = new int[number_to_select];
	int[] indices_left = new int[number_of_points];
	int i;
	for (i=0; i<number_of_points; i++)
	indices_left[i] = i;
	
	int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
	int index_of_farthest = 0;
	double distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
	for (i=1; i<number_of_points; i++)
	{
	if (pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC] > distance_of_farthest)
	{
	index_of_farthest = i;
	distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
	}
	}
	int number_selected_so_far = 0;
	
	//the best solution is always the first selected
	index_of_farthest = bestSolIndex;
	// Positions in indices_left still equal solution indices here, so bestSolIndex selects that
	// solution directly.
	distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
	result[number_selected_so_far] = indices_left[index_of_farthest];
	indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far -1];
	number_selected_so_far++;
	double[] nn_distances = new double[number_of_points];
	for (i=0; i<number_of_points-number_selected_so_far; i++) {
	// Distances are integer mismatch counts, so ties are common. The strict greater-than below
	// keeps the earliest live position among equal maxima.
	nn_distances[i] = calculateSubHammingDistance(dVarsInMask, offsetC, pop[indices_left[i]], pop[result[number_selected_so_far-1]]);
	}
	
	while (number_selected_so_far < number_to_select)
	{
	index_of_farthest = 0;
	distance_of_farthest = nn_distances[0];
	for (i=1; i<number_of_points-number_selected_so_far; i++)
	{
	if (nn_distances[i] > distance_of_farthest)
	{
	index_of_farthest = i;
	distance_of_farthest = nn_distances[i];
	}
	}
	
	result[number_selected_so_far] = indices_left[index_of_farthest];
	indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
	nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1];
	number_selected_so_far++;
	for (i=0; i<number_of_points-number_selected_so_far; i++)
	{
	double value = calculateSubHammingDistance(dVarsInMask, offsetC, pop[indices_left[i]], pop[result[number_selected_so_far-1]]);
	if (value < nn_distances[i])
	{
	nn_distances[i] = value;
	}
	}
	}
	
	
	return result;
}
/**
 * Counts positions that differ, e.g. [1,0,2] against [1,1,3] gives 2.
 */
public int calculateHammingDistance(int[] sol1, int[]sol2){
	int hDist = 0;
	if (sol1.length != sol2.length){
		System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		System.exit(0);
	}
	for(int i = 0; i < sol1.length; i++){
		if(sol1[i]!=sol2[i]) hDist++;
	}
	return hDist;
}
/**
 * The length check covers the whole rows, but only the listed positions, shifted down by offsetC,
 * are compared.
 */
public int calculateSubHammingDistance(int[] indexesC, int offsetC, int[] sol1, int[]sol2){
	int hDist = 0;
	if (sol1.length != sol2.length){
		System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		System.exit(0);
	}
	for(int i = 0; i < indexesC.length; i++){
		if(sol1[indexesC[i]-offsetC]!=sol2[indexesC[i]-offsetC]) hDist++;
	}
	return hDist;
}
/**
 * Sums absolute differences over the listed positions, e.g. values [2,5] against [4,1] give 2 + 4
 * = 6.
 */
public int calculateSubEuclidianDistanceD(int[] indexesD, int offsetC, int[] sol1, int[]sol2){
	int hDist = 0;
	if (sol1.length != sol2.length){
		System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
		System.exit(0);
	}
	for(int i = 0; i < indexesD.length; i++){
		hDist += Math.abs(sol1[indexesD[i]-offsetC] - sol2[indexesD[i]-offsetC]);
	}
	return hDist;
}

//sort indexes by distance, solutions at zero distance are ordered by objective
public int[] sortIndexByDistance(double[] distances, double[] obj){
	int [] sorted = new int[distances.length];

	Double[][] tosort = new Double[distances.length][2];
	for (int i = 0; i < distances.length; i++) {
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

/**
 * partSorted must be in ascending distance order and as long as objectives. Only the leading run
 * of entries at exactly 0.0 is reordered, by ascending objective. Example: distances [0,3,0] and
 * objectives [5,1,2] sort to indices 0,2,1; the zero block {0,2} has objectives 5 and 2, giving
 * [2,0,1].
 */
public int[] sortEquidistant(Double[][] partSorted, double[] objectives){

	int [] doublySorted = new int[objectives.length];

	//count equal index items
	int equalIndexItems = 0;
	for (int i = 0; i < objectives.length; i++) {
		// Counting stops at the first nonzero distance, so a zero after it is left in place.
		if (partSorted[i][0] == 0.0) equalIndexItems++;
		else break;
	}
	Double[][] tosortWithObj = new Double[equalIndexItems][2];
	for (int i = 0; i < equalIndexItems; i++) {
		tosortWithObj[i][0] = objectives[partSorted[i][1].intValue()];
		tosortWithObj[i][1] = partSorted[i][1];
	}
	Arrays.sort(tosortWithObj, new Comparator<Double[]>() {
	@Override
	public int compare(final Double[] entry1, final Double[] entry2) {
		final Double e1 = entry1[0];
		final Double e2 = entry2[0];
		return e1.compareTo(e2);
	}
	});            

	//merge back together
	for (int i = 0; i < objectives.length; i++){
		if (i < equalIndexItems) doublySorted[i] = tosortWithObj[i][1].intValue();
		else doublySorted[i] = partSorted[i][1].intValue();
	}

	return doublySorted;
}
}
