/*
 * Runs one parameter-free optimisation, creating InstanceGAMBIT instances on demand with doubling
 * population sizes and growing cluster counts, and running them in short bursts in the order
 * chosen by ParameterFreedomManager. It stops when the instance just run finds the optimum or the
 * summed evaluations pass the limit. The best solution across all instances is then re-scored on
 * two component problems. Runtime, the two scaled objectives and the evaluation count are appended
 * to text files in the working directory. The scaled objectives and total evaluations stay in
 * static fields so a caller can read them after mainSingle returns.
 */
package ZenneNix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import problems.AbstractProblem;
import problems.ProblemFactory;

/**
 * Main program class for the parameter freed version running only single iteration
 *
 */

public class DriverPopFreeGAMBIT {
	
	 
	 //instances for current runs
	 ArrayList<InstanceGAMBIT> activeInstances;
	 
	 //parameter freedom managers
	 static ParameterFreedomManager PFM;
	 
	/**
	 * Scaled objective values of the final best solution, reset at the start of mainSingle and set
	 * by saveMO.
	 */
	static double obj1ret;
	static double obj2ret;
	
	
	/**
	 * Total evaluations counted by the last call to mainSingle, including the charge added on
	 * termination.
	 */
	static double singleRunEval;

	
	/**
	 * The arguments are parsed again by Configuration.loadSettings for every new instance, so they
	 * must hold the flags and the twelve numeric parameters it reads.
	 */
	public static void mainSingle(String args[]){
		
		obj1ret = 0.0;
		obj2ret = 0.0;
	
		//takes an array of strings as command line arguments
		
		long startTime = System.currentTimeMillis();

		
		// The shared random generator is reseeded from the clock on every call, so separate runs
		// follow different random sequences.
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		PFM = new ParameterFreedomManager();
		
		double numberOfIndependentRuns = 1; //must be integer for calulations to be correct
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		double runEvals = 0;
		double best = 0;
		int nextPopSize = -1;
		//initiate a new set of instances
		boolean finished = false;
		// One slot per instance ID, so the IDs returned by the manager must stay below 10.
		double activeInstanceEvals[] = new double[10];
		double activeInstanceGens[] = new double[10];
		for(int i = 0; i < activeInstanceEvals.length;i++){
			activeInstanceEvals[i] = 0;
			activeInstanceGens[i] = 0;
		}			
		
		for(int indepRun = 0; indepRun < numberOfIndependentRuns; indepRun++){
			nextPopSize = -1;
			finished = false;
			runEvals = 0;
			best = 0;
			
			int biggestPopSizeUsed = -1;
			
			ArrayList<InstanceGAMBIT> activeInstances = new ArrayList<InstanceGAMBIT>();
			Configuration config = new Configuration();
			
			int lowestToUse = 0; //lowest instance with non-decreasing BestObj
			int largestInitializedInstance = -1; //highest instance with trees initialized
			
			while(!(finished)){
			
				int nextInstID = 0;
				// The manager picks which instance runs next; an ID above
				// largestInitializedInstance means a new instance must be built first.
				nextInstID = PFM.getNextSequenceIDbase4();
				
				if(nextInstID > largestInitializedInstance){
					
					//start a new instance
					
					activeInstanceEvals[nextInstID] = 0;
					activeInstanceGens[nextInstID] = 0;
					config = new Configuration();
					// The cluster overwrite is ID+1, so instance 0 gets one cluster and instance 1
					// two; for instance 0 nextPopSize is still -1, so loadSettings keeps its own
					// population size.
					config.loadSettings(args, nextPopSize, nextInstID + 1);
					
					System.out.println("conf pipsie " + config.popSizeTotal);
					
					// Instance 0 fixes the base size; with a base of 100, instances 0, 1 and 2 get
					// 100, 200 and 400 through the doubling below.
					if(nextInstID == 0)
						nextPopSize = config.popSizeTotal;
					
					activeInstances.add(new InstanceGAMBIT(config,nextPopSize));
					
					//the next instance uses twice the population size
					nextPopSize *= 2;
					
					activeInstances.get(activeInstances.size() - 1).initializeInstance();
					largestInitializedInstance = nextInstID;
					
				}//end if
				
				
				// Indexing the list by ID relies on new IDs arriving in order 0, 1, 2, ..., so
				// that list position matches the instance ID.
				InstanceGAMBIT currentGA = activeInstances.get(nextInstID);
				if(currentGA.populationSize > biggestPopSizeUsed)
					biggestPopSizeUsed = currentGA.populationSize;
				
				if(nextInstID > 0 && (currentGA.MainPOP.averageTauObjective() < activeInstances.get(nextInstID - 1).MainPOP.averageTauObjective()))
					lowestToUse = nextInstID;
					
				//run a single burst
				
				currentGA.runBurst();
				// totalGenEvals is added after every burst, so runEvals sums the cost over all
				// instances and bursts.
				runEvals += currentGA.totalGenEvals;
				activeInstanceEvals[nextInstID] += currentGA.totalGenEvals;
				activeInstanceGens[nextInstID] = currentGA.GA[0].genCount;
				
				// The limit comes from the most recent config, but every config reads it from the
				// same argument, so it does not change between instances.
				if(currentGA.optimumFound || runEvals > config.maximumEvalsLimit){	
					cummulativeSuccesses++;
					cummulativeSuccessEvals += runEvals;
					best = currentGA.getBestObj();
					
					
					//determine the currently best solution found by all instances
					
					System.out.println(activeInstances.size() + "  instances");
					int toSearch = activeInstances.size();
					int bestIn = 0;
					// Lower objective is better; the strict comparison keeps the lowest-numbered
					// instance when values tie.
					double bestObj = activeInstances.get(0).getBestObj();
					double currObj = activeInstances.get(0).getBestObj();
					for(int i = 0; i < toSearch; i++){
						currObj = activeInstances.get(i).getBestObj();
						if(currObj < bestObj){
							bestIn =  i;
							bestObj = currObj;
						}
					}
					System.out.println("best obj of " + bestObj  + " is in inst " + bestIn);
					int bestIndex = activeInstances.get(bestIn).getBestObjIndex();
					// The winning instance's best row selects its continuous and discrete vectors,
					// which saveMO evaluates again.
					double bestC[] = activeInstances.get(bestIn).MainPOP.popC[bestIndex];
					int bestD[] = activeInstances.get(bestIn).MainPOP.popD[bestIndex];
					
					
					long stopTime = System.currentTimeMillis();
				    long duration = stopTime - startTime;
					saveRuntime(duration);
					
					saveMO(bestC,bestD,config.problemIndex);
					
					
					System.out.println("Success termination");
					finished = true;
					System.out.println("Instance " + nextInstID + " with pop " + currentGA.populationSize + " on gen " + currentGA.GA[0].genCount + " with best " + currentGA.MainPOP.objectiveValues[0]);
				
					runEvals += biggestPopSizeUsed*2 - 50; 
					System.out.println("Bigest pop used: " + biggestPopSizeUsed + " initcosts" + (biggestPopSizeUsed*2-20));
					
					//output average statistics for this terminating instance
					writeAverages(1, runEvals);
					
				}//end if
			}//end while(!(finished))
			
			

			System.out.println("Run best: " + best);
			
			for(int t = 0; t <= largestInitializedInstance; t++){
				System.out.println("Inst. " + t + " popsize: " + activeInstances.get(t).populationSize + " with best " + activeInstances.get(t).getBestObj() + "  with: " + activeInstanceEvals[t] + " in " + activeInstanceGens[t]);
			}
			
			System.out.println(runEvals + " total evals");
			
		}//end for(indepRun)
		
		singleRunEval = runEvals;
	}//end mainSingle(String args[])
	
	
	
	
    /**
     * Appends the wall-clock duration in milliseconds as one line; the file is created if absent
     * and opened in append mode, so repeated runs accumulate lines.
     */
    private static void saveRuntime(long duration) {
        try {  

            String fname = "WeightedMO_Runtime.dat";
            String string="";
            
            string = string + duration + "\n";
            
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
            } catch(IOException e){
                e.printStackTrace();
            }
	}




	//save the objective function values of both objectives
    private static void saveMO(double[] bestC, int[] bestD, int problemIndex) {
    	
    	//get problems
    	int prob1 = -1;
    	int prob2 = -1;
    	
    	// Each supported weighted problem index maps to a pair of component problems that are
    	// evaluated separately.
    	if(problemIndex == 200){
    		prob1 = 22;
    		prob2 = 101;
    	}
    	else if(problemIndex == 201){
    		prob1 = 22;
    		prob2 = 102;
    	}
    	else if(problemIndex == 202){
    		prob1 = 25;
    		prob2 = 102;
    	}
    	
    	//instantiate problems easily
    	AbstractProblem p1 = ProblemFactory.createProblem(prob1, bestC.length, bestD.length);
    	AbstractProblem p2 = ProblemFactory.createProblem(prob2, bestC.length, bestD.length);
    	
		// Each raw objective is divided by a problem-specific scaling factor before it is printed,
		// stored and saved.
		double obj1 = p1.evaluateObjectiveFunction(bestC, bestD, 0) / StaticFunctions.MO_ObjectiveScalingFactor(prob1, bestC.length, bestD.length);
		double obj2 = p2.evaluateObjectiveFunction(bestC, bestD, 0) / StaticFunctions.MO_ObjectiveScalingFactor(prob2, bestC.length, bestD.length);
	
		
		System.out.println("Indiv. obj MO " + obj1 + "  " + obj2);
		
		obj1ret = obj1;
		obj2ret = obj2;
		
		try {  

            String fname = "WeightedMO.dat";
            String string="";
            
            // One line per run holding both scaled objectives separated by a space.
            string = string + obj1 + " " + obj2 + "\n";
            
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
            } catch(IOException e){
                e.printStackTrace();
            }
		
	}




	/**
	 * Appends the run's total evaluation count as one line to data.txt, creating the file if
	 * needed.
	 */
	private static void writeAverages(double succ, double eval) {
        try {  

            String fname = "data.txt";
            String string="";
            
            string = string + eval + "\n";
            
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
            } catch(IOException e){
                e.printStackTrace();
            }
	}//end writeAverages()
	
	
	
	

}//end class DriverPopFreeGAMBIT
