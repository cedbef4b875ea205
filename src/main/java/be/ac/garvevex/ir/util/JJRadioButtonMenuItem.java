package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 *  JJRadioButtonMenuItem - Implements JRadioButtonMenuItem so you only
 *  have to override the checked method
 *  
 */

@SuppressWarnings("serial")
public abstract class JJRadioButtonMenuItem extends JRadioButtonMenuItem implements ActionListener {

  /**
   * Each constructor registers the item as its own listener; a selected flag sets the initial
   * state without calling checked.
   */
  public JJRadioButtonMenuItem() {
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(Icon icon) {
    super(icon);
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(String text) {
    super(text);
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(Action action) {
    super(action);
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(String text, Icon icon) {
    super(text, icon);
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(String text, boolean selected) {
    super(text, selected);
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(Icon icon, boolean selected) {
    super(icon, selected);
    addActionListener(this);
  }

  public JJRadioButtonMenuItem(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
    addActionListener(this);
  }

  /**
   *  Runs this.checked(boolean) when the item is selected or not.
   */
  public void actionPerformed(ActionEvent event) {

    // b is the state after the click. Inside a ButtonGroup only the clicked item fires; the item
    // being deselected does not.
    checked(isSelected());

  }

  /**
   *  This will run when the item is selected/unselected: override it
   */
  protected abstract void checked(boolean b);

}
