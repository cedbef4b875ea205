/*
 * Starts the results-database server on a port the system picks and points ToolBoxDB's static base
 * URL at it. It then uploads the results of two benchmarks for a freshly named GPU and reads them
 * back through ToolBoxDB's queries. The base URL is shared static state, so it is saved first and
 * restored in finally. The finally block also checks that a stopped server is reported as
 * unreachable.
 */
package be.caldelin.http;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.eclipsesource.json.Json;

import be.ac.garvevex.ir.database.DatabaseTest;
import be.caldelin.OpenCLDevice;
import be.caldelin.uB;
import be.caldelin.uBComp;
import be.caldelin.uBMem;
import be.caldelin.uBRunner;
import resultsdb.ResultsDatabaseServer;

/** ToolBoxDB against the results database stand-in on a free local port, storing into gpgpu3. */
class ResultsDatabaseTest {

	@Test
	void uploadedResultsAreAnsweredBack() throws Exception {
		DatabaseTest.connect("gpgpu3").disconnect();
		// Port 0 lets the system choose a free port, which port() then reports.
		ResultsDatabaseServer server = new ResultsDatabaseServer(0);
		server.start();
		String url = ToolBoxDB.BASE_url;
		ToolBoxDB.BASE_url = "http://127.0.0.1:" + server.port() + "/GPUperf/";
		try {
			assertTrue(ToolBoxDB.hasDBConnection());
			// nanoTime makes the name unique for each run, so rows left by earlier runs cannot
			// answer the lookups below.
			String name = "Test GPU " + System.nanoTime();
			OpenCLDevice device = new OpenCLDevice(name, OpenCLDevice.VENDOR.NVIDIA, "Test platform", OpenCLDevice.DEVICE_TYPE.GPU, 49152, 14, 1024, 1150, 32);
			device.CL_DRIVER_VERSION = "1.0";
			uB comp = uB.parseBenchmark("COMP/SP/1");
			comp.setResults(uBRunner.MODE.FAST, Json.parse("{\"Performance\":1000.5,\"SmallLambda\":4.5,\"BigLambda\":20,\"RidgePoint\":9}").asObject());
			uB mem = uB.parseBenchmark("MEMORY/Global/Float/MainMemory");
			mem.setResults(uBRunner.MODE.FAST, Json.parse("{\"Bandwidth\":150,\"SmallLambda\":2,\"BigLambda\":400,\"RidgePoint\":30,\"MemorySize\":2048,"
					+ "\"CPIifoSize\":{\"title\":\"t\",\"xlog\":true,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"min\",\"x\":[128,256,512,1024],\"y\":[200,201,400,402]},"
					+ "{\"id\":2,\"name\":\"max\",\"x\":[128,256,512,1024],\"y\":[4,4,8,8]}]}}").asObject());
			String up = ToolBoxDB.BASE_url;
			// No server listens on loopback port 1, so this upload fails and addExp reports 0
			// results sent.
			ToolBoxDB.BASE_url = "http://127.0.0.1:1/GPUperf/";
			assertEquals(0, ToolBoxDB.addExp(List.of(comp), device, "tester", 2), "nothing listens there");
			ToolBoxDB.BASE_url = up;
			// The comp result that failed above is sent again together with mem, which gives 2.
			// The next call sends neither, because both were already sent.
			assertEquals(2, ToolBoxDB.addExp(List.of(comp, mem), device, "tester", 2), "a failed upload is sent again");
			assertEquals(0, ToolBoxDB.addExp(List.of(comp, mem), device, "tester", 2), "not sent twice");

			assertTrue(ToolBoxDB.getVendors().contains("NVIDIA"));
			assertTrue(ToolBoxDB.getDevicesFromVendor("NVIDIA").contains(name));
			OpenCLDevice info = ToolBoxDB.getDeviceInfo(name);
			assertEquals(name, info.deviceName);
			assertEquals(14, info.NBR_COMPUTE_UNITS);
			assertEquals(1000.5, ToolBoxDB.getLambdas(name, uBComp.INSTRUCTION_TYPE.SP, 1).peakPerformance);
			assertEquals(2048, ToolBoxDB.getLambdas(name, uBMem.MEMORY_TYPE.Global).memorySize);
			assertTrue(ToolBoxDB.getLastResult(name, "COMP/SP/1").contains("\"mode\":\"FAST\""));
			assertEquals(1, ToolBoxDB.getLambdaSet(name).compLambdas.size());

			assertNull(ToolBoxDB.getDeviceInfo("No such device"));
			assertNull(ToolBoxDB.getLambdas(name, "COMP/DIV/1"));

			uBMem stored = uBMem.fromDatabase(0);
			assertTrue(stored.description.startsWith(name), stored.description);
			assertEquals(150, stored.resultList().getDouble("Bandwidth", 0));
		} finally {
			server.stop();
			// This points at the port of the stopped server, so hasDBConnection must now give
			// false.
			ToolBoxDB.BASE_url = "http://127.0.0.1:" + server.port() + "/GPUperf/";
			assertFalse(ToolBoxDB.hasDBConnection(), "no connection once the server is down");
			ToolBoxDB.BASE_url = url;
		}
	}
}
