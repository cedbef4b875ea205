/*
 * Mouse and mouse-motion listener that registers on a Swing component and dispatches to
 * InteractiveObj instances held in a local vector plus any collections added later. A press picks
 * the object under the pointer through findInteractiveObject, drags forward their positions to
 * that object, and a click either runs its left-click action or, for the right button, builds a
 * popup in which the object adds menu items and calls back the Attribute overloads. mThePopupMenu
 * is only created by a right-click, so Attribute and AddMenuItem need one to have happened first.
 */
package be.ac.garvevex.ir.util.interactiveObject;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Keeps an array of objects and redirects mouse clicks to a popup
 * of possible options. It is responsible of interacting with objects
 * in a very simple way.
 *
 */
public class InteractiveObjListener implements MouseListener, MouseMotionListener
{
    public static final String ATTR_PERIOD = "Period";
    public static final String ATTR_STATE  = "State";
    public static final String STATE_LO = "low";
    public static final String STATE_HI = "high";
    
    /**
     * The local vector is the first entry of mIntObjectCollections, so objects added one by one
     * are searched before any added collection.
     */
    Vector<InteractiveObj> mIntObjects;
    Vector<Collection> mIntObjectCollections;
    private InteractiveObj mSelectedObj;
    private JPopupMenu mThePopupMenu;
    private JMenuItem mAttributesMenu;
    private Component mParent;
    
    public InteractiveObjListener(JComponent c)
    {
        mIntObjects = new Vector<InteractiveObj>(); // local one
        mIntObjectCollections = new Vector<Collection>();
        mIntObjectCollections.add(mIntObjects);
        mParent = c;
        mParent.addMouseListener(this);
        mParent.addMouseMotionListener(this);
    }
    
    public void AddIntObject(InteractiveObj intobject)
    {
        mIntObjects.add(intobject);
    }

    public void AddIntObjects(InteractiveObj[] intObjects)
    {
    	for (int i=0;i<intObjects.length;i++) {
    		mIntObjects.add(intObjects[i]);
    	}
    }

    /**
     * The collection is kept by reference, so later changes to it show up in lookups; its elements
     * must be InteractiveObj or the cast during lookup throws ClassCastException.
     */
    public void AddIntObjectCollection(Collection c)
    {
        mIntObjectCollections.add(c);
    }


    private int mLastX = 0;
    private int mLastY = 0;
    /**
     * Point of the previous lookup and the number of hits it counted, which drive the cycling
     * through overlapping objects.
     */
    private int mLastObj = 0;
   
    /** Clicking repeatedly on (nearly) the same place cycles through the overlapping objects there. */
    public InteractiveObj findInteractiveObject(int x, int y)
    {
        boolean on_same_place = false;
        // Squared distance, so below 17 means within about 4 pixels: a move of (3, 2) gives 13 and
        // counts as the same place, a move of (4, 1) gives 17 and does not.
        double distance = ((x-mLastX)*(x-mLastX)+(y-mLastY)*(y-mLastY));
        int next_obj;
        if (distance<17) {
            on_same_place = true;
            // At the same place the target is the hit after the one returned last; elsewhere it is
            // the first hit.
            next_obj = mLastObj+1;
        } else {
            next_obj = 1;
        }
        mLastX = x;
        mLastY = y;
        // mLastObj is reused as a running hit count, so after a return it holds the position of
        // the returned object among the hits.
        mLastObj = 0;
        for (int i=0;i<mIntObjectCollections.size();i++) {
        	Collection c = mIntObjectCollections.get(i);
            Iterator it = c.iterator();
            while (it.hasNext()) 
            {
                InteractiveObj o = (InteractiveObj)it.next();
                // Null elements are skipped and do not count as hits.
                if(o!=null && o.contains(x,y)){
                    mLastObj++;
                    
                    if (mLastObj == next_obj) {
                        return o;
                    }
                }
            }
        }
        // If the cycle has passed the last overlapping object, the count is reset and the search
        // repeated; with mLastObj at 0 and the same point, the repeat picks the first hit, so
        // three overlapping objects come back as 1, 2, 3, 1. The repeat only happens when at least
        // one hit was counted, so it ends.
        if (on_same_place && mLastObj > 0)
        {
            mLastObj = 0;
            return findInteractiveObject(x, y);
        }else{
            return null;
        }
    }

    
    /**
     * Menu item that appends each typed character to its own label; enableEvents lets
     * processKeyEvent receive key events without a registered listener.
     */
    class MyMenuItem extends JMenuItem {
        MyMenuItem(String text) {
            super(text);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
        }
        
        protected void processKeyEvent(KeyEvent e) {
            System.out.println("e");
            String t = getText();
            setText(t+e.getKeyChar());
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        // The click uses the object mousePressed already chose, so one press and click move the
        // cycle on by one when objects overlap.
        if (mSelectedObj == null) {
            // A fresh lookup only happens when the press selected nothing.
            mSelectedObj = findInteractiveObject(e.getX(), e.getY());
        }
        if (mSelectedObj!=null){
              // Left button runs the object's click action, right button opens the popup; other
              // buttons do nothing.
              if (((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0)) {
                mSelectedObj.leftMouseClicked();
              } else if (((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)) {
            	// The popup is created before giveMenuItems and describeAttributes because their
            	// callbacks, AddMenuItem and Attribute, add into mThePopupMenu.
            	mThePopupMenu=new JPopupMenu(mSelectedObj.toString());
                mSelectedObj.giveMenuItems(this);
                mThePopupMenu.addSeparator();
                mAttributesMenu = new JMenuItem("Attributes:");
                mThePopupMenu.add(mAttributesMenu);
                mSelectedObj.describeAttributes(this);
                mThePopupMenu.show(mParent,e.getX(),e.getY());
              }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
      // Set on every press, to null when nothing is under the pointer, so dragging from empty
      // space moves nothing.
      mSelectedObj = findInteractiveObject(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
	      // Drags are forwarded whatever button is held.
	      if (mSelectedObj!=null) {
	          mSelectedObj.leftMouseDragged(e.getX(), e.getY());
	      }
	}

	public void mouseMoved(MouseEvent e) {
	}


    /**
     * Each overload adds a "name: value" item to the current popup; a null Integer or String shows
     * as "null" through string concatenation.
     */
    public void Attribute(String name,int x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,Integer x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,float x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,double x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,char x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,boolean x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,String x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void Attribute(String name,byte x){
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }

    /**
     * Appends an item supplied by the selected object to the popup being built.
     */
    public void AddMenuItem(JMenuItem thePMenu)
    {
    	mThePopupMenu.add(thePMenu);
    }
    
}
