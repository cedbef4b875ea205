package be.caldelin;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the lines of a BufferedReader in a background (daemon) thread, so that readLine never
 * waits: it gives the next whole line, or null at once when none has arrived.
 */
public class NonblockingBufferedReader {
	private final BufferedReader reader;
	private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	private volatile IOException error;
	private volatile boolean closed = false;

	public NonblockingBufferedReader(BufferedReader reader) {
		this.reader = reader;
		Thread thread = new Thread(() -> {
			try {
				// Ends at the end of input or after close(); a line read after closing is dropped.
				for (String line = reader.readLine(); line != null && !closed; line = reader.readLine())
					lines.add(line);
			} catch (IOException e) {
				// A failure caused by close() is not reported as an error.
				if (!closed)
					error = e;
			}
		}, "NonblockingBufferedReader");
		// A daemon, so a thread blocked on input does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The next line, or null when no whole line has arrived yet (or the input has ended).
	 * @throws IOException when reading failed and all lines before the failure were given
	 */
	public String readLine() throws IOException {
		String line = lines.poll();
		// The error is never cleared: once the queue is empty, every later call throws it again.
		if (line == null && error != null)
			throw error;
		return line;
	}

	/**
	 * Stops reading and closes the reader. The closing is left to a daemon thread: it waits for
	 * the reading thread, which holds the reader until a line or the end of the input arrives.
	 */
	public void close() {
		// Set before the reader is closed, so the reading thread ignores the failure the closing
		// causes.
		closed = true;
		Thread closer = new Thread(() -> {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}, "NonblockingBufferedReader close");
		closer.setDaemon(true);
		closer.start();
	}
}
