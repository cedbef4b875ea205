package be.caldelin;

/**
 * Walks through a series of kernel configurations, changing one free parameter.
 */
public interface KernelConfIterator {
	/** Starts the series again. */
	public void reset();

	/** The name (and unit) of the free parameter. */
	public String freeParamName();

	/** The value of the free parameter in the configuration last written. */
	public double freeParam();

	/** Writes the next configuration into conf; false when the series is finished. */
	public boolean gotoNext(KernelConf conf);

	/** Whether the free parameter is best shown on a logarithmic scale. */
	public boolean logarithmicScale();

	/** The number of configurations of the series. */
	public int nbrIterations();
}
