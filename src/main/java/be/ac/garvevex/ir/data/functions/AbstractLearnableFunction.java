/*
 * Base for learnable functions whose learn resets absoluteError from -1 to zero and returns zero.
 */
package be.ac.garvevex.ir.data.functions;

public abstract class AbstractLearnableFunction implements LearnableFunction {

	float absoluteError = -1f;
	@Override
	public double learn(double[][] data, double[] depvardata) {
		absoluteError = 0;
		for(double obs : depvardata) {
		}
		return 0;
	}

}
