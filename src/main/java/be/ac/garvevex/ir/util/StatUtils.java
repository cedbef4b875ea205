package be.ac.garvevex.ir.util;

import java.util.Random;

/**
 * Static statistical helpers: logarithms, information content, means, standard deviations,
 * correlations and Gaussian mixtures. StatUtilsExt extends it with column-based versions.
 */
public class StatUtils {

	private static final double LN2 = Math.log(2);

	/** Logarithm in base 2; exact for powers of 2. */
	public static double log2(double x) {
		// x = 0 gives -Infinity and x < 0 gives NaN.
		return Math.log(x) / LN2;
	}

	/**
	 * The number of bits needed to code nbrParams fitted parameters of a model of dataSize data
	 * points (minimum description length): (k/2)·log2(n).
	 */
	public static double complexityOfParameters(int nbrParams, int dataSize) {
		// E.g. 3 parameters and 1024 points give 3·10/2 = 15 bits.
		return nbrParams * log2(dataSize) / 2;
	}

	/** -p·log2(p), 0 for p = 0: the contribution of one probability to the entropy in bits. */
	public static float pLogp(float p) {
		// At p = 0 the formula would give 0·-Infinity = NaN, so 0 is returned instead.
		return p == 0 ? 0 : (float) (-p * log2(p));
	}

	public static double mean(double[] x) {
		return mean(x, x.length);
	}

	/** Sum of the squared deviations from the mean. */
	public static double SSX(double[] x) {
		double m = mean(x), ssx = 0;
		for (double v : x)
			ssx += (v - m) * (v - m);
		return ssx;
	}

	/** Mean of the first n values. */
	public static double mean(double[] x, int n) {
		double sum = 0;
		for (int i = 0; i < n; i++)
			sum += x[i];
		// n = 0 gives 0/0 = NaN.
		return sum / n;
	}

	public static double mean(int[] x, int n) {
		return mean(toDouble(x, n), n);
	}

	public static double mean(float[] x, int n) {
		return mean(toDouble(x, n), n);
	}

	/** Population standard deviation (divided by n) of the first n values. */
	public static double standardDeviation(double[] x, int n) {
		double m = mean(x, n), ss = 0;
		for (int i = 0; i < n; i++)
			ss += (x[i] - m) * (x[i] - m);
		// Divides by n, not n - 1.
		return Math.sqrt(ss / n);
	}

	public static double standardDeviation(int[] x, int n) {
		return standardDeviation(toDouble(x, n), n);
	}

	public static double standardDeviation(float[] x, int n) {
		return standardDeviation(toDouble(x, n), n);
	}

	/** Pearson's correlation coefficient of the first n pairs. */
	public static double rXY(float[] x, float[] y, int n) {
		return rXY(toDouble(x, n), toDouble(y, n));
	}

	public static double rXY(double[] x, double[] y) {
		// y must have at least x.length values.
		int n = x.length;
		double mx = mean(x, n), my = mean(y, n), sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < n; i++) {
			sxy += (x[i] - mx) * (y[i] - my);
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
		}
		// A constant x or y gives 0/0 = NaN.
		return sxy / Math.sqrt(sxx * syy);
	}

	/** A draw from N(mean1, sd1) with probability weight1, else from N(mean2, sd2). */
	public static double nextBiGaussian(Random r, double mean1, double sd1, double mean2, double sd2, double weight1) {
		return nextMultiGaussian(r, new double[] {mean1, mean2}, new double[] {sd1, sd2}, new double[] {weight1, 1 - weight1});
	}

	/** A draw from a mixture of Gaussians, component i chosen with probability weights[i]. */
	public static double nextMultiGaussian(Random r, double[] means, double[] sds, double[] weights) {
		double u = r.nextDouble();
		int i = 0;
		// Walks the cumulative weights: u in [0, w0) picks 0 and u in [w0, w0+w1) picks 1. The
		// last component takes any remainder. E.g. weights {0.3, 0.7} with u = 0.5 pick component
		// 1.
		while (i < weights.length - 1 && u >= weights[i]) {
			u -= weights[i];
			i++;
		}
		return means[i] + sds[i] * r.nextGaussian();
	}

	/** The normal cumulative distribution function at x. */
	public static double cumulativeGaussian(double x, double mean, double sd) {
		// Builds a new distribution on each call; commons-math throws an exception for sd <= 0.
		return new org.apache.commons.math3.distribution.NormalDistribution(mean, sd).cumulativeProbability(x);
	}

	private static double[] toDouble(int[] x, int n) {
		double[] d = new double[n];
		for (int i = 0; i < n; i++)
			d[i] = x[i];
		return d;
	}

	private static double[] toDouble(float[] x, int n) {
		double[] d = new double[n];
		for (int i = 0; i < n; i++)
			d[i] = x[i];
		return d;
	}
}
