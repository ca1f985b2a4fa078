/*
 * Selection listener that, like the filter button listener, calls the launch tab's mode-selection
 * handler on every selection and ignores the event's details.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterSelectionAdapter extends SelectionAdapter {
    private final TestRunnerLaunchTab page;


    FilterSelectionAdapter(TestRunnerLaunchTab page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TestRunnerLaunchTab.onModeSelectedTab(page);
    }

}
