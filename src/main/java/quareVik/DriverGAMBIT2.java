package quareVik;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DriverGAMBIT2 {


	public static void main(String[] args)
	{
		
		
		double numberOfIndependentRuns = 1;
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		double best = 0;
			
			for (int indepRun = 0; indepRun < numberOfIndependentRuns; indepRun++)
			{	
				// Settings are reloaded from the same args on each run, so all runs share one
				// configuration.
				Configuration config = new Configuration();
				config.loadSettings(args);
				
				// create algorithm instance
				GambitAlgorithm gambit = new GambitAlgorithm(config);
				// run the algorithm
				gambit.run();
				
				// store the outcomes
				cummulativeSuccesses += gambit.success;
				if (gambit.success == 1)
				  cummulativeSuccessEvals += gambit.numEvaluations; 
				
				// Holds only the last run's best, not the best over all runs.
				best = gambit.currBestObj;
				System.out.println("Run best: " + best + " \t" + gambit.numEvaluations + " Gens: " +  gambit.genCount);
				
			}
			
			// calculation of the averages over the runs
			double successAverage = cummulativeSuccesses / numberOfIndependentRuns;
			// With no successful run this is zero divided by zero, giving NaN, which the check
			// below replaces with 100000.
			double successEvalAverage = cummulativeSuccessEvals / cummulativeSuccesses;
			
			if (successAverage == 0)  
			  successEvalAverage = 100000;
			
			// print the averages on the terminal
			System.out.println ("Finished Run : Success:"+successAverage + " Evals:"+ successEvalAverage );
			
			// write the averages to a file
			writeAverages(successAverage, successEvalAverage);
	}
	/**
	 * Function that stores the averages into a file.
	 * 
	 * @param succ average success rate
	 * @param eval average evaluations of the successful runs
	 */
	private static void writeAverages(double succ, double eval)
	{
		BufferedWriter bufferWritter;
		try
		{
			// create a string to be written.
			String fname = "averages.txt";
			String string = "";
			
			// write the evaluations and the successAverage
			string += eval + " " + succ;
			
			// create a file to be used.
			File file = new File(fname);
	 
			// if file doesnt exists, then create it
			if (!file.exists())
			  file.createNewFile();
	
			// Overwrites averages.txt in the working directory. The line holds evaluations first,
			// then success rate, e.g. "100000.0 0.0".
			FileWriter fileWritter = new FileWriter(file.getName(), false);
	        bufferWritter = new BufferedWriter(fileWritter);
	        bufferWritter.write(string);
	        bufferWritter.close();
			} catch (IOException e)
				{
					 e.printStackTrace();
				}
		
	}
}
