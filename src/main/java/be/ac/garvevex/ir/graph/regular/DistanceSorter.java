/*
 * Sorts nodes by their distance to a fixed reference node, using distances computed once in the
 * constructor.
 */
package be.ac.garvevex.ir.graph.regular;

import be.ac.garvevex.ir.graph.Node;

import java.util.Comparator;
import java.util.List;

/** 
 * Orders nodes by their euclidean distance to a reference node.
 */
class DistanceSorter implements Comparator<Node>{
	/**
	 * Indexed by position in the constructor's list, while compare looks entries up by node id, so
	 * ids must equal list positions.
	 */
	float[] distances;
	DistanceSorter(List<Node> nodes, Node node){
		distances=new float[nodes.size()];
		for (int i=0; i<nodes.size(); i++){
			Node n2=nodes.get(i);
			distances[i]=distance(node, n2);
		}
	}
	
    public static float distance(Node node, Node n2) {
		return (float)Math.sqrt((node.x()-n2.x())*(node.x()-n2.x())+(node.y()-n2.y())*(node.y()-n2.y()));
	}

	public int compare(Node n1, Node n2){
		return (distances[n1.id()]==distances[n2.id()])? 0 : (distances[n1.id()]<distances[n2.id()])? -1:1;
	}
}
