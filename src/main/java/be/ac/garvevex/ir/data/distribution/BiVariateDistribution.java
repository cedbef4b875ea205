/*
 * Declares a two-variable distribution laid out on a grid: bounds, step and sample count for each
 * axis, with probability lookup by a float pair, by an int pair, or as a whole column.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.FloatColumn;

public interface BiVariateDistribution extends MultiVariateDistribution{
	
	public float[][] coordinates2D();

	public float probability2D(float p, float q);
	
	
	public float probability2D(int i, int j);
	
	
	public FloatColumn probability2D();
	
	
	public float minX();
	public float minY();
	
	public float maxX();
	public float maxY();
	
	
	public float stepX();
	public float stepY();
	
	
	public int sampleSizeX();
	public int sampleSizeY();

}
