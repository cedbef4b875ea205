/*
 * Iteration over primitive floats; next returns float, avoiding boxing.
 */
package be.ac.garvevex.ir.data;

public interface FloatIterator {

	public void remove();

	public boolean hasNext();

	public float next();

}
