package be.ac.garvevex.ir.util;

import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** JJSlider - Runs a method whenever the slider makes a selection, 
 *  and it shows an optional label to the right or below of the slider.
 *  
 */
@SuppressWarnings("serial")
public abstract class JJSlider extends JPanel implements ChangeListener
{
	/**
	 * Every constructor assigns this before construct() attaches the listener.
	 */
	JSlider slider;

	/*********************************************************************************/
	
	/**
	 * Construct a JJSlider with the given label and default properties.
	 * @param label The label text
	 */
	public JJSlider(String label)
	{
		this.slider = new JSlider();
		// A default JSlider is horizontal. VERTICAL here only stacks the label below the slider.
		construct(slider, label, JSlider.VERTICAL);
	}
	
	/**
	 * Construct a JJSlider with the given label and orientation.
	 * @param label The label text
	 * @param orientation SwingConstants.HORIZONTAL or VERTICAL
	 */
	public JJSlider(String label, int orientation)
	{
		this.slider = new JSlider(orientation);
		construct(slider, label, orientation);
	}
	
	/****************************************************************************************/
	public JJSlider(String label, BoundedRangeModel model)
	{
		// As with the other defaults, VERTICAL affects only the layout, not the slider itself.
		this.slider = new JSlider(model);
		construct(slider, label, JSlider.VERTICAL);
	}
	
	/****************************************************************************************/
	public JJSlider(String label, int min, int max)
	{
		this.slider = new JSlider(min, max);
		construct(slider, label, JSlider.VERTICAL);
	}
	
	/****************************************************************************************/
	public JJSlider(String label, int min, int max, int value)
	{
		this.slider = new JSlider(min, max, value);
		construct(slider, label, JSlider.VERTICAL);
	}
	
	/****************************************************************************************/
	public JJSlider(String label,int orientation, int min, int max, int value)
	{
		// Here the orientation sets both the slider and the layout, so they always match.
		this.slider = new JSlider(orientation, min, max, value);
		construct(slider, label, orientation);
	}
	
	private void construct(JSlider slider, String label, int orientation)
	{
		// Change events arrive repeatedly while the knob is dragged, so positionChanged runs many
		// times per drag.
		slider.addChangeListener(this);
		
		// Set a good layout
		this.setLayout(new BoxLayout(this, (orientation==JSlider.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS)));
		
		this.add(slider);
		
		// Add the label if it is not ""
		if (label != null && !label.equals(""))
		{
			this.add(new JLabel(label));
		}
	}

	/*********************************************************************************/

	/**
	 *  This is the only method you need to implement.
	 *  It is called whenever the slider makes a selection.
	 * @param position
	 */
	protected abstract void positionChanged(int position);

	/*********************************************************************************/
	public void stateChanged(ChangeEvent e)
	{
		// The value is read from the slider, not from the event.
		this.positionChanged(this.slider.getValue());
	}
	
	/*********************************************************************************/
	public void setValue(int value)
	{
		// The model clamps the value into range and notifies only on a change, so positionChanged
		// runs only when the position moves.
		this.slider.setValue(value);
	}
	
	/*********************************************************************************/
	public int getValue()
	{
		return this.slider.getValue();
	}
	
	/*********************************************************************************/
}
