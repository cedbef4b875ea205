package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Shows a DataSet in a chart: curve 0 is a chosen y column against a chosen x column (coloured by
 * a z column if one is chosen); functions added to chartOptions() become curves 1, 2, ...
 */
public class DataChartPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private DataSet mData;
	private final Chart mChart;
	private ChartOptions mOpt;
	private XYZSelectionPanel mSelector;

	/**
	 * @param data the data set to show
	 * @param showSelector whether the panel offers its own choice of the x, y and z variables
	 * @param size the width and height of the chart
	 */
	public DataChartPanel(DataSet data, boolean showSelector, int size) {
		super(new BorderLayout());
		mData = data;
		// Options with a name only, until setPlot gives the chart a curve.
		mOpt = new ChartOptions(data.getName());
		mChart = new Chart(mOpt, new Dimension(size, size));
		add(mChart, BorderLayout.CENTER);
		if (showSelector) {
			mSelector = new XYZSelectionPanel(data.getVariables()) {
				private static final long serialVersionUID = 1L;
				protected void setSelection(Variable x, Variable y, Object z) {
					// Nothing is shown until both x and y are chosen; a z that is not a Variable
					// plots without colouring.
					if (x != null && y != null)
						setPlot(column(x), column(y), (z instanceof Variable) ? column((Variable) z) : null);
				}
			};
			add(mSelector, BorderLayout.WEST);
		}
	}

	private ColumnExt column(Variable v) {
		return DataUtils.toColumnExt(mData.getColumn(v.getName()));
	}

	/** The options of the chart shown; changes show after repaint(). */
	public ChartOptions chartOptions() {
		return mOpt;
	}

	/**
	 * Shows y against x, coloured by z when z is not null, on new chart options.
	 */
	public void setPlot(ColumnExt x, ColumnExt y, ColumnExt z) {
		XYRawData data = new XYRawData(y.name() + " versus " + x.name(), x, y);
		// New options on every call: functions added to the previous chartOptions() are dropped,
		// so callers must fetch chartOptions() again.
		mOpt = (z == null) ? new ChartOptions(data.GetName(), data) : new ZChartOptions(data.GetName(), data, z);
		mChart.setChartOptions(mOpt);
	}

	/** Shows another data set; its variables are offered by the selector. */
	public void setDataSet(DataSet data) {
		// The current plot stays until a new selection is made.
		mData = data;
		if (mSelector != null)
			mSelector.resetVariables(data.getVariables());
	}
}
