package dradeNia;

import zalrara.BinaryMarginalWithInstances;

public class LinkageTree {

	/**
	 * Individuals are read from this population; popD is shared with it, not copied.
	 */
	Population pop;
	int numD;
	int ltLenght;
	int [][] popD;
	int popSize;
	double [][] MI_matrixBM;
	double [][] MI_matrix;
	double[] single_entropy;
	BinaryMarginalWithInstances ltBM [];
	int [][] lt;
	int [][] mpm;
	int [] mpm_number_of_indices;
	int mpm_length; 
	int [] lt_number_of_indices;
	int lt_length;
	int factor_size=0;
	
	
	/**
	 * Builds the tree at once from the population's discrete part. With numD variables the tree
	 * has 2*numD-1 clusters: numD single variables plus numD-1 merges.
	 */
	public LinkageTree(Population populationD)
	{
		pop = populationD;
		numD = pop.dVars;
		ltLenght = 2 * numD - 1;
		ltBM = new BinaryMarginalWithInstances[ltLenght];
		popD = pop.popD;
		popSize = pop.popD.length;
		MI_matrix = new double[numD][numD];
		MI_matrixBM = new double[numD][numD];
		single_entropy = new double[numD];
		
		learnLT();
	}
	
	/**
	 * Builds the tree over an already discretised matrix, for example continuous and discrete
	 * columns side by side. Objective, constraint and rank values are copied per individual so
	 * selection can still read them.
	 */
	public LinkageTree(Population populationD, int[][] discretePopulation)
	{
		//creates a complete supopulation
		pop = new Population(populationD.popSize, 0, (populationD.cVars +populationD.dVars) );
		pop.popD=discretePopulation; //this is a copy of a reference and not a copy of data
		for(int i=0; i<pop.popSize; i++)
		{
			pop.objectiveValues[i] = populationD.objectiveValues[i];
			pop.constraintValues[i] = populationD.constraintValues[i];
			pop.popRanks[i] = populationD.popRanks[i];
		}
		numD = pop.dVars;
		ltLenght = 2 * numD - 1;
		ltBM = new BinaryMarginalWithInstances[ltLenght];
		popD = pop.popD;
		popSize = pop.popD.length;
		MI_matrix = new double[numD][numD];
		MI_matrixBM = new double[numD][numD];
		single_entropy = new double[numD];
		
		learnLT();
	}
	
	/**
	 * Binary tournaments of size 2 over a shuffled order, keeping the higher objective value. It
	 * returns popSize copied rows.
	 */
	protected int[][] selectForLearningStructure()
	{
		int i, j, pos1, pos2, tmp;
		int index_best;
		int tournament_size = 2;
		int selection_size = popSize;
		int from, to;
		int[][] selection = new int[selection_size][numD];
		int[] order = new int[popSize];
		for (i = 0; i < popSize; i++) order[i] = i;
		for (i = 0; i < popSize; i++) { pos1 = StaticFunctions.rand.nextInt(popSize); pos2 = StaticFunctions.rand.nextInt(popSize); tmp = order[pos1]; order[pos1] = order[pos2]; order[pos2] = tmp; }
		from = 0; to = tournament_size - 1;

		for (i = 0; i < selection_size; i++)
		{
			index_best = from;
			for (j = from+1; j <= to; j++)
				if (pop.objectiveValues[order[j % popSize]] > pop.objectiveValues[order[index_best]]) index_best = j % popSize;

			for (j = 0; j < numD; j++)
				selection[i][j] = pop.popD[order[index_best]][j];

			// The window moves two places per tournament and the order is reshuffled once it would
			// pass the end. With popSize 10 that gives five tournaments per shuffle; with an odd
			// size the last individual sits out that pass.
			from = from + tournament_size; to = to + tournament_size;
			if (to >= popSize)
			{
				for (j = 0; j < popSize; j++)
				{
					pos1 = StaticFunctions.rand.nextInt(popSize); pos2 = StaticFunctions.rand.nextInt(popSize); tmp = order[pos1]; order[pos1] = order[pos2]; order[pos2] = tmp;
				}
				from = 0; to = tournament_size - 1;
			}
		}
		return selection;
	}
	
	public void printLTStructure()
	{
		int i,j;
		for(i=0;i<ltBM.length;i++)
		{
			System.out.print("[");
			for(j=0;j<ltBM[i].indices.length;j++)
			{
				System.out.print(ltBM[i].indices[j]+"");
				if(j<ltBM[i].indices.length-1)
					System.out.print(" ");
			}
			System.out.println("]");
		}
		System.out.println("");
		System.out.flush();
	}
	
	void printLT()
	{
		int i,j;
		for(i=0;i<lt_length;i++)
		{
			System.out.print("[");
			for(j=0; j<lt_number_of_indices[i] ; j++)
			{
				System.out.print(lt[i][j]);
				if(j < lt_number_of_indices[i]-1)
					System.out.print(" ");
			}
			System.out.print("]\n");
		}
		System.out.print("\n");
		System.out.flush();
	}
	
	/**
	 * Learns the linkage tree into lt and lt_number_of_indices from mutual information over popD,
	 * using nearest-neighbour-chain clustering.
	 */
	void learnLT()
	{
		// BEGIN: generate new S matrix
		int i, j, k;
		int[] indices;
		for (i = 0; i < numD; i++) {
			for (j = i+1; j < numD; j++) {
				indices = new int[2];
				indices[0] = i;
				indices[1] = j;
				// This call also sets the field factor_size (4 for a pair, 2 for a single
				// variable). The entropy loop below depends on it being called first.
				double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 2);

				MI_matrix[i][j] = 0.0;

				// Compute joint entropy
				for (k = 0; k < factor_size; k++) {
					double p;
					// Probabilities are recovered from the cumulative array by differencing. Zero
					// entries are skipped because log2(0) is negative infinity.
					if (k == 0) {
						p = cumulative_probabilities[k];
					}else{
						p = cumulative_probabilities[k]-cumulative_probabilities[k-1];
					}
					if (p > 0.0) {
						MI_matrix[i][j] += -p * log2(p);
					}
				}

				MI_matrix[j][i] = MI_matrix[i][j];
			}
			// Compute entropy
			indices = new int[1];
			indices[0] = i;
			double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 1);
			MI_matrix[i][i] = 0.0;

			// Compute entropy
			for (k = 0; k < factor_size; k++) {
				double p;
				if (k == 0) {
					p = cumulative_probabilities[k];
				}
				else {
					p = cumulative_probabilities[k]-cumulative_probabilities[k-1];
				}
				if (p > 0.0) {
					MI_matrix[i][i] += -p * log2(p);
				}
			}
		}

		// Compute similarities, Transform S[i][j] from entropies with S[i][j] = hi+hj-hij
		for (i = 0; i < numD; i++) {
			for (j = i+1; j < numD; j++) {
				// Mutual information = hi + hj - hij. Two identical balanced bits give 1 + 1 - 1 =
				// 1. Two independent balanced bits give 1 + 1 - 2 = 0.
				MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
				MI_matrix[j][i] = MI_matrix[i][j];
			}
		}

		// END: generate new S matrix
		
		// Begin: Initialize Models
		int[] order = randomPermutation(numD);

		//careful make sure everything is initialize at the same size!!!
		mpm=new int[numD][1];//size of popD
		mpm_number_of_indices = new int[numD];
		mpm_length=numD;//size of popD

		for (i = 0; i < numD; i++) {
			indices = new int[1];
			indices[0] = order[i];
			mpm[i] = indices;
			mpm_number_of_indices[i] = 1;
		}
		
		if(lt!=null)
			lt=null;
		// The first numD slots hold the leaves and every merge appends one entry, so the array is
		// exactly full when one cluster remains.
		lt=new int [numD+numD-1][];
		lt_number_of_indices = new int[numD+numD-1];
		lt_length=numD+numD-1;
		// END: Initialize Models

		// BEGIN: Set up distance matrix.
		int lt_index=0;
		for (i = 0; i < mpm_length; i++) {
			lt[lt_index]=mpm[i];
			lt_number_of_indices[lt_index]=mpm_number_of_indices[i];
			lt_index++;
		}

		int mpm_new_length;

		double[][] S_matrix = new double [numD][];
		for(i=0; i<numD; i++)
			S_matrix[i] = new double[numD];
		
		// S_matrix is indexed by cluster position in mpm, not by variable. The leaves map back
		// through mpm[i][0].
		for (i = 0; i < mpm_length; i++)
			for (j = 0; j < mpm_length; j++) 
				S_matrix[i][j] = MI_matrix[mpm[i][0]][mpm[j][0]];

		// Initialize similarities (S[i][j] gives similarity between i and j, 
		// S[i][i] gives similarity between i and its NNC)
		for (i = 0; i < mpm_length; i++)
			S_matrix[i][i] = 0;
		
		// END: Set up distance matrix.
		int IDs_to_be_merged_0, IDs_to_be_merged_1;

		// BEGIN: Agglomerate merge
		int[] NN_chain = new int[numD+2];
		int NN_chain_length=0;
		boolean done=false;
		
        while (!done)
        {
        	// With one variable no merge is possible, so the loop runs once and the
        	// IDs_to_be_merged_1 guard below skips the merge.
        	if (numD == 1) {
        		done = true;
        	}
        	// NN_chain algorithm

        	// Find the first two clusters that are mutual closest neighbors
        	if (NN_chain_length == 0)
        	{
        		NN_chain[NN_chain_length] = StaticFunctions.rand.nextInt(mpm_length);
        		NN_chain_length++;
        	}

        	// Make sure that we have at least 3 clusters in the NN chain
        	for (; NN_chain_length < 3; NN_chain_length++)
        		NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length-1], S_matrix, mpm_length);

        	// The chain stops growing once its last entry equals the one two places before,
        	// meaning the last two clusters are each other's nearest neighbour.
        	while (NN_chain[NN_chain_length-3] != NN_chain[NN_chain_length-1])
        	{
        		IDs_to_be_merged_1 = determineNearestNeighbour(NN_chain[NN_chain_length-1], S_matrix, mpm_length);
        		NN_chain[NN_chain_length] = IDs_to_be_merged_1;

        		// If there is ties, always prefer the last NC to return to
        		if (S_matrix[NN_chain[NN_chain_length-1]][NN_chain[NN_chain_length]] == S_matrix[NN_chain[NN_chain_length-1]][NN_chain[NN_chain_length-2]] &&
        				NN_chain[NN_chain_length] != NN_chain[NN_chain_length-2])
        			NN_chain[NN_chain_length] = NN_chain[NN_chain_length-2];

        		NN_chain_length++;

        		// Stop when the chain grows longer than the number of variables
        		if (NN_chain_length > numD) {
        			break;
        		}
        	}

        	IDs_to_be_merged_0 = NN_chain[NN_chain_length-2];
        	IDs_to_be_merged_1 = NN_chain[NN_chain_length-1];
        	// The lower ID keeps the merged cluster and the higher ID is freed, as the matrix
        	// update below expects.
        	if (IDs_to_be_merged_0 > IDs_to_be_merged_1)
        	{
        		int tmp = IDs_to_be_merged_0;
        		IDs_to_be_merged_0 = IDs_to_be_merged_1;
        		IDs_to_be_merged_1 = tmp;
        	}
        	// This drops both merged clusters and the repeated entry. The rest of the chain stays
        	// valid for the next round.
        	NN_chain_length -= 3;

        	if (IDs_to_be_merged_1 < mpm_length){
		// Perform merge
		// - Add a cluster that combines all of the clusters that are
		//   put into IDs_to_be_merged
			indices= new int[mpm_number_of_indices[IDs_to_be_merged_0]+mpm_number_of_indices[IDs_to_be_merged_1]];
			i=0;
			for (j = 0; j < mpm_number_of_indices[IDs_to_be_merged_0]; j++) {
				indices[i] = mpm[IDs_to_be_merged_0][j];
				i++;
			}
			for (j = 0; j < mpm_number_of_indices[IDs_to_be_merged_1]; j++) {
				indices[i] = mpm[IDs_to_be_merged_1][j];
				i++;
			}
			lt[lt_index]=indices;
			lt_number_of_indices[lt_index]=mpm_number_of_indices[IDs_to_be_merged_0]+mpm_number_of_indices[IDs_to_be_merged_1];
			lt_index++;

			// Loop over all remaining rows and columns of the matrix.
			// The merged cluster takes the lowest ID; the highest ID is removed.
			double mul0 = mpm_number_of_indices[IDs_to_be_merged_0]/((double)mpm_number_of_indices[IDs_to_be_merged_0] + mpm_number_of_indices[IDs_to_be_merged_1]);
			double mul1 = mpm_number_of_indices[IDs_to_be_merged_1]/((double)mpm_number_of_indices[IDs_to_be_merged_0] + mpm_number_of_indices[IDs_to_be_merged_1]);

		for (i = 0; i < mpm_length; i++)
		{
			if (i == IDs_to_be_merged_0 || i == IDs_to_be_merged_1) continue;

			// Compute the cumulative average = agglomerated cluster to cluster_x
			S_matrix[i][IDs_to_be_merged_0] = mul0 * S_matrix[i][IDs_to_be_merged_0] + mul1 *  S_matrix[i][IDs_to_be_merged_1];
			S_matrix[IDs_to_be_merged_0][i] = S_matrix[i][IDs_to_be_merged_0];
		}

		// Set-up new mpm. Removing addition inds_to_be_merged_0 and ind_to_be_merged_1.
		int[][] mpm_new = new int[mpm_length-1][];
		int[] mpm_new_number_of_indices= new int[mpm_length-1]; 
		
		mpm_new_length = mpm_length-1;

		for (i = 0; i < mpm_new_length; i++) {	
			mpm_new[i] = mpm[i];
			mpm_new_number_of_indices[i] = mpm_number_of_indices[i];
		}
		mpm_new[IDs_to_be_merged_0] = indices;
		mpm_new_number_of_indices[IDs_to_be_merged_0] = mpm_number_of_indices[IDs_to_be_merged_0]+mpm_number_of_indices[IDs_to_be_merged_1];

		// Add the rest of the models to the new mpm
		// But only add the entries that are not used!
		if (IDs_to_be_merged_1 < mpm_length-1)
		{
			mpm_new[IDs_to_be_merged_1] = mpm[mpm_length-1];
			mpm_new_number_of_indices[IDs_to_be_merged_1] = mpm_number_of_indices[mpm_length-1];
			for (i = 0; i < IDs_to_be_merged_1; i++) {
			S_matrix[i][IDs_to_be_merged_1] = S_matrix[i][mpm_length-1];
			S_matrix[IDs_to_be_merged_1][i] = S_matrix[i][IDs_to_be_merged_1];
			}
			for (j = IDs_to_be_merged_1+1; j < mpm_new_length; j++) {
			S_matrix[IDs_to_be_merged_1][j] = S_matrix[j][mpm_length-1];
			S_matrix[j][IDs_to_be_merged_1] = S_matrix[IDs_to_be_merged_1][j];
			}
		}

		// Redirect all references in the NN chain that referred to mpm_length-1 to IDs_to_be_merged_1
		for (i = 0; i < NN_chain_length; i++)
		{
			if (NN_chain[i] == mpm_length-1)
			{
				NN_chain[i] = IDs_to_be_merged_1;
				break;
			}
		}

		mpm=mpm_new;
		mpm_number_of_indices=mpm_new_number_of_indices;
		mpm_length=mpm_new_length;

		if(mpm_length==1)
			done=true;
		}
	}
}

	/**
	 * Counts each bit pattern of the given variables over pop.popSize rows and returns cumulative
	 * probabilities. The first index is the most significant bit, so values (1,0) fall in cell 2.
	 * Only the value 1 counts as a set bit. This also overwrites the field factor_size.
	 */
	double[] estimateParametersForSingleBinaryMarginal(int[] indices, int number_of_indices) {
		factor_size = (int)Math.pow(2,number_of_indices);
		double[] result = new double[factor_size];
		int i,j,k;

		for (i = 0; i < factor_size; i++) result[i] = 0.0;

		// Loop over all individuals
		for (i = 0; i < pop.popSize; i++) {
			// Generate the associated index
			j = 0;
			k = 1;
			for (int p = number_of_indices-1; p >= 0; p--) {
				j += (pop.popD[i][indices[p]] == 1 ? k : 0);
				k *= 2;
			}
			result[j] += 1.0;
		}

		// Normalize result to obtain probabilities
		for (i = 0; i < factor_size; i++) result[i] /= (double)pop.popSize;
		
		// Compute Cumulative Probabilities
		for (i = 1; i < factor_size; i++) {
			result[i] += result[i-1];
		}
		// Pinning the last cell to 1.0 absorbs floating-point rounding in the running sum.
		result[factor_size-1] = 1.0;

		return result;
	}

	/**
	 * Returns the most similar other cluster, choosing the smaller cluster on a tie. It never
	 * returns index itself, so at least two clusters are needed.
	 */
	int determineNearestNeighbour(int index, double[][] S_matrix, int mpm_length) 
	{
		int result = 0;
		if (result == index) result++;

		for (int i = 1; i < mpm_length; i++)
			if ((S_matrix[index][i] > S_matrix[index][result]  ||
					(S_matrix[index][i] == S_matrix[index][result] && mpm_number_of_indices[i] < mpm_number_of_indices[result])
				) && i != index) result = i;

		return result;
	}

	/**
	 * Fisher–Yates shuffle of 0..n-1.
	 */
	int[] randomPermutation(int n) {
		int[] result = new int[n];
		int i;

		for (i = 0; i < n; i++) result[i] = i;
		for (i = n-1; i > 0; i--) {
			int j = StaticFunctions.rand.nextInt(i+1);
			int dummy = result[j];
			result[j] = result[i];
			result[i] = dummy;
		}
		return result;
	}
	
	protected void estimateParameters(int[][] selection)
	{
		int i, j, k;

		// BEGIN: generate new S matrix
		for (i = 0; i < numD; i++)
		{
			for (j = i+1; j < numD; j++)
			{
				// Generate pair
				int[] indices = new int[2];
				indices[0] = i;
				indices[1] = j;

				// Parameterize the marginal
				double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, selection);

				// Initialize
				MI_matrix[i][j] = 0.0;

				// Compute joint entropy
				for (k = 0; k < cumulative_probabilities.length; k++)
				{
					double p;

					if (k == 0)
						p = cumulative_probabilities[k];
					else
						p = cumulative_probabilities[k] - cumulative_probabilities[k-1];

					if (p > 0.0) MI_matrix[i][j] += -p * log2(p);
				}

				MI_matrix[j][i] = MI_matrix[i][j];
			}

			// Compute entropy
			int[] indices = new int[1];
			indices[0] = i;
			double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, selection);

			// Initialize
			MI_matrix[i][i] = 0.0;
			single_entropy[i] = 0.0;

			// Compute entropy
			for (k = 0; k < cumulative_probabilities.length; k++)
			{
				double p;

				if (k == 0)
					p = cumulative_probabilities[k];
				else
					p = cumulative_probabilities[k] - cumulative_probabilities[k-1];

				if (p > 0.0) MI_matrix[i][i] += -p * log2(p);
			}
			single_entropy[i] = MI_matrix[i][i];
		}

		// Transform S[i][j] from entropies with S[i][j] = hi+hj-hij
		for (i = 0; i < numD; i++)
		{
			for (j = i+1; j < numD; j++)
			{
				MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
				MI_matrix[j][i] = MI_matrix[i][j];
			}
		}

		// END: generate new S matrix

		// Begin: Initialize Models
		int[] order = new int[numD];
		for (i = 0; i < numD; i++) order[i] = i;
		for (i = 0; i < numD; i++) { int pos1 = StaticFunctions.rand.nextInt(numD); int pos2 = StaticFunctions.rand.nextInt(numD); int tmp = order[pos1]; order[pos1] = order[pos2]; order[pos2] = tmp; }
		BinaryMarginalWithInstances [] mpm = new BinaryMarginalWithInstances [numD];

		for (i = 0; i < numD; i++)
		{
			int[] indices = new int[1];
			indices[0] = order[i];
			mpm[i] = new BinaryMarginalWithInstances(indices, null, null);
		}

		// END: Initialize Models

		ltBM = new BinaryMarginalWithInstances[numD+numD-1];
		int lt_index=0;

		for (i = 0; i < mpm.length; i++)
		{
			// Copy indices
			int[] indices = new int[mpm[i].indices.length];
			for(j=0; j<mpm[i].indices.length; j++)
				indices[j] = mpm[i].indices[j];
			
			ltBM[lt_index] = new BinaryMarginalWithInstances(indices, null, null);
			lt_index++;
		}
System.out.println("lt index "+lt_index);

		// --- Agglomerative Merge over mutual clusters until one cluster remains --- //
		double [][] UPGMAMICC = new double[numD][numD];

		for (i = 0; i < mpm.length; i++)
		{
			for (j = i+1; j < mpm.length; j++)
			{
				// --- Compute MI between blocks and store them in the matrix, i.e., Unweighted Pair Group Method of Averages
				UPGMAMICC[i][j] = computeUPGMAMICC(mpm[i],mpm[j]);
			}
		}

		boolean done=false;
		int a_max, b_max;
		double UPGMAMICC_max;
		int a, b;

		while(!done)
		{
			// Find the maximum UPGMAMICC value left.
			 
			// Randomize order
			order = new int[mpm.length];
			for (i = 0; i < mpm.length; i++) order[i] = i;
			for (i = 0; i < mpm.length; i++) { int pos1 = StaticFunctions.rand.nextInt(mpm.length); int pos2 = StaticFunctions.rand.nextInt(mpm.length); int tmp = order[pos1]; order[pos1] = order[pos2]; order[pos2] = tmp; }

			a = order[0];
			b = order[1];

			if (a > b) 
			{ 
				int tmp = a; a = b; b = tmp; 
			}

			a_max = a;
			b_max = b;
			UPGMAMICC_max = UPGMAMICC[a_max][b_max];

			for (i = 0; i < mpm.length; i++)
				for (j = i+1; j < mpm.length; j++)
				{
					a = order[i];
					b = order[j];
					if (a > b)
					{ 
						int tmp = a; a = b; b = tmp; 
					}

					// Only a strictly greater value replaces the current best, so ties go to the
					// pair met first in the shuffled order.
					if (UPGMAMICC[a][b] > UPGMAMICC[a_max][b_max])
					{
						a_max=a;
						b_max=b;
						UPGMAMICC_max = UPGMAMICC[a][b];
					}
				}

				// Construct Merged BM(ai+bj)
				int[] indices = new int[mpm[a_max].indices.length+mpm[b_max].indices.length];

				i=0;
			for (j = 0; j < mpm[a_max].indices.length; j++) {
				indices[i] = mpm[a_max].indices[j];
				i++;
			}
			for (j = 0; j < mpm[b_max].indices.length; j++) {
				indices[i] = mpm[b_max].indices[j];
				i++;
			}
			ltBM[lt_index] = new BinaryMarginalWithInstances(indices, null, null);
			lt_index++;

			// Loop over all remaining rows and columns of the matrix.
			// The merged cluster takes the lowest ID; the highest ID is removed.
			BinaryMarginalWithInstances [] mpm_new = new BinaryMarginalWithInstances [mpm.length-1];
			
			int mpm_new_length = mpm.length;
			for (i = 0; i < mpm_new.length; i++) mpm_new[i] = mpm[i];
			mpm_new[a_max].indices = indices;
			mpm_new[a_max].cumulative_probabilities = null;

			// Add the rest of the models to the new mpm
			// But only add the entries that are not used!
			if (b_max < mpm_new_length-1)
			{
				mpm_new[b_max] = mpm[mpm_new_length-1];
				for (i = 0; i < b_max; i++) UPGMAMICC[i][b_max] = UPGMAMICC[i][mpm_new_length-1];
				for (j = b_max+1; j < mpm_new.length; j++) UPGMAMICC[b_max][j] = UPGMAMICC[j][mpm_new_length-1];
			}

			// Set distances to merged cluster
			for (i = 0; i < a_max; i++) UPGMAMICC[i][a_max] = computeUPGMAMICC(mpm_new[i], mpm_new[a_max]);
			for (j = a_max+1; j < mpm_new.length; j++) UPGMAMICC[a_max][j] = computeUPGMAMICC(mpm_new[a_max], mpm_new[j]);

			mpm = mpm_new;

			if(mpm.length==1)
				done=true;
		}
	}

	/**
	 * The unweighted mean of pairwise mutual information between the members. Blocks {0,1} and {2}
	 * give the mean of MI[0][2] and MI[1][2]. Two singletons read the matrix directly.
	 */
	private double computeUPGMAMICC(BinaryMarginalWithInstances x, BinaryMarginalWithInstances y)
	{
		if (x.indices.length == 1 && y.indices.length == 1) return (double)MI_matrix[x.indices[0]][y.indices[0]];

		double result = 0.0;
		double n = 0.0;

		for (int i = 0; i < x.indices.length; i++)
		{
			for (int j = 0; j < y.indices.length; j++)
			{
				result += MI_matrix[x.indices[i]][y.indices[j]];
				n+=1.0;
			}
		}

		// Return the unweighted average over all entries.
		result /= n;

		return (result);
	}

	/**
	 * Same counting as the other overload, but over the selection's first popSize rows. It uses a
	 * local factor_size and leaves the field untouched.
	 */
	private double[] estimateParametersForSingleBinaryMarginal(int[] indices, int [][] selection)
	{
		int i,j,k;
		int selection_size = popSize;
		int factor_size = (int)Math.pow(2,indices.length);
		double[] result = new double[factor_size];

		for (i = 0; i < factor_size; i++) 
			result[i] = 0.0;

		// Loop over all individuals
		for (i = 0; i < selection_size; i++)
		{
			// Generate the associated index
			j = 0;
			k = 1;
			for (int p = indices.length-1; p >= 0; p--)
			{

				j += (selection[i][indices[p]] == 1 ? k : 0);
				k *= 2;
			}
			result[j] += 1.0;
		}
		// Normalize result to obtain probabilities
		for (i = 0; i < factor_size; i++)
			result[i] /= (double)selection_size;

		// Compute Cumulative Probabilities
		for (i = 1; i < factor_size; i++)
			result[i] += result[i-1];

		result[factor_size-1] = 1.0;

		return result;
	}
	
	public double math_log_two = Math.log(2.0);

	/**
	 * Base-2 logarithm via the natural log. Callers must not pass 0.
	 */
	public double log2(double x)
	{
			return( Math.log(x)/math_log_two );
	}

}
