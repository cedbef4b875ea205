package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.data.distribution.DiscretizedDistribution;
import be.ac.garvevex.ir.data.distribution.UniVariateDistribution;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DoubleColumn;
import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.IntColumn;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * XYData wraps an x, and a y-array 1D array into a data structure with an
 * x,y-dimension.
 * 
 */
public class XYRawData implements XYData, Serializable {
	
	private static final long serialVersionUID = 1L;
	
    // FIELDS
    ColumnExt mXData;
    ColumnExt mYData;
    String mName; // internal name of this data

    public ColumnExt mStddevs;
    
    protected Vector<XYDataListener> mListeners = new Vector<>();
    
    /**
     * Create basic XYData with X as independent and Y as dependent variable.
     * 
     * EXAMPLE USAGE: 
     * double[] x_data = { 0, 100, 200, 300, 400, 500 }; 
     * double[] y_data = { 12.959, -6.25, 0.017, 0.136, 0.263, -0.124 }; 
     * String x_name = "time"; 
     * String y_name = "EMG";
     * String x_unit = "msec"; 
     * String y_unit = "uV";
     * DoubleColumn x_col = new DoubleColumn(x_name, x_unit, x_data);
     * DoubleColumn y_col = new DoubleColumn(y_name, y_unit, y_data); 
     * new XYRawData(x_col, y_col);
     * 
     * @param xData ColumnExt with x-values
     * @param yData ColumnExt with y-values
     */
    public XYRawData(ColumnExt xData, ColumnExt yData)
    {
        // The name reads "y versus x", e.g. "EMG versus time"; when the x column has an empty name
        // it is just the y name, e.g. "EMG".
        this(yData.name() + (xData.name().length() == 0 ? "" : (" versus " +xData.name())), xData, yData);
    }

    /**
     * @param xData ColumnExt that represents the X data
     * @param yData ColumnExt that represents the Y data
     * @param name "internal" name for this data ~unique ID.
     */
    public XYRawData(String name, ColumnExt xData, ColumnExt yData)
    {
        mXData = xData;
        mYData = yData;
        mName = name;
        
        // A length mismatch is only reported on standard error and the object is still built;
        // GetNbrData counts x values, and to1DdoubleArray and dataToString read both columns up to
        // that count.
        if ( mXData.size() != mYData.size() )
        {
            System.err.println("Big Error in XYRawData: x & y data are not of equal size!!!! " +
                    mXData.name() + "=" + mXData.size() +  ", " +
                    mYData.name() + "=" + mYData.size());
        }
    }

    /**
     * @param xName name of the X dimension
     * @param xData array of X-values
     * @param yName name of the Y dimension
     * @param yData array of Y-values
     */

    public XYRawData(String xName, double[] xData, String yName, double[] yData) {

        this(new DoubleColumn(xName, "", xData), new DoubleColumn(yName, "", yData));
    }

    /**
     * @param xName name of the X dimension
     * @param xUnit unit of the X-values
     * @param xData array of X-values
     * @param yName name of the Y dimension
     * @param yUnit unit of the Y-values
     * @param yData array of Y-values
     */

    public XYRawData(String xName, String xUnit, double[] xData, String yName, String yUnit, double[] yData) {

        this(new DoubleColumn(xName, xUnit, xData), new DoubleColumn(yName, yUnit, yData));
    }

    /**
     * @param xName name of the X dimension
     * @param xData array of X-values
     * @param yName name of the Y dimension
     * @param yData array of Y-values
     */

    public XYRawData(String xName, float[] xData, String yName, float[] yData) {

        this(new FloatColumn(xName, "", xData), new FloatColumn(yName, "", yData));
    }

    /**
     * @param xName name of the X dimension
     * @param xUnit unit of the X-values
     * @param xData array of X-values
     * @param yName name of the Y dimension
     * @param yUnit unit of the Y-values
     * @param yData array of Y-values
     */

    public XYRawData(String xName, String xUnit, float[] xData, String yName, String yUnit, float[] yData) {

        this(new FloatColumn(xName, xUnit, xData), new FloatColumn(yName, yUnit, yData));
    }

    /**
     * @param xName name of the X dimension
     * @param xUnit unit of the X-values
     * @param xData array of X-values
     * @param yName name of the Y dimension
     * @param yUnit unit of the Y-values
     * @param yData array of Y-values
     */

    public XYRawData(String xName, String xUnit, int[] xData, String yName, String yUnit, int[] yData) {

        this(new IntColumn(xName, xUnit, xData), new IntColumn(yName, yUnit, yData));
    }

    /*
     * Constructor for creating an empty data set; add values later.
     * 
     * @param xName Name of the variable for x
     * @param yName Name of the variable for y
     */
    public XYRawData(String xName, String yName) {
        this(xName, "", yName, "");
    }

    /*
     * Constructor for creating an empty data set; add values later.
     * 
     * @param xName Name of the variable for x
     * @param xUnit Unit of the variable for x
     * @param yName Name of the variable for y
     * @param yUnit Unit of the variable for y
     */
    public XYRawData(String xName, String xUnit, String yName, String yUnit) {
        // Both columns start empty; points are appended later through add(x, y), which also
        // notifies listeners.
        this(new DoubleColumn(xName, xUnit), new DoubleColumn(yName, yUnit));
    }

    /** 
     * Create a XYData version for a 1D distribution.
     */
    public XYRawData(String name, DiscretizedDistribution distr) {
 
        // x comes from the first coordinate array and y is named "P(name)". The dimension check
        // can only follow this call, because Java requires the delegating this(...) to come first.
        this(name,"", distr.coordinates()[0], "P("+name+")","", distr.probabilityArray());
        
        if (distr.dimCount() != 1) {
            throw new IllegalArgumentException("Only use for 1D distributions");
        }
    }

    /** 
     * Create a XYData version for a 1D distribution.
     */
    public XYRawData(String name, UniVariateDistribution distr) {
 
        this(distr.coordinates1D(), distr.probability1D());
        
        // These overwrite the column names taken from the distribution. mName is set again because
        // the two-column constructor derived "y versus x" from the old names.
        mXData.setName(name);
        mYData.setName("P("+name+")");
        mName = name;
    }
    
    /**
     * Create new xy data from a uni-variate function.
     * 
     * @param name The name of the x-variable
     * @param f The uni-variate function to plot
     * @param xMin The minimum x-value to plot
     * @param xMax The maximum x-value to plot
     * @param nbr The number of points to plot for the function
     */
    public XYRawData(String name, UniVarFunction f, double xMin, double xMax, int nbr)
    {
        double[] x = new double[nbr];
        double[] y = new double[nbr];

        // Samples start at xMin and advance by (xMax - xMin) / nbr, so xMax itself is not sampled,
        // e.g. xMin 0, xMax 10, nbr 5 gives x = 0, 2, 4, 6, 8. nbr 0 gives empty columns.
        double step = (xMax - xMin) / nbr;
        double value = xMin;
        for (int i = 0; i < nbr; i++) {
            x[i] = value;
            y[i] = f.f(value);
            value += step;
        }
        // Both arrays have length nbr, so the size check of the other constructors is not needed
        // here.
        mXData = new DoubleColumn(name, "", x);
        mYData = new DoubleColumn(f.toString(), "", y);
        // The internal name comes from the function, not from the x-variable name.
        mName = f.toString();
    }

    /**
     * Perform a deep copy of the data and return the copy.
     *
     * @return a real copy of the content of the this dataset.
     */
    public XYRawData deepCopy()
    {
        // The columns and mStddevs are copied, but listeners are not: the copy starts with an
        // empty listener list.
        XYRawData xy = new XYRawData(mName, mXData.deepCopy(), mYData.deepCopy());
        if (mStddevs != null)
            xy.mStddevs = mStddevs.deepCopy();
        return xy;
    }

    // GETTERS
    public String GetName() {
        return mName;
    }
    
    /**
     * Only the internal name changes; the x and y column names stay as they were.
     */
    public void SetName(String name) {
        mName = name;
    }

    public Iterator DataXIterator() {
        return mXData.iterator();
    }
    public Iterator DataYIterator() {
        return mYData.iterator();
    }
    
    public int GetNbrData() {
        return mXData.size();
    }

    public String GetXName() {
        return mXData.name();
    }

    public String GetYName() {
        return mYData.name();
    }

	public String GetXUnit() {
		return mXData.units();
	}

	public String GetYUnit() {
		return mYData.units();
	}

	public double GetXMax() {
		return mXData.max();
	}

	public double GetXMin() {
		return mXData.min();
	}

	public double GetYMax() {
		return mYData.max();
	}

	public double GetYMin() {
		return mYData.min();
	}
    
    public void AddXYDataListener(XYDataListener xyDataListener) {
        mListeners.add(xyDataListener);
    }
    
    /**
     * Returns the column holding the x-values.
     * 
     * @return the column, not a copy.
     */
    public ColumnExt xData() {
        // Changes made directly on this column bypass add(), so listeners are not notified.
        return mXData;
    }
    
    public void setXData(ColumnExt xColumn) {
    	mXData = xColumn;
    }
    
    /**
     * Returns the column holding the y-values.
     * 
     * @return the column, not a copy.
     */
    public ColumnExt yData() {
        return mYData;
    }
    
    public void setYData(ColumnExt yColumn) {
    	mYData = yColumn;
    }
    
    /**
     * Add one data point and notify the listeners.
     * 
     * @param x the x-value.
     * @param y the y-value.
     */
    public void add(double x, double y) {
        // x is appended before y. Listeners are called only after both columns have grown, in the
        // order they were registered.
        mXData.add(x);
        mYData.add(y);
        
        // This is a fail-fast Vector iterator, so a listener that registers another listener from
        // PointAdded causes a ConcurrentModificationException.
        for (Iterator it = mListeners.iterator(); it.hasNext();) {
			XYDataListener listener = (XYDataListener) it.next();
			listener.PointAdded(x, y);
		}
    }
    
	/**
	 * Values are interleaved as x0, y0, x1, y1, and so on, e.g. 3 points give an array of length
	 * 6.
	 */
	public double[] to1DdoubleArray() {
		
		// convert set to 1d
		double[] arr = new double[GetNbrData()*2];
		for (int i = 0; i < GetNbrData(); i++) {
			arr[i*2] = mXData.at(i);
			arr[i*2+1] = mYData.at(i);
		}

		return arr;
	}

    public String dataToString() {
    	StringBuffer buffer = new StringBuffer();
    	
    	for (int i = 0; i < GetNbrData(); i++) {
    		// Points are separated by ", " and a newline; an empty data set gives "".
    		if (i > 0) buffer.append(", \n");
			buffer.append(mXData.get(i));
	        buffer.append(", ");
			buffer.append(mYData.get(i));
		}
    	
    	return buffer.toString();
    }
}
