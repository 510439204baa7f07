/*
 * Turns command-line arguments into run settings: leading flags are read first, then eleven
 * positional numbers in a fixed order, from which the selection size and several derived rates
 * follow. The print helpers write only when execution output is switched on.
 */
package quareVik;

import zalrara.ProblemFactory;

public class Configuration
{
	int problemIndex;
	int numCvars;
	int numDvars;
	
	int popSize;
	int kClusters;	
	int clusteringMethod;
	
	int maximumEvalsLimit;
	
	boolean saveResults;
	boolean useGuidelines;
	boolean outputExecution;
	
	boolean learnTree = false;

	
	double cVarsRotationAngle;
	
	double cTau; // Selection percentage
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	double cETA_p;
	double cETA_s;
	int cSelectionSize;
	double cAlphaAMS;
	double cDeltaAMS;
	
	
	public void loadSettings(String[] args) {
		 int index = 0;
		 for (String s : args) {
			 // An argument shorter than two characters ends flag scanning without advancing index,
			 // so a lone "5" becomes the problem index.
			 if (s.length() < 2)
				 break;
			 index++;
			 // Only the first two characters are compared, so "-save" also sets saveResults.
			 if (s.substring(0, 2).equals("-?")){
				 printUsage();
			 } else if (s.substring(0, 2).equals("-p")) {
				 ProblemFactory.printAllInstalledProblems();
			 } else if (s.substring(0, 2).equals("-s")) {
				 saveResults = true;
			 } else if (s.substring(0, 2).equals("-o")) {
				 outputExecution = true;
			 } else if (s.substring(0, 2).equals("-g")) {
				 useGuidelines = true;
			 } else {
				 // The first non-flag argument was counted above; stepping back makes it the
				 // problem index.
				 index--;
				 break;
			 }
		 } 
		 
		try {
			problemIndex = Integer.parseInt(args[index]);
			numCvars = Integer.parseInt(args[index + 1]);
			numDvars = Integer.parseInt(args[index + 2]);
			
			popSize = Integer.parseInt(args[index + 3]);
			kClusters = Integer.parseInt(args[index + 4]);
			clusteringMethod = Integer.parseInt(args[index + 5]);
							
			maximumEvalsLimit = Integer.parseInt(args[index + 6]);
			
			cVarsRotationAngle = Double.parseDouble(args[index + 7]);
			cTau = Double.parseDouble(args[index + 8]);
			cDistributionMultiplierDecrease = Double.parseDouble(args[index + 9]);
		    cStDevRatioTreshold = Double.parseDouble(args[index + 10]);
		    
		    // Calculate ETA.
			cETA_p = 1.0 - Math.exp(-1.2 * Math.pow( ((int) (cTau * popSize) ), 0.31) / Math.pow(numCvars, 0.5));
			cETA_s = 1.0 - Math.exp(-1.1 * Math.pow( ((int) (cTau * popSize)),1.2) / Math.pow(numCvars, 1.6));
			
		    // The cast truncates toward zero; for example, cTau 0.5 with popSize 100 gives 50, the
		    // same count used in both ETA formulas.
		    cSelectionSize= (int) (cTau * popSize);
		    // For cTau 0.5 and popSize 11 this gives 0.5 * 0.5 * 1.1 = 0.275.
		    cAlphaAMS = 0.5 * cTau * ((double)popSize/(popSize - 1));
			cDeltaAMS = 2.0; 
		    
		} catch(Exception e) {
			// Any missing or unparsable value ends the program with exit status 1.
			System.err.println("Caught Exception: " + e.toString());
			System.exit(1);
		}
	}
	public void printL(String string) {
		if (outputExecution)
			System.out.print(string);
	}

	public void printLN(String string) {
		if (outputExecution)
			System.out.println(string);
	}
	public void printUsage() {
		System.out.println("Usage intsturctions:");
	}
}
