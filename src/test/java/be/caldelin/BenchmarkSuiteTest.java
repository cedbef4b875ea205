/*
 * Tests the benchmark suite end to end in four ways: running benchmarks in process, starting the
 * suite and its worker as separate JVMs, speaking the worker's line protocol on its standard
 * input, and reading lines through NonblockingBufferedReader. The suite and worker are checked
 * through their results file, standard output and exit status.
 */
package be.caldelin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.eclipsesource.json.JsonObject;

/** The suite driven through its real worker process, on OpenCL device 0 of platform 0. */
class BenchmarkSuiteTest {

	static Process java(String mainClass, String... args) throws Exception {
		// Uses the running JVM's home and class path, so the child sees the same classes as the
		// test.
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(List.of(args));
		// Standard error is merged into standard output, so one stream carries every message and
		// reading it to the end drains the child.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	@Test
	void suiteRunsBenchmarksThroughTheWorker() throws Exception {
		OpenCLDevice device = new OpenCLDevice(0, 0);
		List<JsonObject> updates = new ArrayList<JsonObject>();
		BenchmarkSuite suite = new BenchmarkSuite(device) {
			@Override
			protected void updateResults(uB ub, uBRunner.MODE mode, JsonObject resultList, String error) {
				super.updateResults(ub, mode, resultList, error);
				updates.add(resultList);
			}
		};
		List<uB> benchmarks = List.of(uB.parseBenchmark("COMP/SP/1"), uB.parseBenchmark("COMP/DP/8"));
		suite.runBenchmarks(benchmarks, uBRunner.MODE.TEST, 3);
		suite.finalize();
		assertTrue(benchmarks.get(0).hasResults());
		assertEquals(uBRunner.MODE.TEST, benchmarks.get(0).mode);
		assertFalse(benchmarks.get(1).hasResults());
		assertTrue(benchmarks.get(1).errorLog.contains("BUILD_ERROR"), benchmarks.get(1).errorLog);
		// The results file is named after the device. Its fourth and fifth lines hold the two
		// benchmarks in the order they ran.
		List<String> lines = Files.readAllLines(new File("Microbenchmarks " + device.deviceName + ".txt").toPath());
		assertTrue(lines.get(3).startsWith("COMP/SP/1 (TEST mode):Peak performance = "), lines.get(3));
		assertTrue(lines.get(4).startsWith("COMP/DP/8 (TEST mode): test failed in phase "), lines.get(4));
		assertEquals(2, updates.size());
	}

	@Test
	void commandLineSelectsMixedCaseBenchmarks() throws Exception {
		// The two zeros select OpenCL platform 0 and device 0, followed by the mode and a
		// benchmark name in mixed case.
		Process p = java("be.caldelin.BenchmarkSuite", "0", "0", "test", "MEMORY/Global/Float2/MainMemory");
		// Output is read to its end before waitFor, so a full pipe cannot stall the child.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains(" - MEMORY/Global/Float2/MainMemory"), out);
		assertTrue(out.contains("Finished all benchmarks."), out);

		p = java("be.caldelin.BenchmarkSuite", "0", "0", "test", "COMP/NOPE");
		out = new String(p.getInputStream().readAllBytes());
		// An unknown benchmark ends the suite with exit status 255.
		assertEquals(255, p.waitFor());
		assertTrue(out.contains("Unknown microbenchmark when creating list of microbenchmarks: 'NOPE'"), out);
	}

	@Test
	void workerAnswersInItsProtocolAndEndsWithItsInput() throws Exception {
		// The arguments carry a leading space, which the worker is expected to accept.
		Process worker = java("be.caldelin.BenchmarkRunnerProcess", " 0", " 0");
		// Autoflush sends each command as soon as it is printed. Closing the stream is what ends
		// the worker.
		PrintStream in = new PrintStream(worker.getOutputStream(), true);
		// The mode line comes first, then one benchmark per line. The unknown benchmark must
		// answer with an ERROR line, and the valid one with PHASE lines and a LAMBDA line of JSON.
		in.println("MODE TEST");
		in.println("COMP/NOPE/TEST");
		in.println("COMP/SP/1");
		in.close();
		List<String> lines = new BufferedReader(new InputStreamReader(worker.getInputStream())).lines().toList();
		assertEquals(0, worker.waitFor());
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("ERROR in benchmark COMP/NOPE: ")), lines.toString());
		assertTrue(lines.contains("PHASE start of LAUNCH") && lines.contains("PHASE end of LAUNCH"));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("LAMBDA: {\"Performance\":")), lines.toString());
	}

	@Test
	void nonblockingReaderGivesWholeLinesOrNullAtOnce() throws Exception {
		PipedWriter writer = new PipedWriter();
		NonblockingBufferedReader reader = new NonblockingBufferedReader(new BufferedReader(new PipedReader(writer)));
		// Nothing has been written yet, so readLine returns null at once instead of blocking.
		assertNull(reader.readLine());
		writer.write("first line\nsecond");
		writer.flush();
		// The pauses give the reader's background reading time to take in the written text.
		Thread.sleep(300);
		assertEquals("first line", reader.readLine());
		assertNull(reader.readLine(), "a line without its end is not given");
		writer.write(" half\n");
		writer.close();
		Thread.sleep(300);
		// The two writes join into one line once its end arrives.
		assertEquals("second half", reader.readLine());
		reader.close();
		assertNull(reader.readLine());
		// closing does not wait for a reading thread that still waits for a line
		NonblockingBufferedReader waiting = new NonblockingBufferedReader(new BufferedReader(new PipedReader(new PipedWriter())));
		// assertTimeoutPreemptively runs close on another thread and fails after 2 seconds. The
		// pipe's writer never writes, so the reading thread is still waiting for a line when close
		// runs.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(2), waiting::close);
	}
}
