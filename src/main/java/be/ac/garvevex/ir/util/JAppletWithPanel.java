package be.ac.garvevex.ir.util;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** JAppletWithPanel extends JApplet and adds a 'Panel' parameter, with
 *  a JPanel class name, which is shown in the applet
 * 
 *  The applet uses class reflection to create an instance of the panel
 *  which is set as the contentPane of the applet.
 */
public class JAppletWithPanel extends JApplet
{
  
/**
 * Returns null after printing to System.err when the class is not found, cannot be built with its
 * no-argument constructor, or is not a JPanel. Callers must check for null.
 */
public static JPanel CreatePanel(String panel)
{
  Object object;
  Class clazz = null;
  try
  {
    clazz = Class.forName(panel);
    object = null;
  }
  catch (ClassNotFoundException e)
  {
    System.err.println("In constructing model: class "+panel+" does not exists");
    return null;
  }
  try
  {
    // Needs an accessible no-argument constructor. Any exception it throws is caught and reported
    // here.
    object = clazz.newInstance();
  }
  catch (Exception e)
  {
    System.err.println("In constructing model: class "+panel+
      " cannot be instantiated with the default constructor \n due to: ");
    e.printStackTrace();
    System.err.println("Hint: Is constructor public?");
    return null;
  }
  // The instance already exists at this point, so its constructor has run even when it turns out
  // not to be a JPanel.
  if (!(object instanceof JPanel))
  {
    System.err.println("In constructing SimulationApplet: "+panel+" is not a JPanel class");
    return null;  
  }
  
  return (JPanel) object;
}

public void init()
{
  // Get panel class name parameter
  String panelstring = getParameter("Panel");

  JPanel panel = CreatePanel(panelstring);
  // When this is null, the applet keeps its default content pane.
  if (panel == null)
  {
    System.err.println("'Panel' parameter "+panelstring+" is not a known and useable JPanel.");
  }
  else
  {
    setContentPane(panel);
  }
}

/**
 * Example host, as there is no applet host on Java 17: gives the 'Panel' parameter (the first
 * argument) through an AppletStub, runs init() and shows the applet in a frame.
 */
public static void main(final String[] args)
{
  JAppletWithPanel applet = new JAppletWithPanel();
  // The stub must be set before init(), because the applet's getParameter reads through it.
  applet.setStub(new AppletStub() {
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    // Only "Panel" has a value. At least one program argument is required, as args[0] is also the
    // frame title.
    public String getParameter(String name) { return "Panel".equals(name) ? args[0] : null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }
  });
  applet.init();
  JFrame frame = new JFrame(args[0]);
  frame.getContentPane().add(applet);
  frame.pack();
  frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  frame.setVisible(true);
}

}
