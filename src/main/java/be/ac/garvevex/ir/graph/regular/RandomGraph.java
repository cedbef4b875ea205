/*
 * Builds a connected random graph: nodes go row by row onto a square grid, each unordered pair is
 * linked with the given probability, a node left without links gets one to a random other node,
 * and a last pass ties remaining components to the nodes met from node 0. Shorter constructors
 * chain into the Node[] one.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

import java.util.Random;
import java.util.Vector;

public class RandomGraph extends Graph {
	private static final long serialVersionUID = 1L;

	// ===========
	// CONSTRUCTOR
	// ===========
	/** linkProbability default 0.5*/
	public RandomGraph(int nbrNodes, int size) {
		this(0.5f,nbrNodes,size);
	}
	/** size default 200*/
	public RandomGraph(float linkProbability, int nbrNodes) {
		this(linkProbability,nbrNodes,200);
	}

	public RandomGraph(float linkProbability, int nbrNodes, int size) {
		this(Node.createNodes(nbrNodes),linkProbability,size);
	}
	
	public RandomGraph(Node[] n, float linkProbability, int size) {
		// Both bounds are inclusive, so 0 and 1 are accepted.
		if (linkProbability<0 || linkProbability>1) throw new IllegalArgumentException("Error in RandomGraph constructor linkProbability (here "+linkProbability+") should be between 0 & 1");
		final int MARGIN=50;
		int nbrNodes = n.length;
		// Rounds the square root up: 20 nodes give 5 per row, 16 give exactly 4.
		int nodes_per_row = (int) (Math.sqrt(nbrNodes)+0.999);
		for (int i=0;i<nbrNodes;i++) {
			addNode(n[i]);
			// With size 200 and 5 per row, node 7 sits in column 2, row 1, at (50+400/5, 50+200/5)
			// = (130, 90).
			n[i].setCoordinates(MARGIN+ (size*(i%nodes_per_row)/nodes_per_row),
					MARGIN+ (i/nodes_per_row)*size/nodes_per_row);
		}

		Random random = new Random();
		for (int i=0;i<nbrNodes;i++) {
			for (int j=i+1;j<nbrNodes;j++) // avoid double edges
				if (random.nextFloat()<linkProbability) new Link(this, n[i],n[j]);
			// Links from earlier passes count too, so only nodes nothing has reached yet get this
			// extra link; the retry loop needs at least two nodes.
			if (n[i].getNbrLinks()==0) {//if no link yet, link to random OTHER node
				int destination;
				do {destination = random.nextInt(nbrNodes);} while (destination==i);
				new Link(this, n[i],n[destination]);
			}
		}

		// make sure nodes are connected by connecting at least some isolated nodes...
		makeSureAllNodesAreConnected(this);			
	}


	// tool function
	public static int makeSureAllNodesAreConnected(Graph g) {
		// Returns the number of links added; node 0 must exist, as the met set starts from it.
		int nbr=0;

		// -1- find all nodes connected to node 0
		Random random = new Random();
		Vector<Node> metNode0GeconnecteerdeNodes = new Vector<Node>();
		addNodeAndNodesLinkedToNode(metNode0GeconnecteerdeNodes, g.getNode(0));

		// -2- add not-connected-to-0 nodes to metNode0GeconnecteerdeNodes
		while (metNode0GeconnecteerdeNodes.size() != g.nbrNodes()) {
			int i=1;
			while (metNode0GeconnecteerdeNodes.contains(g.getNode(i))) i++; // discard nodes alreadys met

			Node n1 = metNode0GeconnecteerdeNodes.get(random.nextInt(metNode0GeconnecteerdeNodes.size()));
			new Link(g, g.getNode(i),n1);
			nbr++;
			addNodeAndNodesLinkedToNode(metNode0GeconnecteerdeNodes,g.getNode(i));
		}	
		return nbr;
	}


	// ========
	// VIEWING
	// ========
	public String toString() {return "random graph";}

	// ======================
	// EXPERIMENTAL ITERATION
	// ======================
	/**
	 * executes the function on all possible graphs of this kind
	 * @return the number of experiments
	 */
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf) {
		expRec.setExperimentVariable("graphType", "random","Type of the graph (regularity)");
		int i=0;
		// t runs 1 to 99, so 99 graphs are built, each with the default size 200.
		for (int t=1;t<100;t++) {
			// 40 <= nbrNodes <100
			int n = (int) (40+Math.random()*60);
			// 0.025 <= linkProbability <0.125
			float f = (float) (0.025f+Math.random()*0.1);
			expRec.setExperimentVariable("linkProbability",f,"Probability of having a link");
			gf.execute(new RandomGraph(f,n));
			i++;
		}
		return i;
	}
	
	// ====
	// MAIN
	// ====
	public static void main(String[] s) {
		int NBR_NODES = 20;
		RandomGraph g = new RandomGraph((float) 0.02,NBR_NODES, 400);
		GraphPanel p = new GraphPanel(g);
		p.showInWindow();
		// With n(n-1)/2 possible pairs, 200*links/(n(n-1)) is the integer percentage: 20 nodes and
		// 19 links give 3800/380 = 10%.
		System.out.println("#links "+g.nbrLinks()+" => "+(200*g.nbrLinks()/(g.nbrNodes()*(g.nbrNodes()-1)))+"%");
		System.out.println("Avg Distance: "+g.averageDistance());
	}
}
