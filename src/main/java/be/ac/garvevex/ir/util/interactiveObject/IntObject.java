/*
 * Mouse handler that registers itself on an IntGraphPanel when constructed. On each press it asks
 * the panel for the object under the pointer and, if one is found, builds a popup titled with that
 * object's toString, lets the object add its choosers, adds a separator and an "Attributen..."
 * item, then lets the object call back the attribuut overloads to add one item per attribute
 * before showing the menu at the press point. The popup is rebuilt on every hit press, so
 * attribuut and addProbeMenu only work once such a press has created it.
 */
package be.ac.garvevex.ir.util.interactiveObject;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class IntObject implements MouseListener
{
    private IntGraphPanel mParent;
    private InteractiveInterface mTheNetworkComponent;
    private JPopupMenu mThePopupMenu;
    private JMenuItem mAttributesMenu;
    
    public IntObject(IntGraphPanel n)
    {
        System.out.println("Adding IntObject...");
        mParent = n;
        // Registering here is what wires the handler in; IntGraphPanel creates one without keeping
        // the reference, so the panel's listener list is what holds it.
        mParent.addMouseListener(this);
    }
    
    public void mousePressed(MouseEvent e) {
        mTheNetworkComponent = mParent.findInteractiveObject(e.getX(), e.getY());
        if (mTheNetworkComponent!=null){
            System.out.println("Mouseclicked @ "+e.getX()+", "+e.getY()+": "+mTheNetworkComponent.toString());
            mThePopupMenu=new JPopupMenu(mTheNetworkComponent.toString());
            // The popup must exist before these callbacks, since the object adds its items through
            // addProbeMenu and attribuut into mThePopupMenu; choosers come first, attributes after
            // the separator.
            mTheNetworkComponent.geefGraphChoosers(this);
            mThePopupMenu.addSeparator();
            mAttributesMenu = new JMenuItem("Attributen...");
            mThePopupMenu.add(mAttributesMenu);
            showAttributes();
            mThePopupMenu.show(mParent,e.getX(),e.getY());
        }else{
        System.out.println("Mouseclicked @ "+e.getX()+", "+e.getY()+", not inside any node! ");
        }
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseClicked(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    
    private void showAttributes()
    {
        mTheNetworkComponent.beschrijfAttributen(this);
    }
    
    /**
     * Each overload prints name and value run together and adds a "name: value" item, e.g. ("x",
     * 3) prints "x3" and adds "x: 3".
     */
    public void attribuut(String name,int x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void attribuut(String name,float x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void attribuut(String name,double x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void attribuut(String name,char x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void attribuut(String name,boolean x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void attribuut(String name,String x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }
    public void attribuut(String name,byte x){
        System.out.println(name+x);
        mThePopupMenu.add(new JMenuItem(name+": "+x));
    }

    /**
     * Adds a whole submenu to the popup being built for the current press.
     */
    public void addProbeMenu(JMenu thePMenu)
    {
    	mThePopupMenu.add(thePMenu);
    }
    
}
