package com.lanvotro.security;

/**
 * Switch of the test case policy, the sandbox that tests run in when the runners lock them down
 * (LanvotroProperties.LOCKDOWN): the runners turn it on while tests run and off after.
 * <p>
 * The policy was enforced by a SecurityManager, which today's Java no longer lets a program
 * install; the switch only records whether tests are running under the policy.
 */
public class AgPolicy {
	/**
	 * Volatile, so a switch made on one thread is seen by the threads that run the tests.
	 */
	private static volatile boolean testCasePolicyEnabled;

	public static void setEnableTestCasePolicy(boolean enable) {
		testCasePolicyEnabled = enable;
	}
}
