/*
 * Keeps a fixed-size set of candidate solutions: row i of popC and popD holds one solution, and
 * the same index i selects its objective, constraint value and rank in the parallel arrays. The
 * lowest objective counts as best. Ranking is built on the index sort. loadInPopulation copies
 * another population into arrays this object already owns.
 */
package jalneLio;

import java.util.Arrays;
import java.util.Comparator;

/**
 *
 * Class to keep track of a population with a continuous part, a discrete part or both
 *
 */
public class Population {
    
    //Population size
    public int popSize;
    //Continuous part
    public double[][] popC;
    
    //Discrete part
    public int[][] popD;
    
    
    //THe objective and constraint values coupled with the popC and popD
    public double[] objectiveValues;
    public double[] constraintValues;
    public int[] popRanks;
    public int dVars;
    public int cVars;
    public Population(int thePopSize, int theCvars, int theDvars){
        popSize = thePopSize;
        popC = new double[popSize][theCvars];
        popD = new int[popSize][theDvars];
        objectiveValues = new double[popSize];
        constraintValues = new double[popSize];
        popRanks = new int[popSize];
        dVars = theDvars;
        cVars = theCvars;
    }
    
    /**
     * A linear scan for the minimum objective. The test is strict, so on a tie the earliest index
     * stays: objectives [2, 1, 1] give 1. Needs popSize of at least 1.
     */
    public int getBestObjectiveSolution(){
        int bestIndex = 0;
        double bestObj = objectiveValues[0];
        
        for(int i=1;i<popSize;i++){
            if(bestObj>objectiveValues[i]){
                bestIndex = i;
                bestObj = objectiveValues[i];
            }
        }
        
        return bestIndex;
    }
    
    public int getBestMostFeasableSolution(){
           
        return -1;
    }
    
    /**
     * Returns solution indices in ascending objective order, so [3, 1, 2] gives [1, 2, 0]. Each
     * index rides beside its value as a Double so it survives the sort. Arrays.sort on objects is
     * stable, so equal objectives keep their original index order.
     */
    public int[] sortPopulatinByFitnessValueIndex(){
        int[] sorted = new int[popSize];
        Double[][] tosort = new Double[popSize][2];
        for(int i=0;i<popSize;i++){
            tosort[i][0] = objectiveValues[i];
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
        
        for(int i=0;i<popSize;i++){
            sorted[i]=tosort[i][1].intValue();
        }
       
        return sorted;
    }
    
    /**
     * Dense ranking: equal objectives share a rank, and the next distinct value gets that rank
     * plus one. For [3, 1, 3, 2] the sort gives [1, 3, 0, 2] and the ranks are [2, 0, 2, 1].
     */
    public int[] getRankByFitnessValueIndex(){
        int[] sorted = new int[popSize];
        int[] ranks = new int[popSize];
        sorted = sortPopulatinByFitnessValueIndex();
        int rank = 0;
        ranks[sorted[0]]=rank;
        for(int i=1;i<popSize;i++){
            if(objectiveValues[sorted[i]]!=objectiveValues[sorted[i-1]]){
                rank++;
            }
            ranks[sorted[i]] = rank;
        }
        return ranks;
    }
    /**
     * Writes into this object's existing arrays, so they must have at least pop.popSize rows and
     * at least as many columns as pop. popSize, cVars and dVars are overwritten first and then
     * bound the loops.
     */
    public void loadInPopulation(Population pop){
        popSize = pop.popSize;
        dVars = pop.dVars;
        cVars = pop.cVars;
        for(int i=0; i<pop.popSize;i++){ 
            for(int j=0;j<cVars;j++){
                popC[i][j] = pop.popC[i][j];
            }
            for(int j=0;j<dVars;j++){
                popD[i][j] = pop.popD[i][j];
            }
            objectiveValues[i] = pop.objectiveValues[i];
            constraintValues[i] = pop.constraintValues[i];
            popRanks[i] = pop.popRanks[i];
        }
    }
    
    public boolean hasDiscretePopConverged(){
        // Scans the first popSize rows. Returns true when there are no discrete variables. An
        // empty popD throws here.
        for(int d=0;d<popD[0].length;d++){
            int valueToMatch = popD[0][d];
            for(int s=1;s<popSize;s++){
                if(valueToMatch!=popD[s][d]){
                    return false;
                }
            }
        }
        return true;
    }
    
    public void printPop(){
        System.out.println();
        for(int i=0; i<popSize;i++){
            System.out.print("SOL "+i+": Obj: "+objectiveValues[i]+"\td: ");  
            // Discrete values print back to back with no separator.
            for(int d=0;d<dVars; d++){
                    System.out.print(popD[i][d]);
            }
            System.out.print(" c: ");
            for(int c=0;c<cVars; c++){
                    System.out.print(popC[i][c] + " ");
            }
            System.out.println();
        }
    }
}
