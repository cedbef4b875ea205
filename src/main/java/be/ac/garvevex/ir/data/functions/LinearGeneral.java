package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

import java.util.List;

/**
 * A linear combination y = c1 * g1(x) + c2 * g2(x) + ... of given basis functions, without
 * intercept, learnt by least squares.
 */
public class LinearGeneral extends Linear
{
	List<LearnableFunction> mBasis;

	public LinearGeneral(Variable indepVar, List<Variable> depVars, List<LearnableFunction> basis) {
		super(indepVar, depVars);
		mBasis = basis;
		// One coefficient per basis function and no intercept; this replaces the array sized by
		// the super constructor.
		mParam = new double[basis.size()];
	}

	/**
	 * Every basis function gets the whole row x, and param[k] scales basis k.
	 */
	public double function(double[] param, double[] x) {
		double y = 0;
		for (int k = 0; k < param.length; k++)
			y += param[k] * mBasis.get(k).f(x);
		return y;
	}

	/** 8 bits per coefficient and per addition, plus the bits of the basis functions. */
	public int nbrOperationBits() {
		// E.g. 3 basis functions give 3·8 + 2·8 = 40 bits, plus the bits of the basis functions.
		int bits = nbrParameters() * 8 + (nbrParameters() - 1) * 8;
		for (LearnableFunction g : mBasis)
			bits += g.nbrOperationBits();
		return bits;
	}

	public String type()	{ return "LinearGeneral"; }

	public String toString() {
		String str = mIndepVar + " =";
		for (int k = 0; k < mParam.length; k++)
			str += (k == 0 ? " " : mParam[k] < 0 ? " - " : " + ") + (k == 0 ? Fmath.truncate(mParam[k], 3) : Math.abs(Fmath.truncate(mParam[k], 3))) + " * (" + mBasis.get(k) + ")";
		return str;
	}
}
