/*
 * Builds a path graph: nodes evenly spaced on one horizontal row, each linked to the next.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.Graph;
import be.ac.garvevex.ir.graph.GraphPanel;
import be.ac.garvevex.ir.graph.Link;
import be.ac.garvevex.ir.graph.Node;
import be.ac.garvevex.ir.util.Functor;

public class Line extends Graph{
	private static final long serialVersionUID = 1L;

	public Line(int nbrNodes, int width){
		this(Node.createNodes(nbrNodes), width);
	}
	
	public Line(Node[] nodes, int width){
		final int X_MARGIN=20, Y_MARGIN=200;
		int i=0;
		for(Node node : nodes){
			addNode(node);
			// Spacing is width/length: 5 nodes over 300 give x=20,80,140,200,260.
			node.setCoordinates(X_MARGIN+i*width/nodes.length, Y_MARGIN);
			i++;

		}		

		// Links consecutive nodes, giving nodes.length-1 links.
		for (i=1; i<nodes.length; i++){
			new Link(this,nodes[i-1],nodes[i]);
		}
	}

	public String toString(){return "line";}

	public static int doForAllGraphs(ExpRecorder expRec, Functor<Graph> gf){
		expRec.setExperimentVariable("graphType","line", "Type of the graph (regularity)");
		int i=0;
		// Runs n=10,20,30,40, so 4 graphs.
		for(int n=10; n<=40; n+=10){
			gf.execute(new Line(n,100));
			i++;
		}
		return i;
	}

	
	public static void main(String[] s){
		Line g = new Line(5, 300);
		GraphPanel p=new GraphPanel(g);
		p.showInWindow();
	}
}
