/*
 * Swing panel for choosing the factors of a Product: construction lays out two combo boxes over
 * the other variables, each followed by an "x" label, then a "+" button.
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

class ProductFunctionPanel extends FunctionPanel {

	Vector mVarBoxes = new Vector();

	public ProductFunctionPanel(Variable indepVar, List otherVariables) {

		super(indepVar, otherVariables);

		this.constructGUI();

	}

	public LearnableFunction function() {

		Iterator it = this.mVarBoxes.iterator();

		List variables = new ArrayList();

		while (it.hasNext()) {

			// Selections are collected in the order the boxes were added, so that order becomes
			// the order of the product's inputs.
			variables.add(((JComboBox) it.next()).getSelectedItem());

		}

		return new Product(this.mIndepVar, variables);

	}

	protected void constructGUI() {

		this.addVarBox();
		this.addVarBox();

		this.add(new JButton("+"));

	}

	protected void addVarBox() {

		JComboBox box = new JComboBox(new Vector(this.mOtherVariables));

		this.add(box);
		this.add(new JLabel("x"));

		this.mVarBoxes.add(box);

	}

}
