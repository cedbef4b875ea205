// Stand-in for the node kinds of the data package that this tree's copy does not carry.
package edu.cmu.tetrad.graph;

public enum NodeType {
    /** A node whose variable is measured, so that data has a column for it. */
    MEASURED,
    /** A node whose variable is not measured. */
    LATENT
}
