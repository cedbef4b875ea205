package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.Variable;

public class UniVarLineair extends Linear implements UniVarLearnableFunction
{
	/**
	 * Linear function indepVar = f(depVar) with a single input variable.
	 */
	public UniVarLineair(Variable indepVar,Variable depVar) {
		super(indepVar, new OneObjectList(depVar));
	}
	
	public UniVarLineair(double interception, double slope) {
		this(new ContinuousVariable("x"),new ContinuousVariable("y"));
		// The parameter order is intercept, then slope.
		mParam = new double[]{interception,slope};
	}	
	
	
	/**	
	* METHOD: f
	* Evaluates the function using x as the only input
	* @param x	value of the independent variable
	* @return f(x)
	**/
	
	double[] xarr = new double[1];
	/**
	 * xarr is a shared buffer, so concurrent calls on one instance overwrite each other's input.
	 */
	public double f(double x) {
		xarr[0]=x;
		return super.f(xarr);
	}
	
	/**
	 * This depends on nbrEffectiveParams, which only complexity() updates. Before the first
	 * complexity() call it is 2, giving 20 bits.
	 */
	public int nbrOperationBits() { return 8 + ((nbrEffectiveParams==2) ? 12 : 0); }
	
	int nbrEffectiveParams = 2;
	public double complexity(int dataSize) {
		nbrEffectiveParams=1;
		// Only an intercept with magnitude above 0.0001 counts as a parameter, so a zero intercept
		// does not.
		if(Math.abs(mParam[0])>0.0001) nbrEffectiveParams++;
		return StatUtils.complexityOfParameters(nbrEffectiveParams,dataSize) + this.nbrOperationBits();
	}
}
