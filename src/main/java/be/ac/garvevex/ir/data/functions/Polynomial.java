package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.OneObjectList;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.analysis.Regression;
import flanagan.math.Fmath;

import java.util.List;

/**
 * Represents a polynomial with degrees from a minimum to a maximum degree,
 * either in a single variable or in the output of a nested function.
 * <p>
 * The least square method used for learning these curves
 * uses the Flanagan toolkit (flanagan.analysis.Regression).
 * This makes it easy to deal with a variable number of parameters.
 * <p>
 * @see Curve
 */

public class Polynomial implements LearnableFunction {

	LearnableFunction mFunction;
	int mDegree, mMinDegree;
	double[] mParam;
	Variable mDepVar, mIndepVar;
	double
		mStdDev = -1,
		yScale = 1;
	boolean[] mEffective;

	public Polynomial(Variable indepVar, LearnableFunction function, double[] param) {
		this(indepVar, function, param, 0);
	}

	public Polynomial(Variable indepVar, LearnableFunction function, double[] param, int minDegree) {
		if (param.length < 1) {
			throw new IllegalArgumentException("Polynomial degree " + param.length + "must be greater than zero");
		}
		mFunction = function;
		mMinDegree = minDegree;
		// The degree follows from the parameter count, e.g. 3 parameters with minDegree 1 give
		// degree 3 (powers 1, 2, 3).
		mDegree = param.length +mMinDegree -1;
		mParam = param;
		mIndepVar = indepVar;
		// The smallest and highest degrees start at the full declared range; resize() narrows them
		// later once parameters are known.
		smallestDegree = mMinDegree;
		highestdegree = mDegree;
	}

	public Polynomial(Variable indepVar, LearnableFunction function, int degree) {
		this(indepVar, function, degree, 0);
	}

	public Polynomial(Variable indepVar, LearnableFunction function, int degree, int minDegree) {
		if (degree < 1) {
			throw new IllegalArgumentException("Polynomial degree " + degree + "must be greater than zero");
		}
		mFunction = function;
		mMinDegree = minDegree;
		mDegree = degree;
		// One coefficient per power from minDegree to degree, e.g. degree 4 with minDegree 2 gives
		// 3 coefficients.
		mParam = new double[degree - mMinDegree + 1];
		mIndepVar = indepVar;
		smallestDegree = mMinDegree;
		highestdegree = mDegree;
	}

	public Polynomial(Variable indepVar, Variable depVar, int degree) {
		this(indepVar, depVar, degree, 0);
	}

	public Polynomial(Variable indepVar, Variable depVar, int degree, int minDegree) {
		if (degree < 1) {
			throw new IllegalArgumentException("Polynomial degree " + degree + "must be greater than zero");
		}
		mIndepVar = indepVar;
		mDepVar = depVar;
		mMinDegree = minDegree;
		mDegree = degree;
		mParam = new double[degree - mMinDegree + 1];
		smallestDegree = mMinDegree;
		highestdegree = mDegree;
	}

	public Polynomial(Variable indepVar, Variable depVar, double[] param, int minDegree) {
		if (param.length < 1) {
			throw new IllegalArgumentException("Polynomial degree " + param.length + "must be greater than zero");
		}
		mIndepVar = indepVar;
		mDepVar = depVar;
		mMinDegree = minDegree;
		mDegree = param.length +mMinDegree -1;
		mParam = param;
		smallestDegree = mMinDegree;
		highestdegree = mDegree;
	}

	public int nbrVariables() {
		return 1;
	}

	public List getDepVars() {
		return this.mDepVar == null ? this.mFunction.getDepVars() : new OneObjectList(mDepVar);
	}

	public Variable getIndepVar() {
		return this.mIndepVar;
	}

	/**
	 * Get the number of effective parameters (those who are non
	 * negligable), i.e. those whose magnitude exceeds 1/100000 of the
	 * largest parameter. The effective parameters are marked as well.
	 */
	public int nbrEffectiveParameters() {
		double maxParameter = maxMagnitude(this.mParam);
		int nbr = 0;
		// Rebuilt on every call. toString() and nbrOperationBits() read these flags, so this
		// method must run before they do.
		this.mEffective = new boolean[ mParam.length];
		for (int i = 0; i < this.mParam.length; i++) {
			// The threshold is relative to the largest parameter magnitude.
			this.mEffective[i] = Math.abs(this.mParam[i]) > (maxParameter/100000);
			if (Math.abs(this.mParam[i]) > maxParameter/100000) {
				nbr++;
			}
		}
		// Fewer effective parameters than declared narrows smallestDegree and highestdegree, which
		// type() reports.
		if (nbr < nbrParameters()) {
			resize();
		}
		if ( nbr < 0 ) {
			System.err.println("Zero effective parameters...");
		}
		return nbr;
	}

	int smallestDegree = -1, highestdegree = 0;

	private static double maxMagnitude(double[] values) {
		double max = 0;
		for (int i = 0; i < values.length; i++) {
			max = Math.max(max, Math.abs(values[i]));
		}
		return max;
	}

	/**
	 * Records the smallest and highest degree of the non negligable parameters.
	 */
	public void resize() {
		// smallestDegree and highestdegree here are powers: the index into mParam plus
		// mMinDegree.
		double maxParameter = maxMagnitude(this.mParam);
		boolean first = true;
		for (int i = 0; i < this.mParam.length; i++) {
			if (Math.abs(this.mParam[i]) > maxParameter/100000) {
				if (first) {
					smallestDegree = i + mMinDegree;
					first = false;
				}
				highestdegree = i + mMinDegree;
			}
		}
	}

	public int nbrParameters() {
		if (mFunction == null) {
			return mDegree +1 -mMinDegree;
		}
		// The nested function's parameters are counted after this polynomial's coefficients,
		// matching the layout used by function().
		return (mDegree +1 -mMinDegree) + mFunction.nbrParameters();
	}

	public double[] parameters() {
		return this.mParam;
	}

	public int nbrOperationBits() {
		int bits = 0;
		if (this.nbrEffectiveParameters() != 1) {
			if (mMinDegree > 0) {
				// bits to represent minDegree
				bits += 8;
				if (mMinDegree > 1) {
					bits += 8;
				}
			}
			// twenty bits for every effective parameter, except the first
			bits += 20 * (nbrEffectiveParameters() -1);
			// Each effective coefficient of power i adds i bits. The lowest power is skipped.
			for (int i = mMinDegree + 1; i <= mDegree; i++) {
				if (this.mEffective[i - mMinDegree]) {
					bits += i;
				}
			}
		} else {
			// only bits for degree ;
			bits += 8;
			if (mDegree > 1) {
				bits += 8;
			}
		}
		if (mFunction != null) {
			// The nested function's bits are paid once per nonzero power, e.g. minDegree 0 and
			// degree 3 count it 3 times.
			bits += mFunction.nbrOperationBits() * (mDegree - Math.max(mMinDegree, 1) + 1);
		}
		return bits;
	}

	public double f(double[] x) {
		return function(mParam, x);
	}

	public double function(double[] param, double[] x) {
		double result = 0;
		double power = 1;
		// Without a nested function this holds one unused slot. With one, it takes the last
		// nbrParameters() entries of param.
		double[] fparam = new double[ mFunction == null ? 1 : mFunction.nbrParameters() ];
		for (int i = 0; i < fparam.length; i++) {
			fparam[i] = param[param.length - fparam.length + i];
		}
		double xVal = mFunction == null ? x[0] : mFunction.function(fparam, x);
		// Starts the running power at xVal^minDegree, so param[0] multiplies that power. E.g.
		// minDegree 1 and param {a, b} give a*x + b*x^2.
		for (int i = 0; i < mMinDegree; i++) {
			power *= xVal;
		}
		for (int i = 0; i < mDegree - mMinDegree + 1; i++) {
			result += power * param[i];
			power *= xVal;
		}
		return result;
	}

	public double stdDev() {
		return mStdDev;
	}

	public double error(int dataSize) {
		// Error bits: log2(stdDev*yScale + 1) per sample, e.g. stdDev*yScale = 3 gives 2 bits per
		// sample, so 200 bits for 100 samples.
		return (Math.log( mStdDev * yScale + 1) / Math.log(2)) * dataSize;
	}

	public double complexity(int dataSize) {
		double c = be.ac.garvevex.ir.util.StatUtils.complexityOfParameters(this.nbrEffectiveParameters(), dataSize);
		c += nbrOperationBits();
		// The same sum is recomputed, so a negative c stays negative.
		if (c < 0) {
			c = be.ac.garvevex.ir.util.StatUtils.complexityOfParameters(this.nbrEffectiveParameters(), dataSize);
			c += nbrOperationBits();
		}
		return c;
	}

	public double kolmogorovComplexity(int dataSize) {
		return error(dataSize) + complexity(dataSize);
	}

	/*
		learn uses Flanagan's Regression utility class
		to perform a least squares using simplex
		minimisation.
	*/

	public double learn(DataSet dataset, double[] weights) {
		ColumnExt yCol = (ColumnExt) dataset.getColumn(mIndepVar);
		// scale factor for the error, taken from the range of the target column
		if ( yCol.max() != yCol.min() ) {
			yScale = Curve.RANGE_PRECISION / (yCol.max() - yCol.min());
		}
		double[] y = DataUtils.toDoubleArray(yCol);
		// Columns come from the nested function's variables when present, else from the single
		// mDepVar.
		double[][] x = DataUtils.toDoubleMatrix(dataset, mFunction == null ? new OneObjectList(mDepVar) : mFunction.getDepVars());
		return learn(x, y, weights);
	}

	public double learn(double[][] x, double[] y) {
		return learn(x, y, null);
	}

	public double learn(double[][] x, double[] y, double[] weights) {
		Regression regre = weights == null ? new Regression(x, y) : new Regression(x, y, weights) ;
		// The simplex starts at all ones with step 10 for every parameter, including those of the
		// nested function.
		double[] start = new double[this.nbrParameters()];
		double[] step = new double[start.length];
		for (int i = 0; i < start.length; i++) {
			start[i] = 1;
			step[i] = 10;
		}
		regre.simplex(this, start, step);
		mParam = regre.getCoeff();
		double sumOfSquares = regre.getSumOfSquares();
		mStdDev = Math.sqrt(sumOfSquares / y.length);
		// Called for its side effect: it refreshes mEffective and the degree bounds after the new
		// fit.
		nbrEffectiveParameters();
		return sumOfSquares;
	}

	/**
	 * Not implemented; always returns null.
	 */
	public ColumnExt curvePoints(ColumnExt x) {
		return null;
	}

	public String type() {
		// Order matters: a fit starting at index 0 is always reported as a polynomial, even when
		// highestdegree is 1.
		if ( smallestDegree == 0 ) {
			return "" + highestdegree + "-Polynomial";
		}
		if ( highestdegree == 1 ) {
			return "Linear";
		}
		if ( smallestDegree == highestdegree ) {
			return "" + highestdegree + "-Mononomial";
		}
		return "" + smallestDegree + "-" + highestdegree + "-Polynomial";
	}

	public String toString() {
		String str = "";
		boolean first = true;
		for (int i = mMinDegree; i <= mDegree; i++) {
			// Needs mEffective, so learn() or nbrEffectiveParameters() must have run first;
			// otherwise this is null.
			if (this.mEffective[i - mMinDegree]) {
				if (!first) {
					if (mParam[i-mMinDegree] > 0) {
						str += " + ";
					} else {
						str += " - ";
					}
				}
				if (first) {
					// The first effective term prints its own coefficient and no nested function.
					str += Fmath.truncate( mParam[i-mMinDegree], 3 );
					first = false;
				} else {
					str += Math.abs(Fmath.truncate( mParam[i-mMinDegree], 3 )) + " *(" + (mFunction == null ? mDepVar.toString() : mFunction.toString()) + ")";
				}
				if (i > 1) {
					str += "^" + i;
				}
			}
		}
		return str;
	}

	public String fString() {
		return this.getIndepVar() + "=f(" + (this.mDepVar == null ? this.mFunction.getDepVars() : this.mDepVar) +")";
	}

}
