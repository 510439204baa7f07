package lorviRen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DriverGAMBIT2 {

	public static void main(String[] args) {
		// Kept as double so the averages below divide without integer truncation.
		double numberOfIndependentRuns = 1;
		
		double cummulativeSuccesses = 0;
		double cummulativeSuccessEvals = 0;
		double best = 0;
		for (int indepRun = 0; indepRun < numberOfIndependentRuns; indepRun++) {
			//load the configuration for the algorithm
			Configuration config = new Configuration();
			config.loadSettings(args);
			
			//the class that has a constructor that initialize GAMBIT with all necessary constants and parameters
			GambitAlgorithm gambit = new GambitAlgorithm(config);
			
			//call Run to execute the algorithm
			gambit.run();
			
			//add success so far and the number of total evaluations compute averages
			cummulativeSuccesses += gambit.success;
			if (gambit.success == 1)
				cummulativeSuccessEvals += gambit.numEvaluations;
			// Overwritten on each run, so only the last run's best value is printed.
			best = gambit.currBestObj;
			
			System.out.println("Run best: "+best+" \t"+gambit.numEvaluations+" Gens: "+gambit.genCount);
		}
		double successAverage = cummulativeSuccesses / numberOfIndependentRuns;
		// With no successes this is 0/0 = NaN, which the sentinel below replaces.
		double successEvalAverage = cummulativeSuccessEvals / cummulativeSuccesses;
		if (successAverage == 0) {
			successEvalAverage = 100000.0;
		}
		System.out.println("Finished Run : Success:"+successAverage+" Evals:"+successEvalAverage);
		writeAverages(successAverage,successEvalAverage);
	}
	
	private static void writeAverages(double succ,double eval){
		try {
			String fname = "averages.txt";
			
			String line="";
			line = line+eval+" "+succ;
			
			File file = new File(fname);
			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opens by file name in the working directory and overwrites it, so the file holds
			// only the latest "eval succ" line.
			FileWriter fileWritter = new FileWriter(file.getName(), false);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(line);
			bufferWritter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
