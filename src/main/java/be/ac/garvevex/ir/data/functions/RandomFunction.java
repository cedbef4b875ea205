/*
 * A LearnableFunction that ignores its inputs and returns a uniformly drawn value. f draws between
 * the stored bounds, and function(param, x) draws between param[0] and param[1]. It reports no
 * dependent variables and two parameters. Every learning and scoring method throws
 * UnsupportedOperationException, so instances only work with fixed bounds, such as those
 * RandomFunctionPanel reads from its fields.
 */
package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

import java.util.ArrayList;
import java.util.List;

public class RandomFunction implements LearnableFunction
{
	Variable mIndepVar;
	double mMin;
	double mMax;

	public RandomFunction(Variable indepVar, double min, double max)
	{
		mIndepVar = indepVar;
		mMin = min; mMax = max;
	}

	public int nbrVariables()
	{
		return 0;
	}

	public List getDepVars()
	{
		return new ArrayList();
	}

	public Variable getIndepVar()
	{
		return mIndepVar;
	}

	public int nbrParameters()
	{
		// The two parameters are the lower and upper bound that function(param, x) reads as
		// param[0] and param[1].
		return 2;
	}

	public int nbrOperationBits()
	{
		return 0;
	}

	public double f(double[] x)
	{
		// Math.random() lies in [0, 1), so the result lies in [mMin, mMax): with min 0 and max
		// 100, a draw of 0.25 gives 25.
		return mMin + (mMax-mMin)*Math.random();
	}

	/** uniform random value between param[0] and param[1]; x is ignored */
	public double function(double[] param, double[] x)
	{
		return param[0] + (param[1]-param[0])*Math.random();
	}

	/**
	 * Because this throws, passing a RandomFunction to RegressionAnalysisPanel.showFunction fails
	 * on the first error(...) call there.
	 */
	public double stdDev()
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public double error(int dataSize)
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public double complexity(int dataSize)
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public double kolmogorovComplexity(int dataSize)
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public double learn(DataSet dataset, double[] weights)
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public double learn(double[][] x, double[] y)
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public double learn(double[][] x, double[] y, double[] weights)
	{
		throw new UnsupportedOperationException("Learning is not provided yet for the RandomFunction");
	}

	public String type(){ return "Constant"; }

	public String toString()
	{
		// Prints the half-open interval that f draws from, with the bounds cut to three decimals,
		// e.g. "y = [0.0, 100.0[".
		return mIndepVar +" = ["+Fmath.truncate(mMin, 3)+", "+Fmath.truncate(mMax, 3)+"[";
	}

	public String fString()
	{
		return mIndepVar +"=f()";
	}

	public static FunctionPanel factoryPanel(Variable indepVar)
	{
		return new RandomFunctionPanel(indepVar);
	}

}
