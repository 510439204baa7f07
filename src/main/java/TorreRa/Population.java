package TorreRa;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Arrays are parallel and indexed by solution; a lower objective is better throughout.
 */
public class Population {

	//population specific variables
	public int popSize;
	public double[][] popC;
	public int[][] popD;
	public double[] objectiveValues;
	public double[] constraintValues;
	public int dVars;
	public int cVars;
	
	public int[] popRanks;
	
	// ---------------------------------- Basic Methods --------------------
		
	/**
	 * 
	 * @param populationSize
	 * @param numContinuousVars
	 * @param numDiscreteVars
	 */
	public Population(int populationSize, int numContinuousVars, int numDiscreteVars){
		popSize=populationSize;
		popC=new double[popSize][numContinuousVars];
		popD=new int[popSize][numDiscreteVars];
		objectiveValues=new double[popSize];
		constraintValues=new double[popSize];
		
		popRanks=new int[popSize];
		
		dVars=numDiscreteVars;
		cVars=numContinuousVars;
	}
	
	
	//return a pointer (index) to the solution with best objective value in the population
	public int getBestObjectiveSolution(){
		// Needs popSize>=1; on ties the lowest index wins.
		int bestIndex=0;
		double bestObj=objectiveValues[bestIndex];
		for(int i=1;i<popSize;i++)
			if(bestObj>objectiveValues[i]){
				bestIndex=i;
				bestObj=objectiveValues[i];
			}
		
		return bestIndex;
	}

	//return the best objective value in the population
	public double getBestObjValue(){		
		return this.objectiveValues[this.getBestObjectiveSolution()];
	}

	//not implemented: always returns -1
	public int getBestMostFeasableSolution(){
		int bestIndex=-1;
		return bestIndex;
	}
	
	/**
	 * Returns solution indices in ascending objective order. Arrays.sort on objects is stable, so
	 * equal objectives keep their index order.
	 */
	public int[] sortPopulatinByFitnessValueIndex() {
		int[] sorted =new int[popSize];
		//sort the solutions according to the objective ecpressed by the ranking function (nonspeciated)
		//converting to a vector of Double[2] x length[ranks]  - first index ranks [N 1-index] second index original index [N-2index]
		//			therefore tosort[0] is a vector of Double[2] 
		Double[][] tosort= new Double[objectiveValues.length][2]; 
		for(int i = 0; i<objectiveValues.length; i++ ) {
		    tosort[i][0]= objectiveValues[i]; 
		    tosort[i][1]= Double.valueOf(i); 
		}

		// Sort according to objective values
		Arrays.sort(tosort, new Comparator<Double[]>() {
		  @Override
		  public int compare(final Double[] entry1, final Double[] entry2) {
		    final Double e1 = entry1[0];
		    final Double e2 = entry2[0];
		    return e1.compareTo(e2);
		  }
		});

		
		for(int i = 0; i<popSize; i++ )
			sorted[i]= tosort[i][1].intValue();

		return sorted;
		
	}
	
	/**
	 * Dense ranks: equal objectives share a rank. Objectives {3,1,3,2} give ranks {2,0,2,1}. Needs
	 * popSize>=1.
	 */
	public int[] getRankByFitnessValueIndex() {
		int[] sorted =new int[popSize];
		int[] ranks =new int[popSize];
		sorted=this.sortPopulatinByFitnessValueIndex();
		int rank=0;
		ranks[sorted[0]]=rank;
		for(int i = 1; i<popSize; i++ ) {
			if(objectiveValues[sorted[i]]!=objectiveValues[sorted[i-1]])
				rank=rank+1;
			
			ranks[sorted[i]]=rank;
		}
				
		return ranks;
	}
	
	
	//sets all the member of the population to the one defied in the passed new population
	public void loadInPopulation(Population pop){
		this.popSize=pop.popSize;
		this.dVars=pop.dVars;
		this.cVars=pop.cVars;
		
		for(int i=0;i<pop.popSize;i++){
			for(int j=0;j<cVars;j++)
				this.popC[i][j]=pop.popC[i][j];
			for(int j=0;j<dVars;j++)
				this.popD[i][j]=pop.popD[i][j];
			this.objectiveValues[i]=pop.objectiveValues[i];
			this.constraintValues[i]=pop.constraintValues[i];
			this.popRanks[i]=pop.popRanks[i];
		}
		
	}
	
	//true if every solution has the same discrete variables
	public boolean hasDiscretePopConverged(){
		// Reads popD[0], so an empty population throws; with no discrete variables the result is
		// true.
		for(int d=0;d<popD[0].length;d++){
			int valueToMatch=popD[0][d];
			for(int s=1;s<popSize;s++)
				if(valueToMatch!=popD[s][d])
					return false;
		}
		return true;
	}

	/**
	 * Sorting ascending puts the lowest objectives, the best ones, first.
	 */
	public double averageTauObjective(){
		//take the t% best individual and return their average objective
		Double [] obj=new Double[popSize];
		for(int i=0;i<popSize;i++)
			obj[i]=new Double(objectiveValues[i]);
		double tau=0.35;
		double toAvr = Math.ceil(popSize*tau);
		Arrays.sort(obj);
		
		double totalTau=0;
		for(int i=0;i<toAvr;i++)
		{
			totalTau+=obj[i];
		}
		double avrTau = totalTau/(double) toAvr;

		return avrTau;
	}
	
	/**
	 * Returns 1 when the population variance (divided by popSize) is at most 1e-24, meaning the
	 * objectives are practically all equal, else 0.
	 */
	short checkFitnessVarianceTerminationSinglePopulation()
	{

		double objective_avg = 0.0;
		int i;
		for(i=0; i<popSize; i++)
			objective_avg += this.objectiveValues[i];
		objective_avg /= (double) popSize;

		double objective_var = 0.0;
		for(i=0; i<popSize; i++)
			objective_var += (this.objectiveValues[i] - objective_avg)*(this.objectiveValues[i] - objective_avg);
		objective_var /= (double) popSize;
		if(objective_var <= 0) objective_var = 0.0;

		if(objective_var <= 1.e-24)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Also prints the average as a side effect.
	 */
	public double averageObjective()
	{
		double objTotal=0;
		double objAvr=0;
		for(int i=0;i<objectiveValues.length; i++)
		{
			objTotal+=objectiveValues[i]; 
		}
		objAvr=(double)objTotal/(double)objectiveValues.length;
		System.out.println("AverateTot: "+objAvr);
		return objAvr;
	}

	
	/* prints the objective value, discrete and continuous variables of each solution*/
	public void printPop()
	{
		System.out.println();
		
		for(int i=0; i<popSize; i++)
		{
			System.out.print("SOL " + i +": "+"Obj: "+ this.objectiveValues[i] + "\td: ");
			
				for(int d=0; d<dVars; d++)
					System.out.print(popD[i][d]);
			System.out.print(" c: ");
			for(int c=0; c<cVars; c++)
				System.out.print(popC[i][c]+" ");
			System.out.println();
		}
	}
	
}
