package dradeNia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class is the driver (main) for the program
 */
public class Driver_iAM_with_LTGA
{
	public static void main(String[] args)
	{
		String algorithm = "dradeNia";
		//Algorithm process control variables
		double numberOfIndependentRuns = 30;
		//algorithm result values
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		double best = 0;
		Configuration config=new Configuration();
		// Settings are reloaded from the same args each run; only the last config feeds the
		// summary files.
		for (int indepRun = 0; indepRun<numberOfIndependentRuns; indepRun++)
		{
			//get configuration from the arguments
			config = new Configuration();
			config.loadSettings(args);
			//algorithm stats variable
			GambitAlgorithm gambit = new GambitAlgorithm(config);
			gambit.run();
			
			//algorithm stats update
			cummulativeSuccesses+= gambit.success;
			// Only successful runs add evaluations, so the average below is per success, not per
			// run.
			if (gambit.success==1) cummulativeSuccessEvals += gambit.numEvaluations;
			
			// Holds only the latest run's value, not the best across runs.
			best = gambit.currBestObj;
			System.out.println("Run best: " + best);
		}
		//Algorithm process results values
		double successAverage = cummulativeSuccesses/numberOfIndependentRuns;
		// With no successes this is 0/0, which gives NaN as a double, hence the sentinel on the
		// next line.
		double successEvalAverage = cummulativeSuccessEvals/cummulativeSuccesses;
		if (successAverage == 0) successEvalAverage = 999999999;
		//output the summary of the runs
		System.out.println("Finished Run : Success:" + successAverage + " Evals:" + successEvalAverage);
		writeAverages(successAverage,successEvalAverage);
		writeMainStatistics(successAverage,successEvalAverage,config.popSize,config.problemIndex,algorithm,config.numCvars,config.numDvars);
	}
	
	/**
	 * 
	 * @param succ - success numbers
	 * @param eval - average # of evals
	 * @param popSize Population size input parameter
	 * @param probIndex Problem index
	 * @param algorithm Name of the algorithm
	 * @param cVarNum number of cVars
	 * @param dVarNum number of dVars
	 */
	private static void writeMainStatistics(double succ, double eval, int popSize, int probIndex, String algorithm, int cVarNum, int dVarNum)
	{
		// Appends one tab-separated line per call to a file named by algorithm and problem, so
		// repeated calls accumulate rows.
		try
		{
			//Control variables
			int totVars = cVarNum + dVarNum;
			// If both counts are zero this is 0.0/0.0 and the ratio is NaN.
			double cVarRatio = (double) cVarNum / (double) (totVars);
			String fname = algorithm + "_P_" + probIndex + "_bisection";
			String string = "";
			string += totVars + "\t" + cVarRatio + "\t" + succ + "\t" + popSize + "\t" + eval + "\n";
			//Open and output to a file
			File file = new File(fname);
			// if file doesnt exist, create it
			if (!file.exists())
			{
				file.createNewFile();
			}
		
			// The name carries no directory, so getName() resolves to the same relative file; true
			// means append.
			FileWriter fileWritter = new FileWriter(file.getName(),true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
		
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param succ Success performance value
	 * @param eval Average # of evaluations
	 */
	private static void writeAverages(double succ, double eval)
	{
		try
		{
			//Control variables
			String fname = "averages.txt";
			String string = "";
			string += eval + " "  + succ;
			//open file
			File file = new File(fname);
			// if file doesnt exist, create it
			
			if (!file.exists())
			{
				file.createNewFile();
			}
		
			// false truncates, so averages.txt holds only the latest summary, unlike the appended
			// statistics file.
			FileWriter fileWritter = new FileWriter(file.getName(),false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(string);
			bufferWritter.close();
		
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
