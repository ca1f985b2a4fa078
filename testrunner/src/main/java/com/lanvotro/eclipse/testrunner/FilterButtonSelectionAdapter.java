/*
 * Selection listener that forwards every selection event on its widget to the launch tab's
 * mode-selection handler, without reading the event.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterButtonSelectionAdapter extends SelectionAdapter {
    private final TestRunnerLaunchTab page;

    FilterButtonSelectionAdapter(TestRunnerLaunchTab page) {
    	this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        TestRunnerLaunchTab.onModeSelectedTab(page);

    }

}
