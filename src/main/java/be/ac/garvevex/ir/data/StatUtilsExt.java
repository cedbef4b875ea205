package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.data.distribution.DiscretizedDistribution;
import be.ac.garvevex.ir.data.distribution.MultiVariateDistribution;
import be.ac.garvevex.ir.data.distribution.UniVariateDistribution;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.Column;
import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.ContinuousColumn;
import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.DiscreteColumn;
import edu.cmu.tetrad.data.DoubleColumn;
import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.MixedDataSet;

import java.util.Random;

/**
 *  Calculates some statistics on probability distributions.<br>
 *  Statistics taken over columns:
 *  <ul>
 *    <li> Mean
 *    <li> StdDev
 *    <li> rXY
 *  </ul>
 */
public class StatUtilsExt extends StatUtils {
	/**
	 * Shared lazily by both randomPoint overloads, so all sampling draws from one generator
	 * stream; it is created on first use and not synchronized.
	 */
	private static Random mRandom=null;

	/** Return the weighted average of a 1D discrete probability
	 *  distribution.
	 */
	public static double average(UniVariateDistribution dist) {
		ColumnExt c = dist.coordinates1D();
		FloatColumn p = dist.probability1D();
		double avg = 0;
		// Coordinates and probabilities are read at the same index, so both columns must have the
		// same length; the result is only a mean if the probabilities sum to 1.
		for(int i=0; i<c.size(); i++) {
			avg += c.at(i) * p.at(i);
		}
		return avg;
	}

	/** Return the weighted standard deviation of a 1D discrete
	 *  probability distribution.
	 */
	public static double stddev(UniVariateDistribution dist) {
		double avg = average(dist);
		ColumnExt c = dist.coordinates1D();
		FloatColumn p = dist.probability1D();
		double ssx = 0;
		for(int i=0; i<c.size(); i++) {
			// Population variance weighted by p, e.g. points 0 and 2 with p 0.5 each give avg 1,
			// ssx 1, stddev 1.
			ssx += Math.pow(avg-c.at(i),2) * p.at(i);
		}
		return Math.sqrt(ssx);
	}

	/** Calculate the Kullback-Leibler divergence D(P||Q), assuming that
	 *  P and Q are discrete 1D probability functions. Since the continuous
	 *  formula is being applied - using sums instead of integrals - the possible
	 *  result is not a real <b>divergence</b> because it can be negative.<br>
	 *  <br>
	 *  It is assumed that P and Q have the same discretization scheme
	 *  (number of points = size as well!). Only the probability
	 *  columns are compared!
	 */
	public static double kullbackLeibler(UniVariateDistribution P,
			UniVariateDistribution Q) {

		// Equal discretization is required because the loop pairs entries by index and uses P's
		// step for both densities.
		if (!P.discretizationProps().equals(Q.discretizationProps())) {
			throw new IllegalArgumentException("P & Q should have the same discretization");
		}

		double k = 0.0;
		FloatColumn pC = P.probability1D();
		FloatColumn qC = Q.probability1D();
		float checksum1 = 0, checksum2 = 0;

		/* check for 1D only */
		float step = P.discretizationProps().mStepArray[0];

		for(int i=0; i<pC.size(); i++) {
			// Densities are turned into probability masses by multiplying by the bin width, e.g.
			// density 0.5 with step 0.2 gives mass 0.1.
			double p = pC.atF(i) * step;
			double q = qC.atF(i) * step;
			if (p == 0.0) {
				/* k += 0 or k -= 0, no effect anyway, since p*log2(...) has
				 * limit value 0 for p->0.
				 */
			} else {
				/* if (q == 0.0), use some small value to avoid '-Inf' */
				k += p * log2( p / (q == 0.0 ? 1.0e-9 : q));
			}
			checksum1 += p;
			checksum2 += q;
		}
		// Only a warning: masses summing to under 0.99 suggest an unnormalized or truncated
		// density, but the divergence is still returned.
		if (checksum1 < 0.99 || checksum2 < 0.99) {
			System.err.println("KL distance, sum p1 = "+checksum1+", sum p2 = "+checksum2);
		}
		return k;
	}

	/** Calculate the Kullback-Leibler divergence D(P||Q), assuming that
	 *  P and Q are discrete multivariate (N-d) probability functions.
	 */
	public static float kullbackLeiblerDistance(DiscretizedDistribution distr1,
			MultiVariateDistribution distr2) {
		if (distr1.dimCount() != distr2.dimCount()) {
			throw new IllegalArgumentException("Dimensions of both distributions should be the same: "+distr1.dimCount()+" <> "+distr2.dimCount());
		}
		float dist = 0, p1, p2;
		float checksum1 = 0, checksum2 = 0;

		// Iteration runs over distr1's cells only, so mass distr2 places outside distr1's grid is
		// never counted.
		for(int i=0; i<distr1.nbrProbabilities(); i++) {
			p1 = distr1.probability(i) * distr1.norm();
			// With the same grid the cell index can be reused directly; otherwise distr2 is
			// evaluated at the coordinate of distr1's cell. Its density is turned into a mass with
			// the cell volume, as p1 is.
			if (distr2 instanceof DiscretizedDistribution
					&& distr1.discretizationProps().equals(
							((DiscretizedDistribution)distr2).discretizationProps())) {
				p2 = ((DiscretizedDistribution)distr2).probability(i) * distr1.norm();
			} else {
				float [] coord = distr1.indexToPoint(distr1.convertToCoordinates(i));
				p2 = distr2.probability(coord) * distr1.norm();
			}
			checksum1 += p1;
			checksum2 += p2;
			if (p1 != 0) {
				if (p2 == 0) {
					dist += p1*log2(p1 / 1.0e-9);
				} else {
					dist += p1*log2(p1 / p2);
				}
			} else {
				/* p1*log2(p1/p2) has limit 0 for p1 -> 0, so such a cell adds nothing */
			}
			// NaN stays NaN for the rest of the sum, so the message is printed again for every
			// later cell.
			if (Float.isNaN(dist)) {
				System.err.println("dist got NaN!!");
			}
		}
		System.out.println("KL distance, sum p1 = "+checksum1+", sum p2 = "+checksum2);
		return dist;
	}

	/** Pick a random point in the distribution.
	 *   P(A <= x <= B) = F(B) - F(A).
	 *   <br>
	 * Returns the <b>regular coordinate</b> (function value, not index) of the
	 * point/element within the domain of p(i) corresponding with
	 * P(A <= x <= B) closest to the given chance value, within
	 * discretization precision.
	 */
	public static float randomPoint(UniVariateDistribution dist) {
		if (mRandom == null) {
			mRandom = new Random();
		}
		// A uniform value in [0,1) is mapped through the inverse cumulative distribution, which is
		// inverse-transform sampling.
		float p = mRandom.nextFloat();
		return dist.accumulatedProbability1D(p);
	}

	/** Sample in the 1D distribution. Returns the function value for the
	 *  coordinate which corresponds to each chance value.
	 */
	public static ColumnExt sample(UniVariateDistribution dist, int nbrPoints) {
		float[] points = new float[nbrPoints];
		for(int i=0; i<nbrPoints; i++) {
			points[i] = randomPoint(dist);
		}
		return new FloatColumn("", "", points);
	}

	/** Pick a random point in an N-D distribution.
	 * Returns the coordinate of the point in each dimension.
	 */
	public static float[] randomPoint(MultiVariateDistribution dist) {
		if (mRandom == null) {
			mRandom = new Random();
		}
		float p = mRandom.nextFloat();
		return dist.accProbabilityPoint(p);
	}

	/** Sample in the N-D distribution. Returns the function value for the
	 *  coordinate which corresponds to each chance value.
	 */
	public static DataSet sample(MultiVariateDistribution dist, 
			int nbrPoints) {
		DataSet sampleData = new DataSet();
		//create and fill points
		int dim = dist.dimCount();
		// Stored dimension-major so each row of points becomes one column of the DataSet.
		float [][] points = new float[dim][nbrPoints];
		for(int i=0; i<nbrPoints; i++) {
			float [] sample = randomPoint(dist);
			for(int d=0; d<dim; d++) {
				points[d][i] = sample[d];
			}
		}
		//turn points into column and finally into table
		for(int d=0; d<dim; d++) {
			FloatColumn c = new FloatColumn("", "", points[d]);
			sampleData.addColumn(c);
		}
		return sampleData;
	}

	public static DataSet createSampleData(MultiVariateDistribution dist, 
			int sampleSize) {
		DataSet sample;
		// The univariate case is tested first because it would also match the multivariate
		// overload.
		if (dist instanceof UniVariateDistribution) {
			//base on samples from the 1D dist
			sample = new DataSet();
			ColumnExt sampleColumn = sample((UniVariateDistribution) dist,
					sampleSize);
			sample.add(sampleColumn);
		} else {

			sample = sample(dist, sampleSize);
		}
		return sample;
	}

	/** Logarithmically convert the columns of a DataSet to obtain a new DataSet. */
	public static DataSet logConvert(DataSet dataset){
		MixedDataSet logdata = new MixedDataSet();
		for(int i=0; i<dataset.getNumColumns();i++){
			ColumnExt c = DataUtils.toColumnExt(dataset.getColumn(i));
			//DiscreteColumn have no log...
			if (!(c instanceof DiscreteColumn)){
				// Casting to ContinuousVariable assumes every non-discrete column carries a
				// continuous variable; otherwise a ClassCastException is thrown.
				DoubleColumn newC = new DoubleColumn((ContinuousVariable)c.getVariable());		
				int nbrZeroes = 0;
				for(int j=0; j<c.size(); j++){
					// Log of zero would be -Infinity, so zeros are written as 0.0 and counted; the
					// result then cannot tell log(1) apart from a zero input.
					if (c.at(j) == 0.0) {
						nbrZeroes++;
						newC.add(0.0);
					} else {
						newC.add(Math.log(c.at(j)));
					}
				}
				if (nbrZeroes > 0) {
					System.err.println("While logconverting column '"+c.getVariable()+
							"' of dataset '"+dataset+"', got "+nbrZeroes+" zero values! Guess -Infinity is not ok, so took 0");
				}
				logdata.addColumn(newC);
			}else{
				logdata.addColumn(c);
			}
		}
		return logdata;
	}

	/**
	 * The mean of a column.
	 */
	public static double mean(Column col){
		// Order matters: the raw array is cast by the column type, so each branch must match that
		// column's storage type.
		if ( col instanceof DiscreteColumn) {
			return mean( (int[])col.getRawData(), col.size());
		} else if (col instanceof ContinuousColumn) {
			return mean( (double[])col.getRawData(), col.size());
		}else if (col instanceof FloatColumn) {
			return mean( (float[])col.getRawData(), col.size());
		}
		throw new IllegalArgumentException("Column type "+col.getClass()+" not supported for calculating mean.");
	}

	/**
	 * The standard deviation of a column.
	 */
	public static double standardDeviation(Column col){
		if ( col instanceof DiscreteColumn) {
			return standardDeviation( (int[])col.getRawData(), col.size());
		} else if (col instanceof ContinuousColumn) {
			return standardDeviation( (double[])col.getRawData(), col.size());
		}else if (col instanceof FloatColumn) {
			return standardDeviation( (float[])col.getRawData(), col.size());
		} else if (col instanceof ColumnExt) {
			return standardDeviation((ColumnExt) col);
		}
		throw new IllegalArgumentException("Column type "+col.getClass()+" not supported for calculating mean.");
	}

	private static float standardDeviation(ColumnExt c){
		float mean = 0;
		float std = 0;
		for(int i=0; i<c.size(); i++){
			mean += (float)c.at(i);
		}
		// An empty column divides by zero and gives NaN.
		mean /= c.size();
		for(int i=0; i<c.size(); i++){
			std += (float)Math.pow(mean-c.at(i), 2);
		}
		// Divides by n, not n-1: the population standard deviation.
		return (float)Math.sqrt(std/c.size());
	}

	/**
	 * Calculate Pearson's r between two columns.
	 */
	public static double rXY(ColumnExt x, ColumnExt y){
		// Unequal lengths are rejected because x and y are paired by index.
		if (x.size() != y.size()) {
			throw new IllegalArgumentException("Both columns must have equal length");
		}
		if ((x instanceof FloatColumn) && (y instanceof FloatColumn)){
			return rXY((float[])((FloatColumn)x).getRawData(), (float[])((FloatColumn)y).getRawData(), x.size());
		} else {
			return rXY( DataUtils.toDoubleArray( x), DataUtils.toDoubleArray( y));
		}
	}

	/**
	 * Calculate Pearson's r between the x and y column of an XYData.
	 * Only if all x-values are the same as the corresponding ones in
	 * YData this will do the right thing!
	 */
	public static double rXY(XYData xydata){
		return rXY(xydata.xData(), xydata.yData());
	}

	/**
	 * Scaling of the y-values of an XYdata-object; leaves the data unchanged.
	 */
	public static void scaleYData(XYData xydata,double scale){
	}

	/**
	 * Calculate the relative differences (difference between two successive y-values).
	 */
	public static XYData differenceCurve(XYData xydata){
		//If possible, reuse the x-values!
		double [] rel_diffs = new double[xydata.GetNbrData()];
		ColumnExt y = xydata.yData();
		// The first point has no predecessor, so its difference is set to 0; an empty XYData
		// throws here.
		rel_diffs[0] = 0.0;
		for(int i=1; i<xydata.GetNbrData(); i++){
			rel_diffs[i] = y.at(i) - y.at(i-1);
		}
		return new XYRawData(xydata.xData(), new DoubleColumn("rel diffs", "",rel_diffs));
	}

	/** Remove the (x,y) data point with the maximal y value. */
	public static void removeMaximalY(XYData xydata){
		int n = xydata.GetNbrData();
		ColumnExt y = xydata.yData();
		// Ties keep the first index because the comparison is strict; an empty XYData throws on
		// at(0).
		double y_max = y.at(0);
		int max_i=0;
		for(int i=1; i<xydata.GetNbrData(); i++){
			if (y.at(i) > y_max) {
				max_i = i;
				y_max = y.at(i);
			}
		}
		//remove the element at index 'max_i'
		xydata.xData().remove(max_i);
		// x and y are removed at the same index to keep the points paired.
		xydata.yData().remove(max_i);
	}

	/** Remove the (x,y) data point with the minimal y value. */
	public static void removeMinimalY(XYData xydata){
		int n = xydata.GetNbrData();
		ColumnExt y = xydata.yData();
		double y_min = y.at(0);
		int min_i=0;
		for(int i=1; i<xydata.GetNbrData(); i++){
			if (y.at(i) < y_min) {
				min_i = i;
				y_min = y.at(i);
			}
		}
		//remove the element at index 'min_i'
		xydata.xData().remove(min_i);
		xydata.yData().remove(min_i);
	}

	/**
	 * Getting the maximum y-value of some data, ignoring outliers. This 
	 * can be useful to determine the ymax value for drawing a curve in an
	 * XY panel, while the original curve contains some outliers of a few
	 * consecutive points.
	 * Heuristic is a fixed fraction of the data (1/8) that is not taken into
	 * account in determining the maximal y value. <br>
	 */
	public static double yMaxWithoutOutliers(XYRawData xydata){
		// Integer division: fewer than 8 points removes nothing, e.g. 20 points removes 2.
		int o = xydata.GetNbrData()/8;
		if(o>0){
			// Works on a copy so the caller's data is not changed by the removals.
			xydata = xydata.deepCopy();
			for(int i=0; i<o; i++){
				removeMaximalY(xydata);
			}
		}
		return xydata.GetYMax();
	}

	/**
	 * Getting the minimum y-value of some data, ignoring outliers, in the
	 * same way as {@link #yMaxWithoutOutliers yMaxWithoutOutliers(XYRawData)}.
	 */
	public static double yMinWithoutOutliers(XYRawData xydata){
		int o = xydata.GetNbrData()/8;
		if(o>0){
			xydata = xydata.deepCopy();
			for(int i=0; i<o; i++){
				removeMinimalY(xydata);
			}
		}
		return xydata.GetYMin();
	}

	/** Determine the x-value at which the y-values of XYRawData converge
	 *  towards an <b>asymptotic value</b> (convergence when the
	 *  y-value is within 10% of the asymptotic value). Whether this 
	 *  convergence occurs for small or high x/y-values depends on
	 *  the sign of the correlation rXY of x and y.
	 * <br>
	 * If <code>removeOutliers</code> is true, first (maximally) 1/8 of the
	 * data is removed on the same side as the direction of convergence
	 * (thus if the data grows, remove maxima, if the data decreases, remove minima).
	 * <br>
	 * <code>valueIfNone</code> is returned when no convergence value is found
	 * (fewer than 2 data points).
	 */
	public static double convergenceValue(XYRawData xydata, 
			boolean removeOutliers, double valueIfNone) {
		if (removeOutliers) {
			int o = xydata.GetNbrData() / 8; //max. fraction of data
			if (o > 0) {
				xydata = xydata.deepCopy(); //?Expensive!
				// The correlation is taken once before the removals, so its sign fixes which side
				// is trimmed for all o passes.
				double rXY = rXY(xydata); //unknown sign of rXY
				for(int i=0; i<o; i++){
					if ( rXY > 0.0) {
						/* The data increases, so asymptotic value is maximum.
						 * It will be determined as the largest y-value, so
						 * remove the max(!). */
						removeMaximalY(xydata);
					} else {
						//remove nb. min y-values
						removeMinimalY(xydata);
					}
				}
			}
		}

		/* convergence value is NaN with fewer than 2 data points */
		double convergenceValue = convergenceValue(xydata);
		if (Double.isNaN(convergenceValue)) {
			return valueIfNone;
		}
		return convergenceValue;
	}

	public static double convergenceValue(XYData xydata){
		int n = xydata.GetNbrData();
		if (n < 2) {
			/* algorithm needs at least 2 values to properly work */
			return Double.NaN;
		}
		// check whether input is in non-decreasing order of x values
		for(int i=1; i<n; i++){
			// Input must be sorted by x, because the search below returns the first x where y
			// passes the threshold.
			if (xydata.xData().at(i) < xydata.xData().at(i-1)){
				throw new IllegalArgumentException("Data is expected to be in non-decreasing order (Not the case for element"+i+")");
			}
		}

		double rXY = rXY(xydata);
		ColumnExt y = xydata.yData();
		double asymptotic_value;
		double convergence_value;

		// For positive correlation the asymptote is the largest y, otherwise the smallest.
		asymptotic_value = (rXY > 0.0 ? y.max() : y.min()); /* extreme at end of data */
		/* take decrease at 90% or (for negative asymptotic_value) increase:
		 * increase at 110%.*/
		convergence_value = (asymptotic_value > 0.0 ?
				(rXY > 0.0 ? asymptotic_value*0.9 : asymptotic_value*1.1)
				: (rXY > 0.0 ? asymptotic_value*1.1 : asymptotic_value*0.9)
		);

		int i;
		// The loop always stops within the data, because the extreme value itself meets the
		// threshold. When rXY is exactly 0 it stops at once and returns the first x.
		for( i=0; (rXY > 0.0 &&  y.at(i) < convergence_value) ||
		(rXY < 0.0 && y.at(i) > convergence_value); i++) {
			//nothing
		}

		return xydata.xData().at(i);
	}

	/** Test method. */
	public static void main(String[] args){
		double [] x = new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		double [] y = new double[] { -10, -8, -6, -5, -4, -3, -2, -1.7, -1.6,-1.5};
		XYRawData xy = new XYRawData("x",x,"y",y);
		System.out.println("Convergence at x = "+convergenceValue(xy));
	}
}
