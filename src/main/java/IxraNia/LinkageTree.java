/*
 * Builds a linkage tree over binary variables of a population. It estimates pairwise mutual
 * information from one- and two-variable frequency tables, then merges clusters of variables until
 * one cluster remains, recording each singleton and each merge as a tree node. Both constructors
 * copy the population data and immediately call learnLT, which fills lt using a
 * nearest-neighbour-chain agglomeration weighted by cluster size. estimateParameters is a separate
 * route: it rebuilds the mutual information from a given selection matrix and fills ltBM by
 * repeatedly merging the pair with the highest average pairwise mutual information. Both routes
 * share MI_matrix, and learnLT also relies on the factor_size field, which its table estimator
 * sets as a side effect.
 */
package IxraNia;

public class LinkageTree {
	
	
	Population pop;
	int numD;
	/**
	 * Node count of a full binary merge tree over numD leaves: numD singletons plus numD-1 merges,
	 * so 5 variables give 9 nodes.
	 */
	int ltLenght;
	int[][] popD;
    int popSize;
    /**
     * Holds single-variable entropies on the diagonal and, after the conversion step, mutual
     * information off the diagonal; both learning routes overwrite it.
     */
    double[][] MI_matrix;
    double [][] MI_matrixBM;
    
    /**
     * Filled only by estimateParameters, with the entropy in bits of each variable over the given
     * selection.
     */
    double single_entropy [];
    
    /**
     * Tree nodes built by estimateParameters; the constructors only allocate the array, since
     * learnLT fills lt instead.
     */
    zalrara.BinaryMarginalWithInstances [] ltBM;
    
    /**
     * Nodes built by learnLT as arrays of variable indices: entries 0..numD-1 are singletons in
     * random order, and later entries are merged clusters in merge order.
     */
    int[][] lt;
	/**
	 * Current clusters during learnLT's merging; the array shrinks by one per merge, and
	 * mpm_number_of_indices gives each cluster's size.
	 */
	int[][] mpm;
	
	int[]   mpm_number_of_indices;
    int     mpm_length;
	int[]   lt_number_of_indices;
    int     lt_length;
    
    /**
     * Size of the last table built by the count-argument overload of
     * estimateParametersForSingleBinaryMarginal; learnLT's entropy loops read it right after each
     * call, so the call must come before the loop.
     */
    int factor_size;

    /**
     * Uses the population's own discrete genes and learns the tree at once, so lt is ready when
     * the constructor returns.
     */
    public LinkageTree(Population populationD){
    	 factor_size = 0;
    	
    	 pop = populationD;
    	 numD = pop.dVars;
    	 ltLenght = 2*numD-1;
    	 ltBM = new zalrara.BinaryMarginalWithInstances[ltLenght];
    	 popD = pop.popD;
    	 popSize = pop.popD.length;
    	 MI_matrix = new double[numD][numD];
    	 MI_matrixBM = new double[numD][numD];
    	 
    	 single_entropy = new double[numD];
    	 
    	 learnLT();
	}


	/**
	 * Builds a fresh Population around an externally supplied integer matrix, such as the
	 * binarized matrix from MixedDepenencyLearner. It copies objective, constraint and rank values
	 * per individual, then learns the tree from that matrix.
	 */
	public LinkageTree(Population populationD, int [][] discretePopulation){
		factor_size = 0;
   	    pop = new Population(populationD.popSize, 0, (populationD.cVars + populationD.dVars));
   	    // The supplied matrix becomes the gene array by reference, so later changes to it show
   	    // through popD.
   	    pop.popD = discretePopulation;
   	 
   	    for (int i = 0; i < pop.popSize; i++) {
   		    pop.objectiveValues[i] = populationD.objectiveValues[i];
   		    pop.constraintValues[i] = populationD.constraintValues[i];
   		    pop.popRanks[i] = populationD.popRanks[i];
   	    }
   	        
   	    numD = pop.dVars;
   	    ltLenght = 2*numD-1;
   	    ltBM = new zalrara.BinaryMarginalWithInstances[ltLenght];
   	    popD = pop.popD;
   	    popSize = pop.popD.length;
   	    MI_matrix = new double[numD][numD];
   	    MI_matrixBM = new double[numD][numD];
   	     
   	    single_entropy = new double[numD];
   	     
   	    learnLT();
	}
	
	
	/**
	 * Produces popSize rows by binary tournaments. The population order is shuffled by random
	 * swaps, consecutive pairs (0,1), (2,3), ... compete, and the member with the larger objective
	 * value is copied; a tie keeps the first of the pair. When the next pair would run past the
	 * end, the order is reshuffled and pairing restarts at 0, so with popSize 5 the individual in
	 * position 4 sits out that round.
	 */
	protected int[][] selectForLearningStructure() {
		int tournament_size = 2;
		
		int selection_size  = popSize;
		int[][] selection   = new int[selection_size][numD];
        
		int []order = new int[popSize];
        for (int i = 0; i < popSize; i++) {
            order[i] = i;
        }
		
        for (int i = 0; i < popSize; i++) {
            int a = StaticFunctions.rand.nextInt(popSize);
            int b = StaticFunctions.rand.nextInt(popSize);
            int c = order[a]; order[a] = order[b]; order[b] = c;
        }
        
        int from = 0;
        int to   = tournament_size-1;
       
        
        for (int i = 0; i < selection_size; i++) {
            int index_best = from;
            for (int j = from+1; j <= to; j++) {

                if (pop.objectiveValues[order[j%popSize]] > pop.objectiveValues[order[index_best]]) {
                    index_best = (j%popSize);
                }
            }
            for (int j = 0; j < numD; j++) selection[i][j]  = pop.popD[order[index_best]][j];

            from += tournament_size;
            to   += tournament_size;
            
            if (to >= popSize) {
            	
            	for (int j = 0; j < popSize; j++) {
                    int a = StaticFunctions.rand.nextInt(popSize);
                    int b = StaticFunctions.rand.nextInt(popSize);
                    int c = order[a]; order[a] = order[b]; order[b] = c;
                }
            	
                from = 0;
                to   = tournament_size-1;
            }            
        }
		
		return selection;
	}
	

    public void printLTStructure() {
        for (int i = 0; i < ltBM.length; i++) {
            System.out.print("[");
            for (int j = 0; j < ltBM[i].indices.length; j++) {
                System.out.print(ltBM[i].indices[j]+"");
                if (j < ltBM[i].indices.length - 1) System.out.print(" ");
            }
            System.out.println("]");
        }
        System.out.println("");
        System.out.flush();
    }
    
    void printLT() {
        for (int i = 0; i < lt_length; i++) {
            System.out.print("[");
            for (int j = 0; j < lt_number_of_indices[i]; j++) {
                System.out.print(lt[i][j]);
                if (j < lt_number_of_indices[i]-1) System.out.print(" ");
            }
            System.out.print("]\n");
        }
        System.out.print("\n");
        System.out.flush();
    }
    
	/**
	 * Learns lt from the whole population in three stages: entropies and mutual information, the
	 * singleton leaves, then nearest-neighbour-chain merging until one cluster is left.
	 */
	void learnLT() {
		double [] cumulative_probabilities;
		
        // For every pair i<j this stores the joint entropy H(i,j) in MI_matrix[i][j], and after
        // the inner loop it stores H(i) on the diagonal.
        for (int i = 0; i < numD; i++) {
            for (int j = i+1; j < numD; j++) {
            	int [] indices = new int[2];
            	indices[0] = i;
            	indices[1] = j;
                // This call sets factor_size to 4, which the loop below uses as the table length.
                cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, 2);
                MI_matrix[i][j] = 0.0;
                
                for (int k = 0; k < factor_size; k++) {
                	double p;
                	// Probabilities are recovered from the cumulative table by differences:
                	// cumulative [0.25,0.5,0.75,1.0] gives 0.25 per cell and an entropy of 2 bits.
                	// Zero cells are skipped, treating 0·log 0 as 0.
                	if (k==0) p = cumulative_probabilities[k];
                	else p = cumulative_probabilities[k]-cumulative_probabilities[k-1];
                	if (p>0.0) {
                		MI_matrix[i][j] = MI_matrix[i][j] - p*log2(p);
                	}
                }
                MI_matrix[j][i] = MI_matrix[i][j];
            }
            int [] indices = new int[1];
            indices[0] = i; 
            // Here factor_size becomes 2 for the single-variable table.
            cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices,1);
            MI_matrix[i][i] = 0.0;
            
            for (int k = 0; k < factor_size; k++) {
            	double p;
            	if (k==0) p = cumulative_probabilities[k];
            	else p = cumulative_probabilities[k]-cumulative_probabilities[k-1];
            	if (p>0.0) {
            		MI_matrix[i][i] = MI_matrix[i][i] - p*log2(p);
            	}
            }    	
        }
        
        // turn joint entropies into mutual information
        for (int i = 0; i < numD; i++) {
            for (int j = i+1; j < numD; j++) {
            	// I(i;j) = H(i) + H(j) - H(i,j); two identical fair bits give 1 + 1 - 1 = 1 bit,
            	// and two independent ones give 0.
            	MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
            	MI_matrix[j][i] = MI_matrix[i][j];
            }
        }

        int []order;
        // Singletons enter mpm in random order, which fixes the order of the first numD lt
        // entries.
        order = randomPermutation(numD);
        mpm = new int[numD][1];
        
        mpm_number_of_indices  = new int[numD];
        mpm_length = numD;
        
        for (int i = 0; i < numD; i++) {
            int [] indices = new int[1];
            indices[0] = order[i];
            mpm[i] = indices;
            mpm_number_of_indices[i] = 1;
          
        }
        
        if (lt!=null) lt = null;
        // numD leaves plus numD-1 merges; lt_index counts the nodes written so far.
        lt = new int[numD+numD-1][];
        lt_number_of_indices = new int[numD+numD-1];
        lt_length = numD+numD-1;

        int lt_index = 0;
        for (int i = 0; i < mpm_length; i++) {
            lt[lt_index] = mpm[i];
            lt_number_of_indices[lt_index] = mpm_number_of_indices[i];
            lt_index++;
        }

        double [][] S_matrix;
        // S_matrix holds similarities between current clusters, indexed by position in mpm, and
        // starts as the mutual information between the singletons' variables.
        S_matrix = new double[numD][];
        for (int i = 0; i < numD; i++) S_matrix[i] = new double[numD];

        for (int i = 0; i < mpm_length; i++) {
            for (int j = 0; j < mpm_length; j++) {
                S_matrix[i][j] = MI_matrix[mpm[i][0]][mpm[j][0]];

            }
        }
        
        for (int i = 0; i < mpm_length; i++) {
            // A zero diagonal keeps self-similarity out of the search; determineNearestNeighbour
            // also skips the index itself.
            S_matrix[i][i] = 0.0;
        }

        int [] NN_chain = new int[numD+2];
        int NN_chain_length = 0;
        
       
        boolean done = false;
        // Nearest-neighbour chain: the chain grows by always stepping to the most similar cluster
        // until it returns to the element two steps back, which marks a reciprocal
        // nearest-neighbour pair to merge.
        while (!done) {
        	if (numD == 1) {
        	    done = true;
        	}
        	
        	if (NN_chain_length==0) {
        		// An empty chain restarts from a random cluster; otherwise the prefix left from
        		// the previous merge is reused.
        		NN_chain[NN_chain_length] = StaticFunctions.rand.nextInt(mpm_length);
        		NN_chain_length++;
        	}
        	// Pads the chain to at least three elements so the loop test on positions len-3 and
        	// len-1 is defined.
        	for (;NN_chain_length<3;NN_chain_length++) {
        		NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length-1],S_matrix,mpm_length);
        	}
        	
            while (NN_chain[NN_chain_length-3] != NN_chain[NN_chain_length-1]) {
            	NN_chain[NN_chain_length] = determineNearestNeighbour(NN_chain[NN_chain_length-1],S_matrix,mpm_length);
            	
                // On a similarity tie with the element two back, the chain steps back to that
                // element instead, so equal neighbours close the chain rather than extend it.
                if ((S_matrix[NN_chain[NN_chain_length-1]][NN_chain[NN_chain_length  ]] == S_matrix[NN_chain[NN_chain_length-1]][NN_chain[NN_chain_length-2]]) &&
                    (NN_chain[NN_chain_length] != NN_chain[NN_chain_length-2])){
                    NN_chain[NN_chain_length] = NN_chain[NN_chain_length-2];
                }
                NN_chain_length++;
                // Caps chain growth at numD+1 entries, within the numD+2 array.
                if (NN_chain_length > numD)
                	break;
                
            } 
            // The last two chain elements are the pair to merge, ordered so that r0 < r1.
            int r0 = NN_chain[NN_chain_length-2], r1 = NN_chain[NN_chain_length-1];
            if (r0 > r1) {
                int a = r0;
                r0 = r1;
                r1 = a;
            }
            // Removes the pair and its repeated entry, so the next search resumes from the earlier
            // part of the chain.
            NN_chain_length = NN_chain_length - 3;

            
            if (r1 < mpm_length) {
            	int i,j;
                
                // The new cluster lists r0's indices, then r1's, and becomes the next lt node.
                int [] indices = new int[mpm_number_of_indices[r0] + mpm_number_of_indices[r1]];
                i = 0;
                for (j = 0; j < mpm_number_of_indices[r0]; j++) {
                    indices[i] = mpm[r0][j];
                    i++;
                }
                for (j = 0; j < mpm_number_of_indices[r1]; j++) {
                    indices[i] = mpm[r1][j];
                    i++;
                }
        
                lt[lt_index] = indices;
                lt_number_of_indices[lt_index] = mpm_number_of_indices[r0] + mpm_number_of_indices[r1];
                lt_index++;

                // Size-weighted average linkage: merging a 1-variable cluster with a 2-variable
                // cluster gives mul0 = 1/3 and mul1 = 2/3, so the new similarity to any other
                // cluster i is 1/3·S[i][r0] + 2/3·S[i][r1].
                double mul0 = mpm_number_of_indices[r0] / ((double)mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);
                double mul1 = mpm_number_of_indices[r1] / ((double)mpm_number_of_indices[r0] + mpm_number_of_indices[r1]);


                for (i = 0; i < mpm_length; i++) {
                    if ((i != r0) && (i != r1)) {
                        S_matrix[i][r0] = mul0 * S_matrix[i][r0] + mul1 * S_matrix[i][r1];
                        S_matrix[r0][i] = S_matrix[i][r0];
                    }
                }

                // Shrinks mpm by one: the merged cluster takes slot r0, and the last cluster moves
                // into slot r1 unless r1 already was the last slot.
                int[][] mpm_new = new int[mpm_length-1][];
                int[] mpm_new_number_of_indices = new int[mpm_length-1];
                int mpm_new_length = mpm_length - 1;

                
                for (i = 0; i < mpm_new_length; i++) {
                    mpm_new[i] = mpm[i];
                    mpm_new_number_of_indices[i] = mpm_number_of_indices[i];
                }
                
                mpm_new[r0] = indices;
                mpm_new_number_of_indices[r0] = mpm_number_of_indices[r0] + mpm_number_of_indices[r1];
                
                // Moving the last cluster into r1 requires copying its S_matrix row and column
                // there too.
                if (r1 < mpm_length-1) {
                    mpm_new[r1] = mpm[mpm_length-1];
                    mpm_new_number_of_indices[r1] = mpm_number_of_indices[mpm_length-1];
                    for (i = 0; i < r1; i++) {
                        S_matrix[i][r1] = S_matrix[i][mpm_length-1];
                        S_matrix[r1][i] = S_matrix[i][r1];
                    }
                    for (j = r1+1; j < mpm_new_length; j++) {
                        S_matrix[r1][j] = S_matrix[j][mpm_length-1];
                        S_matrix[j][r1] = S_matrix[r1][j];
                    }
                }
                // The remaining chain may still name the moved last cluster by its old position,
                // so that entry is renamed to r1.
                for (i = 0; i < NN_chain_length; i++) {
                    if (NN_chain[i] == mpm_length-1) {
                        NN_chain[i] = r1;
                        break;
                    }
                }

                mpm = mpm_new;
                mpm_number_of_indices = mpm_new_number_of_indices;
                mpm_length = mpm_new_length;
                
                // One cluster left means the root has been written and lt holds all 2·numD-1
                // nodes.
                if (mpm_length==1)
                	done = true;
            }
        }	
	}
	
	
    /**
     * Builds the cumulative distribution of the bit pattern of the given variables over every
     * individual in pop.popD. The last listed variable is the least significant bit, so for two
     * variables the values (1,0) land in cell 2, and any gene value other than 1 counts as 0.
     * Counts are divided by popSize and summed into a running total, and the last cell is forced
     * to 1.0 to absorb rounding. As a side effect, the method sets the factor_size field to
     * 2^number_of_indices.
     */
    double[] estimateParametersForSingleBinaryMarginal(int [] indices, int number_of_indices) 
    {
        int           i, j, index, power_of_two;
        
         
        factor_size= (int)Math.pow(2.0,number_of_indices);
        double[] result = new double[factor_size];

        for (i = 0; i < factor_size; i++) {
        	result[i]=0.0;
        }

        for (i = 0; i < pop.popSize; i++) {
            index = 0;
            power_of_two = 1;
            for (j = number_of_indices-1; j >= 0; j--) {
            	index+= (pop.popD[i][indices[j]]==1?power_of_two:0);
            	power_of_two=power_of_two*2;
            }
            result[index]++;
        }

        
        for (i = 0; i < factor_size; i++) {
        	result[i] = result[i]/(double)(pop.popSize);
        }

        for (i = 1; i < factor_size; i++) 
        result[i] = result[i] + result[i-1];
        result[factor_size-1]=1.0;

        return result;
    }
    
    
    /**
     * Returns the position, among the first mpm_length clusters, with the highest similarity to
     * index, never index itself. On an exact tie the cluster with fewer variables wins, and
     * otherwise the earliest one does. Starting from 0, or from 1 when index is 0, keeps the
     * initial candidate distinct from index.
     */
    int determineNearestNeighbour(int index, double[][] S_matrix, int mpm_length) {
        int result = 0;
        if (result == index) result++;
        for (int i = 1; i < mpm_length; i++) {
            if (((S_matrix[index][i] >  S_matrix[index][result]) ||
                ((S_matrix[index][i] == S_matrix[index][result]) && (mpm_number_of_indices[i] < mpm_number_of_indices[result]))) &&
                (i != index)) {
                result = i;
            }
        }
   
        return result;
    }

    /**
     * Fisher-Yates shuffle: each position from the end swaps with a uniformly chosen position at
     * or before it, giving a uniform random permutation of 0..n-1.
     */
    int[] randomPermutation(int n) {
        int [] result = new int[n];

        for (int i = 0; i < n; i++) result[i] = i;

        for (int i = n-1; i > 0; i--) {
            int j = StaticFunctions.rand.nextInt(i+1);
            int dummy = result[j];
            result[j] = result[i];
            result[i] = dummy;
        }

        return result;
    }
    
	/**
	 * Relearns the tree from a selection matrix with at least popSize rows, such as one from
	 * selectForLearningStructure, filling single_entropy and ltBM. Entropies and mutual
	 * information are computed as in learnLT, but the table length comes from the returned array,
	 * so the factor_size field plays no part.
	 */
	protected void estimateParameters(int [][] selection) {
		double [] cumulative_probabilities;
		int []order;
		
        for (int i = 0; i < numD; i++) {
            for (int j = i+1; j < numD; j++) {
            	int [] indices = new int[2];
            	indices[0] = i;
            	indices[1] = j;
                // Stores H(i,j) in MI_matrix[i][j] only; the conversion loop below writes both
                // triangles.
                cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices, selection);

                MI_matrix[i][j] = 0.0;
                for (int k = 0; k < cumulative_probabilities.length; k++) {
                	double p;
                	if (k==0) p = cumulative_probabilities[k];
                	else p = cumulative_probabilities[k]-cumulative_probabilities[k-1];
                	if (p>0.0) {
                		MI_matrix[i][j] = MI_matrix[i][j] - p*log2(p);
                	}
                }
                MI_matrixBM[j][i] = MI_matrixBM[i][j];
            }
            int [] indices = new int[1];
            indices[0] = i; 
            cumulative_probabilities = estimateParametersForSingleBinaryMarginal(indices,selection);

            MI_matrix[i][i] = 0.0;
            single_entropy[i] = 0.0;
            for (int k = 0; k < cumulative_probabilities.length; k++) {
            	double p;
            	if (k==0) p = cumulative_probabilities[k];
            	else p = cumulative_probabilities[k]-cumulative_probabilities[k-1];
            	if (p>0.0) {
            		MI_matrix[i][i] = MI_matrix[i][i] - p*log2(p);
            	}
            }
            single_entropy[i] = MI_matrix[i][i];
        }

        for (int i = 0; i < numD; i++) {
            for (int j = i+1; j < numD; j++) { 
            	
            	MI_matrix[i][j] = MI_matrix[i][i] + MI_matrix[j][j] - MI_matrix[i][j];
            	MI_matrix[j][i] = MI_matrix[i][j];
            }
        }

        order = new int[numD];
        for (int i = 0; i < numD; i++) {
            order[i] = i;
        }
        // Random swaps fix the order of the singleton leaves.
        for (int i = 0; i < numD; i++) {
            int a = StaticFunctions.rand.nextInt(numD);
            int b = StaticFunctions.rand.nextInt(numD);
            int c = order[a]; order[a] = order[b]; order[b] = c;
        }

        
        zalrara.BinaryMarginalWithInstances []mpm = new zalrara.BinaryMarginalWithInstances[numD];
        
        for (int i = 0; i < numD; i++) {
            int [] indices = new int[1];
            indices[0] = order[i];
            mpm[i] = new zalrara.BinaryMarginalWithInstances(indices, null,null);
          
        }

        // The first numD nodes are separate copies of the singletons, so the in-place changes to
        // mpm entries during merging leave them intact.
        ltBM = new zalrara.BinaryMarginalWithInstances[numD+numD-1];
        
        
        
        int lt_index = 0;
        for (int i = 0; i < mpm.length; i++) {
            int [] indices = new int[mpm[i].indices.length];
        
	        for (int j = 0; j < mpm[i].indices.length; j++) {
	            indices[j] = mpm[i].indices[j];
	        }   
	        
            ltBM[lt_index] = new zalrara.BinaryMarginalWithInstances(indices, null,null);
            
            lt_index++;
        }
        System.out.println("lt index "+lt_index);

        double [][] UPGMAMICC;
        // Only the upper triangle [a][b] with a < b is kept and read; each entry is the
        // average-linkage similarity between clusters a and b.
        UPGMAMICC = new double[numD][numD];

        for (int i = 0; i < mpm.length; i++) {
            for (int j = i+1; j < mpm.length; j++) {
            	UPGMAMICC[i][j] = computeUPGMAMICC(mpm[i],mpm[j]);
            } 
        }
        
        double UPGMAMICC_max;
        int a_max;
        int b_max;
        
        boolean done;
        done = false;
        // Each round merges the pair with the highest average mutual information until one cluster
        // is left.
        while (!done) {
        	
            order = new int[mpm.length];
            // Scanning pairs in a shuffled order with a strict comparison breaks ties randomly,
            // because the first maximal pair met wins.
            for (int i = 0; i < mpm.length; i++) {
                order[i] = i;
            }
            
            for (int i = 0; i < mpm.length; i++) {
                int a = StaticFunctions.rand.nextInt(mpm.length);
                int b = StaticFunctions.rand.nextInt(mpm.length);
                int c = order[a]; order[a] = order[b]; order[b] = c;
            }
               

            int a, b;
            
            a = order[0]; b = order[1];
            if (a > b) {
                int c = a;
                a = b;
                b = c;
            }
            a_max = a;
            b_max = b;
            UPGMAMICC_max = UPGMAMICC[a_max][b_max];
            for (int i = 0; i < mpm.length; i++) {
                for (int j = i+1; j < mpm.length; j++) {
                    a = order[i]; b = order[j];
                    if (a > b) {
                        int c = a;
                        a = b;
                        b = c;
                    }
                    if (UPGMAMICC[a][b] > UPGMAMICC[a_max][b_max]) {
                        a_max = a; b_max = b;
                        UPGMAMICC_max = UPGMAMICC[a][b];
                    }
                }
            }
            
            
            int [] indices;
            int i,j;
            indices = new int[mpm[a_max].indices.length + mpm[b_max].indices.length];
            i = 0;
            for (j = 0; j < mpm[a_max].indices.length; j++) {
                indices[i] = mpm[a_max].indices[j];
                i++;
            }
            for (j = 0; j < mpm[b_max].indices.length; j++) {
                indices[i] = mpm[b_max].indices[j];
                i++;
            }
     
            // Each merge appends one node, so after numD-1 rounds lt_index reaches 2·numD-1.
            ltBM[lt_index] = new zalrara.BinaryMarginalWithInstances(indices, null,null);

            lt_index++;

            zalrara.BinaryMarginalWithInstances [] mpm_new = new zalrara.BinaryMarginalWithInstances[mpm.length-1];
            
            for (i = 0; i < mpm_new.length; i++) {
                mpm_new[i] = mpm[i];
            }
            // The merged cluster reuses the a_max object in place and shares its indices array
            // with the node just stored.
            mpm_new[a_max].indices = indices;
            mpm_new[a_max].cumulative_probabilities = null;
            
            // The last cluster moves into slot b_max, and its upper-triangle entries follow,
            // always read as [smaller][larger].
            if (b_max < mpm.length-1) {
                mpm_new[b_max] = mpm[mpm.length-1];
                for (i = 0; i < b_max; i++) {
                    UPGMAMICC[i][b_max] = UPGMAMICC[i][mpm.length-1];
                }
                for (j = b_max+1; j < mpm_new.length; j++) {
                    UPGMAMICC[b_max][j] = UPGMAMICC[j][mpm.length-1];
                }
            }
            
            // Row and column a_max are recomputed from scratch, since the average over variable
            // pairs is not kept incrementally.
            for (i = 0; i < a_max; i++) {
                UPGMAMICC[i][a_max] = computeUPGMAMICC(mpm_new[i],mpm_new[a_max]);
            }
            for (j = a_max+1; j < mpm_new.length; j++) {
                UPGMAMICC[a_max][j] = computeUPGMAMICC(mpm_new[a_max],mpm_new[j]);
            }
            
            mpm = mpm_new;

            if (mpm.length == 1) 
            	done = true;
        }
	}

	/**
	 * Average linkage on mutual information: the mean MI over all cross pairs, so {0,1} against
	 * {2} gives (MI[0][2]+MI[1][2])/2, while two singletons read MI directly.
	 */
	private double computeUPGMAMICC(zalrara.BinaryMarginalWithInstances x, zalrara.BinaryMarginalWithInstances y) {
		 if ((x.indices.length == 1) && (y.indices.length == 1)) return MI_matrix[x.indices[0]][y.indices[0]];

		 double result = 0.0;
	     double n = 0.0;
	     for (int i = 0; i < x.indices.length; i++) {
	         for (int j = 0; j < y.indices.length; j++) {
	             result = result + MI_matrix[x.indices[i]][y.indices[j]];
	             n++;
	         }
	     }
	     result = result / n;
	        
	     return result;
	}
	
	
    /**
     * Builds the same cumulative table as the count-argument overload, but over the first popSize
     * rows of selection; its local factor_size shadows the field and leaves it untouched.
     */
    private double[] estimateParametersForSingleBinaryMarginal(int [] indices,int [][]selection) 
    {
        int           i, j, index, power_of_two;
        
        int  selection_size = this.popSize;
        
        int factor_size= (int)Math.pow(2.0,indices.length);
        double[] result = new double[factor_size];
        
        for (i = 0; i < factor_size; i++) {
            result[i] = 0.0;
        }

        for (i = 0; i < selection_size; i++) {
            index = 0;
            power_of_two = 1;
            for (j = indices.length-1; j >= 0; j--) {
            	index+= (selection[i][indices[j]]==1?power_of_two:0);
            	power_of_two=power_of_two*2;
            }
            result[index]++;
        }


        for (i = 0; i < factor_size; i++) {
        	result[i] = result[i]/(double)selection_size;
        }
      

        for (i = 1; i < factor_size; i++) 
        result[i] = result[i] + result[i-1];
        result[factor_size-1]=1.0;

        return result;
    }
    public double math_log_two = Math.log(2.0);
    
    /**
     * Base-2 logarithm, so all entropies and mutual information are in bits.
     */
    public double log2(double x) {
        return Math.log(x)/math_log_two;
    }


}
