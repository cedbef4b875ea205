package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

import java.util.List;

/**
 * A linear function y = a + b1 * x1 + b2 * x2 + ..., learnt by (weighted) least squares.
 */
public class Linear implements LearnableFunction
{
	Variable mIndepVar;
	List mDepVars;
	/** Intercept, then one slope per variable. */
	double[] mParam;
	/**
	 * mStdDev stays -1 until a fit. yScale stays 1 unless learn(DataSet) sees a y range, and it
	 * only scales the error bits.
	 */
	double mStdDev = -1, yScale = 1;

	public Linear(Variable indepVar, List depVars) {
		mIndepVar = indepVar;
		mDepVars = depVars;
		// One intercept plus one slope per input, so 2 inputs give 3 parameters.
		mParam = new double[depVars.size() + 1];
	}

	public Linear(Variable indepVar, Variable depVar) {
		this(indepVar, new OneObjectList(depVar));
	}

	public int nbrVariables()			{ return mDepVars.size(); }
	public List getDepVars()			{ return mDepVars; }
	public Variable getIndepVar()		{ return mIndepVar; }
	public int nbrParameters()			{ return mParam.length; }
	/** 8 bits per parameter and per addition. */
	public int nbrOperationBits()		{ return nbrParameters() * 8 + (nbrVariables() - 1) * 8; }

	public double constant()			{ return mParam[0]; }
	/**
	 * This is mParam[1], the slope of the first input only.
	 */
	public double slope()				{ return mParam[1]; }

	public double f(double[] x)			{ return function(mParam, x); }

	/**
	 * param[0] is the intercept and param[i] multiplies x[i - 1]; x holds one row, with one value
	 * per input.
	 */
	public double function(double[] param, double[] x) {
		double y = param[0];
		for (int i = 1; i < param.length; i++)
			y += param[i] * x[i - 1];
		return y;
	}

	public double stdDev()				{ return mStdDev; }
	/**
	 * log2(stdDev·yScale + 1) bits per point; the +1 keeps a zero deviation at 0 bits. E.g.
	 * stdDev·yScale = 3 gives 2 bits per point, 200 bits for 100 points.
	 */
	public double error(int dataSize)	{ return (Math.log(mStdDev * yScale + 1) / Math.log(2)) * dataSize; }
	/**
	 * E.g. 3 parameters and 1024 points give 3·10/2 = 15 bits, plus 32 operation bits with 2
	 * inputs.
	 */
	public double complexity(int dataSize) {
		return StatUtils.complexityOfParameters(nbrParameters(), dataSize) + nbrOperationBits();
	}
	public double kolmogorovComplexity(int dataSize) { return error(dataSize) + complexity(dataSize); }

	public double learn(DataSet dataset, double[] weights) {
		// The y column must be a ColumnExt, else the cast throws ClassCastException.
		ColumnExt yCol = (ColumnExt) dataset.getColumn(mIndepVar);
		// A constant y column keeps the previous yScale (1 if never set), which avoids dividing by
		// zero.
		if (yCol.max() != yCol.min())
			yScale = Curve.RANGE_PRECISION / (yCol.max() - yCol.min());
		return learn(DataUtils.toDoubleMatrix(dataset, mDepVars), DataUtils.toDoubleArray(yCol), weights);
	}

	public double learn(double[][] x, double[] y) {
		return learn(x, y, null);
	}

	/**
	 * Least squares on the functions function(e_k, x) of the unit parameter vectors e_k: right for
	 * every function that is linear in its parameters, as are the subclasses.
	 */
	public double learn(double[][] x, double[] y, double[] weights) {
		// basis[k][i] = function(e_k, row i). Since function is linear in param, function(c, row)
		// = sum_k c_k·basis[k][i].
		double[][] basis = new double[nbrParameters()][y.length];
		double[] row = new double[x.length];
		// Each row is copied out of the [variable][row] layout into one input vector.
		for (int i = 0; i < y.length; i++) {
			for (int v = 0; v < x.length; v++)
				row[v] = x[v][i];
			for (int k = 0; k < basis.length; k++) {
				double[] unit = new double[basis.length];
				unit[k] = 1;
				basis[k][i] = function(unit, row);
			}
		}
		// mParam must be set before sumOfSquares, which evaluates f with it.
		mParam = leastSquares(basis, y, weights);
		return sumOfSquares(x, y, weights);
	}

	/** The sum of squares of the weighted errors; sets the standard deviation of the errors. */
	double sumOfSquares(double[][] x, double[] y, double[] weights) {
		double ss = 0;
		double[] row = new double[x.length];
		for (int i = 0; i < y.length; i++) {
			double w = (weights == null) ? 1 : weights[i];
			for (int v = 0; v < x.length; v++)
				row[v] = x[v][i];
			ss += w * Math.pow(y[i] - f(row), 2);
		}
		// Divides by all y.length rows whatever the weights, so rows of weight 0 still count in n.
		mStdDev = Math.sqrt(ss / y.length);
		return ss;
	}

	/**
	 * The coefficients c minimising sum(w * (y - sum_k c_k basis_k)^2), from the normal equations.
	 * @param basis the values of each basis function, [function][row]
	 * @param weights the row weights, or null for 1
	 */
	static double[] leastSquares(double[][] basis, double[] y, double[] weights) {
		// a is the augmented k×(k+1) matrix: a[r][c] = sum w·b_r·b_c and a[r][k] = sum w·b_r·y.
		int k = basis.length;
		double[][] a = new double[k][k + 1];
		for (int i = 0; i < y.length; i++) {
			double w = (weights == null) ? 1 : weights[i];
			// Rows of weight 0 add nothing, so they are skipped outright.
			if (w == 0)
				continue;
			for (int r = 0; r < k; r++) {
				for (int c = 0; c < k; c++)
					a[r][c] += w * basis[r][i] * basis[c][i];
				a[r][k] += w * basis[r][i] * y[i];
			}
		}
		// Gaussian elimination with partial pivoting
		for (int p = 0; p < k; p++) {
			// Swapping in the row with the largest pivot limits round-off; an all-zero pivot
			// column still divides by zero and yields NaN or infinity.
			int max = p;
			for (int r = p + 1; r < k; r++)
				if (Math.abs(a[r][p]) > Math.abs(a[max][p]))
					max = r;
			double[] t = a[p]; a[p] = a[max]; a[max] = t;
			for (int r = p + 1; r < k; r++) {
				double factor = a[r][p] / a[p][p];
				for (int c = p; c <= k; c++)
					a[r][c] -= factor * a[p][c];
			}
		}
		double[] coeff = new double[k];
		// Back substitution on the upper triangle, from the last coefficient up.
		for (int r = k - 1; r >= 0; r--) {
			double s = a[r][k];
			for (int c = r + 1; c < k; c++)
				s -= a[r][c] * coeff[c];
			coeff[r] = s / a[r][r];
		}
		return coeff;
	}

	public String type()	{ return "Linear"; }
	public String fString()	{ return mIndepVar + "=f(" + mDepVars + ")"; }

	public String toString() {
		// Coefficients are truncated to 3 decimals, and the sign goes into the operator, so a
		// negative slope prints as " - 2.0 * x".
		String str = mIndepVar + " = " + Fmath.truncate(mParam[0], 3);
		for (int i = 1; i < mParam.length; i++)
			str += (mParam[i] < 0 ? " - " : " + ") + Math.abs(Fmath.truncate(mParam[i], 3)) + " * " + mDepVars.get(i - 1);
		return str;
	}
}
