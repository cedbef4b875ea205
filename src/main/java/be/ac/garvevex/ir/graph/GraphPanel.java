/*
 * Draws a graph on a white panel and lets the mouse move its nodes. The panel is its own mouse and
 * motion listener: pressing on a node selects it, dragging moves it and repaints, releasing drops
 * it, and hovering shows the node's label. A right press on empty space opens a popup menu that
 * toggles the grid and node-info overlays. setGraph also attaches an interactive-object listener
 * over the graph's nodes and links. paintComponent applies the scale, then draws the grid, the
 * graph, the hover label, the overlays and the tips, in that order.
 */
package be.ac.garvevex.ir.graph;

import be.ac.garvevex.ir.util.GUI;
import be.ac.garvevex.ir.util.JJRadioButtonMenuItem;
import be.ac.garvevex.ir.util.StandardGraphics;
import be.ac.garvevex.ir.util.interactiveObject.InteractiveObjListener;

import flanagan.math.Fmath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class GraphPanel extends JPanel implements MouseListener, MouseMotionListener {
  public boolean showGrid = false;
  public boolean showNodeInfo = false;
  /**
   * When true, setGraph replaces the preferred size with one fitted to the graph, so it must be
   * cleared before setGraph to keep a fixed size.
   */
  public boolean automaticResize = true;
  
  protected Graph mGraph;
  /**
   * Listener over the nodes and links of the current graph; each setGraph replaces it.
   */
  private InteractiveObjListener mIntObjListener;
  
  public GraphPanel() {

    setPreferredSize(new Dimension(600,600));
    setSize(new Dimension(600,600));
    setBackground(Color.WHITE);
    System.out.println("GraphPanel: right click for setting options.");

    // The panel handles its own mouse events, so a subclass changes the interaction by overriding
    // the listener methods below.
    addMouseListener(this);
    addMouseMotionListener(this);
  }
  
  public GraphPanel(Graph myGr) {
    this();
    setGraph(myGr);
  }
  
  public Graph graph() {
    return mGraph;
  }

  public void setGraph(Graph myGr) {
    mGraph = myGr;
    if (myGr!=null) {
      Rectangle rect = myGr.visualArea();
      // Example: a visual area at (20,30) of size 400 by 300 gives a preferred size of 470 by 380,
      // a 50-pixel margin to the right and below.
      if (automaticResize) 
        setPreferredSize(new Dimension(rect.x + rect.width + 50, rect.y + rect.height + 50));
      
      // The listener of the previous graph is replaced by one covering the nodes and links of the
      // graph being set.
      if (mIntObjListener != null) {
        removeMouseListener(mIntObjListener);
        removeMouseMotionListener(mIntObjListener);
      }
      mIntObjListener = new InteractiveObjListener( this );
      mIntObjListener.AddIntObjectCollection( mGraph.nodes() );
      mIntObjListener.AddIntObjectCollection( mGraph.links() );
    }
  }
  
  public void showGrid () {
    showGrid = true;
  }
  
  public void doNotShowTips () {
    // Pushes the paint counter past 50 so the usage tips are not drawn again.
    n = 1000;
  }
  
  public void setScale (float scale) {
    this.scale = scale;
    repaint();
  }
  

  private float scale = 1.0f;
  /**
   * Paint counter; it is incremented before the test, so the tips appear during the first 49
   * paints.
   */
  private int n;

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    // Scaling comes first, so the grid, graph, label, overlays and tips below are all drawn at the
    // same factor.
    g2.scale (scale, scale);
    if (showGrid) {
      StandardGraphics.drawGrid(g2, 0, 0, super.getWidth(), super.getHeight(),50);
    }
    if (mGraph!=null) mGraph.draw(g2);
    // The hover label follows the pointer and is hidden while a node is being dragged.
    if (activeNode!=null && selectedNode==null) {
      StandardGraphics.drawStringInRectangle(g2, activeNode.toString(), currentX, currentY, Color.LIGHT_GRAY);
    }
    // Debug overlay: for each node a cross at its centre, its visual area in dark gray and a dot
    // at each connector; then a dashed frame around the whole graph.
    if (showNodeInfo) {
      Iterator<Node> it = mGraph.nodeIterator();
      while (it.hasNext()) {
        Node n = it.next();
        g.setColor(Color.BLACK);
        g2.setStroke(new BasicStroke(2.00f));
      	// Each arm runs 4 pixels from the centre, so the cross spans 8 by 8.
      	int CROSS_SIZE = 4;
      	g.drawLine(n.x()-CROSS_SIZE, n.y()-CROSS_SIZE, n.x()+CROSS_SIZE, n.y()+CROSS_SIZE);
      	g2.setStroke(new BasicStroke(2.20f));
        g.drawLine(n.x()-CROSS_SIZE, n.y()+CROSS_SIZE, n.x()+CROSS_SIZE, n.y()-CROSS_SIZE);
        
        g.setColor(Color.DARK_GRAY);
        g2.setStroke(new BasicStroke(1.20f));
        Rectangle r = n.visualArea();
      	g.drawRect(r.x, r.y, r.width, r.height);
        
        g.setColor(Color.MAGENTA);
        Iterator<Connector> it2 = n.getConnectorIterator();
        // A null connector iterator is treated as a node without connectors.
        while (it2!=null && it2.hasNext()) {
          Connector c = it2.next();
          g.fillOval(c.x()-2, c.y()-2,4,4);
        }
      }
      g.setColor(Color.BLACK);
      // Dashes of 16 pixels; the frame sits 2 pixels outside the graph's visual area on every
      // side.
      g2.setStroke(new BasicStroke( 1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 3, new float[]{16},0));
      Rectangle r = mGraph.visualArea();
    	g.drawRect(r.x-2, r.y-2, r.width+4, r.height+4);
    }
    n++;
    if (n<50) {
    	g.drawString("You can move nodes by dragging them.", 20, 15);
    	g.drawString("Click with right mouse button to get the menu.", 20, 30);
    }
  }
  
  public JFrame showInWindow() {
    // Links per node counts each link at both ends: 24 links over 16 nodes give 48/16 = 3.0.
    System.out.println("Graph '" + mGraph + "' with " + mGraph.nbrNodes() + " nodes and " + mGraph.nbrLinks() + " links (" + Fmath.truncate((float)mGraph.nbrLinks()*2.0f/(float)mGraph.nbrNodes(),2) + " links per node)");
    return GUI.showInFrame(this,"Graph Visualization",true);
  }
  

  JPopupMenu menu;
  
  public void createMenu () {
    menu = new JPopupMenu ();
    // Each item starts from the flag's value when the menu is built and writes the flag back when
    // toggled.
    menu.add(new JJRadioButtonMenuItem ("Show grid",showGrid) {
      protected void checked(boolean isChecked) {
        GraphPanel.this.showGrid = isChecked;
        GraphPanel.this.repaint();
      }
    }); 
    menu.add(new JJRadioButtonMenuItem ("Show Node Info",showNodeInfo) {
      protected void checked(boolean isChecked) {
        GraphPanel.this.showNodeInfo = isChecked;
        GraphPanel.this.repaint();
      }
    }); 
  }

  // MouseListener, MouseMotionListener

  protected Node selectedNode = null;
  protected Node activeNode = null;
  /**
   * Last pointer position from move or drag events, also where the hover label is drawn.
   */
  int currentX, currentY;
  
  public void mouseClicked(MouseEvent ev) {
    System.out.print("Coordinaat: (" + ev.getX() + ", " + ev.getY() + "). ");
    // prevX is -1 until the first click, so the difference is printed from the second click on.
    if (prevX!=-1) {
      System.out.print("Difference with previous point: (" + (ev.getX() - prevX) + ", " + (ev.getY() - prevY) + "). ");
    }
    System.out.println ();
    prevX = ev.getX();
    prevY = ev.getY();
    int x = ev.getX ();
    int y = ev.getY ();
    Node node = findNode(x,y);
    if (node!=null) System.out.println("Clicked on node "+node.id());
    Link link = findLink(x,y);
    if (link!=null) System.out.println("Clicked on Link "+link.from().id()+" - "+link.to().id());
  }
  public void mouseEntered(MouseEvent e)  { }
  public void mouseExited(MouseEvent e)  { }
  public void mousePressed(MouseEvent e) {
    int x = e.getX ();
    int y = e.getY ();
    Node node = findNode(x,y);
    if (node!=null) { 
      selectedNode = node;
    }
    else {
      // The menu is built on the first press away from a node, whatever the button, but shown only
      // for the right button.
      if (menu == null) createMenu();
      if (e.getButton() == MouseEvent.BUTTON3) menu.show(e.getComponent(),e.getX(), e.getY());
    }
  }
  
  public void mouseReleased(MouseEvent e) {
    selectedNode = null;
  }
  
  public void mouseDragged(MouseEvent e) {
    currentX = e.getX ();
    currentY = e.getY ();
    if (selectedNode!=null) {
      selectedNode.setCoordinates (currentX,currentY);
      repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {
    currentX = e.getX ();
    currentY = e.getY ();
    Node n = findNode(currentX, currentY);
    // activeNode changes on every enter or leave, but a repaint is requested only on entering a
    // node.
    if (n!=activeNode) {
      activeNode = n;
      if (n!=null) repaint();
    }
  }
  
  // previous click position, used to print the difference between clicks
  int prevX = -1, prevY = -1;
  
  /**
   * Returns the first node in the graph's iteration order whose area holds the point, so where
   * nodes overlap the earlier one wins.
   */
  public Node findNode(int x, int y) {
    ListIterator<Node> it = mGraph.nodeIterator ();
    while (it.hasNext()) {
      Node node = it.next ();
      if (node.contains(x,y)) return node;
    }
    return null;
  }
  
  /**
   * Same first-match rule for links; a link's hit area is its drawn path widened by a margin.
   */
  public Link findLink(int x, int y) {
    ListIterator<Link> it2 = mGraph.linkIterator ();
    while (it2.hasNext()) {
      Link link = it2.next ();
      if (link.contains(x,y)) return link;
    }
    return null;
  }
  
}
