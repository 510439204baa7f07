/*
 * Runs a single-objective-instance optimizer from command-line settings, with a shared elitist
 * archive. main seeds the shared random generator, creates the parameter manager and archive,
 * then, for each independent run, builds instance 0 once and calls runBurst on it repeatedly.
 * Before and after each burst it updates solution ranks and saves the population's objectives, and
 * after each burst it saves the archive. It adds evaluation counts across bursts and stops when
 * the instance reports an optimum. At that point it appends the run's total to data.txt.
 */
package BRISANIA;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DriverPopFreeGAMBIT
{
	ArrayList<InstanceGAMBIT> activeInstances;
    static ParameterFreedomManager PFM;
    /**
     * Shared archive: passed into each instance and saved after every burst.
     */
    static EllitistArchive EA;

        public static void main(String[] args) 
	{
		long timeStart=System.currentTimeMillis();
		// Seeded from the clock, so separate launches draw different random sequences.
		StaticFunctions.rand=new Random(System.currentTimeMillis());
		PFM=new ParameterFreedomManager();
		EA=new EllitistArchive();
		double numberOfIndependentRuns=1;
	        
	        double cummulativeSuccesses=0;
	        double cummulativeSuccessEvals=0;
                
	        double runEvals=0;
	        double best=0;
	        
            int nextPopSize=-1;
            boolean finished=false;
            
                
            // Per-instance totals indexed by instance id, with room for ids 0 to 9.
            double [] activeInstanceEvals=new double[10];
            double [] activeInstanceGens=new double[10];
            
            for(int i=0; i<activeInstanceEvals.length; i++)
            {
                activeInstanceEvals[i]=0;
                activeInstanceGens[i]=0;
            }
	        for(int indepRun=0;indepRun<numberOfIndependentRuns;indepRun++)
	        {

                nextPopSize =-1;
                finished=false;

                runEvals=0;
	        	best=0;

                int biggestPopSizeUsed=-1;
                
		        ArrayList<InstanceGAMBIT> activeInstances=new ArrayList<InstanceGAMBIT>();
                int lowestToUse=0;
                // Starts at -1 so the initialization block runs on the first pass of the loop.
                int largestInitializedInstance=-1;
                
                
                while(!finished)
                {
                                   // Reset to 0 on each pass, so only instance 0 is ever created
                                   // and every later pass reuses it.
                                   int nextInstID=0;
                    if(nextInstID>largestInitializedInstance)
                    {
                        activeInstanceEvals[nextInstID]=0;
                        activeInstanceGens[nextInstID]=0;
                            
                        Configuration config=new Configuration();
                        // On the first pass nextPopSize is -1, which loadSettings treats as no
                        // override, and the cluster count passed is nextInstID+1, which is 1.
                        config.loadSettings(args, nextPopSize, nextInstID+1);
                        System.out.println("conf pipsie "+config.popSizeTotal);
                        if(nextInstID==0)
                            nextPopSize =config.popSizeTotal;
                        // Reinitializes the archive for the variable counts and objective count
                        // read from the arguments.
                        EA.initialize(config.numCvars, config.numDvars, config.numberOfObjectives);
				        activeInstances.add(new InstanceGAMBIT(config, nextPopSize, EA));
				        // Doubles the size kept for a possible next instance, for example 400
				        // becomes 800.
				        nextPopSize*=2;
				        // Initializes the instance just appended, the last element of the list.
				        activeInstances.get(activeInstances.size()-1).initializeInstance();
                        
                        largestInitializedInstance=nextInstID;
                    }
                    
				{
					InstanceGAMBIT currentGA=activeInstances.get(nextInstID);
                    
					// Tracks the largest population seen; it feeds the initialization-cost term
					// added at success.
					if(currentGA.populationSize>biggestPopSizeUsed)
						biggestPopSizeUsed=currentGA.populationSize;
                    
                    
                    System.out.println("saving..");
                    // Ranks are refreshed before saving so the "pre" file reflects the population
                    // as it stands before the burst.
                    currentGA.MainPOP.updateSolutionRanks();
                    	// save objectives of current gen
                    currentGA.MainPOP.saveObjectivesFile(currentGA.GA[0].genCount,"pre");
                    System.out.println("saved bef gen "+activeInstanceGens[nextInstID]);
                    
                    
                    currentGA.runBurst();
				
					// totalGenEvals is added both to the run total and to this instance's own
					// total.
					runEvals+=currentGA.totalGenEvals;
                    activeInstanceEvals[nextInstID]+=currentGA.totalGenEvals;
                    activeInstanceGens[nextInstID]=currentGA.GA[0].genCount;
                    
                    
                    System.out.println("saving..");
                    currentGA.MainPOP.updateSolutionRanks();
                    	// save objectives of current gen
                    currentGA.MainPOP.saveObjectivesFile(currentGA.GA[0].genCount,"post");
                    System.out.println("saved after gen "+activeInstanceGens[nextInstID]);

                     EA.saveObjectivesFile();
                     // Saved twice: once plainly and once tagged with generation, run evaluations
                     // and start time.
                     EA.saveObjectivesFile(currentGA.GA[0].genCount, runEvals, timeStart);
                    System.out.println("EA size: "+EA.popSize);
                    
                    
                    
                    
                    // Ends the whole JVM with status 1 once this instance reaches generation 100,
                    // skipping the data.txt write.
                    if(activeInstanceGens[nextInstID]==100)
                        System.exit(1);
                    
                    if(currentGA.optimumFound)
				    {
				    	cummulativeSuccesses++;
                        cummulativeSuccessEvals+=runEvals;
				    	best=0;
                        
                        
                        System.out.println("Success termination");
			    		finished= true;
                        System.out.println("Instance "+nextInstID+" with pop "+currentGA.populationSize+" on gen "+currentGA.GA[0].genCount);
                        // Adds twice the biggest population minus 50 to the run total; for a
                        // population of 400 that adds 750.
                        runEvals+=biggestPopSizeUsed*2-50;
                         System.out.println("Bigest pop used: "+biggestPopSizeUsed + " initcosts"+(biggestPopSizeUsed*2-20));
                        // Only the evaluation total reaches the file; the first argument is not
                        // written.
                        writeAverages(1,runEvals);
			    		break;
				    }	
                    
			    }
                }

		        System.out.println("Run best: "+best);
		        
		        
		        for(int t=0;t<=largestInitializedInstance;t++)
		        {
		        }
		        
		        
		        System.out.println(runEvals+" total evals");
	        }
	}
        
        
	
	
	
	
    /**
     * Appends eval and a newline to data.txt in the working directory, creating the file if
     * missing; an IOException is printed, not rethrown.
     */
    private static void writeAverages( double succ, double eval)
    {
    	String fname="data.txt";
	    try
	    {
			String string = "";
	        string+=eval+"\n";
	        File file =new File(fname);
	            //if file does nt exists, then create it
	        if (!file.exists())
	        {
	        	file.createNewFile();
	        }
	        FileWriter fileWritter = new FileWriter(file.getName(),true);
	        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
	        bufferWritter.write(string);
	        bufferWritter.close();
	    } catch (IOException e) {
	        	e.printStackTrace();
        }
	
	}
}
