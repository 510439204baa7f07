package ZenneNix;

/**
 * Configuration class 
 * IO class for the hard-coded parameter values
 *
 */
public class Configuration {
	
	//Problem parameters
	int problemIndex;
	int numCvars;
	int numDvars;
	int popSizeTotal;
	int popSize;
	int kClusters;
	int kClusterSize;
	int clusteringMethod;
	
	int maximumEvalsLimit;
	boolean saveResults; //set by the -s flag
	boolean useGuidelines; //set by the -g flag
	boolean outputExecution; //print or not to stdout
	//kVar parameters
	boolean learnTree;
	double cVarsRotationAngle;
	
	
	//GAMBIT parameters
	double cTau;
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	
	//Statistics
	double cETA_p;
	double cETA_s;

	int cSelectionSize; //derived from cTau and the population size
	double cAlphaAMS;
	double cDeltaAMS;
	
	double obj1Weight; //weight for calculating the weighted obj value
	
	boolean autoPop = true;
	
	
	/**
	 * Constructor
	 */
	public Configuration(){
		learnTree = false;
	}//end constructor Configuration()
	
	
	/**
	 * Loads the configuration from the command line arguments
	 */
	public void loadSettings(String[] args, int popSizeOverwite, int clusterOverwrite){
		int index = 0;
		
		//parse the cmd line
		//There're 12 required parameters after the flags
		
		//command line flags
		for(String s:args){
			
			// The flag scan stops at the first argument shorter than two characters. That argument
			// is then read as the first positional value.
			if(s.length() < 2)
				break;
			
			index++;
			
			if(s.substring(0,2).equals("-?")){
				printUsage();
			}else if (s.substring(0,2).equals("-s")){
				saveResults = true;
			}else if (s.substring(0,2).equals("-o")){
				outputExecution = true;
			}else if (s.substring(0,2).equals("-g")){
				useGuidelines = true;
			}else{
				// A non-flag argument undoes its increment so that index points at it. With "-s -o
				// 7 ...", index is 2 and problemIndex is read from args[2].
				index--;
				break;
			}
			
		}
		
		//Try reading the parameters
		try{
			
			problemIndex = Integer.parseInt(args[index + 0]);
			numCvars = Integer.parseInt(args[index + 1]);
			numDvars = Integer.parseInt(args[index + 2]);
			popSizeTotal = Integer.parseInt(args[index + 3]);
			// autoPop is always true here, so the parsed size is always replaced. For example,
			// 30+70 variables give 10*round(sqrt(100)) = 100. A positive popSizeOverwite then
			// overrides even that.
			if (autoPop) popSizeTotal = 10*((int)Math.round(Math.sqrt((double)(numCvars + numDvars))));
			if(popSizeOverwite > 0) popSizeTotal = popSizeOverwite;
			
			kClusters = Integer.parseInt(args[index + 4]);
			if(clusterOverwrite > 0) kClusters = clusterOverwrite;

			clusteringMethod = Integer.parseInt(args[index + 5]);
			maximumEvalsLimit = Integer.parseInt(args[index + 6]);
			
			//kVars parameter
			cVarsRotationAngle = Double.parseDouble(args[index + 7]);

			//GAMBIT parameters
			cTau = Double.parseDouble(args[index + 8]);								//selection fraction of the population
			cDistributionMultiplierDecrease = Double.parseDouble(args[index + 9]); 	//amount by which the distributions are multiplied in the individual Clusters
			cStDevRatioTreshold = Double.parseDouble(args[index + 10]);				//ratio determining when to convert NPlus std. devs. to N
			
			obj1Weight = Double.parseDouble(args[index + 11]);
			
			//Calculate remaining paremeters as given by guidelines
			
			popSize = popSizeTotal/kClusters;
			cETA_p = 1.0 - Math.exp( -1.2 * Math.pow(((int)(cTau*(double)popSize)), 0.31) / Math.pow(numCvars, 0.5)  );
			cETA_s = 1.0 - Math.exp( -1.1 * Math.pow(((int)(cTau*(double)popSize)), 1.2)  / Math.pow(numCvars, 1.6)  );
			
			cSelectionSize = (int)(cTau * (double)popSize);
			// With popSize of 1 this divides by zero in double arithmetic and gives infinity, not
			// an exception.
			cAlphaAMS = 0.5 * cTau * ((double)popSize / (double)(popSize - 1));
			cDeltaAMS = 2; //AMS2
			
			
		} catch (Exception e) {
			// A missing or unparsable argument ends the process with exit status 1.
			System.err.println("Caught Exception: " + e.toString());
			System.exit(1);
		}//end try/catch
	}//end loadSettings()
	
	
	/**
	 * Prints the message str if the verbose output is on
	 * @param str
	 */
	public void printL(String str){
		if(outputExecution)
			System.out.print(str);
	}//end printL()
	
	
	/**
	 * Prints the message str if the verbose output is on
	 * @param str
	 */
	public void printLN(String str){
		if(outputExecution)
			System.out.println(str);
	}//end printLN()
	
	
	/**
	 * Prints the usage
	 */
	public void printUsage(){
		System.out.println("Usage intsturctions:");
		
	}//end printUsage()
	
	

}//end class Configuration
