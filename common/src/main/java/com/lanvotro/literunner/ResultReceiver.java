package com.lanvotro.literunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the output of a child VM's {@link LiteJUnitRunner} (see its protocol constants) and
 * passes the events on to a {@link LiteTestListener}. Lines that are not messages are passed on
 * as the tests' standard output.
 */
public class ResultReceiver extends OutputStream {
	private LiteTestListener listener;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	/** The test started and not yet ended. */
	private String runningTest;
	/** The test whose failure trace is being read, or null. */
	private String traceTest;
	private boolean traceIsError;
	private StringBuffer trace;

	public void setListener(LiteTestListener listener) {
		this.listener = listener;
	}

	/**
	 * Bytes are decoded a whole line at a time, so UTF-8 characters split across writes stay
	 * intact. '\r' is dropped.
	 */
	public void write(int b) {
		if (b == '\n') {
			lineEnded();
		} else if (b != '\r') {
			line.write(b);
		}
	}

	/**
	 * Takes a last line that has no line end.
	 */
	public void close() {
		if (line.size() > 0) {
			lineEnded();
		}
	}

	/**
	 * Ends the batch: a trace the child did not end is reported as read so far, and a test it
	 * started but did not end (the VM ended while the test ran) is reported as an error and ended.
	 */
	public void finish() {
		// The trace is reported first, so its failure or error comes before the running test's
		// end.
		if (traceTest != null) {
			endTrace();
		}
		if (runningTest != null) {
			listener.notifyTestError(runningTest, "The test VM ended while the test ran"); //$NON-NLS-1$
			listener.notifyTestEnded(runningTest);
			runningTest = null;
		}
	}

	private void lineEnded() {
		String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
		line.reset();
		// While a trace is read, every line up to TRACE_END belongs to it, even lines that look
		// like messages.
		if (traceTest != null) {
			if (text.equals(LiteJUnitRunner.TRACE_END)) {
				endTrace();
			} else {
				trace.append(text).append('\n');
			}
		} else if (text.startsWith(LiteJUnitRunner.TEST_STARTED)) {
			runningTest = text.substring(LiteJUnitRunner.TEST_STARTED.length());
			listener.notifyTestStarted(runningTest);
		} else if (text.startsWith(LiteJUnitRunner.TEST_ENDED)) {
			// Cleared so that finish does not report this test again.
			runningTest = null;
			listener.notifyTestEnded(text.substring(LiteJUnitRunner.TEST_ENDED.length()));
		} else if (text.startsWith(LiteJUnitRunner.TEST_FAILED) || text.startsWith(LiteJUnitRunner.TEST_ERROR)) {
			traceIsError = text.startsWith(LiteJUnitRunner.TEST_ERROR);
			traceTest = text.substring((traceIsError ? LiteJUnitRunner.TEST_ERROR : LiteJUnitRunner.TEST_FAILED).length());
			trace = new StringBuffer();
		} else if (text.startsWith(LiteJUnitRunner.STDERR)) {
			listener.notifyStdErr(text.substring(LiteJUnitRunner.STDERR.length()) + '\n');
		} else if (text.startsWith(LiteJUnitRunner.STDOUT)) {
			listener.notifyStdOut(text.substring(LiteJUnitRunner.STDOUT.length()) + '\n');
		} else {
			// A line with no known prefix still reaches the listener, as standard output.
			listener.notifyStdOut(text + '\n');
		}
	}

	private void endTrace() {
		if (traceIsError) {
			listener.notifyTestError(traceTest, trace.toString());
		} else {
			listener.notifyTestFailure(traceTest, trace.toString());
		}
		traceTest = null;
	}
}
