package be.ac.garvevex.ir.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class Graph implements Serializable {

    private static final long serialVersionUID = 1L;
    // Attributes

    /**
     * a graph has a list of nodes
     */
    protected LinkedList<Node> mNodes = new LinkedList<Node>();
    /**
     * ... and a list of links
     */
    protected LinkedList<Link> mLinks = new LinkedList<Link>();
    protected String name;
    /**
     * Built lazily and cached. Only reset() clears the cache, so it goes stale after nodes or
     * links are added or removed.
     */
    protected boolean[][] mAdjacencyMatrix;
    protected ShortestPathDijkstra mDijkstra;

    // Methods
    public Graph() {
    }

    /**
     * constructor
     *
     * @param name name of graph
     */
    public Graph(String name) {
	this.name = name;
    }

    /**
     * constructs a graph of nbrNodes interconnected nodes
     *
     * @param nbrNodes
     */
    public Graph(int nbrNodes) {
	// calculate a layout
	int sqrt = (int) (Math.sqrt(nbrNodes) + 0.999999);
	int SPACE = 400 / (sqrt + 1);
	for (int i = 0; i < nbrNodes; i++) {
	    int x = SPACE / 2 + SPACE * (i % sqrt);
	    int y = SPACE / 2 + SPACE * (i / sqrt);
	    new Node(this, x, y, i);
	}
    }

    /**
     * Returns the number of nodes in the graph.
     *
     * @return int
     */
    public int nbrNodes() {
	return mNodes.size();
    }

    /**
     * Returns the number of links in the graph.
     *
     * @return int
     */
    public int nbrLinks() {
	return mLinks.size();
    }

    /**
     * Returns an iterator over the list of nodes.
     *
     * @return ListIterator<Node>
     */
    public ListIterator<Node> nodeIterator() {
	return mNodes.listIterator();
    }

    /**
     * Returns an iterator over the list of links.
     *
     * @return ListIterator<Link>
     */
    public ListIterator<Link> linkIterator() {
	return mLinks.listIterator();
    }

    /**
     * Returns a linked list that contains all nodes of the graph.
     *
     * @return a LinkedList<Node> containing all nodes of the graph.
     */
    public LinkedList<Node> nodes() {
	return mNodes;
    }

    /**
     * Returns an array that contains all nodes of the graph.
     *
     * @return an array of Nodes
     */
    public Node[] nodeArray() {
	Node[] n = new Node[mNodes.size()];
	int i = 0;
	for (Node node : mNodes) {
	    n[i++] = node;
	}
	return n;
    }

    /**
     * Returns a linked list that contains all links of the graph.
     *
     * @return a LinkedList<Link> containing all links of the graph.
     */
    public LinkedList<Link> links() {
	return mLinks;
    }

    /**
     * Sets the list of nodes.
     *
     * @param nodes List of nodes.
     */
    protected void setNodes(LinkedList<Node> nodes) {
	mNodes = nodes;
    }

    /**
     * Sort the nodes.
     *
     * @param comp Comparator to use during sort.
     */
    public void sortNodes(Comparator<Node> comp) {
	// Ids are renumbered to list positions after sorting, which keeps them valid as
	// adjacency-matrix indices.
	Collections.sort(this.mNodes, comp);
	// reset the IDs
	for (int i = 0; i < mNodes.size(); i++) {
	    mNodes.get(i).mID = i;
	}
    }

    /**
     * Adds nodes to the list of nodes.
     *
     * @param nodes List of nodes to add.
     */
    public void addNodes(List<Node> nodes) {
	mNodes.addAll(nodes);
    }

    /**
     * Sets the list of links.
     *
     * @param links List of links.
     */
    protected void setLinks(LinkedList<Link> links) {
	mLinks = links;
    }

    /**
     * Adds links to the list of links.
     *
     * @param links List of links.
     */
    public void addLinks(List<Link> links) {
	mLinks.addAll(links);
    }

    /**
     * Returns the node at a given index.
     *
     * @param index index of node.
     * @return Node at given index.
     */
    public Node getNode(int index) {
	return (Node) mNodes.get(index);
    }

    /**
     * Returns the link at a given index.
     *
     * @param index index of link.
     * @return Link at given index.
     */
    public Link getLink(int index) {
	return (Link) mLinks.get(index);
    }

    /**
     * Returns the link that links two specific nodes. Returns the first link found, also if there would be multiple possible links.
     *
     * @param n1 Node 1.
     * @param n2 Node 2.
     * @return Link connecting 2 nodes, if it exists
     */
    public Link getLink(Node n1, Node n2) {
	for (int i = 0; i < n1.mLinks.size(); i++) {
	    Link l = n1.mLinks.get(i);
	    if (l.from() == n2 || l.to() == n2) {
		return l;
	    }
	}
	return null;
    }

    /**
     * Returns the directed (from->to) link that links two specific nodes. Returns the first forward link found, also if there would be multiple possible links.
     *
     * @param nFrom Node 1.
     * @param nTo Node 2.
     * @return directed link connecting 2 nodes, if it exists
     */
    public Link getDirectedLink(Node nFrom, Node nTo) {
	for (int i = 0; i < nFrom.mLinks.size(); i++) {
	    Link l = nFrom.mLinks.get(i);
	    if (l.from() == nFrom && l.to() == nTo) {
		return l;
	    }
	}
	return null;
    }

    /**
     * Adds a node to the graph.
     *
     * @param n Node to add.
     */
    public void addNode(Node n) {
	mNodes.add(n);
    }

    /**
     * Adds a link to the graph.
     *
     * @param l Link to add.
     */
    public void addLink(Link l) {
	mLinks.add(l);
    }

    /**
     * remove a node, all links connected to it and all associated inputs and outputs into/out of the node
     *
     * @param n Node
     * @return true if node was removed
     */
    public boolean removeNode(Node n) {
	// Always removes the first link, because removeLink shrinks the node's list of links.
	while (n.nbrLinks() > 0) {
	    removeLink(n.getLink(0));
	}
	boolean removed = mNodes.remove(n);
	// The ids of the remaining nodes are renumbered to their list positions, as in sortNodes, so
	// they stay valid as adjacency-matrix indices.
	for (int i = 0; i < mNodes.size(); i++) {
	    mNodes.get(i).mID = i;
	}
	return removed;
    }

    /**
     * Removes a link and removes it from its origin and destination nodes.
     *
     * @param l Link to delete.
     */
    public boolean removeLink(Link l) {
	// A link is detached from both nodes and from any connectors before it leaves the graph list.
	l.to().removeLink(l);
	l.from().removeLink(l);
	if (l.fromConnector() != null) {
	    l.fromConnector().removeLink(l);
	}
	if (l.toConnector() != null) {
	    l.toConnector().removeLink(l);
	}
	return mLinks.remove(l);
    }

    /**
     * returns a string representation
     *
     * @return String
     */
    @Override
    public String toString() {
	return name;
    }

    /**
     * returns the name of the graph
     *
     * @return String
     */
    public String name() {
	return name;
    }

    /**
     * sets the name of the graph
     *
     * @param name String
     */
    public void setName(String name) {
	this.name = name;
    }

    public void reset() {
	this.mNodes = new LinkedList<Node>();
	this.mLinks = new LinkedList<Link>();
	this.mAdjacencyMatrix = null;
    }

    public void draw(Graphics2D g) {
	ListIterator<Link> it = linkIterator();
	while (it.hasNext()) {
	    Link current = (Link) it.next();
	    current.draw(g);
	}

	ListIterator<Node> it2 = nodeIterator();
	while (it2.hasNext()) {
	    Node cur = (Node) it2.next();
	    cur.draw(g);
	}
    }

    public void drawNodesFirst(Graphics2D g) {
	ListIterator<Node> it2 = nodeIterator();
	while (it2.hasNext()) {
	    Node cur = (Node) it2.next();
	    cur.draw(g);
	}

	ListIterator<Link> it = linkIterator();
	while (it.hasNext()) {
	    Link current = (Link) it.next();
	    current.draw(g);
	}
    }

    public boolean[][] getAdjacencyMatrix() {
	if (mAdjacencyMatrix == null) {
	    constructAdjacencyMatrix();
	}
	return mAdjacencyMatrix;
    }

    private void constructAdjacencyMatrix() {
	mAdjacencyMatrix = new boolean[nbrNodes()][nbrNodes()];
	for (int i = 0; i < nbrNodes(); i++) {
	    for (int j = 0; j < nbrNodes(); j++) {
		mAdjacencyMatrix[i][j] = false;
	    }
	}

	ListIterator<Link> it = linkIterator();
	while (it.hasNext()) {
	    Link link = it.next();
	    // Indexes by node mID, so every id must be below nbrNodes(). Links are marked both ways,
	    // so the matrix is symmetric.
	    mAdjacencyMatrix[link.from().mID][link.to().mID] = true;
	    mAdjacencyMatrix[link.to().mID][link.from().mID] = true;
	}
    }

    /**
     * A node is a root when none of its links point to it. An isolated node is therefore a root.
     */
    public List<Node> getRootNodes() {
	// a root is a node without parents
	List<Node> rootNodes = new ArrayList<Node>();

	for (ListIterator<Node> it = mNodes.listIterator(); it.hasNext();) {
	    Node n = it.next();
	    boolean is_root = true;
	    Iterator<Link> lit = n.getLinkIterator();
	    while (lit.hasNext()) {
		Link l = lit.next();
		if (l.to() == n) {
		    is_root = false;
		    break;
		}
	    }
	    if (is_root) {
		rootNodes.add(n);
	    }
	}
	return rootNodes;
    }

    public void arrangeLeft2Right(int width, int node_interspace) {
	// TODO: determine the width & height automatically
	int x = node_interspace;
	int y = width / 2;

	// TODO: (for) each root node do
	// find the roots
	List<Node> roots = getRootNodes();
	if (roots.size() > 0) {
	    // find the vertical interspace
	    int y_interspace = width / roots.size();
	    // arrange the roots vertically at first column
	    for (int i = 0; i < roots.size(); i++) {
		roots.get(i).setCoordinates(x, (i + 1) * y_interspace);
	    }

	    // arrange each node depending on it's neighbours
	    mNodes.get(0).setCoordinates(x, y);
	    for (Node n : mNodes) {
		// calculate my node x, y:
		// average y from my parents and my x is one column right from highest parent
		List<Node> parents = n.parents();
		if (parents.size() > 1) {
		    int y_avg = 0;
		    int x_max = 0;
		    for (Node p : parents) {
			y_avg += p.y();
			if (p.x() > x_max) {
			    x_max = p.x();
			}
		    }
		    y_avg = y_avg / parents.size();
		    n.setCoordinates(x_max + node_interspace, y_avg);
		}
		List<Node> children = n.children();
		if (children.size() == 1) {
		    // one single child goes on my same height
		    Node c1 = children.get(0);
		    c1.setCoordinates(n.x() + node_interspace, n.y());
		} else {
		    // A node on the centre line spreads its children over the full width. A node off
		    // centre uses only the half it sits in.
		    int y_width = (n.y() == width / 2 ? width : width / 2);
		    int y0 = (n.y() > width / 2 ? width / 2 : 0);
		    y_interspace = y_width / (children.size() + 1);
		    // arrange children vertically at next column
		    for (int i = 0; i < children.size(); i++) {
			children.get(i).setCoordinates(n.x() + node_interspace, y0 + (i + 1) * y_interspace);
		    }
		}
	    }
	}
    }

    /**
     * Returns a visual Path (can be overriden to return a highlighted Path, instead of this simple one
     */
    public Path shortestPath(Node from, Node to) {
	if (mDijkstra == null) {
	    mDijkstra = new ShortestPathDijkstra(this);
	}
	Path path = mDijkstra.shortestPath(from, to);
	return path;
    }
    float avgDist = Float.NaN;
    int maxDist = Integer.MIN_VALUE;
    public Node maxDistNode1;
    public Node maxDistNode2;

    public float averageDistance() {
	// MIN_VALUE is the marker for not yet computed. The results are cached and never invalidated.
	if (maxDist == Integer.MIN_VALUE) {
	    calcDistances();
	}
	return avgDist;
    }

    public float maxDistance() {
	if (maxDist == Integer.MIN_VALUE) {
	    calcDistances();
	}
	return maxDist;
    }

    protected void calcDistances() {
	if (mDijkstra == null) {
	    mDijkstra = new ShortestPathDijkstra(this);
	}
	int sum_dist = 0, nbr_pairs = 0;
	for (int i = 0; i < mNodes.size(); i++) {
	    for (int j = i + 1; j < mNodes.size(); j++) {
		int d = mDijkstra.distance(mNodes.get(i), mNodes.get(j));
		// pairs without a path (distance MAX_VALUE) have no distance to count
		if (d == Integer.MAX_VALUE) {
		    continue;
		}
		sum_dist += d;
		nbr_pairs++;
		if (d > maxDist) {
		    maxDist = d;
		    maxDistNode1 = mNodes.get(i);
		    maxDistNode2 = mNodes.get(j);
		}
	    }
	}
	// Averages over the connected unordered pairs; with none the divisor is 0, which gives NaN.
	avgDist = (float) sum_dist / nbr_pairs;
    }

    public boolean allNodesConnected() {
	Vector<Node> metNode0GeconnecteerdeNodes = new Vector<Node>();
	// Needs at least one node, because getNode(0) throws on an empty graph.
	Graph.addNodeAndNodesLinkedToNode(metNode0GeconnecteerdeNodes, getNode(0));
	if (metNode0GeconnecteerdeNodes.size() == nbrNodes()) {
	    return true;
	}
	return false;
    }

    /**
     * Makes a deep copy through serialization, so every node and link must be Serializable. The
     * result is null if the copy fails.
     */
    public Graph getCopy() {
	Graph copy = null;
	ObjectOutputStream oos = null;
	ObjectInputStream ois = null;
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    oos = new ObjectOutputStream(bos);
	    oos.writeObject(this);   // serialize and pass the object
	    oos.flush();
	    ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
	    ois = new ObjectInputStream(bin);
	    copy = (Graph) ois.readObject();
	} catch (Exception e) {
	    System.out.println("Exception in ObjectCloner of Graph getCopy() = " + e);
	    e.printStackTrace();
	}
	try {
	    // If serialization failed early, oos or ois may still be null here.
	    if (oos != null) {
		oos.close();
	    }
	    if (ois != null) {
		ois.close();
	    }
	} catch (IOException e1) {
	    e1.printStackTrace();
	}
	return copy;
    }

    public java.awt.Rectangle visualArea() {
	ListIterator<Node> it = nodeIterator();
	int left = 0, right = 0, top = 0, bottom = 0;
	boolean first = true;
	while (it.hasNext()) {
	    Node curr = it.next();
	    java.awt.Rectangle r = curr.visualArea();
	    if (first) {
		left = r.x;
		right = r.x + r.width;
		top = r.y;
		bottom = r.y + r.height;
		first = false;
	    } else {
		if (r.x < left) {
		    left = r.x;
		}
		if (r.x + r.width > right) {
		    right = r.x + r.width;
		}
		if (r.y < top) {
		    top = r.y;
		}
		if (r.y + r.height > bottom) {
		    bottom = r.y + r.height;
		}
	    }
	}
	// An empty graph yields an empty rectangle at (0, 0).
	return new java.awt.Rectangle(left, top, right - left, bottom - top);
    }

    protected static void addNodeAndNodesLinkedToNode(Vector<Node> linkedNodes, Node node) {
	// depth-first walk collecting every node reachable from the given node
	linkedNodes.add(node);
	Iterator<Link> it = node.getLinkIterator();
	while (it.hasNext()) {
	    Link link = it.next();
	    Node dest = link.oppositeNode(node);
	    if (!linkedNodes.contains(dest)) {
		addNodeAndNodesLinkedToNode(linkedNodes, dest);
	    }
	}
    }
}
