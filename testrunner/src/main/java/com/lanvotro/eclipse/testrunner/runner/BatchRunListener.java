package com.lanvotro.eclipse.testrunner.runner;

import com.lanvotro.literunner.l;

/**
 * Collects what a batch VM reports on its error stream, or why it could not start, for the
 * RemoteTestRunner's diagnostic log, and passes it on to the runner's error stream.
 */
class BatchRunListener implements l {
    private final RemoteTestRunner runner;

    /**
     * Accumulates every message. RemoteTestRunner logs it together with the exit code when a batch
     * VM exits non-zero.
     */
    final StringBuffer output = new StringBuffer();

    BatchRunListener(RemoteTestRunner runner) {
        this.runner = runner;
    }

    public void registerMessage(String message) {
        output.append(message);
        runner.notifyStdErr(message);
    }
}
