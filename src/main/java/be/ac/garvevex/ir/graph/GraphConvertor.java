/*
 * Rebuilds a graph as a new graph through overridable factory methods, so a subclass can produce
 * its own graph, node, connector and link types. convert works in two passes. The first pass
 * recreates each node and its connectors and maps every old object to its new one. The second pass
 * recreates each link between the mapped endpoints, so it depends on the first pass being
 * complete.
 */
package be.ac.garvevex.ir.graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class can convert any Graph to a new graph with new nodes, links and connectors.
 * It can be subclassed to create new subclasses of these elements
 * 
 */
public class GraphConvertor {

	public Graph convert(Graph g) {
		Graph gnew = createGraph();
		Map<Node, Node> nodeMap = new HashMap<Node, Node>();
		Map<Node, Node> connectorMap = new HashMap<Node, Node>();
		
		//create
		for (Iterator node_it = g.nodeIterator(); node_it.hasNext();) {
			Node nold = (Node) node_it.next();
			Node nNew = createNode(gnew, nold.x(), nold.y(), nold.id());
			nodeMap.put(nold, nNew);
			// A node may return a null connector iterator, which is treated as having no
			// connectors.
			for (Iterator conn_it = nold.getConnectorIterator(); conn_it != null && conn_it.hasNext();) {
				Connector cOld = (Connector) conn_it.next();
				// Only the id and name are copied, so each new connector gets offset (0,0) and
				// isInput true.
				Connector cNew = createConnector(nNew, cOld.id(), cOld.getName());
				connectorMap.put(cOld, cNew);
			}
		}
		//link
		for (Iterator link_it = g.linkIterator(); link_it.hasNext();) {
			Link lOld = (Link) link_it.next();
			// A link with a from-connector is rebuilt between the mapped connectors, otherwise
			// between the mapped nodes. connectorMap is typed on Node, hence the casts.
			if (lOld.fromConnector() != null) {
				createLink(gnew, (Connector) connectorMap.get(lOld.fromConnector()),
						(Connector) connectorMap.get(lOld.toConnector()));
			} else {
				createLink(gnew, nodeMap.get(lOld.from()),nodeMap.get(lOld.to()));
			}
		}
		return gnew;
	}

	protected Graph createGraph() {
		return new Graph();
	}

	protected Node createNode(Graph gnew, int X, int Y, int id) {
		return new Node(gnew, X, Y, id);
	}
	
	protected Connector createConnector(Node nodeNew, int id, String name) {
		return new Connector(nodeNew, id, name);
	}
	
	/**
	 * Links between connectors also come here, since Connector extends Node.
	 */
	protected Link createLink(Graph gnew, Node fromNew, Node toNew) {
		return new Link(gnew, fromNew, toNew);
	}


}
