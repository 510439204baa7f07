/*
 * Repeats five independent runs of GambitAlgorithm, each with a fresh Configuration parsed from
 * the same command-line arguments. It totals the successes and the evaluation counts of successful
 * runs, then prints the success rate and mean evaluations and records them in two files.
 */
package IxraNia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Driver_IxraNia {
	public static void main(String args[]){
	
		String algorithm = "IxraNia";
		
		//parameters that need averaging over the independant runs;
		double numberOfIndependentRuns = 5, cummulativeSuccesses = 0, cummulativeSuccessEvals = 0, successAverage, successEvalAverage;
		// Overwritten each run, so it holds only the latest run's best objective.
		double best = 0;
		
		Configuration config = new Configuration();
		for (int indepRun = 0; indepRun <numberOfIndependentRuns; indepRun++){
			config = new Configuration(); //instantiate new configuration
			config.loadSettings(args); //load the configuration for this run

			//run iAMaLGaM
			GambitAlgorithm gambit = new GambitAlgorithm(config);
			gambit.run();
			// Successes are summed as counts, and evaluations count toward the average only for
			// runs whose success is 1.
			cummulativeSuccesses += gambit.success;
			if (gambit.success == 1){//run was successful
				cummulativeSuccessEvals += gambit.numEvaluations;
			}
			best = gambit.currBestObj;
			System.out.println(indepRun + " Pop " + config.popSize + " " +"Run best: " + best);
		}
		// With no successes this divides 0 by 0, giving NaN, which the next line replaces with
		// 1000000; for example 3 successes with 30000 evaluations gives 0.6 and 10000.
		successAverage = cummulativeSuccesses/(double)numberOfIndependentRuns; successEvalAverage = cummulativeSuccessEvals/cummulativeSuccesses;
		if(successAverage == 0) successEvalAverage = 1000000;
		System.out.println("Finished Run : Success:"+successAverage+" Evals:"+successEvalAverage+"\n");
		
		//Output for averages
		writeAverages(successAverage, successEvalAverage); 
		
		
		// popSize and problemIndex come from the last run's configuration.
		writeMainStatistics(successAverage, successEvalAverage, config.popSize, config.problemIndex, algorithm);
	}
	
	private static void writeMainStatistics(double succ, double eval, int popSize, int probIndex, String algorithm){
		try{
			String fname  = algorithm + "_P_"+ probIndex + "_bisection";  
			String string = "";	
 			
 			string += succ + "\t" + popSize + "\t" + eval + "\n";
			
			File file = new File(fname);
			
			//if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened for appending, so each program run adds one tab-separated line: success rate,
			// population size, mean evaluations.
			FileWriter fileWritter = new FileWriter(file.getName(),true);
		        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
		        bufferWritter.write(string);
		        bufferWritter.close();
			}catch(IOException e){
				e.printStackTrace();
		}
	}
	
	private static void writeAverages(double succ, double eval){
		
		try{
			String fname  = "averages.txt";  
			String string = "";	
			string += eval + " " + succ;
			File file = new File(fname);
			
			//if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
			// Not appending, so averages.txt keeps only the latest evals-and-success pair, with no
			// trailing newline.
			FileWriter fileWritter = new FileWriter(file.getName(),false);
		        BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
		        bufferWritter.write(string);
		        bufferWritter.close();
			}catch(IOException e){
				e.printStackTrace();
		}
	}
	
}
