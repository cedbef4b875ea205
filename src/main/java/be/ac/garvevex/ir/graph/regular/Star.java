/*
 * Puts node 0 at the centre and the other nodes evenly on a circle of the given radius around it,
 * then links every outer node to the centre, giving n-1 links for n nodes; doForAllGraphs builds
 * 30 stars of 20 to 99 nodes with radius 100.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

public class Star extends Graph {
	private static final long serialVersionUID = 1L;
	// ===========
	// CONSTRUCTOR
	// ===========
	/** radius default 400 */
	public Star(int nbrNodes) {this(nbrNodes,400);}

	public Star(int nbrNodes, int radius) {
		this(Node.createNodes(nbrNodes),radius);
	}

	public Star(Node[] n, int radius) {
		final int MARGIN=50;
		int nbrNodes = n.length;
		addNode(n[0]); n[0].setCoordinates(MARGIN+radius,MARGIN+radius);
		for (int i=1;i<nbrNodes;i++) {
			// The outer nodes are numbered from 1, so i-1 over n-1 spreads them over the full
			// circle starting at angle 0: 9 nodes give 8 outer nodes 45 degrees apart.
			double angle = 2*Math.PI*(i-1)/(nbrNodes-1);
			addNode(n[i]);
			n[i].setCoordinates(MARGIN+radius+ (int) (radius*Math.cos(angle)),
					MARGIN+radius+ (int) (radius*Math.sin(angle)));
		}

		for (int i=1;i<nbrNodes;i++)
			new Link(this, n[i], n[0]);
	}


	// ========
	// VIEWING
	// ========
	public String toString() {return "star";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		expRec.setExperimentVariable("graphType", "star","Type of the graph (regularity)");
		int i=0;
		for (int t=0;t<30;t++) {
			// 20 <= nbrNodes <100
			int n = (int) (20+80*Math.random());
			gf.execute(new Star(n,100));
			i++;
		}
		return i;
	}

	// ====
	// MAIN
	// ====
	public static void main(String[] s) {
		Star g = new Star(9,50);
		GraphPanel p = new GraphPanel(g);
		p.showInWindow();
	}
}
