package com.lanvotro.eclipse.testrunner.runner;

/**
 * Reorders suites so that the tests that failed in the last run run first; JDT's JUnit runner
 * does the work.
 */
public class FailureFirstPrioritizer extends org.eclipse.jdt.internal.junit.runner.FailuresFirstPrioritizer implements ITestPrioritizer {

    /**
     * failureNames holds one line of the failures file per entry.
     */
    public FailureFirstPrioritizer(String[] failureNames) {
        super(failureNames);
    }
}
