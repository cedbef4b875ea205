package be.ac.garvevex.ir.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
*  Integer JTextField - Any non-number typed to this field, or prevented by
*  checkValue, will be reverted to the original value.  A range of values is
*  also supported
*/
public class IntTextField extends JTextField {
  
  private Object identifier;
  
  private int value; 
  private int lowerBound;
  private int upperBound;

  /**
   *  Create a new integer text field with a given value and width
   *
   *  @param  value  starting value for text field
   *  @param  size   width of text on text field
   */
  public IntTextField(int value, int size) {
    this(value,size, Integer.MIN_VALUE,Integer.MAX_VALUE);
  }

  /**
   *  Create a new integer text field with a given value, width, lower bound,
   *  and upper bound
   *
   *  @param  value  starting value for text field
   *  @param  size   width of text on text field
   *  @param  lower  lowest value allowed on text field
   *  @param  upper  highest value allowed on text field
   */
  public IntTextField(int value, int size, int lower, int upper) {

    super(size);

    // Bounds must be strictly ordered, so equal bounds are rejected too and a field can never be
    // fixed to a single value.
    if (lower < upper) {
      lowerBound = lower;
      upperBound = upper;
    }
    else throw new IllegalArgumentException("Lower bound must be < upper bound.");
    
    // This check runs after the bounds are stored because checkValue reads lowerBound and
    // upperBound.
    if (checkValue(value)) this.value = value;
    else throw new IllegalArgumentException("Initial value out of range.");
    
    setText(new Integer(value).toString());
    setHorizontalAlignment(SwingConstants.RIGHT);

    addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // On Enter, text that does not parse (empty, letters, beyond the int range) is
            // reverted by reset(). A parsed value outside the bounds is reverted by setValue.
            int n = Integer.parseInt(e.getActionCommand());
            setValue(n);
          }
          catch (NumberFormatException exception) {
            reset();
          }
        }
      });
	  
	addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        IntTextField source = (IntTextField) e.getSource();
        source.selectAll();
      }
	  public void focusLost(FocusEvent e) {
        try {
            int n = Integer.parseInt(getText());
            setValue(n);
          }
          catch (NumberFormatException exception) {
            // On focus loss, unparsable text is replaced by the last accepted value, which also
            // fires "newValue".
            setValue(getValue());
          }
      }
    });
  }

  /**
   * Layouts such as BoxLayout would otherwise stretch the field beyond its preferred size.
   */
  public Dimension getMaximumSize() {

    return getPreferredSize();

  }

  /**
   *  Is the given value between lowerBound and upperBound?
   */
  public boolean checkValue(int value) {

    // Bounds are inclusive: with bounds 0 and 10, both 0 and 10 pass.
    if (value < lowerBound || value > upperBound) {
      return false;
    }
    else return true;

  }

  /**
   *  Sets new value of this text field using checkValue()
   */
  public void setValue(int value) {

    if (checkValue(value)) {
      this.value = value;
      setText((new Integer(this.value)).toString());
	  // The old value is null, so the event fires for every accepted value, even an unchanged one.
	  firePropertyChange("newValue", null, new Integer(this.value));
    }
    else {
      // A rejected value restores the text to the last accepted value and fires no event.
      setText((new Integer(this.value)).toString());
    }

  }

  /**
   *  @return the current value in the text field
   */
  public int getValue() {

    return value;

  }

  /**
   *  Reset field to old value stored internally
   */
  public void reset() {

    // This goes through setValue, so it also fires "newValue" with the unchanged value.
    setValue(value);

  }

  /**
   * @return identifier
   */
  public Object getIdentifier() {
    return identifier;
  }

  /**
   * @param identifier
   */
  public void setIdentifier(Object identifier) {
    this.identifier = identifier;
  }

}
