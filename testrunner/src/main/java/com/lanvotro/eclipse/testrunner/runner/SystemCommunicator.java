/*
 * Communicator over the process's standard input and output. Connect ignores host and port.
 */
package com.lanvotro.eclipse.testrunner.runner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Provides input and output streams for two-way communication over
 * stdin/stdout.
 */
public class SystemCommunicator extends Communicator {
    private BufferedReader input;

    private PrintWriter output;

    public void connect(String host, int port) throws IOException {
        input = new BufferedReader(new InputStreamReader(System.in));
        // Uses the default encoding without autoflush, so callers must flush.
        output = new PrintWriter(new OutputStreamWriter(System.out));
    }

    /**
     * Closing the wrappers here would close System.in and System.out.
     */
    public void shutdown() {
        // do nothing
    }

    public BufferedReader getInput() {
        return input;
    }

    public PrintWriter getWriter() {
        return output;
    }
}
