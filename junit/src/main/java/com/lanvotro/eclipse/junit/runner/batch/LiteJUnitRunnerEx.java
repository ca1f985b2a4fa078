/*
 * Runs the listed test classes inside the current VM and writes every runner message as one line
 * to the given stream. Test output printed to System.out is captured for the whole run and
 * forwarded through the same stream as each test ends.
 */
package com.lanvotro.eclipse.junit.runner.batch;

import com.lanvotro.eclipse.junit.runner.LanvotroJUnitTestLoader;
import com.lanvotro.eclipse.junit.runner.LanvotroRemoteTestRunner;
import com.lanvotro.literunner.LiteJUnitRunner;
import com.lanvotro.testrunner.UserProject;

import java.io.PrintStream;

import org.eclipse.jdt.internal.junit.runner.DefaultClassifier;
import org.eclipse.jdt.internal.junit.runner.ITestReference;
import org.eclipse.jdt.internal.junit.runner.TestExecution;

public class LiteJUnitRunnerEx extends LiteJUnitRunner {
	protected void executeAndNotifyTests(final PrintStream stream, UserProject project) {
		LanvotroJUnitTestLoader testLoader= new LanvotroJUnitTestLoader();
		LanvotroRemoteTestRunner runner= getRunnerContext(stream, project);
		ITestReference[] loadedTestReferences= testLoader.loadTests(c().getTestClassNames(), null, new String[0], runner);
		// The capture wraps the runner's first execution listener, so a test's buffered output is
		// sent before that listener hears the test ended.
		StdOutCapture stdOutCapture= new StdOutCapture(runner.firstRunExecutionListener(), runner);
		TestExecution execution= runner.getTestExecution(stdOutCapture, new DefaultClassifier());
		// System.out stays redirected for the whole run, and the finally block restores it even
		// when a test run throws.
		stdOutCapture.begin();
		try {
			execution.run(loadedTestReferences);
		} finally {
			stdOutCapture.end();
		}
	}
	
	/**
	 * The runner is adapted to a plain stream: each message becomes one println line, and flush
	 * flushes that stream.
	 */
	private LanvotroRemoteTestRunner getRunnerContext(final PrintStream stream, UserProject project) {
		LanvotroRemoteTestRunner runner= new LanvotroRemoteTestRunner() {
			public void flush() {
				stream.flush();
			}
			public void sendMessage(String msg) {
				stream.println(msg);
			}
		};
		runner.setUserProject(project);
		return runner;
	}
}
