/*
 * Runs tests with the AgPolicy test case policy switched on for exactly the length of run.
 */
package com.lanvotro.eclipse.junit.runner;

import com.lanvotro.security.AgPolicy;

import org.eclipse.jdt.internal.junit.runner.IClassifiesThrowables;
import org.eclipse.jdt.internal.junit.runner.IListensToTestExecutions;
import org.eclipse.jdt.internal.junit.runner.ITestReference;
import org.eclipse.jdt.internal.junit.runner.TestExecution;

/**
 * Test execution that enables the test case security policy while the tests
 * run.
 */
final class LockedDownTestExecution extends TestExecution {
	LockedDownTestExecution(IListensToTestExecutions listener, IClassifiesThrowables classifier) {
		super(listener, classifier);
	}

	/**
	 * Takes the listener and classifier of an existing execution, so results still reach the same
	 * listener.
	 */
	LockedDownTestExecution(TestExecution execution) {
		super(execution.getListener(), execution.getClassifier());
	}

	public void run(ITestReference[] suite) {
		AgPolicy.setEnableTestCasePolicy(true);
		try {
			super.run(suite);
		} finally {
			// Runs even if a test throws, and sets the policy to false rather than back to any
			// earlier value.
			AgPolicy.setEnableTestCasePolicy(false);
		}
	}
}
