package dradeNia;

import zalrara.ProblemFactory;

public class Configuration
{
	int problemIndex;
	//# continuous variables
	int numCvars;
	//# discrete nodes
	int numDvars;
	//# of pop members
	int popSize;
	//# of clusters
	int kClusters;
	//clustering method
	int clusteringMethod;
	//Maximum evaluation limit
	int maximumEvalsLimit;
	//Are we going to save the per run results?
	boolean saveResults;
	//iAMaLGaM parameters (guidelines)
	boolean useGuidelines;
	//If outputting
	boolean outputExecution;
	//If we want to learn the tree
	boolean learnTree = false;
	//Other parameters
	double cVarsRotationAngle;
	double cTau;
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	double cETA_p;
	double cETA_s;
	int cSelectionSize;
	double cAlphaAMS;
	double cDeltaAMS;
	
	//Entry function to inputing settings to AM with Clustering
	public void loadSettings(String[] args)
	{
		//Check for parameters supplied
		int index = 0;
		for (String s: args)
		{
			// An argument shorter than two characters ends flag scanning without being counted, so
			// positional reading starts at it.
			if (s.length()<2) break;//too short
			index++;//Shift usual parameters' location
			if (s.substring(0, 2).equals("-?")) //show usage
				printUsage();
			else if (s.substring(0, 2).equals("-p")) //Show all problems installed
				ProblemFactory.printAllInstalledProblems();
			else if (s.substring(0, 2).equals("-s")) //Turn on result saving
				saveResults = true;
			else if (s.substring(0, 2).equals("-o")) //Turn on output messages
				outputExecution = true;
			else if (s.substring(0, 2).equals("-g")) //turn on guidelines
				useGuidelines = true;
			else
			{
				// Undo the count so index points at the first positional argument, e.g. "-s -o 3
				// ..." leaves index 2.
				index--;
				break;//Stop reading from command line
			}
		
		}
		//Read from command line
		try
		{
			// Eleven positional values must follow the flags; a missing or unparsable one exits
			// with status 1.
			problemIndex = Integer.parseInt(args[index]);
			numCvars = Integer.parseInt(args[index+1]);
			numDvars  = Integer.parseInt(args[index+2]);
			popSize = Integer.parseInt(args[index+3]);
			kClusters = Integer.parseInt(args[index+4]);
			clusteringMethod = Integer.parseInt(args[index+5]);
			
			maximumEvalsLimit = Integer.parseInt(args[index+6]);
			cVarsRotationAngle = Double.parseDouble(args[index+7]);
			
			cTau = Double.parseDouble(args[index+8]);
			
			cDistributionMultiplierDecrease = Double.parseDouble(args[index+9]);
			cStDevRatioTreshold = Double.parseDouble(args[index+10]);
			// The selection size is truncated to int before the power, e.g. cTau 0.35 with popSize
			// 100 gives 35.
			cETA_p = 1 - Math.exp((double) ((-1.2*Math.pow ( ((int) (cTau*popSize)),(0.31) )/Math.pow (numCvars , 0.5))));
			cETA_s = 1 - Math.exp((double) ((-1.1*Math.pow ( (int) (cTau*popSize), (1.2) )/Math.pow (numCvars , 1.6))));
			cSelectionSize = (int) (cTau*popSize);
			// For example, cTau 0.35 and popSize 100 give 0.5*0.35*100/99, about 0.177.
			cAlphaAMS = 0.5*cTau* ( popSize / (double) ( popSize - 1 ));
			cDeltaAMS = 2;
		}
		catch (Exception e)
		{
			System.err.println("Caught Exception: " + e.toString());
			System.exit(1);
		}
	}
	
	/**
	 * Output helpers, printing only when outputExecution is set.
	 */
	public void printL(String string)
	{
		if (outputExecution) System.out.print(string);
	}
	public void printLN(String string)
	{
		if (outputExecution) System.out.println(string);
	}
	
	/**
	 * Instructions to use
	 */
	public void printUsage()
	{
		System.out.println("Usage intsturctions:");
	}
	
}
