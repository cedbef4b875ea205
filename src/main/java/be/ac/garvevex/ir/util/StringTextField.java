package be.ac.garvevex.ir.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class StringTextField extends JTextField {
    private String value;
    private Object identifier;

    public StringTextField(final String value, final int size) {
        super(size);

        setHorizontalAlignment(JTextField.LEFT);

        //Setup the value.
        this.setValue(value);

        //Recognize that the user has pressed enter.
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only an overriding checkValue or setValue can throw this, and reset then
                // re-applies the last accepted value.
                try {
                    //Check the value.
                    StringTextField.this.setValue(e.getActionCommand());
                }
                catch (NumberFormatException e2) {
                    //Reset the value of the input.
                    StringTextField.this.reset();
                }
            }
        });

        addFocusListener(new FocusAdapter() {
             public void focusGained(FocusEvent e) {
                if (StringTextField.this.isEditable())
                    StringTextField.this.selectAll(); }
             public void focusLost(FocusEvent e) {
                System.out.println("StringTextField:focusLost");
                // The caret returns to the start so the beginning of long text is visible. The
                // text is then committed as Enter would.
                StringTextField.this.setCaretPosition(0);
                StringTextField.this.moveCaretPosition(0);
                StringTextField.this.setValue(StringTextField.this.getText()); }
             });
    }

    public Dimension getMaximumSize() {
        // Keeps layouts such as BoxLayout from stretching the field beyond its preferred size.
        return getPreferredSize();
    }

    //Check the value.
    public boolean checkValue(String value) {
        return true;
    }

    //Change the value if it passes checkValue.
    public void setValue(String value) {
        // checkValue always accepts here. An overriding version can reject, and then the text is
        // shown while value keeps the last accepted one.
        if (checkValue(value)) {
            // The event passes null as the old value, so it fires on every accepted set, even an
            // unchanged one.
            this.value = value;
            this.setText(value);

            //Notify of the new value.
            firePropertyChange("newValue", null, this.value);
        }
        else{
            this.setText(value);
        }
    }

    //Get the current value.
    public String getValue() {
        return value;
    }

    //Reset the value.
    public void reset() {
        setValue(value);
    }

    //Returns an identifier for the value.
    public Object getIdentifier() {
        return identifier;
    }

    //Set the identifier for the value.
    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }
}
