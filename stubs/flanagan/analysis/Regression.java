// Stand-in for the flanagan library's Regression, which no registry serves: the members this
// project calls, handing the work to commons-math3.
package flanagan.analysis;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * Fits y to x, x laid out [variable][row], by minimising the weighted sum of squares
 * sum(w * (y - f(x))^2): rows with weight 0 do not count.
 */
public class Regression {
    /** Evaluations allowed for one simplex run; at the limit the best estimates are kept. */
    static final int MAX_EVALUATIONS = 20000;

    private final double[][] x;
    private final double[] y;
    private final double[] w;
    private double[] coeff;
    private double sumOfSquares;

    public Regression(double[][] x, double[] y) {
        this(x, y, null);
    }

    public Regression(double[][] x, double[] y, double[] w) {
        this.x = x;
        this.y = y;
        this.w = w;
    }

    public Regression(double[] x, double[] y) {
        this(new double[][] {x}, y, null);
    }

    public Regression(double[] x, double[] y, double[] w) {
        this(new double[][] {x}, y, w);
    }

    private double weight(int row) {
        return w == null ? 1 : w[row];
    }

    /** Least squares y = c0 + c1 x + ... + c_deg x^deg on the first x variable. */
    public void polynomial(int deg) {
        double[][] a = new double[y.length][deg + 1];
        double[] b = new double[y.length];
        for (int i = 0; i < y.length; i++) {
            double s = Math.sqrt(weight(i));
            for (int k = 0; k <= deg; k++)
                a[i][k] = s * Math.pow(x[0][i], k);
            b[i] = s * y[i];
        }
        coeff = new QRDecomposition(new Array2DRowRealMatrix(a, false)).getSolver()
                .solve(new ArrayRealVector(b, false)).toArray();
        sumOfSquares = sumOfSquares((param, row) -> {
            double v = 0;
            for (int k = deg; k >= 0; k--)
                v = v * row[0] + param[k];
            return v;
        }, coeff);
    }

    private double sumOfSquares(RegressionFunction g, double[] param) {
        double ss = 0;
        double[] row = new double[x.length];
        for (int i = 0; i < y.length; i++) {
            if (weight(i) == 0)
                continue;
            for (int v = 0; v < x.length; v++)
                row[v] = x[v][i];
            double r = y[i] - g.function(param, row);
            // w multiplies the squared residual here. Flanagan's Regression instead takes weights
            // as the errors of y and divides residuals by them.
            ss += weight(i) * r * r;
        }
        return ss;
    }

    /**
     * Nelder-Mead minimisation of the weighted sum of squares of g from start, with the given
     * initial steps (a zero step is replaced by a small one); restarted from the best point while
     * that improves it.
     */
    public void simplex(RegressionFunction g, double[] start, double[] step) {
        double[] steps = new double[step.length];
        for (int i = 0; i < step.length; i++)
            steps[i] = (step[i] == 0) ? (start[i] == 0 ? 0.1 : Math.abs(start[i]) / 10) : step[i];
        final double[][] best = {start.clone()};
        final double[] bestValue = {sumOfSquares(g, start)};
        MultivariateFunction objective = p -> {
            double ss = sumOfSquares(g, p);
            if (ss < bestValue[0]) {
                bestValue[0] = ss;
                best[0] = p.clone();
            }
            return Double.isNaN(ss) ? Double.MAX_VALUE : ss;
        };
        SimplexOptimizer optimizer = new SimplexOptimizer(1e-12, 1e-30);
        for (int restart = 0; restart < 4; restart++) {
            double before = bestValue[0];
            try {
                optimizer.optimize(new MaxEval(MAX_EVALUATIONS), new ObjectiveFunction(objective),
                        GoalType.MINIMIZE, new InitialGuess(best[0]), new NelderMeadSimplex(steps));
            } catch (TooManyEvaluationsException e) {
                break;
            }
            if (!(bestValue[0] < before * (1 - 1e-9)))
                break;
        }
        coeff = best[0];
        sumOfSquares = bestValue[0];
    }

    /** The fitted parameters; for polynomial c0 first. */
    public double[] getCoeff() {
        return coeff.clone();
    }

    /** The weighted sum of squared residuals of the fit. */
    public double getSumOfSquares() {
        return sumOfSquares;
    }
}
