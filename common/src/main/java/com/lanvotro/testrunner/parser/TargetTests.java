package com.lanvotro.testrunner.parser;

/**
 * A target class and the test classes found for it.
 */
public class TargetTests {
	private final String targetClassName;
	private final String[] testClassNames;

	public TargetTests(String targetClassName, String[] testClassNames) {
		this.targetClassName = targetClassName;
		// The array is stored as passed, not copied; getTestClassNames hands out the same array.
		this.testClassNames = testClassNames;
	}

	public String getTargetClassName() {
		return targetClassName;
	}

	public String[] getTestClassNames() {
		return testClassNames;
	}
}
