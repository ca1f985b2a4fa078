/*
 * Asks the launch tab to refresh its launch dialog on every reported check-state change, whichever
 * element changed and in either direction.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

class CheckStateListener implements ICheckStateListener {

    private final TestRunnerLaunchTab page;

    CheckStateListener(TestRunnerLaunchTab page) {
        this.page = page;
    }

    public void checkStateChanged(CheckStateChangedEvent event) {
        page.refreshLaunchDialog();
    }
}
