/*
 * Acts as a parameter-free selector that returns element mVariableIndex of the input array, and is
 * the inner input mapping that SimplePolynomial and StepFunction install. Learning does nothing
 * and returns 0. Error, complexity and stdDev are all 0, so kolmogorovComplexity is 0.
 */
package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.Variable;

import java.util.List;

public class ValueFunction implements LearnableFunction
{
	int mVariableIndex;
	String mVarName;
	
	/**
	 * Without a name, toString yields a single space.
	 */
	ValueFunction(int variableIndex) 	{ this(variableIndex," "); }
	ValueFunction(int variableIndex,Variable depVar) 	{ this(variableIndex,depVar.toString()); }
	ValueFunction(int variableIndex,String depVar) {
		mVariableIndex = variableIndex;
		mVarName = depVar;
	}
 
	/******************************************
	 * FUNCTION IMPLEMENTATION		    			*
	 ******************************************/

	/*
	 * f evaluates the function using x(variableIndex) as result.
	 */
	public int nbrVariables()				{ return 1; }
	public int nbrOperationBits()		{ return 0; }
	public int nbrParameters()			{ return 0; }
	/**
	 * The param array is ignored, and an index beyond the point's length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double f(double[] x)						{ return x[mVariableIndex]; }
	public double function(double[] param,double[] x)	{ return x[mVariableIndex]; }

	public double complexity(int dataSize)	{ return 0; }

	public double learn(DataSet dataset,double[] weights) { return 0.; }
	public double learn(double[][] x,double[] y) { return 0.; }
	public double learn(double[][] x,double[]y,double[] err) { return 0.; }
		
	/** These are created for a Value Function, so no info can be given */
	public double stdDev() { return 0.; }
	public double error(int dataSize) { return 0.;	}	
	public double kolmogorovComplexity(int dataSize) { return error(dataSize) + complexity(dataSize); }
	
	
	/*****************************************
	 * PRINT	*
	 *****************************************/

	public String type()		{ return "Value"; }
	public String fString()	{ return ""; }
	
	public String toString() { return mVarName; }
		
	/**
	 * No variables are attached, so both accessors return null.
	 */
	public List getDepVars() { return null; }
	public Variable getIndepVar() { return null; }
}
