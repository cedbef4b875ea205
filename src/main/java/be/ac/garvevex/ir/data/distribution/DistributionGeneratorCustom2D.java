/*
 * Swing panel that turns a user-edited or file-loaded set of 2D points into a normalised discrete
 * 1D distribution. Loading replaces the input chart, reset clears it, and calculate resamples the
 * current points onto an even grid, scales the result, and stores it both as histogram columns and
 * as the inherited distribution field. The input chart and the result chart share one display
 * panel and are shown one at a time: calculate hides the input and shows the result, and reset
 * does the reverse. nbrPoints holds the grid size of the last calculation.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.DataEditorChart;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.util.IntTextField;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.InterpolationUtil;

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
 * Creates 2D distributions for data points given by the user.
 * nbr points = nbr points used to calculate and display the distribution.
 */
public class DistributionGeneratorCustom2D extends AbstractDistributionGenerator
{
	// input components
	private IntTextField nbrPointsField;

	private JPanel parameterPanel;
	private JPanel displayPanel;
	private Chart displayChart;
	private DataEditorChart inputChart;
	/**
	 * Grid size read from the text field at the last calculation; 0 until calculate has run once.
	 */
	private int nbrPoints;

	public DistributionGeneratorCustom2D()
	{
		super();
		// histData is recreated here, in resetData and in each calculateCustom, so it holds only
		// the columns of the last calculation.
		histData = new DataSet();	

		// left side: input components
		parameterPanel = new JPanel();
		parameterPanel.setLayout(new BoxLayout(parameterPanel, BoxLayout.Y_AXIS));
        parameterPanel.setBorder(new TitledBorder("parameters"));
		parameterPanel.setMaximumSize(new Dimension(150, 1500));

		nbrPointsField = new IntTextField(100, 4);
		JPanel pointsBox = new JPanel();
		pointsBox.add(new JLabel("nbr points: "));
		pointsBox.add(Box.createHorizontalStrut(50));
		pointsBox.add(nbrPointsField);
		parameterPanel.add(pointsBox);

		JButton loadDataButton = new JButton("Load 2D Data Points");
		loadDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadCustomData();
			}	
		});
		Box loadDataBox = Box.createHorizontalBox();
		loadDataBox.add(loadDataButton);
		parameterPanel.add(loadDataBox);

		JButton resetButton = new JButton("reset");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetData();
			}	
		});
		JButton calculateButton = new JButton("calculate");
		calculateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculateCustom();
			}	
		});
		Box calculateBox = Box.createHorizontalBox();
		calculateBox.add(calculateButton);
		calculateBox.add(resetButton);
		parameterPanel.add(calculateBox);

		// right side: display components
		inputChart = new DataEditorChart(2);
		inputChart.setVisible(true);
		displayChart = new Chart();
		displayChart.setVisible(false);

		displayPanel = new JPanel();
		displayPanel.setBorder(new TitledBorder("display"));
		displayPanel.add(inputChart);
		displayPanel.add(displayChart);
		displayPanel.setVisible(true);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(parameterPanel);
		add(displayPanel);
		setVisible(true);
	}
	
	public void showResultOnly(boolean handle)
	{
		// Only the parameter panel's visibility follows the flag; the display border is removed
		// whether the flag is true or false.
		parameterPanel.setVisible(!handle);
		displayPanel.setBorder(null);
	}
	
	public int nbrPoints()
	{
		return nbrPoints;
	}
	
    public String toString()
    {
		return "Custom";
    }


	public int dimensions() {
		return 2;
	}

	/** loads the data points from a file */
	private void loadCustomData()
	{
		DataSet custom = DataLoaders.loadDataFromFile();
        if (custom != null) 
		{
        	// Columns 0 and 1 of the loaded set are cast to double arrays, and ydata must be at
        	// least as long as xdata because the loop indexes both by xdata.length.
        	double[] xdata = (double[]) custom.getColumn(0).getRawData();
		    double[] ydata = (double[]) custom.getColumn(1).getRawData();
			// copy Floats/do explicit type conversion
		    float[] xdataf = new float[xdata.length];
			float[] ydataf = new float[ydata.length];
		    for (int i = 0; i < xdata.length; i++)
		    {
		        xdataf[i] = (float)xdata[i];
				ydataf[i] = (float)ydata[i];
		    }
			// set data
			ColumnExt xCol = new FloatColumn("x","",xdataf);
			ColumnExt yCol = new FloatColumn("y","",ydataf);
			// The old chart is swapped out of the display panel; the new one is appended after the
			// result chart.
			displayPanel.remove(inputChart);
			inputChart = new DataEditorChart(new XYRawData(xCol,yCol));
			inputChart.setVisible(true);
			displayPanel.add(inputChart);
        }
	}

	private void resetData()
	{
		inputChart.reset();
		inputChart.setVisible(true);
		displayChart.setVisible(false);
		// Only the input points, chart visibility and histogram data are reset; the distribution
		// from the last calculation stays in place.
		histData = new DataSet();	
	}

	private void calculateCustom()
	{
		ColumnExt xCol = inputChart.xColumn();
		ColumnExt yCol = inputChart.yColumn();

		// nbr points
		nbrPoints = nbrPointsField.getValue();
		
		float[] xInput = (float[])xCol.getRawData();
		float[] yInput = (float[])yCol.getRawData();

		float[] xHist = new float[nbrPoints];
		float[] yHist = new float[nbrPoints];
		
		// Example: x from 0 to 10 with 100 points gives stepX 0.1 and samples at 0, 0.1, ... 9.9,
		// so the largest input x is not sampled.
		float stepX = (float)((xCol.max() - xCol.min()) / nbrPoints);

		for (int i = 0; i < nbrPoints; i++)
		{
			float x0  = (float)(xCol.min()+i*stepX); 

			// find closest neighbour idenities
			int lowerIndex = InterpolationUtil.findLowerBound(xInput,x0);
			int upperIndex = InterpolationUtil.findUpperBound(xInput,x0);
			// interpolate
			float y0 = InterpolationUtil.interpolate(
				xInput[lowerIndex], yInput[lowerIndex], 
				xInput[upperIndex], yInput[upperIndex], x0);

			xHist[i] = x0;
			yHist[i] = y0;
		}
		// set integral to 1.0
		double sum = 0.f;				
		// Treats each sample as a bar of width stepX; e.g. 100 samples all equal to 2 with stepX
		// 0.1 give a sum of 20, and each value becomes 0.1 so the bars integrate to 1.
		for (int i = 0; i < nbrPoints; i++)
			sum += yHist[i]*stepX;
		for (int i = 0; i < nbrPoints; i++)
			yHist[i] = (float)(yHist[i]/sum);
		// make the FloatColumns
		FloatColumn xHistColumn =  new FloatColumn("x", "", xHist, xHist.length);
		FloatColumn yHistColumn =  new FloatColumn("hist(x)", "", yHist, yHist.length);
		// A fresh set is built so histData holds only the two columns of this calculation.
		histData = new DataSet();
		histData.addColumn(xHistColumn);
		histData.addColumn(yHistColumn);
		// display the result and return it
		ChartOptions opt = new ChartOptions("", new XYRawData(xHistColumn, yHistColumn));
		// Switches the display from the input chart to the result chart.
		displayChart.setChartOptions(opt);
		inputChart.setVisible(false);
		displayChart.setVisible(true);
		// return the distribution 
		distribution = new UniVariateDiscreteDistribution(
			(float)xCol.min(), stepX, yHist, nbrPoints);
	}

	public static void main(String[] args)
	{
		JPanel app = new DistributionGeneratorCustom2D();
		JFrame test = new JFrame("distribution generator test");
		test.add(app);
		test.setVisible(true);
		test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		test.setSize(600,500);
	}
}
