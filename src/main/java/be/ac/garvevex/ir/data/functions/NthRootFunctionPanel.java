/*
 * Swing panel for choosing the input of an NthRoot function: construction adds two combo boxes,
 * each listing the other variables and followed by an "x" label, then a "+" button.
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

class NthRootFunctionPanel extends FunctionPanel {

	Vector mVarBoxes = new Vector();

	public NthRootFunctionPanel(Variable indepVar, List otherVariables) {

		super(indepVar, otherVariables);

		this.constructGUI();

	}

	public LearnableFunction function() {

		Iterator it = this.mVarBoxes.iterator();

		List variables = new ArrayList();

		while (it.hasNext()) {

			variables.add(((JComboBox) it.next()).getSelectedItem());

		}

		// The boxes are read in the order they were added, but only the first selection is passed
		// to NthRoot, always with 2 as the last argument.
		return new NthRoot(this.mIndepVar, (Variable)variables.get(0), 2);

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
