package com.lanvotro.eclipse.core.util;

/**
 * Runs code on the SWT display thread.
 */
public class DisplayUtils {

	/**
	 * Runs the runnable at once when called on the display thread, otherwise queues it there
	 * without waiting.
	 */
	public static void runInDisplayThread(Runnable runnable) {
		// Does nothing when no display is available or the display is disposed.
		AgSWTUtilities.safeExecuteOnEventQueue(runnable);
	}
}
