/*
 * Holds a point data set and a probability column for a multivariate distribution. probability()
 * and pointCoordinates() return these fields as they stand; every other method returns a fixed 0,
 * null or the array {0}. The constructor sets neither field, and being protected it lets only
 * subclasses and classes in this package create instances.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.FloatColumn;

import java.util.List;

public class DistributionInPoints implements MultiVariateDistribution {

	protected DataSet mPoints;
	protected FloatColumn mProbabilities;
	
	protected DistributionInPoints() {
	}
	
	public float probability(float[] point) {
		return 0;
	}

	public float probability(int[] intPoint) {
		return 0;
	}

	public FloatColumn probability() {
		return mProbabilities;
	}

	/**
	 * The DataSet is returned through its List interface, so callers get the same object held in
	 * mPoints.
	 */
	public List pointCoordinates() {
		return mPoints;
	}

	public float probability(int index) {
		return 0;
	}

	public float[][] coordinates() {
		return null;
	}

	public float coordinates(int index, int dim) {
		return 0;
	}

	public float entropy() {
		return 0;
	}

	public float maxEntropy() {
		return 0;
	}

	public float differentialEntropy() {
		return 0;
	}

	public float maxDifferentialEntropy() {
		return 0;
	}

	public float[] minArray() {
		return null;
	}

	public float min(int dim) {
		return 0;
	}

	public float[] maxArray() {
		return null;
	}

	public float max(int dim) {
		return 0;
	}

	public float[] stepArray() {
		return null;
	}

	public float step(int dim) {
		return 0;
	}

	public int[] sampleSizeArray() {
		return null;
	}

	public int sampleSize(int dim) {
		return 0;
	}

	public int dimCount() {
		return 0;
	}

	public float[] accProbabilityPoint(float accProbability) {
		return new float[] {0};
	}

	public DiscretizationProps discretizationProps() {
		return null;
	}

}
