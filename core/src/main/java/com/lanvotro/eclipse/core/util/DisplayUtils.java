package com.lanvotro.eclipse.core.util;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code on the SWT display thread.
 */
public class DisplayUtils {

    /**
     * Runs the runnable at once when called on the display thread, otherwise queues it there
     * without waiting.
     */
    public static void runInDisplayThread(Runnable runnable) {
        Display display = Display.getDefault();
        if (display.getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            display.asyncExec(runnable);
        }
    }
}
