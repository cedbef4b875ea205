/*
 * Builds a d-dimensional grid mesh with its own node count along each dimension. Node indices are
 * mixed-radix numbers in which the first dimension varies fastest, and nodeCoordinates and
 * nodeIndex convert between an index and its coordinates. The constructor places each node by its
 * first five coordinates and links it to its lower neighbour along each dimension.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

/** 1-d: line, 2-d: flat square mesh, 3-d: cube mesh, ... */
public class Mesh extends Graph{
	private static final long serialVersionUID = 1L;
	final int mDimensions;
	final int[] mNbrNodesPerDim;
	
	public Mesh(int dimensions, int nbrNodesPerDim, int size){
		// Expands the single count into one equal count per dimension.
		this(dimensions, constantValueArray(dimensions, nbrNodesPerDim), size);
	}

	
	public Mesh(int dimensions, int[] nbrNodesPerDim, int size){
		if (dimensions<1){
			throw new IllegalArgumentException("Error in Mesh constructor: dimensions (here "+dimensions+
					") should be at least 1");
		}
		if (dimensions!=nbrNodesPerDim.length){
			throw new IllegalArgumentException("Error in Mesh constructor: size of nbrNodesPerDim array (here "+nbrNodesPerDim.length+
					") should equal # dimensions (here "+dimensions+")");
		}			
		mDimensions=dimensions;
		mNbrNodesPerDim=nbrNodesPerDim;
		final int MARGIN=80;

		// The total node count is the product of the per-dimension counts, for example 3*3*3=27.
		int nbrNodes=1;
		for (int d=0; d<mDimensions; d++){
			nbrNodes*=mNbrNodesPerDim[d];
		}
		Node[] n = new Node[nbrNodes];
		for (int i=0;i<nbrNodes; i++){
			// The two mDimensions fields must be set before this call, since nodeCoordinates reads
			// them.
			int[] c=nodeCoordinates(i);
			int x=MARGIN+c[0]*size; int y=MARGIN;
			if (dimensions>1) y+=c[1]*size;
			if (dimensions>2) {x+=c[2]*size/3; y-=c[2]*size/3;} // don't have size that divides by 3 exactly anyway
			if (dimensions>3) {x+=c[3]*size*2; y+=c[3]*size/3;}
			if (dimensions>4) {x+=c[4]*size/3; y+=c[4]*size*2;}
			n[i]=new Node(this,x,y,i);
			for (int d=0; d<dimensions; d++){
				// A node links only to its predecessor along each dimension, which has a lower
				// index and already exists, so each edge is made once. In a 3x3 mesh, node 4 at
				// (1,1) links to 3 and 1.
				if (c[d]>0){
					c[d]--;
					int lindex=nodeIndex(c); c[d]++;
					new Link(this,n[i],n[lindex]);
				}
			}
		}
	}

	static int[] constantValueArray(int length, int value){
		int[] arr=new int[length];
		for (int i=0; i<length; i++) arr[i]=value;
		return arr;
	}

	public int[] nodeCoordinates(int index){
		int[] c=new int[mDimensions];
		for (int i=0; i<mDimensions; i++){
			// Mixed-radix digits: with counts [3,3], index 5 gives [2,1].
			c[i]=index%mNbrNodesPerDim[i];
			index/=mNbrNodesPerDim[i];
		}
		return c;
	}
	
	public int nodeIndex(int[] coordinates){
		int index=0;
		// The update clause multiplies by the current dimension's count before i advances, so n is
		// the stride of dimension i.
		for (int i=0, n=1; i<mDimensions; n*=mNbrNodesPerDim[i], i++){
			index+=coordinates[i]*n;
		}
		return index;
	}
	
	public int dimensions(){return mDimensions;}
	public String toString(){return "mesh";}
	
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf){
		expRec.setExperimentVariable("graphType","mesh", "Type of the graph (regularity)");
		int i=0;
		// Builds 22 meshes in 2 dimensions (4 to 25 per side), 5 in 3 dimensions (3 to 7) and 3 in
		// 4 dimensions (2 to 4), 30 in all.
		for(int dim=2; dim<=4; dim++){
			int min=2, max=4, step=1;
			if (dim==2){min=4; max=25; step=1;}
			else if(dim==3){min=3; max=7; step=1;}

			for(int n=min; n<=max; n+=step){
				expRec.setExperimentVariable("dimensions", dim, "Dimensions of graph");
				expRec.setExperimentVariable("nodesPerDim", n, "Nodes per dimension");
				gf.execute(new Mesh(dim,n,400));
				i++;
			}
		}
		return i;
	}


	public static void main(String[] s){
		Mesh g = new Mesh(3,3, 100);
		GraphPanel p=new GraphPanel(g);
		p.showInWindow();
		int max_links=g.nbrNodes()*(g.nbrNodes()-1)/2;
		System.out.println("#links "+g.nbrLinks()+" on max "+max_links+" = "+((float)g.nbrLinks())/max_links*100.0f+"%");
	}
}
