package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.Variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base class for the selection of X,Y,Z variables. Subclasses implement
 * setSelection to be notified when the selection changes.
 *
 */

public abstract class XYZSelectionPanel extends JPanel
implements ActionListener, ListSelectionListener {

	/**
	 * The list of all variables.
	 */
	protected Vector mVariables;

	/**
	 * Variable to store the selected X variable.
	 */
	protected Variable mX;
	/**
	 * Variable to store the selected Y variable.
	 */
	protected Variable mY;
	/**
	 * Variable to store the selected Z variable. This can either be a
	 * single variable (Variable), or a list of variables (List).
	 */
	protected Object mZ;

	/**
	 * JComboBox used for the X variabele selection.
	 */
	private JComboBox xSelector;
	/**
	 * JComboBox used for the Y variabele selection.
	 */
	private JComboBox ySelector;
	/**
	 * JComboBox used for the Z variabele selection if a single Z variable
	 * needs to be selected.
	 */
	private JComboBox zSelector;
	/**
	 * Multi-selection List prompting for one or more Z variables.
	 */
	private JList varZList;

	private static final String NO_Y_STRING = "No Y";
	private static final String NO_Z_STRING = "No Z";

	/**
	 * Specifies whether to inform the parent of a new variable selection
	 * when a combobox's current selection changes.
	 */
	boolean mFireChange;

	/**
	 * Specifies whether or not to prompt for multiple Z variables
	 */
	boolean mMultipleZ;

	/**
	 * Keep track of the the previous ListSelection for the Z-variables, so
	 * that an unchanged selection is not reported again.
	 */
	int[] mPreviousSelection;

	/**
	 * @param variables List of variables of types such that this Panel object can be used
	 */
	public XYZSelectionPanel(List variables) {
		this(variables, "Choose variables");
	}

	/**
	 * @param variables List of variables of types such that this Panel object can be used
	 * @param multipleZ If true, a multiple-selection JList is created
	 */
	public XYZSelectionPanel(List variables, boolean multipleZ) {
		this(variables, "Choose variables",new String [] {"X","Y","Z"},multipleZ);
	}

	/**
	 * Create an XYZ selection panel with a border containg text and a list
	 * of variables.
	 */
	public XYZSelectionPanel(List variables, String text)
	{
		this(variables, text, new String[]{"X","Y","Z"});
	}

	/**
	 * Create an XYZ selection panel with a border containing text, a list
	 * of variables and whether or not a multiple-selection JList should be
	 * created.
	 */
	public XYZSelectionPanel(List variables, String text, 
			boolean multipleZ)
	{
		this(variables, text, new String[]{"X","Y","Z"}, multipleZ);
	}

	/**
	 * @param variables List of variables of types such that this Panel object can be used
	 * @param text Label to display in the border
	 * @param labels Allows to override the default labels 'X', 'Y' and 'Z' in the panel with something else, e.g. {"A","B","C"}.
	 *        Only three non-<code>null</code> values must be entered
	 *        Note that this needs a string array.
	 */
	public XYZSelectionPanel(List variables, String text, String [] labels) {
		this(variables, text, labels, false);
	}

	/**
	 * Creates an XYZ selection panel with overridden labels. Moreover, the
	 * panel can either have an ordinary JComboBox for Z selection, or a
	 * multiple-selection JList.
	 *
	 * @param variables A list containing the variabeles that should be
	 *        selectable.
	 * @param text Label to display in the border.
	 * @param labels Allows to override the default labels 'X', 'Y' and 'Z'
	 *        in the panel with something else, e.g. {"A","B","C"}.
	 *        Only three non-<code>null</code> values must be entered.
	 *        Note that this needs a string array.
	 * @param multipleZ Specifies whether or not multiple Z variabeles have
	 *        to be selected.
	 */
	public XYZSelectionPanel(List variables, String text,
			String [] labels, boolean multipleZ) {

		// A Vector argument is used as is, not copied, so it is shared with the caller. Any other
		// list is copied into a new Vector, and null becomes an empty Vector.
		if (variables instanceof Vector) {
			mVariables = (Vector)variables;
		}
		else if (variables != null) {
			mVariables = new Vector(variables);
		}
		else {
			mVariables = new Vector();
		}
		
		// The combo boxes only exist after createGUI, so the initial selections must be read
		// afterwards.
		createGUI(text, labels, multipleZ);

		mX = (Variable)xSelector.getSelectedItem();

		// The identity comparison works because createGUI puts this same constant instance into
		// the Y model.
		if(ySelector.getSelectedItem() == NO_Y_STRING){
			mY = null;
		}
		else{
			mY = (Variable)ySelector.getSelectedItem();
		}
		
		// With multiple Z, mZ stays null until the first list selection, so zList() returns null
		// until then.
		if (!multipleZ && zSelector.getSelectedItem() != NO_Z_STRING) {
			mZ = (Variable)zSelector.getSelectedItem();
		}
		else{
			mZ = null;
		}
		// Events raised while the GUI is being built are ignored because mFireChange is still
		// false. Only from here on do selections reach setSelection.
		mFireChange = true;
		mMultipleZ = multipleZ;
	}

	/**
	 * @return the current X selection
	 */
	public Variable x() {
	 	return mX;
	}

	/**
	 * @return the current Y selection
	 */
	public Variable y() {
	 	return mY;
	}

	/**
	 * @return the current Z selection
	 */
	public Variable z() {
		if (mMultipleZ) {
			throw new UnsupportedOperationException(
			"For XYZSelectionPanel with multiple Z, use the zList() method");
		}
		
		return (Variable)mZ;
	}

	/**
	 * 
	 * @return the current Z selection
	 */
	public List zList() {
		if (!mMultipleZ) {
			throw new UnsupportedOperationException(
			"For XYZSelectionPanel without multiple Z, use the z() method");
		}
		
		return (List)mZ;
	}

	/**
	 * The +1 skips the "No Y"/"No Z" entry at index 0. A variable that is not in mVariables gives
	 * indexOf -1, which selects that "No" entry for Y and Z and clears the X selection.
	 */
	public void setSelectedItems(Variable x, Variable y, Variable z){
		// do not update the chart, otherwise, this will be done three times
		mFireChange = false;

		xSelector.setSelectedIndex(mVariables.indexOf(x));
		ySelector.setSelectedIndex(mVariables.indexOf(y)+1);
		zSelector.setSelectedIndex(mVariables.indexOf(z)+1);

		mFireChange = true;
		// reported once, for all three boxes together
		fireCurrentSelection();
	}
	
	public void fireCurrentSelection() {
		mX = (Variable)xSelector.getSelectedItem();

		if (ySelector.getSelectedItem() == NO_Y_STRING) {
			mY = null;
		}
		else {
			mY = (Variable)ySelector.getSelectedItem();
		}
		if (mMultipleZ) {
	 		List list = new ArrayList();
	 		
	 		int[] sels = varZList.getSelectedIndices();

	 		// An index list that equals the previous one is not reported again.
	 		// ListSelectionListener events arrive repeatedly, including while the selection is
	 		// still adjusting. A change of X or Y clears the previous selection, so it is reported.
	 		if (equals(sels, mPreviousSelection)) {
	 			return;
	 		}

	 		for (int i = 0; i < sels.length; i++) {
				// The JList holds mVariables without a "No Z" entry, so its indices map directly
				// onto mVariables.
				list.add(mVariables.get(sels[i]));
			}

	 		mZ = list;
	 		mPreviousSelection = sels;
	 	}
		else {
			if (zSelector.getSelectedItem() == NO_Z_STRING) {
				mZ = null;
			}
			else{
				mZ = (Variable)zSelector.getSelectedItem();
			}
		}
		setSelection(mX, mY, mZ);
	}

	/**
	 * Checks if two int-arrays contain exactly the same objects in the
	 * same sequence.
	 * @param arr1 A first array.
	 * @param arr2 A second array
	 * @return <code>true</code> if and only if the two array contain
	 * 		the same entries in their fields and in the same order.
	 */
	private boolean equals(int[] arr1, int[] arr2) {
		// A null previous selection never counts as equal, so the first list selection is always
		// reported.
		if (arr2 == null) {
			return false;
		}
		
		if (arr1.length != arr2.length) {
			return false;
		}
		
		for (int i = 0; i < arr1.length; i++) {
			if (arr1[i] != arr2[i]) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Changing the selection raises actionPerformed, which reports the new selection when
	 * mFireChange is true.
	 */
	public void setX(Variable x) {
	 	xSelector.setSelectedItem(x);
	}

	public void setY(Variable y) {
	 	ySelector.setSelectedItem(y);
	}

	public void setZ(Variable z) {
	 	zSelector.setSelectedItem(z);
	}

	public void resetVariables(List variables) {
		// do not update the chart, otherwise, this will be done three times
		mFireChange = false;

		// removeAllItems and addItem raise action events; mFireChange stays false so that they are
		// not reported.
		// The X box's model is mVariables itself, so mVariables is refilled along with it. With
		// multiple Z there is no Z box; the Z list is given the new mVariables below.
		xSelector.removeAllItems();
	 	ySelector.removeAllItems();
		if (!mMultipleZ) zSelector.removeAllItems();
		ySelector.addItem(NO_Y_STRING);
		if (!mMultipleZ) zSelector.addItem(NO_Z_STRING);

	 	for (Iterator it = variables.iterator(); it.hasNext();) {
			Object item = it.next();
			xSelector.addItem(item);
			ySelector.addItem(item);
			if (!mMultipleZ) zSelector.addItem(item);
		}

		if (variables.size() > 0) {
			xSelector.setSelectedIndex(0);
		}
		if (variables.size() > 1) {
			// Index 2 is the second variable, because index 0 holds "No Y", e.g. [a, b, c] becomes
			// ["No Y", a, b, c] and b is selected.
			ySelector.setSelectedIndex(2);
		}
		// Z defaults to "No Z", or to no selection in the Z list.
		if (mMultipleZ) {
			varZList.setListData(mVariables);
			mPreviousSelection = null;
		}
		else zSelector.setSelectedIndex(0);

		mX = (Variable)xSelector.getSelectedItem();

		if(ySelector.getSelectedItem() == NO_Y_STRING){
			mY = null;
		}
		else{
			mY = (Variable)ySelector.getSelectedItem();
		}
		
		if (!mMultipleZ && zSelector.getSelectedItem() != NO_Z_STRING) {
			mZ = (Variable)zSelector.getSelectedItem();
		}
		else{
			mZ = null;
		}
		mFireChange = true;
	}
	
	/**
	 * Overwrite this method as a call-back when the XYZ selection changes.
	 *
	 * @param x the selected X variable
	 * @param y the selected Y variable, or <code>null</code>
	 * @param z the selected Z variable, a list of them, or <code>null</code>
	 */
	protected abstract void setSelection(Variable x, Variable y, Object z);

	/**
	 * Create a GUI for the XYZ selection panel.
	 *
	 * @param text Border text.
	 * @param labels The list of labels to use, must be three entries.
	 * @param multipleZ If a multiple selection JList is needed
	 */
	protected void createGUI(String text, String[] labels, boolean multipleZ) {
	 	//======================================================================
	 	// prepare combo boxes
		xSelector = new JComboBox<>(mVariables);
		// These are copies, so inserting the "No" entries leaves mVariables unchanged.
		Vector variablesY= new Vector<>(mVariables);
		variablesY.add(0, NO_Y_STRING);
		ySelector = new JComboBox<>(variablesY);
		Vector variablesZ= new Vector<>(mVariables);

	 	if (mVariables.size() > 0) { 
	 		xSelector.setSelectedIndex(0);
	 	}

	 	if (mVariables.size() > 1) {
	 		// Index 2 is the second variable, because "No Y" is at index 0.
	 		ySelector.setSelectedIndex(2);
	 	}

	 	// Listeners are added after the default selections are made, so setting those defaults
	 	// raises no events.
	 	xSelector.addActionListener(this);
		ySelector.addActionListener(this);

		if (multipleZ) {
			varZList = new JList<>(variablesZ);
			varZList.addListSelectionListener(this);
		}
		else {
			variablesZ.add(0, NO_Z_STRING);
			zSelector = new JComboBox<>(variablesZ);

			if (mVariables.size() > 0) {
				// Index 0 is "No Z", so Z starts unselected.
				zSelector.setSelectedIndex(0);
			}

			zSelector.addActionListener(this);
		}

		//======================================================================
	 	// put components in horizontal boxes
		Box b0 = Box.createVerticalBox();

		Box b1 = Box.createHorizontalBox();
		// labels must hold at least three entries; indices 0 to 2 are read.
		b1.add(new JLabel(labels[0]+" :  "));
		b1.add(Box.createGlue());
		b1.add(xSelector);
		b0.add(b1);

		b0.add(Box.createVerticalStrut(5));

		Box b2 = Box.createHorizontalBox();
		b2.add(new JLabel(labels[1] + " :  "));
		b2.add(Box.createGlue());
		b2.add(ySelector);
		b0.add(b2);

		b0.add(Box.createVerticalStrut(5));

		Box b4 = Box.createHorizontalBox();
		b4.add(new JLabel(labels[2] + " :  "));
		b4.add(Box.createGlue());
		if (multipleZ) {
			b4.add(varZList);
		}
		else {
			b4.add(zSelector);
		}
		b0.add(b4);

		add(b0);
		setBorder(new TitledBorder(text));
	}

	/**
	 * Call-back for the JComboBoxes.
	 */
	public void actionPerformed(ActionEvent e) {
		// Ignored while setSelectedItems or resetVariables are updating several boxes at once.
		if (mFireChange) {
			mPreviousSelection = null;
			fireCurrentSelection();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (mFireChange) {
			fireCurrentSelection();
		}
	}
}
