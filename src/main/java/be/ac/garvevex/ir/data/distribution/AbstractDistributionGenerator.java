/*
 * Base Swing panel for distribution generators. It keeps the source data set and the discretized
 * distribution in protected fields that subclasses fill in, and the two accessors return those
 * fields as they stand.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.DataSet;

import javax.swing.JPanel;

public abstract class AbstractDistributionGenerator extends JPanel implements DistributionGenerator{

	protected DataSet histData;
	protected DiscretizedDistribution distribution;

	@Override
	public DiscretizedDistribution distribution() {
		return this.distribution;
	}
	
	@Override
	public DataSet histData() {
		return this.histData;
	}
	
	public abstract String toString();
	
	public abstract void showResultOnly(boolean b);
	
	@Override
	public abstract int nbrPoints();

}
