package jalneLio;

/**
 * Start of the jalneLio optimiser: one run of GambitAlgorithm with the settings of the command
 * line (flags, then the 11 positionals of Configuration.loadSettings).
 */
public class DriverGAMBIT2 {

	public static void main(String[] args)
	{
		Configuration config = new Configuration();
		config.loadSettings(args);

		GambitAlgorithm gambit = new GambitAlgorithm(config);
		gambit.run();

		System.out.println("Run best: " + gambit.currBestObj + " \t" + gambit.numEvaluations + " Gens: " + gambit.genCount);
		System.out.println("Finished Run : Success:" + gambit.success + " Evals:" + gambit.numEvaluations);
	}
}
