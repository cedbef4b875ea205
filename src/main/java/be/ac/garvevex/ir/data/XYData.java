package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.ColumnExt;

import java.util.Iterator;

/**
 * Interface to data taken from an underlying model. Model's are encapsulated,
 * applying data filters, calls model, returns model result, which can then be
 * processed again by filters, etc...
 * For that reason, all XYData classes should know their X/Y-column names and
 * units!
 */
public interface XYData {

        /** Return any user-defined name, may be used for identifying the data
         */
	public String GetName();

	/**
	 * Iterators are raw; the element type is not fixed by this interface.
	 */
	public Iterator DataXIterator();

	/**
	 * Expected to yield y values in the same order as DataXIterator so that points stay paired.
	 */
	public Iterator DataYIterator();

	/** Return the number of valid data points */
	public int GetNbrData();

	/** Return the name of the x data points' column. */
	public String GetXName();
	/** Return the name of the y data points' column. */
	public String GetYName();
	/** Return the x unit */
	public String GetXUnit();
	/** Return the y unit */
	public String GetYUnit();

	/** Get maximal x-value. */
	public double GetXMax();

	/** Get minimal x-value. */
	public double GetXMin();

	/** Get maximal y-value. */
	public double GetYMax();
	/** Get minimal y-value. */
	public double GetYMin();

	/** Add a concrete data point (x,y) to the list. */
	public void add(double x, double y);
	/** Add a XYDataListener, that is expecting to be notified
	 * when a point is inserted into the series. */
	public void AddXYDataListener(XYDataListener listen);

	/** Column containing all the x values. */
	public ColumnExt xData();
	/** Column containing all the y values. */
	public ColumnExt yData();
}
