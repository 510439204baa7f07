package problems;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import brineRel.Configuration;
import brineRel.StaticFunctions;

public class BrackWithDiscreteProblem extends AbstractProblem {

    int evalCalls = 0;
    /**
     * When 1, dwell times are rounded to one decimal before every evaluation.
     */
    short use_rounding = 1; // rounding will be computed for all evalutions
    short // revert to non-rounding for the algorithm
            revert_to_non_rounding = 1;
    int number_of_catheters, number_of_dwell_positions;
    int full_number_of_dose_calculation_points, number_of_organ_types;
    int treatment_volume_id;
    int number_of_dwell_positions_in_catheter[],
        catheter_of_dwell_position[],
        full_number_of_points_in_organ[],
        is_treatment_volume[],
        list_of_dwell_positions_in_catheter[][];
    double percentage_of_dose_point_in_organ[],
           lower_bound_for_dose_at_organ[],
           upper_bound_for_dose_at_organ[],
           volume_criteria[];
    int full_list_of_dose_calc_points_in_organ[][];
    double full_dose_rate_matrix[][];

    int number_of_points_in_organ[];
    int number_of_dose_calculation_points;
    double dose_rate_matrix[][];
    int list_of_dose_calc_points_in_organ[][];

    /**
     * Used as the tolerance for every dose, volume and time comparison in this class.
     */
    double brachy_tolerance = 0.00000001;
    public static final int SMOOTHENING_WITHOUT_SCALE_FACTOR = 1;
    public static final int SMOOTHENING_WITH_SCALE_FACTOR = 2;
    /**
     * Stays null until the first expandRandomSetOfDoseCalculationPoints call fills it, and is then
     * reused.
     */
    int full_list_of_random_order_dose_calc_points_in_organ[][] = null;
    int load_new_data = 0;
    int dwell_time_modulation_restriction = 1;
    int[] discreteDwellPointSwitches;

    public BrackWithDiscreteProblem(int num_cVars, int num_dVars, int numObjectives) {
        super(num_cVars, num_dVars, numObjectives);
        // Solver variables range from 0 to 60, while user variables range from 0 to 1.
        setInstalledProblemLowerRangeBound(num_cVars);
        setInstalledProblemUpperRangeBound(num_cVars);
        setUserLowerRangeBound(num_cVars);
        setUserUpperRangeBound(num_cVars);
    }

    /**
     * Builds one switch per dwell position, walking catheter by catheter. Every position in a
     * catheter gets 1 when that catheter's entry in dParams is nonzero, and 0 otherwise. dParams
     * must hold at least number_of_catheters entries. num_of_params must be at least the total
     * dwell positions, or the write overflows.
     */
    public int[] updateDiscreteDwellPointSwitches (int num_of_params, int[] dParams){
        int[] switchUpdate = new int[num_of_params];
        int index = 0;
        for (int cat = 0; cat < number_of_catheters; cat++) {
            for (int point = 0; point < number_of_dwell_positions_in_catheter[cat]; point++) {
                if(dParams[cat] == 0){
                    switchUpdate[index] = 0;
                }else{
                    switchUpdate[index] = 1;
                }
                index++;
            }
        }
        return switchUpdate;
    }

    @Override
    public String installedProblemName(int arrayIndex) {
        return "Brackotherapy";
    }

    @Override
    public void setInstalledProblemLowerRangeBound(int cVars) {
        for (int i = 0; i < cVars; i++) {
            installedProblemLowerRangeBound[i] = 0.0;
        }
    }

    @Override
    public void setInstalledProblemUpperRangeBound(int cVars) {
        for (int i = 0; i < cVars; i++) {
            installedProblemUpperRangeBound[i] = 60.0;
        }
    }

    @Override
    public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
        double objectiveSolValue = 0.0;
        System.out.println("This evalution method is depreicated for the Branchy Problem");
        System.exit(1);

        return objectiveSolValue;

    }

    @Override
    public double evaluateConstraintFunction(double[] cVars, int[] dVars) {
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
        for (int i = 0; i < cVars; i++) {
            userLowerRangeBound[i] = 0.0;
        }
    }

    @Override
    public void setUserUpperRangeBound(int cVars) {
        for (int i = 0; i < cVars; i++) {
            userUpperRangeBound[i] = 1.0;
        }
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
     * Reads the file line by line, in this order: catheter count, dwell position count, then one
     * "position catheter" line per dwell position. Next come the point count, then one line of
     * dose rates per point, then the organ count. Each organ then has a "type count" line followed
     * by its point list, and finally each organ has a "type lower upper volume flag" line. All
     * indices in the file are 1-based. Lines must not start with whitespace, because the split
     * would then yield an empty first token.
     */
    public int[] readReferenceFileForBrachytherapyLinearVolumeBasedInversePlanning(String filename, int[] number_of_parameters) throws IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
        // Reading TPS data
        int i, j;
        System.out.println(" ----Parsing Patient Data-----: ");
        String line = br.readLine();
        // The number of catheters
        number_of_catheters = Integer.parseInt(line);
        System.out.println(" Num of catheteres: " + number_of_catheters);
        line = br.readLine();
        // The number of source dwell positions
        number_of_dwell_positions = Integer.parseInt(line);
        System.out.println(" number_of_dwell_positions: " + number_of_dwell_positions);
        // This replaces the array passed in, so the caller's array is left unchanged. Only the
        // returned array holds the dwell position count at index 0 and the catheter count at index
        // 1.
        number_of_parameters = new int[2];
        number_of_parameters[0] = number_of_dwell_positions;
        number_of_parameters[1] = number_of_catheters;

        number_of_dwell_positions_in_catheter = new int[number_of_catheters]; // the list of numbers of dwell positions in catheters
        for (i = 0; i < number_of_catheters; i++) {
            number_of_dwell_positions_in_catheter[i] = 0; // initialization
        }
        catheter_of_dwell_position = new int[number_of_dwell_positions];
        // A catheter with more than 100 dwell positions overflows this list at line 174.
        int maximum_number_of_dwell_positions_in_a_catheter = 100;
        list_of_dwell_positions_in_catheter = new int[number_of_catheters][maximum_number_of_dwell_positions_in_a_catheter];
        for (i = 0; i < number_of_catheters; i++) {
            for (j = 0; j < maximum_number_of_dwell_positions_in_a_catheter; j++) {
                list_of_dwell_positions_in_catheter[i][j] = -1;
            }
        }
        int catheter_index, pos_index;
        for (i = 0; i < number_of_dwell_positions; i++) {
            line = br.readLine();
            String[] splited = line.split("\\s+");
            // The number of current dwell position
            pos_index = Integer.parseInt(splited[0]);
            pos_index--;
            // The number of catheters which current dwell position is in.
            catheter_index = Integer.parseInt(splited[1]);
            catheter_index--;
            catheter_of_dwell_position[pos_index] = catheter_index;
            list_of_dwell_positions_in_catheter[catheter_index][number_of_dwell_positions_in_catheter[catheter_index]] = pos_index;
            number_of_dwell_positions_in_catheter[catheter_index]++;
        }

        line = br.readLine();
        // number of all positions in a patient which we want to calculate dose there.
        full_number_of_dose_calculation_points = Integer.parseInt(line);
        System.out.println(" full_number_of_dose_calculation_points: " + full_number_of_dose_calculation_points);



        // dose rate contributions
        full_dose_rate_matrix = new double[full_number_of_dose_calculation_points][number_of_dwell_positions];
        int counter = 0;
        for (i = 0; i < full_number_of_dose_calculation_points; i++) {
            line = br.readLine();
            String[] splited = line.split("\\s+");

            for (j = 0; j < number_of_dwell_positions; j++) {
                // Every value read is divided by 100 before it is stored.
                full_dose_rate_matrix[i][j] = (Double.parseDouble(splited[counter]) / 100.0);
                counter++;
            }
            counter = 0;
        }

        // Parameters for Dose volume histogram
        line = br.readLine();
        number_of_organ_types = Integer.parseInt(line);
        System.out.println("number_of_organ_types: " + number_of_organ_types);
        full_number_of_points_in_organ = new int[number_of_organ_types];
        for (i = 0; i < number_of_organ_types; i++) {
            full_number_of_points_in_organ[i] = 0; // initialization
        }
        percentage_of_dose_point_in_organ = new double[number_of_organ_types];
        full_list_of_dose_calc_points_in_organ = new int[number_of_organ_types][];
        for (i = 0; i < number_of_organ_types; i++) {
            line = br.readLine();
            String[] splited = line.split("\\s+");
            // Type of the organ
            int type_of_organ = Integer.parseInt(splited[0]);
            // Number of points in this organ
            int number_of_points = Integer.parseInt(splited[1]);
            System.out.println("type_of_organ " + type_of_organ + " number_of_points " + number_of_points);

            type_of_organ--;
            full_number_of_points_in_organ[type_of_organ] = number_of_points;
            full_list_of_dose_calc_points_in_organ[type_of_organ] = new int[number_of_points];

            // Dose calculation points in this organ
            line = br.readLine();
            splited = line.split("\\s+");
            for (j = 0; j < number_of_points; j++) {
                int index = Integer.parseInt(splited[j]);
                full_list_of_dose_calc_points_in_organ[type_of_organ][j] = (index - 1);
            }
            // Fraction of all dose points listed for this organ, used later to size each organ's
            // share of a random subset. If points appear in several organs, the fractions can sum
            // above 1.
            percentage_of_dose_point_in_organ[type_of_organ] = (double) number_of_points / (double) full_number_of_dose_calculation_points;
            System.out.println("percentage_of_dose_point_in_organ " + type_of_organ + " is " + percentage_of_dose_point_in_organ[type_of_organ]);
        }
        lower_bound_for_dose_at_organ = new double[number_of_organ_types];
        upper_bound_for_dose_at_organ = new double[number_of_organ_types];
        volume_criteria = new double[number_of_organ_types];
        is_treatment_volume = new int[number_of_organ_types];
        for (i = 0; i < number_of_organ_types; i++) {
            lower_bound_for_dose_at_organ[i] = 0;
            // The file always replaces these defaults at line 261. A negative upper bound in the
            // file becomes 1e8, and a negative lower bound or volume becomes 0.
            upper_bound_for_dose_at_organ[i] = 1e308;
            volume_criteria[i] = 0;
        }

        for (i = 0; i < number_of_organ_types; i++) {
            line = br.readLine();
            String[] splited = line.split("\\s+");
            // Type of the organ
            int type_of_organ = Integer.parseInt(splited[0]);
            double temp = Double.parseDouble(splited[1]);
            type_of_organ--;

            if (temp >= 0) {
                lower_bound_for_dose_at_organ[type_of_organ] = temp;
            } else {
                lower_bound_for_dose_at_organ[type_of_organ] = 0;
            }

            // Upper bound of dose in this organ
            temp = Double.parseDouble(splited[2]);
            if (temp >= 0) {
                upper_bound_for_dose_at_organ[type_of_organ] = temp;
            } else {
                upper_bound_for_dose_at_organ[type_of_organ] = 1e8;
            }
            temp = Double.parseDouble(splited[3]);
            if (temp >= 0) {
                volume_criteria[type_of_organ] = temp;
            } else {
                volume_criteria[type_of_organ] = 0;
            }
            int temp_int = Integer.parseInt(splited[4]);
            is_treatment_volume[type_of_organ] = temp_int;
            // When several organs are flagged 1, the last one read becomes treatment_volume_id.
            // The evaluators, however, treat every flagged organ as a treatment volume.
            if (is_treatment_volume[type_of_organ] == 1) {
                treatment_volume_id = type_of_organ;
            }
            System.out.println("typeoforgan " + type_of_organ + " lower_bound " + lower_bound_for_dose_at_organ[type_of_organ] + " upper_bound " + upper_bound_for_dose_at_organ[type_of_organ] + " volume_criteria " + volume_criteria[type_of_organ] + " is_treatment_volume " + is_treatment_volume[type_of_organ]);

        }
        System.out.println("----Reading Patient Data Completed----");
        return (number_of_parameters);
        }
    }

    // Method to randomly load a number of dose calculation points
    public void loadRandomSetOfDoseCalculationPoints(int number_of_dose_calc_points) {
        // Requesting more points than the full set terminates the process.
        if (number_of_dose_calc_points > full_number_of_dose_calculation_points) {
            System.out.println("The number of requested point is more than the available amount!\n");
            System.exit(1);
        }

        number_of_points_in_organ = new int[number_of_organ_types];
        number_of_dose_calculation_points = 0;

        // We first calculate the number of points in each organ
        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            // Each organ's count is rounded on its own, so the total can differ from the request.
            // With two organs at 0.5 each and a request of 3, round(1.5) = 2 for each, giving 4
            // points. Since percentage times request never exceeds an organ's full size when the
            // request is within range, the organ-level check should not exit from here.
            number_of_points_in_organ[organ_id] = (int) Math.round(percentage_of_dose_point_in_organ[organ_id] * number_of_dose_calc_points);
            number_of_dose_calculation_points += number_of_points_in_organ[organ_id];
            System.out.println("Number of points in orgain[id] " + number_of_points_in_organ[organ_id] + " [" + organ_id + "]");
        }
        System.out.println("Total num of dose calck points:"+ number_of_dose_calculation_points);

        dose_rate_matrix = new double[number_of_dose_calculation_points][number_of_dwell_positions];

        list_of_dose_calc_points_in_organ = new int[number_of_organ_types][];
        for (int i = 0; i < number_of_organ_types; i++) {
            list_of_dose_calc_points_in_organ[i] = new int[number_of_points_in_organ[i]];
        }

        int count = 0;

        // We then construct the two matrix
        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            int[] aList = getRandomSetOfDoseCalculationPointsFromAnOrgan(organ_id, number_of_points_in_organ[organ_id]);

            for (int j = 0; j < number_of_points_in_organ[organ_id]; j++) {
                int calc_point_index = aList[j];

                for (int dwell_id = 0; dwell_id < number_of_dwell_positions; dwell_id++) {
                    dose_rate_matrix[count][dwell_id] = full_dose_rate_matrix[calc_point_index][dwell_id];
                }

                // Entries are row indices into the subset dose_rate_matrix, not original point
                // ids. Rows are laid out organ after organ, so a point listed in two organs is
                // copied into two rows.
                list_of_dose_calc_points_in_organ[organ_id][j] = count;
                count++;
            }
        }
    }

    // Method to randomly load a number of dose calculation points for the given organ
    public int[] getRandomSetOfDoseCalculationPointsFromAnOrgan(int organ_id, int number_of_points) {
        if (number_of_points > full_number_of_points_in_organ[organ_id]) {
            System.out.println("The number of requested point is more than the available amount!\n");
            System.exit(1);
        }

        int[] result = new int[number_of_points];
        // Shuffles the organ's positions in its full list and keeps the first number_of_points, so
        // no point is picked twice.
        int[] order = randomPermutation(full_number_of_points_in_organ[organ_id]);

        for (int i = 0; i < number_of_points; i++) {
            result[i] = full_list_of_dose_calc_points_in_organ[organ_id][order[i]];
        }

        return (result);
    }

    // Method to generate a random permutation of 0,1,2,...n-1 and put in result
    int[] randomPermutation(int n) {
        int[] result = new int[n];
        int i, j;

        for (i = 0; i < n; i++) {
            result[i] = i;
        }

        for (i = n - 1; i > 0; i--) {
            j = StaticFunctions.rand.nextInt(i + 1);
            int dummy = result[j];
            result[j] = result[i];
            result[i] = dummy;
        }

        return (result);
    }

    // This method finds the max dose in an organ
    double getMaximumDoseInAnOrgan(int organ_id, double[] dose_at_point) {
        // Returns -1 when the organ has no sampled points. Indices refer to the current subset
        // lists, not the full data.
        double max_dose = -1;

        for (int i = 0; i < number_of_points_in_organ[organ_id]; i++) {
            int point_id = list_of_dose_calc_points_in_organ[organ_id][i];

            if (dose_at_point[point_id] > max_dose) {
                max_dose = dose_at_point[point_id];
            }
        }

        return (max_dose);
    }

    // This method calculates the sum of the constraint violations in the maximum dose constraints
    // in an organ.
    double getMaximumDoseInAnOrganTotalViolation(int organ_id, int number_of_dose_calc_points_in_this_organ, int[] list_of_dose_calc_points_in_this_organ, double[] dose_at_point, double maximum_dose) {
        // organ_id is not really used. as it is just an argument of this value.

        double total = 0;
        for (int i = 0; i < number_of_dose_calc_points_in_this_organ;  i++) {
            int point_id = list_of_dose_calc_points_in_this_organ[i];

            // Only the excess above the maximum counts, and only beyond the tolerance. With a
            // maximum of 10 and doses 10.5, 9 and 12, the total is 0.5 + 2 = 2.5.
            if (!(dose_at_point[point_id] <= maximum_dose) && !(Math.abs(dose_at_point[point_id] - maximum_dose) <= brachy_tolerance)) {
                total += (dose_at_point[point_id] - maximum_dose);
            }
        }

        return (total);
    }

    // This method calculates the relative volume of an organ receiving at least the given minimum dose.
    double getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(int organ_id, int number_of_dose_calc_points_in_this_organ, int[] list_of_dose_calc_points_in_this_organ, double[] dose_at_point, double minimum_dose, int use_smoothening, double scale_factor) {
        // use_smoothening argument specifies if we want to use smoothening or not.
        // scale_factor argument specifies the scale on the smoothening function (if it is used).
        // organ_id is here just to maintain the compatibility with other methods

        double relative_volume = 0;

        for (int i = 0; i < number_of_dose_calc_points_in_this_organ; i++) {
            int point_id = list_of_dose_calc_points_in_this_organ[i];

            if (dose_at_point[point_id] >= minimum_dose || Math.abs(dose_at_point[point_id] - minimum_dose) <= brachy_tolerance) {
                relative_volume++;
            } else if (use_smoothening == SMOOTHENING_WITHOUT_SCALE_FACTOR) {
                // A point below the threshold gets partial credit e^-gap, divided by the point
                // count here and again at line 417. With 4 points and one point 1 unit short, it
                // adds 0.368/4 before the final division.
                relative_volume += (1.0 / Math.exp(Math.abs(dose_at_point[point_id] - minimum_dose)) / number_of_dose_calc_points_in_this_organ);
            } else if (use_smoothening == SMOOTHENING_WITH_SCALE_FACTOR) {
                if (scale_factor == 0.0) {
                    scale_factor = 1.0;
                }

                // Partial credit is e^-gap divided by the scale. The evaluators pass the
                // generation count here, so the credit shrinks as the run goes on: at generation
                // 10 a point 1 unit short adds 0.0368. Any other use_smoothening value gives no
                // partial credit.
                relative_volume += (1.0 / (scale_factor * Math.exp(Math.abs(dose_at_point[point_id] - minimum_dose))));
            }
        }

        // With 4 points at doses 5, 6, 7 and 4 and a minimum of 5, the unsmoothed result is 3/4 =
        // 0.75. An organ with no points divides 0 by 0 and gives NaN.
        relative_volume /= (double) number_of_dose_calc_points_in_this_organ;

        return (relative_volume);
    }

    // This method calculates the relative volume of an organ receiving at most the given maximum dose.
    double getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(int organ_id, int number_of_dose_calc_points_in_this_organ, int[] list_of_dose_calc_points_in_this_organ, double[] dose_at_point, double maximum_dose, int use_smoothening, double scale_factor) {
        // use_smoothening argument specifies if we want to use smoothening or not.
        // scale_factor argument specifies the scale on the smoothening function (if it is used).
        // organ_id is here just to maintain the compatibility with other methods

        double relative_volume = 0;

        for (int i = 0; i < number_of_dose_calc_points_in_this_organ; i++) {
            int point_id = list_of_dose_calc_points_in_this_organ[i];

            if (dose_at_point[point_id] <= maximum_dose || Math.abs(dose_at_point[point_id] - maximum_dose) <= brachy_tolerance) {
                relative_volume++;
            } else if (use_smoothening == SMOOTHENING_WITHOUT_SCALE_FACTOR) {
                relative_volume += (1.0 / Math.exp(Math.abs(dose_at_point[point_id] - maximum_dose)) / number_of_dose_calc_points_in_this_organ);
            } else if (use_smoothening == SMOOTHENING_WITH_SCALE_FACTOR) {
                if (scale_factor == 0.0) {
                    scale_factor = 1.0;
                }

                relative_volume += (1.0 / (scale_factor * Math.exp(Math.abs(dose_at_point[point_id] - maximum_dose))));
            }
        }

        relative_volume /= (double) number_of_dose_calc_points_in_this_organ;

        return (relative_volume);
    }

    public void expandRandomSetOfDoseCalculationPoints(int number_of_dose_calc_points) {
        if (number_of_dose_calc_points > full_number_of_dose_calculation_points) {
            System.out.println("The number of requested point is more than the available amount!\n");
            System.exit(1);
        }

        // The permutation is drawn once and kept. Later calls with a larger count take longer
        // prefixes of the same order, so points chosen earlier remain in the set.
        // loadRandomSetOfDoseCalculationPoints does not reset it.
        if (full_list_of_random_order_dose_calc_points_in_organ == null) { // only execute this for the first time
            full_list_of_random_order_dose_calc_points_in_organ = new int[number_of_organ_types][];

            for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
                full_list_of_random_order_dose_calc_points_in_organ[organ_id] = randomPermutation(full_number_of_points_in_organ[organ_id]);
            }
        }

        number_of_points_in_organ = new int[number_of_organ_types];
        number_of_dose_calculation_points = 0;

        // We first calculate the number of points in each organ
        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            number_of_points_in_organ[organ_id] = (int) Math.round(percentage_of_dose_point_in_organ[organ_id] * number_of_dose_calc_points);
            number_of_dose_calculation_points += number_of_points_in_organ[organ_id];
        }

        dose_rate_matrix = new double[number_of_dose_calculation_points][number_of_dwell_positions];

        list_of_dose_calc_points_in_organ = new int[number_of_organ_types][];
        for (int i = 0; i < number_of_organ_types; i++) {
            list_of_dose_calc_points_in_organ[i] = new int[number_of_points_in_organ[i]];
        }

        int count = 0;

        // We then construct the two matrix
        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            for (int j = 0; j < number_of_points_in_organ[organ_id]; j++) {
                int calc_point_id = full_list_of_dose_calc_points_in_organ[organ_id][full_list_of_random_order_dose_calc_points_in_organ[organ_id][j]];

                for (int dwell_id = 0; dwell_id < number_of_dwell_positions; dwell_id++) {
                    dose_rate_matrix[count][dwell_id] = full_dose_rate_matrix[calc_point_id][dwell_id];
                }

                list_of_dose_calc_points_in_organ[organ_id][j] = count;
                count++;
            }
        }
    }

    // This method calculates the amount of violation of dwell time modulation restriction.
    double getDTMRTotalViolation(double[] parameters, int use_dynamic_evaluation, double scale_factor) {
        double total = 0;
        int index, index_next;
        double time1, time2;
        double max_time, min_time;
        double g;

        for (int i = 0; i < number_of_catheters; i++) {

            for (int j = 0; j < (number_of_dwell_positions_in_catheter[i] - 1); j++) {

                index = list_of_dwell_positions_in_catheter[i][j];
                index_next = list_of_dwell_positions_in_catheter[i][j + 1];

                time1 = parameters[index];
                time2 = parameters[index_next];
                max_time = Math.max(time1, time2);
                min_time = Math.min(time1, time2);

                if (use_dynamic_evaluation == 1) {
                    // Dynamic evaluation for this constraint is used so that the temperature is calculated differently
                    if (scale_factor > 0.0) {
                        g = scale_factor;
                    } else {
                        g = 1.0;
                    }

                    // The ratio limit loosens with a small g: g = 10 gives 2 + 1 = 3, while g = 1
                    // gives 102. A pair is exempt when the two times differ by at most 0.1, or
                    // when either time is exactly 0.
                    if (!(max_time <= (2.0 + (100.0 / (g * g))) * min_time + brachy_tolerance) && !(max_time - min_time <= 0.1 + brachy_tolerance) && time1 != 0 && time2 != 0) {
                        total += (max_time - (2.0 + (100.0 / (g * g))) * min_time);
                    }

                } else {
                    // A pair of times 1 and 3 violates the rule, since 3 > 2 * 1 and the gap
                    // exceeds 0.1. It adds 3 - 2 = 1.
                    if (!(max_time <= 2.0 * min_time + brachy_tolerance) && !(max_time - min_time <= 0.1 + brachy_tolerance) && time1 != 0 && time2 != 0) {
                        total += (max_time - 2.0 * min_time);
                    }
                }
            }
        }

        return (total);
    }

    /**
     * Fills objective_value[0] and constraint_value[0] from the current random subset of dose
     * points. Both output arrays need at least one element. parameters must hold at least
     * number_of_dwell_positions dwell times.
     */
    public void evaluateBrachytherapyTreatmentPlan(  double[] parameters,
                                                     int[] discrete_parameters, int number_of_generations, double[] objective_value,
                                                     double[] constraint_value, int use_smoothening_volume,
                                                     int use_dynamic_constraint_violation_evaluation,
                                                     int use_dynamic_dtmr_constraint_evaluation,
                                                     Configuration configuration) { // parameters are source dwell times
        // use_dynamic_constraint_violation_evaluation argument specifies if we want to use dynamic
        // evaluation for evaluating temperature or not. this is to impose strict measures to evaluate
        // candidate solutions.
        double[] backup = null;

        discreteDwellPointSwitches = updateDiscreteDwellPointSwitches(parameters.length, discrete_parameters);

        if (use_rounding == 1) {
            backup = new double[number_of_dwell_positions];

            for (int i = 0; i < number_of_dwell_positions; i++) {
                backup[i] = parameters[i];
                // Rounding happens in place on the caller's array after the catheter switch is
                // applied. It always rounds to one decimal: 2.46 becomes (long)25.1 = 25, then
                // 2.5. Negative values truncate toward zero, so -0.26 becomes -2 and then -0.2.
                // Times in a catheter whose switch is 0 become 0 before the dose is computed.
                parameters[i] *= (double) discreteDwellPointSwitches[i];
                parameters[i] = ((double) ((long) ((parameters[i] * 10.0) + 0.5))) / 10.0;
            }
        }

        double[] dose_at_point = StaticFunctions.matrixVectorMultiplication(dose_rate_matrix, parameters, number_of_dose_calculation_points, number_of_dwell_positions);

        double dtmr_constraint_violation;
        if (dwell_time_modulation_restriction == 1) {
            dtmr_constraint_violation = getDTMRTotalViolation(parameters, use_dynamic_dtmr_constraint_evaluation, (double) number_of_generations);
        } else {
            dtmr_constraint_violation = 0;
        }

        double obj = 0.0;
        double volume_constraint_violation = 0.0;
        double upper_bound_constraint_violation = 0.0;


        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            if (is_treatment_volume[organ_id] == 1) { // this organ is actually treatment volume
                if (use_smoothening_volume == 1) {
                    // Objective function value for this organ or this part of the objective function value if there is more than one organ with its treatment more than a certain dose
                    obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], SMOOTHENING_WITHOUT_SCALE_FACTOR, 0); // use smoothened objective function; the scale factor 0.0 is not used at all.
                } else {
                    // Objective function value for this organ or this part of the objective function value if there is more than one organ with its treatment more than a certain dose
                    obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], 0, 0.0);
                }
            } else { // this organ is not treatment volume
                double volume;

                if (use_smoothening_volume == 1) {
                    // Constraint violation for this organ or this part of the lower bound constraint violation if there is more than one organ with an lower bound constraint violation
                    volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], SMOOTHENING_WITH_SCALE_FACTOR, (double) number_of_generations);
                } else {
                    // Constraint violation for this organ or this part of the lower bound constraint violation if there is more than one organ with an lower bound constraint violation
                    volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], 0, 0.0);
                }

                if (volume < volume_criteria[organ_id] && Math.abs(volume - volume_criteria[organ_id]) > brachy_tolerance) {
                    volume_constraint_violation += (volume_criteria[organ_id] - volume);
                }

                // Constraint violation for this organ or this part of the upper bound constraint violation if there is more than one organ with an upper bound constraint violation
                upper_bound_constraint_violation += getMaximumDoseInAnOrganTotalViolation(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, upper_bound_for_dose_at_organ[organ_id]);
            }
        }

        // The value is stored negated, so a larger covered fraction of the treatment volume gives
        // a smaller objective value.
        objective_value[0] = -obj;
        double penalty_upper_bound_constraint;
        double penalty_volume_constraint;
        double penalty_dtmr_constraint;

        // With dynamic evaluation on, each violation is weighted by the generation count, so the
        // same violation costs more in later generations. Generation 0 or below falls back to
        // weight 1.
        if (use_dynamic_constraint_violation_evaluation == 1) {
            if (number_of_generations > 0) {
                penalty_upper_bound_constraint = (double) number_of_generations;
                penalty_volume_constraint = (double) number_of_generations;
                penalty_dtmr_constraint = (double) number_of_generations;
            } else {
                penalty_upper_bound_constraint = 1.0;
                penalty_volume_constraint = 1.0;
                penalty_dtmr_constraint = 1.0;
            }
        } else { // use_dynamic_constraint_violation_evaluation == 0
            penalty_upper_bound_constraint = 1.0;
            penalty_volume_constraint = 1.0;
            penalty_dtmr_constraint = 1.0;
        }

        double total_violation = penalty_upper_bound_constraint * upper_bound_constraint_violation + penalty_volume_constraint * volume_constraint_violation + penalty_dtmr_constraint * dtmr_constraint_violation;

        // Totals at or below brachy_tolerance are reported as exactly 0, so rounding noise never
        // counts as infeasible.
        if (total_violation > brachy_tolerance) {
            constraint_value[0] = total_violation;
        } else {
            constraint_value[0] = 0.0;
        }
        // The caller's array gets back its unrounded, unswitched values only when both flags are
        // 1. With revert_to_non_rounding set to 0, the rounded and switched times stay in the
        // caller's array.
        if (use_rounding == 1 && revert_to_non_rounding == 1) {
            for (int i = 0; i < number_of_dwell_positions; i++) // returning the parameters to their original values
            {
                parameters[i] = backup[i];
            }
        }

        evalCalls++;

        // Every 100000th call, the reload flag is set if either random-subset flag in the
        // configuration is 1.
        if(evalCalls % 100000 == 0){
            if (configuration.expand_random_set_of_dose_calc_points == 1 || configuration.load_new_random_set_of_dose_calc_points == 1) {
                System.out.println("expanding new data");
                configuration.load_new_data = 1;
            }
        }




    }

    // This method fully evaluate a candidate treatment plan. It means that it uses the complete set of
    // dose calculation points, not only the subset of dose calculation points (which are called as number_of_dose_calculation_points here).
    void fullEvaluateBrachytherapyTreatmentPlan(double[] parameters, double[] objective_value, double[] constraint_value) {
        // Uses every dose point with unsmoothed volumes and all penalties fixed at 1. The rounding
        // here does not apply the catheter switches.
        double[] backup = null;

        if (use_rounding == 1) {
            backup = new double[number_of_dwell_positions];

            for (int i = 0; i < number_of_dwell_positions; i++) {
                backup[i] = parameters[i];
                parameters[i] = ((double) ((long) ((parameters[i] * 10.0) + 0.5))) / 10.0;
            }
        }

        double[] dose_at_point = StaticFunctions.matrixVectorMultiplication(full_dose_rate_matrix, parameters, full_number_of_dose_calculation_points, number_of_dwell_positions);

        double dtmr_constraint_violation;
        if (dwell_time_modulation_restriction == 1) {
            dtmr_constraint_violation = getDTMRTotalViolation(parameters, 0, 0.0);
        } else {
            dtmr_constraint_violation = 0;
        }

        double obj = 0.0;
        double volume_constraint_violation = 0.0;
        double upper_bound_constraint_violation = 0.0;

        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            if (is_treatment_volume[organ_id] == 1) { // this organ is actually treatment volume
                // Objective function value for this organ or this part of the objective function value if there is more than one organ with its treatment more than a certain dose
                obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id, full_number_of_points_in_organ[organ_id], full_list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], 0, 0.0);
            } else { // this organ is not treatment volume
                // Constraint violation for this organ or this part of the lower bound constraint violation if there is more than one organ with an lower bound constraint violation
                double volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id, full_number_of_points_in_organ[organ_id], full_list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], 0, 0.0);

                if (volume < volume_criteria[organ_id] && Math.abs(volume - volume_criteria[organ_id]) > brachy_tolerance) {
                    volume_constraint_violation += (volume_criteria[organ_id] - volume);
                }

                // Constraint violation for this organ or this part of the upper bound constraint violation if there is more than one organ with an upper bound constraint violation
                upper_bound_constraint_violation += getMaximumDoseInAnOrganTotalViolation(organ_id, full_number_of_points_in_organ[organ_id], full_list_of_dose_calc_points_in_organ[organ_id], dose_at_point, upper_bound_for_dose_at_organ[organ_id]);
            }
        }

        objective_value[0] = -obj;

        double total_violation = upper_bound_constraint_violation + volume_constraint_violation + dtmr_constraint_violation;

        if (total_violation > brachy_tolerance) {
            constraint_value[0] = total_violation;
        } else {
            constraint_value[0] = 0.0;
        }

        if (use_rounding == 1 && revert_to_non_rounding == 1) {
            for (int i = 0; i < number_of_dwell_positions; i++) // returning the parameters to their original values
            {
                parameters[i] = backup[i];
            }
        }
    }

    /**
     * Same evaluation as evaluateBrachytherapyTreatmentPlan, but without the call counter and the
     * periodic exit.
     */
    public void evaluateBrachytherapyTreatmentPlanTrue(  double[] parameters,
                                                     int[] discrete_parameters, int number_of_generations, double[] objective_value,
                                                     double[] constraint_value, int use_smoothening_volume,
                                                     int use_dynamic_constraint_violation_evaluation,
                                                     int use_dynamic_dtmr_constraint_evaluation,
                                                     Configuration configuration) { // parameters are source dwell times
        // use_dynamic_constraint_violation_evaluation argument specifies if we want to use dynamic
        // evaluation for evaluating temperature or not. this is to impose strict measures to evaluate
        // candidate solutions.
        double[] backup = null;

        discreteDwellPointSwitches = updateDiscreteDwellPointSwitches(parameters.length, discrete_parameters);

        if (use_rounding == 1) {
            backup = new double[number_of_dwell_positions];

            for (int i = 0; i < number_of_dwell_positions; i++) {
                backup[i] = parameters[i];
                parameters[i] *= (double) discreteDwellPointSwitches[i];
                parameters[i] = ((double) ((long) ((parameters[i] * 10.0) + 0.5))) / 10.0;
            }
        }

        double[] dose_at_point = StaticFunctions.matrixVectorMultiplication(dose_rate_matrix, parameters, number_of_dose_calculation_points, number_of_dwell_positions);

        double dtmr_constraint_violation;
        if (dwell_time_modulation_restriction == 1) {
            dtmr_constraint_violation = getDTMRTotalViolation(parameters, use_dynamic_dtmr_constraint_evaluation, (double) number_of_generations);
        } else {
            dtmr_constraint_violation =0;
        }

        double obj = 0.0;
        double volume_constraint_violation = 0.0;
        double upper_bound_constraint_violation = 0.0;

        for (int organ_id = 0; organ_id < number_of_organ_types; organ_id++) {
            if (is_treatment_volume[organ_id] == 1) { // this organ is actually treatment volume
                if (use_smoothening_volume == 1) {
                    // Objective function value for this organ or this part of the objective function value if there is more than one organ with its treatment more than a certain dose
                    obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], SMOOTHENING_WITHOUT_SCALE_FACTOR, 0); // use smoothened objective function; the scale factor 0.0 is not used at all.
                } else {
                    // Objective function value for this organ or this part of the objective function value if there is more than one organ with its treatment more than a certain dose
                    obj += getRelativeVolumeOfAnOrganReceivingMoreThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], 0, 0.0);
                }
            } else { // this organ is not treatment volume
                double volume;

                if (use_smoothening_volume == 1) {
                    // Constraint violation for this organ or this part of the lower bound constraint violation if there is more than one organ with an lower bound constraint violation
                    volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], SMOOTHENING_WITH_SCALE_FACTOR, (double) number_of_generations);
                } else {
                    // Constraint violation for this organ or this part of the lower bound constraint violation if there is more than one organ with an lower bound constraint violation
                    volume = getRelativeVolumeOfAnOrganReceivingLessThanOrEqualToACertainDose(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, lower_bound_for_dose_at_organ[organ_id], 0, 0.0);
                }

                if (volume < volume_criteria[organ_id] && Math.abs(volume - volume_criteria[organ_id]) > brachy_tolerance) {
                    volume_constraint_violation += (volume_criteria[organ_id] - volume);
                }

                // Constraint violation for this organ or this part of the upper bound constraint violation if there is more than one organ with an upper bound constraint violation
                upper_bound_constraint_violation += getMaximumDoseInAnOrganTotalViolation(organ_id, number_of_points_in_organ[organ_id], list_of_dose_calc_points_in_organ[organ_id], dose_at_point, upper_bound_for_dose_at_organ[organ_id]);
            }
        }

        objective_value[0] = -obj;
        double penalty_upper_bound_constraint;
        double penalty_volume_constraint;
        double penalty_dtmr_constraint;

        if (use_dynamic_constraint_violation_evaluation == 1) {
            if (number_of_generations > 0) {
                penalty_upper_bound_constraint = (double) number_of_generations;
                penalty_volume_constraint = (double) number_of_generations;
                penalty_dtmr_constraint = (double) number_of_generations;
            } else {
                penalty_upper_bound_constraint = 1.0;
                penalty_volume_constraint = 1.0;
                penalty_dtmr_constraint = 1.0;
            }
        } else { // use_dynamic_constraint_violation_evaluation == 0
            penalty_upper_bound_constraint = 1.0;
            penalty_volume_constraint = 1.0;
            penalty_dtmr_constraint = 1.0;
        }

        double total_violation = penalty_upper_bound_constraint * upper_bound_constraint_violation + penalty_volume_constraint * volume_constraint_violation + penalty_dtmr_constraint * dtmr_constraint_violation;

        if (total_violation > brachy_tolerance) {
            constraint_value[0] = total_violation;
        } else {
            constraint_value[0] = 0.0;
        }
        if (use_rounding == 1 && revert_to_non_rounding == 1) {
            for (int i = 0; i < number_of_dwell_positions; i++) // returning the parameters to their original values
            {
                parameters[i] = backup[i];
            }
        }


    }
}
