package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.Variable;

import flanagan.analysis.RegressionFunction;

import java.util.List;

/**
 * A function whose parameters are learnt from data: the independent variable (the one computed)
 * is fitted to the dependent variables (the inputs). Learnt functions are compared by their
 * Kolmogorov complexity: the bits of the errors plus the bits of the function.
 * x arrays are laid out [variable][row].
 */
public interface LearnableFunction extends Function, RegressionFunction
{
	/** The input variables. */
	public List getDepVars();
	/** The variable computed by the function. */
	public Variable getIndepVar();

	/**
	 * The number of fitted parameters.
	 */
	public int nbrParameters();
	/** The bits needed to describe the operations of the function. */
	public int nbrOperationBits();

	/** The function value for the given parameters and inputs. */
	public double function(double[] param, double[] x);

	/** The standard deviation of the errors of the last fit. */
	public double stdDev();
	/** The bits to code the errors of dataSize points. */
	public double error(int dataSize);
	/** The bits to code the function for dataSize points. */
	public double complexity(int dataSize);
	/** error(dataSize) + complexity(dataSize). */
	public double kolmogorovComplexity(int dataSize);

	/**
	 * Fits the function to the data set; weights (may be null) of 0 leave rows out.
	 * @return the sum of squares of the errors
	 */
	public double learn(DataSet dataset, double[] weights);
	/**
	 * x is laid out [variable][row], with one y value per row; every row counts once.
	 */
	public double learn(double[][] x, double[] y);
	/**
	 * weights holds one entry per row; null counts every row once, and a weight of 0 leaves the
	 * row out of the fit.
	 */
	public double learn(double[][] x, double[] y, double[] weights);

	/** A short name of the kind of function. */
	public String type();
	/** The form "y=f(x)". */
	public String fString();
}
