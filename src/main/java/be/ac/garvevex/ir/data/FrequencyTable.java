package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.IntColumn;
import edu.cmu.tetrad.data.LongColumn;

import flanagan.math.Fmath;

import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JFrame;

/*
 * An instance of FrequencyTable allows one to keep track of the number
 * of times a values appears among the number of values added.
 * Each value still gets added, but the moment it is added it is classified.
 * This has consequence for the Avg() and StdDev() methods, those values
 * are calculated according to the frequencies and are an estimation of the
 * real value. Images of the FrequencyTable can provide insight in the
 * function that was tried to be emulated.
 * Data is added with the PointAdded or PointsAdded methods.
 * Therefore, there is a XYDataListener interface:
 * if the Probe(Frequency)Table passes the signal PointAdded,
 * the Probe(Frequency)Table adds that point.
 *
 * @see		Probe
 */

public class FrequencyTable extends XYRawData  implements Probe
	{
	/**
	 * Serialized form of XYRawData; bump it if the stored fields change.
	 */
	private static final long serialVersionUID = 1L;



	// maximum value of the range
	protected float mMaxValueRange;
	// minimum value of the range
	protected float mMinValueRange;
	// range width
	protected float mRangeWidth;

	// maximum added value
	protected float mMaxValue;
	// minimum added value
	protected float mMinValue;

	protected float mAvg;
	protected float mStdDev;
	/**
	 * Fixed for the table's lifetime: resize() widens the bins but never changes their count.
	 */
	protected final int mNbrRanges;    // number of ranges

	protected int mNbrPointsAdded;

	/**
	 * Running sum of the exact values added, used only by avg2method(), not by the binned estimate
	 * in avg().
	 */
	protected float mSum = 0;
	/**
	 * Per bin, the sum of how far each added value lies above that bin's lower edge. It lets avg()
	 * and stdDev() correct for binning.
	 */
	protected float[] roundErrors;
	/**
	 * Set on every accepted point so avg() and stdDev() recompute lazily.
	 */
	protected boolean recalcStats = false;

	/**
	 * When true, a value outside the range triggers resize() instead of being dropped.
	 */
	public boolean resize = true; //resize dynamically or not?

	/*
	 * Constructor
	 */
	public FrequencyTable( String name, float min, float max, int nbrRanges )
		{
		// initialization of inherited variables
		super( "" , "", "#" , "" );
		SetName(name);
		// initialization of own variables
		mMinValueRange = min;
		mMaxValueRange = max;
		// Max and min start crossed at the opposite range ends, so the first accepted value
		// replaces both.
		mMaxValue = mMinValueRange;
		mMinValue = mMaxValueRange;

		// Example: min 0, max 10 and 10 ranges give width 1. nbrRanges of 0 makes the width
		// infinite.
		mRangeWidth = (max-min)/nbrRanges;
		mNbrRanges = nbrRanges;
		roundErrors = new float[nbrRanges];
		// Must run after mRangeWidth and mNbrRanges are set, because initData reads both.
		initData(nbrRanges);
		}

	/*
	 * Constructor with data registration
	 */
	public FrequencyTable( String name, float min, float max, int nbrRanges,
               float[] values )
		{
		this( name, min, max, nbrRanges ); // call the previous one
		PointsAdded( values );
		}

	/*
	 * Constructor using an IntColumn as (FINITE!!) input
	 */
	public FrequencyTable( IntColumn col )
		{
		// The upper bound is max+1 with one range per integer, so every integer from min to max
		// gets a width-1 bin. The upper bound itself is exclusive.
		this( col.name(), (float)col.min(), (float)col.max()+1, (int)(col.max()
            -col.min()+1));
		for(int i=0; i<col.size(); i++)
			PointAdded(col.at(i));
		}

	/*
     * COnstructor with a LOngColum as (FINITE!) input
     */
    public FrequencyTable(LongColumn col, int nbrRanges) {
        // The +1 keeps col.max() inside the half-open range [min, max+1).
        this(col.name(), (float)col.min(), (float)col.max()+1, nbrRanges);
        for(int i=0; i<col.size(); i++)
            PointAdded(col.at(i));
    }

	/**
	 * Adds mNbrRanges+1 x points, one per bin edge including the top one, each with a count of 0.
	 * The argument n is not read; the count comes from mNbrRanges.
	 */
	protected void initData(int n)
		{
		for(int i=0; i<=mNbrRanges; i++)
			super.add( mMinValueRange+i*mRangeWidth, 0);
		}

	public boolean resizeAutomatically() {
        return resize;
    }

    public void setResizeAutomatically(boolean resize) {
        this.resize = resize;
    }

	/*
	 * Returns the minimum value of the range.
	 */
	public float minValueRange()
		{
		return mMinValueRange;
		}

	/*
	 * Returns the maximum value of the range.
	 */
	public float maxValueRange()
		{
		return mMaxValueRange;
		}

	/*
	 * Returns the number of ranges in this FrequencyTable.
	 */
	public int numberOfRanges()
		{
		return mNbrRanges;
		}

	/*
	 * Returns the x value corresponds with range with index rangeIndex
	 */
	public float xValue(int rangeIndex)
		{
		// Lower edge of the bin. rangeIndex == mNbrRanges gives the upper range limit.
		return mMinValueRange + rangeIndex*mRangeWidth;
		}

	/*
	 * Returns the number of sample values in the range with index rangeIndex
	 */
	public float yValue(int rangeIndex)
		{
		return (float) mYData.atI(rangeIndex);
		}

	/*
	 * Returns the maximum value added to the FrequencyTable.
	 */
	public float maxValue()
		{
		return mMaxValue;
		}

	/*
	 * Returns the minimum value added to the FrequencyTable.
	 */
	public float minValue()
		{
		return mMinValue;
		}

	/*
	 * Returns the average of the added data.
	 */
	public float avg()
		{
    	if(recalcStats) calcStats();
		return mAvg;
		}

	/*
	 * Returns the average of the added data.
	 */
	public float avg2method()
		{
		// Exact mean of the accepted values. It is NaN or infinite while no point has been added.
		return mSum/mNbrPointsAdded;
		}

	/*
	 * Returns the standard deviation of the data.
	 */
	public float stdDev()
		{
		if(recalcStats) calcStats();
		return mStdDev;
		}

	/*
	 * calculates the average and standard deviation --> function stdDev
	 */
	protected void calcStats()
		{
		//AVERAGE
		mAvg = 0;
		for(int i=0; i<mNbrRanges; i++)
			mAvg += xValue(i)*((Number)mYData.atI(i)).floatValue() + roundErrors[i];
		// With no points added, this divides by zero and gives NaN.
		mAvg /= mNbrPointsAdded;
		//STANDARD DEVIATION
		mStdDev = 0;
		for(int i=0; i<mNbrRanges; i++)
		    if(((Number)mYData.atI(i)).floatValue() > 0)
		        mStdDev += Math.pow( xValue(i) + roundErrors[i]
                        /((Number)mYData.atI(i)).floatValue() -mAvg , 2) *
                        ((Number)mYData.atI(i)).floatValue();

		mStdDev = (float)Math.sqrt(mStdDev/mNbrPointsAdded);
		recalcStats = false;
		}

	/*
	 * Returns the FrequencyTable's x value for a certain percentage,
	 * counted from the x values p itself, for instance:
	 * maxXPct( 5% ) gives the value to which 5% more values are above it
	 * (values are counted between minValue() and maxValue()).
	 */
	public float maxXPct( float pct )
		{
		float totalPct = 0;
		for(int i=mNbrRanges-1; i>=0; i--)
			{
			totalPct += (float)((Number)mYData.atI(i)).intValue()/(float)mNbrPointsAdded;
			if( totalPct >= pct )
				return xValue(i);
			}
		return mMinValueRange;
		}

	/*
	 * This method is part of the interface class XYDataListener:
	 * the point is added to this FrequencyTable and passed on to the listeners
	 * as long as value lies within [minValueRange(), maxValueRange()]
	 */
	public void PointAdded(double time, double value)
		{
		if(!(value >= mMinValueRange && value <= mMaxValueRange))
			return;

		PointAdded(value);

		for(Iterator it = mListeners.iterator(); it.hasNext(); )
			{
			XYDataListener index = (XYDataListener)it.next();
			index.PointAdded(time, value);
			}
		}

	int ctr = 0;

	public void PointAdded( double value )
		{
		ctr++;
		//Test werking resize
		if(ctr>20){
			System.err.println("(" + mMinValueRange + ", " + mMaxValueRange + ") value " + value);
			ctr = 0;
			return;
		}
		//Reguliere werking van method.
		if( value >= mMinValueRange && value < mMaxValueRange )
		{
			// Example: min 0, width 1, value 4.3 gives index 4 and a rounding offset of 0.3.
			int index = (int) ( (value-mMinValueRange)/mRangeWidth );
			float roundError = (float) value - ( mMinValueRange+index*mRangeWidth );
			roundErrors[index] += roundError ;

			float newf = ((Number)mYData.at(index)).floatValue()+1;
			mYData.setData(index, newf);
			mNbrPointsAdded++;
			mSum += value;
			recalcStats = true;
			if( value > mMaxValue )
				mMaxValue = (float)value;
			if( value < mMinValue )
				mMinValue = (float)value;
			}
		else if(value >= mMaxValueRange && resize)
		    {
		    resize(false);
		    PointAdded(value);
		    }
		else if(value < mMinValueRange && resize)
		    {
		    // A range starting at 0 is mirrored to the negative side instead of being doubled
		    // upward.
		    if(mMinValueRange == 0)
                resize(true); //add negatives as well
            else
                resize(false);
		    PointAdded(value);
		    }

		ctr = 0;
		}
	/**
	 * Each value goes through the single-value path, so it gets the same range handling and
	 * resizing.
	 */
	public void PointsAdded( float[] values )
		{
		for(float v : values)
			    PointAdded(v);
		}

	/*
	 * Returns the number of points added to this FrequencyTable
	 */
	public int nbrPointsAdded()
		{
		return mNbrPointsAdded;
		}

	public void DataHasChanged()
		{
		}

	public void Reset()
		{
		}

	//for debugging
	public void PrintData()
		{
		System.out.print("Probe " + mName + ":");
		for(int i=0; i<mNbrRanges; i++)
			System.out.print(xValue(i) + " - " + xValue(i+1) + ": " + mYData.atI(i) + "; ");
		System.out.println(".");
		}

	/**
	 * Replaces the counts by fractions of the total, in place. After this, yValue() and avg() no
	 * longer see raw counts.
	 */
	public void makeHistogram()
		{
		for(int i=0; i<mNbrRanges; i++)
			mYData.setData(i, (mYData.atF(i)/mNbrPointsAdded));
		mYData.calculateMinMax();
		mYData.setName("P");
		}

	public void printHistogram()
		{
		System.out.print(GetName() + " [" + minValueRange() + " - "
                + maxValueRange() +"]: ");
		for(int i=0; i<mNbrRanges; i++)
			System.out.print((Fmath.truncate(
                    ((Number)mYData.atI(i)).floatValue() / mNbrPointsAdded, 3)) + ", ");
		System.out.println();
		printStats();
		}
	public void printStats() {
	    System.out.println("#" + nbrPointsAdded() + " avg " +
                Fmath.truncate(avg(),4) + " stddev " +
                Fmath.truncate(stdDev(),5));
	}

	public void add(float x, float y) {
	    PointAdded(x,y);
	}

	/**
     Creates a new frame with a chart of this table
    */
    public JFrame show()
    {
        return show(800);
    }
    /**
     Creates a new frame with a chart of this table
    */
    public JFrame show(int size)
    {
        return new ChartOptions(this).show(size);
    }

    /**
     Creates a new frame with a chart of this table
    */
    public JFrame show(String title, int size)
    {
        return new ChartOptions(this).show(title, new Dimension(size, size));
    }

	/**
	 * Doubles the bin width while keeping the bin count. Each pair of old bins i and i+1 merges
	 * into new bin j = offset + i/2, where offset is the number of new bins placed below the old
	 * minimum. Example with min 12, max 20 and 8 bins: diff = min(4, 6) = 4, offset = 4/1/2 = 2,
	 * width becomes 2, and the range becomes 8..24.
	 */
	protected void resize(boolean addNegatives) {
	    float oldRangeWidth = mRangeWidth;


	    float mDiffMin;
        int nbrNewIntervalsSmallerThanMin = 0;

        if(mMinValueRange==0) //Positieve waarden vermenigvuldigen?
            {
            if(addNegatives)
                {//allow negative min range and a symmetric range
                // Example: a range of 0..10 with addNegatives becomes -10..10. Old bins are
                // shifted up by half the bin count.
                mMinValueRange = -mMaxValueRange;
                nbrNewIntervalsSmallerThanMin = (int)(mNbrRanges/2);
                }
            else
                {//just double regular
                nbrNewIntervalsSmallerThanMin = 0;
                mMaxValueRange = 2*mMaxValueRange;
                }
            }
        else if(mMinValueRange < 0)
            {//neg. min --> symmetrisch vermenigvuldigen
            // Example: a range of -2..6 with width 2 gives an offset of (int)(2/2/2) = 0, raised
            // to 1. The new range is -6..10 with width 4.
            nbrNewIntervalsSmallerThanMin = (int)(
                -mMinValueRange/oldRangeWidth/2 );
            if(nbrNewIntervalsSmallerThanMin==0)
                nbrNewIntervalsSmallerThanMin = 1;
            mMinValueRange -= nbrNewIntervalsSmallerThanMin*2*oldRangeWidth;
            mMaxValueRange = mMinValueRange + 2*oldRangeWidth*mNbrRanges;
            }
        else { //positieve min: Vergroting hangt af van ligging...
            mDiffMin = ((mMaxValueRange-mMinValueRange)/2 < mMinValueRange/2 ?
                    (mMaxValueRange-mMinValueRange)/2 : mMinValueRange/2);
            mDiffMin = ((mMaxValueRange-mMinValueRange)/2/4<mMinValueRange ? mDiffMin : mMinValueRange);
            nbrNewIntervalsSmallerThanMin = (int)(mDiffMin/oldRangeWidth/2);

            // At least one new bin is kept below the old minimum, so a value just under it gains
            // room.
            if(nbrNewIntervalsSmallerThanMin==0)
                nbrNewIntervalsSmallerThanMin = 1;

            mRangeWidth = 2*mRangeWidth;
            mMinValueRange -= nbrNewIntervalsSmallerThanMin*mRangeWidth;
            mMaxValueRange = mMinValueRange + mRangeWidth*mNbrRanges;
            }

        // Recomputed from the final limits, so every branch ends with width = span / bin count.
        mRangeWidth = (mMaxValueRange-mMinValueRange)/mNbrRanges;

        //Data shufflen
        ColumnExt oldYData = mYData;
        float[] oldRoundErrors = roundErrors;

        mXData = new FloatColumn("", "");
        mYData = new FloatColumn("#" , "" );

        initData(mNbrRanges);

        roundErrors = new float[mNbrRanges];
        for(int i=0; i<mNbrRanges; i+=2)
            {
            int j = nbrNewIntervalsSmallerThanMin + (int)(i/2);

            mYData.setData(j,((Number)oldYData.atF(i)).floatValue()
                    + ( (i+1<mNbrRanges) ? ((Number)oldYData.atF(i+1)).floatValue() : 0 ));
            // Values from old bin i+1 sit one old width above the new bin's lower edge. That width
            // times their count is added to the rounding offsets, so the exact mean is preserved.
            roundErrors[j] = oldRoundErrors[i] + ( (i+1<mNbrRanges) ?
                    oldRoundErrors[i+1] + oldRangeWidth*((Number)oldYData.atF(i+1)).floatValue()
                    :0 );
            }
        }

    public static void main(String[] args)    {
		int TEST = 1;
		if(TEST==0)
			{
			FrequencyTable freqT = new FrequencyTable("test", 0, 10, 10);
			freqT.PointsAdded(new float[]
					{4,4,4,4, 6,6,6,6,6,6,6,6, 8,8,8,8});
			freqT.PrintData();
			freqT.printHistogram();

			System.out.println("Standard deviation    " + freqT.stdDev());
			System.out.println("Maximum Value         " + freqT.maxValue());
			System.out.println("Value having 5 % more " + freqT.maxXPct(0.05f));
			System.out.println("Value having 10% more " + freqT.maxXPct(0.1f));
			System.out.println("Value having 20% more " + freqT.maxXPct(0.2f));
			System.out.println("Value having 50% more " + freqT.maxXPct(0.5f));
			new ChartOptions(freqT).show().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}
		else if(TEST==1)
			{
			FrequencyTable freqT = new FrequencyTable("test", 0.5f, 12.5f, 12);
			for(int i=1; i<4; i++)
				for(int j=1; j<7; j++)
					freqT.PointAdded(i+j);
			freqT.PrintData();
			freqT.printHistogram();

			System.out.println("Standard deviation    " + freqT.stdDev());
			System.out.println("Maximum Value         " + freqT.maxValue());
			System.out.println("Value having 5 % more " + freqT.maxXPct(0.05f));
			System.out.println("Value having 10% more " + freqT.maxXPct(0.1f));
			System.out.println("Value having 20% more " + freqT.maxXPct(0.2f));
			System.out.println("Value having 50% more " + freqT.maxXPct(0.5f));

			freqT.makeHistogram();
			ChartOptions opt = new ChartOptions(freqT);
			opt.mName = "P(Sum of two throws | second < 4)";
			opt.mXMin = 0.7f;
			opt.mXMax = 12.3f;
			opt.mYMin = 0f;
			opt.mYMax = 0.175f;
			opt.show().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}
		else if(TEST==2)
			{
			FrequencyTable freqT = new FrequencyTable("test", 12, 20, 8);
			freqT.PointsAdded(new float[]
					{12, 13,
							14,14,14,14,
							15,
							16, 17,
							18,18,18,18,
							19,19,19,19});
			freqT.printHistogram();

			freqT.PointAdded(10);
			freqT.printHistogram();

			freqT.PointAdded(7);
			freqT.printHistogram();
			}
		if(TEST == 3)
			{
			FrequencyTable freqT = new FrequencyTable("test", -2, 6, 4);
			freqT.PointsAdded(new float[]
					{-2, -1, 0, 1, 2, 3, 4, 5});
			freqT.printHistogram();

			freqT.PointAdded(8);
			freqT.printHistogram();

			freqT.PointAdded(-6);
			freqT.printHistogram();
			}
		if(TEST == 4)
			{
			FrequencyTable freqT = new FrequencyTable("test", 12, 16, 4);
			freqT.PointsAdded(new float[] {12, 12, 12, 13, 14, 15});
			freqT.printHistogram();

			freqT.PointAdded(-6);
			freqT.printHistogram();
			}
		if(TEST == 5)
			{
			FrequencyTable freqT = new FrequencyTable("test", -3, 3, 4);
			freqT.PointsAdded(new float[] {
			    -1, 1, 1 });
			freqT.printHistogram();

			freqT.PointAdded(-1);
			freqT.printHistogram();

			freqT.PointAdded(-4);
			freqT.printHistogram();

			freqT.PointAdded(-8);
			freqT.printHistogram();
			}
		if(TEST == 6)
			{
			FrequencyTable freqT = new FrequencyTable("test", 0, 10, 10);
			freqT.PointsAdded(new float[] {
			    0, 1, 1, 2, 3, 4, 4, 4, 4, 5, 6, 7, 8, 8, 8, 8, 9, 9, 9
				});

			System.out.println("Average = " + freqT.avg() + " stddev=" + freqT.stdDev());
			freqT.resize(false);
			freqT.calcStats();
			System.out.println("Average = " + freqT.avg() + " stddev=" + freqT.stdDev());
			freqT.resize(false);
			freqT.calcStats();
			System.out.println("Average = " + freqT.avg() + " stddev=" + freqT.stdDev());
			freqT.resize(false);
			freqT.calcStats();
			System.out.println("Average = " + freqT.avg() + " stddev=" + freqT.stdDev());
			freqT.printHistogram();
			new ChartOptions(freqT).show();
			}
		}

}
