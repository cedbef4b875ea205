package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

import java.util.Random;

/**
 * Two rows of nodes with links only from the first set to the second, rebuilt until the graph is
 * connected.
 */
public class RandomBipartiteGraph extends Graph {
	private static final long serialVersionUID = 1L;

	// ===========
	// CONSTRUCTOR
	// ===========
	/** nbrNodes = total number of nodes
	 * partitioning = fraction of the nodes that is put in the first set
	 * pctConnected = probability of a link between a node of the first and a node of the second set
	 */
	public RandomBipartiteGraph(int nbrNodes, float partitioning, float pctConnected) {
		int nbrTries = 0;
		do {
			reset(); // start over
			// Adding 0.999 rounds up, so the first set gets at least one node whenever
			// partitioning is above zero; e.g. 60*0.25 gives 15.
			int nbrNodesSet1 = (int) (nbrNodes*partitioning+0.999);
			int nbrNodesSet2 = nbrNodes - nbrNodesSet1;
			final int WIDTH = 500;
			final int HEIGHT = 500;
			// Spacing follows the larger set so both rows fit in 500 pixels; e.g. sets of 15 and
			// 45 give 11 pixels per node.
			final int WIDTH_PER_NODE = WIDTH/((nbrNodesSet1>nbrNodesSet2)?nbrNodesSet1:nbrNodesSet2);

			Node[] n = new Node[nbrNodes];
			for (int i=0;i<nbrNodes;i++) {
				if (i<nbrNodesSet1) n[i] = new Node(this, WIDTH_PER_NODE/2 + i*WIDTH_PER_NODE, HEIGHT/3, i);
				else n[i] = new Node(this, WIDTH_PER_NODE/2 + (i-nbrNodesSet1)*WIDTH_PER_NODE, HEIGHT, i);
			}

			Random random = new Random();
			for (int i=0;i<nbrNodesSet1;i++)
				for (int j=nbrNodesSet1;j<nbrNodes;j++)
					if (random.nextFloat()<pctConnected) {
						new Link(this, n[i],n[j]);
					}
			nbrTries++;
		} while (!allNodesConnected());
		if (nbrTries>100) System.err.println("Nbr tries to construct RandomBipartiteGraph = "+nbrTries);
	}


	// ========
	// VIEWING
	// ========
	public String toString() {return "randomBipartite";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		expRec.setExperimentVariable("graphType", "randomBipartite","Type of the graph (regularity)");
		int i=0;
		for (int t=1;t<4;t++)
			for (int n=20;n<=100;n+=40)
				for (float f=0.3f;f<0.5;f+=0.1)
					for (float p=0.3f;p<0.5;p+=0.1) {
						expRec.setExperimentVariable("linkProbability",f,"Probability of having a link");
						expRec.setExperimentVariable("partitioning", p, "Partitioning rate");
						// Argument order is (n,p,f): p is passed as the partitioning and f as the
						// link probability.
						gf.execute(new RandomBipartiteGraph(n,p,f));
						i++;
					}
		return i;
	}

	// ====
	// MAIN
	// ====
	public static void main(String[] s) {new GraphPanel(new RandomBipartiteGraph(60,0.25f,0.2f)).showInWindow();}
}
