/*
 * Tests the graph package: generator classes, distance measures, planarity checks, the interactive
 * editor and a sweep over line graphs recorded to file. bfs gives hop counts by breadth-first
 * search, following links in either direction, and serves as the reference for
 * ShortestPathDijkstra. Editor tests press buttons found by their label through click. They also
 * feed synthetic mouse events, built by mouse, straight to the editor's handlers.
 */
package be.ac.garvevex.ir.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import be.ac.garvevex.ir.epda.ExpRecorder;
import be.ac.garvevex.ir.graph.regular.*;

import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSet;

class GraphTest {

	@TempDir
	Path dir;

	@Test
	void generatorsGiveTheirNodeAndLinkCounts() {
		Graph[] graphs = {new CompleteGraph(25, 400), new Hypercube(4, 120), new Mesh(3, 3, 100), new Line(5, 50), new Ring(5, 50),
				new Star(9, 50), new Wheel(7, 50), new Mesh2D(4, 5, 300, true), new Torus(6, 6)};
		// Expected nodes and links per generator; for example, 25 complete nodes give 25·24/2 =
		// 300 links, and a wheel of 7 gives 6 rim plus 6 spoke links, 12.
		int[][] counts = {{25, 300}, {16, 32}, {27, 54}, {5, 4}, {5, 5}, {9, 8}, {7, 12}, {20, 40}, {36, 72}};
		for (int i = 0; i < graphs.length; i++)
			assertArrayEquals(counts[i], new int[] {graphs[i].nbrNodes(), graphs[i].nbrLinks()}, graphs[i].toString());
	}

	@Test
	void neighbourGraphMainShowsItsGraph() {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// Standard output is captured so the summary printed by main can be read, and it is
		// restored in finally even if main throws.
		System.setOut(new java.io.PrintStream(printed));
		try {
			NeighbourGraph.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Graph 'neighbourGraph3' with 40 nodes"), printed.toString());
		// Closes the visualisation window that main opened.
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f.getTitle().equals("Graph Visualization"))
				f.dispose();
	}

	static int bfs(Graph g, Node from, Node to) {
		Map<Node, Integer> dist = new HashMap<Node, Integer>();
		ArrayDeque<Node> queue = new ArrayDeque<Node>();
		dist.put(from, 0);
		queue.add(from);
		while (!queue.isEmpty()) {
			Node n = queue.poll();
			for (int i = 0; i < n.nbrLinks(); i++) {
				Link l = n.getLink(i);
				// A link is followed from either end, so the search treats the graph as
				// undirected.
				Node other = (l.from() == n) ? l.to() : l.from();
				if (!dist.containsKey(other)) {
					dist.put(other, dist.get(n) + 1);
					queue.add(other);
				}
			}
		}
		// Unreached nodes give Integer.MAX_VALUE, the same value the Dijkstra distance is compared
		// with.
		return dist.getOrDefault(to, Integer.MAX_VALUE);
	}

	@Test
	void shortestPathsMatchABreadthFirstSearch() {
		Graph g = new RandomGraph(0.05f, 40);
		ShortestPathDijkstra dijkstra = new ShortestPathDijkstra(g);
		// Every third node from 1 is checked against node 0; shortestPath is compared only when a
		// path exists.
		for (int i = 1; i < 40; i += 3) {
			int d = dijkstra.distance(g.getNode(0), g.getNode(i));
			assertEquals(bfs(g, g.getNode(0), g.getNode(i)), d);
			if (d != Integer.MAX_VALUE)
				assertEquals(d, g.shortestPath(g.getNode(0), g.getNode(i)).length());
		}
	}

	@Test
	void planarGraphsHaveNoCrossingLinks() {
		for (int i = 0; i < 10; i++)
			assertEquals(0, new PlanarGraph(60, 4).checkPlanarity());
		// both diagonals of a square of nodes cross
		PlanarGraph square = new PlanarGraph(4, 1);
		int[][] corners = {{0, 0}, {100, 0}, {0, 100}, {100, 100}};
		for (int i = 0; i < 4; i++)
			square.getNode(i).setCoordinates(corners[i][0], corners[i][1]);
		// Diagonals 0–3 and 1–2 of the 100×100 square meet at its centre.
		new Link(square, square.getNode(0), square.getNode(3));
		new Link(square, square.getNode(1), square.getNode(2));
		assertTrue(square.checkPlanarity() > 0);
	}

	@Test
	void distancesOnADisconnectedGraph() {
		Graph g = new Graph(4);
		// Links 0–1, 2–3 and 1–2 make the path 0–1–2–3.
		new Link(g, g.getNode(0), g.getNode(1));
		new Link(g, g.getNode(2), g.getNode(3));
		new Link(g, g.getNode(1), g.getNode(2));
		// Two separate links, with no path between the halves.
		Graph two = new Graph(4);
		new Link(two, two.getNode(0), two.getNode(1));
		new Link(two, two.getNode(2), two.getNode(3));
		Graph copy = two.getCopy();
		assertEquals(2, copy.nbrLinks());
		assertNotSame(two.getNode(0), copy.getNode(0));
		// Average and maximum are both 1 although half the pairs are unreachable, so those pairs
		// are left out.
		assertEquals(1.0f, two.averageDistance());
		assertEquals(1.0f, two.maxDistance());
		assertEquals(3.0f, g.maxDistance());
		// The path's six pairs have distances 1, 2, 3, 1, 2, 1, which sum to 10.
		assertEquals(10 / 6.0f, g.averageDistance(), 1e-6);
		// the nodes left after a removal are the rows of the adjacency matrix
		g.removeNode(g.getNode(1));
		// After node 1 is removed, row 0 is node 0, row 1 is node 2 and row 2 is node 3; only 2–3
		// stays linked.
		boolean[][] adjacent = g.getAdjacencyMatrix();
		assertEquals(3, adjacent.length);
		assertTrue(adjacent[1][2] && !adjacent[0][1]);
	}

	static void click(GraphEditor editor, String text) {
		// Buttons are taken from the editor's first box and matched on their text.
		for (Component c : ((Box) editor.getComponent(0)).getComponents())
			if (((AbstractButton) c).getText().equals(text))
				((AbstractButton) c).doClick();
	}

	@Test
	void editorLayoutsKeepNoOldLinks() {
		GraphEditor editor = new GraphEditor(new Graph(16));
		click(editor, "Line");
		click(editor, "Star");
		Graph star = editor.graph();
		// A star on 16 nodes has 15 links, none left from the earlier Line layout.
		assertEquals(15, star.nbrLinks());
		assertEquals(2, new ShortestPathDijkstra(star).distance(star.getNode(1), star.getNode(2)));
		assertEquals(2, editor.getMouseListeners().length, "the panel and one object listener");
		star.removeLink(star.links().getFirst());
		assertEquals(14, star.nbrLinks());
	}

	static MouseEvent mouse(GraphEditor editor, int id, int x, int y, int clicks) {
		return new MouseEvent(editor, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1);
	}

	@Test
	void editorMovesADoubleClickedNodeWithoutLinkingIt() {
		Graph g = new Graph(4);
		GraphEditor editor = new GraphEditor(g);
		Node moved = g.getNode(0), other = g.getNode(3);
		// The events use node 0's own coordinates, so the clicks hit it.
		int x = moved.x(), y = moved.y();
		// A single click, then a double click on the node, each sent as press, release and click.
		for (int clicks = 1; clicks <= 2; clicks++) {
			editor.mousePressed(mouse(editor, MouseEvent.MOUSE_PRESSED, x, y, clicks));
			editor.mouseReleased(mouse(editor, MouseEvent.MOUSE_RELEASED, x, y, clicks));
			editor.mouseClicked(mouse(editor, MouseEvent.MOUSE_CLICKED, x, y, clicks));
		}
		// Pressing on the node and dragging to (500, 500) makes the node follow.
		editor.mousePressed(mouse(editor, MouseEvent.MOUSE_PRESSED, x, y, 1));
		editor.mouseDragged(mouse(editor, MouseEvent.MOUSE_DRAGGED, 500, 500, 0));
		editor.mouseReleased(mouse(editor, MouseEvent.MOUSE_RELEASED, 500, 500, 1));
		assertEquals(500, moved.x());
		assertEquals(0, g.nbrLinks(), "a double click adds no loop link");
		// a drag from empty space onto a node starts at no node
		editor.mousePressed(mouse(editor, MouseEvent.MOUSE_PRESSED, 560, 20, 1));
		editor.mouseDragged(mouse(editor, MouseEvent.MOUSE_DRAGGED, other.x(), other.y(), 0));
		editor.mouseReleased(mouse(editor, MouseEvent.MOUSE_RELEASED, other.x(), other.y(), 1));
		assertEquals(0, g.nbrLinks());
		// Pressing on the moved node at (500, 500) and releasing on node 3 adds the one link.
		editor.mousePressed(mouse(editor, MouseEvent.MOUSE_PRESSED, 500, 500, 1));
		editor.mouseReleased(mouse(editor, MouseEvent.MOUSE_RELEASED, other.x(), other.y(), 1));
		assertEquals(1, g.nbrLinks());
	}

	@Test
	void sweepRecordsOneRowPerGraph() {
		File file = dir.resolve("lines.txt").toFile();
		ExpRecorder rec = new ExpRecorder("tester", "sweep");
		// doForAllGraphs calls the lambda once per line graph and returns the count; each call
		// appends one row to the file.
		int n = Line.doForAllGraphs(rec, g -> {
			rec.setExperimentVariable("nodes", g.nbrNodes(), "number of nodes");
			rec.setExperimentVariable("avgDistance", g.averageDistance(), "average distance");
			rec.addToFile(file);
			return g;
		});
		DataSet rows = DataLoaders.loadDataFromFile(file);
		assertEquals(n, rows.getMaxRowCount());
		// The loaded graphType column has line as its first category.
		assertEquals("line", ((edu.cmu.tetrad.data.DiscreteVariable) rows.getVariable("graphType")).getCategory(0));
	}
}
