/*
 * Swing panel that fits regression curves of a dependent variable against an independent one,
 * plots them and lists them in a fixed 14-row table. A selection change clears the table and calls
 * setVariables. setVariables may narrow the data by discrete filter variables, extracts the
 * columns, sets up the chart and calls calculateRegression. That method picks a FunctionDiscr for
 * a discrete third variable, a two-input Curve for another third variable, or a one-input Curve
 * otherwise. Each fitted function fills a table row through showFunction, and the row's "show"
 * checkbox toggles its chart curve.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.data.DataChartPanel;
import be.ac.garvevex.ir.data.DataEditorChart;
import be.ac.garvevex.ir.data.XYZSelectionPanel;
import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.MixedDataSet;
import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * DataSet handling panel extends JPanel
 * regression analysis for functions depending on one parameter.
 */
public class RegressionAnalysisPanel extends JPanel
{
	//data
	protected DataSet mData;

	//the columns that were actually used
	protected ColumnExt xCol;
	protected ColumnExt yCol;
	/**
	 * Null unless a third variable distinct from x and y is selected.
	 */
	protected ColumnExt zCol;

	//y range
	double yrange;

	//X and Y Selection panel
	XYZSelectionPanel mVariablesSelector = null;
	/**
	 * Holds the discrete parameter variables offered for splitting. It stays null when the panel
	 * is built without the selector, and setVariables then skips filtering.
	 */
	JList filterVarList;

	//point and curve renderer
	DataChartPanel mPlot;
	
	//information
	JLabel mEntropyLabel;
	
	//dataset comment
	JTextArea mDatasetComment;

	//functions
	DefaultTableModel mTableModel;
	JTable mFunctionsTable;

	//data editor panel
	DataEditorChart mDataEditorChart;

	public RegressionAnalysisPanel(DataSet data)
	{
		this(data, true);
	}
	
	/**
	 * With addVariableSelector false, mDatasetComment, mVariablesSelector and filterVarList stay
	 * null; setData uses the first two, so it needs the selector version.
	 */
	public RegressionAnalysisPanel(DataSet data, boolean addVariableSelector)
	{
		super(new BorderLayout());
		mData = data;
		if (addVariableSelector)
		{
			Box westBox = Box.createVerticalBox();
			//add some white space
			westBox.add(Box.createVerticalStrut(30));
			//add the data comment box
			mDatasetComment = new JTextArea(mData.getName() + "\n");
			mDatasetComment.append(data.getComment());
			mDatasetComment.setEditable(false);
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().setView(mDatasetComment);
			scrollPane.setPreferredSize(new Dimension(200, 200));
			westBox.add(scrollPane);
			//add more white space
			westBox.add(Box.createVerticalStrut(20));
			//add the input variables panel that allows to choose what will be plotted
			String[] labels = new String[]
        {
					"dependent",
					"independent",
					"discrete"
        };
			// Before each new regression, every column except "show" is blanked in all rows, so
			// results from the previous variable pair do not linger in rows the new fit leaves
			// unused.
			mVariablesSelector = new XYZSelectionPanel(mData.getVariables(), "Choose variables", labels)
			{
				protected void setSelection(Variable xV, Variable yV, Object zV)
				{
					//clear everything in the tablemodel except the show column
					for (int i=0;i<mTableModel.getRowCount();i++)
						for (int j=1;j<mTableModel.getColumnCount();j++)
							mTableModel.setValueAt("", i, j);
					//set the new variables
					RegressionAnalysisPanel.this.setVariables(xV, yV, (Variable)zV);
				}
			};
			mVariablesSelector.setPreferredSize(new Dimension(300, 180));
			westBox.add(mVariablesSelector);
			//add the filter variables panel that allows to filter the data with some parameters
			JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));
			filterPanel.setBorder(new TitledBorder("Split data"));
			westBox.add(filterPanel);
			filterPanel.setPreferredSize(mVariablesSelector.getPreferredSize());
			filterPanel.add(new JLabel("Discrete input variables"));
			List<Variable> vars = mData.getVariables();
			Vector<DiscreteVariable> discrInputVars = new Vector<DiscreteVariable>();
			// Only variables that are both parameters and discrete are offered for splitting.
			for (Variable v : vars)
				if (v.isParameter() && (v instanceof DiscreteVariable))
					discrInputVars.add((DiscreteVariable) v);
			filterVarList = new JList(discrInputVars);
			filterPanel.add(filterVarList);
			//a button to load new data from file
			JButton loadFromFile = new JButton("Load new data");
			loadFromFile.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//open file dialog and create dataset
					DataSet dataset = DataLoaders.loadDataFromFile();
					// A returned dataset replaces the current one. An exception from setData is
					// caught and ignored, so the panel keeps whatever state setData had reached.
					if (dataset != null)
						try
						{
							setData(dataset);
						}
					catch (Exception e1)
					{

					}
				}
			});
			loadFromFile.setAlignmentX(Component.CENTER_ALIGNMENT);
			westBox.add(Box.createVerticalStrut(10));
			westBox.add(loadFromFile);
			//create jpanel and add the box to it
			JPanel westPanel = new JPanel();
			westPanel.add(westBox);
			//add to view
			add(westPanel, BorderLayout.WEST);
		}

		//create center box
		Box centerBox = Box.createVerticalBox();
		
		//create plot
		mPlot = new DataChartPanel(mData, false, 500);
		mPlot.chartOptions().mMinMaxSliders = false;
		//add to view
		centerBox.add(mPlot);

		//add some space
		centerBox.add(Box.createVerticalStrut(15));
		
		//add entropy label
		mEntropyLabel = new JLabel();
		centerBox.add(mEntropyLabel);
		
		centerBox.add(Box.createVerticalStrut(5));

		//create table
		mTableModel = new DefaultTableModel(
			new String[]{"show", "type", "function", "error", "T error", "complexity", "total", "compression", "K2", "SSQ"},
			14)
		{
			// Reports the class of the row-0 value, so once showFunction stores a Boolean there
			// the "show" column renders as checkboxes. Before that, row 0 is null and the column
			// reports Object.
			public Class getColumnClass(int c)
			{
				Object o = getValueAt(0,c);
				if (o != null)
					return o.getClass();
				return Object.class;
			}
		};

		TableModelListener listenCheck = new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only edits to the "show" column matter. Row r maps to chart curve r + 1, the
				// same offset calculateRegression uses. The Boolean stored by showFunction also
				// triggers this listener, but it only takes effect if that row's curve already
				// exists.
				if (e.getColumn() == 0)
				{
					TableModel model = (TableModel)e.getSource();
					int r = e.getFirstRow();
					Boolean b = (Boolean)model.getValueAt(r, 0);
					if (r + 1 < mPlot.chartOptions().GetNbrCurves())
						mPlot.chartOptions().setCurveVisible(r + 1, b);

					mPlot.repaint();
				}
			}
		};

		mTableModel.addTableModelListener(listenCheck);

		mFunctionsTable = new JTable(mTableModel);
		mFunctionsTable.setPreferredSize(new Dimension(600,200));
		centerBox.add(mFunctionsTable.getTableHeader());
		centerBox.add(mFunctionsTable);
		//add to view
		add(centerBox, BorderLayout.CENTER);
	}


	//set the x variable you want to be plotted, the independent one
	//and the extra parameters if necessary
	public void setVariables(Variable xV, Variable yV, Variable zV)
	{
		// Nothing is recomputed when no dependent variable is chosen or x and y are the same
		// variable.
		if (xV == yV || yV == null)
		{
			return ;
		}

		//check if data has to be filtered
		DataSet mFilteredData = mData;
		if (filterVarList != null)
		{
			// Each selected filter variable splits the current subset and keeps only its first
			// part. Selecting A and B therefore keeps the rows in A's first group, then the first
			// B group among those.
			Object[] vars = filterVarList.getSelectedValues();
			for (Object obj : vars)
			{
				//variable
				DiscreteVariable var = (DiscreteVariable)obj;
				//split dataset by its value
				List<DataSet> datasets = mFilteredData.splitDataSet(var);
				//we only take the first one
				mFilteredData = datasets.get(0);
				System.out.println("Filtered data with variable " + var + ", value taken = " + mFilteredData.getColumn(var).get(0) +
					" (data size " + mFilteredData.getMaxRowCount() + ")");
			}
		}
		
		//store values
		xCol = DataUtils.toColumnExt(mFilteredData.getColumn(xV.getName()));
		yCol = DataUtils.toColumnExt(mFilteredData.getColumn(yV.getName()));
		// A third variable equal to x or y is dropped, so calculateRegression takes the
		// single-input path.
		if (zV == null || zV == xV || zV == yV)
		{
			zCol = null;
			zV = null;
		}
		else
			zCol = DataUtils.toColumnExt(mFilteredData.getColumn(zV.getName()));

		if (mPlot != null)
		{
			//update plot
			mPlot.setPlot(xCol, yCol, null);

			mPlot.chartOptions().mDrawPointsOfFirst = true;
			mPlot.chartOptions().mPointSize = 8;
			mPlot.chartOptions().stroke = new BasicStroke(3f,
							BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
							3f, new float[]{3f}, 0f);

			mPlot.chartOptions().mMinMaxSliders = false;
			mPlot.chartOptions().mShowLegend = true;
			mPlot.chartOptions().mShowCorrelation = false;
			mPlot.chartOptions().mDrawPointsOfFirst = true;

			mPlot.chartOptions().mConnectDataPoints = true;
			mPlot.chartOptions().mDrawPoint = false;

			mPlot.chartOptions().mShowGrid = false;
			mPlot.chartOptions().mAxesColor = Color.black;
			// Each axis is padded by a sixteenth of the data range on both sides; x from 0 to 16
			// gives an axis from -1 to 17.
			mPlot.chartOptions().mXMin = (float)(xCol.min() - (xCol.max() - xCol.min())/16.0);
			mPlot.chartOptions().mXMax = (float)(xCol.max() + (xCol.max() - xCol.min())/16.0);
			mPlot.chartOptions().mYMin = (float)(yCol.min() - (yCol.max() - yCol.min())/16.0);
			mPlot.chartOptions().mYMax = (float)(yCol.max() + (yCol.max() - yCol.min())/16.0);
		}
		
		//calculate regression
		calculateRegression(mFilteredData, xV, yV, zV);

		// log2(2^16) is 16, so maxCode is 16 bits per row; for 100 rows the label shows 1600.
		double range = Math.pow(2, 16);
		double maxCode = StatUtils.log2(range) * mFilteredData.getMaxRowCount();

		mEntropyLabel.setText("Max code of '" + yV.getName() + "' = " + Fmath.truncate(maxCode, 3) +
			" (" + Fmath.truncate(StatUtils.log2(range), 3) + " * " + mFilteredData.getMaxRowCount() + ", nbr data)");
		
		mFunctionsTable.doLayout();
	}

	/**
	 * selected data must be fully new
	 */
	public void setData(DataSet data)
	{
		mData = data;
		//set new dataset comments
		mDatasetComment.setText(mData.getComment());
		//reset variables
		mVariablesSelector.resetVariables(mData.getVariables());
		//set new data to graphics
		mPlot.setDataSet(data);
		
		//clear everything in the tablemodel except the show column
		for (int i=0;i<mTableModel.getRowCount();i++)
			for (int j=1;j<mTableModel.getColumnCount();j++)
				mTableModel.setValueAt("", i, j);
		
		//refresh
		mVariablesSelector.fireCurrentSelection();
		repaint();
	}

	protected void showFunction(int index, LearnableFunction fun, double baseError, int sampleSize)
	{
		// Only the first three rows start with "show" checked, matching the curves
		// calculateRegression leaves visible.
		mTableModel.setValueAt(new Boolean(index < 3), index, 0);
		mTableModel.setValueAt(fun.type(), index, 1);
		mTableModel.setValueAt(fun, index, 2);
		mTableModel.setValueAt(""+Fmath.truncate(fun.error(sampleSize), 3), index, 3);
		// "T error" is this function's error minus baseError, the error of the first function in
		// the list, so row 0 always shows 0.
		mTableModel.setValueAt(""+Fmath.truncate(fun.error(sampleSize) - baseError, 3), index, 4);
		mTableModel.setValueAt(""+Fmath.truncate(fun.complexity(sampleSize), 3), index, 5);
		mTableModel.setValueAt(""+Fmath.truncate(fun.kolmogorovComplexity(sampleSize), 3), index, 6);
		// If y is constant the range is 0, which makes compression log2(0) = -Infinity and K2
		// infinite.
		double range = yCol.max()-yCol.min();
		//compression of information: range / stdDev
		double compression = range / fun.stdDev();
		// Compression is log2(range / stdDev): a range of 64 and stdDev 2 give log2(32) = 5.
		mTableModel.setValueAt(""+Fmath.truncate(StatUtils.log2(compression), 3), index, 7);
		//K2 metric
		double K2 = fun.complexity(sampleSize) + StatUtils.log2(fun.stdDev()/(range/64000.0)) * sampleSize; 
		mTableModel.setValueAt(""+Fmath.truncate(K2, 3), index, 8);
		// SSQ is recovered from stdDev as stdDev² times the sample size, e.g. 2² * 10 = 40.
		mTableModel.setValueAt(""+Fmath.truncate(Math.pow(fun.stdDev(),2)*sampleSize, 3), index, 9);
	}

	protected void dataEditor()
	{
		mDataEditorChart = new DataEditorChart(2);

		// The cast requires the panel to sit inside a Frame, such as the JFrame built in main.
		JDialog editorDialog = new JDialog( (Frame)getTopLevelAncestor(), "Data Editor")
		{
			protected void processWindowEvent(WindowEvent e)
			{
				super.processWindowEvent(e);
				System.out.println("processWindowEvent");

				if (e.getID() == WindowEvent.WINDOW_CLOSED)
				{
					System.out.println("closing");

					MixedDataSet dataSet = new MixedDataSet();
					dataSet.setName(mDataEditorChart.name());
					dataSet.addColumn(mDataEditorChart.xColumn());
					dataSet.addColumn(mDataEditorChart.yColumn());
				}
			}
		};

		// Disposing on close is what makes the dialog emit the WINDOW_CLOSED event that
		// processWindowEvent checks for.
		editorDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		editorDialog.setContentPane(mDataEditorChart);
		editorDialog.pack();
		editorDialog.setVisible(true);
	}

	/** Creates a curve of the given model and begins fitting it to the data. Then shows the resulting functions
	 *
	 */
	protected void calculateRegression(DataSet data, Variable x, Variable y, Variable z)
	{
		// The early return happens only when both variables are null.
		if (x == null && y == null)
			return ;
		if (z != null)
		{
			if (z instanceof DiscreteVariable)
			{
				// One function is learnt for each value of the discrete z. If learning throws, the
				// table stays as setSelection blanked it.
				FunctionDiscr fdiscr = new FunctionDiscr(y, (DiscreteVariable) z, new OneObjectList<Variable>(x));
				try
				{
					fdiscr.learn(data, null);
				}
				catch (Exception e1)
				{
					return ;
				}
				System.out.println("Learnt functions: " + fdiscr + " (SSQ=" + Fmath.truncate(fdiscr.error(data.getMaxRowCount()), 3) + ")");
				LearnableFunction[] functions = fdiscr.functions();
				// baseError is the error of the first per-value function, and each univariate
				// function is added to the chart. Functions beyond the 14th are plotted but get no
				// table row.
				double baseError = functions[0].error(data.getMaxRowCount());
				for (int c=0;c<functions.length;c++)
				{
					if (functions[c] instanceof UniVarLearnableFunction)
					{
						mPlot.chartOptions().addFunction((UniVarLearnableFunction) functions[c]);
					}
					if (c < mTableModel.getRowCount())
						showFunction(c, functions[c], baseError, data.getMaxRowCount());
				}
				return ;
			}
			else
			{
				// A non-discrete z becomes a second input. These functions are listed but not
				// plotted, and a failure is reported on stderr only.
				List<Variable> indepVars = new ArrayList<Variable>();
				indepVars.add(x);
				indepVars.add(z);

				Curve curve = new Curve(y, indepVars, data);

				try
				{
					curve.regression();
				}
				catch (Exception e1)
				{
					String msg = "Regression analysis failed with the following error message: \n" + "\"" + e1.getMessage() + "\"";
					System.err.println(msg);
					return ;
				}

				double baseError = 0;
				int c = 0;
				Iterator it = curve.functions();
				while ( it.hasNext() && c < mTableModel.getRowCount())
				{
					LearnableFunction f = (LearnableFunction) it.next();
					if (c == 0)
						baseError = f.error(data.getMaxRowCount());
					// Stops at the table's 14 rows even if the curve offers more functions.
					showFunction(c++, f, baseError, data.getMaxRowCount());
				}

				return ;
			}
		}

		// The single-input path is the only one that reports a failed fit in a dialog.
		Curve curve = new Curve(y, new OneObjectList(x), data);

		LearnableFunction f = null;

		try
		{
			f = curve.regression();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			String msg = "Regression analysis failed with the following error message: \n" + "\"" + e1.getMessage() + "\"";
			JOptionPane.showMessageDialog(null, msg);
			return ;
		}

		boolean showallfunctions = true;

		if (!showallfunctions && f instanceof UniVarLearnableFunction)
		{
			mPlot.chartOptions().addFunction((UniVarLearnableFunction) f);
		}

		// Each function, up to 14, fills one row and is added to the chart if univariate. Curves
		// from the fourth function on are hidden at index c + 1, the same offset the table
		// listener uses.
		Iterator it = curve.functions();
		double baseError = 0;

		int c = 0;
		while ( it.hasNext() && c < mTableModel.getRowCount())
		{
			f = (LearnableFunction) it.next();
			if (c == 0)
				baseError = f.error(data.getMaxRowCount());
			showFunction(c, f, baseError, data.getMaxRowCount());

			if (showallfunctions && f instanceof UniVarLearnableFunction)
			{
				mPlot.chartOptions().addFunction((UniVarLearnableFunction) f);
			}
			else
				System.err.println("Function " + f + " not showable: " + f.getClass());
			//only the first three functions stay visible in the chart
			if (c >= 3)
				mPlot.chartOptions().setCurveVisible(c + 1, false);
			c++;
		}
	}

	/**
	 * Asks for a data file and shows the panel in a scrollable 1400x925 window; closing the window
	 * exits the program.
	 */
	public static void main(String[] s)
	{
		DataSet dataset = DataLoaders.loadDataFromFile();

		if (dataset != null)
		{
			JFrame f = new JFrame("Regression Analysis");
			RegressionAnalysisPanel panel = new RegressionAnalysisPanel(dataset);
			//add a scrollpane to the panel
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().setView(panel);
			
			f.getContentPane().add(scrollPane);
			f.setPreferredSize(new Dimension(1400, 925));

			f.pack();
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.setVisible(true);
		}
	}
}
