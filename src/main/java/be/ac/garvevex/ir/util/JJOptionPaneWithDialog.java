package be.ac.garvevex.ir.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 *  JJOptionPaneWithDialog - option pane shown in a dialog with a single terminate button
 */
@SuppressWarnings("serial")
public abstract class JJOptionPaneWithDialog extends JOptionPane
{
	JPanel panel;
	
	JDialog dialog;
	

  /**
   *  A blocking JJDialog the default "OK" terminate button.
   */
  public JJOptionPaneWithDialog(String title) {    
    // The button label defaults to "OK".
    this(title, "OK");
  }

  /**
   *  A blocking JJDialog with the given terminate button message
   */
  public JJOptionPaneWithDialog(String title, String terminateButtonMessage) {
	  super();
	  // The dialog is built in the constructor, so dialog() and addComponent can be used before
	  // start().
	  constructGUI(title, terminateButtonMessage);
  }
  
  /**
   * Add the given component to the center panel of the dialog
   * @param component
   */
  public void addComponent(Component component)
  {
	  // BorderLayout lays out one component in the centre, so only the last one added is shown.
	  this.panel.add(component, BorderLayout.CENTER);
  }
  
  /**
   * Starts the modal dialog (i.e. returns when the dialog disappears). 
   * Override dialogTerminated() to catch when the dialog disappears.
   * @return the {@link #getValue()}
   */
  public Object start()
  {
	  this.dialog.pack();
	  // The dialog from createDialog is modal, so this call blocks until the dialog is hidden.
	  this.dialog.setVisible(true);
	  // Runs after the dialog is hidden and before the value is read.
	  dialogTerminated();
	  return this.getValue();
  }
  
  /**
   * Returns the JDialog associated with this object
   * @return
   */
  public JDialog dialog()
  {
	  return this.dialog;
  }
  
  /**
   * The method to override when dialog finishes
   */
  protected abstract void dialogTerminated();
  
  protected void constructGUI(String title, String terminateButtonMessage)
  {
		// The content pane is replaced below, so the option pane's own message and buttons never
		// appear.
		this.dialog = createDialog(null, title);
		
		this.panel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JJButton(terminateButtonMessage)
				{
					@Override
					protected void buttonClicked()
					{
						// Hiding rather than disposing lets start() return, and the dialog can be
						// shown again.
						JJOptionPaneWithDialog.this.dialog.setVisible(false);
					}
		});
		buttonPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		this.panel.add(buttonPanel, BorderLayout.SOUTH);
		this.dialog.setContentPane(panel);
  }
}
