package vellaZa;

public class dModel
{

	// Code to detect whether DISCRETE has converged (all individuals are the same)
	public boolean hasDiscretePopConverged(int[][] popD)  {

		// popD needs at least one row; a single row always counts as converged.
		for (int c=0;c<popD[0].length;c++) //Check column and compare
		{

			int valueToMatch =popD[0][c];
			//Are all the values in the same discrete column equal to valueToMatch for this column?
			for(int r=1;r<popD.length;r++)
			{
				if (valueToMatch != popD[r][c])
				{
					return false;
				}
			}
		}
		// All the same
		return true;
	}

	// Code to detect whether a single DISCRETE dimension has converged (all individuals share its value)
	public boolean hasDiscreteDimensionConverged(int[][] popD, int dim)  {


			// Same check as above, but for the column dim only; dim must be a valid column index.
			int valueToMatch =popD[0][dim];
			//Are all the values in the same discrete column equal to valueToMatch for this column?
			for(int r=1;r<popD.length;r++)
			{
				if (valueToMatch != popD[r][dim])
				{
					return false;
				}
			}

		// All the same
		return true;
	}
}
