/*
 * Models y = a + b / x of one input variable on the parameters of Linear, changing only the
 * formula, its operation bits, the type name and the printout.
 */
package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

/**
 * The inverse y = a + b / x.
 */
public class InverseFunction extends Linear implements UniVarLearnableFunction
{
	public InverseFunction(Variable indepVar, Variable depVar) {
		super(indepVar, depVar);
	}

	public double function(double[] param, double[] x) {
		// param[0] is a and param[1] is b; with a 2, b 6 and x 3 the result is 4.
		return param[0] + param[1] / x[0];
	}

	public double f(double x)			{ return function(mParam, new double[] {x}); }

	/** The linear bits and 8 bits for the division. */
	public int nbrOperationBits()		{ return super.nbrOperationBits() + 8; }

	public String type()				{ return "Inverse"; }

	public String toString() {
		// A negative b prints as a minus with its absolute value, so "- 2.5 / x" rather than "+
		// -2.5 / x".
		return mIndepVar + " = " + Fmath.truncate(mParam[0], 3) + (mParam[1] < 0 ? " - " : " + ")
				+ Math.abs(Fmath.truncate(mParam[1], 3)) + " / " + mDepVars.get(0);
	}
}
