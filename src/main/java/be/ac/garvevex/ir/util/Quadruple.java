/*
 * Holds four values of independent types, each fixed once by the constructor in a final field and
 * read back unchanged through its own accessor.
 */
package be.ac.garvevex.ir.util;

/** An immutable group of four objects. */
public class Quadruple<A, B, C, D> {
	private final A first;
	private final B second;
	private final C third;
	private final D fourth;

	public Quadruple(A first, B second, C third, D fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	public A first() { return first; }

	public B second() { return second; }

	public C third() { return third; }

	public D fourth() { return fourth; }
}
