/*
 * Drives the benchmark application's Swing panel through its own components: the expert level, the
 * benchmark checkboxes, the measuring button, the device choice and the database button. Each test
 * starts from deleted saved results and fixed preferences. It picks benchmarks by clicking
 * checkboxes, starts measuring and waits on the app's test thread. It then checks labels, results,
 * reloading by a new app instance, and the dialogs shown while results are sent to a local results
 * server.
 */
package be.caldelin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import be.ac.garvevex.ir.database.DatabaseTest;
import be.ac.garvevex.ir.util.UserPreferences;
import be.caldelin.http.ToolBoxDB;
import resultsdb.ResultsDatabaseServer;

/** The app's panel driven through its own components, on OpenCL device 0 of platform 0 (under a display). */
class BenchmarkAppTest {

	@BeforeEach
	void freshStart() {
		// Removes the results a new app would load, so earlier runs leave nothing behind.
		new File("Microbenchmarks all results.txt").delete();
		// the saved device is chosen at the start, without measuring
		UserPreferences.saveUserPreference("caldelinCurrentDevice", OpenCLDevice.deviceName(0, 0));
		UserPreferences.saveUserPreference("caldelinExpertlevel", "1");
		UserPreferences.saveUserPreference("caldelinUser", "");
	}

	/** Checks only the named benchmarks of the shown table. */
	static void select(BenchmarkApp app, String... names) {
		// A checkbox is clicked only when its state differs from whether its name was given. The
		// clicks fire the panel's own listeners, and afterwards exactly the named rows are
		// checked.
		for (BenchmarkApp.Test2GUI t : app.allTests)
			if (t.checkbox.isSelected() != List.of(names).contains(t.microBenchmark.toString()))
				t.checkbox.doClick();
	}

	/** Measures only the named benchmarks of the shown table, through "Continue measuring". */
	static void runOnly(BenchmarkApp app, String... names) throws Exception {
		select(app, names);
		// The app is expected to be idle, with its button offering to continue, before the click
		// starts measuring.
		assertEquals("Continue measuring", app.stopMeasuringButton.getText());
		app.stopMeasuringButton.doClick();
		// Waits until the measuring thread started by the click has ended.
		app.testThread.join();
	}

	static BenchmarkApp.Test2GUI row(BenchmarkApp app, String name) {
		// Throws NoSuchElementException when no row has that name.
		return app.allTests.stream().filter(t -> t.microBenchmark.toString().equals(name)).findFirst().get();
	}

	/** Closes the message dialogs that the calling thread opens, and collects their messages. */
	static List<String> answerDialogs() {
		List<String> messages = new ArrayList<String>();
		Thread t = new Thread(() -> {
			while (true) {
				// Polls all windows every 100 ms and takes each showing dialog to hold a
				// JOptionPane as its first component.
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						// The list is shared with the test thread, which reads it under the same
						// lock.
						synchronized (messages) {
							messages.add(String.valueOf(pane.getMessage()));
						}
						// Setting the value on the event thread answers the dialog with OK, which
						// closes it.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// The poller stops only when interrupted, so it runs as a daemon and cannot keep the JVM
		// alive.
		t.setDaemon(true);
		t.start();
		return messages;
	}

	@Test
	void expertLevelRebuildsTheTable() throws Exception {
		BenchmarkApp app = new BenchmarkApp();
		assertEquals(10, app.allTests.size());
		// The third argument of these asserts is the failure message naming the expected labels.
		assertEquals(1, app.allTests.get(0).labels.size(), "Perf");
		// The combo box index is one less than the expert level.
		SwingUtilities.invokeAndWait(() -> app.expertlevelBox.setSelectedIndex(2));
		assertEquals(3, app.expertLevel);
		assertEquals(63, app.allTests.size());
		assertTrue(app.allTests.stream().anyMatch(t -> t.microBenchmark.toString().equals("COMP/DP/8")));
		assertEquals(4, app.allTests.get(0).labels.size(), "Perf, small and big lambda, ridge point");
		assertNull(app.testThread, "choosing the level measures nothing");
	}

	@Test
	void resultsMeasuredAfterRaisingTheLevelAreKept() throws Exception {
		BenchmarkApp app = new BenchmarkApp();
		// With no names given, every checkbox is cleared before measuring continues.
		runOnly(app);
		SwingUtilities.invokeAndWait(() -> app.expertlevelBox.setSelectedIndex(1));
		select(app, "COMP/SPECIAL/LOCALID");
		// choosing the device again measures again
		SwingUtilities.invokeAndWait(() -> app.openCLDevicesCombobox.setSelectedIndex(app.openCLDevicesCombobox.getSelectedIndex()));
		app.testThread.join();
		assertTrue(row(app, "COMP/SPECIAL/LOCALID").microBenchmark.hasResults());
		BenchmarkApp again = new BenchmarkApp();
		assertTrue(again.microbenchmarks.stream().anyMatch(ub -> ub.hasResults() && ub.toString().equals("COMP/SPECIAL/LOCALID")));
	}

	@Test
	void missingKernelShowsAsFailed() throws Exception {
		BenchmarkApp app = new BenchmarkApp();
		SwingUtilities.invokeAndWait(() -> app.expertlevelBox.setSelectedIndex(2));
		runOnly(app, "COMP/DP/8");
		assertEquals(uBRunner.MODE.ACCURATE, app.benchmarkSuite.currentMode);
		BenchmarkApp.Test2GUI dp8 = row(app, "COMP/DP/8");
		assertEquals(Color.RED, dp8.labels.get(0).getBackground());
		assertTrue(dp8.microBenchmark.errorLog.contains("BUILD_ERROR"));
	}

	@Test
	void measuredResultsAreSavedReloadedAndSent() throws Exception {
		BenchmarkApp app = new BenchmarkApp();
		runOnly(app, "COMP/SP/1");
		BenchmarkApp.Test2GUI sp = row(app, "COMP/SP/1");
		assertEquals(uBRunner.MODE.FAST, sp.microBenchmark.mode);
		assertEquals(BenchmarkApp.FAST_RESULTS_COLOR, sp.labels.get(0).getBackground());
		assertTrue(Double.parseDouble(sp.labels.get(0).getText().trim()) > 0);

		BenchmarkApp again = new BenchmarkApp();
		assertTrue(again.l_comment2.getText().startsWith("Loaded the results of "), again.l_comment2.getText());
		assertEquals("COMP/SP/1", again.microbenchmarks.stream().filter(uB::hasResults).findFirst().get().toString());
		assertEquals(sp.labels.get(0).getText(), row(again, "COMP/SP/1").labels.get(0).getText());

		DatabaseTest.connect("gpgpu3").disconnect();
		// Port 0 lets the system pick a free port, which port() reads back.
		ResultsDatabaseServer server = new ResultsDatabaseServer(0);
		server.start();
		// The private static BASE_url is pointed at the local server through reflection and
		// restored in finally.
		Field url = ToolBoxDB.class.getDeclaredField("BASE_url");
		url.setAccessible(true);
		Object oldUrl = url.get(null);
		url.set(null, "http://127.0.0.1:" + server.port() + "/GPUperf/");
		try {
			List<String> messages = answerDialogs();
			// Three sends in turn: "Username" is treated as no name given, "ab" is under 3
			// characters, and "tester" sends the one measured benchmark.
			for (String user : new String[] {"Username", "ab", "tester"}) {
				app.tfUser.setText(user);
				app.database_button.doClick();
			}
			// The button is enabled again by hand before the same results are sent a second time,
			// and that second send sends nothing.
			app.database_button.setEnabled(true);
			app.database_button.doClick();
			// Gives the 100 ms poller time to catch the last dialog before the messages are
			// counted.
			Thread.sleep(300);
			synchronized (messages) {
				assertEquals(4, messages.size(), messages.toString());
				assertTrue(messages.get(0).startsWith("Give a username for sending"));
				assertTrue(messages.get(1).startsWith("Give a username of at least 3 characters"));
				assertTrue(messages.get(2).startsWith("Results of 1 microbenchmarks were sent to the database"), messages.get(2));
				assertTrue(messages.get(3).startsWith("Nothing was sent to the database"), messages.get(3));
			}
		} finally {
			server.stop();
			url.set(null, oldUrl);
		}
	}
}
