package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.Variable;

import java.util.List;

import javax.swing.JPanel;

/**
 * A panel on which the user composes a function of the other variables that gives the
 * independent variable.
 */
public abstract class FunctionPanel extends JPanel
{
	protected Variable mIndepVar;
	/** The variables the function may use; can be null. */
	protected List mOtherVariables;

	/**
	 * The list is kept as given, so later changes to it show on the panel.
	 */
	public FunctionPanel(Variable indepVar, List otherVariables) {
		mIndepVar = indepVar;
		mOtherVariables = otherVariables;
	}

	/** The function as composed on the panel. */
	public abstract LearnableFunction function();
}
