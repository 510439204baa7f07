package melreLin;

/**
 * Start of the melreLin optimiser: an InstanceGAMBIT runs one GambitAlgorithm in bursts of one
 * generation until the optimum is found or the evaluation limit is passed, which the instance
 * does not check itself. Settings as Configuration.loadSettings reads them.
 */
public class DriverGAMBIT2 {

	public static void main(String[] args)
	{
		Configuration config = new Configuration();
		config.loadSettings(args);

		GambitAlgorithm gambit = new GambitAlgorithm(config);
		InstanceGAMBIT instance = new InstanceGAMBIT(gambit, config.popSize, 1);
		instance.initializeInstance();
		// a burst that spends no evaluations passed on a converged population: nothing more comes
		do {
			instance.runBurst();
		} while (!instance.optimumFound && gambit.numEvaluations <= config.maximumEvalsLimit && instance.genEvals > 0);

		System.out.println("Run best: " + gambit.currBestObj + " \t" + gambit.numEvaluations + " Gens: " + gambit.genCount);
		System.out.println("Finished Run : Success:" + (instance.optimumFound ? 1 : 0) + " Evals:" + gambit.numEvaluations);
	}
}
