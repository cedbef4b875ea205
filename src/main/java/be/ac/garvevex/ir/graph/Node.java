package be.ac.garvevex.ir.graph;

import be.ac.garvevex.ir.util.interactiveObject.InteractiveObj;
import be.ac.garvevex.ir.util.interactiveObject.InteractiveObjListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Represents a node in a graph.
 */
public class Node implements InteractiveObj, Serializable {
	private static final long serialVersionUID = 1L;

    protected int mID; /* node id */
    /**
     * Initial capacity 2 and capacity increment 2, so the link list grows by two slots at a time
     * instead of doubling.
     */
    protected Vector<Link> mLinks = new Vector<Link>(2,2);
    /**
     * Stays null for node types without connectors; hasConnectors(), GetNbrConnectors() and the
     * getConnector methods all check for null.
     */
    protected Vector<Connector> mConnectors = null;
    
    protected boolean mCheckInAndOutput = false;
    protected boolean mAllowLoopLinks = true;
    public int mX0; /* center of node on screen */
    public int mY0; /* center of node on screen */
    protected Color mColor = Color.yellow; /* fill color for node */
    protected int mSz = 14; /* size of node */
    /**
     * Horizontal half axis of the drawn ellipse; with the default size 14 the node is 28 pixels
     * wide.
     */
    public int mA =  mSz;
    /**
     * Vertical half axis, half the size; with size 14 the node is 14 pixels tall.
     */
    public int mB = mSz/2;

    public Node(Graph g, int X, int Y, int id){
    	this(g,X,Y,id,null);
    }
    
    public Node(Graph g, int X, int Y, int id, Vector<Connector> connectors) {
    	// Registers the node with the graph before the coordinates and id are set, so addNode sees
    	// a node whose id is still 0.
    	if(g!=null) g.addNode(this);
        mX0 = X;
        mY0 = Y;
        mID = id;
        mConnectors = connectors;
        // Each supplied connector is re-pointed to this node; the vector itself is kept, not
        // copied.
        if (mConnectors!=null )
	        for(Connector c: mConnectors)
	        	c.mNode=this;
    }

    public Node(Graph g, int X, int Y, int id, int nbrConnectors){
    	// Delegates with null connectors and then builds a fresh list numbered 0 to
    	// nbrConnectors-1; zero gives an empty but non-null list.
    	this(g,X,Y,id,null);
    	mConnectors = new Vector<Connector>();
    	for(int i=0;i<nbrConnectors;i++) 
    		mConnectors.add(new Connector(this,i));
    	
    }
    
    public static Node[] createNodes(int nbrNodes) {
    	Node[] nodes = new Node[nbrNodes];
    	for(int i=0;i<nbrNodes;i++) {
    		// Nodes created here belong to no graph, sit at (0,0) and have ids equal to their
    		// array index.
    		nodes[i] = new Node(i,0,0);
    	}
    	return nodes;
    }
    
     protected Node(int id, int X, int Y) {
        this(null,X,Y,id,null);
    }

    public void setGraph(Graph g) {
        if(g!=null)g.addNode(this);
    }

    public void initialize(JPanel panel) {
    }

    
    void addLink(Link l) {
        mLinks.add(l);
    }
    
    void removeLink(Link l) {
    	mLinks.remove(l);
    }

    public Link getLink(int i){
    	return mLinks.get(i);
    }
    
    public Link getLink(Node connectingNode){
        Iterator<Link> it = mLinks.iterator();
        Link l;
        while (it.hasNext()) {
            l = it.next();
            // Matches in either direction, so it returns the first link that touches
            // connectingNode whether it arrives or departs.
            if(l.from()==connectingNode || l.to()==connectingNode){
            	return l;
            }
        }
    	return null;
    }
    
    public int nbrLinks(){
    	return mLinks.size();
    }

    /** return the link coming from node comingFrom, or null if there is no such link.
     * In principle, there should be at most one such link */
    public Link getArrivingLink(Node comingFrom) {
        Iterator<Link> it = mLinks.iterator();
        Link l;
        while (it.hasNext()) {
            l = it.next();
            if(l.from()==comingFrom){
                return l;
            }
        }
        return null;
    }
    
    /** return the link going to node goingTo, or null if there is no such link.
     * In principle, there should be at most one such link */
    public Link getDepartingLink(Node goingTo) {
        Iterator<Link> it = mLinks.iterator();
        Link l;
        while (it.hasNext()) {
            l = it.next();
            if (l.to() == goingTo) {
                return l;
            }
        }
        return null;
    }
    
    public int getNbrLinks() {
        return mLinks.size();
    }

    /** allows one to iterate through all links of this node
     * IMPORTANT: DO NOT USE remove() ON THE ITERATOR, OR THE LINK WILL BE LOST!!!
     **/
    public Iterator<Link> getLinkIterator() {
        return mLinks.iterator();
    }

    /** allows one to iterate through all links of this node
     * IMPORTANT: DO NOT USE remove() ON THE ITERATOR, OR THE LINK WILL BE LOST!!!
     **/
    public ListIterator<Link> getLinkListIterator() {
        return mLinks.listIterator();
    }

    /**
     * Returns a list of nodes that have this node as a child
     * @return ArrayList<Nodes>
     */
    public List<Node> parents() {
    	List<Node> parents = new ArrayList<Node>();
    	for(Link l:mLinks) {
    		// A self loop has from and to equal to this node, so such a node appears in both
    		// parents() and children().
    		if(l.to()==this) {
    			parents.add(l.from());
    		}
    	}
    	return parents;
    }
    
    /**
     * Returns a list of nodes that have this node as a parent
     * @return ArrayList<Nodes>
     */
    public List<Node> children() {
    	List<Node> parents = new ArrayList<Node>();
    	for(Link l:mLinks) {
    		if(l.from()==this) {
    			parents.add(l.to());
    		}
    	}
    	return parents;
    }
    
   /** returns true if this type of node has connectors */
    public boolean hasConnectors(){
        return mConnectors != null;
    }

    /** creates the connector list if needed; adds c only if it is not present yet */
    protected void addConnector(Connector c) {
        if(mConnectors==null) mConnectors = new Vector<Connector>();
        // Duplicates are judged by equals(), so a connector already in the list is not added
        // twice.
        if (!mConnectors.contains(c)) {
        	mConnectors.add(c);
        }
    }
    
    public int GetNbrConnectors() {
    	return mConnectors==null ? 0 : mConnectors.size();
    }
    
    /** allows one to iterate through connectors
     * IMPORTANT: DO NOT USE remove() ON THE ITERATOR, OR THE CONNECTOR WILL BE LOST!!!
     **/
    public Iterator<Connector> getConnectorIterator() {
    	// Callers must handle a null iterator when the node has no connectors.
    	return mConnectors==null ? null : mConnectors.iterator();
    }

    /** returns null if this node has no connectors */
	public Connector getConnector(int i) {
		// With connectors present, an index out of range throws rather than returning null.
		return mConnectors==null ? null : mConnectors.get(i);
	}

    /** returns null if there is no connector with name 'name' */
	public Connector getConnector(String name) {
		if(mConnectors==null){
			 System.err.println("No Connectors found on the node");
			 return null;
		}
		for(Connector c: mConnectors){
			// name.equals is called on the argument, so a null name throws when the node has
			// connectors.
			if(name.equals(c.getName()))
				return c;
		}
		return null;
	}

	/** return the first connector that has this link, or null if no such connector is found */
	public Connector getConnector(Link l) {
		if(mConnectors==null) return null;
		for(Connector c: mConnectors){
			if(c.mLinks.contains(l))
				return c;
		}
		return null;
	}

	public int id() { return mID; }
    public int x() { return mX0; }
    public int y() { return mY0; }
    public int size() { return mSz; }
    public Color color() { return mColor; }

    public void setID(int id) {mID = id;}
    public void setX(int x) {mX0 = x;}
    public void setY(int y) {mY0 = y;}
    public void setCoordinates(int x, int y) {mX0 = x; mY0 = y;}
    public void setCoordinates(Point p) {mX0 = p.x; mY0 = p.y;}

    /**
     * Resets both half axes from the new size, discarding any earlier setWidth or setLength
     * values.
     */
    public void setSize(int size){
    	mSz=size;
    	mA = mSz;
    	mB = mSz/2;
    }
    
    /**
     * Despite its name this sets the vertical half axis, the value height() returns.
     */
    public void setLength(int height){
    	mB = height;
    }
    
    public void setWidth(int width){
    	mA = width;
    }
    
    public int height(){
    	return mB;
    }
    
    public int width(){
    	return mA;
    }
    
    public void setColor(Color c) {
    	mColor = c;
    }

    public void draw(Graphics2D g) {
        g.setColor(mColor);
        // The oval spans 2*mA by 2*mB around the center, matching visualArea() and contains().
        g.fillOval(mX0-mA, mY0-mB, 2*mA, 2*mB);
        g.setColor(Color.black);
        g.drawOval(mX0-mA, mY0-mB, 2*mA, 2*mB);
        String num=Integer.toString(mID);
        int p_x=mX0, p_y = mY0+5;
        // Shifts two-digit ids further left so the label stays roughly centered; the 5 pixel drop
        // lowers the text baseline toward the middle.
        if (mID>9){
        	p_x = mX0 - 6;
        }else{
        	p_x = mX0 - 3;
        }
        g.drawString(num, p_x, p_y);
        drawConnectors(g);
    }

    public void drawConnectors(Graphics2D g) {
        if (mConnectors != null) {
            Iterator<Connector> it = mConnectors.iterator();
            while (it.hasNext()) {
                it.next().draw(g);
            }
        }
    }

   /** true if (x,y) lies inside the ellipse with half axes mA and mB around the center */
   @Override
   public boolean contains(int x, int y) {
        // Standard ellipse test (dx/a)^2 + (dy/b)^2 <= 1, done in double to avoid integer
        // division; a half axis of 0 divides by zero.
        if ( (double)(x-mX0)*(x-mX0)/(mA*mA) + (double)(y-mY0)*(y-mY0)/(mB*mB) <= 1) {
            return true;
        }
        return false;
    }

    public Rectangle visualArea() {
        return new Rectangle(mX0 - mA, mY0 - mB, 2 * mA, 2 * mB);
    }

    @Override
    public void describeAttributes(InteractiveObjListener i) {
        i.Attribute("ID ", mID);
    }
    
    @Override
    public void giveMenuItems(InteractiveObjListener i) {
    }

    @Override
    public void leftMouseDragged(int x, int y){}

    @Override
    public void leftMouseClicked(){}

    @Override
    public String toString(){
        return "node "+mID;
    }

}
