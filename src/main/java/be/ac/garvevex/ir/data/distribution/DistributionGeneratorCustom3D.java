/*
 * Swing panel that turns a user-edited or file-loaded set of 3D points into a normalised discrete
 * distribution over a 2D grid. Loading replaces the input chart, reset clears it, and calculate
 * estimates a z value at every cell of an nbrPoints by nbrPoints grid from the nearest input
 * points. The z values are scaled so the surface integrates to 1 and are stored both as three
 * histogram columns and as the inherited distribution field. The input chart and the result chart
 * share one display panel and are shown one at a time. nbrPoints is the grid size per axis, so the
 * grid has its square in points.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.DataEditorChart;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.data.ZChartOptions;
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
 * Creates 3D distributions for data points given by the user.
 * nbr points = nbr points used to display the distributions 
 * 				this is the square root of the 2D datapoints 
 * 				in the corresponding chart. This means
 * 				given nbr points is low resolution.
 */
public class DistributionGeneratorCustom3D extends AbstractDistributionGenerator 
{
	// input components
	private IntTextField nbrPointsField;
	/**
	 * Number of input points used to estimate each grid value; calculateCustom caps it at the
	 * number of input points.
	 */
	private IntTextField nbrNearestField;

	private JPanel parameterPanel;
	private JPanel displayPanel;
	private Chart displayChart;
	private DataEditorChart inputChart;
	/**
	 * Grid size per axis read at the last calculation; 0 until calculate has run once.
	 */
	private int nbrPoints;

	public DistributionGeneratorCustom3D()
	{
		super();
		// histData is recreated here, in resetData and at each calculateCustom, which then adds
		// its three columns to the fresh set.
		histData = new DataSet();	

		// left side: input components
		parameterPanel = new JPanel();
		parameterPanel.setLayout(new BoxLayout(parameterPanel, BoxLayout.Y_AXIS));
        parameterPanel.setBorder(new TitledBorder("parameters"));
		parameterPanel.setMaximumSize(new Dimension(150, 1500));

		Box parameterBox = Box.createVerticalBox();

		nbrPointsField = new IntTextField(100, 4);
		JPanel pointsBox = new JPanel();
		pointsBox.add(new JLabel("nbr points: "));
		pointsBox.add(Box.createHorizontalStrut(50));
		pointsBox.add(nbrPointsField);
		parameterBox.add(pointsBox);
		parameterBox.add(Box.createVerticalStrut(4));

		nbrNearestField = new IntTextField(3, 4);
		JPanel nearestBox = new JPanel();
		nearestBox.add(new JLabel("nearest points: "));
		nearestBox.add(Box.createHorizontalStrut(30));
		nearestBox.add(nbrNearestField);
		parameterBox.add(nearestBox);

		parameterPanel.add(parameterBox);

		JButton loadDataButton = new JButton("Load 3D Data Points");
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
		inputChart = new DataEditorChart(3);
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
		return 3;
	}

	/** loads the data points from a file */
	private void loadCustomData()
	{
		DataSet custom = DataLoaders.loadDataFromFile();
        if (custom != null) 
		{
        	// Columns 0 to 2 of the loaded set are cast to double arrays, and the y and z columns
        	// must be at least as long as x because the loop indexes all three by xdata.length.
        	double[] xdata = (double[]) custom.getColumn(0).getRawData();
		    double[] ydata = (double[]) custom.getColumn(1).getRawData();
		    double[] zdata = (double[]) custom.getColumn(2).getRawData();
			// copy Floats/do explicit type conversion
		    float[] xdataf = new float[xdata.length];
			float[] ydataf = new float[ydata.length];
			float[] zdataf = new float[zdata.length];
		    for (int i = 0; i < xdata.length; i++)
		    {
		        xdataf[i] = (float)xdata[i];
				ydataf[i] = (float)ydata[i];
				zdataf[i] = (float)zdata[i];
		    }
			// set data
			ColumnExt xCol = new FloatColumn("x","",xdataf);
			ColumnExt yCol = new FloatColumn("y","",ydataf);
			ColumnExt zCol = new FloatColumn("z","",zdataf);
			// The old chart is swapped out of the display panel; the new one is appended after the
			// result chart.
			displayPanel.remove(inputChart);
			inputChart = new DataEditorChart(new XYRawData(xCol,yCol),zCol);
			inputChart.setVisible(true);
			inputChart.repaint();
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
		ColumnExt zCol = inputChart.zColumn();

		// nbr points
		nbrPoints = nbrPointsField.getValue();
		// Total number of grid cells, e.g. 100 points per axis give 10000 cells.
		int nbrPoints2 = nbrPoints*nbrPoints;

		float[] xInput = (float[])xCol.getRawData();
		float[] yInput = (float[])yCol.getRawData();
		float[] zInput = (float[])zCol.getRawData();

		float[] xHist = new float[nbrPoints2];
		float[] yHist = new float[nbrPoints2];
		float[] zHist = new float[nbrPoints2];
		
		// Each axis is split into nbrPoints intervals of its own width, so the grid always starts
		// at the smallest input x and y, and the largest values are not sampled.
		float stepX = (float)((xCol.max() - xCol.min()) / nbrPoints);
		float stepY = (float)((yCol.max() - yCol.min()) / nbrPoints);	

		int nbrNearest = nbrNearestField.getValue();
		// Asking for more neighbours than there are input points falls back to using all of them.
		if (nbrNearest > xInput.length) 
			nbrNearest = xInput.length;

		for (int i = 0; i < nbrPoints; i++)
		{
			for (int j = 0; j < nbrPoints; j++)
			{
				// x0 depends only on i, so it is the same for a whole inner loop over j.
				float x0  = (float)(xCol.min()+i*stepX); 
				float y0  = (float)(yCol.min()+j*stepY); 

				// find closest neighbour idenities
				DataSet nearestData = 
					InterpolationUtil.findNearest(nbrNearest, x0, y0, xInput, yInput);
				
				// The nearest-point result is read as indices into the input arrays in column 0
				// and their distances in column 1, kept in matching order.
				int[] index = (int[])nearestData.getColumn(0).getRawData();
				// interpolate z from the nearest points and their distances
				float[] d = (float[])nearestData.getColumn(1).getRawData();
				float[] z = new float[index.length];
				// The z values of the neighbours are gathered by index so they line up with their
				// distances for interpolation.
				for (int k = 0; k < index.length; k++) z[k] = zInput[index[k]];

				float z0 = InterpolationUtil.interpolate(z, d);
				// Cells are stored row by row with x as the outer index: i = 2, j = 5 with 100
				// points per axis lands at 205.
				xHist[i*nbrPoints+j] = x0;
				yHist[i*nbrPoints+j] = y0;
				zHist[i*nbrPoints+j] = z0;
			}
		}
		
		// set integral of surface to 1.0
		double sum = 0.f;				
		for (int i = 0; i < nbrPoints2; i++)
			sum += zHist[i]*stepX*stepY;
		for (int i = 0; i < nbrPoints2; i++)
			zHist[i] = (float)(zHist[i]/sum);
		// make the FloatColumns
		FloatColumn xHistColumn =  new FloatColumn("x", "", xHist, xHist.length);
		FloatColumn yHistColumn =  new FloatColumn("y", "", yHist, yHist.length);
		FloatColumn zHistColumn =  new FloatColumn("hist(x,y)", "", zHist, zHist.length);
		// A fresh set is built so histData holds only the three columns of this calculation.
		histData = new DataSet();
		histData.addColumn(xHistColumn);
		histData.addColumn(yHistColumn);
		histData.addColumn(zHistColumn);
		// display the result and return it
		ChartOptions opt = new ZChartOptions("", new XYRawData(xHistColumn, yHistColumn), zHistColumn);
		// The grid cells are plotted as separate points, not joined by lines.
		opt.mConnectDataPoints = false;
		displayChart.setChartOptions(opt);
		inputChart.setVisible(false);
		displayChart.setVisible(true);
		// return the distribution 
		DiscretizationProps discrProps = new DiscretizationProps(
			new float[]{(float)xCol.min(), (float)yCol.min()},
			new float[]{stepX, stepY},
			new int[]{nbrPoints,nbrPoints});
		distribution = new DiscretizedDistribution(zHist, discrProps) ;
	}

	public static void main(String[] args)
	{
		JPanel app = new DistributionGeneratorCustom3D();
		JFrame test = new JFrame("distribution generator test");
		test.add(app);
		test.setVisible(true);
		test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		test.setSize(600,500);
	}
}
