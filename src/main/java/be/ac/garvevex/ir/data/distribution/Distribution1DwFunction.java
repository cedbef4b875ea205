/*
 * Builds a one-dimensional discrete distribution by sampling a function at N = 100 evenly spaced
 * points from min upward and scaling the samples so they sum to 1. The constructor fills the
 * normalisation factor and a running-sum table once, and every later query reads that state.
 * probability1D evaluates the scaled function at a point, and accumulatedProbability1D maps a
 * running-sum value back to a grid coordinate through the table. The remaining methods present the
 * same grid through the generic multi-dimensional distribution interface, with dimension 0 as the
 * only dimension.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.UniVarFunction;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.data.functions.GaussFunction1D;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.InterpolationUtil;

import java.util.List;

import javax.swing.JFrame;

/**
 * 1D discrete probability Distribution created from a UniVarFunction
 * in a [min,max] interval.
 */
public class Distribution1DwFunction implements UniVariateDistribution
{
    private static final long serialVersionUID = 1L;

    float mMin;
	float mMax;
	UniVarFunction mFun;
	/**
	 * Running sums of the normalised grid probabilities: entry i holds the total of points 0 to i,
	 * so the last entry is 1 up to float rounding.
	 */
	float[] mAccProbabilityArray;
	/** the discretisation, fixed to N intervals in [min,max] */
	final int N = 100;
	/**
	 * Width of one interval, (max - min) / N; the grid points are min, min+step, ... min+99*step,
	 * so max itself is never sampled.
	 */
	float mStep;	
	/**
	 * Scale factor applied by probability1D; it must be 1 during the first constructor loop so
	 * that loop sums raw function values.
	 */
	float mNorm;

	/** calculates accumulated probability array of given function in [min, max] */
	public Distribution1DwFunction(float min, float max, UniVarFunction fun)
	{
		mMin = min;
		mMax = max;
		mFun = fun;
		// Example: min 0, max 100 gives step 1 and grid points 0 to 99.
		mStep = (max - min) / N;

		// find the normalisation constant (created empty/without normalisation 
		// so probability1D works properly)
		mNorm = 1f;
		float f = min;
		float sum = 0f;
		for (int i = 0; i < N; i++)
		{
			sum += probability1D(f);
			f += mStep;
		}
		// The samples are scaled to sum to 1, not to integrate to 1 over the interval; a raw sum
		// of zero would make this factor infinite.
		mNorm = 1f / sum;

		// now calculate the accumulated probability table
		mAccProbabilityArray = new float[N];
		f = min;
		sum = 0f;
		// The same grid is walked again, now with mNorm set, so each running sum is already
		// normalised.
		for (int i = 0; i < N; i++)
		{
			sum+= probability1D(f);
			mAccProbabilityArray[i] = sum;
			f += mStep;
		}
		
	}

	/** the normalised probability at x0. */
	public float probability1D(float x0)
	{
		// Both bounds are inclusive; anything outside returns 0 without calling the function.
		if (x0 >= mMin && x0 <= mMax)
			return (float)mFun.f(x0)*mNorm;
		else
			return 0f;
	}

	/** coordinate at which the pre-calculated accumulated probability 
	 * table reaches the given accumulated probability x0.*/
	public float accumulatedProbability1D(float x0)
	{
		int idx = 
			InterpolationUtil.accProbabilityIndex(x0, mAccProbabilityArray);
		// The table index is turned back into the left edge of its interval, e.g. index 50 with
		// min 0 and step 1 gives 50.
		return mMin + idx*mStep;
	}

	public FloatColumn probability1D()
	{
		// Recomputes the normalised grid probabilities in the same order as the constructor, so
		// entry i matches coordinate i from coordinates1D.
		float[] p = new float[N];
		float f = mMin;
		float checksum = 0.f;
		for (int i = 0; i < N; i++)
		{
			p[i] = probability1D(f);
			checksum += p[i];
			f += mStep;
		}
		return new FloatColumn("P(X)", "", p);
	}
	
	public ColumnExt coordinates1D()
	{
		float[] coord = new float[N];
		float value = mMin;
		for (int i =0; i < N; i++)
		{
			coord[i] = value;
			value += mStep;
		}
		return new FloatColumn("X", "", coord);
	}

	public float min()
	{
		return mMin;
	}
	
	public float max()
	{
		return mMax;
	}

	public int sampleSize()
	{
		return N;
	}
			
	public float probability(float[] x0) {
		return probability1D(x0[0]);
	}

	public FloatColumn probability() {
		return probability1D();
	}

	public List pointCoordinates() { return coordinates1D(); }

	public float probability(int i) {
		// Grid point i is computed as min + step*i directly rather than by repeated addition, so
		// it can differ from the constructor's samples by float rounding.
		return probability1D(mMin+mStep*i);
	}
	
	/** not implemented: always returns 0 */
	public float entropy() { return 0.0f; }
	/** not implemented: always returns 0 */
	public float maxEntropy() { return 0.0f; }
	/** not implemented: always returns 0 */
	public float differentialEntropy() { return 0.0f; }
	/** not implemented: always returns 0 */
	public float maxDifferentialEntropy() { return 0.0f; }


	public float[] minArray() {
		return new float[]{mMin};
	}

	public float min(int i) {
		return mMin;
	}

	public float[] maxArray() {
		return new float[]{mMax};
	}

	public float max(int i) {
		return mMax;
	}

	public int dimCount() {
		return 1;
	}

	public float[] accProbabilityPoint(float accProbability) {
		return new float[]{accumulatedProbability1D(accProbability)};
	}

	public float step() {
		return mStep;
	}

	public DiscretizationProps discretizationProps() {
		// Describes this grid as a start value, interval width and point count, the same three
		// values the constructor uses.
		return new DiscretizationProps(mMin, mStep, N);
	}

	public JFrame show() 
    {
 		// Plots the grid coordinates against their probabilities as a connected line.
 		ChartOptions opt = new ChartOptions(new XYRawData(coordinates1D(), probability1D()));
		opt.mConnectDataPoints = true;
		opt.mMinMaxSliders = false;
		opt.mShowCorrelation = false;
		return opt.show();
   	}

	public String toString() {
		return "P("+mFun+")";
	}


	/** just for testing. */
    public static void main(String argv[])
    {
        // Samples the Gauss function on [0,100], then prints probabilities and grid coordinates
        // for inputs 48 to 51.5 in steps of 0.5.
        GaussFunction1D gauss = new GaussFunction1D(50, 10);
        Distribution1DwFunction dist = new Distribution1DwFunction(0, 100, gauss);
		for (float x = 48; x < 52; x += 0.5)
		{
			System.out.print("P("+x+")="+dist.probability1D(x)+";");
		}
		System.out.println();
		for (float x = 48; x < 52; x += 0.5)
		{
			System.out.print("accP("+x+")="+dist.accumulatedProbability1D(x)+";");
		}
		System.out.println();

        ChartOptions chartopt = new ChartOptions("Gauss", "x", dist);
		chartopt.show().setDefaultCloseOperation(
            JFrame.EXIT_ON_CLOSE);
    }

    
}
