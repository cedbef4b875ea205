package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
*  JJCheckBox - Implements JCheckBox so you don't have to write loads of
*  ActionListeners and anonymous inner classes
*  
*/

@SuppressWarnings("serial")
public abstract class JJCheckBox extends JCheckBox implements ActionListener {

  /**
   * Each constructor registers the box as its own listener. The selected flag given to a
   * constructor sets the initial state without calling checked.
   */
  public JJCheckBox() {
    addActionListener(this);
  }

  public JJCheckBox(Icon icon) {
    super(icon);
    addActionListener(this);
  }

  public JJCheckBox(Icon icon, boolean selected) {
    super(icon, selected);
    addActionListener(this);
  }

  public JJCheckBox(String text) {
    super(text);
    addActionListener(this);
  }

  public JJCheckBox(Action action) {
    super(action);
    addActionListener(this);
  }

  public JJCheckBox(String text, boolean selected) {
    super(text, selected);
    addActionListener(this);
  }

  public JJCheckBox(String text, Icon icon) {
    super(text, icon);
    addActionListener(this);
  }

  public JJCheckBox(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
    addActionListener(this);
  }
  
  /**
  *  Runs this.checked(boolean b) when checkbox is ticked/unticked
  */
  public void actionPerformed(ActionEvent event) {

    // isSelected is read after the click has toggled the box, so b is the new state.
    checked(isSelected());

  }

  /**
  *  This will run when the checkbox is ticked/unticked, override it
  */
  protected abstract void checked(boolean b);

}
