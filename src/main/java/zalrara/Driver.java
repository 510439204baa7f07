/*
 * Runs a clustered evolutionary search over solutions that each pair a continuous vector with a
 * vector of binary variables. main reads the options through Global, sizes every cluster to
 * population_size, builds the ClusterManager and HungarianAlgorithm, then calls run. run fills and
 * evaluates a main population of numOfClusters*population_size solutions, has the ClusterManager
 * split it into index sets, matches each set to one Generation through a Hungarian assignment, and
 * copies the solutions in. Each loop pass advances every Generation one step, writes all of them
 * back into the main population, then reclusters and redistributes. The static fields are state
 * shared by all methods, so main must run before run, and initializeAndEvaluateMainPopulation must
 * run before anything reads the main arrays.
 */
package zalrara;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public class Driver {
    /**
     * conf and alg are only used as the leading label of each statistics row; reach is the success
     * threshold, reassigned per problem in writeGenerationalStatistics and kept between calls
     * because it is static.
     */
    static  String  conf = "Bisection_";
    static  String alg = "Li";
    static  double reach = 1.00e-10;
    /**
     * Copy of Global.numOfD set in main; run hands it to the problem as its number of discrete
     * variables.
     */
    static int number_of_d;
    static int [] clusterPopSize;
    /**
     * The four main-population arrays share one slot index, hold numOfClusters*population_size
     * entries, and are allocated by initializeAndEvaluateMainPopulation.
     */
    static double [][] mainPopulationC ;
    static int [][] mainPopulationD ;
    static double [] mainObjectiveValues ;
    static double [] mainConstraintValues ;
    /**
     * One row per cluster with population_size slot numbers into the main arrays; row i, entry j
     * names the main solution that becomes member j of cluster i.
     */
    static int [][] clusterSolutionIndexes;
    static ClusterManager cm;
    static  HungarianAlgorithm ha;
    public static void main(String[] args) {
        Global.interpretCommandLine(args);
        // Allocated before the loop below, which fills every entry with the same population_size.
        clusterPopSize = new int[Global.numOfClusters];
        ha = new HungarianAlgorithm();
        System.out.println( "POPO SIZE"+Global.population_size);

        System.out.println( "NUM OF CLU "+Global.numOfClusters);
        for(int i=0; i < Global.numOfClusters; i++){
            clusterPopSize[i] = Global.population_size;
        }
        // Only cluster 0's size is passed, which stands for all clusters because every entry was
        // just set to population_size.
        Global.checkOptions(clusterPopSize[0]);
        number_of_d=Global.numOfD;
        clusterSolutionIndexes = new int[Global.numOfClusters][Global.population_size];

        // Sized by cluster count, per-cluster size, discrete count and continuous count, in that
        // order.
        cm  = new ClusterManager(Global.numOfClusters,clusterPopSize[0],Global.numOfD, Global.number_of_parameters);
        run();

    }

    /**
     * Assigns contiguous blocks of slots, so cluster i gets slots i*population_size up to
     * (i+1)*population_size-1; with population_size 4, cluster 1 gets slots 4 to 7.
     */
    public static void clusterMainPopulationDummy(){
        int count = 0;
        for(int i = 0; i < Global.numOfClusters; i++){
            for(int j = 0; j < Global.population_size; j++){
                clusterSolutionIndexes[i][j] = count;
                count = count + 1;
            }
        }
    }

    /**
     * Copies the ClusterManager's current index table; it must follow setClusterIndexes so the
     * table reflects the latest clustering.
     */
    public static void clusterMainPopulation(){
        for(int i = 0; i < Global.numOfClusters; i++){
            for(int j = 0; j < Global.population_size; j++){
                clusterSolutionIndexes[i][j] = cm.getClusterSolutionIndexes()[i][j];//put in new index
            }
        }
    }


    /**
     * Writes each member i of the generation back to the main slot named by
     * clusterSolutionIndexes[whichCluster][i], taking the binary variables from the ltga selection
     * flags instead of discreteVars.
     */
    public static  void updateMainWithHeretige(int whichCluster, Generation gen){

        for(int i = 0; i < Global.population_size; i++){
            for(int j = 0; j < Global.number_of_parameters; j++){
                mainPopulationC[clusterSolutionIndexes[whichCluster][i]][j] = gen.populations[0][i][j];
            }
            for(int j = 0; j < Global.numOfD; j++){
                // The two tests cover true and false, so every bit in the target row is rewritten
                // as 1 or 0.
                if (gen.ltga.selection[i][j]) {
                    mainPopulationD[clusterSolutionIndexes[whichCluster][i]][j] = 1;
                }
                if(!gen.ltga.selection[i][j]){
                    mainPopulationD[clusterSolutionIndexes[whichCluster][i]][j] = 0;
                }
            }
            mainObjectiveValues[clusterSolutionIndexes[whichCluster][i]] = gen.objective_values[0][i];
            mainConstraintValues[clusterSolutionIndexes[whichCluster][i]] = gen.constraint_values[0][i];
        }
    }

    /**
     * Writes generation members into a contiguous block starting at whichCluster*population_size,
     * ignoring clusterSolutionIndexes; with population_size 10, cluster 2 fills slots 20 to 29.
     */
    public static  void updateMain(int whichCluster, Generation gen){
        int solIndex = (whichCluster * Global.population_size);
        for(int i = 0; i < Global.population_size; i++){
            for(int j = 0; j < Global.number_of_parameters; j++){
                mainPopulationC[solIndex][j] = gen.populations[0][i][j];
            }
            for(int j = 0; j < Global.numOfD; j++){
                // Only the values 1 and 0 are copied; any other value leaves the previous bit in
                // the main row unchanged.
                if (gen.discreteVars[0][i][j] == 1) {
                    mainPopulationD[solIndex][j] = 1;
                }
                if(gen.discreteVars[0][i][j] == 0){
                    mainPopulationD[solIndex][j] = 0;
                }
            }
            mainObjectiveValues[solIndex] = gen.objective_values[0][i];
            mainConstraintValues[solIndex] = gen.constraint_values[0][i];
            solIndex++;
        }

    }


    /**
     * Uses the initial ranges of the generation passed in, so in run every main solution is drawn
     * within gens[0]'s bounds.
     */
    public static void initializeAndEvaluateMainPopulation(Generation gen, Problem pr){
        int totalMainSolutions = Global.population_size * Global.numOfClusters;
        mainPopulationC = new double[totalMainSolutions][Global.number_of_parameters];
        mainPopulationD = new int[totalMainSolutions][Global.numOfD];
        mainObjectiveValues = new double [totalMainSolutions];
        mainConstraintValues = new double [totalMainSolutions];
        for(int j = 0; j < totalMainSolutions; j++){
            for(int k = 0; k < Global.number_of_parameters; k++){
                // Uniform draw in [lower, upper) per parameter, since nextDouble is in [0, 1).
                mainPopulationC[j][k] = gen.lower_init_ranges[k] + (gen.upper_init_ranges[k] -gen.lower_init_ranges[k])*Global.rand.nextDouble();
            }
            for (int disc = 0 ; disc < Global.numOfD; disc++){
                // nextInt(2) yields 0 or 1 with equal chance.
                mainPopulationD[j][disc] = Global.rand.nextInt(2);
            }
            // Installs this solution's bits in the problem before its continuous vector is
            // evaluated, so the order of these two calls matters.
            pr.quicksetDiscreteVars(mainPopulationD[j]);
            mainObjectiveValues[j] = pr.installedProblemEvaluation(mainPopulationC[j]);
            mainConstraintValues[j] = 0.0;
            mainConstraintValues[j] = pr.specificProblemConstraints(mainPopulationC[j]);
            // Under a penalty function the violation is folded into the objective and the
            // constraint zeroed, so later comparisons depend on the objective alone; run turns
            // this off before calling.
            if(pr.usePenaltyFunction){
                mainObjectiveValues[j] += mainConstraintValues[j];
                mainConstraintValues[j] = 0.0;
            }
        }
    }

    /**
     * Prints only the first population_size slots, binary bits first and then the continuous
     * values, one solution per line.
     */
    public static  void printMainPop(){
        System.out.println(" 11111111111111111111111CURRENT MAIN POPULATION---------");
        System.out.println();
        for(int i = 0; i < Global.population_size; i++){
            for(int j = 0; j < Global.numOfD; j++){
                System.out.print(" "+mainPopulationD[i][j]);
            }

            for(int j = 0; j < Global.number_of_parameters; j++){
                System.out.print(" "+mainPopulationC[i][j]);
            }
            System.out.println();
        }
        System.out.println();
    }


    /*Copies the solutions of one cluster from the main population into a generation*/
    public static void populateClusters(int whichCluster, Generation gen, int start){
        // Rows before start keep what the generation already holds; run always passes 0, so every
        // member is replaced.
        for(int i = start; i < Global.population_size; i++){
            for(int j = 0; j < Global.number_of_parameters; j++){
                gen.populations[0][i][j] = mainPopulationC[clusterSolutionIndexes[whichCluster][i]][j];
            }
            for(int j = 0; j < Global.numOfD; j++){
                gen.discreteVars[0][i][j] = mainPopulationD[clusterSolutionIndexes[whichCluster][i]][j];
            }
            gen.objective_values[0][i] = mainObjectiveValues[clusterSolutionIndexes[whichCluster][i]];
            gen.constraint_values[0][i] = mainConstraintValues[clusterSolutionIndexes[whichCluster][i]];
        }
    }

    /**
     * Picks the lowest objective regardless of constraints; the strict comparison keeps the
     * earliest slot on ties.
     */
    public static int findBestObjIndex(){
        int bestIndex = 0;
        double currentBest =  mainObjectiveValues[0];
        for(int i = 0; i < mainObjectiveValues.length; i++){
            if(mainObjectiveValues[i] < currentBest){
                currentBest = mainObjectiveValues[i];
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Returns 1 when x beats y, else 0. An x whose violation exceeds 1e-10 wins only against a y
     * that also exceeds 1e-10 with larger violation, for example x 0.2 against y 0.5 gives 1 and x
     * 0.5 against y 0.2 gives 0. Otherwise x wins if y exceeds 1e-09, and if neither case holds
     * the lower objective wins; equal values give 0.
     */
    public static short betterFitness(double objective_value_x, double constraint_value_x, double objective_value_y, double constraint_value_y) {
        short result = 0;
        if(constraint_value_x > 1e-10) {
            if(constraint_value_y > 1e-10 && constraint_value_x < constraint_value_y){
                result = 1;
            }
        }
        else if(constraint_value_y > 1e-09){
            result = 1;
        }
        else if(objective_value_x < objective_value_y){
            result = 1;
        }
        return result;
    }


    /**
     * Starts from slot 0 as the champion and replaces it only when a later slot is strictly better
     * under betterFitness, so the earliest of equally good slots is returned.
     */
    public static  int findBestSolutionIndex(){

        int[] ret = new int[2];
        int population_of_best = 0;
        int index_of_best = 0;
        for(int j = 0; j < Global.numOfClusters*Global.population_size; j++){
            if (betterFitness(mainObjectiveValues[j], mainConstraintValues[j], mainObjectiveValues[index_of_best], mainConstraintValues[index_of_best]) == 1){
                population_of_best = 0;
                index_of_best = j;
            }
        }
        ret[0] = population_of_best;
        ret[1] = index_of_best;
        return ret[1];
    }


    /**
     * Prints one slot's objective and constraint followed by its binary variables as one unbroken
     * string of digits.
     */
    public static  void printMainSolInfo(int index){
        System.out.println(" Best Obj: "+mainObjectiveValues[index]+" with con: "+mainConstraintValues[index]+"\n");
        for(int i = 0 ; i < Global.numOfD; i++){
            System.out.print(mainPopulationD[index][i]);
        }
        System.out.println();
    }


    public static void run(){

        // Seeding from the clock makes each run draw different numbers, replacing whatever
        // generator Global held.
        Global.rand= new Random(System.currentTimeMillis());
        Global.GCR=false;

        // A single Problem instance is shared by every Generation, so settings written to it
        // below, such as rPenalty, affect all clusters.
        Problem pr=ProblemFactory.createProblem(Global.problem_index);
        pr.number_of_dvars=number_of_d;

        pr.usePenaltyFunction = false;

        Generation [] gens = new Generation[Global.numOfClusters];
        // Each Generation gets its own size and parameter bounds; with verbose output on, the
        // overview is printed once per cluster.
        for(int i = 0; i < Global.numOfClusters; i++) {
            gens[i] = new Generation(clusterPopSize[i], Global.number_of_parameters, pr);
            gens[i].initializeParameterRangeBounds();

            if (Global.print_verbose_overview) {
                Global.printVerboseOverview();
            }
        }

        initializeAndEvaluateMainPopulation(gens[0],pr);

        // Clustering sequence: find the best main slot, let the ClusterManager build index sets
        // around it, copy them locally, build a cost matrix from the main arrays, and solve the
        // assignment.
        int bSolI = findBestSolutionIndex();
        cm.setClusterIndexes(mainPopulationD, mainPopulationC, bSolI);
        clusterMainPopulation();
        double [][] ham = cm.calulateClusterMapAll(mainPopulationC,mainPopulationD);
        // Column 0 of row i is used as the index of the Generation that receives cluster i.
        int [][] clusterMap = ha.computeAssignments(ham);


        for(int i = 0; i < Global.numOfClusters; i++) {
            // Needs clusterSolutionIndexes already refreshed by clusterMainPopulation, and ranks
            // are recomputed because the members were just replaced.
            populateClusters(i,gens[clusterMap[i][0]],0);//put in the pop
            gens[clusterMap[i][0]].computeRanks();
        }

        for(int check = 0; check < Global.numOfClusters; check++) {
            gens[check].checkTerminationCondition();
        }

        int grandTotal = 0;
        // Stops when a value-to-reach is found, when the counted evaluations reach totEvalLimit,
        // or through the all-terminated check below; grandTotal is 0 on the first pass.
        while (!Global.foundVTR && grandTotal < Global.totEvalLimit) {

            if(Global.write_generational_statistics){
                System.out.println( "Writing generational statisticts currently not supported.");
            }
            if(Global.write_generational_solutions){
                System.out.println( "Writing generational solutions currently not supported.");
            }

            for (int i = 0; i < Global.numOfClusters; i++) {
                gens[i].makeSelections();
                gens[i].makePopulations(null);
                gens[i].number_of_generations++;

                // Because the problem is shared, the rPenalty set by the last generation in this
                // loop is the one in effect afterwards.
                pr.rPenalty = gens[i].number_of_generations +1;
                gens[i].checkTerminationCondition();//stop
                // This break only leaves the cluster loop; the check after it ends the main loop.
                if(Global.foundVTR){
                    System.out.println("F IT");
                    break;
                }
            }
            if(Global.foundVTR){
                System.out.println("FOUDN IT");
                break;
            }

            //check to see if al terminated
            int terminated = 0;
            // Counts generations whose populations_terminated[0] is 1, and stops the run only when
            // every cluster has terminated.
            for(int i = 0; i < Global.numOfClusters; i++) {
                if(gens[i].populations_terminated[0] == 1){
                    terminated++;
                }
            }
            if(terminated == Global.numOfClusters){
                System.out.println("Terminated");
                break;
            }

            //update main now and then fill up the clusters again
            for (int i = 0; i < Global.numOfClusters; i++){
                // Generation i always goes back to block i; since the whole main population is
                // reclustered next, the block only decides the slot positions.
                updateMain(i,gens[i]);
            }
            findBestObjIndex();
            for(int check = 0; check < Global.numOfClusters; check++) {
                gens[check].checkTerminationCondition();
            }
            // Repeats the clustering sequence used before the loop, now on the updated main
            // population.
            bSolI = findBestSolutionIndex();
            cm.setClusterIndexes(mainPopulationD, mainPopulationC, bSolI);
            clusterMainPopulation();
            ham = cm.calulateClusterMapAll(mainPopulationC,mainPopulationD);
            clusterMap = ha.computeAssignments(ham);
            for(int i = 0; i < Global.numOfClusters; i++) {
                populateClusters(i,gens[clusterMap[i][0]],0);//put in the pop
                gens[clusterMap[i][0]].computeRanks();
            }

            // Rebuilt from zero each pass, charging every generation its evaluations plus lsEvals
            // plus population_size; with 2 clusters of 50 and 1000 and 1200 evaluations and no
            // lsEvals the total is 1050+1250=2300.
            grandTotal =0;
            for(int i = 0; i < Global.numOfClusters; i++) {
               grandTotal += (gens[i].number_of_evaluations+gens[i].lsEvals+Global.population_size);
            }
            System.out.println("Current grand Total: "+grandTotal);

        }



        //SHOW RESULTS
        grandTotal = 0;
        // Reports each Generation and appends one statistics row per Generation, using the same
        // per-generation sum as the loop.
        for(int i = 0; i < Global.numOfClusters; i++) {
            System.out.println("Pop size: "+gens[i].numSolutions+" Total Evaluations AM:"+gens[i].number_of_evaluations+" LT ev: "+gens[i].lsEvals+" Gen:"+gens[i].number_of_generations+" best in gen "+i+" "+ gens[i].bestObj );
            System.out.println("TOTAL EVALS: "+(gens[i].number_of_evaluations+gens[i].lsEvals+Global.population_size));
            System.out.println("sub0: "+gens[i].sub0count+" sub1: "+gens[i].sub1count+" sub2: "+gens[i].sub2count +" tot: " +(gens[i].sub0count+gens[i].sub1count+gens[i].sub2count));
            grandTotal = grandTotal + (gens[i].number_of_evaluations+gens[i].lsEvals+Global.population_size);
            writeGenerationalStatistics(pr,gens[i]);
        }

        System.out.println("FOR GRAND TOTAL: "+grandTotal);
        writeGrandTotal(grandTotal);

    }

    /**
     * Appends one tab-separated line of cluster count, population size, continuous count, discrete
     * count, grand total and a success flag that is 1 only when foundVTR is set.
     */
    public static void writeGrandTotal(int grandTotal){
              /*Write to a file*/
        String string = "";
        try {

            String clustering = "";
            // clusterConfig values 0 to 3 pick a file-name suffix; any other value leaves it
            // empty.
            if(Global.clusterConfig == 1){
                clustering = "_ONLY_C";
            }
            if(Global.clusterConfig == 0){
                clustering = "_ONLY_D";
            }
            if(Global.clusterConfig == 3){
                clustering = "_MIX_C";
            }
            if(Global.clusterConfig == 2){
                clustering = "_MIX_D";
            }

            String fname = "aNew-DYPEN_"+"Prob_"+ (Global.problem_index) + clustering +".dat";
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }


            int succ = 0;
            if(Global.foundVTR){
                succ = 1;
            }

            string = string + Global.numOfClusters + "\t"+Global.population_size+"\t"+ Global.number_of_parameters+"\t"+Global.numOfD+"\t"+grandTotal+"\t"+succ;

            string = string + "\n";
            // The writer opens in append mode, so each run adds a line; an IOException is only
            // printed and the run still finishes.
            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
            System.out.println("Done Writing Grand!");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Computes mean, variance divided by N, and best and worst by betterFitness over
     * number_of_populations × population_size values of g, both overall and per population, then
     * appends one row built from the overall best, the evaluation counts and a success flag.
     */
    public static  void writeGenerationalStatistics(Problem prob, Generation g){
        String string="";
        double [] population_objective_avg=new double[Global.number_of_populations];
        double [] population_constraint_avg=new double[Global.number_of_populations];
        double [] population_objective_var=new double[Global.number_of_populations];
        double [] population_constraint_var=new double[Global.number_of_populations];
        double [] population_objective_best=new double[Global.number_of_populations];
        double [] population_constraint_best=new double[Global.number_of_populations];
        double [] population_objective_worst=new double[Global.number_of_populations];
        double [] population_constraint_worst=new double[Global.number_of_populations];
        double overall_objective_avg=0.0;
        double overall_constraint_avg=0.0;
        double overall_objective_var=0.0;
        double overall_constraint_var=0.0;
        double overall_objective_best=g.objective_values[0][0];
        double overall_objective_worst=g.objective_values[0][0];
        double overall_constraint_best=g.constraint_values[0][0];
        double overall_constraint_worst=g.constraint_values[0][0];

        // Get objective statistics
        int i;
        for (i=0; i<Global.number_of_populations; i++) {

            for (int j=0; j<Global.population_size; j++) {
                overall_objective_avg+=g.objective_values[i][j];
                overall_constraint_avg+=g.constraint_values[i][j];
                // Best is replaced when the candidate beats it; worst is replaced when the current
                // worst beats the candidate, so worst tracks the solution that loses to all
                // others.
                if (g.betterFitness(g.objective_values[i][j],g.constraint_values[i][j],overall_objective_best,overall_constraint_best)==1) {
                    overall_objective_best=g.objective_values[i][j];
                    overall_constraint_best=g.constraint_values[i][j];
                }
                if (g.betterFitness(overall_objective_worst,overall_constraint_worst,g.objective_values[i][j],g.constraint_values[i][j])==1) {
                    overall_objective_worst=g.objective_values[i][j];
                    overall_constraint_worst=g.constraint_values[i][j];
                }
            }
        }
        overall_objective_avg/=(double)(Global.number_of_populations*Global.population_size);
        overall_constraint_avg/=(double)(Global.number_of_populations*Global.population_size);
        overall_objective_var=0.0;
        overall_constraint_var=0.0;
        for (i=0; i<Global.number_of_populations; i++) {
            for (int j=0; j<Global.population_size; j++) {
                overall_objective_var+=(g.objective_values[i][j]-overall_objective_avg)*(g.objective_values[i][j]-overall_objective_avg);
                overall_constraint_var+=(g.constraint_values[i][j]-overall_constraint_avg)*(g.constraint_values[i][j]-overall_constraint_avg);
            }
        }
        overall_objective_var/=(double)(Global.number_of_populations*Global.population_size);
        overall_constraint_var/=(double)(Global.number_of_populations*Global.population_size);
        // Any non-positive variance is clamped to 0.0.
        if (overall_objective_var<=0.0) {
            overall_objective_var=0.0;
        }
        if (overall_constraint_var<=0.0) {
            overall_constraint_var=0.0;
        }
        for (i=0; i<Global.number_of_populations; i++) {
            population_objective_avg[i]=0.0;
            population_constraint_avg[i]=0.0;
            population_objective_best[i]=g.objective_values[i][0];
            population_constraint_best[i]=g.constraint_values[i][0];
            population_objective_worst[i]=g.objective_values[i][0];
            population_constraint_worst[i]=g.constraint_values[i][0];
            int j;
            for (j=0; j<Global.population_size; j++) {
                population_objective_avg[i]+=g.objective_values[i][j];
                population_constraint_avg[i]+=g.constraint_values[i][j];
                if (g.betterFitness(g.objective_values[i][j],g.constraint_values[i][j],population_objective_best[i],population_constraint_best[i])==1) {
                    population_objective_best[i]=g.objective_values[i][j];
                    population_constraint_best[i]=g.constraint_values[i][j];
                }
                if (g.betterFitness(population_objective_worst[i],population_constraint_worst[i],g.objective_values[i][j],g.constraint_values[i][j])==1) {
                    population_objective_worst[i]=g.objective_values[i][j];
                    population_constraint_worst[i]=g.constraint_values[i][j];
                }
            }
            population_objective_avg[i]/=(double)Global.population_size;
            population_constraint_avg[i]/=(double)Global.population_size;
            population_objective_var[i]=0.0;
            population_constraint_var[i]=0.0;
            for (j=0; j<Global.population_size; j++) {
                population_objective_var[i]+=(g.objective_values[i][j]-population_objective_avg[i])*
                        (g.objective_values[i][j]-population_objective_avg[i]);
                population_constraint_var[i]+=(g.constraint_values[i][j]-population_constraint_avg[i])*
                        (g.constraint_values[i][j]-population_constraint_avg[i]);
            }
            population_objective_var[i]/=(double)(Global.population_size);
            population_constraint_var[i]/=(double)(Global.population_size);
            if (population_objective_var[i]<=0.0) {
                population_objective_var[i]=0.0;
            }
            if (population_constraint_var[i]<=0.0) {
                population_constraint_var[i]=0.0;
            }
        }


        // Double division, so zero main evaluations give Infinity, or NaN when lsEvals is also
        // zero.
        double ls_f= (double) (g.lsEvals) / (double) (g.number_of_evaluations);

        int succ = 0;

        // Problem indexes below 16 keep whatever reach already holds; index 26 overrides the rule
        // for 22 and above.
        if(Global.problem_index == 16) reach = 2.01;
        if(Global.problem_index == 17) reach = 7.7;
        if(Global.problem_index == 18) reach = 1.077;
        if(Global.problem_index == 19) reach = 4.59;
        if(Global.problem_index == 20) reach = -16.9;
        if(Global.problem_index == 21) reach = 4.59;
        if(Global.problem_index >= 22) reach = 1.00e-10;
        // number_of_parameters is an integer, so the division truncates: 12 parameters give 12/5 =
        // 2 and a reach of 2.0000000001.
        if(Global.problem_index == 26) reach = 1.00e-10+ (Global.number_of_parameters/5);

        // Success needs the best objective strictly below reach and its violation below 1e-9.
        if(overall_objective_best < reach && overall_constraint_best < 1.0e-9) succ = 1;

        // Row columns: label, population size, continuous count, discrete count, all evaluations,
        // generations, local-search ratio, best objective, best constraint, main evaluations,
        // success.
        string = string + conf + alg + "\t"+ Global.population_size  + "\t"+ Global.number_of_parameters +"\t"+Global.numOfD+"\t"+ (g.lsEvals+g.number_of_evaluations) + "\t" + g.number_of_generations + "\t" + ls_f + "\t"+ overall_objective_best + "\t" + overall_constraint_best + "\t"+ g.number_of_evaluations + "\t"+succ;
        string = string + "\n";

        /*Write to a file*/
        try {

            String clustering = "";
            if(Global.clusterConfig == 1){
                clustering = "_ONLY_C";
            }
            if(Global.clusterConfig == 0){
                clustering = "_ONLY_D";
            }
            if(Global.clusterConfig == 3){
                clustering = "_MIX_C";
            }
            if(Global.clusterConfig == 2){
                clustering = "_MIX_D";
            }

            // Unlike the grand-total file, this name also includes the cluster count after "k=".
            String fname = "testLI-CONDOM_"+"Prob_"+ (Global.problem_index) + "_k="+Global.numOfClusters + clustering +".dat";
            File file = new File(fname);
            if (!file.exists()) {
                file.createNewFile();
            }


            FileWriter fileWritter = new FileWriter(file.getName(),true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            bufferWritter.write(string);
            bufferWritter.close();
            System.out.println("Done Writing!");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
