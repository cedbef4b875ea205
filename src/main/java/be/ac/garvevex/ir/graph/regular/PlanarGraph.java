package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;
import be.ac.garvevex.ir.util.StandardGraphics;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * Graph whose links are added only when they cross no existing link, so the drawing on the random
 * coordinates stays planar.
 */
public class PlanarGraph extends Graph {
	private static final long serialVersionUID = 1L;

	// ===========
	// CONSTRUCTOR
	// ===========
	public PlanarGraph(int nbrNodes, float avgEdgesPerNodes) {
		this(Node.createNodes(nbrNodes),avgEdgesPerNodes);
	}

	public PlanarGraph(Node[] n, float avgEdgesPerNodes) {
		contruct(n,avgEdgesPerNodes);
		makeSureAllNodesAreConnected();
		// Sorts nodes row-major on a coarse key x+5*y; e.g. (10,2) gives 20 and (0,4) gives 20, so
		// they compare equal.
		sortNodes(new Comparator<Node>() { public int compare(Node n1, Node n2) { int d1 = n1.x()+5*n1.y(), d2 = n2.x()+5*n2.y(); return (d1==d2)?0:((d1<d2)?-1:1); } });
	}

	/**
	 * Places every node at random in a 601x601 square, then gives each node a random number of
	 * non-crossing links to other nodes.
	 */
	protected void contruct(Node[] n, float avgEdgesPerNodes) {
		final int WIDTH = 600;
		Random rand = new Random();
		int nbrNodes = n.length;

		for (int i=0;i<nbrNodes;i++) {
			addNode(n[i]);
			n[i].setCoordinates(rand.nextInt(WIDTH+1), rand.nextInt(WIDTH+1));
		}

		for (Node node:nodes()) {
			// establish how many edges will connect from this node...
			int nbr_edges = (int) (avgEdgesPerNodes/2.0f + //gaussian around the average without a popping: mean+variation AND mean-variation should fit inside the length of the object 
					(avgEdgesPerNodes*rand.nextGaussian()/8.0 //gaussian: 95% --> mean/avgEdgesPerNodes < 2*variation --> variation > avgEdgesPerNodes/8
					+0.5)
			);

			// hook this node up to randomly chosen other nodes as long as no links cross
			LinkedList<Node> otherNodes = new LinkedList<Node>(nodes());
			otherNodes.remove(node); // cannot connect to itself..
			Node secondNode;
			// Stops early when no candidate is left whose link would avoid all existing links.
			while (nbr_edges>0 && (secondNode=chooseRandomNodeToConnect(node, otherNodes)) != null) {
				new Link(this, node, secondNode);
				nbr_edges--;
				otherNodes.remove(secondNode); // no double edges
			}
		}
	}

	/**
	 * Removes rejected candidates from otherNodes as a side effect, so the caller's list shrinks
	 * even when null is returned.
	 */
	protected Node chooseRandomNodeToConnect(Node node, LinkedList<Node> otherNodes) {
		Random rand = new Random();
		Node secondNode;
		do {
			if (otherNodes.size()<=0) return null; // no more possibilities to connect..
			int id = rand.nextInt(otherNodes.size());
			// Taking the candidate out before testing guarantees the loop ends after at most
			// otherNodes.size() tries.
			secondNode = otherNodes.remove(id);
		} while (!mayConnect(node, secondNode));
		return secondNode;
	}

	protected boolean mayConnect(Node n1, Node n2) {
		Iterator<Link> it = linkIterator();
		while (it.hasNext()) {
			Link l = it.next();
			// A crossing with any existing link forbids the new one, so this is quadratic in the
			// number of links over construction.
			if (StandardGraphics.doLinesCrossWithinLine(n1.x(), n1.y(), n2.x(), n2.y(), l.x1(), l.y1(), l.x2(),l.y2())) {
				StandardGraphics.doLinesCrossWithinLine(n1.x(), n1.y(), n2.x(), n2.y(), l.x1(), l.y1(), l.x2(),l.y2());
				return false;
			}
		}
		return true;
	}

	// ========
	// CHECKERS
	// ========
	public int makeSureAllNodesAreConnected() {
		int nbr=0;

		// -1- find all nodes connected to node 0
		Vector<Node> metNode0GeconnecteerdeNodes = new Vector<Node>();
		addNodeAndNodesLinkedToNode(metNode0GeconnecteerdeNodes, getNode(0));

		int i=1;
		int t=0;
		// -2- add not-connected-to-0 nodes to metNode0GeconnecteerdeNodes
		while (metNode0GeconnecteerdeNodes.size() != nbrNodes()) {
			int l=0;
			// Index wraps back to 1, not 0, since node 0 is always in the component.
			while (metNode0GeconnecteerdeNodes.contains(getNode(i))) { // discard nodes alreadys met
				if (++i ==nbrNodes()) i=1; // avoid endless loop
				if (++l==1000) System.err.println("endless loop in planar graph construction? 1 +"+metNode0GeconnecteerdeNodes.size()+"<"+nbrNodes());
			}

			Node n1 = getNode(i);
			// A copy is passed because chooseRandomNodeToConnect empties the list it is given.
			Node secondNode = chooseRandomNodeToConnect(n1, new LinkedList<Node>(metNode0GeconnecteerdeNodes));
			if (secondNode!=null) {
				new Link(this, n1, secondNode);
				nbr++;
				addNodeAndNodesLinkedToNode(metNode0GeconnecteerdeNodes,n1);
			}
			if (++i ==nbrNodes()) i=1; // avoid endless loop
			// After 1000 rounds without completing, the graph is shown for inspection and scanning
			// restarts; the loop keeps going and may never end if no non-crossing link exists.
			if (++t==1000) {System.err.println("endless loop in planar graph construction? 2");new GraphPanel(this).showInWindow();i=1;}
		}
		return nbr;
	}

	/** prints every pair of crossing links to System.err */
	public int checkPlanarity() {
		int nbrMisses = 0;

		Iterator<Link> it = linkIterator();
		while (it.hasNext()) {
			Link l = it.next();
			Iterator<Link> it2 = linkIterator();
			while (it2.hasNext()) {
				Link l2 = it2.next();
				if (StandardGraphics.doLinesCrossWithinLine(l2.x1(), l2.y1(), l2.x2(), l2.y2(),l.x1(), l.y1(), l.x2(), l.y2())) {
					System.err.println("Planarity error: edges "+l+" and "+l2+" cross");
					nbrMisses++;
					StandardGraphics.doLinesCrossWithinLine(l2.x1(), l2.y1(), l2.x2(), l2.y2(),l.x1(), l.y1(), l.x2(), l.y2());
				}
			}
		}
		return nbrMisses;
	}

	// ========
	// VIEWING
	// ========
	public String toString() {return "planarGraph";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		if (expRec!=null) expRec.setExperimentVariable("graphType", "planarGraph","Type of the graph (regularity)");
		int i=0;
		for (int t=0;t<20;t++)
			for (int n=20;n<=100;n+=20) {
				// Link probability is drawn in [0.04, 0.30); e.g. n=60 and 0.1 gives l=6 average
				// links per node.
				float linkProbability = (float) (0.04f+Math.random()*0.26);
				int l = (int) (n*linkProbability);
				if (expRec!=null) expRec.setExperimentVariable("avgLinksPerNode", (double) l,"Average number of links per node");
				gf.execute(new PlanarGraph(n,l));
				i++;
			}
		return i;
	}

	// ====
	// MAIN
	// ====
	public static void main(String[] args) {
		PlanarGraph g = new PlanarGraph(60,4);
		new GraphPanel(g).showInWindow();
		g.checkPlanarity();
	}
}
