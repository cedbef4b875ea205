/*
 * Lists each kind of microbenchmark result with its display texts, its expert level and how its
 * value is stored. Each constant carries a long and a short label, a unit, a description, an
 * expert level and a value type. The curve constants, of type ARRAY, also name their x and y axes
 * with units. Scalar constants use the six-argument constructor, which takes the y axis from their
 * own label and unit and leaves the x axis empty.
 */
package be.caldelin;

/**
 * The kinds of results of the microbenchmarks. The name of a constant is its key in the JSON
 * results. Scalars are shown in the result table, curves (ARRAY) in charts; each is shown from
 * its expert level on.
 */
public enum ResultType {
	/**
	 * Scalar constants pass six arguments, so for Performance curveLabelY() gives "Peak
	 * performance", curveUnitY() gives "Gops" and curveLabelX() gives an empty string.
	 */
	Performance("Peak performance", "Perf", "Gops", "Peak performance of the instruction (giga operations per second)", 1, TYPE.DOUBLE),
	Bandwidth("Peak bandwidth", "BW", "GB/s", "Peak bandwidth of the memory", 1, TYPE.DOUBLE),
	SmallLambda("Small lambda", "λ", "cycles", "Issue latency: cycles per instruction of a warp at full concurrency", 2, TYPE.DOUBLE),
	BigLambda("Big lambda", "Λ", "cycles", "Completion latency: cycles per instruction of a single warp", 2, TYPE.DOUBLE),
	RidgePoint("Ridge point", "Ridge", "warps", "Concurrent warps needed to reach the peak", 2, TYPE.INTEGER),
	MemorySize("Memory size", "Size", "KB", "Size of the memory level", 3, TYPE.INTEGER),
	WarpSize("Warp size", "Warp", "work items", "Number of work items executed together (a warp)", 1, TYPE.INTEGER),
	CIRidgePoint("Ridge point of the roofline", "CI ridge", "ops/element", "Computational intensity at which the peak performance is reached", 1, TYPE.INTEGER),
	/**
	 * Curve constants add four strings: x label, x unit, y label and y unit. Here the x axis is
	 * concurrency in warps and the y axis is performance in Gops.
	 */
	PerfifoConc("Performance ifo concurrency", "Perf(conc)", "Gops", "Performance as function of the number of concurrent warps", 1, TYPE.ARRAY,
			"concurrency", "warps", "performance", "Gops"),
	CPIifoConc("CPI ifo concurrency", "CPI(conc)", "cycles", "Cycles per instruction as function of the number of concurrent warps", 2, TYPE.ARRAY,
			"concurrency", "warps", "CPI", "cycles"),
	BWifoConc("Memory bandwidth", "BW(conc)", "GB/s", "Memory bandwidth as function of the number of concurrent warps", 2, TYPE.ARRAY,
			"concurrency", "warps", "bandwidth", "GB/s"),
	/**
	 * The size curves share the x axis "array size" in B; their y axis is either bandwidth or CPI.
	 */
	BWifoSize("Memory bandwidth (full occupancy)", "BW(size)", "GB/s", "Memory bandwidth as function of the array size", 1, TYPE.ARRAY,
			"array size", "B", "bandwidth", "GB/s"),
	CPIifoSize("CPI in function of array size", "CPI(size)", "cycles", "Cycles per memory access as function of the array size", 2, TYPE.ARRAY,
			"array size", "B", "CPI", "cycles"),
	BWifoSizeRW("Memory bandwidth with random walk", "BW(size) RW", "GB/s", "Memory bandwidth as function of the array size, random walk", 3, TYPE.ARRAY,
			"array size", "B", "bandwidth", "GB/s"),
	CPIifoSizeRW("CPI in function of array size with random walk", "CPI(size) RW", "cycles", "Cycles per memory access as function of the array size, random walk", 3, TYPE.ARRAY,
			"array size", "B", "CPI", "cycles"),
	CPIifoSizeMinOcc("minimal occupancy (1 warp)", "CPI min occ", "cycles", "Cycles per memory access as function of the array size for a single warp", 2, TYPE.ARRAY,
			"array size", "B", "CPI", "cycles"),
	CPIifoSizeMaxOcc("maximal occupancy", "CPI max occ", "cycles", "Cycles per memory access as function of the array size at full occupancy", 2, TYPE.ARRAY,
			"array size", "B", "CPI", "cycles"),
	PerfifoConvergence("Performance versus convergence", "Perf(conv)", "Gops", "Performance as function of the number of converging work items", 1, TYPE.ARRAY,
			"convergence", "work items", "performance", "Gops"),
	PerfifoCI("Performance versus computational intensity", "Perf(CI)", "Gops", "Performance as function of the computational intensity", 1, TYPE.ARRAY,
			"computational intensity", "ops/element", "performance", "Gops");

	/** How a value of the result is stored. */
	public enum TYPE {DOUBLE, FLOAT, INTEGER, XYRAWDATA, ARRAY};

	public final String label, labelShort, unit, description;
	/**
	 * Each constant sets it to 1, 2 or 3.
	 */
	public final int expertLevel;
	public final TYPE valueType;
	/**
	 * Private and read through the curve accessors; for scalar constants labelX and unitX are
	 * empty strings, and labelY and unitY repeat label and unit.
	 */
	private final String labelX, unitX, labelY, unitY;

	ResultType(String label, String labelShort, String unit, String description, int expertLevel, TYPE valueType) {
		// Delegates with an empty x axis and the scalar's own label and unit as the y axis, so the
		// curve accessors never return null for any constant.
		this(label, labelShort, unit, description, expertLevel, valueType, "", "", label, unit);
	}

	ResultType(String label, String labelShort, String unit, String description, int expertLevel, TYPE valueType,
			String labelX, String unitX, String labelY, String unitY) {
		this.label = label;
		this.labelShort = labelShort;
		this.unit = unit;
		this.description = description;
		this.expertLevel = expertLevel;
		this.valueType = valueType;
		this.labelX = labelX;
		this.unitX = unitX;
		this.labelY = labelY;
		this.unitY = unitY;
	}

	/**
	 * The x-axis label of the curve; empty for scalar constants.
	 */
	public String curveLabelX() {
		return labelX;
	}

	public String curveUnitX() {
		return unitX;
	}

	public String curveLabelY() {
		return labelY;
	}

	public String curveUnitY() {
		return unitY;
	}
}
