package be.ac.garvevex.ir.util;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 *
 * GUI.java
 * <p>
 * Collection of useful functions for (Swing) Graphical User Interface.
 */

public class GUI 
{
	/**
	 * Shows all components, in one frame. The frame is updated when a component is added.
	 * <p>Default <CODE>true</CODE></p>
	 */
	public static boolean showInOneFrame = true;
	/**
	 * The single shared frame while showInOneFrame is true; it is set after the first frame is
	 * created.
	 */
	public static JFrame centralFrame = null;;
	
	/**
	 * Number of panels per row in which the top-level frame is divided.
	 * <p>Default <CODE>4</CODE></p>
	 */
	public static int NBR_PANELS_PER_ROW = 4;
	/**
	 * Does application stop when last frame is closed?
	 * <p>Default <CODE>JFrame.EXIT_ON_CLOSE</CODE></p>
	 */
	public static int FrameDefaultCloseOperation = JFrame.EXIT_ON_CLOSE;
	/**
	 * Shows a component (panel) in a Jframe.<br>
	 * If <TT>showInOneFrame</TT> is set to <CODE>true</CODE>, all components are placed in the same JFrame. <br> 
	 * <p><B>Usage code:</B><br>
	 * <TT>GUI.showInFrame(frame.getContentPane(),"TDOT Backpropagation learning");</TT>
	 * @param component Component (or Container)
	 * @param title JFrame title
	 */
	public static JFrame showInFrame(Container component,String title)
	{
		return showInFrame(component, title, false);
	}
	/**
	 * Shared layout state: containerPanel is the current row and verticalPanel stacks the rows.
	 */
	static JPanel containerPanel = null, verticalPanel = null;
	static int nbrComponents = 0;
	/**
	 * Shows a component (panel) in a Jframe.
	 * @param component Component (or Container)
	 * @param title JFrame title
	 * @param exitButton if <CODE>true</CODE> show a Quit button in the frame.
	 * @return JFrame
	 */
 	public static JFrame showInFrame(Container component,String title, boolean exitButton)
    {
		if (showInOneFrame)
		{
			if (centralFrame != null)
			{
				
				// A new row starts every NBR_PANELS_PER_ROW components, e.g. with 4 the 5th
				// component opens row two.
				if (nbrComponents % NBR_PANELS_PER_ROW == 0)
				{
					containerPanel = new JPanel();
					containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.X_AXIS));
					verticalPanel.add(containerPanel);
				}
				containerPanel.add(component);
				// Repacks and reshows the existing frame to fit the new component.
				GUI.showCentered(centralFrame);
				nbrComponents++;
				// Later calls reuse the frame, so their title and exitButton are ignored.
				return centralFrame;
			}
			else 
			{
				containerPanel = new JPanel();
				containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.X_AXIS));
				containerPanel.add(component);
				verticalPanel = new JPanel();
				verticalPanel.setLayout(new BoxLayout(verticalPanel, BoxLayout.Y_AXIS));
				verticalPanel.add(containerPanel);
				// The first component is wrapped in the row/column panels so later additions have
				// a place to go.
				component = verticalPanel;
				nbrComponents = 1;
			}
		}
    	
		final JFrame f = new JFrame(title);
		
    	if (exitButton)
    	{
    		JPanel p = new JPanel(new BorderLayout());

    		p.add(component, BorderLayout.CENTER);

    		JJButton b = new JJButton("Quit") 
    		{
    			@Override
    			protected void buttonClicked() 
    			{
    				// The Quit button copies the behaviour of the frame's close operation.
    				int op = f.getDefaultCloseOperation();
    			    if (op != WindowConstants.DO_NOTHING_ON_CLOSE) 
    			    {
    			        if (op == WindowConstants.EXIT_ON_CLOSE) 
    			        {
    			            f.setVisible(false); 	// Hide the frame
    			            System.exit(0);   		// Close the application
    			        } 
    			        else if (op == WindowConstants.DISPOSE_ON_CLOSE) 
    			        {
    			            f.setVisible(false);
    			            f.dispose();      		// Close the frame, but not the application
    			        } 
    			        else if (op == WindowConstants.HIDE_ON_CLOSE) 
    			        {
    			            f.setVisible(false);      		// Close the frame, but not the application
    			        }
    			    }
    			}
    		};
    		b.setAlignmentX(0.5f);
    		JPanel pb = new JPanel();
    		pb.add(b);
    		p.add(pb,BorderLayout.SOUTH);
    		
    		f.setContentPane(p);
    	}
    	else f.setContentPane(component);

    	f.setDefaultCloseOperation(FrameDefaultCloseOperation);
    	showCentered(f);
		if (showInOneFrame)
			centralFrame = f;
		
    	return f;
    }
    /**
     * Show a dialog in the center of the screen
     * @param owner Owning frame
     * @param component Component
     * @param title Title of dialog
     * @param exitButton shown?
     * @return The created dialog
     */
 	public static JDialog showInDialog(JFrame owner, final Component component,String title, boolean exitButton)
    {
    	final JDialog dialog = new JDialog(owner);
    	
    	dialog.setTitle(title);
    	
    	if (exitButton)
    	{
    		JPanel p = new JPanel(new BorderLayout());

    		p.add(component, BorderLayout.CENTER);

    		JJButton b = new JJButton("Finished") 
    		{
				@Override
    			protected void buttonClicked() 
    			{
	    			dialog.setVisible(false);
	    			dialog.dispose();
    			}
    		};
    		b.setAlignmentX(0.5f);
    		JPanel pb = new JPanel();
    		pb.add(b);
    		p.add(pb,BorderLayout.SOUTH);
    		
    		dialog.setContentPane(p);
    	}
    	else dialog.getContentPane().add(component);

    	dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    	showCentered(dialog);

     	return dialog;
     }
 	
	/**
	 * @param window Window (can be JFrame, or other)
	 */
	public static void showCentered(Window window)
	{
		window.pack();
		//Center the window
		Dimension frameSize = window.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Integer halves; a window larger than the screen gets a negative origin.
		window.setLocation(screenSize.width/2-frameSize.width/2, screenSize.height/2-frameSize.height/2);
		window.setVisible(true);
	}
	/**
	 * 
	 * @param frame JFrame
	 * @param atTop Positioned at <CODE>true</CODE> <I>top</I> of screen, or <CODE>false,</CODE> at <I>bottom</I>
	 * @param atLeft Positioned at <CODE>true</CODE> <I>left</I> of screen or <CODE>false</CODE> at <I>right</I>
	 */
	public static void positionInScreen(JFrame frame, boolean atTop, boolean atLeft)
	{
		frame.pack();
		//Position the window
		Dimension frameSize = frame.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (atLeft)?0:(screenSize.width-frameSize.width);
		int y = (atTop)?0:(screenSize.height-frameSize.height);
		frame.setLocation(x,y);
		frame.setVisible(true);
	}
	/**
	 * Arrange this windows together with the ones from which it is opened
	 * @param window
	 */
	static Vector<Window> windows = null;
	public static void arrangeWithOtherWindows(Window window)
	{
		if (windows == null)
			windows = new Vector<Window>();
		
		windows.add(window);
		
		Dimension windowSize = window.getSize();
		
		final int W = windowSize.width;
		final int H = windowSize.height;
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final int SCR_W = screenSize.width;
		final int SCR_H = screenSize.height;
		
		if (windows.size() == 1)
		{
			window = windows.get(0);
			
			//Center the window
			window.setLocation(SCR_W/2-W/2, SCR_H/2-H/2);
		}
		else if (windows.size() == 2)
		{
			for (int i=0;i<2;i++)
			{
				window = windows.get(i);
				//Put next to window
				window.setLocation(SCR_W/2-W+W*i, SCR_H/2-H/2);
			}
		}
		else // More windows... Put them in 2 rows
		{
			int N = windows.size();
			// A window wider than the screen makes MAX 0, so none are positioned.
			final int MAX = SCR_W/W;
			// Do not get more than MAX windows per row
			if (N>2*MAX)
				N = 2*MAX;
			// The first row gets the extra window, e.g. N=5 gives 3 on top and 2 below.
			final int NBR_COL = (N+1)/2;
			
			for (int i=0;i<NBR_COL;i++)
			{
				window = windows.get(i);
				//Put next to window
				window.setLocation(SCR_W/2-NBR_COL*W/2+W*i, SCR_H/2-H);
			}
			for (int i=NBR_COL;i<N;i++)
			{
				window = windows.get(i);
				//Put next to window
				window.setLocation(SCR_W/2-NBR_COL*W/2+W*(i-NBR_COL), SCR_H/2);
			}
		}
	}
	public static JFrame getFrame(Component comp)
	{
		// Stops at the first JFrame ancestor; null if there is none.
		while ((comp != null) && !(comp instanceof JFrame))
			comp = comp.getParent();
		if ((comp != null) && (comp instanceof JFrame))
			return (JFrame) comp;
		else return null;
	}
	public static Component getTopComponent(Component comp)
	{
		// Throws on a null comp, unlike getFrame.
		while ((comp.getParent() != null))
			comp = comp.getParent();
		return comp; 
	}
	public static Window getTopWindowComponent(Component comp)
	{
		while ((comp.getParent() != null) && !(comp instanceof Window) && !(comp instanceof Applet))
			comp = comp.getParent();
		if (comp instanceof Window)
			return (Window) comp; 
		else return null; // A Applet should be returned...
	}
	public static void setFrameTitle(Component comp,String title)
	{
		JFrame f = getFrame(comp);
		if (f != null)
			f.setTitle(title);
	}
	public static void appendFrameTitle(Component comp,String text)
	{
		JFrame f = getFrame(comp);
		if (f != null)
			f.setTitle(f.getTitle()+text);
	}
	/**
	 * Set a container and all of its children enabled (isEnabled = true) or disabled.
	 * <p>
	 * For a disabled container, setEnable(false); does not have an effect on its children
	 * </p>
	 * @param container
	 * @param isEnabled
	 */
	public static void setEnabled(Container container,boolean isEnabled)
	{
		if (container == null)
			return;
		container.setEnabled(isEnabled);
		for (int i=0; i<container.getComponentCount();i++)
		{
			Component c = container.getComponent(i);
			// Each child is set explicitly, since disabling a container does not disable its
			// children.
			c.setEnabled(isEnabled);
			
			if (c instanceof Container)
				setEnabled((Container) c, isEnabled);
		}
	}
}
