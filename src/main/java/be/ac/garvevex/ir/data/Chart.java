package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.GUI;
import be.ac.garvevex.ir.util.JJRadioButtonMenuItem;
import be.ac.garvevex.ir.util.JJSlider;
import be.ac.garvevex.ir.util.SavePngImageAction;
import be.ac.garvevex.ir.util.StandardGraphics;

import edu.cmu.tetrad.data.ColumnExt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Draws the curves that a ChartOptions holds, with axes, marks, grid, legend, error bars and
 * correlations, as the options say. A right click opens a menu with the options and a PNG export;
 * subclasses add items through addAdditionalMenuItems. With mMinMaxSliders, sliders below the
 * chart set the bounds. A chart that listens to its data repaints for each added point.
 */
public class Chart extends JPanel implements XYDataListener {
	private static final long serialVersionUID = 1L;

	/** Width and height of a chart when no size is given. */
	public static int PREFERRED_SIZE = 500;

	protected ChartOptions mOpt;

	/** Plot area in pixels and the bounds it shows, as of the last paint. */
	private int mLeft, mTop, mWidth, mHeight;
	private double mXMin, mXMax, mYMin, mYMax;
	/** The data coordinates of the point being drawn by DrawOnePoint. */
	private float mPointX, mPointY;
	/** The standard deviations in half an error bar, for the options' confidence limits. */
	private double mStddevsPerErrorBar;

	private JPanel mSliders;

	public Chart() {
		this(new Dimension(PREFERRED_SIZE, PREFERRED_SIZE));
	}

	public Chart(Dimension preferredSize) {
		this(null, preferredSize);
	}

	public Chart(ChartOptions opt) {
		this(opt, new Dimension(PREFERRED_SIZE, PREFERRED_SIZE));
	}

	public Chart(ChartOptions opt, Dimension preferredSize) {
		super(new BorderLayout());
		setPreferredSize(preferredSize);
		setBackground(Color.white);
		setToolTipText("");
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Checked on press; the BUTTON3 test also opens the menu on platforms where the
				// popup trigger comes only with the release.
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
					popupMenu().show(Chart.this, e.getX(), e.getY());
			}
		};
		addMouseListener(mouse);
		setChartOptions(opt);
	}

	/**
	 * Shows the given options from now on.
	 */
	public void setChartOptions(ChartOptions opt) {
		mOpt = opt;
		// The old sliders are removed first, so repeated calls never stack slider panels below the
		// chart.
		if (mSliders != null)
			remove(mSliders);
		mSliders = null;
		// No sliders without curves: paintComponent draws nothing then, so they would have nothing
		// to move.
		if (opt != null && opt.mMinMaxSliders && opt.GetNbrCurves() > 0) {
			mSliders = new JPanel(new GridLayout(2, 2));
			// Start positions 0 and 100 stand for the low and high end of the data's range.
			mSliders.add(boundSlider("x min", 0, true, true));
			mSliders.add(boundSlider("x max", 100, true, false));
			mSliders.add(boundSlider("y min", 0, false, true));
			mSliders.add(boundSlider("y max", 100, false, false));
			add(mSliders, BorderLayout.SOUTH);
		}
		revalidate();
		repaint();
	}

	/** A slider that sets one bound to a percentage of the data's range. */
	private JJSlider boundSlider(String label, int value, final boolean x, final boolean min) {
		return new JJSlider(label, JSlider.HORIZONTAL, 0, 100, value) {
			private static final long serialVersionUID = 1L;
			protected void positionChanged(int position) {
				// The range comes from GetReal*, not from the bounds the sliders set, so moving
				// one slider does not rescale the others.
				double low = x ? mOpt.GetRealXMin() : mOpt.GetRealYMin();
				double high = x ? mOpt.GetRealXMax() : mOpt.GetRealYMax();
				// A percentage of the range: low 10, high 30, position 25 gives 10 + 20 * 25 / 100
				// = 15.
				float bound = (float) (low + (high - low) * position / 100);
				if (x && min) mOpt.mXMin = bound;
				else if (x) mOpt.mXMax = bound;
				else if (min) mOpt.mYMin = bound;
				else mOpt.mYMax = bound;
				Chart.this.repaint();
			}
		};
	}

	public JFrame showInFrame() {
		return GUI.showInFrame(this, mOpt == null ? "Chart" : mOpt.GetName());
	}

	/** Follows live data: repaints with the new point. */
	public void PointAdded(double x, double y) {
		repaint();
	}

	/** The popup menu of the chart: the drawing options, the PNG export and the subclass items. */
	protected JPopupMenu popupMenu() {
		JPopupMenu menu = new JPopupMenu();
		if (mOpt != null) {
			menu.add(optionItem("Draw points", mOpt.mDrawPoint, 0));
			menu.add(optionItem("Connect points", mOpt.mConnectDataPoints, 1));
			menu.add(optionItem("Show grid", mOpt.mShowGrid, 2));
			menu.add(optionItem("Show legend", mOpt.mShowLegend, 3));
			menu.add(optionItem("Show correlation", mOpt.mShowCorrelation, 4));
			menu.add(optionItem("Logarithmic x axis", mOpt.mLogarithmicX, 5));
			menu.addSeparator();
			for (int i = 0; i < mOpt.GetNbrCurves(); i++) {
				final int curve = i;
				menu.add(new JJRadioButtonMenuItem("Show " + mOpt.GetXYData(i).GetName(), mOpt.GetCurveVisible(i)) {
					private static final long serialVersionUID = 1L;
					protected void checked(boolean b) {
						mOpt.setCurveVisible(curve, b);
						Chart.this.repaint();
					}
				});
			}
			menu.addSeparator();
		}
		menu.add(new SavePngImageAction(this));
		addAdditionalMenuItems(menu);
		return menu;
	}

	private JJRadioButtonMenuItem optionItem(String text, boolean selected, final int option) {
		return new JJRadioButtonMenuItem(text, selected) {
			private static final long serialVersionUID = 1L;
			protected void checked(boolean b) {
				switch (option) {
				case 0: mOpt.mDrawPoint = b; break;
				case 1: mOpt.mConnectDataPoints = b; break;
				case 2: mOpt.mShowGrid = b; break;
				case 3: mOpt.mShowLegend = b; break;
				case 4: mOpt.mShowCorrelation = b; break;
				default: mOpt.mLogarithmicX = b;
				}
				Chart.this.repaint();
			}
		};
	}

	/** Hook for subclasses to add their own items to the popup menu. */
	protected void addAdditionalMenuItems(JPopupMenu menu) {
	}

	/** The label of the point under the mouse. */
	public String getToolTipText(MouseEvent e) {
		// mWidth stays 0 until a paint has laid out the plot area, and toX and toY need it.
		if (mOpt == null || mWidth <= 0)
			return null;
		for (int c = 0; c < mOpt.GetNbrCurves(); c++) {
			ColumnExt x = mOpt.xColumn(c), y = mOpt.yColumn(c);
			if (!mOpt.GetCurveVisible(c))
				continue;
			// A point matches within 4 pixels on both axes; the first match in curve order wins.
			for (int i = 0; i < Math.min(x.size(), y.size()); i++)
				if (Math.abs(toX(x.at(i)) - e.getX()) <= 4 && Math.abs(toY(y.at(i)) - e.getY()) <= 4)
					return mOpt.getLabel(c, i, x.atF(i), y.atF(i));
		}
		return null;
	}

	private int toX(double x) {
		if (mOpt.mLogarithmicX)
			return mLeft + (int) Math.round((Math.log(x) - Math.log(mXMin)) / (Math.log(mXMax) - Math.log(mXMin)) * mWidth);
		return mLeft + (int) Math.round((x - mXMin) / (mXMax - mXMin) * mWidth);
	}

	private int toY(double y) {
		// Pixel y grows downwards, so mYMin maps to the bottom edge mTop + mHeight.
		return mTop + mHeight - (int) Math.round((y - mYMin) / (mYMax - mYMin) * mHeight);
	}

	/** The data coordinates of a pixel of the plot area, null outside it. */
	protected float[] toData(int px, int py) {
		if (mOpt == null || px < mLeft || px > mLeft + mWidth || py < mTop || py > mTop + mHeight)
			return null;
		// The inverse of toX and toY, using the bounds of the last paint.
		double fraction = (double) (px - mLeft) / mWidth;
		double x = mOpt.mLogarithmicX ? Math.exp(Math.log(mXMin) + fraction * (Math.log(mXMax) - Math.log(mXMin)))
				: mXMin + fraction * (mXMax - mXMin);
		return new float[] {(float) x, (float) (mYMin + (double) (mTop + mHeight - py) / mHeight * (mYMax - mYMin))};
	}

	/** Whether the x value can be drawn: a number, and positive on a logarithmic axis. */
	private boolean drawable(double x, double y) {
		return !Double.isNaN(x) && !Double.isNaN(y) && !Double.isInfinite(y) && (!mOpt.mLogarithmicX || x > 0);
	}

	/** The bounds to draw: those of the options, else of the data; a log axis starts above 0. */
	private void calculateBounds() {
		mXMin = mOpt.GetXMin();
		mXMax = mOpt.GetXMax();
		mYMin = mOpt.GetYMin();
		mYMax = mOpt.GetYMax();
		// A log axis cannot start at or below 0: the smallest positive x of all curves is used
		// instead.
		if (mOpt.mLogarithmicX && mXMin <= 0) {
			mXMin = Double.MAX_VALUE;
			for (int c = 0; c < mOpt.GetNbrCurves(); c++)
				for (int i = 0; i < mOpt.xColumn(c).size(); i++)
					if (mOpt.xColumn(c).at(i) > 0)
						mXMin = Math.min(mXMin, mOpt.xColumn(c).at(i));
			// Also reached when no x is positive, as mXMin then stays at Double.MAX_VALUE.
			if (mXMin >= mXMax)
				mXMin = mXMax / 10;
		}
		// error bars widen the bounds taken from the data
		for (int c = 0; c < mOpt.GetNbrCurves(); c++) {
			ColumnExt y = mOpt.yColumn(c), stddev = mOpt.confidenceIntervals(c);
			for (int i = 0; stddev != null && mOpt.GetCurveVisible(c) && i < Math.min(y.size(), stddev.size()); i++) {
				// Only bounds not set in the options are widened, so that every error bar fits.
				// mStddevsPerErrorBar must be set before this runs.
				if (mOpt.mYMin == ChartOptions.NOT_SET && y.at(i) - errorBar(stddev.at(i)) < mYMin)
					mYMin = y.at(i) - errorBar(stddev.at(i));
				if (mOpt.mYMax == ChartOptions.NOT_SET && y.at(i) + errorBar(stddev.at(i)) > mYMax)
					mYMax = y.at(i) + errorBar(stddev.at(i));
			}
		}
		// Written as !(max > min) so that a NaN bound is also replaced. Equal bounds of 4 become 2
		// to 6; on a log axis 0.1 becomes 0.05 to 1.1, staying above 0.
		if (!(mXMax > mXMin)) {
			mXMax = mXMin + Math.max(1, Math.abs(mXMin) / 2);
			mXMin = mOpt.mLogarithmicX ? mXMin / 2 : mXMin - Math.max(1, Math.abs(mXMin) / 2);
		}
		if (!(mYMax > mYMin)) {
			mYMax = mYMin + Math.max(1, Math.abs(mYMin) / 2);
			mYMin = mYMin - Math.max(1, Math.abs(mYMin) / 2);
		}
	}

	/** Half the length of an error bar: the confidence interval of mOpt.confidenceLimits. */
	private double errorBar(double stddev) {
		return mStddevsPerErrorBar * stddev;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		if (mOpt == null || mOpt.GetNbrCurves() == 0)
			return;
		// The options' slider flag changed after setChartOptions; the rebuild is deferred rather
		// than changing children during the paint.
		if (mOpt.mMinMaxSliders != (mSliders != null))
			SwingUtilities.invokeLater(() -> setChartOptions(mOpt));
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// children above (controls) and below (sliders) take their part of the height
		BorderLayout layout = (BorderLayout) getLayout();
		// The NORTH child (e.g. the z spinner of DataEditorChart) and the sliders are kept out of
		// the plot.
		int top = (layout.getLayoutComponent(BorderLayout.NORTH) == null) ? 0 : layout.getLayoutComponent(BorderLayout.NORTH).getHeight();
		int height = getHeight() - (mSliders == null ? 0 : mSliders.getHeight());
		if (mOpt.backgroundColor != null) {
			g.setColor(mOpt.backgroundColor);
			g.fillRect(0, top, getWidth(), height - top);
		}
		boolean legendAtRight = mOpt.mShowLegend && mOpt.mShowLegendsAtRight && mOpt.GetNbrCurveLegends() > 0;
		// Margins: 70 pixels left for y labels, 20 top, 50 bottom for x marks and name, 25 right
		// or 160 when the legend sits at the right.
		mLeft = 70;
		mTop = top + 20;
		mWidth = getWidth() - mLeft - (legendAtRight ? 160 : 25);
		mHeight = height - mTop - 50;
		if (mWidth <= 0 || mHeight <= 0)
			return;
		// Half a two-sided interval in standard deviations: confidenceLimits 0.95 gives the 0.975
		// quantile, about 1.96.
		mStddevsPerErrorBar = new NormalDistribution().inverseCumulativeProbability((1 + mOpt.confidenceLimits) / 2);
		calculateBounds();

		drawAxes(g);
		// A copy of the graphics, so the clip does not cut off the legend and correlations drawn
		// after it.
		Graphics2D plot = (Graphics2D) g.create();
		// The clip is widened by the point size so that points on the edges are drawn whole.
		plot.clipRect(mLeft - mOpt.mPointSize, mTop - mOpt.mPointSize, mWidth + 2 * mOpt.mPointSize, mHeight + 2 * mOpt.mPointSize);
		for (int c = 0; c < mOpt.GetNbrCurves(); c++)
			if (mOpt.GetCurveVisible(c))
				drawCurve(plot, c);
		plot.dispose();
		if (mOpt.mShowLegend && mOpt.GetNbrCurveLegends() > 0)
			drawLegend(g, legendAtRight ? mLeft + mWidth + 15 : mLeft + 10, mTop);
		if (mOpt.mShowCorrelation)
			drawCorrelations(g);
	}

	private void drawCurve(Graphics2D g, int c) {
		ColumnExt x = mOpt.xColumn(c), y = mOpt.yColumn(c);
		ColumnExt stddev = mOpt.confidenceIntervals(c);
		Stroke stroke = (c == 0 && mOpt.strokeForFirstCurve != null) ? mOpt.strokeForFirstCurve : mOpt.stroke;
		Stroke oldStroke = g.getStroke();
		if (stroke != null)
			g.setStroke(stroke);
		int prevX = 0, prevY = 0;
		boolean previous = false;
		for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
			if (!drawable(x.at(i), y.at(i))) {
				// An undrawable point breaks the line; the next drawable point is not connected
				// across it.
				previous = false;
				continue;
			}
			int px = toX(x.at(i)), py = toY(y.at(i));
			// Set before DrawOnePoint, which passes them to GetColor; subclasses overriding it can
			// read them too.
			mPointX = x.atF(i);
			mPointY = y.atF(i);
			DrawOnePoint(g, px, py, prevX, prevY, c, previous, i);
			if (stddev != null && i < stddev.size() && !Double.isNaN(stddev.at(i))) {
				g.setColor(mOpt.GetColor(c, i, mPointX, mPointY));
				int low = toY(y.at(i) - errorBar(stddev.at(i))), high = toY(y.at(i) + errorBar(stddev.at(i)));
				g.drawLine(px, low, px, high);
				g.drawLine(px - 3, low, px + 3, low);
				g.drawLine(px - 3, high, px + 3, high);
			}
			prevX = px;
			prevY = py;
			previous = true;
		}
		g.setStroke(oldStroke);
	}

	/**
	 * Draws one point at pixel (x, y) with the options of its curve and, when connect is set and
	 * the options ask for it, the line from the previous point (prevX, prevY).
	 *
	 * @param curveNbr the curve of the point
	 * @param connect whether a previous point of the curve was drawn
	 * @param index the index of the point in its curve
	 */
	protected void DrawOnePoint(Graphics g, int x, int y, int prevX, int prevY, int curveNbr, boolean connect, int index) {
		Color color = mOpt.GetColor(curveNbr, index, mPointX, mPointY);
		g.setColor(color);
		if (mOpt.mFillWithNbrPoints > 0) {
			// Fill mode paints cells of the plot size divided by mFillWithNbrPoints, 2 pixels
			// wider so that no gaps show: width 400 and 20 points give 22 pixels.
			int w = mWidth / mOpt.mFillWithNbrPoints + 2, h = mHeight / mOpt.mFillWithNbrPoints + 2;
			g.fillRect(x - w / 2, y - h / 2, w, h);
			return;
		}
		if (mOpt.mHistogram) {
			// Bars grow from y = 0, clamped into the bounds: with y from 5 to 20 the base is at 5.
			int base = toY(Math.max(mYMin, Math.min(mYMax, 0)));
			// A bar is as wide as the step from the previous point, or a fiftieth of the plot for
			// the first one, and at least 2 pixels.
			int w = Math.max(2, connect ? x - prevX : mWidth / 50);
			g.fillRect(x - w / 2, Math.min(y, base), w, Math.abs(base - y));
			g.setColor(mOpt.mAxesColor);
			g.drawRect(x - w / 2, Math.min(y, base), w, Math.abs(base - y));
			return;
		}
		// a first curve with its own properties (mDrawPointsOfFirst) is connected only by its own option
		boolean connectCurve = (curveNbr == 0 && mOpt.mDrawPointsOfFirst) ? mOpt.mConnectPointsOfFirst
				: mOpt.mConnectDataPoints || (curveNbr == 0 && mOpt.mConnectPointsOfFirst);
		if (connect && connectCurve) {
			if (mOpt.mConnectConstant) {
				g.drawLine(prevX, prevY, x, prevY);
				g.drawLine(x, prevY, x, y);
			}
			else
				g.drawLine(prevX, prevY, x, y);
		}
		if (mOpt.mDrawPoint || (curveNbr == 0 && mOpt.mDrawPointsOfFirst)) {
			int s = mOpt.mPointSize;
			// Shapes 0 to 3 are circle, square, triangle and diamond; abs keeps a negative
			// getShape value in range.
			int shape = mOpt.mDrawColorsAsForms ? Math.abs(mOpt.getShape(curveNbr, index)) % 4 : 0;
			if (shape == 1) {
				if (mOpt.mDrawCircle) g.drawRect(x - s / 2, y - s / 2, s, s);
				else g.fillRect(x - s / 2, y - s / 2, s, s);
			}
			else if (shape == 2 || shape == 3) {
				int[] xs = shape == 2 ? new int[] {x - s / 2, x, x + s / 2} : new int[] {x - s / 2, x, x + s / 2, x};
				int[] ys = shape == 2 ? new int[] {y + s / 2, y - s / 2, y + s / 2} : new int[] {y, y - s / 2, y, y + s / 2};
				if (mOpt.mDrawCircle) g.drawPolygon(xs, ys, xs.length);
				else g.fillPolygon(xs, ys, xs.length);
			}
			else if (mOpt.mDrawCircle)
				g.drawOval(x - s / 2, y - s / 2, s, s);
			else
				g.fillOval(x - s / 2, y - s / 2, s, s);
		}
	}

	private void drawAxes(Graphics2D g) {
		List<Double> xMarks = marks(true), yMarks = marks(false);
		if (mOpt.mShowGrid) {
			g.setColor(Color.lightGray);
			for (double m : xMarks)
				g.drawLine(toX(m), mTop, toX(m), mTop + mHeight);
			for (double m : yMarks)
				g.drawLine(mLeft, toY(m), mLeft + mWidth, toY(m));
		}
		g.setColor(mOpt.mAxesColor);
		g.drawLine(mLeft, mTop + mHeight, mLeft + mWidth, mTop + mHeight);
		if (mOpt.mShowYAx)
			g.drawLine(mLeft, mTop, mLeft, mTop + mHeight);
		if (mOpt.mShowAxMarks) {
			if (mOpt.mShowXmarks)
				for (double m : xMarks) {
					g.drawLine(toX(m), mTop + mHeight, toX(m), mTop + mHeight + 4);
					StandardGraphics.drawStringCentered(g, format(m, mOpt.mXIsInteger, mOpt.mXPrecision), toX(m), mTop + mHeight + 17);
				}
			if (mOpt.mShowYmarks && mOpt.mShowYAx)
				for (double m : yMarks) {
					g.drawLine(mLeft - 4, toY(m), mLeft, toY(m));
					StandardGraphics.drawStringRightAligned(g, format(m, mOpt.mYIsInteger, mOpt.mYPrecision), mLeft - 6, toY(m) + 5);
				}
		}
		if (mOpt.mShowAxesNames) {
			StandardGraphics.drawStringCentered(g, mOpt.GetXLabel(), mLeft + mWidth / 2, mTop + mHeight + 38);
			if (mOpt.mShowYAx) {
				Graphics2D rotated = (Graphics2D) g.create();
				rotated.rotate(-Math.PI / 2);
				// After the -90 degree rotation the drawing x is the negated screen y, so the
				// label is centred at mid-height, 14 pixels from the left.
				StandardGraphics.drawStringCentered(rotated, mOpt.GetYLabel(), -(mTop + mHeight / 2), 14);
				rotated.dispose();
			}
		}
	}

	/**
	 * The values of the marks of an axis: from the options' first mark and interval when set, else
	 * round values at least mMinIntervalWidth pixels apart; powers of 10 (or 2) on a log x axis.
	 */
	private List<Double> marks(boolean xAxis) {
		List<Double> marks = new ArrayList<Double>();
		double min = xAxis ? mXMin : mYMin, max = xAxis ? mXMax : mYMax;
		if (xAxis && mOpt.mLogarithmicX) {
			// Powers of 10 when the axis spans at least two decades, else powers of 2: 1 to 50
			// spans 1.7 decades and gets 1, 2, 4, ... 32.
			int base = (Math.log10(max) - Math.log10(min) >= 2) ? 10 : 2;
			// The 1e-9 tolerances keep a bound that lies on a power from being lost to rounding.
			for (double m = Math.pow(base, Math.ceil(Math.log(min) / Math.log(base) - 1e-9)); m <= max * (1 + 1e-9); m *= base)
				marks.add(m);
			return marks;
		}
		float first = xAxis ? mOpt.mXFirstMark : mOpt.mYFirstMark;
		float interval = xAxis ? mOpt.mXMarkInterval : mOpt.mYMarkInterval;
		double step = interval;
		if (interval == ChartOptions.NOT_SET || interval <= 0) {
			double pixels = xAxis ? mWidth : mHeight;
			// A step that leaves at least mMinIntervalWidth pixels, rounded up to 1, 2 or 5 times
			// a power of 10: range 100, 50 pixels, width 400 give raw 12.5 and step 20.
			double raw = (max - min) * mOpt.mMinIntervalWidth / pixels;
			step = Math.pow(10, Math.floor(Math.log10(raw)));
			if (step * 2 >= raw) step *= 2;
			else if (step * 5 >= raw) step *= 5;
			else step *= 10;
		}
		// The first mark is moved by whole steps to the lowest mark at or above min, so a set
		// first mark keeps the marks on its grid.
		double start = (first == ChartOptions.NOT_SET) ? Math.ceil(min / step - 1e-9) * step : first;
		if (start < min)
			start += Math.floor((min - start) / step) * step;
		while (start - step >= min - 1e-9 * step)
			start -= step;
		// At most 1000 marks; a value within a billionth of a step of 0 is shown as 0 rather than
		// a tiny signed number.
		for (double m = start; m <= max + 1e-9 * step && marks.size() < 1000; m += step)
			if (m >= min - 1e-9 * step)
				marks.add(Math.abs(m) < step * 1e-9 ? 0 : m);
		return marks;
	}

	private static String format(double v, boolean integer, float precision) {
		if (integer)
			return String.valueOf(Math.round(v));
		if (precision != ChartOptions.NOT_SET)
			return new BigDecimal(Float.toString(precision)).multiply(BigDecimal.valueOf(Math.round(v / precision))).toPlainString();
		if (v == 0)
			return "0";
		// The sign is put in front here, as formatNumberDynamic is given the absolute value.
		return (v < 0 ? "-" : "") + StandardGraphics.formatNumberDynamic(Math.abs(v), 3);
	}

	private void drawLegend(Graphics2D g, int x, int y) {
		for (int i = 0; i < mOpt.GetNbrCurveLegends(); i++) {
			String name = mOpt.GetLegendName(i);
			// Curves without a legend name take no line in the legend.
			if (name == null || name.isEmpty())
				continue;
			g.setColor(mOpt.GetLegendColor(i));
			g.fillRect(x, y, 10, 10);
			g.setColor(mOpt.mAxesColor);
			g.drawString(name, x + 15, y + 10);
			y += 16;
		}
	}

	private void drawCorrelations(Graphics2D g) {
		int y = mTop + mHeight - 8;
		// Drawn upwards from the bottom in reverse order, so curve 0 ends up topmost.
		for (int c = mOpt.GetNbrCurves() - 1; c >= 0; c--) {
			ColumnExt x = mOpt.xColumn(c), yc = mOpt.yColumn(c);
			// r needs at least 2 points and x and y of equal length.
			if (!mOpt.GetCurveVisible(c) || x.size() < 2 || x.size() != yc.size())
				continue;
			double r = StatUtilsExt.rXY(x, yc);
			if (Double.isNaN(r))
				continue;
			g.setColor(mOpt.GetColor(c));
			StandardGraphics.drawStringRightAligned(g, "r = " + format(r, false, ChartOptions.NOT_SET), mLeft + mWidth - 4, y);
			y -= 15;
		}
	}
}
