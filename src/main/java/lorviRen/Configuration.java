package lorviRen;

import zalrara.ProblemFactory;

public class Configuration {
	//general settings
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
	
	//GAMBIT settings used to compute some of the ETAS
	boolean learnTree = false;
	double cVarsRotationAngle;
	double cTau;
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	
	//additional GAMBIT settings/ ETAs required on various stages of the algorithmic path:
	double cETA_p; 
	double cETA_s; 
	int cSelectionSize; 
	double cAlphaAMS;
	double cDeltaAMS;
	
	/**
	 * Reads flag arguments first, then eleven positional numbers in a fixed order (problem, cVars,
	 * dVars, popSize, clusters, clustering method, eval limit, rotation angle, tau, multiplier
	 * decrease, st.dev. ratio). A missing or unparsable value prints the exception and exits with
	 * status 1.
	 */
	public void loadSettings(String[] args) {
		//first step load the control parameters
		int i = 0;
		for (String s : args) { // read from LeftToRight command line parameters
			// An argument shorter than two characters ends flag scanning, so positional parsing
			// starts at it.
			if (s.length() < 2) {
				break;
			}
			i++;
			if (s.substring(0, 2).equals("-?")) { // print usage instructions:
				printUsage();
			} else if (s.substring(0, 2).equals("-p")) {
				ProblemFactory.printAllInstalledProblems();
			} else if (s.substring(0, 2).equals("-s")) { // save results
				saveResults = true;
			} else if (s.substring(0, 2).equals("-o")) { // output execution
				outputExecution = true;
			} else if (s.substring(0, 2).equals("-g")) { // use guidelines
				useGuidelines = true;
			} else {
				// i counts the flags consumed; the first non-flag is not counted, so args[i] is
				// the first positional value.
				i--;
				break;
			}
		}

		try {
			this.problemIndex = Integer.parseInt(args[i]); // (1)
			this.numCvars = Integer.parseInt(args[i + 1]); // (2)
			this.numDvars = Integer.parseInt(args[i + 2]); // (3)
			this.popSize = Integer.parseInt(args[i + 3]); // (4)
			this.kClusters = Integer.parseInt(args[i + 4]); // (5)
			this.clusteringMethod = Integer.parseInt(args[i + 5]); // (6)
			this.maximumEvalsLimit = Integer.parseInt(args[i + 6]); // (7)

			this.cVarsRotationAngle = Double.parseDouble(args[i + 7]); // (8)
			this.cTau = Double.parseDouble(args[i + 8]); // (9)
			this.cDistributionMultiplierDecrease = Double.parseDouble(args[i + 9]); // (10)
			this.cStDevRatioTreshold = Double.parseDouble(args[i + 10]); // (11)
			//remaing settings, such as ETA_p,ETA_s  and others are computed, not passed as parameters.

			//after we load the settings we compute some of the required ETA parameters that are not directly set by the user
			//these are ETA_p, ETA_s, selection size, alphaAMS and deltaAMS.
			
			//etaP etaS calculations, tau is the selection ratio
			cETA_p = 1.0 - Math.exp(-1.2 * Math.pow(((int) (cTau * popSize)), 0.31) / Math.pow(numCvars, 0.5));
			// Both ETAs use the truncated selection count (int)(tau*popSize), so they change in
			// steps; a count of 0 gives exp(0) = 1 and an ETA of 0.
			cETA_s = 1.0- Math.exp(-1.1 * Math.pow(((int) (cTau*popSize)), 1.2) / Math.pow(numCvars, 1.6));
			
			
			//selection size
			cSelectionSize = (int)(cTau*popSize);
			
			//alpha and delta default for AMS
			//alpha is tau/2
			//convert from percentage value to value relative to population
			this.cAlphaAMS =  ((cTau * 0.5) * (((double) popSize) / (popSize - 1.0))); 
			// Alpha above is tau/2 scaled by popSize/(popSize-1): tau=0.35 and popSize=100 give
			// 0.175*100/99 ≈ 0.1768. Delta is fixed and never read from the arguments.
			cDeltaAMS = 2.0;
		} catch (Exception e) {
			System.err.println("Caught Exception: " + e.toString());
			System.exit(1);
		}
	}
	
	/**
	 * Prints only when the -o flag was given.
	 */
	public void printL(String text){
		if(outputExecution) System.out.print(text);
	}
	
	public void printLN(String text){
		if(outputExecution) System.out.println(text);
	}
	
	public void printUsage() {
		System.out.println("Usage intsturctions:");
	}
}
