/*
 * Represents one edge between two nodes, optionally attached at each end to a connector of its
 * node, with optional bend points in between. The constructors register the link with the graph,
 * with both nodes and, when given, with both connectors. The setters move one end at a time,
 * removing the link from the old node and connector before adding it to the new ones. Each
 * endpoint comes from its connector when one is set and from the node otherwise. The same path of
 * start, bend points and end is used both to draw the link and to hit-test it.
 */
package be.ac.garvevex.ir.graph;

import be.ac.garvevex.ir.util.StandardGraphics;
import be.ac.garvevex.ir.util.interactiveObject.InteractiveObj;
import be.ac.garvevex.ir.util.interactiveObject.InteractiveObjListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class Link implements InteractiveObj, Serializable {
	private static final long serialVersionUID = 1L;

	private Node mFrom;
  private Node mTo;
  /**
   * Null means that end is anchored at the node's own coordinates.
   */
  private Connector mFromConnector = null, mToConnector = null;
  private boolean mVisible = true;
  /**
   * Colour and stroke width; mSz also widens the hit margin in contains.
   */
  Color mColor = Color.blue;
  int mSz = 4;
  /**
   * Bend points ordered from the from end to the to end.
   */
  LinkedList<Point> mPoints = new LinkedList<Point>();

  public Link(Graph g, Node from, int fromConnector, Node to, int toConnector) {
		this(g, getConnector(from, fromConnector, true, to), 
				                getConnector(to,   toConnector, false, from));

  }
  
  public Link(Graph g, Node from, String fromConnector, Node to, String toConnector) {
		this( g, getConnector(from, fromConnector, true, to), 
				                getConnector(to,   toConnector, false, from));
  }

  /**
   * A null result or an out-of-range index prints a stack trace and calls System.exit(-1). A
   * direction mismatch only prints a warning and the connector is still returned. The input check
   * for the to end reads mCheckInAndOutput of otherNode, which there is the from node.
   */
  private final static Connector getConnector(Node n, int i, boolean from, Node otherNode) {
   	Connector c = null;
  	try {
  	  c = n.getConnector(i); 
  	  if (c == null) throw new ArrayIndexOutOfBoundsException(i);
  	} catch (ArrayIndexOutOfBoundsException e) {
  		System.err.println("Error in linking nodes: node '"+n+"' does not have a connector "+i);
  		System.err.println("Here you find the line of your code where the error occurred:");
  		e.printStackTrace();
      System.exit(-1);
  	}
  	if (n.mCheckInAndOutput && from && ! c.isOutput())
      System.err.println("You want to create a link from node '"+n+"' to node '"+otherNode+"', but connector '"+c.mName+"' is not an output connector");
  	if (otherNode.mCheckInAndOutput && ! from && ! c.isInput())
      System.err.println("You want to create a link from node '"+otherNode+"' to node '"+n+"', but connector '"+c.mName+"' is not an input connector");
  	return c;
  }

  /**
   * A missing name prints an error but, unlike the index version, does not exit.
   */
  private final static Connector getConnector(Node n, String connectorName, boolean from, Node otherNode) {
   	Connector c = n.getConnector(connectorName);
  	if (c == null) {
  		System.err.println("Error in linking nodes: node '"+n+"' does not have a connector '"+connectorName+"'");
  		System.err.println("Here you find the line of your code where the error occurred:");
  	}
  	if (n.mCheckInAndOutput && from && ! c.isOutput())
      System.err.println("You want to create a link from node '"+n+"' to node '"+otherNode+"', but connector '"+c.mName+"' is not an output connector");
  	if (otherNode.mCheckInAndOutput && ! from && ! c.isInput())
      System.err.println("You want to create a link from node '"+otherNode+"' to node '"+n+"', but connector '"+c.mName+"' is not an input connector");
  	return c;
  }

  public Link Equals(Link mLink) {
    return mLink;
  }

  public Link(Graph g, Connector fromConn, Connector toConn) {
    // The nodes are taken from the connectors; the delegated constructor adds the link to the
    // graph and to both nodes.
    this (g,fromConn.getNode(), toConn.getNode());
    mFromConnector = fromConn;
    mToConnector = toConn;
    mFromConnector.addLink(this);
    // A link from a connector to itself is registered on it once.
    if (mFromConnector != mToConnector) mToConnector.addLink(this);
  }
  
	/** 
	 * The graph argument may be null; the link is then not added to a graph.
	 */
	
  public Link(Graph g, Node from, Node to) {
    // A loop link is still created; when the node does not allow loops only a warning is printed.
    if (from==to && ! from.mAllowLoopLinks) {
      System.err.println("Watch out: you are creating a loop link for node "+from+"...");
    }
    // With a null graph the link is still added to both nodes.
    if (g!=null) g.addLink(this);
    mFrom = from;
    mTo   = to;
    mFrom.addLink(this);
    // A loop link is added to its node once, not twice.
    if (mFrom != mTo) mTo.addLink(this);
  }

  /* creates an empty link; 
   * the nodes/connectors/graph have to be set afterwards
   */
  public Link() {
    
  }

  /** adds itself to the nodes connected to this link */
  protected void addLinkToNodes () {
    // Used after the ends of a link made with the empty constructor are set, since that
    // constructor registers nothing.
    mFrom.addLink(this);
    if (mFrom != mTo) mTo.addLink(this);
  }
    
  public Node from(){return mFrom; }
  public Node to(){return mTo; }
  
  public Node oppositeNode(Node n) {
    // Returns mTo for the from node and mFrom for any other node, even one not on the link; a loop
    // link gives its own node.
    return (mFrom==n?mTo:mFrom);
  }
  
  public Connector fromConnector(){return mFromConnector; }
  public Connector toConnector(){return mToConnector; }
  
  /**
   * Re-attaches at n's connector 0 when n has connectors, otherwise at n's centre. The current
   * from node is read first, so it must be set.
   */
  public void setFrom (Node n) {
    if (mFromConnector!=null) mFromConnector.removeLink(this);
    mFrom.removeLink(this);
    mFrom = n;
    n.addLink(this);
    mFromConnector = null;
    if (n.hasConnectors()) {
      mFromConnector = n.getConnector(0);
      mFromConnector.addLink(this);
    }
  }  

  public void setTo (Node n) {
    if (mToConnector!=null) mToConnector.removeLink(this);
    mTo.removeLink(this);
    mTo   = n;
    n.addLink(this);
    mToConnector = null;
    if (n.hasConnectors()) {
      mToConnector = n.getConnector(0);
      mToConnector.addLink(this);
    }
  }

  /**
   * Here the node follows the connector, and a null old node is allowed, so this also works on a
   * link made with the empty constructor.
   */
  public void setFromConnector(Connector n) {    
    if (mFromConnector!=null) mFromConnector.removeLink(this);
    if (mFrom!=null) mFrom.removeLink(this);
    mFromConnector = n;
    mFromConnector.addLink(this);
    mFrom = mFromConnector.getNode();
    mFrom.addLink(this);
  }
  
  public void setToConnector(Connector n) {
    if (mToConnector!=null) mToConnector.removeLink(this);
    if (mTo!=null) mTo.removeLink(this);
    mToConnector = n;
    mToConnector.addLink(this);
    mTo = mToConnector.getNode();
    mTo.addLink(this);
  }

  public Color color() {return mColor; }
  public int size() {return mSz; }
  public void setColor(Color c) {mColor = c; }
  public void setSize(int size) {mSz = size; }
  
  public int x1() {return (mFromConnector==null?mFrom.x():mFromConnector.x()); }
  public int y1() {return (mFromConnector==null?mFrom.y():mFromConnector.y()); }
  public int x2() {return (mToConnector==null?mTo.x():mToConnector.x()); }
  public int y2() {return (mToConnector==null?mTo.y():mToConnector.y()); }
  /**
   * Integer midpoint: ends at x 10 and 15 give 12.
   */
  public int getMiddleX() {return (x1()+x2())/2; }
  public int getMiddleY() {return (y1()+y2())/2; }
  
  public void addDrawingPoint (Point p) {
    mPoints.add(p);
  }
  
  public void addDrawingPoints (Iterator<Point> it) {
    while (it.hasNext()) {
      mPoints.add(it.next());
    }
  }
  
  public Point drawingPoint (int i) {
    return mPoints.get(i);
  }

  public int nbrDrawingPoints () {
    return mPoints.size();
  }
  
  public void removeDrawingPoint (int i) {
    mPoints.remove(i);
  }
  
  public ListIterator<Point> drawingPointsIterator () {
    return mPoints.listIterator ();
  }

  /**
   * Returns the live list, so changes through it alter the drawn path.
   */
  public LinkedList<Point> drawingPoints () {
    return mPoints;
  }

  public void setDrawingPoints (LinkedList<Point> l) {
    // Keeps the given list itself, not a copy.
    mPoints = l;
  }

  // Drawing

  public void draw(Graphics2D g) {
    if (!mVisible) return;
    g.setColor(mColor);
    Stroke old_stroke = g.getStroke();
    // A size of 1 or less keeps the current stroke; the old stroke is restored either way.
    if (mSz>1) 
      g.setStroke(new BasicStroke(mSz));
    ListIterator<Point> it = mPoints.listIterator ();
    Point start = new Point (x1(),y1());
    while (it.hasNext()) {
      Point p = it.next ();
      // A point equal to the previous one, or to the start, is drawn as a 6-pixel dot instead of a
      // zero-length line.
      if (start.getX() == p.getX() && start.getY() == p.getY()) g.fillOval((int)start.getX()-3,(int)start.getY()-3,6,6);
      else g.drawLine((int)start.getX(),(int)start.getY(),(int)p.getX(),(int)p.getY());
      start = p;
    }
    // The last segment runs from the final bend point, or from the start if there are none, to the
    // to end.
    g.drawLine((int)start.getX(),(int)start.getY(),x2(),y2());
    g.setStroke(old_stroke);
  }
  
  public void setVisibility(boolean visible) {
    mVisible = visible;
  }

  // InteractiveObj interface
  
  public boolean contains(int X, int Y) {
    // With the default size of 4, a point within 6 pixels of the path counts as a hit.
    final int MARGE = mSz+2;
    if (mPoints.size ()==0) {
      return StandardGraphics.isPointOnLine(X, Y, x1(), y1(), x2(), y2(), MARGE);
    }
    ListIterator<Point> it = mPoints.listIterator ();
    Point start = new Point (x1(),y1());
    while (it.hasNext()) {
      Point p = it.next ();
      // Any single segment within the margin is enough.
      if (StandardGraphics.isPointOnLine(X, Y, (int)start.getX(),(int)start.getY(),(int)p.getX(),(int)p.getY(), MARGE)) return true;
      start = p;
    }
    return StandardGraphics.isPointOnLine(X, Y, (int)start.getX(),(int)start.getY(),x2(),y2(), MARGE);
  }

  public void describeAttributes(InteractiveObjListener l) { // Interactive
    // Reports the node IDs, from end first, each followed by its connector name when that end has
    // one.
    l.Attribute("mFrom ",mFrom.mID);
    if (mFromConnector != null) {
      l.Attribute("Connector",mFromConnector.getName());
    }
    l.Attribute("mTo ",mTo.mID);
    if (mToConnector != null) {
      l.Attribute("Connector",mToConnector.getName());
    }
  }
  
  public void giveMenuItems(InteractiveObjListener l) {}
  public void leftMouseClicked() {}
  public void leftMouseDragged(int x, int y) {}

  public String toString() {
    // Puts the to node's id before the from node's id.
    return "link "+mTo.id() +"-"+ mFrom.id();
  }
}
