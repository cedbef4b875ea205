/*
 * Tests the function-fitting classes and discretized distributions. The helper data builds 40
 * points x = 1, 1.25, …, 10.75 from a given law plus seeded Gaussian noise. The helper best hands
 * them to Curve, whose regression result is the top-ranked fitted function. Other tests fit single
 * functions to exact data and check their predictions, or build distributions and a Swing
 * generator panel and check probabilities.
 */
package be.ac.garvevex.ir.data.functions;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import be.ac.garvevex.ir.data.distribution.DiscretizationProps;
import be.ac.garvevex.ir.data.distribution.DiscretizedDistribution;
import be.ac.garvevex.ir.data.distribution.DiscretizedDistribution1D;
import be.ac.garvevex.ir.data.distribution.DistributionGeneratorUniform2D;
import be.ac.garvevex.ir.data.distribution.UniVariateDiscreteDistribution;
import be.ac.garvevex.ir.util.DoubleTextField;
import be.ac.garvevex.ir.util.IntTextField;
import be.ac.garvevex.ir.util.OneObjectList;

import edu.cmu.tetrad.data.ContinuousDataSet;
import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.DoubleColumn;
import edu.cmu.tetrad.data.IntColumn;
import edu.cmu.tetrad.data.MixedDataSet;
import edu.cmu.tetrad.data.Variable;

class FunctionsTest {

	/**
	 * Functional interface for the laws that generate y from x in the tests.
	 */
	interface Law { double y(double x); }

	static DataSet data(Law law, double noise) {
		// The fixed seed 11 makes the noise, and so the ranking, repeat on every run.
		Random r = new Random(11);
		double[] x = new double[40], y = new double[40];
		for (int i = 0; i < x.length; i++) {
			x[i] = 1 + i * 0.25;
			y[i] = law.y(x[i]) + noise * r.nextGaussian();
		}
		DataSet ds = new ContinuousDataSet();
		ds.addColumn(new DoubleColumn("x", "", x));
		ds.addColumn(new DoubleColumn("y", "", y));
		return ds;
	}

	static LearnableFunction best(DataSet ds) {
		return new Curve(ds.getVariable("y"), ds.getVariable("x"), ds).regression();
	}

	@Test
	void curveRanksTheLawFirst() {
		// Each law should be recognised by type name: quadratic, inverse and square root.
		assertEquals("2-Mononomial", best(data(x -> 3 * x * x, 0.05)).type());
		assertEquals("Inverse", best(data(x -> 2 + 5 / x, 0.01)).type());
		assertEquals("2-Root", best(data(x -> 1 + 4 * Math.sqrt(x), 0.01)).type());
	}

	@Test
	void filteredRowsDoNotCount() {
		DataSet ds = data(x -> 1 + 2 * x, 0);
		((DoubleColumn) ds.getColumn("y")).setData(5, 1000.0);
		double[] weights = new double[40];
		java.util.Arrays.fill(weights, 1);
		weights[5] = 0;
		Linear f = new Linear(ds.getVariable("y"), ds.getVariable("x"));
		// With the zero-weight row ignored, y = 1 + 2x fits exactly: error 0, constant 1, slope 2.
		assertEquals(0, f.learn(ds, weights), 1e-9);
		assertEquals(1, f.constant(), 1e-9);
		assertEquals(2, f.slope(), 1e-9);
		Curve curve = new Curve(ds.getVariable("y"), ds.getVariable("x"), ds);
		assertEquals(0, curve.regression(weights).stdDev(), 1e-6);
		// on the scale of the other functions: the rows, not the weights, count
		double ss = f.learn(new double[][] {{1, 2, 3}}, new double[] {1, 4, 3}, new double[] {2, 2, 2});
		// The sum of squares over three rows of weight 2 is divided by 3, not by the weight sum 6.
		assertEquals(Math.sqrt(ss / 3), f.stdDev(), 1e-12);
	}

	@Test
	void functionsFitExactData() {
		Variable x = new ContinuousVariable("x"), y = new ContinuousVariable("y");
		double[][] xs = {{1, 2, 4, 8}};
		NthRoot root = new NthRoot(y, x, 3);
		// y = 2 + cbrt(x) at x = 1, 2, 4, 8, so the fit predicts 2 + cbrt(3) at 3.
		root.learn(xs, new double[] {3, 2 + Math.cbrt(2), 2 + Math.cbrt(4), 4});
		assertEquals(2 + Math.cbrt(3), root.f(3), 1e-9);
		InverseFunction inverse = new InverseFunction(y, x);
		// y = 1 + 8/x gives 9, 5, 3, 2, so f(3) = 1 + 8/3.
		inverse.learn(xs, new double[] {9, 5, 3, 2});
		assertEquals(1 + 8 / 3.0, inverse.f(3), 1e-9);
		Mononomial mono = new Mononomial(y, x, 2);
		// y = 0.5x² gives 4.5 at 3; the tolerance here is looser, 1e-4.
		mono.learn(xs[0], new double[] {0.5, 2, 8, 32});
		assertEquals(4.5, mono.f(3), 1e-4);
		StepFunction step = new StepFunction(y, x);
		// Values jump from 1 to 7 between x = 3 and x = 4; points inside each plateau return its
		// level.
		step.learn(new double[][] {{1, 2, 3, 4, 5, 6}}, new double[] {1, 1, 1, 7, 7, 7});
		assertEquals(1, step.f(2), 1e-3);
		assertEquals(7, step.f(5), 1e-3);
		SimplePolynomial poly = new SimplePolynomial(y, x, 2);
		// x² + 1 gives 2, 5, 17, 65, so f(3) = 10.
		poly.learn(xs[0], new double[] {2, 5, 17, 65});
		assertEquals(10, poly.f(3), 1e-9);
		// y = 0.5x + 0.5 gives 1, 1.5, 2.5, 4.5, so the slope is 0.5.
		assertEquals(0.5, new LinearRegression(new DoubleColumn("x", "", xs[0]), new DoubleColumn("y", "", new double[] {1, 1.5, 2.5, 4.5})).slope(), 1e-12);

		Variable a = new ContinuousVariable("a"), b = new ContinuousVariable("b");
		List<Variable> ab = List.of(a, b);
		// The basis is a, b and their product; the linear combination learned over it should
		// recover 2a − b + 0.5ab exactly.
		List<LearnableFunction> basis = List.of(new ValueFunction(0, a), new ValueFunction(1, b), new Product(y, ab));
		LinearGeneral general = new LinearGeneral(y, ab, basis);
		double[][] in = {{1, 2, 3, 4, 5}, {2, 1, 4, 3, 1}};
		double[] out = new double[5];
		for (int i = 0; i < 5; i++)
			out[i] = 2 * in[0][i] - in[1][i] + 0.5 * in[0][i] * in[1][i];
		assertEquals(0, general.learn(in, out), 1e-9);
		// At a = 6, b = 7: 12 − 7 + 21 = 26.
		assertEquals(2 * 6 - 7 + 0.5 * 42, general.f(new double[] {6, 7}), 1e-9);
	}

	@Test
	void discreteSplitLearnsOneFunctionPerCategory() {
		MixedDataSet ds = new MixedDataSet();
		double[] x = new double[30], y = new double[30];
		int[] g = new int[30];
		for (int i = 0; i < 30; i++) {
			// Integer division gives x = 1, 1, 2, 2, …, 15, 15 while g alternates, so each
			// category sees every x once.
			x[i] = 1 + i / 2;
			g[i] = i % 2;
			y[i] = g[i] == 0 ? 3 * x[i] : 7 - 2 * x[i];
		}
		ds.addColumn(new DoubleColumn("x", "", x));
		ds.addColumn(new DoubleColumn("y", "", y));
		ds.addColumn(new IntColumn(new DiscreteVariable("g", new String[] {"up", "down"}), g));
		// One function is learned per category of g, each fitted on x alone.
		FunctionDiscr f = new FunctionDiscr(ds.getVariable("y"), (DiscreteVariable) ds.getVariable("g"), new OneObjectList<Variable>(ds.getVariable("x")));
		assertEquals(0, f.learn(ds, null), 1e-6);
		assertEquals(2, f.functions().length);
		// Category up follows 3x and down follows 7 − 2x, so at x = 10 they give 30 and −13.
		assertEquals(30, ((UniVarLearnableFunction) f.functions()[0]).f(10), 1e-6);
		assertEquals(-13, ((UniVarLearnableFunction) f.functions()[1]).f(10), 1e-6);
	}

	@Test
	void complexityOrderingPrefersTheSimplerOfEqualFits() {
		DataSet ds = data(x -> 1 + 2 * x, 0.01);
		Variable x = ds.getVariable("x"), y = ds.getVariable("y");
		// A cubic and a linear function both fit the near-linear data; the ranking should put
		// Linear first and the comparator should order it before the last entry.
		List<LearnableFunction> candidates = new ArrayList<LearnableFunction>(List.of(new SimplePolynomial(y, x, 3), new UniVarLineair(y, x)));
		TreeSet<LearnableFunction> ranked = Curve.learn(candidates, ds);
		assertEquals("Linear", ranked.first().type());
		assertTrue(new CurveComplexityComparator(40).compare(ranked.first(), ranked.last()) < 0);
	}

	@Test
	void factoryPanelsBuildTheirOwnFunction() {
		Variable y = new ContinuousVariable("y");
		List<Variable> others = List.of(new ContinuousVariable("a"), new ContinuousVariable("b"));
		// Each factory panel returns a function of its own class.
		assertEquals("Product", Product.factoryPanel(y, others).function().type());
		assertTrue(Quotient.factoryPanel(y, others).function() instanceof Quotient);
	}

	@Test
	void entropyAndMarginalOfAUniformGrid() {
		float[] p = new float[25];
		java.util.Arrays.fill(p, 0.04f);
		// 25 cells of 0.04 each, so the entropy is log2 25 ≈ 4.64 bits.
		DiscretizedDistribution dist = new DiscretizedDistribution(p, new DiscretizationProps(2, 0f, 1f, 5));
		assertEquals(Math.log(25) / Math.log(2), dist.entropy(), 1e-4);
		UniVariateDiscreteDistribution marginal = dist.marginalDistribution(0);
		// Summing out one dimension leaves 5 cells of 0.2 each.
		assertEquals(0.2f, marginal.probability1D(2f), 1e-5);
		// sampling reaches the first and the last cell
		assertArrayEquals(new float[] {0, 0}, dist.accProbabilityPoint(0.01f));
		assertArrayEquals(new float[] {4, 4}, dist.accProbabilityPoint(0.99f));
	}

	/**
	 * Collects every component of the given type by walking the container tree depth-first; a
	 * matching component is not searched further inside.
	 */
	static <T> List<T> find(java.awt.Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (java.awt.Component child : c.getComponents())
			if (type.isInstance(child))
				found.add(type.cast(child));
			else if (child instanceof java.awt.Container)
				found.addAll(find((java.awt.Container) child, type));
		return found;
	}

	@Test
	void uniformDensityAndAccumulatedProbability() {
		DistributionGeneratorUniform2D uniform = new DistributionGeneratorUniform2D();
		// Fills the generator's first integer field and two double fields, then presses its first
		// button to build the distribution; the indices follow the panel's layout.
		find(uniform, IntTextField.class).get(0).setValue(40);
		find(uniform, DoubleTextField.class).get(0).setValue(2);
		find(uniform, DoubleTextField.class).get(1).setValue(6);
		find(uniform, javax.swing.JButton.class).get(0).doClick();
		// The 0.9 quantile is expected near 5.5, within 0.11.
		assertEquals(5.5, ((UniVariateDiscreteDistribution) uniform.distribution()).accumulatedProbability1D(0.9f), 0.11);

		// masses 0.25, 0.75, 1.5 at 0, 5, 10
		DiscretizedDistribution1D d = new DiscretizedDistribution1D(new float[] {.05f, .15f, .3f}, 0, 10);
		assertEquals(0, d.accumulatedProbability1D(0), 1e-6);
		// Inside the first cell the density 0.05 accumulates linearly: 4 gives 0.2, and 5 gives
		// the full 0.25.
		assertEquals(0.2, d.accumulatedProbability1D(4), 1e-6);
		assertEquals(0.25, d.accumulatedProbability1D(5), 1e-6);
		// 9 gives 0.25 + 4·0.15 = 0.85; at 10 the rest of the middle mass and the whole last mass
		// are added, 0.25 + 0.75 + 1.5 = 2.5.
		assertEquals(0.85, d.accumulatedProbability1D(9), 1e-6);
		assertEquals(2.5, d.accumulatedProbability1D(10), 1e-6);
	}
}
