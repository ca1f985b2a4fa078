package com.lanvotro.literunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Starts a child VM that runs a main class (a {@link LiteJUnitRunner}) and talks to it:
 * <ol>
 * <li>{@link #start} starts the VM with this VM's Java and class path;</li>
 * <li>{@link #send} writes the run configuration to the child's input and closes it;</li>
 * <li>{@link #waitForStartup} waits until the child prints {@link LiteJUnitRunner#STARTED};</li>
 * <li>{@link #waitFor} copies the rest of the child's output until it ends and returns its exit
 * code.</li>
 * </ol>
 * What the child prints on its error stream goes to the listener, line by line.
 */
public class ProcessLauncher {
	private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	private final Class mainClass;
	private final l listener;
	private Process process;
	private InputStream output;
	private Thread errorReader;

	public ProcessLauncher(Class mainClass, l listener) {
		this.mainClass = mainClass;
		this.listener = listener;
	}

	/**
	 * @param workingDirectory the child's working directory, or null for this VM's
	 */
	public void start(String[] vmArgs, String[] args, String workingDirectory) throws IOException {
		List command = new ArrayList();
		// The child uses this VM's Java installation and class path, so mainClass must be on that
		// class path.
		command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		command.addAll(Arrays.asList(vmArgs));
		command.add("-cp"); //$NON-NLS-1$
		command.add(System.getProperty("java.class.path")); //$NON-NLS-1$
		command.add(mainClass.getName());
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command);
		if (workingDirectory != null) {
			builder.directory(new File(workingDirectory));
		}
		try {
			process = builder.start();
		} catch (IOException e) {
			// Reported to the listener before the rethrow, so the failed command shows.
			listener.registerMessage("Cannot start " + command + ": " + e + '\n'); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
		// Read only by waitForStartup and then by waitFor. readLine takes one byte at a time, so
		// nothing after STARTED is used up before waitFor copies it.
		output = process.getInputStream();
		// The error stream is drained on its own thread, so a child that fills that pipe cannot
		// block.
		errorReader = new Thread(mainClass.getName() + " error reader") { //$NON-NLS-1$
			public void run() {
				try {
					InputStream errors = process.getErrorStream();
					String line;
					while ((line = readLine(errors)) != null) {
						listener.registerMessage(line + '\n');
					}
				} catch (IOException e) {
					listener.registerMessage(e.toString() + '\n');
				}
			}
		};
		// A daemon thread never keeps this VM alive.
		errorReader.setDaemon(true);
		errorReader.start();
	}

	/**
	 * Writes the text to the child's input and closes it.
	 */
	public void send(String text) throws IOException {
		Writer writer = new OutputStreamWriter(process.getOutputStream(), ENCODING);
		try {
			writer.write(text);
		} finally {
			// Closing ends the child's input, and LiteJUnitRunner reads its configuration up to
			// that end.
			writer.close();
		}
	}

	/**
	 * Waits until the child reports that it has started; lines it prints before go to the listener.
	 * The child is ended if it has not started within the timeout.
	 */
	public void waitForStartup(long timeoutMillis) throws IOException {
		// Read on its own thread so that the wait can time out; readLine alone blocks.
		FutureTask startup = new FutureTask(new Callable() {
			public Object call() throws IOException {
				String line;
				while ((line = readLine(output)) != null) {
					if (line.equals(LiteJUnitRunner.STARTED)) {
						return line;
					}
					listener.registerMessage(line + '\n');
				}
				throw new IOException(mainClass.getName() + " ended before it started"); //$NON-NLS-1$
			}
		});
		Thread reader = new Thread(startup, mainClass.getName() + " start-up reader"); //$NON-NLS-1$
		reader.setDaemon(true);
		reader.start();
		try {
			startup.get(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// On timeout the child is destroyed, so it cannot go on running unwatched.
			process.destroy();
			throw new IOException(mainClass.getName() + " did not start within " + timeoutMillis + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ExecutionException e) {
			// An IOException from the reader is rethrown as it is; any other cause is wrapped.
			throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
		} catch (InterruptedException e) {
			process.destroy();
			throw new IOException(e);
		}
	}

	/**
	 * Copies the child's output to out until the child closes it, then waits for the child to end.
	 * out is flushed, not closed.
	 * 
	 * @return the child's exit code
	 */
	public int waitFor(OutputStream out) throws IOException, InterruptedException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = output.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		out.flush();
		int exitCode = process.waitFor();
		// Joined so that every error line reaches the listener before the exit code returns.
		errorReader.join();
		return exitCode;
	}

	/**
	 * Reads one line of UTF-8 text without reading beyond it; null at the end of the stream.
	 */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time; a buffered reader would take bytes past the line from the
		// shared stream.
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		// A last line without a line end is still returned. null comes only when nothing was read.
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return line.toString(ENCODING);
	}
}
