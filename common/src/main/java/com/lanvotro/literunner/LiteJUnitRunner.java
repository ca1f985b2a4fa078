package com.lanvotro.literunner;

import com.lanvotro.common.util.InitializationHelper;
import com.lanvotro.common.util.LanvotroProperties;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.security.AgPolicy;
import com.lanvotro.testrunner.TestCaseMethods;
import com.lanvotro.testrunner.UserProject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;
import junit.framework.TestResult;

/**
 * Main class of a child VM that runs one batch of tests (started by {@link ProcessLauncher}).
 * <p>
 * {@link #main} reads a {@link LiteRunConfiguration} from standard input up to its end, makes the
 * project and the configured runner (this class or a subclass), prints {@link #STARTED} and lets
 * the runner run the batch, reporting to standard output; at the end it saves the coverage this VM
 * recorded. This class reports in the lines below, which {@link ResultReceiver} reads; a test's
 * failure trace follows its TEST_FAILED or TEST_ERROR line and ends with a TRACE_END line.
 */
public class LiteJUnitRunner {
	/** Printed once the configuration is read. */
	public static final String STARTED = "@started"; //$NON-NLS-1$
	public static final String TEST_STARTED = "@start "; //$NON-NLS-1$
	public static final String TEST_ENDED = "@end "; //$NON-NLS-1$
	public static final String TEST_FAILED = "@failure "; //$NON-NLS-1$
	public static final String TEST_ERROR = "@error "; //$NON-NLS-1$
	public static final String TRACE_END = "@traceEnd"; //$NON-NLS-1$
	/** A line the tests printed to System.out. */
	public static final String STDOUT = "@out "; //$NON-NLS-1$
	/** A line the tests printed to System.err. */
	public static final String STDERR = "@err "; //$NON-NLS-1$

	private TestCaseMethods tests;

	public static void main(String[] args) {
		// Writes to the real standard output in UTF-8 and flushes every line. Messages go there
		// even while System.out is replaced for the tests.
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		int exitCode = 0;
		try {
			LiteRunConfiguration config = LiteRunConfiguration.read(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			UserProject project = new UserProject(config.getClassPath(), config.getProjectRoot(), config.getProjectName(),
					config.getTests().getTestClassNames(), false);
			File coverageDir = config.getCoverageDir();
			if (coverageDir != null) {
				project.setLanvotroResultsDirectory(coverageDir.getPath());
				CoverageManager.setCoverageDir(coverageDir);
			}
			// The runner must be a LiteJUnitRunner with a no-argument constructor. Otherwise this
			// throws and the exit code is 1.
			LiteJUnitRunner runner = (LiteJUnitRunner) Class.forName(config.getRunnerClassName()).getDeclaredConstructor().newInstance();
			runner.tests = config.getTests();
			// From here on, System.out writes UTF-8 to the same stream as the messages.
			System.setOut(out);
			out.println(STARTED);
			runner.executeAndNotifyTests(out, project);
			if (coverageDir != null) {
				// Saved only after the batch returns. A throw from the run skips saving and exits
				// with 1.
				CoverageManager.saveAllCoverage(true, coverageDir);
			}
		} catch (Throwable t) {
			// Goes to the error stream, which ProcessLauncher passes to its listener line by line.
			t.printStackTrace();
			exitCode = 1;
		}
		// Flushed before System.exit so the last lines reach the parent.
		out.flush();
		System.exit(exitCode);
	}

	/**
	 * The batch to run.
	 */
	protected TestCaseMethods c() {
		return tests;
	}

	/**
	 * Runs the batch, each entry loaded with a fresh class loader as JUnit 3 tests, and reports to
	 * stream; what the tests print is reported too.
	 */
	protected void executeAndNotifyTests(final PrintStream stream, UserProject project) {
		InitializationHelper.initializeSystemProperties();
		LiteTestLoader loader = new LiteTestLoader();
		loader.setProject(project);
		TestResult result = new TestResult();
		result.addListener(new TestListener() {
			public void startTest(Test test) {
				stream.println(TEST_STARTED + test);
			}

			public void endTest(Test test) {
				stream.println(TEST_ENDED + test);
			}

			public void addError(Test test, Throwable t) {
				stream.println(TEST_ERROR + test);
				// ResultReceiver ends a trace only on a line that equals TRACE_END exactly.
				stream.println(StringUtility.trace(t) + TRACE_END);
			}

			public void addFailure(Test test, AssertionFailedError t) {
				stream.println(TEST_FAILED + test);
				stream.println(StringUtility.trace(t) + TRACE_END);
			}
		});
		// The real streams are kept here so the finally block can restore them. stream keeps
		// writing to the real output throughout.
		PrintStream out = System.out;
		PrintStream err = System.err;
		// Whatever a test prints is wrapped in STDOUT or STDERR lines, so it can never be read as
		// a start, end, failure or error line.
		PrintStream testOut = new PrintStream(new LineReporter(stream, STDOUT), true, StandardCharsets.UTF_8);
		PrintStream testErr = new PrintStream(new LineReporter(stream, STDERR), true, StandardCharsets.UTF_8);
		System.setOut(testOut);
		System.setErr(testErr);
		try {
			// Stops early once the result is stopped.
			for (int i = 0; i < tests.getTestNumber() && !result.shouldStop(); i++) {
				TestCaseMethods.TestCaseMethod entry = tests.get(i);
				project.resetClassLoader(entry.getTestClassName(), true, true, true);
				// The test-case policy is on only while the test runs, and it is turned off even
				// if the test throws.
				if (LanvotroProperties.LOCKDOWN) {
					AgPolicy.setEnableTestCasePolicy(true);
				}
				try {
					loader.loadTest(entry.getTestClassName(), entry.getMethodName()).run(result);
				} finally {
					if (LanvotroProperties.LOCKDOWN) {
						AgPolicy.setEnableTestCasePolicy(false);
					}
				}
			}
		} finally {
			// Closing reports a last line that has no line end.
			testOut.close();
			testErr.close();
			System.setOut(out);
			System.setErr(err);
		}
	}

	/**
	 * Reports each line written to it as one message line with a prefix.
	 */
	private static class LineReporter extends OutputStream {
		private final PrintStream stream;
		private final String prefix;
		private final ByteArrayOutputStream line = new ByteArrayOutputStream();

		LineReporter(PrintStream stream, String prefix) {
			this.stream = stream;
			this.prefix = prefix;
		}

		/**
		 * Synchronized because tests may print from several threads; this keeps each line's bytes
		 * together.
		 */
		public synchronized void write(int b) {
			// Bytes are gathered and decoded a whole line at a time, so UTF-8 characters split
			// across writes stay intact. '\r' is dropped, so CRLF and LF give the same line.
			if (b == '\n') {
				stream.println(prefix + new String(line.toByteArray(), StandardCharsets.UTF_8));
				line.reset();
			} else if (b != '\r') {
				line.write(b);
			}
		}

		public synchronized void close() {
			if (line.size() > 0) {
				write('\n');
			}
		}
	}
}
