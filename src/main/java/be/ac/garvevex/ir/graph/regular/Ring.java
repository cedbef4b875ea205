/*
 * Lays the nodes out evenly on a circle centred at (MARGIN+radius, MARGIN+radius) and links each
 * node to the one before it, closing the cycle with a link from the last node to node 0;
 * doForAllGraphs builds 30 such rings of 20 to 99 nodes with radius 100.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

public class Ring extends Graph {
	private static final long serialVersionUID = 1L;
	// ===========
	// CONSTRUCTOR
	// ===========
	/** radius default 400 */
	public Ring(int nbrNodes) {this(nbrNodes,400);}

	public Ring(int nbrNodes, int radius) {
		this(Node.createNodes(nbrNodes),radius);
	}

	public Ring(Node[] n, int radius) {
		final int MARGIN=50;
		int nbrNodes = n.length;
		for (int i=0;i<nbrNodes;i++) {
			addNode(n[i]);
			// Node i sits at angle 2πi/n; the int cast truncates toward zero, so positions may be
			// off by a pixel.
			double angle = 2*Math.PI*i/nbrNodes;
			n[i].setCoordinates(MARGIN+radius+ (int) (radius*Math.cos(angle)),
					MARGIN+radius+ (int) (radius*Math.sin(angle)));
		}

		// Makes exactly n links for n nodes; the i==0 case supplies the closing link.
		for (int i=0;i<nbrNodes;i++)
			if (i==0) new Link(this, n[nbrNodes-1],n[0]);
			else new Link(this, n[i-1],n[i]);
	}


	// ========
	// VIEWING
	// ========
	public String toString() {return "ring";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		expRec.setExperimentVariable("graphType", "ring","Type of the graph (regularity)");
		int i=0;
		for (int t=0;t<30;t++) {
			// 20 <= nbrNodes <100
			int n = (int) (20+80*Math.random());
			gf.execute(new Ring(n,100));
			i++;
		}
		return i;
	}

	// ====
	// MAIN
	// ====
	public static void main(String[] s) {
		Ring g = new Ring(5,50);
		GraphPanel p = new GraphPanel(g);
		p.showInWindow();
	}
}
