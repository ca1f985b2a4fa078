package com.lanvotro.eclipse.testrunner.runner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Provides input and output streams for two-way communication.
 * Implementations use either stdin/stdout or a socket.
 */
public abstract class Communicator {
    /**
     * When true, implementations print stack traces of errors they otherwise swallow.
     */
    protected boolean debugMode = false;

    /**
     * Must be called before getInput or getWriter; until then both return null.
     */
    public abstract void connect(String host, int port) throws IOException;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public abstract void shutdown();

    public abstract BufferedReader getInput();

    public abstract PrintWriter getWriter();
}
