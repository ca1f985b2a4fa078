package com.lanvotro.literunner;

/**
 * Receives the events of a batch of tests run in a child VM, as {@link ResultReceiver} reads them
 * from the child's output. Tests are named as their Test.toString() gives them.
 */
public interface LiteTestListener {

	/**
	 * Comes first for a test, before any failure, error or end reported for it.
	 */
	void notifyTestStarted(String testName);

	/**
	 * Follows any failure or error for the same test. finish also ends a test that was left
	 * running when the VM stopped.
	 */
	void notifyTestEnded(String testName);

	/** An assertion of the test failed. */
	void notifyTestFailure(String testName, String trace);

	/** The test threw an unexpected exception. */
	void notifyTestError(String testName, String trace);

	/** Text the tests printed to System.out, line ends included. */
	void notifyStdOut(String text);

	/** Text the tests printed to System.err, line ends included. */
	void notifyStdErr(String text);
}
