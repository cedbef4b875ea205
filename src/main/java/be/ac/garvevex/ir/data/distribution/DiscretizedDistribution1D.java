package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYRawData;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;

import javax.swing.JFrame;

/**
 * Discretized univariate distribution with equidistant samples.
 */
public class DiscretizedDistribution1D extends DiscretizedDistribution
    implements UniVariateDistribution
{

	private static final long serialVersionUID = 1L;
	
/** maximum coordinate value */
float max;

/**
 *
 * Creates univariate distribution with equivalent interval regions
 * for the given discretization props
 *
 */
public DiscretizedDistribution1D(float[] probabilityarray, DiscretizationProps discrProps)
{
    super( probabilityarray, discrProps );
    if (discrProps.mNbrDimensions != 1)
        throw new IllegalArgumentException("Only one dimension is allowed, use DiscretizedDistribution instead");
    max = mDiscr.mMaxArray[0];
}

	/**
	 * Creates univariate distribution with equivalent interval regions,
	 * all possible values x will be between min and max where
	 * min and max are the smooth data points which are mapped towards
	 * the probability array element 0 and length - 1
	 *
	 */
	public DiscretizedDistribution1D (float[] probabilityarray, float min, float max)
	{
		// Step is chosen so min maps to index 0 and max to the last index; a single-element array
		// divides by zero.
		this(probabilityarray, new DiscretizationProps(min, (max-min)/(probabilityarray.length-1), probabilityarray.length));
			// Overrides the max read from the props with the given bound.
			this.max = max;
	}


  /** @return column with the coordinate of each sample */
public ColumnExt coordinates1D()
{
	float[] c = new float[sampleSize()];
	for(int i=0; i<sampleSize(); i++)
		c[i] = (float) (min() + step() * i);
	return new FloatColumn("X", c);
}

/** @return maximum coordinate value */
public float max()
{
    return max;
}


public float min()
{
    return mDiscr.mMinArray[0];
}

public float probability1D( float x )
{
    if (x < min() || x > max())
        return 0;

    int idx = valToIndex(x);
		//take value of rightmost point
    if (idx == sampleSize()-1) {
        return mProbabilityArray[idx];
		}

    //linear interpolation between the two neighbouring points
    float d2 = (x-min())/step() - idx;
    float d1 = 1-d2;
    return mProbabilityArray[idx]*d1 + mProbabilityArray[idx+1]*d2;
}


/** Approximates the accumulated probability in x: the mass of all points
 * below x, plus the part of the mass of point idx that lies below x; the
 * total at max
 **/
public float accumulatedProbability1D( float x )
{
    if (x < min())
        return 0;
    if (x > max())
        return 1;
    if (x == max())
        return mAccProbabilityArray[sampleSize()-1];

    int idx = valToIndex(x);
    float d1 = (idx == 0) ? 0 : mAccProbabilityArray[idx-1];
    float d2 = (x-min())/step() - idx;//rel difference between x and lower value
    return d1 + d2*mProbabilityArray[idx]*norm();
}


/** @return index for discretization array that corresponds to given x coordinate*/
public int valToIndex(float point)
{
    // -1 marks values outside the range; callers here check the range first.
    if (point < min() || point > max())
        return -1;
    return (int)((point-min())/step());
}

    public FloatColumn probability1D()
    {
        return new FloatColumn("P(X)", mProbabilityArray);
    }

    public int sampleSize()
    {
        return mDiscr.mSampleSizeArray[0];
    }

    public float step()
    {
        return mDiscr.mStepArray[0];
    }

    public JFrame show()
    {
    	ChartOptions opt =
    		new ChartOptions(
    			new XYRawData(coordinates1D(), probability1D())
    		);
    	opt.mConnectDataPoints = true;
    	return opt.show();
    }


public static void main(String args[])
{
    DiscretizedDistribution1D p = new DiscretizedDistribution1D(new float[]{.05f, .15f, .3f}, 0, 10);
    for (float x=-1; x<13; x+=1)
    {
        System.out.println("P("+(int)x+")="+ p.probability1D(x) + "; acc = " + p.accumulatedProbability1D(x));
    }
    p.probability1D(12f);
}
}
