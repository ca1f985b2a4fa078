package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.junit.ITestRunListener;

/**
 * No-op implementation of ITestRunListener; subclasses override only the methods they need.
 *
 * @see ITestRunListener
 */
public class NullTestRunListener implements ITestRunListener {

    public void testEnded(String testClassName, String testName) {
        //do nothing
    }

    public void testFailed(int status, String testClassName, String testName, String trace) {
        //do nothing
    }

    public void testReran(String testId, String testClass, String testName, int status, String trace) {
        //do nothing
    }

    public void testRunEnded(long elapsedTime) {
        //do nothing
    }

    public void testRunStarted(int testCount) {
        //do nothing
    }

    public void testRunStopped(long elapsedTime) {
        //do nothing
    }

    public void testRunTerminated() {
        //do nothing
    }

    public void testStarted(String testId, String testName) {
        //do nothing
    }

}
