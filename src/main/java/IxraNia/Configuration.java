package IxraNia;

import zalrara.ProblemFactory;

public class Configuration{
	int problemIndex;
	int numCvars, numDvars, popSize, kClusters, clusteringMethod, maximumEvalsLimit;
	boolean saveResults, useGuidelines, outputExecution;
	boolean learnTree = false;
	double cVarsRotationAngle;
	double cTau;
	
	//these configurations relate to convergence 
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	
	// For NN clustering
	double cETA_p, cETA_s;
	
	// For clustering AMS
	int cSelectionSize;
	double cAlphaAMS, cDeltaAMS;
		
	// Number of discrete variables that are treated as continuous
	int dvars_asC;
	
	// Method that loads the command line settings after the Driver has started the class
	public void loadSettings(String args[]){

		// Flags must come before the positional values. The first argument that is not a
		// recognised flag ends the scan, and i is then its index.
		int i = 0; loop: 
			for (String temp_string : args) {
				// A one-character argument, such as a single-digit problem index, also ends the
				// scan without moving i.
				if (temp_string.length() < 2) break;
				
				i++; //Command recognized
				// Only the first two characters are compared, so "-sx" counts as "-s".
				if (temp_string.substring(0, 2).equals("-?")) printUsage();
				else if (temp_string.substring(0 , 2).equals("-p")) ProblemFactory.printAllInstalledProblems();
				else if (temp_string.substring(0, 2).equals("-s")) saveResults = true;
				else if (temp_string.substring(0, 2).equals("-o")) outputExecution = true;
				else if (temp_string.substring(0, 2).equals("-g")) useGuidelines = true;
				else //no command recognized
				{
					i--; break loop;
				}
			}
		
		 // Eleven positional values are needed from args[i] on. A missing or unparsable value ends
		 // the process with exit status 1.
		 try{	
			problemIndex = Integer.parseInt(args[i]);
			numCvars = Integer.parseInt(args[i+1]); 
			numDvars = Integer.parseInt(args[i+2]);
			popSize = Integer.parseInt(args[i+3]);
			
			kClusters = Integer.parseInt(args[i+4]);
			clusteringMethod = Integer.parseInt(args[i+5]);
			maximumEvalsLimit = Integer.parseInt(args[i+6]);
			
			cVarsRotationAngle = Double.parseDouble(args[i+7]);
			cTau = Double.parseDouble(args[i+8]);
			cDistributionMultiplierDecrease = Double.parseDouble(args[i+9]);
			cStDevRatioTreshold = Double.parseDouble(args[i+10]);
			
			// Discrete variables are folded into the continuous count before the rates below,
			// which depend on numCvars. dvars_asC keeps the original discrete count.
			numCvars = numCvars+numDvars;
			dvars_asC = numDvars;
			numDvars = 0;
			
	    	// The selection size is truncated, e.g. cTau 0.35 with popSize 100 gives 35.
	    	cETA_p = (1 - Math.exp(-1.2 * Math.pow((int) (cTau * popSize), 0.31) / Math.pow(numCvars, 0.5)));
			cETA_s = (1 - Math.exp(-1.1 * Math.pow((int) (cTau * popSize), 1.2) / Math.pow(numCvars, 1.6)));
			
			cSelectionSize = (int) (cTau * popSize);
			
			// With cTau 0.35 and popSize 100 this is 0.5*0.35*100/99 ≈ 0.177. A popSize of 1 gives
			// Infinity, not an exception.
			cAlphaAMS = 0.5 * cTau * ((double)popSize/(popSize-1));
			cDeltaAMS = 2;
			
			
		 }catch (Exception except){ System.err.println("Caught Exception: " + except.toString()); System.exit(1);}
	}
	
	//only print when execution output is enabled
	public void printL(String string){ if(outputExecution) System.out.print(string); }
	public void printLN(String string){ if(outputExecution) System.out.println(string); }
	
	public void printUsage(){
		System.out.println("Usage intsturctions:");
	}
	
}
