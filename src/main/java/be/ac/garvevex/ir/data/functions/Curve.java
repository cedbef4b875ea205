/*
 * Fits candidate functions to the columns of a data set and ranks the fitted functions by
 * Kolmogorov complexity. A Curve holds one variable that toString shows on the left of "=f", one
 * or two other variables, and the data. regression() picks candidates through
 * selectPossibleFunctions and fits each one in learn(). It stores them in mBestFunctions, a
 * TreeSet ordered by CurveComplexityComparator, so regression must run before functions(),
 * printFunctions, showFunctions or toString can use fitted results. The static compareCurves and
 * selectSimplestFunction fit several variable groupings and compare their best functions; the
 * second writes its outcome into shared static fields.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.UserPreferences;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.ContinuousDataSet;
import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.DoubleColumn;
import edu.cmu.tetrad.data.Variable;

import flanagan.math.Fmath;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Fits a set of candidate functions to data and ranks them by their Kolmogorov complexity.
 */
public class Curve
{
    // CONSTANTS
    public static final int PRECISION = 16;

    /**
     * Math.pow gives 65536.0 for PRECISION 16, and the int cast keeps 65536 exactly.
     */
    public static final int RANGE_PRECISION = (int)Math.pow(2, PRECISION);

    /**
     * Set from the first entry of the variable list; toString prints it before "=f" and learn
     * passes it to every candidate as its first argument.
     */
    Variable mIndependentVar;
    List<Variable> mDependentVars;  // can have one or more dependent variables
    /**
     * Data shared by every fit; its getMaxRowCount is the sample size used when error, complexity
     * and Kolmogorov complexity are printed.
     */
    DataSet mData;

    /** All functions that could describe the given data */
    List mFunctions = new ArrayList();

    // The best functions for this Curve
    TreeSet mBestFunctions;

    /**
     * @param vars A list of all variables (first is independent var), rest are dependent vars
     * @param data
     */
    public Curve(List<Variable> vars, DataSet data)
    {
        // the first variable is the independent variable
        mIndependentVar = vars.get(0);

        // Copies entries from index 1 on, so a one-element list leaves no dependents, and
        // regression() then throws UnsupportedOperationException from selectPossibleFunctions.
        mDependentVars =  new ArrayList<Variable>();
        for (int i =1; i<vars.size(); i++)
            mDependentVars.add(vars.get(i));

        mData = data;
    }

    /**
     * @param independentVar
     * @param dependentVars
     * @param data
     */
    public Curve(Variable independentVar, List<Variable> dependentVars, DataSet data)
    {
        mIndependentVar = independentVar;
        // The caller's list is stored by reference, so later changes to that list change this
        // curve's dependents.
        mDependentVars = dependentVars;
        mData = data;
    }

    /**
     * @param independentVar
     * @param dependentVar
     * @param data
     */
    public Curve(Variable independentVar, Variable dependentVar, DataSet data)
    {
        this(independentVar, new OneObjectList(dependentVar), data);
    }

    /**
     * Both columns are put in a new dataset that is used to regress over
     *
     * @param dependentVar
     * @param independentVar
     */
    public Curve(DoubleColumn dependentVar, DoubleColumn independentVar)
    {
        // Arguments go to the (Variable, Variable, DataSet) constructor in order, so the variable
        // of the column passed first becomes mIndependentVar; the new data set holds the second
        // column first, then the first.
        this(dependentVar.getVariable(), independentVar.getVariable(), addToNewDataset(independentVar, dependentVar));
    }

    /**
     * @param xyData XYData holding the data for regression
     */
    public Curve(XYData xyData)
    {
        // yData is passed first, so the y column's variable becomes mIndependentVar; both columns
        // must be DoubleColumn or the casts throw ClassCastException.
        this((DoubleColumn)xyData.yData(), (DoubleColumn)xyData.xData());
    }

    /**
     * Builds a fresh ContinuousDataSet holding only these two columns, col1 first.
     */
    private static DataSet addToNewDataset(DoubleColumn col1, DoubleColumn col2)
    {
        DataSet set = new ContinuousDataSet();
        set.addColumn(col1);
        set.addColumn(col2);
        return set;
    }


    // Methods

    /**
     * Not implemented: always returns 0
     */
    public float complexity(Variable dependentVar)
    {
        return 0;
    }

    /**
     * @return iterator over the learnt functions, best first
     */
    public Iterator functions()
    {
        // mBestFunctions is null until a regression call, so calling this earlier throws
        // NullPointerException.
        return mBestFunctions.iterator();
    }

    public void printFunctions()
    {
        // Prints at most 100 functions to standard output.
        printFunctions(System.out, 100);
    }

    /**
     *
     * @param ps
     * @param nbr
     */
    public void printFunctions(PrintStream ps, int nbr)
    {
        Iterator bfi = mBestFunctions.iterator();
        // The counter is raised before printing, so numbering starts at 1 and stops after nbr
        // lines or at the end of the set.
        int i=0;
        while (bfi.hasNext() && i<nbr)
        {
            i++;

            LearnableFunction f = (LearnableFunction)bfi.next();
            // The row count is the sample size for the error, complexity and K figures; each
            // figure is truncated to 3 decimals.
            int n = mData.getMaxRowCount();

            ps.print( "Learnt function " + i + ": " + f + " (" + f.type() + ": "
                + "STDDEV=" + Fmath.truncate(f.stdDev(),3)
                + ", error=" + Fmath.truncate(f.error(n),3)
                + ", complexity=" + Fmath.truncate(f.complexity(n),3)
                + ", K=" + Fmath.truncate(f.kolmogorovComplexity(n),3)
                + ")\n");
        }
    }

    public void showDataAndFit()
    {
        // Draws the data with only the best function.
        showFunctions(1);
    }

    public void showFunctions()
    {
        showFunctions(10);
    }

    /**
     * Draws the data and up to nbrToShow of the best functions, in complexity order; with zero or
     * several dependent variables nothing is drawn.
     */
    public void showFunctions(int nbrToShow)
    {
        // only shown when there is a single dependent variable
        if (mDependentVars.size() == 1)
        {
            Variable dependentVar = mDependentVars.get(0);
            XYData data = new XYRawData((ColumnExt)mData.get(dependentVar), (ColumnExt)mData.get(mIndependentVar));
            ChartOptions opt = new ChartOptions("Regression", data);

            Iterator bfi = mBestFunctions.iterator();
            for (int i=0; bfi.hasNext() && i<nbrToShow; i++)
            {
                // The cast requires every function taken from the set to be a
                // UniVarLearnableFunction, otherwise a ClassCastException stops the chart.
                UniVarLearnableFunction f = (UniVarLearnableFunction)bfi.next();
                opt.addFunction(f);
            }

            opt.mPointSize = 10;
            opt.mDrawPointsOfFirst = true;
            opt.mConnectPointsOfFirst = false;
            opt.mDrawPoint = false;
            opt.mConnectDataPoints = true;
            opt.mShowCorrelation = false;

            opt.show();
        }
    }

    /**
     * Before any regression mBestFunctions is null and the text says the fit is pending;
     * afterwards it is the text of the lowest-K function.
     */
    @Override
    public String toString()
    {
        if (mBestFunctions == null)
            return mIndependentVar + "=f" + this.mDependentVars + ": yet to be calculated";
        else
            return mBestFunctions.first().toString();
    }

    public LearnableFunction regression()
    {
        // Candidates are rebuilt for each call, so every call fits new function objects.
        return regression(selectPossibleFunctions(mIndependentVar, mDependentVars));
    }

    /**
     * Learns best fit for given list of functions and the set data.
     */
    public LearnableFunction regression(List functions)
    {
        // A null weight array is passed on to each function's learn.
        return regression(functions, (double[])null);
    }

    public LearnableFunction regression(double[] weights)
    {
          // Weights are handed to every candidate's learn; createFilterExcludeOneRow builds arrays
          // of 0s and 1s for this purpose.
          return regression(selectPossibleFunctions(mIndependentVar, mDependentVars), weights);
    }

    public LearnableFunction regression(List functions, double[] weights)
    {
        // Both fields are replaced on every call, so an earlier ranking is lost once a new
        // regression runs.
        mFunctions = functions;
        mBestFunctions = learn(mFunctions, mData, weights);

        // return best function
        return (LearnableFunction)mBestFunctions.first();
    }

    /** if set true, only polynoms are used for regression.
         if set false, a selection of basic functions is used for regression.
         */
    public static boolean onlyPolynomials = false;
    /**
     * With the default 6, the one-variable case adds degrees 2 through 6 of both SimplePolynomial
     * and Mononomial; a value below 2 adds none of them.
     */
    public static int maxPolynomialDegree = 6;

    /**
     * Selects candidate functions for one or two dependent variables
     */
    public static List<Function> selectPossibleFunctions(Variable independentVar, List<Variable> dependentVars)
    {
        // With one dependent and the defaults this list gets 18 candidates: 1 linear, 5
        // SimplePolynomial, 5 Mononomial, a constant, a step, 4 roots and an inverse; with
        // onlyPolynomials set it gets 11.
        List<Function> functions = new ArrayList<Function>();

        if (dependentVars.size() == 0)
          throw new UnsupportedOperationException("mDependentVars.size() == 0");
        else if (dependentVars.size() == 1)
        {
            Variable dependentVar = dependentVars.get(0);

            // Either variable being discrete stops the one-dependent case; the message names the
            // dependent variable when both are discrete.
            if (dependentVar instanceof DiscreteVariable || independentVar instanceof DiscreteVariable)
                throw new UnsupportedOperationException("Learning a function with a discrete variable (" + ((dependentVar instanceof DiscreteVariable) ? dependentVar : independentVar) + ") is not supported");
            else
            {
                functions.add(new UniVarLineair(independentVar, dependentVar));

                for (int degree=2; degree <= maxPolynomialDegree; degree++)
                    functions.add(new SimplePolynomial(independentVar, dependentVar, degree));

                for (int degree=2; degree <= maxPolynomialDegree; degree++)
                    functions.add(new Mononomial(independentVar, dependentVar, degree));

                // onlyPolynomials is static, so setting it affects every later selection by any
                // Curve.
                if (! onlyPolynomials)
                {
                    functions.add(new ConstantFunction(independentVar));

                    functions.add(new StepFunction(independentVar, dependentVar));

                    functions.add(new NthRoot(independentVar, dependentVar, 2));
                    functions.add(new NthRoot(independentVar, dependentVar, 3));
                    functions.add(new NthRoot(independentVar, dependentVar, 4));
                    functions.add(new NthRoot(independentVar, dependentVar, 6));

                    functions.add(new InverseFunction(independentVar, dependentVar));
                }

                return functions;
            }
        }
        else if (dependentVars.size() == 2)
        {
            Variable firstVar = dependentVars.get(0);
            Variable secondVar = dependentVars.get(1);

            if (!(
                firstVar instanceof ContinuousVariable &&
                secondVar instanceof ContinuousVariable
                ))
            {
                // When not both are continuous, the first discrete one goes to FunctionDiscr and
                // the other one is wrapped as the single remaining dependent.
                DiscreteVariable discrVar = (DiscreteVariable)((firstVar instanceof DiscreteVariable) ? firstVar : secondVar);
                List<Variable> depVars = new OneObjectList((firstVar instanceof DiscreteVariable) ? secondVar : firstVar);

                functions.add(new FunctionDiscr(independentVar, discrVar, depVars));

                return functions;
            }
            else
            {
                // Both continuous: this branch yields 9 candidates, namely Linear, Product, two
                // Quotients, three Polynomials over a Product, and two LinearGeneral.
                functions.add(new Linear(independentVar, dependentVars));
                functions.add(new Product(independentVar, dependentVars));

                // a quotient with each dependent variable in turn as the first one
                for (Variable v : dependentVars)
                {
                    // For dependents [a, b] this gives [a, b] and then [b, a]; remove drops the
                    // first equal element before v is put in front.
                    List<Variable> reordered = new ArrayList<Variable>(dependentVars);
                    reordered.remove(v);
                    reordered.add(0, v);

                    functions.add(new Quotient(independentVar, reordered));
                }

                functions.add(new Polynomial(independentVar, new Product(independentVar, dependentVars), 1, 0));
                functions.add(new Polynomial(independentVar, new Product(independentVar, dependentVars), 2, 0));
                functions.add(new Polynomial(independentVar, new Product(independentVar, dependentVars), 2, 2));

                // linear generalisations
                List<LearnableFunction> glfunctions = new ArrayList<LearnableFunction>();
                glfunctions.add(new ValueFunction(0, dependentVars.get(0)));
                glfunctions.add(new ValueFunction(1, dependentVars.get(1)));
                glfunctions.add(new Product(independentVar, dependentVars));

                // The two LinearGeneral candidates differ only in whether the Product term is
                // included beside the two ValueFunction terms.
                List<LearnableFunction> lfunctions = new ArrayList<LearnableFunction>();
                lfunctions.add(new ValueFunction(0, dependentVars.get(0)));
                lfunctions.add(new ValueFunction(1, dependentVars.get(1)));

                functions.add(new LinearGeneral(independentVar, dependentVars, lfunctions));
                functions.add(new LinearGeneral(independentVar, dependentVars, glfunctions));

                return functions;
            }
        }
        else
            throw new UnsupportedOperationException("selectPossibleFunctions doesn't work for mDependentVars.size() > 2");
    }

    /**
     * Learns the given functions on the data.
     * @param functions a list of functions of different types
     * @param data input and output data from the experiments
     * @return the learnt functions, sorted by complexity
     */
    public static TreeSet<LearnableFunction> learn(List functions, DataSet data)
    {
        return learn(functions, data, null);
    }

    /**
     * Fits each function in list order and collects them in a TreeSet ordered by Kolmogorov
     * complexity at the data's maximum row count.
     */
    public static TreeSet<LearnableFunction> learn(List functions, DataSet data, double[] weights)
    {
        // contains the sorted results
        TreeSet<LearnableFunction> bestFunctions = new TreeSet<LearnableFunction>(new CurveComplexityComparator(data.getMaxRowCount()));

        // ITERATE THROUGH THE FUNCTIONS and OBTAIN BEST FITTING FUNCTION FOR EACH ONE
        Iterator fi = functions.iterator();
        while (fi.hasNext())
        {
            LearnableFunction f = (LearnableFunction)fi.next();

            // A NaN sum of squares is only reported on standard error; the function is still added
            // to the ranking.
            double sumOfSquares = f.learn(data, weights);
            if (Double.isNaN(sumOfSquares))
                System.err.println("Problem in learning " + f.type() + " for " + f.fString() + ": gives NaN as sumOfSquares!!");

            // The comparator reads K when the function is inserted, so learning must come first; a
            // function whose K equals that of one already in the set compares as 0 and is not
            // added.
            bestFunctions.add(f); // sorting is done automatically by TreeSet
        }

        return bestFunctions;
    }

    static void compareCurves(String datafile, String[][] functionDefs)
    {
      // obtain dataset
      File file = new File(UserPreferences.getFileSaveLocation(), datafile);
      // The file is looked up in the user's save location first; if loading yields null the user
      // is asked to choose a file, and that result is used without another check.
      DataSet set = DataLoaders.loadDataFromFile(file);
      if (set == null)
      {
         System.err.println("File " + datafile + " not found in " + UserPreferences.getFileSaveLocation());
         file = DataLoaders.chooseFile("Choose file with dataset");
         set = DataLoaders.loadDataFromFile(file);
      }

      // The row count fixes the sample size for the shared ranking of all definitions in this
      // call.
      int dataSize = set.getMaxRowCount();

      TreeSet<LearnableFunction> functions = new TreeSet<LearnableFunction>( new CurveComplexityComparator(dataSize) );

      for (String[] functionDef : functionDefs)
      {
        // In each definition the first name is the variable placed before "=f" and the rest are
        // dependents; a name missing from the data throws IllegalArgumentException.
        List<Variable> vars = new ArrayList<Variable>();
        for (String s : functionDef)
        {
            Variable v = set.getVariable(s);
            if (v == null)
                throw new IllegalArgumentException("Variable " + s + " is not in dataset " + datafile);
            vars.add(v);
        }

        Curve c = new Curve(vars, set);
        // Only the best function of each definition enters the ranking, so rows compare variable
        // groupings rather than function types.
        functions.add(c.regression());
      }

      System.out.println(datafile + ":");

      Iterator<LearnableFunction> it = functions.iterator();
      // minK equal to 0 marks that no row has been printed yet, so the first row has no deltaK and
      // each later row shows K minus the first (lowest) K.
      double minK = 0;
      int i = 0;

      while (it.hasNext())
      {
        LearnableFunction f = it.next();

        double K = f.kolmogorovComplexity(dataSize);

        // Adding 0.4999 before the int cast rounds K, with halves going down: 12.5 prints 12 and
        // 12.51 prints 13.
        System.out.println(" (" + i + ") " + f + " (K=" + (int)( K +0.4999 ) + ((minK != 0)? (", deltaK=" + Fmath.truncate(K - minK , 1)) : "") +  ")");

        if (minK == 0.0)
            minK = K;

        i++;
      }
    }

    /** Difference in complexity between the second and the simplest function of the last selection */
    public static double deltaK = 0;
    /**
     * These two fields and deltaK are static and are overwritten by each selectSimplestFunction
     * call.
     */
    public static LearnableFunction simplestFunction;
    public static LearnableFunction secondFunction;

    /** also output infos to command line ? */
    public static boolean showDetails = true;
    /** also show the data and fit the function on it (even at command line) ?*/
    public static boolean showDataAndFit = false;

    /**
     * Fits each variable list with its own Curve, ranks the best fits by K, sets simplestFunction,
     * secondFunction and deltaK, and returns the simplest fit's variables. Any exception during a
     * fit returns null, leaving simplestFunction and deltaK from the previous call.
     */
    public static List<Variable> selectSimplestFunction(DataSet data, List<List<Variable>> functions)
    {
        // Cleared first so that a call with only one candidate leaves it null.
        secondFunction = null;
        TreeSet<LearnableFunction> curves = new TreeSet<LearnableFunction>(new CurveComplexityComparator(data.getMaxRowCount()));

        for (List<Variable> vars : functions)
        {
            try
            {
                Curve c = new Curve(vars, data);
                curves.add(c.regression());

                if (showDataAndFit)
                    c.showDataAndFit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.err.println("Error with regression in select simplest relations: " + e);
                return null;
            }
        }

        // print results
        int i = 0;
        Iterator<LearnableFunction> bfi = curves.iterator();
        while (bfi.hasNext())
        {
            LearnableFunction f = bfi.next();

            // K, complexity and error are computed only for the printed detail line.
            double K = f.kolmogorovComplexity(data.getMaxRowCount());
            double complex = f.complexity(data.getMaxRowCount());
            double error = f.error(data.getMaxRowCount());

            if (showDetails)
                System.out.println("Eq. function " + f.fString() + ": " + f.type()
                        + " (K:" + Fmath.truncate(K,3)
                        + " = complex " + Fmath.truncate(complex,3)
                        + " + error " + Fmath.truncate(error,3)
                        + "): " + f);

            i++;
        }

        // An empty list of variable lists makes first() throw NoSuchElementException here.
        simplestFunction = curves.first();
        double k = simplestFunction.kolmogorovComplexity(data.getMaxRowCount());

        Iterator<LearnableFunction> it = curves.iterator();
        // Skips the simplest function so the iterator next yields the runner-up.
        it.next();

        if (it.hasNext())
        {
            secondFunction = it.next();

            // skip a second function that relates the same two variables as the simplest one
            if (secondFunction.getDepVars().size() != 1 || !(containsSameVariable(simplestFunction, secondFunction)))
              ;
            else
            {
                // A runner-up linking the same two variables, in either direction, is swapped for
                // the third function, or for null if there is none.
                secondFunction = it.hasNext() ? it.next() : null;
            }
        }

        if (secondFunction != null)
        {
            double k2 = secondFunction.kolmogorovComplexity(data.getMaxRowCount());
            // Example: simplest K 20, runner-up on the same pair 22, third 25 gives deltaK 5.
            deltaK = k2 - k;
        }
        else
            deltaK = k;

        ArrayList<Variable> simplest = null;
        try
        {
            simplest = new ArrayList<Variable>(simplestFunction.getDepVars());
        }
        catch (java.lang.ArrayIndexOutOfBoundsException e)
        {
            if (showDetails)
                System.out.println("depvars: " + simplestFunction.getDepVars() + " size " + simplestFunction.getDepVars().size());

            return null;
        }

        // The independent variable goes in front, the same layout the Curve(List, DataSet)
        // constructor reads.
        simplest.add(0, simplestFunction.getIndepVar());

        return simplest;
    }

    /**
     * Uses reference equality on the variables and is true only when both functions have exactly
     * one dependent and join the same two variables in either direction, e.g. X=f(Y) and Y=f(X).
     */
    private static boolean containsSameVariable(LearnableFunction f1, LearnableFunction f2)
    {
        if (f1.getDepVars().size() == 1 && f2.getDepVars().size() == 1)
        {
            if ( (f1.getIndepVar() == f2.getIndepVar() && f1.getDepVars().get(0) == f2.getDepVars().get(0)) ||
                 (f1.getIndepVar() == f2.getDepVars().get(0) && f1.getDepVars().get(0) == f2.getIndepVar()) )
                return true;
            else
                return false;
        }
        else
            return false;
    }
    /**
     * @param rowToExclude
     * @param dataSize
     * @return an array of size dataSize where rowToExclude row is 0 and all other rows are 1s
     */
    public static double[] createFilterExcludeOneRow(int rowToExclude, int dataSize)
    {
        // Example: (4, 8) gives [1, 1, 1, 1, 0, 1, 1, 1]; a row outside 0..dataSize-1 gives all
        // 1s, and a negative dataSize throws NegativeArraySizeException.
        double[] filter = new double[dataSize];
        for (int i=0; i<dataSize; i++)
            filter[i] = (i == rowToExclude)? 0 : 1;

        return filter;
    }

    public static void main(String[] args)
    {
        // Runs only the inverse-function example.
        testInverseFunction();
    }

    public static void demoCurveFitting()
    {
       // The no-argument loader is used, and nothing is done when it returns null.
       DataSet set = DataLoaders.loadDataFromFile();

       if (set != null)
       {
           Variable x = set.getVariable("dataComm");

           List<Variable> l = new ArrayList<Variable>();
           l.add(set.getVariable("eqXpoints"));
           l.add(set.getVariable("nbrProcessors"));

           // Two dependents select the two-variable candidates, so the showFunctions call below
           // draws nothing, since it needs exactly one.
           Curve c = new Curve(x,l,set);

           c.regression();
           c.printFunctions(System.out, 3);

           c.showFunctions();
       }
    }

    public static void testInverseFunction()
    {
        // construct regression frame
        double[] x = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // Each y is roughly 10 divided by x.
        double[] y = {10, 5, 3, 2.5, 2, 1.6, 1.4, 1.25, 1.1, 1};

        // make dataset
        DataSet d = new ContinuousDataSet();
        ContinuousVariable xVar = new ContinuousVariable("X");
        ContinuousVariable yVar = new ContinuousVariable("Y");
        d.addColumn(new DoubleColumn(xVar, x));
        d.addColumn(new DoubleColumn(yVar, y));

        // curve fitting
        Curve c = new Curve(yVar, xVar, d);
        LearnableFunction bestfit = c.regression();
        c.printFunctions();

        System.out.println("Best fit    : " + bestfit + " (" + bestfit.type() + ")");
        System.out.println("  error     : " + bestfit.error(d.size()));
        System.out.println("  complexity: " + bestfit.complexity(d.size()));
    }

    public static void testFilteringOneElement()
    {
        // construct regression frame
        double[] x = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        double[] y = {0, 2, 4, 6, 18, 10, 12, 14, 16, 18};

        // The second assignment replaces the ten-point arrays, so the data set holds eight rows.
        x = new double[] {0, 1, 2, 3, 4, 5, 6, 7};
        y = new double[] {0, 1, 2, 9, 4, 5, 6, 7};

        // make dataset
        DataSet d = new ContinuousDataSet();
        ContinuousVariable xVar = new ContinuousVariable("X");
        ContinuousVariable yVar = new ContinuousVariable("Y");
        d.addColumn(new DoubleColumn(xVar, x));
        d.addColumn(new DoubleColumn(yVar, y));

        // curve fitting
        Curve c = new Curve(yVar, xVar, d);
        LearnableFunction bestfit = c.regression();

        System.out.println("Best fit    : " + bestfit + " (" + bestfit.type() + ")");
        System.out.println("  error     : " + bestfit.error(d.size()));
        System.out.println("  complexity: " + bestfit.complexity(d.size()));

        System.out.println("WITH FILTER");

        // Gives row 4 a weight of 0 and all other rows a weight of 1 in the second fit.
        double[] filter = createFilterExcludeOneRow(4, x.length);

        // Refits on new candidate objects with the weights; the printed error and complexity still
        // take the full row count.
        bestfit = c.regression(filter);

        System.out.println("Best fit    : " + bestfit + " (" + bestfit.type() + ")");
        System.out.println("  error     : " + bestfit.error(d.size()));
        System.out.println("  complexity: " + bestfit.complexity(d.size()));
    }

    public static void testFilteringRange()
    {
        // construct regression frame
        double[] x = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        double[] y = {0, 2, 4, 6, 16, 20, 24, 28, 32, 18};

        // make dataset
        DataSet d = new ContinuousDataSet();
        ContinuousVariable xVar = new ContinuousVariable("X");
        ContinuousVariable yVar = new ContinuousVariable("Y");
        d.addColumn(new DoubleColumn(xVar, x));
        d.addColumn(new DoubleColumn(yVar, y));

        // The filter is built from the X column with bounds 4 and 8 before the curve exists, and
        // is used only in the second regression.
        double[] filter = DataUtils.createFilter(d, xVar, 4, 8);

        // curve fitting
        Curve c = new Curve(yVar, xVar, d);
        LearnableFunction bestfit = c.regression();

        System.out.println("Best fit    : " + bestfit + " (" + bestfit.type() + ")");
        System.out.println("  error     : " + bestfit.error(d.size()));
        System.out.println("  complexity: " + bestfit.complexity(d.size()));

        System.out.println("WITH FILTERING 4-8...");

        bestfit = c.regression(filter);

        System.out.println("Best fit    : " + bestfit + " (" + bestfit.type() + ")");
        System.out.println("  error     : " + bestfit.error(d.size()));
        System.out.println("  complexity: " + bestfit.complexity(d.size()));
    }

    public static void determDataCurves()
    {
        // Each call reloads the same file; in every definition the first name is the left-hand
        // variable of the fit.
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"A", "D"}, {"D", "E"}, {"E", "D"} });
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"D", "A"}, {"D", "E"}, {"E", "D"} });
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"A", "E"}, {"D", "E"}, {"E", "D"} });
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"E", "A"}, {"D", "E"}, {"E", "D"} });

        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"F", "A"}, {"F", "D"}, {"F", "E"} });
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"A", "F"}, {"D", "F"}, {"E", "F"} });

        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"G", "A"}, {"G", "D"}, {"G", "E"} });
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"A", "G"}, {"D", "G"}, {"E", "G"} });

        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"H", "A"}, {"H", "D"}, {"H", "E"} });
        compareCurves("determDataThreeNodeEq_nbr100_err20.txt", new String[][] { {"A", "H"}, {"D", "H"}, {"E", "H"} });
    }
}
