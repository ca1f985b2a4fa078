/*
 * Declares the callbacks a test run reports through, extending the Eclipse JUnit ITestRunListener:
 * start, end, failure, ignore, error, output and coverage events keyed by test class and test
 * name, plus suite result rows and encoded tree entries.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.junit.ITestRunListener;

public interface TestResultListener extends ITestRunListener
{
	void onTestStarted(String testClassName, String testName);

	void onTestEnded(String testClassName, String testName);

	void onTestFailed(String testClassName, String testName, String status,
			int id, String testId, String testLabel, String message);

	void onTestIgnored(String testClassName, String testName);

	void onSuiteResult(String className, String testName, String[] row);
	
	void onTestError(String testClassName, String testName);

	void onTestOutput(String testClassName, String testName);

	void onTestCoverage(String testClassName, String testName);
	
    void onTreeEntry(String encodedString);
}
