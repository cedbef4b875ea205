package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

/**
 * The n-th root y = a + b * x^(1/n); a negative x gives the negative root of -x.
 */
public class NthRoot extends Linear implements UniVarLearnableFunction
{
	int mN;

	public NthRoot(Variable indepVar, Variable depVar, int n) {
		super(indepVar, depVar);
		mN = n;
	}

	/**
	 * signum keeps the sign, so with n = 3, -8 maps to about -2. The function is linear in param,
	 * so the inherited least squares fits it.
	 */
	public double function(double[] param, double[] x) {
		return param[0] + param[1] * Math.signum(x[0]) * Math.pow(Math.abs(x[0]), 1.0 / mN);
	}

	/**
	 * Wraps the single input in a one-element row.
	 */
	public double f(double x)			{ return function(mParam, new double[] {x}); }

	/** The linear bits and 8 bits for the root order. */
	public int nbrOperationBits()		{ return super.nbrOperationBits() + 8; }

	public String type()				{ return mN + "-Root"; }

	public String toString() {
		return mIndepVar + " = " + Fmath.truncate(mParam[0], 3) + (mParam[1] < 0 ? " - " : " + ")
				+ Math.abs(Fmath.truncate(mParam[1], 3)) + " * " + mDepVars.get(0) + "^(1/" + mN + ")";
	}
}
