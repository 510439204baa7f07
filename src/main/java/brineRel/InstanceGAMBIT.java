/*
 * Runs a clustered mixed-variable evolutionary search: one main population of solutions, each with
 * continuous values in popC and binary discrete values in popD, is split among k GambitAlgorithm
 * instances that each evolve their own sub-population. The constructor builds and evaluates the
 * main population, optionally folding constraint violation into the objective, and then creates
 * the cluster instances. initializeInstance and every runBurst pick k scattered leader solutions
 * by their discrete values and group the main population around them, so each cluster receives its
 * own list of indices. runBurst then runs one generation per cluster, visiting the cluster's
 * subsets of variables in random order, and writes an equal share of each cluster's solutions back
 * over the main population. MainPOP, the GA array and the evaluation counters are the shared
 * state, and the expected order is: constructor, then initializeInstance once, then repeated
 * runBurst calls.
 */
package brineRel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import problems.AbstractProblem;
import problems.BrackProblem;
import problems.BrackWithDiscreteProblem;
import problems.ProblemFactory;

/**
 * Between bursts, callers read optimumFound, totalGenEvals and the best objective and constraint
 * of the main population to follow progress.
 */
public class InstanceGAMBIT {

    /** Class responsible for managing the set of clusters instances which all contribute to growing one major population. */


    //Set of instances acting as clusters, each contributing to its overal main population.
    public GambitAlgorithm GA[];

    //The control parameters for this instance
    public int populationSize;
    public int totalEvaluations;

    //Flags for status control
    public boolean readyToTerminate = false;
    /**
     * Set true whenever a cluster's checkTerminationStatus returns 1, which the burst log reports
     * as optimum found or evaluations exhausted.
     */
    public boolean optimumFound = false;

    //Evaluations accounting
    public int genEvals = 0;
    /**
     * genEvals first holds a cluster's numEvaluations before its generation and is then turned
     * into the difference. totalGenEvals sums these differences and is reset at the start of each
     * runBurst, so it covers only the latest burst.
     */
    public int totalGenEvals = 0;



    //Main population under this instance.
    public Population MainPOP;

    /**
     * Starts at 0 and is incremented at the start of each runBurst. It is passed as the generation
     * argument when the main population is evaluated through evaluateObjectiveFunction.
     */
    public int generationBurst;

    //Supervisor
    public SubsetClusterManager mainClusterManager;
    /**
     * Number of clusters, leaders and GA instances; it also divides MainPOP.popSize when cluster
     * solutions are copied back.
     */
    public int kClusters;

    /**
     * Each cluster's population size, totalPopSize divided by the cluster count with integer
     * division, so 100 solutions over 3 clusters gives 33.
     */
    public int subPopSize;

    /**
     * Passed to initializeMainPop and to each cluster's initialization; runBurst also checks
     * whether it is a BrackWithDiscreteProblem before its periodic logging evaluation.
     */
    AbstractProblem aprob; // main problem

    /**
     * False after construction and set true by reInitializeDiscreteValuesInMainPop.
     */
    boolean enabledSwitches;
    /**
     * Starting penalty multiplier copied into every cluster; runBurst shrinks each cluster's own
     * copy as continuous subsets are processed.
     */
    double penMult;

    /** Class Constructor. When given a configuration of instance parameters, it will provide the required
     *   number of clusters, each with their own properly defined GAMBIT parameters. These
     *   clusters will all contribute and draw from a main population.
     * @param config GAMBIT config class which stores instance parameters (Population size, number of cluster etc)
     * @param totalPopSize Size of the main population, shared equally among the clusters.
     * @param p Passing the initialized problem which is to be solved, as all clusters will comprise a main instance.
     */
    public InstanceGAMBIT (Configuration config, int totalPopSize, AbstractProblem p){
        // aprob and MainPOP must exist before initializeMainPop runs. The GA array is still all
        // null at that point, so main-population evaluation there cannot read any cluster state.
        this.aprob = p;
        // Array length equals config.kClusters; the entries stay null until the loop below fills
        // them.
        this.GA = new GambitAlgorithm[config.kClusters];
        this.kClusters = config.kClusters;
        this.mainClusterManager = new SubsetClusterManager();
        // The main population holds totalPopSize solutions, each with numCvars continuous and
        // numDvars discrete variables.
        this.MainPOP = new Population(totalPopSize,config.numCvars, config.numDvars);
        this.generationBurst = 0;
        this.enabledSwitches = false;
        this.penMult = 0.001;

        //Prepare the main population for when passed to each GA instance / cluster.
        this.initializeMainPop(config, aprob);

        System.out.println("Making the new instance for pop " + totalPopSize);

        //Create the new GA instances, each is a cluster.
        // parameters for each cluster GA will be same as instane, except pop size is pop_size/k_clusters
        for (int i = 0; i < this.GA.length; i++) {
            // Every cluster is built from the same config, so it starts with the instance's
            // parameters before popSize is overridden below.
            this.GA[i] = new GambitAlgorithm(config);

            // The divisor is the cluster conf's kClusters. For example, totalPopSize 100 with 3
            // clusters gives each cluster 33 solutions.
            this.GA[i].conf.popSize = (totalPopSize/this.GA[i].conf.kClusters);

            // Each cluster starts at 0.001; runBurst later changes only that cluster's field.
            this.GA[i].penMult = this.penMult;

            // Overwritten on every pass, so it ends with the last cluster's popSize; all clusters
            // get the same value here.
            this.subPopSize = this.GA[i].conf.popSize;
        }

        this.populationSize = totalPopSize;
    }

    /** Reports the objective value for the best soltion in the main population**/
    public double getBestObj(){
        // The index comes from getBestObjIndexConstDom, so each call also prints the best
        // solution's discrete values. With the penalty method on, this objective already contains
        // the penalty term.
        return this.MainPOP.objectiveValues[this.getBestObjIndexConstDom()];
    }

    /**
     * Looks up the worst solution of the cluster's popSelections by
     * getWorstSolutionConstraintDomination and returns true only if its constraint value is
     * exactly 0. Any other value returns false. The cluster index must lie in 0..kClusters-1.
     */
    public boolean isTauSelectionFeasable(int cluster){

        int worstIndex = this.GA[cluster].popSelections.getWorstSolutionConstraintDomination();
        if(this.GA[cluster].popSelections.constraintValues[worstIndex] == 0){
            System.out.println("Fully Feasible Selections");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isTauSelectionFeasable, applied to the cluster's whole pop instead of its
     * selections.
     */
    public boolean isPopFeasible(int cluster){

        int worstIndex = this.GA[cluster].pop.getWorstSolutionConstraintDomination();
        if(this.GA[cluster].pop.constraintValues[worstIndex] == 0){
            System.out.println("Fully Feasible");
            return true;
        } else {
            return false;
        }
    }

    /** Reports the constraint value for the best soltion in the main population**/
    public double getBestCon(){
        // With the penalty method on, initializeMainPop sets every constraint value to 0, so this
        // can read 0 even for an infeasible solution; the raw violation is kept in
        // trueConstraintValues.
        return this.MainPOP.constraintValues[this.getBestObjIndexConstDom()];
    }

    /**
     * Redraws every discrete value except those of solution preserveSol, keeps all continuous
     * values and re-evaluates every solution, including the preserved one. An index outside
     * 0..popSize-1, such as -1, redraws all solutions. It reads GA[0].cModel.cModelGenCount, so it
     * may only run after the constructor has filled the GA array.
     */
    void reInitializeDiscreteValuesInMainPop(Configuration conf, AbstractProblem p, int preserveSol){
        AbstractProblem prob;
        //Set up problem
        this.enabledSwitches = true;

        // Without a passed problem, a fresh one is built from conf.problemIndex and the variable
        // counts; otherwise the passed problem is used.
        if(p == null){
            prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
        } else if(p.ID == 1002) {
            prob = p;
        } else {
            prob = p;
        }

        // One-element arrays act as output parameters that the brachytherapy evaluation writes the
        // objective and constraint into.
        double[] tempObj;
        tempObj = new double[1];
        double[] tempCon;
        tempCon = new double[1];

        // Re-randomize the discrete variables of every solution except the preserved one, keep the continuous ones, then re-evaluate.
        for (int j = 0; j < MainPOP.popSize; j++) {

            // The preserved solution keeps its discrete values but still goes through the
            // evaluation below.
            if (j != preserveSol){

                for (int disc = 0; disc <  conf.numDvars; disc++) {
                    // nextInt(2) yields 0 or 1, so every discrete variable is binary.
                    MainPOP.popD[j][disc] = StaticFunctions.rand.nextInt(2);
                }
            }

            // Problem indices 1002 and 1003 are evaluated through a treatment plan. 1002 casts
            // prob to BrackProblem and passes only continuous values; 1003 casts to
            // BrackWithDiscreteProblem and also passes the discrete values. If prob is another
            // type, the cast throws ClassCastException.
            if (conf.problemIndex == 1002 || conf.problemIndex == 1003) {
                tempObj[0] = -999;
                tempCon[0] = -999;

                // Prints the continuous values of each solution before its evaluation line.
                for (int k = 0; k < MainPOP.popC[j].length; k++) {
                    System.out.print(" " + MainPOP.popC[j][k]);
                }

                if (conf.problemIndex == 1002 ) {
                    ((BrackProblem) prob).evaluateBrachytherapyTreatmentPlan(this.MainPOP.popC[j], this.GA[0].cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume,conf.dynamic_constraint_violation_evaluation,conf.dynamic_dtmr_constraint_evaluation, conf);
                }else{
                    ((BrackWithDiscreteProblem) prob).evaluateBrachytherapyTreatmentPlan(this.MainPOP.popC[j], this.MainPOP.popD[j], this.GA[0].cModel.cModelGenCount, tempObj, tempCon, conf.smoothening_volume,conf.dynamic_constraint_violation_evaluation,conf.dynamic_dtmr_constraint_evaluation, conf);
                }

                // Both constraint arrays receive the same raw violation, so constraintValues and
                // trueConstraintValues agree for these problems.
                MainPOP.objectiveValues[j] = tempObj[0];
                MainPOP.constraintValues[j] = tempCon[0];
                MainPOP.trueConstraintValues[j] = tempCon[0];
                System.out.println("tobj: " + tempObj[0] + " tcon: " + tempCon[0]);
            }
            else {
                // Other problems use the generic objective and constraint functions with
                // generationBurst as the generation argument.
                this.MainPOP.objectiveValues[j] = prob.evaluateObjectiveFunction(MainPOP.popC[j], this.MainPOP.popD[j], this.generationBurst);
                this.MainPOP.constraintValues[j] = prob.evaluateConstraintFunction(MainPOP.popC[j], this.MainPOP.popD[j]);
                this.MainPOP.trueConstraintValues[j] = MainPOP.constraintValues[j];
            }

        }

    }

    /**
     * Fills every solution with random values and evaluates it. When conf.usePenaltyMethod is set,
     * it then moves each violation into the objective. The constructor calls this before any
     * cluster exists.
     */
    void initializeMainPop(Configuration conf, AbstractProblem p){
        AbstractProblem prob;
        //Set up problem

        if(p == null){
            prob = ProblemFactory.createProblem(conf.problemIndex, conf.numCvars, conf.numDvars);
        } else if(p.ID == 1002) {
            prob = p;
        } else {
            prob = p;
        }

        double[] tempObj;
        tempObj = new double[1];
        double[] tempCon;
        tempCon = new double[1];

        // Fills every row of MainPOP, which was sized with totalPopSize.
        for (int j = 0; j < MainPOP.popSize; j++) {
            for (int k = 0; k < conf.numCvars; k++) {
                // Draws uniformly in [lower, upper) per variable. For example, bounds -5 and 5
                // with nextDouble 0.25 give -5 + 10 * 0.25 = -2.5.
                this.MainPOP.popC[j][k] = prob.getUserLowerRangeBound(k) + (prob.getUserUpperRangeBound(k) - prob.getUserLowerRangeBound(k)) * StaticFunctions.rand.nextDouble();
            }
            for (int disc = 0; disc <  conf.numDvars; disc++) {

                MainPOP.popD[j][disc] = StaticFunctions.rand.nextInt(2);

            }
            // Brachytherapy problems are evaluated through their treatment plan evaluation.

            if (conf.problemIndex == 1002 || conf.problemIndex == 1003) {
                tempObj[0] = -999;
                tempCon[0] = -999;

                for (int k = 0; k < MainPOP.popC[j].length; k++) {
                    System.out.print(" " + MainPOP.popC[j][k]);
                }

                // A fixed generation count of 1 is passed here, whereas
                // reInitializeDiscreteValuesInMainPop passes the first cluster's cModelGenCount.
                if (conf.problemIndex == 1002 ) {
                    ((BrackProblem) prob).evaluateBrachytherapyTreatmentPlan(this.MainPOP.popC[j], 1, tempObj, tempCon, conf.smoothening_volume,conf.dynamic_constraint_violation_evaluation,conf.dynamic_dtmr_constraint_evaluation, conf);
                }else{
                    ((BrackWithDiscreteProblem) prob).evaluateBrachytherapyTreatmentPlan(this.MainPOP.popC[j], this.MainPOP.popD[j], 1, tempObj, tempCon, conf.smoothening_volume,conf.dynamic_constraint_violation_evaluation,conf.dynamic_dtmr_constraint_evaluation, conf);
                }

                MainPOP.objectiveValues[j] = tempObj[0];
                MainPOP.constraintValues[j] = tempCon[0];
                MainPOP.trueConstraintValues[j] = tempCon[0];
                System.out.println("tobj: " + tempObj[0] + " tcon: " + tempCon[0]);
            }
            else {
                this.MainPOP.objectiveValues[j] = prob.evaluateObjectiveFunction(MainPOP.popC[j], this.MainPOP.popD[j], this.generationBurst);
                    this.MainPOP.constraintValues[j] = prob.evaluateConstraintFunction(MainPOP.popC[j], this.MainPOP.popD[j]);
            }

        }
        // Adds violation / (10000 * worstViolation) to each objective. For example, worst 50 and
        // violation 20 add 20 / 500000 = 0.00004. Because the penalty is scaled by the worst
        // violation, the worst solution gains at most 0.0001.
        if(conf.usePenaltyMethod){
            /** Keep track of the worst constraint solution violation*/
            double worstViolation = MainPOP.constraintValues[MainPOP.getWorstSolutionConstraintDomination()];

            //Avoid dividing by zero when every solution is feasible.
            if(worstViolation == 0){
                worstViolation = 1;
            }

            for(int indx = 0; indx < MainPOP.popSize; indx ++){
                // The raw violation must be saved before constraintValues is zeroed below;
                // otherwise it would be lost. runBurst later reads these saved values to find the
                // worst true violation.
                MainPOP.trueConstraintValues[indx] = MainPOP.constraintValues[indx];
                MainPOP.objectiveValues[indx] = MainPOP.objectiveValues[indx] + (MainPOP.trueConstraintValues[indx])/(10000 * worstViolation);
                //Set the constraint violation to 0.
                MainPOP.constraintValues[indx] = 0;
            }
        }
    }

    /** Creates the clusters and loads their sub populations from the created main population.*/
    public void initializeInstance(){
        // Holds the status of the most recently loaded cluster; any status of 1 sets optimumFound.
        int terminationStatus = 0;

        //SUPERVISOR UTILITY CENTER
        int bestSolObjIndex = this.getBestObjIndexConstDom();

        //Get set of DVars
        int allDvars[] = new int[this.MainPOP.dVars];
        // Discrete variables are numbered after the continuous ones. For example, 4 continuous and
        // 3 discrete variables give {4, 5, 6}.
        for (int adv = 0; adv < allDvars.length; adv++) {
            allDvars[adv]= adv + this.MainPOP.cVars;
        }

        //Return the indicies of of solutions used for the k clusters.
        int clusterMechanismCenters[] = this.mainClusterManager.greedyScatteredSubsetSelectionD(this.MainPOP.popD, allDvars, this.kClusters,this.MainPOP.cVars, bestSolObjIndex);
        // Row i lists the main-population indices that become cluster i's sub-population, grouped
        // around the leader indices chosen just above from the discrete values.
        int[][] distanceOrderedSolIndexes = this.mainClusterManager.clusterWithLeadersOnDiscreteVars(this.MainPOP.popD, this.kClusters, clusterMechanismCenters);



        //Load the populations to each instance
        for (int i = 0; i < this.GA.length; i++) {
            // Each cluster is initialized with the main problem before it receives its indices;
            // runBurst only reloads sub-populations and does not repeat this initialization.
            this.GA[i].initialization(this.aprob);
            this.GA[i].loadSubPopulation(distanceOrderedSolIndexes[i], this.MainPOP);
            // Status 1 only sets optimumFound here, while runBurst ends the process in the same
            // situation.
            terminationStatus = this.GA[i].checkTerminationStatus();

            if(terminationStatus == 1) {
                this.optimumFound = true;
            }
        }


    }

    public void getSubPopForCluster(int clusterCenter){

    }

    /**Determine the index of the best solution in the population*/
    public int getBestObjIndexConstDom(){
        // Picks the index with MainPOP.getBestSolutionConstraintDomination and prints its discrete
        // values on every call, so getBestObj and getBestCon print as a side effect.
        int bestIndex = 0;

        bestIndex = this.MainPOP.getBestSolutionConstraintDomination();
        System.out.println("Disc Vals:");
        for(int i = 0; i < this.MainPOP.dVars; i++){
            System.out.print(this.MainPOP.popD[bestIndex][i]);
        }
        System.out.println();

        return bestIndex;
    }


    /**
     * Regroups the main population into clusters, runs one generation in each cluster over all of
     * its subsets, then overwrites the main population with cluster solutions. Status 1 right
     * after a cluster is loaded ends the whole process. Status 1 after a generation stops the
     * burst early, and the copy-back still runs.
     */
    public void runBurst(){
        // Incremented before anything else, so all work in this burst sees the new count.
        this.generationBurst += 1;
        int terminationStatus = 0;
        // Cleared so the burst's total counts only evaluations made in this call.
        this.totalGenEvals = 0;


        //SUPERVISOR UTILITY CENTER
        int bestSolObjIndex = this.getBestObjIndexConstDom();

        //Get set of DVars
        int allDvars[] = new int[this.MainPOP.dVars];
        // Same index layout as in initializeInstance: discrete variable d has global index cVars +
        // d.
        for (int adv = 0; adv < allDvars.length; adv++) {
            allDvars[adv]= adv + this.MainPOP.cVars;
        }

        //Return the indicies of of solutions used for the k clusters.
        int clusterMechanismCenters[] = this.mainClusterManager.greedyScatteredSubsetSelectionD(this.MainPOP.popD, allDvars, this.kClusters,this.MainPOP.cVars, bestSolObjIndex);
        // Grouping is redone from the current main population, which the previous burst overwrote,
        // so cluster membership can change from burst to burst.
        int[][] distanceOrderedSolIndexes = this.mainClusterManager.clusterWithLeadersOnDiscreteVars(this.MainPOP.popD, this.kClusters, clusterMechanismCenters);

        System.out.println(" Best Solution All Clusters index: " + bestSolObjIndex + " value " + this.MainPOP.objectiveValues[bestSolObjIndex] + " const " + this.MainPOP.constraintValues[bestSolObjIndex]);

        for (int cluster = 0; cluster < this.GA.length; cluster++) {
            System.out.println("Starting run for Cluster " + cluster);
            // Replaces this cluster's population with the main-population solutions at the listed
            // indices.
            this.GA[cluster].loadSubPopulation(distanceOrderedSolIndexes[cluster], this.MainPOP);
            terminationStatus = this.GA[cluster].checkTerminationStatus();

            // Reaching status 1 right after loading ends the program with exit code 1 before any
            // search in this cluster.
            if(terminationStatus == 1) {
                this.optimumFound = true;
                System.out.println("Found opt or ran out of evals");
                System.exit(1);
            }

            // Stores the cluster's count before the generation so the difference can be taken
            // afterwards.
            this.genEvals = this.GA[cluster].numEvaluations;

            if (terminationStatus == 0) {

                // Progress line; it reads cluster 0's counters for every cluster, and getBestObj
                // and getBestCon each print the best discrete values again.
                System.out.println("---GENEARATION " + this.GA[0].genCount + " cgen: " + this.GA[0].cModel.cModelGenCount  + " for TotPop:" + this.populationSize + " ClusPop:" + this.GA[0].pop.popSize + " curr best obj " + this.getBestObj() + " best con " + this.getBestCon());

                //LEARN LINKAGE TREE GENERATION
                if (this.GA[cluster].conf.learnTree) {
                    // A new linkage structure is learned only when tree learning is enabled and
                    // discrete variables exist; otherwise the cluster keeps its current subsets.
                    if (this.GA[cluster].conf.numDvars > 0) {
                        // learn linkage tree here.

                        int LEARN_METHOD = 0;


                        // LEARN_METHOD is set to 0 just above, so this branch runs: a linkage tree
                        // is learned from the cluster's population, parsed into variable subsets
                        // and loaded, replacing the cluster's previous subsets.
                        if (LEARN_METHOD == 0) {
                            LinkageTree lt = new LinkageTree(this.GA[cluster].pop);

                            int[][] dynamicFOS = this.GA[cluster].parseLinkageTreeFOS(lt);

                            this.GA[cluster].fos.loadFOS(dynamicFOS);

                        } else if (LEARN_METHOD == 1) {
                            LinkageTree lt = new LinkageTree(this.GA[cluster].pop);

                            double mixedMI[][] = this.GA[cluster].calculateDigammaMI();
                            double mMI[][] = new double[mixedMI[0].length][mixedMI.length];

                            // Transpose the mixed mutual information matrix.
                            for (int i = 0; i < mixedMI.length; i++) {
                                for (int j = 0; j < mixedMI[0].length; j++) {
                                    mMI[j][i] = mixedMI[i][j];
                                }
                            }

                            MixedDepenencyLearner mdl_allmixed = new MixedDepenencyLearner();
                            int mixedMasksToAdd[][] = mdl_allmixed.neighborBasedMixedMasks(mMI, this.GA[cluster].pop.cVars,this.GA[cluster].pop.dVars, this.GA[cluster].pop);

                            int[][] dynamicFOS = this.GA[cluster].parseLinkageTreeFOS(lt);


                            int dynamicAppenedFOS[][] = this.GA[cluster].appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);

                            this.GA[cluster].fos.loadFOS(dynamicAppenedFOS);

                        } else if (LEARN_METHOD == 2) {
                            LinkageTree lt = new LinkageTree(this.GA[cluster].pop);
                            MixedDepenencyLearner mdl = new MixedDepenencyLearner();

                        } else if (LEARN_METHOD == 3) {
                            LinkageTree lt = new LinkageTree(this.GA[cluster].pop);
                            MixedDepenencyLearner mdl = new MixedDepenencyLearner();
                            int mixedMasksToAdd[][] = mdl.allD_LT_test(this.GA[cluster].pop, 1);

                            int[][] dynamicFOS = this.GA[cluster].parseLinkageTreeFOS(lt);

                            int dynamicAppenedFOS[][] = this.GA[cluster].appendFOSwithMixedMasks(dynamicFOS, mixedMasksToAdd);

                            this.GA[cluster].fos.loadFOS(dynamicAppenedFOS);
                        } else if (LEARN_METHOD == 4) {
                            // This is if we want to make a mixed tree with continous masks included.
                            MixedDepenencyLearner mdl_continuazed = new MixedDepenencyLearner();
                            LinkageTree lt = mdl_continuazed.getMixedTreeContBased(this.GA[cluster].pop);
                            int[][] dynamicFOS = this.GA[cluster].parseLinkageTreeMixedFOS(lt);

                            this.GA[cluster].fos.loadFOS(dynamicFOS);
                        } else if (LEARN_METHOD == 5) {
                            // This is if we want to make a mixed tree with continous masks included.
                            MixedDepenencyLearner mdl = new MixedDepenencyLearner();
                            LinkageTree lt = mdl.getMixedTree(this.GA[cluster].pop, 1);
                            int[][] dynamicFOS = this.GA[cluster].parseLinkageTreeMixedFOS(lt);

                            this.GA[cluster].fos.loadFOS(dynamicFOS);
                        }



                    }
                }

                // Integer objects are needed because Arrays.asList on an int array would give a
                // one-element list. The list is backed by this array, so Collections.shuffle
                // yields a random visiting order in which each subset appears exactly once per
                // generation.
                Integer shuffFOS[] = new Integer[this.GA[cluster].fos.numberOfSubsets];
                for (int i = 0; i < this.GA[cluster].fos.numberOfSubsets; i++) {
                    shuffFOS[i] = i;
                }
                List<Integer> randSeqListFOS = Arrays.asList(shuffFOS);
                Collections.shuffle(randSeqListFOS);

                for (int fosIndex = 0; fosIndex < this.GA[cluster].fos.numberOfSubsets; fosIndex++) {
                    // The worst true violation is taken from the main population, not from the
                    // cluster, and is handed to the cluster before each subset.
                    double worstViolation = this.MainPOP.trueConstraintValues[this.MainPOP.getWorstSolutionTrueConstraintDomination()];

                    this.GA[cluster].worstTrueCon = worstViolation;

                    // Divides before every subset by 1 + cModelGenCount. At count 0 it is
                    // unchanged; at count 3, 0.001 becomes 0.00025. Because the result is stored
                    // back, the reduction compounds over subsets, generations and bursts.
                    this.GA[cluster].penMult = this.GA[cluster].penMult / (1 + this.GA[cluster].cModel.cModelGenCount);

                    // Save the current tau selections of this cluster.
                    SolutionTracker.saveBrachyClusterSelection(this.GA[cluster].popSelections, this.GA[cluster].genCount, "clus"+cluster+".dat");
                    


                    // Every fifth subset (0, 5, 10, ...) the cluster's best is re-evaluated for
                    // logging only. This runs only when aprob is a BrackWithDiscreteProblem, and
                    // these evaluations are not added to numEvaluations.
                    if(fosIndex%5 == 0 && this.aprob instanceof BrackWithDiscreteProblem) {

                        // Shares of subsets visited so far; for example, fosIndex 5 of 20 subsets
                        // prints 25.0%.
                        System.out.println("GAMBIT gen progress for Cluster " + cluster + ": " + (100.0 * fosIndex) / this.GA[cluster].fos.numberOfSubsets + "%");

                        // Index of the cluster's best solution as ranked by
                        // getBestSolutionConstraintDomination; it is re-evaluated with the true
                        // evaluation for the log below.
                        int actualbest = this.GA[cluster].pop.getBestSolutionConstraintDomination();

                        double tempObj[] = new double[1];
                        double tempCon[] = new double[1];
                        tempObj[0] = -999;
                        tempCon[0] = -999;

                        ((BrackWithDiscreteProblem) this.aprob).evaluateBrachytherapyTreatmentPlanTrue(this.GA[cluster].pop.popC[actualbest],this.GA[cluster].pop.popD[actualbest], this.GA[cluster].cModel.cModelGenCount, tempObj, tempCon, this.GA[cluster].conf.smoothening_volume,this.GA[cluster].conf.dynamic_constraint_violation_evaluation,this.GA[cluster].conf.dynamic_dtmr_constraint_evaluation, this.GA[cluster].conf);
                        System.out.println("True Best Obj: " + tempObj[0] + " True Con: " + tempCon[0] + " Penalty Included Obj: " + this.GA[cluster].pop.objectiveValues[actualbest]);
                        System.out.print("Cathador Switches: ");
                        
                        
                        System.out.println(" cGen: " + this.GA[cluster].cModel.cModelGenCount);
                        for(int cat = 0; cat < this.GA[cluster].pop.dVars; cat++){
                            System.out.print(this.GA[cluster].pop.popD[actualbest][cat]);
                        }
                        System.out.println();
                    }

                    // Called before each subset so the cluster's solution-assignment check starts
                    // fresh for that subset.
                    this.GA[cluster].resetSolAssigmentsCheck();
                    int currFOS = randSeqListFOS.get(fosIndex);

                    // The ranking is taken before the subset changes the population; only the
                    // continuous branch uses it.
                    int rankIndex[] = this.GA[cluster].pop.getRankByFitnessValueIndex();

                    // Type 0 marks a discrete subset and type 1 a continuous one. cModelGenCount
                    // grows only after continuous subsets, so it counts continuous subsets
                    // processed, and the penalty divisor above grows with it.
                    if (this.GA[cluster].fos.subsetType[currFOS] == 0) {
                        this.GA[cluster].processDiscreteSubset(currFOS);
                    } else if (this.GA[cluster].fos.subsetType[currFOS] == 1) {
                        this.GA[cluster].processContinousSubset(currFOS, rankIndex);
                        this.GA[cluster].cModel.cModelGenCount += 1;
                    } else if (this.GA[cluster].fos.subsetType[currFOS] == 2){
                        // handle mixedmap for this subset

                        System.out.println(" NO NO NO");

                        System.exit(1);
                        int modelGroupID = this.GA[cluster].fos.mixedMap.get(currFOS);
                        int currSubset[] = this.GA[cluster].fos.allSubsets[currFOS];

                        // Split the subset into its continuous and discrete variables.
                        int countC = 0;
                        int countD = 0;

                        for (int s = 0; s < currSubset.length; s++){
                            if(currSubset[s] < this.GA[cluster].conf.numCvars){
                                countC+=1;
                            } else {
                                countD+=1;
                            }
                        }

                        int cSubVars[] = new int[countC];
                        int dSubVars[] = new int[countD];

                        int cI = 0;
                        int dI = 0;

                        for (int s = 0; s < currSubset.length; s++){
                            if(currSubset[s] < this.GA[cluster].conf.numCvars){
                                cSubVars[cI] = currSubset[s];
                                cI++;
                            } else {
                                dSubVars[dI] = currSubset[s];
                                dI++;
                            }
                        }

                        int best = this.GA[cluster].pop.getBestObjectiveSolution();
                        this.GA[cluster].clusterLeaders[modelGroupID] = this.GA[cluster].clusterManager.greedyScatteredSubsetSelectionD(this.GA[cluster].pop.popD, dSubVars, this.GA[cluster].mixedClusters, this.GA[cluster].conf.numCvars, best);

                        for(int l = 0; l < this.GA[cluster].clusterLeaders[modelGroupID].length; l++){
                            // get the distances to said leaders
                            double distanceTo[] = new double[this.GA[cluster].pop.popSize];
                            for(int p= 0; p < this.GA[cluster].pop.popSize;p++){
                                distanceTo[p] = this.GA[cluster].clusterManager.calculateSubHammingDistance(dSubVars,this.GA[cluster].conf.numCvars,this.GA[cluster].pop.popD[this.GA[cluster].clusterLeaders[modelGroupID][l]], this.GA[cluster].pop.popD[p]);
                            }
                            int sortedInd[] = this.GA[cluster].clusterManager.sortIndexByDistance(distanceTo, GA[cluster].pop.objectiveValues);

                            // now take top ... percent and go on
                            int solToSubPop = (int)(0.35 * this.GA[cluster].conf.popSize);

                            //instead solutions are cluster size * tau and divided over number of subpops
                            solToSubPop = (int)( 2 * this.GA[cluster].conf.cTau * this.GA[cluster].conf.popSize / this.GA[cluster].mixedClusters);

                            Population subPop = this.GA[cluster].makeSubPopulation(sortedInd, solToSubPop);



                            if(this.GA[cluster].genCount > (-1)) {
                                this.GA[cluster].subModels[modelGroupID][l] = new cModel(this.GA[cluster].conf, subPop, this.GA[cluster].genCount);
                                this.GA[cluster].subModels[modelGroupID][l].initializeDistributionMultipliers();
                            }

                            this.GA[cluster].subModels[modelGroupID][l].cModelUpdate(subPop,this.GA[cluster].genCount, true);
                            this.GA[cluster].subModels[modelGroupID][l].estimateParameters();
                            this.GA[cluster].preserveBestSolutionFromSubPop(subPop);
                            this.GA[cluster].subModels[modelGroupID][l].applyDistributionMultiplier();
                            this.GA[cluster].subModels[modelGroupID][l].computeParametersForSampling();


                        }



                        // AMS || cathedral interjection
                        int cSamplesAMS = 0;
                        int matchedCluster = 0;

                        for (int solIndex = 0; solIndex < this.GA[cluster].pop.popSize; solIndex++) {
                            int candidateSolutionD[] = new int[this.GA[cluster].conf.numDvars];
                            double candidateSolutionC[] = new double[this.GA[cluster].pop.cVars];

                            int numberAMSsolutions = (int)(this.GA[cluster].conf.cAlphaAMS * (this.GA[cluster].pop.popSize - 1));
                            int donerIndex = this.GA[cluster].determineLTGAdoner(solIndex);

                            //DONER D SOLUTION -> FELLOW D
                            matchedCluster = this.GA[cluster].probabilisticClusterMatch(donerIndex, dSubVars, modelGroupID);

                            candidateSolutionD = this.GA[cluster].backupSolutionD(solIndex);
                            candidateSolutionC = this.GA[cluster].subModels[modelGroupID][matchedCluster].sampleNewSolution(cSubVars, this.GA[cluster].prob, this.GA[cluster].pop.popC[solIndex], false);

                            // apply the donor's discrete values to the candidate
                            this.GA[cluster].applyMaskD(donerIndex, candidateSolutionD, currFOS);

                            if(this.GA[cluster].genCount > 0) {
                                if (cSamplesAMS < numberAMSsolutions) {
                                    // shift the sampled continuous values with AMS
                                    candidateSolutionC = this.GA[cluster].subModels[modelGroupID][matchedCluster].applyAMS(cSubVars,candidateSolutionC, this.GA[cluster].prob, false);
                                }
                            }

                            double candidateObjectiveValue = this.GA[cluster].prob.evaluateObjectiveFunction(candidateSolutionC,candidateSolutionD, this.GA[cluster].genCount);
                            double candidateConstraintValue = this.GA[cluster].prob.evaluateConstraintFunction(candidateSolutionC, candidateSolutionD);
                            this.GA[cluster].numEvaluations+=1;
                            this.GA[cluster].mEvals+=1;

                            cSamplesAMS += 1;

                            // Strongly modified CATHEDRAL solution acception criteria
                            boolean isDiffD = false;
                            for(int d = 0; d < this.GA[cluster].pop.dVars; d++){
                                if(this.GA[cluster].pop.popD[solIndex][d] != candidateSolutionD[d]){
                                    isDiffD = true;
                                    break;
                                }
                            }

                            if(candidateObjectiveValue <= this.GA[cluster].pop.objectiveValues[solIndex]){
                                for(int dIndex = 0; dIndex < this.GA[cluster].pop.dVars; dIndex++){
                                    this.GA[cluster].pop.popD[solIndex][dIndex] = candidateSolutionD[dIndex];
                                }
                                for(int cIndex = 0; cIndex < this.GA[cluster].pop.cVars; cIndex++){
                                    this.GA[cluster].pop.popC[solIndex][cIndex] = candidateSolutionC[cIndex];
                                }
                                this.GA[cluster].pop.objectiveValues[solIndex] = candidateObjectiveValue;
                                this.GA[cluster].pop.constraintValues[solIndex] = candidateConstraintValue;
                            }
                        }

                        this.GA[cluster].subModels[modelGroupID][matchedCluster].finishUpdateEntireConModel(this.GA[cluster].pop);


                        rankIndex = this.GA[cluster].pop.getRankByFitnessValueIndex();

                    }
                    else {
                        // Handle error
                        System.out.println("Error: Unknown subset type. Terminating.");
                    }

                }

                // Checked once per generation, after every subset has been processed.
                terminationStatus = this.GA[cluster].checkTerminationStatus();
                if(terminationStatus == 1) {
                    // This break leaves the cluster loop, not just the generation. Clusters after
                    // this one get no run in this burst; this cluster's result and evaluations are
                    // recorded first.
                    this.optimumFound = true;
                    // The stored start count becomes the evaluations used. For example, 1200
                    // before and 1500 after gives 300, which is added to the burst total.
                    this.genEvals = this.GA[cluster].numEvaluations - this.genEvals;
                    this.totalGenEvals += this.genEvals;
                    break;
                } else {
                    // The generation counter advances only when the cluster has not terminated.
                    this.GA[cluster].genCount += 1;
                }
            }

            if(terminationStatus == 1) {
                this.optimumFound = true;
            }

            // When the cluster's status after loading was neither 0 nor 1, no generation ran and
            // this difference is 0.
            this.genEvals = this.GA[cluster].numEvaluations - this.genEvals;
            this.totalGenEvals += this.genEvals;
        }

        //Copy an equal share of each cluster's ranked solutions back onto the main population

        int mainPopIndex = 0;
        // Copy-back covers every cluster. After an early stop, clusters that were not reloaded
        // this burst contribute the population left from their last run.
        for (int cluster = 0; cluster < this.GA.length; cluster++){


            int clusterSolRank[] = new int[this.GA[cluster].pop.popSize];
            clusterSolRank = this.GA[cluster].pop.getRankByFitnessValueIndex();
            // The first clusterContribution entries of this sorted array choose which cluster
            // solutions are copied.
            int sorted_clusterSolRank[] = StaticFunctions.mergeSort(clusterSolRank, clusterSolRank.length);


            // Integer division. For example, 100 solutions over 3 clusters copies 33 from each
            // into rows 0 to 98, and row 99 keeps its earlier contents. Each cluster needs at
            // least this many solutions, which holds when its popSize came from the same division.
            int clusterContribution = this.MainPOP.popSize / this.kClusters;

            for(int i = 0; i < clusterContribution; i++){

                // Values are copied one by one, so main-population rows never share arrays with
                // cluster populations.
                for(int c = 0; c < this.MainPOP.cVars; c++){
                    this.MainPOP.popC[mainPopIndex][c] = this.GA[cluster].pop.popC[sorted_clusterSolRank[i]][c];
                }

                for(int d = 0; d < this.MainPOP.dVars; d++){
                    this.MainPOP.popD[mainPopIndex][d] = this.GA[cluster].pop.popD[sorted_clusterSolRank[i]][d];
                }

                this.MainPOP.objectiveValues[mainPopIndex] = this.GA[cluster].pop.objectiveValues[sorted_clusterSolRank[i]];
                this.MainPOP.constraintValues[mainPopIndex] = this.GA[cluster].pop.constraintValues[sorted_clusterSolRank[i]];
                // The true violation is copied too, so the next burst's worst-violation lookup
                // reflects the cluster results.
                this.MainPOP.trueConstraintValues[mainPopIndex] = this.GA[cluster].pop.trueConstraintValues[sorted_clusterSolRank[i]];

                // Continues across clusters, so with 33 per cluster, cluster 0 fills rows 0 to 32
                // and cluster 1 fills rows 33 to 65.
                mainPopIndex+=1;
            }

        }
        for(int c = 0; c < this.GA.length; c++){
            // getBestSolutionObjAndCon is read as objective at index 0 and constraint at index 1,
            // and it is called twice per line.
            System.out.println("Best in cluster "+ c + ": " + this.GA[c].pop.getBestSolutionObjAndCon()[0]  + " with const " + this.GA[c].pop.getBestSolutionObjAndCon()[1]);
        }

        System.out.println("Best Overal: " + this.MainPOP.getBestSolutionObjAndCon()[0]  + " with const " + this.MainPOP.getBestSolutionObjAndCon()[1]);
    }

}
