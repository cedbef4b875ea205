/*
 * Finds fewest-link routes in an unweighted graph. For each destination node it builds a map from
 * every reachable node to a RoutePoint, which records the link one step closer to that destination
 * and the RoutePoint of the next node on the way. getNodeMap builds each map once through
 * CreateNodeMap and expandNode, then caches it in mNodeMaps. shortestPath wraps a map in a
 * PathIterator that walks the mPrevious chain from the start node, and distance counts the same
 * chain.
 */
package be.ac.garvevex.ir.graph;

import be.ac.garvevex.ir.graph.regular.RandomGraph;
import be.ac.garvevex.ir.util.Chrono;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Computes shortest paths between nodes of a graph, counted in number of links.
 * Links are not weighted.
 */
public class ShortestPathDijkstra {

    private Graph mGraph;
    /**
     * Destination maps keyed by destination node; each is built on first request and never
     * rebuilt, so it reflects the links present at that moment.
     */
    private Map<Node, Map<Node, RoutePoint>> mNodeMaps;

    class PathIterator extends Path {

        Map<Node, RoutePoint> mNodeMap;
        RoutePoint mPointer;

        PathIterator(Map<Node, RoutePoint> nodeMap, Node from, Node to) {
            super(from, to);

            mNodeMap = nodeMap;
            reset();
        }

        @Override
        public boolean hasNext() {
            if (mPointer != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Link next() {
            // The current RoutePoint's link leads toward the end; moving to mPrevious lands on the
            // next node's entry, or null once that next node is the destination.
            Link l = mPointer.mLink;
            mPointer = mPointer.mPrevious;
            return l;
        }

        @Override
        public Node currentNode() {
            // A null pointer means every link has been returned, so the walk stands on the end
            // node.
            if (mPointer == null) {
                return endNode();
            }
            return mPointer.mNode;
        }

        @Override
        public void reset() {
            // When start equals end the path has no links and iteration is empty; otherwise it
            // begins at the start node's RoutePoint.
            if (startNode() != endNode()) {
                mPointer = mNodeMap.get(startNode());
            } else {
                mPointer = null;
            }
        }

        @Override
        public void remove() {
            System.out.println("DO NOT USE remove of Path! Forbidden");
        }

        @Override
        public int length() {
            // The start node's mDistance is its link count to the destination; when start equals
            // end this is the root entry's 0.
            return mNodeMap.get(startNode()).mDistance;
        }

    }

    public ShortestPathDijkstra(Graph g) {
        mGraph = g;
        mNodeMaps = new HashMap<Node, Map<Node, RoutePoint>>();
    }

    public Graph getGraph() {
        return mGraph;
    }

    /**
     * implements the algoritm. 
     * Returns the shortest path in the graph,
     * or null if no path is found.
     * The result is a path in which iteration over links work correctly
     */
    public Path shortestPath(Node from, Node to) {
        if (from == null) {
            throw new IllegalArgumentException("from node is null!?");
        }

        Map<Node, RoutePoint> nodeMap = getNodeMap(to);
        // No entry means from cannot reach to; when from equals to the root entry exists and an
        // empty path results.
        if (nodeMap.get(from) == null) {
            return null;
        }
        return new PathIterator(nodeMap, from, to);
    }

    /**
     * Returns the distance from node 'from' to node 'to'.
     * Returns Integer.MAX_VALUE if there is no path.
     */
    public int distance(Node from, Node to) {
        if (from == null) {
            throw new IllegalArgumentException("from node is null!?");
        }

        if (from == to) {
            return 0;
        }
        int d = 0;
        // Each RoutePoint on the chain stands for one link, because the destination's own entry is
        // never used as a previous; e.g. a direct neighbour of to has mPrevious null, giving d =
        // 1.
        RoutePoint pointer = (RoutePoint) getNodeMap(to).get(from);
        if (pointer == null) {
            return Integer.MAX_VALUE;
        }
        while (pointer != null) {
            pointer = pointer.mPrevious;
            d++;
        }
        return d;
    }

    Map<Node, RoutePoint> getNodeMap(Node to) {
        Map<Node, RoutePoint> nodeMap;
        if (to == null) {
            throw new IllegalArgumentException("to node is null!?");
        }

        nodeMap = mNodeMaps.get(to);
        if (nodeMap == null) {
            nodeMap = CreateNodeMap(to);
            mNodeMaps.put(to, nodeMap);
        }

        return nodeMap;
    }

    class RoutePoint {

        RoutePoint(Node n, Link l, RoutePoint prev, int distance) {
            mNode = n;
            mLink = l;
            mPrevious = prev;
            mDistance = distance;
        }
        Node mNode;
        Link mLink;
        RoutePoint mPrevious;
        int mDistance;

    }

    public Map<Node, RoutePoint> CreateNodeMap(Node n) {
        Map<Node, RoutePoint> map;
        map = new HashMap<Node, RoutePoint>();
        // The destination is the root with distance 0 and no link, so no later route can replace
        // its entry.
        map.put(n, new RoutePoint(n, null, null, 0));
        // prevRP starts null, so the destination's neighbours get mPrevious null and their chains
        // end there.
        expandNode(map, n, 0, null, null);
        return map;
    }

    /**
     * Depth-first relaxation: a neighbour reached for the first time, or by a shorter route, gets
     * a RoutePoint leading back through link l and is then expanded in turn; skipping arrivingLink
     * avoids stepping straight back.
     */
    private void expandNode(Map<Node, RoutePoint> map, Node n, int distance, RoutePoint prevRP, Link arrivingLink) {
        Iterator<Link> linkIt = n.getLinkIterator();
        while (linkIt.hasNext()) {
            Link l = linkIt.next();
            if (l == arrivingLink) {
                continue;
            }
            Node nextNode = l.oppositeNode(n);
            int newDistance = distance + 1;
            RoutePoint rp = map.get(nextNode);
            boolean expand = false;
            if (rp == null) {
                rp = new RoutePoint(nextNode, l, prevRP, newDistance);
                map.put(nextNode, rp);
                expand = true;
            } else if (rp.mDistance > newDistance) {
                rp.mDistance = newDistance;
                rp.mNode = nextNode;
                rp.mLink = l;
                rp.mPrevious = prevRP;
                expand = true;
            }
            if (expand) {
                expandNode(map, nextNode, newDistance, rp, l);
            }
        }
    }

    public static void main(String[] args) {
        // Times one query between nodes 0 and 13, prints and colours the path red, then shows the
        // graph.
        RandomGraph g = new RandomGraph(0.03f, 100, 1000);
        ShortestPathDijkstra dijkstra = new ShortestPathDijkstra(g);
        Node start = g.getNode(0);
        Node end = g.getNode(13);

        Chrono chrono = new Chrono("");
        Path path;
        path = dijkstra.shortestPath(start, end);
        chrono.stop();
        System.out.println("Dijkstra calculation time = " + chrono);

        if (path == null) {
            System.out.println("There is no path");
        } else {
            path.print();
            System.out.println("Length of path: " + dijkstra.distance(start, end));
            System.out.println("Graph avg distance=" + g.averageDistance() + ", max distance=" + g.maxDistance());
            path.color(Color.RED);
        }

        GraphPanel p = new GraphPanel(g);
        p.showInWindow();
    }
}
