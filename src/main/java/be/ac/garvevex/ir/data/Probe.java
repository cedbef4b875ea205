/*
 * Marks a listener that is also XY data and can be reset.
 */
package be.ac.garvevex.ir.data;

public	interface Probe extends XYDataListener, XYData
	{
	public void Reset();
	}
