package dradeNia;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The population is represented by a matrix of all samples, and a array with all values of the objectivefunction.
 *
 */
public class Population {

    /**
     * Number of rows that the loops use. The arrays are sized once in the constructor, and this
     * value is only reassigned by loadInPopulation.
     */
    public int popSize;

    // matrix with the continuous parts of the samples
    public double popC[][];
    // matrix with the discrete parts of the samples
    public int popD[][];

    // objective function values
    public double[] objectiveValues;
    // constraintValues
    public double[] constraintValues;

    // number of discrete variables
    public int dVars;
    // number of continuous variables
    public int cVars;

    public int[] popRanks;

    /**
     * Every array gets exactly popSize_new rows. loadInPopulation copies into these rows, so they
     * must already be large enough.
     */
    public Population(int popSize_new, int cVars_new, int dVars_new) {

        this.popSize = popSize_new;

        this.popC = new double[this.popSize][cVars_new];
        this.popD = new int[this.popSize][dVars_new];
        this.objectiveValues = new double[this.popSize];
        this.constraintValues = new double[this.popSize];

        this.popRanks = new int[this.popSize];

        // copy relevant information
        this.dVars = dVars_new;
        this.cVars = cVars_new;
    }

    /**
     * find best sample in the population based on the objective value
     *
     * @return index of the sample with the lowest objective value
     */
    public int getBestObjectiveSolution() {
        // Needs at least one sample, because index 0 is read without a check. Lower is better. The
        // strict ">" keeps the earliest index when values tie.
        int bestIndex = 0;
        double bestObj = this.objectiveValues[0];
        for (int i = 1; i < this.popSize; i++) {
            if (bestObj > this.objectiveValues[i]) {
                bestIndex = i;
                bestObj = this.objectiveValues[i];
            }
        }
        return bestIndex;
    }
    
    /**
     * Not implemented.
     * 
     * @return always -1
     */
    public int getBestMostFeasableSolution() {
        return -1;
    }
    

    /**
     * Sort the population, best individual first
     *
     * @return sorted indices
     */
    public int[] sortPopulatinByFitnessValueIndex() {

        // The values are boxed as Double so a Comparator can be used. Arrays.sort on objects is
        // stable, so equal values keep ascending index order. Double.compareTo puts NaN after
        // every number and -0.0 before 0.0.
        int[] sorted = new int[this.popSize];

        int length;
        length = objectiveValues.length;
        // pairs of (value, index) so the index travels with its value while sorting
        Double[][] tosort = new Double[length][2];
        for (int i = 0; i < objectiveValues.length; i++) {
            tosort[i][0] = objectiveValues[i]; // the value
            tosort[i][1] = Double.valueOf(i); // the index
        }


        // ascending by value
        Arrays.sort(tosort, new Comparator<Double[]>() {
            @Override
            public int compare(Double[] entry1, Double[] entry2) {

                final Double d1 = entry1[0];
                final Double d2 = entry2[0];
                return d1.compareTo(d2);
            }
        });

        for (int i = 0; i < this.popSize; i++) {
            // Position 0 holds the index of the lowest objective value.
            sorted[i] = tosort[i][1].intValue();
        }

        return sorted;
    }    
    
    /***
     * Get ranks for the population based on the objective function values
     * Note that if 2 values are the same, they are given the same rank
     * @return the ranks for the population
     */
    public int[] getRankByFitnessValueIndex () {
        int[] sorted = new int[this.popSize];
        int[] ranks = new int[this.popSize];
        
        sorted = sortPopulatinByFitnessValueIndex();
        
        // give ranks, if 2 values are the same, the rank stays the same
        int rank = 0;
        // Ranks are dense and start at 0. For values {3, 1, 1, 7} the sorted indices are {1, 2, 0,
        // 3}, giving ranks {1, 0, 0, 2}. At least one sample is needed. Because "!=" is used, each
        // NaN gets its own rank, while 0.0 and -0.0 share one.
        ranks[sorted[0]] = rank;
        for(int i=1;i<this.popSize;i++) {
            if (this.objectiveValues[sorted[i]] != this.objectiveValues[sorted[i-1]]) {
                // if new value, update rank
                rank++;
            }
            ranks[sorted[i]] = rank;
        }
    
        return ranks;
    }    
    
    /**
     * Load pop in an already created object. The size has to be the same!
     * @param pop 
     */
    public void loadInPopulation(Population pop) {
        // Rows are copied element by element, so this object keeps its own arrays and shares none
        // with pop. The arrays here must have at least pop.popSize rows and pop.cVars / pop.dVars
        // columns.
        this.popSize = pop.popSize;
        this.dVars = pop.dVars;
        this.cVars = pop.cVars;        
        
        for (int i = 0; i < pop.popSize; i++) {
            for(int j=0;j<this.cVars;j++) {
                this.popC[i][j] = pop.popC[i][j];
            }
            for(int j=0;j<this.dVars;j++) {
                this.popD[i][j] = pop.popD[i][j];
            }
            
            this.objectiveValues[i] = pop.objectiveValues[i];
            this.constraintValues[i] = pop.constraintValues[i];
            
            this.popRanks[i] = pop.popRanks[i];
        }
    }
    
    /**
     * 
     * @return true if the discrete part of the populatin has converged
     */
    public boolean hasDiscretePopConverged() {
        int valueToMatch;
        // The first popSize rows are compared over every column of popD. With no discrete
        // variables, or with a single row, the result is true. At least one row is needed.
        for (int d = 0; d < this.popD[0].length; d++) {
            valueToMatch = this.popD[0][d];
            for (int s = 1; s < this.popSize; s++) {
                if (valueToMatch != this.popD[s][d]) {
                    return false;
                }
            }
        }
        return true;
    }

    public void printPop() {
        System.out.println();
        for (int i = 0; i < this.popSize; i++) {
            System.out.print("SOL " + i + ": Obj: " + this.objectiveValues[i] + "\td: ");
            for (int d = 0; d < this.dVars; d++) {
                // Discrete values are printed with no separator between them.
                System.out.print(this.popD[i][d]);
            }
            System.out.print(" c: ");
            for (int c = 0; c < this.cVars; c++) {
                System.out.print(this.popC[i][c] + " ");
            }
            System.out.println();
        }
    }
}
