/*
 * Runs microbenchmarks, named by their text codes, on OpenCL device 0 of platform 0. It checks the
 * device description, the results JSON, parsing of kernel sources, expansion of the benchmark tree
 * and the concurrency sweep. One device is built once with charts switched off and is shared by
 * every test that launches kernels. The sweep test instead builds its own GPU description from
 * fixed numbers. Results are read through ResultType names used as JSON keys.
 */
package be.caldelin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import be.ac.garvevex.ir.data.XYRawData;
import be.caldelin.http.ToolBoxDB;

/** On the OpenCL device 0 of platform 0 (PoCL here). */
class MicrobenchmarkTest {

	static OpenCLDevice device;

	@BeforeAll
	static void device() {
		// This is a static switch, so it stays off for every test in the same JVM, not only for
		// this class.
		uBRunner.SHOW_CHART = false;
		// The first test expects a CPU device, so the suite depends on which OpenCL runtime is
		// installed first.
		device = new OpenCLDevice(0, 0);
	}

	@Test
	void deviceIsDescribedFromItsInfo() {
		assertEquals(OpenCLDevice.DEVICE_TYPE.CPU, device.deviceType);
		assertTrue(device.NBR_COMPUTE_UNITS > 0 && device.MAX_WORK_GROUP_SIZE > 0 && device.MAXLOCALMEM > 0);
		assertFalse(device.deviceName.isEmpty());
		assertTrue(device.description().contains("global memory size"));
	}

	@Test
	void computationalBenchmarkMeasuresLambdas() {
		uB ub = uB.parseBenchmark("COMP/SP/1");
		List<KernelLauncher.PHASE> phases = new ArrayList<KernelLauncher.PHASE>();
		// The listener records each phase that starts, so the test can check that a LAUNCH phase
		// happened. The end and subresult callbacks are left empty.
		ub.run(uBRunner.MODE.TEST, device, new PhaseListener() {
			public void startOfPhase(KernelLauncher.PHASE phase) { phases.add(phase); }
			public void endOfPhase(KernelLauncher.PHASE phase) { }
			public void subresult(uB u, String result) { }
		});
		assertTrue(ub.hasResults());
		JsonObject results = ub.resultList();
		assertTrue(results.getDouble(ResultType.Performance.toString(), 0) > 0);
		assertTrue(phases.contains(KernelLauncher.PHASE.LAUNCH));
		// PerfifoConc holds a chart object, and the x array of its first series must have 5 points
		// in TEST mode.
		assertEquals(5, Json.parse(results.get(ResultType.PerfifoConc.toString()).toString()).asObject().get("series").asArray().get(0).asObject().get("x").asArray().size());
	}

	@Test
	void memoryAndFeatureBenchmarksGiveTheirCurves() {
		uB mem = uB.parseBenchmark("MEMORY/Global/Float/MainMemory");
		mem.run(uBRunner.MODE.TEST, device);
		assertNotNull(mem.resultList().get(ResultType.BWifoSize.toString()));
		uB roofline = uB.parseBenchmark("FEATURE/ROOFLINE_MODEL");
		roofline.run(uBRunner.MODE.TEST, device);
		// The value is read as an int with 0 as the default, so a missing entry fails the bound of
		// 32.
		assertTrue(roofline.resultList().getInt(ResultType.CIRidgePoint.toString(), 0) >= 32);
		// the warp-sized walk of FAST mode on a GPU visits every element once
		assertArrayEquals(IntStream.range(0, 16).toArray(), IntStream.of(uBMem.setRandomWalkWarpArray(16, 4)).sorted().toArray());
	}

	@Test
	void aKernelMissingFromTheSourcesIsAnError() {
		// The code parses without error, but running it must fail with an exception whose text
		// starts with BUILD_ERROR.
		uBException e = assertThrows(uBException.class, () -> uB.parseBenchmark("COMP/DP/8").run(uBRunner.MODE.TEST, device));
		assertTrue(e.toString().startsWith("BUILD_ERROR"), e.toString());
	}

	@Test
	void concurrencySweepNeedsNoContext() {
		// The checks below treat 14 as the compute-unit count, 32 as the warp size and 1024 as the
		// largest work-group size.
		OpenCLDevice gpu = new OpenCLDevice("gpu", OpenCLDevice.VENDOR.NVIDIA, "p", OpenCLDevice.DEVICE_TYPE.GPU, 49152, 14, 1024, 1150, 32);
		KernelConcurrencyIterator it = new KernelConcurrencyIterator(gpu, uBRunner.MODE.FAST);
		KernelConfImp conf = new KernelConfImp("f.ocl", "k", 1000000, 256, 2, 1000000, uBMem.DATA_TYPE.Float, 1, 1, 1);
		List<Double> warps = new ArrayList<Double>();
		// gotoNext rewrites conf for each sweep step and returns false when the sweep is done.
		while (it.gotoNext(conf)) {
			warps.add(it.freeParam());
			// One run puts nbrConcWorkgroups groups on each of the 14 units. For example, 256
			// items and 2 groups give 256*14*2 = 7168, and the total must be a whole multiple of
			// that.
			long oneRun = conf.workgroupSize[0] * 14 * conf.nbrConcWorkgroups;
			assertEquals(0, conf.nbrWorkItems[0] % oneRun, "whole runs");
			assertTrue(conf.nbrWorkItems[0] <= 1000000 && conf.workgroupSize[0] % 32 == 0 && conf.workgroupSize[0] <= 1024);
			// The free parameter is warps per group times concurrent groups. For example, 64 items
			// is 2 warps, times 1 group gives 2.
			assertEquals(it.freeParam(), conf.workgroupSize[0] / 32 * conf.nbrConcWorkgroups);
		}
		assertEquals(List.of(2.0, 3.0, 4.0, 6.0, 8.0, 12.0, 16.0, 24.0, 32.0, 48.0, 64.0), warps);
		assertEquals(warps.size(), it.nbrIterations());
		it.reset();
		assertTrue(it.gotoNext(conf));
		// 32 warps per group, 16 groups: up to 512 warps
		assertEquals(25, new KernelConcurrencyIterator(gpu, uBRunner.MODE.ACCURATE).nbrIterations());
	}

	@Test
	void kernelSourcesAndTheirConstants() throws Exception {
		// The three-argument form falls back to its default when the name is not defined. The
		// Reader form parses the given text, where the trailing // comment must not spoil the
		// value.
		assertEquals(256, uB.readIntDefinedConstant("microbenchmarks_comp_kernels.ocl", "N"));
		assertEquals(8, uB.readIntDefinedConstant("microbenchmarks_comm_kernels.ocl", "NBR_PASSES"));
		assertEquals(7, uB.readIntDefinedConstant("microbenchmarks_comm_kernels.ocl", "NO_SUCH_CONSTANT", 7));
		assertEquals(64, uB.readIntDefinedConstant("f.ocl", new StringReader("#define N 64 // work items\n"), "N"));
		String code = "#define N 4\n__kernel void a(int x) {\n}\n__kernel void ab(int x) {\n}\n";
		// The #define lines are kept, and only the kernel named exactly ab is kept, even though a
		// is a prefix of it.
		assertEquals("#define N 4\n__kernel void ab(int x) {\n}\n", KernelFiles.extractKernelCode(code, "ab"));
	}

	@Test
	void benchmarkTreeParsingAndLabels() {
		// Depth 3 gives main memory and then two cache levels, in that order. Depth 1 gives only
		// two entries.
		List<uB> memory = uBType.createSubTree("MEMORY/Global/Float", 3).toListOfMicrobenchmarks();
		assertEquals(List.of("MEMORY/Global/Float/MainMemory", "MEMORY/Global/Float/CacheLevel1", "MEMORY/Global/Float/CacheLevel2"),
				memory.stream().map(Object::toString).toList());
		assertEquals(2, uBType.createSubTree("MEMORY/Global/Float", 1).toListOfMicrobenchmarks().size());
		assertThrows(IllegalArgumentException.class, () -> uB.parseBenchmark("COMP/NOPE"));
		for (ResultType t : ResultType.values())
			assertTrue(t.valueType != ResultType.TYPE.ARRAY || !t.curveLabelX().isEmpty(), t.toString());
	}

	@Test
	void resultsSurviveTheirJson() {
		XYRawData curve = new XYRawData("x", new double[] {1, 2, 4}, "y", new double[] {3, 5, 6});
		JsonObject results = new JsonObject().add(ResultType.Bandwidth.toString(), 12.5).add(ResultType.SmallLambda.toString(), 3.0)
				.add(ResultType.RidgePoint.toString(), 6).add(ResultType.BWifoSize.toString(), uB.toJson("bw", true, false, curve));
		// The results are printed and parsed again, so the values come back through JSON text
		// rather than as the objects that were added.
		XYRawData back = uB.fromJson(Json.parse(results.toString()).asObject(), ResultType.BWifoSize, 0);
		assertArrayEquals(new double[] {1, 2, 4}, (double[]) back.xData().getRawData());
		assertArrayEquals(new double[] {3, 5, 6}, (double[]) back.yData().getRawData());
		Lambdas lambdas = ToolBoxDB.parseJson(results);
		assertEquals(12.5, lambdas.peakPerformance);
		assertEquals(3.0, lambdas.smallLambda);
		assertEquals(6, lambdas.ridgepoint);
	}
}
