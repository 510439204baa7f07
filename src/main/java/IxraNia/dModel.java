package IxraNia;

public class dModel {
	
	//discrete model info

	public dModel ()
	{	
	}
	
	/**
	 * True when every column holds one value across all rows. popD needs at least one row, and a
	 * single row always counts as converged.
	 */
	public boolean hasDiscretePopConverged(int[][] popD)
	{//check for entire model
		for(int d=0; d<popD[0].length; d++)
		{
			int valueToMatch = popD[0][d];
			for (int s = 1; s<popD.length; s++)
			{
				if (valueToMatch != popD[s][d]) return false;
			}
			
		}
		return true;
	}
	

	/**
	 * Same test for column dim only.
	 */
	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim)
	{//check for one dimension in discrete part of population
		int valueToMatch = popD[0][dim];
		for (int s = 1; s<popD.length; s++)
		{
			if (valueToMatch != popD[s][dim]) return false;
		}
		return true;
	}
	
};
