package problems;

/**
 * Reads cVars[0] as D1, dVars[0] as N and dVars[1] as d, so callers must pass at least one
 * continuous and two discrete values.
 */
public class CoilCompressionProblem extends AbstractProblem {

	double optimum;




	public CoilCompressionProblem(int numC, int numD, int pID) {
		super(numC, numD, pID);
		setInstalledProblemLowerRangeBound(numC);
		setInstalledProblemUpperRangeBound(numC);
		setUserLowerRangeBound(numC);
		setUserUpperRangeBound(numC);

		optimum=2;
	}
	

	
	public double getOptimum(){
		return optimum;
	}

	@Override
	public String installedProblemName(int index) {
		return "Coil Compression Problem";
	}

	@Override
	public void setInstalledProblemLowerRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemLowerRangeBound[i] = -1E308;	
		}
	}

	@Override
	public void setInstalledProblemUpperRangeBound(int cVars) {
		for (int i = 0; i < cVars; i++) {
			installedProblemUpperRangeBound[i] = 1E308;
		}

	}

	@Override
	public double evaluateObjectiveFunction(double[] cVars, int[] dVars, int genN) {
		


		// Cost Function - Coil Compression Spring Design Problem
		
		double N = dVars[0];
		// Math.abs here and in the constraint function means a negative D1 scores the same as its
		// magnitude.
		double D1 = Math.abs(cVars[0]);
		double d = dVars[1];

		
		double result = 0.0;

		// For D1=1, d=1, N=2 this is π²·4/4 ≈ 9.87.
		result = Math.PI*Math.PI* D1* d*d* (N + 2) / 4;
		
		
		


		// The constraint value already carries a factor of 20² = 400, so each squared violation
		// costs 400·1600 = 640000 in the objective.
		double penalty = evaluateConstraintFunction(cVars, dVars) * 1600;

		result += penalty;

		
		
		return result;
	}

	@Override
	public double evaluateConstraintFunction(double[] cVars, int[] dVars) {

		double N = dVars[0];
		double D1 = Math.abs(cVars[0]);
		double d = dVars[1];
		
		
		


		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 


		// - - - - - - -  - -  -- - -
		// Constraints
		
		
		//Constants
		double F_max = 1000; 		// lb
		double S = 189000;	 		// = 189 ksi 	Surge stress (already multiplied by 10^3, considering F@x)
		double l_max = 14; 			// in 			Maximum deflection
		double d_min = 0.2; 		// in 			minimum wire diameter
		double D_max = 3; 			// in 			maximum OD 3 inch
		double F_p = 300; 			// lb 			Preload
		double sigma_pm = 6; 		// in 			preload compression displacement
		double sigma_w = 1.25; 		// in 			deflection from preload to maximum load
		double G = 11.5E06; 		// shear modulus
		//-----
		
		double C_f = ((4*(D1/d) - 1) / (4*(D1/d) - 4)) + (0.615*d/D1);
		// With d or N equal to 0, these divisions give infinity or NaN. A NaN comparison below is
		// false, so the term lands in the else branch and makes the sum NaN.
		double K =  G*d*d*d*d/(8*N*D1*D1*D1);		// constanta elasticitate a springului
		double sigma_p = F_p/K;
		double l_f = (F_max/K) +(1.05* (N + 2) * d);
		
		// Each check adds the square of its violation only when that violation is positive, so
		// satisfied constraints contribute nothing.
		double constraint_value = 0.0;
		
		//Surge stress >S
		if ( (8*C_f*F_max*D1/(Math.PI*d*d*d) - S) <= 0)
		{ constraint_value += 0;} 
		else { constraint_value += Math.pow( (8*C_f*F_max*D1/(Math.PI*d*d*d)  - S) , 2 ); }
		
		//Spring Deflection larger than maximum
		if ( (l_f - l_max) <= 0 )
		{constraint_value += 0;}
		else { constraint_value += Math.pow((l_f - l_max),2); }
		
		
		//mimimum wire diameter
		if ( (d_min - d) <= 0   )
		{constraint_value += 0;}
		else { constraint_value += Math.pow((d_min - d),2); }

		//maximum OD
		if ( (D1 + d - D_max) <= 0 )
		{constraint_value += 0;}
		else { constraint_value += Math.pow((D1 + d - D_max),2); }

		// D1/d ratio
		if ( (3 - D1/d) <= 0 )
		{constraint_value += 0;}
		else { constraint_value += Math.pow((3 - D1/d),2); }

		//preload stress S_p > 6
		if ( (sigma_p - sigma_pm) <= 0 )
		{constraint_value += 0;}
		else { constraint_value += Math.pow((sigma_p - sigma_pm),2); }

		//free length 
		if ( (sigma_p + ((F_max-F_p)/K) + (1.05*(N + 2)*d) - l_f) <= 0 )
		{constraint_value += 0;}
		else { constraint_value += Math.pow((sigma_p + ((F_max-F_p)/K) + (1.05*(N + 2)*d) - l_f),2); }

		//deflection from preload to max load - 1.25
		if ( (sigma_w - (F_max-F_p)/K) <= 0 )
		{constraint_value += 0;}
		else { constraint_value += Math.pow( (sigma_w - (F_max-F_p)/K),2); }

		
		if (Double.isNaN(constraint_value))
			constraint_value = Double.POSITIVE_INFINITY;

		// Totals under 1e-9 count as fully feasible.
		if(constraint_value < 0.000000001)
			constraint_value = 0;
		
		double mult = 1.;
		
		
		
		// Introducing a higher multiplier
		
		 
		 
		double constRet = 0.;
		
		mult = Math.pow(20  , 2);

		
		
		//if constraints are not 0, then increase the constraint for particle a lot
		if(constraint_value == 0)	{
			constRet = constraint_value * mult;			
		}	else {
			constRet = constraint_value*mult;			
		}
		
		return constRet;
	}



	@Override
	public void setGlobalOptimium(int numOfVars) {  globalOptimum = 2; }

	@Override
	public void setUserLowerRangeBound(int cVars) {
		// Only index 0 is set; the other entries keep 0.0 from allocation. The user range for D1
		// is [0, 1.6].
		userLowerRangeBound[0] = 0.0;
	}

	@Override
	public void setUserUpperRangeBound(int cVars) {
		userUpperRangeBound[0] = 1.6;
	}

	@Override
	public double getUserLowerRangeBound(int varIndex) {
		return userLowerRangeBound[varIndex];
	}

	@Override
	public double getUserUpperRangeBound(int varIndex) {
		return userUpperRangeBound[varIndex];
	}

	

}
