// Stand-in for the graph node type of the data package that this tree's copy does not carry: only
// the members DataWrapper calls.
package edu.cmu.tetrad.graph;

public interface Node {
    String getName();

    NodeType getNodeType();
}
