package zalrara;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Groups a population of numOfClusters*clusterSize solutions around leader solutions and tracks
 * how the cluster centers move between calls. Global.clusterConfig selects which variables are
 * used.
 */
public class ClusterManager {
	
	//Cluster setup information
	int numOfClusters;
	int clusterSize;
	int mainPopulationSize;
	
	//index of where clsuter leaders are
	int leaderIndex[];
	//Vars of the two problems.
	int dvars;
	int cvars;
	
	//list of sorted distance indexes
	int sortedDistanceIndexes[][];
	//list of cluster indexes based on solutions that belong to a given cluster.
	int clusterSolutionIndexes[][];
		
	//list to store current  and previous cluster cost
	double currClusterCost[];
	double prevClusterCost[];
	
	
	
	//
	//cluster building based on binary, decimal, mixed and separate sub-spaces
	//
	
	
	//binary encoding of the population used for distance-based clustering
	int binaryPopulation[][];
	
	double normalizedRealPopulation[][];
	double medians[];
	double centerPoint[][];
	double previousCenterPoint[][];
	
	//how many vars are in cluster bases.
	int clusterVars;
	
	//set up cluster mapping based on the cluster setup configurations
	//clusterConfig=1 means all clusters use continuous variabels, 0= all use discrete, 2 =cluster via binary, 3 =use discrete and scaled reals.
	public ClusterManager(int num, int popSize, int numOfD, int numOfC){
		numOfClusters=num;
		clusterSize=popSize;
		// Example: 4 clusters of size 10 give 40 solutions, so every row index used in clustering
		// lies in 0..39.
		mainPopulationSize=numOfClusters*clusterSize;
		leaderIndex = new int[numOfClusters];
		clusterSolutionIndexes=new int[numOfClusters][clusterSize];
		dvars=numOfD;
		cvars=numOfC;
		
		//records the total accumulated cluster cost
		currClusterCost = new double[numOfClusters];
		prevClusterCost = new double[numOfClusters];
		
		clusterVars=0;
		// Any clusterConfig other than 0-3 leaves clusterVars at 0 and the center arrays empty.
		if(Global.clusterConfig==1)
			//every cluster uses continuous vars
			clusterVars=cvars;
		else if(Global.clusterConfig==0)
			//every cluster uses discrete vars
			clusterVars=dvars;
		else if (Global.clusterConfig==3) // all clusters use all discrete and real vars
			clusterVars=cvars+dvars;
		else if (Global.clusterConfig==2)			// all clusters use scaled and binary trasnformed variables
			clusterVars = cvars + dvars;

		
		//cluster feature vectors
		centerPoint = new double[numOfClusters][clusterVars];
		previousCenterPoint = new double[numOfClusters][clusterVars];

		//init the cluster costs
		for(int i=0;i < numOfClusters; i++){
			currClusterCost[i]=0;
			prevClusterCost[i]=0;
		}
	}
	
	//calculate the cluster map using euclidan (for all cont vars) or Hamming distance (for all disc vars)
	public double[][] calulateClusterMapAll(double popC[][], int popD[][]){
		
		double clusterMap[][] = new double[numOfClusters][numOfClusters];
		int varsConsidered=0;
	
		if(Global.clusterConfig==2)			// clustering with binary encoding.
			buildBinaryPopulation(popD, popC);
	
		if(Global.clusterConfig==3)			// all clusters have dvars and scaled cvars
			buildDecimalPopulation(popD, popC);
				
			
			//keep the old center points and start the new ones from zero
			for(int x=0;x<centerPoint.length;x++)
				for(int y=0;y<centerPoint[0].length;y++){
					previousCenterPoint[x][y]=centerPoint[x][y];
					centerPoint[x][y]=0;
				}
	
			//build the new cluster center pointers from the current clusters
			for(int cluster=0;cluster<numOfClusters;cluster++){
			//setup the centerpoints
					for(int sol=0;sol<clusterSize;sol++){
											
						// Only the leading varsConsidered columns of each center are summed and
						// averaged. The width comes from the matrix the active config uses.
						if(Global.clusterConfig ==1){
							varsConsidered= popC[0].length;
							for(int param=0;param<popC[0].length;param++){
								centerPoint[cluster][param]+=popC[clusterSolutionIndexes[cluster][sol]][param];
								
								//debug code
								if(Math.abs(centerPoint[cluster][param])>10000000)
									centerPoint[cluster][param]=centerPoint[cluster][param]/1000000;
							}
						}
						else if(Global.clusterConfig==0){
							varsConsidered=popD[0].length;
							for(int param=0;param<popD[0].length;param++){
								centerPoint[cluster][param]+=popD[clusterSolutionIndexes[cluster][sol]][param];		
								if(Math.abs(centerPoint[cluster][param])>10000000)
									centerPoint[cluster][param]=centerPoint[cluster][param]/1000000;
							}
						}else if (Global.clusterConfig==3){
							varsConsidered= normalizedRealPopulation[0].length;
							for(int param=0;param<normalizedRealPopulation[0].length;param++){
								centerPoint[cluster][param]+=normalizedRealPopulation[clusterSolutionIndexes[cluster][sol]][param];
								if(Math.abs(centerPoint[cluster][param])>10000000)
									centerPoint[cluster][param]=centerPoint[cluster][param]/1000000;
							}
						
	
					}else if (Global.clusterConfig==2){
						varsConsidered=binaryPopulation[0].length;
						for(int param=0;param<binaryPopulation[0].length;param++){
							centerPoint[cluster][param]+=binaryPopulation[clusterSolutionIndexes[cluster][sol]][param];		
							if(Math.abs(centerPoint[cluster][param])>10000000)
								centerPoint[cluster][param]=centerPoint[cluster][param]/1000000;
						}
					}else
						{System.out.println("Wrong clustering configuration index.");
						 System.exit(1);}
				}
				
			
					for(int param=0;param<varsConsidered;param++){
						// The sum over clusterSize members becomes the mean, e.g. members 1, 3, 5,
						// 7 in one column give 4.
						centerPoint[cluster][param]=centerPoint[cluster][param]/clusterSize;
						//round binary center points to 0 or 1
						if(Global.clusterConfig==0 || Global.clusterConfig==2){
							// For discrete configs each mean coordinate is rounded to 0 or 1. With
							// clusterSize 4 and two ones the mean is exactly 0.5 and the bit is
							// chosen at random.
							if(centerPoint[cluster][param]<.5)
								centerPoint[cluster][param]=0;
							else if(centerPoint[cluster][param]>.5)
								centerPoint[cluster][param]=1;
							else if(centerPoint[cluster][param]==.5){
								System.out.println("Exactly .5 in cluster center");
								if(Global.rand.nextBoolean())
									centerPoint[cluster][param]=1;
								else
									centerPoint[cluster][param]=0;
							}
						}
					}
			}//end of centerpoint calculation
			
				//Build biodversity map...
				//compare each pair of clusters
				for(int i=0;i<numOfClusters;i++){
					for(int j=0;j<numOfClusters;j++){
						
						///**************compare clusters. Use euclidean distance for mixed continuous clusters
						//use euclidean for mixed and scaled discrete clsuters.
						if(Global.clusterConfig==1 || Global.clusterConfig==3)
							clusterMap[i][j]=calculateEuclidienDistance(centerPoint[i],previousCenterPoint[j]);
						else if (Global.clusterConfig==0 || Global.clusterConfig==2){
							//convert for hamming distance
							int convCP[]=new int[centerPoint[i].length];
							int convPCP[]=new int[previousCenterPoint[j].length];
							for(int convert=0;convert<convCP.length;convert++){
								// The cast is exact because the rounding above left only 0 or 1 in
								// these configs.
								convCP[convert]=(int) centerPoint[i][convert];
								convPCP[convert]=(int) previousCenterPoint[j][convert];
							}
							
							//build bio-diversity measure based on hamming distance
							clusterMap[i][j]=calculateHammingDistance(convCP,convPCP);
							}
						}
					}
			
		return clusterMap;	
	}
	
	//getter to return previous cluster cost
	public double getPrevClusterCost(int cluster){
		return prevClusterCost[cluster];
	}
	
	//getter to return current cluster cost set by algorithm
	public double getCurrClusterCost(int cluster){
		return currClusterCost[cluster];
	}
	
	//calculates the euclidian distance between sol1 and sol2
	private double calculateEuclidienDistance(double[] sol1,double[] sol2){
		double eDist=0;
		//error checking in case lengths are off
		if(sol1.length!=sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}
		//calculate euclidan distance.
		for(int i=0;i<sol1.length;i++){
		
			eDist+= (Math.pow(((double) sol2[i] - (double) sol1[i]),2));
		}
		eDist = Math.sqrt(eDist);

		return eDist;
	}
	
	//calculate the hamming distance between thews two solutions
	private int calculateHammingDistance(int[] sol1,int[] sol2){
		int hDist=0;
		
		//error checkign if the string sizes are not equal
		if(sol1.length!=sol2.length){
			System.out.println(" Strings of unequal lenght. Cannot calculate distance.");
			System.exit(0);
		}
		
		for(int i=0;i<sol1.length;i++){
			// Counts the positions that differ. Any int values are compared, not only bits.
			if(sol1[i]!=sol2[i])
				hDist++;
		}
		return hDist;
	}
	
	
	//leadder based clustering for continuous problems
	//this clustering is clusterconfig invariant -- just works on continuous vars
	private void clusterWithLeadersOnContinuousVars(double[][] popC){
		//recored distance of all popuoalting solutions fro mthe leader solution
		double[][] distanceFromLeader = new double[numOfClusters][mainPopulationSize];
		// For each leader, every solution index is sorted by ascending distance from that leader.
		// The leader has distance 0 to itself, and ties keep ascending index order.
		sortedDistanceIndexes=new int[numOfClusters][mainPopulationSize];
		
		//build the distances
		for(int leader=0;leader<numOfClusters;leader++)
			for(int sol=0;sol<mainPopulationSize;sol++){
				//distance measure
				distanceFromLeader[leader][sol]=calculateEuclidienDistance(popC[leaderIndex[leader]],popC[sol]);
			}
		
		int sortedIndexes[]=new int[mainPopulationSize];
		
		for(int leader=0;leader<numOfClusters;leader++){
			sortedIndexes=sortByDistanceC(distanceFromLeader[leader]); 
			for(int sol=0;sol<mainPopulationSize;sol++){
				//record the sttting.	
				sortedDistanceIndexes[leader][sol]=sortedIndexes[sol];
			}
		}
	}
		
	//leader based clustering for discrete problems -- discrete vars only
	private void clusterWithLeadersOnDiscreteVars(int mainPopD[][]){
		//recored distance of all popuoalting solutions fro mthe leader solution
		int[][] distanceFromLeader = new int[numOfClusters][mainPopulationSize];
		sortedDistanceIndexes=new int[numOfClusters][mainPopulationSize];
		
		//build the distances
		for(int leader=0;leader<numOfClusters;leader++)
			for(int sol=0;sol<mainPopulationSize;sol++){
				//distance measure
				distanceFromLeader[leader][sol]=calculateHammingDistance(mainPopD[leaderIndex[leader]],mainPopD[sol]);
			}
		
		int sortedIndexes[]=new int[mainPopulationSize];
		
		for(int leader=0;leader<numOfClusters;leader++){
			sortedIndexes=sortByDistance(distanceFromLeader[leader]); 
			for(int sol=0;sol<mainPopulationSize;sol++){
				//record the sttting.	
				sortedDistanceIndexes[leader][sol]=sortedIndexes[sol];
			}
		}
	}
		
	//leader based sorted array
	private void populateClusterSolIndexes(){
			//closest solutions to the leaders are put together.
			for(int cnum=0;cnum<numOfClusters;cnum++){
				// Each cluster takes the clusterSize solutions closest to its own leader,
				// independently of the other clusters, so one solution can sit in several clusters
				// or in none.
				for(int cs=0;cs<clusterSize;cs++)
					{
						clusterSolutionIndexes[cnum][cs]=sortedDistanceIndexes[cnum][cs];
					}
			}
		}
	
	//main function doing the clustering on the real valued and/or discrete parts
	public void setClusterIndexes(int[][] mainPopD,double[][] mainPopC, int bestSolIndex){			
		// Order matters here: the derived population is built first, leaders are picked from it,
		// and only then are distances to those leaders sorted, because that step reads
		// leaderIndex. If no config matches, sortedDistanceIndexes from an earlier call is reused,
		// or is still null on the first call.
		if (Global.clusterConfig==3){						//integer values and scaled real values
			buildDecimalPopulation(mainPopD, mainPopC);	// fill the main.normalizedRealPopulation with the normalized values
			// The zero arguments are placeholders; the selection recomputes them from the matrix
			// size, clusterVars and numOfClusters.
			greedyScatteredSubsetSelectionC(normalizedRealPopulation, 0, 0, 0, bestSolIndex);
			clusterWithLeadersOnContinuousVars(normalizedRealPopulation);
		}
		
		//clusterconfig=1 --> just use continuous vars
		if(Global.clusterConfig==1){
			greedyScatteredSubsetSelectionC(mainPopC, 0, 0, 0, bestSolIndex);
			clusterWithLeadersOnContinuousVars(mainPopC);
		}

		//clusterConfig=0 --> just use discrete vars
		if(Global.clusterConfig==0){
			//populate the leader index array
			greedyScatteredSubsetSelectionD(mainPopD, 0, 0, 0, bestSolIndex);
			clusterWithLeadersOnDiscreteVars(mainPopD);
		}

		if(Global.clusterConfig==2){
			//optimization clsuster building based on binary variables.
			buildBinaryPopulation(mainPopD, mainPopC);
			greedyScatteredSubsetSelectionD(binaryPopulation, 0, 0, 0, bestSolIndex);
			clusterWithLeadersOnDiscreteVars(binaryPopulation);
		}
		
		//populate the cluster customer indexes
		populateClusterSolIndexes();
	}
	
	//getter
	public int[][] getClusterSolutionIndexes(){
		return clusterSolutionIndexes;
	}
	
	//returns sorted array of indexes
	private int[] sortByDistance(int[] distFromLeader){
		int sorted[]=new int[mainPopulationSize];
		
		// Pairs are (distance, original index) as Double, so sorting carries the index along.
		// Arrays.sort on objects is stable, so equal distances keep ascending index order.
		Double tosort[][]=new Double[mainPopulationSize][2];
		for(int i=0;i<mainPopulationSize;i++){
			tosort[i][0]=(double) distFromLeader[i];
			tosort[i][1]=(double) i;
		}
		
		Arrays.sort(tosort,new Comparator<Double[]>(){
			@Override
			public int compare (Double[]entry1, Double[]entry2){
				final Double e1 = (Double) entry1[0];
				final Double e2 = (Double) entry2[0];
				return e1.compareTo(e2);
			}});
		
		for(int i=0;i<mainPopulationSize;i++){
			// Indexes are stored as doubles, which hold every int exactly.
			sorted[i]=(int) tosort[i][1].intValue();
		}
		return sorted;
	}

	//version for continuous fill array with continuous distances
	private int[] sortByDistanceC(double[] distFromLeader){
		int sorted[]=new int[mainPopulationSize];
		
		Double tosort[][]=new Double[mainPopulationSize][2];
		for(int i=0;i<mainPopulationSize;i++){
			tosort[i][0]=distFromLeader[i];
			tosort[i][1]=(double) i;
		}
		
		Arrays.sort(tosort,new Comparator<Double[]>(){
			@Override
			public int compare (Double[]entry1, Double[]entry2){
				final Double e1 = (Double) entry1[0];
				final Double e2 = (Double) entry2[0];
				return e1.compareTo(e2);
			}});
		
		for(int i=0;i<mainPopulationSize;i++){
			sorted[i]=(int) tosort[i][1].intValue();
		}
		
		return sorted;
	}


	
	//finds the most far appart solutions and stores their index positions
	private void determineFarAwayleadersEuclidian(double[][]popC){
		// The defaults 0 and 1 remain when all distances are zero. The strict > keeps the first
		// pair found with the largest distance.
		int i1=0,i2=1;
		double most=0;
		double current=0;
		for(int i=0;i<popC.length;i++)
			for(int j=0;j<popC.length;j++)
				{
					current=calculateEuclidienDistance(popC[i],popC[j]);
					if(current>most && i!=j){
						i1=i;
						i2=j;
						most=current;
					}}
		// Only exactly two clusters get both endpoints; otherwise only leaderIndex[0] is set.
		if(leaderIndex.length==2){
			leaderIndex[0]=i1;
			leaderIndex[1]=i2;
		}else
			leaderIndex[0]=i1;
		}
	
	
	//finds the most far appart solutions and stores their index positions
	private void determineFarAwayLeadersHamming(int[][]mainPopD){
		int i1=0,i2=1;
		int most=0;
		int current=0;
		for(int i=0;i<mainPopD.length;i++)
			for(int j=0;j<mainPopD.length;j++)
				{
					current=calculateHammingDistance(mainPopD[i],mainPopD[j]);
					if(current>most && i!=j){
						i1=i;
						i2=j;
						most=current;
					}}
		if(leaderIndex.length==2)
		{
			leaderIndex[0]=i1;
			leaderIndex[1]=i2;
		}else
			leaderIndex[0]=i1;
		}

	
	//***
	private int[] greedyScatteredSubsetSelectionC(
		    double[][] points, int number_of_points, int number_of_dimensions, int number_to_select, int bestSolIndex)
		{
			//  Greedy algorithm for selecting C points scattered across
			//  a data set of N points in D-dimensional space as far away
			//  from each other as possible and return their indices.
			//
			//  The best solution is always used as the first point.
			//
			//  Returns index list [0..C-1] with indices of scattered points into
			//  passed "points" array.  That is, "points[result[0]][i]", "points[result[1]][i]",
			//  "points[result[2]][i]", etc. will return the various scattered points.  The
			//  order of the points returned will be same as the order in which they were
			//  selected.  The selected indices are also stored as the cluster leaders.
			//
			//  Metric used for computed distances is Euclidian.


			number_of_points=points.length;
			number_of_dimensions=clusterVars;
			number_to_select=numOfClusters;
			// Asking for more leaders than there are rows ends the process with status 0.
			if (number_to_select > number_of_points) {
				System.out.println("\n");
				System.out.println("Error: greedyScatteredSubsetSelection asked to select "
					+number_to_select+" solutions from set of size "
					+number_of_points+" %d.");
				System.out.println("\n\n");
				System.exit(0);
			}


			int [] result = new int[number_to_select];
			int	indices_left [] = new int[number_of_points];
			double distance_of_farthest;
			int i;

			//	The distances from each point to the nearest already
			//	selected is stored in nn_distances[].  The points still
			//	available for selection are in indices_left[0..number_of_points-number_selected_so_far-1].
			for (i = 0; i < number_of_points; i++) {
				indices_left[i] = i;
			}


			// 	Choose the point with the largest value in a random dimension first.
			int random_dimension_index = Global.rand.nextInt(number_of_dimensions);
			int index_of_farthest = 0;
			distance_of_farthest = points[indices_left[index_of_farthest]][random_dimension_index];
			for (i = 1; i < number_of_points; i++) {
				if (points[indices_left[i]][random_dimension_index] > distance_of_farthest) {
					index_of_farthest = i;
					distance_of_farthest = points[indices_left[i]][random_dimension_index];
				}
			}

			index_of_farthest = bestSolIndex;
			int number_selected_so_far = 0;
			result[number_selected_so_far] = indices_left[index_of_farthest];
			indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
			number_selected_so_far++;
			
			//use the best solution as the starting point
			result[0]=bestSolIndex;
			
			//	Build the current NN distance list.
			double []nn_distances = new double[number_of_points];
			// nn_distances[i] holds the distance from candidate indices_left[i] to its nearest
			// selected point, which at first is only the seed.
			for (i = 0; i < number_of_points-number_selected_so_far; i++) {
				nn_distances[i] = calculateEuclidienDistance(
						        points[indices_left[i]],
							points[result[number_selected_so_far-1]]);
			}

			//	Continue selecting until "number_to_select" points are selected.
			while (number_selected_so_far < number_to_select) {

				//	Select the point that is farthest from its nearest
				//	selected neighbor.
				index_of_farthest = 0;
				distance_of_farthest = nn_distances[0];

				// Maximin rule: the next leader is the candidate whose nearest selected point is
				// farthest away. Ties go to the lowest slot.
				for (i = 1; i < number_of_points-number_selected_so_far; i++) {
					if (nn_distances[i] > distance_of_farthest) {
						index_of_farthest = i;
						distance_of_farthest = nn_distances[i];
					}
				}

				//	Add the farthest point to the selected set.
				result[number_selected_so_far] = indices_left[index_of_farthest];

				// Swap-remove: the chosen slot takes the last active candidate, so slots
				// 0..n-selected-1 stay the unselected points, e.g. with 10 points and 2 selected,
				// slots 0..7 are active. nn_distances is moved the same way so both arrays stay
				// aligned.
				indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
				nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1]; 

				//	Remaining points gotta compare to one more choice...
				number_selected_so_far++;

				//	And cancel nearest neighbor distances that have gone down.
				for (i = 0; i < number_of_points-number_selected_so_far; i++) {
					double value = calculateEuclidienDistance(
						        points[indices_left[i]],
							points[result[number_selected_so_far-1]]);
					if (value < nn_distances[i]) {
						nn_distances[i] = value;
					}
				}
			}
			
			
			// leaderIndex has numOfClusters slots, the same length as result.
			for(i=0;i<result.length;i++){
				leaderIndex[i]=result[i];
			}
			
			return result;
}							//end of greedyScatterdSubsetSelection
	
	/**
	 * Same selection as greedyScatteredSubsetSelectionC but with Hamming distance on integer rows.
	 * The distances are kept as doubles.
	 */
	private int[] greedyScatteredSubsetSelectionD(
			int[][] points, int number_of_points, int number_of_dimensions, int number_to_select, int bestSolIndex)
		{
			//  Greedy algorithm for selecting C points scattered across
			//  a data set of N points in D-dimensional space as far away
			//  from each other as possible and return their indices.
			//
			//  The best solution is always used as the first point.
			//
			//  Returns index list [0..C-1] with indices of scattered points into
			//  passed "points" array.  That is, "points[result[0]][i]", "points[result[1]][i]",
			//  "points[result[2]][i]", etc. will return the various scattered points.  The
			//  order of the points returned will be same as the order in which they were
			//  selected.  The selected indices are also stored as the cluster leaders.
			//
			//  Metric used for computed distances is Hamming.


			number_of_points=points.length;
			number_of_dimensions=clusterVars;
			number_to_select=numOfClusters;
			if (number_to_select > number_of_points) {
				System.out.println("\n");
				System.out.println("Error: greedyScatteredSubsetSelection asked to select "
					+number_to_select+" solutions from set of size "
					+number_of_points+" %d.");
				System.out.println("\n\n");
				System.exit(0);
			}


			int [] result = new int[number_to_select];
			int	indices_left [] = new int[number_of_points];
			double distance_of_farthest;
			int i;

			//	The distances from each point to the nearest already
			//	selected is stored in nn_distances[].  The points still
			//	available for selection are in indices_left[0..number_of_points-number_selected_so_far-1].
			for (i = 0; i < number_of_points; i++) {
				indices_left[i] = i;
			}


			// 	Choose the point with the largest value in a random dimension first.
			int random_dimension_index = Global.rand.nextInt(number_of_dimensions);
			int index_of_farthest = 0;
			distance_of_farthest = points[indices_left[index_of_farthest]][random_dimension_index];
			for (i = 1; i < number_of_points; i++) {
				if (points[indices_left[i]][random_dimension_index] > distance_of_farthest) {
					index_of_farthest = i;
					distance_of_farthest = points[indices_left[i]][random_dimension_index];
				}
			}

			index_of_farthest = bestSolIndex;
			int number_selected_so_far = 0;
			result[number_selected_so_far] = indices_left[index_of_farthest];
			indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
			number_selected_so_far++;
			
			//use the best solution as the starting point
			result[0]=bestSolIndex;
			
			//	Build the current NN distance list.
			double []nn_distances = new double[number_of_points];
			for (i = 0; i < number_of_points-number_selected_so_far; i++) {
				nn_distances[i] = calculateHammingDistance(
						        points[indices_left[i]],
							points[result[number_selected_so_far-1]]);
			}

			//	Continue selecting until "number_to_select" points are selected.
			while (number_selected_so_far < number_to_select) {

				//	Select the point that is farthest from its nearest
				//	selected neighbor.
				index_of_farthest = 0;
				distance_of_farthest = nn_distances[0];

				for (i = 1; i < number_of_points-number_selected_so_far; i++) {
					if (nn_distances[i] > distance_of_farthest) {
						index_of_farthest = i;
						distance_of_farthest = nn_distances[i];
					}
				}

				//	Add the farthest point to the selected set.
				result[number_selected_so_far] = indices_left[index_of_farthest];

				indices_left[index_of_farthest] = indices_left[number_of_points-number_selected_so_far-1];
				nn_distances[index_of_farthest] = nn_distances[number_of_points-number_selected_so_far-1]; 

				//	Remaining points gotta compare to one more choice...
				number_selected_so_far++;

				//	And cancel nearest neighbor distances that have gone down.
				for (i = 0; i < number_of_points-number_selected_so_far; i++) {
					double value = calculateHammingDistance(
						        points[indices_left[i]],
							points[result[number_selected_so_far-1]]);
					if (value < nn_distances[i]) {
						nn_distances[i] = value;
					}
				}
			}
			
			
			for(i=0;i<result.length;i++){
				leaderIndex[i]=result[i];
			}
			
			return result;
}							//end of greedyScatterdSubsetSelection
	
	
	
	
	//finds the solutions with the fewest and most ones and stores their index positions
	private void determineFarAwayLeadersArithmetic(int[][]mainPopD){
		// Row sums count the ones when rows are binary. Ties keep the earliest row.
		int oneCount,leastIndex=0, mostIndex=0,most=0,least=0;
		
		for(int i=0;i<mainPopD.length;i++)
		{
			oneCount=0;
			for(int j=0;j<mainPopD[0].length;j++)
				oneCount+=mainPopD[i][j];
			
			//get extremes first run.
			if(i==0){
				most=oneCount;
				least=oneCount;
				mostIndex=i;
				leastIndex=i;
			}
			
			if(oneCount>most){
				most=oneCount;
				mostIndex=i;
			}
			
			if(oneCount<least){
				least=oneCount;
				leastIndex=i;
			}
										
		}
				
		// Two clusters get the smallest and the largest sum. Otherwise only leaderIndex[0] is set,
		// to the largest.
		if(leaderIndex.length==2)
		{
			leaderIndex[0]=leastIndex;
			leaderIndex[1]=mostIndex;
			
		}else
			leaderIndex[0]=mostIndex;
	}
	
	
	//build the leader indexes randomly based on the number of clusters
	private void determineRandomLeaders(){
		Integer [] randArray=new Integer[mainPopulationSize];
		
		for(int i=0;i<randArray.length;i++)
			randArray[i]=i;
		
		//suffle indexes om array
		Collections.shuffle(Arrays.asList(randArray));
		
		
		// Arrays.asList is backed by randArray, so the shuffle reorders the array itself and the
		// first numOfClusters entries are distinct leaders. The shuffle uses its own randomness,
		// not Global.rand.
		for(int i=0;i<numOfClusters;i++){
			
			leaderIndex[i]=(int)randArray[i];
		}
		
	}
		


	
	/** The next several functions are for building binary and decimal sub-spaces for cluster finding.
	*			See clusterConfig 2 and 3 for details.
	**/	

	public void buildBinaryPopulation(int[][] mainPopulationD, double[][] mainPopulationC){
		// The row count is Global.population_size*numOfClusters, and both input matrices must have
		// at least that many rows.
		int totSol=Global.population_size*numOfClusters;
		
		binaryPopulation = new int[totSol][Global.numOfD+Global.number_of_parameters];
		calculateMedians(mainPopulationC);
			for(int i=0; i<totSol;i++){
				for(int j=0; j<Global.numOfD; j++){
					binaryPopulation[i][j] = mainPopulationD[i][j];
				}
				for(int j=0; j<Global.number_of_parameters; j++){
					// Discrete columns are copied unchanged. Each real becomes 1 at or above its
					// column mean and 0 below it, e.g. a mean of 2.5 maps 3.0 and 2.5 to 1 and 1.0
					// to 0.
					if(mainPopulationC[i][j] >= medians[j]){
						binaryPopulation[i][j+Global.numOfD] = 1;
					}else{
						binaryPopulation[i][j+Global.numOfD] = 0;
					}
				}
			}
	}
	
	

	public void buildDecimalPopulation(int[][] mainPopulationD, double[][] mainPopulationC){
		int totalVars=Global.number_of_parameters+Global.numOfD;
		int totalSoln=numOfClusters*Global.population_size;
		
		normalizedRealPopulation = new double[totalSoln][totalVars];
		double[] varMax = new double[Global.number_of_parameters];
		double[] varMin = new double[Global.number_of_parameters];
		
		//get the min and max value of each real parameter from the entire real part of the population
		for(int i=0;i<Global.number_of_parameters;i++){
			// Min and max start from row 0, so every column has a defined range even with a single
			// row.
			varMax[i]=mainPopulationC[0][i];
			varMin[i]=mainPopulationC[0][i];
			for(int j=0; j< totalSoln; j++){
				if(mainPopulationC[j][i] > varMax[i]){
					varMax[i] = mainPopulationC[j][i];
				}
				if(mainPopulationC[j][i] < varMin[i]){
					varMin[i] = mainPopulationC[j][i];
				}	
			}
		}
		
		for(int i=0; i<totalSoln; i++){
			//Populate the decimal based representation with the integer values
			for(int j=0; j<Global.numOfD; j++){
				normalizedRealPopulation[i][j]=mainPopulationD[i][j];
			}
//			Populate the decimal base representation with the scaled real values between [0, 1]. 
//			This can be achieved but scaling by the max and min value per parameter,
			for(int j=0; j<Global.number_of_parameters; j++){
				// Min-max scaling to [0,1], e.g. min 2, max 6 and value 3 give 0.25.
				normalizedRealPopulation[i][j+Global.numOfD] = (mainPopulationC[i][j]-varMin[j])/(varMax[j]-varMin[j]);
				//It is possible for the min/max values per variable to be identical. 
				//In this case, all solutions are to be represented by 0.5
				if((varMax[j]-varMin[j])<10.0e-10){
					normalizedRealPopulation[i][j+Global.numOfD] = 0.5;
				}
			}
		}

	}
	
	double cacluateMean(int var, double[][] mainPopulationC){
		double mean=0;
		
		//calculate the mean
		for(int i=0;i<mainPopulationC.length; i++){
			mean+=mainPopulationC[i][var];
		}
		
		// An empty population divides 0 by 0 and gives NaN.
		mean=mean/mainPopulationC.length;
		return mean;
	}
	
	
	//the mean is used in place of the median
	double calculateMedian(int var, double[][] mainPopulationC){
		return cacluateMean(var, mainPopulationC);
	}
	
	
	
	/**
	 * medians holds the column means over all rows, since calculateMedian returns the mean.
	 */
	public void calculateMedians(double[][] mainPopulationC){
		medians= new double[Global.number_of_parameters];
			for(int i=0;i<Global.number_of_parameters; i++){
				medians[i]=calculateMedian(i, mainPopulationC);
			}
	}
	
}
