package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.FloatIterator;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.InterpolationUtil;

import flanagan.math.Fmath;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Discretized multi-variate distribution of any number of dimensions.
 * This distribution simulates a continuous distribution on a equidistant
 * discretized interval. </p>
 *
 * <p> This class is designed for storing probability distributions and
 * contains methods for calculating associated statistical properties.</p>
 *
 * <p>The probability array given at construction is not normalized by
 * this class.</p>
 *
 * @see DiscretizationProps
 */

public class DiscretizedDistribution implements MultiVariateDistribution {


	private static final long serialVersionUID = 1L;
	

	 /** number of dimensions distribution  */
	 protected int mNbrDimensions;

		/** number of probabilities in distribution = product of all discretization.mSampleSize elements */
	 protected int mNbrProbabilities;

	 /** array of probabilities, each dim given by 1D discretization arrays
	  *  field is accessable through get method */
	 protected float[] mProbabilityArray;



	 /** distribution discretization settings */
	 protected DiscretizationProps mDiscr;


	 public float mSum;

		/** entropy of a discrete distribution */
	 protected float discreteEntropy;

 	 /** Shannon's differential entropy of a continuous distribution */
	 protected float differentialEntropy;

	 /** cumulative normalized probability : Acc_P(x=i) = SUM(k=0..i) probabilities[k]*norm */
	 protected float[] mAccProbabilityArray=null;


	 /** normalization factor applied to generate normalized probabilities */
	 protected float mNormalizationFactor;


	/**
	 * Creates distribution for given discretization props
	 */
	 public DiscretizedDistribution(DiscretizationProps d)
    {
        //probabilities are initialized for equal probability in each cell
		this(Fmath.newArray( calculateNbrProbabilities(d.mSampleSizeArray),
                             1f/(calculateNbrProbabilities(d.mSampleSizeArray)*d.mNorm)),
                             d);
	 }

    /**
     * Creates distribution from a probability array for given discretization props
     */
    public DiscretizedDistribution(float[] probabilityarray, DiscretizationProps d)
    {
        // The props object and its arrays are held by reference, not copied; the accessors below
        // hand the same arrays out.
        mDiscr = d;
        mNbrDimensions = mDiscr.mNbrDimensions;

        {
            // Flat size is the product of sample sizes, e.g. sample sizes {5,5} give 25 cells.
            int n=1;
            for (int i=0; i<mNbrDimensions; i++)
                n *= mDiscr.mSampleSizeArray[i];
            if (n != probabilityarray.length)
                throw new IllegalArgumentException("Size of probabilityarray doesnot correspond with samplesizearray");
        }

        // The array is kept by reference and is not normalized here, so later changes by the
        // caller show through.
        this.mProbabilityArray = probabilityarray;
        mNbrProbabilities = probabilityarray.length;
        // Entropies must be computed before the accumulated array; both read the stored array as
        // given.
        calculateEntropies();
        calculateAccumulatedProb();
    }


	/**
	 * Default empty constructor for class reading prior to constructor use
	 */	 
	 protected DiscretizedDistribution()
	 {
		 
	 }

	/** @return sum of probabilities (=1 if distribution is normalized) */
	public float sum() {
		return mSum;
	}

	/** @see DiscretizedDistribution#normalize */
	public float normalizationFactor()
	{
		return mNormalizationFactor;
	}



	 /** normalizes probabilities in field <code>probabilityArray</code>
	  * to sum=1 */
	 protected void normalize()
	 {
        // Each cell holds a density, so mass is density times the cell area mNorm; the sum is over
        // masses.
        mSum = 0;
        for (int i=0; i<mNbrProbabilities; i++)
            mSum += mProbabilityArray[i] * mDiscr.mNorm;
        // A zero sum gives an infinite factor, which turns every cell into NaN or infinity.
        mNormalizationFactor = 1/mSum;

        for (int i=0; i<mNbrProbabilities; i++)
            mProbabilityArray[i] *= mNormalizationFactor;
	 }

    /**
     * calculates the array <code>mAccProbabilityArray</code> of accumulated
     * probabilities, the cumulative sum of the probability array
     * field, and warns if the total is not about 1
     */
    protected void calculateAccumulatedProb()
    {
        // The array is reused when already present, so recalculation after normalize does not
        // allocate again.
        if (mAccProbabilityArray==null)
            mAccProbabilityArray = new float[mNbrProbabilities];

        // Needs at least one cell; an empty probability array fails here.
        mAccProbabilityArray[0]= mProbabilityArray[0] * mDiscr.mNorm;
        for (int i=1; i<mNbrProbabilities; i++)
            mAccProbabilityArray[i] = mProbabilityArray[i]* mDiscr.mNorm + mAccProbabilityArray[i-1];

		// Only a warning; the tolerance is 0.01 on each side of 1 and nothing is rescaled.
		if (mAccProbabilityArray[mNbrProbabilities-1] < 0.99 || mAccProbabilityArray[mNbrProbabilities-1] > 1.01 )
			System.err.println("Sum of distribution should be ~1 : " + mAccProbabilityArray[mNbrProbabilities-1]);
    }

  /** @return the discretization properties of this object */
  public DiscretizationProps discretizationProps()
  {
      return  mDiscr;
  }

	/**
	 * @return Discretization norm of distribution (area of squares in xy-surface)
	 */
 public float norm()
 {
	 return mDiscr.mNorm;
 }

	/**
	 * @param f	axis values of point p, one for each dimension
	 * @return probability in point p, 0 if p lies outside the distribution
	 */
 public float probability(float[] f)
 {

     // Values below the minimum give a negative quotient; the cast truncates toward zero, so a
     // value within one step below the minimum still maps to index 0.
     if (mNbrDimensions != f.length)
		 throw new IllegalArgumentException("Number of coordinates doesnot correspond to the dimensions of the probability distribution");

	 int index = 0;
	 for (int j=0; j<f.length; j++)
	 {
         int d = (int)((f[j]-mDiscr.mMinArray[j])/mDiscr.mStepArray[j]);

		 if (d <  0)
			 return (float)0;
		 // Unlike valueToCoordinates, this uses truncation, not rounding, and returns 0 outside
		 // the grid instead of clamping.
		 if (d >= mDiscr.mSampleSizeArray[j])
			 return (float)0;
		 // Row-major offset: mBlockArray[j] is the stride of dimension j in the flat array.
		 index += d * mDiscr.mBlockArray[j];

	 }

	 return mProbabilityArray[index];
 }

	/**
	 * @param coordinates	indices of point p in discretized distribution
	 *		  				Note: => NOT x,y-axis coordinates!!
	 * @return probability of point p
	 */
	public float probability(int[] coordinates)
	{
		int index = 0;
		// No range or length check; out-of-range indices may land on another cell or throw.
		for (int j=0; j<coordinates.length; j++)
			index += coordinates[j] * mDiscr.mBlockArray[j];

		return mProbabilityArray[index];
	}

    /**
     * Converts coordinates (indices per dimension) to an index in the probability array.
     * coordinates.length must = mNbrDimensions
     */
    public int convertToIndex(int[] coordinates)
    {
        if (coordinates.length != mNbrDimensions)
			 throw new IllegalArgumentException("Size of indexArray doesnot correspond with number of dimensions of distribution");
        int index = 0;
		for (int j=0; j<coordinates.length; j++)
			index += coordinates[j] * mDiscr.mBlockArray[j];
        return index;
    }

    /**
     * Converts an index in the probability array to coordinates (indices per dimension)
     */
    public int[] convertToCoordinates(int index)
    {
        int[] coordinates = new int[mNbrDimensions];
        convertToCoordinates(index, coordinates);
        return coordinates;
    }
    /**
     * Converts an index in the probability array to coordinates, stored in the given array
     */
    public void convertToCoordinates(int index, int[] coordinates)
    {

        // Divides by strides from the first dimension down, so strides must decrease with
        // dimension index for the decomposition to be right.
        for (int i=0; i<mNbrDimensions; i++)
        {
            coordinates[i] = index / mDiscr.mBlockArray[i];
            index -= coordinates[i] * mDiscr.mBlockArray[i];
        }
    }

    /**
	 * @param index		point in discretized <code>probabilityArray</code>
	 * @return probability of point p
	 * if an argument is smaller than 0 or bigger than the number of probabilities
	 * an <code>ArrayIndexOutOfBoundsException</code> is thrown
	 */
	public float probability(int index)
	{
		return mProbabilityArray[index];
	}

	/** @return number of probabilities in probability distribution */
	public int nbrProbabilities()
	{
		return mNbrProbabilities;
	}

	/**
	 * @return probabilityArray
	 */
	public float[] probabilityArray()
	{
		return mProbabilityArray;
	}

	/**
	 * @return probabilityArray as column
	 */
	public FloatColumn probability()
	{
		return new FloatColumn("P(X)", "",	mProbabilityArray);
	}

	/**
	 * @see MultiVariateDistribution#pointCoordinates
	 */
	public List pointCoordinates()
	{
		// Only the 2D case is built; points are listed with the second dimension varying fastest.
		if (dimCount() > 2)
			throw new RuntimeException("method not implemented yet");
		if (dimCount() == 1)
			throw new RuntimeException("Use method of univariate distribution");

		List mPoints = new ArrayList();

		float[] xData = new float[sampleSize(0)*sampleSize(1)];
		float[] yData = new float[sampleSize(0)*sampleSize(1)];
		int k=0;
		for(int i=0; i<sampleSize(0); i++)
			for(int j=0; j<sampleSize(1); j++)
			{
				xData[k] = coordinates(0, i);
				yData[k] = coordinates(1, j);
				k++;
			}

		mPoints.add(new FloatColumn("X", "",	xData));
		mPoints.add(new FloatColumn("Y", "",	yData));

		return mPoints;
	}

	/**
	 * Cached once built; a later change of the props arrays is not reflected.
	 */
	private float [/*dimension*/][/*sample*/] mCoordinatesMatrix=null;
	/**
	 * Returns 2D/ND probability coordinates matrix
	 */
	public float[][] coordinates()
    {
        if (mCoordinatesMatrix != null)
            return mCoordinatesMatrix;

		int max = 0;
		for(int j=0; j<mNbrDimensions; j++)
			if (mDiscr.mSampleSizeArray[j] > max)
				max = mDiscr.mSampleSizeArray[j];

		// Rows are padded to the largest sample size; entries beyond a dimension's own size stay
		// 0.
		mCoordinatesMatrix = new float[mNbrDimensions][max];

		//for each variable dimension
		for(int i=0; i<mNbrDimensions; i++)
			//for each possible sample
			for(int j=0; j<mDiscr.mSampleSizeArray[i]; j++)
			{
				mCoordinatesMatrix[i][j] = coordinatesToValue(i, j);
			}

		return mCoordinatesMatrix;
	}

	/**
	 * @return axis value of a sample in one dimension of the distribution
	 * @param dim	x=0, y=1, (z=2, n=>3)
	 * @throws ArrayIndexOutOfBoundsException	if index dim >= dim of coordinate system
	 */
	public float coordinates( int dim, int sample )
	{
        float f = mDiscr.mMinArray[dim] + sample*mDiscr.mStepArray[dim];
        return f;
	}

	/**
	 * Changes a arrays of floats (x,y,z,etc) to ND indices in distribution
	 * array
	 */
    public int[] floatToIndex(float[] f)
    {
        if (f.length != mNbrDimensions)
			 throw new IllegalArgumentException("Size of f array doesnot correspond with number of dimensions of distribution");
        int [] index= new int[f.length];
		for(int j=0; j<f.length; j++)
            index[j] = valueToCoordinates(j, f[j]);
		return index;
    }

    /**
	 * Changes a multi dimensional index in distribution array to a point in
     * discretized multi-dim space
     *
     * coordinates.length must = mNbrDimensions
     */
    public float[] indexToPoint(int[] coordinates)
    {
        if (coordinates.length != mNbrDimensions)
			 throw new IllegalArgumentException("Size of indexArray doesnot correspond with number of dimensions of distribution");
        float p[]= new float[mNbrDimensions];
		for(int d=0; d<mNbrDimensions; d++)
            p[d] = coordinatesToValue(d, coordinates[d]);
		return p;
    }


	/**
	 * @param dim		dimension number (x=0, y=1, etc)
	 * @param sample	index in array of one dim coordinate system of distribution
	 * @return axis value of the sample
	 * @throws ArrayIndexOutOfBoundsException	if dim is not a dimension of the distribution
	 */
    public float coordinatesToValue(int dim, int sample)
    {
        return mDiscr.mMinArray[dim] + (float)(sample) * mDiscr.mStepArray[dim];
    }

	/**
	 * @param dim		dimension number (x=0, y=1, etc)
	 * @param value	axis value in this dimension
	 * @return nearest sample index, limited to the range of the dimension
	 * @throws ArrayIndexOutOfBoundsException	if dim is not a dimension of the distribution
	 */
	public int valueToCoordinates(int dim, float value)
	{
        if (value <= mDiscr.mMinArray[dim])
			return 0;
		if (value >= mDiscr.mMaxArray[dim])
            return mDiscr.mSampleSizeArray[dim] - 1;
        // Adding 0.49999 before truncation rounds to the nearest index, e.g. with min 0 and step 1
        // the value 2.6 gives 3 and 2.4 gives 2.
        return (int)((value - mDiscr.mMinArray[dim])/mDiscr.mStepArray[dim] + 0.49999);
	}

    /**
	 * @param dim dimension number
     * @return minimum value **/
	public float min(int dim)
    {
        return mDiscr.mMinArray[dim];
    }

    /**
     * @return minArray since this is array=one field in DiscretizationProps
     * we return reference instead of clone for best memory-CPU performance
     * For safe programming, get a clone
     *
     */
    public float[] minArray()
    {
        return mDiscr.mMinArray;
    }

    /**
	 * @param dim dimension number
     * @return maximum value **/
	public float max(int dim)
    {
        return mDiscr.mMaxArray[dim];
    }

    /**
     * @return <code>maxArray</code> since this is array=one field in
     * DiscretizationProps we return reference instead of clone for best
     * memory-CPU performance
     *
     */
    public float[] maxArray()
    {
        return mDiscr.mMaxArray;
    }


	/** @return entropy value of distribution */
	public float entropy()
	{
		return discreteEntropy;
	}

	/**
	 * @return Shannon's differential entropy of a continuous distributions in bits.
	 */
	public float differentialEntropy()
	{
		// A density entropy gets log2 of the cell area added, e.g. a norm of 0.5 lowers the result
		// by one bit.
		return differentialEntropy + (float)(Math.log(mDiscr.mNorm) / Math.log(2.0));
	}

	/**
	 * Calculates entropies and sum of distribution and stores them in
	 * fields <code>discreteEntropy</code>, <code>differentialEntropy</code> and <code>mSum</code>
	 */
	protected void calculateEntropies()
	{
		discreteEntropy = 0;
		differentialEntropy = 0;
        mSum = 0;
		for (int i=0; i<mNbrProbabilities; i++)
		{
			// Both sums use the same masses, so the two fields start equal; only
			// differentialEntropy() adds the area term.
			discreteEntropy += StatUtils.pLogp(mProbabilityArray[i] * mDiscr.mNorm);
			differentialEntropy += StatUtils.pLogp(mProbabilityArray[i] * mDiscr.mNorm);
			mSum += mProbabilityArray[i] * mDiscr.mNorm;
		}
	}

	/** Calculates maximum, discrete entropy of a distribution. In other words this
	 * is the possible entropy of the distribution if all cells in the distribution array
	 * have equal probability p = 1/(number of cells) and returns it
	 *
	 * @return entropy in bits
	 */
	public float maxEntropy()
	{
		float f = (float)(Math.log( mNbrProbabilities ) / Math.log(2.0));
		return f;
	}

	/** Returns maximum differential entropy of a distribution, calculated as
	 * log2(number of cells) multiplied by the discretization norm.
	 *
	 * @return entropy in bits
	 */
	public float maxDifferentialEntropy()
	{
		// Unlike maxEntropy, this multiplies log2(cells) by the norm.
		float f = (float)(Math.log( mNbrProbabilities ) / Math.log(2.0) * mDiscr.mNorm);



		return f;
	}

	/**
	 * Calculates mutual information I(X;Y) = H(X) + H(Y) - H(X,Y) from the
	 * marginal distributions and the entropy of this distribution.
	 * <p>Note that the result is based on the discretized distribution, so it
	 * is not exactly the same as calculated over the raw data.
	 *
	 * @return Mutual information based on distribution (not actual rawData) in bits
	 * @throws UnsupportedOperationException if dimension is not 2
	 */
	public float mutualInformation()
	{
		if (mNbrDimensions != 2)
			throw new UnsupportedOperationException("mutualInformation() calculation from distribution is only available for 2-dimensional distributions (here " + mNbrDimensions +"D)");

		// Valid only for 2D; marginals are rebuilt on each call and marginalDistribution throws if
		// their mass is under 0.95.
		return (marginalDistribution(0).entropy() +
				marginalDistribution(1).entropy() -
				entropy()
				);
	}


  /**
	 * Returns the entropy of a probability distribution with
	 * a fixed dimension (e.g. Y=5.6 where Y is the second dimension {X,Y,Z,...}
	 * in order to calculate H(X|Y=5.6) of a 2D distribution, do:
	 * <pre>
	 *   h = this.entropy(1, 5.6f);
	 * </pre>
	 *
	 * @see DiscretizedDistribution#entropy
	 */
	public float entropy(int dimension, float value)
	{
		float sum = 0;
		FloatIterator it = iteratorFixedValue(dimension, value);
		while(it.hasNext())
			sum += it.next();
		// The iterator cannot be reset, so a fresh one is needed for the second pass over the same
		// cells.
		it = iteratorFixedValue(dimension, value);
		float e = 0;
		// A slice with zero total gives an infinite factor and a NaN or infinite entropy.
		float norm = 1/sum;
		while(it.hasNext())
			e += StatUtils.pLogp(it.next()*norm);

		return e;
	}


  /**
	 * Returns the entropy function of a probability distribution as a function
	 * of one variable (e.g. H(Y|X)).
	 * <pre>
	 *   XYData h = this.entropyFunction(dim);
	 * </pre>
	 *
	 * @see DiscretizedDistribution#entropy
	 */
	public XYData entropyFunction(int dim)
	{
    if (dim >= mNbrDimensions)
        throw new IllegalArgumentException("Invalid dimension");

    float values[] = new float[mDiscr.mSampleSizeArray[dim]];
    float entropies[] = new float[mDiscr.mSampleSizeArray[dim]];
    for (int i=0; i<mDiscr.mSampleSizeArray[dim]; i++)
    {
        values[i] = coordinatesToValue(dim, i);
        entropies[i] = entropy(dim, values[i]);
    }
    return new XYRawData("X" + dim, "", values,
                         "H(X" + dim + ")", "", entropies);
	}


	/**
	 * @return stepArray since this is array=one field in
	 * DiscretizationProps we return reference instead of clone for best
	 * memory-CPU performance
	 *
	 * @see DiscretizationProps
	 */
	public float[] stepArray()
	{
            return mDiscr.mStepArray;
	}

	/**
	 * @return one of the stepArray
	 * @param dim dimension number (counter 0)
	 *
	 * @see DiscretizationProps
	 */
	public float step(int dim)
	{
            return mDiscr.mStepArray[dim];
	}


	/**
	 * @return sampleSize of distribution
	 */
	public int[] sampleSizeArray()
	{
		return mDiscr.mSampleSizeArray;
	}

	/**
	 * @return sampleSize(1 coordinate value) of distribution for 1 dimension
	 */
	public int sampleSize(int dim)
	{
		return mDiscr.mSampleSizeArray[dim];
	}

    /**
	 * Returns the dimensionality of distribution (eg 2 = 2D)
	 */
	public int dimCount()
	{
		return mNbrDimensions;
	}


    public FloatIterator iteratorFixedValue(
        int dimension, float value)
    {
        return new IteratorFixedValue(dimension, value);
    }

    /**
     * Walks every cell whose coordinate in mDimension is fixed, stepping the other coordinates
     * like an odometer with dimension 0 fastest.
     */
    class IteratorFixedValue implements FloatIterator
    {
        final int mDimension;
        int mCurrentIndex;
        int[] mCurrentCoordinates;
        float mLastValue;
    /**
     *
     * iterates over the distribution(=private class values), given a fixed value in one dimension
     * @param dimension the dimension for which you calculate
     * @param value of the dimension (which is expanded to nearest fitting coordinate value
     */
    IteratorFixedValue(int dimension, float value)
        {
            mDimension = dimension;
            mCurrentCoordinates = new int[mNbrDimensions];
            for(int i=0; i<mNbrDimensions; i++)
            {
                if (i == dimension)
                    mCurrentCoordinates[i] = valueToCoordinates(dimension, value);
                else
                    mCurrentCoordinates[i] = 0;
            }
            mCurrentIndex = convertToIndex(mCurrentCoordinates);
            mLastValue = mProbabilityArray[mCurrentIndex];
        }


    public boolean hasNext()
    {
        // NaN marks the end, so a NaN stored in the array also stops iteration early.
        return ! Float.isNaN(mLastValue);
    }


    public float next()
    {
        float f = mLastValue;
        gotoNext();
        return f;
    }


    void gotoNext()
    {
        int dim;
        for(dim=0; dim<mNbrDimensions; dim++)
        {
            if (dim==mDimension)
                continue;
            // Carry: when a coordinate wraps to its sample size it resets to 0 and the next
            // dimension advances.
            mCurrentCoordinates[dim]++;
            if (mCurrentCoordinates[dim] != mDiscr.mSampleSizeArray[dim])
                break;
                mCurrentCoordinates[dim] = 0;
        }
        // Finishing the loop means every free coordinate wrapped, so all cells have been visited.
        if (dim < mNbrDimensions)
        {
            mCurrentIndex = convertToIndex(mCurrentCoordinates);
            mLastValue = mProbabilityArray[mCurrentIndex];
        }
        else {
            mLastValue = Float.NaN;
        }
    }




    public void remove()
    {
        throw new UnsupportedOperationException("IteratorFixedValue.remove()");
    }
    }	//class IteratorFixedValue

	/**
	 * Calculate probability distribution developed from a slice trough a
	 * ND distribution (useful for joint entropy calculation of 1 distribution)
	 *
	 * @param dim dimension of cut(0==x, 1==y, 2==z, etc)
	 * @param x index in discretized dimension <code>dim</code> (NOT a float value between min and max of dimension given by <code>dim<code>!!)
	 * @return slice distribution with one dimension less
	 */
	public DiscretizedDistribution slice(int dim, int x)
	{
		return calculateSlice(dim, x);
	}

	/**
	 * Calculate probability distribution developed from a slice trough a
	 * ND distribution (useful for joint entropy calculation of 1 distribution)
	 *
	 * @param dim dimension of cut(0==x, 1==y, 2==z, etc)
	 * @param f a float value between min and max of dimension given by <code>dim<code>
	 * @return slice distribution with one dimension less
	 */
	public DiscretizedDistribution slice(int dim, float f)
	{
        int i = valueToCoordinates(dim, f);
        return calculateSlice(dim, i);
	}

    protected DiscretizedDistribution calculateSlice(int dim, int slicePosition)
    {
			if (dim > mNbrDimensions)
                throw new IllegalArgumentException("Dimension " + dim + " is higher than dimension of distribution");
			if (mNbrDimensions < 2)
                throw new IllegalArgumentException("Dimension " + dim + " of distribution is too small, must at least be a 2-dimensionale distribution");

			// The slice keeps the props built from min, step and sample size of the remaining
			// dimensions.
			DiscretizationProps discrProps = new DiscretizationProps(
				Fmath.removeElement(mDiscr.mMinArray, dim),
				Fmath.removeElement(mDiscr.mStepArray, dim),
                Fmath.removeElement(mDiscr.mSampleSizeArray, dim)
			);

			DiscretizedDistribution slice = new DiscretizedDistribution(discrProps);
			int t=0;



            int[] index= new int[mNbrDimensions];
			// Cells are visited in flat order, so matching cells fill the slice in its own
			// row-major order.
			for (int i=0; i<mNbrProbabilities; i++)
			{
                convertToCoordinates(i, index);
                if (index[dim] == slicePosition)
                {
                    slice.mProbabilityArray[t] = mProbabilityArray[i];
                    t++;
                }
			}
			// Normalizing rescales the slice to unit mass before its entropies and accumulated
			// array are recomputed.
			slice.normalize();
			slice.calculateEntropies();
			slice.calculateAccumulatedProb();
			return slice;
    }



	/**
	 * Calculate probability distribution developed by collapsing
     * a dimension of a ND distribution (summing the probabilities along
     * that dimension). If distribution is 2D, a
     * UniVariateDiscreteDistribution object is returned.
	 *
	 * @param dim dimension to collapse
	 * @return collapsed distribution with one dimension less
	 */
	public DiscretizedDistribution collapsedDistribution(int dim)
	{
	    if (dim > mNbrDimensions)
                throw new IllegalArgumentException("Dimension " + dim + " is higher than dimension of distribution");
	    if (mNbrDimensions < 2)
              throw new IllegalArgumentException("Dimension " + dim + " of distribution is too small, must at least be a 2-dimensionale distribution");


		DiscretizationProps discrProps = new DiscretizationProps(
            Fmath.removeElement(mDiscr.mMinArray, dim),
            Fmath.removeElement(mDiscr.mStepArray, dim),
            Fmath.removeElement(mDiscr.mSampleSizeArray, dim)
        );

		DiscretizedDistribution newDist = new DiscretizedDistribution(discrProps);
        int [] idx = new int[mNbrDimensions];
        int dimSampleSize = mDiscr.mSampleSizeArray[dim];

        for(int i=0; i<newDist.nbrProbabilities(); i++)
        {
            newDist.convertToCoordinates(i, idx);
            // Shift the higher coordinates up by one to leave room for the collapsed dimension at
            // position dim.
            for (int k=mNbrDimensions-1; k>dim; k--)
                idx[k] = idx[k-1];

            float p=0;
            for (int j=0; j<dimSampleSize; j++)
            {
                idx[dim]=j;
                p += this.probability(this.convertToIndex(idx));
            }
            // The summed densities times the collapsed step give the density of newDist.
            newDist.mProbabilityArray[i] = p * mDiscr.mStepArray[dim];
        }

        //if more than one dimensions left, we return a DiscretizedDistribution object
        if (mNbrDimensions == 2) {
	        return new UniVariateDiscreteDistribution(newDist);
        }
        else {
            newDist.calculateEntropies();
            newDist.calculateAccumulatedProb();
					return newDist;
        }
	}



	/**
	 * returns the point where the accumulated probability reaches pAcc.
	 *
	 * @param pAcc accumulated probability value
	 * @return point (float coordinates) for this probability
	 */
	public float[] accProbabilityPoint( float pAcc )
	{
		// Looks up the cell where the cumulative mass reaches pAcc and returns its grid point, not
		// an interpolated one.
		int idx = InterpolationUtil.accProbabilityIndex(pAcc, mAccProbabilityArray);
        return indexToPoint(convertToCoordinates(idx));
	}


	/**
	 * A marginal distribution is the translation from a N-dimensional distribution towards
	 * a 1-dim distribution of dimension dim by summing up all probabilities for each value of dim
	 * It is used often to calculate e.g. entropy of sampling distribution (calculate H(X))
	 *
	 * @param dim dimension of the marginal distribution
	 * @throws IllegalDistributionException if the marginal probabilities sum to less than 0.95
	 */
	public UniVariateDiscreteDistribution marginalDistribution(int dim)
	{
		if (dim > mNbrDimensions)
			throw new IllegalArgumentException("Dimension " + dim + " is higher than dimension of distribution");

	    float min = min(dim);
		float step = step(dim);
        // The marginal cell width is the step of this dimension alone.
        float norm = step;
        int sampleSize = sampleSize(dim);
        float[] probabilityArray = new float[sampleSize];

        //enumerate the possible fixed values for this dimension
        float sum = 0;
        for(int i=0; i<sampleSize; i++)
        {
            float value = min + i * step;
            FloatIterator it = iteratorFixedValue(dim, value);
            float p = 0;
            while (it.hasNext())
                p += it.next();

            // Mass p times the full cell area, then divided by the marginal width to give a 1D
            // density.
            probabilityArray[i] = p * mDiscr.mNorm / norm;
            sum += p * mDiscr.mNorm;
        }

		// Only too little mass is rejected; a sum above 1 passes.
		if (sum < .95)
                throw new IllegalDistributionException("Sum marginal distribution = " + sum + "; norm original: " + mDiscr.mNorm + ", norm marginal " + step);

		return new UniVariateDiscreteDistribution(min, step, probabilityArray, sampleSize);
	}

	/**
	 * @return product of all sample sizes
	 */
	public static int calculateNbrProbabilities(int[] sampleSizeArray)
	{
		int nbrProbabilities = 1;
		for (int m=0; m<sampleSizeArray.length; m++)
			nbrProbabilities *= sampleSizeArray[m];
		return nbrProbabilities;
	}

	public static void main(String[] s)
	{
		int TEST = 2;
		DiscretizationProps discr = new DiscretizationProps(2, 0f, 1f, 5);
		float[] probabilityarray = {.04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f,
									.04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f, .04f};
		DiscretizedDistribution dist = new DiscretizedDistribution(probabilityarray, discr);
		float p = .75f;
		float[] point = dist.accProbabilityPoint(p);
		System.out.println("Point where Pacc = " + p + ": (" + point[0] + ", " + point[1] + ")");
	}

}
