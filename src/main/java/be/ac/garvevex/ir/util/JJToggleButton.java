package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/** JJToggleButton  - Implements JToggleButton so you don't have to write loads of
 *  ActionListeners and anonymous inner classes
 */
@SuppressWarnings("serial")
public abstract class JJToggleButton extends JToggleButton implements ActionListener
{
  /**
   * Each constructor registers the button as its own listener; the boolean sets the initial state
   * without calling buttonClicked.
   */
  public JJToggleButton()
  {
    super();
    this.addActionListener(this);
  }

  public JJToggleButton(String str)
  {
    super(str);
    this.addActionListener(this);
  }

  public JJToggleButton(String str,boolean bool)
  {
    super(str,bool);
    this.addActionListener(this);
  }

  /** Runs {@link #buttonClicked(boolean)} when a button is clicked, with 
   *  the {@link #isSelected()} value
   */
  public void actionPerformed(ActionEvent e)
  {
    // The state is read after the toggle, so the first click on an unselected button passes true.
    buttonClicked(this.isSelected());
  }

  /**
   *  The actions to perform on toggeling.
   *  Only method needed to implement.
   *  
   *  @param toggleState  <code>true</code> if button is in selected state<br>
   *                      <code>false</code> otherwise
   */
  protected abstract void buttonClicked(boolean toggleState);
}
