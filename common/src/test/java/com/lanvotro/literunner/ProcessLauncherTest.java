/*
 * Starts a real child VM with ProcessLauncher or its short-named form j, sends it a run
 * configuration on its input, and checks what comes back: test events through ResultReceiver,
 * plain output, the exit code and the diagnostic messages. Each test calls start, send,
 * waitForStartup and waitFor in that order. Recorder collects events and messages in a form short
 * enough to compare as strings.
 */
package com.lanvotro.literunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.testrunner.Sources;
import com.lanvotro.testrunner.TestCaseMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch mode of the runners: a child VM started by the launcher reads its run configuration,
 * runs the batch with the configured runner, and its report comes back.
 */
public class ProcessLauncherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Recorder recorder = new Recorder();
	private File coverageDir;

	/**
	 * The coverage folder is static, so each test points it at its temporary folder, and
	 * restoreCoverageDir puts the old one back for the tests that follow.
	 */
	@Before
	public void setCoverageDir() {
		coverageDir = CoverageManager.getCoverageDir();
		CoverageManager.setCoverageDir(new File(tmp.getRoot(), "results"));
	}

	@After
	public void restoreCoverageDir() {
		CoverageManager.setCoverageDir(coverageDir);
	}

	@Test
	public void childVMRunsBatchAndReportsBack() throws Exception {
		File classes = tmp.newFolder("classes");
		// The cases are compiled against the JUnit jar, and the child needs the same jar, so it
		// follows the classes folder on the ';'-separated class path.
		String junit = Sources.locationOf(junit.framework.TestCase.class);
		// The array holds pairs of class name and source; Junit4Case's first method throws, but
		// the entry list only runs second.
		Sources.compile(classes, junit, new String[] {
				"s.SampleCase", "package s; public class SampleCase extends junit.framework.TestCase {"
						+ " public void testFails() { System.out.println(\"hello\"); fail(\"expected failure\"); } }",
				"s.Junit4Case", "package s; public class Junit4Case {"
						+ " @org.junit.Test public void first() { throw new IllegalStateException(); }"
						+ " @org.junit.Test public void second() {} }"});

		ProcessLauncher launcher = new ProcessLauncher(LiteJUnitRunner.class, recorder);
		launcher.start(new String[0], new String[0], tmp.getRoot().getPath());
		// A null results folder; format("\n") turns the configuration into the text the child
		// reads from its input.
		launcher.send(new LiteRunConfiguration(classes.getPath() + ';' + junit, tmp.getRoot().getPath(), "p", null,
				TestCaseMethods.fromString("s.SampleCase, s.Junit4Case:second")).format("\n"));
		launcher.waitForStartup(60000L);
		ResultReceiver receiver = new ResultReceiver();
		receiver.setListener(recorder);
		int exitCode = launcher.waitFor(receiver);
		receiver.close();
		receiver.finish();

		// The messages serve as the assertion message, so a nonzero exit shows what the child
		// printed on its error stream.
		assertEquals(recorder.messages.toString(), 0, exitCode);
		// The output "hello" arrives between start and failure; the failure keeps only the first
		// line of its trace, and first() of Junit4Case never runs.
		assertEquals(Arrays.asList(new String[] {
				"started testFails(s.SampleCase)",
				"out hello\n",
				"failure testFails(s.SampleCase) junit.framework.AssertionFailedError: expected failure",
				"ended testFails(s.SampleCase)",
				"started second(s.Junit4Case)",
				"ended second(s.Junit4Case)"}), recorder.events);
		assertTrue(new File(tmp.getRoot(), "results").isDirectory());
	}

	@Test
	public void shortNamesRunTheConfiguredRunner() throws Exception {
		// The launcher is given LiteJUnitRunner, yet the configuration names EchoRunner, and the
		// output shows the configured runner ran.
		j launcher = new j(LiteJUnitRunner.class, recorder);
		launcher.a(new String[0], new String[0], tmp.getRoot().getPath());
		// The class path is empty since EchoRunner loads no test; the entries "A:m, B" come back
		// as the classes "A,B".
		launcher.a(new o("", tmp.getRoot().getPath(), "p", null, TestCaseMethods.fromString("A:m, B"), EchoRunner.class.getName()).a("\n"));
		launcher.a(60000L);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Given a stream, waitFor copies the child's plain output into it.
		assertEquals(0, launcher.a(out));
		assertEquals("p: A,B\n", out.toString("UTF-8"));
	}

	@Test
	public void childThatCannotReadItsConfigurationNeverStarts() throws Exception {
		ProcessLauncher launcher = new ProcessLauncher(LiteJUnitRunner.class, recorder);
		launcher.start(new String[0], new String[0], null);
		// This text is no run configuration, so the child exits with 1 before it reports startup,
		// and its error message reaches the recorder.
		launcher.send("not a run configuration\n");
		try {
			launcher.waitForStartup(60000L);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("ended before it started"));
		}
		assertEquals(1, launcher.waitFor(new ByteArrayOutputStream()));
		assertTrue(recorder.messages.toString(), recorder.messages.toString().contains("No classpath in the run configuration"));
	}

	/**
	 * Serves as both the event listener and the message sink, so one object holds all that a test
	 * checks.
	 */
	private static class Recorder implements LiteTestListener, l {
		final List events = new ArrayList();
		final StringBuffer messages = new StringBuffer();

		public void registerMessage(String message) {
			messages.append(message);
		}

		public void notifyTestStarted(String testName) {
			events.add("started " + testName);
		}

		public void notifyTestEnded(String testName) {
			events.add("ended " + testName);
		}

		public void notifyTestFailure(String testName, String trace) {
			// Only the trace's first line is kept, so the expected events do not depend on stack
			// frames.
			events.add("failure " + testName + " " + trace.substring(0, trace.indexOf('\n')));
		}

		public void notifyTestError(String testName, String trace) {
			events.add("error " + testName + " " + trace.substring(0, trace.indexOf('\n')));
		}

		public void notifyStdOut(String text) {
			events.add("out " + text);
		}

		public void notifyStdErr(String text) {
			events.add("err " + text);
		}
	}
}
