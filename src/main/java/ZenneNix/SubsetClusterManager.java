package ZenneNix;

import java.util.Arrays;
import java.util.Comparator;

public class SubsetClusterManager {
    
    int distanceMeasure; 
    
    /**
     * Returns one row per solution: the continuous variables min-max scaled per column into [0,1],
     * then the discrete variables copied unscaled, cVars+dVars entries in all. Row 0 seeds the
     * extremes, so at least one solution is required.
     */
    public double[][] buildNormalizedRealPopulation(Population mainPop){
        double[][] normalizedRealPopulation=new double[mainPop.popSize][mainPop.cVars+mainPop.dVars];
         //build the matrix with the normalized continuous values of the solutions
         //normalizedRealPopulation
         double []varMax=new double[mainPop.cVars];
         double []varMin=new double[mainPop.cVars];
         //find max and min 
         for(int i=0;i<mainPop.cVars;i++){
             varMax[i]=mainPop.popC[0][i];
             varMin[i]=mainPop.popC[0][i];
             for(int j=0;j<mainPop.popSize;j++){
                if(mainPop.popC[j][i]>varMax[i]) 
                    varMax[i]=mainPop.popC[j][i];
                if(mainPop.popC[j][i]<varMin[i]) 
                    varMin[i]=mainPop.popC[j][i];
             }
         }
         //normalize the population
        for(int i=0;i<mainPop.popSize;i++){
            for(int j=0;j<mainPop.cVars;j++){
                // Example: a column ranging from 2 to 6 maps 3 to (3-2)/(6-2)=0.25. A column whose
                // spread is below 1e-9 is set to 0.5 for every solution, so it adds no distance.
                normalizedRealPopulation[i][j]=(mainPop.popC[i][j]-varMin[j])/(varMax[j]-varMin[j]);
                if((varMax[j]-varMin[j]<1e-9)) 
                    normalizedRealPopulation[i][j]=0.5; //avoid NaN by assigning a default value.
            }
            for(int j=0;j<mainPop.dVars;j++){
                normalizedRealPopulation[i][j+mainPop.cVars]=mainPop.popD[i][j];
            }
        }
        return normalizedRealPopulation;
    }
    
    //performs clustering where clusters are dictated by a set of given cluster leaders.
    public int[][] clusterWithLeadersOnContinuousVars(double[][] popCnorm, int k, int[] leaderIndex){
        
        double[][] distanceFromLeader= new double[k][popCnorm.length];
        int[][] sortedDistanceIndexes= new int[k][popCnorm.length]; //in each row a sorted array of index of indexes. this array will provide the subpopulation from its top element.

        for(int i=0;i<k;i++){
            for(int j=0;j<popCnorm.length;j++){
                distanceFromLeader[i][j]=calculateEuclidienDistance(popCnorm[leaderIndex[i]],popCnorm[j]);
            }
        }
        int[]sortedIndexes= new int[popCnorm.length];
        
        for(int i=0;i<k;i++){
            sortedIndexes=sortByDistanceC(distanceFromLeader[i],popCnorm.length);
            for(int j=0;j<popCnorm.length;j++){
                sortedDistanceIndexes[i][j]=sortedIndexes[j];
            }
        }
        return sortedDistanceIndexes;
    }
    
    /**
     * Returns solution indices by increasing distance. Arrays.sort on objects is stable, so equal
     * distances keep ascending index order. A leader comes first in its row unless a lower-indexed
     * solution is also at distance zero.
     */
    private int[] sortByDistanceC(double [] distFromLeader,int popSize){
        
        int[] sorted=new int[popSize];
        Double[][] tosort = new Double[popSize][2];
        //stores the pair of data to be sorted in Double[][] :
        //each row is the data elements, first column is the distance of the solution, second column is its index
        for(int i=0;i<popSize;i++){
            tosort[i][0]=distFromLeader[i];
            // Indices are carried as doubles so they can share a row with the distance; intValue
            // below recovers them exactly.
            tosort[i][1]=(double) i;
        }
        //sort the data elements in an increasing order        
        Arrays.sort(tosort , new Comparator<Double[]>() {
            @Override
            public int compare(Double[] entry1, Double[] entry2) {
                final Double e1 = entry1[0];
                final Double e2 = entry2[0];
                return e1.compareTo(e2);
            }
        } ); 
        
        for(int i=0;i<popSize;i++)
            sorted[i]=tosort[i][1].intValue();

        return sorted;
        
    }

    
    /**
     * Example: (0,0) and (3,4) give 5. Unequal lengths end the whole program rather than throwing.
     */
    private double calculateEuclidienDistance(double[] sol1, double[] sol2){
        double eDist=0.0;
         if(sol1.length != sol2.length){
            System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
            System.exit(0);
        }
        for (int i=0; i<(sol1.length);i++){
            eDist+=Math.pow((sol2[i]-sol1[i]),2);
        }
        
        eDist= Math.sqrt(eDist);
        return eDist;   
    }
    
     /**
      * Farthest-point selection: each pick is the remaining point whose distance to its nearest
      * picked point is largest, so the chosen set is spread out. Asking for more than
      * points.length ends the program. Returns kClusters indices into points.
      */
     public int[] greedyScatteredSubsetSelectionMIX(double[][] points, int kClusters, int bestSolIndex) {
        //choose kClusters points out of the n competitors.
        // Having selected a point, put it with the other selected points, 
        // and move the number_of_points-number_selected_so_far -1 point to its place 
        // set nn_distances[i] = min( nn_distances[i], distance(points[i], new point))
        // (this uses the fact that the minimum of a set is the min of the min of a 
        // partision of the set)
        // The first selected element is replaced by bestSolIndex.
        
        
        int number_of_points = points.length;
        int number_of_dimensions = points[0].length;
        int number_to_select = kClusters;
        
        // If we ask for more points than there are, throw an error
        if(number_to_select > number_of_points) {
            System.out.println("\n");
            System.out.println("Error: greedyScatteredSubsetSelection asked to select " 
                    + number_to_select + " solutions from set of size " + number_of_points +" %d.");
            System.out.println("\n\n");
             System.exit(0);

        }
        
        int [] result = new int[number_to_select];
        
        int [] indices_left = new int[number_of_points];
        
        for(int i=0; i < number_of_points; i++)
            indices_left[i] = i;
        
        // The way I pick the first point is to choose one dimension at 
        // random, and then find the point with the largest value in that dimension
        int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
        
        // Now find the index of that point in the chosen dimension.
        int index_of_farthest = 0; // this is an index into indices_left
        double distance_of_farthest = points[indices_left[index_of_farthest]][random_dimension_index];
        for(int i=1; i < number_of_points; i++) {
            if(points[indices_left[i]][random_dimension_index]>distance_of_farthest) {
                index_of_farthest = i;
                distance_of_farthest = points[indices_left[i]][random_dimension_index];
            }
        }
        
        // Select this point. Put it at the front
        int number_selected_so_far = 0;
        index_of_farthest = bestSolIndex;
        result[number_selected_so_far] = indices_left[index_of_farthest];
        // Swap-remove: the live pool is indices_left[0 .. n-selected-1]. The picked slot is filled
        // with the last live entry, so the pool stays contiguous without shifting.
        indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far -1 ];
        number_selected_so_far += 1;
        //MIX insert in the result the best index as the first element of the result
        result[0]=bestSolIndex;
        
        double value;
        int i;
        
        // Now for each point, initialize its distance to this selected point
        double [] nn_distances = new double[number_of_points];
        // nn_distances[i] belongs to indices_left[i]. It must be moved in step with it whenever an
        // entry is swapped out of the pool, or distances end up attached to the wrong points.
        for( i=0; i < number_of_points -  number_selected_so_far; i++)
            nn_distances[i] = calculateEuclidienDistance(points[indices_left[i]],points[result[number_selected_so_far-1]]);                                      

        // Now iterate until we have found enough points
            while(number_selected_so_far < number_to_select) {
                // Find the unselected point that is farthest from the selected points
                index_of_farthest = 0;
                distance_of_farthest = nn_distances[0];
                // Example: points 0, 1, 5, 9 on a line seeded with 0 have distances 1, 5, 9, so 9
                // is picked. The updates min(1,8)=1 and min(5,4)=4 then make 5 the next pick.
                for(i=1; i < number_of_points - number_selected_so_far; i++) {
                    if(nn_distances[i]>distance_of_farthest) {
                        index_of_farthest = i;
                        distance_of_farthest = nn_distances[i];
                    }
                }
                result[number_selected_so_far] = indices_left[index_of_farthest];                                                                      
                // Now move this point to the selected points
                indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far -1];
                // Move its distance to the selected points too
                nn_distances[index_of_farthest] = nn_distances[number_of_points - number_selected_so_far -1];
                // Only the newest pick can lower a point's distance to its nearest pick, so each
                // round needs one distance per remaining point, about n*k distance evaluations in
                // total.
                number_selected_so_far += 1;
                for(i=0; i< number_of_points - number_selected_so_far; i++) {
                    value = calculateEuclidienDistance(points[indices_left[i]],points[result[number_selected_so_far-1]]);         
                    if(value < nn_distances[i])
                        nn_distances[i] = value;
                }
            }
        // We found the right number of points. Return them
        return result;
    }
   
     //A GREEDY SCATTERED WITH HAMMING DISTANCES
    public int[] greedyScatteredSubsetSelectionD(int [][] pop, int [] dVarsInMask, int clusterCount, int offsetC, int bestSolIndex)
    {
        //choose clusterCount points out of the n competitors, starting from bestSolIndex.
        // Having selected a point, put it with the other selected points, 
        // and move the number_of_points-number_selected_so_far -1 point to its place 
        // set nn_distances[i] = min( nn_distances[i], distance(points[i], new point))
        // (this uses the fact that the minimum of a set is the min of the min of a 
        // partision of the set)
        // Distances are Hamming distances on the variables listed in dVarsInMask.
        
        int number_of_points = pop.length;
        // Same max-min selection as above, but distances are Hamming counts over the discrete
        // variables named in dVarsInMask. The mask must be non-empty for the random draw below.
        int number_of_dimensions = dVarsInMask.length;
        int number_to_select = clusterCount;
        
        // If we ask for more points than there are, throw an error
        if(number_to_select > number_of_points) {
            System.out.println("\n");
            System.out.println("Error: greedyScatteredSubsetSelection asked to select " 
                    + number_to_select + " solutions from set of size " + number_of_points +" %d.");
            System.out.println("\n\n");
             System.exit(0);
        }
        
        int [] result = new int[number_to_select];
        int [] indices_left = new int[number_of_points];
        
        for(int i=0; i < number_of_points; i++)
            indices_left[i] = i;
        
        // The way I pick the first point is to choose one dimension at 
        // random, and then find the point with the largest value in that dimension
        int random_dimension_index = StaticFunctions.rand.nextInt(number_of_dimensions);
        
        // Now find the index of that point in the chosen dimension.
        int index_of_farthest = 0; // this is an index into indices_left
        double distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
        for(int i=1; i < number_of_points; i++) {
            if(pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC]>distance_of_farthest) {
                index_of_farthest = i;
                distance_of_farthest = pop[indices_left[i]][dVarsInMask[random_dimension_index]-offsetC];
            }
        }
         
       // Select the first point. Put it at the front...
        int number_selected_so_far = 0;
        // the best solution replaces the farthest point as the first seed
        index_of_farthest = bestSolIndex;
        distance_of_farthest = pop[indices_left[index_of_farthest]][dVarsInMask[random_dimension_index]-offsetC];
        // indices_left is still the identity here, so the seed recorded is bestSolIndex itself,
        // which must be below pop.length. Its slot is then refilled from the end of the pool.
        result[number_selected_so_far] = indices_left[index_of_farthest]; // insert the best point as a seed
        indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far -1 ]; // replace it with the point at the end
        number_selected_so_far += 1;
        
        // Now for each point, initialize its distance to this selected point
        double [] nn_distances = new double[number_of_points];
        
        for(int i=0; i < number_of_points -  number_selected_so_far; i++)
            nn_distances[i] = calculateSubHammingDistance(dVarsInMask,offsetC,pop[indices_left[i]],pop[result[number_selected_so_far-1]]);                         

        // Now iterate until we have found enough points
            while(number_selected_so_far < number_to_select) {
                // Find the point that is farthest from the selected points
                index_of_farthest = 0;
                distance_of_farthest = nn_distances[0];
                for(int i=1; i < number_of_points - number_selected_so_far; i++) {
                    if(nn_distances[i]>distance_of_farthest) {
                        index_of_farthest = i;
                        distance_of_farthest = nn_distances[i];
                    }
                }
                // Now move this point to the selected points
                result[number_selected_so_far] = indices_left[index_of_farthest];
                indices_left[index_of_farthest] = indices_left[number_of_points - number_selected_so_far -1];
                // Move its distance to the selected points too
                nn_distances[index_of_farthest] = nn_distances[number_of_points - number_selected_so_far -1];
                number_selected_so_far += 1;
                
                // Update the distance to the new added point
                double value;
                
                for(int i=0; i< number_of_points - number_selected_so_far; i++) {
                    value = calculateSubHammingDistance(dVarsInMask,offsetC,pop[indices_left[i]],pop[result[number_selected_so_far-1]]); 
                    if(value < nn_distances[i])
                                nn_distances[i] = value;
                }
            }
        // We found the right number of points. Return them
        return result;
    }
   
    /**
     * Example: {1,0,2} and {1,1,0} give 2. Unequal lengths end the program.
     */
    public int calculateHammingDistance(int[] sol1, int[] sol2){
        int hDist=0;
         if(sol1.length != sol2.length){
            System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
            System.exit(0);
        }
        for (int i=0; i<sol1.length;i++){
            if(sol1[i]!=sol2[i]) hDist++;
        }
        return hDist;
    }
    
     /**
      * Each entry of indexesC is shifted down by offsetC to get an array position, e.g. indexesC
      * {5,7} with offsetC 5 compares positions 0 and 2. The length check covers the whole arrays,
      * not just the listed positions.
      */
     public int calculateSubHammingDistance(int[] indexesC, int offsetC, int[] sol1, int[] sol2){
        int hDist=0;
         if(sol1.length != sol2.length){
            System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
            System.exit(0);
        }
        for (int i=0; i<indexesC.length;i++){
            if(sol1[indexesC[i]-offsetC]!=sol2[indexesC[i]-offsetC]) hDist++;
        }
        return hDist;
    }
        
    /**
     * Returns indices by increasing distance, with the entries at distance exactly zero reordered
     * by ascending obj value. distances and obj must have the same length.
     */
    public int[] sortIndexByDistance(double[] distances, double[] obj) {
        int[] sorted=new int[distances.length];
        Double[][] tosort = new Double[distances.length][2];
        //stores the pair of data to be sorted in Double[][] :
        //each row is the data elements, first column is the distance of the solution, second column is its index
        for(int i=0;i<distances.length;i++){
            tosort[i][0]=distances[i];
            tosort[i][1]=(double) i;
        }
       
        //sort the data elements in an increasing order        
        Arrays.sort(tosort , new Comparator<Double[]>() {
            @Override
            public int compare(Double[] entry1, Double[] entry2) {
                final Double e1 = entry1[0];
                final Double e2 = entry2[0];
                return e1.compareTo(e2);
            }
        } ); 
        //break ties on objective value
        sorted=sortEquidistant(tosort, obj);
        
        return sorted;
        
    }
    
  /**
   * partSorted must already be ordered by distance with original indices in column 1. Only the
   * leading run of entries at distance exactly 0.0 is reordered, by ascending objective; later
   * entries keep their distance order. Example: distances {0,0,2} for indices 2,0,1 with
   * objectives[2]=3 and objectives[0]=1 give 0,2,1.
   */
  public int[] sortEquidistant(Double[][] partSorted, double[] objectives){
    int[] doublySorted=new int[partSorted.length];
    
    int equalIndexItems=0;
    for(int i=0;i<partSorted.length;i++){
        //count the leading items with zero distance
        if(partSorted[i][0]!=0.){
            break;
        }
        else{ 
            equalIndexItems++;
        }
    }
    Double[][] tosortWithObj = new Double[equalIndexItems][2];
    //stores the pair of data to be sorted in Double[][] :
    //each row is the data elements, first column is the value of the objective, second column is its index
    for(int i=0;i<equalIndexItems;i++){
        tosortWithObj[i][0]=objectives[partSorted[i][1].intValue()];
        tosortWithObj[i][1]=partSorted[i][1];
    }
        //sort the data elements in a increasing order        
    Arrays.sort(tosortWithObj , new Comparator<Double[]>() {
            @Override
            public int compare(Double[] entry1, Double[] entry2) {
                final Double e1 = entry1[0];
                final Double e2 = entry2[0];
                return e1.compareTo(e2);
            }
        } ); 
    //put the partly sorted back toghether with the fully sorted
     
    for(int i=0;i<partSorted.length;i++){
        if(i<equalIndexItems) doublySorted[i]=tosortWithObj[i][1].intValue();
        else doublySorted[i]=partSorted[i][1].intValue();
    }
    return doublySorted;
}

}
