/*
 * Represents a one-dimensional distribution given by probabilities at sorted coordinates and
 * evaluates it between those points by linear interpolation. Both arrays are kept by reference, so
 * later changes by the caller show through. min, max and sampleSize read straight from the
 * coordinate array. Several statistical operations throw UnsupportedOperationException, and show()
 * plots the points.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYRawData;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;

import java.util.List;

import javax.swing.JFrame;

public class DistributionInPoints1D implements UniVariateDistribution {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Must be non-empty, ascending and the same length as probabilities. min(), max() and the
	 * search in probability1D rely on this.
	 */
	final float[] coordinates;
	final float[] probabilities;
	
	/**
	 * Constructs the univariate distribution
	 */
	public DistributionInPoints1D(float[] coordinates, float[] probabilities) {
		this.coordinates = coordinates;
		this.probabilities = probabilities;
	}
	
	/**
	 * Returns 0 outside [min, max]. The scan stops at the last index whose coordinate is at most
	 * x. An exact hit or the last point returns the stored value; otherwise the two neighbours are
	 * blended by distance. With {1,2,4,10} and {0.05,0.15,0.3,0.1}, x = 3 gives idx 1, d1 = 0.5
	 * and 0.225, while x = 10 gives idx 3 and 0.1.
	 */
	public float probability1D(float x) {
		if (x < min() || x > max())
			return 0;
		
		int idx;
		for (idx = 0; idx < coordinates.length-1 && x >= coordinates[idx+1]; ++idx) {}
		if (idx == sampleSize()-1 || x == coordinates[idx])
			return probabilities[idx];
		
		// interpolate
		float range = coordinates[idx+1]-coordinates[idx];
		float d1 = (x - coordinates[idx])/range, d2 = 1-d1;
		
		return d2*probabilities[idx] + d1*probabilities[idx+1];
	}

	public float accumulatedProbability1D(float x) {
		throw new UnsupportedOperationException();
	}

	public ColumnExt coordinates1D() {
		return new FloatColumn("x", coordinates);
	}

	public float coordinates1D(int index) {
		return coordinates[index];
	}

	public FloatColumn probability1D() {
		return new FloatColumn("P(x)", probabilities);
	}

	public float probability1D(int index) {
		return probabilities[index];
	}

	public float min() {
		return coordinates[0];
	}

	public float max() {
		return coordinates[coordinates.length-1];
	}

	public float step() {
		throw new UnsupportedOperationException();
	}

	public int sampleSize() {
		return coordinates.length;
	}

	public float[] accProbabilityPoint(float accProbability) {
		throw new UnsupportedOperationException();
	}

	public float differentialEntropy() {
		throw new UnsupportedOperationException();
	}

	public int dimCount() {
		return 1;
	}

	public DiscretizationProps discretizationProps() {
		return new DiscretizationProps(min(), max());
	}

	public float entropy() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Dimensions are counted from 1 here, so only dim 1 is accepted.
	 */
	public float max(int dim) {
		if (dim != 1)
			throw new IllegalArgumentException("There is only one dimension. Dimension "+dim+" does not exist");

		return max();
	}

	public float[] maxArray() {
		return new float[] {max()};
	}

	public float maxDifferentialEntropy() {
		throw new UnsupportedOperationException();
	}

	public float maxEntropy() {
		throw new UnsupportedOperationException();
	}

	public float min(int dim) {
		if (dim != 1)
			throw new IllegalArgumentException("There is only one dimension. Dimension "+dim+" does not exist");
		
		return min();
	}

	public float[] minArray() {
		return new float[] {min()};
	}

	public List pointCoordinates() {
		return new FloatColumn("x", coordinates);
	}

	public float probability(float[] point) {
		return probability1D(point[0]);
	}

	public FloatColumn probability() {
		return new FloatColumn("P(x)", probabilities);
	}

	/**
	 * Plots the points joined by lines, with the y range fixed at 0 to 1 and the correlation and
	 * min/max sliders turned off.
	 */
	public JFrame show() {
		ChartOptions opt = new ChartOptions(new XYRawData("x", coordinates, "P(x)", probabilities));
		opt.mConnectDataPoints = true;
		opt.mYMin = 0;
		opt.mYMax = 1;
		opt.mShowCorrelation = false;
		opt.mMinMaxSliders = false;
		return opt.show();
	}
	
	/**
	 * Prints P(x) for x = -1 to 11; values below 1 and above 10 come out as 0.
	 */
	public static void main(String[] args) {
		DistributionInPoints1D p = new DistributionInPoints1D(new float[] {1,2,4,10}, new float[] {0.05f, 0.15f, 0.3f, 0.1f});
		
		for (float x = -1; x < 12; x += 1) {
			System.out.println("P("+(int) x+")="+p.probability1D(x));
		}
		p.probability1D(12f);
	}
}
