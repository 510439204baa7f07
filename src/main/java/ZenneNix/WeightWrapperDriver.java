package ZenneNix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 *
 *
 * Runs the weighted algorithm repeatedly with different weights in order to
 * obtain a diverse set of Pareto Optimal solutions.
 * 
 * while maxTotEvals not exceeded
 *   choose a weight (random, or halfway between the neighbours with the largest objective distance)
 *   feed algorithm with weight
 *   store the objectives of the run
 *   totEval += evaluations of the run
 * 
 */


public class WeightWrapperDriver {
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        //call program here to execute loop
        int maxEvalsPerWeight = 10000;
        String maxEvalPerWeightS = Integer.toString(maxEvalsPerWeight);
        // The budget is checked only between runs, so the last run can overshoot it. If every run
        // reports the full 10000 evaluations, this allows 100 runs.
        int maxTotEvals=1000000;
        double weight = 0.;
        int elements = 0;
        String weightS = Double.toString(weight);
        long startTime = System.currentTimeMillis();
        double totEval = 0.;
        // When true, the list is never filled and every run draws an independent weight in [0,1).
        // When false, each run bisects the widest objective gap between neighbouring results.
        boolean randomWeights=true;
        String ID="200";
        // Each entry is {weight, obj1, obj2, objective distance to the next entry}, kept in
        // ascending weight order because each new weight is inserted between the two neighbours it
        // bisects. -1 marks a distance not yet known.
        ArrayList<double[]> wUsed = new ArrayList<>(200);
        DriverPopFreeGAMBIT gambit = new DriverPopFreeGAMBIT();
        String[] initArgs = buildArgs(maxEvalPerWeightS,"0", ID);
        if(!randomWeights){
            gambit.mainSingle(initArgs); // initialization of the weight: run 0.0
            //mark the best solution
            double[] currItem = new double[4];
            currItem[0]=0.;
            currItem[1]=gambit.obj1ret;
            currItem[2]=gambit.obj2ret;
            currItem[3]=-1.; //the distance to the next item is filled in once the next item is known
            wUsed.add(0, currItem);
            elements++;
            long elapsedTime = System.currentTimeMillis()-startTime;
            saveData(gambit.obj1ret,gambit.obj2ret,0.,gambit.singleRunEval,elapsedTime,initArgs[1]);
            totEval+=gambit.singleRunEval; 
            startTime = System.currentTimeMillis();
       
            gambit = new DriverPopFreeGAMBIT();
            initArgs = buildArgs(maxEvalPerWeightS,"1", ID);
            gambit.mainSingle(initArgs); //initialization of the weight: run 1.0
            //mark the best solution
            currItem = new double[4];
            currItem[0]=1.;
            currItem[1]=gambit.obj1ret;
            currItem[2]=gambit.obj2ret;
            currItem[3]=-1.;
            wUsed.add(1, currItem);
            elements++;
            elapsedTime = System.currentTimeMillis()-startTime;
            saveData(gambit.obj1ret,gambit.obj2ret,1.,gambit.singleRunEval,elapsedTime,initArgs[1]);
            totEval+=gambit.singleRunEval; 
            //initalize the distances between runs with 0 and 1
            double d = calculateObjectiveDistance(wUsed,0,1); // distance between the two initial runs
            //store d in the first item
            double[] updateItem = new double[4];
            double[] oldItem=wUsed.get(0);
            updateItem[0] = oldItem[0];
            updateItem[1] = oldItem[1];
            updateItem[2] = oldItem[2];
            updateItem[3] = d;
            wUsed.set(0, updateItem);
            System.out.println("Initialization of Weight Elements");
            System.out.println(wUsed.get(0)[0]+" "+wUsed.get(0)[1]+" "+wUsed.get(0)[2]+" "+wUsed.get(0)[3]);
            System.out.println(wUsed.get(1)[0]+" "+wUsed.get(1)[1]+" "+wUsed.get(1)[2]+" "+wUsed.get(1)[3]);
        }//endif not random weight
        int weightLoop = 0;
        
        while(totEval<maxTotEvals){
            //call weight optimization 
            startTime = System.currentTimeMillis();
            int insertAfter = -1;        
            if(!randomWeights){
                //get the next weight from ArrayList
                insertAfter = findIndexOfLargestDistanceBetweenNeighbours(wUsed,elements);
                System.out.println(insertAfter+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                //compute unused weight
                weight = wUsed.get(insertAfter)[0] + ((wUsed.get(insertAfter+1)[0]-wUsed.get(insertAfter)[0])/2); //get the position after the current item and before the next
            }//end if not random weight
            else{
                Random r = new Random();
                weight = r.nextDouble();
            }
            weightS = Double.toString(weight);//save the current weight
            
            gambit = new DriverPopFreeGAMBIT();
            
            initArgs = buildArgs(maxEvalPerWeightS,weightS, ID);
            gambit.mainSingle(initArgs);
            System.out.println("---weight "+weightS+" finished--- with objs:"+gambit.obj1ret+" "+gambit.obj2ret);
            //mark the best solution in the place of the weight currently used and update the distances
            if(!randomWeights){
                // Runs after the weight run so the new entry can hold its objectives. It keeps the
                // list sorted by weight and refreshes both neighbouring gaps.
                insertNewAndUpdate(insertAfter,wUsed,gambit.obj1ret,gambit.obj2ret, weight); 
                elements++;
            }
            System.out.println("Weight Wrapper Finished");
            long elapsedTime = System.currentTimeMillis()-startTime;
            saveData(gambit.obj1ret,gambit.obj2ret,weight,gambit.singleRunEval,elapsedTime,initArgs[1]);
            totEval+=gambit.singleRunEval;
            weightLoop++;
        }//end while evaluations remaining 
        System.out.println("Weight Wrapper Finished");
        }//end main

    public static void printWeights(ArrayList<double[]> al, int e){
        System.out.println("FINAL WEIGHTS  ");
        for(int i=0; i<e; i++)
            System.out.print(al.get(i)[0]+" ");
        System.out.println();
    }
    
    /**
     * Precondition: insAfter+1 is a valid index. The new entry's gap is measured to the current
     * next entry before insertion shifts that entry to insAfter+2. The left neighbour's gap is
     * then replaced by its distance to the new point; entries are replaced, not mutated.
     */
    public static void insertNewAndUpdate(int insAfter, ArrayList<double[]> al, double obj1, double obj2, double newW){
        double[] newElement = new double [4];
        newElement[0] = newW;
        newElement[1] = obj1;
        newElement[2] = obj2;
        newElement[3] = calculateObjectiveDistanceFromPoints(obj1,obj2,al.get(insAfter+1)[1],al.get(insAfter+1)[2]);   
        //the value stored into a weight item is the distance between the optimum point of this run and the optimum point of the next run.
        
        //update distance of the current item
        double d = calculateObjectiveDistanceFromPoints(al.get(insAfter)[1],al.get(insAfter)[2],obj1,obj2);
        //store d in the current item
        double[] updateItem = new double[4];
        double[] oldItem=al.get(insAfter);
        updateItem[0] = oldItem[0];
        updateItem[1] = oldItem[1];
        updateItem[2] = oldItem[2];
        updateItem[3] = d;
        al.set(insAfter, updateItem); 
        
        //insert the new element in between the old ones
        al.add(insAfter+1, newElement);   
    }
    
    public static void printAllDataPoints(ArrayList<double[]> al, int lenght){
        System.out.println("------\n---------There has been points inserted: "+lenght+"");
        for (int i=0; i<lenght; i++){
            double[] curr = al.get(i);
            System.out.println("Weight:\t"+curr[0]+" Obj1\t"+curr[1]+" Obj2\t"+curr[2]+" DTN:\t"+curr[3]);
        }
    }
    
    
    /**
     * Position 1 carries the problem id, which saveData also uses as the output file suffix, and
     * position 12 carries the weight; the other positions are fixed.
     */
    public static String[] buildArgs(String maxE, String weight, String problem){
        String[] arg = new String[13];
        arg[0]="-o";

        arg[1]=problem;
        arg[2]="10";
        arg[3]="10";
        arg[4]="99999";
        arg[5]="1";
        arg[6]="1";
        arg[7]=maxE;
        arg[8]="0";
        arg[9]="0.35";
        arg[10]="0.9";
        arg[11]="0.2";
        arg[12]=weight;
        return arg;
    }
    
    /**
     * Appends one line "obj1 obj2 weight evaluations elapsedMillis" to WeightedMO_<id>.dat. I/O
     * errors are printed and the run continues.
     */
    private static void saveData(double o1, double o2,double w, double e, double r, String id){
        
        try {
            
            String fname="WeightedMO_"+id+".dat";
            String string = "";
                string+=o1+" "+o2+" "+w+" "+e+" "+r+"\n";
            File file =new File(fname);
           //if file doesnt exists, then create it
            if(!file.exists()){
                file.createNewFile();
            }
            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
        } 
        
        catch(IOException exc){
            exc.printStackTrace();
        }
        
    }
    
    /**
     * Euclidean distance in the objective plane between entries ind1 and ind2, using fields 1 and
     * 2; e.g. (1,1) and (4,5) give 5.
     */
    public static double calculateObjectiveDistance(ArrayList<double[]> al, int ind1, int ind2){
        double firstObj1 = al.get(ind1)[1];
        double firstObj2 = al.get(ind1)[2];
        double secondObj1 = al.get(ind2)[1];
        double secondObj2 = al.get(ind2)[2];
        double dist = Math.sqrt((secondObj1-firstObj1)*(secondObj1-firstObj1)+(secondObj2-firstObj2)*(secondObj2-firstObj2));
        return dist;
    }

    public static double calculateObjectiveDistanceFromPoints(double firstObj1, double firstObj2, double secondObj1, double secondObj2){
        double dist = Math.sqrt((secondObj1-firstObj1)*(secondObj1-firstObj1)+(secondObj2-firstObj2)*(secondObj2-firstObj2));
        return dist;
    }
    
    /**
     * Returns the index i in 0..elements-2 whose gap to entry i+1 is largest, the earliest on
     * ties. With exactly two entries the loop does not run and 0 is returned.
     */
    public static int findIndexOfLargestDistanceBetweenNeighbours(ArrayList<double[]> al, int elements){
        int maxDindex=0;
        double[] candidate0, candidate1;
        double maxDweight0, maxDweight1;
        //initialize with the first element
        candidate0=al.get(0);
        candidate1=al.get(1);
        maxDweight0=candidate0[0];
        maxDweight1=candidate1[0];
        double maxD=candidate0[3];
        //iterate and take the greatest distance
        for(int i=1; i<elements-1;i++){
            candidate0=al.get(i);
            if(candidate0[3]>maxD){
                candidate1=al.get(i+1);
                maxDweight0 = candidate0[0];
                maxDweight1 = candidate1[0];
                maxD = candidate0[3];
                maxDindex = i;
            }
            
        }
        System.out.println("Neighbour Weights with largest distance: "+maxDindex+" ("+maxDweight0+")("+maxDweight1+") ");       
        double newWeight = (maxDweight1-maxDweight0)/2;
        System.out.println("New weight "+newWeight+" after index "+maxDindex);
        return maxDindex;
    }    
}//end weightWrapperDriver
