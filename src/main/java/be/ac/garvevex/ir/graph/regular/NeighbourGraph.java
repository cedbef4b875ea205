package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * Random graph in which nodes are placed on a grid and preferably linked to nearby nodes.
 * The number of edges per node is Gaussian distributed around a given target.
 */
public class NeighbourGraph extends Graph{
	private static final long serialVersionUID = 1L;
	public static int DEFAULT_VERSION=3;
	final int version;
	
	int nbrTries;
	int nbrIterations;
	
	public NeighbourGraph(int nbrNodes, float avgEdgesPerNodes){
		this(nbrNodes, avgEdgesPerNodes, DEFAULT_VERSION);
	}
	
	public NeighbourGraph(int nbrNodes, float avgEdgesPerNodes, int version){
		this(Node.createNodes(nbrNodes), avgEdgesPerNodes, version);
	}
	
	public NeighbourGraph(Node[] n, float avgEdgesPerNodes, int version){
		this.version=version;
		constructRandom(n, avgEdgesPerNodes);
		makeSureAllNodesAreConnected(this);
	}
	
	/**
	 * Places the nodes randomly on a grid and links each node to other nodes,
	 * chosen with a probability that decreases with the distance.
	 */
	private void constructRandom(Node[] nodes, float avgEdgesPerNodes){
		final int nbrNodes=nodes.length;
		final int GRID_POINTS_PER_NODE=6;
		// The grid has about six cells per node, e.g. 50 nodes gives a 18x18 grid.
		final int GRID_SIZE=(int)(java.lang.Math.sqrt((double)(nbrNodes*GRID_POINTS_PER_NODE))+.999);
		final int WIDTH=600;
		final int INTERLACE = WIDTH/GRID_SIZE;
		int[][] grid = new int[GRID_SIZE][GRID_SIZE];
		Random rand=new Random();
		int idNode=0;
		for (int i=0; i<GRID_SIZE; i++){
			for (int j=0; j<GRID_SIZE; j++){
				// A cell gets a node at random with chance 1/6, or always once the remaining nodes
				// equal the remaining cells, so all nodes are always placed.
				if ((idNode<nbrNodes && rand.nextInt(GRID_POINTS_PER_NODE)==0)||
						nbrNodes-idNode >= (GRID_SIZE-i-1)*GRID_SIZE+(GRID_SIZE-j)){
					grid[i][j]=idNode;
					addNode(nodes[idNode]);
					// Grid indices are stored as coordinates for now and scaled to pixels after
					// linking; distances only need relative positions.
					nodes[idNode].setCoordinates(i,j);
					idNode++;
				}
				else grid[i][j]=-1;
			}
		}
		int totalNbrEdges=0;
		for (int n=0; n<nbrNodes; n++){
			// Target edges per node is Gaussian around the average with standard deviation a
			// quarter of it; negative results add no edges.
			int nbr_edges=(int)(avgEdgesPerNodes+avgEdgesPerNodes/2*rand.nextGaussian()/2);
			int nbrTries=0;
			LinkedList<Node> otherNodes=new LinkedList<Node>(nodes());
			otherNodes.remove(nodes[n]);
			// The sorter indexes distances by node id, so ids must match positions in nodes().
			Collections.sort(otherNodes, new DistanceSorter(nodes(), nodes[n]));
			// Tries are capped at 10*nbrNodes^2 so mayConnect refusals cannot loop forever.
			while(nbr_edges>0 && otherNodes.size()>0 && nbrTries<10*nbrNodes*nbrNodes){
				// index biased towards the front of the list, i.e. towards nearby nodes
				int idx=(int)(java.lang.Math.pow(java.lang.Math.pow(otherNodes.size()/3, 0.3448275862068966)*
						rand.nextDouble(), 2.9));
				Node secondNode= otherNodes.get(idx);
				if (mayConnect(nodes[n], secondNode)){
					new Link(this,nodes[n], secondNode);
					nbr_edges--;
					totalNbrEdges++;
					// Removing the chosen node prevents a second link to the same neighbour from
					// this node.
					otherNodes.remove(idx);
				}
				nbrTries++;
				nbrIterations++;
			}
			if (nbrTries>nbrNodes*nbrNodes*10) System.err.println("So many tries: "+nbrTries+
					" in constructing Neighbourgraph with "+avgEdgesPerNodes+" avgEdgesPerNodes and "+nbrNodes+" nodes");
		}
		for (int n=0; n<nbrNodes; n++){
			// scale grid coordinates to positions, offset by half a grid cell
			nodes[n].setX(INTERLACE/2+INTERLACE*nodes[n].x());
			nodes[n].setY(INTERLACE/2+INTERLACE*nodes[n].y());
		}
	}	

	/** make sure that all nodes are connected with each other. Needs to connect connected groups with each other
	 * until only one connected group remains */
	public static int makeSureAllNodesAreConnected(Graph g){
		int nbr=0;
		Random random=new Random();
		Vector<Node> n0AdjacentNodes=new Vector<Node>();
		// Collects every node reachable from node 0; loops until all nodes are reachable, adding
		// one link per pass.
		addNodeAndNodesLinkedToNode(n0AdjacentNodes, g.getNode(0));
		while(n0AdjacentNodes.size()!=g.nbrNodes()){
			int i=1;
			while(n0AdjacentNodes.contains(g.getNode(i))) i++;
			// Sorting the group by distance to the unconnected node makes the biased index favour
			// nearby group members.
			Collections.sort(n0AdjacentNodes, new DistanceSorter(g.nodes(), g.getNode(i)));
			int idx=(int)(java.lang.Math.pow(java.lang.Math.pow(n0AdjacentNodes.size()/3, 0.3448275862068966)*
					random.nextDouble(), 2.9));
			Node n1=n0AdjacentNodes.get(idx);
			new Link(g,g.getNode(i),n1);
			nbr++;
			addNodeAndNodesLinkedToNode(n0AdjacentNodes, g.getNode(i));
		}
		return nbr;
	}


	
	/**
	 * Always allows a link here; subclasses can override to reject candidates.
	 */
	protected boolean mayConnect(Node n1, Node n2){
		return true;
	}

	
	public String toString(){return "neighbourGraph"+version;}
	
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf){
		if (expRec!=null) expRec.setExperimentVariable("graphType","neighbourGraph"+DEFAULT_VERSION, "Type of the graph (regularity)");
		int i=0;
		for(int t=0; t<100; t++){
			// Runs 100 random graphs of 40 to 99 nodes; links per node is the node count times a
			// factor from 0.025 to 0.125.
			int n=(int)(40+Math.random()*60);
			float linkProbability=(float)(0.025f+Math.random()*0.1);
			int l=(int)(n*linkProbability);
			if (expRec!=null) expRec.setExperimentVariable("avgLinksPerNode", (double)l, "Average number of links per node");
			gf.execute(new NeighbourGraph(n,l));
			i++;
		}
		return i;
	}
	
	
	public static void main(String[] s){
		new GraphPanel(new NeighbourGraph(40, 4)).showInWindow();
	}
}
