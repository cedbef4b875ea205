package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.DataSet;

/**
 * Generates a Distribution.
 * Parameters are implementation dependent.
 */
public interface DistributionGenerator 
{
	/** returns the calculated Distribution.*/
	public DiscretizedDistribution distribution();

	/** returns a DataSet of the histogram X data */
	public DataSet histData();

	/** returns the number of dimensions of the Distribution */
	public int dimensions();
	
	/** returns the number of calculated points */
	public int nbrPoints();

}
