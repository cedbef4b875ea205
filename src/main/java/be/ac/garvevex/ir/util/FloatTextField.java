/*
 * Holds a float value kept within inclusive bounds and shows it as text through a NumberFormat.
 * Every constructor ends in setup, which checks the format and bounds, shows the initial value
 * right-aligned and installs the listeners. On Enter or focus loss, the text goes through
 * parseInput and then setValue. setValue keeps only in-range values and then rewrites the text
 * from the stored value. Each accepted value fires a "newValue" property change.
 */
package be.ac.garvevex.ir.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;

public class FloatTextField extends JTextField 
{
	/**
	 * Caller-defined tag that the field itself never reads.
	 */
	private Object identifier;
    private float value;
    private float lowerBound;
    private float upperBound;
    private NumberFormat nf;
    
    public FloatTextField(float value, int size, int fractionDigits) 
    {
        this(value, size, fractionDigits, 
        		Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }
    
    public FloatTextField(float value, int size, NumberFormat nf) 
    {
       	this(value, size, nf, 
    		Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    public FloatTextField(float value, int size, int fractionDigits,
                          float lowerBound, float upperBound) 
    {
        super(size);
        
        // The locale's default format with fixed digits, so fractionDigits 2 shows 3.5 with two
        // decimals, for example 3.50 or 3,50 depending on the locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(fractionDigits);
        nf.setMaximumFractionDigits(fractionDigits);
        
        setup(value, nf, lowerBound, upperBound);
    }

    public FloatTextField(float value, int size, NumberFormat nf,
                          float lowerBound, float upperBound) 
    {
        super(size);
        
        setup(value, nf, lowerBound, upperBound);
    }
   
    private void setup(float value,NumberFormat nf,
                       float lowerBound, float upperBound)
    {
    	if (nf == null)
    		throw (new NullPointerException());
    	
        // Equal bounds are rejected, so the range always has some width.
        if (lowerBound >= upperBound) 
        {
            throw (new IllegalArgumentException("Lower bound must be < upper bound."));
        }
        
        // The bounds are stored before checkValue because checkValue reads these fields.
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;

        if (!checkValue(value)) {
            throw (new IllegalArgumentException("Initial value out of range."));
        }
        
        this.nf = nf;
        // The text is set directly rather than through setValue, so no property change fires for
        // the initial value.
        setText(nf.format(value));
        setHorizontalAlignment(RIGHT);

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try 
                {
                	String input = e.getActionCommand();
                    float value = parseInput(input);
                    setValue(value);
                } 
                catch (NumberFormatException e1)
                {
                    // Unparsable Enter input is replaced by the formatted stored value.
                    reset();
                }
            }
        });
        addFocusListener(new FocusAdapter() {
          public void focusGained(FocusEvent e) {
            FloatTextField source = (FloatTextField)e.getSource();
            // Selecting all the text on focus lets typing replace the whole value.
            if (source.isEditable()) {
              source.selectAll();
            }
          }
          public void focusLost(FocusEvent e) {
            try {
              // As on the Enter path, a comma is accepted as decimal separator, e.g. "3,5" parses
              // as 3.5.
              float value = parseInput(getText());
              setValue(value);
            } catch (NumberFormatException e1) {
              //the user input can not be parsed
              //restore the current value
              setValue(getValue());
            }
          }
        });
        this.value = value;
    }
    
    /** Text that fails with a comma as decimal separator, as with grouping separators, is parsed with the format. */
    private float parseInput(String input) {
        try {
            // The comma is swapped for a dot first, so "3,5" gives 3.5. Text that still fails,
            // such as "1.234.5" coming from "1,234.5", falls through to the format.
            return Float.parseFloat(input.replace(',', '.'));
        } catch (NumberFormatException e) {
            String text = input.trim();
            ParsePosition pos = new ParsePosition(0);
            Number n = nf.parse(text, pos);
            // Only a parse that uses up the whole trimmed text counts; "12abc" stops at index 2 of
            // 5, so the original exception is rethrown.
            if (n == null || pos.getIndex() != text.length()) throw e;
            return n.floatValue();
        }
    }

    /**
     * Capping the maximum at the preferred size stops stretching layouts, such as BoxLayout, from
     * enlarging the field.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    public boolean checkValue(float value) 
    {
        // Both ends are inclusive; NaN fails both comparisons and is rejected.
        return ( (value >= lowerBound) && (value <= upperBound) );
    }
    
    public void setValue(float value) 
    {
        if (checkValue(value))
        {
            this.value = value;
            // The old value is passed as null, so listeners are notified even when the value did
            // not change.
            firePropertyChange("newValue", null, new Float(this.value));
        }
        // The text is rewritten even for rejected values, so with bounds 0 to 10 an input of 15
        // reverts to the previous value.
        setText(nf.format(this.value) );
    }
    
    public float getValue() 
    {
        return value;
    }
    
    public void reset() 
    {
        setValue(value);
    }

	public Object getIdentifier() {
		return identifier;
	}

	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}
}
