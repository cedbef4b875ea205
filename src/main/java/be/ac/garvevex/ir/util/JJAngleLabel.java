package be.ac.garvevex.ir.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Label which can have its text angle changed
 */
@SuppressWarnings("serial")
public class JJAngleLabel extends JPanel
{
	/** Currently drawn text */
	private String text;
	/** Degrees text is rotated over */
	private int degrees;
	
	/** Create a JJAngleLabel with the given text, initial degree 270 */
	public JJAngleLabel(String text)
	{
		// At 270 degrees the text reads from bottom to top, as on a vertical axis.
		this(text, 270);
	}
	/** Create a JJAngleLabel with the given text and degree */
	public JJAngleLabel(String text, int degrees)
	{
		this.text = text;
		this.degrees=degrees;
		
		// The tall, narrow default size suits rotated text.
		setPreferredSize(new Dimension(20, 200));
	}
	
	/** Sets the text to be displayed */
	public void setText(String text)
	{
		// Neither setter repaints; callers must call repaint() afterwards, as main does.
		this.text = text;
	}
	
	/** Returns the current text rotation in degrees. */ 
	public int getRotation()
	{
		return this.degrees;
	}
	
	/** Sets the text rotation in degrees. */
	public void setRotation(int degrees)
	{
		this.degrees = degrees;
	}
	
	/** Paints the Panel with the new text and rotation */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
				
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		AffineTransform at =
				AffineTransform.getRotateInstance(Math.toRadians(degrees));
		Font f = g2.getFont();
		// The rotation is carried by the derived font, so the string starts at the panel centre
		// and runs away from it rather than being centred.
		g2.setFont(f.deriveFont(at));
		g2.drawString(text, getWidth()/2, getHeight()/2);
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/** Simple test ... */
	public static void main(String[] args)
	{
		JFrame f = new JFrame("Test of JJAngleLabel");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JJAngleLabel label = new JJAngleLabel("My text");
		
		f.getContentPane().add(label);

		// The spinner starts at the label's 270 degrees and steps by 2 within 0 to 360.
		SpinnerModel degreesModel = new SpinnerNumberModel(label.degrees, 0, 360, 2);
		final JSpinner degreesSpinner = new JSpinner(degreesModel);
		JPanel panel = new JPanel();
		panel.add(degreesSpinner);
		
		degreesSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				Integer i = (Integer)((JSpinner)e.getSource()).getValue();
				label.setRotation(i);
				label.repaint();
			}
		});
		
		f.getContentPane().add(panel, BorderLayout.SOUTH);
		
		f.setSize(200,200);
		f.setVisible(true);
	}
}
