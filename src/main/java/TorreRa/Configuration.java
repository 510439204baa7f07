package TorreRa;

public class Configuration {

	int problemIndex; // index of the selected problem
	int numCvars; // maximum number of real-valued decision parameters 
	int numDvars; // maximum number of discrete-valued decision parameters 
	int popSizeTotal; // total size of the population (of the starting instance)
	int popSize; // individual size of the sub-populations (of the starting instance)
	int kClusters; // number of sub-populations (of the starting instance)
	int kClusterSize;
	int clusteringMethod; // clustering method of the GAMBIT population
	int maximumEvalsLimit; // maximum allowed solution evaluations
	
	boolean saveResults; // should results be stored automatically
	boolean useGuidelines; // should guidelines be used for cluster optimization
	boolean outputExecution; // should a full log of the program execution be provided

	boolean learnTree; // should the tree be learned from the data or not
	
	boolean autoPop = true; // automatically set the total population size to round(20 * sqrt(number of parameters))
	
	// constants used for the cluster optimization
	double cVarsRotationAngle;
	double cTau;
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	double cETA_p;
	double cETA_s;
	int cSelectionSize; // tau*n
	double cAlphaAMS;
	double cDeltaAMS;
	
	public Configuration(){

		this.learnTree = true;
	}
	
	/**
	 * Flags come first, then the problem index, numCvars, numDvars and the evaluation limit in
	 * that order. Any missing or unparsable value prints the exception and exits with status 1.
	 */
	public void loadSettings (String [] args, int popSizeOverwite, int clusterOverwrite){

		// Check settings parameters in args that start with "-"
		int counter=0;
		for (String s: args){
			// An argument under two characters ends flag scanning without being counted, so a
			// one-digit problem index such as 7 is then read positionally.
			if (s.length() < 2) break; // from the for loop
			counter++;
			// an unknown argument is the next parameter. So break from the loop,
			// as no more settings are possible.
			if (s.substring(0,2).equals("-?")) {printUsage();}
			 else if (s.substring(0,2).equals("-s")) {this.saveResults=true;}
			 else if (s.substring(0,2).equals("-o")) {this.outputExecution=true;}
			 else if (s.substring(0,2).equals("-g")) {this.useGuidelines=true;}
			 else {counter--; break;}
		 }
		// Retrieve the parameters that do not start with a "-"
		int position = counter;
		try{
			this.problemIndex=Integer.parseInt(args[position]);
			this.numCvars=Integer.parseInt(args[position+1]);
			this.numDvars=Integer.parseInt(args[position+2]);
			
			this.popSizeTotal = 0;
			if (autoPop){
					// e.g. 10 continuous and 15 discrete variables give round(20 * 5) = 100.
					this.popSizeTotal = (int) Math.round(20 * Math.sqrt(this.numCvars + this.numDvars));
			}
			if (popSizeOverwite > 0) this.popSizeTotal = popSizeOverwite;
			
			this.kClusters = 1; // overwritten if a cluster count was given
			// Cluster count is ceil(clusterOverwrite / 4): values 1 to 4 give 1 cluster, 5 gives
			// 2.
			if (clusterOverwrite > 0) this.kClusters = (int) Math.ceil((1.0 * clusterOverwrite)/4);
			
			this.clusteringMethod = 1;
			
			this.maximumEvalsLimit=Integer.parseInt(args[position+3]);
			
			this.cVarsRotationAngle = 0;
			this.cTau = 0.35;
			this.cDistributionMultiplierDecrease = 0.9;
			this.cStDevRatioTreshold = 0.2;
			// Integer division, so with one cluster popSize equals popSizeTotal.
			this.popSize = (int) this.popSizeTotal / this.kClusters;
			this.cETA_p = 1 - Math.exp(-1.2 * Math.pow( (int) (this.cTau * popSize), 0.31 ) / Math.pow( this.numCvars, 0.5 ) );
			this.cETA_s = 1 - Math.exp(-1.1 * Math.pow( (int) (this.cTau * popSize), 1.20 ) / Math.pow( this.numCvars, 1.6 ) );
			// e.g. popSize 100 with cTau 0.35 selects 35; the same truncated count feeds cETA_p
			// and cETA_s.
			this.cSelectionSize = (int) (this.cTau * this.popSize);
			this.cAlphaAMS =  0.5 * this.cTau * ((1.0 * this.popSize) / (this.popSize-1));
			this.cDeltaAMS = 2.0;
		 }
		 catch(Exception e){
		      // catches any exception
			 System.err.println("Caught Exception: " + e.toString());
			 System.exit(1);
		  }	

	}


	public void printL(String string){
		
		if (this.outputExecution)
			System.out.print(string);
		
	}
	
	public void printLN(String string){
		
		if (this.outputExecution)
			System.out.println(string);
		
	}
	
	public void printUsage() {

		 System.out.println("Usage intsturctions:");
	}	
}
