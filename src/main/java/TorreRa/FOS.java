/*
 * Sorts each subset of variable indices into discrete, continuous or mixed: an index below the
 * continuous-variable count is continuous, any other is discrete. Subsets that mix both get dense
 * IDs for later lookup. The constructor fixes the counts, and loadFOS must run before printFOS
 * because it fills the arrays.
 */
package TorreRa;

import java.util.HashMap;

public class FOS {
   final static int DISCRETE_SUBSET = 0;
   final static int CONTINOUS_SUBSET = 1;
   final static int MIXED_SUBSET = 2;
   int numberOfSubsets;
   int[][] allSubsets;
   int[] subsetType;
   int problemDvars;
   int problemCvars;

   int mixedMasks;
   int[] mixedSubsetID;
   /**
    * Maps a subset's position to its mixed ID, the inverse of mixedSubsetID; types [D, M, C, M]
    * give mixedSubsetID {1, 3} and map {1→0, 3→1}.
    */
   HashMap<Integer, Integer> mixedMap = new HashMap<Integer, Integer>(); 

   
   public FOS( int cvars, int dvars ){
      this.problemDvars = dvars;
      this.problemCvars = cvars;
      this.mixedMasks = 0;
   }

   public void loadFOS( int[][] subsets ){
      this.numberOfSubsets = subsets.length;
      this.allSubsets = new int[this.numberOfSubsets][];
      this.subsetType = new int[this.numberOfSubsets];

      for(int i = 0; i < this.numberOfSubsets; i++){
            boolean hasD = false;
            boolean hasC = false;
            // Copies element by element, so later edits to the caller's rows do not reach
            // allSubsets.
            allSubsets[i] = new int[subsets[i].length];
            // indices below problemCvars are continuous variables, the rest discrete
            for( int j = 0; j < subsets[i].length; j++){
               allSubsets[i][j] = subsets[i][j];
               if( subsets[i][j] < problemCvars ) {
                  hasC = true;
               }
               if( subsets[i][j] >= problemCvars ) {
                  hasD = true;
               }
            }
            if( (hasD == true)&&(hasC == true) ){
               subsetType[i] = MIXED_SUBSET;
               this.mixedMasks++;
            } else if( hasD == true){
               subsetType[i] = DISCRETE_SUBSET;
            } else if( hasC == true ){
               subsetType[i] = CONTINOUS_SUBSET;
            } else {
               // Only an empty subset gets here, since it sets neither flag, and it ends the
               // program.
               System.out.println("Problem appears to have no D nor C variables. Halting.");
               System.exit(1);
            }
      }

      int ID = 0;
      // Sized by the first pass's count, so IDs follow subset order.
      mixedSubsetID = new int[this.mixedMasks];
      for( int subset = 0; subset < this.numberOfSubsets; subset++){
         if( (subsetType[subset] == MIXED_SUBSET) ){
            mixedSubsetID[ID] = subset;
            mixedMap.put(subset, ID);
            ID++;
         }
      }
   }

   public int countMixedMasks(){
      return this.mixedMasks;
   }

   public void printFOS( ){
      for(int i = 0; i < this.numberOfSubsets; i++){
         // Type prints the numeric constant: 0 discrete, 1 continuous, 2 mixed.
         System.out.println("Sub: " + i + " Type: " + subsetType[i] + " Content: ");
         for( int j = 0; j < allSubsets[i].length; j++){
            System.out.print(" " + allSubsets[i][j]);
         }
         System.out.println();
      }
   }

}
