package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.data.distribution.MultiVariateDistribution;
import be.ac.garvevex.ir.data.functions.UniVarLearnableFunction;
import be.ac.garvevex.ir.util.StandardGraphics;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DiscreteColumn;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.IntColumn;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Chart-options extended with an additional column that can be used for Z-dimension.
 * Z-values map to colors or shapes on the chart.
 */
public class ZChartOptions extends ChartOptions { 

	private static final long serialVersionUID = 4408279920886471484L;
	
	/**
	 * NaN means the bound is taken from the Z column; any other value overrides it (see GetZMax
	 * and GetZMin).
	 */
	public float mZMax = Float.NaN;
	public float mZMin = Float.NaN;
	
	// use log scale for plotting the Z
	public boolean mLogScale = false;
	
	protected ColumnExt mZData;
	protected int mNbrRanges;
	protected boolean[] indexIsUsed;
	
	/**
	 * Create the ZChartOptions for a XYZ dataset. The z-dimension is
	 * displayed using 10 discrete color ranges.
	 */
	public ZChartOptions(String name, XYData data, ColumnExt zData) {

		this(name, data, zData, 10);
	}
	
	/**
	 * Create the ZChartOptions for a XYZ dataset. Specify the number of
	 * discrete color ranges for the z-dimensions. For integer data, the
	 * number of ranges is one more than the difference between the highest
	 * and lowest integer in zData (not equal to the number of
	 * distinct values)
	 */
	public ZChartOptions(String name, XYData data, ColumnExt zData, int nbrRanges) {
		super(name, data);
		
		try {
			IntColumn convertedData = IntColumn.toIntColumn(zData);
			// Integer data spanning less than 33 is switched to an IntColumn, e.g. values 1 to 20
			// (span 19). A wider span keeps the original column. The exception means the values
			// are not integers.
			if (convertedData.max() - convertedData.min() < 33)
				zData = convertedData;
		} catch (IllegalArgumentException e) {
			// The data is not integers, keep it as it is
		}
		
		setZData(zData);
		
		if (zData instanceof IntColumn) {
			// There is one range per integer from min to max, e.g. z in {2, 5, 7} gives 6 ranges,
			// not 3.
			mNbrRanges = (int) GetZMax() - (int) GetZMin() + 1; 
		} else {
			mNbrRanges = nbrRanges;
		}
		// NBR_COLORS must be set before initializeColors builds the palette.
		NBR_COLORS = mNbrRanges;

	 	// Records which ranges were painted; the legend of a DiscreteColumn shows only those
	 	// entries.
	 	indexIsUsed = new boolean[mNbrRanges];
		Arrays.fill(indexIsUsed, false);
		
		initializeColors();
	}
	
	/**
	 * Create the ZChartOptions for a 2D probability distribution. The z-dimension is
	 * displayed using 10 discrete color ranges.
	 */ 
	public ZChartOptions(String name, MultiVariateDistribution distr2D) {
		this(name, distr2D, 10);
	}
	
	/**
	 * Create the ZChartOptions for a 2D probability distribution. The
	 * z-dimensions is displayed using the specified number discrete color ranges.
	 */
	public ZChartOptions(String name, MultiVariateDistribution distr2D, int nbrRanges) {
		
		// coordinates() checks the dimension before the data is built, so a distribution that is
		// not 2D is rejected before super runs.
		this(name, coordinates(distr2D), distr2D.probability(), nbrRanges);
 
        if (distr2D.dimCount() != 2) {
            throw new IllegalArgumentException("Only use for distributions with 2 dimensions");
        }        
        
        // default settings for probability distribution plots
    	mDrawPoint = true;
    	mConnectDataPoints = false;
    	mFillWithNbrPoints = distr2D.discretizationProps().mSampleSizeArray[0];
    	mShowLegend = false;
    	mDrawCircle = false;
    	mShowCorrelation = false;
	}

	private static XYData coordinates(MultiVariateDistribution distr2D) {
        if (distr2D.dimCount() != 2) {
            throw new IllegalArgumentException("Only use for distributions with 2 dimensions");
        }  
        
        List coordinates = distr2D.pointCoordinates();
        return new XYRawData((ColumnExt)coordinates.get(0), (ColumnExt)coordinates.get(1));
	}

	public void setZData(ColumnExt zData) {
		if (zData.size() != xColumn(0).size()) {
			new IllegalArgumentException(
				"ERROR in ZChartOptions: zData doesnot have same length (" +
				zData.size() + ") as XYData (" + xColumn(0).size() + ")");
		}
		this.mZData = zData;
	}
	
	public void setNbrRanges(int nbrRanges) {
		// Calls are ignored when the Z column is a DiscreteColumn, so it keeps one range per
		// value.
		if (!(mZData instanceof DiscreteColumn)) {
			this.mNbrRanges = nbrRanges;
			NBR_COLORS = mNbrRanges;
			indexIsUsed = new boolean[mNbrRanges];
			initializeColors();
		}
	}

	/**
	 * Returns the color for a data point. For the first curve, the color
	 * is determined by the range the Z-value of the data point falls in.
	 */
	public Color GetColor(int curveNbr, int dataIndex, float x, float y) {

		// Curve 0 is the Z-coloured data set; other curves move down by one into the superclass
		// numbering.
		if (curveNbr == 0) {
			int range_index;
			if (mLogScale) {
				range_index = logIndex(GetZMax(), mNbrRanges, mZData.at(dataIndex));
			} else {
				range_index = rangeIndex(GetZMin(), GetZMax(), mNbrRanges, mZData.at(dataIndex));
			}
			
			// Z values outside GetZMin and GetZMax, which is possible when mZMin or mZMax are set,
			// are clamped to the first or last range.
			if (range_index < 0)
				range_index = 0;
			
			if (range_index >= mNbrRanges)
				range_index = mNbrRanges - 1;
					
			// GetLegendName reads this flag.
			indexIsUsed[range_index] = true;
			
			return GetColor(range_index);
		}
		return super.GetColor(curveNbr - 1, dataIndex, x ,y);
	}

	public int getShape(int curveNbr, int dataIndex){
		
		if (curveNbr == 0) {
			int range_index;
			if (mLogScale) {
				range_index = logIndex(GetZMax(), mNbrRanges, mZData.at(dataIndex));
			} else  {
				range_index = rangeIndex(GetZMin(), GetZMax(), mNbrRanges, mZData.at(dataIndex));
			}
			
		    return range_index;	
		}
		return super.getShape(curveNbr - 1, dataIndex);
	}
	
	/**
	 * Overwrite to throw an exception.
	 */
	public void addFunction(UniVarLearnableFunction fun) {
		throw new UnsupportedOperationException("Adding functions to a Z-Chart is not supported.");
	}

    public static final int rangeIndex(double min, double max, int nbrRanges, double value) {
    	// Without this check, max would give index nbrRanges. It also avoids dividing by zero when
    	// max == min and the value equals both. Example: min 0, max 10, 5 ranges gives 4 → 2 and
    	// 10 → 4.
    	if (value == max) 
    		return nbrRanges - 1;
        return (int) ((value - min) * nbrRanges / (max - min));
    }
    
    public static final int logIndex(double max, int nbrRanges, double value) {
    	// Uses the natural log, so each range covers a factor e below max: max → nbrRanges-1,
    	// max/e → nbrRanges-2. Anything lower, including 0 and negative values, is clamped to 0.
    	int idx = (int) (nbrRanges - 1 + Math.log(value) - Math.log(max));
    	
    	return idx < 0 ? 0 : idx;
    }
	
	/**
	 * Returns the number of rectanges that should be drawn in the legend.
	 * Adds one extra entry for the curve, with the Z-string
	 */
	public int GetNbrCurveLegends() {
		// Legend entry 0 is a header, so the range legends start at 1.
		return mNbrRanges + 1;
	}
	
	/**
	 * Returns the color associated with a rectangle in the legend.
	 */
	public Color GetLegendColor(int legend) {
		
		if (legend == 0) {
			return Color.BLACK;
		}

		return GetColor(legend - 1);
	}
	
	/**
	 * Returns the interval name associated with this color rectangle.
	 */
	public String GetLegendName(int legend) {
		
		if (legend == 0) {
			if (mZData instanceof DiscreteColumn) {
				return ""; 
			} else {
				return mZData.name() + " ranges:";
			}
		}
		
		if (mZData instanceof DiscreteColumn) {
			// Find the classification id (and category name if possible)
			DiscreteVariable variable = (DiscreteVariable) mZData.getVariable();
			String category;
			if (indexIsUsed[legend-1]) {
				// Legend entry n is the integer min + n - 1, e.g. with min 3, legend 2 is value 4.
				// A missing or empty category name falls back to that number.
				int index = (int) mZData.min() + legend - 1;
				category = variable.getCategory(index);
				return mZData.name() + " = " + 
					((category == null || category.isEmpty()) ? ((int) GetZMin() + legend - 1) : category);
			} else {
				return "";
			}
		}
		
		double range_start;
		double range_end;
		if (mLogScale) {
			range_start = GetZMax() * Math.pow(Math.E, legend - mNbrRanges);
			range_end = GetZMax() * Math.pow(Math.E, legend - mNbrRanges + 1);
		} else {
			// Example: min 0, max 10, 5 ranges gives step 2, so legend 1 is "[0 - 2[" and legend 5
			// is "[8 - 10]".
			double range_step = (GetZMax() - GetZMin()) / mNbrRanges;
			range_start = GetZMin() + (legend - 1) * range_step;
			range_end = range_start + range_step;
		}
		
		// Only the last range is closed, because rangeIndex puts values equal to max into it.
		if(legend == mNbrRanges)	
			return "[" + StandardGraphics.formatNumberDynamic(range_start, 3) + " - "
		       + StandardGraphics.formatNumberDynamic(range_end,3) + "]";
		else
			return "[" + StandardGraphics.formatNumberDynamic(range_start,3) + " - "
		       + StandardGraphics.formatNumberDynamic(range_end,3) + "[";		
	}

	public double GetZMax() {
		return Float.isNaN(mZMax) ? mZData.max() : mZMax;
	}
	
	public double GetZMin() {
		return Float.isNaN(mZMin) ? mZData.min() : mZMin;
	}
}
