/*
 * One-dimensional DiscretizedDistribution backed by a probability array on an evenly spaced grid
 * starting at min. The constructor fills the inherited fields and then computes entropies. The 1D
 * methods wrap the parent's array-based ones, either by taking index 0 or by packing the
 * coordinate into a one-element array. accumulatedProbability1D sums the array cumulatively to map
 * a probability level back to a grid position.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYRawData;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;

import javax.swing.JFrame;

public class UniVariateDiscreteDistribution extends DiscretizedDistribution implements UniVariateDistribution {
	private static final long serialVersionUID = 1L;

	public UniVariateDiscreteDistribution(float min, float step, float[] probabilityArray, int sampleSize) {
		this.mNbrDimensions = 1;
		this.mNbrProbabilities = probabilityArray.length;
		// Stored as given, not copied, so later changes to the caller's array reach this
		// distribution.
		this.mProbabilityArray = probabilityArray;
		this.mDiscr = new DiscretizationProps(min, step, sampleSize);

		// Entropies are computed once here, at construction.
		calculateEntropies();
	}

	public UniVariateDiscreteDistribution(DiscretizedDistribution distr) {
		this(distr.mDiscr.mMinArray[0], distr.mDiscr.mStepArray[0], distr.mProbabilityArray, distr.mDiscr.mSampleSizeArray[0]);
		// The check can only follow this(...), which Java requires first, so a multi-dimensional
		// source is read at index 0 before being rejected.
		if (distr.dimCount() > 1)
			throw new IllegalArgumentException("Only 1-dimensional array can be used");
	}

	public float probability1D(float coordinate) {
		float[] nCoordinate = new float[1];
		nCoordinate[0] = coordinate;
		return probability(nCoordinate);
	}

	public float accumulatedProbability1D(float accProbability) {
		float[] accProbabilityArray = new float[mProbabilityArray.length];

		// Each bin contributes probability times width; with step 1 and probabilities 0.2, 0.3 and
		// 0.5 the running sums are 0.2, 0.5 and 1.0. An empty array fails here.
		accProbabilityArray[0] = mProbabilityArray[0] * mDiscr.mStepArray[0];
		for (int i = 1; i < mProbabilityArray.length; i++) {
			accProbabilityArray[i] = accProbabilityArray[i - 1] + mProbabilityArray[i] * mDiscr.mStepArray[0];
		}

		int index = 0;
		// Stops at the first bin whose running sum reaches the target, capped at the last bin:
		// target 0.4 stops at index 1, giving min + step.
		while (index < accProbabilityArray.length - 1 && accProbabilityArray[index] < accProbability)
			index++;

		return this.mDiscr.mMinArray[0] + this.mDiscr.mStepArray[0] * index;
	}

	public ColumnExt coordinates1D() {
		return coordinates1D("coordinates");
	}

	public ColumnExt coordinates1D(String name) {
		float[] coordinate = new float[this.mDiscr.mSampleSizeArray[0]];
		// Takes the grid positions of dimension 0 from the parent's coordinates().
		coordinate = coordinates()[0];
		ColumnExt coordinates1D = new FloatColumn(name, "", coordinate, coordinate.length);

		return coordinates1D;
	}

	public FloatColumn probability1D() {
		return probability();
	}

	public float min() {
		return minArray()[0];
	}

	public float max() {
		return maxArray()[0];
	}

	public float step() {
		return stepArray()[0];
	}

	public int sampleSize() {
		return sampleSize(0);
	}

	public JFrame show() {
		ChartOptions opt = new ChartOptions(new XYRawData(coordinates1D(), probability1D()));
		// Draws the density as a connected line rather than as separate points.
		opt.mConnectDataPoints = true;
		return opt.show();
	}
}
