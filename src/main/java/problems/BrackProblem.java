package problems;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import brineRel.Configuration;
import brineRel.StaticFunctions;

public class BrackProblem extends AbstractProblem {

	/**
	 * Counted only in evaluateBrachytherapyTreatmentPlan and drives the 100000-call check there.
	 */
	int evalCalls = 0; // number of function evaluation so far

	/**
	 * Flags equal to 1 switch rounding of dwell times on, and restoring the caller's unrounded
	 * values afterwards.
	 */
	short use_rounding = 1;
	short revert_to_non_rounding = 1;

	/** number of catheteres */
	int number_of_catheters;

	/** number of dwell positions */
	int number_of_dwell_positions;

	/** total number of dose calculation points */
	int full_number_of_dose_calculation_points;

	/** number of organ types */
	int number_of_organ_types;


	int treatment_volume_id;

	/** number_of_dwell_positions_in_catheter[i] = number of dwell postions in catheter i */
	int[] number_of_dwell_positions_in_catheter;

	/** catheter_of_dwell_position[i] = j means that dwell potision i belongs to
	 * catheter j.
	 */
	int[] catheter_of_dwell_position;


	/**
	 full_number_of_points_in_organ[i] is the total number of dose calculation
	 points in organ of type i (regardless of how many we wanna take into account).
	 */
	int[] full_number_of_points_in_organ;


	int[] is_treatment_volume;

	/**
	 list_of_dwell_positions_in_catheter[i] is the list of the indices of the
	 dwell positions that belong to catheter i. Unused entries are -1.
	 */
	int[][] list_of_dwell_positions_in_catheter;


	/**
	 0 <= percentage_of_dose_point_in_organ[i] <= 1.
	 The full_number_of_dose_calculation_points * percentage_of_dose_point_in_organ[i]
	 is the number of dose calculation points in organ of type i.
	 */
	double[] percentage_of_dose_point_in_organ;


	/**
	 This array represents the lower bound for dose at organ of type i.
	 */
	double[] lower_bound_for_dose_at_organ;


	/**
	 This array represents the upper bound for dose at organ of type i.
	 */
	double[] upper_bound_for_dose_at_organ;

	/**
	 The volume_criteria[i] is the volume criterion for organ i.
	 For an organ that is not the treatment volume, at least volume_criteria[i]
	 of the organ must receive no more than lower_bound_for_dose_at_organ[i] dose.
	 */
	double[] volume_criteria;


	/**
	 full_list_of_dose_calc_points_in_organ[i] is the list of the indices of the
	 dose caculation points that are in organ of type i.
	 This is a full list, at any time, we may take into account only
	 number_of_points_in_organ[i] points.
	 */
	int[][] full_list_of_dose_calc_points_in_organ;


	/** full_dose_rate_matrix is the dose rate matrix. */
	double[][] full_dose_rate_matrix;

	/**
	 If the use wants to use only for example d number of dose calculation points
	 this number should be fullfilled from each organ, that means
	 number_of_points_in_organ[i] = round(d * percentage_of_dose_point_in_organ[i]).
	 */
	int[] number_of_points_in_organ;



	int number_of_dose_calculation_points;


	/** dose_rate_matrix is the dose rate matrix. */
	double[][] dose_rate_matrix;


		/**
	 list_of_dose_calc_points_in_organ[i] is the list of the indices of the
	 dose caculation points that are in organ of type i.
	 This list is usually a subset of the
	 full_list_of_dose_calc_points_in_organ[i] list. This list represent the
	 points that we take into account in dose evaluating function.
	 */
	int[][] list_of_dose_calc_points_in_organ;



	/**
	 * Shared tolerance for all dose, volume and dwell-time comparisons, and for reporting a total
	 * violation as 0.
	 */
	double brachy_tolerance = 1E-8;

	public static final int SMOOTHENING_WITHOUT_SCALE_FACTOR = 1;
	public static final int SMOOTHENING_WITH_SCALE_FACTOR = 2;

	int load_new_data;

	int dwell_time_modulation_restriction;



	public BrackProblem(int numC, int numD, int pid) {

		super(numC, numD, pid);

		load_new_data = 0;

		// the dwell time modulation restriction is enabled by default
		dwell_time_modulation_restriction = 1;

		// The base class must already hold arrays of at least numC entries. Installed bounds are 0
		// to 60, and user bounds are 0 to 1.
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);

	}




	@Override
	public String installedProblemName(int index) {
	    return "Brackotherapy";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++)
			installedProblemLowerRangeBound[i] = 0.0;

	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) 
			installedProblemUpperRangeBound[i] = 60.0;

	}


	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {

		double objectiveSolValue = 0.0;
		// Terminates the process. Evaluation must go through evaluateBrachytherapyTreatmentPlan,
		// which also yields the constraint value.
		System.out.println("This evalution method is depreicated for the Branchy Problem");
		System.exit(1);
		return objectiveSolValue;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
		
		// Terminates the process, like evaluateObjectiveFunction.
		System.out.println("This evalution method is depreicated for the Branchy Problem");
		System.exit(1);
		return 0.0;
	}


	@Override
   	public void setGlobalOptimium(int numOfVars) {
   		this.globalOptimum = 0.0;
   	}

 	@Override
	public void setUserLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++)
			userLowerRangeBound[i] = 0.0;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++)
			userUpperRangeBound[i] = 1.0;

	}

	@Override
	public double getUserLowerRangeBound(int varIndex) {
		return userLowerRangeBound[varIndex];
	}

	@Override
	public double getUserUpperRangeBound(int varIndex) {
		return userUpperRangeBound[varIndex];
	}


	/**
	 This method reads the Brachytherapy data for one patient, that later on
	 can be used as a reference file for several test problems. The format
	 of the data is provided below.
	 @param filename is the name of the file that the data are stored in.
	 @param number_of_parameters is ignored; a new array holding the number
	 of parameters is returned.
	 */
	public int[] readReferenceFileForBrachytherapyLinearVolumeBasedInversePlanning(String filename, int number_of_parameters[]) throws IOException {

		BufferedReader br;

		br = new BufferedReader(new FileReader(filename));
		try {

		/*
		 File format:
		 number of catheters
		 number of dwell positions
		 one line per dwell position: dwell position id, catheter id (both 1-based)
		 number of dose calculation points
		 one line per dose calculation point with the dose rates of all dwell positions
		 number of organ types
		 per organ: a line with organ type and number of points, then a line with
		 the indices (1-based) of its dose calculation points
		 per organ: organ type, lower bound for dose, upper bound for dose,
		 volume criterion, is treatment volume (1 or 0)
		*/

		System.out.println(" ----Parsing Patient Data-----: ");

		// read number_of_catheters.
		String line = br.readLine();
		number_of_catheters = Integer.parseInt(line);
		System.out.println(" Num of catheteres: " + number_of_catheters);

		// read number_of_dwell_positions.
		line = br.readLine();
		number_of_dwell_positions = Integer.parseInt(line);
		System.out.println(" number_of_dwell_positions: " + number_of_dwell_positions);

		// Updating the reference to the number of variables. In this case the
		// number of variables is equal to the number of dwell times.
		number_of_parameters = new int[2];
		// This replaces only the local reference. The caller's array is unchanged, and the count
		// reaches the caller only through the return value.
		number_of_parameters[0] = number_of_dwell_positions;
		number_of_parameters[1] = 0;

		// number of dwell positions in each catheter
		number_of_dwell_positions_in_catheter = new int[number_of_catheters];
		int i;
		for (i = 0; i < number_of_catheters; i++)
			number_of_dwell_positions_in_catheter[i] = 0;



    catheter_of_dwell_position = new int[number_of_dwell_positions];

    // Fixed capacity: a catheter with more than 100 dwell positions throws
    // ArrayIndexOutOfBoundsException when its list is filled.
    int maximum_number_of_dwell_positions_in_a_catheter = 100;
    list_of_dwell_positions_in_catheter = new int[number_of_catheters][maximum_number_of_dwell_positions_in_a_catheter];
    for (i = 0; i < number_of_catheters; i++)
    	for (int j = 0; j < maximum_number_of_dwell_positions_in_a_catheter; j++)
    		list_of_dwell_positions_in_catheter[i][j] = -1;

    for (i = 0; i < number_of_dwell_positions; i++) {

    	int pos_index, catheter_index;

			line = br.readLine();
			// Splitting on whitespace yields an empty first token if a line starts with a blank,
			// and parsing then fails. Lines must therefore begin with a number.
			String[] splited = line.split("\\s+");

    	pos_index = Integer.parseInt(splited[0]);
    	// Ids in the file are 1-based and are stored 0-based. Dwell ids must lie in
    	// 1..number_of_dwell_positions, and catheter ids in 1..number_of_catheters.
    	pos_index --;
    	catheter_index = Integer.parseInt(splited[1]);
    	catheter_index --;


    	catheter_of_dwell_position[pos_index] = catheter_index;
    	// Dwell positions are stored per catheter in file order, and getDTMRTotalViolation treats
    	// consecutive entries as neighbours, so the file order defines adjacency.
    	list_of_dwell_positions_in_catheter[catheter_index][number_of_dwell_positions_in_catheter[catheter_index]] = pos_index;
    	number_of_dwell_positions_in_catheter[catheter_index]++;

    }


		// read full_number_of_dose_calculation_points.
		line = br.readLine();
		full_number_of_dose_calculation_points = Integer.parseInt(line);
		System.out.println(" full_number_of_dose_calculation_points: " + full_number_of_dose_calculation_points);

		full_dose_rate_matrix = new double[full_number_of_dose_calculation_points][number_of_dwell_positions];

		int counter = 0;
		for (i = 0; i < full_number_of_dose_calculation_points; i++) {

			line = br.readLine();

			String[] splited = line.split("\\s+");

			for (int j = 0; j < number_of_dwell_positions; j++) {
				// Dose rates are divided by 100 on reading, e.g. 250 becomes 2.5. Tokens beyond
				// number_of_dwell_positions are ignored, and fewer tokens throw.
				full_dose_rate_matrix[i][j] = Double.parseDouble(splited[counter]) / 100.0;
				counter ++;
			}
			counter = 0;
		}


		// read number_of_organ_types.
		line = br.readLine();
		number_of_organ_types = Integer.parseInt(line);

		System.out.println("number_of_organ_types: " + number_of_organ_types);


		// number of points in each organ
		full_number_of_points_in_organ = new int[number_of_organ_types];
		for (i = 0; i < number_of_organ_types; i++)
			full_number_of_points_in_organ[i] = 0;

		percentage_of_dose_point_in_organ = new double[number_of_organ_types];

		// for each organ: a line with the organ type and the number of dose
		// calculation points, followed by a line with the point indices.


		full_list_of_dose_calc_points_in_organ = new int[number_of_organ_types][];

		for (i = 0; i < number_of_organ_types; i++) {

			int type_of_organ;
			int number_of_points;

			line = br.readLine();

			String[] splited = line.split("\\s+");

			type_of_organ = Integer.parseInt(splited[0]);
			number_of_points = Integer.parseInt(splited[1]);

			System.out.println("type_of_organ " + type_of_organ + " number_of_points " + number_of_points);


			// Organ types in the file must lie in 1..number_of_organ_types. A type that is never
			// listed keeps a null point list.
			type_of_organ--;

			full_number_of_points_in_organ[type_of_organ] = number_of_points;
			full_list_of_dose_calc_points_in_organ[type_of_organ] = new int[number_of_points];

			line = br.readLine();

			splited = line.split("\\s+");

			for (int j = 0; j < number_of_points; j++) {
				int index = Integer.parseInt(splited[j]);
				full_list_of_dose_calc_points_in_organ[type_of_organ][j] = index - 1;
			}

			// Share of all points that belong to this organ, e.g. 300 of 1000 gives 0.3. Shares
			// scale the point counts in the sampling methods.
			percentage_of_dose_point_in_organ[type_of_organ] =
			(double) number_of_points / full_number_of_dose_calculation_points;

			System.out.println("percentage_of_dose_point_in_organ " + type_of_organ + " is " +
			percentage_of_dose_point_in_organ[type_of_organ]);

		}


		lower_bound_for_dose_at_organ = new double[number_of_organ_types];
		upper_bound_for_dose_at_organ = new double[number_of_organ_types];
		volume_criteria = new double[number_of_organ_types];
		is_treatment_volume = new int[number_of_organ_types];



		for (i = 0; i < number_of_organ_types; i++) {
			lower_bound_for_dose_at_organ[i] = 0;
			// Defaults apply only to organ types that have no bounds line. A negative value in the
			// file gives 0 for the lower bound and the volume criterion, and 1E8 for the upper
			// bound.
			upper_bound_for_dose_at_organ[i] = 1E308;
			volume_criteria[i] = 0;
		}


		for (i = 0; i < number_of_organ_types; i++) {
			line = br.readLine();

			String[] splited = line.split("\\s+");

			double temp;

			int type_of_organ;
			type_of_organ = Integer.parseInt(splited[0]);

			temp = Double.parseDouble(splited[1]);
			type_of_organ--;
			if (temp >= 0)
				lower_bound_for_dose_at_organ[type_of_organ] = temp;
			else
				lower_bound_for_dose_at_organ[type_of_organ] = 0;

			temp = Double.parseDouble(splited[2]);
			if (temp >= 0)
				upper_bound_for_dose_at_organ[type_of_organ] = temp;
			else
				upper_bound_for_dose_at_organ[type_of_organ] = 1E8;

			temp = Double.parseDouble(splited[3]);
			if (temp >= 0)
				volume_criteria[type_of_organ] = temp;
			else
				volume_criteria[type_of_organ] = 0;

			int temp_int = Integer.parseInt(splited[4]);
			is_treatment_volume[type_of_organ] = temp_int;
			// If several organs are flagged as treatment volume, the last one read wins.
			if (is_treatment_volume[type_of_organ] == 1)
				this.treatment_volume_id = type_of_organ;
			System.out.println("typeoforgan " + type_of_organ +
			" lower_bound " + lower_bound_for_dose_at_organ[type_of_organ] +
			" upper_bound " + upper_bound_for_dose_at_organ[type_of_organ] +
			" volume_criteria " + volume_criteria[type_of_organ] +
			" is_treatment_volume " + is_treatment_volume[type_of_organ]);

		}

		System.out.println("----Reading Patient Data Completed----");

		return number_of_parameters;
		} finally {
			br.close();
		}
	}





	/**
	 This method load a subset of the whole set of dose calculation points.
	 It should be noted that the total amount should be determine by the user.
	*/
	public void loadRandomSetOfDoseCalculationPoints(int number_of_dose_calc_points) {

		// A request above the total number of points terminates the process.
		if (number_of_dose_calc_points > full_number_of_dose_calculation_points) {
			System.out.println("The number of requested point is more than the available amount!\n");
			System.exit(1);

		}

		number_of_points_in_organ = new int[number_of_organ_types];

		number_of_dose_calculation_points = 0;
		int organ_id;
		for (organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
			// Each organ count is rounded separately, so the total can differ from the request.
			// E.g. three organs at 1/3 each with 10 requested get 3 each, 9 in all.
			number_of_points_in_organ[organ_id] = (int) Math.round(percentage_of_dose_point_in_organ[organ_id] *
					 number_of_dose_calc_points);
			number_of_dose_calculation_points += number_of_points_in_organ[organ_id];

			System.out.println("Number of points in orgain[id] " + number_of_points_in_organ[organ_id] + " [" + organ_id + "]");
		}

		System.out.println("Total num of dose calck points:" + number_of_dose_calculation_points);

		dose_rate_matrix = new double[number_of_dose_calculation_points][number_of_dwell_positions];

		list_of_dose_calc_points_in_organ = new int[number_of_organ_types][];
		for (int i = 0; i < number_of_organ_types; i++)
			list_of_dose_calc_points_in_organ[i] = new int[number_of_points_in_organ[i]];

		int count = 0;
		for (organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
			int[] aList = getRandomSetOfDoseCalculationPointsFromAnOrgan(organ_id, number_of_points_in_organ[organ_id]);
			for (int j = 0; j < number_of_points_in_organ[organ_id]; j++) {

				int calc_point_index = aList[j];

				for (int dwell_id = 0; dwell_id < number_of_dwell_positions; dwell_id++)
					dose_rate_matrix[count][dwell_id] = full_dose_rate_matrix[calc_point_index][dwell_id];

				// These are row indices into dose_rate_matrix, not point ids from the file. Rows
				// are grouped organ by organ in organ order.
				list_of_dose_calc_points_in_organ[organ_id][j] = count;
				count++;
			}
		}



	}



	/**
	 Returns the indices of number_of_points randomly chosen dose calculation points of an organ.
	 */
	public int[] getRandomSetOfDoseCalculationPointsFromAnOrgan(int organ_id, int number_of_points) {
		if (number_of_points > full_number_of_points_in_organ[organ_id]) {
			System.out.println("The number of requested point is more than the available amount!\n");
			System.exit(1);
		}
		int[] result = new int[number_of_points];
		// A fresh permutation is drawn on every call, so repeated loads give unrelated subsets.
		int[] order = randomPermutation(full_number_of_points_in_organ[organ_id]);

		for (int i = 0; i < number_of_points; i++)
			result[i] = full_list_of_dose_calc_points_in_organ[organ_id][order[i]];

		return result;
	}
	/**
	 randomPermutation uses Knuth shuffle algorithm to create a random permutation of all integers between 0 and n - 1.
	*/
	int[] randomPermutation(int n) {

		int[] result = new int[n];
		int i;
		for (i = 0; i < n; i++)
			result[i] = i;

		// Fisher-Yates shuffle. j is drawn from 0..i inclusive, so every permutation is equally
		// likely. For n of 0 or 1 the identity is returned.
		for (i = n - 1; i > 0; i--) {

			int j = StaticFunctions.rand.nextInt(i + 1);
			int dummy = result[j];
			result[j] = result[i];
			result[i] = dummy;
		}

		return result;
	}






	/**
	 Returns the highest dose among the loaded dose calculation points of an organ.
	*/
	double getMaximumDoseInAnOrgan(int organ_id, double[] dose_at_point) {

		// Returns -1 when the organ has no loaded points.
		double max_dose = -1;
		for (int i = 0; i < number_of_points_in_organ[organ_id]; i++) {
			int point_id = list_of_dose_calc_points_in_organ[organ_id][i];
			if (dose_at_point[point_id] > max_dose)
				max_dose = dose_at_point[point_id];
		}

		return max_dose;
	}

	/**
	 Sums the amounts by which the doses at the given points exceed maximum_dose.
	*/
	double getMaximumDoseInAnOrganTotalViolation(int organ_id, int number_of_dose_calc_points_in_this_organ,
		int[] list_of_dose_calc_points_in_this_organ, double[] dose_at_point, double maximum_dose) {

		double total = 0.0;
		for (int i = 0; i < number_of_dose_calc_points_in_this_organ; i++) {
			int point_id = list_of_dose_calc_points_in_this_organ[i];

			// Doses at the bound, or within brachy_tolerance above it, count as no violation.
			if ((dose_at_point[point_id] <= maximum_dose) ||
			     (Math.abs(dose_at_point[point_id] - maximum_dose) <= brachy_tolerance))
				/*continue: no violations*/;
			else
				total += (dose_at_point[point_id] - maximum_dose);

		}

		return total;

	}



	/**
	 Relative volume of the given points that receive at least minimum_dose.
	 With smoothening, points below minimum_dose count partially, decreasing
	 exponentially with their distance to minimum_dose.
	*/
	double getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(int organ_id,
		int number_of_dose_calc_points_in_this_organ, int[] list_of_dose_calc_points_in_this_organ,
		double[] dose_at_point, double minimum_dose, int use_smoothening, double scale_factor) {

		double relative_volume = 0.0;

		for (int i = 0; i < number_of_dose_calc_points_in_this_organ; i++) {

			int point_id = list_of_dose_calc_points_in_this_organ[i];

			if ((dose_at_point[point_id] >= minimum_dose) ||
			      (Math.abs(dose_at_point[point_id] - minimum_dose) <= brachy_tolerance))
				relative_volume += 1;
			else if (use_smoothening == SMOOTHENING_WITHOUT_SCALE_FACTOR)
				relative_volume += 1 / Math.exp(Math.abs(dose_at_point[point_id] - minimum_dose)) /
					number_of_dose_calc_points_in_this_organ;
			else if (use_smoothening == SMOOTHENING_WITH_SCALE_FACTOR) {
				// A scale factor of 0 is treated as 1, so the term stays finite. The change is
				// local to this call.
				if (scale_factor == 0)
					scale_factor = 1;
				relative_volume += 1 / (scale_factor * Math.exp(Math.abs(dose_at_point[point_id] - minimum_dose)));
			}

		}

		// With no points this is 0.0 / 0, which gives NaN.
		relative_volume /= number_of_dose_calc_points_in_this_organ;
		return relative_volume;
	}


  /**
	Relative volume of the given points that receive at most maximum_dose.
	With smoothening, points above maximum_dose count partially, decreasing
	exponentially with their distance to maximum_dose.
	*/
	double getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(int organ_id,
		int number_of_dose_calc_points_in_this_organ, int[] list_of_dose_calc_points_in_this_organ,
		double[] dose_at_point, double maximum_dose, int use_smoothening, double scale_factor) {

		double relative_volume = 0.0;

		for (int i = 0; i < number_of_dose_calc_points_in_this_organ; i++) {

			int point_id = list_of_dose_calc_points_in_this_organ[i];

			if ((dose_at_point[point_id] <= maximum_dose) ||
			     (Math.abs(dose_at_point[point_id] - maximum_dose) <= brachy_tolerance))
				relative_volume += 1;
			else if (use_smoothening == SMOOTHENING_WITHOUT_SCALE_FACTOR) {
				relative_volume += 1 / Math.exp(Math.abs(dose_at_point[point_id] - maximum_dose)) /
					number_of_dose_calc_points_in_this_organ;
			}
			else if (use_smoothening == SMOOTHENING_WITH_SCALE_FACTOR) {
				if (scale_factor == 0)
					scale_factor = 1;
				relative_volume += 1 / (scale_factor * Math.exp(Math.abs(dose_at_point[point_id] - maximum_dose)));
			}

		}

		relative_volume /= number_of_dose_calc_points_in_this_organ;

		return relative_volume;


	}








	/**
	 This method load a subset of the whole set of dose calculation points.
	 It should be noted that the total amount should be determine by the user.
	*/
	int[][] full_list_of_random_order_dose_calc_points_in_organ = null;
	public void expandRandomSetOfDoseCalculationPoints(int number_of_dose_calc_points) {

		if (number_of_dose_calc_points > full_number_of_dose_calculation_points) {
			System.out.println("The number of requested point is more than the available amount!\n");
			System.exit(1);

		}

		// The permutation is drawn once and then reused. A later, larger request therefore keeps
		// the earlier points of an organ as a prefix and only adds new ones.
		if (full_list_of_random_order_dose_calc_points_in_organ == null) {
			full_list_of_random_order_dose_calc_points_in_organ = new int[number_of_organ_types][];
			for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++)
				full_list_of_random_order_dose_calc_points_in_organ[organ_id] = randomPermutation(full_number_of_points_in_organ[organ_id]);
		}

		number_of_points_in_organ = new int[number_of_organ_types];

		number_of_dose_calculation_points = 0;
		int organ_id;
		for (organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
			number_of_points_in_organ[organ_id] = (int) Math.round(percentage_of_dose_point_in_organ[organ_id] *
					 number_of_dose_calc_points);
			number_of_dose_calculation_points += number_of_points_in_organ[organ_id];
		}

		dose_rate_matrix = new double[number_of_dose_calculation_points][number_of_dwell_positions];

		list_of_dose_calc_points_in_organ = new int[number_of_organ_types][];
		for (int i = 0; i < number_of_organ_types; i++)
			list_of_dose_calc_points_in_organ[i] = new int[number_of_points_in_organ[i]];

		int count = 0;
		for (organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
			for (int j = 0; j < number_of_points_in_organ[organ_id]; j++) {

				// This maps position j of the stored permutation to a point id in the file's list
				// for this organ.
				int calc_point_id = full_list_of_dose_calc_points_in_organ[organ_id][full_list_of_random_order_dose_calc_points_in_organ[organ_id][j]];

				for (int dwell_id = 0; dwell_id < number_of_dwell_positions; dwell_id++)
					dose_rate_matrix[count][dwell_id] = full_dose_rate_matrix[calc_point_id][dwell_id];

				list_of_dose_calc_points_in_organ[organ_id][j] = count;
				count++;
			}
		}


 	}

	/**
	 Sums how much neighbouring dwell times in each catheter violate the dwell time
	 modulation restriction: the larger time may be at most a factor times the smaller
	 one, unless both differ by at most 0.1. The factor is 2, or 2 + 100 / scale_factor^2
	 with dynamic evaluation.
	 */
	double getDTMRTotalViolation(double[] parameters, int use_dynamic_evaluation, double scale_factor) {

		double total = 0.0;
		for (int i = 0; i < number_of_catheters; i++)
			for (int j = 0; j < number_of_dwell_positions_in_catheter[i] - 1; j++) {
				// Pairs are (j, j+1) within one catheter only, so a catheter with 0 or 1 dwell
				// positions adds nothing.
				int index = list_of_dwell_positions_in_catheter[i][j];
				int index_next = list_of_dwell_positions_in_catheter[i][j + 1];

				double time1 = parameters[index];
				double time2 = parameters[index_next];

				double max_time = Math.max(time1, time2);
				double min_time = Math.min(time1, time2);

				// With the fixed factor, times 1.0 and 2.5 add 2.5 - 2 * 1.0 = 0.5. Times 0.0 and
				// 0.1 pass because they differ by at most 0.1.
				if (use_dynamic_evaluation != 1) {
					if (((max_time <= 2 * min_time + brachy_tolerance)) ||
							((max_time - min_time <= 0.1 + brachy_tolerance)))
						continue;
					else
						total += (max_time - 2 * min_time);
				}
				else {
					double g;
					// A scale factor of 0 or below gives g = 1, the loosest ratio of 102.
					if (scale_factor > 0)
						g = scale_factor;
					else
						g = 1;

					if (((max_time <= (2 + 100 / (g * g)) * min_time + brachy_tolerance)) ||
							((max_time - min_time <= 0.1 + brachy_tolerance)))
						continue;
					else
						total += (max_time - (2 + 100 / (g * g)) * min_time);

				}
			}

		return total;
	}



  /**
   * Writes the objective into objective_value[0] and the weighted violation into
   * constraint_value[0]. Needs a sample loaded by loadRandomSetOfDoseCalculationPoints or
   * expandRandomSetOfDoseCalculationPoints first.
   */
  public void evaluateBrachytherapyTreatmentPlan(double[] parameters, int number_of_generations,
		  double[] objective_value, double[] constraint_value, int use_smoothening_volume,
		  int use_dynamic_constraint_violation_evaluation, int use_dynamic_dtmr_constraint_evaluation,
		  Configuration configuration) {

		// round the dwell times to one decimal
		double[] backup = null;
		if (use_rounding == 1) {
			backup = new double[number_of_dwell_positions];
			for (int i = 0; i < number_of_dwell_positions; i++) {
				backup[i] = parameters[i];
				// Rounds each dwell time to one decimal in place, half up, e.g. 3.14 gives 31.9,
				// truncated to 31, so 3.1, and 3.15 gives 32.0, so 3.2. The truncation rounds half
				// up only because dwell times are non-negative. The caller's array holds the
				// rounded values until the restore at the end.
				parameters[i] = (long) (parameters[i] * 10 + 0.5) / 10.0;
			}
		}


		// calculate the dose for each point regarding to DRM and parameters
		double[] dose_at_point = StaticFunctions.matrixVectorMultiplication(dose_rate_matrix, parameters,
					 number_of_dose_calculation_points, number_of_dwell_positions);


		// violation of the dwell time modulation restriction
		double dtmr_constraint_violation;
		if (dwell_time_modulation_restriction == 1)
			dtmr_constraint_violation = getDTMRTotalViolation(parameters, use_dynamic_dtmr_constraint_evaluation, number_of_generations);
		else
			dtmr_constraint_violation = 0;



		double obj = 0, volume_constraint_violation = 0, upper_bound_constraint_violation = 0;

		for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {

			if (is_treatment_volume[organ_id] == 1) {
				// The treatment volume uses the smoothening without a scale factor. Organs at risk
				// use the scaled variant with the generation count, so their partial credit
				// shrinks as generations increase.
				if (use_smoothening_volume == 1)
					obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id,
					number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					lower_bound_for_dose_at_organ[organ_id], 1, 0);
				else
					obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id,
					number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					lower_bound_for_dose_at_organ[organ_id], 0, 0);

			}
			else {

				double volume;
				if (use_smoothening_volume == 1)
					volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id,
					number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					lower_bound_for_dose_at_organ[organ_id], 2, number_of_generations);
				else
					volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id,
					number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					lower_bound_for_dose_at_organ[organ_id], 0, 0);
				// A shortfall counts only when it is larger than brachy_tolerance. The amount
				// added is the missing fraction, e.g. criterion 0.9 and volume 0.85 add 0.05.
				if (volume < volume_criteria[organ_id] && Math.abs(volume - volume_criteria[organ_id]) > brachy_tolerance)
					volume_constraint_violation += volume_criteria[organ_id] - volume;

				upper_bound_constraint_violation += getMaximumDoseInAnOrganTotalViolation(organ_id,
					number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					upper_bound_for_dose_at_organ[organ_id]);


			}

		}


		// obj is the sum of the covered fractions of the treatment volumes. It is negated, so
		// better coverage gives a smaller objective value.
		objective_value[0] = -obj;

		double penalty_upper_bound_constraint, penalty_volume_constraint, penalty_dtmr_constraint;

		// In dynamic mode every violation is weighted by the generation count, e.g. 50 at
		// generation 50. Generation 0 or below gives weight 1.
		if (use_dynamic_constraint_violation_evaluation == 1) {
			if (number_of_generations > 0) {
				penalty_upper_bound_constraint = number_of_generations;
				penalty_volume_constraint = number_of_generations;
				penalty_dtmr_constraint = number_of_generations;
			} else {
				penalty_upper_bound_constraint = 1;
				penalty_volume_constraint = 1;
				penalty_dtmr_constraint = 1;
			}
		}
		else {
			penalty_upper_bound_constraint = 1;
			penalty_volume_constraint = 1;
			penalty_dtmr_constraint = 1;
		}


		double total_violation = penalty_upper_bound_constraint * upper_bound_constraint_violation +
				penalty_volume_constraint * volume_constraint_violation + penalty_dtmr_constraint * dtmr_constraint_violation;
		// A total violation at or below 1E-8 is reported as exactly 0.
		if (total_violation > brachy_tolerance)
			constraint_value[0] = total_violation;
		else
			constraint_value[0] = 0;


 		// The caller gets its unrounded values back only when revert_to_non_rounding is 1. With 0,
 		// the caller's array keeps the rounded dwell times.
 		if ((use_rounding == 1) && (revert_to_non_rounding == 1)) {
			for (int i = 0; i < number_of_dwell_positions; i++)
				parameters[i] = backup[i];
		}

 		evalCalls++;
		// On every 100000th call, when expanding or reloading is configured, this prints a message
		// and sets the reload flag.
		if ((evalCalls %100000 == 0) && ((configuration.expand_random_set_of_dose_calc_points == 1) || ((configuration.load_new_random_set_of_dose_calc_points == 1)))) {

			System.out.println("expanding new data");
			configuration.load_new_data = 1;
		}



	}




  /**
   * Evaluates on all dose points, without smoothening, with the fixed dwell time ratio of 2 and
   * with every penalty weight equal to 1. This allows plans to be compared independent of sampling
   * or generation.
   */
  void fullEvaluateBrachytherapyTreatmentPlan(double[] parameters, double[] objective_value, double[] constraint_value) {

        
	    double[] backup = null;
		if (use_rounding == 1) {
			backup = new double[number_of_dwell_positions];
			for (int i = 0; i < number_of_dwell_positions; i++) {
				backup[i] = parameters[i];
				parameters[i] = (long) (parameters[i] * 10 + 0.5) / 10.0;
			}
		}

		// calculate the dose for each point regarding to DRM and parameters
		double[] dose_at_point = StaticFunctions.matrixVectorMultiplication(full_dose_rate_matrix, parameters,
					 full_number_of_dose_calculation_points, number_of_dwell_positions);


		// violation of the dwell time modulation restriction
		double dtmr_constraint_violation;
		if (dwell_time_modulation_restriction == 1)
			dtmr_constraint_violation = getDTMRTotalViolation(parameters, 0, 0);
		else
			dtmr_constraint_violation = 0;



		double obj = 0, volume_constraint_violation = 0, upper_bound_constraint_violation = 0;

		for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {

			if (is_treatment_volume[organ_id] == 1) {

				obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id,
					full_number_of_points_in_organ[organ_id], full_list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					lower_bound_for_dose_at_organ[organ_id], 0, 0);

			}
			else {

				double volume;
				volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id,
					full_number_of_points_in_organ[organ_id], full_list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					lower_bound_for_dose_at_organ[organ_id], 0, 0);
				if (volume < volume_criteria[organ_id] && Math.abs(volume - volume_criteria[organ_id]) > brachy_tolerance)
					volume_constraint_violation += volume_criteria[organ_id] - volume;

				upper_bound_constraint_violation += getMaximumDoseInAnOrganTotalViolation(organ_id,
					full_number_of_points_in_organ[organ_id], full_list_of_dose_calc_points_in_organ[organ_id], dose_at_point,
					upper_bound_for_dose_at_organ[organ_id]);

			}

		}


		objective_value[0] = -obj;
		double total_violation = upper_bound_constraint_violation +
             volume_constraint_violation + dtmr_constraint_violation;
		if (total_violation > brachy_tolerance)
			constraint_value[0] = total_violation;
		else
			constraint_value[0] = 0;

        if ((use_rounding == 1) && (revert_to_non_rounding == 1)) {
			for (int i = 0; i < number_of_dwell_positions; i++)
				parameters[i] = backup[i];
			return;
		}
 	}

}
