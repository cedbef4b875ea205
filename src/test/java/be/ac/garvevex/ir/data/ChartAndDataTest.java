/*
 * Tests charts, data containers and small statistics helpers of the data package by building small
 * inputs and checking what the public methods return. Chart tests render into an off-screen
 * 500×500 image with paint and count the pixels of one colour with count, so whether a curve is
 * visible is judged from pixels. Other tests drive Swing panels by reaching into their component
 * trees or by dispatching synthetic mouse events. File-backed tests write into the JUnit temporary
 * folder held in dir.
 */
package be.ac.garvevex.ir.data;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.Box;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import be.ac.garvevex.ir.data.distribution.DiscretizationProps;
import be.ac.garvevex.ir.data.distribution.DiscretizedDistribution;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSavers;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DoubleColumn;
import edu.cmu.tetrad.data.IntColumn;
import edu.cmu.tetrad.data.Variable;

class ChartAndDataTest {

	/**
	 * JUnit injects a fresh temporary folder for each test instance, so files written by one test
	 * never meet another's.
	 */
	@TempDir
	Path dir;

	/**
	 * Sizes and lays out the chart before painting, so layout-dependent positions are computed for
	 * 500×500; the RGB image makes getRGB comparisons in count exact for opaque colours.
	 */
	static BufferedImage paint(Chart chart) {
		chart.setSize(500, 500);
		chart.doLayout();
		BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		return image;
	}

	/**
	 * Counts pixels whose packed RGB equals the colour's; a TYPE_INT_RGB image reports alpha as
	 * opaque, which matches Color.getRGB for opaque colours.
	 */
	static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	@Test
	void chartDrawsEachVisibleCurveWithErrorBars() {
		// The second curve is expected in red; after it is hidden, exactly 100 red pixels are
		// expected to remain, which the test attributes to its legend.
		ChartOptions opt = new ChartOptions("two");
		opt.AddData(new XYRawData("a", new DoubleColumn("x", "s", new double[] {1, 2, 3}), new DoubleColumn("y", "", new double[] {1, 3, 2})),
				new DoubleColumn("sd", "", new double[] {0.1, 0.5, 0.2}));
		opt.AddData(new XYRawData("b", new DoubleColumn("x", "s", new double[] {1, 2, 3}), new DoubleColumn("y", "", new double[] {3, 1, 3})), null);
		Chart chart = opt.chartPanel();
		assertTrue(count(paint(chart), Color.red) > 100, "second curve drawn in red");
		opt.setCurveVisible(1, false);
		assertEquals(100, count(paint(chart), Color.red), "only its legend square is left");
		// The label joins the column name with its second string in parentheses: x and s give "x
		// (s)".
		assertEquals("x (s)", opt.GetXLabel());
	}

	@Test
	void zChartColoursPointsByTheirZRange() {
		double[] v = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		double[] z = {0.5, 1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5, 8.5, 9.5};
		ZChartOptions opt = new ZChartOptions("z", new XYRawData(new DoubleColumn("x", "", v), new DoubleColumn("y", "", v)), new DoubleColumn("z", "", z), 3);
		// Line connection and circle drawing are turned off, so the colour counts below come from
		// the remaining point marks.
		opt.mConnectDataPoints = false;
		opt.mDrawCircle = false;
		BufferedImage image = paint(opt.chartPanel());
		assertTrue(count(image, Color.red) > 10 && count(image, Color.green) > 10);
		// With z from 0.5 to 9.5 and the last constructor argument 3, four legend entries are
		// expected.
		assertEquals(4, opt.GetNbrCurveLegends());
	}

	@Test
	void editorChartAddsClickedPointsInOrderOfX() {
		DataEditorChart editor = new DataEditorChart(2);
		// Painting first gives the editor its 500×500 size, so the pixel clicks below fall inside
		// its area.
		paint(editor);
		// Clicks go right, then left; the points are expected sorted by x, so the (100, 300) click
		// ends up first, and its larger pixel y gives the smaller data y.
		for (int[] p : new int[][] {{300, 200}, {100, 300}})
			editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_CLICKED, 0, 0, p[0], p[1], 1, false, MouseEvent.BUTTON1));
		ColumnExt x = editor.xColumn();
		// The x column stores floats, one value per click.
		assertEquals(2, ((float[]) x.getRawData()).length);
		assertTrue(x.at(0) < x.at(1));
		assertTrue(editor.yColumn().at(0) < editor.yColumn().at(1));
		assertEquals(2, editor.dataset().getMaxRowCount());
		editor.reset();
		assertEquals(0, editor.xColumn().size());
	}

	@Test
	void dataInputPanelTakesTheDataSetAnActionLoads() {
		DataSet ds = new DataSet();
		ds.addColumn(new DoubleColumn("a", "", new double[] {1}));
		DataInputPanel panel = new DataInputPanel(null, new be.ac.garvevex.ir.util.LoadObjectAction[] {DataInputPanel.datasetLoaderFromFile()});
		// Reaches the loader action through the panel's first child panel and that panel's first
		// button, so this cast chain follows the panel's layout.
		be.ac.garvevex.ir.util.LoadObjectAction action = (be.ac.garvevex.ir.util.LoadObjectAction) ((javax.swing.JButton) ((javax.swing.JPanel) panel.getComponent(0)).getComponent(0)).getAction();
		action.setObject(ds);
		// setObject on the action hands the loaded object to the panel.
		assertSame(ds, panel.dataset());
		// a cancelled file dialog loads null
		action.setObject(null);
		assertSame(ds, panel.dataset());
	}

	@Test
	void generatedDataSetsSaveAndLoadBack() {
		DataSet ds = DataSetGenerator.generateDataSet();
		// The generated set holds six named columns, with no column C.
		assertEquals(List.of("A", "B", "D", "E", "F", "G"), ds.getVariableNamesList());
		File file = dir.resolve("generated.txt").toFile();
		// Round trip through a text file: the comment and the values must survive.
		DataSavers.saveDataSetToFile(ds, file);
		DataSet back = DataLoaders.loadDataFromFile(file);
		assertEquals(ds.getComment(), back.getComment());
		// Row 7 of G must come back within 1e-12, so the written text keeps enough digits.
		assertEquals(((ColumnExt) ds.getColumn("G")).at(7), ((ColumnExt) back.getColumn("G")).at(7), 1e-12);
	}

	@Test
	void codeManagerFromFileReusesStoredCodes() throws Exception {
		File file = dir.resolve("codes.txt").toFile();
		// Codes are given per variable from 0 in first-seen order: bla gets 0, blo gets 1.
		CodeManagerFromFile first = new CodeManagerFromFile(file);
		first.code("v", "bla");
		first.code("v", "blo");
		// A second manager on the same file reads the stored codes, so blo keeps 1 and the new ble
		// takes 2.
		CodeManagerFromFile second = new CodeManagerFromFile(file);
		assertEquals(1, second.code("v", "blo"));
		assertEquals(2, second.code("v", "ble"));
		// Each code is one line of the form variable:value=code, in the order it was first given.
		assertEquals(List.of("v:bla=0", "v:blo=1", "v:ble=2"), Files.readAllLines(file.toPath()));
	}

	@Test
	void xyzSelectionReportsEveryChange() {
		List<Variable> vars = new java.util.ArrayList<Variable>();
		for (String name : new String[] {"a", "b", "c", "d"})
			vars.add(new ContinuousVariable(name));
		List<Object> reported = new java.util.ArrayList<Object>();
		// The anonymous subclass records every setSelection call as the triple x, y, z, so each
		// change can be checked in order.
		XYZSelectionPanel multi = new XYZSelectionPanel(vars, true) {
			protected void setSelection(Variable x, Variable y, Object z) {
				reported.add(List.of(x, y, z));
			}
		};
		// Fetches the Z list by position inside nested boxes; the indices follow the panel's
		// layout.
		JList<?> zList = (JList<?>) ((Box) ((Box) multi.getComponent(0)).getComponent(4)).getComponent(2);
		zList.setSelectedIndex(2);
		multi.setX(vars.get(1));
		// After Z index 2 is picked and X is set to b, the last report has b as both x and y and
		// the one-element list [c] as z, since this panel was built for several Z picks.
		assertEquals(List.of(vars.get(1), vars.get(1), List.of(vars.get(2))), reported.get(reported.size() - 1));
		// a new variable list refills the Z list, whose picks are the new variables
		multi.resetVariables(vars.subList(2, 4));
		// After the reset the list holds c and d, so index 1 picks d, and x and y are reported as
		// c and d.
		zList.setSelectedIndex(1);
		assertEquals(List.of(vars.get(2), vars.get(3), List.of(vars.get(3))), reported.get(reported.size() - 1));
		// Built without the flag, the panel reports z as a single variable rather than a list.
		XYZSelectionPanel single = new XYZSelectionPanel(vars) {
			protected void setSelection(Variable x, Variable y, Object z) {
				reported.add(List.of(x, y, z));
			}
		};
		reported.clear();
		// setSelectedItems yields exactly one report: x = d, y = a, z = c.
		single.setSelectedItems(vars.get(3), vars.get(0), vars.get(2));
		assertEquals(List.of(List.of(vars.get(3), vars.get(0), vars.get(2))), reported);
		assertSame(vars.get(2), single.z());
	}

	@Test
	void expDataMeansAndStddevs() {
		ExpData data = new ExpData("e", "x", "y", 2, true);
		data.add(1.0, 1.0);
		data.add(1.0, 3.0);
		data.add(2.0, 10.0);
		data.add(2.0, 10.0);
		// For x = 1 the values 1 and 3 give mean 2 and standard deviation sqrt(((1−2)² +
		// (3−2)²)/2) = 1, dividing by n; x = 2 gives mean 10.
		XYRawData means = data.calcMeanAndStddev(true);
		assertArrayEquals(new double[] {2, 10}, (double[]) means.yData().getRawData());
		assertEquals(1.0, means.mStddevs.at(0), 1e-9);
		data.add(3.0, 1.0);
		// A third x with a single value makes the same call throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> data.calcMeanAndStddev(true));
	}

	@Test
	void frequencyTableBinsValues() {
		// Range 0.5 to 3.5 in 3 bins, so the values 1, 2 and 3 land in separate bins.
		FrequencyTable table = new FrequencyTable("t", 0.5f, 3.5f, 3);
		table.setResizeAutomatically(false);
		for (double v : new double[] {1, 2, 2, 3, 3, 3})
			table.PointAdded(v);
		assertEquals(6, table.nbrPointsAdded());
		// Bin 2 counts the three 3s; the average is (1 + 2·2 + 3·3)/6 = 14/6.
		assertEquals(3.0f, table.yValue(2), 1e-6);
		assertEquals(14.0f / 6, table.avg(), 1e-5);
		// the upper limit itself widens the range, and the old bins keep their place
		FrequencyTable grows = new FrequencyTable("g", -2, 6, 4);
		for (double v : new double[] {-1, 1, 6})
			grows.PointAdded(v);
		// The value 6, at the upper limit, is still counted.
		assertEquals(3, grows.nbrPointsAdded());
		assertEquals(-2f, grows.xValue(1));
		// After widening, bin 1 starts at −2 and holds two points, −1 and 1.
		assertEquals(2f, grows.yValue(1));
		grows.makeHistogram();
		// makeHistogram turns counts into fractions of the 3 points, so bin 1 becomes 2/3.
		assertEquals(2f / 3, grows.yData().atF(1), 1e-6);
	}

	@Test
	void statUtilsExtConvergenceAndOutliers() {
		double[] x = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		XYRawData xy = new XYRawData("x", x, "y", new double[] {-10, -8, -6, -5, -4, -3, -2, -1.7, -1.6, -1.5});
		// The y values climb towards −1.5, and the convergence value is expected to be 9.0.
		assertEquals(9.0, StatUtilsExt.convergenceValue(xy));
		XYRawData peak = new XYRawData("x", x, "y", new double[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 100});
		// The spike of 100 is left out, leaving 9, while GetYMax still reports it.
		assertEquals(9.0, StatUtilsExt.yMaxWithoutOutliers(peak));
		assertEquals(100.0, peak.GetYMax());
		assertEquals(1.0, peak.GetXMin());
	}

	@Test
	void kullbackLeiblerDistanceOfTwoGridDistributions() {
		DiscretizationProps grid = new DiscretizationProps(2, 0f, 0.5f, 2);
		// Read as proportions, p is 0.5, 0.5, 0, 0 and q is 0.25 in each of the four cells.
		DiscretizedDistribution p = new DiscretizedDistribution(new float[] {2, 2, 0, 0}, grid);
		DiscretizedDistribution q = new DiscretizedDistribution(new float[] {1, 1, 1, 1}, grid);
		// Two cells each add 0.5·log2(0.5/0.25) = 0.5, giving 1 bit for p against q; q against
		// itself gives 0.
		assertEquals(0, StatUtilsExt.kullbackLeiblerDistance(q, q), 1e-6);
		// the cells where only q has mass add nothing
		assertEquals(1, StatUtilsExt.kullbackLeiblerDistance(p, q), 1e-6);
	}

	@Test
	void discreteTableMutualInformationAndQueue() {
		int[] same = {0, 1, 0, 1, 0, 1, 0, 1};
		// Identical alternating 0/1 columns share their whole one bit of entropy, so the mutual
		// information is 1.
		assertEquals(1.0, new DiscreteDataTableModel(new IntColumn("x", "", same), new IntColumn("y", "", same.clone())).mutualInformation, 1e-9);
		FIFOQueue<Integer> q = new FIFOQueue<Integer>(2);
		q.add(1);
		q.add(2);
		// Two adds fill a queue of capacity 2, and get returns the oldest element.
		assertTrue(q.isFull());
		assertEquals(1, q.get());
		double[] a = {5, 3, 9, 1};
		Quicksort.quicksort(a);
		assertTrue(Quicksort.isSorted(a));
	}
}
