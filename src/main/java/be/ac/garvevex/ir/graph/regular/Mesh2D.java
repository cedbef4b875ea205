/*
 * Builds a two-dimensional rows-by-columns mesh, optionally with wraparound links that turn it
 * into a torus. Nodes get row-major ids and grid positions. Each node is then linked to its upper
 * and left neighbours, or across the border when wraparound is set.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

public class Mesh2D extends Graph{
	private static final long serialVersionUID = 1L;

	public Mesh2D(int nbrNodes, int size){
		// A single count gives a square mesh with that many rows and columns.
		this(nbrNodes, nbrNodes, size, false);
	}
	public Mesh2D(int nbrNodes, int size, boolean wraparound){
		this(nbrNodes, nbrNodes, size, wraparound);
	}
	
	public Mesh2D(int nbrRows, int nbrCols, int size){
		this(nbrRows, nbrCols, size, false);
	}

	/*
	 * A wraparound mesh is like a torus, and all nodes have 4 neighbours
	 * A non-wraparound mesh has nodes at the borders with less neighbours. Nodes in the middle have 4 neighbours.
	 */
	public Mesh2D(int nbrRows, int nbrCols, int size, boolean wraparound){
		final int MARGIN=50;
		Node[][] n = new Node[nbrRows][nbrCols];
		for (int i=0;i<nbrRows; i++){
			for (int j=0;j<nbrCols; j++){
				// Row-major id: in a 4x5 mesh, node (2,3) gets id 13.
				n[i][j]=new Node(this,MARGIN+(size*j)/nbrCols,MARGIN+(size*i)/nbrRows,i*nbrCols+j);
			}
		}
		for (int i=0;i<nbrRows;i++){
			for (int j=0;j<nbrCols;j++){
				// Row 0 has no upper neighbour, so with wraparound it links to the last row
				// instead.
				if(i!=0) new Link(this,n[i-1][j],n[i][j]);
				else if(wraparound) new Link(this,n[nbrRows-1][j],n[i][j]);
				// Column 0 likewise links to the last column when wraparound is set.
				if(j!=0) new Link(this,n[i][j-1],n[i][j]);
				else if(wraparound) new Link(this,n[i][nbrCols-1],n[i][j]);

			}
		}
	}

	public String toString(){return "2Dmesh";}
	
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf){
		expRec.setExperimentVariable("graphType","2Dmesh", "Type of the graph (regularity)");
		int i=0;
		// Sizes 20, 60 and 100, each without and with wraparound, give 6 graphs.
		for(int n=20; n<=100; n+=40){
			for(int w=0; w<=1; w++){
				boolean wraparound=w==1;
				expRec.setExperimentVariable("dimensions", 2, "Dimensions of graph");
				expRec.setExperimentVariable("nodesPerDim", n, "Nodes per dimension");
				expRec.setExperimentVariable("wraparound", wraparound ? "true" : "false", "Wraparound mesh");
				gf.execute(new Mesh2D(n,100,wraparound));
				i++;
			}
		}
		return i;
	}

	
public static void main(String[] s){
	Mesh2D g = new Mesh2D(4, 5, 300, true);
	GraphPanel p=new GraphPanel(g);
	p.showInWindow();
}
}
