package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.Variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Small panel where the user can select an X and Y variable
 *  and a list of Z variables.
 */

public abstract class XYMultZSelectionPanel extends JPanel {

	/** Choices here will be assigned to X & Y. Keep it as a vector,
	 *  that's also what JComboBox needs. */
	protected Vector mVariables;

	/* internal */
	/** Currently selected for X. */
	protected Variable mX;
	/** Currently selected for Y. May be null if X controls only! */
	protected Variable mY;
	/** Currently selected for Z. Empty initially. */
	protected List mZList=new ArrayList();

	/** For X selection. */
	private JComboBox xSelector;
	/** For Y selection. */
	private JComboBox ySelector;

	/** List model with the Z choices. */
	protected DefaultListModel mZDataList;
	/** For Z selection. */
	private JList zSelector;


	/** Panel with the default title.
	 * Control: Multiple selection on a list. Keys: shift, ctrl. */
	public XYMultZSelectionPanel(List variables) {
		this(variables, "Choose variables");
	}

	/** As {@link #XYMultZSelectionPanel(List) XYMultZSelectionPanel(List)} but
	 * with user settable title to be used in the border deco around the panel. */
	public XYMultZSelectionPanel(List variables, String text) {
		// A Vector argument is shared as-is, so later changes to it affect the combo box model;
		// other lists are copied.
		if (variables instanceof Vector){
			this.mVariables = (Vector)variables;
		} else {
			mVariables = new Vector(variables);
		}
		createGUI(text);
	}

	/** Getting the x-column back **/
	public Variable x(){ return mX; }

	/** Getting the y-column back **/
	public Variable y(){ return mY; }

	/** Getting the z-list **/
	public List zList(){ return mZList; }

	/** Notify some listener(s) about the newly
	 * selected parameterset.
	 */
	protected abstract void setSelection(Variable x, Variable y, List zList);

	protected void createGUI(String text){
		xSelector = new JComboBox(mVariables);

		/* Allow to choose no Y-variable: add a "No Y" choice on top. **/
		Vector cv = new Vector(mVariables);
		// The "No Y" entry shifts the y indices by one relative to mVariables.
		cv.add(0, NO_Y_STRING);

		ySelector = new JComboBox(cv);
		mZDataList = new DefaultListModel();
		for(int i=0; i<mVariables.size(); i++){
			mZDataList.addElement(mVariables.get(i));
		}
		zSelector = new JList(mZDataList);
		zSelector.setBorder(new TitledBorder(""));

		// Selections are made before the listeners are attached, so they do not fire setSelection;
		// mX and mY are set directly from them below.
		xSelector.setSelectedIndex(0);
		// Index 2 is the second variable because of the "No Y" entry; with fewer than
		// two variables "No Y" is chosen.
		ySelector.setSelectedIndex(cv.size() > 2 ? 2 : 0);
		mX = (Variable) xSelector.getSelectedItem();
		mY = ySelector.getSelectedIndex() > 0 ? (Variable) ySelector.getSelectedItem() : null;


		/* The actual doing is done here*/
		xSelector.addActionListener(actionListener);
		ySelector.addActionListener(actionListener);
		zSelector.addListSelectionListener(mZListListener);



		Box vbox = Box.createVerticalBox();
		vbox.add(Box.createVerticalStrut(5));

		Box b; // temp val
		b = Box.createHorizontalBox();
		b.add(new JLabel("X :  "));
		b.add(Box.createGlue());
		b.add(xSelector);
		vbox.add(b);
		vbox.add(Box.createVerticalStrut(15));
		b = Box.createHorizontalBox();
		b.add(new JLabel("Y :  "));
		b.add(Box.createGlue());
		b.add(ySelector);
		vbox.add(b);
		vbox.add(Box.createVerticalStrut(15));
		b = Box.createHorizontalBox();
		b.add(new JLabel("Z :  "));
		b.add(Box.createGlue());
		b.add(zSelector);
		vbox.add(b);

		vbox.add(Box.createVerticalStrut(25));
		add(vbox);

		this.setBorder(new TitledBorder(text));
	}

	protected void setNewSelection(){ }


	protected ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			mX = (Variable) xSelector.getSelectedItem();
			// Identity comparison works because the same constant instance was put into the combo
			// model.
			if ( ySelector.getSelectedItem() == XYMultZSelectionPanel.NO_Y_STRING) {
				mY = null;
			} else {
				mY = (Variable) ySelector.getSelectedItem();
			}
			setSelection(mX,mY,mZList);
		}
	};


	protected final ListSelectionListener mZListListener = new ListSelectionListener(){
		int mLastIndex = -1;
		public void valueChanged(ListSelectionEvent e) {
			// Only the final, non-adjusting event of a change rebuilds the list.
			if (!e.getValueIsAdjusting()){
				// A new list is built each time, so earlier lists returned by zList() are not
				// updated.
				mZList = new ArrayList();
				for(int i=0; i<mZDataList.size(); i++){
					if ( zSelector.isSelectedIndex( i)) {
						mZList.add( mZDataList.get( i));
					}
				}

				//notify about the new Z selection
				setSelection(mX,mY,mZList);

			}

		}
	};

	private static final String NO_Y_STRING = "No Y";
	private static final String NO_Z_STRING = "No Z";
}
