package com.lanvotro.literunner;

import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link ProcessLauncher} under its short name; each member calls the launcher's.
 */
public class j extends ProcessLauncher {

	/**
	 * The four a overloads differ only in their parameter types, and those types pick the launcher
	 * method each one calls.
	 */
	public j(Class mainClass, l listener) {
		super(mainClass, listener);
	}

	/** {@link #start} */
	public void a(String[] vmArgs, String[] args, String workingDirectory) throws IOException {
		start(vmArgs, args, workingDirectory);
	}

	/** {@link #send} */
	public void a(String text) throws IOException {
		send(text);
	}

	/** {@link #waitForStartup} */
	public void a(long timeoutMillis) throws IOException {
		waitForStartup(timeoutMillis);
	}

	/** {@link #waitFor} */
	public int a(OutputStream out) throws IOException, InterruptedException {
		return waitFor(out);
	}
}
