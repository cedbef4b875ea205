/*
 * Swing panel that lets the user pick a serialized DiscretizedDistribution file, deserializes it
 * and plots it. The button handler loadCustomData replaces the distribution field and writes a
 * status message into the label. For one- or two-dimensional distributions it also rebuilds
 * histData and the chart's options from the distribution's min, step and probability column. The
 * accessors read that shared state, so nbrPoints and dimensions need a successful load first, as
 * distribution starts out null.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.data.ZChartOptions;
import be.ac.garvevex.ir.util.LoadObjectAction;
import be.ac.garvevex.ir.util.SaveObjectAction;
import be.ac.garvevex.ir.util.UserPreferences;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.FloatColumn;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel allowing the user to load a <b><code>MultiVariateDistribution</code></b> object from file
 *
 */
public class DistributionSelectorData extends AbstractDistributionSelector {
	/**
	 * The chooser filter offers files with this extension, with FileDescription as the filter's
	 * label.
	 */
	public static final String FileExtension = "dst";
	public static final String FileDescription = "Distribution Files (*.dst)";

	private JPanel displayPanel;

	private Chart displayChart;
	private JLabel errorText;

	/**
	 * Columns of the last plotted distribution: x and P for one dimension, x, y and P for two;
	 * replaced only when a load is displayed.
	 */
	private DataSet histData = null;
	private DiscretizedDistribution distribution = null;

	public DistributionSelectorData() {
		JButton loadDataButton = new JButton("Load Distribution");
		loadDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadCustomData();
			}
		});
		Box loadDataBox = Box.createHorizontalBox();
		loadDataBox.add(loadDataButton);

		Box errorTextBox = Box.createHorizontalBox();
		errorText = new JLabel("");
		errorTextBox.add(errorText);
		errorTextBox.setVisible(true);

		displayChart = new Chart();
		displayChart.setVisible(true);

		displayPanel = new JPanel();
		displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.Y_AXIS));
		displayPanel.setBorder(new TitledBorder("display"));
		displayPanel.add(loadDataBox);
		displayPanel.add(errorTextBox);
		displayPanel.add(displayChart);
		displayPanel.setVisible(true);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(displayPanel);
		setVisible(true);
	}

	public String toString() {
		return "from File";
	}

	public DataSet histData() {
		return histData;
	}

	public DiscretizedDistribution distribution() {
			return distribution;
	}

	public void showResultOnly(boolean handle) {
	}

	public int nbrPoints() {
		// Points per axis, assuming the same count on each: the dimCount-th root of the
		// probability count, rounded; 400 probabilities in 2 dimensions give 20.
		return (int) Math.round(Math.pow(distribution.probability().size(), 1 / (double) distribution.dimCount()));
	}

	public int dimensions() {
		// Counts the probability axis as an extra dimension, so a univariate distribution reports
		// 2.
		return distribution.dimCount() + 1;
	}

	private void loadCustomData() {
		JFileChooser chooser = SaveObjectAction.getJFileChooser();
		chooser.addChoosableFileFilter(SaveObjectAction.getFileFilter(FileExtension, FileDescription));

		int r = chooser.showOpenDialog(null);

		if (r == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();

			// Cleared before reading so a failed load leaves null rather than the previous
			// distribution, which skips the display branch below.
			distribution = null;

			try {
				// Any exception, including a ClassCastException for another serialized type, ends
				// in the error message below.
				distribution = (DiscretizedDistribution) LoadObjectAction.deserializeFromFile(f);
			}
			catch (Exception e) {
				errorText.setText("File is not a correct Distribution file");
				errorText.setForeground(Color.RED);
			}

			if (distribution != null) {
				// The chosen file's folder is remembered only when the read succeeded.
				UserPreferences.saveFileSaveLocation(f.getParent());

				errorText.setText("Distribution Loaded Succesfully");
				errorText.setForeground(Color.BLACK);

				if (distribution instanceof UniVariateDistribution) {
					histData = new DataSet();
					FloatColumn yData = distribution.probability();
					float[] xHist = new float[yData.size()];
					// Bin i sits at min + i*step; with min 0 and step 0.5, bins 0 to 3 are at 0,
					// 0.5, 1 and 1.5.
					for (int i = 0; i < xHist.length; i++)
						xHist[i] = distribution.min(0) + i * distribution.step(0);
					FloatColumn xData = new FloatColumn("x", "", xHist);
					XYData xyHistData = new XYRawData(xData, yData);
					displayChart.setChartOptions(new ChartOptions(xyHistData));
					histData.addColumn(xData);
					histData.addColumn(yData);
				}
				else if (distribution.dimCount() + 1 == 3) {
					// Two variables plus probability: a square grid flattened row by row.
					histData = new DataSet();
					FloatColumn zData = distribution.probability();
					int elements = zData.size();
					// Side of the square grid, truncated: 400 probabilities give 20 per axis;
					// entries past elements1D squared stay 0.
					int elements1D = (int) Math.pow(elements, 0.5);
					float[] xHist = new float[elements];
					float[] yHist = new float[elements];
					for (int i = 0; i < elements1D; i++)
						for (int j = 0; j < elements1D; j++) {
							// x follows the outer index and y the inner one, so with side 20 index
							// 25 is x bin 1, y bin 5.
							xHist[i * (elements1D) + j] = distribution.min(0) + i * distribution.step(0);
							yHist[i * (elements1D) + j] = distribution.min(1) + j * distribution.step(1);
						}
					FloatColumn xData = new FloatColumn("x", "", xHist);
					FloatColumn yData = new FloatColumn("y", "", yHist);
					// The chart gets its own x and y columns, separate from those added to
					// histData.
					XYData xyHistData = new XYRawData(new FloatColumn("x", "", xHist), new FloatColumn("y", "", yHist));
					displayChart.setChartOptions(new ZChartOptions("", xyHistData, zData));
					histData.addColumn(xData);
					histData.addColumn(yData);
					histData.addColumn(zData);
				}
				else {
					// Higher-dimensional distributions stay loaded but are not drawn; histData and
					// the chart keep their previous contents.
					errorText.setText("Undisplayable n\u00b0 of dimensions: " + (distribution.dimCount() + 1));
					errorText.setForeground(Color.RED);
				}
			}
		}
	}
}
