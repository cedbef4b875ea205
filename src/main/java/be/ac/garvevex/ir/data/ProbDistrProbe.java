/*
 * Wraps a FrequencyTable and reports its counts divided by the number of added points, so y data
 * reads as a probability per range. Names, units, x data, x bounds and listener registration are
 * passed straight to the table. Adding a point marks the cached column stale, and the y accessors
 * rebuild it only then.
 */
package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;

import java.util.Iterator;

public class ProbDistrProbe implements Probe
	{

	protected FrequencyTable mFreqTable;
	protected boolean mChanged;
	protected ColumnExt mProbDistr;

	public ProbDistrProbe( FrequencyTable freqTable )
		{
		mFreqTable = freqTable;
		mChanged = true;
		mProbDistr = new FloatColumn("P", "");
		}

	public ProbDistrProbe( String name, float min, float max, int nbrRanges )
		{
		this( new FrequencyTable( name, min, max, nbrRanges ) );
		}

	protected void recalculateP()
		{
		// Each count is divided by the total added; with no points added, the float division gives
		// NaN rather than throwing.
		for( int i=0; i<mFreqTable.GetNbrData(); i++)
			mProbDistr.setData(i, mFreqTable.yData().at(i) / ((float)mFreqTable.nbrPointsAdded() ));

		mChanged = false;
		}

	public void PointAdded(double xValue, double yValue)
		{
		// The table drops values outside its range, yet the cache is still marked stale here.
		mFreqTable.PointAdded(xValue, yValue);
		mChanged=true;
		}

	public void Reset()
		{
		}

	public String GetName()
		{
		return mFreqTable.GetName();
		}

	public Iterator DataXIterator()
		{
		return mFreqTable.DataXIterator();
		}

	public Iterator DataYIterator()
		{
		if(mChanged) recalculateP();
		return mProbDistr.iterator();
		}

	public int GetNbrData()
		{
		return mFreqTable.GetNbrData();
		}

	public String GetXName()
		{
		return mFreqTable.GetXName();
		}

	public String GetYName()
		{
		return mFreqTable.GetYName();
		}

	public String GetXUnit()
		{
		return mFreqTable.GetXUnit();
		}

	public String GetYUnit()
		{
		return mFreqTable.GetYUnit();
		}

	public double GetXMax()
		{
		return mFreqTable.GetXMax();
		}

	public double GetXMin()
		{
		return mFreqTable.GetXMin();
		}

	public double GetYMax()
		{
		// Probabilities lie in 0..1, so fixed bounds replace the column's actual extremes.
		return 1;
		}

	public double GetYMin()
		{
		return 0;
		}

	public void AddXYDataListener(XYDataListener xyDataListener)
		{
		mFreqTable.AddXYDataListener(xyDataListener);
		}

	public ColumnExt xData()
		{
		return mFreqTable.xData();
		}

	public ColumnExt yData()
		{
		if(mChanged) recalculateP();
		return mProbDistr;
		}

	public void add(double x, double y) {
	    PointAdded(x,y);
	}

}
