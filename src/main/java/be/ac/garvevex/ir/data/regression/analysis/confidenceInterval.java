package be.ac.garvevex.ir.data.regression.analysis;

import be.ac.garvevex.ir.data.DataSetGenerator;
import be.ac.garvevex.ir.data.FrequencyTable;
import be.ac.garvevex.ir.data.functions.LinearRegression;
import be.ac.garvevex.ir.data.functions.SimplePolynomial;

import edu.cmu.tetrad.data.DoubleColumn;

import flanagan.math.Fmath;

/** Performs multiple regressions on generated linear data in order to compare the precision
 * of a linear regression with that of a polynomial regression of degree 2.
 *
 * Each trial generates SSIZE random abscissas in [0, 1] and ordinates from a line with slope 1.1
 * perturbed by a relative error REL_ERROR. The distributions of the estimated slope and of the
 * polynomial parameters are collected in frequency tables.
 */
public class confidenceInterval {

	public confidenceInterval() {
	}
	
	public static void main(String[] args) {
		int SSIZE = 20;		// Sample size
		int NBR = 100;		// Number of multiple tests
		double REL_ERROR = 0.1;
		boolean LINEAR = true;
		FrequencyTable freqT_a;
		FrequencyTable freqT_p1;
		FrequencyTable freqT_p2;

		// The slope histogram spans 1.0 to 1.2 in 20 bins of width 0.01; the generating slope 1.1
		// sits at its centre.
		freqT_a = new FrequencyTable("slope", 1.0f, 1.2f, 20);
		freqT_p1 = new FrequencyTable("p1", 1.0f, 1.2f, 20);
		// The true quadratic term is zero, so this table is centred on 0 with the same bin width
		// of 0.01.
		freqT_p2 = new FrequencyTable("p2", -0.1f, 0.1f, 20);
		
		for(int i=0; i<NBR; i++) {
			DoubleColumn x = DataSetGenerator.generateInputVariable("x", 0.0, 1.0, SSIZE);
			// Ordinates follow y = 0.0 + 1.1 * x with a relative error of REL_ERROR, so every
			// trial shares the same true line.
			DoubleColumn y = DataSetGenerator.generateLineairVariable("y", 0.0, x, 1.1, REL_ERROR);
			LinearRegression reg = new LinearRegression(x, y);	// Create the regression object
			SimplePolynomial pol = new SimplePolynomial(2);	// create polynomial of degree 2
			// The raw column data is cast to double[]; both columns must hold doubles or the cast
			// fails.
			pol.learn((double[]) x.getRawData(), (double[]) y.getRawData());		// Calculation of the optimal parameters

			double a = reg.slope();
			freqT_a.PointAdded((float) a);

			// Index 1 is the linear coefficient and index 2 the quadratic one, so the polynomial
			// needs at least three parameters.
			double p1 = pol.parameters()[1];
			double p2 = pol.parameters()[2];
			freqT_p1.PointAdded((float) p1);
			freqT_p2.PointAdded((float) p2);
		}

		freqT_a.show();

		System.out.println("FOR LINEAR DATA");
		// Averages and deviations are truncated to 4 decimals for display only.
		System.out.println("LINEAR Estimation of slope: " + 
				"average = " + Fmath.truncate(freqT_a.avg(), 4) + 
				"; stddev = " + Fmath.truncate(freqT_a.stdDev(), 4));

		System.out.println("POL2   Estimation of slope: " + 
				"average = " + Fmath.truncate(freqT_p1.avg(), 4) + 
				"; stddev = " + Fmath.truncate(freqT_p1.stdDev(), 4));

		System.out.println("POL2   Quadratic term     : " + 
				"average = " + Fmath.truncate(freqT_p2.avg(), 4) + 
				"; stddev = " + Fmath.truncate(freqT_p2.stdDev(), 4));
	}
}
