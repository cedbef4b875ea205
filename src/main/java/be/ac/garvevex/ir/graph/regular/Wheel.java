/*
 * Builds a wheel: node 0 is the hub at the centre, the other nodes sit evenly on a circle around
 * it, and each rim node links to the hub and to its rim predecessor, so n nodes give 2(n-1) links.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

public class Wheel extends Graph {
	private static final long serialVersionUID = 1L;
	
	// ===========
	// CONSTRUCTOR
	// ===========
	/** radius default 300*/
	public Wheel(int nbrNodes) {
		this(nbrNodes,300);
	}

	public Wheel(int nbrNodes, int radius) {
		this(Node.createNodes(nbrNodes),radius);
	}

	public Wheel(Node[] n, int radius) {
		final int MARGIN=50;
		int nbrNodes = n.length;
		addNode(n[0]); n[0].setCoordinates(MARGIN+radius, MARGIN+radius);
		for (int i=1;i<nbrNodes;i++) {
			// Angles run from 2π/(n-1) up to 2π, so 7 nodes give 6 rim nodes 60 degrees apart, the
			// last on angle 0's spot.
			double angle = 2*Math.PI*i/(nbrNodes-1);
			addNode(n[i]);
			n[i].setCoordinates(MARGIN+radius+ (int) (radius*Math.cos(angle)),
					MARGIN+radius+ (int) (radius*Math.sin(angle)));
		}

		for (int i=1;i<nbrNodes;i++) {
			new Link(this, n[0], n[i]);
			// Node 1 has no rim predecessor, so it closes the rim cycle with the last node
			// instead.
			if (i==1) new Link(this, n[nbrNodes-1], n[1]);
			else new Link(this, n[i-1], n[i]);
		}
	}


	// ========
	// VIEWING
	// ========
	public String toString() {return "wheel";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		expRec.setExperimentVariable("graphType", "wheel","Type of the graph (regularity)");
		int i=0;
		for (int n=30;n<=100;n+=5) {
			gf.execute(new Wheel(n,100));
			i++;
		}
		return i;
	}

	// ====
	// MAIN
	// ====
	public static void main(String[] s) {
		new GraphPanel(new Wheel(7,50)).showInWindow();
	}
}
