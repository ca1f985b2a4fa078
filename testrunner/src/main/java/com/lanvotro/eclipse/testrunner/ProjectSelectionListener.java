/*
 * On a selection in its widget, calls the static TestRunnerLaunchTab.revalidateTab with the stored
 * tab. The suite and type selection listeners take the same path.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ProjectSelectionListener implements SelectionListener {

    private final TestRunnerLaunchTab page;

    ProjectSelectionListener(TestRunnerLaunchTab page) {
        this.page = page;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        TestRunnerLaunchTab.revalidateTab(page);
    }
}
