package be.caldelin;

/**
 * The performance parameters of a microbenchmark: the small lambda (latency of one instruction
 * at full concurrency, in cycles), the big lambda (latency of one instruction without other
 * warps, in cycles), the peak performance, the ridge point (concurrent warps needed to reach
 * the peak) and, for memory, the memory size in KB.
 */
public class Lambdas {
	public double smallLambda, bigLambda, peakPerformance;
	public int ridgepoint, memorySize;

	public Lambdas(double smallLambda, double bigLambda) {
		// Peak performance, ridge point and memory size stay 0.
		this(smallLambda, bigLambda, 0, 0);
	}

	public Lambdas(double smallLambda, double bigLambda, double peakPerformance, int ridgepoint) {
		// Memory size 0, which toString then leaves out.
		this(smallLambda, bigLambda, peakPerformance, ridgepoint, 0);
	}

	public Lambdas(double smallLambda, double bigLambda, double peakPerformance, int ridgepoint, int memorySize) {
		this.smallLambda = smallLambda;
		this.bigLambda = bigLambda;
		this.peakPerformance = peakPerformance;
		this.ridgepoint = ridgepoint;
		this.memorySize = memorySize;
	}

	public void setPeakPerformance(double peakPerformance) {
		this.peakPerformance = peakPerformance;
	}

	@Override
	public String toString() {
		// The memory size appears only when positive, so a result without one prints no size.
		return "lambda=" + smallLambda + ", Lambda=" + bigLambda + ", peak=" + peakPerformance + ", ridge point=" + ridgepoint
				+ (memorySize > 0 ? ", memory size=" + memorySize + "KB" : "");
	}
}
