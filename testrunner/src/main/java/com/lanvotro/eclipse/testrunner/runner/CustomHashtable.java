package com.lanvotro.eclipse.testrunner.runner;

import java.util.Hashtable;

/**
 * The table of test ids by test name that the RemoteTestRunner keeps.
 */
class CustomHashtable extends Hashtable {

    private static final long serialVersionUID = 1L;

    /**
     * Sized to the number of tests counted for the run.
     */
    CustomHashtable(int initialCapacity) {
        super(initialCapacity);
    }
}
