package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.Variable;

import java.util.List;

/**
 * Source of distributions over one, two or more variables.
**/
public interface Distribution
{
  /**
   * Distribution over a single variable.
   */
  public UniVariateDistribution distribution(	Variable x);

	public BiVariateDistribution distribution(
		Variable xVar, Variable y);

  public MultiVariateDistribution distribution(List variables);

  /**
   * Distribution over all variables.
   */
  public MultiVariateDistribution distribution();
}
