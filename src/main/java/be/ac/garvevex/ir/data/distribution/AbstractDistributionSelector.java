/*
 * Abstract Swing panel for distribution selectors. It declares the generator methods plus a
 * dimension count, and keeps no fields of its own, so subclasses supply every value.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.DataSet;

import javax.swing.JPanel;

public abstract class AbstractDistributionSelector extends JPanel implements DistributionGenerator{

	public abstract DataSet histData();

	public abstract DiscretizedDistribution distribution();

	public abstract void showResultOnly(boolean b);

	public abstract int nbrPoints();

	public abstract int dimensions();
	
	public abstract String toString();
}
