package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * One function per category of a discrete variable: the data is split by the category and the
 * best curve of the inputs is learnt for each part. Errors and complexities add up.
 * The inputs of f are the dependent variables followed by the category code.
 */
public class FunctionDiscr implements LearnableFunction
{
	Variable mIndepVar;
	DiscreteVariable mDiscrVar;
	List<Variable> mDepVars;
	/** The learnt function, the category code and the number of rows of each part. */
	LearnableFunction[] mFunctions = new LearnableFunction[0];
	int[] mCodes = new int[0];
	int[] mSizes = new int[0];

	public FunctionDiscr(Variable indepVar, DiscreteVariable discrVar, List<Variable> depVars) {
		mIndepVar = indepVar;
		mDiscrVar = discrVar;
		mDepVars = depVars;
	}

	public LearnableFunction[] functions()	{ return mFunctions; }

	/**
	 * One more input than dependent variables: the category code comes last.
	 */
	public int nbrVariables()				{ return mDepVars.size() + 1; }
	public List getDepVars() {
		List vars = new ArrayList(mDepVars);
		vars.add(mDiscrVar);
		return vars;
	}
	public Variable getIndepVar()			{ return mIndepVar; }

	public int nbrParameters() {
		int n = 0;
		for (LearnableFunction f : mFunctions)
			n += f.nbrParameters();
		return n;
	}

	public int nbrOperationBits() {
		int bits = 0;
		for (LearnableFunction f : mFunctions)
			bits += f.nbrOperationBits();
		return bits;
	}

	/** The function of the category x[last]. */
	public double f(double[] x) {
		// The code is read as the last input cut to an int; a category that was not learnt gives
		// NaN.
		for (int i = 0; i < mCodes.length; i++)
			if (mCodes[i] == (int) x[x.length - 1])
				return mFunctions[i].f(x);
		return Double.NaN;
	}

	public double function(double[] param, double[] x) {
		return f(x);
	}

	/** The standard deviation of the errors of all parts together. */
	public double stdDev() {
		double ss = 0, n = 0;
		for (int i = 0; i < mFunctions.length; i++) {
			// Pooled over the rows: parts with deviation 1 on 10 rows and 2 on 30 rows give
			// sqrt((10 + 120) / 40), about 1.80. Before learn, 0 / 0 gives NaN.
			ss += mFunctions[i].stdDev() * mFunctions[i].stdDev() * mSizes[i];
			n += mSizes[i];
		}
		return Math.sqrt(ss / n);
	}

	/** The error bits of the parts, each for its own rows. */
	public double error(int dataSize) {
		// dataSize is not used; each part counts its own rows.
		double e = 0;
		for (int i = 0; i < mFunctions.length; i++)
			e += mFunctions[i].error(mSizes[i]);
		return e;
	}

	/** The complexity of the parts, each for its own rows. */
	public double complexity(int dataSize) {
		double c = 0;
		for (int i = 0; i < mFunctions.length; i++)
			c += mFunctions[i].complexity(mSizes[i]);
		return c;
	}

	public double kolmogorovComplexity(int dataSize) { return error(dataSize) + complexity(dataSize); }

	/**
	 * Splits the data by category and learns the best curve for each part.
	 * @return the sum of squares of the errors of all parts
	 */
	public double learn(DataSet dataset, double[] weights) {
		List<DataSet> parts = dataset.splitDataSet(mDiscrVar);
		// Requires the discrete column to hold its codes as an int[].
		int[] codes = (int[]) DataUtils.toColumnExt(dataset.getColumn(mDiscrVar)).getRawData();
		mFunctions = new LearnableFunction[parts.size()];
		mCodes = new int[parts.size()];
		mSizes = new int[parts.size()];
		double ss = 0;
		for (int i = 0; i < parts.size(); i++) {
			// The code follows the last space of the part's name, so "v = 2" gives 2; any other
			// text there makes parseInt throw.
			DataSet part = parts.get(i);
			// the parts are named "variable = code"
			mCodes[i] = Integer.parseInt(part.getName().substring(part.getName().lastIndexOf(' ') + 1));
			mSizes[i] = part.getMaxRowCount();
			double[] partWeights = null;
			if (weights != null) {
				partWeights = new double[mSizes[i]];
				// The weights of the rows with this code are taken in row order, so they must
				// match the order of the rows within the part.
				for (int r = 0, j = 0; r < codes.length; r++)
					if (codes[r] == mCodes[i])
						partWeights[j++] = weights[r];
			}
			Curve curve = new Curve(part.getVariable(mIndepVar.getName()), variablesOf(part), part);
			mFunctions[i] = curve.regression(partWeights);
			// Each part adds its variance times its rows, its own sum of squares.
			ss += mFunctions[i].stdDev() * mFunctions[i].stdDev() * mSizes[i];
		}
		return ss;
	}

	private List<Variable> variablesOf(DataSet part) {
		List<Variable> vars = new ArrayList<Variable>();
		for (Variable v : mDepVars)
			vars.add(part.getVariable(v.getName()));
		return vars;
	}

	public double learn(double[][] x, double[] y) {
		throw new UnsupportedOperationException("FunctionDiscr learns from a data set with its discrete variable");
	}

	public double learn(double[][] x, double[] y, double[] weights) {
		// The weights are not used; this always throws.
		return learn(x, y);
	}

	public String type()	{ return "Discrete"; }
	public String fString()	{ return mIndepVar + "=f(" + getDepVars() + ")"; }

	public String toString() {
		String str = "";
		for (int i = 0; i < mFunctions.length; i++) {
			// A code without a category name is shown as the number.
			String category = mDiscrVar.getCategory(mCodes[i]);
			str += (i == 0 ? "" : "; ") + mDiscrVar + "=" + (category == null ? "" + mCodes[i] : category) + ": " + mFunctions[i];
		}
		return str;
	}
}
