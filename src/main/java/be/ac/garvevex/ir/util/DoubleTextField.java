package be.ac.garvevex.ir.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;

/**
 * Specialized JTextField to be used for double values
 * Allows the user to enter only valid double numbers,
 * resets the content to the last correct value if invalid value was entered.
 * Can also check for double values to be in a certain range.
 */
public class DoubleTextField extends JTextField {

	private Object identifier;
	private double value;
	private double lowerBound;
	private double upperBound;
	private NumberFormat nf;
	
	/** 
	 * Specialized JTextField to be used for double values
	 * Allows the user to enter only valid double numbers,
	 * resets the content to the last correct value if invalid value was entered.
	 * Can also check for double values to be in a certain range.
	 * @param val The initial value to display 
	 * @param nbr_columns The number of columns (size of text box)
	 * @param nbrDigits The number of digits after the decimal point.
	 */
	public DoubleTextField(double val, int nbr_columns, int nbrDigits) {
		this(val, nbr_columns, nbrDigits, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	/** 
	 * Specialized JTextField to be used for double values
	 * Allows the user to enter only valid double numbers,
	 * resets the content to the last correct value if invalid value was entered.
	 * Can also check for double values to be in a certain range.
	 * @param val The initial value to display 
	 * @param nbr_columns The number of columns (size of text box)
	 * @param nf a NumberFormat object.
	 */
	public DoubleTextField(double val, int nbr_columns, NumberFormat nf) {
		this(val, nbr_columns, nf, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	/** 
	 * Specialized JTextField to be used for double values
	 * Allows the user to enter only valid double numbers,
	 * resets the content to the last correct value if invalid value was entered.
	 * Can also check for double values to be in a certain range.
	 * @param val The initial value to display 
	 * @param nbr_columns The number of columns (size of text box)
	 * @param nbrDigits The number of digits after the decimal point.
	 * @param lower_bound If value < lower_bound, the value is rejected.
	 * @param upper_bound If value > upper_bound, the value is rejected.
	 */
	public DoubleTextField(double val, int nbr_columns, int nbrDigits, double lower_bound, double upper_bound) {
		super(nbr_columns);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(nbrDigits);
		nf.setMaximumFractionDigits(nbrDigits);
		setup(val, nf, lower_bound, upper_bound);
	}

	/** 
	 * Specialized JTextField to be used for double values
	 * Allows the user to enter only valid double numbers,
	 * resets the content to the last correct value if invalid value was entered.
	 * Can also check for double values to be in a certain range.
	 * @param val The initial value to display 
	 * @param nbr_columns The number of columns (size of text box)
	 * @param nf a NumberFormat object.
	 * @param lower_bound If value < lower_bound, the value is rejected.
	 * @param upper_bound If value > upper_bound, the value is rejected.
	 */
	public DoubleTextField(double val, int nbr_columns, NumberFormat nf, double lower_bound, double upper_bound) {
		super(nbr_columns);
		setup(val, nf, lower_bound, upper_bound);
	}

	/**
	 * Shared by both constructor paths. The bounds are stored before checkValue runs because
	 * checkValue reads them, and the listeners are attached only after the first setText, so the
	 * initial text fires neither listener.
	 */
	private void setup(double val, NumberFormat nf, double lower_bound, double upper_bound) {
		if (nf == null) throw new NullPointerException();
		// Equal bounds are rejected too, so a range holding a single value cannot be configured.
		if (lower_bound >= upper_bound)
			throw new IllegalArgumentException("Lower bound must be < upper bound.");
		
		this.lowerBound = lower_bound;
		this.upperBound = upper_bound;
		if (!checkValue(val))
			throw new IllegalArgumentException("Initial value out of range.");
		
		// nf is assigned only after the range check; if the initial value is out of range the
		// constructor throws and the field is never given a format.
		this.nf = nf;
		setText(nf.format(val));
		setHorizontalAlignment(JTextField.RIGHT);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					String input = e.getActionCommand();

					// Convert comma to a period to avoid 
					// Exceptions when decimal separator is
					// a comma instead of a dot; text that still fails,
					// as with grouping separators, is parsed with the format:
					double value = parseInput(input);
					setValue(value);
				} catch (NumberFormatException ex) {
					// Unparseable input restores the last accepted value instead of keeping the
					// bad text.
					reset();
				}
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				DoubleTextField source = (DoubleTextField)e.getSource();
				// Selecting everything on entry lets a typed number replace the old one; read-only
				// fields keep their selection.
				if (source.isEditable()) source.selectAll();
			}
			public void focusLost(FocusEvent e) {
				try {
					// Parsed the same way as the Enter handler; text that still fails to
					// parse when focus leaves reverts to the stored value.
					double value = parseInput(getText());
					setValue(value);
				} catch (NumberFormatException ex) {
					setValue(getValue());
				}
			}
		});
		// Set last and directly, so no "newValue" event fires for the initial value.
		this.value = val;
	}

	private double parseInput(String input) {
		try {
			return Double.parseDouble(input.replace(',', '.'));
		} catch (NumberFormatException e) {
			String text = input.trim();
			ParsePosition pos = new ParsePosition(0);
			Number n = nf.parse(text, pos);
			if (n == null || pos.getIndex() != text.length()) throw e;
			return n.doubleValue();
		}
	}

	/**
	 * Returns the preferred size as the maximum size.
	 */
	public Dimension getMaximumSize() {
		// Stops layouts from stretching the field wider than its column count.
		return getPreferredSize();
	}
	
	/**
	 * Returns whether the given value is within the range of the 
	 * {@code DoubleTextField}.
	 * @param val The value to check
	 * @return true if the value is within range
	 */
	public boolean checkValue(double val) { 
		// Both bounds are inclusive, and NaN always fails because every comparison with NaN is
		// false.
		if (val >= lowerBound && val <= upperBound) return true;
		return false;
	}
	
	/**
	 * Sets the value if the value is within range.
	 * The text of the text field is updated with value formatted to
	 * the specified nbr of fractional digits.
	 * @param val The new value for the {@code DoubleTextField}.
	 */
	public void setValue(double val) { 
		// Out-of-range values are dropped silently: the stored value stays and only the text is
		// rewritten. The event passes a null old value, so listeners are notified even when the
		// value did not change.
		if (checkValue(val)) {
			this.value = val;
			firePropertyChange("newValue", null, new Double(this.value));
		} 
		// Runs in both branches, so the text always shows the stored value. Example: with 2 digits
		// and range [0,10], setValue(12) leaves 3.0 showing "3.00".
		setText(nf.format(value));
	}
	
	/**
	 * The current value.
	 */
	public double getValue() {
		return this.value;
	}
	
	/**
	 * Resets the value and the text to the current value.
	 */
	public void reset() { 
		double oldValue = this.value;
		// Rewrites the text from the stored value and, because setValue fires on every in-range
		// value, also fires a "newValue" event.
		setValue(oldValue);
	}

	/**
	 * Get the identifier.
	 */
	public Object getIdentifier() {
		return identifier;
	}

	/**
	 * Set the identifier.
	 */
	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}
}
