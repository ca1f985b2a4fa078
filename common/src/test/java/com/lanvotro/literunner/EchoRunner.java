package com.lanvotro.literunner;

import com.lanvotro.common.util.StringUtility;
import com.lanvotro.testrunner.UserProject;

import java.io.PrintStream;

/**
 * A runner of the test's own for a child VM: prints the project name and the batch's classes.
 */
public class EchoRunner extends LiteJUnitRunner {
	/**
	 * Prints one line instead of running tests, so the test can check which configuration reached
	 * the child VM.
	 */
	protected void executeAndNotifyTests(PrintStream stream, UserProject project) {
		stream.println(project.getProjectName() + ": " + StringUtility.mergeStrings(c().getTestClassNames(), ','));
	}
}
