/*
 * Keeps a growing archive of solutions for a multi-objective search, with each solution stored as
 * one row in parallel arrays of continuous variables, discrete variables, objective values,
 * constraint values and a rank. attemptAddingSolution compares a newcomer's objectives against the
 * stored rows, then grows the arrays by one row or overwrites a row. cleanup and
 * updateDominatedSolutions mark rows by comparing objectives pairwise. Lower objective values
 * count as better in every comparison. Both save methods call cleanup first because they read the
 * flags it fills, then write the first two objectives of each row to text files.
 */
package BRISANIA;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EllitistArchive {
	
	/**
	 * Count of stored rows; the save, rank, sort and print loops run up to this count rather than
	 * to the array lengths.
	 */
	public int popSize;
	public double[][] popC; // invidividual, parameter
	public int[][] popD;
	/**
	 * Row index matches the same row in popC, popD, multiConstraintValues and objSolutionRank.
	 */
	public double[][] multiObjectiveValues; // invidividual, objective, value
	/**
	 * The constructor and initialize give each row one entry per objective, but the first
	 * attemptAddingSolution sizes rows by constVals.length.
	 */
	public double[][] multiConstraintValues;
	public int dVarsNum;
	public int cVarsNum;
	/**
	 * updateDominatedSolutions sets 1 for a row that some other row beats in every objective and 0
	 * otherwise; new rows start at 0.
	 */
	public int[] objSolutionRank;
	public int objectives;
	/**
	 * Null until cleanup runs; the save methods read one flag per row.
	 */
	public boolean[] isTrulyNonDominated;
	
	public EllitistArchive() {}

	/**
	 * Starts with zero rows, so the first attemptAddingSolution takes its popSize == 0 branch.
	 */
	public EllitistArchive(int numContinuousVars, int numDiscreteVars, int numOfObjectives) {
		popSize = 0;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		dVarsNum = numDiscreteVars;
		cVarsNum = numContinuousVars;
		multiObjectiveValues = new double[popSize][numOfObjectives];
		multiConstraintValues = new double[popSize][numOfObjectives];
		objSolutionRank = new int[popSize];
		objectives = numOfObjectives;
	} //END METHOD: EllitistArchive
	
	/**
	 * Sets every flag to true, then clears row i when some row j is strictly lower in every
	 * objective, because row i is then no worse in zero objectives. For rows (1,5) and (0,4), the
	 * first flag is cleared. Comparing a row with itself never clears it, because equal values
	 * count as no worse.
	 */
	public void cleanup() {
		
		isTrulyNonDominated = new boolean[multiObjectiveValues.length];
		
		for (int i = 0; i < isTrulyNonDominated.length; i++)
			isTrulyNonDominated[i] = true;
		
		for (int i = 0; i < multiObjectiveValues.length; i++) {
			
			for (int j = 0; j < multiObjectiveValues.length; j++) {  
				
				int objDominatedbyCandidate = 0;
				
				for (int obj = 0; obj < objectives; obj++) {
					
					// Counts the objectives where row i is no worse than row j.
					if (multiObjectiveValues[i][obj] <= multiObjectiveValues[j][obj]) {
						objDominatedbyCandidate++;
					}
				}

				if (objDominatedbyCandidate == 0) {
					isTrulyNonDominated[i] = false;
				}
			}
		}
	}
	
	/**
	 * Repeats the constructor's setup, leaving an empty archive.
	 */
	public void initialize(int numContinuousVars, int numDiscreteVars, int numOfObjectives) {
		
		popSize = 0;
		popC = new double[popSize][numContinuousVars];
		popD = new int[popSize][numDiscreteVars];
		dVarsNum = numDiscreteVars;
		cVarsNum = numContinuousVars;
		multiObjectiveValues = new double[popSize][numOfObjectives];
		multiConstraintValues = new double[popSize][numOfObjectives];
		objSolutionRank = new int[popSize];
		objectives = numOfObjectives; 
	}
	
	/**
	 * Walks the stored rows in order, counting the objectives where the candidate is no worse. A
	 * count of zero rejects it. A full count overwrites that row and returns. A partial count
	 * moves on to the next row and appends only if the last row is reached. With rows (1,3) and
	 * (3,1), candidate (2,2) scores 1 of 2 on both rows, so it is appended and popSize becomes 3.
	 */
	public void attemptAddingSolution(double[] cVars, int[] dVars, double[] objVals, double[] constVals) {
		
		// The first candidate is always stored.
		if (popSize == 0) {
			
			//ADD THE SOLUTION TO THE ELITIST ARCHIVE (SIZE IS STILL ZERO)
			
			popSize++;
			
			popC = new double[popSize][cVars.length];
			popD = new int[popSize][dVars.length];
			multiObjectiveValues = new double[popSize][objVals.length];
			multiConstraintValues = new double[popSize][constVals.length];
			objSolutionRank = new int[popSize];
			
			for (int c = 0; c < cVars.length; c++)
				popC[0][c] = cVars[c];
			
			for (int d = 0; d < dVars.length; d++)
				popD[0][d] = dVars[d];
			
			// Copies objectives and constraints with one loop bounded by the objective count, so
			// constVals needs at least that many entries or an ArrayIndexOutOfBoundsException is
			// thrown.
			for (int obj = 0; obj < objectives; obj++) {
			
				multiObjectiveValues[0][obj] = objVals[obj];
				multiConstraintValues[0][obj] = constVals[obj];
			}
			
			objSolutionRank[0] = 0;
			return;
			
		} //END IF
		
		// The local variable takes the candidate's objective count, so the comparison below
		// ignores the field.
		int objectives = objVals.length;
		
		for (int i = 0; i < multiObjectiveValues.length; i++) {
			
			int objDominatedbyCandidate = 0;
			
			for (int obj = 0; obj < objectives; obj++) {
				
				if (objVals[obj] <= multiObjectiveValues[i][obj]) {
					objDominatedbyCandidate++;
				} //END IF
				
			} //END FOR: obj
			
			// SOLUTION IS DOMINATED, REJECT IT
			if (objDominatedbyCandidate == 0) {
				return;
			}
			
			// SOLUTION IS NONDOMINATED, ADD
			else if (objDominatedbyCandidate > 0 && objDominatedbyCandidate < objectives) {
				
				// Only add if we get to the end of the archive
				if (i != multiObjectiveValues.length - 1)
					continue;
				
				// Builds arrays one row longer, copies the old rows in and puts the candidate in
				// the last row before swapping the references.
				double[][] newCpop = new double[popC.length + 1][cVars.length];
				int[][] newDpop = new int[popD.length + 1][dVars.length];
				double[][] newObj = new double[multiObjectiveValues.length + 1][objectives];
				// The constraint width comes from the existing row 0; the copy at the end takes
				// the smaller of the two widths, so a constVals of another length still fits.
				double[][] newCon = new double[multiConstraintValues.length + 1][multiConstraintValues[0].length];
				int[] newObjSolRank = new int[objSolutionRank.length + 1];
				
				// Increment the size of the archive
				popSize++;
				
				// Recreate the previous archive
				for (int q = 0; q < popC.length; q++) {
					System.arraycopy(popC[q], 0, newCpop[q], 0, popC[q].length);
				}
				for (int q = 0; q < popD.length; q++) {
					System.arraycopy(popD[q], 0, newDpop[q], 0, popD[q].length);
				}
				for (int q = 0; q < multiObjectiveValues.length; q++) {
					System.arraycopy(multiObjectiveValues[q], 0, newObj[q], 0, multiObjectiveValues[q].length);
				}
				for (int q = 0; q < multiConstraintValues.length; q++) {
					System.arraycopy(multiConstraintValues[q], 0, newCon[q], 0, multiConstraintValues[q].length);
				}
				System.arraycopy(objSolutionRank, 0, newObjSolRank, 0, objSolutionRank.length);
				
				// Add the non-dominated solution to the archive
				for (int q = 0; q < cVarsNum; q++) {
					// The bounds are cVarsNum and dVarsNum from setup, so cVars and dVars need at
					// least that many entries.
					newCpop[newCpop.length - 1][q] = cVars[q];
				}
				for (int q = 0; q < dVarsNum; q++) {
					newDpop[newDpop.length - 1][q] = dVars[q];
				}
				for (int q = 0; q < objectives; q++) {
					newObj[newObj.length - 1][q] = objVals[q];
				}
				System.arraycopy(constVals, 0, newCon[newCon.length - 1], 0, Math.min(constVals.length, newCon[0].length));
				newObjSolRank[newObjSolRank.length - 1] = 0;
				
				popC = newCpop;
				popD = newDpop;
				multiObjectiveValues = newObj;
				multiConstraintValues = newCon;
				objSolutionRank = newObjSolRank;
			}
			
			// SOLUTION DOMINATES, REPLACE IT 
			else if (objDominatedbyCandidate == objectives) {
				
				// Overwrites row i in place and stops, so later rows are not compared with the
				// candidate.
				for (int c = 0; c < cVars.length; c++)
					popC[i][c] = cVars[c];
				
				for (int d = 0; d < dVars.length; d++)
					popD[i][d] = dVars[d];
				
				for (int obj = 0; obj < objectives; obj++) {					
					multiObjectiveValues[i][obj] = objVals[obj]; 
					multiConstraintValues[i][obj] = constVals[obj]; 
				}
				
				return;
				
			}
			
		} //END FOR: i
		
	}
	
	/**
	 * Writes "obj0 obj1" lines for all rows to EA.dat, and only the rows cleanup left flagged to
	 * EAclean.dat. Both files are in the working directory and are overwritten, then the flagged
	 * count is printed. Each row needs at least two objectives.
	 */
	public void saveObjectivesFile() {
	
		try {
		
			cleanup();
			
			// SAVE THE COMPLETE ARCHIVE FOR PLOTTING
			//================================================================================//
			String fname0 = "EA.dat";			
			// SAVE THE "TRUE" NON-DOMINATED SOLUTIONS
			String fname1 = "EAclean.dat";		
			//================================================================================//
			
			String string = "";
			
			File file0 = new File(fname0);
			File file1 = new File(fname1);
			
			if (!file0.exists()) {
				file0.createNewFile();
			}
			if (!file1.exists()) {
				file1.createNewFile();
			}

			// The false argument truncates the file instead of appending.
			FileWriter fileWritter0 = new FileWriter(file0.getName(), false);
			BufferedWriter bufferWritter0 = new BufferedWriter(fileWritter0);
			FileWriter fileWritter1 = new FileWriter(file1.getName(), false);
			BufferedWriter bufferWritter1 = new BufferedWriter(fileWritter1);
			
			int count = 0;
			
			for (int i = 0; i < popSize; i++) {
				
				string = multiObjectiveValues[i][0] + " " + multiObjectiveValues[i][1] + "\n";
				bufferWritter0.write(string);
				
				if (isTrulyNonDominated[i]) {
					count++;
					bufferWritter1.write(string);
				}
					
			} //END FOR: i
			
			bufferWritter0.close();
			bufferWritter1.close();
			
			System.out.println("Truly NonDom: " + count);
			
		}
		
		catch (IOException e) {
		      e.printStackTrace();
		}
		
	}
	
	/**
	 * Works like the no-argument save, but the full archive goes to a file named after genID. It
	 * also appends one tab-separated line of evals, genID and the time value to EvalsForRun.dat,
	 * which is never truncated.
	 */
	public void saveObjectivesFile(int genID, double evals, long ts) {	
		
		try {
			
			cleanup();
			
			// SAVE THE COMPLETE ARCHIVE FOR EACH GENERATION
			//================================================================================//
			String fname0 = (new StringBuilder()).append("EA_gen").append(genID).append(".dat").toString();			
			// SAVE THE "TRUE" NON-DOMINATED SOLUTIONS FOR EACH GENERATION
			String fname1 = "EAclean.dat";
			// SAVE THE NUMBER OF EVALUATIONS NECESSARY TO REACH EACH GENERATION
			String fname2 = "EvalsForRun.dat";
			//================================================================================//
			
			String string = "";
			
			File file0 = new File(fname0);
			File file1 = new File(fname1);
			File file2 = new File(fname2);
			
			if (!file0.exists()) {
				file0.createNewFile();
			}
			if (!file1.exists()) {
				file1.createNewFile();
			}
			if (!file2.exists()) {
				file2.createNewFile();
			}

			FileWriter fileWritter0 = new FileWriter(file0.getName(), false);
			BufferedWriter bufferWritter0 = new BufferedWriter(fileWritter0);
			FileWriter fileWritter1 = new FileWriter(file1.getName(), false);
			BufferedWriter bufferWritter1 = new BufferedWriter(fileWritter1);
			FileWriter fileWritter2 = new FileWriter(file2.getName(), true);
			BufferedWriter bufferWritter2 = new BufferedWriter(fileWritter2);
			
			int count = 0;
			
			// Subtracts the current time from ts; for ts = 1000 and a current time of 4000 this
			// gives -3000.
			long time = ts - System.currentTimeMillis();
			String evalStr = evals + "\t" + genID + "\t" + time + "\n";
			bufferWritter2.write(evalStr);
			bufferWritter2.close();
			
			for (int i = 0; i < popSize; i++) {
				
				string = multiObjectiveValues[i][0] + " " + multiObjectiveValues[i][1] + "\n";
				bufferWritter0.write(string);
				
				if (isTrulyNonDominated[i]) {
					count++;
					bufferWritter1.write(string);
				}
					
			} //END FOR: i
			
			bufferWritter0.close();
			bufferWritter1.close();
			
			System.out.println("Truly NonDom: " + count);
		}
		
		catch (IOException e) {
		      e.printStackTrace();
		}
		
	} //END METHOD: saveObjectivesFile
	
	/**
	 * Row i gets rank 1 only when some row j is strictly lower than it in every objective, because
	 * any objective where i <= j keeps dominated false. Comparing a row with itself never sets
	 * rank 1.
	 */
	public void updateDominatedSolutions() {
	
		System.out.println("Updating dominated solutions");
		
		for (int i = 0; i < popSize; i++) {
		
			objSolutionRank[i] = 0;
			
			for (int j = 0; j < popSize; j++) {
				
				boolean dominated = true;
				
				for (int obj = 0; obj < objectives; obj++) {
					if (multiObjectiveValues[i][obj] <= multiObjectiveValues[j][obj])
						dominated = false;
				}
				if (dominated)
					objSolutionRank[i] = 1;
			}
		}
	}
	
	/**
	 * Returns how many objectives objS1 is strictly lower in, from 0 to objS1.length; objS2 must
	 * be at least as long.
	 */
	public int objectivesDominated(double[] objS1, double[] conS1, double[] objS2, double[] conS2) {
		
		int objDominated = 0;
		
		for (int i = 0; i < objS1.length; i++) {
			if (objS1[i] < objS2[i]) {
				objDominated++;
			}
		}
		
		return objDominated;
	}
	
	public boolean isSolutionDominated(double[] cVarsS1, int[] dVarsS1, double[] objS1, double[] conS1, double cVarsS2[], int[] dVarsS2, double[] objS2, double[] conS2) {
		return false;
	}
	
	public int getBestMostFeasableSolution() {
		return -1;
	}
	
	/**
	 * Orders row indices by ascending rank. Arrays.sort on objects is stable, so rows of equal
	 * rank keep index order: ranks [1,0,1,0] give [1,3,0,2]. Only the first popSize entries are
	 * returned.
	 */
	public int[] sortPopulatinByFitnessValueIndex() {
		
		int sorted[] = new int[popSize];
		
		Integer[][] tosort = new Integer[objSolutionRank.length][2];
		for (int i = 0; i < objSolutionRank.length; i++) {
			tosort[i][0] = objSolutionRank[i];
			tosort[i][1] = i;
		}
		
		
		Arrays.sort(tosort, new Comparator<Integer[]>() { 
			
			public int compare(Integer[] entry1, Integer[] entry2) {
				
				Integer e1 = (Integer) entry1[0]; 
				Integer e2 = (Integer) entry2[0]; 
				
				return e1.compareTo(e2);
			}
		});
		
		
		for (int i = 0; i < popSize; i++) {
			sorted[i] = tosort[i][1];
		}
		
		return sorted;
	}
	
	/**
	 * Walks rows in the order from the sort by rank, raising the rank each time the chosen
	 * objective differs from the previous row's. For order [1,3,0,2] with values 5,5,7,7, the
	 * ranks are 0,0,1,1. Needs popSize of at least 1 for sorted[0].
	 */
	public int[] getRankByFitnessValueIndex(int objective) {
		
		int sorted[] = new int[popSize];
		int ranks[] = new int[popSize];
		
		sorted = sortPopulatinByFitnessValueIndex();
		int rank = 0;
		ranks[sorted[0]] = rank;
		int obj = objective;
		for (int i = 1; i < popSize; i++) {
			if (multiObjectiveValues[sorted[i]][obj] != multiObjectiveValues[sorted[i - 1]][obj])
				rank++;
			ranks[sorted[i]] = rank;
		}
		return ranks;
	}
	
	/**
	 * Copies into this archive's existing arrays without resizing them, so they must already hold
	 * pop.popSize rows of enough width. The copy uses this archive's objective count.
	 */
	public void loadInPopulation(EllitistArchive pop) {
		popSize = pop.popSize;
		dVarsNum = pop.dVarsNum;
		cVarsNum = pop.cVarsNum;
		
		for(int i =0; i<pop.popSize;i++){
			for (int j = 0; j < cVarsNum; j++)
				popC[i][j] = pop.popC[i][j];
			for (int j = 0; j < dVarsNum; j++)
				popD[i][j] = pop.popD[i][j];
			for (int obj = 0; obj < objectives; obj++){
				multiObjectiveValues[i][obj] = pop.multiObjectiveValues[i][obj];
				multiConstraintValues[i][obj]= pop.multiConstraintValues[i][obj];
			}
			objSolutionRank[i] = pop.objSolutionRank[i];
		}
		
	}
	
	/**
	 * True when every row matches row 0 at every discrete position; a single row gives true. Row 0
	 * must exist.
	 */
	public boolean hasDiscretePopConverged() {
		
		for(int d = 0; d < popD[0].length; d++){
			
			int valueToMatch = popD[0][d];
			
			for(int s = 1; s < popD.length; s++){
			
				if(valueToMatch != popD[s][d])return false;
				
			}

		}
		
		return true;
	}
	
	/**
	 * Visits the indices in shuffled order and returns the first one with rank 0, or -1 when none
	 * has rank 0 or the archive is empty.
	 */
	public int getNonDominatedIndex() {
		
		Integer[] order = new Integer[popSize];
		
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		
		List<Integer> rOrder = Arrays.asList(order);
		Collections.shuffle(rOrder);
	
		for (int i = 0; i < order.length; i++) {
			int ri = rOrder.get(i);
			if (objSolutionRank[ri] == 0) {
				return ri;
			}
		}
		
		System.out.println("Should not have gotten here");
		return -1;	
	}
	
	/**
	 * Computes the population variance of one objective and returns 1 when it is at most 1e-24.
	 * Setting a negative variance to zero only catches rounding. With popSize 0 the mean is NaN,
	 * both tests fail, and the result is 0.
	 */
	short checkFitnessVarianceTerminationSinglePopulation(int obj) {

		double objective_avg = 0.0;
		int i;
		for (i = 0; i < popSize; i++) {
			objective_avg += multiObjectiveValues[i][obj];
		}
		objective_avg /= (double) popSize;

		double objective_var = 0.0;
		for (i = 0; i < popSize; i++) {
			objective_var += ((multiObjectiveValues[i][obj] - objective_avg) * (multiObjectiveValues[i][obj] - objective_avg));
		}
		objective_var /= (double) popSize;

		if (objective_var <= 0.0)
			objective_var = 0.0;

		if (objective_var <= 1e-24) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Averages over every array row rather than popSize and prints the result; an empty archive
	 * gives NaN.
	 */
	public double averageObjective(int obj) {
		
		double objTotal = 0.0f;
		double objAvr = 0.0f;
		
		for (int i = 0; i < multiObjectiveValues.length; i++) {
			objTotal += multiObjectiveValues[i][obj];
		}
		objAvr = objTotal / multiObjectiveValues.length;
		
		System.out.println("AverateTot: " + objAvr);
		
		return objAvr;
	}
	
	/**
	 * Prints the first two objectives, then the discrete values run together without separators,
	 * then the continuous values separated by spaces.
	 */
	public void printSol(int i) {
		
		System.out.println();
		System.out.print("SOL " + i + ": Obj: " + multiObjectiveValues[i][0] + " " + multiObjectiveValues[i][1] + "\td: ");
		
		for (int d = 0; d < dVarsNum; d++) {
			System.out.print((popD[i][d]));
		}
		
		System.out.print(" c: ");
		
		for (int c = 0; c < cVarsNum; c++) {
			System.out.print(popC[i][c] + " ");
		}
		
		System.out.println();
		
	} //END METHOD: printSol
	
	public void printPop() {
	
		System.out.println();
		
		for (int i = 0; i < popSize; i++) {
			System.out.print("SOL " + i + ": Obj: " + multiObjectiveValues[i][0] + " " + multiObjectiveValues[i][1] + "\td: ");
			
			for (int d = 0; d < dVarsNum; d++) {
				System.out.print((popD[i][d]));
			}
			
			System.out.print(" c: ");
			
			for (int c = 0; c < cVarsNum; c++) {
				System.out.print(popC[i][c] + " ");
			}
			
			System.out.println();
		} //END FOR: i
		
	} //END METHOD: printPop
	
}
