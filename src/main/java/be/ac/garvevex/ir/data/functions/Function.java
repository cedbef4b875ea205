package be.ac.garvevex.ir.data.functions;

/**
 * A mathematical function of one or more variables.
 */
public interface Function
{
	/** The number of input variables. */
	public int nbrVariables();

	/** The function value for the inputs x. */
	public double f(double[] x);
}
