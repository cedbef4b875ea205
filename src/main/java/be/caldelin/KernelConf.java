package be.caldelin;

/**
 * The configuration of a kernel launch: the kernel and its file, the work sizes, the number of
 * concurrent workgroups, the array size and type, and the instruction counts of one work item.
 */
public abstract class KernelConf {
	String openCLFile, kernelName;
	/**
	 * Int unless a subclass or a constructor sets another type.
	 */
	uBMem.DATA_TYPE dataType = uBMem.DATA_TYPE.Int;
	/**
	 * Arrays of sizes that toString prints as lists such as [1024]; KernelConfImp fills one entry
	 * each.
	 */
	long[] nbrWorkItems, workgroupSize;
	/**
	 * One concurrent workgroup unless set; the array size and local memory amounts start at 0.
	 */
	int nbrConcWorkgroups = 1, arraySize, minimalLocalMem, internalLocalMem;

	/** Fills the kernel's arrays before a launch. */
	abstract void initArray(KernelLauncher kernelLauncher);

	/** The number of computational instructions of one work item. */
	abstract double nbrCompInstr();

	/** The number of memory instructions of one work item. */
	abstract int nbrMemInstr();

	/** The integer parameter passed to the kernel. */
	abstract int kernelparameter();

	/** Cycles subtracted from each measured runtime. */
	long runtimeCorrectionFactor() {
		// No cycles are subtracted unless a subclass overrides this.
		return 0;
	}

	public void setArraySize(int arraySize) {
		this.arraySize = arraySize;
	}

	@Override
	public String toString() {
		return kernelName + " (" + openCLFile + ", " + java.util.Arrays.toString(nbrWorkItems) + " work items in groups of "
				+ java.util.Arrays.toString(workgroupSize) + ", " + nbrConcWorkgroups + " concurrent groups, array size " + arraySize + ")";
	}
}
