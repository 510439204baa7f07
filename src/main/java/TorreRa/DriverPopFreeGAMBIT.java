/*
 * Runs a population-size-free scheme in which a ParameterFreedomManager chooses which instance
 * runs next. Each newly seen ID creates an InstanceGAMBIT with twice the population of the
 * previous one, and the chosen instance advances by one burst. Evaluations are summed across all
 * bursts, and the run stops only when the instance just run reports optimumFound. The evaluation
 * total and the elapsed seconds are then appended to averages.txt and runtime.txt.
 */
package TorreRa;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DriverPopFreeGAMBIT {

	ArrayList<InstanceGAMBIT> activeInstances;
	static ParameterFreedomManager PFM; 
	
	public static void main(String[] args) {
		
		// The shared generator in StaticFunctions is seeded from the clock, so repeated runs
		// differ.
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		long	startTime = System.currentTimeMillis();
		
		PFM = new ParameterFreedomManager();
		
		double numberOfIndependentRuns = 1;
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		double runEvals = 0;
		double best = 0;
		int nextPopSize = -1;
		boolean finished = false;
		
		// Per-instance totals are indexed by sequence ID, so IDs must stay below 10.
		double [] activeInstanceEvals = new double [10];
		double [] activeInstanceGens = new double [10];
		
		for (int i = 0; i < activeInstanceEvals.length; i++){
			activeInstanceEvals[i] = 0;
			activeInstanceGens[i] = 0;
			
		}
		
		for (int indepRun = 0; indepRun < numberOfIndependentRuns; indepRun++){
			
			nextPopSize = -1;
			finished = false;
			runEvals = 0;
			best = 0;
			int biggestPopSizeUsed = -1;	
			
			ArrayList<InstanceGAMBIT> activeInstances = new ArrayList<InstanceGAMBIT>();
			int lowestToUse = 0;
			int largestInitializedInstance = -1;
			
			while (!finished){
				
				// determine the next available instance to use
				int nextInstID = 0;
				nextInstID = PFM.getNextSequenceIDbase4();
				
				// A new instance is created only for an ID above every ID seen so far; the later
				// lookup by ID assumes IDs arrive as 0, 1, 2 and so on.
				if (nextInstID > largestInitializedInstance){
				
					activeInstanceEvals[nextInstID] = 0;
					activeInstanceGens[nextInstID] = 0;
					
					Configuration config = new Configuration();
					// The cluster count becomes ceil((ID+1)/4): IDs 0 to 3 get one cluster, 4 to 7
					// get two, and 8 and 9 get three. For ID 0 the size passed is -1, so the
					// automatic size is kept.
					config.loadSettings(args, nextPopSize, nextInstID + 1);
					
					if (nextInstID == 0){
						nextPopSize = config.popSizeTotal;
					}
					// this sequence ID is not in the list of active instances so it must be created
				
					activeInstances.add(new InstanceGAMBIT(config, nextPopSize));
					// Instance t thus gets the first size times 2^t, e.g. a first size of 63 gives
					// 126 and then 252.
					nextPopSize = (int) nextPopSize * 2;
					
					activeInstances.get(activeInstances.size() - 1).initializeInstance();
					largestInitializedInstance = nextInstID;
				}
				
				InstanceGAMBIT currentGA = activeInstances.get(nextInstID);
				
				if (currentGA.populationSize > biggestPopSizeUsed){
					biggestPopSizeUsed = currentGA.populationSize;
				}
				
				// From the second instance on, a lower average tau objective than the next smaller
				// instance, or a variance termination result of 1, sets lowestToUse to this ID.
				if (nextInstID > 0){
					if (currentGA.MainPOP.averageTauObjective() < activeInstances.get(nextInstID -1).MainPOP.averageTauObjective()){
						
						
						if (nextInstID < lowestToUse){
							System.out.println("Skipping Instance" + nextInstID);
						}
						lowestToUse = nextInstID;
					}
					
					if (currentGA.MainPOP.checkFitnessVarianceTerminationSinglePopulation() == 1){
						
						lowestToUse = nextInstID;
					}
					
				}
				
				// run one burst of the current instance
				currentGA.runBurst();
				 
				best = currentGA.getBestObj();
				runEvals = runEvals + currentGA.totalGenEvals;

				System.out.println("Best of Current Cluster: " + best + " with " + runEvals);
				
				activeInstanceEvals[nextInstID] = activeInstanceEvals[nextInstID] + currentGA.totalGenEvals;
				// Generations are overwritten with the latest count of GA[0], while evaluations
				// are summed.
				activeInstanceGens[nextInstID] = currentGA.GA[0].genCount;
				
				
				if (currentGA.optimumFound){
					
					cummulativeSuccesses++;
					cummulativeSuccessEvals = cummulativeSuccessEvals + runEvals;
					best = currentGA.getBestObj();
			
					finished = true; // break out of loop
					System.out.println("Success termination");
					System.out.println("Instance " + nextInstID + " with pop " + currentGA.populationSize  + " on gen " + currentGA.GA[0].genCount + " with best " + currentGA.MainPOP.objectiveValues[0]);
					
					// Before recording, twice the largest population used minus 50 is added, e.g.
					// 400 more for a largest population of 225.
					runEvals = runEvals + (biggestPopSizeUsed*2 - 50);
					System.out.println("Bigest pop used: " + biggestPopSizeUsed);
					writeAverages(1, runEvals);
					
					
				}
				
			}
			
			
			System.out.println("Run best: " + best);
			for (int t = 0; t <= largestInitializedInstance; t++){
				System.out.println("Inst. " + t + " popsize: " + activeInstances.get(t).populationSize + " with best " + activeInstances.get(t).getBestObj() + "  with: " + activeInstanceEvals[t] + " in " + activeInstanceGens[t]);
			}
			
			System.out.println(runEvals + " total evals");
		}

		
		
		long estimatedTime = System.currentTimeMillis() - startTime;
		System.out.println("Elapsed Time Total(s): " + (1.0*estimatedTime / 1000));  
			
		writeRuntime((1.0*estimatedTime)/1000);
		
		
	}
	
	/**
	 * Appends the evaluation count as one line to averages.txt, creating the file first if needed;
	 * an IOException is printed and the run goes on.
	 */
	private static void writeAverages (double succ, double eval){
		
		try{
			
			String fname = "averages.txt";
            String string = "";

            
			string = string +  eval + "\n";
					

			// Write new string to the file and close it
			File file = new File(fname);

				if (!file.exists()) {
					file.createNewFile();
				}

				FileWriter fileWritter = new FileWriter(file.getName(), true);
				BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
				bufferWritter.write(string);
				bufferWritter.close();
		}
		catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	
	/**
	 * Appends the elapsed seconds as one line to runtime.txt in the same way.
	 */
	private static void writeRuntime (double time){
		
		try{
			
			String fname = "runtime.txt";
          String string = "";

          
			string = string +  time + "\n";
					

			// Write new string to the file and close it
			File file = new File(fname);

				if (!file.exists()) {
					file.createNewFile();
				}

				FileWriter fileWritter = new FileWriter(file.getName(), true);
				BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
				bufferWritter.write(string);
				bufferWritter.close();
		}
		catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	
	
	
	
}
