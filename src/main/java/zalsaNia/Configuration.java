package zalsaNia;

public class Configuration {
	int problemIndex;	
	
	//Contains the main parameters.
	int numCvars ;		//user defined.
	int numDvars;		//user defined.

	int popSizeTotal;	//population size to hint the algorithm	
	int popSize;		//population size in each cluster.
	
	int kClusters;		//number of clusters .
	int kClusterSize;
	int clusteringMethod;	//user defined.
	
	int maximumEvalsLimit; 		//user defined
	
	//run options
	boolean saveResults;		//default is false
	boolean useGuidelines;		//default is false
	boolean outputExecution;	//default is false
	boolean learnTree;			//default is true
	
	//Extra constant parameters
	double cVarsRotationAngle;
	double cTau;			
	double cDistributionMultiplierDecrease;	
	double cStDevRatioTreshold;
	double cETA_p;
	double cETA_s;
	int cSelectionSize;
	double cAlphaAMS;
	double cDeltaAMS;
	boolean autoPop =true;
	
	public Configuration(){
		learnTree = true;
	}
	/**
	 * Leading two-character flags come first; a shorter argument or an unknown flag ends them.
	 * Eleven positional values then follow from args[i]. Any parse error or missing argument
	 * prints the exception and exits with status 1.
	 */
	public void loadSettings(String[] args, int popSizeOverwite, int clusterOverwrite){
		int i = 0;
		
		//PROCESS the RUNOPTIONS HERE
		for(String arg: args) {
			//Break when the string length is 1 or less.
			if(arg.length() < 2) break; 
			
			i++;
			//IF the usage option "-?" was given print Usage.
			if(arg.substring(0,2).equals("-?")) {
				printUsage();
			} 
			
			//IF the save option argument was given
			else if(arg.substring(0,2).equals("-s")) {
				this.saveResults = true;
			} 
			
			else if(arg.substring(0,2).equals("-o")) {
				this.outputExecution = true;
			} 
					
			//IF the guidelines option "-g" argument was given
			else if(arg.substring(0,2).equals("-g")) {
				this.useGuidelines = true;
			}   
			
			else {
				// Undoes the increment so args[i] is this argument, the first positional value.
				i--; break;
			}	
		}
		
		try{
			
			problemIndex =  Integer.parseInt(args[i]);
			
			numCvars = Integer.parseInt(args[i + 1]);
			numDvars = Integer.parseInt(args[i + 2]);
			popSizeTotal = Integer.parseInt(args[i + 3]);
			
			//Initialize population to sqrt after loading the dimensions.
			if(autoPop){
				// autoPop is always true here, so the size read from args[i + 3] is replaced. For
				// example, 10 + 10 variables gives round(20 * sqrt(20)) = 89.
				popSizeTotal = (int) Math.round(20*Math.sqrt(numCvars+numDvars));
			}
			
			if(popSizeOverwite > 0) popSizeTotal = popSizeOverwite;
			
			kClusters =  Integer.parseInt(args[i + 4]);
			
			// The driver passes instance ID + 1, so IDs 0-3 give 1 cluster and ID 4 gives 2.
			if(clusterOverwrite> 0 ) kClusters = (int) Math.ceil((1.0*clusterOverwrite)/4.0);
			
			clusteringMethod = Integer.parseInt(args[i + 5]);
			maximumEvalsLimit = Integer.parseInt(args[i + 6]);
			cVarsRotationAngle = Double.parseDouble(args[i + 7]);
			cTau = Double.parseDouble(args[i + 8]);
			cDistributionMultiplierDecrease = Double.parseDouble(args[i + 9]);
			cStDevRatioTreshold = Double.parseDouble(args[i+10]);
					
			// Integer division, so 89 over 2 clusters gives 44. A zero cluster count throws, and
			// the catch exits.
			popSize = 1*(popSizeTotal/kClusters);

			// Truncates tau * popSize the same way cSelectionSize does.
			cETA_p = 1-Math.exp(-1.2*Math.pow((int)(cTau*popSize),0.31)/Math.pow(numCvars,0.5));
			cETA_s = 1-Math.exp(-1.1*Math.pow((int)(cTau*popSize),1.2)/Math.pow(numCvars,1.6));
			//Calculate some auxiliary values here.
			cSelectionSize = (int) (cTau * popSize);
			cAlphaAMS = 0.5 * cTau * ((double)popSize / (popSize - 1));  
			cDeltaAMS = 2;
									
		}catch(Exception n){
			System.err.println("Caught Exception: " + n.toString());
			System.exit( 1 );
		}
	}
	
	public void printL(String string){
		if(outputExecution) System.out.print(string);
	}
	public void printLN(String string){
		if(outputExecution) System.out.println(string);
	}
	public void printUsage() {
			System.out.println("Usage intsturctions:");
	}
}
