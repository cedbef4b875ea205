/*
 * Fits a saturating curve y = a + b*(x-d)/(c+(x-d)) for x above d, and y = a elsewhere, to one
 * input column and one output column. learn(DataSet) sets a scale from the output range and passes
 * arrays to learn(x, y, weights). That method guesses all four parameters from the data, stores
 * them in mParam, then runs a simplex over the asymptotic delta alone. The fitted standard
 * deviation, plus the parameter and operation costs, gives kolmogorovComplexity.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.analysis.Regression;
import flanagan.math.Fmath;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * F(x) = a + b * x / (c+x)
 */
public class CacheFunction implements UniVarLearnableFunction {

	private static final long serialVersionUID = 1L;
	/**
	 * Going by learn(DataSet), mDepVar names the input column and mIndepVar the output column.
	 */
	Variable mDepVar;
	Variable mIndepVar;
	/**
	 * Order is a constant, b asymptotic delta, c dampening factor, d start; the defaults give
	 * x/(1+x) for x above 0.
	 */
	double [] mParam = {0,1,1,0};
	double mStdDev;
	double yScale = 1;

	public CacheFunction(Variable indepVar, Variable depVars) {
		this(indepVar, depVars, 0,1,1,0);
	}
	
	public CacheFunction(Variable indepVar, Variable depVars, double constant, double asymptoticDelta, double dampeningfactor, double start) {
		mDepVar = depVars;
		mIndepVar = indepVar;
		mParam = new double[]{constant, asymptoticDelta, dampeningfactor, start};
	}

	public void setParameter(int idx, double value) {
		mParam[idx] = value;
	}

	@Override
	public int nbrVariables() {
		return 1;
	}

	@Override
	public Variable getIndepVar() {
		return mIndepVar;
	}

	/**
	 * The x/(c+x) part always costs 12 bits, and each parameter off its neutral value adds more:
	 * defaults cost 12, while a=1, b=2, d=4 cost 28.
	 */
	@Override
	public int nbrOperationBits() {
		int bits = 0;
		if (mParam[0] != 0d) {
			bits += 4;
		}
		if (mParam[1] != 1d) {
			bits += 8;
		}
		bits += 12; // x / (c+x)
		if (mParam[3] != 0d) {
			bits += 4;
		}
		return bits;
	}

	@Override
	public List getDepVars() {
		return new OneObjectList<Variable>(mDepVar);
	}

	@Override
	public int nbrParameters() {
		return 3;
	}

	@Override
	public double f(double x) {
		return function(mParam, x);
	}

	/**
	 * At or below d the curve is flat at a. Example: param {1,2,3,4}, x=7 gives 1 + 2*3/(3+3) = 2;
	 * x=4 gives 1.
	 */
	public double function(double[] param, double x) {
		return param[0] + ((x > param[3]) ? param[1] * (x-param[3]) / (param[2] + (x-param[3])) : 0);
	}

	@Override
	public double f(double[] x) {
		return function(mParam, x);
	}
	
	// only the asymptotic delta is taken from param, the rest comes from mParam
	@Override
	public double function(double[] param, double[] x) {
		// The simplex passes a one-element param holding b, so a, c and d must already sit in
		// mParam.
		return mParam[0] + ((x[0] > mParam[3]) ? param[0] * (x[0]-mParam[3]) / (mParam[2] + (x[0]-mParam[3])) : 0 );
	}

	@Override
	public double stdDev() {
		return mStdDev;
	}

	@Override
	public double error(int dataSize) {
		// Charges log2(stdDev*yScale + 1) bits per row; stdDev 1, yScale 1 and 100 rows give 100
		// bits.
		return Math.log(mStdDev * yScale + 1) / Math.log(2) * dataSize;
	}

	@Override
	public double complexity(int dataSize) {
		return StatUtils.complexityOfParameters(nbrParameters(), dataSize)
		+ nbrOperationBits();
	}

	@Override
	public double kolmogorovComplexity(int dataSize) {
		return error(dataSize) + complexity(dataSize);
	}

	@Override
	public double learn(DataSet dataset, double[] weights) {
		ColumnExt yCol = (ColumnExt) dataset.getColumn(mIndepVar);
		if (yCol.max() != yCol.min() ) {
			// normalize dep variable to the range Curve.RANGE_PRECISION
			yScale = Curve.RANGE_PRECISION / (yCol.max() - yCol.min());
		}
		double y[] = DataUtils.toDoubleArray(yCol);
		double [][] x = DataUtils.toDoubleMatrix(dataset, new OneObjectList<Variable>(mDepVar));
		return learn(x, y, weights);
	}

	@Override
	public double learn(double[][] x, double[] y) {
		return learn(x, y, null);
	}

	@Override
	public double learn(double[][] x, double[] y, double[] weights) {
		Regression regre = (weights == null) ? new Regression(x, y) : new Regression(x, y, weights);	
		
		// x holds one row per variable, so x[0] is the input series; y must be non-empty since
		// y[0] seeds the scans.
		double[] xs = x[0];
		double min = y[0];
		double max = y[0];
		int min_idx = 0;
		int max_idx = 0;
		for (int i = 1; i < y.length; i++) {
			if (y[i] < min) {
				min_idx = i;
				min = y[i];
			}
			if (y[i] > max) {
				max_idx = i;
				max = y[i];
			}
		}
		// The starting half-saturation is the offset from xs[0] of the x whose y lies closest to
		// the midpoint of the y range. On ties, the earliest index wins.
		final double MIDDLE = min + ((max - min) / 2);
		int middle_idx = 0;
		double min_dist_to_middle = Math.abs(y[0] - MIDDLE);
		for (int i = 1; i < y.length; i++) {
			double dist_to_middle = Math.abs(y[i] - MIDDLE);
			if (dist_to_middle < min_dist_to_middle) {
				min_dist_to_middle = dist_to_middle;
				middle_idx = i;
			}
		}

		// Start values are a at the lowest y, b the y range, c the half-saturation offset and d
		// the first input. For main's data this gives about {1, 0.908, 8, 0}, since y at x=8 lies
		// closest to the midpoint 1.454.
		double start[] = new double[4];
		start[0] = y[min_idx];
		start[1] = y[max_idx] - y[min_idx];
		start[2] = xs[middle_idx] - xs[0]; // half-saturation
		start[3] = xs[0];

		
		double step[] = new double[4];
		step[0] = -start[0] / 1000;
		step[1] = -start[1] / 10;     
		step[2] = start[2] / 1000;
		step[3] = start[3] / 1000;
		
		double sumOfSquaresTest = 0.0;
       for(int i=0; i < y.length; i ++){
           double diff = y[i] - function(start,xs[i]);
           sumOfSquaresTest += Math.pow(diff,2);
       }            
       double stddev_init = Math.sqrt(sumOfSquaresTest/ (double) y.length);
       System.out.println("Stddev for initial parameters (" + Arrays.toString(start) + ") = " + Fmath.truncate(stddev_init, 3));
       // Must precede the simplex because function(double[], double[]) reads a, c and d from
       // mParam; start and mParam are now the same array.
       mParam = start;

		double[] param_learned;
		double [] start2 = new double [] {start[1]};
		double [] step2 = new double [] {step[1]};
		regre.simplex(this, start2, step2);
		param_learned = regre.getCoeff();
		// Only b takes the fitted value; a, c and d keep their data-derived starting values.
		mParam[1] = param_learned[0];
		double sumOfSquares = regre.getSumOfSquares();
       mStdDev = Math.sqrt(sumOfSquares/ (double) y.length);
		
       return sumOfSquares;
	}

	@Override
	public String type() {
		return "Cachefunction";
	}
	
	@Override
	public String fString() {
		return mIndepVar + "=f" + mDepVar;
	}

	@Override
	public String toString() {
		String str = mIndepVar + " = ";
		if (mParam[0] != 0d) {
			str += Fmath.truncate(mParam[0], 3) + " + ";
		}
		// Example: params {1,2,3,4} with variables y and x print y = 1.0 + 2.0 (x - 4.0) / ( 3.0 +
		// (x - 4.0)).
		str += (mParam[1] != 1d) ? Fmath.truncate(mParam[1], 3) + " " : "";
		String depvarstr = (mParam[3] != 0d) ? "(" + mDepVar + " - " + Fmath.truncate(mParam[3], 3) + ")" : mDepVar.toString();
		str += depvarstr;
		str += " / ( " + Fmath.truncate(mParam[2], 3) + " + " + depvarstr + ")";
		return str;
	}
	
	public static void main(String[] args) {
		final int SIZE = 100;
		double intercept = 1;
		double slope = 1;
		double halfSaturation = 10;
		double []x = new double[SIZE];
		double []y = new double[SIZE];
		Random random = new Random();
		for (int i = 0; i < SIZE; i++) {
			x[i] = i;
			y[i] = intercept + (slope * i / (halfSaturation + i)); 
		}
		double [][]xs = {x};
		// The output variable comes first and the input second, matching the field use in
		// learn(DataSet).
		CacheFunction cachefunction = new CacheFunction(new ContinuousVariable("y"), new ContinuousVariable("x"));
		cachefunction.learn(xs, y);
		System.out.println(cachefunction + " stddev = " + Fmath.truncate(cachefunction.mStdDev, 3));
		
	}


	
}
