/*
 * Measures one GPU feature by sweeping a single kernel parameter and reducing the resulting
 * performance curve to one number. run() picks a kernel configuration and a matching parameter
 * iterator for the feature, hands both to a uBRunner, keeps its perfCurve, and stores the derived
 * value and the curve in a JsonObject. setResults rebuilds the same state from such an object, and
 * showData charts the curve. The inner iterators read the enclosing instance's mode when they are
 * constructed, so their sweep ranges follow whatever mode is set at that moment.
 */
package be.caldelin;

import be.ac.garvevex.ir.data.StatUtilsExt;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.util.GUI;
import be.ac.garvevex.ir.util.StatUtils;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/** 
 * <p>Microbenchmark that tests an architectural or performance-related feature of a GPU, such as the warp size
 * or the ridge point of the roofline model. It runs particularized kernels and derives the feature from
 * the resulting performance curve.</p>
 */

public class uBFeature extends uB {
	private static final long serialVersionUID = 1L;

	FEATURE feature;			// warp size, etc.
	/**
	 * Filled either by run() or by setResults(); hasResults() also needs mode to be non-null.
	 */
	JsonObject results;
	XYRawData perfCurve;
	
	/* Feature to measure */
	public static enum FEATURE {
		WARPSIZE,  		// experimental determination of warpsize
		ROOFLINE_MODEL,
		NBR_BANKS,		// implementation not done yet
		ILP,			// implementation not done yet
	};
	
	// file with the OpenCL kernels for specific microbenchmarks
	static String 		defaultCompOpenCLFile = "microbenchmarks_special_kernels.ocl";
	/**
	 * Used by the warp-size kernel configuration as its last two arguments, 2*N and N.
	 */
	static final int 	N = readIntDefinedConstant(defaultCompOpenCLFile, "N", 256);

	
	/* constructors */
	public uBFeature() { this(FEATURE.WARPSIZE); }
	
	public uBFeature(FEATURE feature) 	{ this( feature, "", 0, "", null, 1, 1000); this.feature = feature; }

	public uBFeature(String name) 		{ this(featureType(name), "", 0, "", null, 1, 1000); }

	protected uBFeature(String name, String description, int expertLevel, String kernelCode, ResultType[] results, 
			int depth, int maxExpertLevel) {
		this(featureType(name), description, expertLevel, kernelCode, results, depth, maxExpertLevel);
	}

	protected uBFeature(FEATURE feature, String description, int expertLevel, String kernelCode, 
			ResultType[] results, int maxdepth, int maxExpertLevel) {
		// The "FEATURE/" prefix is the form featureType() parses, so getName-style strings
		// round-trip through the String constructors.
		super("FEATURE/" + feature.toString(), description, expertLevel, kernelCode, results, uBMem.DATA_TYPE.Float, 
				maxdepth, maxExpertLevel);
		this.feature = feature;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the measured feature, not on mode or stored results.
		if (obj instanceof uBFeature) {
			uBFeature ub = (uBFeature) obj;
			if (ub.feature == feature) return true;
		}
		return false;
	}
	
	/**
	 * Splits on "/" and takes the second token, so "FEATURE/WARPSIZE" yields WARPSIZE. A token
	 * that is not an enum constant is rethrown as an IllegalArgumentException quoting the whole
	 * description.
	 */
	static FEATURE featureType(String name) {			// convert string name into a feature
		final String delimiter = "/"; 
		String [] tokens = name.split(delimiter);	
		int idx_instr = 1;
		FEATURE  itype = null;
		try { 
			 itype = FEATURE.valueOf(tokens[idx_instr]);
		} catch (Exception e) {
			throw new IllegalArgumentException("Incorrect feature type " + tokens[1] + " in benchmark description: " + name);
		}
		return itype;
	}
	
	FEATURE feature() 	{ return feature; }
	
	
	public String toLabel() {		// generate label
		return feature.toString();
	} 

	@Override
	public JsonObject resultList() {
		return results;
	}

	@Override
	public void setResults(uBRunner.MODE mode, JsonObject resultList) {
		this.results = resultList;
		// Tries the warp-size curve first and falls back to the roofline curve, so one setter
		// serves result objects from either feature.
		perfCurve = fromJson(resultList, ResultType.PerfifoConvergence, 0);
		if (perfCurve == null)
			perfCurve = fromJson(resultList, ResultType.PerfifoCI, 0);
		this.mode   = mode;	
	}

	@Override
	public int nbrPhasesPerExperiment(OpenCLDevice device, uBRunner.MODE mode) {
		// Each experiment is a single phase.
		return 1;
	}
	public boolean hasResults() {
		return mode != null && resultList() != null;
	}

	public void showData(int expertLevel) { 
		// Clears any previous central frame and forces a single frame before charting. Nothing is
		// shown when no curve is stored.
		GUI.centralFrame = null;
		GUI.showInOneFrame = true;
		
		if (perfCurve != null)
			uBRunner.showDataInChart("Computational performance", new XYData[] {perfCurve}).show(description).
				setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public static void main(String[] args) throws uBException {
		OpenCLDevice device = new OpenCLDevice(0,0);

		uBRunner.MODE mode = uBRunner.MODE.ACCURATE; 
		
		uBRunner.PRINT_DETAILS = true;
		uBRunner.PRINT_RESULTS = true;
		uBRunner.SHOW_CHART = false;
		
		System.out.println(" = = = = = = = =   Mode " + mode + "  (" + uBRunner.NBR_EXPS(mode) + " experiments) = = = = = = = = = = = ");

		// Demo run: roofline measurement on device (0,0) in ACCURATE mode, printing each phase
		// start and end.
		uBFeature ubcomp = new uBFeature(FEATURE.ROOFLINE_MODEL);
		ubcomp.run(mode, device, new PhaseListener() {

			@Override
			public void startOfPhase(KernelLauncher.PHASE phase) {
				System.out.println("Phase starts: " + phase);
			}

			@Override
			public void endOfPhase(KernelLauncher.PHASE phase) {
				System.out.println("Phase ends: " + phase);
			}
			@Override
			public void subresult(uB microbenchmark, String text) {
				
			}
			
		});
		ubcomp.resultList();
		ubcomp.showData(10);
		List<JsonObject> all_results = new ArrayList<JsonObject>();
	}
	

	@Override
	public void run() {
		// A device must be attached before running, otherwise an IllegalArgumentException is
		// thrown.
		if (device != null) {
			switch (feature) {
			case WARPSIZE: {
					int workgroup_size = (int) device.MAX_WORK_GROUP_SIZE;
					int nbr_conc_WGS = 8;		// number of concurrent workgroups per block
					// Example: 256 work items per group, 16 compute units and 8 groups give 32768
					// work items, or 262144 in ACCURATE mode with the extra factor 8.
					int nbr_workItems = workgroup_size * device.NBR_COMPUTE_UNITS * nbr_conc_WGS * (mode == uBRunner.MODE.ACCURATE ?8:1); 
					int array_size = nbr_workItems; 
		
					// The divergence size passed to the kernel is not fixed here; the iterator
					// writes it into kernelParameter on each step.
					KernelConfImp kernelConf = new KernelConfImp("microbenchmarks_special_kernels.ocl", "independent1sp_divergence",
							nbr_workItems, workgroup_size, nbr_conc_WGS, array_size, uBMem.DATA_TYPE.Float, 
							1, 2*N, N);
	
					KernelConfIteratorDivSize  kernelConfIterator = new KernelConfIteratorDivSize(device);
					
					uBRunner ubrunner = new uBRunner(kernelConfIterator, kernelConf, device, mode, phaseListener);
					perfCurve = ubrunner.perfCurve;
					perfCurve.SetName("Performance versus convergence");
					// The curve is reduced to one x value by StatUtilsExt.convergenceValue,
					// truncated to int and reported as the warp size.
					int warp_size = (int) StatUtilsExt.convergenceValue(perfCurve, true, 0);
					results = new JsonObject();
					results.add(ResultType.WarpSize.toString(), warp_size);	
					results.add(ResultType.PerfifoConvergence.toString(), toJson("Performance versus convergence", false, false, perfCurve));	
				}; break;

			case ROOFLINE_MODEL: {
				int workgroup_size = (int) device.MAX_WORK_GROUP_SIZE;
				int nbr_conc_WGS = 8;		// number of concurrent workgroups per block
				int nbr_workItems = workgroup_size * device.NBR_COMPUTE_UNITS * nbr_conc_WGS * (mode == uBRunner.MODE.ACCURATE ?8:1); 
				// The roofline kernel gets an array twice the number of work items.
				int array_size = nbr_workItems*2;
	
				KernelConfImp kernelConf = new KernelConfImp("microbenchmarks_special_kernels.ocl", "rooflinesp",
						nbr_workItems, workgroup_size, nbr_conc_WGS, array_size, uBMem.DATA_TYPE.Float, 
						1, 2., 3);

				KernelConfIteratorCI  kernelConfIterator = new KernelConfIteratorCI(device);

				uBRunner ubrunner = new uBRunner(kernelConfIterator, kernelConf, device, mode, phaseListener);
				perfCurve = ubrunner.perfCurve;
				perfCurve.SetName("Performance versus computational intensity");
				// The same reduction as for the warp size, applied here to the intensity curve,
				// gives the ridge point.
				int ridge_point = (int) StatUtilsExt.convergenceValue(perfCurve, true, 0);
				results = new JsonObject();
				results.add(ResultType.CIRidgePoint.toString(), ridge_point);	
				results.add(ResultType.PerfifoCI.toString(), toJson("Performance versus computational intensity", 
						false, false, perfCurve));	
				};
			break;
			// These features run nothing and leave results and perfCurve unchanged.
			case NBR_BANKS:
			case ILP: break;
			default: throw new IllegalArgumentException("Feature " + feature + " not implemented yet in uBFeature.run()");
			}
		} else throw new IllegalArgumentException("Device not yet specified in uBFeature while trying to run microbenchmark.");
	}


	/** iterator over the divergence sizes, used to determine the warp size */
	public class KernelConfIteratorDivSize implements KernelConfIterator {

		int   	divSize;
		int 	lastDivSize;
		
		int 		MIN_DIV_SIZE;
		int 		MAX_DIV_SIZE; 

		/** constructor. The range of divergence sizes depends on the mode and the device */
		public KernelConfIteratorDivSize(OpenCLDevice currentDevice) {
			// TEST mode starts at the device's warp size and otherwise at 1. Only ACCURATE mode
			// sweeps up to the maximum work-group size; the other modes stop at 128.
			MIN_DIV_SIZE = (uBFeature.this.mode == uBRunner.MODE.TEST) ? (int) currentDevice.WARP_SIZE : 1;
			MAX_DIV_SIZE = (uBFeature.this.mode == uBRunner.MODE.ACCURATE) ? (int) currentDevice.MAX_WORK_GROUP_SIZE : 128;
			reset();
		}

		@Override
		public void reset() {
			divSize 		= MIN_DIV_SIZE;
		}

		@Override
		public String freeParamName() {
			return "div size";
		}

		@Override
		public double freeParam() {
			// Reports the size last written by gotoNext, because divSize has already moved on to
			// the next value.
			return lastDivSize;
		}

		@Override
		/** for the given kernconf, write a next version into it. */
		public  boolean gotoNext(KernelConf conf) {
			// The bound is inclusive: a size equal to MAX_DIV_SIZE is still used.
			if (divSize > MAX_DIV_SIZE) return false;
			
			KernelConfImp confImp = (KernelConfImp) conf;
			confImp.kernelParameter  = divSize;		
			
			lastDivSize = divSize;
			// Steps by 2, so starting from 1 with a maximum of 128 the sizes are 1, 3, 5, …, 127.
			divSize += 2;
			return true;
		}

		@Override
		public boolean logarithmicScale() { return false; }
		
		@Override
		public int nbrIterations() { 
			return (MAX_DIV_SIZE-MIN_DIV_SIZE)/2; 
		}
	}
	
	
	/** iterator over the computational intensities, used for the roofline model */
	public class KernelConfIteratorCI implements KernelConfIterator {

		int   	ciSize;
		int 	lastCiSize;

		int 		MIN_CI_SIZE;
		int 		MAX_CI_SIZE; 

		/** constructor. The range of computational intensities depends on the mode */
		public KernelConfIteratorCI(OpenCLDevice currentDevice) {
			// TEST mode sweeps from 32 and the other modes from 2. Only ACCURATE mode goes up to
			// 2056; the others stop at 128.
			MIN_CI_SIZE = (uBFeature.this.mode == uBRunner.MODE.TEST) ? 32 : 2;
			MAX_CI_SIZE = (uBFeature.this.mode == uBRunner.MODE.ACCURATE) ? 2056 : 128;
			reset();
		}

		@Override
		public void reset() {
			ciSize 		= MIN_CI_SIZE;
		}

		@Override
		public String freeParamName() {
			return "computational intensity";
		}

		@Override
		public double freeParam() {
			return lastCiSize;
		}

		@Override
		/** for the given kernconf, write a next version into it. */
		public  boolean gotoNext(KernelConf conf) {
			// The bound is inclusive, so a doubling sequence stops at the last power-of-two
			// multiple that does not exceed the maximum.
			if (ciSize > MAX_CI_SIZE) return false;
			
			KernelConfImp confImp = (KernelConfImp) conf;
			confImp.kernelParameter = ciSize;						// # unrollings, adding extra computational instructions
			// Two computational instructions per unrolling. For example, an intensity of 16 gives
			// 32 computational and 3 memory instructions.
			confImp.nbrCompInstr    = 2*ciSize;
			confImp.nbrMemInstr   	= 3;							// read/write 1 array type (2 reads, 1 write)
			
			lastCiSize = ciSize;
			// Doubling from 2 with a maximum of 2056 gives 2, 4, …, 2048. In TEST mode the
			// sequence is 32, 64, 128.
			ciSize *= 2;
			return true;
		}

		@Override
		public boolean logarithmicScale() { return false; }
		
		@Override
		public int nbrIterations() { 
			// Counts the doublings between the bounds plus one for the starting value.
			return (int) StatUtils.log2(MAX_CI_SIZE/MIN_CI_SIZE) + 1; 
		}
	}
}
