/*
 * Maps a JUnit test to the test run in its place.
 */
package com.lanvotro.eclipse.testrunner.runner;

import junit.framework.Test;

public interface ITestPrioritizer {

    Test prioritize(Test tests);

}
