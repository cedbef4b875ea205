/*
 * Keeps every launch setting and count exactly as passed to the constructor, and the overridden
 * methods return the stored counts and kernel parameter unchanged.
 */
package be.caldelin;

/**
 * A kernel configuration whose parameter and instruction counts are set from outside (by a
 * KernelConfIterator).
 */
public class KernelConfImp extends KernelConf {
	int kernelParameter;
	double nbrCompInstr;
	int nbrMemInstr;

	public KernelConfImp(String openCLFile, String kernelName, int nbrWorkItems, int workgroupSize, int nbrConcWGs, int arraySize,
			uBMem.DATA_TYPE dataType, int kernelParameter, double nbrCompInstr, int nbrMemInstr) {
		this.openCLFile = openCLFile;
		this.kernelName = kernelName;
		// Each single size becomes a one-element array, a one-dimensional launch, the same shape
		// KernelConcurrencyIterator writes when it sweeps these sizes.
		this.nbrWorkItems = new long[] {nbrWorkItems};
		this.workgroupSize = new long[] {workgroupSize};
		this.nbrConcWorkgroups = nbrConcWGs;
		this.arraySize = arraySize;
		this.dataType = dataType;
		this.kernelParameter = kernelParameter;
		this.nbrCompInstr = nbrCompInstr;
		this.nbrMemInstr = nbrMemInstr;
	}

	/**
	 * Empty on purpose here: the kernel's arrays are not filled before a launch.
	 */
	@Override
	void initArray(KernelLauncher kernelLauncher) {
	}

	@Override
	double nbrCompInstr() {
		return nbrCompInstr;
	}

	@Override
	int nbrMemInstr() {
		return nbrMemInstr;
	}

	@Override
	int kernelparameter() {
		return kernelParameter;
	}
}
