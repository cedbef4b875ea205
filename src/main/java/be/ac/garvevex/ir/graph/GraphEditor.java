package be.ac.garvevex.ir.graph;

import be.ac.garvevex.ir.graph.regular.Hypercube;
import be.ac.garvevex.ir.graph.regular.Line;
import be.ac.garvevex.ir.graph.regular.NeighbourGraph;
import be.ac.garvevex.ir.graph.regular.PlanarGraph;
import be.ac.garvevex.ir.graph.regular.RandomGraph;
import be.ac.garvevex.ir.graph.regular.Ring;
import be.ac.garvevex.ir.graph.regular.Star;
import be.ac.garvevex.ir.graph.regular.Wheel;
import be.ac.garvevex.ir.util.JJButton;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import java.util.ArrayList;

import javax.swing.Box;

/**
 * Editing view on top of GraphPanel: dragging from one node to another adds a link, a double click
 * on a link removes it, and a double click on a node followed by a drag moves that node.
 */
public class GraphEditor extends GraphPanel {
  
  /**
   * This field hides GraphPanel's selectedNode, so code in GraphPanel still reads its own field,
   * not this one.
   */
  protected Node selectedNode;
  private int x, y;
  
  public static void main(String[] args) {
    int NBR_NODES = 16;
    
    Graph g = new Graph(16);
    GraphEditor p = new GraphEditor(g);

    p.showInWindow();
  }
  
  public GraphEditor(Graph myGr) {
	  // This is cleared before setGraph so the graph's visual area does not override the fixed
	  // 600x600 preferred size.
	  automaticResize = false;

	  setGraph(myGr);
	  setPreferredSize(new Dimension(600, 600));
    
	  setLayout(new BorderLayout());
	  Box commandBox = Box.createVerticalBox();
    
	  addCommands(commandBox);
	  add(commandBox, BorderLayout.EAST);
    
  }
  
  private boolean dragNode = false;
  private int n;
  
  /**
   * A double click on a node only arms node moving for the next drag, and nodes are checked before
   * links, so a double click on a node that lies over a link leaves the link in place. A single
   * click disarms moving.
   */
  public void mouseClicked(MouseEvent ev) {
    if (ev.getClickCount() == 2) {
      int x = ev.getX ();
      int y = ev.getY ();
      Node node = findNode(x,y);
      
      if (node!=null) {
      	dragNode = true;
      	return;
      }
      dragNode = false;
      Link link = findLink(x,y);
      if (link!=null) {
        graph().removeLink(link);
        repaint();
      }
    }
    else dragNode = false;
  }

  /**
   * Mouse pressed over node: select this node as the "selectedNode"
   */
  public void mousePressed(MouseEvent e) {
    // The press point is kept in fields because paint() draws the link line up to it. A press on
    // empty space goes to GraphPanel so its popup menu still works.
    x = e.getX ();
    y = e.getY ();
    Node node = findNode(x,y);
    if (node!=null) { 
      selectedNode = node;
    }
    else {
      super.mousePressed(e);
    }
  }

  /**
   * Mouse released over other node: add link between both nodes
   */
  public void mouseReleased(MouseEvent e) {
    // Releasing on another node links it to the pressed node. Releasing on the same node, as each
    // click of a double click does, or on empty space adds nothing. A release after moving a node
    // only ends the move.
    if (selectedNode!=null && ! dragNode) {
      x = e.getX ();
      y = e.getY ();
      Node node = findNode(x,y);
      if (node!=null && node!=selectedNode) { 
      	// The Link constructor registers the link with the graph and both nodes, so the object
      	// need not be kept.
      	new Link(graph(),selectedNode, node);
      }
      repaint();
    }
    selectedNode = null;
    dragNode = false;
  }
  
  /** 
   * Drag updates the new link line, or moves the selected node after a double click on it
   */
  public void mouseDragged(MouseEvent e) {
    if (selectedNode!=null) {
      x = e.getX ();
      y = e.getY ();
      // Without a preceding double click the node stays put and only the link line follows the
      // pointer.
      if (dragNode) selectedNode.setCoordinates (x,y);
      repaint();
    }
  }

  
  /**
   * This overrides paint rather than paintComponent, so the link line and tips are drawn over
   * everything GraphPanel paints.
   */
  public void paint(Graphics g) {
    super.paint(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setStroke(new BasicStroke(2.2f));
    if (selectedNode!=null) {
      g.drawLine(selectedNode.x(), selectedNode.y(), x, y);
    }
    // This counts repaints, and the tips show only for the first 49. The counter is separate from
    // GraphPanel's private one, so doNotShowTips does not hide these tips.
    n++;
    if (n<50) {
    	g.drawString("Drag mouse from one node to another to add a link.", 50, 500);
    	g.drawString("Doubleclick on link to remove it.", 50, 520);
    	g.drawString("Doubleclick on node and then drag to move node.", 50, 540);
    }
  }
  
  
  /**
   * Each button rebuilds the graph as a regular layout over the current node array. The Hypercube
   * button is added only if the node count at construction passes log2able.
   */
  private void addCommands(Box commandBox) {

    commandBox.add(new JJButton("Line") {
      protected void buttonClicked() {
        setGraph(new Line(unlinkedNodes(),400));
        GraphEditor.this.repaint();
      }
    });
    commandBox.add(new JJButton("Star") {
      protected void buttonClicked() {
        setGraph(new Star(unlinkedNodes(),150));
        GraphEditor.this.repaint();
      }
    });
    commandBox.add(new JJButton("Ring") {
      protected void buttonClicked() {
        setGraph(new Ring(unlinkedNodes(),150));
        GraphEditor.this.repaint();
      }
    });
    commandBox.add(new JJButton("Wheel") {
      protected void buttonClicked() {
        setGraph(new Wheel(unlinkedNodes(),150));
        GraphEditor.this.repaint();
      }
    });
    if (Hypercube.log2able(graph().nbrNodes())) {
	    commandBox.add(new JJButton("Hypercube") {
	      protected void buttonClicked() {
	        setGraph(new Hypercube(unlinkedNodes(),150));
	        GraphEditor.this.repaint();
	      }
	    });
    }

    commandBox.add(new JJButton("Random") {
      protected void buttonClicked() {
        setGraph(new RandomGraph(unlinkedNodes(), 0.40f, 400));
        GraphEditor.this.repaint();
      }
    });

    commandBox.add(new JJButton("Planar") {
      protected void buttonClicked() {
        setGraph(new PlanarGraph(unlinkedNodes(), 4.0f));
        GraphEditor.this.repaint();
      }
    });
    commandBox.add(new JJButton("Neighbour") {
      protected void buttonClicked() {
        setGraph(new NeighbourGraph(unlinkedNodes(), 4.0f, 0));
        GraphEditor.this.repaint();
      }
    });
    
  }

  /**
   * The nodes of the graph without their links, so that a new layout over the same nodes keeps
   * none of the old links.
   */
  private Node[] unlinkedNodes() {
    for (Link l : new ArrayList<Link>(graph().links()))
      graph().removeLink(l);
    return graph().nodeArray();
  }
}
