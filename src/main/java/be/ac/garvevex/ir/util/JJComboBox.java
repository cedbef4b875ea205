package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 *  JJComboBox - Implements JComboBox so you don't have to write loads of
 *  ActionListeners and anonymous inner classes
 *  
 */
@SuppressWarnings({ "rawtypes", "serial" })
public abstract class JJComboBox extends JComboBox implements ActionListener {

  public JJComboBox(ComboBoxModel model) {
    super(model);
    // Each constructor registers the box as its own listener. A call to setSelectedItem from code
    // fires action events too, so itemSelected also runs then.
    addActionListener(this);
  }

  public JJComboBox(Object [] obj) {
    super(obj);
    addActionListener(this);
  }

  public JJComboBox(Vector vector) {
    super(vector);
    addActionListener(this);
  }

  public JJComboBox() {
    addActionListener(this);
  }

  /**
   *  Runs this.itemSelected() when an item has been selected.
   */
  public void actionPerformed(ActionEvent event) {

    // When nothing is selected the index is -1 and the item may be null.
    itemSelected(getSelectedIndex(), getSelectedItem());

  }

  /**
   *  This will run when an item is selected: override it
   */
  protected abstract void itemSelected(int index, Object value);

}
