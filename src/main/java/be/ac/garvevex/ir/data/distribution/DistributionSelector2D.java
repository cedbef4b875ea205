/*
 * Stacks a combo box over three 2D generator panels and shows only the one chosen in the box.
 * Queries for point count, dimensions, data and distribution are all passed to the selected
 * generator, so their answers change with the selection. At start the first generator is shown,
 * which matches the box's initial selection.
 */
package be.ac.garvevex.ir.data.distribution;

import edu.cmu.tetrad.data.DataSet;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class DistributionSelector2D extends AbstractDistributionSelector {

	/**
	 * The combo box holds these same instances and lists them by their toString text, so the
	 * identity check in the listener finds the chosen one.
	 */
	private AbstractDistributionGenerator generator[] = {new DistributionGeneratorCustom2D(), 
			new DistributionGeneratorGauss2D(), new DistributionGeneratorUniform2D()};
	private JComboBox selectorBox = new JComboBox(generator);
	
	public DistributionSelector2D() {
		selectorBox.setMaximumSize(new Dimension(150, 25));
		// Makes the selected generator visible and hides the others; hidden panels keep their
		// fields and results.
		selectorBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				for(int i = 0; i < generator.length; i++) {
					if(selectorBox.getSelectedItem() == generator[i]) {
						generator[i].setVisible(true);
					} else {
						generator[i].setVisible(false);
					}
				}
			}
		});

		Box selectorBoxBox = Box.createHorizontalBox();
		selectorBoxBox.add(Box.createHorizontalStrut(5));
		selectorBoxBox.add(selectorBox);
		selectorBoxBox.add(Box.createHorizontalGlue());
		add(selectorBoxBox);
		
		setBorder(new TitledBorder("select distribution"));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Every generator is added to the layout first, and then all but the first are hidden.
		for(int i = 0; i < generator.length; i++) {
			add(generator[i]);
			generator[i].setVisible(false);
		}	
		generator[0].setVisible(true);
	}
	
	/**
	 * The combo box is hidden whatever handle is, so the selection can no longer change. handle
	 * itself only goes to the selected generator.
	 */
	public void showResultOnly(boolean handle) {
		selectorBox.setVisible(false);
		((AbstractDistributionGenerator) selectorBox.getSelectedItem()).showResultOnly(handle);
	}

	public int nbrPoints() {
		// The cast is needed because the raw JComboBox returns Object.
		return ((AbstractDistributionGenerator) selectorBox.getSelectedItem()).nbrPoints();
	}
	
	public int dimensions() {
		return ((AbstractDistributionGenerator) selectorBox.getSelectedItem()).dimensions();
	}
	
	public DataSet histData() {
		return ((AbstractDistributionGenerator) selectorBox.getSelectedItem()).histData();
	}
	
	public DiscretizedDistribution distribution() {
		return ((AbstractDistributionGenerator) selectorBox.getSelectedItem()).distribution();
	}
	
	public String toString() {
		return "2D";
	}

	/**
	 * Opens the selector alone in a 750 by 550 frame for manual testing.
	 */
	public static void main(String[] args) {
		JPanel generatorTest = new DistributionSelector2D();

		JFrame test = new JFrame("distribution generator test");
		test.add(generatorTest);
		test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		test.setVisible(true);
		test.setSize(750, 550);
	}	
}
