/*
 * Builds a Quotient from variables the user picks in combo boxes. constructGUI adds two boxes,
 * each filled with the other variables, and function() reads each box's current selection in
 * insertion order and passes that list to Quotient together with the independent variable.
 */
package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class QuotientFunctionPanel extends FunctionPanel
{
	Vector mVarBoxes = new Vector();
	
	public QuotientFunctionPanel(Variable indepVar, List otherVariables)
	{
		super(indepVar, otherVariables);
		constructGUI();
	}
	
	public LearnableFunction function()
	{
		Iterator it = mVarBoxes.iterator();
		List variables = new ArrayList();
		while (it.hasNext())
		{
			JComboBox box = (JComboBox) it.next();
			variables.add(box.getSelectedItem());
		}
		return new Quotient(mIndepVar, variables);
	}
	
	protected void constructGUI()
	{
		// add two variable boxes and a button
		addVarBox();
		addVarBox();
		add(new JButton("+"));
	}
	
	protected void addVarBox()
	{
		// Each box gets its own Vector copy of mOtherVariables as its item list, so all boxes
		// offer the same choices but keep separate selections.
		JComboBox box = new JComboBox(new Vector(mOtherVariables));
		add(box); add(new JLabel("x"));
		// mVarBoxes keeps the boxes in the order they were added, which is the order function()
		// passes their selections to Quotient.
		mVarBoxes.add(box);
	}
}
