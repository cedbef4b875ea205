package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;

import javax.swing.JFrame;

/**
 * Interface that should be implemented by classes representing univariate
 * distributions.
 * <p>
 * It extends MultiVariateDistribution with a set of 1-dimensional convenience
 * methods without the need for arrays.
 *
 */
public interface UniVariateDistribution extends MultiVariateDistribution {
	/**
	 * Single-coordinate forms of the array methods. The discrete implementation forwards each of
	 * them to dimension 0.
	 */
	public float probability1D(float coordinate);

	public float accumulatedProbability1D(float accProbability);

	public float min();

	public float max();

	public ColumnExt coordinates1D();

	public FloatColumn probability1D();

	public float step();

	public int sampleSize();

	public JFrame show();
}
