/*
 * Learns a linkage tree over binary variables. It counts the entropy of every single variable and
 * every pair in a population, turns those entropies into mutual information, and then merges
 * clusters of variables bottom-up until one cluster holds them all. The constructors run learnLT,
 * which fills MI_matrix and the mpm/lt arrays using a nearest-neighbour chain. estimateParameters
 * does a similar build into ltBM from a given selection matrix, each time merging the pair with
 * the highest average mutual information. In both trees the first numD entries are the single
 * variables, and each later entry records one merge.
 */
package zalsaNia;

public class LinkageTree {
	Population pop;
	int numD, ltLenght;
	int [][] popD;
	int popSize;
	/**
	 * After learning, the diagonal holds each variable's entropy and each off-diagonal cell holds
	 * the mutual information H(i)+H(j)-H(i,j), kept symmetric.
	 */
	double [][] MI_matrix;
	double [][] MI_matrixBM;
	double [] single_entropy;
	
	BinaryMarginalWithInstances [] ltBM;
	
	public LinkageTree(Population populationD){
		pop = populationD;
		numD = pop.dVars;
		// A binary tree with numD leaves has 2*numD-1 nodes, so 4 variables give 7 entries.
		ltLenght = 2*numD -1;
		ltBM = new BinaryMarginalWithInstances[ltLenght];
		popD = pop.popD;
		popSize = pop.popD.length;
		MI_matrix = new double [numD][numD];
		MI_matrixBM = new double [numD][numD];
		single_entropy= new double [numD];
		learnLT();		
	}
	
	/**
	 * Learns from a separately supplied discretized matrix instead of the source population's
	 * popD. A new Population is built from the source size and total variable count, and it
	 * receives the matrix plus per-solution objective, constraint and rank values, so numD then
	 * comes from this new population's dVars.
	 */
	public LinkageTree(Population populationD,int [][] discretePopulation){
		pop = new Population(populationD.popSize,0,populationD.cVars+populationD.dVars);
		pop.popD = discretePopulation;
		// Copy objective values, constraint values and ranks from the source population
		for(int i=0;i<pop.popSize;i++){
			pop.objectiveValues[i] = populationD.objectiveValues[i];
			pop.constraintValues[i] = populationD.constraintValues[i];
			pop.popRanks[i] = populationD.popRanks[i];
		}
		numD = pop.dVars;
		ltLenght = 2*numD -1;
		ltBM = new BinaryMarginalWithInstances[ltLenght];
		popD = pop.popD;
		popSize = pop.popD.length;
		MI_matrix = new double [numD][numD];
		MI_matrixBM = new double [numD][numD];
		single_entropy= new double [numD];
		learnLT();		
	}

	
		
	
	/**
	 * Binary tournament selection that returns popSize copied discrete rows. Each tournament
	 * compares two consecutive entries of a shuffled order and keeps the one with the larger
	 * objective value; on a tie the earlier entry wins, because the comparison is strict.
	 */
	protected int [][] selectForLearningStructure(){		
		int tournament_size = 2;
		int selection_size = popSize;
		int [][] selection = new int [selection_size][numD];
		int [] order = new int [popSize];
		int i;
		for(i=0;i<popSize;i++)
			order[i] = i;
		for(i=0;i<popSize;i++) {
			int a = StaticFunctions.rand.nextInt(popSize);
			int b = StaticFunctions.rand.nextInt(popSize);
			int c = order[a];
			order[a] = order[b];
			order[b] = c;
		}
		int from = 0;
		int to = tournament_size-1;
		int index_best;
		for(i=0;i<selection_size;i++){
			index_best = from;
			int j;
			for(j=from+1;j<=to;j++)
				if((pop.objectiveValues[order[j%popSize]]>pop.objectiveValues[order[index_best]]))
				{
					index_best = j%popSize;
				}
			for(j=0;j<numD;j++)
				selection[i][j] = pop.popD[order[index_best]][j];
			from += tournament_size;
			to += tournament_size;
			// When the next pair would run past the end, the order is reshuffled and restarts at
			// 0. With popSize 5, pairs (0,1) and (2,3) are used, then to=5 triggers a reshuffle,
			// so position 4 sits out that round.
			if(to>=popSize){
				// Shuffle population
				for(j=0;j<popSize;j++)
				{
					int a = StaticFunctions.rand.nextInt(popSize);
					int b = StaticFunctions.rand.nextInt(popSize);
					int c = order[a];
					order[a] = order[b];
					order[b] = c;
				}
				from = 0;
				to = tournament_size-1;
			}
		}
		return selection;
	}
	
	public void printLTStructure(){
		for(int i = 0; i < ltBM.length; i++) {
			System.out.print("[");
			for(int j = 0; j < ltBM[i].indices.length; j++) {
				System.out.print(ltBM[i].indices[j]+ "");
				if(j < ltBM[i].indices.length - 1)
					System.out.print(" ");
			}
			System.out.println("]");
		}
		System.out.println("");
		System.out.flush();
	}
	/**
	 * mpm holds the clusters still being merged in learnLT, and lt collects every cluster ever
	 * formed; lt stores the same index arrays as mpm rather than copies. determineNearestNeighbour
	 * reads mpm_number_of_indices, so that array must describe the current mpm.
	 */
	int[][] mpm, lt;
	int[] mpm_number_of_indices, lt_number_of_indices;
	int mpm_length,lt_length;
	
	/**
	 * Set to 2^n by estimateParametersForSingleBinaryMarginal(int[],int) and read by learnLT's
	 * entropy loops right after each call, so that call must come first.
	 */
	int factor_size = 0;
	
	void printLT() {
		for(int i = 0; i < lt_length; i++) {
			System.out.print("[");
			for(int j = 0; j < lt_number_of_indices[i]; j++) {
				// Each printed index is offset by 80, so the output does not match the stored
				// variable numbers.
				System.out.print((lt[i][j] + 80 )+ "");
				if(j < lt_number_of_indices[i] - 1)
					System.out.print(" ");
			}
			System.out.print("]\n");
		}
		System.out.print("\n");
		System.out.flush();
	}
	void learnLT(){
		/* First, compute Mutual Information matrix */
		for(int i = 0; i < numD; i++) {
			for(int j = i + 1; j < numD; j++) {
				int[] indices = new int [2];
				indices[0] = i;
				indices[1] = j;
				// The result is cumulative, so each pattern's probability is recovered by
				// subtracting the previous entry; factor_size is 4 here because this call just set
				// it.
				double []cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 2);
				MI_matrix[i][j] = 0.0;
				for(int k = 0; k < factor_size; k++) {
					double p;
					if(k == 0)
						p = cumulative_probabilities[k];
					else
						p = cumulative_probabilities[k] - cumulative_probabilities[k - 1];
					if (p > 0.0)
						MI_matrix[i][j] += -p*log2(p);
				}
				MI_matrix[j][i] = MI_matrix[i][j];
			}
			int[] indices = new int [1];
			indices[0] = i;
			double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 1);
			MI_matrix[i][i] = 0.0;
			for(int k = 0; k < factor_size; k++) {
				double p;
				if(k == 0)
					p = cumulative_probabilities[k];
				else
					p = cumulative_probabilities[k] - cumulative_probabilities[k - 1];
				if (p > 0.0)
					MI_matrix[i][i] += -p*log2(p);
			}
		}
		for(int i = 0; i < numD; i++)
			for(int j = i + 1; j < numD; j++) {
				// Example: two identical fair bits have H(i)=H(j)=1 and H(i,j)=1, giving MI 1; two
				// independent fair bits have H(i,j)=2, giving MI 0.
				MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
				MI_matrix[j][i] = MI_matrix[i][j];
			}
		/* Create the MPM */
		/* First, generate a random permutation */
		int[] order = randomPermutation(numD);
		mpm = new int[numD][1];
		mpm_number_of_indices = new int[numD];
		mpm_length = numD;
		for(int i = 0; i < numD; i++) {
			int[] indices = new int [1];
			indices[0] = order[i];
			mpm[i] = indices;
			mpm_number_of_indices[i] = 1;
		}
		/* Now generate linkage tree (LT) */
		if(lt != null) lt = null;
		lt = new int[numD + numD - 1][];
		lt_number_of_indices = new int[numD + numD - 1];
		lt_length = numD + numD - 1;
		int lt_index = 0;
		for(int i = 0; i < mpm_length; i++) {
			lt[lt_index] = mpm[i];
			lt_number_of_indices[lt_index] = mpm_number_of_indices[i];
			lt_index++;
		}
		/* Generate similarity matrix */
		double[][] S_matrix = new double[numD][];
		for(int i = 0; i < numD; i++)
			S_matrix[i] = new double[numD];
		for(int i = 0; i < mpm_length; i++)
			for(int j = 0; j < mpm_length; j++)
				S_matrix[i][j] = MI_matrix[mpm[i][0]][mpm[j][0]];
		// A zero diagonal keeps a cluster's similarity to itself out of the nearest-neighbour
		// search.
		for(int i = 0; i < mpm_length; i++)
			S_matrix[i][i] = 0.0;
		// Nearest-neighbour chain: start at a random cluster and extend by nearest neighbours
		// until the entry two steps back reappears. The last two entries are then reciprocal
		// nearest neighbours and get merged.
		int[] NN_chain = new int[numD + 2];
		int NN_chain_length = 0;
		boolean done = false;
		while(!done) {
			if(numD == 1)
				done = true;
			if(NN_chain_length == 0) {
				NN_chain[NN_chain_length] = StaticFunctions.rand.nextInt(mpm_length);
				NN_chain_length++;
			}
			while(NN_chain_length < 3) {
				NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
				NN_chain_length++;
			}
			while(NN_chain[NN_chain_length - 3] != NN_chain[NN_chain_length - 1]) {
				NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length - 1], S_matrix, mpm_length);
				// On equal similarity, step back to the previous entry so the chain closes into a
				// reciprocal pair instead of wandering between tied clusters.
				if(S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length]] == S_matrix[NN_chain[NN_chain_length - 1]][NN_chain[NN_chain_length - 2]] &&
						NN_chain[NN_chain_length] != NN_chain[NN_chain_length - 2])
					NN_chain[NN_chain_length] = NN_chain[NN_chain_length - 2];
				NN_chain_length++;
				// Capping the length at numD keeps writes inside NN_chain's numD+2 slots.
				if(NN_chain_length > numD)
					break;
			}
			int r0 = NN_chain[NN_chain_length - 2];
			int r1 = NN_chain[NN_chain_length - 1];
			if(r0 > r1) {
				int a = r0;
				r0 = r1;
				r1 = a;
			}
			// Removes the pair and the repeated entry, leaving the earlier part of the chain to
			// continue from in the next round.
			NN_chain_length -= 3;
			if(r1 < mpm_length){
				int[] indices = new int [mpm_number_of_indices[r0] + mpm_number_of_indices[r1]];
				int i = 0;
				for(int j = 0; j < mpm_number_of_indices[r0]; j++) {
					indices[i] = mpm[r0][j];
					i++;
				}
				for(int j = 0; j < mpm_number_of_indices[r1]; j++) {
					indices[i] = mpm[r1][j];
					i++;
				}
				lt[lt_index] = indices;
				lt_number_of_indices[lt_index] = mpm_number_of_indices[r0] + mpm_number_of_indices[r1];
				lt_index++;
				// The merged cluster's similarity is the size-weighted mean of its parts; sizes 1
				// and 2 give mul0=1/3 and mul1=2/3.
				double mul0 = mpm_number_of_indices[r0]/((double)mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
				double mul1 = mpm_number_of_indices[r1]/((double)mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
				for(i = 0; i < mpm_length; i++)
					if(i != r0 && i != r1) {
						S_matrix[i][r0] = mul0*S_matrix[i][r0] + mul1*S_matrix[i][r1];
						S_matrix[r0][i] = S_matrix[i][r0];
					}
				// The merged cluster takes slot r0 and the last cluster moves into slot r1, so the
				// arrays shrink by one without gaps; the moved cluster's S_matrix row and column
				// are copied to r1.
				int[][] mpm_new = new int[mpm_length - 1][];
				int[] mpm_new_number_of_indices = new int[mpm_length - 1];
				int mpm_new_length = mpm_length - 1;
				for(i = 0; i < mpm_new_length; i++) {
					mpm_new[i] = mpm[i];
					mpm_new_number_of_indices[i] = mpm_number_of_indices[i];
				}
				mpm_new[r0] = indices;
				mpm_new_number_of_indices[r0] = mpm_number_of_indices[r0]+ mpm_number_of_indices[r1];
				if(r1 < mpm_length - 1) {
					mpm_new[r1] = mpm[mpm_length - 1];
					mpm_new_number_of_indices[r1] = mpm_number_of_indices[mpm_length - 1];
					for(i = 0; i < r1; i++) {
						S_matrix[i][r1] = S_matrix[i][mpm_length - 1];
						S_matrix[r1][i] = S_matrix[i][r1];
					}
					for(int j = r1 + 1; j < mpm_new_length; j++) {
						S_matrix[r1][j] = S_matrix[j][mpm_length - 1];
						S_matrix[j][r1] = S_matrix[r1][j];
					}
				}
				// Any chain entry that named the old last slot must now name r1, where that
				// cluster moved.
				for(i = 0; i < NN_chain_length; i++)
					if(NN_chain[i] == mpm_length - 1) {
						NN_chain[i] = r1;
						break;
					}		
				mpm = mpm_new;
				mpm_number_of_indices = mpm_new_number_of_indices;
				mpm_length = mpm_new_length;
				if(mpm_length == 1) done = true;
			}
		}
	}
	
	/**
	 * Counts each bit pattern over the selected columns and returns the cumulative distribution.
	 * indices[last] is the least significant bit, so columns {3,7} with x3=1 and x7=0 give pattern
	 * 2. Only the value 1 counts as a set bit.
	 */
	double[] estimateParametersForSingleBinaryMarginal(int[] indices, int number_of_indices){
		factor_size =  (int)Math.pow(2,number_of_indices);
		double[] result= new double[factor_size];
		for(int i = 0; i < factor_size; i++)
			result[i] = 0.0;
		for(int i = 0; i < pop.popSize; i++){
			int index = 0;
			int power_of_two = 1;
			for(int j = number_of_indices - 1; j >= 0; j--){
				index += (pop.popD[i][indices[j]] == 1)?power_of_two:0;
				power_of_two *= 2;
			}
			result[index]++;
		}
		for(int i = 0; i < factor_size; i++)
			result[i] /= (double)pop.popSize;
		for(int i = 1; i < factor_size; i ++)
			result[i] += result[i - 1];
		// Forcing the final cumulative value to exactly 1.0 removes floating-point rounding left
		// by the division and summing.
		result[factor_size - 1] = 1.0;
		return result;
	}

	/**
	 * Returns the other cluster with the highest similarity to index. Ties go to the cluster with
	 * fewer variables, and then to the lower slot; the search starts at slot 0, or at slot 1 when
	 * index is 0.
	 */
	int determineNearestNeighbour(int index, double[][] S_matrix, int mpm_length){
		int result = 0;
		if(result == index) result++;
		for(int i = 1; i < mpm_length; i++)
			if((S_matrix[index][i] > S_matrix[index][result] ||
					(S_matrix[index][i] == S_matrix[index][result] && mpm_number_of_indices[i] < mpm_number_of_indices[result])) &&
					i != index)
				result = i;
		return result;
	}

	/**
	 * Fisher–Yates shuffle: each slot from the end swaps with a random slot at or before it.
	 */
	int[] randomPermutation(int n) {
		int[] result = new int [n];
		for(int i = 0; i < n; i++)
			result[i] = i;
		for(int i = n - 1; i > 0; i--) {
			int j = StaticFunctions.rand.nextInt(i + 1);
			int dummy = result[j];
			result[j] = result[i];
			result[i] = dummy;
		}
		return result;
	}


	
	
	/**
	 * Builds ltBM from the given selection rows and also stores each variable's entropy in
	 * single_entropy. Merging here is greedy on the highest average pairwise mutual information,
	 * not on the nearest-neighbour chain.
	 */
	protected void estimateParameters(int [][]selection) {
		/* First, compute mutual information matrix */
		for(int i = 0; i < numD; i++) {
			for(int j = i + 1; j < numD; j++) {
				int[] indices = new int [2];
				indices[0] = i;
				indices[1] = j;
				double []cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, selection);
				MI_matrix[i][j] = 0.0;
				for(int k = 0; k < cumulative_probabilities.length; k++) {
					double p;
					if(k == 0 )
						p = cumulative_probabilities[k];
					else
						p = cumulative_probabilities[k] - cumulative_probabilities[k - 1];
					if (p > 0.0)
						MI_matrix[i][j] += -p*log2(p);
				}
				MI_matrix[j][i] = MI_matrix[i][j];
			}
			int[] indices = new int [1];
			indices[0] = i;
			double[] cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, selection);
			MI_matrix[i][i] = 0.0;
			single_entropy[i] = 0.0;
			for(int k = 0; k < cumulative_probabilities.length; k++) {
				double p;
				if(k == 0)
					p = cumulative_probabilities[k];
				else
					p = cumulative_probabilities[k] - cumulative_probabilities[k - 1];
				if (p > 0.0)
					MI_matrix[i][i] += -p*log2(p);
			}
			single_entropy[i] = MI_matrix[i][i];
		}
		for(int i = 0; i < numD; i++)
			for(int j = i + 1; j < numD; j++) {
				MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
				MI_matrix[j][i] = MI_matrix[i][j];
			}
		/* Create the MPM */
		/* First, generate a random permutation */
		int[] order = new int [numD];
		for(int i = 0; i < numD; i++)
			order[i] = i;
		for(int i = 0; i < numD; i++) {
			int a = StaticFunctions.rand.nextInt(numD);
			int b = StaticFunctions.rand.nextInt(numD);
			int c = order[a];
			order[a] = order[b];
			order[b] = c;
		}
		BinaryMarginalWithInstances[] mpm = new BinaryMarginalWithInstances [numD];
		for(int i = 0; i < numD; i++) {
			int[] indices = new int [1];
			indices[0] = order[i];
			mpm[i] = new BinaryMarginalWithInstances(indices, null, null);
		}
		/* Now generate linkage tree (LT) */
		ltBM = new BinaryMarginalWithInstances [numD + numD - 1];
		
		
		
		int lt_index = 0;
		for(int i = 0; i < mpm.length; i++) {
			int[] indices = new int [mpm[i].indices.length];
			for(int j = 0; j < mpm[i].indices.length; j++)
				indices[j] = mpm[i].indices[j];
			ltBM[lt_index] = new BinaryMarginalWithInstances(indices, null, null);
			lt_index++;
		}
		
		System.out.println("lt index " + lt_index);
		/* Compute the average-linkage similarity between the elements of the MPM */
		double[][] UPGMAMICC = new double[numD][numD];
		for(int i = 0; i < mpm.length; i++)
			for(int j  = i + 1; j < mpm.length; j++)
				UPGMAMICC[i][j] = computeUPGMAMICC(mpm[i], mpm[j]);
		boolean done = false;
		// A fresh random scan order each round means that, among pairs tied for the highest value,
		// whichever is met first wins, because the comparison is strict.
		while(!done) {
			order = new int[mpm.length];
			for(int i = 0; i < mpm.length; i++)
				order[i] = i;
			for(int i = 0; i < mpm.length; i++) {
				int a = StaticFunctions.rand.nextInt(mpm.length);
				int b = StaticFunctions.rand.nextInt(mpm.length);
				int c = order[a];
				order[a] = order[b];
				order[b] = c;
			}
			int a = order[0];
			int b = order[1];
			if(a > b) {
				int c = a;
				a = b;
				b = c;
			}
			int a_max = a;
			int b_max = b;
			double UPGMAMICC_max = UPGMAMICC[a_max][b_max];
			for(int i = 0; i < mpm.length; i++)
				for(int j = i + 1; j < mpm.length; j++) {
					a = order[i];
					b = order[j];
					if(a > b) {
						int c = a;
						a = b;
						b = c;
					}
					if(UPGMAMICC[a][b] > UPGMAMICC[a_max][b_max]) {
						a_max = a;
						b_max = b;
						UPGMAMICC_max = UPGMAMICC[a][b];
					}
				}
			int[] indices = new int [mpm[a_max].indices.length + mpm[b_max].indices.length];
			int i = 0;
			for(int j = 0; j < mpm[a_max].indices.length; j++) {
				indices[i] = mpm[a_max].indices[j];
				i++;
			}
			for(int j = 0; j < mpm[b_max].indices.length; j++) {
				indices[i] = mpm[b_max].indices[j];
				i++;
			}
			ltBM[lt_index] = new BinaryMarginalWithInstances (indices, null, null);
			lt_index++;
			// The merged cluster stays in slot a_max, and the last cluster moves into b_max.
			// Because a_max<b_max, a_max is never the moved slot, and only row and column a_max
			// need recomputing.
			BinaryMarginalWithInstances[] mpm_new = new BinaryMarginalWithInstances [mpm.length - 1];
			for(i = 0; i < mpm_new.length; i++)
				mpm_new[i] = mpm[i];
			mpm_new[a_max].indices = indices;
			mpm_new[a_max].cumulative_probabilities = null;
			if(b_max < mpm.length - 1) {
				mpm_new[b_max] = mpm[mpm.length - 1];
				for(i = 0; i < b_max; i++)
					UPGMAMICC[i][b_max] = UPGMAMICC[i][mpm.length - 1];
				for(int j = b_max + 1; j < mpm_new.length; j++)
					UPGMAMICC[b_max][j] = UPGMAMICC[j][mpm.length - 1];
			}
			for(i = 0; i < a_max; i++)
				UPGMAMICC[i][a_max] = computeUPGMAMICC(mpm_new[i], mpm_new[a_max]);
			for(int j = a_max + 1; j < mpm_new.length; j++)
				UPGMAMICC[a_max][j] = computeUPGMAMICC(mpm_new[a_max], mpm_new[j]);
			mpm = mpm_new;
			if(mpm.length == 1) done = true;
		}
	}
	
	/**
	 * Average mutual information over all cross pairs; x={0,1} and y={2} give
	 * (MI[0][2]+MI[1][2])/2.
	 */
	private double computeUPGMAMICC(BinaryMarginalWithInstances x, BinaryMarginalWithInstances y) {
		if(x.indices.length == 1 && y.indices.length == 1)
			return MI_matrix[x.indices[0]][y.indices[0]];
		double result = 0.0;
		double n = 0.0;
		for (int i = 0; i < x.indices.length; i++)
			for(int j = 0; j < y.indices.length; j++) {
				result += MI_matrix[x.indices[i]][y.indices[j]];
				n++;
			}
		result /= n;
		return result;
	}
	
	/**
	 * Same counting as the other overload, but reads the first popSize rows of selection. Its
	 * factor_size is local, so the field is left untouched.
	 */
	private double [] estimateParametersForSingleBinaryMarginal(int[] indices, int [][]selection) {
		int selection_size = popSize;
		int factor_size = (int)Math.pow(2, indices.length);
		double[] result = new double[factor_size];
		for(int i = 0; i < factor_size; i++)
			result[i] = 0.0;
		for(int i = 0; i < selection_size; i++){
			int index = 0;
			int power_of_two = 1;
			for(int j = indices.length - 1; j >= 0; j--){
				index += (selection[i][indices[j]] == 1)?power_of_two:0;
				power_of_two *= 2;
			}
			result[index]++;
		}
		for(int i = 0; i < factor_size; i++)
			result[i] /= (double)selection_size;
		for(int i = 1; i < factor_size; i++) {
			result[i] += result[i - 1];
		}
		result[factor_size - 1] = 1.0;
		return result;
	}
	
	public double math_log_two = Math.log(2);
	/**
	 * Change of base: log2(0.25) = -2. Callers skip p=0, where Math.log would give negative
	 * infinity.
	 */
	public double log2(double x){
		return (Math.log(x)/math_log_two);
	}

}
