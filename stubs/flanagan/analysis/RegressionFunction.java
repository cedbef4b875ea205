// Stand-in for the flanagan library's RegressionFunction, which no registry serves.
package flanagan.analysis;

/** A function of parameters and one row of x values, fitted by Regression.simplex. */
public interface RegressionFunction {
    double function(double[] param, double[] x);
}
