package com.lanvotro.eclipse.testrunner.runner;

import com.lanvotro.eclipse.testrunner.RunnerMessageTags;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the requests that the IDE sends back to the RemoteTestRunner and stops the run when
 * asked to.
 */
class ResultReaderThread extends Thread {
    private final RemoteTestRunner runner;

    ResultReaderThread(RemoteTestRunner runner) {
        super("ReaderThread"); //$NON-NLS-1$
        this.runner = runner;
        // Daemon, so a thread still blocked in readLine does not keep the JVM alive once the run
        // ends.
        setDaemon(true);
    }

    public void run() {
        try {
            BufferedReader reader = RemoteTestRunner.getReader(runner);
            String message;
            // With no reader the thread ends at once; otherwise it reads until end of stream.
            while (reader != null && (message = reader.readLine()) != null) {
                // Matched by prefix, so text after the tag is ignored.
                if (message.startsWith(RunnerMessageTags.STOP_REQUEST)) {
                    runner.stop();
                }
            }
        } catch (IOException e) {
            // the connection is closed: nothing more to read
        }
    }
}
