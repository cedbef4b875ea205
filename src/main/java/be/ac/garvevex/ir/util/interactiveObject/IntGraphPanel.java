package be.ac.garvevex.ir.util.interactiveObject;

import javax.swing.JPanel;

/** This is an abstract class that implements a civilized Java panel to show results.
 * This panel will be "interactive" i.e. it's elements (that presumably will be
 * components) will be sensitive to clicking.
 */ 
public abstract class IntGraphPanel extends JPanel implements GraphInteractiveInterface {
    /**
     * The IntObject is not kept; the mouse listener it adds to this panel keeps it alive.
     */
    public IntGraphPanel() {
        // create an object that redirects user input:
        new IntObject(this);
    }
}
