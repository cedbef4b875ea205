/*
 * Unchecked IllegalArgumentException subtype that carries only a message describing the problem.
 */
package be.ac.garvevex.ir.data.distribution;

public class IllegalDistributionException extends IllegalArgumentException {

	private static final long serialVersionUID = -5565693794520860368L;

	public IllegalDistributionException(String cause) {
		super(cause);
	}
}
