package BRISANIA;

public class Configuration
{
	///////// Basic task info
	int problemIndex; //problem identifier
	int numCvars;
	int numDvars;
	int popSizeTotal;
	int popSize;
	int kClusters;
	int kClusterSize; 
	int clusteringMethod;
	int maximumEvalsLimit; //maximum allowed evaluations of objective function
	
	boolean saveResults;
	boolean useGuidelines;
	boolean outputExecution;
	
	/////// DR-GA specific
	boolean learnTree;
	double cVarsRotationAngle;
	double cTau;
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	

	
	///////// GAMBIT specific
	double cETA_p;
	double cETA_s;
	int cSelectionSize;
	double cAlphaAMS;
	double cDeltaAMS;
	
	//////// MOGamBiT specific
	int numberOfObjectives;
	
	//////// extra
	
	boolean autoPop=true;
	
        /**
         * Default constructor for the class Configuration
         */
	public Configuration()
	{
		learnTree=false;
	}
        
        /**
         * Give proper terminal parameters to the function to read in the experiment configuration.
         * @param args The experiment parameters - population, cluster sizes, number of evaluations, etc.
         * @param popSizeOverwite Population size for current run (used instead of the parsed one if positive)
         * @param clusterOverwrite The number of clusters for current run (used instead of the parsed one if positive)
         */
	public void loadSettings(String[] args, int popSizeOverwite, int clusterOverwrite)
	{
        int index = 0;
        // Process all arguments first
        for (String s : args)
        {
            // Flags are read until the first argument shorter than two characters; this check also
            // keeps the two-character substring below from throwing.
            if (s.length() < 2)//if all command state parameters have been loaded, move on
                break;
            else
                index++;			// count each flag argument passed

            if (s.substring(0, 2).equals("-?"))			// print usage instructions
            {
                printUsage();
            }
            else if (s.substring(0, 2).equals("-s"))	// save results and descripters to files
                saveResults = true;
            else if (s.substring(0, 2).equals("-o"))	// enable screen output
                outputExecution = true;
            else if (s.substring(0, 2).equals("-g"))	// apply parameter adjustment scheme
                useGuidelines = true;
            else		// terminate at first parameter found which is not an expected terminal identifier
            {
                // This argument was counted but is not a flag, so the count is undone; index then
                // points at the first positional value.
                index--;
                break;
            }
        }
        // Process final arguments next
        try
        {
            // Twelve positional values follow in this fixed order. A missing or non-numeric one
            // reaches the catch block and ends the program.
            problemIndex = Integer.parseInt(args[index]);
            numCvars = Integer.parseInt(args[index + 1]);
            numDvars = Integer.parseInt(args[index + 2]); 
            popSizeTotal = Integer.parseInt(args[index + 3]);
            if(autoPop)
                popSizeTotal=10*(int)Math.round(10*Math.sqrt(numCvars+numDvars));
            if(popSizeOverwite>0)
                popSizeTotal=popSizeOverwite;
            kClusters = Integer.parseInt(args[index + 4]);
            if(clusterOverwrite>0)
                kClusters=clusterOverwrite;
            kClusters=4;
            if(autoPop && popSizeOverwite<=0)
                popSizeTotal=10*kClusters*(int)Math.round(10*Math.sqrt(numCvars+numDvars));
            System.out.println(" pOpo size "+popSizeTotal);
            clusteringMethod = Integer.parseInt(args[index + 5]);
            maximumEvalsLimit = Integer.parseInt(args[index + 6]);
            
            cVarsRotationAngle = Double.parseDouble(args[index + 7]);
            cTau = Double.parseDouble(args[index + 8]);
            cDistributionMultiplierDecrease = Double.parseDouble(args[index + 9]);
            cStDevRatioTreshold = Double.parseDouble(args[index + 10]);
            
            numberOfObjectives=Integer.parseInt(args[index + 11]);
            
            // Integer division, so any remainder of popSizeTotal over kClusters is dropped.
            popSize=popSizeTotal/kClusters; // make the populations sizes automatically fit teh desisred size
            System.out.println(" pOpo size cl "+popSize);
			// Both learning rates are built from the selection size (int)(cTau*popSize). For
			// example, cTau 0.35 and popSize 500 give 175.
			cETA_p=1.0-Math.exp(-1.2*Math.pow((int)(cTau*popSize), 0.31)/Math.pow(numCvars, 0.5));
			cETA_s=1.0-Math.exp(-1.1*Math.pow((int)(cTau*popSize), 1.2)/Math.pow(numCvars, 1.6));
			cSelectionSize=(int)(cTau*popSize);
			// A popSize of 1 divides by 0.0 here and gives Infinity rather than an exception.
			cAlphaAMS=0.5*cTau*(popSize/(double)(popSize-1));
			cDeltaAMS=2.0;
			
		} catch (Exception e)
		{
			// if an error occured, print out the message and terminate program
			System.err.println("Caught Exception: " + e.toString());
			// Terminates the whole JVM with a failure status.
			System.exit(1);
		}
	}
        
        /**
         * Make the screen output work according to the settings of the output directives in the program (output == enabled)
         * @param string The string that will be printed (or not)
         */
	public void printL(String string) 
	{
		if(outputExecution)
			System.out.print(string);
	}
        
        /**
         * Make the screen output work according to the settings of the output directives in the program (output == enabled)
         * @param string The string that will be printed (or not), with a new line after.
         */
	public void printLN(String string) 
	{
		if(outputExecution)
			System.out.println(string);
	}
        
        /**
         * Print example terminal usage
         */
	public void printUsage()
	{
		System.out.println("Usage intsturctions:");
	}
}
