/*
 * Models the output column as a constant: learning sets it to the mean of y and records the root
 * mean square spread around it. Inputs and weights play no part, so it has no variables, one
 * parameter and no operation bits. Its error and complexity follow the same bit-count scheme as
 * the curve fits.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

import java.util.ArrayList;
import java.util.List;

public class ConstantFunction implements UniVarLearnableFunction  {

	Variable mIndepVar;
	double mConstant;
	double mStdDev;
	/**
	 * Scales the standard deviation in error(); learn(DataSet) sets it from the output range
	 * unless that column is constant.
	 */
	double yScale = 1;

	public ConstantFunction(double constant) {
		mConstant = constant;
	}

	public ConstantFunction(Variable indepvar) {
		mIndepVar = indepvar;
	}

	@Override
	public int nbrVariables() {
		return 0;
	}

	@Override
	public List getDepVars() {
		return new ArrayList();
	}

	@Override
	public Variable getIndepVar() {
		return mIndepVar;
	}

	@Override
	public int nbrParameters() {
		return 1;
	}

	@Override
	public int nbrOperationBits() {
		return 0;
	}

	@Override
	public double f(double[] x) {
		return mConstant;
	}

	@Override
	public double f(double x) {
		return mConstant;
	}

	/**
	 * Ignores x: the lone parameter is the constant itself.
	 */
	@Override
	public double function(double[] param, double[] x) {
		return param[0];
	}
	@Override
	public double stdDev() {
		return mStdDev;
	}

	@Override
	public double error(int dataSize) {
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
		double y[] = DataUtils.toDoubleArray(yCol.getRawData(), yCol.size());
		// No inputs are read, so x is passed as null.
		return learn(null, y, weights);
	}

	@Override
	public double learn(double[][] x, double[] y) {
		return learn(x, y, null);
	}

	@Override
	public double learn(double[][] x, double[] y, double[] weights) {
		double mean = 0;
		for (int i = 0; i < y.length; i++) {
			mean += y[i];
		}
		mean /= y.length;
		// mConstant comes from StatUtils.mean, and mStdDev is the root of StatUtils.SSX(y) divided
		// by the row count, while the raw SSX value is returned.
		mConstant = StatUtils.mean(y);
		double sumOfSquares = StatUtils.SSX(y);
        mStdDev = Math.sqrt(sumOfSquares / y.length);
		return sumOfSquares;
	}

	@Override
	public String type() {
		return "Constant";
	}

	@Override
	public String toString() {
		return mIndepVar + " = " + Fmath.truncate(mConstant, 3);
	}


	@Override
	public String fString() {
		return mIndepVar + "=f()";
	}

	
	

}
