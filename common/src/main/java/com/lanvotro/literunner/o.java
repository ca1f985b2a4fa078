package com.lanvotro.literunner;

import com.lanvotro.testrunner.TestCaseMethods;

/**
 * {@link LiteRunConfiguration} under its short name, naming the runner class that runs the batch.
 */
public class o extends LiteRunConfiguration {

	/**
	 * runnerClassName is the binary name of the class the child VM runs the batch with, such as a
	 * LiteJUnitRunner subclass.
	 */
	public o(String classPath, String projectRoot, String projectName, String lanvotroDir, TestCaseMethods tests, String runnerClassName) {
		super(classPath, projectRoot, projectName, lanvotroDir, tests, runnerClassName);
	}

	/** {@link #format} */
	public String a(String lineSeparator) {
		return format(lineSeparator);
	}
}
