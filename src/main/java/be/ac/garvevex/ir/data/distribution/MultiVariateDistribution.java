/*
 * Serializable contract for a distribution over dimCount variables: point and whole-grid
 * probabilities, entropies and their maxima, per-dimension bounds, discretization properties, and
 * a coordinate lookup for an accumulated probability level.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.FloatColumn;

import java.io.Serializable;
import java.util.List;

public interface MultiVariateDistribution extends Serializable {
	public float probability(float [] coordinates);

	public FloatColumn probability();

	public List pointCoordinates();

	public float entropy();

	public float maxEntropy();

	public float differentialEntropy();

	public float maxDifferentialEntropy();

	public DiscretizationProps discretizationProps();

	public float[] minArray();

	public float min(int dimension);

	public float[] maxArray();

	public float max(int dimension);

	public int dimCount();

	public float[] accProbabilityPoint(float accProba);
}
