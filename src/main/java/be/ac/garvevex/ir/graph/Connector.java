package be.ac.garvevex.ir.graph;

import be.ac.garvevex.ir.util.interactiveObject.InteractiveObjListener;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A small round attachment point on a host node. Its coordinates are offsets from the host
 * position.
 */
public class Connector extends Node {

    private static final long serialVersionUID = 1L;
    /**
     * my host node
     */
    protected Node mNode;
    /**
     * my name
     */
    protected String mName;
    /**
     * true if input connector
     */
    public boolean mIsInput;

    public Connector(Node n, int id) {
	this(n, id, Integer.toString(id), 0, 0, true);
    }

    public Connector(Node n, int id, boolean isInput) {
	this(n, id, Integer.toString(id), 0, 0, isInput);
    }

    public Connector(Node n, int id, String name) {
	this(n, id, name, 0, 0, true);
    }

    public Connector(Node n, int id, String name, int deltaX, int deltaY) {
	this(n, id, name, deltaX, deltaY, true);
    }

    public Connector(Node n, int id, String name, int deltaX, int deltaY, boolean isInput) {
	super(id, deltaX, deltaY);
	mNode = n;
	if (mNode != null) {
	    // The constructor registers this connector with its host, so creating a connector also
	    // attaches it.
	    mNode.addConnector(this);
	}
	setColor(Color.BLACK);
	setIsInput(isInput);
	setName(name);
	setSize(3);
    }

    public boolean isInput() {
	return mIsInput;
    }

    public boolean isOutput() {
	return !mIsInput;
    }

    public void setDeltaX(int x) {
	this.mX0 = x;
    }

    public void setDeltaY(int y) {
	this.mY0 = y;
    }

    @Override
    protected void addConnector(Connector c) {
	// Connectors cannot be nested. Any attempt to add a connector to a connector throws.
	throw new UnsupportedOperationException("A connector cannot have connectors at its turn...");
    }

    /**
     * Tests whether a point x,y is inside this node...
     *
     * @param x
     * @param y
     * @return
     */
    @Override
    public boolean contains(int x, int y) {
	// Integer ellipse test with radius mSz. Because of integer division, each term only counts
	// once its squared offset reaches mSz*mSz; with mSz=3, dx=2 and dy=2 give 0+0, so the point
	// counts as inside.
	return (mSz == 0 ? false : (((x - x()) * (x - x())) / (mSz * mSz) + ((y - y()) * (y - y())) / (mSz * mSz) <= 1));
    }

    /**
     * return the attribute descriptions to the listener...
     *
     * @param i
     */
    @Override
    public void describeAttributes(InteractiveObjListener i) {
	i.Attribute("ID ", mID);
	i.Attribute("name ", mName);
	i.Attribute("in/out:", mIsInput ? "Input" : "Output");
    }

    @Override
    public void draw(Graphics2D g) {
	int size = mSz * 2;
	g.setColor(color());
	// The oval is centred on (x(), y()) with diameter 2*mSz.
	g.fillOval(x() - mSz, y() - mSz, size, size);
    }

    /**
     * Returns my name
     *
     * @return String containing my name
     */
    public String getName() {
	return mName;
    }

    /**
     * Returns my host
     *
     * @return Node
     */
    public Node getNode() {
	return mNode;
    }

    /**
     * Sets my host
     *
     * @param node Node
     */
    public void setNode(Node node) {
	this.mNode = node;
    }

    /**
     * Sets my name
     *
     * @param name String
     */
    public void setName(String name) {
	this.mName = name;
    }

    /**
     * Sets whether I am an input or output connector
     *
     * @param isInputConnector boolean
     */
    public void setIsInput(boolean isInputConnector) {
	this.mIsInput = isInputConnector;
    }

    /**
     * returns my visual x-position (is host x-coord + my delta)
     *
     * @return int
     */
    @Override
    public int x() {
	// This needs a non-null host. A connector built with a null node throws here.
	return mNode.mX0 + mX0;
    }

    /**
     * returns my visual y-position (is host y-coord + my delta)
     *
     * @return int
     */
    @Override
    public int y() {
	return mNode.mY0 + mY0;
    }
}
