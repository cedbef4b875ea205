/*
 * Declares a source returning its next value in five primitive types.
 */
package be.ac.garvevex.ir.data;

public interface NumberGenerator {

	public boolean nextBoolean();
	public int nextInt();
	public long nextLong();
	public float nextFloat();
	public double nextDouble();

	}
