package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.ContinuousDataSet;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.DoubleColumn;
import edu.cmu.tetrad.data.FloatColumn;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * An editable chart: each left click adds the point under the mouse. In 3-D mode each point also
 * gets the z value chosen below the chart, and the points are coloured by z. The points, kept in
 * ascending x, are given as FloatColumns or as a DataSet.
 */
public class DataEditorChart extends Chart {
	private static final long serialVersionUID = 1L;

	private final int mDims;
	private FloatColumn mX, mY, mZ;
	/** The bounds of the chart, fixed so that a click maps to the same point as it is drawn. */
	private final float mXMin, mXMax, mYMin, mYMax;
	private JSpinner mZValue;

	public DataEditorChart() {
		this(2);
	}

	/**
	 * An empty editor with axes from 0 to 100.
	 * @param dims 2 for (x, y) points, 3 for (x, y, z) points
	 */
	public DataEditorChart(int dims) {
		// Axes 0 to 100, which the padding of the constructor widens to -10 to 110.
		this(dims, new FloatColumn("x", ""), new FloatColumn("y", ""), new FloatColumn("z", ""), 0, 100, 0, 100);
	}

	/** An editor holding the points of the given data. */
	public DataEditorChart(XYData data) {
		// Copies, so that added points never change the given data.
		this(2, copy(data.xData()), copy(data.yData()), new FloatColumn("z", ""),
				data.GetXMin(), data.GetXMax(), data.GetYMin(), data.GetYMax());
	}

	/** An editor holding the points of the given data with their z values. */
	public DataEditorChart(XYData data, ColumnExt z) {
		this(3, copy(data.xData()), copy(data.yData()), copy(z),
				data.GetXMin(), data.GetXMax(), data.GetYMin(), data.GetYMax());
	}

	private DataEditorChart(int dims, FloatColumn x, FloatColumn y, FloatColumn z, double xMin, double xMax, double yMin, double yMax) {
		mDims = dims;
		mX = x;
		mY = y;
		mZ = z;
		// A tenth of the range is added on each side: 0 to 100 becomes -10 to 110; an empty or
		// one-value range is padded by 1.
		double dx = (xMax > xMin) ? (xMax - xMin) / 10 : 1, dy = (yMax > yMin) ? (yMax - yMin) / 10 : 1;
		mXMin = (float) (xMin - dx);
		mXMax = (float) (xMax + dx);
		mYMin = (float) (yMin - dy);
		mYMax = (float) (yMax + dy);
		if (dims == 3) {
			JPanel controls = new JPanel(new FlowLayout());
			mZValue = new JSpinner(new SpinnerNumberModel(1.0, -1e9, 1e9, 1.0));
			controls.add(new JLabel("z of new points:"));
			controls.add(mZValue);
			add(controls, BorderLayout.NORTH);
		}
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Left clicks only; the right button still opens the menu of Chart.
				if (e.getButton() == MouseEvent.BUTTON1)
					addPoint(e.getX(), e.getY());
			}
		});
		update();
	}

	private static FloatColumn copy(ColumnExt column) {
		FloatColumn copy = new FloatColumn(column.name(), column.units());
		for (int i = 0; i < column.size(); i++)
			copy.add(column.atF(i));
		return copy;
	}

	/** Adds the point under pixel (px, py), in the order of x. */
	private void addPoint(int px, int py) {
		float[] xy = toData(px, py);
		if (xy == null)
			return;
		int index = 0;
		// Inserted after all points with an equal or lower x: x values 1, 2, 2, 5 and a click at 2
		// give index 3, keeping x ascending.
		while (index < mX.size() && mX.atF(index) <= xy[0])
			index++;
		mX.add(index, xy[0]);
		mY.add(index, xy[1]);
		// mZ grows only in 3-D mode; in 2-D it stays empty.
		if (mDims == 3)
			mZ.add(index, ((Number) mZValue.getValue()).floatValue());
		update();
	}

	/** Shows the points, with fixed bounds and no sliders. */
	private void update() {
		XYRawData data = new XYRawData(name(), mX, mY);
		// A plain chart until the first z value exists, as ZChartOptions gets an empty z column
		// otherwise.
		ChartOptions opt = (mDims == 3 && mZ.size() > 0) ? new ZChartOptions(name(), data, mZ) : new ChartOptions(name(), data);
		opt.setBounds(mXMin, mXMax, mYMin, mYMax);
		opt.mMinMaxSliders = false;
		opt.mConnectDataPoints = mDims == 2;
		opt.mShowCorrelation = false;
		// a legend beside the plot would narrow it as soon as the first point is coloured
		opt.mShowLegendsAtRight = false;
		setChartOptions(opt);
	}

	/** Removes all points. */
	public void reset() {
		mX = new FloatColumn("x", "");
		mY = new FloatColumn("y", "");
		mZ = new FloatColumn("z", "");
		update();
	}

	public String name() {
		return "Edited data";
	}

	public ColumnExt xColumn() {
		return mX;
	}

	public ColumnExt yColumn() {
		return mY;
	}

	public ColumnExt zColumn() {
		return mZ;
	}

	/** The points as a data set of x, y (and z). */
	public DataSet dataset() {
		DataSet dataSet = new ContinuousDataSet();
		dataSet.setName(name());
		// Columns in the order x, y and, in 3-D mode, z.
		for (ColumnExt c : (mDims == 3) ? new ColumnExt[] {mX, mY, mZ} : new ColumnExt[] {mX, mY})
			dataSet.addColumn(new DoubleColumn(c.name(), c.units(), DataUtils.toDoubleArray(c)));
		return dataSet;
	}
}
