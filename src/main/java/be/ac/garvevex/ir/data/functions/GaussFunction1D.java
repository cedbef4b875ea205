/*
 * Evaluates the normal probability density at a point, from a mean and standard deviation fixed at
 * construction.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.data.UniVarFunction;

/**
 * The Gaussian density with the given mean and standard deviation.
 */
public class GaussFunction1D implements UniVarFunction
{
	double mMean, mSigma;

	public GaussFunction1D(double mean, double sigma) {
		mMean = mean;
		mSigma = sigma;
	}

	public double f(double x) {
		// Example: mean 0, sigma 1 at x 0 gives 1/sqrt(2π), about 0.399.
		return Math.exp(-(x - mMean) * (x - mMean) / (2 * mSigma * mSigma)) / (mSigma * Math.sqrt(2 * Math.PI));
	}

	public String toString() {
		return "N(" + mMean + ", " + mSigma + ")";
	}
}
