/*
 * Loads PluginUtils through a class loader that sees only three code locations over the platform
 * class loader, so classes elsewhere on the test class path are out of reach, and checks that
 * logExceptionInfo then prints the exception to System.err.
 */
package com.lanvotro.eclipse.core.util;

import static org.junit.Assert.assertTrue;

import com.lanvotro.common.util.StringUtility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class PluginUtilsTest {

	/** Calls PluginUtils as the runner in the test VM does. */
	public static class Caller implements Runnable {
		public void run() {
			PluginUtils.logExceptionInfo(new IllegalStateException("no platform here"), "com.lanvotro.test");
		}
	}

	/**
	 * The test VM has no platform classes: logging there must print the exception to System.err.
	 */
	@Test
	public void logsToStandardErrorWithoutPlatformClasses() throws Exception {
		// Caller's own location is listed so that this loader, not the test's, defines Caller and
		// therefore resolves PluginUtils from the same isolated locations.
		URLClassLoader loader = new URLClassLoader(new URL[] { location(PluginUtils.class),
				location(StringUtility.class), location(Caller.class) }, ClassLoader.getPlatformClassLoader());
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush, so the printed text is in the buffer before it is checked.
		System.setErr(new PrintStream(out, true));
		try {
			((Runnable) loader.loadClass(Caller.class.getName()).getConstructor().newInstance()).run();
		} finally {
			// Restored in finally so a failing call cannot leave the test VM writing to the
			// buffer.
			System.setErr(err);
			loader.close();
		}
		// The captured output is the failure message, showing what was printed instead.
		assertTrue(out.toString(), out.toString().contains("IllegalStateException: no platform here"));
	}

	private static URL location(Class type) {
		// The directory or jar the class was loaded from.
		return type.getProtectionDomain().getCodeSource().getLocation();
	}
}
