/*
 * Builds a hypercube graph whose 2^d nodes are numbered so that the binary digits of an index are
 * its coordinates. nodeCoordinates and nodeIndex convert between the two forms. The constructor
 * uses them to place each node and to link it to every neighbour that differs in one bit.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;
import be.ac.garvevex.ir.util.StatUtils;

/** 1-dim: line, 2-dim: flat square, 3-dim: cube. */
public class Hypercube extends Graph{
	private static final long serialVersionUID = 1L;
	int mDimensions;

	public Hypercube(int dimensions, int size){
		// Java requires this() to run first, so the dimension check below runs only after the
		// graph has been built.
		this(Node.createNodes((int)Math.pow(2,dimensions)), size);
		if (dimensions<1){
			throw new IllegalArgumentException("Error in Hypercube constructor: dimensions (here "+dimensions+
					") should be at least 1");
		}
	}
	
	public Hypercube(Node[] nodes, int size){
		if (!log2able(nodes.length)){
			throw new IllegalArgumentException("Error in Hypercube constructor: number of nodes (here "+nodes.length+
					") should be a power of 2.");
		}
		mDimensions=(int)StatUtils.log2(nodes.length);
		final int MARGIN=80;

		int nbr_nodes=nodes.length;
		for (int i=0;i<nbr_nodes; i++){
			int[] c=nodeCoordinates(i);
			int x=MARGIN+c[0]*size; int y=MARGIN;
			// The second coordinate is flipped, so its 1-side is drawn on top.
			if (mDimensions>1) y+=(1-c[1])*size;
			if (mDimensions>2) {x+=c[2]*size/3; y-=c[2]*size/3;} // don't have size that divide by 3 exactly anyway
			if (mDimensions>3) {x+=c[3]*size*2; y+=c[3]*size/3;} // layout only spreads dimensions up to 5
			if (mDimensions>4) {x+=c[4]*size/3; y+=c[4]*size*2;}
			addNode(nodes[i]);
			nodes[i].setCoordinates(x,y);
			// Each link goes to the neighbour with bit d cleared, whose index is lower and already
			// added, so each edge is made once. In 3 dimensions, node 5 (101) links to 4 and 1.
			for (int d=0; d<mDimensions; d++){
				if (c[d]==1){
					c[d]=0;
					int lindex=nodeIndex(c); c[d]=1;
					new Link(this,nodes[i],nodes[lindex]);
				}
			}
		}
	}

	/** return true if there exists a j such that nbrNodes==2^j */
	public static boolean log2able(int nbrNodes){
		int l=(int)StatUtils.log2(nbrNodes);
		if ((int)(java.lang.Math.pow(2, l))==nbrNodes) return true;
		return false;
	}

	/**
	 * The lowest bit comes first: index 6 in 3 dimensions gives [0,1,1].
	 */
	public int[] nodeCoordinates(int index){
		int[] c=new int[mDimensions];
		for (int i=0; i<mDimensions; i++){
			c[i]=index%2;
			index/=2;
		}
		return c;
	}
	
	public int nodeIndex(int[] coordinates){
		int index=0;
		for (int i=0, n=1; i<mDimensions; i++, n*=2){
			index+=coordinates[i]*n;
		}
		return index;
	}
	
	public int dimensions(){return mDimensions;}
	public String toString(){return "hypercube";}

	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf){
		expRec.setExperimentVariable("graphType","hypercube", "Type of the graph (regularity)");
		int i=0;
		// Runs dimensions 2 through 8, so 7 graphs of 4 to 256 nodes.
		for(int dim=2; dim<=8; dim++){
			expRec.setExperimentVariable("dimensions", dim, "Dimensions of graph");
			gf.execute(new Hypercube(dim,100));
			i++;
		}
		return i;
	}

	
	public static void main(String[] s){
		Hypercube g = new Hypercube(4, 120);
		GraphPanel p=new GraphPanel(g);
		p.showInWindow();
		int max_links=g.nbrNodes()*(g.nbrNodes()-1)/2;
		System.out.println("#links "+g.nbrLinks()+" on max "+max_links+" = "+((float)g.nbrLinks())/max_links*100.0f+"%");
	}
}
