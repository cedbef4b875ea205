/*
 * Fits a two-level step y = x < t ? a : b, holding {a, t, b} in mParam, by flanagan simplex
 * minimisation of squared residuals with this object as the regression function. Both learn
 * methods first set mFunction to a ValueFunction reading element 0 of each point, which function()
 * compares with the trial threshold. The DataSet variant seeds the search from the data and
 * tolerates the iteration limit, while the array variant starts from fixed values. f, error and
 * toString read the results of fitting.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.analysis.MaximumIterationsReachedException;
import flanagan.analysis.Regression;
import flanagan.math.Fmath;

import java.util.List;

public class StepFunction implements UniVarLearnableFunction {
	/* Definition is : mIndepVar = f(mDepVar) */
	Variable mDepVar;
	Variable mIndepVar;
	double[] mParam = new double[3];
	LearnableFunction mFunction;
	
	public StepFunction(Variable indepVar,Variable depVar)	{	
		mDepVar = depVar;
		mIndepVar = indepVar;
	}
	
	public int nbrVariables()				{ return 2; }
	public int nbrOperationBits() 	{ return 12; }
	
	public List getDepVars()	{ return new OneObjectList(mDepVar); }
	public Variable getIndepVar()	{ return mIndepVar; }
	
	/* Parameters: value below the threshold, threshold, value above the threshold */
	public int nbrParameters()							{ return 3; }
		
	public double f(double[] x) {
		return function(mParam,x);
	}
	public double f(double x) {
		return (x < mParam[1] ? mParam[0] : mParam[2]);
	}

	public double function(double[] param,double[] x) { 
		// mFunction must be set before this runs; both learn methods set it.
		return (mFunction.f(x) < param[1] ? param[0] : param[2]); 
	}
		
	double mStdDev;
	public double stdDev() { return mStdDev; }
	
	/**
	 * Bits to encode the residuals, log2(1 + mStdDev*yScale) per point: mStdDev*yScale = 1 over 10
	 * points gives 10 bits.
	 */
	public double error(int dataSize)	{ return Math.log(1. + mStdDev * yScale) / Math.log(2.) * dataSize; }
	public double complexity(int dataSize)		{ return StatUtils.complexityOfParameters(this.nbrParameters(),dataSize) + this.nbrOperationBits(); }
	public double kolmogorovComplexity(int dataSize) { return error(dataSize) + complexity(dataSize); }
		
	public double learn(DataSet dataset, double[] weights) {
		/* Use Y as independent variable */
		ColumnExt yCol = (ColumnExt)dataset.getColumn(mIndepVar);
		if(yCol.max()!=yCol.min()) {
			yScale = Curve.RANGE_PRECISION/(yCol.max()-yCol.min());
		}
		double[] y = DataUtils.toDoubleArray(yCol.getRawData(),yCol.size());
		mFunction = (LearnableFunction)new ValueFunction(0);

		/* Use X as the non-learnable function used for the transformation */
		ColumnExt xcol = (ColumnExt)dataset.getColumn(mDepVar);
		double[] x  = DataUtils.toDoubleArray(xcol.getRawData(),xcol.size());
			Regression regre = (weights == null ? new Regression(x,y) : new Regression(x,y,weights));
		/* Fit the step with the simplex method, starting from estimates taken from the data */
		double[] start = new double[3];
		// The start levels are the mean y over the lowest and the highest tenth of the x range,
		// and the threshold starts at the midpoint of x.
		start[0] = ySmallX(xcol,yCol);
		start[1] = (xcol.max()+xcol.min())/2;
		start[2] = yBigX(xcol,yCol);
		double[] step = new double[3];
		step[0] = Math.abs(0.01*(start[2]-start[0]));
		// Zero steps are raised to 1e-6 so the simplex can still move that coordinate, for example
		// when both start levels are equal.
		if(step[0]==0.) step[0]=1.E-6;
		step[1] = 0.1*(xcol.max()-xcol.min());
		if(step[1]==0.) step[1]=1.E-6;
		step[2] = step[0];
		// Reaching the iteration limit is ignored here, so the coefficients reached so far are
		// kept; learn(double[][], ...) has no such catch.
		try { regre.simplex(this,start,step); } 
		catch(MaximumIterationsReachedException e) {
		}
		mParam = regre.getCoeff();
		double sumOfSquares = regre.getSumOfSquares();
		mStdDev=Math.sqrt(sumOfSquares/y.length);
		return sumOfSquares;	
	}

	
	public double learn(double[][] x, double[] y) { return learn(x,y,null); }
	public double learn(double[][] x, double[] y, double[] weights) {
		mFunction = (LearnableFunction)new ValueFunction(0);
			Regression regre = (weights == null ? new Regression(x,y) : new Regression(x,y,weights));
		/* Fit the step with the simplex method from fixed starting values */
		double[] start = new double[3];
		// Fixed start {0, 0, 1} with steps {0.1, 2, 3}, independent of the data; this path does
		// not update yScale.
		start[0] = 0.;
		start[1] = 0.;
		start[2] = 1.;
		double[] step  = new double[3];
		step[0] = 0.1;
		step[1] = 2.0;
		step[2] = 3.0;
		regre.simplex(this,start,step);
  		mParam = regre.getCoeff();
  		double sumOfSquares = regre.getSumOfSquares();
		mStdDev=Math.sqrt(sumOfSquares/y.length);
		return sumOfSquares;	
	}
	
	/*****************************************
	 * PRINT	*
	 *****************************************/

	double yScale = 1.;
	
	public String type()	{ return "StepFunction"; }

	public String toString() {
		// Truncated to three decimals, as in "y = x < 2.5 ? 0.1 : 3.0".
		String description = mIndepVar.toString() + " = " + mDepVar + " < " + Fmath.truncate(mParam[1],3) + " ? " +  Fmath.truncate(mParam[0],3) + " : " + Fmath.truncate(mParam[2],3);
		return description;
	}
	public String fString() {
			return  mIndepVar + "=f(" + mDepVar + ")";
	}

	/* For some histograms it is easy to get good starting point for the steps */
	public static final double ySmallX(ColumnExt xcol,ColumnExt ycol) {
		// x spanning 0..100 gives xTr = 10, so only rows with x below 10 are averaged; with no
		// such row, as for a constant x column, the result is 0/0, NaN.
		double xTr = xcol.min()+0.1*(xcol.max()-xcol.min());
		double avgY = 0.;int nbrY = 0;
		for(int i=0;i<ycol.size();i++) {
			if(xcol.at(i)<xTr) {
				nbrY++;avgY+=ycol.at(i);
			}
		}
		return (avgY/(double)nbrY);
	}
	public static final double yBigX(ColumnExt xcol,ColumnExt ycol) {
		// Mirror of ySmallX, averaging y over rows whose x lies above max minus a tenth of the
		// range.
		double xTr = xcol.max()-0.1*(xcol.max()-xcol.min());
		double avgY = 0.;int nbrY = 0;
		for(int i=0;i<ycol.size();i++) {
			if(xcol.at(i)>xTr) {
				nbrY++;avgY+=ycol.at(i);
			}
		}
		return (avgY/(double)nbrY);
	}
}
