/*
 * Runs the brachytherapy optimizer end to end. main reads the patient file into a problem, sizes a
 * Configuration from the variable counts and picks a random set of dose points. It then repeatedly
 * runs bursts of one GAMBIT instance until that instance reports an optimum or the evaluation
 * count passes the limit. After each burst it appends the running evaluation total and the best
 * objective to brachyEvals.txt. At the end it reports the lowest best objective across instances
 * and appends the wall-clock time to WeightedMO_Runtime.dat. Each file writer appends, so results
 * from earlier runs are kept.
 */
package brineRel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import problems.AbstractProblem;
import problems.BrackWithDiscreteProblem;
import problems.ProblemFactory;

public class DriverPopFreeGAMBIT {

	ArrayList<InstanceGAMBIT> activeInstances;
	
	static ParameterFreedomManager PFM;
	public static void main(String[] args) throws IOException {
		StaticFunctions.rand = new Random(System.currentTimeMillis());
		
		BrackWithDiscreteProblem bp = new BrackWithDiscreteProblem (231,0, 0);
		
		long startTime = System.currentTimeMillis();
		
		PFM = new ParameterFreedomManager();
		
		double numberOfIndependentRuns = 1;
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		
		double runEvals = 0;
		double best = 0;
		
		int nextPopSize = -1;
		boolean finished = false;
		
		//build profiling info
		double[] activeInstanceEvals = new double[10];
		// Together with the array above, holds per-instance generation and evaluation tallies
		// indexed by instance ID, with room for ten IDs.
		double[] activeInstanceGens = new double[10];
		for (int i = 0; i < activeInstanceEvals.length; i++) {
			activeInstanceEvals[i] = 0;
			activeInstanceGens[i] = 0;
		}
		
		// With one run configured, this body executes once; its counters are reset at the top of
		// each run.
		for (int indepRun = 0; indepRun < numberOfIndependentRuns; indepRun++) {
		nextPopSize = -1;
		finished = false;
				
		runEvals = 0;
		best = 0;
		int biggestPopSizeUsed = -1;
		
		ArrayList<InstanceGAMBIT> activeInstances = new ArrayList<InstanceGAMBIT>();
		Configuration config = new Configuration();
		// the first argument, when given, names the patient file
		if (args.length > 0)
			config.patient_file = args[0];
		
		System.out.println("TOTAL POINTS TO CALC FROM0: "+config.set_of_dose_calc_points_size);
		
		// Expanding or loading new sets starts from a small 5*5*5 = 125 point sample instead of
		// the default 4000.
		if ( ( config.expand_random_set_of_dose_calc_points == 1 ) || ( config.load_new_random_set_of_dose_calc_points == 1 ) )
			config.set_of_dose_calc_points_size = 5*5*5;
		
		System.out.println("TOTAL POINTS TO CALC FROM1: "+config.set_of_dose_calc_points_size);
        
		// The first two entries of the result become the continuous and discrete variable counts.
		int[] numParam = bp.readReferenceFileForBrachytherapyLinearVolumeBasedInversePlanning ( config.patient_file, null );
		
		config.numCvars = numParam[0];
		config.numDvars = numParam[1];
		
		System.out.println( "Pared Params to GAMBIT c / d: "+config.numCvars + " / " + config.numDvars );
		
		// With default settings only the fixed-set flag is 1, so one random set of 4000 points is
		// loaded.
		if ( config.expand_random_set_of_dose_calc_points == 1 )
			bp.expandRandomSetOfDoseCalculationPoints ( config.set_of_dose_calc_points_size );
		else {
			if ( ( config.load_new_random_set_of_dose_calc_points == 1 ) || ( config.fix_random_set_of_dose_calc_points == 1 ) )
				bp.loadRandomSetOfDoseCalculationPoints ( config.set_of_dose_calc_points_size );
		}
		
		
		int lowestToUse = 0;
		int largestInitializedInstance = -1;
		
		System.out.println("Staring main loop");
		
		while(!finished)
		{
			// Reset to 0 on every pass, so only the first pass creates an instance and every later
			// pass resumes instance 0.
			int nextInstID = 0;
			
			if (nextInstID>largestInitializedInstance)
			{
				activeInstanceEvals[nextInstID] = 0;
				activeInstanceGens[nextInstID] = 0;
				
				config.numCvars = numParam[0];
				config.numDvars = numParam[1];
				// loadSettings expects the variable counts as its two numeric arguments, so they
				// are passed back as strings with no flags.
				String[] args1 = new String[2];
				args1[0] = Integer.toString(numParam[0]);
				args1[1] = Integer.toString(numParam[1]);
				
				// nextPopSize is -1 here, so no population overwrite applies, and nextInstID+5 = 5
				// sets the cluster count.
				config.loadSettings(args1,nextPopSize, nextInstID+5);
				
				System.out.println("conf pipsie "+config.popSizeTotal);
				
				// The first instance takes the size computed by loadSettings, 800 with the
				// defaults; the doubled value is kept for any later instance.
				if(nextInstID==0)
					nextPopSize = config.popSizeTotal;
				
				activeInstances.add(new InstanceGAMBIT(config,nextPopSize,(bp)));
				nextPopSize = nextPopSize *2;
				activeInstances.get(activeInstances.size()-1).initializeInstance();
				largestInitializedInstance = nextInstID;
			}			

			
			InstanceGAMBIT currentGA = activeInstances.get(nextInstID);
			
			if(currentGA.populationSize>biggestPopSizeUsed)
				biggestPopSizeUsed = currentGA.populationSize;
				
			// Only reached for instances past the first; it marks a later instance as preferred
			// when its average tau objective is lower than its predecessor's.
			if(nextInstID > 0)
			{			
				if(currentGA.MainPOP.averageTauObjective()<activeInstances.get(nextInstID-1).MainPOP.averageTauObjective())
				{
					lowestToUse = nextInstID;
				}
			}	
				
			// After each burst, totalGenEvals is added to the run total and to this instance's
			// tally.
			currentGA.runBurst();
			
			runEvals += currentGA.totalGenEvals;
			activeInstanceEvals[nextInstID] += currentGA.totalGenEvals;
			activeInstanceGens[nextInstID] = currentGA.GA[0].genCount;
	

			best = currentGA.getBestObj();
			System.out.println("Evals total so far "+runEvals);

			// Appends a line "evals |best|" to the progress file after every burst.
			writeAverages(Math.abs(best), runEvals);
			
			// Reaching the evaluation limit counts as a success, the same as finding the optimum.
			if(currentGA.optimumFound == true || runEvals>config.maximumEvalsLimit)
			{
				cummulativeSuccesses++;
				cummulativeSuccessEvals+=runEvals;

				best = currentGA.getBestObj();
				
				System.out.println(activeInstances.size()+ "  instances");
				
				int toSearch = activeInstances.size();
				int bestIn = 0;
				
				// The lowest best objective wins, so the search assumes minimization; ties keep
				// the earlier instance.
				double bestObj = activeInstances.get(0).getBestObj();
				double currObj = activeInstances.get(0).getBestObj();
				for(int i = 0; i<toSearch; i++)
				{
					currObj = activeInstances.get(i).getBestObj();
					if(currObj<bestObj)
					{
						bestIn = i;
						bestObj = currObj;
					}						
				}
				System.out.println("best obj of "+bestObj+" is in inst "+bestIn);
				int bestIndex = activeInstances.get(bestIn).getBestObjIndexConstDom();
				double[] bestC = activeInstances.get(bestIn).MainPOP.popC[bestIndex];
				int[] bestD = activeInstances.get(bestIn).MainPOP.popD[bestIndex];
				
				long stopTime = System.currentTimeMillis();
				long duration = stopTime-startTime;			
				saveRuntime(duration);
				
				System.out.println("Success termination");
				finished = true;
				System.out.println("Instance "+nextInstID+ " with pop "+currentGA.populationSize+ " on gen "+currentGA.GA[0].genCount + " with best "+ currentGA.MainPOP.objectiveValues[0]);
				// Adds twice the largest population minus 50 to the total (800 gives 1550 more
				// evaluations) before the final line is written with 1 as its second value.
				runEvals += (biggestPopSizeUsed*2)-50;
				
				
				System.out.println("Bigest pop used: "+biggestPopSizeUsed+" initcosts"+ ((biggestPopSizeUsed*2)-20)) ;
				writeAverages(1, runEvals);
			}
			
		}
		
		
		System.out.println("Run best: "+best);
		for(int t = 0; t<=largestInitializedInstance; t++)
		{
			System.out.println("Inst. "+t+" popsize: "+activeInstances.get(t).populationSize + " with best "+activeInstances.get(t).getBestObj() + "  with: "+ activeInstanceEvals[t] + " in "+activeInstanceGens[t]);
		}
		System.out.println(runEvals +" total evals");
		}
		
		
	}
	
	/**
	 * Appends the duration in milliseconds as one line; IO errors are printed, not thrown.
	 */
	private static void saveRuntime(long duration) {
		try {
 
			String fname = "WeightedMO_Runtime.dat";
			String content = "";
			content = content + duration + "\n";
			
 
			File file = new File(fname);
 
			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
 
			FileWriter fileWritter = new FileWriter(file.getName(), true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(content);
			bufferWritter.close();
			} catch (IOException e) {
			e.printStackTrace();
			}
	}
	
	/**
	 * Maps problem indices 200, 201 and 202 to a pair of problems, scales each objective of the
	 * given solution, and appends the pair to WeightedMO.dat. Any other index leaves both problem
	 * IDs at -1.
	 */
	private static void saveMO(double [] bestC, int[] bestD, int problemIndex)
	{
		int prob1 = -1;
		int prob2 = -1;
		if(problemIndex == 200)
		{	prob1 = 22; prob2 = 101;	}
		else if(problemIndex == 201)
		{	prob1 = 22; prob2 = 102;	}
		else if(problemIndex == 202)
		{	prob1 = 25; prob2 = 102;	}
		
		AbstractProblem p1 = ProblemFactory.createProblem(prob1, bestC.length, bestD.length);
		AbstractProblem p2 = ProblemFactory.createProblem(prob2, bestC.length, bestD.length);
		
		double obj1 = p1.evaluateObjectiveFunction(bestC, bestD, 0) / StaticFunctions.MO_ObjectiveScalingFactor(prob1, bestC.length, bestD.length);
		double obj2 = p2.evaluateObjectiveFunction(bestC, bestD, 0) / StaticFunctions.MO_ObjectiveScalingFactor(prob2, bestC.length, bestD.length);
		
		System.out.println("Indiv. obj MO "+obj1+"  "+obj2);
		
		try {
			 
			String fname = "WeightedMO.dat";
			String content = "";
			content = content + obj1 + " " +obj2+"\n";
			
 
			File file = new File(fname);
 
			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
 
			FileWriter fileWritter = new FileWriter(file.getName(), true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(content);
			bufferWritter.close();
			} catch (IOException e) {
			e.printStackTrace();
			} 
	}
	
	/**
	 * Appends "eval succ" as one line to brachyEvals.txt, creating the file if it is absent.
	 */
	private static void writeAverages(double succ, double eval)	{
		
		try {
			 
			String fname = "brachyEvals.txt";
			String content = "";
			content = content + eval + " " +succ+"\n";
			
 
			File file = new File(fname);
 
			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
 
			FileWriter fileWritter = new FileWriter(file.getName(), true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(content);
			bufferWritter.close();
			} catch (IOException e) {
			e.printStackTrace();
			} 
		
	}
	
}
