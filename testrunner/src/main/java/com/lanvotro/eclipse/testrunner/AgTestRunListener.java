package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.junit.ITestRunListener;

/**
 * Supports notifications related to Lanvotro JUnit tests.
 */
public interface AgTestRunListener extends ITestRunListener {

    /**
     * Called when the class under test value is updated.
     * 
     * @param testName
     *            the fully qualified test name (the format used for display by
     *            the console).
     * @param classUnderTest
     *            The fully qualified name of the class under test.
     */
    public void testClassUnderTestUpdated(String testName, String classUnderTest);

    /**
     * Called when the coverage value for the class under test is updated.
     * 
     * @param testName
     *            the fully qualified test name (the format used for display by
     *            the console).
     * @param coverageVal
     *            The coverage value for the class under test.
     */
    public void testCoverageValUpdated(String testName, String coverageVal);

    /**
     * Called when a test's method key is updated.
     * 
     * @param testName
     *            the fully qualified test name.
     * @param methodKey
     *            the full method key.
     */
    public void testMethodKeyUpdated(String testName, String methodKey);

    /**
     * Notifies the UI which helper method keys were used in a test method's
     * execution by its corresponding key.
     * 
     * @param testName
     *            the fully qualified test name.
     * @param methodKey
     *            the full key for the method.
     * @param helperMethodKeys
     *            the full keys of the helper methods.
     */
    public void testHelpersUpdated(String testName, String methodKey, String[] helperMethodKeys);

    /**
     * Called when the overall test coverage percentage from the test has been
     * updated.
     * 
     * @param testName
     * @param percent
     */
    public void testCoveragePercentUpdated(String testName, String percent);

    /**
     * Called when the coverage value of the class under test changes.
     * 
     * @param testName
     *            the name of the test
     * @param newVal
     *            the new coverage value
     */
    public void testClassCoverageUpdated(String testName, String newVal);

    /**
     * Called when the coverage value for a test method is updated.
     * 
     * @param testName
     *            the name of the test
     * @param newVal
     *            the new coverage value
     */
    public void testMethodCoverageUpdated(String testName, String newVal);

    /**
     * Called when an entry for a tree item is received.
     * 
     * @param entry
     */
    public void testTreeEntry(String entry);

    /**
     * Called when a test has been rerun.
     * 
     * @param id
     *            The id of the test
     * @param testClass
     * @param testMethod
     * @param status
     * @param trace
     * @param expected
     * @param actual
     */
    public void testReran(String id, String testClass, String testMethod, int status, String trace, String expected,
            String actual);
}
