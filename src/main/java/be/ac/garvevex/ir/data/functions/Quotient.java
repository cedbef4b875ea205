/*
 * Models a target variable as a constant factor times the first input, divided in turn by each
 * further input, where every input may first pass through its own inner function. learn(DataSet)
 * extracts the target and input columns, sets the error scale, and runs Flanagan's simplex
 * minimisation, which evaluates function() at trial parameter vectors and leaves the fitted
 * coefficients in mParam. That vector holds the factor first, then each inner function's
 * parameters in list order. error() and complexity() together give the description length used to
 * score the fit.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.analysis.Regression;
import flanagan.math.Fmath;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents <p>
 * <ul>
 * <li> a * fd<sub>0</sub> / fd<sub>1</sub> / ... / fd<sub>n</sub></li>
 * </ul>
 */

public class Quotient implements LearnableFunction {

	/**
	 * Entry i of mFunctions, when present, transforms column i of mDepVars; position 0 is the
	 * numerator and every later position a divisor.
	 */
	List mFunctions, mDepVars;
	Variable mIndepVar;
	double[] mParam;
	double mStdDev;
	double yScale = 1;

	public Quotient(Variable indepVar, List depVars) {
		this(indepVar, depVars, 1);
	}

	/**
	 * @param indepVar   the variable computed by the quotient.
	 * @param depVars    List of Variable objects.
	 */
	public Quotient(Variable indepVar, List depVars, double factor) {
		this(indepVar, depVars, factor, null);
	}

	/**
	 * @param functions  one function per variable, or null.
	 */
	public Quotient(Variable indepVar, List depVars, double factor, List functions) {
		mDepVars = depVars;
		mIndepVar = indepVar;
		mParam = new double[] {factor};
		mFunctions = functions;
		// Rejected because function() pairs the k-th inner function with x[k], and a count
		// mismatch would break that pairing.
		if ((mFunctions != null) && mFunctions.size() != depVars.size()) {
			throw new IllegalArgumentException("number of functions must match number of variables");
		}
	}

	public int nbrVariables() {
		return mDepVars.size();
	}

	public Variable getIndepVar() {
		return this.mIndepVar;
	}

	public int nbrOperationBits() {
		int bits = 0;
		if (mFunctions != null) {
			Iterator it = mFunctions.iterator();
			while (it.hasNext()) {
				bits += ((LearnableFunction) it.next()).nbrOperationBits();
			}
		}
		// Example: factor 1 and two plain variables give 0 parameters, so 0*8 + 1*8 = 8 bits.
		return this.nbrParameters() * 8 + (this.mDepVars.size() - 1) * 8 + bits;
	}

	public List getDepVars() {
		return this.mDepVars;
	}

	public void setFactor(double factor) {
		this.mParam[0] = factor;
	}

	public int nbrParameters() {
		// A unit factor is not counted, so the plain quotient x0 / x1 has zero parameters.
		int param = (mParam[0] != 1) ? 1 : 0;
		if (mFunctions != null) {
			Iterator it = mFunctions.iterator();
			while (it.hasNext()) {
				param += ((LearnableFunction) it.next()).nbrParameters();
			}
		}
		return param;
	}

	public double f(double[] x) {
		return this.function(mParam, x);
	}

	public double function(double[] param, double[] x) {
		double quotient = param.length > 0 ? param[0] : 1;
		if (mFunctions != null) {
			int index = 0, pindex = 0;
			for (Iterator it = mFunctions.iterator(); it.hasNext(); index++) {
				LearnableFunction f = (LearnableFunction) it.next();
				int fparams = f.nbrParameters();
				double[] fparam = new double[fparams];
				for (int i = 0; i < fparams; i++) {
					fparam[i] = param[i + pindex + 1];
				}
				pindex += fparams;
				// The first inner function's output multiplies the factor and each later one
				// divides it; each function reads its own slice of param starting one past the
				// factor.
				if (index == 0) {
					quotient *= f.function(fparam, new double[] {x[index]});
				} else {
					quotient /= f.function(fparam, new double[] {x[index]});
				}
			}
		} else {
			// Example: factor 2 and x {6, 3, 2} give 2 * 6 / 3 / 2 = 2; a single column gives
			// factor * x0, and an empty row gives just the factor.
			for (int i = 0; i < x.length; i++) {
				if (i == 0) {
					quotient *= x[i];
				} else {
					// A zero divisor follows double arithmetic and yields an infinite or NaN
					// result rather than an exception.
					quotient /= x[i];
				}
			}
		}
		return quotient;
	}

	public double stdDev() {
		return this.mStdDev;
	}

	public double error(int dataSize) {
		return (Math.log( mStdDev * yScale + 1) / Math.log(2)) * dataSize;
	}

	public double complexity(int dataSize) {
		return StatUtils.complexityOfParameters(this.nbrParameters(), dataSize) + this.nbrOperationBits();
	}

	public double kolmogorovComplexity(int dataSize) {
		return this.error(dataSize) + this.complexity(dataSize);
	}

	public double learn(DataSet dataset, double[] weights) {
		ColumnExt yCol = (ColumnExt) dataset.getColumn(mIndepVar);
		// A constant target column leaves yScale at its previous value, which is 1 before any fit.
		if (yCol.max() != yCol.min()) {
			yScale = Curve.RANGE_PRECISION / (yCol.max() - yCol.min());
		}
		double[] y = DataUtils.toDoubleArray(yCol);
		double[][] x = DataUtils.toDoubleMatrix(dataset, this.mDepVars);
		return this.learn(x, y, weights);
	}

	public double learn(double[][] x, double[] y) {
		return this.learn(x, y, null);
	}

	/**
	 * Fits the constant factor by a simplex least squares minimisation
	 * using Flanagan's Regression.
	 */
	public double learn(double[][] x, double[] y, double[] weights) {
		Regression regre = (weights == null ? new Regression(x, y) : new Regression(x, y, weights) );
		// The factor and any inner function parameters are fitted. The simplex starts at 1 with step 10.
		int nparams = 1;
		if (mFunctions != null) {
			Iterator it = mFunctions.iterator();
			while (it.hasNext()) {
				nparams += ((LearnableFunction) it.next()).nbrParameters();
			}
		}
		// The start vector always has room for the factor even when it is 1, since function()
		// always reads param[0]; every entry starts at 1 with step 10.
		double[] start = new double[nparams];
		Arrays.fill(start, 1);
		double[] step = new double[nparams];
		Arrays.fill(step, 10);
		regre.simplex(this, start, step);
		this.mParam = regre.getCoeff();
		double sumOfSquares = regre.getSumOfSquares();
		// Root mean square residual: a sum of squares of 18 over 2 rows gives 3.
		this.mStdDev = Math.sqrt(sumOfSquares / y.length);
		return sumOfSquares;
	}

	public String type() {
		return "Quotient";
	}

	public String fString() {
		return this.getIndepVar() + "=f" + this.getDepVars();
	}

	public String toString() {
		String str = this.getIndepVar() + " = ";
		// The factor is shown, truncated to three decimals, only when it differs from 1.
		if (mParam[0] != 1) {
			str += Fmath.truncate( mParam[0], 3 ) + " * ";
		}
		if (mFunctions == null) {
			for (int i = 0; i < this.mDepVars.size(); i++) {
				str += this.mDepVars.get(i);
				str += i < mDepVars.size() -1 ? " / " : "";
			}
		} else {
			int i = 0;
			for (Iterator it = mFunctions.iterator(); it.hasNext(); i++) {
				LearnableFunction f = (LearnableFunction) it.next();
				str += f.toString();
				str += it.hasNext() ? " / " : "";
			}
		}
		return str;
	}

	public static FunctionPanel factoryPanel(Variable indepVar, List otherVariables) {

		return new QuotientFunctionPanel(indepVar, otherVariables);

	}

}
