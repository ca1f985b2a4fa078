/*
 * Carries the runner's two-way text traffic over a TCP client socket. Connect opens the socket and
 * wraps its streams, the getters expose them, and shutdown closes all three. The getters return
 * null before connect and after shutdown.
 */
package com.lanvotro.eclipse.testrunner.runner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class SocketCommunicator extends Communicator {
    private Socket clientSocket;

    private PrintWriter output;

    private BufferedReader input;

    public void connect(String host, int port) throws IOException {
        clientSocket = new Socket(host, port);
        try {
            // Autoflush is off, so callers must flush for lines to reach the peer. If the runtime
            // rejects the UTF-8 name, the platform default encoding is used.
            output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    clientSocket.getOutputStream(), "UTF-8")), false);
        } catch (UnsupportedEncodingException e1) {
            output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    clientSocket.getOutputStream())), false);
        }

        try {
            input = new BufferedReader(new InputStreamReader(clientSocket
                    .getInputStream(), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            input = new BufferedReader(new InputStreamReader(clientSocket
                    .getInputStream()));
        }
    }

    /**
     * Closes writer, reader, then socket, nulling each so a repeated call does nothing.
     */
    public void shutdown() {
        if (output != null) {
            output.close();
            output = null;
        }
        // Separate try blocks let the socket still close when closing the reader fails.
        try {
            if (input != null) {
                input.close();
                input = null;
            }
        } catch (IOException e) {
            if (debugMode) {
                e.printStackTrace();
            }
        }
        try {
            if (clientSocket != null) {
                clientSocket.close();
                clientSocket = null;
            }
        } catch (IOException e) {
            if (debugMode) {
                e.printStackTrace();
            }
        }
    }

    public BufferedReader getInput() {
        return input;
    }

    public PrintWriter getWriter() {
        return output;
    }
}
