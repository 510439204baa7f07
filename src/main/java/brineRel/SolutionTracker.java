/*
 * Writes one line per population member to a named file, overwriting it on each call. Each line
 * gives the sum of the member's first dVars discrete values, then its objective value, then its
 * constraint value, separated by spaces. I/O errors are printed rather than thrown.
 */
package brineRel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SolutionTracker {
    public static void saveLogBranchyParamFreeBest(String instanceID, int clusterID, double bestObj, int generation) {
    }
    public static void saveBrachyClusterSelection(Population pop, int generation, String filename) {
        try {
            String fname =  filename;
            File file = new File(fname);
            String string = "";
            for(int i=0;i<pop.popSize;i++){
                int cathetersUsed = 0;
                double obj = pop.objectiveValues[i];
                double con = pop.constraintValues[i];
                // Sums the member's discrete row, so the row {1,0,1} starts the line with 2.
                for(int cat=0;cat<pop.dVars;cat++)
                    cathetersUsed+=pop.popD[i][cat];
                string = string + cathetersUsed+" "+obj+" "+con+"\n";
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // The append flag is false, which truncates existing content, so only the latest
            // call's output remains.
            FileWriter fileWritter = new FileWriter(file, false);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            try {
                bufferWritter.write(string);
            } finally {
                bufferWritter.close();
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }

}
