/*
 * Builds a fixed demo graph of six nodes and six links and shows it in a window. The no-argument
 * constructor attaches the links to connectors placed at offsets from their nodes. The int
 * constructor links the nodes directly, and main uses it.
 */
package be.ac.garvevex.ir.graph;

public class ExampleGraph extends Graph {

    private static final long serialVersionUID = 1L;

    static public void main(String args[]) {
	// The 5 only selects the int constructor.
	Graph ex = new ExampleGraph(5);
	GraphPanel pan = new GraphPanel(ex);
	pan.showInWindow();
    }

    public ExampleGraph() {
	Node n1 = new Node(this, 100, 100, 0);
	// Connector offsets are relative to the host node, so (16,0) sits to the right of n1 and (0,8)
	// below it. All connectors here are created with isInput false.
	Connector c1 = new Connector(n1, 0, "conn1", 16, 0, false);
	Connector c1b = new Connector(n1, 1, "conn2", 0, 8, false);

	Node n2 = new Node(this, 200, 100, 1);
	Connector c2 = new Connector(n2, 0, "conn1", -16, 0, false);
	Connector c3 = new Connector(n2, 1, "conn2", 16, 0, false);
	Connector c4 = new Connector(n2, 2, "conn3", 0, 8, false);

	Node n3 = new Node(this, 300, 100, 2);
	Connector c5 = new Connector(n3, 0, "conn1", -16, 0, false);
	Connector c6 = new Connector(n3, 1, "conn2", 0, 8, false);
	Connector c7 = new Connector(n3, 2, "conn3", 16, 0, false);

	Node n4 = new Node(this, 400, 100, 3);
	Connector c8 = new Connector(n4, 0, "conn1", -16, 0, false);

	Node n5 = new Node(this, 200, 200, 4);
	Connector c9 = new Connector(n5, 0, "conn1", 0, -8, false);
	Connector c10 = new Connector(n5, 0, "conn2", 16, 0, false);

	Node n6 = new Node(this, 100, 200, 5);
	Connector c11 = new Connector(n6, 0, "conn1", 0, -8, false);

	// The links form the chain n1-n2-n3-n4, with n6 hanging off n1 and n5 joined to both n2 and
	// n3.
	Link l1 = new Link(this, c1, c2);
	Link l1b = new Link(this, c1b, c11);
	Link l2 = new Link(this, c3, c5);
	Link l3 = new Link(this, c4, c9);
	Link l4 = new Link(this, c6, c10);
	Link l5 = new Link(this, c7, c8);
    }

    public ExampleGraph(int x) {
	// The implicit super() is Graph(), not Graph(int), so x adds no grid nodes.
	Node n1 = new Node(this, 100, 100, 0);
	Node n2 = new Node(this, 200, 100, 1);
	Node n3 = new Node(this, 300, 100, 2);
	Node n4 = new Node(this, 400, 100, 3);
	Node n5 = new Node(this, 200, 200, 4);
	Node n6 = new Node(this, 100, 200, 5);

	// Same topology as the connector version, but each link joins two nodes.
	Link l1 = new Link(this, n1, n2);
	Link l1b = new Link(this, n1, n6);
	Link l2 = new Link(this, n2, n3);
	Link l3 = new Link(this, n2, n5);
	Link l4 = new Link(this, n3, n5);
	Link l5 = new Link(this, n3, n4);
    }

    @Override
    public String toString() {
	return "Example Graph";
    }
}
