package be.caldelin;

import java.util.ArrayList;
import java.util.List;

/**
 * Sweeps the number of concurrent warps per compute unit: 2, 3, 4, 6, 8, 12, ... up to 128, then
 * in steps of 32, up to 8 warps in TEST mode, 64 in FAST mode and 544 (or the device's maximum)
 * in ACCURATE mode. The warps are split in as few workgroups as the device allows; the number
 * of work items is that of the configuration rounded down to whole runs over all compute units
 * (at least one run), so the kernels stay within their arrays. Building the iterator needs no
 * OpenCL context.
 */
public class KernelConcurrencyIterator implements KernelConfIterator {
	final OpenCLDevice device;
	final int maxWarpsPerWG;
	final List<Integer> concurrentWarps = new ArrayList<Integer>();
	int index, lastWarps;
	/** The number of work items of the configuration before the sweep. */
	long nbrWorkItems;

	public KernelConcurrencyIterator(OpenCLDevice device, uBRunner.MODE mode) {
		this.device = device;
		// At least 1, so the divisions below never divide by zero, even when the maximum group
		// size is below the warp size.
		maxWarpsPerWG = (int) Math.max(1, device.MAX_WORK_GROUP_SIZE / device.WARP_SIZE);
		// 16 concurrent workgroups are assumed when the device reports none.
		int maxConcWGs = (device.MAX_NBR_CONCURRENT_WORKGROUPS > 0) ? device.MAX_NBR_CONCURRENT_WORKGROUPS : 16;
		int max = Math.min(maxWarpsPerWG * maxConcWGs, (mode == uBRunner.MODE.TEST) ? 8 : (mode == uBRunner.MODE.FAST) ? 64 : 544);
		// Multiples of 3 grow by 4/3 and the others by 3/2: 2, 3, 4, 6, 8, 12, 16, 24, 32, 48, 64,
		// 96, 128, then 160, 192 and so on.
		for (int warps = 2; warps <= max; warps = (warps >= 128) ? warps + 32 : (warps % 3 == 0) ? warps * 4 / 3 : warps * 3 / 2)
			concurrentWarps.add(warps);
		// A max below 2 still gives one step.
		if (concurrentWarps.isEmpty())
			concurrentWarps.add(max);
		reset();
	}

	@Override
	public void reset() {
		index = 0;
	}

	@Override
	public String freeParamName() {
		return "concurrency (warps)";
	}

	@Override
	public double freeParam() {
		return lastWarps;
	}

	@Override
	public boolean gotoNext(KernelConf conf) {
		if (index >= concurrentWarps.size())
			return false;
		int warps = concurrentWarps.get(index++);
		// Read from the first configuration only and kept across reset(), so every sweep starts
		// from the same size.
		if (nbrWorkItems == 0) {
			nbrWorkItems = 1;
			for (long n : conf.nbrWorkItems)
				nbrWorkItems *= n;
		}
		// The fewest workgroups that hold the warps, raised until the warps split evenly. E.g. 12
		// warps with at most 8 per group give 2 groups of 6.
		int concWGs = (warps + maxWarpsPerWG - 1) / maxWarpsPerWG;
		while (warps % concWGs != 0)
			concWGs++;
		long workgroupSize = (long) (warps / concWGs) * device.WARP_SIZE;
		long oneRun = workgroupSize * device.NBR_COMPUTE_UNITS * concWGs;
		conf.workgroupSize = new long[] {workgroupSize};
		// E.g. WARP_SIZE 32, groups of 6 warps, 2 groups and 10 compute units give oneRun =
		// 192·10·2 = 3840, so 10000 items become 7680.
		conf.nbrWorkItems = new long[] {oneRun * Math.max(1, nbrWorkItems / oneRun)};
		conf.nbrConcWorkgroups = concWGs;
		lastWarps = warps;
		return true;
	}

	@Override
	public boolean logarithmicScale() {
		return true;
	}

	@Override
	public int nbrIterations() {
		return concurrentWarps.size();
	}
}
