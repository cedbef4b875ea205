package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.UniVarFunction;
import be.ac.garvevex.ir.data.distribution.Distribution1DwFunction;

public class WeibullFunction implements UniVarFunction
{
	protected double beta;		/** shape */
	protected double gamma;		/** offset - location */
	protected double eta;		/** scale - spread */
	
	public WeibullFunction(double beta,double gamma,double eta) {
		this.beta = beta;
		this.gamma = gamma;
		this.eta = eta;
	}
	
	public double f(double[] x) { return f(x[0]); }
	/**
	 * METHOD: f
	 * Evaluates the Weibull density function
	 * @param x 		value of the argument
	 * @return		Weibull density of x
	 **/
	public double f(double x) {
		// The density is 0 below gamma. At x = gamma with beta < 1 the density is infinite. With
		// beta = 1 this reduces to exp(-(x-gamma)/eta)/eta.
		if (x < gamma)
			return 0;
		return ( beta/eta * Math.pow((x-gamma)/eta,beta-1) * Math.exp(-Math.pow((x-gamma)/eta,beta)) );
	}

	public static void main(String args[]) {
		WeibullFunction f = new WeibullFunction(0.5,1.,1.);
		ChartOptions opt = new ChartOptions("Weibull","t",new Distribution1DwFunction(0f,200f,(UniVarFunction)f));
		opt.show();
	}
}
