/*
 * One-dimensional distribution on [min, max] whose function is a ConstantFunction of the given
 * value, with all other behaviour inherited from Distribution1DwFunction.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.functions.ConstantFunction;

/**
 * Represents the <code>MultiVariateDistribution</code> defined by
 * <p>
 * P(x) = constant
 *
 */
public class UniformDistribution1D extends Distribution1DwFunction {
	private static final long serialVersionUID = 1L;

	public UniformDistribution1D(float min, float max, double constant) {
		super(min, max, new ConstantFunction(constant));
	}
}
