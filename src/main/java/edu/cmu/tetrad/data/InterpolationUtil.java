package edu.cmu.tetrad.data;

import javax.swing.JProgressBar;

/**
 * Static helpers for one-dimensional interpolation, bound lookup, nearest-point search and
 * averaging several data sets onto one grid.
 */
public class InterpolationUtil {
	/**
	 * Uses a linear interpolation function to find the y value of an
	 * intermediate point. If the x1=x2, the average of y1 and y2 will be
	 * taken.
	 * 
	 * @param x1
	 *            x-coordinate of the first point
	 * @param y1
	 *            y-coordinate of the first point
	 * @param x2
	 *            x-coordinate of the last point
	 * @param y2
	 *            y-coordinate of the last point
	 * @param x0
	 *            x0-coordinate of the intermediate point
	 * @return y-coordinate of the intermediate point
	 */
	public static float interpolate(float x1, float y1, float x2, float y2,
			float x0) {
		// Outside x1..x2 the same line is extrapolated. Example: (0,10) and (4,30) at x0=1 give
		// 1*20/4+10 = 15.
		if (x2 != x1)
			return (x0 - x1) * (y2 - y1) / (x2 - x1) + y1;
		else
			return (y1 + y2) / 2;
	}

	/**
	 * Index of the largest value not above x; the array need not be sorted and ties keep the first
	 * index. Example: {3,1,5,2} with x=2.5 gives 3. With no such value, or an empty array, 0 is
	 * returned.
	 */
	public static int findLowerBound(float[] arr, float x) {
		int index = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] <= x)
				if ((arr[i] > arr[index]) || (arr[index] > x))
					index = i; // store new lowest bound
		}
		return index; // return lowest bound
	}

	/**
	 * Index of the smallest value not below x, ties keeping the first; with no such value, or an
	 * empty array, 0 is returned.
	 */
	public static int findUpperBound(float[] arr, float x) {
		int index = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] >= x)
				if ((arr[index] < x) || (arr[i] < arr[index]))
					index = i; // store new upper bound
		}
		return index; // return upper bound
	}

	/**
	 * @return the index of the largest value in array
	 * @param arr
	 *            the array to search
	 */
	public static int findMaxIndex(float[] arr) {
		// The first of equal maxima wins; an empty array still yields 0.
		int index;
		{
			index = 0; // take first element of array
			for (int i = 1; i < arr.length; i++) {
				if (arr[i] > arr[index])
					index = i;
			}
		}
		return index;
	}

	/**
	 * <p>
	 * Description: Uses a inverse distance interpolation function to find the z
	 * value of a given xy-coordinate (z0,x0,y0), taking a given xy grid into
	 * consideration
	 * </p>
	 * 
	 * @param z
	 *            the z values associated with distance
	 * @param d
	 *            the distance to the nearest gridpoints corresponding to the z
	 *            values
	 * @return z-coordinate of the intermediate point
	 */
	public static float interpolate(float[] z, float[] d) {
		return interpolate(z, d, 0);
	}
	
	/**
	 * Inverse-distance weighting with power one, written as products so no distance is divided by:
	 * sum(z_j*prod d_i, i!=j) / sum(prod d_i, i!=j) equals sum(z_j/d_j) / sum(1/d_j). Example:
	 * z={10,20}, d={1,3} give (30+20)/(3+1) = 12.5.
	 */
	public static float interpolate(float[] z, float[] d, double treshold) {

		// Only reported; the loops run over z.length, so d must be at least that long.
		if (z.length != d.length)
			System.out
					.println("ERROR! z coordinates and distance array not equal in length!");

		/**
		 * if any distance is not larger than the threshold, the z value is
		 * taken from the corresponding coordinate
		 */
		for (int i = 0; i < z.length; i++) {
			// The first index within the threshold wins, not the closest. With a threshold of zero
			// or more, every distance used below is positive.
			if (d[i] <= treshold)
				return z[i]; // the z value is taken from the
			// corresponding coordinate
		}

		// An empty z leaves both sums at 0, giving NaN.
		double sumUpper = 0;
		double sumLower = 0;

		for (int j = 0; j < z.length; j++) {
			double prodUpper = 1;
			double prodLower = 1;
			for (int i = 0; i < z.length; i++) // apply the denominator to all
			// terms

			{
				if (i == j)
					prodUpper *= z[i];
				else {
					prodUpper *= d[i];
					prodLower *= d[i];
				}
			}
			sumUpper += prodUpper;
			sumLower += prodLower;
		}

		float z0 = (float) (sumUpper / sumLower);
		return z0;
	}

	/**
	 * <p>
	 * Description: find the xy coordinate for which the distance to the given
	 * coordinates is minimal
	 * </p>
	 * 
	 * @param nbr
	 *            number of nearest locations to retrieve
	 * @param x0
	 *            x0-coordinate of the intermediate point
	 * @param y0
	 *            y0-coordinate of the intermediate point
	 * @param x
	 *            array of data x-coordinates
	 * @param y
	 *            array of data y-coordinates
	 * @return data set with the indices of the nbr nearest grid points and
	 *         their euclidean distances to (x0, y0)
	 */
	public static DataSet findNearest(int nbr, float x0, float y0, float[] x,
			float[] y) {
		if (x.length != y.length)
			System.out.println("ERROR: not a valid xy grid");

		// 1. calculate the distances
		float[] distance = new float[x.length];
		for (int i = 0; i < x.length; i++) {
			distance[i] = (float) Math.pow(Math.pow(x[i] - x0, 2)
					+ Math.pow(y[i] - y0, 2), 0.5);
		}

		// 2. find the nearest points
		int[] index = new int[nbr];
		float[] nearest = new float[nbr];
		// Repeated minimum scans, each marking its pick with Float.MAX_VALUE so later passes skip
		// it; results come nearest first, ties to the lower index. Entries beyond the point count
		// hold MAX_VALUE.
		for (int j = 0; j < nbr; j++) {
			// 2.1 calculate index
			index[j] = 0;
			for (int i = 1; i < x.length; i++) {
				if (distance[i] < distance[index[j]])
					index[j] = i;
			}
			nearest[j] = distance[index[j]];
			// 2.2 remove calculated distance
			distance[index[j]] = Float.MAX_VALUE;
		}
		// make new output dataset
		DataSet ret = new DataSet();
		// averageData reads column 0 as indices and column 1 as distances.
		ret.add(new IntColumn("index", "", index));
		ret.add(new FloatColumn("dist", "", nearest));

		return ret;
	}

	/**
	 * <p>
	 * Description: find the coordinate for which the distance to the given
	 * coordinates is minimal
	 * </p>
	 * 
	 * @param nbr
	 *            number of nearest locations to retrieve
	 * @param point
	 *            coordinate of the point where interpolation data is needed
	 * @param grid
	 *            array of data grid-coordinates
	 * @return data set with the indices of the nbr nearest grid points and
	 *         their (sum of absolute differences) distances to point
	 */
	public static DataSet findNearest(int nbr, float[] point, DataSet grid) {
		if (point.length > grid.getNumColumns())
			System.out.println("ERROR: not a valid grid");

		int[] index = new int[nbr]; // indexes of nearest locations
		// initialize nearest
		float[] nearest = new float[nbr];
		// initialize nearest locations to maximum distance
		int nearestMax = 0; // the nearest location may be just the first one
		// With fewer than nbr points, leftover slots keep index 0 and this distance.
		for (int i = 0; i < nbr; i++)
			nearest[i] = Float.MAX_VALUE;

		// points to check
		int elements = grid.getColumn(0).size();

		// search nearest locations inside A set
		float distance = 0;
		// Each closer point replaces the current farthest slot, so results are unsorted; strict
		// comparison keeps the earlier point on ties.
		for (int i = 0; i < elements; i++) {
			// 0. calculate distance
			distance = 0;
			for (int j = 0; j < point.length; j++) {
				distance += Math.abs(((ColumnExt) grid.getColumn(j)).atF(i)
						- point[j]);
			}

			// 1. if distance is closer than max in nearest
			if (distance < nearest[nearestMax]) {
				// 1.2 store new distance information
				nearest[nearestMax] = distance;
				// 1.2 store new location information
				index[nearestMax] = i;
				// 1.3 find the farthest of the stored locations
				nearestMax = findMaxIndex(nearest);
			}
		}

		// make new output dataset
		DataSet ret = new DataSet();
		ret.add(new IntColumn("index", "", index));
		ret.add(new FloatColumn("dist", "", nearest));

		return ret;
	}

	/**
	 * Columns 0..n-2 are read as inputs and column n-1 as the output; each grid point gets the
	 * mean of every set's interpolation.
	 */
	public static DataSet averageData(DataSet[] set, JProgressBar progress) {

		// A single set is returned as the same object, not resampled.
		if (set.length == 1)
			return set[0];
		// we have to average out several sets

		int n = set[0].size();
		int elements = set[0].getColumn(0).size();
		// number of grid points along each input dimension
		int elements1D = (int) Math.pow(elements, (1. / (n - 1.)));
		while (Math.pow(elements1D + 1, n - 1.) <= elements)
			elements1D++;

		progress.setString("averaging out results for experiment ");
		progress.setValue(0);
		progress.setMaximum(elements); // initialize progres

		// initialize the neighborhood array & extrema arrays
		float[] min = new float[n - 1];
		float[] max = new float[n - 1];
		float[] step = new float[n - 1];
		// t ends as 0.1 times one grid cell's diagonal; a stored value within t is used directly.
		double t = 0;

		DataSet newData = new DataSet();

		for (int i = 0; i < n - 1; i++) // create as much columns as there are
		// variables in the dataset
		{
			// find overall extrema in each column (each variable)
			min[i] = Float.MAX_VALUE;
			// Float.MIN_VALUE is the smallest positive float, so the negative maximum is the start
			// value here.
			max[i] = -Float.MAX_VALUE;
			for (int j = 0; j < set.length; j++) {
				double localmax = ((ColumnExt) set[j].getColumn(i)).max();
				double localmin = ((ColumnExt) set[j].getColumn(i)).min();
				if (localmax > max[i])
					max[i] = (float) localmax;
				if (localmin < min[i])
					min[i] = (float) localmin;
			}
			// calculate the neighbourhood for the new set (equalize step for
			// difference intervals in diff. dimensions)
			step[i] = (max[i] - min[i]) / elements1D;
			// calculate the neighborhood for the distance calculations
			t += step[i] * step[i];
			// prepare columns of the new DataSet
			newData.add(new FloatColumn("", ""));
		}
		// columns must be n in total, n-1 for input variables and 1 for the Y
		// variable
		newData.add(new FloatColumn("", ""));
		// calculate the neighbourhood for the distance calculations
		t = Math.pow(t, 0.5) * .1;

		// -- for each point in grid
		for (int i = 0; i < elements; i++) {
			// -- 5. convert the indices to tensor values
			int[] base = new int[n - 1];
			// Splits i into base-elements1D digits, last dimension fastest. Example:
			// elements1D=10, three inputs, i=347 give {3,4,7}.
			base[n - 2] = i;
			for (int j = base.length - 2; j >= 0; j--) {
				base[j] = base[j + 1] / elements1D;
				base[j + 1] = base[j + 1] % elements1D;
			}
			// IEEEremainder rounds the quotient to nearest, so it can be negative: 8 and 5 give
			// -2, shifted to 3 below.
			base[n - 2] = (int) Math.IEEEremainder(i, elements1D);
			if (base[n - 2] < 0)
				base[n - 2] += elements1D;
			// -- 1 constructcoordinate for each dimension
			float[] point = new float[n - 1];

			for (int j = 0; j < n - 1; j++) {
				point[j] = base[j] * step[j] + min[j];
				((ColumnExt) newData.getColumn(j)).add(point[j]);
			}

			// -- 2. calculate Z0 for all data at this coordinate
			float[] z0 = new float[set.length];
			for (int s = 0; s < set.length; s++) {
				// ------- 2.1 find nearest coordinates and distances to each of
				// the 'knowns'
				DataSet nearest = findNearest(n, point, set[s]);

				int[] index = (int[]) nearest.getColumn(0).getRawData();
				float[] dist = (float[]) nearest.getColumn(1).getRawData();
				// get z values corresponding to nearest locations
				float[] z = new float[dist.length];
				for (int j = 0; j < z.length; j++)
					z[j] = ((ColumnExt) set[s].getColumn(n - 1)).atF(index[j]);
				// calculate interpolation for each set
				z0[s] = interpolate(z, dist,t);
			}

			// -- 3. average out the interpolation
			float value = 0;
			for (int j = 0; j < set.length; j++)
				value += z0[j];
			value = value / set.length;

			((ColumnExt) newData.getColumn(n - 1)).add(value);

			// update progress
			progress.setString("averaging out results for experiment "+"(" + i+" out of " +elements+" points)");
			progress.setValue(i);
		}
		return newData;
	}

	/**
	 * Binary search over a nondecreasing cumulative array for the first index whose value exceeds
	 * accProbability; if none does, the last index is returned. Example: {0.2,0.5,0.9,1.0} and 0.6
	 * give 2. An empty array fails at the final lookup.
	 */
	public static int accProbabilityIndex(float accProbability,
			float[] accProbabilityArray) {
		// Next, use a selection search
		int min = 0;
		int max = accProbabilityArray.length - 1;
		int mid = max;
		while ((max - min) > 1) {
			mid = min + ((max - min) / 2);
			if (accProbabilityArray[mid] > accProbability)
				max = mid; // take left of boundary
			else
				min = mid; // take right of boundary
		}
		// the first index whose accumulated probability exceeds accProbability
		return (accProbabilityArray[min] > accProbability) ? min : max;
	}
}
