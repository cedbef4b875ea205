package be.caldelin;

import com.eclipsesource.json.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The worker process of BenchmarkSuite: runs microbenchmarks on one OpenCL device in a JVM of its
 * own, so that a broken device context can be dropped by starting a new process.
 * <p>
 * Arguments: platform index, device index and, when the process replaces a failed one, RESTART.
 * Standard input gives the lines "MODE &lt;mode&gt;" and "&lt;benchmark name&gt;/&lt;mode&gt;" (without
 * "/&lt;mode&gt;" the benchmark runs in the mode of the last MODE line).
 * For each benchmark it prints the phases ("PHASE start of &lt;phase&gt;", "PHASE end of
 * &lt;phase&gt;"), partial results ("SUBRESULT: {json}") and then either the results
 * ("LAMBDA: {json}", or "LAMBDA: null" when it measured nothing) or the error ("ERROR in benchmark
 * &lt;name&gt;: &lt;error&gt;"); while a benchmark runs it prints a line at least every 10
 * seconds. The process ends when its standard input closes.
 */
public class BenchmarkRunnerProcess {
	/**
	 * In milliseconds, as Timer.schedule expects; the first message also comes only after one
	 * period.
	 */
	static final long ALIVE_MESSAGE_PERIOD = 10000;

	public static void main(String[] args) throws IOException {
		// the results go to the parent process, which shows them
		uBRunner.SHOW_CHART = false;
		// The index arguments are trimmed; a non-number throws NumberFormatException before the
		// ready line is printed.
		OpenCLDevice device = new OpenCLDevice(Integer.parseInt(args[0].trim()), Integer.parseInt(args[1].trim()));
		boolean restart = args.length > 2 && args[2].trim().equals("RESTART");
		// This first line tells the parent whether the process starts fresh or replaces a failed
		// one.
		System.out.println("Measuring process " + (restart ? "restarted" : "ready") + " on device " + device.deviceName);

		PhaseListener listener = new PhaseListener() {
			public void startOfPhase(KernelLauncher.PHASE phase) {
				System.out.println("PHASE start of " + phase);
			}

			public void endOfPhase(KernelLauncher.PHASE phase) {
				System.out.println("PHASE end of " + phase);
			}

			public void subresult(uB ub, String result) {
				System.out.println("SUBRESULT: " + result);
			}
		};

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Benchmarks run in TEST mode until a MODE line says otherwise; an unknown mode name there
		// throws and ends the process.
		uBRunner.MODE mode = uBRunner.MODE.TEST;
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			if (line.startsWith("MODE ")) {
				mode = uBRunner.MODE.valueOf(line.substring(5).trim());
				continue;
			}
			// the mode that ends the line, else the last MODE line's
			String name = line;
			uBRunner.MODE benchmarkMode = mode;
			try {
				// E.g. "a/FAST" runs a in FAST mode. An unknown suffix throws before name changes,
				// so "a/b" keeps the whole line as the name and the current mode.
				benchmarkMode = uBRunner.MODE.valueOf(line.substring(line.lastIndexOf('/') + 1));
				name = line.substring(0, line.lastIndexOf('/'));
			} catch (IllegalArgumentException e) {
			}
			final String running = name + " in " + benchmarkMode + " mode";
			// A daemon timer, so it never keeps the JVM alive; there is one per benchmark,
			// cancelled in finally.
			Timer alive = new Timer(true);
			alive.schedule(new TimerTask() {
				public void run() {
					System.out.println("Still measuring " + running);
				}
			}, ALIVE_MESSAGE_PERIOD, ALIVE_MESSAGE_PERIOD);
			try {
				uB ub = uB.parseBenchmark(name);
				ub.run(benchmarkMode, device, listener);
				JsonObject results = ub.resultList();
				System.out.println("LAMBDA: " + (results.isEmpty() ? null : results.toString()));
			} catch (Exception e) {
				System.out.println("ERROR in benchmark " + name + ": " + e);
			} finally {
				alive.cancel();
			}
		}
		// Reached when standard input closes; System.exit ends the JVM even if other non-daemon
		// threads still run.
		System.exit(0);
	}
}
