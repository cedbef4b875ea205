package be.ac.garvevex.ir.graph;

import java.awt.Color;
import java.util.Iterator;

public abstract class Path implements Iterator<Link>{

    private final Node mFrom;
    private final Node mTo;

    public Path(Node from, Node to) {
        mFrom = from;
        mTo = to;
    }

    /** returns the start node of the path */
    public Node startNode(){
        return mFrom;
    }

    /** returns the end node of the path */
    public Node endNode(){
        return mTo;
    }

    /** iterating starts at the start node. This method returns the current node in the iterator.
     This can either be the start node or one of its descendents */
    public abstract Node currentNode();

    /** reset the iteration to start from the beginning */
    public abstract void reset();

    /** returns the length of this path (number of links) */
    public abstract int length();

    /**
     * Consumes the iteration and then calls reset(), so the path can be walked again afterwards.
     */
    public void print(){
        System.out.print("Starts at " + currentNode());
        while (hasNext()) {
            System.out.print(", via " + next() + " to " + currentNode());
        }
        System.out.println(".");
        reset();
    }
    
    public void color(Color c){
        while (hasNext()) {
            // Colors each node before following its link; the last node is colored after the loop
            // since no link follows it.
            currentNode().setColor(c);
            next().setColor(c);
        }
        currentNode().setColor(c);
        reset();
    }

}
