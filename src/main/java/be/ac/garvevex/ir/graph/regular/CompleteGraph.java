/*
 * Builds a complete graph, in which every pair of nodes is joined by one link, and lays the nodes
 * out on a square-ish grid for display. The constructor first creates all nodes with grid
 * positions, then adds the links. doForAllGraphs feeds a series of such graphs of growing size to
 * a callback.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

public class CompleteGraph extends Graph{
	private static final long serialVersionUID = 1L;

	public CompleteGraph(int nbrNodes, int size){
		final int MARGIN=50;
		Node[] n = new Node[nbrNodes];
		// This is the number of grid columns, sqrt rounded up: 20 nodes gives 4.47+0.999,
		// truncated to 5; 25 nodes gives exactly 5.
		int nodes_per_row=(int)(Math.sqrt((double)nbrNodes)+0.999);
		for(int i = 0; i < nbrNodes; i++){
			// Integer arithmetic with size 100 and 5 per row puts node 7 at x=50+200/5=90 and
			// y=50+1*100/5=70.
			n[i]=new Node(this,MARGIN+(size*(i%nodes_per_row))/nodes_per_row,MARGIN+(i/nodes_per_row*size/nodes_per_row),i);
		}
		for (int i=0;i<nbrNodes;i++){
			// Starting j at i+1 creates each pair once, giving nbrNodes*(nbrNodes-1)/2 links.
			for (int j=i+1;j<nbrNodes;j++){
				new Link(this,n[i],n[j]);
			}
		}
	}

	public String toString(){return "completeGraph";}
	
	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf){
		expRec.setExperimentVariable("graphType","completeGraph", "Type of the graph (regularity)");
		int i=0;
		// Runs n=20,60,100,140,180, so 5 graphs, and returns that count.
		for(int n=20; n<=200; n+=40){
			gf.execute(new CompleteGraph(n,100));
			i++;
		}
		return i;
	}
	
    public static void main(String[] s){
        int NBR_NODES=25;
        CompleteGraph g = new CompleteGraph(NBR_NODES, 400);
        GraphPanel p=new GraphPanel(g);
        p.showInWindow();
        int max_links=NBR_NODES*(NBR_NODES-1)/2;
        System.out.println("#links "+g.nbrLinks()+" on max "+max_links+" = "+((float)g.nbrLinks())/max_links*100.0f+"%");
    }
}
