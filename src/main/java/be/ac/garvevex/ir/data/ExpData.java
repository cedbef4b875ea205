/*
 * Collects repeated y measurements per x value. It reduces them either to an x-sorted series of
 * per-x means with a parallel column of standard deviations, or to one raw point per measurement.
 * Values go in through add. meanValues and stddevValues compute both results together on first
 * call and cache them, so measurements added later show up only after another calcMeanAndStddev
 * call.
 */
package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.Numeric;

import edu.cmu.tetrad.data.DoubleColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpData {

	String name;
	String xName;
	String yName;
	int nbrValuesPerX;
	boolean checkNbrValuesPerX;
	/**
	 * Keyed by exact Double equality, so x values differing in any bit form separate points;
	 * duplicate y values are all kept.
	 */
	Map<Double, ArrayList<Double>> dataMap = new HashMap<Double, ArrayList<Double>> ();
	XYRawData meanValues;
	DoubleColumn stddevValues;
	
	
	public ExpData(String name, String xName, String yName, int nbrValuesPerX, boolean checkNbrValuesPerX) {
		this.name = name;
		this.xName = xName;
		this.yName = yName;
		this.nbrValuesPerX = nbrValuesPerX;
		this.checkNbrValuesPerX = checkNbrValuesPerX;
	}

	public String name() {return name;}
        
  /**
   * @param name also given to the mean values, if they were already calculated
   */
  public void setName(String name) {
    this.name = name;
    if (meanValues != null)
      meanValues.SetName(name);
  }

	public void add(double x, double y) {
		if (!dataMap.containsKey(x)){
			dataMap.put(x, new ArrayList<Double>(nbrValuesPerX));
		}
		dataMap.get(x).add(y);
	}

	public void add(float x, double y) {
		add((double) x, (float) y);
	}

	/**
	 * Counts distinct x values, not measurements.
	 */
	public int nbrDataPoints() {
		return dataMap.size();
	}

	public XYRawData meanValues() {
		if (meanValues ==null) {
			calcMeanAndStddev(false);
		}
		return meanValues;
	}

	public DoubleColumn stddevValues() {
		if (meanValues ==null) {
			calcMeanAndStddev(false);
		}
		return stddevValues;
	}

	public static int NBR_SIGNIFICANT_FIGURES = 3;
	
	/**
	 * The argument, not the field of the same name, decides whether sample sizes are checked; the
	 * lazy getters pass false. Each x's sample size is compared with that of the smallest x. In
	 * main, x=1 gives mean (3.85+4.50+4.25)/3 = 4.2 and standard deviation sqrt(0.215/3) ≈ 0.268.
	 */
	public XYRawData calcMeanAndStddev(boolean checkNbrValuesPerX) {
		Set<Double> xValuesSet = dataMap.keySet();
		List<Double> xValuesSorted = new ArrayList<Double> (xValuesSet);
		Collections.sort(xValuesSorted);
		double[] xValues = new double[xValuesSet.size()];
		double[] yValues_mean = new double[xValuesSet.size()];
		double[] yValues_sd = new double[xValuesSet.size()];
		int i=0;
		int nbr_values = 0;
		for (double x:xValuesSorted) {
			xValues[i] = x;
			ArrayList<Double> yValues = dataMap.get(x);
                        yValues_mean[i] = Numeric.roundSignificant(mean(yValues) , NBR_SIGNIFICANT_FIGURES);
                        // Uses the already rounded mean.
                        yValues_sd[i] = Numeric.roundSignificant(standardDeviation(yValues, yValues_mean[i]) , NBR_SIGNIFICANT_FIGURES);
			if (i==0) {
				nbr_values = yValues.size();
			} else if (checkNbrValuesPerX==true && nbr_values != yValues.size()) {
				String err = "X-Value "+x+" got more y-values ("+yValues.size()+") than the first x-value (x="+(int) xValues[0]+" got "+nbr_values+" values)...";
				throw new IllegalArgumentException(err);
			}
			i++;
		}
		meanValues = new XYRawData(xName, "", xValues, yName, "", yValues_mean);
                meanValues.SetName(name);
		stddevValues = new DoubleColumn(yName, "", yValues_sd);
		// Links the deviation column to the returned series as well.
		meanValues.mStddevs = stddevValues;
		return meanValues;
	}

	/**
	 * Emits points in the map's iteration order, which is not sorted by x.
	 */
	public XYRawData convertToRawData() {
		int nbr_data_points = 0;
		for (Double d : dataMap.keySet()) { 
			double x = d;
			nbr_data_points = nbr_data_points + dataMap.get(x).size();
		}
		double[] xValues = new double[nbr_data_points];
		double[] yValues = new double[nbr_data_points];
		int i=0;
		for (Double d1 : dataMap.keySet()) { 
			double x = d1;
			ArrayList<Double> y_values = dataMap.get(x);
			for (Double d2 : y_values) { 
				double y = d2;
				xValues[i] = x;
				yValues[i] = y;
				i++;
			}
		}
		XYRawData data = new XYRawData(xName, "", xValues, yName, "", yValues);
                data.SetName(name);
		return data;
	}

	public static float mean(ArrayList<Double> data) {
		float mean = 0;
		for (int i=0; i<data.size(); ++i) {
			mean += data.get(i);
		}
		mean /= data.size();
		return mean;
	}
	
	/**
	 * Divides by n, not n-1, giving the population standard deviation about the given mean.
	 */
	public static double standardDeviation(ArrayList<Double> data, double mean) {
		double std = 0;
		for (int i=0; i<data.size(); ++i) {
			std += Math.pow(mean - data.get(i),2);
		}
		return Math.sqrt(std/data.size());
	}

	public static void main(String[] args) {
		ExpData expData = new ExpData("test", "x", "y", 3, true);
		expData.add(3, 5.50f);
		expData.add(3, 5.85f);
		expData.add(3, 6.50f);
		expData.add(1, 3.85f);
		expData.add(1, 4.50f);
		expData.add(1, 4.25f);
		expData.add(2, 4.95f);
		expData.add(2, 4.50f);
		expData.add(2, 5.50f);

		expData.calcMeanAndStddev(true);
		
		ChartOptions opt = new ChartOptions(expData.name, expData.meanValues);
		opt.mDataStddev.add(expData.stddevValues);
		opt.show();
	}

}
