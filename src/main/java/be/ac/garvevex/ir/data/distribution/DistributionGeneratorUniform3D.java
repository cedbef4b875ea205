/*
 * Builds a Swing panel where the user sets a point count and x/y ranges. Pressing "calculate"
 * fills a square grid with a constant density that integrates to one. calculateUniform reads the
 * fields and builds the x, y and density columns. It stores them in the inherited histData, draws
 * them on the chart and wraps the densities in a DiscretizedDistribution. The parameter panel and
 * the chart sit side by side, and showResultOnly can hide the parameters.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.data.ZChartOptions;
import be.ac.garvevex.ir.util.DoubleTextField;
import be.ac.garvevex.ir.util.IntTextField;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.FloatColumn;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * GUI-class to generate a 3D uniform distribution
 */
public class DistributionGeneratorUniform3D extends AbstractDistributionGenerator {

	private IntTextField nbrPointsField;
	private DoubleTextField minXRangeField;
	private DoubleTextField maxXRangeField;
	private DoubleTextField minYRangeField;
	private DoubleTextField maxYRangeField;
	
	private JPanel parameterPanel = new JPanel();	private JPanel displayPanel;
	private Chart displayChart;
	
	/**
	 * Grid points per axis from the last calculation. It stays 0 until calculate is first pressed,
	 * because only calculateUniform sets it.
	 */
	private int nbrPoints;
	
	
	public DistributionGeneratorUniform3D() {
		// inputfields	
		parameterPanel.setLayout(new BoxLayout(parameterPanel, BoxLayout.Y_AXIS));
		parameterPanel.setBorder(new TitledBorder("parameters"));
		// Caps the parameter column at 150 pixels wide, so the chart panel gets the remaining
		// width in the horizontal BoxLayout.
		parameterPanel.setMaximumSize(new Dimension(150, 1500));
		
		nbrPointsField = new IntTextField(100 , 4);
		JPanel pointsBox = new JPanel();
		pointsBox.add(new JLabel("nbr points: "));
		pointsBox.add(Box.createHorizontalStrut(50));
		pointsBox.add(nbrPointsField);
		parameterPanel.add(pointsBox);
		minXRangeField = new DoubleTextField(0., 6, 2);
		minXRangeField.setValue(0.);
		JPanel minXRangeBox = new JPanel();
		minXRangeBox.add(new JLabel("min X: "));
		minXRangeBox.add(Box.createHorizontalStrut(50));
		minXRangeBox.add(minXRangeField);
		parameterPanel.add(minXRangeBox);
		maxXRangeField = new DoubleTextField(10., 6, 2);
		maxXRangeField.setValue(10.);
		JPanel maxXRangeBox = new JPanel();
		maxXRangeBox.add(new JLabel("max X: "));
		maxXRangeBox.add(Box.createHorizontalStrut(50));
		maxXRangeBox.add(maxXRangeField);
		parameterPanel.add(maxXRangeBox);
		minYRangeField = new DoubleTextField(0., 6, 2);
		minYRangeField.setValue(0.);
		JPanel minYRangeBox = new JPanel();
		minYRangeBox.add(new JLabel("min Y: "));
		minYRangeBox.add(Box.createHorizontalStrut(50));
		minYRangeBox.add(minYRangeField);
		parameterPanel.add(minYRangeBox);
		maxYRangeField = new DoubleTextField(10., 6, 2);
		maxYRangeField.setValue(10.);
		JPanel maxYRangeBox = new JPanel();
		maxYRangeBox.add(new JLabel("max Y: "));
		maxYRangeBox.add(Box.createHorizontalStrut(50));
		maxYRangeBox.add(maxYRangeField);
		parameterPanel.add(maxYRangeBox);
							
		JButton calculateButton = new JButton("calculate");
		// The grid is computed only when this button is pressed; the constructor never calls
		// calculateUniform.
		calculateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculateUniform();
			}
		});
		parameterPanel.add(calculateButton);
				
		//display panel with chart
		displayChart = new Chart();
		displayChart.setVisible(true);
		displayPanel = new JPanel();
		displayPanel.setBorder(new TitledBorder("display"));
		displayPanel.add(displayChart);
		displayPanel.setVisible(true);
		
		//add everything to pane itself
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(parameterPanel);
		add(displayPanel);
		setVisible(true);
	}
	
	
	public String toString() {
		return "Uniform";
	}

	/**
	 * When handle is true the parameter inputs are hidden and only the chart remains. The display
	 * border is removed whatever handle is.
	 */
	public void showResultOnly(boolean handle) {
		parameterPanel.setVisible(!handle);
		displayPanel.setBorder(null);
	}
	
	/**
	 * Returns the count per axis, not the total; the grid holds nbrPoints squared cells.
	 */
	public int nbrPoints() {
		return nbrPoints;
	}
	
	public int dimensions() {
		return 3;
	}
	
	/**
	 * Grid points are the lower-left corners of cells of size stepX by stepY, so x runs from minX
	 * to maxX - stepX and never reaches maxX. With nbrPoints 0 the arrays are empty and no loop
	 * body runs.
	 */
	private void calculateUniform() {
		nbrPoints = nbrPointsField.getValue();
		int nbrPoints2 = nbrPoints * nbrPoints;
		float xHist[] = new float[nbrPoints2];
		float yHist[] = new float[nbrPoints2];
		float zHist[] = new float[nbrPoints2];
		
		float minX = (float) minXRangeField.getValue();
		float maxX = (float) maxXRangeField.getValue();
		float minY = (float) minYRangeField.getValue();
		float maxY = (float) maxYRangeField.getValue();
		float stepX = (maxX - minX) / nbrPoints;
		float stepY = (maxY - minY) / nbrPoints;
		
		// Gives each cell the mass level*stepX*stepY, so all nbrPoints2 cells sum to one. With the
		// defaults (100 points, range 0 to 10) the steps are 0.1 and level = 1/(0.01*10000) =
		// 0.01. If a min equals its max, that step is 0 and level is infinite.
		float level = 1 / ((stepX * stepY) * nbrPoints2);
		for (int i = 0; i < nbrPoints; i++) {
			for (int j = 0; j < nbrPoints; j++) {
				// Row-major index: i picks the x value and j the y value, so consecutive entries
				// share x and step through y.
				xHist[i * nbrPoints + j] = minX + i * stepX;
				yHist[i * nbrPoints + j] = minY + j * stepY;
				zHist[i * nbrPoints + j] = level;
			}			
		}
		
		//check sum of probabilities
		double sum = 0.;
		// Sums density times cell area; with the defaults, 10000 * 0.01 * 0.01 gives 1, up to
		// float rounding.
		for (int i = 0; i < nbrPoints2; i++) {
			sum += zHist[i] * stepX * stepY;
		}
		System.out.println("sum = "+sum);
		
		FloatColumn xHistColumn = new FloatColumn("x", "", xHist, xHist.length);
		FloatColumn yHistColumn = new FloatColumn("y", "", yHist, yHist.length);
		FloatColumn zHistColumn = new FloatColumn("hist(x,y)", "", zHist, zHist.length);

		// Each calculation replaces the previous data set; histData and distribution are inherited
		// fields of AbstractDistributionGenerator.
		histData = new DataSet();
		histData.addColumn(xHistColumn);
		histData.addColumn(yHistColumn);
		histData.addColumn(zHistColumn);
	
		ChartOptions opt = new ZChartOptions("", new XYRawData(xHistColumn, yHistColumn), zHistColumn);
		// Points are drawn unconnected because the grid order jumps back to minY at each new x.
		opt.mConnectDataPoints = false;
		displayChart.setChartOptions(opt);

		// Origin (minX, minY), steps (stepX, stepY) and nbrPoints samples per axis, matching the
		// layout of zHist above.
		DiscretizationProps discrProps = new DiscretizationProps(new float[] {minX,minY}, new float[] {stepX, stepY}, new int[] {nbrPoints, nbrPoints});
		distribution = new DiscretizedDistribution(zHist, discrProps);		
	}
	
	
	/**
	 * Opens the generator alone in a 600 by 500 frame for manual testing; closing it exits the
	 * JVM.
	 */
	public static void main(String[] args) {
		JPanel app = new DistributionGeneratorUniform3D();
		JFrame test = new JFrame("distribution generator test");
		test.add(app);
		test.setVisible(true);
		test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		test.setSize(600, 500);		
	}
	
}
