/*
 * Holds the settings of one optimizer run. The constructor fills brachytherapy defaults.
 * loadSettings reads leading flags, then the variable counts, and derives the population,
 * selection and step-size values from them. Callers read and adjust the fields directly, and
 * printL and printLN print only when the -o flag was given.
 */
package brineRel;

public class Configuration
{
	int problemIndex;	
	int numCvars;
	int numDvars;
	
	int popSizeTotal;
	int popSize;
	int kClusters;
	int kClusterSize;	
	int clusteringMethod;
	
	int maximumEvalsLimit;
	
	boolean saveResults;
	boolean useGuidelines;
	
	boolean outputExecution;
	
	
	boolean learnTree;
	
	double cVarsRotationAngle;
	double cTau;
	double cDistributionMultiplierDecrease;
	double cStDevRatioTreshold;
	double cETA_p;
	double cETA_s;
	int cSelectionSize;
	
	
	double cAlphaAMS;
	double cDeltaAMS;
	
	double obj1Weight;
	
	boolean autoPop = true;
	
	//BRACHYTHERAPY RELATED
	double init_min_dwell_time;
	double init_max_dwell_time;
    int set_of_dose_calc_points_size;
    int fix_random_set_of_dose_calc_points;
    int evaluated_against_full_set_of_dose_calc_points;
    int tracking_elitist_solution;
    int dynamic_dtmr_constraint_evaluation;
    int dwell_time_modulation_restriction;
    int smoothening_volume;
    public int load_new_random_set_of_dose_calc_points;
    public int expand_random_set_of_dose_calc_points;
    int dynamic_constraint_violation_evaluation;
    
    String patient_file;
    
    public int load_new_data;
  
	
	public boolean isIncrementalAMaLGaM=true;
	public boolean usePenaltyMethod = false;
	
	/**
	 * The defaults favor a fixed dose-point sample: fix_random_set is 1 and the load and expand
	 * options are 0, so the driver loads one random set of 4000 points.
	 */
	public Configuration() {		
		learnTree = true;
		isIncrementalAMaLGaM= true;
		usePenaltyMethod = false;
		
		init_min_dwell_time = 0.0;
	    init_max_dwell_time = 1.0;
	    
	    maximumEvalsLimit = 1000000;
	   
	    set_of_dose_calc_points_size = 4000;

	    fix_random_set_of_dose_calc_points = 1;
	    
	    evaluated_against_full_set_of_dose_calc_points = 1;
	    
	    tracking_elitist_solution = 1; 
	    dwell_time_modulation_restriction = 1;
	    smoothening_volume = 1;
	    
	    expand_random_set_of_dose_calc_points = 0;
	    load_new_random_set_of_dose_calc_points = 0;
	    
	    dynamic_constraint_violation_evaluation = 0;	    
	       
	    load_new_data = 0;
	    
	    dynamic_dtmr_constraint_evaluation = 0;

	    // Default patient path, used only when the driver gets no first argument.
	    patient_file = "C:\\Users\\user\\Desktop\\brachytherapy\\pat1_100000.txt";
	    
	}
	
	/**
	 * Leading two-character flags are read first; the numbers follow them. Any parse or index
	 * error prints the exception and exits with status 1.
	 */
	public void loadSettings(String args[], int popSizeOverwite, int clusterOverwrite)
	{
		int argsCounter = 0;
		
		//look for flags:
		
			for(String s: args)
			{
				// An argument shorter than two characters ends flag scanning; a numeric argument
				// such as "231" also ends it below, since its prefix matches no flag.
				if(s.length()<2) break;
				// Only the first two characters are compared below, so "-save" counts as -s, and
				// -? prints usage without stopping parsing.
				argsCounter++;
				
				//must be a flag
				if(s.substring(0,2).equals("-?"))
				{
					printUsage();
				}
				else if(s.substring(0,2).equals("-s"))
				{
					saveResults = true;
				}
				else if(s.substring(0,2).equals("-o"))
				{
					outputExecution = true;
				}
				else if(s.substring(0,2).equals("-g"))
				{
					useGuidelines = true;
				}
				else
				{
					//not a flag
					argsCounter--;
					break;
				}	
			}
		try
		{
			System.out.println("Interpeting cl "+problemIndex);
			// Because problemIndex is set to 1003 right before the test, the fixed-settings branch
			// below is the one taken on every call.
			problemIndex = 1003;
			if(problemIndex == 1002 || problemIndex == 1003 )
			{
				//fixed settings
				numCvars = Integer.parseInt(args[argsCounter]);
				numDvars = Integer.parseInt(args[argsCounter+1]);	
				popSizeTotal = -100;
				if(autoPop)
				{
					// With autoPop and the incremental flag both true by default, this formula is
					// replaced by 800; for example, 100 variables would otherwise give
					// 10*sqrt(100)=100.
					popSizeTotal = (int)(10*(1* Math.sqrt((numCvars+numDvars))));
					if(isIncrementalAMaLGaM)
						popSizeTotal = 800;
				}
				
				if(popSizeOverwite>0)
				{
					popSizeTotal = popSizeOverwite;
				}
				
				// Stays -100 unless a positive cluster count is passed; the driver passes 5.
				kClusters = -100;
				if(clusterOverwrite>0)
				{
					kClusters = clusterOverwrite;
				}
				
				clusteringMethod = 0;
				
				cVarsRotationAngle = 0;
				cTau = 0.35;
				cDistributionMultiplierDecrease = 0.9;
				cStDevRatioTreshold = 1.0;
				
				// Integer division splits the total across clusters, e.g. 800/5 = 160 per cluster.
				popSize = (int) (popSizeTotal/kClusters);
				
				
				// Selection takes the top cTau fraction, e.g. (int)(0.35*160) = 56.
				cSelectionSize = (int) (cTau*popSize);			
				cETA_p = 1-Math.exp(-1.2*Math.pow((int)(cTau*popSize),0.31)/Math.pow(numCvars,0.5));
				cETA_s = 1-Math.exp(-1.1*Math.pow((int)(cTau*popSize),1.2)/Math.pow(numCvars,1.6));
				
				cETA_p = 1-Math.exp(-0.31*Math.pow(cSelectionSize,0.27)/Math.pow(numCvars,0.067));
				cETA_s = 1-Math.exp(-0.4*Math.pow(cSelectionSize,0.15)/Math.pow(numCvars,-0.034));
				
				// For example, 0.5*0.35*160/159 ≈ 0.1761. A per-cluster size of 1 divides by zero
				// here and gives infinity rather than an exception.
				cAlphaAMS = 0.5*cTau *( (double)popSize/(double)(popSize-1));
				
				cDeltaAMS = 2;
				
				// The fixed-set option is checked last, so when it is set it overrides both
				// loading and expanding.
				if(load_new_random_set_of_dose_calc_points == 1)
				{
					expand_random_set_of_dose_calc_points = 0;
				}
				if(fix_random_set_of_dose_calc_points == 1)
				{
					load_new_random_set_of_dose_calc_points = 0;
					expand_random_set_of_dose_calc_points = 0;
				}
			}
		
			else
			{	
				// This branch reads eleven numbers starting one past the flags, so
				// args[argsCounter] itself is skipped.
				numCvars = Integer.parseInt(args[argsCounter+1]);
				numDvars = Integer.parseInt(args[argsCounter+2]);	
				popSizeTotal = Integer.parseInt(args[argsCounter+3]);
				
				if(autoPop)
				{
					popSizeTotal = (int)(40*(1* Math.sqrt((numCvars+numDvars))));
					
					if(isIncrementalAMaLGaM)
						popSizeTotal = (int)(32*(1* Math.sqrt((numCvars+numDvars))));
					
				}
				
				System.out.println("popsizetoto: "+popSizeTotal);
				if(popSizeOverwite>0)
				{
					popSizeTotal = popSizeOverwite;
				}
				
				kClusters = Integer.parseInt(args[argsCounter+4]);
				if(clusterOverwrite>0)
				{
					kClusters = clusterOverwrite;
				}
				clusteringMethod = Integer.parseInt(args[argsCounter+5]);				
				
				maximumEvalsLimit = Integer.parseInt(args[argsCounter+6]);
				
				cVarsRotationAngle = Double.parseDouble(args[argsCounter+7]);
				cTau = Double.parseDouble(args[argsCounter+8]);
				cDistributionMultiplierDecrease = Double.parseDouble(args[argsCounter+9]);
				cStDevRatioTreshold = Double.parseDouble(args[argsCounter+10]);
				
				obj1Weight = Double.parseDouble(args[argsCounter+11]);
				//caclulate things
				
				popSize = (int) (popSizeTotal/kClusters);
				
				cETA_p = 1-Math.exp(-1.2*Math.pow((int)(cTau*popSize),0.31)/Math.pow(numCvars,0.5));
				cETA_s = 1-Math.exp(-1.1*Math.pow((int)(cTau*popSize),1.2)/Math.pow(numCvars,1.6));
				
				cSelectionSize = (int) (cTau*popSize);
				
				cAlphaAMS = 0.5*cTau *( (double)popSize/(double)(popSize-1));
				
				cDeltaAMS = 2;
			}		
		}
		catch(Exception e)
		{
			// Any missing or malformed number, such as too few arguments, lands here and ends the
			// program.
			System.err.println("Caught Exception: "+ e.toString());
			System.exit(1);
		}
	}
	
	public void printL(String message) {
		if (outputExecution)
			System.out.print(message);
	}
	
	public void printLN(String message)
	{
		if(outputExecution)
			System.out.println(message);
	}
	
	public void printUsage()
	{
		System.out.println("Usage intsturctions:");
	}
	
}
