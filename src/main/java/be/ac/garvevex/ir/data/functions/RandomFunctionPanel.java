/*
 * Panel with two numeric fields for the bounds of a RandomFunction, prefilled with 0 and 100.
 * function() reads both fields each time it is called, so the bounds reflect the user's latest
 * edits, and constructGUI must have created the fields first.
 */
package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.util.DoubleTextField;

import edu.cmu.tetrad.data.Variable;

import javax.swing.JLabel;

class RandomFunctionPanel extends FunctionPanel
{
	public double DEFAULT_MIN = 0.0;
	public double DEFAULT_MAX = 100.0;

	DoubleTextField mMinField;
	DoubleTextField mMaxField;

	public RandomFunctionPanel(Variable indepVar)
	{
		// A random function depends on no other variables, so no list is passed to the superclass.
		super(indepVar, null);
		constructGUI();
	}

	public LearnableFunction function()
	{
		double min = mMinField.getValue();
		double max = mMaxField.getValue();
		return new RandomFunction(mIndepVar, min, max);
	}

	protected void constructGUI()
	{
		// add the min and max fields
		add(new JLabel("uniform random between "));
		mMinField = new DoubleTextField(DEFAULT_MIN, 4, 1);
		add(mMinField);
		add(new JLabel(" and "));
		mMaxField = new DoubleTextField(DEFAULT_MAX, 4, 1);
		add(mMaxField);
	}
}
