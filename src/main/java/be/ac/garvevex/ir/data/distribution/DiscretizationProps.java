/*
 * Describes the rectangular grid used to discretize a multivariate distribution. Each dimension
 * has a minimum, a maximum, a step and a number of cells, plus a block stride for flattening cell
 * indices and a norm equal to one cell's volume. Constructors derive the box from a data set's
 * columns, take explicit minimums and steps, or take minimums and maximums with 100 cells. Fields
 * are public, and arrays passed in are stored as given.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.IntColumn;

import java.io.Serializable;

public class DiscretizationProps implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Cell count used when only bounds are given.
	 */
	public static final int DEFAULT_SAMPLE_SIZE = 100;

	// General for all constructors
	public int mNbrDimensions;
	public float[] mMinArray;
	public float[] mMaxArray;
	public float[] mStepArray;
	public int[] mSampleSizeArray;
	/**
	 * Product of the sample sizes of all later dimensions, so cell indices flatten with the last
	 * dimension varying fastest; sizes {10, 20, 5} give blocks {100, 5, 1}.
	 */
	public int [] mBlockArray;

	/**
	 * Product of all steps, the volume of one grid cell.
	 */
	public float mNorm;

	public DiscretizationProps(DataSet data, int sampleSize)
	{
		this(data, createSampleSizeArray(data, sampleSize));
	}

	public DiscretizationProps(DataSet data, int[] samplesizearray)
	{
		// Must run first because it allocates every array; its fresh sample-size array is then
		// replaced by the given one.
		initialize(data.size());

		mSampleSizeArray = samplesizearray;

		// Reads mSampleSizeArray for continuous columns, so that array has to be assigned before
		// this call.
		calculateBox(data);
	}
	


	public DiscretizationProps(
			float[] minarray,
			float[] steparray,
			int[] samplesizearray)
	{
		mNbrDimensions = minarray.length;

		mStepArray = steparray;
		mSampleSizeArray = samplesizearray;

		mMinArray = minarray;
		mMaxArray = new float [mNbrDimensions];
		mBlockArray = new int[mNbrDimensions];

		// for each dimension of the distribution to discretize
		mNorm = 1;

		for (int i = 0; i < mNbrDimensions; i++) 
		{
			// Max follows from min, count and step: min 0, step 0.5 and 10 cells give max 5.
			mMaxArray[i] = mMinArray[i] + (float)mSampleSizeArray[i] * mStepArray[i];
			mBlockArray[i] = 1;
			for (int j = i + 1; j < mNbrDimensions; j++) 
			{
				mBlockArray[i] *= mSampleSizeArray[j];
			}
			mNorm *= mStepArray[i];
		}
	}

	public DiscretizationProps(
			int nbrDimensions, 
			float min,
			float step,
			int sampleSize)
	{
		this(
				createConstantArray(nbrDimensions, min), 
				createConstantArray(nbrDimensions, step), 
				createConstantArray(nbrDimensions, sampleSize));
	}

	public DiscretizationProps(float min, float max)
	{
		initialize(1);

		mMinArray[0] = min;
		mMaxArray[0] = max; 
		mSampleSizeArray[0] = DEFAULT_SAMPLE_SIZE;

		// The step divides the range into 100 cells, so [0, 10] gives a step of 0.1.
		mStepArray[0] = (mMaxArray[0] - mMinArray[0]) / (float)mSampleSizeArray[0];
		mBlockArray[0] = 1;
		mNorm = mStepArray[0];
	}

	public DiscretizationProps(float min, float step, int N)
	{
		initialize(1);

		mStepArray[0] = step;
		mSampleSizeArray[0] = N;
		mMinArray[0] = min;
		mMaxArray[0] = mMinArray[0] + (float)mSampleSizeArray[0] * mStepArray[0];
		mBlockArray[0] = 1;
		mNorm = step;
	}

	public DiscretizationProps(
			float[] minarray,
			float[] maxarray)
	{
		mNbrDimensions = minarray.length; // size of input arrays is dimensions of distribution

		mMinArray = minarray;
		mMaxArray = maxarray;
		mSampleSizeArray = new int[mNbrDimensions];
		mStepArray = new float[mNbrDimensions];
		mBlockArray = new int[mNbrDimensions];

		// for each dimension of the distribution to discretize
		mNorm = 1;

		// Sizes and steps are filled in a separate first pass because the block loop for dimension
		// i reads the sizes of all later dimensions.
		for (int i = 0; i < mNbrDimensions; i++) 
		{
			mSampleSizeArray[i] = DEFAULT_SAMPLE_SIZE;
			mStepArray[i] = (mMaxArray[i] - mMinArray[i]) / (float)mSampleSizeArray[i];
		}
		for (int i = 0; i < mNbrDimensions; i++) 
		{
			mBlockArray[i] = 1;

			for (int j = i + 1; j < mNbrDimensions; j++) 
			{
				mBlockArray[i] *= mSampleSizeArray[j];
			}

			mNorm *= mStepArray[i];
		}
	}

	public DiscretizationProps(
			int nbrDimensions, 
			float min,
			float max)
	{
		this(createConstantArray(nbrDimensions, min), 
				createConstantArray(nbrDimensions, max));
	}

	////////////////////////////////////

	public void initialize(int nbrDimensions)
	{
		mNbrDimensions = nbrDimensions;

		mSampleSizeArray = new int[mNbrDimensions];
		mStepArray = new float[mNbrDimensions];
		mMinArray = new float[mNbrDimensions];
		mMaxArray = new float[mNbrDimensions];
		mBlockArray = new int[mNbrDimensions];
	}

	////////////////////////////////////

	public static int[] createSampleSizeArray(DataSet data, int sampleSize)
	{
		// An integer column gets one cell per integer value in its range (min 2, max 7 gives 6
		// cells), and any other column gets sampleSize.
		int nbrDimensions = data.size();
		int[] sampleSizeArray = new int[nbrDimensions];
		for (int m = 0; m < nbrDimensions; m++)
		{
			if (data.get(m) instanceof IntColumn)
			{
				sampleSizeArray[m] =  (int) (((IntColumn)data.get(m)).max() - ((IntColumn)data.get(m)).min()) + 1;
			} 
			else 
			{
				sampleSizeArray[m] = sampleSize;
			}
		}
		return sampleSizeArray;
	}
	////////////////////////////////////

	public void calculateBox(DataSet data) 
	{
		float min, max, sideskirt;

		mNorm = 1;

		for (int k = 0; k < mNbrDimensions; k++) 
		{
			if (data.get(k) instanceof IntColumn)
			{
				// Integer columns keep exact bounds with unit steps and no widening.
				mStepArray[k] = 1;
				mMinArray[k] = (float) ((ColumnExt) data.get(k)).min();
				mMaxArray[k] = (float) ((ColumnExt) data.get(k)).max();
			} 
			else 
			{
				min = (float) ((ColumnExt) data.get(k)).min();
				max = (float) ((ColumnExt) data.get(k)).max();
				// Continuous ranges are widened on each side by 10 times the range divided by the
				// row count: values in 0..4 with 200 rows give [-0.2, 4.2], so with 100 cells the
				// step is 0.044.
				sideskirt = 10 * (max - min) / (float)data.getMaxRowCount();
				mMinArray[k] = min - sideskirt;
				mMaxArray[k] = max + sideskirt;
				mStepArray[k] = (mMaxArray[k] - mMinArray[k]) / mSampleSizeArray[k];
			}
			mBlockArray[k] = 1;

			for (int i = k + 1; i < mNbrDimensions; i++) 
			{
				mBlockArray[k] *= mSampleSizeArray[i];
			}

			mNorm *= mStepArray[k];
		}
	}

	////////////////////////////////////

	private static float[] createConstantArray(int nbrDimensions, float f)
	{
		float[] arr = new float [nbrDimensions];
		for (int i = 0; i < nbrDimensions; i++) 
		{
			arr[i] = f;
		}
		return arr;
	}

	private static int[] createConstantArray(int nbrDimensions, int f)
	{
		int[] arr = new int [nbrDimensions];
		for (int i = 0; i < nbrDimensions; i++) 
		{
			arr[i] = f;
		}
		return arr;
	}

	////////////////////////////////////

	public boolean equals(DiscretizationProps discrProps) 
	{
		if (discrProps == this) 
		{
			return true;
		}

		if (mNbrDimensions != discrProps.mNbrDimensions) 
		{
			return false;
		}

		// Check min, step, and size of each dimension.
		for (int i = 0; i < mNbrDimensions; i++) 
		{
			if (mMinArray[i] != discrProps.mMinArray[i]) 
			{
				return false;
			}
			if (mStepArray[i] != discrProps.mStepArray[i]) 
			{
				return false;
			}
			if (mSampleSizeArray[i] != discrProps.mSampleSizeArray[i]) 
			{
				return false;
			}
		}
		return true;
	}

	////////////////////////////////////

	public String toString()
	{
		// Produces text such as "Dim 0: 100 in [0.0, 1.0] - Dim 1: ...".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mNbrDimensions; i++) 
		{
			if (i > 0)
			{
				buffer.append(" - ");
			}
			buffer.append("Dim " + i + ": " + mSampleSizeArray[i] + " in [" + mMinArray[i] + ", " + mMaxArray[i] + "]");
		}
		return buffer.toString();
	}

	////////////////////////////////////

}
