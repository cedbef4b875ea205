// Stand-in for the graph type of the data package that this tree's copy does not carry: only the
// member DataWrapper calls.
package edu.cmu.tetrad.graph;

import java.util.List;

public interface Graph {
    /** The nodes of the graph. */
    List getNodes();
}
