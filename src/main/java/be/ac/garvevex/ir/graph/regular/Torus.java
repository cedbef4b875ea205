package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

/**
 * Grid of nbrCircles rings of nbrCircleNodes nodes, each linked around its own ring and to the
 * same position on neighbouring rings.
 */
public class Torus extends Graph {
	private static final long serialVersionUID = 1L;
	int nbrCircleNodes;
	int nbrCircles;

	// ===========
	// CONSTRUCTOR
	// ===========
	public Torus(int nbrCircles, int nbrCircleNodes) {
		this.nbrCircleNodes=nbrCircleNodes;
		this.nbrCircles=nbrCircles;
		final int CENTER_X=200, CENTER_Y=200;
		final int BIG_RADIUS=160, SMALL_RADIUS=40;

		Node[][] nodes = new Node[nbrCircles][nbrCircleNodes];

		int idx=0;
		for (int i=0;i<nbrCircles;i++) {
			int x = (int) (CENTER_X+BIG_RADIUS*Math.cos(2*Math.PI*i/nbrCircles));
			int y = (int) (CENTER_Y+BIG_RADIUS*Math.sin(2*Math.PI*i/nbrCircles));
			for (int j=0;j<nbrCircleNodes;j++) {
				// Offsets accumulate on x and y, so each small ring is traced as a running sum of
				// steps, not as points around a fixed centre.
				x += (int) (SMALL_RADIUS*Math.cos(2*Math.PI*j/nbrCircleNodes));
				y += (int) (SMALL_RADIUS*Math.sin(2*Math.PI*j/nbrCircleNodes));
				nodes[i][j] = new Node(this, x, y, idx++);
			}
		}
		
		// note that a 'Torus' without small circles is identical to a Ring
		for (int i=0;i<nbrCircles;i++) {
			for (int j=0;j<nbrCircleNodes;j++) {
				// Skipping size-1 dimensions avoids self-links; with exactly two, the wrap and
				// neighbour link coincide and a double link is made.
				if (nbrCircleNodes>1) new Link(this, nodes[i][j], j==0?nodes[i][nbrCircleNodes-1]:nodes[i][j-1]);
				if (nbrCircles>1)  new Link(this, nodes[i][j], i==0?nodes[nbrCircles-1][j]:nodes[i-1][j]);
			}
		}
	}

	// ========
	// VIEWING
	// ========
	public String toString() {return "torus";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		expRec.setExperimentVariable("graphType", "torus","Type of the graph (regularity)");
		int n=0;
		
		// an odd number of circles and any number of nodes in the circle	
		for (int i=3;i<=14;i+=2)
			for (int j=3;j<=14;j++) {
				expRec.setExperimentVariable("nbrCircles", i, "Number of circles");
				expRec.setExperimentVariable("nbrCircleNodes", j, "Number nodes per circle");
				gf.execute(new Torus(i, j));
				n++;
			}
		
		// an odd number of nodes in the circle and any number of circles		
		for (int i=3;i<=14;i++)
			for (int j=3;j<=14;j+=2) {
				expRec.setExperimentVariable("nbrCircles", i, "Number of circles");
				expRec.setExperimentVariable("nbrCircleNodes", j, "Number nodes per circle");
				gf.execute(new Torus(i, j));
				n++;
			}
		
		return n;
	}
	
	// ====
	// MAIN
	// ====
	public static void main(String[] args) {
		new GraphPanel(new Torus(6,6)).showInWindow();
	}
}
