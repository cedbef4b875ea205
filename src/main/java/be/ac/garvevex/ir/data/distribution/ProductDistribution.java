/*
 * Joint distribution over independent variables, built from a list of univariate distributions,
 * one per dimension. Point probabilities, entropies and bounds delegate to each list entry and
 * combine the results: a product for probabilities, a sum for the entropies. The grid methods
 * probability() and pointCoordinates() walk both axes with the same nested loops, first axis outer
 * and second inner, so entry k of one lines up with entry k of the other. Those two methods and
 * the two-argument constructor cover only two dimensions. minArray and maxArray are unsupported.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.ZChartOptions;
import be.ac.garvevex.ir.data.functions.GaussFunction1D;

import edu.cmu.tetrad.data.FloatColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a <bold>prototype</bold> implementation of a <code>MultiVariateDistribution</code>
 * made up of a list of (uncorrelated) <code>UniVariateDistribution</code>s.
 * <p>
 * The probability
 * <p> P(x,y) = P(x)*P(y)
 *
 */

public class ProductDistribution implements MultiVariateDistribution {
	/**
	 * Raw list whose entries are cast to UniVariateDistribution on every access; any other element
	 * type fails there with ClassCastException.
	 */
	List univariateDistributions;
	/**
	 * Taken from the list size at construction and used as the dimension count everywhere.
	 */
	int mNbrDimensions;

	public ProductDistribution(UniVariateDistribution distr1, UniVariateDistribution distr2) {
		this(constructList(distr1, distr2));
	}

	public ProductDistribution(List univariateDistributions) {
		this.univariateDistributions = univariateDistributions;
		this.mNbrDimensions = univariateDistributions.size();
	}

	private static List constructList(Object distr1, Object distr2) {
		List l = new ArrayList();
		l.add(distr1);
		l.add(distr2);
		return l;
	}

	public UniVariateDistribution distribution(int dimension) {
		return (UniVariateDistribution) this.univariateDistributions.get(dimension);
	}

	public float probability(float[] coordinates) {
		if (coordinates.length != this.mNbrDimensions)
			throw new IllegalArgumentException("Length of coordinates do not correspond with dimension of distribution");
		// Independence lets the joint probability be the product of the marginals, so 0.2 and 0.5
		// give 0.1.
		float p = 1.0f;
		for (int i = 0; i < this.mNbrDimensions; i++)
			p *= distribution(i).probability1D(coordinates[i]);
		return p;
	}

	public FloatColumn probability() {
		if (2 != this.mNbrDimensions)
			throw new UnsupportedOperationException("Only supported for 2 dimensional distributions");
		UniVariateDistribution distr1 = distribution(0);
		UniVariateDistribution distr2 = distribution(1);

		// One cell per grid point, indexed x-major: with 3 y samples, x bin 1 and y bin 2 land at
		// index 5.
		float[] p = new float[distr1.sampleSize() * distr2.sampleSize()];
		int i = 0;
		for (float x = distr1.min(); x < distr1.max(); x += distr1.step()) {
			for (float y = distr2.min(); y < distr2.max(); y += distr2.step()) {
				p[i] = distr1.probability1D(x) * distr2.probability1D(y);
				i++;
			}
		}
		return new FloatColumn("P(X, Y)", "", p);
	}

	public List pointCoordinates() {
		if (2 != this.mNbrDimensions)
			throw new UnsupportedOperationException("Only supported for 2 dimensional distributions");
		UniVariateDistribution distr1 = distribution(0);
		UniVariateDistribution distr2 = distribution(1);

		float[] xs = new float[distr1.sampleSize() * distr2.sampleSize()];
		float[] ys = new float[distr1.sampleSize() * distr2.sampleSize()];

		int i = 0;
		for (float x = distr1.min(); x < distr1.max(); x += distr1.step()) {
			for (float y = distr2.min(); y < distr2.max(); y += distr2.step()) {
				xs[i] = x;
				ys[i] = y;
				i++;
			}
		}
		List l = new ArrayList();
		l.add(new FloatColumn("X", "", xs));
		l.add(new FloatColumn("Y", "", ys));
		return l;
	}


	public float entropy() {
		float entropy = 0.0f;
		for (int i = 0; i < this.mNbrDimensions; i++) {
			// Sum of the marginal entropies, which is the joint entropy when the variables are
			// independent.
			entropy += distribution(i).entropy();
		}
		return entropy;
	}

	public float maxEntropy() {
		float maxEntropy = 0.0f;
		for (int i = 0; i < this.mNbrDimensions; i++) {
			maxEntropy += distribution(i).maxEntropy();
		}
		return maxEntropy;
	}

	public float differentialEntropy() {
		float differentialEntropy = 0.0f;
		for (int i = 0; i < this.mNbrDimensions; i++) {
			differentialEntropy += distribution(i).differentialEntropy();
		}
		return differentialEntropy;
	}

	public float maxDifferentialEntropy() {
		float maxDifferentialEntropy = 0.0f;
		for (int i = 0; i < this.mNbrDimensions; i++) {
			maxDifferentialEntropy += distribution(i).maxDifferentialEntropy();
		}
		return maxDifferentialEntropy;
	}

	public float[] minArray() {
		throw new UnsupportedOperationException("");
	}

	public float min(int i) {
		return distribution(i).min();
	}

	public float[] maxArray() {
		throw new UnsupportedOperationException("");
	}

	public float max(int i) {
		return distribution(i).max();
	}

	public int dimCount() {
		return this.mNbrDimensions;
	}

	public float[] accProbabilityPoint(float accProbability) {
		float[] p = new float[this.mNbrDimensions];
		for (int i = 0; i < this.mNbrDimensions; i++) {
			p[i] = distribution(i).accumulatedProbability1D(accProbability);
			// Each dimension gets its target from successive pairs of decimal digits: 0.4567 is
			// used as is for the first axis, then 45.67 keeps its fraction, about 0.67, for the
			// second.
			accProbability *= 100.0f;
			accProbability -= (int) accProbability;
		}
		return p;
	}

	public DiscretizationProps discretizationProps() {
		float[] min = new float[this.mNbrDimensions];
		float[] max = new float[this.mNbrDimensions];
		for (int i = 0; i < this.mNbrDimensions; i++) {
			min[i] = distribution(i).min();
			max[i] = distribution(i).max();
		}

		// Bounds only: this DiscretizationProps constructor receives no step or sample count.
		return new DiscretizationProps(min, max);
	}

	public static void main(String[] args) {
		// Demo: two identical Gauss-shaped marginals on [0, 100] combined and shown in a
		// ZChartOptions chart.
		Distribution1DwFunction dist1 = new Distribution1DwFunction(0.0f, 100.0f, new GaussFunction1D(50.0, 10.0));
		Distribution1DwFunction dist2 = new Distribution1DwFunction(0.0f, 100.0f, new GaussFunction1D(50.0, 10.0));
		ProductDistribution dist = new ProductDistribution(dist1, dist2);
		ZChartOptions chart = new ZChartOptions("Gauss 2D", dist);

		// 3 is JFrame.EXIT_ON_CLOSE, so closing the demo window ends the program.
		chart.show().setDefaultCloseOperation(3);
	}
}
