package BRISANIA;

public class dModel 
{
 /**
 * ********************************************************************************
 * @brief   by checking each variable on the population, we quickly notice if
 *          converged or not
 * ********************************************************************************
 */
	public boolean hasDiscretePopConverged( final int[][] popD )
	{
		int d;
		int s;
		int valueToMatch;

		// Row 0 is the reference. An empty array throws, and a single row always counts as
		// converged.
		for( d = 0 ; d < popD[0].length ; d++ ) //base is the first solution (may not be the best)
		{
			valueToMatch = popD[0][d];

			for( s = 1 ; s < popD.length ; s++ )
			{
				if( valueToMatch != popD[s][d] )
				{
					return false;
				}
			}
		}

		return true;
	}
	
 /**
 * ********************************************************************************
 * @brief   by checking one variable on the population, we quickly notice if
 *          converged or not
 * ********************************************************************************
 */
	public boolean hasDiscreteDimensionConverged( final int[][] popD, final int dim )
	{
		int s;
		int valueToMatch;
		
		// Same check for one column. A single row returns true; an empty array or a dim outside
		// the row length throws.
		valueToMatch = popD[0][dim];

		for( s = 1 ; s < popD.length ; s++ )
		{
			if( valueToMatch != popD[s][dim] )
			{
				return false;
			}
		}

		return true;
	}
}
