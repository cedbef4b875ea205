package be.caldelin.http;

import be.caldelin.Lambdas;
import be.caldelin.LambdasSet;
import be.caldelin.OpenCLDevice;
import be.caldelin.ResultType;
import be.caldelin.uB;
import be.caldelin.uBComp;
import be.caldelin.uBMem;
import be.caldelin.uBRunner;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.awt.Desktop;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Send & receive http result to access the database
 */
public class ToolBoxDB {
	/**
	 * Not final, because hasDBConnection may overwrite it; every later Response then goes to the
	 * fallback server. The system property toolbox.url replaces it.
	 */
	static String BASE_url = System.getProperty("toolbox.url", "https://db-host.example/GPUperf/");
	/**
	 * hasDBConnection switches BASE_url to this server when the first one gives no usable reply.
	 * The system property toolbox.url2, else toolbox.url, replaces it.
	 */
	final static String BASE_url2 = System.getProperty("toolbox.url2", System.getProperty("toolbox.url", "http://10.0.88.40/GPUperf/"));// fallback server
	private static final String COMM_url = "?page=api&action=comJava";
	private static final String ADD_url = "?page=api&action=addResultsJava&";

	public static void main(String[] args) {

		boolean ok = hasDBConnection();

		System.out.println("Connected to database: " + (ok ? "OK"
				: "NOK"));

		for (String dev : getDevicesFromVendor("NVIDIA")) {
			System.out.println("dev = " + dev);
		}

		String device = "Intel(R) HD Graphics 5500";
		String mb = "COMP/SP/1";
		System.out.println("dev = " + device + " mb = " + mb + ":" + getLastResult(device, mb));
		System.out.println("dev = " + device + " mb = " + mb + ":" + getLambdas(device, mb));

		System.out.println("dev = " + device + " mb = " + mb + ":\n" + getLambdaSet(device));
	}

	/**
	 * Return a list of vendors, for example ["NVIDIA","AMD","Intel"]
	 */
	public static List<String> getVendors() {
		Response x = new Response(COMM_url + "&ask=vendors");
		List<String> list = new ArrayList<String>();

		if (!x.empty) {
			// Assumes a JSON object holding an "OpenclDevices" array of strings; any other shape
			// throws from the parser instead of returning an empty list.
			JsonArray jsonList = Json.parse(x.response).asObject()
					.get("OpenclDevices").asArray();
			for (JsonValue key : jsonList) {
				list.add(key.asString());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Return a list of devices for a given vendor
	 */
	public static List<String> getDevicesFromVendor(String vendor) {
		Response x = new Response(COMM_url + "&ask=gpus&vendor="
				+ vendor.replaceAll(" ", "%20"));
		List<String> list = new ArrayList<String>();

		if (!x.empty) {
			JsonArray jsonList = Json.parse(x.response).asArray();
			for (JsonValue key : jsonList) {
				list.add(key.asString());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Return the device info for a given device, or null if not found
	 */
	public static OpenCLDevice getDeviceInfo(String device) {
		Response x = new Response(COMM_url + "&ask=gpu&gpuname="
				+ device.replaceAll(" ", "%20"));

		if (!x.empty) {
			JsonObject jsonDev = Json.parse(x.response).asObject();
			return json2device(jsonDev);
		} else {
			return null;
		}
	}

	/**
	 * Convert a json object containing device info to an openCLDevice
	 */
	public static OpenCLDevice json2device(JsonObject jsonDev) {

		String name = jsonDev.getString("Name", "Unknown");
		String platform = jsonDev.getString("Platform", "Unknown");

		String vendor_str = jsonDev.getString("Vendor", "Unknown");
		OpenCLDevice.VENDOR vendor = OpenCLDevice.VENDOR.UNKNOWN;
		try {
			// valueOf throws for names outside the enum, so unknown or missing values fall back to
			// UNKNOWN.
			vendor = OpenCLDevice.VENDOR.valueOf(vendor_str);
		} catch (Exception e) {
		}

		String type_str = jsonDev.getString("DeviceType", "Unknown");
		OpenCLDevice.DEVICE_TYPE type = OpenCLDevice.DEVICE_TYPE.UNKNOWN;
		try {
			type = OpenCLDevice.DEVICE_TYPE.valueOf(type_str);
		} catch (Exception e) {
		}

		// Missing numeric fields become 0 rather than failing the whole device.
		int nbrCU = jsonDev.getInt("NbrCu", 0);
		int clock = jsonDev.getInt("ClockFrequency", 0);
		int warpSize = jsonDev.getInt("WarpSize", 0);
		long maxMem = jsonDev.getLong("MaxLocalMem", 0);
		long maxWGS = jsonDev.getLong("MaxWgSize", 0);
		return new OpenCLDevice(name, vendor, platform, type, maxMem, nbrCU,
				maxWGS, clock, warpSize);
	}

	/**
	 * Writes the same keys json2device(JsonObject) reads, so a device survives a round trip
	 * through JSON.
	 */
	public static JsonObject json2device(OpenCLDevice currentDevice) {

		JsonObject jsonDevice = Json.object()
				.add("Name", currentDevice.deviceName)
				.add("Platform", currentDevice.platformName)
				.add("Vendor", String.valueOf(currentDevice.vendor))
				.add("DeviceType", currentDevice.deviceType.toString())
				.add("ClockFrequency", currentDevice.CLOCK_FREQUENCY)
				.add("MaxWgSize", currentDevice.MAX_WORK_GROUP_SIZE)
				.add("WarpSize", currentDevice.WARP_SIZE)
				.add("MaxLocalMem", currentDevice.MAXLOCALMEM)
				.add("NbrCu", currentDevice.NBR_COMPUTE_UNITS);
		return jsonDevice;
	}

	/**
	 * Return Lambdas for device and given microbenchmark
	 * @param device
	 * @param itype
	 */

	public static Lambdas getLambdas(String device, String itype) {
		Response resp = new Response(COMM_url + "&ask=results"
				+ "&gpu=" + device.replaceAll(" ", "%20")
				+ "&mbcode=" + itype);
		// Empty or failed requests give null, not a zero-filled Lambdas.
		if (resp.empty) {
			return null;
		}
		JsonObject json = Json.parse(resp.response).asObject();

		Lambdas l = parseJson(json);
		return l;
	}

	/**
	 * Return Lambdas for device and given microbenchmark
	 * @param device
	 * @param itype
	 */
	public static Lambdas getLambdas(String device,
			uBComp.INSTRUCTION_TYPE itype, int indInstr) {
		// Builds the code as "COMP/<type>/<index>", for example "COMP/SP/1" as used in main.
		return getLambdas(device, "COMP/"+itype+"/"+indInstr);
	}

	/**
	 * Return Lambdas for device and given microbenchmark
	 * @param device
	 * @param itype
	 */
	public static Lambdas getLambdas(String device, uBMem.MEMORY_TYPE itype) {
		return getLambdas(device, "MEMORY/"+itype+"/Float/MainMemory");
	}

	/**
	 *
	 * Download from the online tool the list of all the stored lambdas for the
	 * device. The LambdasSet is returned, featuring "null" if not found
	 *
	 * @param gpu
	 */
	public static LambdasSet getLambdaSet(OpenCLDevice gpu) {
		if (gpu != null) {
			return getLambdaSet(gpu.deviceName, gpu);
		} else {
			System.err.println("Device not selected (=null)");
			return null;
		}
	}

	/**
	 * Download from the online tool the list of all the stored lambdas for the
	 * device. The LambdasSet is returned, featuring "null" if not found
	 *
	 * @param gpuname
	 */
	public static LambdasSet getLambdaSet(String gpuname) {
		return getLambdaSet(gpuname,null);
	}

	/**
	 * Download from the online tool the list of all the stored lambdas for the
	 * device. The LambdasSet is returned, featuring "null" if not found
	 *
	 * @param gpuname
	 */
	public static LambdasSet getLambdaSet(String gpuname, OpenCLDevice gpu) {
		if (gpuname != null) {
			LambdasSet x = new LambdasSet(gpu);

			for (uBComp.INSTRUCTION_TYPE itype : uBComp.INSTRUCTION_TYPE.values()) {

				// Only index 1 of each instruction type is fetched; types the server has no data
				// for are left out of the map.
				Lambdas z = getLambdas(gpuname, itype, 1);
				if (z != null) {
					x.compLambdas.put(itype, z);
				}
			}


			for (uBMem.MEMORY_TYPE mem : uBMem.MEMORY_TYPE.values()) {
				Lambdas y = getLambdas(gpuname, mem);
				if (y != null) {
					x.memLambdas.put(mem, y);
				}
			}
			// Stays null when called through getLambdaSet(String).
			x.device = gpu;

			return x;
		} else {
			System.err.println("Device name is null");
			return null;
		}
	}

	public static String getLastResult(String currentDevice, String mb_name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gpu", currentDevice);
		map.put("mbcode", mb_name);
		map.put("ask", "lastResult");
		Response x = new Response(COMM_url, map);
		// Prints null when the request failed, since response is never set then.
		System.out.println(x.response);
		return x.response;
	}

	public static JsonObject toJson(uB ub) {
		return toJson(ub.name, ub.mode, ub.labels, ub.resultList(), ub.confidenceList(), ub.errorLog, ub.resultsInDatabase);
	}

	public static JsonObject toJson(String ubName, uBRunner.MODE mode, ResultType[] labels, JsonObject values, List<String> confidence, String error_log, boolean resultsInDatabase) {
		JsonObject obj = new JsonObject();
		if (confidence != null){
			// Any non-null confidence list throws, so callers must pass null; toJson(uB) forwards
			// ub.confidenceList() unchanged.
			throw new UnsupportedOperationException("confidence2json not implemented yet in ToolboxDB()");
		}
		obj.add("mb", ubName);
		obj.add("results_array", values);
		obj.add("mode", (mode == null) ? "null" : mode.toString());
		obj.add("error_log", error_log);
		obj.add("resultsInDatabase", resultsInDatabase);
		return obj;
	}

	public static List<uB> json2microbenchmarks(JsonArray json, OpenCLDevice device) {
		List<uB> list = new ArrayList<uB>();
		for (JsonValue o : json) {
			try {
				uB ub = json2microbenchmark((JsonObject) o);
				ub.setDevice(device);
				list.add(ub);
			} catch (Exception e) {
				System.err.println("Warning: error when parsing " + o + ": "
						+ e);
			}
		}
		return list;
	}

	public static uB json2microbenchmark(JsonObject json) {
		String ubName = json.getString("mb", "Unknown");
		uB ub = uB.parseBenchmark(ubName);
		String mode_str = json.getString("mode", "TEST");
		// The string "null", as written by toJson for a null mode, turns back into a null mode;
		// any other unknown name throws from valueOf.
		uBRunner.MODE mode = (mode_str == null || mode_str.equalsIgnoreCase("null")) ? null
				: uBRunner.MODE.valueOf(mode_str);
		JsonObject resultList = (JsonObject) json.get("results_array");
		ub.setResults(mode, resultList);
		ub.resultsInDatabase = json.getBoolean("resultsInDatabase", false);
		return ub;

	}

	public static JsonObject results2jsonobject(List<uB> results,
			OpenCLDevice currentDevice, String username, int benchmarksVersion,
			boolean onlyChanges) {
		JsonObject jsonDevice = json2device(currentDevice);
		JsonArray array = new JsonArray();

		// Shared static counter, also reset by results2jsonmap, so its value reflects only the
		// most recent call.
		ctr_sent = 0;
		for (uB result : results) {
			if (onlyChanges && result.resultsInDatabase)
				continue; // skip the ones that are already in the DB
			if(!result.hasResults()){				
				continue;
			}
			array.add(ToolBoxDB.toJson(result));
			ctr_sent +=1;
		}	
		JsonObject map = Json.object();
		map.add("username", username);
		map.add("gpu", jsonDevice);
		map.add("results", array);
		map.add("version", benchmarksVersion);
		map.add("platform", currentDevice.platformName);
		map.add("driverVersion", currentDevice.CL_DRIVER_VERSION);
		return map;
	}
	public static int ctr_sent=0;
	public static int ctr_not_sent_to_db=0;

	public static Map<String, String> results2jsonmap(List<uB> results,
			OpenCLDevice currentDevice, String username, float benchmarksVersion,
			boolean onlyChanges) {
		JsonObject jsonDevice = json2device(currentDevice);
		JsonArray array = new JsonArray();

		ctr_sent = 0;
		ctr_not_sent_to_db=0;
		for (uB result : results) {
			if (onlyChanges && result.resultsInDatabase)
			{
				// Counts skipped entries that had something to send, so addExp can explain why
				// nothing was sent.
				if (result.hasResults() || !result.errorLog.isEmpty()) {
					ctr_not_sent_to_db++;
				}
				continue; // skip the ones that are already in the DB
			}

			if(!result.hasResults() && result.errorLog.isEmpty()){				
				// Unlike results2jsonobject, an entry with only an error message is still sent.
				continue; // don't send empty results unless they contain an error message
			}

			array.add(ToolBoxDB.toJson(result));
			// Marked as stored before the request is made; addExp clears the mark again when the
			// upload fails.
			result.resultsInDatabase = true;
			ctr_sent +=1;
		}
		if (ctr_sent==0){
			// Null signals nothing to send; the counters still hold this call's values.
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("gpu", jsonDevice.toString());
		map.put("results", array.toString());
		map.put("version", String.valueOf(benchmarksVersion));
		map.put("platform", currentDevice.platformName);
		// The driver version is cut to its first 32 characters, for example a 40-character string
		// sends only the first 32.
		map.put("driverVersion", currentDevice.CL_DRIVER_VERSION.length()<=32? currentDevice.CL_DRIVER_VERSION:currentDevice.CL_DRIVER_VERSION.substring(0, 32));
		return map;
	}

	/**
	 * Send the collected experiences. Everything is in the experience, we just
	 * need to set up the user ID
	 *
	 * @return number of experiences added
	 */
	public static int addExp(List<uB> results, OpenCLDevice currentDevice, String username, float benchmarksVersion) {
		List<uB> pending = new ArrayList<uB>();
		for (uB result : results) {
			if (!result.resultsInDatabase) {
				pending.add(result);
			}
		}
		Map<String, String> map = results2jsonmap(results, currentDevice, username, benchmarksVersion, true);

		if(map == null){
			if(ctr_not_sent_to_db>0){
				System.out.println("No results were sent to database for device " + currentDevice + " (current measurements were already sent to database previously).");
			}
			return 0;
		}

		Response x = new Response(ADD_url, map);
		if (x.error == 1) {
			for (uB result : pending) {
				result.resultsInDatabase = false;
			}
			System.out.println("Results for device '" + currentDevice + "' could not be sent to database.");
			return 0;
		}

		System.out.println("Results of " + ctr_sent + " microbenchmarks for device '" +
				currentDevice + "' were sent to database www.benchmark-db.example, thank you!");
		return ctr_sent;
	}

	public static boolean PRINT_CONNECTED=true;

	public static boolean hasDBConnection() {
		Response x = new Response(COMM_url + "&ask=vendors");
		// The first host counts as reachable only if it returns more than three characters.
		boolean hasConnection = !(x.empty);

		if (!hasConnection) {
			ToolBoxDB.BASE_url=ToolBoxDB.BASE_url2;
			x = new Response(COMM_url + "&ask=vendors");
			hasConnection = !(x.empty);
		}
		if(PRINT_CONNECTED){
			// This message prints even when neither server answered.
			System.out.println("Connected to database " + ToolBoxDB.BASE_url);
		}		
		return hasConnection;
	}

	/**
	 * Test on a ping server if internet is on
	 */
	public static boolean testInternet() {
		Socket sock = new Socket();
		InetSocketAddress addr = new InetSocketAddress("www.google.com", 80);

		try {
			// Waits at most 3000 ms; any connection failure gives false.
			sock.connect(addr, 3000);
		} catch (IOException e) {
			return false;
		} finally {
			try {
				sock.close();
			} catch (IOException e) {
				// A failure while closing also gives false, overriding a successful connect.
				return false;
			}
		}
		return true;
	}

	public static void openInBrowser(String f) {
		try {
			Desktop.getDesktop().browse(new URI(f));
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public static Lambdas parseJson(JsonObject json) {
		double peak_performance = json.getDouble(ResultType.Performance.toString(), 0);
		// Memory benchmarks store Bandwidth instead of Performance, so a zero or missing
		// Performance uses Bandwidth.
		if(peak_performance == 0){
			peak_performance = json.getDouble(ResultType.Bandwidth.toString(), 0);
		}
		double small_lambda = json.getDouble(ResultType.SmallLambda.toString(), 0);
		double big_lambda = json.getDouble(ResultType.BigLambda.toString(), 0);
		// Stored as doubles and truncated toward zero, so 12.9 becomes 12.
		int ridge_point = (int)json.getDouble(ResultType.RidgePoint.toString(), 0);
		int memorySize = (int)json.getDouble(ResultType.MemorySize.toString(), 0);
		return new Lambdas(small_lambda, big_lambda, peak_performance, ridge_point, memorySize);
	}

}
