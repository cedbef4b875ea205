package be.caldelin;

import be.ac.garvevex.ir.util.Chrono;

import flanagan.math.Fmath;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import org.jocl.CL;
import org.jocl.CLException;
import org.jocl.Pointer;
import org.jocl.Sizeof;
import org.jocl.cl_event;
import org.jocl.cl_kernel;
import org.jocl.cl_mem;
import org.jocl.cl_program;

/** 
 * Class that handles the storage of source array using appropriate memory type,
 * kernel compilation and launching, measure of runtime and performance, generic interface to run a kernel
 * in function of the memory type
 * An object of this class can be used for several launches of the same given kernel method
 * It can continue with distinct kernels, if they work on the same data structures
 * 
 * May contain a listener that takes action after every phase
 *
 */
public class KernelLauncher {
	static boolean READ_OPENCL_FROM_JAVA_FILE = true;
	
	/** Class encapsulating all information of the OpenCL device, such as number of compute units (#CUs) */
	OpenCLDevice device;
		
	/** Name of file with opencl kernel */
	String openCLFile;
	
	/** Name of kernel in the opencl file */
	String kernelName;
	
	/** The OpenCL program */
	cl_program program = null;

	/** The OpenCL kernel */
	cl_kernel kernel = null;
	
	/** Storage for the source array */
	Pointer sourceArray = null;
	
	/** Size of the array (nr of entries of type elementSize) */
	int arraysSize;
	
	/** Size of one element in bytes: (e.g. 1 for Chars, 4 for Ints, 8 for Doubles...)*/
	int elementSize;
	
	/** Memory objects that will be used as kernel arguments: 0 input array, 1 output array */
	cl_mem memObjects[] = null;
	
	/** The nr of work items to be launched */
	long nbrWorkitems;
	
	/* The size of one workgroup.*/
	long workgroupSize;
	
	/* The size of local memory to be used in the kernel*/
	long localMemSize;
	
	/* For performance measurements: to be called before/after phases */
	PhaseListener phaseListener = null;
	
	/*---------------- Data characterising the launch and type of kernel ----------------*/
	/** Nr of workgroups to be launched */
	int nbr_wgs;
	
	/** Max number of workgroups that can run concurrently on one compute unit*/
	int nbr_concurrent_wgs;
	
	/** nr of warps to be launched = #workitems/warpsize */
	int total_nbr_warps;
	
	/** #warps in a workgroup */
	int nbr_warps_per_wg;
	
	/** #warps that are theoretically active at the same time (formula might not be 100% correct) */
	int nbr_concurrent_warps;
	
	/** #runs that one compute unit will execute */
	int nbr_runs_oneCU;
	
	/** True if all workgroups execute simultaneously in one or more complete runs*/ 
	boolean complete_runs;
	
	/** Nr of compute instructions executed by one thread in the kernel code */
	double nbr_instr_kernel;
	
	/** Total nr of compute instructions executed by one run on the device */
	double nbr_instr_run;

	/** Nr of memory instructions executed by one thread in the kernel code */
	double nbr_mem_instr_kernel;

	/** Total nr of memory instructions executed by one run on the device */
	double nbr_mem_instr_run;
	
	/** Computational intensity = #comp ops/(#mem ops * bytes per element) */ 
	float computationalIntensity;
	
	/** Correction applied to total nr cycles of kernel for timer overhead when going to one run on one CU */
	long RUNTIME_CORRECTION_FACTOR = 0;
	
	/*---------------------------------------------------------------------------------*/
	/*----------------------------- Main results of this class ------------------------*/
	/** #cycles for the complete run all concurrent workgroups on the device*/
	long runNbrCycles;
	
	/** Runtime in us of the kernel launch = time of one run for all concurrent workgroups on
	 * all compute units on the device */
	long runtime = 0;
	
	/** #cycles for one run on one compute unit */
	double nbr_cycles_per_run;
	
	/** Time (elapsed) of one run on one compute unit */
	double time_of_a_run;
	
	/** Performance of all compute ops on the device in Gflops/s */
	double perf;
	
	/** Performance of compute ops on one compute unit */
	double perf_CU;
	
	/* ------------------------------------------------------------------------------ */
	/** Measured nr of cycles per instruction on all compute units on the device 
	(= total #cycles/#total comp instructions) */
	float CPI;  
	
	/* ------------------------------------------------------------------------------ */
	/** #Cycles per comp instruction on one compute unit (= total # cycles of one CU/total # comp instructions of one CU) */
	float CPI_CU; 
	
	/* ------------------------------------------------------------------------------ */
	/** #Cycles per comp instruction of one warp on one CU (= total # cycles of one CU/#comp instruction of one warp) */
	float CPI_CU_warp; 
	
	/** Measured  #instructions per cycle on one compute unit (= 1/CPI_CU) */
	float IPC_CU;
	
	/** Measured  #instruction per cycle for the work performed by one warp on one compute unit (= 1/CPI_CU_warp) */
	float IPC_CU_warp;
	
	/* ------------------------------------------------------------------------------ */
	/** Bandwidth of the device in GB/s */
	double bandwidth; 
	
	/** Bandwidth per compute unit in GB/s */
	double bandwidth_CU;
	
	/* ------------------------------------------------------------------------------ */
	/** Cycles per memory instruction (CPmemI) on all compute units (= total #cycles/#total mem instr) */
	float CPmemI;
	
	/** Cycles per memory instruction on one compute unit (= total # cycles of one CU/#total mem instructions of one CU) */
	float CPmemI_CU;
	
	/** Cycles per memory instruction of one warp on one CU (= total # cycles of one CU/#mem inst of one warp) */
	float CPmemI_CU_warp;
	
	/** Measured  #mem instructions per cycle on one compute unit (= mem_IPC_CU = 1/CPmemI_CU) */
	float memIPC_CU;
	float memIPC_CU_warp;

	int ctr = 0;
	
	KernelLauncher(int platform_index, int device_index, String openCLFile)
	{
		this(new OpenCLDevice(platform_index, device_index), openCLFile);
	}
	
	public KernelLauncher(OpenCLDevice device, String openCLFile)
	{
		this(device, openCLFile, null);
	}
	
	KernelLauncher(OpenCLDevice device, String openCLFile, PhaseListener r)
	{
		this.device = device;
		this.phaseListener = r;
		this.openCLFile = openCLFile;

		// build kernel (source code file has been obtained as argument)
		if (!openCLFile.equals("microbenchmarks_comp_kernels.ocl"))
		{
			// Microbenchmark files are built per kernel in setKernel, by extracting only that
			// kernel's code. All other files are built once here for all kernels.
			loadAndBuild(false);
		}	
	}

	/**
	 * Hook method to be called at the end of each phase of the kernel runner. 
	 * May be overridden for customisation of the analysis of the data: e.g. verification of the result
	 * @param p
	 */
	public void endOfPhase(PHASE p)
	{
		if (p==PHASE.LAUNCH && uBRunner.DEBUG_OUTPUT)
		{
			// At most the first 100 output ints are read back for debug printing, regardless of
			// the element type.
			int n = Math.min(arraysSize, 100);
			int[] dstArray = new int[n]; Pointer dst = Pointer.to(dstArray);
			
			CL.clEnqueueReadBuffer(device.commandQueue, memObjects[1], CL.CL_TRUE, 0, 
					n* Sizeof.cl_int, dst, 0, null, null);
			
			System.out.println("Result: "+Arrays.toString(dstArray));
		}
	}
	
	/** Loads and then builds the kernel (false) or extracts and builds only the kernel of "kernelName" (true) from file */
	private void loadAndBuild(boolean extractKernelCode)
	{
		// load program source code
		if (phaseListener!=null) phaseListener.startOfPhase(PHASE.LOAD);
		try
		{
			// On an IOException the message is only printed, so program stays null (or keeps a
			// previous value) and the build below will fail.
			String programSource = READ_OPENCL_FROM_JAVA_FILE ? KernelFiles.readFile(openCLFile) : KernelLauncher.readFile(openCLFile);

			// extract the kernel code of the required kernel
			if (extractKernelCode) {	
				programSource = KernelFiles.extractKernelCode(programSource, kernelName);
			}
			// create the program
			program = CL.clCreateProgramWithSource(device.context, 1, new String[] { programSource }, null, null);
		}
		catch (IOException ef)
		{
			System.err.println("Error reading OpenCL file <"+openCLFile+">:" + ef+".");
		}
		catch (CLException e)
		{
			System.err.println("Error creating program from OpenCL file <"+openCLFile+">.");
			throw e;
		}
		endOfPhase(PHASE.LOAD);
		if (phaseListener!=null) phaseListener.endOfPhase(PHASE.LOAD);
		
		// build the program
		if (phaseListener!=null) phaseListener.startOfPhase(PHASE.COMPILATION);
		try
		{
			String options = null;
			// A null options string builds with the default compiler options for all devices of
			// the program.
			CL.clBuildProgram(program, 0, null, options, null, null);
		}
		catch (CLException e)
		{
			System.err.println("Error compiling OpenCL file <"+openCLFile+">.");
			throw e;
		}
		endOfPhase(PHASE.COMPILATION);
		if (phaseListener!=null) phaseListener.endOfPhase(PHASE.COMPILATION);
	}
	
	/** 
	 * Creates a source array of dimension [arraySize and] datatype and initialises it with an increasing series in the kernel
	 * and associates the kernel 'kernelName' with this array
	 */
	public void setKernel(int localMemSize, int arraySize, String kernelName, uBMem.DATA_TYPE dataType)
	{
		setKernel(localMemSize, arraySize, kernelName, dataType, false);
	}
	
	/** 
	 * First argument of kernel is a source array of dimension [arraySize and] datatype and
	 * initialises it with an increasing series in the kernel
	 * The flag is passed to the kernel as fifth argument (1 or 0)
	 * @param doubleBuffering 
	 */
	public void setKernel(int localMemSize, int arraySize, String kernelName, uBMem.DATA_TYPE dataType, boolean doubleBuffering)
	{
		this.kernelName = kernelName;
		this.localMemSize = localMemSize;
		this.arraysSize = arraySize;
		
		// build/extract kernel code only for the microbenchmarks
		if (openCLFile.equals("microbenchmarks_comp_kernels.ocl"))
		{
			loadAndBuild(true);
		}
						
		// create and initialise the buffer for the input data
		if (phaseListener!=null)  phaseListener.startOfPhase(PHASE.MEMORY);
		try
		{
			sourceArray = createInputData(arraySize, dataType);
		}
		catch (OutOfMemoryError e) 
		{
			System.err.println("Out of Memory when trying to create " + dataType +"-buffer of size "+arraySize+" for kernel '"+kernelName+"'");
			throw e;
		}
		elementSize = uBMem.ELEMENT_SIZE[dataType.ordinal()];
		
		// create memory objects on the GPU for the input data
		releaseMemory(); 
		memObjects = new cl_mem[2];
		try
		{
			// The input buffer copies the host array at creation. Its size in bytes is elementSize
			// times arraySize, so it must match the array createInputData returned.
			memObjects[0] = CL.clCreateBuffer(device.context, CL.CL_MEM_READ_ONLY |
					CL.CL_MEM_COPY_HOST_PTR, elementSize * arraySize, sourceArray, null);
		}
		catch (CLException e)
		{
			System.err.println("Exception when trying to create " + dataType +"-buffer of size "+arraySize+" for kernel "+kernelName);
			throw e;
		}

		// The output buffer has the same byte size as the input and is not initialised.
		memObjects[1] = CL.clCreateBuffer(device.context, CL.CL_MEM_READ_WRITE,
				elementSize * arraySize, null, null);

		// create the kernel
		try
		{
			kernel = CL.clCreateKernel(program, kernelName, null);
		}
		catch(CLException e_cl)
		{
			String error_string = "Exception "+e_cl+" when creating kernel <"+kernelName+"> of openCLFile "+openCLFile+
					" (status = "+e_cl.getStatus()+" localMemSize="+localMemSize+"B)"; // value of CL's Error-enum 

			System.err.println(error_string);
			throw new uBException(uBException.TYPE.BUILD_ERROR, error_string);
		}

		endOfPhase(PHASE.MEMORY);
		if (phaseListener!=null)  phaseListener.endOfPhase(PHASE.MEMORY);

		// set the kernel arguments
		CL.clSetKernelArg(kernel, 0, Sizeof.cl_mem, Pointer.to(memObjects[0]));
		CL.clSetKernelArg(kernel, 1, Sizeof.cl_mem, Pointer.to(memObjects[1]));
		// A local-memory argument takes only a size and a null pointer, so each workgroup gets
		// localMemSize bytes of local memory.
		CL.clSetKernelArg(kernel, 2, localMemSize, null);
		// Only reserves the int slot of argument 3; launchKernel sets its value.
		CL.clSetKernelArg(kernel, 3, Sizeof.cl_int, Pointer.to(new int[1])); // parameter does not need to be set, just allocate mem
		CL.clSetKernelArg(kernel, 4, Sizeof.cl_int, Pointer.to(new int[]{doubleBuffering ?1:0}));

	}
	
	/**
	 * Creates the input data for the kernel
	 * @param arraySize
	 * @param dataType
	 * @return
	 */
	protected Pointer createInputData(int arraySize, uBMem.DATA_TYPE dataType)
	{	switch (dataType)
	{
	// Each case returns a Pointer to a fresh Java array; the caller copies it into the device
	// buffer with CL_MEM_COPY_HOST_PTR. Unlisted types print a message and return null.
	case Char2:
	{
		// The missing break is deliberate: Char2 doubles the length and falls through to Char, so
		// each element becomes two chars.
		arraySize *= 2;
	}
	case Char:
	{
		char[] srcArrayD = new char[arraySize];
		for (int i=0; i<arraySize; i++)
			srcArrayD[i] = (char)(i%256);
		return Pointer.to(srcArrayD);
	}
	case Int:
	{
		int[] srcArrayB = new int[arraySize];
		for (int i=0; i<arraySize; i++)
			srcArrayB[i] = i%1024;
		return Pointer.to(srcArrayB);
	}
	case Float4:
	{
		// Float4 falls through twice and Float2 once, so arraySize is multiplied by 4 or 2 before
		// the float array is built. For 1000 Float4 elements this gives 4000 floats.
		arraySize *= 2;
	}
	case Float2:
	{
		arraySize *= 2;
	}
	case Float:
	{
		float[] srcArrayA = new float[arraySize];
		for (int i=0; i<arraySize; i++)
			srcArrayA[i] = 1.0f/(i+1);
		return Pointer.to(srcArrayA);
	}
	case Double:
	{
		double[] srcArrayC = new double[arraySize]; 
		for (int i=0; i<arraySize; i++) 
			srcArrayC[i] = 1.0f/(i+1);
		return Pointer.to(srcArrayC);
	}
	default: System.err.println("Unsupported datatype for createInputData: "+dataType); return null;
	}
	}

	/** Sets array of the kernel and initialises it with the values of srcArray */
	public void setArray(int[] srcArray)
	{
		try
		{
			int arraySize = srcArray.length;
			sourceArray = Pointer.to(srcArray);
			// Replaces the input buffer with one sized to srcArray, reusing the elementSize from
			// the last setKernel. Argument 3 receives the new length, but the next launch
			// overwrites it.
			if (memObjects[0]!=null) CL.clReleaseMemObject(memObjects[0]);
			memObjects[0] = CL.clCreateBuffer(device.context, 
					CL.CL_MEM_READ_ONLY, arraySize * elementSize, 
					null, null);
			// A blocking write, so srcArray may be changed once this returns.
			CL.clEnqueueWriteBuffer(device.commandQueue, memObjects[0], 
					CL.CL_TRUE,0,arraySize *  elementSize, sourceArray, 
					0, null, null);
			CL.clSetKernelArg(kernel, 0, Sizeof.cl_mem, Pointer.to(memObjects[0]));
			CL.clSetKernelArg(kernel, 3, Sizeof.cl_int, Pointer.to(new int[]{arraySize}));
		}
		catch (CLException e)
		{
			System.err.println("Error with kernel "+kernelName+" when initializing input array of size "+srcArray.length +": "+e);
			throw e;
		}
	}

	/**
	 * FOR TEST
	 */
	public static void main(String[] args)
	{
		Chrono chrono = new Chrono();
		int N = 230;
		int[][] matrix = new int[N][N];
		for (int i=0; i<N; i++)
			for (int j=0; j<N; j++)
				matrix[i][j] = i;
		chrono.stop();
		System.out.println("init time = "+chrono);
		chrono.reset();
		
		int sum = 0;
		for (int i=0; i<N; i++)
			for (int j=0; j<N; j++)
				sum += matrix[i][j];
		chrono.stop();
		System.out.println("sum time = "+chrono);
	}


	/*-------------------------------------------- Methods for launching a kernel -------------------------------------------*/
	
	/**
	 * Sets local memory argument of the kernel (by specifying the size in bytes)
	 */
	public void setLocalMemSize(int localMemSize)
	{
		this.localMemSize = localMemSize;
		CL.clSetKernelArg(kernel, 2, localMemSize, null);
	}
	
	public void renewCommandQueue()
	{
		// release old queue
		try{
			// Errors from releasing the old queue are ignored so that a new queue is always
			// created.
			CL.clReleaseCommandQueue(device.commandQueue);
		} catch (Exception e) {}
		// The new queue enables profiling, which launchKernel needs to read event timestamps.
		device.commandQueue = CL.clCreateCommandQueue(device.context, device.device, CL.CL_QUEUE_PROFILING_ENABLE, null);
	}
	
	/**
	 * Launches the kernel with specified dimension and workgroup size
	 * (for 1st microbenchmark kernels)
	 * @param nbr_workitems
	 * @param workgroup_size
	 * @return Runtime in us
	 */
	public float launchKernel(long nbr_workitems, long workgroup_size) {
		return launchKernel(nbr_workitems, workgroup_size, -1);
	}
	
	public float launchKernel(long nbr_workitems, long workgroup_size, int integer_parameter) 
	{
		long[] global_work_size; long[] local_work_size;
			
		global_work_size = new long[]{nbr_workitems}; 
		local_work_size=new long[]{workgroup_size};

		return launchKernel(global_work_size, local_work_size, integer_parameter);
	}
	
	public float launchKernel2D(long nbr_workitems, long workgroup_size, int integer_parameter) {
		// A 2D launch needs square counts: 4096 items become a 64x64 grid, and a group of 256
		// becomes 16x16. Sizes that are not perfect squares are rejected.
		int grid_size = (int) Math.sqrt(nbr_workitems);
		int wg_size_2D = (int) Math.sqrt(workgroup_size);
		if (grid_size * grid_size != nbr_workitems) throw new IllegalArgumentException("Cannot launch work items in 2 dimension, since #workitems ("+nbr_workitems+") is not a power of 2.");
		if (wg_size_2D * wg_size_2D != workgroup_size) throw new IllegalArgumentException("Cannot launch work items in 2 dimension, since workgroup size ("+workgroup_size+") is not a power of 2.");
		long[] global_work_size = new long[]{grid_size, grid_size};
		long[] local_work_size = new long[]{wg_size_2D, wg_size_2D};
		return launchKernel(global_work_size, local_work_size, integer_parameter);
	}
	
	/**
	 * Launches the kernel with specified dimension and workgroup size
	 * @param global_work_size
	 * @param local_work_size
	 * @return Runtime in us (of the last execution)
	 */ 
	public float launchKernel(long[] globalWorkSize, long[] localWorkSize) {
		return launchKernel(globalWorkSize, localWorkSize, -1);
	}

	/**
	 * Launches the kernel with specified dimension and workgroup size
	 * @param global_work_size
	 * @param local_work_size
	 * @return Runtime in us (of the last execution)
	 */ 
	public float launchKernel(long[] globalWorkSize, long[] localWorkSize, int integer_parameter) 
	{
		// Set work size and execute the kernel
		
		if (globalWorkSize.length != localWorkSize.length) throw new IllegalArgumentException("Dimensions of global and local work size should match (in KernelLauncher)");
		if (kernel == null)
		{
			System.err.println("Error in launching kernel: kernel is not created yet. Call setKernel() first.");
			throw new RuntimeException();
		}
		else
		{		
			// Argument 3 carries the integer parameter on each launch, overwriting any array size
			// set by setArray. The default is -1.
			CL.clSetKernelArg(kernel, 3, Sizeof.cl_int, Pointer.to(new int[]{integer_parameter}));
			
			int grid_dim = globalWorkSize.length;
			nbrWorkitems = 1; for (long g : globalWorkSize) nbrWorkitems *= g;
			workgroupSize = 1; for (long l : localWorkSize) workgroupSize *= l;
			
			// OpenCL requires the global size to be a multiple of the local size in each
			// dimension. This check only tests the products, so a later ceil in nbr_wgs always
			// gives an exact quotient.
			if (nbrWorkitems % workgroupSize != 0) throw new IllegalArgumentException("Global work size ("+nbrWorkitems+") should be a multiple of local work size ("+workgroupSize+").");
			
			// calculate nr of concurrent workgroups
			nbr_wgs = (int)Math.ceil((double)nbrWorkitems/(double)workgroupSize);
			// Concurrent workgroups per compute unit are limited by local memory: with 48 KB of
			// local memory and 12 KB per group, at most 4 fit, and never more than nbr_wgs. A
			// localMemSize of 0 makes this an integer division by zero, so setKernel must have
			// given a positive size.
			nbr_concurrent_wgs = Math.min((int)(device.MAXLOCALMEM/localMemSize), nbr_wgs);
			if (device.MAX_NBR_CONCURRENT_WORKGROUPS > 0 && nbr_concurrent_wgs > device.MAX_NBR_CONCURRENT_WORKGROUPS)
				nbr_concurrent_wgs = device.MAX_NBR_CONCURRENT_WORKGROUPS;
			
			String launch_str = "launching kernel <"+kernelName+"> with global "+Arrays.toString(globalWorkSize)+
					" and local "+Arrays.toString(localWorkSize)+
					(nbr_concurrent_wgs > 40 ? "" : "(conc wgs="+nbr_concurrent_wgs+")")+
					(integer_parameter > 0 ? " parameter = "+integer_parameter : "")+
					" array size="+arraysSize;
			
			if (uBRunner.PRINT_DETAILS) System.out.println(launch_str);
			if (phaseListener!=null) phaseListener.startOfPhase(PHASE.LAUNCH);
			
			long sum_run_times = 0;
			double total_time = -1;
			// loop over launch + timing
			try
			{
				for (int i=0; i<uBRunner.NBR_EXPS_INSIDE_LAUNCH; i++)
				{
					cl_event exe_event = new cl_event();
					Chrono chrono = new Chrono();
					CL.clEnqueueNDRangeKernel(device.commandQueue, kernel, grid_dim,
							null, globalWorkSize, localWorkSize, 0, null, exe_event); // asynchronous call
					
					// clFinish blocks until the kernel has ended, so both the CPU timer and the
					// event timestamps are complete when they are read.
					CL.clFinish(device.commandQueue); // so execution of kernel is finished here/now
					long time_on_cpu = chrono.stop();
					
					long[] time_start = new long[1];
					long[] time_end = new long[1];
					CL.clGetEventProfilingInfo(exe_event, CL.CL_PROFILING_COMMAND_START,
							Sizeof.cl_ulong, Pointer.to(time_start), null);
					CL.clGetEventProfilingInfo(exe_event, CL.CL_PROFILING_COMMAND_END,
							Sizeof.cl_ulong, Pointer.to(time_end), null);
					// divide by 1000 to go from ns to us
					total_time = (time_end[0] - time_start[0])/1000;			
					sum_run_times += (long)total_time;	
					
					// Prints only when CPU and GPU times differ by more than 10%. If total_time is
					// 0 this divides by zero in double arithmetic and yields infinity or NaN
					// rather than an exception.
					if (uBRunner.PRINT_DETAILS && Math.abs((time_on_cpu - total_time)/total_time)>0.1) System.out.println("Runtime On CPU: "+chrono+" <> on GPU: "+total_time+" us");	
				}				
			}
			catch (CLException e)
			{
				System.err.println("CLException <"+e+ "> when "+launch_str);
				throw e;
			}
			catch (Exception e)
			{
				System.err.println("Exception <"+e+ "> when "+launch_str);
				throw e;
			}
			// The reported runtime is the integer mean over NBR_EXPS_INSIDE_LAUNCH launches, in
			// us.
			runtime = (long)(sum_run_times / uBRunner.NBR_EXPS_INSIDE_LAUNCH);
			
			try {
				// A failing hook is only logged, so a faulty listener cannot lose the measured
				// runtime.
				endOfPhase(PHASE.LAUNCH);
				if (phaseListener!=null) phaseListener.endOfPhase(PHASE.LAUNCH);
			} catch (Exception e) {
				System.err.println("Exception <"+ e +"> raised in hook method doAfterLaunch of "+getClass()+" for kernel "+kernelName);
			}
			return runtime;
		}
	}
	
	/**
	 * Calculates the performance and statistics
	 * @param nbrCompInstr
	 */
	public void calculatePerformance(double nbrCompInstr)
	{
		calculatePerformance(nbrCompInstr, 1);
	}
	
	/**
	 * Calculates the performance and statistics
	 * @param nbrCompInstr
	 * @param nbrMemInstr
	 */
	public void calculatePerformance(double nbrCompInstr, int nbrMemInstr)
	{
		calculatePerformance(nbrCompInstr, nbrMemInstr, 4);
	}
	
	/**
	 * Calculates the performance and statistics
	 * @param nbrCompInstr
	 * @param nbrMemInstr
	 */
	public void calculatePerformance(double nbrCompInstr, double nbrMemInstr, int bytesPerElement)
	{
		if (kernel == null)
		{
			System.err.println("Error in calculatePerformance: kernel is not created yet. Call setKernel() first.");
			throw new RuntimeException();
		}
		else if (runtime == 0 && kernel==null)
		{
			System.err.println("Error in calculatePerformance: kernel is not executed yet. Call launchKernel() first.");
			throw new RuntimeException();
		}
		else
		{
			// --------------------------------------------------------------------
			// CALCULATE PERFORMANCE STATISTICS
			
			// subtract time of context switching
			runNbrCycles = runtime * device.CLOCK_FREQUENCY;
			// Converts us to cycles, then removes the fixed timer overhead. Both values are
			// clamped to at least 1 so the later divisions cannot divide by zero.
			runNbrCycles -= RUNTIME_CORRECTION_FACTOR;
			if (runNbrCycles<1) runNbrCycles = 1; 
			runtime -= RUNTIME_CORRECTION_FACTOR/device.CLOCK_FREQUENCY;
			if (runtime<1) runtime = 1; 
			
			// #comp_ops/us
			double nbr_comp = nbrCompInstr * nbrWorkitems;
			double nbr_mem = nbrMemInstr * nbrWorkitems;
			
			// Instructions per us divided by 1000 gives G per s. For 1e9 instructions in 1e6 us,
			// 1e9/1e6/1000 = 1 Gflop/s.
			perf = nbr_comp / runtime / 1000; // in Gflops/s
			long nbr_bytes_comm =  (long)(nbr_mem * bytesPerElement);
			bandwidth = (double)nbr_bytes_comm / runtime / 1000; // = byte / us
			
			// Check realistic measurement
			if (perf>20000 || bandwidth > 2000)
				throw new uBException(uBException.TYPE.UNREALISTIC_MEASUREMENTS);
			
			CPI = (float) (runNbrCycles / nbr_comp);
			CPmemI = (float) (runNbrCycles / nbr_mem);
			
			// Warps per group round up. A group of 96 items with warps of 64 gives 2 warps of an
			// actual size of 48.
			nbr_warps_per_wg = (int) Math.ceil((double)workgroupSize / device.WARP_SIZE);
			int actual_warp_size = (int)(workgroupSize/nbr_warps_per_wg);
			
			nbr_concurrent_warps = nbr_warps_per_wg * nbr_concurrent_wgs;
			total_nbr_warps = (int)(nbrWorkitems /  actual_warp_size);
			// Runs per compute unit round up. For 1000 warps on 10 CUs with 16 concurrent warps
			// each, ceil(1000/160) = 7 runs.
			nbr_runs_oneCU = (int) Math.ceil((double)total_nbr_warps
					/ (device.NBR_COMPUTE_UNITS * nbr_concurrent_warps));
			
			// A run counts as complete only when groups fill whole warps and the group count is an
			// exact multiple of the concurrent capacity of all CUs.
			complete_runs = ((workgroupSize % device.WARP_SIZE == 0) &&
					(nbr_wgs % (nbr_concurrent_wgs * device.NBR_COMPUTE_UNITS) == 0));
				
			if (uBRunner.PRINT_DETAILS)
			{
				if (workgroupSize%device.WARP_SIZE != 0) System.out.println("Workgroup size ("+workgroupSize+") is not a multiple of warp size ("+device.WARP_SIZE+")s");
				if (nbr_wgs % (nbr_concurrent_wgs * device.NBR_COMPUTE_UNITS) != 0) 
				{ System.err.println("WARNING: incomplete runs: #workgroups ("+nbr_wgs+") is not a multiple of #conc wgs.#CUs ("+(nbr_concurrent_wgs * device.NBR_COMPUTE_UNITS)+
						"), nbr runs = "+nbr_runs_oneCU);
				}
			}
						
			// The time of one run is the total runtime divided evenly over the runs on one CU.
			time_of_a_run = (double)runtime / (double)nbr_runs_oneCU;
			nbr_cycles_per_run = (double) (time_of_a_run*device.CLOCK_FREQUENCY);
			
			// store the computational intensity for this kernel
			computationalIntensity = (float)nbrCompInstr / ((float)nbrMemInstr * bytesPerElement);
			
			nbr_instr_kernel = nbrCompInstr;
			// Instructions in one run on one CU: each item's instructions times the items per
			// group times the concurrent groups.
			nbr_instr_run = nbrCompInstr * workgroupSize * nbr_concurrent_wgs;
						
			CPI_CU = (float) (nbr_cycles_per_run / nbr_instr_run);
			CPI_CU_warp = (float) (CPI_CU * actual_warp_size);
			IPC_CU = 1 / CPI_CU;
			IPC_CU_warp = 1 / CPI_CU_warp;
			// Per-CU throughput, scaled by the number of compute units to give a whole-device
			// figure in Gflop/s.
			perf_CU = (nbr_instr_run / time_of_a_run / 1000) * device.NBR_COMPUTE_UNITS;
			
			if (uBRunner.PRINT_DETAILS && uBRunner.DISPLAY_COMP_PERF) System.out.println("Processed "+nbr_comp+" instructions in "+
					Chrono.toString(runtime)+
					" => perf = "+Fmath.truncate(perf,3)+
					"Gflop/s (perf_CU = "+Fmath.truncate(perf_CU,3)+"Gflop/s) => CPI_CU = "+Fmath.truncate(CPI_CU,5)+" cycles => CPI/CU/warp = "+Fmath.truncate(CPI_CU_warp,5)+" cycles"+
					" (1 run = "+(int)(nbr_cycles_per_run)+"c)");

			nbr_mem_instr_kernel = nbrMemInstr;
			nbr_mem_instr_run = nbrMemInstr * workgroupSize * nbr_concurrent_wgs;
			CPmemI_CU = (float) (nbr_cycles_per_run / nbr_mem_instr_run);
			CPmemI_CU_warp = (float) (CPmemI_CU * actual_warp_size);
			bandwidth_CU = (nbr_mem_instr_run * bytesPerElement / time_of_a_run / 1000) * device.NBR_COMPUTE_UNITS;
						
			if (uBRunner.PRINT_DETAILS && !uBRunner.DISPLAY_COMP_PERF)
			{
				if (nbr_concurrent_wgs > 20)
					System.out.println("Transferred "+
							nbr_bytes_comm+" bytes in "+
							Chrono.toString(runtime)+
							" => bandwidth = "+Fmath.truncate(bandwidth,1)+
							"GB/s => CPmemI = "+Fmath.truncate(CPmemI,2)+" cycles => CPmemI/CU = "+Fmath.truncate(CPmemI * device.NBR_COMPUTE_UNITS,2)+" cycles");
				else
					System.out.println("Transferred "+
						nbr_bytes_comm+" bytes in "+
						Chrono.toString(runtime)+
						" => bandwidth = "+Fmath.truncate(bandwidth,1)+
						"GB/s (bandwidth_CU = "+Fmath.truncate(bandwidth_CU,1)+
						"GB/s) => CPmemI_CU = "+Fmath.truncate(CPmemI_CU,2)+" cycles => CPI/CU/warp = "+Fmath.truncate(CPmemI_CU_warp,2)+" cycles (1 run="+(int)(nbr_cycles_per_run)+"c"+
						(RUNTIME_CORRECTION_FACTOR > 0 ? " correction="+(RUNTIME_CORRECTION_FACTOR/nbr_runs_oneCU)+"c" : "") +
						")");
			}
		}
	}
	



	/*--------------------------------------------- Memory and kernel handling and IO ---------------------------------------*/
	
	/**
	 * Clean up memory
	 */
	@Override
	public void finalize()
	{
		// Memory and kernel are released before the program that the kernel was created from.
		releaseMemory(); releaseKernel();
		if (program!=null)
		{
			CL.clReleaseProgram(program);
			program = null;
		}
	}
	
	/**
	 * Release memory objects used
	 */
	public void releaseMemory()
	{
		if (memObjects!=null)
		{
			for (cl_mem mem_obj: memObjects) { if (mem_obj!=null) CL.clReleaseMemObject(mem_obj); }
			// Setting memObjects to null makes a second call a no-op instead of releasing twice.
			memObjects = null; 
		}
	}

	/** Release kernel */
	public void releaseKernel()
	{
		if (kernel!=null)
		{
			CL.clReleaseKernel(kernel);
			kernel = null;
		}		
		
		// do not remove program since it is loaded at initialisation and may be used for future kernels!
	}
	
	public static String readFile(String fileName) throws IOException {
		BufferedReader br = null;
		try
		{	
			br = new BufferedReader(new FileReader(fileName));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null)
			{
				// Lines are rejoined with "\n" whatever the original line endings were, and a
				// trailing newline is always added.
				sb.append(line + "\n");
			}
			return sb.toString();
		}
		catch(IOException e) { throw e; }
		finally {
			if (br!=null) {
				try {
					br.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Phases in the order they occur: LOAD and COMPILATION in loadAndBuild, MEMORY in setKernel,
	 * and LAUNCH in launchKernel.
	 */
	public enum PHASE { LOAD, COMPILATION, MEMORY, LAUNCH, OTHER }
}
