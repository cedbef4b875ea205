package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.DoubleColumn;

/**
 * The ordinary least-squares line y = a + b * x through two columns, fitted when built.
 */
public class LinearRegression extends Linear
{
	public LinearRegression(DoubleColumn x, DoubleColumn y) {
		super(y.getVariable(), x.getVariable());
		// Fitted without weights; yScale stays 1, because learn(DataSet) is not used.
		learn(new double[][] {DataUtils.toDoubleArray(x)}, DataUtils.toDoubleArray(y));
	}
}
