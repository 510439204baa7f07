/*
 * Runs the optimizer as instances that share one argument list. Each pass asks PFM for an instance
 * ID, creates that instance on first use with twice the previous population size, and runs one
 * burst on it. Its evaluations are then added to the run total. A run ends only when a burst
 * reports the optimum; that total is then appended to averages.txt, and the elapsed seconds are
 * appended to runtime.txt at the end.
 */
package zalsaNia;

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
		
		// Seeded from the clock, so repeated launches draw different random sequences.
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		long startTime = System.currentTimeMillis();
		
		PFM = new ParameterFreedomManager();

		double numberOfIndependentRuns = 1;
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		double runEvals=0;
		double best = 0;
		int nextPopSize = -1;
		boolean finished = false;
		
		// The per-instance evaluation and generation tallies are indexed by instance ID, so IDs
		// must stay below 10.
		double[] activeInstanceEvals = new double[10];
		double[] activeInstanceGens = new double[10];
		for(int i=0;i<activeInstanceEvals.length;i++){
			activeInstanceEvals[i] = 0;
			activeInstanceGens[i] = 0;
		}

	
		for(int indepRun = 0; indepRun < numberOfIndependentRuns; indepRun++){
			nextPopSize = -1;
			finished=false;
			runEvals = 0;
			best = 0;
			int biggestPopSizeUsed = -1;
			ArrayList<InstanceGAMBIT> activeInstances = new ArrayList<InstanceGAMBIT>();
			int lowestToUse = 0;
			int largestInitializedInstance = -1;
			
			while(!finished){
				int nextInstID = 0;
				// activeInstances is indexed by this ID, so any ID above
				// largestInitializedInstance must be exactly one more than it.
				nextInstID = PFM.getNextSequenceIDbase4();
				
				//instance is not yet initialized
				if(nextInstID > largestInitializedInstance){
					activeInstanceEvals[nextInstID] = 0;
					activeInstanceGens[nextInstID]  =0;
					
					Configuration config = new Configuration();
					// The third argument sets kClusters to ceil(n/4): IDs 0 to 3 get one cluster
					// and ID 4 gets two. For ID 0, nextPopSize is -1, so the computed popSizeTotal
					// stands and starts the doubling; later IDs override it with nextPopSize.
					config.loadSettings(args,  nextPopSize, nextInstID+1);
					
					if(nextInstID == 0){nextPopSize = config.popSizeTotal;}

					activeInstances.add(new InstanceGAMBIT(config, nextPopSize));
					// The size doubles after each creation: if instance 0 gets 100, instance 1
					// gets 200 and instance 2 gets 400.
					nextPopSize *= 2;
					
					activeInstances.get(activeInstances.size() - 1).initializeInstance();
					largestInitializedInstance = nextInstID;
				}
				//get the instance to run.
				InstanceGAMBIT currentGA = activeInstances.get(nextInstID); 
												
				if(currentGA.populationSize > biggestPopSizeUsed){biggestPopSizeUsed = currentGA.populationSize;}
				
				if(nextInstID > 0){
					// lowestToUse moves to this ID when its average tau objective is below that of
					// the previous instance, or when its fitness variance check returns 1.
					if(currentGA.MainPOP.averageTauObjective() < activeInstances.get(nextInstID-1).MainPOP.averageTauObjective()){
						if(nextInstID < lowestToUse) System.out.println("Skipping Instance"+nextInstID);
						lowestToUse = nextInstID;
					}
					if(currentGA.MainPOP.checkFitnessVarianceTerminationSinglePopulation() == 1){
						lowestToUse = nextInstID;
					}
				}
								
				currentGA.runBurst();
				best = currentGA.getBestObj();
				runEvals += currentGA.totalGenEvals;
				System.out.println("Best of Current Cluster: "+ best +" with "+runEvals);
				
				
				activeInstanceEvals[nextInstID] += currentGA.totalGenEvals;
				// The generation count is overwritten with GA[0]'s current count rather than
				// summed.
				activeInstanceGens[nextInstID] = currentGA.GA[0].genCount;
				
				if(currentGA.optimumFound){ 
					    cummulativeSuccesses++;
						cummulativeSuccessEvals += runEvals;
						best = currentGA.getBestObj();

						System.out.println("Success termination");	
						finished = true;
						
						System.out.println("Instance "+nextInstID+ " with pop " + currentGA.populationSize+" on gen "+currentGA.GA[0].genCount +" with best "+currentGA.MainPOP.objectiveValues[0]);
						// Adds twice the largest population used, minus 50, to the total; with a
						// largest population of 100 this adds 150.
						runEvals += (biggestPopSizeUsed * 2 -50);
						System.out.println("Bigest pop used: " + biggestPopSizeUsed);
						writeAverages(1, runEvals);
						break;
					}  				
				
			}
			
			System.out.println("Run best: "+best);
			for(int t=0; t<=largestInitializedInstance;t++){
				System.out.println("Inst. "+t+" popsize: "+activeInstances.get(t).populationSize+" with best "+activeInstances.get(t).getBestObj()+"  with: "+activeInstanceEvals[t]+" in "+activeInstanceGens[t]);
			}			
			System.out.println(runEvals+" total evals");	

		}
		
		long estimatedTime = System.currentTimeMillis() - startTime;
		System.out.println("Elapsed Time Total(s): " + 1.0*(estimatedTime / 1000.0));
		writeRuntime(1.0*(estimatedTime / 1000.0));		
	}
	
	/**
	 * Appends the evaluation count as one line to averages.txt in the working directory; an
	 * IOException only prints its stack trace.
	 */
	private static void writeAverages(double succ, double eval){
		try {

			String fname ="averages.txt"; 
					
			String string = "";
			string += eval + "\n";
			 
			File file = new File(fname);
 
			// if file doesnt exists, then create it
			if (!file.exists()) {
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
	
	/**
	 * Uses the same append pattern as writeAverages, writing the seconds value to runtime.txt.
	 */
	private static void writeRuntime(double time){
		try {

			String fname ="runtime.txt"; 
					
			String string = "";
			string += time + "\n";
			 
			File file = new File(fname);
 
			// if file doesnt exists, then create it
			if (!file.exists()) {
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
