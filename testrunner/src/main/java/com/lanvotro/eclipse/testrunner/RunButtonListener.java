/*
 * Forwards each selection of its button to the exclude-options page's run method; SelectionAdapter
 * leaves default-selection events with no action.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunButtonListener extends SelectionAdapter {

    private final ExcludeOptionsPage page;

    RunButtonListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent evt) {
        page.run();
    }
}
