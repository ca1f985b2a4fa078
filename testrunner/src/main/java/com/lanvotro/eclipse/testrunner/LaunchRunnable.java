/*
 * Runnable that launches the shortcut's last launch configuration in the stored mode, and does
 * nothing when the shortcut has no last configuration.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.debug.ui.DebugUITools;

class LaunchRunnable implements Runnable {
    private final RunJUnitTestsShortcut shortcut;
    private final String mode;

    LaunchRunnable(RunJUnitTestsShortcut shortcut, String mode) {
    	this.shortcut = shortcut;
    	this.mode = mode;
    }

    public void run() {
        // The accessor is called again for the launch, so both calls must yield the same
        // configuration.
        if (RunJUnitTestsShortcut.getLastConfig(this.shortcut) != null) {
            DebugUITools.launch(RunJUnitTestsShortcut.getLastConfig(this.shortcut), this.mode);
        }
    }

}
