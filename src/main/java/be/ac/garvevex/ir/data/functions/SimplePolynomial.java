/*
 * Fits and evaluates a one-input polynomial whose terms run from x^mMinDegree to x^mDegree, with
 * coefficient mParam[i-mMinDegree] for power i. Every learn overload ends in learn(double[],
 * double[]). The DataSet variant reads the output column mIndepVar and the input column mDepVar,
 * and the matrix variant passes its first row. A minimum degree of 0 is fitted by flanagan
 * least-squares polynomial regression, and any other minimum degree by simplex minimisation with
 * this object as the regression function; f and toString read the stored coefficients.
 */
package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DataUtils;
import edu.cmu.tetrad.data.Variable;

import flanagan.analysis.Regression;
import flanagan.math.Fmath;

/**
 * A univariate polynomial class.
 * <br>
 * @see         Polynomial
 */
public class SimplePolynomial extends Polynomial implements UniVarLearnableFunction
{
	/**
	 * Column maxima recorded by learn(DataSet); the array overloads leave them unchanged.
	 */
	double xMax;
	double yMax;
  /*-----------
   * Constructors
   -------------*/

	/**
	 * Create a polynomial function with given parameters. f(x) = x^mMinDegree*p0 + x^(mMinDegree+1)*p1 + ...
	 */
  public SimplePolynomial(double[] param) {
		super(new ContinuousVariable("y"), new ContinuousVariable("x"), param,0);
  }

	public SimplePolynomial(int degree) {
		this(new ContinuousVariable("y"), new ContinuousVariable("x"), degree);
	}
	
	public SimplePolynomial(int variableIndex, double[] param) {
		super(new ContinuousVariable("y"), new ValueFunction(variableIndex),param);
	}
	
	public SimplePolynomial(int variableIndex, int degree) {
		super(new ContinuousVariable("y"), new ValueFunction(variableIndex),degree);
	}
	
	public SimplePolynomial(Variable indepVar,Variable depVar,int degree) {
		super(indepVar,depVar,degree);
	}
	
	public SimplePolynomial(Variable indepVar,Variable depVar,int degree, int minDegree) {
		super(indepVar,depVar,degree,minDegree);
	}
	
	/*******************************/
	/* Calls DataSet variant       */
	/*******************************/
	public double learn(DataSet dataset) {
		
		/* Use Y as independent variable */
		ColumnExt yCol = (ColumnExt)dataset.getColumn(mIndepVar);
		if (yCol == null) throw new IllegalArgumentException("Dataset doesnot contain variable " + mIndepVar);
		// A constant output column keeps the previous yScale and so avoids dividing by zero; y
		// spanning 2..6 gives yScale = RANGE_PRECISION/4.
		if(yCol.max()!=yCol.min()) {
			yScale = Curve.RANGE_PRECISION/(yCol.max()-yCol.min());
		}
		double[] y = DataUtils.toDoubleArray(yCol.getRawData(),yCol.size());
		yMax = yCol.max();
		
		/* Use X as the non-learnable function used for the transformation */
		ColumnExt xcol = (ColumnExt)dataset.getColumn(mDepVar);
		if (xcol == null) throw new IllegalArgumentException("Dataset doesnot contain variable " + mDepVar);
		double[] x  = DataUtils.toDoubleArray(xcol.getRawData(),xcol.size());
		xMax = xcol.max();
		return learn(x,y);
	}
  
	/*******************************/
	/* Call the Regression variant */
	/*******************************/
  public double learn(double[][] x, double[] y) {
      return learn(x[0],y);
  }
  
	/*******************************/
	/* Main fit routine            */
	/*******************************/
  public double learn(double[] x, double[] y) {
  		// With no more points than the degree the coefficients are underdetermined (degree 2 needs
  		// 3 points), so no fit is made and the largest double is stored and returned.
  		if(x.length<=mDegree) {
  			mStdDev=Double.MAX_VALUE;
  			return mStdDev;
  		}
  		/**
  		 * When the minimum degree is 0 we use a Linear regression to calculate the polynomial.
  		 * When minimum degree>0 we use the non-linear fitting routines.
  		 */
  		if(mMinDegree==0) {
			Regression regre=new Regression(x, y);
			regre.polynomial(mDegree);
			mParam = regre.getCoeff();
			double sumOfSquares = regre.getSumOfSquares();
			// Root mean square residual: a sum of squares of 8 over 2 points gives 2.
			mStdDev=Math.sqrt(sumOfSquares/y.length);
			nbrEffectiveParameters();
			return sumOfSquares;
  		} else {
			double[][] xs=new double[1][];
			xs[0]=x;
			Regression regre = new Regression(x, y);
			// One start value of 1 and one step of 0.1 for each coefficient, with the count taken
			// from nbrParameters.
			double[] start = new double[this.nbrParameters()];
			double factor=1.;
			for(int i=0;i<this.nbrParameters();i++) start[i]=factor;
			double[] step  = new double[this.nbrParameters()];
			for(int i=0;i<this.nbrParameters();i++) step[i]=factor/10.;
			// ValueFunction(0) reads element 0 of each point, the single input column.
			mFunction=new ValueFunction(0);
			regre.simplex(this,start,step);
			mParam = regre.getCoeff();
			double sumOfSquares = regre.getSumOfSquares();
			mStdDev=Math.sqrt(sumOfSquares/y.length);
			nbrEffectiveParameters();
			return sumOfSquares;
  		}
  }

  /*-----------
   * EVALUATION
   -------------*/

  /**
   * Return function(x) where function is given polynomial.
   */
  public double f(double x) {
    double result = 0;
    // Powers are built by repeated multiplication starting from x^mMinDegree; mMinDegree 1,
    // mDegree 2, mParam {3, 2} and x = 2 give 3*2 + 2*4 = 14.
    double power = Math.pow(x,mMinDegree);
    for(int i=mMinDegree;i<=mDegree;++i) {
      result += power*mParam[i-mMinDegree];
      power = power*x;
    }
    return result;
  }

  public String toString() {
  		String description = mIndepVar.toString() + " = ";
  		for(int i=mMinDegree;i<=mDegree;i++) {
  			if(i>mMinDegree) {
  				// Terms after the first carry their sign in the separator and their magnitude in
  				// the term, truncated to three decimals; mParam {1.5, -2, 0.25} over degrees 0..2
  				// with output y and input x gives "y = 1.5 - 2.0 x + 0.25 x^2".
  				if(mParam[i-mMinDegree]>0.) {
  					description += " + ";
  				} else {
  					description += " - ";
  				}
  			}
  			if(i==0) {
  				description += Fmath.truncate(mParam[0],3);
  			} else {
  				description += Math.abs(Fmath.truncate(mParam[i-mMinDegree],3)) + " " + mDepVar;
  			}
  			// The exponent is written only from power 2 upward.
  			if(i>1)	description += "^" + i;
  		}
  		return description;
  }
  
	public String fString() {
		return  mIndepVar + "=f(" + mDepVar + ")";
	}
}  // End Class SimplePolynomial
