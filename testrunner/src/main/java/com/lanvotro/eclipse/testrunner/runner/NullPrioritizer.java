/*
 * Prioritizer that hands back the given test unchanged, keeping its order.
 */
package com.lanvotro.eclipse.testrunner.runner;

import junit.framework.Test;

public class NullPrioritizer implements ITestPrioritizer {
    // implement ITestPrioritizer
    public Test prioritize(Test tests) {
        return tests;
    }
}
