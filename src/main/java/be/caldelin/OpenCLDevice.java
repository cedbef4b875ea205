/*
 * Represents one OpenCL device, built in one of three ways: by querying a real platform and device
 * through JOCL, from a table of known device names, or from values the caller passes in. The
 * index-based constructor looks up the device, fills in its properties, then creates a context and
 * a profiling-enabled command queue, which finalize later releases. Static helpers list platforms
 * and devices as (platform index, device index, platform name, device name) quadruples, and
 * devices() turns these back into objects. Other static helpers work out the vendor, device type,
 * architecture, warp size and number of concurrent work groups. Equality and ordering depend only
 * on the device name.
 */
package be.caldelin;

import static org.jocl.CL.*;

import be.ac.garvevex.ir.util.Quadruple;
import be.caldelin.test.JOCLDeviceQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

import org.jocl.CL;
import org.jocl.cl_command_queue;
import org.jocl.cl_context;
import org.jocl.cl_context_properties;
import org.jocl.cl_device_id;
import org.jocl.cl_platform_id;

/**
 * Two instances are equal and compare as 0 whenever their deviceName strings match, even if they
 * come from different platforms or were built by different constructors.
 */
public class OpenCLDevice implements Comparable<OpenCLDevice>{	
	/**
	 * Set only by the index-based constructor; the other constructors leave both indices at 0.
	 */
	int platformIndex;
	int deviceIndex;
	/**
	 * Stays null for objects built from a name or from explicit values.
	 */
	public cl_device_id device;
	public String deviceName;
	public String platformName;
	/**
	 * Only the index-based constructor creates the context and the queue; finalize releases the
	 * queue first and the context second.
	 */
	cl_context context;
	cl_command_queue commandQueue;
	
	public DEVICE_TYPE deviceType;
	public VENDOR vendor;
	public ARCHITECTURE architecture;
	
	public enum DEVICE_TYPE {
		CPU,
		GPU,
		UNKNOWN
	};
	public enum VENDOR {
		NVIDIA,
		AMD,
		INTEL,
		UNKNOWN
	}
	public enum ARCHITECTURE {
		TESLA,
		FERMI,
		KEPLER,
		MAXWELL,
		NORTHERN_ISLANDS, // AMD
		SOUTHERN_ISLANDS, // AMD
		TONGA,
		TAHITI, // AMD
		INTEL_GPU,
		INTEL_CPU,
		AMD_CPU,
		DUMMY,
		UNKNOWN
	};
	
	/**
	 * Only the index-based constructor fills GLOBAL_MEM_SIZE, GLOBALMEMCACHESIZE and
	 * CL_DRIVER_VERSION, so they stay 0 or null for the other constructors.
	 */
	public long MAXLOCALMEM;
	public long GLOBAL_MEM_SIZE;
	public long GLOBALMEMCACHESIZE;
	public String CL_DRIVER_VERSION;
	/**
	 * Each constructor must assign these final fields exactly once; in the name-based constructor
	 * every branch either assigns them or throws.
	 */
	public final int NBR_COMPUTE_UNITS;
	final long KERNEL_PREFERRED_WORK_GROUP_SIZE_MULTIPLE = -1;
	public final long MAX_WORK_GROUP_SIZE;
	public final int CLOCK_FREQUENCY;
	public int WARP_SIZE = 1;
	/**
	 * Remains -1 for the explicit-value constructor, which never sets it or the architecture.
	 */
	public int MAX_NBR_CONCURRENT_WORKGROUPS = -1;
	
	/**
	 * Lists every device, reads a platform index and a device index from standard input, and
	 * prints the chosen device's description; input that is not an integer makes nextInt throw.
	 */
	public static void main(String[] args) {
		showAllDevices();
		Scanner scan = new Scanner(System.in);
		  // read platform and device from the command line
		  System.out.print("Choose platform: ");
		  int pl = scan.nextInt();
		  System.out.print("Choose device: ");
		  int dev = scan.nextInt();
		  
		OpenCLDevice device = new OpenCLDevice(pl, dev );
		System.out.print(device.description());
	}
	
	/**
	 * No OpenCL objects are created here, so device, context and commandQueue stay null and
	 * finalize has nothing to release.
	 */
	public OpenCLDevice(String deviceName, VENDOR vendor, String platform, DEVICE_TYPE deviceType, long maxLocalMem, int computeUnits, long maxWorkGroupSize, int clockFrequency, int warpSize) {
		this.deviceName = deviceName;
		this.vendor = vendor;
		this.platformName = platform;
		this.deviceType = deviceType;
		this.MAXLOCALMEM = maxLocalMem;
		this.NBR_COMPUTE_UNITS = computeUnits;
		this.MAX_WORK_GROUP_SIZE = maxWorkGroupSize;
		this.CLOCK_FREQUENCY = clockFrequency;
		this.WARP_SIZE = warpSize;
	}
	
	/**
	 * Throws IllegalArgumentException when either index is out of range; in that case it first
	 * prints the available devices and creates no context.
	 */
	public OpenCLDevice(int platformIndex, int deviceIndex) {
		this.platformIndex = platformIndex;
		this.deviceIndex = deviceIndex;
		long openCL_device_type = CL_DEVICE_TYPE_ALL;

		// Enable exceptions and omit error checks
		CL.setExceptionsEnabled(true);
		
		// Obtain the number of platforms
		int numPlatformsArray[] = new int[1];
		// OpenCL two-call pattern: the first call only returns the count, which then sizes the
		// array filled by the second call.
		clGetPlatformIDs(0, null, numPlatformsArray);
		int numPlatforms = numPlatformsArray[0];

		// Obtain a platform ID
		cl_platform_id platforms[] = new cl_platform_id[numPlatforms];
		clGetPlatformIDs(platforms.length, platforms, null);
		if(platformIndex < 0 || platformIndex >= platforms.length){
			System.err.println("The platform you selected ("+platformIndex+") is not present.");
			System.out.println("These are the available platforms and devices on your machine.");
			showAllDevices();
			System.out.println("");
			throw new IllegalArgumentException("This hardware has only "+platforms.length+" platforms, platform "+ platformIndex+" is not supported.");
		}
		cl_platform_id platform = platforms[platformIndex];
		platformName = JOCLDeviceQuery.getString(platform, CL_PLATFORM_NAME);

		// Initialize the context properties
		cl_context_properties contextProperties = new cl_context_properties();
		contextProperties.addProperty(CL_CONTEXT_PLATFORM, platform);

		// Obtain the number of devices for the platform
		int numDevicesArray[] = new int[1];
		clGetDeviceIDs(platform, openCL_device_type, 0, null, numDevicesArray);
		int numDevices = numDevicesArray[0];
		
		// Obtain a device ID 
		cl_device_id devices[] = new cl_device_id[numDevices];
		clGetDeviceIDs(platform, openCL_device_type, numDevices, devices, null);
		// The range check runs after the device array is filled, so any index from 0 up to
		// numDevices-1 is accepted.
		if(deviceIndex < 0 || deviceIndex >= numDevices) {
			System.err.println("The device you selected ("+deviceIndex+") on platform "+platformIndex+" is not present.");
			System.out.println("These are the available platforms and devices on your machine.");
			showAllDevices();
			System.out.println("");
			throw new IllegalArgumentException("This hardware has only "+numDevices+" devices on platform "+ platformIndex+", device "+deviceIndex+" is not supported.");
		}
		device = devices[deviceIndex];
		
		deviceName = deviceName(device);
		// deduceDeviceType receives the first character of the queried type string as its code;
		// that method only recognises the codes 2 and 4.
		deviceType = deduceDeviceType(JOCLDeviceQuery.getString(device, CL_DEVICE_TYPE).charAt(0), platformName, deviceName);
		vendor = deduceVendor(JOCLDeviceQuery.getString(device, CL_DEVICE_VENDOR), platformName, deviceName);
		// The architecture is derived from the vendor and type set on the two lines above, so
		// those lines must run first.
		architecture = deduceArchitecture(vendor, deviceType, platformName, deviceName);
		// The warp size likewise depends on the vendor and type already being set.
		WARP_SIZE = deduceWarpSize(vendor, deviceType);
	     MAXLOCALMEM = JOCLDeviceQuery.getLong(device, CL_DEVICE_LOCAL_MEM_SIZE);
	     GLOBAL_MEM_SIZE = JOCLDeviceQuery.getLong(device, CL_DEVICE_GLOBAL_MEM_SIZE);
	     GLOBALMEMCACHESIZE = JOCLDeviceQuery.getLong(device, CL_DEVICE_GLOBAL_MEM_CACHE_SIZE);
	     CL_DRIVER_VERSION = JOCLDeviceQuery.getString(device, CL.CL_DRIVER_VERSION);
		NBR_COMPUTE_UNITS = JOCLDeviceQuery.getInt(device, CL_DEVICE_MAX_COMPUTE_UNITS);
		MAX_WORK_GROUP_SIZE = JOCLDeviceQuery.getSize(device, CL_DEVICE_MAX_WORK_GROUP_SIZE);
		CLOCK_FREQUENCY = JOCLDeviceQuery.getInt(device, CL_DEVICE_MAX_CLOCK_FREQUENCY);
		MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);
		System.out.println("Found "+platforms.length+" platforms and "+numDevices+" devices on platform "+platformIndex+". Device "+deviceIndex+": "+deviceName +" on platform "+platformName+": type "+deviceType);
		System.out.println(" #compute units="+NBR_COMPUTE_UNITS + " Warp Size ="+WARP_SIZE+" clockFreq = "+CLOCK_FREQUENCY+"MHz"+" Local mem="+MAXLOCALMEM + " max wg size="+MAX_WORK_GROUP_SIZE);
		
		
		// Create a context for the selected device
		context = clCreateContext(
			contextProperties, 1, 
			new cl_device_id[]{ device }, 
			null, null, null);
		
		// Create a command-queue with profiling enabled
		commandQueue = 
			clCreateCommandQueue(context, device, CL_QUEUE_PROFILING_ENABLE, null);
	}
	
	/**
	 * Construct an OpenCL device object for the device with the given name. 
	 * Unknown devices will cause an IllegalArgumentException to be thrown.
	 * @param deviceName
	 */
	public OpenCLDevice(String deviceName) {
		// The name is stored exactly as given, but the branches below match it ignoring case.
		this.deviceName = deviceName;

		// For the "Tesla C2050" entry, FERMI yields 8 concurrent work groups and the NVIDIA GPU
		// pair yields a warp size of 32.
		if(deviceName.equalsIgnoreCase("Tesla C2050")) {
			vendor = VENDOR.NVIDIA;
			architecture = ARCHITECTURE.FERMI;
			deviceType = DEVICE_TYPE.GPU;
			WARP_SIZE = deduceWarpSize(vendor, deviceType);		
			MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);		

			MAXLOCALMEM = 49152;
			NBR_COMPUTE_UNITS = 14;
			MAX_WORK_GROUP_SIZE = 1536;
			CLOCK_FREQUENCY = 1150;
		
		} else if(deviceName.equalsIgnoreCase("GeForce GTX 650 Ti")) {
			vendor = VENDOR.NVIDIA;
			architecture = ARCHITECTURE.KEPLER;
			deviceType = DEVICE_TYPE.GPU;
			WARP_SIZE = deduceWarpSize(vendor, deviceType);		
			MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);		

			MAXLOCALMEM = 49152;
			NBR_COMPUTE_UNITS = 4;
			MAX_WORK_GROUP_SIZE = 2048;
			CLOCK_FREQUENCY = 1032;
		
		} else if(deviceName.equalsIgnoreCase("Tahiti")) {
			vendor = VENDOR.AMD;
			architecture = ARCHITECTURE.SOUTHERN_ISLANDS;
			deviceType = DEVICE_TYPE.GPU;
			WARP_SIZE = deduceWarpSize(vendor, deviceType);	
			MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);		

			MAXLOCALMEM = 49152;
			NBR_COMPUTE_UNITS = 4;
			MAX_WORK_GROUP_SIZE = 2560;
			CLOCK_FREQUENCY = 850;
		
		} else if(deviceName.equalsIgnoreCase("Tonga")) {
			vendor = VENDOR.AMD;
			architecture = ARCHITECTURE.SOUTHERN_ISLANDS;
			deviceType = DEVICE_TYPE.GPU;
			WARP_SIZE = deduceWarpSize(vendor, deviceType);	
			MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);		

			MAXLOCALMEM = 32768;
			NBR_COMPUTE_UNITS = 28;
			MAX_WORK_GROUP_SIZE = 2560;
			CLOCK_FREQUENCY = 1010;
		
		} else if(deviceName.equalsIgnoreCase("Intel(R) HD Graphics")) {
			vendor = VENDOR.INTEL;
			architecture = ARCHITECTURE.INTEL_GPU;
			deviceType = DEVICE_TYPE.GPU;
			WARP_SIZE = deduceWarpSize(vendor, deviceType);	
			MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);		

			MAXLOCALMEM = 65536;
			NBR_COMPUTE_UNITS = 24;
			MAX_WORK_GROUP_SIZE = 256;
			CLOCK_FREQUENCY = 950;

		} else if(deviceName.equalsIgnoreCase("Intel(R) Core(TM) i7-5600U")) {
			vendor = VENDOR.INTEL;
			architecture = ARCHITECTURE.UNKNOWN;
			deviceType = DEVICE_TYPE.CPU;
			WARP_SIZE = deduceWarpSize(vendor, deviceType);	
			MAX_NBR_CONCURRENT_WORKGROUPS = deduceMaxNbrConcWGs(architecture);		

			MAXLOCALMEM = 32768;
			NBR_COMPUTE_UNITS = 4;
			MAX_WORK_GROUP_SIZE = 8192;
			CLOCK_FREQUENCY = 2600;

		} else if(deviceName.equalsIgnoreCase("Latencies_1_and_4")
				|| deviceName.equalsIgnoreCase("Latencies_1_and_4_slower_memory") 
				|| deviceName.equalsIgnoreCase("Latencies_1_and_4_faster_memory")) {
			vendor = VENDOR.UNKNOWN;
			architecture = ARCHITECTURE.UNKNOWN;
			deviceType = DEVICE_TYPE.GPU;
			WARP_SIZE = 32;	
			MAX_NBR_CONCURRENT_WORKGROUPS = 8;		

			MAXLOCALMEM = 48000;
			NBR_COMPUTE_UNITS = 4;
			MAX_WORK_GROUP_SIZE = 2048;
			CLOCK_FREQUENCY = 1000;
		
		} else {
			// Any name outside the table is rejected, so the final fields are never left
			// unassigned.
			throw new IllegalArgumentException("Sorry, we do not know the parameters of GPU '"+deviceName+"'");
		}
	}

	/**
	 * Each handle is set to null after release, so a second call releases nothing twice; objects
	 * built without OpenCL skip both branches.
	 */
	@Override
	public void finalize() {
         if (commandQueue != null) {
             clReleaseCommandQueue(commandQueue);
             commandQueue = null;
         }
         if (context != null) {
             clReleaseContext(context);
             context = null;
         }
  }

	@Override public String toString() {
		return deviceName;
	}

	/**
	 * Compares names only, consistent with compareTo returning 0 for equal names.
	 */
	@Override public boolean equals(Object obj) {
		if(obj instanceof OpenCLDevice) {
			return deviceName.equals(((OpenCLDevice)obj).deviceName);
		} else {
			return false;
		}
	}
	
	@Override public int compareTo(OpenCLDevice o) {
		return deviceName.compareTo(o.deviceName);
	}
	
	/**
	 * Prints only the name and the two global-memory figures, which read 0 unless the index-based
	 * constructor was used.
	 */
	public String description() {
		StringBuffer sb = new StringBuffer();
		sb.append(deviceName+":\n");
		sb.append(" - global memory size      :  "+GLOBAL_MEM_SIZE+"\n");
		sb.append(" - global memory cache size:  "+GLOBALMEMCACHESIZE+"\n");
		
		return sb.toString();
	}
	
	/**
	 * Returns a device name based on the given cl_device_id.
	 * The CL_DEVICE_NAME is combined with the board name of the device
	 * on AMD gpus, if that board name can be fetched.
	 * @param device
	 */
	public static String deviceName(cl_device_id device) {
	     	String device_name = JOCLDeviceQuery.getString(device, CL_DEVICE_NAME).trim();
		int CL_DEVICE_BOARD_NAME_AMD = 0x4038;
		String board_name = null;
		try {
			board_name = JOCLDeviceQuery.getString(device, CL_DEVICE_BOARD_NAME_AMD);
		} catch (Exception e) {
			// Fail gracefully if CL_DEVICE_BOARD_NAME_AMD is not defined.
		}
		
		return constructDeviceName(device_name, board_name);
	}
	
	/**
	 * Example: board "AMD Radeon R9 200 Series" with device "Tahiti" drops the first 4 characters
	 * ("AMD "), then the last 7 (" Series"), giving "Radeon R9 200 (Tahiti)". A null or empty
	 * board keeps the device name alone before the cleanup steps below.
	 */
	public static String constructDeviceName(String deviceName, String boardName) {
		String name = deviceName;
		if(boardName != null && !boardName.isEmpty()) {
			if(boardName.startsWith("AMD")) {
				boardName = boardName.substring(4);
			}
			if(boardName.endsWith("Series")) {
				boardName = boardName.substring(0, boardName.length() - 7);
			}
			
			name = boardName +" (" + deviceName +")";
		}
		
		// Only the first occurrence of each marker is handled, and a marker at position 0 is kept
		// because the check requires idx > 0.
		int idx = name.indexOf("(TM)");
		if(idx > 0) {
			// remove (TM) from the name. If a space is before and after (TM) then 
			// remove one of those spaces as well.
			if(name.charAt(idx - 1) == ' ' && idx + 4 < name.length() && name.charAt(idx + 4) == ' ') {
				name = name.substring(0, idx) + name.substring(idx+5);
			} else {
				name = name.substring(0, idx) + name.substring(idx+4);
			}
		}
		idx = name.indexOf("(R)");
		if(idx > 0) {
			// remove (R) from the name
			name = name.substring(0, idx) + name.substring(idx+3);
		}
		idx = name.indexOf(" @ ");
		if(idx > 0) {
			// replace the space around the @ sign
			name = name.substring(0, idx) + "@" + name.substring(idx+3);
		}
		return name;
	}
	
	/**
	 * Resolves the name through the same lookup as the index-based constructor, but prints nothing
	 * and creates no context; an out-of-range index throws IllegalArgumentException.
	 */
	public static String deviceName(int platformIndex, int deviceIndex) {
		long openCL_device_type = CL_DEVICE_TYPE_ALL;
		
		// Obtain the number of platforms
		int numPlatformsArray[] = new int[1];
		clGetPlatformIDs(0, null, numPlatformsArray);
		int numPlatforms = numPlatformsArray[0];

		// Obtain a platform ID
		cl_platform_id platforms[] = new cl_platform_id[numPlatforms];
		clGetPlatformIDs(platforms.length, platforms, null);
		if(platformIndex < 0 || platformIndex >= platforms.length){
			throw new IllegalArgumentException("This hardware has only "+platforms.length+" platforms, platform "+ platformIndex+" is not supported.");
		}
		cl_platform_id platform = platforms[platformIndex];

		// Initialize the context properties
		cl_context_properties contextProperties = new cl_context_properties();
		contextProperties.addProperty(CL_CONTEXT_PLATFORM, platform);

		// Obtain the number of devices for the platform
		int numDevicesArray[] = new int[1];
		clGetDeviceIDs(platform, openCL_device_type, 0, null, numDevicesArray);
		int numDevices = numDevicesArray[0];
		
		// Obtain a device ID 
		cl_device_id devices[] = new cl_device_id[numDevices];
		clGetDeviceIDs(platform, openCL_device_type, numDevices, devices, null);
		if(deviceIndex < 0 || deviceIndex >= numDevices) {
			throw new IllegalArgumentException("This hardware has only "+numDevices+" devices on platform "+ platformIndex+", device "+deviceIndex+" is not supported.");
		}
		cl_device_id device = devices[deviceIndex];
		return deviceName(device);
	}
	

	
	/**
	 * The printed platform and device numbers are positions in the arrays returned by
	 * clGetPlatformIDs and clGetDeviceIDs, the same positions the index-based constructor selects
	 * from.
	 */
	public static void showAllDevices() {
		// Obtain the number of platforms
		int[] numPlatforms = new int[1];
		clGetPlatformIDs(0, null, numPlatforms);
		int nbr_platforms = numPlatforms[0];
		
		// Obtain a platform ID
		cl_platform_id platforms[] = new cl_platform_id[nbr_platforms];
		clGetPlatformIDs(platforms.length, platforms, null);
		
		List<String> devices = new ArrayList<String>();
		
		for(int i = 0; i < platforms.length; i++) {
			String platformName = JOCLDeviceQuery.getString(platforms[i], CL_PLATFORM_NAME);
			
			int[] numDevices = new int[1];
			clGetDeviceIDs(platforms[i], CL.CL_DEVICE_TYPE_ALL, 0, null, numDevices);
			System.out.println("Platform "+i+": "+platformName);
			cl_device_id[] devicesArray = new cl_device_id[numDevices[0]];
			clGetDeviceIDs(platforms[i], CL.CL_DEVICE_TYPE_ALL, numDevices[0], devicesArray, null);
			
			// The device counter restarts at 0 for each platform, matching the per-platform
			// deviceIndex.
			int d = 0;
			for(cl_device_id device : devicesArray) {
				String device_name =deviceName(device);
				String deviceVendor = JOCLDeviceQuery.getString(device, CL_DEVICE_VENDOR);
				DEVICE_TYPE device_type = deduceDeviceType(JOCLDeviceQuery.getString(device, CL_DEVICE_TYPE).charAt(0), platformName, device_name);
				System.out.println("  - Device "+d+": "+device_name);
				System.out.println("      "+device_type + " from vendor "+deviceVendor+" ");
				d++;
			}
		}
		
		
	}
	
	/**
	 * Uses each quadruple's fourth (device name) and third (platform name) fields, e.g. "Tahiti
	 * (platform AMD Accelerated Parallel Processing)".
	 */
	public static Vector<String> deviceStrings(Vector<Quadruple<Integer, Integer, String, String>> devices) {
		Vector<String> devicestrings = new Vector<String>();
		for(Quadruple<Integer, Integer, String, String> t : devices) {
			
			devicestrings.add(t.fourth() +"  (platform "+t.third()+")");
		}
		return devicestrings;
	}
	
	/**
	 * A quadruple whose device cannot be built is logged and skipped, so the result keeps the
	 * input order but can be shorter than the input.
	 */
	public static Vector<OpenCLDevice> devices(Vector<Quadruple<Integer, Integer, String, String>> devices) {
		Vector<OpenCLDevice> devicestrings = new Vector<OpenCLDevice>();
		for(Quadruple<Integer, Integer, String, String> t : devices) {
			OpenCLDevice dev = null;
			
			try {
				dev = new OpenCLDevice(t.first(), t.second());
			} catch (Exception e) {
				System.err.println("Error when creating device of platform "+ t.first()+" and device "+t.second());
				e.printStackTrace();
			}
			
			if(dev != null)
				devicestrings.add(dev);
		}
		return devicestrings;
	}
	
	/**
	 * Each quadruple holds the platform index, the per-platform device index, the platform name
	 * and the cleaned device name from deviceName(cl_device_id), and can be passed to devices() or
	 * deviceStrings().
	 */
	public static Vector<Quadruple<Integer, Integer, String, String>> allDevices() {
		Vector<Quadruple<Integer, Integer, String, String>> deviceTriples = new Vector<Quadruple<Integer, Integer, String, String>>();
		
		// Obtain the number of platforms
		int[] numPlatforms = new int[1];
		clGetPlatformIDs(0, null, numPlatforms);
		int nbr_platforms = numPlatforms[0];
		
		// Obtain a platform ID
		cl_platform_id platforms[] = new cl_platform_id[nbr_platforms];
		clGetPlatformIDs(platforms.length, platforms, null);
		
		List<String> devices = new ArrayList<String>();
		
		for(int i = 0; i < platforms.length; i++) {
			String platformName = JOCLDeviceQuery.getString(platforms[i], CL_PLATFORM_NAME);
	
			int[] numDevices = new int[1];
			clGetDeviceIDs(platforms[i], CL.CL_DEVICE_TYPE_ALL, 0, null, numDevices);
			cl_device_id[] devicesArray = new cl_device_id[numDevices[0]];
			clGetDeviceIDs(platforms[i], CL.CL_DEVICE_TYPE_ALL, numDevices[0], devicesArray, null);
			
			int d = 0;
			for(cl_device_id device : devicesArray) {
				String deviceVendor = JOCLDeviceQuery.getString(device, CL_DEVICE_VENDOR);
				String deviceName = deviceName(device);
				
				deviceTriples.add(new Quadruple<Integer, Integer, String, String>(i, d, platformName, deviceName));
				d++;
			}
		}
		
		return deviceTriples;
	}
	
	
	/**
	 * The order of the checks matters, because the first match wins: "Intel" is tested before the
	 * AMD and NVIDIA tests.
	 */
	public static VENDOR deduceVendor(String vendor_name, String platform_name, String device_name) {
		if(vendor_name.contains("Intel")) {
			return VENDOR.INTEL;
		}
		// && binds tighter than ||, so a vendor matches AMD if it contains "AMD" or contains all
		// three words, e.g. "Advanced Micro Devices, Inc.".
		if(vendor_name.contains("AMD") || vendor_name.contains("Advanced") && vendor_name.contains("Micro") && vendor_name.contains("Devices")) {
			return VENDOR.AMD;
		}
		if(vendor_name.contains("NVIDIA")) {
			return VENDOR.NVIDIA;
		}
		System.err.println("Failed to deduce vendor from "+ vendor_name +" for platform "+platform_name+" and device "+device_name+".");
		return VENDOR.UNKNOWN;
	}

	/**
	 * The codes 2 and 4 are the bit values of CL_DEVICE_TYPE_CPU and CL_DEVICE_TYPE_GPU in the
	 * OpenCL standard; any other code is logged and mapped to UNKNOWN.
	 */
	public static DEVICE_TYPE deduceDeviceType(int openCLcode, String platform_name, String device_name) {
		if(openCLcode == 2) {
			return DEVICE_TYPE.CPU;
		}
		if(openCLcode == 4) {
			return DEVICE_TYPE.GPU;
		}
		System.err.println("Failed to deduce device type from code "+ openCLcode +" for platform "+platform_name+" and device "+device_name+".");
		return DEVICE_TYPE.UNKNOWN;
	}

	/**
	 * The first matching rule wins. NVIDIA GPUs are classified by name prefix, and AMD GPUs by
	 * substring, which also matches names that constructDeviceName wraps as "board (device)". AMD
	 * GPUs only ever map to SOUTHERN_ISLANDS, never to the TONGA or TAHITI values.
	 */
	public static ARCHITECTURE deduceArchitecture(VENDOR vendor_name, DEVICE_TYPE deviceType, String platform_name, String device_name) {
		if(vendor_name == VENDOR.NVIDIA && deviceType == DEVICE_TYPE.GPU && device_name.startsWith("Tesla")) { 
			return ARCHITECTURE.FERMI; 
		}
		if(vendor_name == VENDOR.NVIDIA && deviceType == DEVICE_TYPE.GPU && device_name.startsWith("GeForce GTX 650") ) { 
			return ARCHITECTURE.KEPLER; 
		}
		if(vendor_name == VENDOR.AMD && deviceType == DEVICE_TYPE.GPU 
				&& ( device_name.contains("Tonga") || device_name.contains("Tahiti") ) )  { 
			return ARCHITECTURE.SOUTHERN_ISLANDS; 
		}
		 if(vendor_name == VENDOR.INTEL && deviceType == DEVICE_TYPE.GPU) {
			return ARCHITECTURE.INTEL_GPU;
		 }
		 if(vendor_name == VENDOR.INTEL && deviceType == DEVICE_TYPE.CPU) {
				return ARCHITECTURE.INTEL_CPU;
		}
		 if(vendor_name == VENDOR.AMD && deviceType == DEVICE_TYPE.CPU) {
				return ARCHITECTURE.AMD_CPU;
			}
		System.err.println("Failed to deduce architecture from "+ vendor_name +" ("+ deviceType + ") for platform "+platform_name+" and device "+ device_name+".");
		return ARCHITECTURE.UNKNOWN;
	}
	
	/**
	 * Returns a new array on each call; for an UNKNOWN vendor it returns every ARCHITECTURE value,
	 * including DUMMY and UNKNOWN.
	 */
	public static ARCHITECTURE[] getArchitectures(VENDOR vendor) {
		switch(vendor) {
		case NVIDIA:
			return new ARCHITECTURE[] { ARCHITECTURE.TESLA, ARCHITECTURE.FERMI, ARCHITECTURE.KEPLER, ARCHITECTURE.MAXWELL };
		case AMD:
			return new ARCHITECTURE[] { ARCHITECTURE.TONGA, ARCHITECTURE.TAHITI, ARCHITECTURE.NORTHERN_ISLANDS, ARCHITECTURE.SOUTHERN_ISLANDS, ARCHITECTURE.AMD_CPU };
		case INTEL:
			return new ARCHITECTURE[] { ARCHITECTURE.INTEL_GPU, ARCHITECTURE.INTEL_CPU };
		default:
			return ARCHITECTURE.values();
		}
	}
	
	/**
	 * A CPU always gets 1, whatever its vendor. Among other types, NVIDIA gets 32, AMD gets 64,
	 * and Intel or an unknown vendor gets 1.
	 */
	public static int deduceWarpSize(VENDOR vendor_name, DEVICE_TYPE deviceType) {
		return (deviceType == DEVICE_TYPE.CPU) ? 1 :
			(vendor_name == VENDOR.NVIDIA) ? 32 : (vendor_name == VENDOR.AMD) ? 64 : 1;
	}
	
	/**
	 * FERMI gives 8 and every other architecture, including UNKNOWN, gives 16; a null argument
	 * makes the switch throw NullPointerException.
	 */
	public static int deduceMaxNbrConcWGs(ARCHITECTURE architecture) {
		 switch(architecture) {
		 case FERMI: return 8;
		 case KEPLER: return 16;
		 case TONGA: return 16;
		 case TAHITI: return 16;
		 default: return 16;
		 }
	}
}
