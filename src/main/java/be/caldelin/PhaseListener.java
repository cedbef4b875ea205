package be.caldelin;

/**
 * Is told when the phases of running a microbenchmark start and end, and of partial results.
 */
public interface PhaseListener {
	/**
	 * Takes a KernelLauncher.PHASE value; endOfPhase takes the same values.
	 */
	public void startOfPhase(KernelLauncher.PHASE phase);

	public void endOfPhase(KernelLauncher.PHASE phase);

	/** A partial result of the given microbenchmark, as JSON text. */
	public void subresult(uB ub, String result);
}
