package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 *  JJButton - Implements JButton so that you only have to override one method
 *  
 */
@SuppressWarnings("serial")
public abstract class JJButton extends JButton implements ActionListener {

  /**
   * Every constructor registers the button as its own listener, so each action event calls
   * buttonClicked once.
   */
  public JJButton() {
    addActionListener(this);
  }

  public JJButton(Icon icon) {
    super(icon);
    addActionListener(this);
  }

  public JJButton(String text) {
    super(text);
    addActionListener(this);
  }

  public JJButton(Action action) {
    // With an Action, the Action's own actionPerformed also runs, in addition to buttonClicked.
    super(action);
    addActionListener(this);
  }

  public JJButton(String text, Icon icon) {
    super(text, icon);
    addActionListener(this);
  }
  
  /**
   *  Runs this.buttonClicked() when button is clicked
   */
  public void actionPerformed(ActionEvent event) {

    buttonClicked();

  }

  /**
   *  This will run when the button is clicked, override it
   */
  protected abstract void buttonClicked();

}
